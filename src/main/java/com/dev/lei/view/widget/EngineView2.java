/*
 * Provides a press-and-hold engine button. Pressing it plays a start or stop sound, starts a ring
 * or frame animation, and runs a countdown on a Handler that reports each step to an
 * EngineStartListener and calls onStart when the count reaches zero. Releasing early cancels the
 * countdown and the sound. The car type, read from CarType at construction, fixes the button's
 * size, its on and off backgrounds, whether a rotating ring is used, and whether touches are
 * hit-tested against the background's pixels. The countdown, animating and engineOn fields are
 * shared between the touch path, the handler ticks and setEngineStatus.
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

public class EngineView2 extends RelativeLayout {

    /**
     * Sole message code the handler acts on; each such message delivers one countdown tick.
     */
    private static final int MSG_COUNTDOWN = 1;

    private String className = getClass().getSimpleName();

    private EngineStartListener listener;

    private ImageView engineButton;
    private Handler handler;
    private SoundPool soundPool;
    /**
     * Sound ids from the SoundPool; car type 16 loads its own start and stop clips, and other
     * types only ever play the start clip.
     */
    private int startSoundId;
    private int stopSoundId;
    /**
     * Stream id returned by the last play call, kept so stopSound can stop that playback on
     * release.
     */
    private int streamId;
    /**
     * Backgrounds for the engine-on and engine-off states, set per car type in applyCarTypeLayout
     * and swapped in by setEngineStatus and updateAnimation.
     */
    private int engineOnRes;
    private int engineOffRes;

    private boolean engineOn = false;
    private int streamType = 2;
    /**
     * Ticks left before onStart fires; reset to 3 on every press and decremented by the handler.
     */
    private int countdown = 3;

    private View rootView;
    private ImageView ringImage;
    private RotateAnimation ringAnimation;
    AnimationDrawable buttonAnimation;
    /**
     * Branches in applyCarTypeLayout may turn this off; the fallback branch leaves it true, so car
     * types with no branch of their own take the animation path.
     */
    private boolean useRingAnimation = true;
    // when false, touches on transparent pixels of the button background are ignored
    private boolean checkTouchPixels = true;
    /**
     * Set while the press animation runs; setEngineStatus ignores a true status during this time,
     * and updateAnimation uses it to avoid restarting an animation already running.
     */
    private boolean animating = false;

    public EngineView2(Context context) {
        this(context, null);
    }

    public EngineView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EngineView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Needs engineButton and ringImage already found, so it runs last in initView. Each branch
     * picks the car type's on and off backgrounds, sizes the button and decides on the ring
     * animation, and most branches also show the off background at once. The first matching
     * CarType check wins.
     */
    private void applyCarTypeLayout() {
        LayoutParams params = (LayoutParams) engineButton.getLayoutParams();
        if (CarType.isCar9()){
            engineOnRes = R.drawable.car9_engin_off_selector;
            engineOffRes = R.drawable.car9_engin_on_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w265);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
        }else if (CarType.isCar10()){
            engineOnRes = R.drawable.car10_engin_on_selector;
            engineOffRes = R.drawable.car10_engin_off_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w200);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            engineButton.setBackgroundResource(engineOffRes);
        }else if (CarType.isCar13()){
            engineOnRes = R.drawable.car13_ctrl_engin_selector;
            engineOffRes = R.drawable.car13_engin_state_selector;
            int w = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w750);
            int h = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w510);
            params.width = w;
            params.height = h;
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            // Turning this off enables the transparent-pixel hit test in onButtonTouch; among the
            // branches here only car type 13 does so.
            checkTouchPixels = false;
            engineButton.setBackgroundResource(engineOffRes);
        }else if (CarType.isCar16()) {
            engineOffRes = R.drawable.car16_engin_on_selector;
            engineOnRes = R.drawable.car16_engin_off_selector;
            int r = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w324);
            params.width = params.height = r;
            engineButton.setLayoutParams(params);
            useRingAnimation = true;
            engineButton.setBackgroundResource(engineOffRes);

            // The ring gets the same square size as the button.
            LayoutParams ringParams = (LayoutParams) ringImage.getLayoutParams();
            ringParams.width = ringParams.height = r;
            ringImage.setLayoutParams(ringParams);
            ringImage.setBackgroundResource(R.drawable.car12_engine_ring);

        } else if (CarType.isCar17()) {
            engineOffRes = R.drawable.car12_engin_on_selector;
            engineOnRes = R.drawable.car12_engin_off_selector;
            int r = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w336);
            params.width = params.height = r;
            engineButton.setLayoutParams(params);
            useRingAnimation = true;
            engineButton.setBackgroundResource(engineOffRes);

            LayoutParams ringParams = (LayoutParams) ringImage.getLayoutParams();
            ringParams.width = ringParams.height = r;
            ringImage.setLayoutParams(ringParams);
            ringImage.setBackgroundResource(R.drawable.car12_engine_ring);

        } else if (CarType.isCar18()) {
            engineOnRes = R.drawable.car18_engin_on_selector;
            engineOffRes = R.drawable.car18_engin_off_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w186);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            engineButton.setBackgroundResource(engineOffRes);
        } else if (CarType.isCar20()){
            engineOffRes = R.drawable.car20_engin_on_selector;
            engineOnRes = R.drawable.car20_engin_off_selector;
            int r = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w336);
            params.width = params.height = r;
            engineButton.setLayoutParams(params);
            useRingAnimation = true;
            engineButton.setBackgroundResource(engineOffRes);

            LayoutParams ringParams = (LayoutParams) ringImage.getLayoutParams();
            ringParams.width = ringParams.height = r;
            ringImage.setLayoutParams(ringParams);
            ringImage.setBackgroundResource(R.drawable.car20_engine_on_circle);
        } else if (CarType.isCar22()){
            engineOnRes = R.drawable.car22_ctrl_stop_selector;
            engineOffRes = R.drawable.car22_ctrl_start_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w280);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            engineButton.setBackgroundResource(engineOffRes);
        } else if (CarType.isCar23()){
            engineOnRes = R.drawable.car22_ctrl_stop_selector;
            engineOffRes = R.drawable.car22_ctrl_start_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w205);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            engineButton.setBackgroundResource(engineOffRes);
        } else if (CarType.isCar24()){
            engineOnRes = R.drawable.car24_ctrl_stop_selector;
            engineOffRes = R.drawable.car24_ctrl_start_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w180);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            engineButton.setBackgroundResource(engineOffRes);
        } else if (CarType.isCar26()){
            engineOnRes = R.drawable.btn_engine_stop_selector;
            engineOffRes = R.drawable.btn_engine_start_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w260);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            engineButton.setBackgroundResource(engineOffRes);
        } else if (CarType.isCar30()){
            engineOnRes = R.drawable.btn_engine_stop_selector;
            engineOffRes = R.drawable.btn_engine_start_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w260);
            // Width and height are reassigned here, so this car type ends up w640 by w110 rather
            // than square.
            params.width = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w640);
            params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w110);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            engineButton.setBackgroundResource(engineOffRes);
        } else if (CarType.isCar31()){
            engineOnRes = R.drawable.btn_engine_stop_selector;
            engineOffRes = R.drawable.btn_engine_start_selector;
            params.width = params.height = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w294);
            engineButton.setLayoutParams(params);
            useRingAnimation = false;
            engineButton.setBackgroundResource(engineOffRes);
        } else {
            engineOnRes = R.drawable.btn_engine_stop_selector;
            engineOffRes = R.drawable.btn_engine_start_selector;
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "HandlerLeak"})
    private void initView(Context context) {

        // Built with no Looper argument, so it binds to the Looper of the thread constructing the
        // view, and every tick, onStart and the final onHold(false) run there. The inner helpers
        // read the handler field, which is assigned before any message can be sent.
        handler = new Handler() {

            private void sendNextTick() {
                handler.sendEmptyMessage(MSG_COUNTDOWN);
            }

            private void notifyFinished() {
                if (listener != null) {
                    listener.onHold(false);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                // Trace from a press: ticks report 3, 2 and 1 at roughly 0, 800 and 1600 ms. The
                // third tick takes countdown to 0, so onStart fires about 1600 ms after the press,
                // and onHold(false) follows 3000 ms later unless a release clears it.
                if (msg.what == MSG_COUNTDOWN) {
                    if (listener != null) {
                        listener.onSend(true, countdown);
                    }
                    countdown = countdown - 1;
                    if (countdown > 0) {
                        handler.postDelayed(() -> sendNextTick(), 800);
                    } else {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    // Checked after the decrement, so this only fires on the tick that takes
                    // countdown from 1 to 0.
                    if (countdown == 0) {
                        handler.postDelayed(() -> notifyFinished(), 3000);
                    }
                }
            }
        };

        rootView = View.inflate(context, R.layout.view_engine2, this);

        engineButton = rootView.findViewById(R.id.tv_engine_btn);
        ringImage = rootView.findViewById(R.id.iv_engine_ring);
        // Touches go to onButtonTouch, whose return value decides whether the button keeps
        // receiving the gesture.
        engineButton.setOnTouchListener((v, event) -> onButtonTouch(v, event));

        // At most one stream plays at a time; streamType is passed as the audio stream type.
        soundPool = new SoundPool(1, streamType, 100);
        startSoundId = soundPool.load(getContext(), R.raw.start2, 1);

        // Car type 16 replaces the start id with its own clip and adds a stop clip.
        if(CarType.isCar16()) {
            startSoundId = soundPool.load(getContext(), R.raw.start_v16, 1);
            stopSoundId = soundPool.load(getContext(), R.raw.stop_v16, 1);
        }

        applyCarTypeLayout();
    }

    /**
     * Returning true on ACTION_DOWN claims the gesture, so the matching UP or CANCEL reaches this
     * method; any other action returns false.
     */
    private boolean onButtonTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                LogUtils.e("ACTION_DOWN EngineView");
                // Hit test against the drawn art. The current bitmap is scaled to the button's
                // size so that touch coordinates, which are relative to the button, index it
                // directly. A pixel value of 0 hands the event to the layout's own onTouchEvent
                // and skips the whole start sequence.
                if (!checkTouchPixels) {
                    Drawable background = engineButton.getBackground();
                    BitmapDrawable bitmapDrawable;
                    // A selector background is unwrapped to its current state's drawable; either
                    // way the result is cast, so the background must resolve to a BitmapDrawable
                    // here.
                    if (background instanceof StateListDrawable) {
                        StateListDrawable stateListDrawable = (StateListDrawable) background;
                        Drawable current = stateListDrawable.getCurrent();
                        bitmapDrawable = (BitmapDrawable) current;
                    } else {
                        bitmapDrawable = (BitmapDrawable) background;
                    }
                    Bitmap source = bitmapDrawable.getBitmap();
                    Bitmap target = scaleBitmap(source, engineButton.getWidth(), engineButton.getHeight());
                    int pixel = target.getPixel((int) event.getX(), (int) event.getY());
                    if (pixel == 0) {
                        return super.onTouchEvent(event);
                    }
                }
                updateAnimation(true);
                // onRequestStart is sent only while the engine is off.
                if (!engineOn && listener != null) {
                    listener.onRequestStart();
                }
                // Queues the first tick, which runs after this method returns, so both the onSend
                // below and that first tick report countdown 3.
                playStartSound();
                Log.e("TAG", "按下发送时长");
                if (listener != null) {
                    listener.onSend(true, countdown);
                    listener.onHold(true);
                }
                engineButton.setSelected(true);
                break;

            // Release or cancel stops the animation, the sound and any pending ticks, then reports
            // the count reached; for example, releasing before the second tick sends onSend(false,
            // 2).
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                updateAnimation(false);
                stopSound();
                Log.e("TAG", "取消");
                if (listener != null) {
                    listener.onSend(false, countdown);
                    listener.onHold(false);
                }
                engineButton.setSelected(false);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Does nothing for car types with the ring disabled. Showing starts something only if nothing
     * is running yet; hiding always clears animating, even when no animation was started.
     */
    private void updateAnimation(boolean visible) {
        if (!useRingAnimation) {
            return;
        }

        if (visible) {
            if (!animating) {
                // Car types 12, 20 and 17 spin the ring, and 16 first picks a ring image by engine
                // state. Any other type with the ring enabled starts the button background
                // instead, if it is an AnimationDrawable.
                if (CarType.isCar12() || CarType.isCar20() || CarType.isCar17()){
                    ringImage.setVisibility(VISIBLE);
                    ringAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car12_engin);
                    ringImage.setAnimation(ringAnimation);
                    ringImage.startAnimation(ringAnimation);
                } else if (CarType.isCar16()) {
                    // While the engine is on, the off circle is shown; otherwise the on circle is
                    // shown.
                    ringImage.setBackgroundResource(engineOn ? R.drawable.car16_engine_off_circle : R.drawable.car16_engine_on_circle);

                    ringImage.setVisibility(VISIBLE);
                    ringAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_car12_engin);
                    ringImage.setAnimation(ringAnimation);
                    ringImage.startAnimation(ringAnimation);

                } else {
                    Drawable background = engineButton.getBackground();
                    if (background instanceof AnimationDrawable) {
                        buttonAnimation = (AnimationDrawable) background;
                        buttonAnimation.start();
                    }
                }
            }
            animating = true;
        } else {
            animating = false;
            if (CarType.isCar12() || CarType.isCar16() || CarType.isCar20()) {
                if (ringAnimation != null) {
                    ringImage.clearAnimation();
                    ringImage.setVisibility(GONE);
                }
            } else if (CarType.isCar17()) {
                if (ringAnimation != null) {
                    ringImage.clearAnimation();
                    ringImage.setVisibility(VISIBLE);
                }
            } else {
                if (buttonAnimation != null) {
                    buttonAnimation.stop();
                    buttonAnimation = null;
                }
                // Restores the static background matching the current engineOn.
                engineButton.setBackgroundResource(engineOn ? engineOnRes : engineOffRes);
            }
        }

    }


    /**
     * Starts both the countdown and the sound for a press; resetting countdown here makes every
     * press start again from 3.
     */
    private void playStartSound() {
        countdown = 3;
        handler.sendEmptyMessage(MSG_COUNTDOWN);

        if(CarType.isCar16()) {
            // Car type 16 plays the stop clip when the engine is on and the start clip otherwise;
            // every clip plays once at full volume and 1.5x rate.
            streamId = soundPool.play(engineOn ? stopSoundId : startSoundId, 1, 1, 0, 0, 1.5f);
        }else {
            streamId = soundPool.play(startSoundId, 1, 1, 0, 0, 1.5f);
        }
    }

    /**
     * Clearing every callback and message cancels pending ticks and the delayed onHold(false), so
     * an early release never reaches onStart.
     */
    private void stopSound() {
        handler.removeCallbacksAndMessages(null);
        soundPool.stop(streamId);
    }

    /**
     * Returns a new bitmap scaled on each axis independently to width by height; for example, a
     * 100x50 image drawn in a 200x200 view uses factors 2 and 4.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / oldWidth, (float) height / oldHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        return bitmap;
    }

    /**
     * Frees the SoundPool and drops any pending countdown work; call it when the view is no longer
     * used.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setEngineStatus(boolean status) {
        // While the press animation runs, a true status is ignored and the button keeps its
        // pressed look, but false is always applied. Car types without the ring never set
        // animating, so for them every status applies.
        if (!animating || !status) {
            engineOn = status;
            engineButton.setBackgroundResource(status ? engineOnRes : engineOffRes);
            // postInvalidate queues a redraw through the view's message queue.
            engineButton.postInvalidate();
            LogUtils.e("showAnimLight:2" + engineOn);
        }
    }

    public void setOnStartListener(EngineStartListener l) {
        listener = l;
    }

    /**
     * Callbacks for the press-and-hold sequence, invoked from the touch listener or from the
     * handler.
     */
    public interface EngineStartListener {

        /**
         * start is true on press and on each tick, carrying the remaining count, and false on
         * release, carrying the count reached.
         */
        void onSend(boolean start, int countdown);

        /**
         * true on press; false on release, or 3000 ms after the countdown finishes.
         */
        void onHold(boolean hold);


        /**
         * Sent on press only when engineOn is false.
         */
        void onRequestStart();

        /**
         * Sent once the countdown reaches zero while the button is still held.
         */
        void onStart();
    }
}
