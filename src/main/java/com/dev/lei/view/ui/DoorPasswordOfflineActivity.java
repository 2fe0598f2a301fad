/*
 * Lets the user pick a start time and enter the lock administrator password, then asks the server
 * for a temporary unlock code and shows it in a dialog. The lock info comes from the launching
 * intent under "key_intent", which start puts there. initView binds the views and the time row,
 * and initListener wires the confirm button to requestTempPassword. The picked time goes from the
 * picker into timeView. It is read back as text for the request and copied onto the first returned
 * bean so the dialog can display it.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.bean.TempPasswordBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.view.widget.SuccessDialog;

import java.util.Calendar;
import java.util.List;

public class DoorPasswordOfflineActivity extends BaseActivity {

    private EditText etPassword;
    private Button confirmButton;
    private TextView timeView;

    /**
     * 获取临时密码
     */
    private void requestTempPassword(View view) {
        // The lock info is read again on each confirm tap from the extra that start stored.
        LockInfoBean bean = (LockInfoBean) getIntent().getSerializableExtra("key_intent");
        String timeStr = timeView.getText().toString().trim();
        // The time is checked before the password, so with both empty only the time hint is shown.
        if (StringUtils.isEmpty(timeStr)) {
            ToastUtils.showLong("请先选择生效时间");
            return;
        }

        // 生效时间，秒
        long startTime = TimeUtils.getParseDateTime(timeStr + ":00").getTime() / 1000;

        String pwd = etPassword.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showLong("请输入门锁管理员密码");
            return;
        }

        // Loading is shown only after both checks pass, and each callback branch hides it again.
        toggleLoading(true);

        ApiClient.getInstance().getTempPassword(bean.get_doorId(), pwd, startTime + "", new HttpCallback<List<TempPasswordBean>>() {

            @Override
            public void onSuccess(List<TempPasswordBean> tempPasswordBeans, String msg) {
                toggleLoading(false);
                // Only the first entry is used. An empty list hides the loading indicator and
                // shows nothing else. The date copied onto the bean is timeView's text at the
                // moment the response arrives.
                if (tempPasswordBeans.size() > 0) {
                    tempPasswordBeans.get(0).set_date(timeView.getText().toString());
                    showPasswordDialog(tempPasswordBeans.get(0));
                }
            }

            @Override
            public void onError(int errorCode, String msg, Throwable throwable) {
                toggleLoading(false);
                ToastUtils.showLong(msg + errorCode);
            }
        });

    }

    private void setTimeText(String time) {
        timeView.setText(time);
    }

    private void showTimePicker(View view) {
        // The chosen value is delivered to setTimeText, which writes it into timeView; the picker
        // starts at the current time.
        ConnectHelper.getInstance().showDateTimePicker(this, this::setTimeText, new boolean[]{true, true, true, true, true, false}, 3, Calendar.getInstance());
    }

    private void showPasswordDialog(TempPasswordBean bean) {
        // Spaces are inserted at index 4 and then at index 9, and the second index already counts
        // the first space. So "123456789012" becomes "1234 5678 9012". A key shorter than 8
        // characters makes insert throw StringIndexOutOfBoundsException.
        StringBuilder sb=new StringBuilder(bean.getTempKey());
        sb.insert(4," ");
        sb.insert(9," ");
        String tempPassword = sb.toString();
        // The validity period and the use count are fixed text here, not values from the response.
        String content = String.format("【%s】您的临时开锁密码为：%s\n密码生效时间：%s\n密码有效期：10分钟\n密码有效期内可开锁次数：1次\n为了您和家人的安全，请妥善保管该密码。", getResources().getString(R.string.app_name), sb.toString(), bean.get_date());
        SuccessDialog successDialog = new SuccessDialog(this, tempPassword, content) {
            @Override
            public void onConfirm() {
                // Confirming the dialog closes this screen.
                finish();
            }
        };
        successDialog.show();
    }

    /**
     * Opens from the current top activity and stores the lock info under the key that
     * requestTempPassword reads back.
     */
    public static void start(LockInfoBean carInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorPasswordOfflineActivity.class);
        intent.putExtra("key_intent", carInfoBean);
        ActivityUtils.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_password_offline;
    }

    @Override
    protected void initData() {

    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "临时密码", true, null);

        etPassword = (EditText) findView(R.id.et_user_pwd);
        timeView = (TextView) findView(R.id.tv_time);
        findView(R.id.ll_time).setOnClickListener(view -> showTimePicker(view));
        confirmButton = (Button) findView(R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(view -> requestTempPassword(view));
    }
}
