package com.dev.lei.view.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.dev.lei.R;
import com.dev.lei.car4.AppTestBase;
import com.dev.lei.car4.ui.MainAC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The debug menu behind About (help item tapped 5 times, then its password). */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppTestBase {

    /** Mine tab → about. */
    private static AboutActivity openAbout() {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(R.id.tab3));
        waitFor(() -> main.findViewById(R.id.ll_about) != null);
        tap(main.findViewById(R.id.ll_about));
        return next(main, AboutActivity.class);
    }

    private static void tapHelpFiveTimes(AboutActivity about) {
        for (int i = 0; i < 5; i++) {
            tap(about.findViewById(R.id.label_help));
        }
    }

    @Test
    public void debugMenuOpensOnlyWithItsPassword() {
        AboutActivity about = openAbout();
        tapHelpFiveTimes(about);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());

        enter(pop.getContentView(), "123456");
        waitFor(() -> true);
        assertNull(menuStarted(about));

        tapHelpFiveTimes(about);
        enter(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "753159");
        Intent started = menuStarted(about);
        assertNotNull(started);
        TestAppActivity menu = Robolectric.buildActivity(TestAppActivity.class, started).setup().get();
        assertNotNull(menu.findViewById(R.id.lb_ble_connect));
    }

    @Test
    public void eachFragmentItemOfTheDebugMenuShowsItsFragment() {
        AboutActivity about = openAbout();
        tapHelpFiveTimes(about);
        enter(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "753159");
        TestAppActivity menu = Robolectric.buildActivity(TestAppActivity.class, menuStarted(about)).setup().get();

        int[] items = {R.id.lb_gpsData, R.id.lb_sendOrder, R.id.lb_ble_err, R.id.lb_ble_connect};
        for (int item : items) {
            tap(menu.findViewById(item));
            Class<? extends BaseActivity> type = item == R.id.lb_ble_connect ? TestBLEConnectActivity.class
                    : TestFragmentActivity.class;
            BaseActivity page = next(menu, type);
            Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.fl_content);
            assertTrue(shown.isVisible());
            waitFor(() -> shown.getView().getHeight() > 0);
        }
    }

    /** The debug menu's intent among what the page has started (it also starts utilcode's permission page). */
    private static Intent menuStarted(AboutActivity about) {
        Intent found = null;
        for (Intent i = shadowOf(about).getNextStartedActivity(); i != null; i = shadowOf(about).getNextStartedActivity()) {
            if (TestAppActivity.class.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** Taps the digits on the pop's keypad (btn_1..btn_9, btn_11 is 0) and confirms (btn_14). */
    private static void enter(View keypad, String digits) {
        int[] keys = {R.id.btn_11, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7,
                R.id.btn_8, R.id.btn_9};
        for (char c : digits.toCharArray()) {
            tap(keypad.findViewById(keys[c - '0']));
        }
        tap(keypad.findViewById(R.id.btn_14));
    }
}
