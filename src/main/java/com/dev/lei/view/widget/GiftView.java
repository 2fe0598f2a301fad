/*
 * Inflates a layout holding a pop label and replays a scale-and-shake animation on it in an
 * endless cycle, starting at construction. The constructor posts the first run 3 seconds out. Each
 * run starts a 2-second animator and at once posts the next run another 3 seconds later. Runs
 * therefore begin every 3 seconds, with about one second of rest between them. The label is looked
 * up once and kept in a field that every run reuses.
 */
package com.dev.lei.view.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.lei.R;

public class GiftView extends LinearLayout {
    private TextView popView;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        // With this view as the root, the layout is attached to this vertical LinearLayout, and
        // the lookup searches the attached children.
        View view = View.inflate(context, R.layout.view_gift, this);
        popView = view.findViewById(R.id.tv_pop);

        schedulePop();
    }

    private void playPopAnimation() {
        // Dips to 0.8, returns to 1.0 and shakes 10 degrees either way, all over 2000 ms.
        animateView(popView, 0.8f, 1.0f, 10, 2000);
        // Rescheduling right after the animator starts, not when it ends, keeps the 3-second
        // spacing measured from one start to the next.
        schedulePop();
    }

    private void schedulePop() {
        postDelayed(() -> playPopAnimation(), 3000);
    }

    private void animateView(View target, float keyframe1, float keyframe2, float rotation, long duration) {
        // A missing label only skips this animation; the caller still reschedules, so the cycle
        // keeps running.
        if (target == null) return;
        // 缩放关键帧
        Keyframe scaleXKframe1 = Keyframe.ofFloat(0f, 1f);
        // Scale at fractions 0, 0.25, 0.5, 0.75 and 1 goes 1 → keyframe1 → keyframe2 → keyframe2 →
        // 1. With the caller's values the label shrinks to 0.8, is back to full size by the
        // midpoint, holds, and ends at 1. X and Y share the same keyframes, so the scaling is
        // uniform.
        Keyframe scaleXKframe2 = Keyframe.ofFloat(0.25f, keyframe1);
        Keyframe scaleXKframe3 = Keyframe.ofFloat(0.5f, keyframe2);
        Keyframe scaleXKframe4 = Keyframe.ofFloat(0.75f, keyframe2);
        Keyframe scaleXKframe5 = Keyframe.ofFloat(1f, 1f);

        Keyframe scaleYKframe1 = Keyframe.ofFloat(0f, 1f);
        Keyframe scaleYKframe2 = Keyframe.ofFloat(0.25f, keyframe1);
        Keyframe scaleYKframe3 = Keyframe.ofFloat(0.5f, keyframe2);
        Keyframe scaleYKframe4 = Keyframe.ofFloat(0.75f, keyframe2);
        Keyframe scaleYKframe5 = Keyframe.ofFloat(1f, 1f);

        // 抖动角度
        int rot1 = 0;
        float rot2 = rotation;
        Keyframe rotKf1 = Keyframe.ofFloat(0f, rot1);
        // Rotation flips sign every tenth of the duration and starts and ends at 0. With r = 10
        // and 2000 ms, the label swings between -10 and +10 degrees every 200 ms.
        Keyframe rotKf2 = Keyframe.ofFloat(0.1f, -rot2);
        Keyframe rotKf3 = Keyframe.ofFloat(0.2f, rot2);
        Keyframe rotKf4 = Keyframe.ofFloat(0.3f, -rot2);
        Keyframe rotKf5 = Keyframe.ofFloat(0.4f, rot2);
        Keyframe rotKf6 = Keyframe.ofFloat(0.5f, -rot2);
        Keyframe rotKf7 = Keyframe.ofFloat(0.6f, rot2);
        Keyframe rotKf8 = Keyframe.ofFloat(0.7f, -rot2);
        Keyframe rotKf9 = Keyframe.ofFloat(0.8f, rot2);
        Keyframe rotKf10 = Keyframe.ofFloat(0.9f, -rot2);
        Keyframe rotKf11 = Keyframe.ofFloat(1f, rot1);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                scaleXKframe1, scaleXKframe2, scaleXKframe3, scaleXKframe4, scaleXKframe5);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                scaleYKframe1, scaleYKframe2, scaleYKframe3, scaleYKframe4, scaleYKframe5);
        PropertyValuesHolder rotation1 = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                rotKf1, rotKf2, rotKf3, rotKf4, rotKf5, rotKf6, rotKf7, rotKf8, rotKf9, rotKf10, rotKf11);

        // All three holders run on one animator, so the scale and the shake stay in step for the
        // same duration.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                scaleX, scaleY, rotation1);
        animator.setDuration(duration);
        animator.start();
    }
}
