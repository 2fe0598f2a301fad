package com.dev.lei.mode.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/** Which cars the user may control or locate, read from the car list answer. */
public class CarInfoBeanTest {

    private CarInfoBean car(String json) {
        return new Gson().fromJson(json, CarInfoBean.class);
    }

    @Test
    public void ownCarAllowsEverything() {
        CarInfoBean car = car("{\"carId\":\"c1\",\"isAuthorizeCar\":false}");
        assertTrue(car.hasPermissionCtrl());
        assertTrue(car.hasPermissionLocation());
    }

    @Test
    public void sharedCarAllowsOnlyTheGrantedFunctions() {
        // 1 = 定位, 2 = 控车
        CarInfoBean locateOnly = car("{\"carId\":\"c1\",\"isAuthorizeCar\":true,\"carAuthorizeFunIds\":\"1,3\"}");
        assertTrue(locateOnly.hasPermissionLocation());
        assertFalse(locateOnly.hasPermissionCtrl());

        CarInfoBean ctrlOnly = car("{\"carId\":\"c1\",\"isAuthorizeCar\":true,\"carAuthorizeFunIds\":\"2\"}");
        assertTrue(ctrlOnly.hasPermissionCtrl());
        assertFalse(ctrlOnly.hasPermissionLocation());
    }

    @Test
    public void carIsUsableOnlyWhenGpsAndBluetoothAreNormal() {
        assertTrue(car("{\"carId\":\"c1\",\"gps\":{\"state\":0},\"bluetooth\":{\"state\":0}}").canUse());
        assertTrue(car("{\"carId\":\"c1\"}").canUse());
        assertFalse(car("{\"carId\":\"c1\",\"gps\":{\"state\":1}}").canUse());
        assertFalse(car("{\"carId\":\"c1\",\"bluetooth\":{\"state\":2}}").canUse());
    }
}
