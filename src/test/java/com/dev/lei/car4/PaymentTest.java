package com.dev.lei.car4;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.dev.lei.R;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.view.ui.BuyDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** J18: the purchase enquiry (from the service tab of an account without a car). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTestBase {

    @Test
    public void theEnquiryIsSentAndAnEmptyFieldRefused() {
        MainAC main = logIn("13900000000", "123456");
        main.findViewById(R.id.tab2).performClick();
        main.findViewById(R.id.rl_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy_device).performClick();
        BuyDeviceActivity buy = next(main, BuyDeviceActivity.class);
        ((EditText) buy.findViewById(R.id.et_name)).setText("张三");
        ((EditText) buy.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) buy.findViewById(R.id.et_city)).setText("深圳");
        buy.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> true);
        assertFalse(buy.isFinishing());

        ((EditText) buy.findViewById(R.id.et_car_type)).setText("大众朗逸");
        buy.findViewById(R.id.tv_submit).performClick();
        waitFor(buy::isFinishing);
    }
}
