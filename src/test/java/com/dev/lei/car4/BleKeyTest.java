package com.dev.lei.car4;

import static org.junit.Assert.assertArrayEquals;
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

import android.widget.EditText;
import android.widget.PopupWindow;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.car4.ui.CarListAC;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.view.ui.AWBootLoaderActivity;
import com.dev.lei.view.ui.ApnListActivity;
import com.dev.lei.view.ui.BTGySetActivity;
import com.dev.lei.view.ui.BrandPickActivity;
import com.dev.lei.view.ui.CarKeyActivity;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.CarTerminalActivity;
import com.dev.lei.view.ui.FastBindActivity;
import com.dev.lei.view.ui.FrkOtaActivity;
import com.dev.lei.view.ui.HostVersionActivity;
import com.dev.lei.view.ui.NFCActivity;
import com.dev.lei.view.ui.SetSkeyApnActivity;
import com.dev.lei.view.ui.SetVehicleActivity;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.ui.TerParamActivity;
import com.dev.lei.view.ui.TerminalOperateActivity;
import com.dev.lei.view.widget.Label51;
import com.rennefen.backend.BackendServer;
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
import java.util.Arrays;
import java.util.List;

/** The BLE key from the car page, and its tools (NFC cards, terminal parameters), against the stand-in key (car 1001's key B1). */
@RunWith(RobolectricTestRunner.class)
public class BleKeyTest extends AppTestBase {
    private static final String MAC = "C0:00:00:00:00:01";
    private static final String PASSKEY = "123456ABCDEF";

    /**
     * The key goes out of range; the app's BLE singletons outlive the test (their last connect times too, on a clock
     * that each test sets back, so the next test's tap would be taken for a repeat).
     */
    @After
    public void keyGone() {
        ZLBLE.INSTANCE.disconnectAll("test end", true);
        ZLBLE.INSTANCE.getLastConnectTime().clear();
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

    /** From the start, Bluetooth allowed: tapping the BLE icon connects and authenticates; the key is ready when it sends notifications. */
    private static MainAC connectByIcon(FakeBleKey key) {
        MainAC main = logIn("13800000000", "123456");
        allowBluetooth();
        tap(main.findViewById(R.id.iv_ble));
        waitFor(() -> main.findViewById(R.id.iv_ble).isSelected() && key.notifying);
        return main;
    }

    @Test
    public void bleIconConnectsAndUnlockGoesToTheKey() {
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        MainAC main = connectByIcon(key);
        assertTrue(key.authenticated);

        View unlock = main.findViewById(R.id.btn_unlock);
        assertFalse(unlock.isSelected());
        tap(unlock);
        waitFor(unlock::isSelected);
        assertTrue(key.frames.contains("240308000000000000000024"));
        assertFalse(key.locked);
        assertFalse(main.findViewById(R.id.btn_lock).isSelected());
    }

    /** The trunk, once confirmed, goes to the key as the tail-box frame 0508. */
    @Test
    public void trunkOverBleSendsTheTailBoxFrame() {
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        MainAC main = connectByIcon(key);

        tap(main.findViewById(R.id.btn_trunk));
        CarPageTest.tapPositive();
        waitFor(() -> key.frames.contains("240508000000000000000024"));
    }

    @Test
    public void wrongPasskeyShowsTheReason() {
        allowBluetooth();
        FakeBleKey key = FakeBleKey.inRange(MAC, "0123456789AB");
        MainAC main = logIn("13800000000", "123456");
        assertEquals(ZLBleScanService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        tap(main.findViewById(R.id.iv_ble));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findByText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "蓝牙校验失败，请检查密钥") != null);
        assertFalse(key.authenticated);
        assertFalse(main.findViewById(R.id.iv_ble).isSelected());
    }

    /** Connected by the car tab's BLE icon, then my cars → the car's devices → the BLE key → NFC cards. */
    private static NFCActivity openNfcCards(FakeBleKey key) {
        MainAC main = connectByIcon(key);
        CarListAC list = CarsTest.openCarList(main);
        tap(CarsTest.row(list, "粤B12345").findViewById(R.id.ll_terminal));
        CarTerminalActivity terminals = next(list, CarTerminalActivity.class);
        tap(terminals.findViewById(R.id.lb_ble));
        TerminalOperateActivity ble = next(terminals, TerminalOperateActivity.class);
        tap(ble.findViewById(R.id.lb_nfc_set));
        return next(ble, NFCActivity.class);
    }

    @Test
    public void nfcCardsAreReadFromTheKey() {
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        key.cards.add("A1B2C3D4");
        key.cards.add("0E0F1011");
        NFCActivity nfc = openNfcCards(key);
        RecyclerView cards = nfc.findViewById(R.id.recycler_view);
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        assertTrue(key.frames.contains("241408000000000000000024"));
        assertTrue(findByText(nfc.getWindow().getDecorView(), "0E0F1011") != null);
    }

