/*
 * Creates a temporary password for a door lock through the gateway. The user enters an admin
 * password and a 6-digit temporary password, or generates a random one, and picks a use count and
 * a validity length. Confirming checks that both fields are filled, then calls showForLock. The
 * request goes out only when the loading dialog's onReady fires, and it reads the passwords that
 * onConfirmClick stored in fields. On success a dialog shows the password, and closing it ends the
 * screen.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.DoorValidityBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.widget.LoadingDialog;
import com.dev.lei.view.widget.SuccessDialog;
import com.dev.lei.view.widget.TitleBar;

import java.security.SecureRandom;
import java.util.List;

/**
 * 网关获取临时密码
 *
 */
public class DoorPasswordNetActivity extends BaseActivity {
    private Handler handler;
    private TitleBar titleBar;
    private LoadingDialog loadingDialog;
    private Button confirmButton;
    private LockInfoBean lockInfo;
    private EditText userPasswordInput, tempPasswordInput;
    private Button randomButton;
    private String userPassword, tempPassword;
    private RadioGroup validCountGroup;
    private RadioButton onceRadio, multiRadio;
    /**
     * Validity length in seconds sent to the server; 0xFFFFFFFF is used for "forever", and
     * updateValidityText falls back to it whenever the picker gives no usable choice.
     */
    private long validitySeconds = 0xFFFFFFFFL;//默认永久有效
    /**
     * Use count sent as text: 0x01 while the "once" radio is checked, 0xFF otherwise.
     */
    private int validCount = 0x01;//默认可使用次数
    private TextView validityText;
    private OptionsPickerView optionsPicker;
    private List<DoorValidityBean> dayList, hourList, minuteList;
    private DoorValidityBean selectedDay, selectedHour, selectedMinute;



    /**
     * The passwords are trimmed and stored in fields here because requestTempPassword later reads
     * the fields, not the inputs. Only emptiness is checked; the request starts from the dialog's
     * onReady callback.
     */
    private void onConfirmClick(View view) {
        userPassword = userPasswordInput.getText().toString().trim();
        tempPassword = tempPasswordInput.getText().toString().trim();
        if (StringUtils.isEmpty(userPassword)) {
            ToastUtils.showShort("请输入管理员密码");
            return;
        }
        if (StringUtils.isEmpty(tempPassword)) {
            ToastUtils.showShort("请输入6位零时密码");
            return;
        }
        loadingDialog.showForLock(lockInfo.getLockId());
    }

