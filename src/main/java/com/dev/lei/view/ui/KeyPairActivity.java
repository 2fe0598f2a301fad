/*
 * Runs a key-matching session with one Bluetooth device. It connects through a BaseBT instance and
 * sends hex command packets. Each packet is a four-digit sequence counter, a body and an XOR
 * checksum, and sendPacket adds a length prefix and a trailing 24 before writing. Replies reach
 * onBleDataReceived, where CmdCodec parses them into either a page (operatePair) or a result
 * (commonAnswerPair), and refreshPairView then redraws the title, menu, message window and key
 * buttons. The seq counter is shared by every packet builder and advances once per checksum, so
 * each command that is sent consumes one number.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.cmd.CmdCodec;
import com.dev.lei.host.HostProtocol;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.CmdKeyPair;
import com.dev.lei.mode.bean.KeyPairItem;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.util.BaseBT;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.AngleUtils;
import com.dev.lei.view.adapter.BleDataAdapter;
import com.dev.lei.view.adapter.CmdPairAdapter;
import com.dev.lei.view.widget.Label51;
import com.dev.lei.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * initView reads the BluetoothBean extra and uses it without a null check, so this screen must be
 * started through launch, which supplies both extras.
 */
public class KeyPairActivity extends BaseActivity {

    private BleDataAdapter bleDataAdapter = new BleDataAdapter();
    private TitleBar titleBar;

    /**
     * Checked one second after each successful connection; if it is false at that point, a message
     * and a log entry report that the function is not supported.
     */
    private boolean IS_SUPPORT = true;
    /**
     * Countdown of taps on the common-answer area. Ten taps flip the persisted show-log preference
     * and reset the count to 10.
     */
    private int commandCount = 10;

    /**
     * 连接蓝牙
     */
    private Label51 connectLabel;
    private RecyclerView operateRecycler;
    private TextView titleOperateView;

    /**
     * Posted 500 ms after the views are set up, so connecting starts once the screen is built.
     */
    private void connectDevice() {
        bluetooth.connectTargetBle();
    }

    private void onConnectClick(View view) {
        bluetooth.onClickConnect();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_key_pair;
    }

    @Override
    protected void initData() {

    }

    public static void launch(BluetoothBean item, int protocolType) {
        if (!ClickControl.isFastClick()) {
            Intent intent = new Intent(ActivityUtils.getTopActivity(), KeyPairActivity.class);
            intent.putExtra("key_intent", item);
            intent.putExtra("key_intent_2", protocolType);
            ActivityUtils.startActivity(intent);
        }
    }

    private Button clearButton;
    private void onClearClick(View view) {
        // Also triggered by addLogEntry through performClick once the log reaches 1000 entries.
        bleDataAdapter.setNewInstance(new ArrayList<>());
    }

    /**
     * Base delay in milliseconds for the staggered steps of onEndClick: 3 units give 300 ms and 9
     * units give 900 ms.
     */
    private static final int PAUSE_DELAY = 100;

    private boolean pause = false;
    /**
     * 回应包编号
     */
    private int seq = 0;
    private Button startButton;
    private Button endButton;

    private Button copyButton;

    /**
     * 通用应答键值对
     */
    private CmdKeyPair commonAnswerPair;

    /**
     * 操作键值对
     */
    private CmdKeyPair operatePair;

    private TextView commonAnsView;

    /**
     * Clears both pairs first, so the refresh hides every key button and empties the menu and
     * message views even when no device is connected. When connected it sends block 06, then the
     * host packet after 300 ms, then a raw empty value after 900 ms.
     */
    private void onEndClick(View view) {
        commonAnswerPair = null;
        operatePair = null;
        this.refreshPairView();
        if (bluetooth.checkConnect(true)) {// 检查是否连接，否提示连接
            sendPacket(buildCommand("", "06", ""));
            view.postDelayed(this::finishQuery, 3 * PAUSE_DELAY);
            view.postDelayed(this::sendEmpty, 9 * PAUSE_DELAY);
        }
    }

