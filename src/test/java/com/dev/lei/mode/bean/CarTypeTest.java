package com.dev.lei.mode.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The brand is picked from the package name: this build is com.rennefen.remotecontrol.v4. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarTypeTest {

    @Test
    public void v4PackageIsCar4Only() {
        assertTrue(CarType.isCar4());
        assertFalse(CarType.isCar14());
        assertFalse(CarType.isCar24());
        assertFalse(CarType.isCar31());
        assertFalse(CarType.isCar19());
    }
}
