package com.rennefen.zllib.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The BLE key library against the stand-in key. */
@RunWith(RobolectricTestRunner.class)
public class ZLBleTest {
    private static final String MAC = "C0:00:00:00:00:01";
    private static final String PASSKEY = "123456ABCDEF";

    @After
    public void disconnect() {
        ZLBLE.INSTANCE.disconnectAll("test end", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void verifyCodeOfBothAuthTypes() {
        // NORMAL: passkey[i] ^ random[i] ^ FF; DSMART: (passkey[5-i] + random[i]) ^ FF
        assertEquals("B7D86D2A3089", ZLBLE.INSTANCE.genVerifyCode(BleAuthType.NORMAL, PASSKEY, "5A13C47E0299"));
        assertEquals("B61F902BC954", ZLBLE.INSTANCE.genVerifyCode(BleAuthType.DSMART, PASSKEY, "5A13C47E0299"));
    }

    @Test
    public void connectAuthenticateAndCommandRound() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        List<ZLBleData> received = new ArrayList<>();
        ZLBleEvent.INSTANCE.getBleData().observeForever(received::add);

        ZLBLE.INSTANCE.connectDevice(MAC, PASSKEY, "test", true);
        waitFor(() -> ZLBLE.INSTANCE.isConn(MAC) && key.notifying);
        assertTrue(key.authenticated);

        ZLBLE.INSTANCE.sendHexData(MAC, "24 03 08 00 00 00 00 00 00 00 00 24", null);
        waitFor(() -> !received.isEmpty());
        assertEquals("240308000000000000000024", key.frames.get(key.frames.size() - 1));
        assertEquals("24A008000000000000000024", received.get(0).getHex());
    }

    /** Runs the main looper; Nordic's library times its steps with a java.util.Timer, so real time passes too. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
