package com.dev.lei.car4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.car4.ui.CarListAC;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.HWScan;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.BrandPickActivity;
import com.dev.lei.view.ui.CarSetActivity;
import com.dev.lei.view.ui.CarTerminalActivity;
import com.dev.lei.view.ui.ChangeCarInfoActivity;
import com.dev.lei.view.ui.ChangeOwnerActivity;
import com.dev.lei.view.ui.FastBindActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.ui.TerminalOperateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The car list, switching, adding, editing, transferring, deleting cars; binding devices. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest extends AppTestBase {

    /** Main screen → Mine tab → "my cars": the list with the account's cars shown. */
    static CarListAC openCarList(MainAC main) {
        tap(main.findViewById(R.id.tab3));
        tap(main.findViewById(R.id.ll_car_list));
        CarListAC list = next(main, CarListAC.class);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount() > 0);
        return list;
    }

    /** The list row showing this plate (a direct child of the list). */
    static View row(Activity list, String plate) {
        View v = findByText(list.getWindow().getDecorView(), plate);
        assertNotNull(plate, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Waits for a question or message (with an OK button) shown after the dialog {@code before}, and answers it. */
    static void confirmNewDialog(Dialog before) {
        waitFor(() -> newOk(before) != null);
        tap(newOk(before));
    }

    private static View newOk(Dialog before) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && shown.get(i) != before; i--) {
            View ok = shown.get(i).findViewById(android.R.id.button1);
            ok = ok != null ? ok : shown.get(i).findViewById(R.id.tv_confirm);
            if (shown.get(i).isShowing() && ok != null) {
                return ok;
            }
        }
        return null;
    }

    static boolean listed(String plate) {
        for (CarInfoBean c : UserSession.getInstance().getUser().getAllCar()) {
            if (plate.equals(c.getPlateNo())) {
                return true;
            }
        }
        return false;
    }

    static CarInfoBean car(String plate) {
        for (CarInfoBean c : UserSession.getInstance().getUser().getAllCar()) {
            if (plate.equals(c.getPlateNo())) {
                return c;
            }
        }
        return null;
    }

    static CarSetActivity carSettings(CarListAC list, String plate) {
        tap(row(list, plate).findViewById(R.id.ll_car_set));
        return next(list, CarSetActivity.class);
    }

    @Test
    public void aTapInTheListMakesTheCarCurrent() {
        CarListAC list = openCarList(logIn("13800000000", "123456"));
        tap(row(list, "粤B54321"));
        assertEquals("1002", UserSession.getInstance().getCurrentCar().getCarId());
        assertTrue(list.isFinishing());
    }

    @Test
    public void quickBindAddsAScannedDeviceAsANewCar() {
        CarListAC list = openCarList(logIn("13800000000", "123456"));
        tap(list.findViewById(R.id.btn_bar_right));
        QuickBindActivity add = next(list, QuickBindActivity.class);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(add.findViewById(R.id.iv_scan));
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(HWScan.RESULT_TYPE, HWScan.RESULT_SUCCESS).putExtra(HWScan.RESULT_STRING, "860000000000002"));
        ((EditText) add.findViewById(R.id.et_plate_no)).setText("粤B88888");
        for (int id : new int[]{R.id.tv_brand1, R.id.tv_brand2, R.id.tv_brand3}) {
            tap(add.findViewById(id));
            Intent pickIntent = shadowOf(add).getNextStartedActivityForResult().intent;
            BrandPickActivity pick = Robolectric.buildActivity(BrandPickActivity.class, pickIntent).setup().get();
            waitFor(() -> ((RecyclerView) pick.findViewById(R.id.lv_car_list)).getChildCount() > 0);
            tap(row(pick, "丰田"));
            shadowOf(add).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        }
        tap(add.findViewById(R.id.bt_submit));
        waitFor(add::isFinishing);
        waitFor(() -> listed("粤B88888"));
        assertEquals("860000000000002", car("粤B88888").getGps().getTerminalNo());
    }

    @Test
    public void editingThePlateChangesItInTheList() {
        CarListAC list = openCarList(logIn("13800000000", "123456"));
        CarSetActivity set = carSettings(list, "粤B12345");
        tap(set.findViewById(R.id.label_car_info));
        ChangeCarInfoActivity edit = next(set, ChangeCarInfoActivity.class);
        EditText plate = edit.findViewById(R.id.et_car_number);
        waitFor(() -> "粤B12345".equals(plate.getText().toString()));
        plate.setText("粤B99999");
        tap(edit.findViewById(R.id.btSend));
        waitFor(edit::isFinishing);
        waitFor(() -> listed("粤B99999"));
        assertFalse(listed("粤B12345"));
    }

    /** An edit of the plate alone keeps what the car had and the screen did not change, here its automatic door. */
    @Test
    public void editingOnlyThePlateKeepsTheAutoDoor() {
        CarSetActivity set = carSettings(openCarList(logIn("13800000000", "123456")), "粤B12345");
        ChangeCarInfoActivity edit = editCar(set, "粤B12345");
        tap(edit.findViewById(R.id.rl_auto_door));
        tap(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是"));
        tap(edit.findViewById(R.id.btSend));
        waitFor(edit::isFinishing);

        edit = editCar(set, "粤B12345");
        ((EditText) edit.findViewById(R.id.et_car_number)).setText("粤B99999");
        tap(edit.findViewById(R.id.btSend));
        waitFor(edit::isFinishing);

        TextView autoDoor = editCar(set, "粤B99999").findViewById(R.id.tv_select_auto_door);
        assertEquals("是", autoDoor.getText().toString());
    }

    private static ChangeCarInfoActivity editCar(CarSetActivity set, String plate) {
        tap(set.findViewById(R.id.label_car_info));
        ChangeCarInfoActivity edit = next(set, ChangeCarInfoActivity.class);
        EditText number = edit.findViewById(R.id.et_car_number);
        waitFor(() -> plate.equals(number.getText().toString()));
        return edit;
    }

    private ChangeOwnerActivity transfer(String password) {
        CarListAC list = openCarList(logIn("13800000000", "123456"));
        CarSetActivity set = carSettings(list, "粤B54321");
        tap(set.findViewById(R.id.label_transfer_car));
        ChangeOwnerActivity owner = next(set, ChangeOwnerActivity.class);
        ((EditText) owner.findViewById(R.id.et_owner_phone)).setText("13900000000");
        ((EditText) owner.findViewById(R.id.et_password)).setText(password);
        tap(owner.findViewById(R.id.tv_confirm));
        return owner;
    }

    @Test
    public void aCarTransferredToAnotherAccountLeavesTheList() {
        ChangeOwnerActivity owner = transfer("123456");
        waitFor(owner::isFinishing);
        waitFor(() -> !listed("粤B54321"));
    }

    @Test
    public void aWrongPasswordRefusesTheTransfer() {
        ChangeOwnerActivity owner = transfer("654321");
        boolean[] refreshed = {false};
        UserSession.getInstance().fetchCarList(false, new HttpCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> data, String msg) {
                refreshed[0] = true;
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });
        waitFor(() -> refreshed[0]);
        assertFalse(owner.isFinishing());
        assertTrue(listed("粤B54321"));
    }

    @Test
    public void aDeletedCarLeavesTheList() {
        CarListAC list = openCarList(logIn("13800000000", "123456"));
        CarSetActivity set = carSettings(list, "粤B54321");
        Dialog before = ShadowDialog.getLatestDialog();
        tap(set.findViewById(R.id.label_car_del));
        confirmNewDialog(before);
        waitFor(set::isFinishing);
        waitFor(() -> !listed("粤B54321"));
        assertTrue(listed("粤B12345"));
    }

    @Test
    public void aBleKeyBoundToACarAndUnboundWithThePassword() {
        CarListAC list = openCarList(logIn("13800000000", "123456"));
        tap(row(list, "粤B54321").findViewById(R.id.ll_terminal));
        CarTerminalActivity terminals = next(list, CarTerminalActivity.class);
        assertEquals(View.GONE, terminals.findViewById(R.id.lb_ble).getVisibility());

        tap(terminals.findViewById(R.id.btn_bind));
        FastBindActivity bind = next(terminals, FastBindActivity.class);
        ((EditText) bind.findViewById(R.id.et_input)).setText("BT000002");
        tap(bind.findViewById(R.id.btn_confirm));
        waitFor(bind::isFinishing);
        waitFor(() -> terminals.findViewById(R.id.lb_ble).getVisibility() == View.VISIBLE);

        tap(terminals.findViewById(R.id.lb_ble));
        TerminalOperateActivity unbind = next(terminals, TerminalOperateActivity.class);
        tap(unbind.findViewById(R.id.bt_submit));
        Dialog password = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the prompt focuses its field half a second after showing
        EditText input = password.findViewById(R.id.et_input);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, input.getInputType() & InputType.TYPE_MASK_VARIATION);
        input.setText("123456");
        tap(password.findViewById(R.id.tv_confirm));
        waitFor(unbind::isFinishing);
        waitFor(() -> car("粤B54321").getBluetooth() == null);
        assertNull(car("粤B54321").getBluetooth());
    }

    @Test
    public void theEditScreenShowsTheCarsBrand() {
        CarSetActivity set = carSettings(openCarList(logIn("13800000000", "123456")), "粤B54321");
        tap(set.findViewById(R.id.label_car_info));
        ChangeCarInfoActivity edit = next(set, ChangeCarInfoActivity.class);
        waitFor(() -> "丰田".contentEquals(((TextView) edit.findViewById(R.id.tv_select_brand)).getText()));
    }
}
