package com.dev.lei.car4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.R;
import com.dev.lei.car4.ui.LauncherActivity;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.widget.PrivacyDialog;
import com.dev.lei.utils.UserSession;
import com.rennefen.backend.BackendServer;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.InitializationProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import okhttp3.Dispatcher;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app as a phone starts it (AppLJZ from the manifest) against the backend stand-in on loopback.
 * Retrofit hands its answers to the main thread as on a phone ("Dalvik"), so a test waits for them here.
 */
public abstract class AppTestBase {
    protected static BackendServer server;
    /** The app keeps its first base URL (ApiClient is built once), so each class's fresh backend takes the same port. */
    private static int port;

    @BeforeClass
    public static void startBackend() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        server = BackendServer.start(port);
        port = server.getPort();
        System.setProperty("app.base.url", server.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /**
     * Robolectric creates a manifest provider only when it is queried; a phone starts these (WorkManager, the app's
     * foreground state) with the app.
     * The app's singletons outlive Robolectric's per-test reset (which also sets the clock back), so each test
     * starts from a new install with no last click, and with the backend's demo data as seeded.
     */
    @Before
    public void startAsNewInstall() throws Exception {
        server.stop();
        server = BackendServer.start(port);
        Field lastClick = ClickControl.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -500);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.rennefen.remotecontrol.v4.androidx-startup");
        // lifecycle-process counts the started screens; those of earlier tests are gone
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.rennefen.remotecontrol.v4.lifecycle-process");
        SPUtils.getInstance().clear();
        UserSession.getInstance().logout();
        // FileProvider keeps the roots it resolved, but each test has its own cache folder
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    /** Leaving the app destroys its screens, so the app's lasting singletons (BLE LiveData, EventBus) let go of them. */
    @After
    public void closeTheScreens() {
        closeScreens();
        // requests still under way would reach the next test's backend with this token
        UserSession.getInstance().logout();
        waitForRequests();
    }

    /**
     * The app's screens end and leave the display, as when its process ends: a screen left behind would go on with
     * its animations (two main screens' pop animations can overlap and keep the looper busy for good).
     */
    protected static void closeScreens() {
        for (Activity a : ActivityUtils.getActivityList()) {
            a.finish();
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
            if (a.getWindow().getDecorView().isAttachedToWindow()) {
                a.getWindowManager().removeViewImmediate(a.getWindow().getDecorView());
            }
        }
    }

    /** Waits until no request is under way and their answers have reached the screens. */
    protected static void waitForRequests() {
        Dispatcher calls = ApiClient.getInstance().getHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        waitFor(() -> true);
    }

    /** Runs the main looper, its clock going on as a phone's would, until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000; // a loaded machine runs the looper slower
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * A user's tap: a longer screen is scrolled to the view, which must show with room inside its window, then a
     * touch goes down and up at its centre through the window, as a finger's does. A second passes first, so the app
     * does not take it for a repeat of the last tap.
     */
    protected static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int x = at[0] + v.getWidth() / 2;
        int y = at[1] + v.getHeight() / 2;
        View window = v.getRootView();
        Rect seen = new Rect();
        // the visible part is clipped to the window
        assertTrue(v + " cannot be seen and touched", v.isShown() && v.getGlobalVisibleRect(seen) && seen.contains(x, y));
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root showing exactly this text. */
    protected static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** First start: the launcher and its privacy dialog accepted; the screen it opens next. */
    protected static Intent acceptPrivacy() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // the last test's screens may still get a late answer and show a dialog of their own
        Dialog privacy = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            privacy = shown instanceof PrivacyDialog ? shown : privacy;
        }
        assertNotNull(privacy);
        tap(findByText(privacy.getWindow().getDecorView(), "同意"));
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Fills in and sends the login screen. */
    protected static LoginActivity login(Intent intent, String phone, String password, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(agree);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        tap(login.findViewById(R.id.tv_login));
        return login;
    }

    /** From the start to the main screen as this account, its car list loaded. */
    protected static MainAC logIn(String phone, String password) {
        LoginActivity login = login(acceptPrivacy(), phone, password, true);
        MainAC main = next(login, MainAC.class);
        waitFor(() -> UserSession.getInstance().getUser().getAllCar() != null);
        return main;
    }

    /** The activity that this one starts, as Android would create it (waits for it; a permission request on the way is passed). */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next(), keeping the controller so the screen can be taken to the background and back. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, started[0]).setup();
    }
}