    private void sendEmpty() {
        sendBleValue("");
    }

    private void finishQuery() {
        sendPacket(HostProtocol.buildPacket(""));
        // Clearing pending here makes the next start wait the full 5000 ms.
        pending = false;
    }

    private boolean pending = false;

    /**
     * A raw value is sent first. If an earlier reply has set pending, only a 500 ms wait follows.
     * Otherwise the host packet is sent, the loading indicator is shown and the wait is 5000 ms;
     * either way sendQuery then hides the loading indicator and sends block 06.
     */
    private void onStartOperate(View view) {
        if (bluetooth.checkConnect(true)) {// 检查是否连接，否提示连接
            sendBleValue("");
            int timeOut = 5000;
            if (pending) {
                timeOut = 500;
            } else {
                sendPacket(HostProtocol.buildPacket(""));
                toggleLoading(true);
            }
            view.postDelayed(this::sendQuery, timeOut);
        }
    }

    private void sendQuery() {
        toggleLoading(false);
        sendPacket(buildCommand("", "06", ""));
    }

    private TextView msgView;
    /**
     * Selecting a menu entry sends the seq counter, four characters taken from operatePair.source
     * and the entry's list index as four hex digits, then the checksum. For example, seq 3 and
     * index 2 give 0003, the four source characters, 0002 and the XOR byte.
     */
    private CmdPairAdapter pairAdapter = new CmdPairAdapter() {

        @Override
        public void onMenuItemClick(KeyPairItem item) {
            if (operatePair != null) {
                String packet = formatCounter(seq);
                int position = this.getItemPosition(item);
                String counter = formatCounter(position);
                // substring(14, 18) needs source to hold at least 18 characters, or it throws.
                packet += operatePair.source.substring(14, 18) + counter;
                packet = appendChecksum(packet);
                sendPacket(packet);
            } else {
                ToastUtils.showShort("");
            }
        }
    };
    private View commonAnsLayout;
    private TextView backView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView startOperateView;
    private TextView yesView;
    private TextView noView;
    private TextView helpView;

    private void onBackClick(View v) {
        sendKeyCommand("back");
    }

    private void onEnterClick(View v) {
        sendKeyCommand("enter");
    }

    private void onCancelClick(View v) {
        sendKeyCommand("cancel");
    }

    private void onStartClick(View v) {
        sendKeyCommand("start");
    }

    private void onYesClick(View v) {
        sendKeyCommand("yes");
    }

    private void onNoClick(View v) {
        sendKeyCommand("");
    }

    private void onHelpClick(View v) {
        sendKeyCommand("help");
    }

    private void onCopyClick(View v) {
        StringBuilder builder = new StringBuilder();
        for (BleReceiveData item : bleDataAdapter.getData()) {
            builder.append(item.toString()).append("\r\n");
        }
        ClipboardUtils.copyText(builder.toString());

        ToastUtils.showShort("已复制到手机剪贴板");
    }

    /**
     * The counter wraps back to 10 after each toggle, so every further ten taps flip the
     * preference again.
     */
    private void onCountClick(View v) {
        commandCount--;
        if (commandCount <= 0) {
            commandCount = 10;
            AppPrefs.getInstance().setShowLog(!AppPrefs.getInstance().isShowLog());
            this.updateLogVisibility();
        }
    }

    /**
     * The buttons that call this are made visible by refreshPairView only while operatePair is
     * non-null, and buildKeyCommand reads operatePair's source.
     */
    private void sendKeyCommand(String name) {
        String packet = buildKeyCommand(operatePair, name);
        sendPacket(packet);
    }

    /**
     * 蓝牙操作
     */
    private BaseBT bluetooth = new BaseBT();

    private int protocolType = 2;

    private void sendBleValue(String value) {
        bluetooth.sendValue(value);
    }