    /**
     * Only the "once" button has a listener, so unchecking it, which happens when the other radio
     * is chosen, is what sets the multi-use value.
     */
    private void onValidCountChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            validCount = 0x01;
        } else {
            validCount = 0xFF;
        }
    }

    private void showValidityPicker(View view) {
        optionsPicker.show();
    }

    private void generateRandomPassword(View view) {
        // 6位随机数字
        int i = 100000 + new SecureRandom().nextInt(900000);
        tempPasswordInput.setText(i + "");
    }

    /**
     * The three indexes map directly into the day, hour and minute lists passed to setNPicker, in
     * the same order.
     */
    private void onValiditySelected(int options1, int optionsopt2, int options3, View view) {
        selectedDay = dayList.get(options1);
        selectedHour = hourList.get(optionsopt2);
        selectedMinute = minuteList.get(options3);
        updateValidityText();
    }
    private void requestTempPassword(){
        // The door id comes from the lock bean, and the count and seconds are sent as decimal
        // strings, e.g. validCount 1 becomes "1".
        ApiClient.getInstance().addTempPassword(lockInfo.get_doorId(), userPassword, tempPassword, validCount
                             + "", validitySeconds + "", new HttpCallback<Object>() {
                                 @Override
                                 public void onSuccess(Object result, String msg) {
                                     loadingDialog.dismiss();
                                     // Dismissing comes first, and no dialog is shown once the
                                     // activity is finishing, because showing one on a closing
                                     // window fails.
                                     if (DoorPasswordNetActivity.this.isFinishing()) return;
                                     String message =
                                         String.format("【示例门锁】您的临时密码为%s，为了您和家人的安全，请妥善保管该密码。", tempPassword);
                                     new SuccessDialog(DoorPasswordNetActivity.this, tempPassword, message) {
                                         @Override
                                         public void onClose() {
                                             DoorPasswordNetActivity.this.finish();
                                         }
                                     }.show();
                                 }

                                 @Override
                                 public void onError(int code, String msg, Throwable t) {
                                     loadingDialog.dismiss();
                                 }
                             });
    }


    private void updateValidityText() {
        String validity;
        // A day entry whose value is -1 stands for unlimited validity: its name is shown and the
        // seconds reset to the forever value.
        if (selectedDay != null && selectedDay.getValue() == -1) {
            validity = selectedDay.getName();
            validitySeconds = 0xFFFFFFFFL;
        } else {
            String validityDate = "";
            // Parts with value 0 are left out of the text, but the minute part is always added
            // when selected.
            if (selectedDay != null && selectedDay.getValue() != 0) {
                validityDate = selectedDay.getName();
            }
            String validityHour = "";
            if (selectedHour != null && selectedHour.getValue() != 0) {
                validityHour = selectedHour.getName();
            }
            String validityMin = "";
            if (selectedMinute != null) {
                validityMin = selectedMinute.getName();
            }
            validity = validityDate + validityHour + validityMin;
            // Seconds are day*86400 + hour*3600 + minute*60. For example, day 2, hour 3 and minute
            // 30 give 172800 + 10800 + 1800 = 185400.
            if (selectedDay == null) {
                validitySeconds = 0;
            } else {
                validitySeconds = selectedDay.getValue() * 24 * 3600;
                validitySeconds += selectedHour == null ? 0 : selectedHour.getValue() * 3600;
                validitySeconds += selectedMinute == null ? 0 : selectedMinute.getValue() * 60;
            }
        }
        // If every part was left out, the text is empty and the choice falls back to forever, so
        // an empty validity is never sent.
        if (validity.isEmpty()) {
            //默认永久有效
            validitySeconds = 0xFFFFFFFFL;
            validity = "永久";
        }
        validityText.setText(validity);

    }

    private void showHxHint() {
        toggleLoading(false);
        new AlertDialog.Builder(this).setCancelable(false).setMessage(getString(R.string.door_hx_hint))
                                     .setNegativeButton(R.string.confirm, (dialog, which) -> dialog.dismiss())
                                     .create().show();
    }



    public static void start(LockInfoBean bean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DoorPasswordNetActivity.class);
        intent.putExtra("key_intent", bean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_password;
    }

    @Override
    protected void initData() {
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };
        titleBar = findView(R.id.title_bar);
        lockInfo = (LockInfoBean) getIntent().getSerializableExtra("key_intent");
        userPasswordInput = findView(R.id.et_user_pwd);
        tempPasswordInput = findView(R.id.et_temp_pwd);
        randomButton = findView(R.id.btn_random_pwd);
        validCountGroup = findView(R.id.rg_valid_count);
        validityText = findView(R.id.tv_validity_time);
        confirmButton = findView(R.id.btn_confirm);
        onceRadio = findView(R.id.rb_once);
        TitleBarUtil.setTitleBar(titleBar, "临时密码", true, null);

        // Selections from the three-column picker go to onValiditySelected, which rebuilds the
        // text and the seconds.
        OptionsPickerBuilder builder =
            new OptionsPickerBuilder(this, (options1, optionsopt2, options3, v)
                                         -> onValiditySelected(options1, optionsopt2, options3, v));
        optionsPicker = builder.build();

        dayList = DoorValidityBean.genDayData();
        hourList = DoorValidityBean.genHourData();
        minuteList = DoorValidityBean.genMinData();

        optionsPicker.setNPicker(dayList, hourList, minuteList);

        loadingDialog = new LoadingDialog(this);
        // onReady is the only path that sends the request; the failed and dismiss callbacks do
        // nothing.
        loadingDialog.setDialogListener(new LoadingDialog.DialogListener() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onReady() {
                requestTempPassword();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener((v) -> onConfirmClick(v));
        // The listener is attached before setChecked(true), so the initial check also runs
        // onValidCountChanged and sets the count to 1.
        onceRadio.setOnCheckedChangeListener((view, isChecked) -> onValidCountChanged(view, isChecked));
        onceRadio.setChecked(true);
        validityText.setOnClickListener((v) -> showValidityPicker(v));
        randomButton.setOnClickListener((v) -> generateRandomPassword(v));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the destroyed activity window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


    }


}
