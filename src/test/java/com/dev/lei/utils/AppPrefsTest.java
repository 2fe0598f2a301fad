package com.dev.lei.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.car4.AppTestBase;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The current car is kept once, by UserSession; AppPrefs reads and writes it there. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest extends AppTestBase {
    private final List<CarInfoBean> changes = new ArrayList<>();

    @Subscribe
    public void onChange(ChangeCurrentCarEvent event) {
        changes.add(UserSession.getInstance().getCurrentCar());
    }

    @Test
    public void switchingTheCurrentCarGoesThroughTheSession() {
        logIn("13800000000", "123456");
        List<CarInfoBean> cars = AppPrefs.getInstance().getCars(true);
        assertEquals("1001", AppPrefs.getCurrentCarId());
        EventBus.getDefault().register(this);
        try {
            AppPrefs.getInstance().setCurrentCar(cars.get(1));
            assertSame(cars.get(1), UserSession.getInstance().getCurrentCar());
            assertEquals("1002", UserSession.getCurrentCarId());
            assertTrue(SPUtils.getInstance().getString("key_user").contains("粤B54321"));

            UserSession.getInstance().setCurrentCar(cars.get(0));
            assertSame(cars.get(0), AppPrefs.getInstance().getCurrentCar());
            assertEquals("1001", AppPrefs.getCurrentCarId());
            assertEquals(cars.get(0).getBluetooth().getTerminalNo(), AppPrefs.getCurrentSn());
            assertEquals(2, changes.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
