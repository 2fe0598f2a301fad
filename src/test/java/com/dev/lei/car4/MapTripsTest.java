package com.dev.lei.car4;

import static com.dev.lei.car4.CarsTest.confirmNewDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dev.lei.R;
import com.dev.lei.car4.ui.LocationAC;
import com.dev.lei.car4.ui.LocationFragment;
import com.dev.lei.car4.ui.MainAC;
import com.dev.lei.utils.CoordinateConverter2;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

/** The location page, trips, track playback and fences, from the main screen's third page. */
@RunWith(RobolectricTestRunner.class)
public class MapTripsTest extends AppTestBase {

    /** The location screen, opened with the car tab's location button (night mode, the default). */
    private static LocationAC openLocation(MainAC main) {
        waitFor(() -> main.findViewById(R.id.rl_location) != null);
        tap(main.findViewById(R.id.rl_location));
        return next(main, LocationAC.class);
    }

    private static LocationFragment page(LocationAC location) {
        return (LocationFragment) location.getSupportFragmentManager().getFragments().get(0);
    }

    /** The car's marker on the location page (null until the car's position came). */
    private static Marker carMarker(LocationFragment page) {
        return ReflectionHelpers.getField(page, "carMarker");
    }

    @Test
    public void theCarMarkerIsAtTheCarsPosition() {
        LocationFragment page = page(openLocation(logIn("13800000000", "123456")));
        waitFor(() -> carMarker(page) != null);
        double[] bd = CoordinateConverter2.wgs84ToBd09(22.543099, 113.943568); // car 1001 at the stand-in
        Marker marker = carMarker(page);
        assertEquals(bd[0], marker.getPosition().latitude, 1e-9);
        assertEquals(bd[1], marker.getPosition().longitude, 1e-9);
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_no_location).getVisibility());
    }

    /** Yesterday's trips, chosen in the calendar of the trip screen opened from the location screen. */
    private static CarDriveRecordActivity yesterdaysTrips() {
        LocationAC location = openLocation(logIn("13800000000", "123456"));
        tap(location.findViewById(R.id.ll_record));
        CarDriveRecordActivity record = next(location, CarDriveRecordActivity.class);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        tap(record.findViewById(R.id.btn_bar_right));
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
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        DriveDetailActivity detail = next(record, DriveDetailActivity.class);
        waitForRequests(); // the track loaded
        tap(detail.findViewById(R.id.tv_start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4)); // 35 minutes played ten times as fast
        String end = ((RecordItemAdapter) list.getAdapter()).getData().get(0).getEndTime();
        assertEquals("GPS时间:" + end + "  方向:东北向  速度:0km/h", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
    }

    /** The screen of a new fence. */
    private static AddOrEditRailActivity openFence(RailListActivity rails) {
        tap(rails.findViewById(R.id.btn_bar_right));
        return next(rails, AddOrEditRailActivity.class);
    }

    private static String fenceName(RailListActivity rails, int n) {
        return ((RailListAdapter) ((RecyclerView) rails.findViewById(R.id.recycler_view)).getAdapter()).getData().get(n).getName();
    }

    /** Names the fence in the save dialog; that dialog (the main screen's system notice may show after it). */
    private static Dialog save(Activity fence, String name) {
        tap(fence.findViewById(R.id.btn_bar_right));
        Dialog named = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            named = d.findViewById(R.id.et_input) != null ? d : named;
        }
        ((EditText) named.findViewById(R.id.et_input)).setText(name);
        tap(named.findViewById(R.id.tv_confirm));
        return named;
    }

    /** A finger held a second at the view's centre (the map, a list row). */
    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        waitFor(() -> SystemClock.uptimeMillis() > t + 1000);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** The fence list, opened from the location page, loaded with this many fences. */
    private static RailListActivity openRails(LocationAC location, int count) {
        tap(location.findViewById(R.id.iv_rail));
        RailListActivity rails = next(location, RailListActivity.class);
        waitFor(() -> ((RecyclerView) rails.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == count);
        waitForRequests(); // the list loads twice (created, started): a row rebound under the finger loses its tap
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
        tap(row);
        AddOrEditRailActivity edit = next(rails, AddOrEditRailActivity.class);
        assertEquals(5, ((SeekBar) edit.findViewById(R.id.seekbar)).getProgress());
        ((SeekBar) edit.findViewById(R.id.seekbar)).setProgress(8);
        save(edit, "公司新址");
        waitFor(edit::isFinishing);
        rails.finish();

        RailListActivity again = openRails(main, 1);
        assertEquals("公司新址", fenceName(again, 0));
        Dialog before = ShadowDialog.getLatestDialog();
        longPress((View) findByText(again.findViewById(R.id.recycler_view), "围栏名称:公司新址").getParent());
        confirmNewDialog(before);
        waitFor(() -> ((RailListAdapter) ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter()).getData().isEmpty());
    }

    @Test
    public void aFenceWithoutANameIsRefused() {
        LocationAC main = openLocation(logIn("13800000000", "123456"));
        AddOrEditRailActivity add = openFence(openRails(main, 1));
        longPress(findMap(add.getWindow().getDecorView()));
        Dialog named = save(add, "");
        waitFor(() -> true);
        assertTrue(named.isShowing());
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
    public void theLbsButtonShowsTheCarsLbsPositionAndAddress() {
        LocationFragment page = page(openLocation(logIn("13800000000", "123456")));
        waitForRequests();
        server.reportCarState("1001", "lat", "22.55"); // the car moved since the page asked
        server.reportCarState("1001", "lng", "113.95");
        server.reportCarState("1001", "address", "广东省深圳市福田区");
        tap(page.getView().findViewById(R.id.btnLbs));
        TextView address = page.getView().findViewById(R.id.tv_address);
        waitFor(() -> "广东省深圳市福田区".contentEquals(address.getText()));
        double[] bd = CoordinateConverter2.wgs84ToBd09(22.55, 113.95);
        assertEquals(bd[0], carMarker(page).getPosition().latitude, 1e-9);
        assertEquals(bd[1], carMarker(page).getPosition().longitude, 1e-9);
    }

    @Test
    public void theMapButtonsZoomAndCentreOnThePhoneOrTheCar() {
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(23.13);
        phone.setLongitude(113.26);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone);
        LocationFragment page = page(openLocation(logIn("13800000000", "123456")));
        waitForRequests();
        BaiduMap map = ((MapView) findMap(page.getView())).getMap();
        tap(page.getView().findViewById(R.id.iv_room_in));
        assertEquals(17f, map.getMapStatus().zoom, 1e-6); // the car is shown at 16
        tap(page.getView().findViewById(R.id.iv_room_out));
        tap(page.getView().findViewById(R.id.iv_room_out));
        assertEquals(15f, map.getMapStatus().zoom, 1e-6);
        tap(page.getView().findViewById(R.id.iv_type_user));
        waitFor(() -> Math.abs(map.getMapStatus().target.latitude - 23.13) < 0.01);
        assertEquals(113.26, map.getMapStatus().target.longitude, 0.02);
        tap(page.getView().findViewById(R.id.iv_type_car));
        assertEquals(CoordinateConverter2.wgs84ToBd09(22.543099, 113.943568)[0], map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void refreshShowsWhereTheCarMovedAndFindCarSoundsItsHorn() {
        LocationFragment page = page(openLocation(logIn("13800000000", "123456")));
        waitForRequests();
        server.reportCarState("1001", "lat", "22.55");
        server.reportCarState("1001", "lng", "113.95");
        tap(page.getView().findViewById(R.id.iv_refresh));
        double[] bd = CoordinateConverter2.wgs84ToBd09(22.55, 113.95);
        waitFor(() -> carMarker(page).getPosition().latitude == bd[0]);
        assertEquals(bd[1], carMarker(page).getPosition().longitude, 1e-9);
        tap(page.getView().findViewById(R.id.ll_find_car));
        waitFor(() -> server.operateLog("1001").contains("粤B12345 寻车"));
    }

    @Test
    public void aFenceRowShowsEachCoordinateUnderItsName() {
        RailListActivity rails = openRails(openLocation(logIn("13800000000", "123456")), 1);
        View row = (View) findByText(rails.findViewById(R.id.recycler_view), "围栏名称:公司").getParent();
        assertEquals("Latitude:22.543099 Longitude:113.943568 Radius:500", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
    }
}