    /** Mine → settings → terminal parameters, once the page has connected to the key. */
    private static TerParamActivity openTerminalParams(FakeBleKey key) {
        SettingActivity settings = MineTest.openSettings();
        allowBluetooth();
        tap(settings.findViewById(R.id.label_ter_param));
        TerParamActivity param = next(settings, TerParamActivity.class);
        waitFor(() -> param.findViewById(R.id.tv_ble_state).isSelected() && key.notifying);
        return param;
    }

    @Test
    public void terminalParametersAreReadFromTheKey() {
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        TerParamActivity param = openTerminalParams(key);
        TextView baud = param.findViewById(R.id.tv_ble_btl);
        View query = param.findViewById(R.id.btn_param);
        // the page reads them once connected (查询参数 is off meanwhile); the key's SIM is changed, 查询参数 reads it again
        waitFor(() -> baud.getText().length() > 0 && query.isEnabled());
        key.iccid = "89860099999999999999";

        tap(query);
        waitFor(() -> baud.getText().length() > 0);
        assertEquals(key.iccid, ((TextView) param.findViewById(R.id.tv_iccid)).getText().toString());
        assertEquals(key.imsi, ((TextView) param.findViewById(R.id.tv_imsi)).getText().toString());
        assertEquals(key.apn, ((TextView) param.findViewById(R.id.tv_apn)).getText().toString());
        assertTrue(((TextView) param.findViewById(R.id.tv_ip)).getText().toString().contains(key.ip));
        assertEquals("ZL-BT02-8012HB-010005", ((TextView) param.findViewById(R.id.tv_ble_version)).getText().toString());
        assertEquals("9600", baud.getText().toString());
        waitFor(() -> server.operateLog("1001").stream().anyMatch(l -> l.contains("iccid:" + key.iccid)));
    }

    /**
     * Host OTA: Settings' "AW boot" label is hidden, so the test runs its click listener
     * as it stands; the firmware is picked in HostVersionActivity and sent over YModem to the host key at its fixed mac.
     */
    @Test
    public void hostFirmwareGoesToTheKeyOverYmodem() {
        FakeBleKey host = FakeBleKey.inRange("F3:24:03:22:89:20", "332403228920");
        SettingActivity settings = MineTest.openSettings();
        allowBluetooth();
        // v4's settings hide this row (SettingActivity sets it gone): the page is reached only as its click starts it
        settings.findViewById(R.id.lb_aw_boot).performClick();
        AWBootLoaderActivity boot = next(settings, AWBootLoaderActivity.class);
        tap(boot.findViewById(R.id.l_version));
        HostVersionActivity versions = next(boot, HostVersionActivity.class);
        waitFor(() -> findByText(versions.getWindow().getDecorView(), "AW 主机") != null);
        tap(CarsTest.row(versions, "AW 主机"));
        waitFor(() -> findByText(versions.getWindow().getDecorView(), "AW V1.2") != null);
        tap(CarsTest.row(versions, "AW V1.2"));
        assertTrue(versions.isFinishing());

        tap(boot.findViewById(R.id.btn_submit));
        waitFor(() -> host.file != null);
        assertEquals("AW_V1.2.bin", host.fileName);
        assertArrayEquals(server.file(BackendServer.AW_FIRMWARE), host.file);
        waitFor(() -> ((TextView) boot.findViewById(R.id.tv_log)).getText().toString().contains("写入完成"));
    }

    /**
     * My cars → the car's settings → its BLE entry: the key's sensing page; 工厂模式 (its password, asked once a run)
     * opens the key's settings, whose version row's 升级 opens the FRK OTA page.
     */
    private static FrkOtaActivity openOta(CarListAC list) {
        tap(CarsTest.row(list, "粤B12345").findViewById(R.id.ll_car_set));
        CarSetActivity set = next(list, CarSetActivity.class);
        tap(set.findViewById(R.id.lb_ble_bound));
        BTGySetActivity gy = next(set, BTGySetActivity.class);
        tap(gy.findViewById(R.id.rl_gc));
        if (gy.findViewById(R.id.page_gy).isShown()) {
            Dialog password = ShadowDialog.getLatestDialog();
            ((EditText) password.findViewById(R.id.et_input)).setText("666888");
            tap(password.findViewById(R.id.tv_confirm));
        }
        tap(((Label51) gy.findViewById(R.id.l_version)).getBtn_3());
        return next(gy, FrkOtaActivity.class);
    }

    @Test
    public void carSettingsBleEntryOpensTheKeySettingsAndOta() {
        FakeBleKey.inRange(MAC, PASSKEY);
        MainAC main = logIn("13800000000", "123456");
        allowBluetooth();
        openOta(CarsTest.openCarList(main));
    }

