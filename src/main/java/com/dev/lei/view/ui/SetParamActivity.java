/*
 * Reads and writes a device's network and Bluetooth settings over the CarOperator connection.
 * initView wires the views, shows the saved terminal number and may mark the saved device as
 * bound. initListener attaches the set buttons and a parameter listener whose callbacks fill the
 * fields and drive the connection label and loading dialog. Writes go through sendParam, which
 * hands the value to CarOperator and sends a follow-up command one second later. The query button
 * sends six commands half a second apart and blocks writes until the last one. The IP, port and
 * Bluetooth name rows stay hidden until a code is entered on a keypad that opens after twenty taps
 * on the terminal label.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.GpsParamBean;
import com.dev.lei.mode.bean.TypeParam;
import com.dev.lei.mode.bean.listener.OnBleParamListener;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.AngleUtils;
import com.dev.lei.view.widget.InputPasswordKeyBoardPop;
import com.dev.lei.view.widget.TitleBar;

/***
 * 组件参数设置
 */
public class SetParamActivity extends BaseActivity implements TypeParam {
    private TitleBar titleBar;
    private EditText ipInput;
    private EditText portInput;
    private EditText apnInput;
    private EditText apnNameInput;
    private EditText apnPwdInput;
    private EditText bleNameInput;
    /**
     * Command picked by the last accepted sendParam call; sendLastCommand sends it after the
     * one-second delay.
     */
    private String lastCommand;
    private TextView stateText;
    private TextView terminalText;
    private TextView ipLabel;
    private RelativeLayout ipLayout;
    private TextView portLabel;
    private RelativeLayout portLayout;
    /**
     * True only when initView bound the saved device itself, so onDestroy undoes exactly that
     * binding and leaves one made elsewhere alone.
     */
    private boolean connectRequested;
    /**
     * Set while the timed query sequence runs; blocks a second sequence and any sendParam until
     * finishQuery clears it about three seconds later.
     */
    private boolean querying = false;
    /**
     * Countdown of taps on the terminal label before the code keypad appears; see
     * showPasswordDialog.
     */
    private int passwordTries = 20;


    private void setConnectState(boolean connected) {
        stateText.setText(connected ? "Connected" : "DisConnect");
        stateText.setTextColor(connected ? Color.GREEN : Color.RED);

    }

    /**
     * Shows or hides the IP, port and Bluetooth name rows together; initView hides them, and only
     * a matching code in checkPassword shows them.
     */
    private void setAdvancedVisible(boolean visible) {
        ipLabel.setVisibility(visible?View.VISIBLE:View.GONE);
        ipLayout.setVisibility(visible?View.VISIBLE:View.GONE);

        portLabel.setVisibility(visible?View.VISIBLE:View.GONE);
        portLayout.setVisibility(visible?View.VISIBLE:View.GONE);

        findView(R.id.tv_ble_name).setVisibility(visible?View.VISIBLE:View.GONE);
        findView(R.id.rl_ble_name).setVisibility(visible?View.VISIBLE:View.GONE);

    }

    /**
     * A null bean leaves every field unchanged.
     */
    private void showParams(GpsParamBean paramBean) {
        if (paramBean ==null)return;
        ipInput.setText(paramBean.getIp());
        portInput.setText(paramBean.getPort());
        apnInput.setText(paramBean.getApn());
        apnNameInput.setText(paramBean.getApnName());
        apnPwdInput.setText(paramBean.getApnPassword());
        bleNameInput.setText(paramBean.getBleName());
    }


