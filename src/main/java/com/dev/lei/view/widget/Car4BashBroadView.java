package com.dev.lei.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dev.lei.R;

/**
 * Animates a car dashboard: a start-up sequence spins two pointers and the dial needle, rotateTo
 * turns the needle to a given angle, and setEnginStatus switches the board between its idle and
 * engine-on images. Two flags, set by animation listeners, record whether the start-up or a needle
 * rotation is running, and both rotateTo and setEnginStatus do nothing while the start-up runs.
 * zzImage is shared by the start-up animation and the needle rotation, so starting one replaces
 * the other. reset(true) clears both flags.
 */
public class Car4BashBroadView extends RelativeLayout {


    private ImageView point1, point2, zzImage;
    private ImageView bgLightView, dashView, circleRedView, circleBlueView;
    private Animation pointer1Anim, pointer2Anim, dashAnim;
    private RotateAnimation rotateAnim;
    /**
     * Angle the needle was last sent to, used as the start of the next rotation.
     */
    private float currentAngle;
    /**
     * Set true on start or repeat and false on end by the listeners, and forced false by
     * reset(true).
     */
    private boolean dashAnimating = false, rotateAnimating;

    public Car4BashBroadView(Context context) {
        this(context, null);
    }

    public Car4BashBroadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Car4BashBroadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View inflate = View.inflate(context, R.layout.view_car4_bash_board, this);
        point1 = inflate.findViewById(R.id.iv_point1);
        point2 = inflate.findViewById(R.id.iv_point2);
        zzImage = inflate.findViewById(R.id.iv_zz);

        bgLightView = inflate.findViewById(R.id.iv_bg_lignt);
        dashView = inflate.findViewById(R.id.iv_dash);
        circleRedView = inflate.findViewById(R.id.iv_circle_red);
        circleBlueView = inflate.findViewById(R.id.iv_circle_blue);


        pointer1Anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        pointer2Anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        dashAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim_x);

        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        pointer1Anim.setInterpolator(accelerateInterpolator);
        pointer2Anim.setInterpolator(accelerateInterpolator);
        dashAnim.setInterpolator(decelerateInterpolator);

        dashAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dashAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dashAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                dashAnimating = true;
            }
        });

    }


    /**
     * Brings back the glow, circles and pointers that setEnginStatus hides, and resets the dial
     * and needle images to their idle drawables.
     */
    private void resetImages() {
        dashView.setImageResource(R.drawable.car4_dash_board_nor);
        zzImage.setImageResource(R.drawable.car4_dash_board_zz);

        bgLightView.setVisibility(VISIBLE);
        circleRedView.setVisibility(VISIBLE);
        circleBlueView.setVisibility(VISIBLE);
        point1.setVisibility(VISIBLE);
        point2.setVisibility(VISIBLE);

    }

    /**
     * Skips any request while either animation runs, and currentAngle is then not updated. For
     * example, from 0 a call with 90 rotates the needle 0→90 about its centre over 1000 ms, and
     * fillAfter keeps it at 90. A second call with 90 starts nothing.
     */
    public void rotateTo(float rotate) {
        if (dashAnimating||rotateAnimating) {
            return;
        }
        if (currentAngle != rotate) {
            rotateAnim = new RotateAnimation(currentAngle, rotate,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            rotateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    rotateAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rotateAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    rotateAnimating = true;
                }
            });
            LinearInterpolator linearInterpolator=new LinearInterpolator();
            rotateAnim.setInterpolator(linearInterpolator);
            rotateAnim.setDuration(1000);
            rotateAnim.setFillAfter(true);
            zzImage.startAnimation(rotateAnim);
        }
        // Recorded even when the angles were equal, so the next rotation starts from here.
        currentAngle = rotate;
    }

    /**
     * Only true has an effect. It clears both busy flags so later rotateTo and setEnginStatus
     * calls run again.
     */
    public void reset(boolean stop) {
        if (stop) {
            dashAnimating = false;
            rotateAnimating = false;
        }
    }

    /**
     * resetImages runs first so the elements hidden by setEnginStatus are visible for the start-up
     * animation. The needle's dashAnim replaces any rotation running on zzImage.
     */
    public void startAnimations() {
        resetImages();
        point1.startAnimation(pointer1Anim);
        point2.startAnimation(pointer2Anim);
        zzImage.startAnimation(dashAnim);
    }

    public void setEnginStatus(boolean on) {
        // Ignored during the start-up animation so it doesn't hide the pointers mid-sequence.
        if (dashAnimating) {
            return;
        }
        dashView.setImageResource(on ? R.drawable.car4_dash_board_sel : R.drawable.car4_dash_board_nor);
        bgLightView.setVisibility(GONE);
        circleRedView.setVisibility(GONE);
        circleBlueView.setVisibility(GONE);
        point1.setVisibility(GONE);
        point2.setVisibility(GONE);
        // The needle image is reset only when the engine is off. With on, the current needle image
        // is left as is.
        if (!on) {
            zzImage.setImageResource(R.drawable.car4_dash_board_zz);
        }
    }
}
