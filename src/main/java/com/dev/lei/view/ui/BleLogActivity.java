/*
 * Shows a live log of BleLogEvent messages received from EventBus and lets the user pause, clear
 * or share them. Events are appended to the adapter only while logEnabled is true, so entries that
 * arrive while logging is stopped are dropped rather than queued. Sharing joins the current rows
 * into "time : message" lines and opens the system share sheet.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.event.BleLogEvent;
import com.dev.lei.view.adapter.BleLogAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BleLogActivity extends BaseActivity {

    private BleLogAdapter adapter = new BleLogAdapter();
    /**
     * Starts as true, so logging begins as soon as the screen registers with EventBus.
     */
    private boolean logEnabled = true;

    private RecyclerView recyclerView;
    private Button shareButton;
    private Button startButton;
    private Button stopButton;
    private Button clearButton;


    private void onShareClick(View view) {
        List<BleLogEvent> data = adapter.getData();
        // Each row becomes one line: time, then " : ", then the message, then a newline.
        StringBuffer sb = new StringBuffer();
        for (BleLogEvent bleLogEvent : data) {
            sb.append(bleLogEvent.getTime());
            sb.append(" : ");
            sb.append(bleLogEvent.getMsg());
            sb.append("\n");
        }
        String log = sb.toString();
        // An empty list produces an empty string, so no share intent opens.
        if (!StringUtils.isEmpty(log)) {
            Intent shareTextIntent = IntentUtils.getShareTextIntent(log);
            ActivityUtils.startActivity(shareTextIntent);
        }
    }

    private void onClearClick(View view) {
        // Replacing the data with a new empty list clears the rows. Logging continues if it is
        // enabled.
        adapter.setList(new ArrayList<>());
    }

    private void onStartClick(View view) {
        logEnabled = true;
    }

    private void onStopClick(View view) {
        logEnabled = false;
    }

    public static void launch() {
        ActivityUtils.startActivity(BleLogActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ble_log_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        shareButton = (Button) findView(R.id.btn_share);
        startButton = (Button) findView(R.id.btn_start);
        stopButton = (Button) findView(R.id.btn_stop);
        clearButton = (Button) findView(R.id.btn_clear);
        shareButton = (Button) findView(R.id.btn_share);
        setTitle2("蓝牙连接日志");
        // Registered here rather than in onCreate, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        shareButton.setOnClickListener(view -> onShareClick(view));
        clearButton.setOnClickListener(view -> onClearClick(view));
        startButton.setOnClickListener(view -> onStartClick(view));
        stopButton.setOnClickListener(view -> onStopClick(view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLog(BleLogEvent ble) {
        // Events that arrive while logging is stopped are discarded.
        if (adapter != null && logEnabled) {
            adapter.addData(ble);
        }
    }

    @Override
    protected void initListener() {

    }
}
