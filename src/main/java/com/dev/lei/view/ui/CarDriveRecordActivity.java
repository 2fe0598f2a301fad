/*
 * Shows the current car's driving statistics by month and day. initData takes the car from
 * UserSession and today's date. loadMonthStatistics then fetches one CarDayStatistics per day of
 * that month into the horizontal day strip. notifySelectedDay finds the entry for the selected day
 * and passes it through daySelectListener to onDaySelected. onDaySelected marks the day, scrolls
 * to it, fills the header figures and loads that day's drive records into the vertical list.
 * Picking a date in the calendar pop-up only reselects a day within the same month, and refetches
 * for any other month.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarDayStatistics;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.mode.bean.response.ParseBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.CalendarPop;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.TimeUtils;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.TitleBar;
import com.dev.lei.view.adapter.DaysAdapter;
import com.dev.lei.view.adapter.RecordItemAdapter;
import com.dev.lei.view.widget.IconView;
import com.haibin.calendarview.Calendar;

import java.util.Date;
import java.util.List;

public class CarDriveRecordActivity extends BaseActivity {


    /**
     * Horizontal manager of the day strip, used to find and scroll to the selected day's view.
     */
    private LinearLayoutManager dayLayoutManager;
    private RecyclerView dayRecycler;
    /**
     * Stays empty when UserSession has no current car, in which case initData loads nothing.
     */
    private String carId = "";
    private IconView driveTimeView;
    private IconView mileageView;
    private IconView avgSpeedView;
    private IconView maxSpeedView;
    private DaysAdapter daysAdapter;
    private int year;
    /**
     * month is 0-based, as in java.util.Calendar, while day is the 1-based day of the month.
     */
    private int month;
    private int day;
    private CalendarPop calendarPop;
    private RecordItemAdapter recordAdapter;

    /**
     * Shared by taps in the day strip and by notifySelectedDay, so both paths select a day the
     * same way.
     */
    private final DaysAdapter.DayClickListener daySelectListener = statistics -> {
        onDaySelected(statistics);
    };

    private void loadMonthStatistics() {
        // The deprecated Date constructor takes the year minus 1900 and a 0-based month, so month
        // 0 gives the first day of January at 00:00:00.
        String beginTime = TimeUtils.getFormatDate(new Date(year - 1900, month, 1, 0, 0, 0));
        // getDaysByYearMonth is given the 1-based month, and the end time is the last day of the
        // month at 23:59:59.
        int daysOfMonth = TimeUtils.getDaysByYearMonth(year, month + 1);
        String endTime = TimeUtils.getFormatDate(new Date(year - 1900, month, daysOfMonth, 23, 59, 59));
        LogUtils.e("时间:" + beginTime + " - " + endTime);
        toggleLoading(true);
        ApiClient.getInstance().getCarDayStatistics(carId, beginTime, endTime,
                new HttpCallback<List<CarDayStatistics>>() {
                    @Override
                    public void onError(int code, String message, Throwable exception) {
                        toggleLoading(false);
                    }

                    @Override
                    public void onSuccess(List<CarDayStatistics> data, String msg) {
                        // The loading indicator stays on here. notifySelectedDay either hands off
                        // to onDaySelected, whose record load hides it, or hides it itself when no
                        // day matches.
                        daysAdapter.setNewInstance(data);
                        notifySelectedDay();
                    }
                });
    }

    private void loadDayRecords(CarDayStatistics data) {
        toggleLoading(true);
        ApiClient.getInstance().getDriveRecordsByTime(carId, data.getDate(), new HttpCallback<List<DriveRecordBean>>() {
            @Override
            public void onError(int code, String message, Throwable exception) {
                toggleLoading(false);
            }

            @Override
            public void onSuccess(List<DriveRecordBean> data, String msg) {
                recordAdapter.setNewInstance(data);
                toggleLoading(false);
            }
        });
    }

    /**
     * Entries are matched by their date string. Each entry's check flag is rewritten, so only the
     * matching day stays checked.
     */
    private void onDaySelected(CarDayStatistics statistics) {
        int selected = 0;
        List<CarDayStatistics> list = daysAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            CarDayStatistics data = list.get(i);
            if (statistics.getDate().equals(data.getDate())) {
                data.set_check(true);
                selected = i;
            } else {
                data.set_check(false);
            }
        }
        // Redraws the whole strip so every row's check state is refreshed.
        daysAdapter.notifyDataSetChanged();
        smoothMoveCenter(selected);
        showDayStats(list.get(selected));
        loadDayRecords(list.get(selected));
    }

    /**
     * The calendar's month is 1-based, so it is turned into the 0-based month kept in the field.
     */
    private void onCalendarSelected(Calendar calendar) {
        int y = calendar.getYear();
        int m = calendar.getMonth() - 1;
        int d = calendar.getDay();
        // Within the same month the loaded statistics are reused and only the selection changes.
        // Any other month triggers a new fetch, which then selects the stored day.
        if (year == y && month == m) {
            day = d;
            notifySelectedDay();
        } else {
            year = y;
            month = m;
            day = d;
            loadMonthStatistics();
        }
        calendarPop.dismiss();
    }


    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarDriveRecordActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_drive_record;
    }

    /**
     * Computes the space between the child's right edge and the strip's right edge, then scrolls
     * by its negative. For a width of 1000, child x of 100 and child width of 200, that gives 700
     * and a scroll of -700. If the view is not laid out yet, it only logs.
     */
    private void scrollToCenter(int selected) {
        View child = dayLayoutManager.findViewByPosition(selected);
        int leftOffset;
        if (child != null) {
            leftOffset = dayRecycler.getMeasuredWidth() - (int) child.getX()
                    - child.getMeasuredWidth();
            dayRecycler.smoothScrollBy(-leftOffset, 0);
        } else {
            LogUtils.e("remove: child is null");
        }
    }

    /**
     * scrollToPosition first brings the item into the layout. The 500 ms delay lets layout finish
     * so findViewByPosition can return its view.
     */
    public void smoothMoveCenter(int selected) {
        LogUtils.e("smoothMoveCenter");
        dayLayoutManager.scrollToPosition(selected);
        dayRecycler.postDelayed(() -> scrollToCenter(selected), 500);
    }

    @Override
    protected void initData() {
        CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
        if (currentCar != null) {
            carId = currentCar.getCarId();

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            year = calendar.get(java.util.Calendar.YEAR);
            month = calendar.get(java.util.Calendar.MONTH);
            day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

            loadMonthStatistics();
        }
    }

    private void notifySelectedDay() {
        // Dates of the statistics are formatted as yyyy-MM-dd
        String selectedMonth = "";
        // Zero-pads to two digits, so month index 2 becomes "03" and day 7 becomes "07".
        if (month + 1 >= 10) {
            selectedMonth = "" + (month + 1);
        } else {
            selectedMonth = "0" + (month + 1);
        }
        String selectedDay = "";
        if (day >= 10) {
            selectedDay = "" + day;
        } else {
            selectedDay = "0" + day;
        }
        String time = year + "-" + selectedMonth + "-" + selectedDay;
        List<CarDayStatistics> list = daysAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            CarDayStatistics data = list.get(i);
            if (time.equals(data.getDate())) {
                daySelectListener.onDaySelected(data);
                return;
            }
        }
        // When no loaded day matches, the header and record list keep their old content and only
        // the loading indicator is hidden.
        toggleLoading(false);
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findView(R.id.titleBar);
        titleBar.setRightIcon(R.drawable.icon_calendar);
        titleBar.setRightTxt("日历");
        titleBar.setAction(new ZLAction<String>() {
            @Override
            public void onAction(int action, String attachData) {
                // Action 0 closes the screen; any other action opens the calendar.
                if (action == 0) {
                    finish();
                } else {
                    showCalendarPop();
                }
            }
        });
        setTitle2(getString(R.string.driver_record));
        dayRecycler = findViewById(R.id.rv_days);
        RecyclerView recordRecycler = findViewById(R.id.rv_record_list);
        dayLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dayRecycler.setLayoutManager(dayLayoutManager);
        daysAdapter = new DaysAdapter();
        dayRecycler.setAdapter(daysAdapter);
        recordRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recordAdapter = new RecordItemAdapter() {
            @Override
            public void onParseRecord(DriveRecordBean record, int position) {
                toggleLoading(true);
                ApiClient.getInstance().getParseBeans(carId, record.getId(), record.getBeginTime(),
                        record.getEndTime(), new HttpCallback<List<ParseBean>>() {
                            @Override
                            public void onError(int code, String message, Throwable exception) {
                                toggleLoading(false);
                                DialogHelper.getInstance().showMessage(message);
                            }

                            @Override
                            public void onSuccess(List<ParseBean> data, String msg) {
                                // An empty result leaves the record's addresses unchanged.
                                if (data.isEmpty()) {
                                    toggleLoading(false);
                                    return;
                                }
                                ParseBean b = data.get(0);
                                record.setBeginAddress(b.getBeginAddress());
                                record.setEndAddress(b.getEndAddress());
                                notifyDataSetChanged();
                                toggleLoading(false);
                            }
                        });
            }
        };
        recordRecycler.setAdapter(recordAdapter);

        addItemDecoration(recordRecycler, 10);
        // The four statistic views live in this header, which is added to the record list so it
        // scrolls with the records.
        View header = View.inflate(this, R.layout.header_drive_record, null);
        driveTimeView = header.findViewById(R.id.iv_drive_time);
        mileageView = header.findViewById(R.id.iv_drive_mileage);
        avgSpeedView = header.findViewById(R.id.iv_drive_avg);
        maxSpeedView = header.findViewById(R.id.iv_drive_max);
        recordAdapter.addHeaderView(header);
    }

    private void showCalendarPop() {
        // Created once on first use and reused; it is anchored to the drive-time view and opened
        // at the stored date with the month turned back to 1-based.
        if (calendarPop == null) {
            calendarPop = new CalendarPop(this);
            calendarPop.setListener(this::onCalendarSelected);
        }
        calendarPop.showAtDate(driveTimeView, year, month + 1, day);
    }

    private void showDayStats(CarDayStatistics statistics) {
        // Seconds become whole minutes, which are split into hours and minutes; 5430 s gives 90.5,
        // then 90, then 1 h and 30 min.
        String stime = getString(R.string.drive_time_text, "" + (int) (statistics.getTotalSecond() / 60.0) / 60, "" + (int) (statistics.getTotalSecond() / 60.0) % 60);
        driveTimeView.setData(stime);
        mileageView.setData(statistics.getTotalMileage() + " km");
        avgSpeedView.setData(statistics.getAvgSpeed() + " km/h");
        maxSpeedView.setData(statistics.getMaxSpeed() + " km/h");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and dropped so the pop-up does not outlive the activity.
        if (calendarPop != null) {
            calendarPop.dismiss();
            calendarPop = null;
        }
    }

    @Override
    protected void initListener() {
        // Day taps reach onDaySelected only through this listener.
        daysAdapter.setListener(daySelectListener);
    }
}
