/*
 * Lets the user pick an hour, minute and set of weekdays for an engine alarm and saves it to the
 * server, either as a new clock or as an edit of a passed-in ClockItem. initView reads the intent
 * extras, collects the seven day check boxes into weekBoxes and builds a bottom dialog of three
 * repeat presets. initData fills the wheels and boxes from the current time, or from the edited
 * item, before refreshDayText writes the summary. Picking a preset flows through applyDaySelection
 * and applyRepeatModel into the boxes, and the title's confirm action calls updateAlarm or
 * addAlarm depending on editMode.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.contrarywind.view.WheelView;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ClockItem;
import com.dev.lei.mode.bean.ClockVo;
import com.dev.lei.mode.bean.DayCheckBean;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.ClockUtil;
import com.dev.lei.view.adapter.BaseListAdapter;
import com.dev.lei.view.adapter.ItemViewHolder;
import com.dev.lei.view.widget.BottomListDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发动机闹钟设置界面
 */
public class SetEngineAlarmActivity extends BaseActivity {


    /**
     * Both wheel adapters start at 0 (see initData), so a wheel's current index equals the hour or
     * minute it shows.
     */
    private WheelView hourWheel, minuteWheel;
    private NumericWheelAdapter hourAdapter, minuteAdapter;
    //重复
    private LinearLayout repeatLayout;
    private TextView daySummary;
    private CheckBox weekBox0, weekBox1, weekBox2, weekBox3, weekBox4, weekBox5, weekBox6;
    /**
     * Boxes in cb_0..cb_6 order: initData maps index 0 to weekday 7 and indexes 1–6 to weekdays
     * 1–6, and this same list is handed to ClockUtil.getModelString when saving.
     */
    private List<CheckBox> weekBoxes=new ArrayList<>();
    private BottomListDialog choiceDialog;
    private BaseListAdapter repeatAdapter;
    /**
     * Repeat presets with models 1, 2 and 3, added in initView; the dialog adapter's selectDay
     * keeps at most one of them checked.
     */
    private List<DayCheckBean> dayList = new ArrayList<>();
    private DayCheckBean selectedDay;
    private ClockItem clockItem;
    /**
     * True when a ClockItem extra was passed; confirm then edits that item instead of creating a
     * new clock.
     */
    private boolean editMode;
    private CarInfoBean carInfo;
    /**
     * The clock goes under "key_intent_2" only when non-null, so passing null opens the screen in
     * add mode.
     */
    public static void start(CarInfoBean carSetInfoBean,ClockItem item) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), SetEngineAlarmActivity.class);
        intent.putExtra("key_intent", carSetInfoBean);
        if (item!=null){
            intent.putExtra("key_intent_2",item);
        }
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_engine_alarm;
    }

    private void onDaySummaryClick(View view) {
        //选择
        showChoiceDialog();
    }

    /**
     * Result handler of the choice dialog. With a selection it stores the first checked preset,
     * applies it and stops. Without one it unchecks every preset, so the dialog reopens blank.
     * selectedDay is cleared first, so a stale preset never survives either path.
     */
    private void applyDaySelection(boolean hasSelection) {
        selectedDay = null;
        for (DayCheckBean dayBean : dayList) {
            if (hasSelection) {
                //拿到选择的
                if (dayBean.isCheck()) {
                    selectedDay = dayBean;
                    applyRepeatModel();
                    return;
                }
            } else {
                dayBean.setCheck(false);
            }
        }
    }

    /**
     * Rebuilds the summary from the boxes and colours each box. checkBox is the box just clicked,
     * or null from initData. When a click leaves no box checked, that box is checked again, so at
     * least one day stays chosen. Example: with only box 2 checked, the text is the week string
     * plus box 2's label, and with all seven checked it becomes text_mt, the title of preset 3.
     */
    private void refreshDayText(View checkBox) {
        String dayText = "";
        boolean allSelected = true;
        for (CheckBox box : weekBoxes) {
            if (box.isChecked()) {
                dayText = dayText + getString(R.string.week) + box.getText().toString() + " ";
                box.setBackgroundResource(R.drawable.shape_time_start_text_bg_sel);
            } else {
                box.setBackgroundResource(R.drawable.shape_time_start_text_bg_nor);
                allSelected = false;
            }
        }

        if (allSelected) {
            dayText = getString(R.string.text_mt);
        } else if (dayText == "" && checkBox != null) {
            //没有选中的，此时需要将当前点击选中
            CheckBox box = (CheckBox) checkBox;
            dayText = getString(R.string.week) +box.getText().toString();
            box.setBackgroundResource(R.drawable.shape_time_start_text_bg_sel);
            box.setChecked(true);
        }

        // The trailing space is trimmed before comparing, so a summary equal to the text_dx or
        // text_sx resource shows as the title of preset 1 or 2.
        dayText = dayText.trim();
        if (getString(R.string.text_dx).equals(dayText)) {
            dayText = getString(R.string.text_dx_desc);
        }
        if (getString(R.string.text_sx).equals(dayText)) {
            dayText = getString(R.string.text_sx_desc);
        }

        daySummary.setText(dayText);
    }

    /**
     * Hour and minute are sent as strings of the wheel values. On success the server message is
     * toasted and the screen closes.
     */
    private void addAlarm() {
        ClockVo clockVo = new ClockVo();
        clockVo.setCarId(carInfo.getCarId());
        clockVo.setHour(""+hourAdapter.getItem(hourWheel.getCurrentItem()));
        clockVo.setMinute(""+minuteAdapter.getItem(minuteWheel.getCurrentItem()));
        clockVo.setWeekday(ClockUtil.getModelString(weekBoxes));
        LogUtils.e("param:"+clockVo.toString());
        ApiClient.getInstance().saveClock(clockVo, new HttpCallback<Object>() {
            @Override
            public void onError(int errorCode, String message, Throwable errorInfo) {

            }

            @Override
            public void onSuccess(Object object, String message) {
                ToastUtils.showShort(message);
                finish();
            }
        });
    }

    /**
     * Model 1 checks indexes 1–6 (every day but weekday 7), model 2 checks indexes 1–5, and model
     * 3 checks all seven; any other model leaves the boxes untouched. weekBox0 only matters if no
     * box ends up checked, in which case box 0 is checked again.
     */
    private void applyRepeatModel() {
        if (selectedDay == null) {
            return;
        }
        for (int i = 0; i < weekBoxes.size(); i++) {
            if (selectedDay.getModel() == 1) {
                weekBoxes.get(i).setChecked(i==0?false:true);
            } else if (selectedDay.getModel() == 2) {
                if (i == 0 || i == 6) {
                    weekBoxes.get(i).setChecked(false);
                } else {
                    weekBoxes.get(i).setChecked(true);
                }
            } else if (selectedDay.getModel() == 3) {
                weekBoxes.get(i).setChecked(true);
            }
        }
        refreshDayText(weekBox0);
    }

    /**
     * 周几选择
     */
    private void showChoiceDialog() {
        if (!choiceDialog.isShowing()) {
            choiceDialog.show();
        }
    }

    @Override
    protected void initView() {
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        clockItem = (ClockItem) getIntent().getSerializableExtra("key_intent_2");
        // A missing "key_intent_2" extra reads as null, which selects add mode.
        editMode = (clockItem!=null);


        setTitleWithRightText(getString(R.string.engine_alarm), getString(R.string.confirm), new ZLAction<String>() {
            @Override
            public void onAction(int id, String value) {
                // Id 0 closes the screen; any other id confirms.
                if (id == 0) {
                    finish();
                } else {
                   if (editMode){
                       //修改闹钟
                       updateAlarm();
                   } else {
                       //保存添加闹钟
                       addAlarm();
                   }
                }
            }
        });
        hourWheel = (WheelView) findView(R.id.wv_hour);
        minuteWheel = (WheelView) findView(R.id.wv_minute);
        repeatLayout = (LinearLayout) findView(R.id.ll_repeat);
        daySummary = (TextView) findView(R.id.tv_day_desc);
        weekBox0 = (CheckBox) findView(R.id.cb_0);
        weekBox1 = (CheckBox) findView(R.id.cb_1);
        weekBox2 = (CheckBox) findView(R.id.cb_2);
        weekBox3 = (CheckBox) findView(R.id.cb_3);
        weekBox4 = (CheckBox) findView(R.id.cb_4);
        weekBox5 = (CheckBox) findView(R.id.cb_5);
        weekBox6 = (CheckBox) findView(R.id.cb_6);
        weekBoxes.add(weekBox0);
        weekBoxes.add(weekBox1);
        weekBoxes.add(weekBox2);
        weekBoxes.add(weekBox3);
        weekBoxes.add(weekBox4);
        weekBoxes.add(weekBox5);
        weekBoxes.add(weekBox6);

        dayList.add(new DayCheckBean(1, getString(R.string.text_dx_desc)));
        dayList.add(new DayCheckBean(2, getString(R.string.text_sx_desc)));
        dayList.add(new DayCheckBean(3, getString(R.string.text_mt)));

        hourWheel.setTextSize(30f);
        minuteWheel.setTextSize(30f);
        //选中文字颜色
        hourWheel.setTextColorCenter(getResources().getColor(R.color.time_start_min_sel));
        minuteWheel.setTextColorCenter(getResources().getColor(R.color.time_start_min_sel));
        //未选中文字颜色
        hourWheel.setTextColorOut(getResources().getColor(R.color.time_start_min_nor));
        minuteWheel.setTextColorOut(getResources().getColor(R.color.time_start_min_nor));

        // Each row shows a preset title and its check state. Tapping a row makes it the only
        // checked preset and redraws the list, and applyDaySelection later reads those checks.
        repeatAdapter = new BaseListAdapter<DayCheckBean>(this, dayList, R.layout.item_time_start_model) {

            private void selectDay(DayCheckBean selDay, View view) {
                for (int i = 0; i < dayList.size(); i++) {
                    dayList.get(i).setCheck(false);
                }
                selDay.setCheck(true);
                notifyDataSetChanged();
            }

            @Override
            public void convert(ItemViewHolder holder, DayCheckBean data, int position) {
                TextView timeText = (TextView) holder.findView(R.id.tv_time);
                TextView checkText = (TextView) holder.findView(R.id.tv_check);
                timeText.setText(data.getTitle());
                checkText.setSelected(data.isCheck());
                holder.getItemView().setOnClickListener(v -> selectDay(data, v));
            }
        };

        choiceDialog = new BottomListDialog(this, repeatAdapter);
        choiceDialog.setResultListener(selected -> applyDaySelection(selected));
        choiceDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        for (CheckBox box : weekBoxes) {
            box.setOnClickListener(v -> {
                refreshDayText(v);
            });
        }

        daySummary.setOnClickListener(v -> onDaySummaryClick(v));
    }

    @Override
    protected void initData() {
        hourAdapter = new NumericWheelAdapter(0, 23);
        minuteAdapter = new NumericWheelAdapter(0, 59);
        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Converts Calendar's DAY_OF_WEEK (Sunday 1 … Saturday 7) to Monday 1 … Sunday 7. Sunday
        // gives (1+5)%7+1 = 7, Monday gives (2+5)%7+1 = 1 and Saturday gives (7+5)%7+1 = 6, so in
        // add mode today is preselected.
        String weekday = ((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1)+"";
        if (editMode){
            hour = clockItem.getHour();
            minute = clockItem.getMinute();
            weekday = clockItem.getWeekday();
        }
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
        // Each non-empty part is parsed as an integer, and a non-numeric part throws
        // NumberFormatException. Values 1–6 check the box at that index, 7 checks box 0, and
        // anything else is ignored. Example: "1,3,7" checks boxes 1, 3 and 0.
        String[] weekArr = weekday.split(",");
        if (weekArr.length>0){
            for (String s:weekArr){
                if (!s.isEmpty()){
                    int day = Integer.parseInt(s);
                    if (day>0&&day<7){
                        weekBoxes.get(day).setChecked(true);
                    } else if (day==7){
                        weekBoxes.get(0).setChecked(true);
                    }
                }
            }
        }
        // Null means no box is force-checked, so an empty weekday list leaves the summary empty.
        refreshDayText(null);
    }
    //修改闹钟
    private void updateAlarm() {
        // Edits the passed ClockItem in place, setting hour and minute as Integer wheel values,
        // the weekday string from the boxes and the name from the summary text. It then saves the
        // item; success toasts the server message and closes the screen.
        clockItem.setHour((Integer) hourAdapter.getItem(hourWheel.getCurrentItem()));
        clockItem.setMinute((Integer) minuteAdapter.getItem(minuteWheel.getCurrentItem()));
        //重复的方式
        clockItem.setWeekday(ClockUtil.getModelString(weekBoxes));
        clockItem.setName(daySummary.getText().toString());
        ApiClient.getInstance().saveClockItem(clockItem, new HttpCallback<Object>() {
            @Override
            public void onError(int errorCode, String message, Throwable errorInfo) {

            }

            @Override
            public void onSuccess(Object object, String message) {
                ToastUtils.showShort(message);
                finish();
            }
        });
    }
}
