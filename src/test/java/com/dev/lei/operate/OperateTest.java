package com.dev.lei.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.dev.lei.car4.AppTestBase;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Car operations: the page each brand build gets, the CYDZ box frames, the service expiry rule, the demo car. */
@RunWith(RobolectricTestRunner.class)
public class OperateTest extends AppTestBase {

    /** The brand builds' package suffixes (CarType); this build is v4. */
    private static final String[] TYPES = {"v4", "v8", "v9", "v10", "v12", "v13", "v14zhilian", "v15xinbing", "v16yskc",
            "v17czy", "v18yctx", "v19", "v20yczl", "v21zlkj", "v22", "v23", "v24cxzl", "v25tld", "v26zlkc", "v27aqb",
            "v28ocbh", "v29mjd", "v30", "v31zlcx", "v32kfkc", "v38"};
    private static final List<String> MAIN2 = Arrays.asList("8", "9", "19", "21", "24", "25", "26", "27", "28", "29", "30", "32");

    @Test
    public void eachCarTypeGetsItsPageAndThePageOpens() throws Exception {
        // logged in with the car list loaded, without the v4 main screen (one car page at a time, as in the app)
        LoginActivity login = login(acceptPrivacy(), "13800000000", "123456", true);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        AppPrefs.getInstance().getCarList(true, null);
        waitFor(() -> UserSession.getInstance().getCurrentCar() != null);
        Field pkg = CarType.class.getDeclaredField("mPackage");
        pkg.setAccessible(true);
        Object v4 = pkg.get(null);
        List<String> failed = new ArrayList<>();
        try {
            for (String type : TYPES) {
                pkg.set(null, "com.rennefen.remotecontrol." + type);
                String n = type.replaceAll("\\D", "");
                String car = "4".equals(n) ? "com.dev.lei.car4.ui.Car4Fragment" + (UserSession.getInstance().isNightMode() ? "New" : "")
                        : "com.dev.lei.view.fragment.Car" + ("26".equals(n) ? "4" : n) + "Fragment";
                String main = "4".equals(n) ? "com.dev.lei.car4.ui.MainFragment"
                        : "com.dev.lei.view.fragment.MainFragment" + (MAIN2.contains(n) ? "2" : "");
                assertEquals(type, car, CarFeatureChecker.createCarFragment().getClass().getName());
                assertEquals(type, car, CarFeatureChecker.createFragment().getClass().getName());
                assertEquals(type, main, CarFeatureChecker.createMainFragment().getClass().getName());
                try {
                    open(CarFeatureChecker.createCarFragment());
                } catch (Throwable e) {
                    failed.add(type + ": " + e);
                }
            }
        } finally {
            pkg.set(null, v4);
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }

    private static void open(Fragment page) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        try {
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNotNull(page.getView());
        } catch (RuntimeException | AssertionError e) {
            // a page that failed half-way still holds the app's LiveData observers: end its lifecycle to let them go
            ((LifecycleRegistry) page.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
            throw e;
        } finally {
            host.pause().stop().destroy();
        }
    }

    /** The frames BleCommandController and BTGySetActivity send to a type-24 box for lock and unlock. */
    @Test
    public void boxFramesMatchTheKnownLockAndUnlockFrames() {
        assertEquals("2600070100000000FB03FF", BleCommandBuilder.getInstance().buildResetCommand());
        assertEquals("2600070101000000FC05FF", BleCommandBuilder.getInstance().buildSecondaryCommand());
    }

    @Test
    public void serviceEndsAtTheServersExpiryMinute() {
        CarInfoBean car = new CarInfoBean();
        assertFalse(CarUtils.checkServiceExpired(false, car, null, "test"));
        car.setServiceExpireTime(com.blankj.utilcode.util.TimeUtils.millis2String(System.currentTimeMillis() - 120000, "yyyy-MM-dd HH:mm"));
        assertTrue(CarUtils.checkServiceExpired(false, car, null, "test"));
        car.setServiceExpireTime(com.blankj.utilcode.util.TimeUtils.millis2String(System.currentTimeMillis() + 120000, "yyyy-MM-dd HH:mm"));
        assertFalse(CarUtils.checkServiceExpired(false, car, null, "test"));
    }

    @Test
    public void demoCarReportsLockAndEngineToggles() {
        List<String> states = new ArrayList<>();
        VehicleStatusReporter car = new VehicleStatusReporter();
        car.setListener((lock, tailbox, engine, temp, mileage, voltage, speed) ->
                states.add((lock ? "locked" : "open") + " " + (engine ? "on " : "off ") + voltage));
        car.setLocked(false);
        car.toggleEngine();
        assertEquals(Arrays.asList("locked off 12.6", "open off 12.6", "open on 14.2"), states);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(5, states.size());
        assertEquals("open on 14.2", states.get(4));
        car.toggleEngine();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(6, states.size());
        assertEquals("open off 12.6", states.get(5));
        car.stop();
    }
}
