package com.dev.lei.car4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.dev.lei.R;
import com.dev.lei.car4.ui.MainAC;
import com.rennefen.zllib.ble.FakeBleKey;
import com.rennefen.zllib.ble.ZLBLE;
import com.rennefen.zllib.ble.ZLBleEvent;
import com.rennefen.zllib.ble.ZLBleScanService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J5: the BLE key from the car page, against the stand-in key (car 1001's key B1). */
@RunWith(RobolectricTestRunner.class)
public class BleKeyTest extends AppTestBase {
    private static final String MAC = "C0:00:00:00:00:01";
    private static final String PASSKEY = "123456ABCDEF";

    /** The key goes out of range; the app's BLE singletons outlive the test. */
    @After
    public void keyGone() {
        ZLBLE.INSTANCE.disconnectAll("test end", true);
        ZLBleEvent.INSTANCE.getBleReason().getValue().clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The user allows Bluetooth and location when asked, and location is on. */
    private static void allowBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Tapping the BLE icon connects and authenticates; the key is ready when it sends notifications. */
    private static void connectByIcon(MainAC main, FakeBleKey key) {
        main.findViewById(R.id.iv_ble).performClick();
        waitFor(() -> main.findViewById(R.id.iv_ble).isSelected() && key.notifying);
    }

    @Test
    public void bleIconConnectsAndUnlockGoesToTheKey() {
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        MainAC main = logIn("13800000000", "123456");
        allowBluetooth();
        connectByIcon(main, key);
        assertTrue(key.authenticated);

        View unlock = main.findViewById(R.id.btn_unlock);
        assertFalse(unlock.isSelected());
        unlock.performClick();
        waitFor(unlock::isSelected);
        assertTrue(key.frames.contains("240308000000000000000024"));
        assertFalse(key.locked);
        assertFalse(main.findViewById(R.id.btn_lock).isSelected());
    }

    @Test
    public void wrongPasskeyShowsTheReason() {
        allowBluetooth();
        FakeBleKey key = FakeBleKey.inRange(MAC, "0123456789AB");
        MainAC main = logIn("13800000000", "123456");
        assertEquals(ZLBleScanService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.iv_ble).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findByText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "蓝牙校验失败，请检查密钥") != null);
        assertFalse(key.authenticated);
        assertFalse(main.findViewById(R.id.iv_ble).isSelected());
    }
}
