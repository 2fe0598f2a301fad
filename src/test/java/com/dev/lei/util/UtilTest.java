package com.dev.lei.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Rules the screens rest on: the click debounce, the server's expiry time, the week encoding of timed starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    @Test
    public void aSecondClickWithinHalfASecondIsIgnored() {
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertFalse(ClickControl.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertTrue(ClickControl.isFastClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(ClickControl.isFastClick());
    }

    /** The clock starts again in each test: no click of an earlier one is left. */
    @Before
    public void clearLastClick() throws Exception {
        Field last = ClickControl.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
    }

    @Test
    public void serverExpiryWithoutSecondsIsParsed() {
        Calendar c = TimeUtils.getParseCalendar("2025-03-04 05:06");
        assertEquals(2025, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(4, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(5, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(6, c.get(Calendar.MINUTE));
        assertNull(TimeUtils.getParseDateTime("2025/03/04"));
    }

    /** The boxes run Sunday, Monday .. Saturday; the server gets 1..7 for Monday..Sunday. */
    @Test
    public void weekBoxesEncodeMondayAsOneAndSundayAsSeven() {
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
            box.setChecked(i >= 1 && i <= 5);
            boxes.add(box);
        }
        assertEquals("1,2,3,4,5", ClockUtil.getModelString(boxes));
        assertEquals("双休(周一至周五)", ClockUtil.getClockDesc("1,2,3,4,5"));
        boxes.get(0).setChecked(true);
        boxes.get(6).setChecked(true);
        assertEquals("1,2,3,4,5,6,7", ClockUtil.getModelString(boxes));
        assertEquals("每天", ClockUtil.getClockDesc("1,2,3,4,5,6,7"));
    }
}
