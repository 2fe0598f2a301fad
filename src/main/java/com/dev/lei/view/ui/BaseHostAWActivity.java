/*
 * Base for host settings screens that send commands to the box either over Bluetooth LE or through
 * ApiClient, as chosen by useBle. Over HTTP, a successful command waits 1.5 seconds on the
 * main-thread handler and then calls loadBoxVersion. loadBoxVersion fetches the box data and hands
 * it to onHostAWLoaded so the screen redraws. In BLE mode, loadBoxVersion sends a query command
 * instead. Replies arrive as BleReceiveData events and are routed to onBleValue, which subclasses
 * override.
 */
package com.dev.lei.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.HostAWBean;
import com.dev.lei.mode.bean.ZJBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.operate.DialogHelper;
import packet.CommandBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseHostAWActivity extends BaseActivity {

    /**
     * Defaults to the HTTP path. deviceAddress identifies the box in both HTTP requests.
     */
    boolean useBle = false;
    /**
     * Main-looper handler for the delayed reload. Its callbacks are cleared in onDestroy.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    String deviceAddress;

    /**
     * 主机设置数据加载完成
     */
    abstract void onHostAWLoaded(HostAWBean hostAWBean);

    /**
     * Tests one bit of a status byte, where bit 0 is the lowest. For data 0b00000101, bit 2 gives
     * true (4 & 5 = 4) and bit 1 gives false.
     */
    boolean isBitSet(byte data, int bit) {
        return (data & (1 << bit)) != 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending delayed reload so loadBoxVersion does not run after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe
    public void onBleData(BleReceiveData event) {//处理ble响应的数据
        onBleValue(event.getValue());
    }

    /**
     * Empty hook that subclasses override to parse Bluetooth replies.
     */
    public void onBleValue(String value) {
    }

    void loadBoxVersion() {
        if (useBle) {
            sendCommandSix();
        } else {
            toggleLoading(true);
            ApiClient.getInstance().getZjBeans(deviceAddress, new HttpCallback<List<ZJBean>>() {
                @Override
                public void onError(int code, String msg, Throwable error) {
                    toggleLoading(false);
                    DialogHelper.getInstance().showMessage(msg);
                }

                @Override
                public void onSuccess(List<ZJBean> zjBeans, String msg) {
                    toggleLoading(false);
                    // Only the first entry is used. An empty list leaves the screen unchanged.
                    if (zjBeans.size() > 0) {
                        ZJBean zjBean = zjBeans.get(0);
                        onHostAWLoaded(new HostAWBean(zjBean.getBoxVersion4()));
                    }
                }
            });
        }
    }

    void sendCommandOne() {
        String cmd = CommandBuilder.build("");
        sendCommand(cmd);
    }

    void sendCommandTwo() {
        String cmd = CommandBuilder.build("");
        sendCommand(cmd);
    }

    void sendCommandThree() {
        String cmd = CommandBuilder.build("");
        sendCommand(cmd);
    }

    void sendCommandFour() {
        String cmd = CommandBuilder.build("");
        sendCommand(cmd);
    }

    void sendCommandFive() {
        String cmd = CommandBuilder.build("");
        sendCommand(cmd);

    }

    void sendCommandSix() {
        // 查询第 16 段（拨码开关）：AA55 | 长度 | 16 | 校验（原帧的字面量已丢失，按 AA55 帧格式重建）
        String cmd = CommandBuilder.build("AA550316" + "00");
        sendCommand(cmd);
    }

    void sendBleCommand(String command) {
        // Sends only when the shared BLE controller reports a connection.
        if (BleCommandController.getInstance().isConnected()) {
            BleCommandController.getInstance().sendCommand(command, false);
            ToastUtils.showShort("");
        } else {
            ToastUtils.showShort("");
        }
    }

    void sendCommand(String command) {
        if (useBle) {
            sendBleCommand(command);
        } else {
            toggleLoading(true);
            ApiClient.getInstance().setCarOptionV2(deviceAddress, command, new HttpCallback<Object>() {
                @Override
                public void onError(int code, String msg, Throwable error) {
                    toggleLoading(false);
                    DialogHelper.getInstance().showMessage(msg);
                }

                @Override
                public void onSuccess(Object o, String msg) {
                    // Loading stays on through the delay. loadBoxVersion turns it on again and
                    // turns it off when its request returns.
                    handler.postDelayed(() -> reloadVersion(), 1500);
                }

                private void reloadVersion() {
                    loadBoxVersion();
                }
            });
        }
    }
}
