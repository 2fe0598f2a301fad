/*
 * Hosts four HostXXWZSetFragment pages behind a RadioGroup that share one Bluetooth link. initView
 * connects ZLBLE to the car's MAC, and onBeforeInitData observes the ZLBleEvent state and data
 * streams. Every hex reply for that MAC is handed to all four pages. After a state change for that
 * MAC, timed init frames are sent and the visible page is refreshed. Pages send their own frames
 * through sendCommand, which wraps them for GPS cars.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.view.fragment.HostXXWZSetFragment;
import com.rennefen.zllib.ble.BleAuthType;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBLEParam;
import com.rennefen.zllib.ble.ZLBleData;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleState;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 主机功能配置
 */
public class HostXXWZSetActivity extends BaseActivity {
    private RadioGroup rgSet;

    /**
     * Each page gets its own fixed code string, and their order in fragments matches tabs rb_1 to
     * rb_4.
     */
    private HostXXWZSetFragment fragmentPage1 = new HostXXWZSetFragment("4660");
    private HostXXWZSetFragment fragmentPage2 =  new HostXXWZSetFragment("4670");
    private HostXXWZSetFragment fragmentPage3 =  new HostXXWZSetFragment("4680");
    private HostXXWZSetFragment fragmentPage4 =  new HostXXWZSetFragment("4690");

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Index into fragments of the page being shown, read by refreshSelectedFragment.
     */
    private int selectedIndex = 0;
    private String macAddress = "";
    private String terminalNo = "";
    private boolean hasGps = false;
    /**
     * Mirrors the latest ZLBleState for this MAC; sendHex drops frames while it is false.
     */
    private boolean connected;

    public static void launch(CarInfoBean carInfoBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HostXXWZSetActivity.class);
        intent.putExtra("key_intent", carInfoBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xxwz_set;
    }


    @Override
    protected void initData() {

    }

    @SuppressLint("MissingPermission")
    @Override
    protected void initView() {
        fragments.add(fragmentPage1);
        fragments.add(fragmentPage2);
        fragments.add(fragmentPage3);
        fragments.add(fragmentPage4);

        setTitle2("主机功能配置");
        rgSet = findView(R.id.rg_set);
        // All four pages are added at once with index 0 shown, so switching tabs only shows and
        // hides them.
        FragmentUtils.add(getSupportFragmentManager(),fragments,R.id.fl_content,0);
        // 0. 蓝牙
        BluetoothBean bluetoothBean;
        CarInfoBean carInfoBean = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        if (carInfoBean != null && carInfoBean.getBluetooth() != null){
            macAddress = carInfoBean.getBluetooth().getMacAddress();
            terminalNo = carInfoBean.getBluetooth().getTerminalNo();
            bluetoothBean = carInfoBean.getBluetooth();
            if (bluetoothBean != null) {
                // Connects immediately with the normal auth type and the passkey from the car
                // info.
                ZLBLE.INSTANCE.connectNow(new ZLBLEParam(terminalNo, macAddress, bluetoothBean.getPasskey(), BleAuthType.NORMAL));
            }
            hasGps = carInfoBean.getGps() != null;
        } else {
            ToastUtils.showShort("未获取到车辆信息");
            finish();
        }
    }

    @Override
    protected void initListener() {
        rgSet.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_1) {
                selectTab(0);
            } else if (checkedId == R.id.rb_2) {
                selectTab(1);
            } else if (checkedId == R.id.rb_3) {
                selectTab(2);
            } else if (checkedId == R.id.rb_4) {
                selectTab(3);
            }
        });
    }

    @Override
    protected void onBeforeInitData() {
        ZLBleEvent bleEvent = ZLBleEvent.INSTANCE;
        // Both observers are bound to this activity's lifecycle.
        bleEvent.getBleState().observe(this, this::onBleStateChanged);
        bleEvent.getBleData().observe(this, this::onBleDataReceived);
    }

    private void onBleStateChanged(ZLBleState state) {
        // Events for other devices are ignored. The timed steps run on every state change for this
        // MAC, disconnects included, but sendHex sends nothing while connected is false. GPS cars
        // get two frames at 200 and 400 ms and a refresh at 700 ms; others get one frame at 500 ms
        // and a refresh at 700 ms.
        if (state.getMac().equals(macAddress)){
            connected = state.getConn();
            if (hasGps){
                mainHandler.postDelayed(this::sendInitCmdA,200);
                mainHandler.postDelayed(this::sendEnterUpgradeCmd,400);
                mainHandler.postDelayed(this::refreshFragmentAfterConnect,700);
            } else {
                mainHandler.postDelayed(this::sendInitCmdB,500);
                mainHandler.postDelayed(this::refreshFragmentAfterConnectDelayed,700);
            }
        }
    }

    private void onBleDataReceived(ZLBleData zlBleData) {
        if (zlBleData.getMac().equals(macAddress)){
            String data = zlBleData.getHex();
            // Every page receives every reply for this MAC.
            fragmentPage1.onBleData(data);
            fragmentPage2.onBleData(data);
            fragmentPage3.onBleData(data);
            fragmentPage4.onBleData(data);
        }
    }

    private void refreshFragmentAfterConnect() {
        refreshSelectedFragment();
    }
    private void refreshFragmentAfterConnectDelayed() {
        refreshSelectedFragment();
    }

    private void sendInitCmdA() {
        sendHex("2441010424");
    }

    private void sendEnterUpgradeCmd(){
        sendHex("241B08010000000000000024");
    }

    private void sendInitCmdB(){
        sendHex("2441010324");
    }

    private void sendHex(String cmd){
        if (connected){
            ZLBLE.INSTANCE.sendHexData(macAddress, cmd, null);
        }
    }


    /**
     * The tab index is stored before show/hide so that the refresh hits the newly shown page.
     */
    private void selectTab(int index){
        selectedIndex = index;
        FragmentUtils.showHide(selectedIndex,fragments);
        refreshSelectedFragment();
    }

    /**
     * Only the visible page is asked to run queryIfEmpty.
     */
    private void refreshSelectedFragment(){
        ((HostXXWZSetFragment)(fragments.get(selectedIndex))).queryIfEmpty();
    }

    /**
     * Public entry for the pages. The loading indicator appears even when disconnected, and then
     * nothing is sent. GPS wrapping uses a length byte of half the hex length, so a 10-character
     * command gets 5.
     */
    public void sendCommand(String cmd){
        showLoadingWithTimeout();
        if (connected) {
            // 发送命令
            if (hasGps){
                sendHex("241B" + AppUtil.toHexByte(cmd.length() / 2) + cmd + "24");
            } else {
                sendHex(cmd);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
