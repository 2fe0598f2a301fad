/*
 * Diagnostic screen that logs the selected car's live info and shows the stored current-car record
 * as JSON. When a car id exists, refreshData requests the live info and appends a timestamped
 * entry that includes the air-conditioning status event; it updates the JSON view on every call.
 * The log buffer builds up across refreshes until the clear button replaces it, and the copy
 * button puts the visible log on the clipboard. initView wires the buttons and starts one refresh
 * right away.
 */
package com.dev.lei.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;

import java.util.List;

public class TestGpsDataFragment extends BaseFragment {
    /**
     * Holds every entry since the last clear, each one as a time line, the content and a blank
     * line.
     */
    private StringBuffer logBuilder = new StringBuffer();
    private TextView logView;
    private TextView carView;

    private void refreshData() {
        String id = UserSession.getCurrentCarId();
        if (!StringUtils.isEmpty(id)) {
            ApiClient.getInstance().getCarNowInfoByFlag(id, true, new HttpCallback<List<CarNowInfoBean>>() {

                @Override
                public void onError(int code, String msg, Throwable throwable) {
                    logBuilder.append(TimeUtils.getNowString() + "\n");
                    logBuilder.append(msg + "\n\n");
                    logView.setText(logBuilder.toString());
                }

                @Override
                public void onSuccess(List<CarNowInfoBean> data, String msg) {
                    // Only the first element is used, so this relies on a non-empty response list.
                    CarNowInfoBean bean = data.get(0);
                    logBuilder.append(TimeUtils.getNowString() + "\n");
                    logBuilder.append(bean.logString() + "\n\n");

                    String airStr = bean.getAirConditionStatus();
                    // The event is built from the raw status string with false as its second
                    // argument, and here it is only used for the text its toString appends to the
                    // log.
                    AirStatusEvent event = new AirStatusEvent(airStr, false);
                    logBuilder.append(event.toString());
                    logView.setText(logBuilder.toString());
                }
            });
        }
        // Runs whether or not a request was sent, so the JSON view is updated even with no car id.
        // Gson writes a null bean as "null".
        CarInfoBean bean = UserSession.getInstance().getCurrentCar();
        carView.setText(GsonUtils.toJson(bean));
    }

    private void clearLog(View v) {
        // The old buffer is replaced rather than cleared; a response still in flight reads the
        // field when it arrives, so it appends to the new buffer.
        logBuilder = new StringBuffer();
        logView.setText("");
    }

    private void copyLog(View v) {
        // The text is trimmed first, so the length shown in the toast counts the trimmed text.
        String content = logView.getText().toString().trim();
        ClipboardManager mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setPrimaryClip(ClipData.newPlainText("车辆状态", content));
        ToastUtils.showLong("复制成功，总长度:" + content.length() + "个字符");
    }

    private void onRefreshClick(View v) {
        refreshData();
    }

    @Override
    protected void initView(View root) {
        logView = findView(R.id.tv_log);
        Button clearBtn = findView(R.id.btn_clear);
        Button refreshBtn = findView(R.id.btn_fresh);
        Button copy = findView(R.id.btn_copy);
        carView = findView(R.id.tv_car);

        clearBtn.setOnClickListener(v -> clearLog(v));
        copy.setOnClickListener(v -> copyLog(v));
        refreshBtn.setOnClickListener(v -> onRefreshClick(v));
        // performClick runs the listener at once, so the first refresh happens here. It needs
        // logView and carView to be assigned above.
        refreshBtn.performClick();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_gpsdata;
    }
}
