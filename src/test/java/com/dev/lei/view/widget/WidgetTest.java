package com.dev.lei.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.dev.lei.R;
import com.dev.lei.car4.AppTestBase;
import com.dev.lei.car4.ui.LauncherActivity;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.RegisterAC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Shared views: the captcha button of the register page, the first-start privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestBase {

    @Test
    public void captchaButtonSendsTheCodeAndCountsDownAMinute() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, acceptPrivacy()).setup().get();
        tap(login.findViewById(R.id.tv_regist));
        RegisterAC register = next(login, RegisterAC.class);
        ((EditText) register.findViewById(R.id.et_phone)).setText("13700000000");
        CodeView code = register.findViewById(R.id.code_msg);
        tap(code);
        waitFor(() -> server.lastCaptcha("13700000000") != null && "60s".contentEquals(code.getText()));
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertTrue(code.getText().toString(), code.getText().toString().matches("[1-3]s"));
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheApp() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        tap(findByText(privacy.getWindow().getDecorView(), "不同意"));
        assertFalse(privacy.isShowing());
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // next start asks again; agreeing goes on to the login
        Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked != privacy && asked.isShowing());
        tap(findByText(asked.getWindow().getDecorView(), "同意"));
        assertFalse(asked.isShowing());
        assertNotNull(shadowOf(again).getNextStartedActivity());
    }
}
