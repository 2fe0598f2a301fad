package com.dev.lei.car4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;


import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.car4.ui.LauncherActivity;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** First start, privacy, log in, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /** As a user does it: every press is a touch on the screen. */
    @Test
    public void firstStartLogsInToTheMainScreenWithTheCarList() {
        Intent next = acceptPrivacy();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        tap(login.findViewById(R.id.cb_agreement));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        tap(login.findViewById(R.id.tv_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainAC.class.getName(), main.getComponent().getClassName());
        assertFalse(UserSession.getInstance().getUser().getAccess_token().isEmpty());

        MainAC mainAC = Robolectric.buildActivity(MainAC.class, main).setup().get();
        waitFor(() -> UserSession.getInstance().getUser().getAllCar() != null && !UserSession.getInstance().getUser().getAllCar().isEmpty());
        assertEquals("粤B12345", UserSession.getInstance().getCurrentCar().getPlateNo());
        assertNotNull(mainAC.findViewById(R.id.tab3));
    }

    @Test
    public void loginNeedsTheAgreement() {
        Intent next = acceptPrivacy();
        LoginActivity refused = login(next, "13800000000", "123456", false);
        waitFor(() -> true);
        assertNull(shadowOf(refused).getNextStartedActivity());
        assertTrue(StringUtils.isEmpty(UserSession.getInstance().getUser().getAccess_token()));
    }
}
