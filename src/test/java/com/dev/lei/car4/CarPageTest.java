package com.dev.lei.car4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.car4.ui.Car4Fragment;
import com.dev.lei.car4.ui.Car4FragmentNew;
import com.dev.lei.car4.ui.Car4StateActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.car4.ui.MainFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The car tab against the backend stand-in (night mode, the v4 default; day mode for the demo). */
@RunWith(RobolectricTestRunner.class)
public class CarPageTest extends AppTestBase {

    /** The page of this type on the car tab, once its view is made. */
    static <T extends Fragment> T page(Activity main, Class<T> type) {
        for (Fragment f : ((MainAC) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && c.getView() != null) {
                        return type.cast(c);
                    }
                }
            }
        }
        return null;
    }

    /** Lets the 5 s status polling run once more. */
    static void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The night car page once the car's state has been polled. */
    static Car4FragmentNew carPage(MainAC main) {
        waitFor(() -> page(main, Car4FragmentNew.class) != null && page(main, Car4FragmentNew.class).carNowInfo != null);
        return page(main, Car4FragmentNew.class);
    }

    /** A user's tap on this control of the page. */
    static void tapOn(Fragment page, int id) {
        tap(page.getView().findViewById(id));
    }

    /** The run-time dialog the page's run-time control opened: the bar's middle (50 minutes) is chosen and confirmed. */
    private static void chooseRunTimeOf50() {
        Dialog runTime = ShadowDialog.getLatestDialog();
        tap(runTime.findViewById(R.id.sb_start_time));
        tap(runTime.findViewById(R.id.queding));
    }

    /** The latest dialog's positive button tapped. */
    static void tapPositive() {
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unlockThenLockChangeTheShownState() {
        Car4FragmentNew car = carPage(logIn("13800000000", "123456"));
        View lock = car.getView().findViewById(R.id.btn_lock);
        assertTrue(lock.isSelected());

        tapOn(car, R.id.btn_unlock);
        waitFor(() -> Boolean.FALSE.equals(server.carValue("1001", "isLock")));
        poll();
        waitFor(() -> !lock.isSelected());

        tap(lock);
        waitFor(() -> Boolean.TRUE.equals(server.carValue("1001", "isLock")));
        poll();
        waitFor(lock::isSelected);
    }

    @Test
    public void engineStartSendsTheRunTimeThenStart() {
        SPUtils.getInstance().put("key_engine_start_time", 15);
        Car4FragmentNew car = carPage(logIn("13800000000", "123456"));
        tapOn(car, R.id.btn_engine);
        tapPositive();

        waitFor(() -> "15".equals(server.carValue("1001", "startDuration")));
        assertEquals(Boolean.FALSE, server.carValue("1001", "isEngine"));
        waitFor(() -> Boolean.TRUE.equals(server.carValue("1001", "isEngine")));
        poll();
        waitFor(() -> car.getView().findViewById(R.id.btn_engine).isSelected());
    }

    @Test
    public void theRunTimeChosenInItsDialogGoesToTheCar() {
        tapOn(carPage(logIn("13800000000", "123456")), R.id.tv_yy);
        chooseRunTimeOf50();
        waitFor(() -> "50".equals(server.carValue("1001", "startDuration")));
    }

    /** The day page shows the run time chosen in its dialog, and the engine starts with it. */
    @Test
    public void theDayPagesRunTimeShowsAndTheEngineStartsWithIt() {
        SPUtils.getInstance().put("isNightMode", false);
        MainAC main = logIn("13800000000", "123456");
        waitFor(() -> page(main, Car4Fragment.class) != null && page(main, Car4Fragment.class).carNowInfo != null);
        Car4Fragment car = page(main, Car4Fragment.class);
        tapOn(car, R.id.ll_start_time);
        chooseRunTimeOf50();
        assertEquals("50min", ((TextView) car.getView().findViewById(R.id.tv_run_time)).getText().toString());

        tapOn(car, R.id.iv_btn_engine);
        tapPositive();
        waitFor(() -> Boolean.TRUE.equals(server.carValue("1001", "isEngine")));
        assertEquals("50", server.carValue("1001", "startDuration"));
    }

    @Test
    public void theHornFindsTheCar() {
        tapOn(carPage(logIn("13800000000", "123456")), R.id.btn_horn);
        waitFor(() -> server.operateLog("1001").contains("粤B12345 寻车"));
    }

    @Test
    public void aCommandOnTheExpiredCarShowsTheRenewDialogAndSendsNothing() {
        MainAC main = logIn("13800000000", "123456");
        Car4FragmentNew car = carPage(main);
        tap(CarsTest.row(CarsTest.openCarList(main), "粤B54321"));
        tap(main.findViewById(R.id.tab1));
        waitFor(() -> "粤B54321".contentEquals(((TextView) car.getView().findViewById(R.id.tv_plate_no)).getText()));

        waitFor(() -> true);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapOn(car, R.id.btn_unlock);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("粤B54321"));
        waitFor(() -> true);
        assertTrue(server.operateLog("1002").isEmpty());
        assertEquals(Boolean.TRUE, server.carValue("1002", "isLock"));
    }

    @Test
    public void pollingShowsADoorTheCarOpened() {
        MainAC main = logIn("13800000000", "123456");
        Car4FragmentNew car = carPage(main);
        TextView door = car.getView().findViewById(R.id.tv_door_state);
        assertEquals("车门已关", door.getText().toString());

        server.reportCarState("1001", "isLeftFrontDoor", true);
        try {
            poll();
            waitFor(() -> "车门已开".equals(door.getText().toString()));
            tapOn(car, R.id.rl_state);
            Car4StateActivity state = next(main, Car4StateActivity.class);
            poll();
            waitFor(() -> "已打开".equals(((TextView) state.findViewById(R.id.tv_door1)).getText().toString()));
        } finally {
            server.reportCarState("1001", "isLeftFrontDoor", false);
        }
    }

    @Test
    public void demoModeWithoutACarTogglesItsSimulatedLockUntilClosed() {
        SPUtils.getInstance().put("isNightMode", false);
        MainAC main = logIn("13900000000", "123456");
        waitFor(() -> page(main, Car4Fragment.class) != null);
        Car4Fragment car = page(main, Car4Fragment.class);
        tapOn(car, R.id.iv_btn_unlock);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_simulate));
        waitFor(() -> true);

        View lock = car.getView().findViewById(R.id.iv_btn_lock);
        View close = car.getView().findViewById(R.id.tv_close_simulator);
        assertTrue(lock.isSelected());
        tapOn(car, R.id.iv_btn_unlock);
        assertFalse(lock.isSelected());
        tap(close);
        assertEquals(View.GONE, close.getVisibility());

        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(lock);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertFalse(lock.isSelected());
    }

    /** The trunk button of this page asks first, then the backend opens the car's trunk. */
    private static void trunkOpensOnceConfirmed(Fragment car, int button) {
        tapOn(car, button);
        assertEquals("确定打开尾箱吗？", message(ShadowDialog.getLatestDialog()));
        tapPositive();
        waitFor(() -> Boolean.TRUE.equals(server.carValue("1001", "isTailbox")));
    }

    @Test
    public void theNightPagesTrunkButtonOpensTheTrunk() {
        trunkOpensOnceConfirmed(carPage(logIn("13800000000", "123456")), R.id.btn_trunk);
    }

    @Test
    public void theDayPagesTrunkButtonOpensTheTrunk() {
        SPUtils.getInstance().put("isNightMode", false);
        MainAC main = logIn("13800000000", "123456");
        waitFor(() -> page(main, Car4Fragment.class) != null && page(main, Car4Fragment.class).carNowInfo != null);
        trunkOpensOnceConfirmed(page(main, Car4Fragment.class), R.id.iv_btn_tail_box);
    }

    /** The car tab leaves room for the car page's state rows (a bare View or the car pager above them took the whole height). */
    @Test
    public void theCarPageLeavesRoomForItsStateRows() {
        View doors = carPage(logIn("13800000000", "123456")).getView().findViewById(R.id.tv_door_state);
        waitFor(() -> doors.getHeight() > 0);
    }

    @Test
    public void aLockWithADoorOpenIsRefusedAsAFailedCommand() {
        Car4FragmentNew car = carPage(logIn("13800000000", "123456"));
        server.reportCarState("1001", "isLeftFrontDoor", true);
        tapOn(car, R.id.btn_lock);
        waitFor(() -> ShadowToast.getLatestToast() != null && "指令执行失败 105011".contentEquals(((TextView) ShadowToast
                .getLatestToast().getView().findViewById(android.R.id.message)).getText()));
        assertFalse(server.operateLog("1001").contains("粤B12345 锁车"));
    }
}
