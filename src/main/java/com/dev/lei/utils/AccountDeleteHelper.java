/*
 * Holds one shared instance that builds small modal dialogs and a date picker, and turns JSON
 * array text into JsonBean lists. Each show method inflates a layout and wires its buttons to
 * report the chosen text through a TextCallback. It then stores the new dialog in the single
 * shared dialog field, which the button handlers and dismiss() read later. The start-time dialog
 * also reads and writes engine settings through SPUtils, so its values survive restarts.
 */
package com.dev.lei.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.JsonBean;
import com.dev.lei.utils.CommonDialog.CommonDialog;
import com.dev.lei.viewHaodel.TextCallback;
import com.google.gson.Gson;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class AccountDeleteHelper {
    private static AccountDeleteHelper instance;
    /**
     * Holds only the most recently shown dialog. Each show method overwrites it, so dismiss() and
     * the button handlers act on whichever dialog was opened last.
     */
    private CommonDialog dialog;
    public Handler handler;
    private int count = 0;

    // Pads single-digit values with a leading zero
    private String padTwoDigits(int value) {
        String text = "" + value;
        if (value <= 9) {
            return "0" + text;
        }
        return text;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so every caller
     * shares the dialog field.
     */
    public static AccountDeleteHelper getInstance() {
        if (instance == null) {
            instance = new AccountDeleteHelper();
        }
        return instance;
    }

    /**
     * Does nothing when no dialog has been shown yet or when the last one is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Parses the text as a JSON array and maps each element to a JsonBean with Gson. Any failure,
     * such as text that is not an array or an element that is not an object, is printed and ends
     * the loop. The list then holds the elements read before the failure, and invalid text yields
     * an empty list.
     */
    public ArrayList<JsonBean> parseJsonBeans(String area) {
        ArrayList<JsonBean> jsonBeans = new ArrayList<JsonBean>();
        try {
            JSONArray data = new JSONArray(area);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                jsonBeans.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonBeans;
    }

    /**
     * Shows a two-choice dialog. A sex of 1 labels the choices 男 and 女, 2 labels them 是 and 否, and
     * any other value keeps the layout's own text. Tapping a choice passes its trimmed label to
     * the callback and then closes the dialog; the cancel view closes it without a callback.
     */
    public void showSexDialog(Context context, int sex, TextCallback textCallback) {
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_user_sex, null);
        TextView mMan = contentView.findViewById(R.id.man);
        TextView mWomen = contentView.findViewById(R.id.wuman);
        switch (sex) {
            case 1:
                mMan.setText("男");
                mWomen.setText("女");
                break;
            case 2:
                mMan.setText("是");
                mWomen.setText("否");
                break;
        }
        TextView mCancel = contentView.findViewById(R.id.cancle);
        mMan.setOnClickListener(view -> {
            textCallback.onText(mMan.getText().toString().trim());
            dialog.cancel();
        });
        mWomen.setOnClickListener(view -> {
            textCallback.onText(mWomen.getText().toString().trim());
            dialog.cancel();
        });
        mCancel.setOnClickListener(view -> {
            dialog.cancel();
        });
        dialog = new CommonDialog.Builder(context)
                .setContentView(contentView)
                .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .setFromBottom(false)
                .show();
        // The window is set up only once show() has run, so the dim level is applied afterwards.
        dialog.getWindow().setDimAmount(0.3f);
    }

    public void showStartTimeDialog(Context context, TextCallback textCallback) {
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_start_time, null);
        TextView mQueding = contentView.findViewById(R.id.queding);
        TextView tv_title_dhsj = contentView.findViewById(R.id.tv_title_dhsj);
        RadioGroup rg_dhsj = contentView.findViewById(R.id.rg_dhsj);
        RadioButton rb_dhsj1 = contentView.findViewById(R.id.rb_dhsj1);
        RadioButton rb_dhsj2 = contentView.findViewById(R.id.rb_dhsj2);
        // The extra radio group appears only when the layout contains the title view and the
        // session's control box id is 24; otherwise it keeps the layout's own visibility.
        if (tv_title_dhsj != null) {
            int id = UserSession.getInstance().getControlBoxId();
            if (id == 24) {
                tv_title_dhsj.setVisibility(View.VISIBLE);
                rg_dhsj.setVisibility(View.VISIBLE);
                int dhsj = SPUtils.getInstance().getInt("key_engine_dh_time", 0);
                rb_dhsj1.setChecked(dhsj == 0);
                rb_dhsj2.setChecked(dhsj == 1);
                // A change is saved at once, as 0 for the first button and 1 for the other, so it
                // persists even if the dialog is then closed with the delete icon.
                rg_dhsj.setOnCheckedChangeListener((radioGroup, i) -> {
                    SPUtils.getInstance().put("key_engine_dh_time", i == rb_dhsj1.getId() ? 0 : 1);
                });
            }
        }
        ImageView mDelete = contentView.findViewById(R.id.delete);
        BubbleSeekBar mStartTime = contentView.findViewById(R.id.sb_start_time);
        // Defaults to 30 when nothing has been saved yet.
        int startTime = SPUtils.getInstance().getInt("key_engine_start_time", 30);
        mStartTime.setProgress(startTime);
        // Confirm saves the slider value, closes the dialog, and then reports the same value as
        // text; a progress of 45 is passed as "45".
        mQueding.setOnClickListener(view -> {
            SPUtils.getInstance().put("key_engine_start_time", mStartTime.getProgress());
            dialog.cancel();
            textCallback.onText("" + mStartTime.getProgress());
        });
        // Closing here leaves the stored start time unchanged.
        mDelete.setOnClickListener(view -> {
            dialog.cancel();
        });
        dialog = new CommonDialog.Builder(context)
                .setContentView(contentView)
                .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .show();
        dialog.getWindow().setDimAmount(0.3f);
    }

    /**
     * Builds and shows a picker whose visible columns follow the type flags. Picking a date passes
     * its milliseconds to AppUtil.formatTime with mode and hands the result to the callback. A
     * null inputDate starts the picker at the current time.
     */
    public void showTimePicker(Context context, TextCallback textCallback, boolean[] type, int mode, Calendar inputDate) {
        TimePickerView pvTime = new TimePickerBuilder(context, (date, v) -> {
            textCallback.onText(AppUtil.formatTime(date.getTime(), mode));
        })
                .setType(type)
                .setLabel("", "", "", "", "", "")
                .setCancelColor(Color.parseColor("#a5a5a5"))
                .setDate(inputDate != null ? inputDate : Calendar.getInstance())
                .setSubmitColor(Color.parseColor("#000000"))
                .setGravity(Gravity.CENTER)
                .build();
        pvTime.show();
    }

}
