/*
 * Test screen that fetches the selected car's live info and appends a timestamped entry to a log
 * shown in a TextView. loadCarInfo sends no request when no car id is set. Every entry is a time
 * line, then the content, then a blank line.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;

import java.util.List;

public class TestBleFragment extends BaseFragment {

    /**
     * Grows across calls with the newest entry last, and it is never reset in this class.
     */
    private StringBuffer logBuilder = new StringBuffer();
    private TextView logView;

    private void loadCarInfo() {
        String id = UserSession.getCurrentCarId();
        if (StringUtils.isEmpty(id)) {
            return;
        }
        ApiClient.getInstance().getCarNowInfoByFlag(id, true, new HttpCallback<List<CarNowInfoBean>>() {

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                logBuilder.append(TimeUtils.getNowString() + "\n");
                // The error entry stays in the buffer and reaches the view the next time onSuccess
                // sets the text.
                logBuilder.append(msg + "\n\n");
            }

            @Override
            public void onSuccess(List<CarNowInfoBean> data, String msg) {
                // Only the first element is logged, so this relies on the response list holding at
                // least one bean.
                CarNowInfoBean bean = data.get(0);
                logBuilder.append(TimeUtils.getNowString() + "\n");
                logBuilder.append(bean.logString() + "\n\n");
                logView.setText(logBuilder.toString());
            }
        });
    }

    @Override
    protected void initView(View root) {
        logView = findView(R.id.tv_log);
        Button start = findView(R.id.btn_start);
        Button stop = findView(R.id.btn_stop);
        start.setOnClickListener(v -> {
        });
        stop.setOnClickListener(v -> {
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_ble;
    }
}
