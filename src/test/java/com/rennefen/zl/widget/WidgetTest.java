package com.rennefen.zl.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dev.lei.car4.AppTestBase;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarNetDataOperate;
import com.rennefen.zl.widget.widget.CarWidgetProvider;
import com.rennefen.zl.widget.worker.WidgetCommandWorker;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.util.List;

/** The home-screen widget's buttons go through WidgetCommandWorker and the app to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AppTestBase {

    /** The widget on the home screen of a logged-in phone whose car's state is known, in its cell (widget_car_info's 250×110dp). */
    private View addWidget() {
        logIn("13800000000", "123456");
        waitFor(() -> CarNetDataOperate.getInstance().getLatestInfo() != null);
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        int id = shadowOf(manager).createWidget(CarWidgetProvider.class, R.layout.widget_car);
        View widget = shadowOf(manager).getViewFor(id);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        float dp = home.getResources().getDisplayMetrics().density;
        FrameLayout screen = new FrameLayout(home);
        screen.addView(widget, new FrameLayout.LayoutParams((int) (250 * dp), (int) (110 * dp)));
        home.setContentView(screen);
        waitFor(() -> true);
        return widget;
    }

    private Boolean locked;

    private boolean lockedAtBackend() {
        locked = null;
        ApiClient.getInstance().getCarNowInfo("1001", false, new HttpCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> data, String message) {
                locked = data.get(0).isIsLock();
            }

            @Override
            public void onError(int code, String error, Throwable e) {
            }
        });
        waitFor(() -> locked != null);
        return locked;
    }

    @Test
    public void theLockButtonLocksTheCarAtTheBackend() {
        View widget = addWidget();
        tap(widget.findViewById(R.id.ivUnlock));
        waitFor(() -> !lockedAtBackend());
        tap(widget.findViewById(R.id.ivLock));
        waitFor(this::lockedAtBackend);
    }

    private static boolean ran(WorkManager work) {
        try {
            List<WorkInfo> infos = work.getWorkInfosByTag(WidgetCommandWorker.class.getName()).get();
            return !infos.isEmpty() && infos.get(infos.size() - 1).getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refreshShowsThePlateAndVoltageOfTheCar() {
        View widget = addWidget();
        tap(widget.findViewById(R.id.tvRefresh));
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> ran(work));
        waitFor(() -> "12.6 V".contentEquals(((TextView) widget.findViewById(R.id.tvDY)).getText()));
        assertEquals("粤B12345", ((TextView) widget.findViewById(R.id.tvPlateNo)).getText().toString());
        assertFalse(((TextView) widget.findViewById(R.id.tvRefresh)).getText().toString().isEmpty());
    }
}
