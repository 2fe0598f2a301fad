package com.dev.lei.car4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.dev.lei.R;
import com.dev.lei.car4.ui.CarListAC;
import com.dev.lei.view.ui.CarFunctionSetActivity;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.HostAWActivity;
import com.dev.lei.view.ui.HostSetAWActivity;
import com.dev.lei.view.ui.SetBMAWActivity;
import com.dev.lei.view.ui.SetEngineAlarmActivity;
import com.dev.lei.view.ui.TimeStartActivity;
import com.dev.lei.view.widget.Label51;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;


/** Per-car settings and timed start, AW host parameters: car list row → settings. */
@RunWith(RobolectricTestRunner.class)
public class CarSettingsTest extends AppTestBase {

    /** From the start: "mine" tab → my cars → the first car's settings, its options loaded. */
    private static CarSetActivity openCarSettings() {
        CarListAC list = CarsTest.openCarList(logIn("13800000000", "123456"));
        tap(CarsTest.row(list, "粤B12345").findViewById(R.id.ll_car_set));
        CarSetActivity set = next(list, CarSetActivity.class);
        TextView engineTime = set.findViewById(R.id.label_engine_time).findViewById(R.id.tv_desc);
        waitFor(() -> engineTime.getText().length() > 0);
        return set;
    }

    private static Label51 label(Activity a, int id) {
        return (Label51) a.findViewById(id);
    }

    @Test
    public void authorisingTheBackendChangesItAtTheServer() {
        CarSetActivity set = openCarSettings();
        tap(label(set, R.id.label_auth).getSwitch());
        waitFor(() -> "1".equals(server.carValue("1001", "isAuthorizeBackend")));
    }

    @Test
    public void aTimedStartIsAddedAndListed() {
        CarSetActivity set = openCarSettings();
        tap(set.findViewById(R.id.label_time_start));
        ActivityController<TimeStartActivity> times = nextController(set, TimeStartActivity.class);
        tap(findByText(times.get().getWindow().getDecorView(), set.getString(R.string.add)));
        SetEngineAlarmActivity alarm = next(times.get(), SetEngineAlarmActivity.class);
        WheelView minutes = alarm.findViewById(R.id.wv_minute);
        int minute = minutes.getCurrentItem();
        tap(minutes);
        drag(minutes, (minute < 30 ? -1 : 1) * minutes.getHeight() / 4); // a few minutes on (or back near the hour's end)
        assertNotEquals(minute, minutes.getCurrentItem());
        String time = String.format(":%02d", minutes.getCurrentItem());
        tap(alarm.findViewById(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? R.id.cb_1 : R.id.cb_0)); // a day besides today's
        tap(findByText(alarm.getWindow().getDecorView(), set.getString(R.string.confirm)));
        waitFor(alarm::isFinishing);

        times.pause().resume();
        RecyclerView rows = times.get().findViewById(R.id.recycler);
        waitFor(() -> rows.getChildCount() == 1);
        TextView desc = rows.getChildAt(0).findViewById(R.id.tv_desc);
        assertTrue(desc.getText().toString(), desc.getText().length() > 0);
        TextView listed = rows.getChildAt(0).findViewById(R.id.tv_time);
        assertTrue(listed.getText().toString(), listed.getText().toString().endsWith(time));
    }

    /** A finger's drag from the view's centre, dy pixels down (up when negative). */
    private static void drag(View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = v.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void anAwHostDipSwitchIsSentAsItsFrame() {
        CarSetActivity set = openCarSettings();
        tap(set.findViewById(R.id.lb_param));
        HostAWActivity host = next(set, HostAWActivity.class);
        tap(host.findViewById(R.id.l_host));
        HostSetAWActivity hostSet = next(host, HostSetAWActivity.class);
        tap(hostSet.findViewById(R.id.l_set_bm));
        SetBMAWActivity bm = next(hostSet, SetBMAWActivity.class);
        // switch 3 (index 2) on: 0x20 | 2, checksum 04 + 16 + 22
        tap(label(bm, R.id.l_bm_3).getSwitch());
        waitFor(() -> server.operateLog("1001").contains("粤B12345 透传指令 AA550416223C"));
    }

    /** Each row of the car's settings and functions screens shows its title and has room (the screen scrolls); a switch row's switch shows and works. */
    @Test
    public void settingsRowsShowTitlesAndSwitchRowsTheirSwitch() {
        CarSetActivity set = openCarSettings();
        assertRowsTitled(set.getWindow().getDecorView());
        SwitchButton phoneCtrl = label(set, R.id.label_phone_ctrl).getSwitch();
        assertTrue(phoneCtrl.isShown() && phoneCtrl.isChecked());
        tap(phoneCtrl);
        waitFor(() -> "0".equals(server.carValue("1001", "phoneControl")));

        tap(set.findViewById(R.id.lb_set_fun));
        CarFunctionSetActivity functions = next(set, CarFunctionSetActivity.class);
        assertRowsTitled(functions.getWindow().getDecorView());
        assertTrue(label(functions, R.id.lb_air).getSwitch().isShown());
    }

    private static void assertRowsTitled(View view) {
        if (view instanceof Label51) {
            assertFalse(view.getResources().getResourceEntryName(view.getId()), ((Label51) view).getTitle().isEmpty());
            assertTrue(view.getResources().getResourceEntryName(view.getId()), view.getVisibility() != View.VISIBLE || view.getHeight() > 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertRowsTitled(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void theTimedStartDaysChosenReadAsTheirSummary() {
        CarSetActivity set = openCarSettings();
        tap(set.findViewById(R.id.label_time_start));
        TimeStartActivity times = next(set, TimeStartActivity.class);
        tap(findByText(times.getWindow().getDecorView(), set.getString(R.string.add)));
        SetEngineAlarmActivity alarm = next(times, SetEngineAlarmActivity.class);
        int[] days = {R.id.cb_0, R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4, R.id.cb_5, R.id.cb_6};
        // a new timed start is for today: the boxes run 日, 一 … 六
        assertTrue(((CheckBox) alarm.findViewById(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1])).isChecked());
        for (int day : days) {
            ((CheckBox) alarm.findViewById(day)).setChecked(false);
        }
        TextView summary = alarm.findViewById(R.id.tv_day_desc);
        tap(alarm.findViewById(R.id.cb_1));
        tap(alarm.findViewById(R.id.cb_3));
        assertTrue(summary.getText().toString(), "周一 周三".contentEquals(summary.getText()));
        // Monday to Saturday is the one-day-off week
        for (int day : new int[]{R.id.cb_2, R.id.cb_4, R.id.cb_5, R.id.cb_6}) {
            tap(alarm.findViewById(day));
        }
        assertTrue(summary.getText().toString(), alarm.getString(R.string.text_dx_desc).contentEquals(summary.getText()));
    }
}
