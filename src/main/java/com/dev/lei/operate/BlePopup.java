/*
 * Builds a full-screen popup that lists Bluetooth devices over the current top activity, with all
 * setup done once from the constructor. It inflates the layout, looks up the list, progress and
 * button views, and attaches a BleAdapter laid out as a vertical linear list. A click on the
 * popup's root view closes it, and clicks on the auto button are passed to onViewClick.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.view.adapter.BleAdapter;

public class BlePopup {
    public static final String LOG_TAG = "BLEPop";
    private static final int GRID_SPAN = 2;

    private PopupWindow popupWindow; // 弹窗对象，用于显示蓝牙设备列表
    private RecyclerView recyclerView; // 显示设备列表的回收视图
    private ProgressBar progressBar; // 扫描时显示的进度条
    private TextView rescanButton; // 重新扫描的按钮
    private TextView autoButton; // 自动扫描的按钮
    private Activity activity; // 当前活动组件
    private BleAdapter adapter; // 蓝牙适配器，用于显示设备
    /**
     * Becomes true only when a top activity is found during construction, and stays false
     * otherwise.
     */
    private boolean activityAvailable; // 标识活动是否可用
    private boolean autoScanEnabled = true; //是否自动扫描

    public BlePopup() {
        initPopup();
    }

    private void initPopup() {
        this.activity = ActivityUtils.getTopActivity();
        // With no activity on top, setup stops here, so popupWindow, the views and the adapter all
        // stay null.
        if (activity == null) {
            return;
        }

        activityAvailable = true;
        View popupView = View.inflate(activity, R.layout.car8_pop_ble_list, null);
        // A tap on the root layout, outside any child that handles its own clicks, closes the
        // popup.
        popupView.setOnClickListener(this::dismissPopup); // 设置弹窗的点击事件，关闭弹窗
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(popupView);
        // Focus lets the popup receive key events, so pressing Back dismisses it.
        popupWindow.setFocusable(true); // 允许弹窗获取焦点
        popupWindow.setOutsideTouchable(true);

        // 获取弹窗视图中的组件引用
        recyclerView = popupView.findViewById(R.id.recycler_view);
        progressBar = popupView.findViewById(R.id.pb_progress);
        rescanButton = popupView.findViewById(R.id.btn_rescan);
        autoButton = popupView.findViewById(R.id.tv_auto);

        adapter = new BleAdapter() {
        };
        recyclerView.setAdapter(adapter); // 设置适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(activity)); // 设置布局管理器为线性布局

        // 设置自动扫描按钮的点击事件
        autoButton.setOnClickListener(view -> onViewClick(view));
    }

    public void onViewClick(View view) {

    }

    // 关闭弹窗的方法
    private void dismissPopup(View v) {
        popupWindow.dismiss();
    }
}
