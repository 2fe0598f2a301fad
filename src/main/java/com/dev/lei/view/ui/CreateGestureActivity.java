package com.dev.lei.view.ui;

import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.services.AppLockState;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import lockpattern.util.LockPatternUtil;
import lockpattern.widget.LockPatternIndicator;
import lockpattern.widget.LockPatternView;

/**
 * 创建手势密码：绘制两次一致后保存（SP "GesturePassword" 存 SHA-1 摘要的十六进制，与 GestureLoginActivity 校验一致）
 */
public class CreateGestureActivity extends BaseActivity {
    private static final long CLEAR_DELAY_MS = 600L;
    private static final int MIN_POINTS = 4;

    LockPatternIndicator lockPatterIndicator;
    TextView messageTv;
    LockPatternView lockPatternView;
    TitleBar title_bar;

    private Unbinder unbinder;
    /** 第一次绘制的手势 */
    private List<LockPatternView.Cell> firstPattern;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_gesture;
    }

    @Override
    protected void initView() {
        // 本页自身就是设置手势，不再弹手势解锁
        setGestureCheckEnabled(false);
        unbinder = ButterKnife.bind(this);
        TitleBarUtil.setTitleBar(title_bar, "设置手势密码", true, null);
        showMessage("请绘制解锁图案", false);
    }

    @Override
    protected void initListener() {
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                lockPatternView.removePostClearPatternRunnable();
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                if (pattern != null) {
                    onPatternDrawn(new ArrayList<>(pattern));
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (firstPattern == null) {
            if (pattern.size() < MIN_POINTS) {
                showError("至少连接" + MIN_POINTS + "个点，请重新绘制");
                return;
            }
            firstPattern = pattern;
            lockPatterIndicator.setIndicator(pattern);
            showMessage("请再次绘制解锁图案", false);
            lockPatternView.postClearPatternRunnable(CLEAR_DELAY_MS);
        } else if (LockPatternUtil.checkPattern(pattern, LockPatternUtil.patternToHash(firstPattern))) {
            savePattern(pattern);
        } else {
            showError("与上次绘制不一致，请重新绘制");
        }
    }

    private void savePattern(List<LockPatternView.Cell> pattern) {
        SPUtils.getInstance().put("GesturePassword",
                ConvertUtils.bytes2HexString(LockPatternUtil.patternToHash(pattern)));
        SPUtils.getInstance().put("shoushijiesuo_key", true);
        AppLockState.setLastTime(System.currentTimeMillis());
        showMessage("手势密码设置成功", false);
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        setResult(RESULT_OK);
        finish();
    }

    private void showError(String msg) {
        showMessage(msg, true);
        lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
        lockPatternView.postClearPatternRunnable(CLEAR_DELAY_MS);
    }

    private void showMessage(String msg, boolean error) {
        messageTv.setText(msg);
        messageTv.setTextColor(getResources().getColor(error ? R.color.red_f4333c : R.color.grey_a5a5a5));
    }

    /** 重新设置（resetBtn） */
    void resetLockPattern() {
        firstPattern = null;
        lockPatterIndicator.setDefaultIndicator();
        lockPatternView.clearPattern();
        showMessage("请绘制解锁图案", false);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
