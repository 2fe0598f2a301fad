package com.dev.lei.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils2 {

    /** 淡入动画 */
    public static Animation createAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        return animation;
    }
}
