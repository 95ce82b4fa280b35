/*
 * Each dialog entrance effect builds a new BaseEffects whose setupAnimation adds its own property
 * animators, all played over the base 700 ms.
 */
package com.galtavik.xygolf.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 对话框进场动画类型
 */
public enum Effectstype {

	/** 淡入 */
	Fadein {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					mAnimatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
				}
			};
		}
	},
	/** 水平翻转进入 */
	Fliph {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					// Turns from -90 degrees, edge-on, to facing front while the alpha rises from
					// 0.25.
					mAnimatorSet.playTogether(ObjectAnimator.ofFloat(view, "rotationY", -90, 0),
							ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1));
				}
			};
		}
	},
	/** 左右抖动 */
	Shake {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					// The keyframes are spread evenly over the duration: the view swings 25 px
					// each way twice, then 15, then 6, and comes back to 0.
					mAnimatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
				}
			};
		}
	};

	/** 每次返回一个新的动画对象 */
	public abstract BaseEffects getAnimator();
}