    /** The key's BLE settings and tools reach their ends, the backend's pages load and save. */
    @Test
    public void frkOtaVersionListLoadsAndTheUpgradeRunsToItsEnd() {
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        MainAC main = connectByIcon(key);
        FrkOtaActivity ota = openOta(CarsTest.openCarList(main));
        waitFor(() -> findByText(ota.getWindow().getDecorView(), "FRK V2.1") != null);
        tap(CarsTest.row(ota, "FRK V2.1"));

        tap(ota.findViewById(R.id.btn_start));
        waitFor(() -> key.firmware != null);
        assertArrayEquals(server.file(BackendServer.FRK_FIRMWARE), key.firmware);
        waitFor(() -> !ZLBLE.INSTANCE.isConn(MAC));
        android.app.AlertDialog done = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("写入成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(ota::isFinishing);
    }

    @Test
    public void apnListShowsItemsAndTheChosenOneGoesToTheKey() {
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        TerParamActivity param = openTerminalParams(key);

        tap(param.findViewById(R.id.btn_apn));
        ApnListActivity apns = next(param, ApnListActivity.class);
        waitFor(() -> findByText(apns.getWindow().getDecorView(), "中国联通") != null);
        assertTrue(findByText(apns.getWindow().getDecorView(), "中国移动") != null);
        tap(CarsTest.row(apns, "中国联通"));
        waitFor(() -> findByText(apns.getWindow().getDecorView(), "3GNET") != null);
        tap(CarsTest.row(apns, "3GNET"));
        assertTrue(apns.isFinishing());
        waitFor(() -> "3GNET".equals(((TextView) param.findViewById(R.id.tv_apn)).getText().toString()));
        assertEquals("3GNET", key.apn);
    }

    /** My cars → the car's devices → a smart key bound by its code → the smart keys, the key listed. */
    private static CarKeyActivity openSmartKeys() {
        CarListAC list = CarsTest.openCarList(logIn("13800000000", "123456"));
        tap(CarsTest.row(list, "粤B12345").findViewById(R.id.ll_terminal));
        CarTerminalActivity terminals = next(list, CarTerminalActivity.class);
        tap(terminals.findViewById(R.id.btn_bind));
        FastBindActivity bind = next(terminals, FastBindActivity.class);
        ((EditText) bind.findViewById(R.id.et_input)).setText("SK000001");
        tap(bind.findViewById(R.id.btn_confirm));
        waitFor(() -> terminals.findViewById(R.id.lb_car_key).getVisibility() == View.VISIBLE);
        tap(terminals.findViewById(R.id.lb_car_key));
        CarKeyActivity keys = next(terminals, CarKeyActivity.class);
        waitFor(() -> findByText(keys.getWindow().getDecorView(), "SK000001") != null);
        return keys;
    }

    /** The plate page's keyboard shows on opening; the plate is typed key by key on it (province, then letters and digits) and saved to the key. */
    @Test
    public void aPlateTypedKeyByKeyIsSavedToTheKey() {
        CarKeyActivity keys = openSmartKeys();
        tap(CarsTest.row(keys, "SK000001").findViewById(R.id.btn_set_number));
        SetVehicleActivity plate = next(keys, SetVehicleActivity.class);
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char key : "粤B66666".toCharArray()) {
            assertTrue(keyboard.isShowing());
            tap(findByText(keyboard.getContentView(), String.valueOf(key)));
        }
        tap(plate.findViewById(R.id.btn_set));
        waitForRequests();
        List<String> log = server.operateLog("1001");
        assertEquals("粤B12345 钥匙车牌 粤B66666", log.get(log.size() - 1));
    }

    @Test
    public void smartKeyPagesSave() {
        CarKeyActivity keys = openSmartKeys();
        View row = CarsTest.row(keys, "SK000001");

        tap(row.findViewById(R.id.btn_set_apn));
        SetSkeyApnActivity apn = next(keys, SetSkeyApnActivity.class);
        ((EditText) apn.findViewById(R.id.et_apn)).setText("CMIOT");
        tap(apn.findViewById(R.id.btn_set));
        waitForRequests();
        apn.finish();

        tap(row.findViewById(R.id.btn_set_logo));
        BrandPickActivity logo = next(keys, BrandPickActivity.class);
        waitFor(() -> findByText(logo.getWindow().getDecorView(), "丰田") != null);
        tap(CarsTest.row(logo, "丰田"));
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(((AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE));
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        waitFor(logo::isFinishing);
        List<String> log = server.operateLog("1001");
        assertEquals(Arrays.asList("粤B12345 钥匙APN CMIOT", "粤B12345 钥匙Logo 丰田"), log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void nfcCardAddedAndOneDeletedShowInTheList() {
        FakeBleKey key = FakeBleKey.inRange(MAC, PASSKEY);
        key.cards.add("A1B2C3D4");
        NFCActivity nfc = openNfcCards(key);
        RecyclerView cards = nfc.findViewById(R.id.recycler_view);
        waitFor(() -> cards.getAdapter().getItemCount() == 1);

        tap(nfc.findViewById(R.id.btn_add));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_bind));
        waitFor(() -> key.learning);
        key.showCard("11223344");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), nfc.getString(R.string.hint_operate_success)) != null);
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        assertTrue(findByText(nfc.getWindow().getDecorView(), "11223344") != null);

        tap(CarsTest.row(nfc, "A1B2C3D4"));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        waitFor(() -> cards.getAdapter().getItemCount() == 1 && findByText(nfc.getWindow().getDecorView(), "A1B2C3D4") == null);
        assertEquals(Arrays.asList("11223344"), key.cards);
    }
}
