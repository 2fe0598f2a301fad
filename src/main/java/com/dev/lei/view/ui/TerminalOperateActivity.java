/*
 * Shows bind or unbind controls for one device slot of a car and drives the server calls for both.
 * start packs the car and a device type code into the Intent, and initData reads them back. If
 * that slot of the car is empty, initData shows a code input with an activate button; if a device
 * is bound, it shows an unbind button carrying the device ID. onClickSubmit either sends a bind
 * request with the typed code or opens a password dialog, and a verified password reaches
 * UnbindCallback, which calls unbindByType. Both paths end in the shared callback, whose success
 * posts a refresh event on EventBus, shows a toast and closes the screen.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DeviceType;
import com.dev.lei.mode.bean.DoorInfoBean;
import com.dev.lei.mode.bean.LockInfoBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.mode.event.BindOrUnBindSkeyEvent;
import com.dev.lei.mode.event.UnBindWifiLockEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.operate.DoorManager;
import com.dev.lei.util.HWScan;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.VerifyPasswordDialog;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class TerminalOperateActivity extends BaseActivity implements DeviceType {

    /**
     * View references filled by initView; initData, initListener and the click handlers
     * dereference them without null checks.
     */
    TextView tvTips;
    LinearLayout codeLayout;
    EditText codeInput;
    Button submitButton;
    ImageView scanButton;
    /**
     * initData only ever makes these visible: for a bound bluetooth device flagged sense or NFC,
     * or for any bound BTNFC device.
     */
    private Label51 nfcSetLabel, gyLabel;

    /**
     * 当前车辆
     */
    private CarInfoBean carInfo;

    /**
     * 类型
     * 1 蓝牙
     * 2 终端
     * 3 钥匙
     * 4 定位器
     * 5 BTNFC
     * 100 WIFI锁
     */
    private int type;

    /**
     * 数据回调
     */
    private final HttpCallback<Object> callback = new HttpCallback<Object>() {
        // Shared by every bind request and by every unbind request issued from unbindByType; the
        // response body and message are ignored.
        @Override
        public void onSuccess(Object data, String message) {
            onRequestSucceeded();
        }

        @Override
        public void onError(int code, String msg, Throwable e) {
            onRequestFailed();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_terminal;
    }

    /**
     * 解绑
     */
    void unbindByType() {
        // Called from UnbindCallback only after the password check succeeded. Each branch sends
        // the car ID with the ID of the device in that slot, so the slot must hold a device, as
        // the unbind layout shown by initData implies. Types 3 and 4 both read the key slot's ID.
        // Type 100 sends the door ID instead of the car ID.
        if (type == 1) {
            ApiClient.getInstance().unbindBluetooth(carInfo.getCarId (), carInfo.getBluetooth ().getBluetoothId (), callback);
        } else if (type == 2) {
            ApiClient.getInstance().unbindGps(carInfo.getCarId (), carInfo.getGps ().getGpsId (), callback);
        } else if (type == 3) {
            ApiClient.getInstance().unbindSkey(carInfo.getCarId (), carInfo.get_key ().getSkeyId (), callback);
        } else if (type == 4) {
            ApiClient.getInstance().unbindLocator(carInfo.getCarId (), carInfo.get_key ().getSkeyId (), callback);
        } else if (type == 100) {
            DoorInfoBean doorInfo = carInfo.get_door ();
            // Needs a door with at least one lock; only the first lock in the list is unbound, the
            // same lock whose MAC address initData shows on the button.
            ApiClient.getInstance().unbindDoorLock(doorInfo.getDoorId (), doorInfo.getLockInfos ().get (0).getLockId (), callback);
        } else if (type == 5) {
            ApiClient.getInstance().unbindBtNfc(carInfo.getCarId (), carInfo.getBtNfc ().getBtNfcId (), callback);
        }
    }

    /**
     * Only hides the loading indicator; the screen stays open and no message is shown from here.
     */
    public void onRequestFailed() {
        toggleLoading(false);
    }

    public void onRequestSucceeded() {
        toggleLoading(false);
        // The event differs by slot. Bluetooth, GPS module and BTNFC post BaseCarEvent(2), and key
        // and locator post BindOrUnBindSkeyEvent. The WIFI lock posts UnBindWifiLockEvent and also
        // re-fetches the door list with a null callback. Every listed type then toasts and closes
        // the screen.
        if (type == 1 || type == 2 || type == 5) {
            EventBus.getDefault().post(new BaseCarEvent(2));
            ToastUtils.showShort(R.string.hint_operate_success);
            finish();
        } else if (type == 3 || type == 4) {
            EventBus.getDefault().post(new BindOrUnBindSkeyEvent());
            ToastUtils.showShort(R.string.hint_operate_success);
            finish();
        } else if (type == 100) {
            EventBus.getDefault().post(new UnBindWifiLockEvent());
            DoorManager.getInstance().fetchDoorList(null);
            ToastUtils.showShort(R.string.hint_operate_success);
            finish();
        }
    }

    void startScan() {
        // HWScan starts a scan that returns through onActivityResult, where the scanned text lands
        // in codeInput.
        HWScan.startScan(this);
    }

    /**
     * 打开蓝牙设备设置页面
     *
     * @param bluetoothBean 蓝牙设备
     */
    private void openGySettingFromSense(BluetoothBean bluetoothBean, View view) {
        // Opens the bluetooth setting screen for this device together with the current car's ID;
        // openGySettingFromNfc does the same for the BTNFC device.
        BTGySetActivity.start(bluetoothBean,carInfo.getCarId ());
    }

    /**
     * 打开蓝牙设备设置页面
     *
     * @param bluetoothBean 蓝牙设备
     */
    private void openGySettingFromNfc(BluetoothBean bluetoothBean, View view) {
        BTGySetActivity.start(bluetoothBean,carInfo.getCarId ());
    }

    private void onScanClick(View view) {
        startScan();
    }

    private void onNfcSetClick(View view) {
        // Does nothing when the car has no BTNFC device.
        if(carInfo.getBtNfc()!=null){
            NFCActivity.start(carInfo.getBtNfc());
        }
    }

    private void onPasswordConfirmed(View view) {
        // Runs when the dialog's confirm button is pressed; an empty password is ignored. A
        // non-empty one shows loading and is checked by the server, and UnbindCallback goes on to
        // unbindByType only on success.
        if (passwordDialog != null) {
            String password = passwordDialog.getInput();
            if (!StringUtils.isEmpty(password)) {
                toggleLoading(true);
                ApiClient.getInstance().verifyPassword(password, new UnbindCallback(this));
            }
        }

    }

    public static void start(CarInfoBean carInfo, int deviceType) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TerminalOperateActivity.class);
        // The extras are attached only when carInfo is non-null; without them initData returns
        // before touching any view, and carInfo is read back with getSerializableExtra.
        if (carInfo != null) {
            intent.putExtra("key_intent", carInfo);
            intent.putExtra("key_intent_2", deviceType);
        }
        ActivityUtils.startActivity(intent);
    }

    /**
     * Holds the dialog last opened by showPasswordDialog so onPasswordConfirmed can read the typed
     * password; each call replaces it.
     */
    private VerifyPasswordDialog passwordDialog;

    private void showPasswordDialog() {
        // Cars flagged as authorized get the admin-only toast and no dialog.
        if (carInfo.isAuthorizeCar ()) {
            DialogHelper.getInstance().showAdminOnlyToast();
            return;
        }
        passwordDialog = new VerifyPasswordDialog(this)
            .setupPasswordPrompt(getString(R.string.alert),
                getString(R.string.hint_input_password2))
            .setConfirmListener(this::onPasswordConfirmed);
        passwordDialog.show();
    }

    @Override
    protected void initData() {
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        // With no car in the Intent, type stays 0 and no text, layout or title is set.
        if (carInfo == null) {
            return;
        }

        type = getIntent().getIntExtra("key_intent_2", -1);
        // Each branch chooses one of two layouts. With the slot empty it shows the code input,
        // labels the button activate and builds the title as activate plus the device name. With a
        // device bound it hides the input, labels the button unbind plus " ID:" and the terminal
        // number, and builds the title as unbind plus the device name.
        String title = "";
        if (type == 1) {
            String str = getString(R.string.lanya);
            // Bluetooth counts as bound only when present and not flagged NFC BLE; onClickSubmit
            // uses the same test, so an NFC BLE car gets the activate layout and a bind request.
            if (carInfo.getBluetooth() != null && !carInfo.is_isNFCBle()) {
                codeLayout.setVisibility(View.GONE);
                tvTips.setText(R.string.unbind_ble_tips);
                final BluetoothBean bluetoothBean = carInfo.getBluetooth();
                String buttonText = getString(R.string.unbind);
                if (bluetoothBean != null) {
                    buttonText = buttonText + " ID:" + bluetoothBean.getTerminalNo();
                }
                title = getString(R.string.unbind) + str;
                submitButton.setText(buttonText);
                // The flags are compared with 1; any other value leaves the matching label hidden.
                boolean isSense = bluetoothBean.getIsSense() == 1;
                boolean isNfc = bluetoothBean.getIsNfc() == 1;
                if (isSense) {
                    gyLabel.setVisibility(View.VISIBLE);
                    gyLabel.setOnClickListener(v -> openGySettingFromSense(bluetoothBean, v));
                }

                if (isNfc) {
                    nfcSetLabel.setVisibility(View.VISIBLE);
                    nfcSetLabel.setOnClickListener(v -> NFCActivity.start(bluetoothBean));
                }
            } else {
                codeLayout.setVisibility(View.VISIBLE);
                title = getString(R.string.active) + str;
                submitButton.setText(R.string.active);
                tvTips.setText(R.string.bind_ble_tips);
            }
        } else if (type == 2) {
            String str = getString(R.string.mozu);
            if (carInfo.getGps() == null) {
                codeLayout.setVisibility(View.VISIBLE);
                title = getString(R.string.active) + str;
                submitButton.setText(R.string.active);
                tvTips.setText(R.string.bind_gps_tips);
            } else {
                codeLayout.setVisibility(View.GONE);
                tvTips.setText(R.string.unbind_gps_tips);
                CarInfoBean.GpsBean gpsBean = carInfo.getGps();
                String buttonText = getString(R.string.unbind);
                if (gpsBean != null) {
                    buttonText = buttonText + " ID:" + gpsBean.getTerminalNo();
                }
                title = getString(R.string.unbind) + str;
                submitButton.setText(buttonText);
            }
        } else if (type == 3) {
            String str = getString(R.string.key);
            // Key and locator both read the car's key slot, so a car with a key shows the unbind
            // layout for either type.
            if (carInfo.get_key() != null) {
                codeLayout.setVisibility(View.GONE);
                tvTips.setText(R.string.unbind_skey_tips);
                CarInfoBean.GpsBean gpsBean = carInfo.getGps();
                String buttonText = getString(R.string.unbind);
                if (gpsBean != null) {
                    buttonText = buttonText + " ID:" + carInfo.get_key().getTerminalNo();
                }
                title = getString(R.string.unbind) + str;
                submitButton.setText(buttonText);
            } else {
                codeLayout.setVisibility(View.VISIBLE);
                title = getString(R.string.active) + str;
                submitButton.setText(R.string.active);
                tvTips.setText(R.string.bind_skey_tips);
            }
        } else if (type == 4) {
            String str = getString(R.string.locator);
            if (carInfo.get_key() != null) {
                codeLayout.setVisibility(View.GONE);
                tvTips.setText(R.string.unbind_locator_tips);
                CarInfoBean.GpsBean gpsBean = carInfo.getGps();
                String buttonText = getString(R.string.unbind);
                if (gpsBean != null) {
                    buttonText = buttonText + " ID:" + carInfo.get_key().getTerminalNo();
                }
                title = getString(R.string.unbind) + str;
                submitButton.setText(buttonText);
            } else {
                codeLayout.setVisibility(View.VISIBLE);
                title = getString(R.string.active) + str;
                submitButton.setText(R.string.active);
                tvTips.setText(R.string.bind_locator_tips);
            }
        } else if (type == 100) {
            // The WIFI lock has only an unbind layout; the button shows the first lock's MAC
            // address instead of a terminal number.
            codeLayout.setVisibility(View.GONE);
            tvTips.setText(R.string.unbind_wifi_lock_tips);
            LockInfoBean lockInfoBean = carInfo.get_door().getLockInfos().get(0);
            title = getString(R.string.unbind_wifi_lock);
            String buttonText = getString(R.string.unbind) + ":" + lockInfoBean.getMacAddress();
            submitButton.setText(buttonText);
        } else if(type == 5){
            String str = getString(R.string.nfcBle);
            if (carInfo.getBtNfc() == null) {
                codeLayout.setVisibility(View.VISIBLE);
                title = getString(R.string.active) + str;
                submitButton.setText(R.string.active);
                tvTips.setText(R.string.bind_ble_nfc_tips);
            } else {
                codeLayout.setVisibility(View.GONE);
                tvTips.setText(R.string.unbind_ble_nfc_tips);
                BluetoothBean bluetoothBean = carInfo.getBtNfc();
                String buttonText = getString(R.string.unbind);
                if (bluetoothBean != null) {
                    buttonText = buttonText + " ID:" + bluetoothBean.getTerminalNo();
                }
                title = getString(R.string.unbind) + str;
                submitButton.setText(buttonText);
                // A bound BTNFC device always gets both extra entries, unlike type 1, which checks
                // the sense and NFC flags first.
                nfcSetLabel.setVisibility(View.VISIBLE);
                nfcSetLabel.setOnClickListener(v -> NFCActivity.start(bluetoothBean));
                gyLabel.setVisibility(View.VISIBLE);
                gyLabel.setOnClickListener(v -> openGySettingFromNfc(bluetoothBean, v));
            }
        }
        // An unknown type matches no branch, so the title is set to the empty string.
        setTitle2(title);
    }

    @Override
    protected void initView() {
        tvTips = findView(R.id.tv_tips);
        codeLayout = findView(R.id.lin_getcode);
        codeInput = findView(R.id.et_getcode);
        scanButton = findView(R.id.iv_scan);
        submitButton = findView(R.id.bt_submit);
        nfcSetLabel = findView(R.id.lb_nfc_set);
        gyLabel = findView(R.id.lb_gy);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes through HWScan.parseResult, and its return
        // value overwrites the code input.
        String ret = HWScan.parseResult(requestCode,resultCode,data);
        codeInput.setText(ret);
    }

    public void onClickSubmit(View view) {
        // Blocked for authorized cars and for cars whose door has a non-empty authorize ID,
        // whatever the device type.
        if (carInfo.isAuthorizeCar () || (carInfo.get_door() != null && !StringUtils.isEmpty(carInfo.get_door().getAuthorizeId()))) {
            DialogHelper.getInstance().showAdminOnlyToast();
            return;
        }
        // Read for every type but used only by the bind branches.
        String code = codeInput.getText().toString();
        if (type == 1) {
            if (carInfo.getBluetooth() == null || carInfo.is_isNFCBle()) {
                if (StringUtils.isEmpty(code)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                // Bind requests skip the password dialog and send the typed code directly; only
                // unbinding requires the password.
                DialogHelper.getInstance().showLoading("", false);
                ApiClient.getInstance().bindTerminal(carInfo.getCarId (), code, this.callback);
            }else{
                //解绑
                showPasswordDialog();
            }
        } else if (type == 2) {
            if (carInfo.getGps () == null) {
                if (StringUtils.isEmpty(code)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                DialogHelper.getInstance().showLoading("", false);
                ApiClient.getInstance().bindGps(carInfo.getCarId (), code, this.callback);
            } else {
                //解绑
                showPasswordDialog();
            }
        } else if (type == 3) {
            if (carInfo.get_key () == null) {
                if (StringUtils.isEmpty(code)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                DialogHelper.getInstance().showLoading("", false);
                ApiClient.getInstance().bindSkey(carInfo.getCarId (), code, this.callback);
            } else {
                //解绑
                showPasswordDialog();
            }
        } else if (type == 4) {
            if (carInfo.get_key () == null) {
                if (StringUtils.isEmpty(code)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                DialogHelper.getInstance().showLoading("", false);
                ApiClient.getInstance().bindLocator(carInfo.getCarId (), code, this.callback);
            } else {
                //解绑
                showPasswordDialog();
            }
        } else if (type == 100) {
            // The WIFI lock has no bind path here, so submit always starts unbinding.
            showPasswordDialog();
        }
        else if(type == 5){
            if(carInfo.getBtNfc()==null){
                if (StringUtils.isEmpty(code)) {
                    showToast(getString(R.string.hint_input_active_number));
                    return;
                }
                DialogHelper.getInstance().showLoading("", false);
                ApiClient.getInstance().bindBtNfc(carInfo.getCarId (), code, this.callback);
            } else{
                showPasswordDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng page tracking; onPageEnd and onPause here pair with onPageStart and onResume
        // below, using activityName inherited from BaseActivity.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void initListener() {
        // Clears any drawables on the tips text.
        tvTips.setCompoundDrawables(null, null, null, null);
        scanButton.setOnClickListener(this::onScanClick);
        submitButton.setOnClickListener(this::onClickSubmit);
        // setOnClickListener replaces any earlier listener, so whether this handler or the one
        // initData sets for types 1 and 5 stays on nfcSetLabel depends on the order in which
        // BaseActivity calls initData and initListener.
        nfcSetLabel.setOnClickListener(this::onNfcSetClick);
    }
}
