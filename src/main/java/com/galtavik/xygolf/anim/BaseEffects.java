/*
 * Base of the dialog entrance animations: a subclass fills the shared AnimatorSet in
 * setupAnimation, and start centres the pivot and plays the set for DURATION ms.
 */
package com.galtavik.xygolf.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 对话框进场动画的基类
 */
public abstract class BaseEffects {

	private static final int DURATION = 700;

	protected final AnimatorSet mAnimatorSet = new AnimatorSet();

	/** 在 mAnimatorSet 中放入对 view 的动画 */
	protected abstract void setupAnimation(View view);

	public void start(View view) {
		// Uses the measured size, so a view that has not been measured yet pivots at its top-left
		// corner.
		view.setPivotX(view.getMeasuredWidth() / 2.0f);
		view.setPivotY(view.getMeasuredHeight() / 2.0f);
		setupAnimation(view);
		mAnimatorSet.setDuration(DURATION);
		mAnimatorSet.start();
	}

	/**
	 * 默认动画：淡入
	 */
	public static void startDefault(View view) {
		new BaseEffects() {
			@Override
			protected void setupAnimation(View view) {
				mAnimatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
			}
		}.start(view);
	}
}
