package com.taldavex.yungou.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部弹出面板的动画：背景淡入淡出，面板从底部滑入滑出
 */
public class AnimationUtils {
	private static final long DURATION = 300;

	public static Animation createAlphaInAnimation() {
		return with(new AlphaAnimation(0f, 1f));
	}

	public static Animation createAlphaOutAnimation() {
		return with(new AlphaAnimation(1f, 0f));
	}

	public static Animation createTranslationInAnimation() {
		return with(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0));
	}

	public static Animation createTranslationOutAnimation() {
		return with(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1));
	}

	private static Animation with(Animation animation) {
		animation.setDuration(DURATION);
		animation.setFillAfter(true);
		return animation;
	}
}
