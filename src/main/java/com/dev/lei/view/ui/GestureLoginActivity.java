/*
 * Guards the app with a drawn gesture pattern: the pattern the user draws is checked against a
 * hex-encoded stored pattern, and a match ends the screen in one of three ways chosen by intent
 * extras. init reads the stored pattern and the "update" and "operate" extras, then wires the
 * pattern listener, which drives updateStatus. updateStatus sets the message and the pattern view
 * and, on a match, calls onVerified. A forgotten pattern is handled by a dialog that checks the
 * login password with the server and, on success, sends the user to CreateGestureActivity. The
 * back key is swallowed, so it cannot dismiss this screen.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.services.AppLockState;
import com.dev.lei.utils.CustomDialog;
import com.dev.lei.view.zidingyiview.AutoClearEditText;

import java.util.List;

import lockpattern.util.LockPatternUtil;
import lockpattern.widget.LockPatternView;

public class GestureLoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginGestureActivity";
    /**
     * 手势错误时的重置延时
     */
    private static final long CLEAR_DELAY_MS = 600L;

    // UI 控件
    TextView messageView;              //手势状态消息显示控件
    LockPatternView patternView;        //手势控件
    Button forgetButton;            //忘记手势按钮

    // 数据
    // 存储的手势密码
    private String gesturePassword;
    /**
     * Built anew by each showForgetDialog call; the click listener looks up the password field
     * through this reference.
     */
    private CustomDialog dialog;

    //来自update界面uodate等于true，来自首页操作fromOperate等于true
    private boolean fromUpdate = false;
    /**
     * onVerified tests this flag before fromUpdate, so when both are true the operate path wins.
     */
    private boolean fromOperate = false;

    /**
     * 初始化状态和密码
     */
    private void init() {
        // The stored pattern is a hex string under the GesturePassword preference key; it is read
        // once here and decoded to bytes only when a pattern is checked, so a change made after
        // init is not seen by this screen.
        gesturePassword = SPUtils.getInstance().getString("GesturePassword");
        patternView.setOnPatternListener(patternListener);
        updateStatus(Status.DEFAULT);
        // Each extra is read only when present; if both flags stay false, onVerified takes its
        // default path and returns a result to the caller.
        if (getIntent().hasExtra("update")) {
            fromUpdate = getIntent().getBooleanExtra("update", false);
        }
        if (getIntent().hasExtra("operate")) {
            fromOperate = getIntent().getBooleanExtra("operate", false);
        }
        forgetButton.setOnClickListener(this::onForgetClick);
    }


    /**
     * 手势监听
     */
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels the delayed clear posted after a wrong pattern, so a new drawing started
            // within the 600 ms delay is not wiped mid-stroke.
            patternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {

            if (pattern != null) {
                // Any exception from decoding or checking is printed and swallowed, leaving the
                // status and message unchanged, so the user can simply draw again.
                try {
                    if (LockPatternUtil.checkPattern(pattern,
                            ConvertUtils.hexString2Bytes(gesturePassword))) {
                        updateStatus(Status.CORRECT);
                    } else {
                        updateStatus(Status.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 忘记手势密码时，弹出登录密码验证对话框
     */
    private void onForgetClick(View view) {
        showForgetDialog();
    }

    /**
     * 手势序列验证正确时，返回正确的结果
     */
    private void onVerified() {
        // The time is recorded before any branch, so every successful path updates the last time
        // held by AppLockState.
        AppLockState.setLastTime(System.currentTimeMillis());
        if (fromOperate) {
            // On the operate path the shoushijiesuo_key preference is set to false and the screen
            // just closes.
            SPUtils.getInstance().put("shoushijiesuo_key", false);
            finish();
        } else if (fromUpdate) {
            // Coming from the update screen, verifying the old pattern leads straight to creating
            // a new one.
            startActivity(new Intent(GestureLoginActivity.this, CreateGestureActivity.class));
            finish();
        } else {
            // Default path: the caller gets result code 0 with the LoginGesture extra set to true.
            Intent intent = new Intent();
            intent.putExtra("LoginGesture", true);
            setResult(0, intent); // resultCode为：0
            finish();
        }
    }

    /**
     * 更新状态
     *
     * @param status 手势状态
     */
    private void updateStatus(Status status) {
        messageView.setText(Status.getStrId(status));
        messageView.setTextColor(getResources().getColor(Status.getColorId(status)));
        // DEFAULT and CORRECT both reset the display mode; only ERROR schedules a clear of the
        // drawn pattern after CLEAR_DELAY_MS, and only CORRECT moves on to onVerified, after the
        // message has been updated.
        switch (status) {
            case DEFAULT:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                patternView.postClearPatternRunnable(CLEAR_DELAY_MS);
                break;
            case CORRECT:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                onVerified();
                break;

            default:
                break;
        }
    }

    /**
     * Registered for both the confirm button and the password field, but it acts only on the
     * confirm button (queren); clicks on the field do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.queren) {
                AutoClearEditText viewById = (AutoClearEditText) dialog.findViewById(R.id.denglumima);
                if (viewById.getText() != null) {
                    String pwd = viewById.getText().toString().trim();
                    // The trimmed password, possibly empty, is sent as typed; a loading overlay
                    // stays up until one of the callbacks dismisses it.
                    DialogHelper.getInstance().showLoading("", true);
                    ApiClient.getInstance().verifyPassword(pwd, new HttpCallback<Object>() {
                        @Override
                        public void onError(int code, String msg, Throwable e) {
                            // On failure only the overlay goes away; the forget dialog stays open
                            // so the user can try again.
                            DialogHelper.getInstance().dismissLoading();
                        }

                        @Override
                        public void onSuccess(Object data, String msg) {
                            DialogHelper.getInstance().dismissLoading();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // A verified login password is treated like the update path: the user
                            // goes on to set a new pattern and this screen closes.
                            startActivity(new Intent(GestureLoginActivity.this, CreateGestureActivity.class));
                            finish();
                        }
                    });
                }
            }
        }
    };

    void showForgetDialog() {
        // The dialog has a fixed 300 x 160 dp size and can be cancelled by the user.
        dialog = new CustomDialog.Builder(this)
                .setCancelable(true)
                .setStyle(R.style.custom_dialog_style)
                .setWidthDp(300).setHeightDp(160)
                .setContentView2(R.layout.dialog_forget_gesture)
                .setViewClickListener(R.id.queren, clickListener)
                .setViewClickListener(R.id.denglumima, clickListener)
                .build();
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);

        // 绑定控件
        messageView = (TextView) findViewById(R.id.messageTv);
        patternView = (LockPatternView) findViewById(R.id.lockPatternView);
        forgetButton = (Button) findViewById(R.id.forgetGestureBtn);

        // 初始化
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Records the time whenever the screen is destroyed, including after each finish call in
        // onVerified and after a successful password check.
        AppLockState.setLastTime(System.currentTimeMillis());
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it neither closes the screen nor reaches the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 手势的状态
     */
    private enum Status {
        //默认的状态，刚开始的时候（未开始绘制）
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),

        //密码输入错误
        ERROR(R.string.gesture_error, R.color.red_f4333c),

        //密码输入正确
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        /**
         * Each state pairs a string resource for messageView with a color resource; ERROR alone
         * uses the red color.
         */
        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;

        /**
         * Static lookups that take the state as an argument; updateStatus uses them to set the
         * message text and color.
         */
        static int getStrId(Status status) {
            return status.strId;
        }

        static int getColorId(Status status) {
            return status.colorId;
        }
    }
}
