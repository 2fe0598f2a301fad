/*
 * Runs a repeated lock/unlock test against the current car. The start button reads a count and an
 * interval. Each command's response, success or failure, calls continueSending, which lowers the
 * count and posts the next command on a main-thread Handler after the interval. The radio group
 * picks the mode: rb_1 sends only lock, rb_2 only unlock, and any other alternates, starting with
 * lock. Each response is timestamped into a buffer mirrored in a TextView. The chain ends on stop,
 * when the count runs out, or on onDestroy.
 */
package com.dev.lei.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarUtils;
import com.dev.lei.utils.UserSession;

public class TestSendOrderFragment extends BaseFragment {

    private Button startButton;
    private EditText countInput;
    private int intervalMs;
    private int remainingCount;
    private String carVin;
    private EditText intervalInput;
    private Handler handler;
    private TextView logView;
    private Button stopButton;
    /**
     * Starts as rb_1, so lock-only mode applies until the user checks another button.
     */
    private int checkedModeId = R.id.rb_1;
    private RadioButton radioOne;
    private RadioButton radioTwo;
    private RadioButton radioThree;
    private Button copyButton;
    private Button clearButton;
    /**
     * Holds every log entry since the last clear, and the TextView is rewritten from its full
     * contents on each append.
     */
    private StringBuffer logBuffer = new StringBuffer();
    // 表示任务是否执行完成
    private boolean stopped = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_sendorder;
    }

    @Override
    protected void initView(View view) {
        RadioGroup radioGroup = (RadioGroup) findView(R.id.rg);
        countInput = (EditText) findView(R.id.et_count);
        intervalInput = (EditText) findView(R.id.et_interval);
        clearButton = (Button) findView(R.id.btn_clear);
        startButton = (Button) findView(R.id.btn_start);
        stopButton = (Button) findView(R.id.btn_stop);
        copyButton = (Button) findView(R.id.btn_copy);
        logView = (TextView) findView(R.id.tv_log);

        radioOne = (RadioButton) findView(R.id.rb_1);
        radioTwo = (RadioButton) findView(R.id.rb_2);
        radioThree = (RadioButton) findView(R.id.rb_3);
        // Only the id is stored here, and continueSending reads it to choose each command. The
        // radio buttons are disabled while a run is active.
        radioGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener)(group, checkedId) -> {
            checkedModeId = checkedId;
        });
    }



    @Override
    protected void loadData() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void initEvents() {
        clearButton.setOnClickListener((View.OnClickListener) v -> {
            logBuffer = new StringBuffer();
            logView.setText("");
        });
        startButton.setOnClickListener((View.OnClickListener) v -> {
            remainingCount = CarUtils.parseIntSafe(countInput.getText().toString().trim());
            intervalMs = CarUtils.parseIntSafe(intervalInput.getText().toString().trim());
            carVin = UserSession.getCurrentCarId();
            if (StringUtils.isEmpty(carVin)) {
                ToastUtils.showLong("无当前车辆");
            }
            // A zero or negative value in either field stops here, before anything is sent or any
            // control is disabled.
            if (remainingCount <= 0 || intervalMs <= 0) {
                ToastUtils.showLong("次数和间隔都必须大于0");
                return;
            }
            startSending();
        });
        stopButton.setOnClickListener((View.OnClickListener) v -> {
            // Removing pending posts cancels a command still waiting out its interval. A request
            // already sent still calls back into continueSending, which then sees stopped and
            // finishes.
            handler.removeCallbacksAndMessages(null);
            stopped = true;
            resetControls();
        });
        copyButton.setOnClickListener((View.OnClickListener) v -> {
            String content = logView.getText().toString().trim();
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("数据", content));
            ToastUtils.showLong("复制成功，总长度:" + content.length() + "个字符");
        });
    }

    /**
     * Each entry is prefixed with the current time, and the caller supplies any trailing newline.
     */
    private void appendLog(String log) {
        logBuffer.append(TimeUtils.getNowString() + " : " + log);
        logView.setText(logBuffer.toString());
    }

    private void sendLockCommand() {
        ApiClient.getInstance().lock(carVin, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable error) {
                appendLog("下发上锁失败:" + msg + code + "\n");
                continueSending(true, intervalMs);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                appendLog("下发上锁成功\n");
                continueSending(true, intervalMs);
            }
        });
    }

    private void continueSending(boolean lockThisTime, int delayMs) {
        // A null handler means onDestroy has run, so late responses are ignored and no views are
        // touched.
        if (handler == null) {
            return;
        }
        remainingCount--;
        // Clears any earlier post, so at most one command is queued at a time.
        handler.removeCallbacksAndMessages(null);
        // Example: a count of 3 in rb_1 mode. The first call drops it to 2 and posts a lock. The
        // responses take it to 1, 0, then -1, which ends the run, so exactly three locks are sent.
        if(remainingCount < 0 || stopped) {
            appendLog("任务执行完成");
            resetControls();
            return;
        }

        if (checkedModeId == R.id.rb_1) {
            handler.postDelayed(() -> sendLockCommand(), delayMs);
        } else if (checkedModeId == R.id.rb_2) {
            handler.postDelayed(() -> sendUnlockCommand(), delayMs);
        } else {
            // lockThisTime tells whether the last command was a lock, so alternate mode sends the
            // opposite one next.
            if (lockThisTime) {
                handler.postDelayed(() -> sendUnlockCommand(), delayMs);
            } else {
                handler.postDelayed(() -> sendLockCommand(), delayMs);
            }
        }
    }

    private void resetControls() {
        startButton.setEnabled(true);
        countInput.setEnabled(true);
        intervalInput.setEnabled(true);
        radioOne.setEnabled(true);
        radioTwo.setEnabled(true);
        radioThree.setEnabled(true);
        // Setting stopped here means any later response reaching continueSending ends the run
        // instead of scheduling more.
        stopped = true;
    }

    private void startSending() {
        stopped = false;
        // In alternate mode this passes false, so the first command is a lock. The zero-delay post
        // runs only after this click handler returns, so the controls below are disabled first.
        continueSending(checkedModeId == R.id.rb_1, 0);
        startButton.setEnabled(false);
        countInput.setEnabled(false);
        intervalInput.setEnabled(false);
        radioOne.setEnabled(false);
        radioTwo.setEnabled(false);
        radioThree.setEnabled(false);
    }

    private void sendUnlockCommand() {
        ApiClient.getInstance().unlock(carVin, new HttpCallback<Object>() {
            @Override
            public void onError(int code, String msg, Throwable error) {
                appendLog("下发开锁失败:" + msg + code + "\n");
                continueSending(false, intervalMs);
            }

            @Override
            public void onSuccess(Object data, String msg) {
                appendLog("下发开锁成功\n");
                continueSending(false, intervalMs);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued commands and nulls the handler, so continueSending ignores any response
        // that arrives afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }
}
