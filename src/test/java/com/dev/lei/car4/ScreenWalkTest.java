package com.dev.lei.car4;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.car4.ui.Car4StateActivity;
import com.dev.lei.car4.ui.CarListAC;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.view.ui.MessageActivity;
import com.dev.lei.view.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A phone of 360×740dp, drawn as a phone draws it: the screens a user meets first from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest extends AppTestBase {

    /** The view that a finger at (x, y) on the screen reaches: the topmost clickable one there. */
    private static View touched(View view, int x, int y) {
        Rect r = new Rect();
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(r) || !r.contains(x, y)) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = touched(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        return view.isClickable() ? view : null;
    }

    /** Every control shown on the screen, and each view the code fills or marks, has room on it; a touch reaches each control. */
    private static void assertUsable(Activity screen, int... filled) {
        View window = screen.getWindow().getDecorView();
        for (int id : filled) {
            View view = screen.findViewById(id);
            assertTrue(view + " has no room", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        assertUsable(window, window);
    }

    private static void assertUsable(View window, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable()) {
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            assertTrue(view + " is 0 px or off the screen", view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0
                    && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
            assertSame(view + " is covered", view, touched(window, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            assertUsable(window, ((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void theFirstScreensShowEachControlWithinReachOfATouch() {
        Intent toLogin = acceptPrivacy();
        assertUsable(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get());
        MainAC main = next(login(toLogin, "13800000000", "123456", true), MainAC.class);
        CarPageTest.carPage(main);
        assertUsable(main, R.id.tv_plate_no, R.id.iv_state_net, R.id.iv_state_gps, R.id.iv_state_ble, R.id.iv_car_state,
                R.id.tv_door_state, R.id.tv_engine_state);
        tap(main.findViewById(R.id.iv_message));
        MessageActivity alarms = next(main, MessageActivity.class);
        waitForRequests();
        assertUsable(alarms);
        tap(main.findViewById(R.id.rl_state));
        Car4StateActivity state = next(main, Car4StateActivity.class);
        waitFor(() -> ((TextView) state.findViewById(R.id.tv_door1)).length() > 0);
        assertUsable(state, R.id.iv_door, R.id.iv_light, R.id.iv_trunk, R.id.tv_door1, R.id.tv_door4, R.id.tv_light_state,
                R.id.tv_trunk_state);
        tap(main.findViewById(R.id.tab2));
        assertUsable(main);
        tap(main.findViewById(R.id.tab3));
        assertUsable(main);
        tap(main.findViewById(R.id.ll_car_list));
        CarListAC cars = next(main, CarListAC.class);
        waitForRequests();
        assertUsable(cars);
        tap(main.findViewById(R.id.ll_common));
        assertUsable(next(main, SettingActivity.class));
    }
}
