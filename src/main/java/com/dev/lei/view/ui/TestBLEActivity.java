/*
 * BLE debugging screen that sends typed data to the connected device once or repeatedly and lists
 * received and debug messages. onSendClick stores the data, count and interval in fields and posts
 * a delayed SEND_WHAT message. The main-looper Handler then calls sendTick, which sends one
 * command, decrements remainingCount and reposts until the count reaches zero, when stopSending
 * restores the controls. A positive remainingCount doubles as the running state, which turns the
 * send button into a stop button. BleReceiveData and BLEDebugMsg events from EventBus are appended
 * to the list on the main thread.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BLEDebugMsg;
import com.dev.lei.mode.bean.BleReceiveData;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.view.adapter.BleDataAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestBLEActivity extends BaseActivity {
    private static final int SEND_WHAT = 1000;
    private EditText dataInput, intervalInput, intervalCountInput;
    private Button sendButton, debugButton, clearButton;
    private CheckBox loopCheckBox;
    private RecyclerView recyclerView;
    private BleDataAdapter adapter;
    private boolean loopEnabled;
    /**
     * remainingCount is the number of sends still to do; intervalMillis is the delay before each
     * send, the first one included.
     */
    private int remainingCount, intervalMillis;
    private String pendingData;


    private Handler handler;

    private void onSendClick(View view) {
        // A positive count means a run is active, so this click stops it instead of starting
        // another.
        if (remainingCount > 0) {
            stopSending();
            return;
        }
        String data = dataInput.getText().toString().trim();
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showShort("空数据");
            return;
        }
        remainingCount = 0;
        intervalMillis = 0;
        if (loopEnabled) {
            String countText = intervalCountInput.getText().toString().trim();
            String intervalText = intervalInput.getText().toString().trim();
            try {
                // A non-numeric count or interval aborts with a toast. If only the interval fails,
                // remainingCount already holds the parsed count.
                remainingCount = Integer.parseInt(countText);
                intervalMillis = Integer.parseInt(intervalText);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showLong("循环发送间隔或次数参数错误");
                return;
            }
        } else {
            // A single send is one tick scheduled 1 ms later.
            remainingCount = 1;
            intervalMillis = 1;
        }
        pendingData = data;
        // The first send also waits the interval: with count 3 and interval 500, sends happen
        // about 500, 1000 and 1500 ms after the click.
        handler.sendEmptyMessageDelayed(SEND_WHAT, intervalMillis);
    }

    private void onLoopChanged(CompoundButton buttonView, boolean isChecked) {
        this.loopEnabled = isChecked;
    }

    private void onDebugClick(View view) {
        if(BleCommandController.getInstance().isConnected()){
            BleReceiveData bleReceiveData = new BleReceiveData("Debug模式开启",TimeUtils.getNowString());
            List<BleReceiveData> list  = new ArrayList<>();
            list.add(bleReceiveData);
            adapter.setNewInstance(list);
        }else{
            ToastUtils.showShort("建立连接中");
            // When not connected, the string "000000" goes to sendOrQueue and a connecting toast
            // is shown; the list is left unchanged.
            BleCommandController.getInstance().sendOrQueue("000000");
        }

    }

    private void onClearClick(View v) {
        adapter.setNewInstance(new ArrayList<>());
    }

    private void stopSending() {
        intervalInput.setEnabled(true);
        intervalCountInput.setEnabled(true);
        sendButton.setEnabled(true);
        loopCheckBox.setEnabled(true);
        sendButton.setText("发送");
        // Zeroing the count puts onSendClick back into start mode.
        remainingCount = intervalMillis = 0;
        //取消定时发送
        handler.removeCallbacksAndMessages(null);
    }

    private void sendTick() {
        if (BleCommandController.getInstance().isConnected()) {
            BleCommandController.getInstance().sendCommand(pendingData, false);
            // The decrement follows the send, so a count of 1 sends once and stops, and a count of
            // 0 or below still sends once before stopping.
            remainingCount--;
            if (remainingCount > 0) {
                // The controls are locked only on a tick with sends still left, so a single send
                // never disables them.
                intervalInput.setEnabled(false);
                intervalCountInput.setEnabled(false);
                loopCheckBox.setEnabled(false);
                sendButton.setText("停止发送");
                handler.sendEmptyMessageDelayed(SEND_WHAT, intervalMillis);
            } else{
                stopSending();
            }
        } else {
            // Not connected: no send, no decrement and no repost, so the run halts with
            // remainingCount still positive until the user presses stop.
            ToastUtils.showShort("建立连接中");
            BleCommandController.getInstance().sendOrQueue("000000");
        }
    }

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), TestBLEActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_ble;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle2("蓝牙测试");

        dataInput = findView(R.id.et_data);
        recyclerView = findView(R.id.rv_list);
        loopCheckBox = findView(R.id.cb_xh);
        intervalInput = findView(R.id.et_interval);
        intervalCountInput = findView(R.id.et_interval_count);
        sendButton = findView(R.id.btn_send);
        debugButton = findView(R.id.btn_debug);
        clearButton = findView(R.id.btn_clear);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BleDataAdapter();
        recyclerView.setAdapter(adapter);

        // Bound to the main looper, so sendTick can touch views directly.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage( @NonNull Message msg) {
                switch (msg.what) {
                    case SEND_WHAT:
                        onSendTimer(TestBLEActivity.this);
                        break;
                }
            }
        };


    }

    static void onSendTimer(TestBLEActivity activity) {
        activity.sendTick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onData(BleReceiveData bleReceiveData){
            // Called on the main thread for each BleReceiveData posted on EventBus; the item is
            // appended to the list.
            adapter.addData(bleReceiveData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDebugData(BLEDebugMsg debugMsg){
            // Debug messages are shown through their toString with the current time.
            BleReceiveData bleReceiveData = new BleReceiveData(debugMsg.toString(),TimeUtils.getNowString());
            adapter.addData(bleReceiveData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing pending messages keeps sendTick from running after the screen is destroyed.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

    }

    @Override
    protected void initListener() {
        sendButton.setOnClickListener(this::onSendClick);
        loopCheckBox.setOnCheckedChangeListener(this::onLoopChanged);
        debugButton.setOnClickListener(this::onDebugClick);
        clearButton.setOnClickListener(this::onClearClick);
    }
}
