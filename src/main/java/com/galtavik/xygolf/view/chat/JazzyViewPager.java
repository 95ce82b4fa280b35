package com.galtavik.xygolf.view.chat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose page change is drawn with one of the TransitionEffect animations.
 */
public class JazzyViewPager extends ViewPager {

	/** The order is fixed: the chat screens index it with AppConfig.getFaceEffect (0 to 11). */
	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
		setPageTransformer(effect == TransitionEffect.Stack, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				transform(page, position);
			}
		});
	}

	/**
	 * position is the page's offset from the centre in page widths: 0 shown, -1 left, 1 right.
	 */
	private void transform(View page, float position) {
		int w = page.getWidth();
		int h = page.getHeight();
		// every effect starts from the untouched page, so a switch of effect leaves nothing behind
		page.setPivotX(w * 0.5f);
		page.setPivotY(h * 0.5f);
		page.setRotation(0);
		page.setRotationX(0);
		page.setRotationY(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setTranslationX(0);
		page.setAlpha(1);
		page.setVisibility(View.VISIBLE);
		if (position <= -1 || position >= 1) {
			return;
		}
		float abs = Math.abs(position);
		switch (mEffect) {
		case Standard:
			break;
		case Tablet:
			page.setRotationY(30 * position);
			break;
		case CubeIn:
			page.setPivotX(position > 0 ? 0 : w);
			page.setRotationY(-90 * position);
			break;
		case CubeOut:
			page.setPivotX(position < 0 ? w : 0);
			page.setRotationY(90 * position);
			break;
		case FlipVertical:
			// the page stays in place and turns over its horizontal axis; the back half is hidden
			page.setTranslationX(-w * position);
			page.setRotationX(180 * position);
			page.setVisibility(abs < 0.5f ? View.VISIBLE : View.INVISIBLE);
			break;
		case FlipHorizontal:
			page.setTranslationX(-w * position);
			page.setRotationY(180 * position);
			page.setVisibility(abs < 0.5f ? View.VISIBLE : View.INVISIBLE);
			break;
		case Stack:
			// the coming page waits under the leaving one
			if (position > 0) {
				page.setTranslationX(-w * position);
			}
			break;
		case ZoomIn:
			page.setScaleX(1 + abs);
			page.setScaleY(1 + abs);
			page.setAlpha(1 - abs);
			break;
		case ZoomOut:
			page.setScaleX(1 - abs * 0.5f);
			page.setScaleY(1 - abs * 0.5f);
			page.setAlpha(1 - abs * 0.5f);
			break;
		case RotateUp:
			page.setPivotY(0);
			page.setRotation(-15 * position);
			break;
		case RotateDown:
			page.setPivotY(h);
			page.setRotation(15 * position);
			break;
		case Accordion:
			page.setPivotX(position < 0 ? 0 : w);
			page.setScaleX(1 - abs);
			break;
		}
	}
}
