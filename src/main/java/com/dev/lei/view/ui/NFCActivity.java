/*
 * Lists the NFC card numbers stored on a Bluetooth device and lets the user add or delete them,
 * using hex commands sent through BleConnector. init reads the BluetoothBean, opens the BLE link
 * and registers for events; once the link is up, the activity sends the count query. handleData
 * routes each reply by its prefix. A count reply schedules delayed read commands on the
 * main-thread Handler, and each read reply adds up to three card numbers. Delete replies either
 * report failure or re-query the device, and every other reply goes to the NfcBindPopup that
 * drives binding. A BindNfcEvent marks the list for reload the next time the screen starts.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.app.delegate.BleConnector;
import com.dev.lei.mode.bean.BluetoothBean;
import com.dev.lei.mode.bean.NfcBean;
import com.dev.lei.mode.event.BindNfcEvent;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.adapter.NFCAdapter;
import com.dev.lei.view.widget.LoadingDialog;
import com.dev.lei.view.widget.NfcBindPopup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NFCActivity extends BaseListActivity<NfcBean> implements BleConnector.BleCallback {
    /**
     * Card-count query, sent on connect and by resetCards; handleData matches its reply by the
     * "2414" prefix.
     */
    private final String queryCommand = "241408000000000000000024";
    /**
     * Sent by the bind popup to start binding; its replies fall through handleData to the popup.
     */
    private final String reconnectCommand = "241308000000000000000024";
    /**
     * Lets the first loadPage call skip the connection check, because init has only just started
     * connecting.
     */
    private boolean firstLoad = true;
    /**
     * Main-looper handler for the staggered read commands; onDestroy clears and nulls it so that
     * no read fires after the screen is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private FloatingActionButton addButton;
    private BleConnector bleDelegate;
    private BluetoothBean bluetoothBean;
    /**
     * Set by BindNfcEvent and read in onStart, which reloads the list once and then clears the
     * flag.
     */
    private boolean bindNfcPending;
    private NfcBindPopup nfcController = new NfcBindPopup() {
        @Override
        public void startBind() {
            // Binding starts only with a live link; otherwise isConnected shows the not-connected
            // message and nothing is sent.
            if (isConnected(true)) {
                toggleLoading(true);
                writeCommand(reconnectCommand);
                startCountdown();
            }
        }
    };

    private LoadingDialog loadingDialog = null;
    private String macAddress = "", passkey = "", terminalNo = "";

    public static void start(BluetoothBean bean) {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, NFCActivity.class);
            intent.putExtra("key_intent", bean);
            ActivityUtils.startActivity(intent);
        }
    }

    @Override
    protected BaseQuickAdapter<NfcBean, BaseViewHolder> createAdapter() {
        return new NFCAdapter();
    }

    @Override
    protected void enablePagingFlags() {
        // Pull-to-refresh and load-more are both off; the list fills only from device replies.
        enableRefresh = false;
        enableLoadMore = false;
    }

    @Override
    protected void loadPage() {
        // Every call empties the list first; calls after the first only check the link and show a
        // message when it is down.
        adapter.setList(new ArrayList<>());
        if (firstLoad) {
            firstLoad = false;
            return;
        } else {
            isConnected(true);
        }
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        onConnectStateChanged(connected);
    }

    @Override
    public void onDataReceived(String hex) {
        handleData(hex);
    }

    @Override
    protected void init() {
        loadingDialog = new LoadingDialog.Builder(this)
                .create();
        // The device comes from the "key_intent" extra set by start; without it the activity
        // finishes before touching BLE or EventBus.
        bluetoothBean = (BluetoothBean) getIntent().getSerializableExtra("key_intent");
        if (bluetoothBean == null) {
            finish();
            return;
        }
        this.macAddress = bluetoothBean.getMacAddress();
        this.passkey = bluetoothBean.getPasskey();
        this.terminalNo = bluetoothBean.getTerminalNo();
        // Cancelling the bind popup clears the list and queries the device again.
        nfcController.setCancelCallback(this::resetCards);
        EventBus.getDefault().register(this);
        addButton = findView(R.id.btn_add);
        addButton.setVisibility(View.VISIBLE);
        findView(R.id.tv_add).setVisibility(View.VISIBLE);
        setTitle2(getString(R.string.nfc_set));
        addButton.setOnClickListener(this::onAddClick);
        adapter.setOnItemClickListener(this::onCardItemClick);
        //蓝牙初始化 BLE
        bleDelegate = new BleConnector(this, this);
        // The device identity must be set before connect; connection changes and replies come back
        // through onConnectionChanged and onDataReceived.
        bleDelegate.setDevice(this.terminalNo, this.macAddress, this.passkey);
        bleDelegate.connect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindNfc(BindNfcEvent event) {
        bindNfcPending = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        nfcController.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads only when a bind event arrived while the screen was away.
        if (bindNfcPending) {
            loadPage();
            bindNfcPending = false;
        }
    }

    public boolean isConnected(boolean showToast) {
        // Asks BleConnector each time instead of caching the link state.
        boolean result = bleDelegate.isConnected();
        if (showToast && !result) {
            DialogHelper.getInstance().showMessage(getString(R.string.not_connect_ble));
        }
        return result;
    }


    /**
     * 写命令
     *
     * @param command 16进制下发指令
     */
    private void writeCommand(String command) {
        bleDelegate.sendHex(command);
    }

    private void resetCards() {
        adapter.setList(new ArrayList<>());
        // Clearing the list first lets the query replies rebuild it without stale entries.
        writeCommand(queryCommand);
    }

    private void showLoading(boolean show, String from) {
        Log.d("showLoading NFC", show + " src:" + from);
        if (loadingDialog != null)
            if (show)
                loadingDialog.show();
            else {
                loadingDialog.dismiss();
            }
    }

    /**
     * 操作返回
     *
     * @param data 16进制
     */
    private void handleData(String data) {
        if (data.startsWith("2414")) {//储存卡号的数量
            //串口返回查询Nfc卡号列表信息返回时,先接收到第0条数据为当前存储卡号数量,无卡号,则无需循环读取
            int nfcCount = ConvertUtils.hexString2Bytes(data)[2];
            // The count is the reply's third byte; e.g. a reply starting "241403" gives bytes
            // 0x24, 0x14, 0x03 and so a count of 3.
            readCardsDelayed(nfcCount);
        } else if (data.startsWith("2415") && data.length() == 30) {//卡号列表
            String number1 = data.substring(4, 12);
            String number2 = data.substring(12, 20);
            String number3 = data.substring(20, 28);
            addCard(number1);
            addCard(number2);
            addCard(number3);
        } else if (data.startsWith("241600")) {
            DialogHelper.getInstance().showMessage(getString(R.string.delete_fail));
        } else if (data.startsWith("241601")) {//删除回复
            // A successful delete makes the activity read the whole card list from the device
            // again.
            resetCards();
        } else {//其余回复交给绑定弹窗处理
            nfcController.onNfcResult(data);
        }
    }


    private void addCard(String number) {
        // A slot that reads all zeros adds nothing, so empty slots in a three-number reply are
        // dropped.
        if (!"00000000".equals(number)) {
            NfcBean nfcBean = new NfcBean();
            nfcBean.setCardNumber(number);
            //先判断卡号有无存在,否则生产多条一样数据
            boolean hasData = false;
            List<NfcBean> list = adapter.getData();
            for (NfcBean bean : list) {
                String cardNumber = bean.getCardNumber();
                if (cardNumber.equals(number)) {
                    hasData = true;
                    break;
                }
            }
            if (!hasData)
                adapter.addData(nfcBean);
            // Any real card hides the error page, even when that card was already listed.
            errorPage.hide();
        }
    }

    private void onConnectStateChanged(boolean connected) {
        if (connected) {
            // On connect the error text is cleared and the card query is sent, which starts the
            // count-then-read sequence.
            errorPage.setMessage("");
            writeCommand(queryCommand);

        } else {
            // On disconnect the empty view shows a hint with a reconnect prompt, and any open
            // loading dialog is closed.
            showEmptyView(errorPage);
            String emptyTips = getString(R.string.hint_empty_data) + "(蓝牙未连接，点我重连)";
            errorPage.setMessage(emptyTips);
            showLoading(false, "onConnectState false");
        }
    }

    private void sendCommand(String command) {
        writeCommand(command);
    }

    private void sendDelayedCommand(String command) {
        sendCommand(command);
    }

    private void readCardsDelayed(int cardNumber) {
        int time = 1000;
        // Delays add up as the loop runs: for 7 cards, i takes the values 1, 4 and 7, so the reads
        // go out at 1300, 2500 and 4600 ms.
        if (cardNumber > 0) {
            //串口返回数量大于0,依次读取
            for (int i = 1; i <= cardNumber; i += 3) {
                //依次读取每匝卡信息
                time += i * 300;
                // The start index is sent as two hex digits, e.g. 4 becomes "04"; the step of
                // three matches the three numbers in each reply.
                String addressString = ConvertUtils.int2HexString(i);
                if (addressString.length() == 1)
                    addressString = "0" + addressString;
                String command = "241508" + addressString + "000000000000000024";
                //逐条延时发送读取指令
                handler.postDelayed(() -> {
                    sendDelayedCommand(command);
                }, time);
            }
        } else {
            // With no cards the base list gets an empty result at once, and the loading dialog is
            // still hidden after the base 1000 ms.
            onDataResult(true, getString(R.string.hint_empty_data), new ArrayList<>());
        }
        // Posted with the last read's delay, so loading closes when the final read command is
        // sent, not when its reply arrives.
        handler.postDelayed(() -> {//最后隐藏loading
            onQueryDone();
        }, time);
    }

    private void onQueryDone() {
        showLoading(false, "queryNFC.");
    }

    private void onAddClick(View view) {
        nfcController.show(view);
    }

    private void onCardItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the activity's adapter, not from the callback parameter of the same
        // name.
        NfcBean item = NFCActivity.this.adapter.getData().get(position);
        DialogHelper.getInstance().showAlert(getString(R.string.hint_delete_nfc), getString(R.string.confirm),
                (dialog, which) -> onDeleteConfirmed(item, dialog, which), (dialog, which) -> {
                });
    }

    private void onDeleteConfirmed(NfcBean item, DialogInterface dialog, int which) {
        // Nothing is sent without a link; the not-connected message is shown instead.
        if (isConnected(true)) {
            String number = item.getCardNumber();
            // The delete command carries the 8-character card number; handleData handles the
            // device's reply in its "2416" branches.
            String command = "241608" + number + "0000000024";
            sendCommand(command);
        }
    }

}
