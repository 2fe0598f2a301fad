/*
 * Lends a car by creating a time-limited virtual key on the server and sending it as a WeChat
 * mini-program card. The screen switches between two modes through setPickerVisible: a picker mode
 * to choose an expiry time and confirm it, and a share mode with a warning text, a cancel-lending
 * button and a share button. On open, loadShareInfo looks up an existing share for the car: if one
 * is found, share mode is shown, otherwise the picker stays. Confirming creates a share from now
 * until the chosen time and shares it at once, while cancelling deletes it and returns to the
 * picker. shareInfo and carInfo are the state that every request and the card builder read.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView2;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ShareAddBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.utils.AppUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class WxAuthorActivity extends BaseActivity {

    private TimePickerView2 timePicker;
    private TextView titleText, hintText;
    private TextView cancelButton, confirmButton;
    private TextView wxButton;

    /**
     * Mirrors the last argument given to setPickerVisible.
     */
    private boolean pickerMode = true;
    /**
     * The share currently on the server; it is null until a lookup or confirm returns one, and
     * sharing or cancelling does nothing while it is null.
     */
    private ShareAddBean shareInfo;
    private CarInfoBean carInfo;
    /**
     * Two %s slots, filled in setPickerVisible with the plate number and the share end time.
     */
    private String hintTemplate = "你的爱车[%s]现在已经产生了虚拟钥匙，请注意:\n" +
            "1.有效期至:%s,过期自动失效。\n" +
            "2.如果分享到微信群，则所有群用户均可使用，请规避风险\n" +
            "3.请提醒对方不要把虚拟钥匙发送给其他人使用\n" +
            "4.点击取消借车，所有虚拟钥匙将失效";

    /**
     * The car is passed as a Serializable extra under "key_intent" and read back in initView.
     */
    public static void start(CarInfoBean carInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), WxAuthorActivity.class);
        intent.putExtra("key_intent", carInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_share;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Read before loadShareInfo, which needs the car id.
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        setTitle2("微信借车");

        timePicker = (TimePickerView2) findView(R.id.time_picker);
        titleText = (TextView) findView(R.id.tv_time_title);
        hintText = (TextView) findView(R.id.tv_hint);
        cancelButton = (TextView) findView(R.id.tv_cancel);
        confirmButton = (TextView) findView(R.id.tv_confirm);
        wxButton = (TextView) findView(R.id.btn_wx);

        // Every scroll of the picker shows the newly selected date as a toast.
        timePicker.setOnTimeSelectChangeListener(date -> ToastUtils.showShort(TimeUtils.getFormatDate(date)));

        PickerOptions pickerOptions = timePicker.getPickerOptions();
        // The earliest selectable time is now plus 1000*60*60*24 = 86,400,000 ms, which is 24
        // hours. The L suffix makes the sum long arithmetic on the current millis.
        pickerOptions.startDate = TimeUtils.dateToCalendar(new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24L));
        timePicker.setPickerOptions(pickerOptions);
        // The picker is shown first so the screen is usable while the lookup is pending.
        setPickerVisible(true);

        loadShareInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadShareInfo() {
        ApiClient.getInstance().getShareAddList(carInfo.getCarId(), new HttpCallback<List<ShareAddBean>>() {
            @Override
            public void onError(int code, String message, Throwable e) {
                DialogHelper.getInstance().showMessage(message);
                setPickerVisible(true);
            }

            @Override
            public void onSuccess(List<ShareAddBean> entity, String message) {
                // Only the first returned share is used; an empty list keeps the picker.
                if (entity.size() > 0) {
                    shareInfo = entity.get(0);
                    setPickerVisible(false);

                } else {
                    setPickerVisible(true);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(confirmClickListener);
        wxButton.setOnClickListener(this::onShareClick);
        cancelButton.setOnClickListener(this::onCancelShareClick);
    }

    private void onShareClick(View view) {
        shareToWeixin();
    }

    private void onCancelShareClick(View view) {
        // Without a known share, the tap does nothing. On a successful delete the picker returns,
        // and errors are shown in a dialog.
        if (shareInfo != null)
            ApiClient.getInstance().deleteShare(shareInfo.getShareId(), new HttpCallback<Object>() {

                @Override
                public void onSuccess(Object entity, String message2) {
                    setPickerVisible(true);
                }

                @Override
                public void onError(int code, String message, Throwable e) {
                    DialogHelper.getInstance().showMessage(message);
                }
            });
    }

    /**
     * Listener kept in a field as a method reference and attached to the confirm button in
     * initListener.
     */
    private View.OnClickListener confirmClickListener = this::onConfirmExpireClick;

    private void onConfirmExpireClick(View v) {
        Date date = timePicker.getSelectedDate();
        // Rejects a selected time at or before now. Example: if the chosen time equals the current
        // millis, a toast is shown and no request is made.
        if (System.currentTimeMillis() >= date.getTime()) {
            ToastUtils.showShort("请选择有效截止时间");
            return;
        }
        // The share runs from the current time to the chosen time, both as strings formatted by
        // TimeUtils.
        String startTime = TimeUtils.getNowDateString();
        String endTime = TimeUtils.getDateString(date);
        ApiClient.getInstance().getShareList(carInfo.getCarId(), startTime, endTime, new HttpCallback<List<ShareAddBean>>() {
            @Override
            public void onSuccess(List<ShareAddBean> entity, String message) {
                // The first returned share becomes current and is shared immediately, so one
                // confirm tap both creates and sends the key.
                if (entity.size() > 0) {
                    shareInfo = entity.get(0);
                    setPickerVisible(false);
                    shareToWeixin();
                } else {
                    setPickerVisible(true);
                }
            }

            @Override
            public void onError(int code, String message, Throwable e) {
                DialogHelper.getInstance().showMessage(message);
                setPickerVisible(true);
            }
        });
    }

    private void shareToWeixin() {
        if (shareInfo != null) {
            String shareId = shareInfo.getShareId();
            String carId = carInfo.getCarId();
            AppConfig.getAppId();
            String appName = getString(R.string.app_name);
            // A 36-character UUID minus its four hyphens gives a 32-character nonce.
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // Unix seconds as a string; for example, 1,234,567 ms becomes "1234".
            String timestamp = System.currentTimeMillis() / 1000 + "";
            // Signs shareId, nonce, timestamp and carId joined by & in that order. The path below
            // carries these same values next to the signature.
            String signature = AppUtil.sign(shareId + "&" + nonce + "&" + timestamp + "&" + carId);

            String desc = appName;

            UMMin umMin = new UMMin("http://www.qq.com");
            UMImage image = new UMImage(this, R.drawable.wx_share_icon);
            umMin.setThumb(image);
            // The card title shows the plate number and the share end time.
            umMin.setTitle("分享钥匙[" + carInfo.getPlateNo() + "]给您,(截止:" + shareInfo.getEndTime() + ")");
            umMin.setDescription(desc);
            // Query string for the mini-program page; the values are concatenated as they are,
            // without encoding.
            String path = "/pages/car/car?carId=" + carId + "&expireTime=" + shareInfo.getEndTime() + "&noncestr=" + nonce
                    + "&timestamp=" + timestamp
                    + "&signature=" + signature
                    + "&shareId=" + shareId
                    + "&appname=" + appName;
            umMin.setPath(path);
            umMin.setUserName("YOUR_MINI_PROGRAM_ID");

            // Only share errors are reported, in a dialog; start, success and cancel are ignored.
            new ShareAction(this)
                    .withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            DialogHelper.getInstance().showMessage("分享失败" + throwable.getMessage());
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    })
                    .share();
        }
    }

    /**
     * Exactly one group is visible: title, picker and confirm in picker mode, or hint, cancel and
     * share otherwise.
     */
    private void setPickerVisible(boolean showPicker) {
        pickerMode = showPicker;
        titleText.setVisibility(showPicker ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(showPicker ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(showPicker ? View.VISIBLE : View.GONE);
        hintText.setVisibility((!showPicker) ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility((!showPicker) ? View.VISIBLE : View.GONE);
        wxButton.setVisibility((!showPicker) ? View.VISIBLE : View.GONE);
        // The warning text is refilled only when entering share mode with a known share.
        if (shareInfo != null && !showPicker) {
            hintText.setText(String.format(hintTemplate, carInfo.getPlateNo(), shareInfo.getEndTime()));
        }
    }


}
