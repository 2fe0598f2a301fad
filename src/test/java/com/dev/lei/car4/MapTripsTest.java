package com.dev.lei.car4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dev.lei.R;
import com.dev.lei.car4.ui.LocationAC;
import com.dev.lei.car4.ui.LocationFragment;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.utils.CoordinateConverter2;
import com.dev.lei.view.base.BaseLocationFragment;
import com.dev.lei.view.ui.AddOrEditRailActivity;
import com.dev.lei.view.ui.CarDriveRecordActivity;
import com.dev.lei.view.ui.DriveDetailActivity;
import com.dev.lei.view.ui.RailListActivity;
import com.dev.lei.view.adapter.RailListAdapter;
import com.dev.lei.view.adapter.RecordItemAdapter;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/** J7 (location page, trips, track playback) and J8 (fences), from the main screen's third page. */
@RunWith(RobolectricTestRunner.class)
public class MapTripsTest extends AppTestBase {

    /** The location screen, opened with the car tab's location button (night mode, the default). */
    private static LocationAC openLocation(MainAC main) {
        waitFor(() -> main.findViewById(R.id.rl_location) != null);
        main.findViewById(R.id.rl_location).performClick();
        return next(main, LocationAC.class);
    }

    private static LocationFragment page(LocationAC location) {
        return (LocationFragment) location.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theCarMarkerIsAtTheCarsPosition() throws Exception {
        LocationFragment page = page(openLocation(logIn("13800000000", "123456")));
        Field f = BaseLocationFragment.class.getDeclaredField("carMarker");
        f.setAccessible(true);
        waitFor(() -> {
            try {
                return f.get(page) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        double[] bd = CoordinateConverter2.wgs84ToBd09(22.543099, 113.943568); // car 1001 at the stand-in
        Marker marker = (Marker) f.get(page);
        assertEquals(bd[0], marker.getPosition().latitude, 1e-9);
        assertEquals(bd[1], marker.getPosition().longitude, 1e-9);
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_no_location).getVisibility());
    }

    /** Yesterday's trips, chosen in the calendar of the trip screen opened from the location screen. */
    private static CarDriveRecordActivity yesterdaysTrips() {
        LocationAC location = openLocation(logIn("13800000000", "123456"));
        location.findViewById(R.id.ll_record).performClick();
        CarDriveRecordActivity record = next(location, CarDriveRecordActivity.class);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        record.findViewById(R.id.btn_bar_right).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View month = ((ViewGroup) pop.findViewById(R.id.calendarView)).getChildAt(1);
        waitFor(() -> month.getWidth() > 0);
        float w = month.getWidth(), h = month.getHeight();
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            touch(month, w * 0.1f, w * 0.9f, h / 2); // back to last month
        }
        Calendar first = (Calendar) yesterday.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + yesterday.get(Calendar.DAY_OF_MONTH) - 1; // Sundays first
        touch(month, (cell % 7 + 0.5f) * w / 7, (cell % 7 + 0.5f) * w / 7, (cell / 7 + 0.5f) * h / 6);
        RecyclerView list = record.findViewById(R.id.rv_record_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // the header and the day's two trips
        return record;
    }

    private static void touch(View v, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void aDaysTripsAreListed() {
        RecyclerView list = yesterdaysTrips().findViewById(R.id.rv_record_list);
        assertEquals("深圳市南山区科技园", ((RecordItemAdapter) list.getAdapter()).getData().get(0).getBeginAddress());
    }

    @Test
    public void aTripsTrackPlaysToItsLastPoint() {
        CarDriveRecordActivity record = yesterdaysTrips();
        RecyclerView list = record.findViewById(R.id.rv_record_list);
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        DriveDetailActivity detail = next(record, DriveDetailActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the track loaded
        detail.findViewById(R.id.tv_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4)); // 35 minutes played ten times as fast
        String end = ((RecordItemAdapter) list.getAdapter()).getData().get(0).getEndTime();
        assertEquals("GPS时间:" + end + "  方向:东北向  速度:0km/h", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
    }

    /** The screen of a new fence. */
    private static AddOrEditRailActivity openFence(RailListActivity rails) {
        rails.findViewById(R.id.btn_bar_right).performClick();
        return next(rails, AddOrEditRailActivity.class);
    }

    private static String fenceName(RailListActivity rails, int n) {
        return ((RailListAdapter) ((RecyclerView) rails.findViewById(R.id.recycler_view)).getAdapter()).getData().get(n).getName();
    }

    /** Names the fence in the save dialog. */
    private static void save(Activity fence, String name) {
        fence.findViewById(R.id.btn_bar_right).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static void longPress(View map) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        waitFor(() -> SystemClock.uptimeMillis() > t + 1000);
        map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
    }

    /** The fence list, opened from the location page, loaded with this many fences. */
    private static RailListActivity openRails(LocationAC location, int count) {
        location.findViewById(R.id.iv_rail).performClick();
        RailListActivity rails = next(location, RailListActivity.class);
        waitFor(() -> ((RecyclerView) rails.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == count);
        return rails;
    }

    @Test
    public void aFenceIsAdded() {
        LocationAC main = openLocation(logIn("13800000000", "123456"));
        RailListActivity rails = openRails(main, 1);
        AddOrEditRailActivity add = openFence(rails);
        longPress(findMap(add.getWindow().getDecorView()));
        ((SeekBar) add.findViewById(R.id.seekbar)).setProgress(3);
        save(add, "家");
        waitFor(add::isFinishing);
        rails.finish();

        RailListActivity again = openRails(main, 2);
        assertEquals("家", fenceName(again, 1));
        assertEquals(300, ((RailListAdapter) ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter()).getData().get(1).getRadius());
    }

    @Test
    public void aFenceIsEditedAndDeleted() {
        LocationAC main = openLocation(logIn("13800000000", "123456"));
        RailListActivity rails = openRails(main, 1);
        View row = (View) findByText(rails.findViewById(R.id.recycler_view), "围栏名称:公司").getParent();
        row.performClick();
        AddOrEditRailActivity edit = next(rails, AddOrEditRailActivity.class);
        assertEquals(5, ((SeekBar) edit.findViewById(R.id.seekbar)).getProgress());
        ((SeekBar) edit.findViewById(R.id.seekbar)).setProgress(8);
        save(edit, "公司新址");
        waitFor(edit::isFinishing);
        rails.finish();

        RailListActivity again = openRails(main, 1);
        assertEquals("公司新址", fenceName(again, 0));
        ((View) findByText(again.findViewById(R.id.recycler_view), "围栏名称:公司新址").getParent()).performLongClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((RailListAdapter) ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter()).getData().isEmpty());
    }

    @Test
    public void aFenceWithoutANameIsRefused() {
        LocationAC main = openLocation(logIn("13800000000", "123456"));
        AddOrEditRailActivity add = openFence(openRails(main, 1));
        longPress(findMap(add.getWindow().getDecorView()));
        save(add, "");
        waitFor(() -> true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
    }

    private static View findMap(View root) {
        if (root instanceof MapView) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = findMap(((android.view.ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void theLbsButtonShowsTheCarsLbsPositionAndAddress() throws Exception {
        LocationFragment page = page(openLocation(logIn("13800000000", "123456")));
        waitForRequests();
        server.reportCarState("1001", "lat", "22.55"); // the car moved since the page asked
        server.reportCarState("1001", "lng", "113.95");
        server.reportCarState("1001", "address", "广东省深圳市福田区");
        page.getView().findViewById(R.id.btnLbs).performClick();
        TextView address = page.getView().findViewById(R.id.tv_address);
        waitFor(() -> "广东省深圳市福田区".contentEquals(address.getText()));
        Field f = BaseLocationFragment.class.getDeclaredField("carMarker");
        f.setAccessible(true);
        double[] bd = CoordinateConverter2.wgs84ToBd09(22.55, 113.95);
        assertEquals(bd[0], ((Marker) f.get(page)).getPosition().latitude, 1e-9);
        assertEquals(bd[1], ((Marker) f.get(page)).getPosition().longitude, 1e-9);
    }

    @Test
    public void aFenceRowShowsEachCoordinateUnderItsName() {
        RailListActivity rails = openRails(openLocation(logIn("13800000000", "123456")), 1);
        View row = (View) findByText(rails.findViewById(R.id.recycler_view), "围栏名称:公司").getParent();
        assertEquals("Latitude:22.543099 Longitude:113.943568 Radius:500", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
    }
}