    /**
     * Frames a hex body as one length value, the body and the byte 24. The length is the byte
     * count, which is half the number of hex characters. For example, a 14-character body is 7
     * bytes, so AngleUtils.intToHex(7) is placed in front.
     */
    private void sendPacket(String packet) {
        String hex = AngleUtils.intToHex(packet.length() / 2);
        String data =  hex  + packet + "24";
        sendBleValue(data);
    }

    @Override
    protected void initView() {
        // Defaults to 2 when the extra is absent. The value is passed to CmdCodec.parsePage for
        // every page reply.
        this.protocolType = getIntent().getIntExtra("key_intent_2", 2);

        BluetoothBean bluetoothBean = (BluetoothBean) getIntent().getSerializableExtra("key_intent");
        bluetooth.initFirst();
        bluetooth.initParam(bluetoothBean.getMacAddress(), bluetoothBean.getPasskey());

        bluetooth.setOnBTListener(new BaseBT.OnBTListener() {

            @Override
            public void onConnectState(boolean isConnected) {
                KeyPairActivity.this.connectLabel.getBtn_1().setText(isConnected ? "" : "");
                KeyPairActivity.this.connectLabel.getBtn_1().setSelected(isConnected);

                // Every connection change clears pending, so the first start after a reconnect
                // uses the long wait.
                KeyPairActivity.this.pending = false;

                if (isConnected) {
                    bluetoothBean.getDeviceCateId();
                    // 连接成功后检查是否支持该功能
                    startButton.postDelayed(this::checkSupported, 1000);
                }
            }

            @Override
            public void onBleData(String action) {
                KeyPairActivity.this.onBleDataReceived(action);
            }

            @Override
            public void onBleLog(String msg) {
                KeyPairActivity.this.addLogEntry(msg);
            }

            private void checkSupported() {
                if (!IS_SUPPORT) {
                    MessageHelper.getInstance().showMessage("该蓝牙不支持该功能");
                    KeyPairActivity.this.addLogEntry("该蓝牙不支持该功能");
                }
            }

        });

        //标题栏
        titleBar = findView(R.id.title_bar);
        TitleBarUtil.setTitleBar(titleBar, "钥匙匹配(丰田/本田)", true, null);

        connectLabel = findView(R.id.l_connect);
        connectLabel.setTitle(bluetoothBean.getTerminalNo() + "(" + bluetoothBean.getMacAddress() + ")");

        rl_log = findView(R.id.rl_log);
        clearButton = findView(R.id.btn_clear);
        operateRecycler = findView(R.id.rv_operate);
        // Connecting is deferred by 500 ms. Button handlers are attached below, so the connect
        // button and the connect call are both set up before any reply can arrive.
        connectLabel.postDelayed(this::connectDevice, 500);

        startButton = findView(R.id.btn_start);
        endButton = findView(R.id.btn_end);
        copyButton = findView(R.id.btn_copy);
        commonAnsView = findView(R.id.tv_common_ans);
        msgView = findView(R.id.tv_msg);
        commonAnsLayout = findView(R.id.ll_common_ans);
        backView = findView(R.id.btn_back);
        confirmView = findView(R.id.btn_confirm);
        cancelView = findView(R.id.btn_cancel);
        startOperateView = findView(R.id.btn_start_operate);
        yesView = findView(R.id.btn_yes);
        noView = findView(R.id.btn_no);
        helpView = findView(R.id.btn_help);

        titleOperateView = findView(R.id.tv_title_operate);


        operateRecycler.setAdapter(this.pairAdapter);
        operateRecycler.setLayoutManager(new LinearLayoutManager(this));

        connectLabel.getBtn_1().setText(CarOperator.getInstance().isConnected() ? "" : "");
        connectLabel.getBtn_1().setOnClickListener(this::onConnectClick);
        clearButton.setOnClickListener(this::onClearClick);
        rl_log.setLayoutManager(new LinearLayoutManager(this));
        rl_log.setAdapter(this.bleDataAdapter);
        startButton.setOnClickListener(this::onStartOperate);
        endButton.setOnClickListener(this::onEndClick);
        // The log list and clear button start hidden; updateLogVisibility at the end of initView
        // applies the saved preference.
        rl_log.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        backView.setOnClickListener(this::onBackClick);
        confirmView.setOnClickListener(this::onEnterClick);
        cancelView.setOnClickListener(this::onCancelClick);
        startOperateView.setOnClickListener(this::onStartClick);
        yesView.setOnClickListener(this::onYesClick);
        noView.setOnClickListener(this::onNoClick);
        helpView.setOnClickListener(this::onHelpClick);
        copyButton.setOnClickListener(v -> onCopyClick(v));
        commonAnsLayout.setOnClickListener(this::onCountClick);

        this.updateLogVisibility();
    }


