package com.dev.lei.car4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.car4.ui.CarListAC;
import com.dev.lei.car4.ui.MainAC;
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


/** J12 per-car settings and timed start, J13 AW host parameters: car list row → settings. */
@RunWith(RobolectricTestRunner.class)
public class CarSettingsTest extends AppTestBase {

    /** From the start: "mine" tab → my cars → the first car's settings, its options loaded. */
    private static CarSetActivity openCarSettings() {
        MainAC main = logIn("13800000000", "123456");
        main.findViewById(R.id.tab3).performClick();
        main.findViewById(R.id.ll_car_list).performClick();
        CarListAC list = next(main, CarListAC.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.ll_car_set).performClick();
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
        label(set, R.id.label_auth).getSwitch().performClick();
        waitFor(() -> "1".equals(server.carValue("1001", "isAuthorizeBackend")));
    }

    @Test
    public void aTimedStartIsAddedAndListed() {
        CarSetActivity set = openCarSettings();
        set.findViewById(R.id.label_time_start).performClick();
        ActivityController<TimeStartActivity> times = nextController(set, TimeStartActivity.class);
        findByText(times.get().getWindow().getDecorView(), set.getString(R.string.add)).performClick();
        SetEngineAlarmActivity alarm = next(times.get(), SetEngineAlarmActivity.class);
        ((CheckBox) alarm.findViewById(R.id.cb_0)).setChecked(true);
        findByText(alarm.getWindow().getDecorView(), set.getString(R.string.confirm)).performClick();
        waitFor(alarm::isFinishing);

        times.pause().resume();
        RecyclerView rows = times.get().findViewById(R.id.recycler);
        waitFor(() -> rows.getChildCount() == 1);
        TextView desc = rows.getChildAt(0).findViewById(R.id.tv_desc);
        assertTrue(desc.getText().toString(), desc.getText().length() > 0);
    }

    @Test
    public void anAwHostDipSwitchIsSentAsItsFrame() {
        CarSetActivity set = openCarSettings();
        set.findViewById(R.id.lb_param).performClick();
        HostAWActivity host = next(set, HostAWActivity.class);
        host.findViewById(R.id.l_host).performClick();
        HostSetAWActivity hostSet = next(host, HostSetAWActivity.class);
        hostSet.findViewById(R.id.l_set_bm).performClick();
        SetBMAWActivity bm = next(hostSet, SetBMAWActivity.class);
        // switch 3 (index 2) on: 0x20 | 2, checksum 04 + 16 + 22
        label(bm, R.id.l_bm_3).getSwitch().performClick();
        waitFor(() -> server.operateLog("1001").contains("粤B12345 透传指令 AA550416223C"));
    }

    /** Each row of the car's settings and functions screens shows its title and has room (the screen scrolls); a switch row's switch shows and works. */
    @Test
    public void settingsRowsShowTitlesAndSwitchRowsTheirSwitch() {
        CarSetActivity set = openCarSettings();
        assertRowsTitled(set.getWindow().getDecorView());
        SwitchButton phoneCtrl = label(set, R.id.label_phone_ctrl).getSwitch();
        assertTrue(phoneCtrl.isShown() && phoneCtrl.isChecked());
        phoneCtrl.performClick();
        waitFor(() -> "0".equals(server.carValue("1001", "phoneControl")));

        set.findViewById(R.id.lb_set_fun).performClick();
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
        set.findViewById(R.id.label_time_start).performClick();
        TimeStartActivity times = next(set, TimeStartActivity.class);
        findByText(times.getWindow().getDecorView(), set.getString(R.string.add)).performClick();
        SetEngineAlarmActivity alarm = next(times, SetEngineAlarmActivity.class);
        int[] days = {R.id.cb_0, R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4, R.id.cb_5, R.id.cb_6};
        for (int day : days) {
            ((CheckBox) alarm.findViewById(day)).setChecked(false);
        }
        TextView summary = alarm.findViewById(R.id.tv_day_desc);
        alarm.findViewById(R.id.cb_1).performClick();
        alarm.findViewById(R.id.cb_3).performClick();
        assertTrue(summary.getText().toString(), "周一 周三".contentEquals(summary.getText()));
        // Monday to Saturday is the one-day-off week
        for (int day : new int[]{R.id.cb_2, R.id.cb_4, R.id.cb_5, R.id.cb_6}) {
            alarm.findViewById(day).performClick();
        }
        assertTrue(summary.getText().toString(), alarm.getString(R.string.text_dx_desc).contentEquals(summary.getText()));
    }
}
