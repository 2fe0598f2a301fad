package com.dev.lei.utils;

import android.app.TimePickerDialog;
import android.content.Context;

import com.dev.lei.viewHaodel.TextCallback;
import com.dev.lei.viewHaodel.TimePickListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * 车控页和表单页的弹窗：启动时长确认、是/否选择、日期时间和营业时间段选择。
 */
public class ConnectHelper {
    private static final ConnectHelper instance = new ConnectHelper();

    public static ConnectHelper getInstance() {
        return instance;
    }

    // 启动前确认启动时长，确定后回调时长（分钟）
    public void connect(Context context, TextCallback callback) {
        AccountDeleteHelper.getInstance().showStartTimeDialog(context, callback);
    }

    public void verify(Context context, TextCallback callback) {
        connect(context, callback);
    }

    public void check(Context context, TextCallback callback) {
        connect(context, callback);
    }

    // type 1：男/女，2：是/否
    public void showSelectDialog(Context context, int type, TextCallback callback) {
        AccountDeleteHelper.getInstance().showSexDialog(context, type, callback);
    }

    public void showDateTimePicker(Context context, TextCallback callback, boolean[] type, int mode, Calendar date) {
        AccountDeleteHelper.getInstance().showTimePicker(context, callback, type, mode, date);
    }

    // 营业时间段：先选开始时间（title），再选结束时间
    public void showTimePicker(Context context, String title, TimePickListener listener) {
        showTime(context, title, time -> {
            listener.onStartSelected(time);
            showTime(context, title.replace("开始", "结束"), listener::onEndSelected);
        });
    }

    public void pickTime(Context context, String title, TimePickListener listener) {
        showTimePicker(context, title, listener);
    }

    private void showTime(Context context, String title, TextCallback callback) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(context,
                (view, hour, minute) -> callback.onText(String.format(Locale.US, "%02d:%02d", hour, minute)),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        dialog.setTitle(title);
        dialog.show();
    }
}
