package com.dev.lei.car4;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dev.lei.utils.UserSession;
import com.rennefen.backend.BackendServer;

import androidx.startup.InitializationProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
     * Robolectric creates a manifest provider only when it is queried; a phone starts this one (WorkManager) with the
     * app. The app's singletons outlive Robolectric's per-test reset, so each test starts from a new install, and
     * later in time than the last one (the click debounce keeps the time of the last click).
     */
    @Before
    public void startAsNewInstall() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.rennefen.remotecontrol.v4.androidx-startup");
        SPUtils.getInstance().clear();
        UserSession.getInstance().logout();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
    }

    /** Runs the main looper, its clock going on as a phone's would, until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
}
