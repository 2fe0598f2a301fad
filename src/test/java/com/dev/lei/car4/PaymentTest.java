package com.dev.lei.car4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dev.lei.R;
import com.dev.lei.car4.ui.Car4FragmentNew;
import com.dev.lei.car4.ui.CarListAC;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.mode.bean.ZZOrderBean;
import com.dev.lei.view.adapter.ZZOrderAdapter;
import com.dev.lei.view.fragment.ZZOrderListFragment;
import com.dev.lei.view.ui.BuyDeviceActivity;
import com.dev.lei.view.ui.CarRenewActivity;
import com.dev.lei.view.ui.JSWxPayActivity;
import com.dev.lei.view.ui.ZZOrderListActivity;
import com.dev.lei.view.ui.ZZServiceRenewActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/** Renewal of a car's service and its payment; the purchase enquiry (from the service tab of an account without a car). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestBase {

    /** Pays the first package the renewal page lists, with the payment at this row, past the note on the car's state. */
    private static void pay(CarRenewActivity renew, int payment) {
        RecyclerView packages = renew.findViewById(R.id.rv_pay_item);
        tap(packages.getChildAt(0).findViewById(R.id.rl_pay_item));
        tap(((RecyclerView) renew.findViewById(R.id.rv_pay_type)).getChildAt(payment));
        tap(renew.findViewById(R.id.confirm));
        CarPageTest.tapPositive();
    }

    @Test
    public void theExpiredCarIsRenewedOnlyByAPaidOrder() {
        // the user allows notifications: the app's toasts are the system's
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainAC main = logIn("13800000000", "123456");
        CarListAC list = CarsTest.openCarList(main);
        tap(CarsTest.row(list, "粤B54321").findViewById(R.id.ll_renew));
        CarRenewActivity renew = next(list, CarRenewActivity.class);
        TextView expiry = renew.findViewById(R.id.tv_time);
        waitFor(() -> ((RecyclerView) renew.findViewById(R.id.rv_pay_item)).getChildCount() == 3);
        String before = expiry.getText().toString();

        pay(renew, 0); // Alipay: cancelled
        Dialog[] paying = new Dialog[1];
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                paying[0] = findByText(shown.getWindow().getDecorView(), "正在支付中") != null ? shown : paying[0];
            }
            return paying[0] != null;
        });
        waitFor(() -> !paying[0].isShowing());
        String cancelled = server.lastOrder("1002");
        assertNotNull(cancelled);
        assertEquals(before, expiry.getText().toString());

        pay(renew, 1); // WeChat's pay page, then back to the app
        JSWxPayActivity page = next(renew, JSWxPayActivity.class);
        String paid = server.lastOrder("1002");
        assertTrue(!paid.equals(cancelled) && server.markOrderPaid(paid));
        page.finish(); // back to the renewal page, which asks the backend about the order
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(renew);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(renew);
        waitFor(() -> !before.contentEquals(expiry.getText()));
        assertNotNull(findByText(ShadowToast.getLatestToast().getView(), "支付成功"));
        renew.finish();
        list.finish();
        // the car list shown again has the car's new service date; a tap makes it the car page's car
        tap(CarsTest.row(CarsTest.openCarList(main), "粤B54321"));
        tap(main.findViewById(R.id.tab1));
        CarPageTest.tapOn(CarPageTest.carPage(main), R.id.btn_unlock);
        waitFor(() -> Boolean.FALSE.equals(server.carValue("1002", "isLock")));
    }

    @Test
    public void theRenewalGridOffersEachPackageAndThePaidOneIsListed() {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(R.id.tab2));
        RecyclerView balances = main.findViewById(R.id.rl_list);
        waitFor(() -> balances.getChildCount() > 0);
        tap(balances.getChildAt(0).findViewById(R.id.btn_renew)); // the SMS alarm service
        ZZServiceRenewActivity renew = next(main, ZZServiceRenewActivity.class);
        RecyclerView grid = renew.findViewById(R.id.rl_services);
        waitFor(() -> grid.getChildCount() == 2); // laid out only when the grid has room
        tap(grid.getChildAt(1).findViewById(R.id.ll_item));
        TextView pay = renew.findViewById(R.id.btn_pay);
        assertEquals("立即支付 ￥25.00", pay.getText().toString());
        tap(renew.findViewById(R.id.ll_type)); // the other ways to pay, closed unchosen
        tap(renew.findViewById(R.id.iv_close_pop));
        assertFalse(renew.findViewById(R.id.rl_pay_type).isShown());
        tap(renew.findViewById(R.id.ll_type)); // WeChat
        tap(renew.findViewById(R.id.ll_wx));
        assertEquals("使用微信支付", ((TextView) renew.findViewById(R.id.tv_pay_type)).getText().toString());
        tap(pay);
        JSWxPayActivity page = next(renew, JSWxPayActivity.class);
        assertTrue(server.markOrderPaid(server.lastOrder("1001")));
        page.finish();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(renew);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(renew);
        ZZOrderListActivity orders = next(renew, ZZOrderListActivity.class);
        waitFor(() -> findByText(orders.getWindow().getDecorView(), "短信提醒300条") != null);
    }

    @Test
    public void theEnquiryIsSentAndAnEmptyFieldRefused() {
        MainAC main = logIn("13900000000", "123456");
        tap(main.findViewById(R.id.tab2));
        tap(main.findViewById(R.id.rl_order));
        View buyDevice = null; // on the notice that the account has no car (the system notice may show after it)
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            buyDevice = shown.isShowing() && shown.findViewById(R.id.tv_buy_device) != null ? shown.findViewById(R.id.tv_buy_device) : buyDevice;
        }
        tap(buyDevice);
        BuyDeviceActivity buy = next(main, BuyDeviceActivity.class);
        ((EditText) buy.findViewById(R.id.et_name)).setText("张三");
        ((EditText) buy.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) buy.findViewById(R.id.et_city)).setText("深圳");
        tap(buy.findViewById(R.id.tv_submit));
        waitFor(() -> true);
        assertFalse(buy.isFinishing());

        ((EditText) buy.findViewById(R.id.et_car_type)).setText("大众朗逸");
        tap(buy.findViewById(R.id.tv_submit));
        waitFor(buy::isFinishing);
    }

    @Test
    public void theRenewDialogOfACommandRenewsTheCarsGpsDevice() {
        MainAC main = logIn("13800000000", "123456");
        Car4FragmentNew car = CarPageTest.carPage(main);
        tap(CarsTest.row(CarsTest.openCarList(main), "粤B54321"));
        tap(main.findViewById(R.id.tab1));
        waitFor(() -> "粤B54321".contentEquals(((TextView) car.getView().findViewById(R.id.tv_plate_no)).getText()));
        CarPageTest.tapOn(car, R.id.btn_unlock);
        CarPageTest.tapPositive();
        CarRenewActivity renew = next(main, CarRenewActivity.class);
        assertEquals("G2", renew.getIntent().getStringExtra("key_intent"));
        waitFor(() -> ((RecyclerView) renew.findViewById(R.id.rv_pay_item)).getChildCount() == 3);
    }

    /** Orders the package of the service tab's balance row with Alipay (cancelled: the order stays unpaid); its number. */
    private static String orderAlarmService(MainAC main, int row) {
        String last = server.lastOrder("1001");
        RecyclerView balances = main.findViewById(R.id.rl_list);
        balances.scrollToPosition(row);
        waitFor(() -> balances.findViewHolderForAdapterPosition(row) != null);
        tap(balances.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_renew));
        ZZServiceRenewActivity renew = next(main, ZZServiceRenewActivity.class);
        waitFor(() -> ((TextView) renew.findViewById(R.id.btn_pay)).getText().toString().startsWith("立即支付"));
        tap(renew.findViewById(R.id.btn_pay));
        waitFor(() -> server.lastOrder("1001") != null && !server.lastOrder("1001").equals(last));
        renew.finish();
        return server.lastOrder("1001");
    }

    @Test
    public void theUnpaidTabHoldsOnlyTheUnpaidOrder() {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(R.id.tab2));
        waitFor(() -> main.findViewById(R.id.rl_list) != null && ((RecyclerView) main.findViewById(R.id.rl_list)).getAdapter().getItemCount() == 2);
        assertTrue(server.markOrderPaid(orderAlarmService(main, 0)));
        orderAlarmService(main, 1);
        tap(main.findViewById(R.id.rl_order));
        ZZOrderListActivity orders = next(main, ZZOrderListActivity.class);
        waitForRequests();
        int pages = 0;
        for (Fragment page : orders.getSupportFragmentManager().getFragments()) {
            if (page instanceof ZZOrderListFragment) { // 待支付 holds the unpaid order, 已支付 the paid one
                List<ZZOrderBean> shown = ((ZZOrderAdapter) ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).getAdapter()).getData();
                assertEquals(1, shown.size());
                assertEquals(((ZZOrderListFragment) page).getTitleResId() == R.string.order_1 ? "电话提醒50次" : "短信提醒100条", shown.get(0).getPackageName());
                pages++;
            }
        }
        assertEquals(2, pages);
        tap(findByText(orders.getWindow().getDecorView(), "已支付")); // the tab turns to the paid order
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
