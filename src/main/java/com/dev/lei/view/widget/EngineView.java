/*
 * Renders a press-and-hold engine button whose images, size, sounds and animation depend on the
 * car type. Pressing starts a countdown driven by Handler messages, plays a sound and starts a
 * ring or frame animation. Letting go cancels the countdown, stops the sound and restores the
 * image. When the count reaches zero, EngineListener.onStart is called, and the listener also
 * hears the press, each tick and the pressed state. setEngineStatus supplies the on/off state from
 * outside, and release frees the SoundPool and pending messages.
 */
package com.dev.lei.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;

public class EngineView extends RelativeLayout {
    private String logTag = getClass().getSimpleName();
    private static final int MSG_COUNTDOWN = 1; // 倒计时消息
    /**
     * Reset to 3 on each press. Each handled tick reports the current value and then decrements
     * it, so at release the value shows how far the countdown got.
     */
    private int countdown = 3; // 倒计时秒数
    private SoundPool soundPool;// 管理各种音频资源
    /**
     * Stream of the latest play call; stopCountdown stops it when the press ends.
     */
    private int streamId; // 播放返回的流id
    private int streamType = AudioManager.STREAM_RING; // 音频流的类型
    private int startSoundId;// 开始音频
    private int stopSoundId;// 停止音频
    /**
     * Set only by setEngineStatus. It chooses between onResId and offResId and, for car16, between
     * the stop and start sounds.
     */
    private boolean engineOn = false;// 发动机开关
    private ImageView engineButton, ringImage;
    /**
     * When false, updateRingAnimation returns at once, so presses start no animation and release
     * leaves the background as it was.
     */
    private boolean animEnabled = true;
    /**
     * When false, a press counts only on a non-transparent pixel of the button image.
     * applyCarStyle clears it for car13 only.
     */
    private boolean hitTestEnabled = true;
    /**
     * True from the first press until release. While it is set, setEngineStatus ignores an on
     * state.
     */
    private boolean animating = false;
    private RotateAnimation rotateAnimation;
    AnimationDrawable animationDrawable;
    private int onResId, offResId;
    private EngineListener engineListener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Tick trace: the first message arrives right after the press and reports 3, then 2
            // after 800 ms and 1 after 1600 ms. After reporting 1 the value drops to 0, onStart
            // fires, and onPressState(false) follows 3000 ms later. A release before that removes
            // the pending posts, so onStart never fires.
            if (msg.what == MSG_COUNTDOWN) {
                if (engineListener != null)
                    engineListener.onCountdownTick(true, countdown);
                countdown--;
                if (countdown > 0)
                    handler.postDelayed(() -> handler.sendEmptyMessage(MSG_COUNTDOWN), 800);// 800毫秒后再次发送
                else {
                    if (engineListener != null) {
                        engineListener.onStart();
                    }
                }
                // This is reached only right after onStart, so the release notice is scheduled
                // once per completed countdown.
                if (countdown == 0) {
                    handler.postDelayed(() -> notifyReleased(), 3000);
                }
            }
        }

        private void notifyReleased() {
            if (engineListener != null)
                engineListener.onPressState(false);
        }
    };
    private View inflatedView;

    public EngineView(Context context) {
        this(context, null);
    }

    public EngineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EngineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化
        initView(context);

    }
    @SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
    private void initView(Context context) {
        // Inflating with this view as root returns this RelativeLayout, so the lookups below
        // search its newly added children.
        inflatedView = View.inflate(context, R.layout.view_engine2, this);
        engineButton = (ImageView) inflatedView.findViewById(R.id.tv_engine_btn);
        ringImage = (ImageView) inflatedView.findViewById(R.id.iv_engine_ring);
        engineButton.setOnTouchListener((v, event) -> handleTouch(v, event));
        // 参数：最大流数，音频流类型，采样转换质量
        soundPool = new SoundPool(1, streamType, 100);
        // The default start sound is loaded for every car type. car16 loads its own start sound in
        // its place, plus a stop sound, and no other type loads stopSoundId.
        startSoundId = soundPool.load(getContext(), R.raw.start2, 1);
        if (CarType.isCar16()) {
            startSoundId = soundPool.load(getContext(), R.raw.start_v16, 1);
            stopSoundId = soundPool.load(getContext(), R.raw.stop_v16, 1);
        }

        // Runs after the lookups because it changes the layout params and backgrounds of
        // engineButton and ringImage.
        applyCarStyle();
    }

    /**
     * Sets the on/off drawables for the first matching car type and, for most types, a square
     * button size from dimension resources. car13 uses separate width and height dimensions and
     * turns off the pixel hit test. Unlisted types keep the layout's size and only get the car22
     * start/stop drawables.
     */
    private void applyCarStyle() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) engineButton.getLayoutParams();
        if (CarType.isCar9()) {
            onResId = R.drawable.car9_engin_on_selector;
            offResId = R.drawable.car9_engin_off_selector;
            float w200 = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w200);
            layoutParams.width = (int) w200;
            layoutParams.height = (int) w200;
            engineButton.setLayoutParams(layoutParams);
            animEnabled = false;
        } else if (CarType.isCar10()) {
            onResId = R.drawable.car10_engin_on_selector;
            offResId = R.drawable.car10_engin_off_selector;
            float w200 = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w200);
            layoutParams.width = (int) w200;
            layoutParams.height = (int) w200;
            engineButton.setLayoutParams(layoutParams);
            engineButton.setBackgroundResource(offResId);
            animEnabled = false;
        } else if (CarType.isCar13()) {
            offResId = R.drawable.car13_engin_state_selector;
            onResId = R.drawable.car13_ctrl_engin_selector;
            float width = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w750);
            float height = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w510);
            layoutParams.width = (int) width;
            layoutParams.height = (int) height;
            engineButton.setLayoutParams(layoutParams);
            engineButton.setBackgroundResource(offResId);
            animEnabled = false;
            hitTestEnabled = false;
        } else if (CarType.isCar16()) {
            offResId = R.drawable.car16_engin_on_selector;
            onResId = R.drawable.car16_engin_off_selector;
            float width = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w324);
            layoutParams.width = (int) width;
            layoutParams.height = (int) width;
            engineButton.setLayoutParams(layoutParams);
            engineButton.setBackgroundResource(offResId);
            animEnabled = true;

            // The ring gets the button's width and height, so both images are the same size.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ringImage.getLayoutParams();
            layoutParams1.width = (int) width;
            layoutParams1.height = (int) width;
            ringImage.setLayoutParams(layoutParams1);
            ringImage.setBackgroundResource(R.drawable.car12_engine_ring);
        } else if (CarType.isCar17()) {
            offResId = R.drawable.car12_engin_on_selector;
            onResId = R.drawable.car12_engin_off_selector;
            float width = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w336);
            layoutParams.width = (int) width;
            layoutParams.height = (int) width;
            engineButton.setLayoutParams(layoutParams);
            engineButton.setBackgroundResource(offResId);
            animEnabled = true;
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ringImage.getLayoutParams();
            layoutParams1.width = (int) width;
            layoutParams1.height = (int) width;
            ringImage.setLayoutParams(layoutParams1);
            ringImage.setBackgroundResource(R.drawable.car12_engine_ring);
        } else if (CarType.isCar18()) {
            onResId = R.drawable.car18_engin_on_selector;
            offResId = R.drawable.car18_engin_off_selector;
            float dimension = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w186);
            layoutParams.width = (int) dimension;
            layoutParams.height = (int) dimension;
            engineButton.setLayoutParams(layoutParams);
            engineButton.setBackgroundResource(offResId);
            animEnabled = false;
        } else if (CarType.isCar20()) {
            offResId = R.drawable.car20_engin_on_selector;
            onResId = R.drawable.car20_engin_off_selector;
            float width = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w336);
            layoutParams.width = (int) width;
            layoutParams.height = (int) width;
            engineButton.setLayoutParams(layoutParams);
            engineButton.setBackgroundResource(offResId);
            animEnabled = true;
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ringImage.getLayoutParams();
            layoutParams1.width = (int) width;
            layoutParams1.height = (int) width;
            ringImage.setLayoutParams(layoutParams1);
            ringImage.setBackgroundResource(R.drawable.car20_engine_on_circle);
        } else if (CarType.isCar22()) {
            onResId = R.drawable.car22_ctrl_stop_selector;
            offResId = R.drawable.car22_ctrl_start_selector;
            float dimension = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w280);
            layoutParams.width = (int) dimension;
            layoutParams.height = (int) dimension;
            engineButton.setLayoutParams(layoutParams);
            engineButton.setBackgroundResource(offResId);
            animEnabled = false;
        } else if (CarType.isCar23()) {
            onResId = R.drawable.car22_ctrl_stop_selector;
            offResId = R.drawable.car22_ctrl_start_selector;
            float dimension = getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w205);
            layoutParams.width = (int) dimension;
            layoutParams.height = (int) dimension;
            engineButton.setLayoutParams(layoutParams);
            engineButton.setBackgroundResource(offResId);
            animEnabled = false;
        } else {
            onResId = R.drawable.car22_ctrl_stop_selector;
            offResId = R.drawable.car22_ctrl_start_selector;
        }
    }

    /**
     * 触摸监听
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN and the up/cancel pair return true to consume the gesture, while other
        // actions such as moves return false.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The current state image is scaled to the button's size so touch coordinates map
                // straight onto its pixels. A pixel value of 0 means fully transparent, so the
                // touch goes to this layout's onTouchEvent without starting a press. Example: a
                // 200 by 200 image on a 400 by 400 button is scaled by 2, and a touch at (120, 30)
                // reads the scaled pixel at (120, 30).
                if (!hitTestEnabled) {
                    Drawable background = engineButton.getBackground();
                    BitmapDrawable drawable;
                    if (background instanceof StateListDrawable) {
                        drawable = (BitmapDrawable) ((StateListDrawable) background).getCurrent();
                    } else {
                        drawable = (BitmapDrawable) background;
                    }
                    Bitmap bitmap = drawable.getBitmap();
                    Bitmap bitmap1 = scaleBitmap(bitmap, engineButton.getWidth(), engineButton.getHeight());// 缩放到与点击区域相同的宽高
                    int pixel = bitmap1.getPixel((int) motionEvent.getX(), (int) motionEvent.getY());
                    if (pixel == 0) {
                        return super.onTouchEvent(motionEvent);
                    }
                }
                updateRingAnimation(true);
                // onPressStart is reported only when the engine is currently off.
                if (!engineOn) {
                    if (engineListener != null)
                        engineListener.onPressStart();
                }
                startCountdown();
                Log.e("TAG", "按下发送时长");
                if (engineListener != null) {
                    // countdown still holds 3 here because the message sent by startCountdown is
                    // queued and handled later. Listeners therefore see 3 both now and on the
                    // first handled tick.
                    engineListener.onCountdownTick(true, countdown);
                    engineListener.onPressState(true);
                }
                engineButton.setSelected(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are handled the same way: the countdown and sound stop, and the
                // tick reports false with the value reached, for example 2 if released after the
                // first tick.
                updateRingAnimation(false);
                stopCountdown();
                Log.e("TAG", "取消");
                if (engineListener != null) {
                    engineListener.onCountdownTick(false, countdown);
                    engineListener.onPressState(false);
                }
                engineButton.setSelected(false);
                return true;
        }
        return false;
    }

    /**
     * 更新动画
     *
     * @param isAnim true 动画
     */
    private void updateRingAnimation(boolean isAnim) {
        // car12, car20 and car17 show and rotate the ring, and car16 also picks the ring image
        // from engineOn. Other types start the button background if it is an AnimationDrawable.
        if (!animEnabled) {
            return;
        }
        if (isAnim) {
            // This check stops a second start while the same press is still animating.
            if (!animating) {
                if (CarType.isCar12() || CarType.isCar20() || CarType.isCar17()) {
                    ringImage.setVisibility(VISIBLE);
                    rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car12_engin);
                    ringImage.setAnimation(rotateAnimation);
                    ringImage.startAnimation(rotateAnimation);
                } else if (CarType.isCar16()) {
                    ringImage.setBackgroundResource(engineOn ? R.drawable.car16_engine_off_circle : R.drawable.car16_engine_on_circle);
                    ringImage.setVisibility(VISIBLE);
                    rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car12_engin);
                    ringImage.setAnimation(rotateAnimation);
                    ringImage.startAnimation(rotateAnimation);
                } else {
                    Drawable background = engineButton.getBackground();
                    if (background instanceof AnimationDrawable) {
                        animationDrawable = (AnimationDrawable) background;
                        animationDrawable.start();
                    }
                }
            }
            animating = true;
            return;
        }
        // On stop, once a rotation has been created, car12, car16 and car20 hide the ring, and
        // car17 keeps it visible without rotation. The remaining types stop the frame animation
        // and restore the idle drawable for the current engineOn.
        animating = false;
        if (CarType.isCar12() || CarType.isCar16() || CarType.isCar20()) {
            if (rotateAnimation != null) {
                ringImage.clearAnimation();
                ringImage.setVisibility(GONE);
            }
            return;
        }
        if (CarType.isCar17()) {
            if (rotateAnimation != null) {
                ringImage.clearAnimation();
                ringImage.setVisibility(VISIBLE);
            }
            return;
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
        engineButton.setBackgroundResource(engineOn ? onResId : offResId);
    }

    /**
     * Scales each axis separately, so the result takes the target size whatever the aspect ratio.
     * For example, 100 by 50 to 300 by 300 gives factors 3.0 and 6.0. Filtering is on.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) newWidth / width);
        float scaleHeight = ((float) newHeight / height);
        matrix.postScale(scaleWidht, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }

    /**
     * Restarts the count at 3 and queues the first tick at once. The sound plays at full volume on
     * both channels, priority 0, no loop and rate 1.5. For car16 the stop sound plays when
     * engineOn is true, and the start sound otherwise.
     */
    private void startCountdown() {
        countdown = 3;
        handler.sendEmptyMessage(MSG_COUNTDOWN);// 发送
        if (CarType.isCar16()) {
            streamId = soundPool.play(engineOn ? stopSoundId : startSoundId, 1, 1, 0, 0, 1.5f);
        } else {
            streamId = soundPool.play(startSoundId, 1, 1, 0, 0, 1.5f);
        }
    }

    private void stopCountdown() {
        // A null token removes every pending message and posted runnable, which cancels both the
        // 800 ms tick chain and the 3000 ms release notice.
        handler.removeCallbacksAndMessages(null);
        soundPool.stop(streamId);// 停止正在播放的流
    }

    /**
     * Call once the view is no longer used, because the released SoundPool is not recreated here.
     */
    public void release() {
        if (soundPool != null) soundPool.release();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * onPressStart fires when a press begins with the engine off. onCountdownTick fires with true
     * during a press and with false on release, onStart fires when the count reaches zero, and
     * onPressState reports pressed and released.
     */
    public interface EngineListener {
        void onPressStart();

        void onCountdownTick(boolean isTouched, int seconds);

        void onStart();

        void onPressState(boolean isPresed);
    }

    /**
     * 更新UI状态
     */
    public void setEngineStatus(boolean isOn) {
        // While a press animation runs, an on state is dropped entirely and engineOn stays
        // unchanged. An off state is always applied, and postInvalidate requests the redraw.
        if (animating && isOn) {// 动画中发送启动不设置图片
            return;
        }
        engineOn = isOn;
        engineButton.setBackgroundResource(engineOn ? onResId : offResId);
        engineButton.postInvalidate();
        LogUtils.e("showAnimLight:2" + engineOn);
    }

    // 倒计时接口
    public void setOnStartListener(EngineListener engineListener) {
        // Only one listener is kept, and each call replaces the previous one. Null is allowed
        // because every callback site checks for it.
        this.engineListener = engineListener;
    }
}
