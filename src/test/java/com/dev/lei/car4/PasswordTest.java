package com.dev.lei.car4;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.dev.lei.R;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.ui.ChangePasswordActivity;
import com.dev.lei.view.ui.SetAccountSecureActivity;
import com.dev.lei.view.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The password changed in the account security settings (a class of its own: it changes the demo account). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestBase {

    @Test
    public void aChangedPasswordLogsIn() {
        SettingActivity setting = MineTest.openSettings();
        tap(setting.findViewById(R.id.label_account_secure));
        SetAccountSecureActivity secure = next(setting, SetAccountSecureActivity.class);
        tap(secure.findViewById(R.id.label_password));
        ChangePasswordActivity change = next(secure, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.et_old)).setText("123456");
        ((EditText) change.findViewById(R.id.et_new)).setText("654321");
        ((EditText) change.findViewById(R.id.et_new2)).setText("654321");
        tap(change.findViewById(R.id.tv_confirm));
        waitFor(change::isFinishing);

        UserSession.getInstance().logout();
        LoginActivity login = login(new Intent(change, LoginActivity.class), "13800000000", "654321", true);
        next(login, MainAC.class);
        assertFalse(UserSession.getInstance().getUser().getAccess_token().isEmpty());
    }
}