    @Override
    protected void initListener() {

    }

    private RecyclerView rl_log;

    /**
     * The log is capped at 1000 entries by emptying it before the next add. The timestamp drops
     * the first 11 characters of TimeUtils.getNowString, which with its default yyyy-MM-dd
     * HH:mm:ss pattern leaves HH:mm:ss.
     */
    void addLogEntry(String msg) {
        if (bleDataAdapter.getData().size() >= 1000) {
            clearButton.performClick();
        }

        BleReceiveData receiveData = new BleReceiveData(msg,TimeUtils.getNowString().substring(11));
        bleDataAdapter.addData(receiveData);
    }

    /**
     * 上次处理的数据，防止重复处理相同数据
     */
    private String lastData = "";

    /**
     * The result text changes only when commonAnswerPair is non-null, so clearing the pair keeps
     * the last text shown. A page of type 2 fills the menu list, and a page of type 1 joins its
     * entries with line breaks into the message view. Each key button follows its own show flag,
     * and all of them hide when operatePair is null.
     */
    private void refreshPairView() {
        if (commonAnswerPair != null) {
            commonAnsView.setText(commonAnswerPair.result);
        }

        // 更新界面信息:操作标题
        boolean hasMsg = operatePair != null && operatePair.page.title != null;
        titleOperateView.setText(hasMsg ? operatePair.page.title.value : "");

        // 有没有菜单列表
        boolean hasMenu = operatePair != null && operatePair.page != null && operatePair.page.type == 2 && operatePair.page.menuList.size() > 0;
        pairAdapter.setList(hasMenu ? operatePair.page.menuList : new ArrayList<>());
        // 有没有功能字窗口
        boolean hasMsgWindow = operatePair != null && operatePair.page != null && operatePair.page.type == 1 && operatePair.page.menuList.size() > 0;
        String b = "";
        if (hasMsgWindow) {
            for (KeyPairItem item : operatePair.page.menuList) {
                b += item.value + "\r\n";
            }
        }
        this.msgView.setText(b);


        backView.setVisibility(operatePair != null && operatePair.showBack ? View.VISIBLE : View.GONE);
        confirmView.setVisibility(operatePair != null && operatePair.showConfirm ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(operatePair != null && operatePair.showCancel ? View.VISIBLE : View.GONE);
        startOperateView.setVisibility(operatePair != null && operatePair.showStart ? View.VISIBLE : View.GONE);
        yesView.setVisibility(operatePair != null && operatePair.showYes ? View.VISIBLE : View.GONE);
        noView.setVisibility(operatePair != null && operatePair.showNo ? View.VISIBLE : View.GONE);
        helpView.setVisibility(operatePair != null && operatePair.showHelp ? View.VISIBLE : View.GONE);
    }


    /**
     * 处理收到的数据
     */
    void onBleDataReceived(String action) {
        if (action.startsWith("")) {
            this.IS_SUPPORT = true;
        }
        if (action.startsWith("")) {
            this.pending = true;
        }
        try {
            // A payload identical to the last processed one is ignored. lastData is updated only
            // after processing succeeds, so a payload that threw can be processed again.
            if (lastData.equals(action)) return;
            if (action.startsWith("")) {
                if (action.startsWith("")) {
                    action = action.replace("", "");
                }
                // The hex text is turned into bytes for CmdCodec.parse.
                byte[] packet = ConvertUtils.hexString2Bytes(action);// Hex数据

                CmdKeyPair item = CmdCodec.parse(packet);
                if ("".equals(item.id)) {
                    CmdCodec.parsePage(item, this.protocolType);

                    commonAnswerPair = null;
                    operatePair = item;

                    this.refreshPairView();
                    // When the new page's d3 is positive, the activity answers at once with the
                    // empty key command built from that same page.
                    if (item.d3 > 0) {
                        String packet2= this.buildKeyCommand(item, "empty");
                        sendPacket(packet2);
                    }
                    LogUtils.d("CMD:0F0E:" + operatePair);
                } else if ("0001".equals(item.id)) {
                    CmdCodec.parseResult(item);
                    commonAnswerPair = item;
                    LogUtils.d("CMD:0001:" + commonAnswerPair);
                    ToastUtils.showShort( "" + item.result);
                    this.refreshPairView();
                }

            }
            lastData = action;
        } catch (Exception e) {
            LogUtils.e("" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * true:显示log
     * false:隐藏log
     */
    private void updateLogVisibility() {
        // True shows both the log list and its clear button; false hides both.
        boolean isGone = AppPrefs.getInstance().isShowLog();//是否显示log

        rl_log.setVisibility(isGone ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(isGone ? View.VISIBLE : View.GONE);
    }

    /**
     * 生成按键命令
     */
    private String buildKeyCommand(CmdKeyPair el, String keyName) {
        // The body is the seq counter, characters 14 to 17 of the page's source, and the hex code
        // that commandMap maps to keyName. The checksum is then appended.
        String packet = formatCounter(seq);
        String b = commandMap.get(keyName);
        packet += el.source.substring(14, 18) + b;
        return appendChecksum(packet);
    }

    /**
     * 生成命令
     */
    private String buildCommand(String cmd, String block, String keyName) {
        // The layout is cmd, the fixed byte 10, the block, the four-digit counter and keyName. For
        // example, block 06 with seq 5 places 10 06 0005 between cmd and keyName before the
        // checksum.
        String pack = cmd + "10" + block + formatCounter(seq) + keyName;
        return appendChecksum(pack);
    }

    /**
     * Maps the key names used here (back, enter, cancel, start, yes, help and empty) to their hex
     * codes.
     */
    private HashMap<String, String> commandMap = CmdCodec.createKeyMap();

    /**
     * 拼接校验码
     */
    private String appendChecksum(String pack) {
        // XORs every byte of the body; array[0] means the body must hold at least one byte. For
        // example, 10 06 00 05 gives 0x10^0x06 = 0x16, then ^0x00 = 0x16, then ^0x05 = 0x13, so 13
        // is appended.
        byte[] array = ConvertUtils.hexString2Bytes(pack);
        byte xor = array[0];
        for (int i = 1; i < array.length;  i++) {
            byte n = array[i];
            xor = (byte) (xor ^ n);
        }

        // 包编号自增1
        this.seq++;

        return pack + ConvertUtils.bytes2HexString(new byte[] { xor });
    }

    /**
     * Left-pads the hex text to four characters and keeps only the last four. For example, 26
     * becomes 1A, then 00001A, then 001A; values of 0x10000 or more wrap, so 70000 (0x11170)
     * becomes 1170.
     */
    private String formatCounter(int value) {
        String pack = "0000";
        String str = Integer.toHexString(value).toUpperCase();
        pack += str;
        pack = pack.substring(pack.length() - 4);
        return pack;
    }

    @Override
    protected void onDestroy() {
        // Releases the BaseBT instance's connection resources when the screen goes away.
        super.onDestroy();
        bluetooth.onDestroy();
    }

}
