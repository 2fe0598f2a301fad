package com.dev.lei.car4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.car4.ui.LauncherActivity;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.car4.ui.RegisterAC;
import com.dev.lei.utils.DeviceUuidFactory;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.widget.VerifyPasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Logging in from the launcher: register, reset the password, a wrong password, a new phone, WeChat, a saved login, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTestBase {

    /** On the register/reset screen: the captcha through CodeView, then the new password sent; back to login. */
    private void sendAccountPage(LoginActivity login, int link, String phone, String password) {
        tap(login.findViewById(link));
        RegisterAC page = next(login, RegisterAC.class);
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        tap(page.findViewById(R.id.code_msg));
        waitFor(() -> !StringUtils.isEmpty(UserSession.getInstance().getLastSmsId()));
        ((EditText) page.findViewById(R.id.et_code)).setText(server.lastCaptcha(phone));
        ((EditText) page.findViewById(R.id.et_pwd)).setText(password);
        tap(page.findViewById(R.id.tv_regist));
        waitFor(page::isFinishing);
    }

    private static void logInAgain(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        tap(login.findViewById(R.id.tv_login));
        next(login, MainAC.class);
        assertTrue(UserSession.getInstance().getUser().isLogin());
    }

    @Test
    public void registerThenLogInWithTheNewPassword() {
        LoginActivity login = login(acceptPrivacy(), "", "", true);
        sendAccountPage(login, R.id.tv_regist, "13700000000", "abc123");
        logInAgain(login, "13700000000", "abc123");
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        LoginActivity login = login(acceptPrivacy(), "13800000000", "", true);
        sendAccountPage(login, R.id.tv_forget_pwd, "13800000000", "newpass1");
        logInAgain(login, "13800000000", "newpass1");
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = login(acceptPrivacy(), "13800000000", "654321", true);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith("账号或密码错误"));
        assertFalse(UserSession.getInstance().getUser().isLogin());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSavedLoginOpensTheMainScreenFromTheLauncher() {
        logIn("13800000000", "123456");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        next(launcher, MainAC.class);
    }

    @Test
    public void logOutFromSettingsGoesBackToLogin() throws Exception {
        SettingActivity settings = MineTest.openSettings();
        String token = UserSession.getInstance().getUser().getAccess_token();
        tap(settings.findViewById(R.id.tv_login_out));
        waitFor(() -> !UserSession.getInstance().getUser().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        HttpURLConnection old = (HttpURLConnection) new URL(server.getBaseUrl() + "api/User/GetInfo").openConnection();
        old.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(401, old.getResponseCode());
    }

    @Test
    public void aNewPhoneIsVerifiedWithTheSmsCode() throws Exception {
        LoginActivity oldPhone = login(acceptPrivacy(), "13800000000", "123456", true);
        waitFor(() -> shadowOf(oldPhone).getNextStartedActivity() != null);
        // the same account on a new phone: a new install with another device id
        SPUtils.getInstance().clear();
        UserSession.getInstance().logout();
        Field uuid = DeviceUuidFactory.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        uuid.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a-new-phone");

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        LoginActivity login = login(acceptPrivacy(), "13800000000", "123456", true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyPasswordDialog);
        Dialog verify = ShadowDialog.getLatestDialog();
        tap(verify.findViewById(R.id.tv_get_verify_code));
        waitFor(() -> !StringUtils.isEmpty(UserSession.getInstance().getLastSmsId()));
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(server.lastCaptcha("13800000000"));
        tap(verify.findViewById(R.id.tv_confirm));
        next(login, MainAC.class);
        assertTrue(UserSession.getInstance().getUser().isLogin());
    }

    @Test
    public void weChatLoginSaysNotSignedIn() {
        LoginActivity login = login(acceptPrivacy(), "", "", true);
        tap(login.findViewById(R.id.login_wx));
        waitFor(() -> true);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Error:not signed in: WEIXIN", toast.getText().toString());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(UserSession.getInstance().getUser().isLogin());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAsAWrongCode() {
        LoginActivity login = login(acceptPrivacy(), "", "", true);
        tap(login.findViewById(R.id.tv_regist));
        RegisterAC page = next(login, RegisterAC.class);
        ((EditText) page.findViewById(R.id.et_phone)).setText("13700000000");
        tap(page.findViewById(R.id.code_msg));
        waitFor(() -> !StringUtils.isEmpty(UserSession.getInstance().getLastSmsId()));
        ((EditText) page.findViewById(R.id.et_code)).setText("000000".equals(server.lastCaptcha("13700000000")) ? "111111" : "000000");
        ((EditText) page.findViewById(R.id.et_pwd)).setText("abc123");
        tap(page.findViewById(R.id.tv_regist));
        waitFor(() -> ShadowToast.getLatestToast() != null && ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString().startsWith("验证码错误 100018"));
        assertFalse(page.isFinishing());
        tap(page.findViewById(R.id.iv_bar_back)); // the title bar's back leaves the page
        assertTrue(page.isFinishing());
    }
}