    /**
     * Starts this screen from whatever activity is on top, so the caller needs no context of its
     * own.
     */
    public static void launch() {
        Activity top = ActivityUtils.getTopActivity();
        ActivityUtils.startActivity(new Intent(top, SetParamActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_param;
    }

    @Override
    protected void initData() {
    }



    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.title_ble_param), true, null);
        ipInput = (EditText) findView(R.id.et_ip);
        portInput = (EditText) findView(R.id.et_port);
        apnInput = (EditText) findView(R.id.et_apn);
        apnNameInput = (EditText) findView(R.id.et_apn_name);
        apnPwdInput = (EditText) findView(R.id.et_apn_pwd);
        bleNameInput = (EditText) findView(R.id.et_ble_name);
        ipLabel = (TextView) findView(R.id.tv_ip);
        ipLayout= (RelativeLayout) findView(R.id.rl_ip);
        portLabel = (TextView) findView(R.id.tv_port);
        portLayout= (RelativeLayout) findView(R.id.rl_port);
        stateText = (TextView) findView(R.id.tv_state);
        terminalText = (TextView) findView(R.id.tv_terminal);
        Button reboot = (Button) findView(R.id.reboot);
        Button qeury = (Button) findView(R.id.btn_query);
        // Reboot calls CarOperator directly rather than through sendCommand, so it skips that
        // method's connection check.
        reboot.setOnClickListener(v -> CarOperator.getInstance().sendCommand("240808000000000000000024",false));
        qeury.setOnClickListener(v -> queryAll(v));
        // The label starts from the current connection state; later changes arrive through
        // onBleState states 3 and 4.
        setConnectState(CarOperator.getInstance().isConnected());
        BluetoothBean bluetoothBean = AppPrefs.getInstance().getBluetoothBean();
        if (bluetoothBean!=null){
            String terminalNo = bluetoothBean.getTerminalNo();
            terminalText.setText("Terminal:" +terminalNo);
            // Binds the saved MAC only if it is not bound yet, and records that in
            // connectRequested so onDestroy undoes only its own binding.
            if (!CarOperator.isBound(AppPrefs.getBleMac())){
                CarOperator.setBound(true, AppPrefs.getBleMac());
                connectRequested = true;
            }
        }
        stateText.setOnClickListener(v -> toggleConnection(v));
        setAdvancedVisible(false);
    }


    /**
     * True when the name does not fully match the pattern; for example 'Car01' passes and 'my car'
     * fails on the space.
     */
    private boolean isInvalidBleName(String name) {
        return !RegexUtils.isMatch("[a-zA-z0-9]+", name);
    }


    @Override
    protected void initListener() {
        findView(R.id.set_ip).setOnClickListener(v -> sendIp(v));
        findView(R.id.set_port).setOnClickListener(v -> sendPort(v));
        findView(R.id.set_apn).setOnClickListener(v -> sendApn(v));
        findView(R.id.set_apn_name).setOnClickListener(v -> sendApnName(v));
        findView(R.id.set_apn_pwd).setOnClickListener(v -> sendApnPwd(v));
        findView(R.id.set_ble_name).setOnClickListener(v -> sendBleName(v));
        CarOperator.getInstance().setParamListener(new OnBleParamListener() {
            @Override
            public void onBleState(int state,String message) {
                LogUtils.e("onBleState:" + state);
                // States 0 and 2 show the loading dialog with the message, 1 hides it, 3 and 4 set
                // the label to disconnected or connected and hide it, and 5 shows an alert; any
                // other value is ignored.
                switch (state) {
                    case 0:
                    case 2:
                        toggleLoading(true, message);
                        break;
                    case 1:
                        toggleLoading(false, "");
                        break;
                    case 3:
                        setConnectState(false);
                        toggleLoading(false, "");
                        break;
                    case 4:
                        setConnectState(true);
                        toggleLoading(false, "");
                        break;
                    case 5:
                        new AlertDialog.Builder(SetParamActivity.this)
                                .setPositiveButton(R.string.confirm,null)
                                .setMessage(message + "(Close to retry)")
                                .show();
                        break;
                }
            }


            @Override
            public void onFunction(byte f) {
            }
            @Override
            public void onReadApn(String apn) {
                apnInput.setText(apn);
            }

            @Override
            public void onReadApnNmae(String name) {
                apnNameInput.setText(name);
            }

            @Override
            public void onReadApnPassword(String pwd) {
                apnPwdInput.setText(pwd);
            }

            @Override
            public void onReadBleName(String name) {
                bleNameInput.setText(name);
            }

            @Override
            public void onReadIP(String ip) {
                ipInput.setText(ip);
            }

            @Override
            public void onReadPort(String port) {
                portInput.setText(port);
            }

        });
        terminalText.setOnClickListener(v -> showPasswordDialog(v));
    }

    private void sendPort(View view) {
        String portStr = portInput.getText().toString().trim();
        sendParam(2, portStr);
    }

    private void sendApn(View view) {
        String apnStr = apnInput.getText().toString().trim();
        sendParam(3, apnStr);
    }

    private void sendApnName(View view) {
        String userStr = apnNameInput.getText().toString().trim();
        sendParam(4, userStr);
    }

    private void sendApnPwd(View view) {
        String pwdStr = apnPwdInput.getText().toString().trim();
        sendParam(5, pwdStr);
    }

    private void sendBleName(View view) {
        String bleName = bleNameInput.getText().toString().trim();
        sendParam(6, bleName);
    }

    /**
     * A matching code reveals the hidden rows and leaves the countdown alone, so later taps keep
     * opening the keypad. A wrong code resets the countdown to 20, so twenty more taps are needed.
     * The keypad is cleared either way.
     */
    private void checkPassword(InputPasswordKeyBoardPop inputPasswordKeyBoardPop, String password) {
        if ("753159".equals(password)) {
            setAdvancedVisible(true);
        } else {
            passwordTries = 20;
        }
        inputPasswordKeyBoardPop.reset();
    }

    /**
     * Because of the pre-decrement, the first 19 taps only count down and the 20th opens the
     * keypad. After that the counter stays at or below zero, so every further tap opens it until a
     * wrong code resets it.
     */
    private void showPasswordDialog(View view) {
        if (--passwordTries > 0) {
            return;
        }
        new InputPasswordKeyBoardPop(this)
                .setListener((inputPasswordKeyBoardPop, password) -> checkPassword(inputPasswordKeyBoardPop, password))
                .showAt(view);
    }

    private void sendIp(View view) {
        String ipStr = ipInput.getText().toString().trim();
        sendParam(1, ipStr);
    }

    private void queryIp() {
        //查询IP
        sendCommand("240908000000000000000024");
    }

    private void queryPort() {
        //查询端口
        sendCommand("240A08000000000000000024");
    }

    private void queryApn() {
        //查询Apn
        sendCommand("240B08000000000000000024");
    }

    private void queryApnName() {
        //查询ApnName
        sendCommand("240C08000000000000000024");
    }

    private void queryApnPassword() {
        //查询ApnPass
        sendCommand("240D08000000000000000024");
    }

    /**
     * Clears querying as soon as the last command is handed off, not when its reply arrives.
     */
    private void finishQuery() {
        //查询BLE名称，查询结束
        sendCommand("240E08000000000000000024");
        querying = false;
    }

    /**
     * Schedules the six reads in 500 ms steps on the field's handler, from IP at 500 ms to the
     * last at 3000 ms. Each goes through sendCommand, so a read that fires while disconnected is
     * skipped, yet querying still ends at 3000 ms.
     */
    private void queryAll(View view) {
        if (querying) {
            return;
        }
        querying = true;
        apnInput.postDelayed(() -> queryIp(), 500);
        apnInput.postDelayed(() -> queryPort(), 1000);
        apnInput.postDelayed(() -> queryApn(), 1500);
        apnInput.postDelayed(() -> queryApnName(), 2000);
        apnInput.postDelayed(() -> queryApnPassword(), 2500);
        apnInput.postDelayed(() -> finishQuery(), 3000);
    }


    /**
     * Disconnecting updates the label at once; after a connect request the label changes only when
     * onBleState reports the new state.
     */
    private void toggleConnection(View view) {
        if (CarOperator.getInstance().isConnected()) {
            CarOperator.getInstance().disconnect();
            setConnectState(false);
        } else {
            CarOperator.getInstance().connect("");
        }
    }

    private void sendLastCommand(){
        CarOperator.getInstance().sendCommand(lastCommand,false);
    }
    private void sendCommand(String commmand) {
        if (CarOperator.getInstance().isConnected()) {
            CarOperator.getInstance().sendCommand(commmand,false);
        }
    }

    /**
     * An empty value, no connection or a running query each stop with a toast before anything
     * reaches CarOperator. Otherwise types 1 to 6 map to IP, port, APN, APN user, APN password and
     * Bluetooth name. The value goes to the matching CarOperator setter, and the command string
     * that the matching query method sends is stored in lastCommand and sent one second later.
     */
    private void sendParam(int type, String param) {
        String command = null;
        if (StringUtils.isEmpty(param)) {
            ToastUtils.showLong(R.string.param_error);
        } else if (!CarOperator.getInstance().isConnected()) {
            ToastUtils.showLong(R.string.not_connect_ble);
        } else if (querying){
            ToastUtils.showShort("等待查询完成...");
            return;
        }else {
            switch (type) {
                case 1: {
                    CarOperator.getInstance().setIp(param);
                    command = "240908000000000000000024";
                    lastCommand = command;
                    break;
                }
                case 2: {
                    // The port text is parsed with AngleUtils.parseInt before it is handed to the
                    // setter.
                    int port = AngleUtils.parseInt(param);
                    CarOperator.getInstance().setPort(port);
                    command = "240A08000000000000000024";
                    lastCommand = command;
                    break;
                }
                case 3: {
                    CarOperator.getInstance().setApn(param);
                    command = "240B08000000000000000024";
                    lastCommand = command;
                    break;
                }
                case 4: {
                    CarOperator.getInstance().setApnName(param);
                    command = "240C08000000000000000024";
                    lastCommand = command;
                    break;
                }
                case 5: {
                    CarOperator.getInstance().setApnPassword(param);
                    command = "240D08000000000000000024";
                    lastCommand = command;
                    break;
                }
                case 6: {
                    // The name is checked only here, so an invalid name returns before the setter
                    // runs and before any delayed send is scheduled.
                    if (isInvalidBleName(param)) {
                        ToastUtils.showShort("BLE name不合法");
                        return;
                    }
                    CarOperator.getInstance().setBleName(param);
                    command ="240E08000000000000000024";
                    lastCommand = command;
                    break;
                }
            }
            //发送命令
            apnInput.postDelayed(()->sendLastCommand(),1000);
            ToastUtils.showLong(R.string.hint_param_send);
        }
    }

    /**
     * Undoes the binding made in initView and clears the listener, so the CarOperator instance
     * stops calling into this closed screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectRequested) {
            CarOperator.setBound(false, AppPrefs.getBleMac());
        }
        CarOperator.getInstance().setParamListener(null);
    }
}
