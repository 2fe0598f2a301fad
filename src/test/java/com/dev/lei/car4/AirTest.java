package com.dev.lei.car4;

import static com.dev.lei.car4.CarPageTest.carPage;
import static com.dev.lei.car4.CarPageTest.page;
import static com.dev.lei.car4.CarPageTest.tapOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dev.lei.R;
import com.dev.lei.car4.ui.Car4AirFragmentNew;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.mode.bean.LoginBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.AirModelSetActivity;
import com.dev.lei.view.ui.CarFunctionSetActivity;
import com.dev.lei.view.widget.Label51;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The A/C page of the car tab (night mode) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AirTest extends AppTestBase {

    /** From the car page: "more" → function set, the A/C switch on, back, the A/C tab. */
    private static Car4AirFragmentNew turnOnAirPage(MainAC main) {
        tapOn(carPage(main), R.id.btn_more);
        CarFunctionSetActivity set = next(main, CarFunctionSetActivity.class);
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(main);
        phone.callActivityOnStop(main);
        tap(((Label51) set.findViewById(R.id.lb_air)).getSwitch());
        set.finish();
        phone.callActivityOnRestart(main);
        phone.callActivityOnStart(main);
        phone.callActivityOnResume(main);
        waitFor(() -> findByText(main.getWindow().getDecorView(), "空调") != null);
        tap((View) findByText(main.getWindow().getDecorView(), "空调").getParent());
        waitFor(() -> page(main, Car4AirFragmentNew.class) != null);
        return page(main, Car4AirFragmentNew.class);
    }

    private static int airCommands() {
        int n = 0;
        for (String l : server.operateLog("1001")) {
            n += l.contains("空调指令") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void powerTemperatureAndFanReachTheCarWithTheirCommandValues() {
        Car4AirFragmentNew air = turnOnAirPage(logIn("13800000000", "123456"));
        int before = server.operateLog("1001").size();
        tapOn(air, R.id.btn_on);
        waitFor(() -> server.operateLog("1001").size() == before + 1);
        tapOn(air, R.id.iv_temp_l_up);
        waitFor(() -> server.operateLog("1001").size() == before + 2);
        tapOn(air, R.id.iv_wind_up);
        waitFor(() -> server.operateLog("1001").size() == before + 3);
        assertEquals(List.of("粤B12345 空调指令 1", "粤B12345 空调指令 3", "粤B12345 空调指令 10"),
                server.operateLog("1001").subList(before, before + 3));
    }

    @Test
    public void theAirModelIsSetFromItsList() {
        MainAC main = logIn("13800000000", "123456");
        Car4AirFragmentNew air = turnOnAirPage(main);
        tapOn(air, R.id.btn_set);
        AirModelSetActivity models = next(main, AirModelSetActivity.class);
        RecyclerView list = models.findViewById(R.id.recycler_view);
        for (String name : new String[]{"丰田", "卡罗拉", "卡罗拉 2021款"}) {
            waitFor(() -> findByText(list, name) != null);
            View item = findByText(list, name);
            while (item.getParent() != list) {
                item = (View) item.getParent();
            }
            tap(item);
        }
        waitFor(() -> "卡罗拉 2021款".equals(server.carValue("1001", "airCarModel")));
        models.finish();
        tapOn(air, R.id.tv_air_version);
        waitFor(() -> ((TextView) air.getView().findViewById(R.id.tv_air_version)).getText().toString().contains("卡罗拉 2021款"));
    }

    @Test
    public void aSharedUserWithoutControlRightsIsRefused() {
        shareCarWithLocationOnly();
        Car4AirFragmentNew air = turnOnAirPage(logIn("13900000000", "123456"));
        int before = airCommands();
        tapOn(air, R.id.btn_on);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString().contains("没有控制权限"));
        waitFor(() -> true);
        assertEquals(before, airCommands());
    }

    /** The owner authorises 13900000000 for location only, through the app's API client. */
    private static void shareCarWithLocationOnly() {
        Object[] answer = new Object[1];
        ApiClient.getInstance().login("13800000000", "123456", RuntimeEnvironment.getApplication(), new Answer<List<LoginBean>>(answer));
        waitFor(() -> answer[0] != null);
        LoginBean owner = ((List<LoginBean>) answer[0]).get(0);
        UserSession.getInstance().getUser().setAccess_token(owner.getAccess_token());
        UserSession.getInstance().getUser().setToken_type(owner.getToken_type());
        answer[0] = null;
        // the owner's screen passes (location switch, control switch) here
        ApiClient.getInstance().shareCarAuthorization("1001", "2000-01-01 00:00", "2099-12-31 23:59", "13900000000", "好友",
                true, false, new Answer<>(answer));
        waitFor(() -> answer[0] != null);
        assertFalse("refused: " + answer[0], answer[0] instanceof Integer);
    }

    /** Puts what a call gave back (an error as its code) into slot 0. */
    private static class Answer<T> implements HttpCallback<T> {
        private final Object[] slot;

        Answer(Object[] slot) {
            this.slot = slot;
        }

        @Override
        public void onSuccess(T data, String message) {
            slot[0] = data == null ? "" : data;
        }

        @Override
        public void onError(int code, String message, Throwable t) {
            slot[0] = code;
        }
    }

    @Test
    public void eachSidesButtonsSendAndShowThatSidesTemperature() {
        Car4AirFragmentNew air = turnOnAirPage(logIn("13800000000", "123456"));
        TextView left = air.getView().findViewById(R.id.tv_temp_l);
        TextView right = air.getView().findViewById(R.id.tv_temp_r);
        waitForRequests();
        String rightBefore = right.getText().toString();
        int before = server.operateLog("1001").size();
        tapOn(air, R.id.iv_temp_l_up);
        waitForRequests();
        assertEquals("18", left.getText().toString()); // up from L0
        assertEquals(rightBefore, right.getText().toString());
        tapOn(air, R.id.iv_temp_r_up);
        waitForRequests();
        assertEquals("18", right.getText().toString());
        // a shown value gives way to the car's own answer 3 s after the last change
        for (int id : new int[]{R.id.iv_temp_l_down, R.id.iv_temp_r_down}) {
            tapOn(air, id);
            waitForRequests();
        }
        assertEquals(List.of("粤B12345 空调指令 3", "粤B12345 空调指令 5", "粤B12345 空调指令 2", "粤B12345 空调指令 4"),
                server.operateLog("1001").subList(before, server.operateLog("1001").size()));
    }

    @Test
    public void theCarsAnswerShowsPowerOnAndTwoTemperatures() {
        Car4AirFragmentNew air = turnOnAirPage(logIn("13800000000", "123456"));
        for (int button : new int[]{R.id.btn_on, R.id.iv_temp_l_up, R.id.iv_temp_l_up, R.id.iv_temp_r_up}) {
            int sent = airCommands();
            tapOn(air, button);
            waitFor(() -> airCommands() == sent + 1);
        }
        TextView left = air.getView().findViewById(R.id.tv_temp_l), right = air.getView().findViewById(R.id.tv_temp_r);
        CarPageTest.poll();
        waitFor(() -> air.getView().findViewById(R.id.btn_on).isSelected()
                && (left.getText() + " " + right.getText()).matches("18.0℃ 19.0℃|19.0℃ 18.0℃"));
    }
}
