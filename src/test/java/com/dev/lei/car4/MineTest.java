package com.dev.lei.car4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.car4.ui.AppFuncAC;
import com.dev.lei.car4.ui.Car4Fragment;
import com.dev.lei.car4.ui.Car4FragmentNew;
import com.dev.lei.car4.ui.LauncherActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.operate.MusicPrefs;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.fragment.BaseCarFragment;
import com.dev.lei.view.ui.AboutActivity;
import com.dev.lei.view.ui.ActivityShareApp;
import com.dev.lei.view.ui.CreateGestureActivity;
import com.dev.lei.view.ui.FeedbackActivity;
import com.dev.lei.view.ui.GestureLoginActivity;
import com.dev.lei.view.ui.SetAccountSecureActivity;
import com.dev.lei.view.ui.SetGestureActivity;
import com.dev.lei.view.ui.SettingActivity;
import com.dev.lei.view.ui.SoundActivity;
import com.dev.lei.view.ui.UserChangeNickActivity;
import com.dev.lei.view.ui.UserInfoActivity;
import com.dev.lei.view.widget.Label51;
import com.xuexiang.xupdate.widget.UpdateDialogActivity;

import lockpattern.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;


/** The mine tab's settings (night/new UI, gesture lock), profile, update and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestBase {

    /** From the start, this row of the mine tab tapped; the main screen. */
    private static MainAC tapMineRow(int row) {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(R.id.tab3));
        tap(main.findViewById(row));
        return main;
    }

    /** The mine tab's settings page. */
    static SettingActivity openSettings() {
        return next(tapMineRow(R.id.ll_common), SettingActivity.class);
    }

    @Test
    public void aChangedNicknameShowsOnTheMineTab() {
        ActivityController<MainAC> main = nextController(login(acceptPrivacy(), "13800000000", "123456", true), MainAC.class);
        tap(main.get().findViewById(R.id.tab3));
        tap(main.get().findViewById(R.id.iv_edit));
        main.pause().stop();
        UserInfoActivity info = next(main.get(), UserInfoActivity.class);
        tap(info.findViewById(R.id.label_nickname));
        Intent request = shadowOf(info).peekNextStartedActivity();
        UserChangeNickActivity nick = next(info, UserChangeNickActivity.class);
        ((EditText) nick.findViewById(R.id.et_name)).setText("小明");
        tap(nick.findViewById(R.id.btn_save));
        assertTrue(nick.isFinishing());
        shadowOf(info).receiveResult(request, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        waitFor(() -> "小明".equals(((Label51) info.findViewById(R.id.label_nickname)).getDesc()));
        info.finish();

        main.restart().start().resume();
        TextView name = main.get().findViewById(R.id.tv_name);
        waitFor(() -> "小明".contentEquals(name.getText()));
    }

    @Test
    public void theAvatarPickerStillAnswersWhenThePageIsRecreatedWhileTheGalleryIsOpen() {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(R.id.tab3));
        tap(main.findViewById(R.id.iv_edit));
        ActivityController<UserInfoActivity> info = nextController(main, UserInfoActivity.class);
        tap(info.get().findViewById(R.id.iv_user_icon));
        int request = shadowOf(info.get()).getNextStartedActivityForResult().requestCode;
        info.recreate(); // the phone turns while the gallery is open
        shadowOf(info.get()).callOnActivityResult(request, android.app.Activity.RESULT_CANCELED, null); // nothing chosen
        assertEquals("未找到图片", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
    }

    /** Draws a pattern through these cells (row * 3 + column) with the finger. */
    private static void draw(LockPatternView view, int... cells) {
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - size * 3) / 2f, top = (view.getHeight() - size * 3) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = left + size * (cells[i] % 3) + size / 2, y = top + size * (cells[i] / 3) + size / 2;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aGestureSetIsAskedForOnReturnAndAWrongOneRefused() {
        SettingActivity setting = openSettings();
        tap(setting.findViewById(R.id.label_account_secure));
        SetAccountSecureActivity secure = next(setting, SetAccountSecureActivity.class);
        tap(secure.findViewById(R.id.label_gesture));
        ActivityController<SetGestureActivity> gesture = nextController(secure, SetGestureActivity.class);
        tap(((Label51) gesture.get().findViewById(R.id.label_gesture)).getSwitch());

        CreateGestureActivity create = next(gesture.get(), CreateGestureActivity.class);
        LockPatternView createView = create.findViewById(R.id.lockPatternView);
        draw(createView, 0, 1, 2, 5);
        draw(createView, 0, 1, 2, 5);
        assertTrue(create.isFinishing());
        assertTrue(SPUtils.getInstance().getBoolean("shoushijiesuo_key"));

        gesture.pause().stop();
        sleep(10100); // away for more than 10 s: the lock (AppLockState) reads the wall clock, not Robolectric's
        gesture.restart().start().resume();
        GestureLoginActivity lock = next(gesture.get(), GestureLoginActivity.class);
        LockPatternView lockView = lock.findViewById(R.id.lockPatternView);
        draw(lockView, 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.gesture_error), ((TextView) lock.findViewById(R.id.messageTv)).getText().toString());
        assertFalse(lock.isFinishing());
        draw(lockView, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    /** The car page the main screen shows. */
    private static Fragment carPage(MainAC main) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof BaseCarFragment) {
                        found[0] = page;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Turns the app-function page's "new UI" switch and starts the app again as the restart dialog asks. */
    private static MainAC switchUiAndRestart(SettingActivity setting) {
        tap(setting.findViewById(R.id.label_app));
        AppFuncAC func = next(setting, AppFuncAC.class);
        tap(((Label51) func.findViewById(R.id.lNew)).getSwitch());
        assertNotNull(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该设置需要重启APP，是否现在重启？"));
        // "确定" relaunches the app and ends its process (AppUtils.relaunchApp(true)); start it again from the launcher
        closeScreens();
        return next(Robolectric.buildActivity(LauncherActivity.class).setup().get(), MainAC.class);
    }

    @Test
    public void theNightModeSwitchBringsTheNewCarPage() {
        MainAC day = switchUiAndRestart(openSettings());
        assertFalse(UserSession.getInstance().isNightMode());
        assertEquals(Car4Fragment.class, carPage(day).getClass());

        tap(day.findViewById(R.id.tab3));
        tap(day.findViewById(R.id.lCommonSet));
        MainAC night = switchUiAndRestart(next(day, SettingActivity.class));
        assertTrue(UserSession.getInstance().isNightMode());
        assertEquals(Car4FragmentNew.class, carPage(night).getClass());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        MainAC main = tapMineRow(R.id.ll_report);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        tap(feedback.findViewById(R.id.submit));
        waitFor(() -> true);
        assertFalse(feedback.isFinishing());

        tap(feedback.findViewById(R.id.ll_suggest));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加定时锁车");
        tap(feedback.findViewById(R.id.submit));
        waitFor(feedback::isFinishing);
    }

    @Test
    public void helpListsTheServiceLineAndATapDialsIt() {
        MainAC main = tapMineRow(R.id.ll_help);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View lines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> findByText(lines, "客服热线") != null);
        tap(findByText(lines, "客服热线"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getData().toString());
    }

    @Test
    public void shareShowsTheDownloadPageAsAQrCodeAndOffersIt() {
        MainAC main = tapMineRow(R.id.ll_share);
        ActivityShareApp share = next(main, ActivityShareApp.class);
        ImageView qr = share.findViewById(R.id.tvQr);
        waitFor(() -> qr.getDrawable() != null);
        tap(share.findViewById(R.id.btnShare));
        assertNull(ShadowToast.getLatestToast()); // 分享失败 without the page's share info
    }

    @Test
    public void aChosenSoundTypeAndStartMusicAreStoredAndShownAgain() {
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.label_sound));
        SoundActivity sound = next(settings, SoundActivity.class);
        tap(sound.findViewById(R.id.label_ctrl_sound));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.rb_type_2));
        tap(dialog.findViewById(R.id.tv_confirm));
        assertEquals(3, MusicPrefs.getInstance().getSoundType());
        tap(sound.findViewById(R.id.label_ctrl_sound));
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_type_2)).isChecked());

        tap(sound.findViewById(R.id.label_start_sound));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_3));
        assertEquals(R.raw.start_3, MusicPrefs.getInstance().getStartMusicRes());
        tap(sound.findViewById(R.id.label_start_sound));
        View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((RadioButton) shown.findViewById(R.id.rb_3)).isChecked());
    }

    @Test
    public void aNewerVersionIsPromptedDownloadedAndOfferedToTheInstaller() throws Exception {
        server.publishVersion("6.3.0", 10600, server.getBaseUrl() + "files/app-6.3.0.apk", "修复锁车反应慢");
        MainAC main = tapMineRow(R.id.ll_about);
        AboutActivity about = next(main, AboutActivity.class);
        tap(about.findViewById(R.id.label_version));
        UpdateDialogActivity prompt = next(about, UpdateDialogActivity.class);
        assertNotNull(findByText(prompt.getWindow().getDecorView(), "是否升级到6.3.0版本？"));
        assertNotNull(findByText(prompt.getWindow().getDecorView(), "修复锁车反应慢"));

        tap(findByText(prompt.getWindow().getDecorView(), "立即升级"));
        Intent[] install = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(prompt.getApplication()).getNextStartedActivity()) != null; ) {
                install[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : install[0];
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Android 8+ lets only an app that requests it hand an apk to the installer
        String[] requested = prompt.getPackageManager().getPackageInfo(prompt.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        assertTrue(install[0].getData().getPath().endsWith("/xupdate/app-6.3.0.apk"));
        assertArrayEquals(server.file("files/app-6.3.0.apk"),
                Files.readAllBytes(new File(prompt.getCacheDir(), "xupdate/app-6.3.0.apk").toPath()));
    }

    @Test
    public void anAccountIsDeletedWithTheCodeItWasSentOnly() {
        tap(openSettings().findViewById(R.id.label_delete_account));
        Dialog delete = ShadowDialog.getLatestDialog();
        waitFor(() -> "13800000000".contentEquals(((EditText) delete.findViewById(R.id.account)).getText()));
        tap(delete.findViewById(R.id.code_msg));
        waitFor(() -> !UserSession.getInstance().getLastSmsId().isEmpty());
        String code = server.lastCaptcha("13800000000");
        EditText typed = delete.findViewById(R.id.et_pwd);
        typed.setText(code.equals("000000") ? "111111" : "000000");
        tap(delete.findViewById(R.id.tv_confirm));
        waitForRequests();
        assertSame(delete, ShadowDialog.getLatestDialog()); // refused: no notice that the account is gone
        typed.setText(code);
        tap(delete.findViewById(R.id.tv_confirm));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("操作成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** Each row of the mine tab is on screen with its label (empty rows were 0x0: nothing to see or press). */
    @Test
    public void eachMineRowShowsItsLabel() {
        MainAC main = logIn("13800000000", "123456");
        tap(main.findViewById(R.id.tab3));
        int[] rows = {R.id.ll_car_list, R.id.ll_common, R.id.ll_about, R.id.ll_help, R.id.ll_report, R.id.ll_share};
        String[] labels = {"我的车辆", "通用设置", "关于我们", "一键电话", "意见反馈", "分享"};
        for (int i = 0; i < rows.length; i++) {
            View row = main.findViewById(rows[i]);
            waitFor(() -> row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
            assertNotNull(labels[i], findByText(row, labels[i]));
        }
    }
}
