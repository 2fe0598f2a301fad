package com.dev.lei.car4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dev.lei.car4.ui.LauncherActivity;
import com.dev.lei.car4.ui.LoginActivity;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.utils.UserSession;
import com.rennefen.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of `mvn test`): the backend stand-in with its demo account, then the app from
 * its launcher under Robolectric, printing each screen it reaches with the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDemo extends AppTestBase {

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            texts.add(text.length() > 60 ? text.substring(0, 60) + "…" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void print(String screen, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("[screen] " + screen + " " + texts);
    }

    @Test
    public void start() {
        System.out.println("[backend] stand-in on " + server.getBaseUrl() + ", demo account "
                + BackendServer.DEMO_MOBILE + " / " + BackendServer.DEMO_PASSWORD);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print(LauncherActivity.class.getName(), launcher.getWindow().getDecorView());
        Dialog privacy = ShadowDialog.getLatestDialog();
        print(LauncherActivity.class.getName() + " privacy dialog", privacy.getWindow().getDecorView());
        findByText(privacy.getWindow().getDecorView(), "同意").performClick();

        Activity login = login(shadowOf(launcher).getNextStartedActivity(), BackendServer.DEMO_MOBILE, BackendServer.DEMO_PASSWORD, true);
        print(LoginActivity.class.getName(), login.getWindow().getDecorView());
        MainAC main = next(login, MainAC.class);
        waitFor(() -> UserSession.getInstance().getUser().getAllCar() != null);
        print(MainAC.class.getName() + " (cars " + UserSession.getInstance().getUser().getAllCar().size() + ")",
                main.getWindow().getDecorView());
    }
}
