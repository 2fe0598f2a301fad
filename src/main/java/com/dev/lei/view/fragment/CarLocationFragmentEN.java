/*
 * Shows the selected car's live position on a Google map, polls the server about every 10 seconds
 * after each answer, and animates the car marker toward each new fix. Polling and animation share
 * one Handler created in initView. refreshTask posts requestCarLocation, and MSG_CAR_POINT
 * messages pass one queued CarPointBeanG at a time from pendingPoints to updateCarMarker, which
 * then asks for the next. onMapReady starts everything, onResume and onPause restart and stop
 * polling while the page is visible, and onDestroyView drops all pending work. A LocationHelper
 * supplies the user's own position marker.
 */
package com.dev.lei.view.fragment;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.bean.CarPointBeanG;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.operate.CarPathBuilder;
import com.dev.lei.operate.MapSetup;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.utils.AngleUtils;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.utils.LocationHelper;
import com.dev.lei.utils.ResourceUtils;
import com.dev.lei.view.ui.CarDriveRecordActivity;
import com.dev.lei.view.widget.LazyFragmentPagerAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CarLocationFragmentEN extends BaseFragment
        implements LazyFragmentPagerAdapter.TitleProvider, MapSetup.MapReadyCallback {



    /**
     * Message.what value that marks a queued car marker update; handleMessage ignores any other
     * value.
     */
    private static final int MSG_CAR_POINT = 1;

    /**
     * Returns the public titleResId field, so the pager title follows whatever that field holds.
     */
    @Override
    public int getTitleResId() {
        return titleResId;
    }

    public int titleResId = R.string.title_wz;

    @Override
    protected int getLayoutId() {
        return R.layout.car8_loaction_fragment_en;
    }

    /**
     * Car read from AppPrefs in refreshCurrentCar; while it is null, requestCarLocation returns at
     * once and no poll is made.
     */
    CarInfoBean carInfo;
    /**
     * Set false in refreshCurrentCar when the car has no GPS data; the record button then shows
     * the no-GPS message instead of opening the drive record.
     */
    boolean gpsAvailable = true;

    // UI
    TextView carNumberText;
    TextView lastTimeText;
    TextView addressText;

    LinearLayout recordLayout;
    LinearLayout zoomInLayout;
    LinearLayout zoomOutLayout;
    LinearLayout carLocationLayout;
    LinearLayout myLocationLayout;

    private LocationHelper locationHelper;

    /**
     * Last position the car marker was drawn at, set in updateCarMarker; moveCameraToCar does
     * nothing while it is null.
     */
    LatLng currentLatLng;

    // Map
    private GoogleMap map;
    Marker locationMarker;
    Marker carMarker;

    /**
     * Queue of positions still to be drawn, taken from the head by processNextPoint; addCarPoint
     * appends one point, an interpolated move appends the whole segment from CarPathBuilder.
     */
    CopyOnWriteArrayList<CarPointBeanG> pendingPoints = new CopyOnWriteArrayList<>();

    // Car animation
    Handler handler;
    CarPointBeanG currentCarPoint;
    /**
     * Previous fix, copied from carLatLng before a new one overwrites it; it stays null through
     * the first response, which is how that response knows to place the marker without animation.
     */
    LatLng lastCarLatLng;
    /**
     * Latest fix from the server, with coordOffset added to both coordinates.
     */
    LatLng carLatLng;

    // Auto refresh
    private boolean autoRefresh = true;

    /**
     * Time of the last camera move reported by the map listener; a response only recenters on the
     * car when more than 3000 ms have passed since then, so a camera moved within the last 3
     * seconds is left where it is.
     */
    private long lastCameraMoveTime = 0;

    /**
     * True until moveCameraToCar has run once with a position; while true, both camera methods
     * zoom as well as center.
     */
    private boolean firstMove = true;

    @Override
    @SuppressLint("HandlerLeak")
    protected void initView(View view) {

        carNumberText = view.findViewById(R.id.tv_car_number);

        lastTimeText = view.findViewById(R.id.tv_last_location_time);
        addressText = view.findViewById(R.id.tv_address);

        recordLayout = view.findViewById(R.id.ll_record);
        zoomInLayout = view.findViewById(R.id.ll_zoom_in);
        zoomOutLayout = view.findViewById(R.id.ll_zoom_out);
        carLocationLayout = view.findViewById(R.id.ll_car_location);
        myLocationLayout = view.findViewById(R.id.ll_my_location);

        // MapSetup gets this fragment as its MapReadyCallback, so onMapReady runs once the map
        // exists and starts the location work.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        new MapSetup(mapFragment, this);

        // Both refreshTask and the marker updates run through this handler; it must exist before
        // scheduleRefresh, refreshCurrentCar or processNextPoint is called.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == MSG_CAR_POINT) {

                    if (msg.obj instanceof CarPointBeanG) {

                        updateCarMarker((CarPointBeanG) msg.obj);
                    }
                }
            }

        };
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvents() {

        recordLayout.setOnClickListener(this::onRecordClick);

        carLocationLayout.setOnClickListener(this::onCarLocationClick);

        myLocationLayout.setOnClickListener(this::onMyLocationClick);
    }

    private void onCarLocationClick(View view) {

        moveCameraToCar();
    }

    /**
     * The first call with a known position zooms to level 16 and clears firstMove; later calls
     * keep the current zoom and only recenter.
     */
    void moveCameraToCar() {
        if (currentLatLng != null) {
            if (firstMove) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
                firstMove = false;
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
            }

        }
    }

    private void onMyLocationClick(View view) {
        // The result comes back through the callback set in onMapReady and ends in
        // updateMyLocation; locationHelper is null until the map is ready.
        locationHelper.requestLastLocation();
    }

    private void onRecordClick(View v) {

        // Without GPS data the drive record is not opened; the message needs the car's plate
        // number, so nothing is shown when carInfo is null.
        if (!gpsAvailable) {
            if (carInfo != null) {
                MessageHelper.getInstance().showNoGps(getActivity(), carInfo.getPlateNo());
            }
            return;
        }

        CarDriveRecordActivity.start();
    }

    private void onLocationResult(Location location, Exception e) {

        updateMyLocation(location);
    }

    /**
     * Reads the carInfo field when it runs, so it polls whichever car refreshCurrentCar loaded
     * last.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestCarLocation(carInfo);
        }
    };

    /**
     * Removing first keeps at most one refresh pending, so repeated calls never stack polls; start
     * false only cancels. Example: a response handled at t=0 posts the next poll for t=10 s.
     */
    protected void scheduleRefresh(boolean start) {

        handler.removeCallbacks(refreshTask);

        if (start) {
            handler.postDelayed(refreshTask, 10000);
        }
    }

    /**
     * Fetches the car's current state and turns it into marker moves. It returns when detached,
     * hidden or without a car, and nothing reschedules in that case, so polling resumes only
     * through onResume or refreshCurrentCar.
     */
    protected void requestCarLocation(CarInfoBean carInfo) {

        if (!isAdded() || !isPageVisible() || carInfo == null) {
            return;
        }

        ApiClient.getInstance().getCarNowInfo(carInfo.getCarId(), false, new HttpCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> list, String message) {

                // A hidden page returns without rescheduling, which stops polling until the page
                // resumes.
                if (!isPageVisible()) {
                    return;
                }

                // An empty list still reschedules, so the car is polled again in 10 s while the
                // map shows the empty state.
                if (list.isEmpty()) {
                    scheduleRefresh(true);
                    showEmptyCarState();
                    return;
                }

                // Only the first entry of the list is used.
                CarNowInfoBean carNowInfoBean = list.get(0);
                double carLat = CarFeatureChecker.toDouble(carNowInfoBean.getLat());
                double carLng = CarFeatureChecker.toDouble(carNowInfoBean.getLng());

                // On each response after the first, the previous fix becomes lastCarLatLng, the
                // start of the animated segment.
                if (carLatLng != null) {
                    lastCarLatLng = new LatLng(carLatLng.latitude, carLatLng.longitude);

                    currentCarPoint = new CarPointBeanG();
                    currentCarPoint.setOnline(carNowInfoBean.isIsOnline());
                    currentCarPoint.setDirect(carNowInfoBean.getDirect());
                    currentCarPoint.setLatLng(carLatLng);
                }

                carLatLng = new LatLng(carLat + coordOffset, carLng + coordOffset);

                LatLng lastLatLng = lastCarLatLng;

                // First response: there is no previous fix, so the marker is placed at the new
                // position in one step.
                if (lastLatLng == null) {
                    addCarPoint(carNowInfoBean);
                }

                if (lastLatLng != null) {

                    // Animate along interpolated points only when the car moved noticeably
                    double dis2 = (carLatLng.latitude - lastCarLatLng.latitude)
                            * (carLatLng.latitude - lastCarLatLng.latitude)
                            + (carLatLng.longitude - lastCarLatLng.longitude)
                            * (carLatLng.longitude - lastCarLatLng.longitude);
                    // dis2 is the squared distance in degrees. Example: a move of 0.0002 degrees
                    // of latitude gives 4e-08, above 2e-08, and is animated; 0.0001 gives 1e-08
                    // and jumps. The 500 limit keeps the queue bounded; past it a single point is
                    // appended instead.
                    if (dis2 > 2e-08 && pendingPoints.size() < 500) {

                        List<CarPointBeanG> segmentList = CarPathBuilder.buildPath(
                                lastCarLatLng,
                                carLatLng,
                                carNowInfoBean.isIsOnline(),
                                carNowInfoBean.getDirect()
                        );

                        pendingPoints.addAll(segmentList);
                        // Starts draining the queue; each drawn point calls processNextPoint
                        // again, so the segment plays out one point every 450 ms.
                        processNextPoint();

                    } else {
                        addCarPoint(carNowInfoBean);
                    }
                }

                // The address is looked up from the reported coordinates, without coordOffset.
                String gpsAddress = LocationHelper.getAddress(getContext(), carLat, carLng);

                if (addressText != null) {
                    addressText.setText(gpsAddress);
                }

                String lastGpsTime = carNowInfoBean.getGpsTime();
                lastTimeText.setText(
                        getString(R.string.gps_time, lastGpsTime)
                );

                // The next poll comes 10 s after this response.
                scheduleRefresh(true);

                if (System.currentTimeMillis() - lastCameraMoveTime > 3000) {
                    moveCameraToCar();
                }
            }

            @Override
            public void onError(int code, String message, Throwable tr) {

                scheduleRefresh(true);

                showEmptyCarState();
            }
        });
    }

    /**
     * Clears every marker and shape from the map, blanks the time and shows the hint in the
     * address line. It returns when detached, because the text views belong to the fragment's
     * view.
     */
    private void showEmptyCarState() {

        if (!isAdded()) {
            return;
        }

        if (map != null) {
            map.clear();
        }

        lastTimeText.setText("");

        addressText.setText(
                R.string.hint_empty_car_location
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Removes refreshTask, pending marker messages and a posted location-marker add, so none
        // of them runs after the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Added to both latitude and longitude of each fix before it is stored in carLatLng; at 0 the
     * reported position is used as it is.
     */
    private double coordOffset = 0;

    private void recordCameraMoveTime() {

        lastCameraMoveTime = System.currentTimeMillis();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // map is set first, since the location helper and the car responses draw on it.
        map = googleMap;

        refreshCurrentCar();

        // locationHelper must be created before the performClick below, whose click handler calls
        // it.
        locationHelper = new LocationHelper(getActivity(), map);
        locationHelper.setCallback((location, e) -> onLocationResult(location, e));

        showInfoPanel();

        // Simulates a tap so the user's position is requested right away.
        myLocationLayout.performClick();

        requestCarLocation(carInfo);

        map.setOnCameraMoveListener(() -> recordCameraMoveTime());
    }

    private void showInfoPanel() {
        View infoPanel = findView(R.id.rl_info);

        infoPanel.setVisibility(View.VISIBLE);

        myLocationLayout.setVisibility(View.VISIBLE);

        carLocationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the head of the queue and delivers it to updateCarMarker after 450 ms. removeMessages
     * first means a point still waiting in the handler is replaced by this one, so only one marker
     * update is pending at a time. An empty queue does nothing and ends the chain.
     */
    protected void processNextPoint() {
        if (pendingPoints.size() > 0) {
            CarPointBeanG point = pendingPoints.remove(0);
            Message msg = Message.obtain();
            msg.what = MSG_CAR_POINT;
            msg.obj = point;
            handler.removeMessages(MSG_CAR_POINT);
            handler.sendMessageDelayed(msg, 450);
        }
    }

    /**
     * Queues a single point at carLatLng with the response's online flag and direction, for a move
     * without interpolation.
     */
    private void addCarPoint(CarNowInfoBean ni) {
        CarPointBeanG carPointBeanG = new CarPointBeanG();
        carPointBeanG.setOnline(ni.isIsOnline());
        carPointBeanG.setDirect(ni.getDirect());
        carPointBeanG.setLatLng(carLatLng);
        pendingPoints.add(carPointBeanG);
        processNextPoint();
    }

    /**
     * Draws one queued point: online cars get car_locate_true, others car_locate_false, and the
     * marker is rotated by 360 minus the angle AngleUtils gives for the direction. The first call
     * creates the marker and later calls move it. It then chains to the next point; when detached
     * or without a map the chain stops here and the rest of the queue waits.
     */
    private void updateCarMarker(CarPointBeanG point) {

        if (isAdded() && map != null) {
            BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(
                    point.isOnline() ?
                            R.drawable.car_locate_true :
                            R.drawable.car_locate_false
            );
            if (carMarker == null) {
                MarkerOptions carMap = new MarkerOptions()
                        .position(point.getLatLng())
                        .rotation(360.0F - AngleUtils.toAngle(point.getDirect()))
                        .icon(carIcon);
                carMarker = map.addMarker(carMap);
            } else {
                carMarker.setIcon(carIcon);
                carMarker.setPosition(point.getLatLng());
                carMarker.setRotation(360.0F - AngleUtils.toAngle(point.getDirect()));
            }

            currentLatLng = point.getLatLng();

            processNextPoint();
        }
    }

    /**
     * Reloads the selected car from AppPrefs and shows its plate, or the no-data text when the
     * plate is empty. A car without GPS data only gets the no-GPS message; otherwise any pending
     * poll is cancelled and a request made at once. With no car selected the earlier texts stay.
     */
    private void refreshCurrentCar() {

        carInfo = AppPrefs.getInstance().getCurrentCar();

        if (carInfo == null) {

            return;
        }

        String noData = ResourceUtils.getString(getContext(), R.string.no_data);

        carNumberText.setText(
                StringUtils.isEmpty(carInfo.getPlateNo()) ?
                        noData :
                        carInfo.getPlateNo()
        );

        if (carInfo.getGps() == null) {
            gpsAvailable = false;
            MessageHelper.getInstance().showNoGps(getActivity(), carInfo.getPlateNo());
        } else {

            handler.removeCallbacks(refreshTask);

            requestCarLocation(carInfo);
        }
    }

    /**
     * Creates or moves the user's marker for a fix. The marker is added through the handler, so
     * locationMarker stays null until that post runs. While firstMove is true each fix zooms to
     * 18; only moveCameraToCar clears it.
     */
    void updateMyLocation(Location loc) {

        if (!isAdded()) {
            return;
        }

        if (loc == null) {
            return;
        }

        LatLng currentLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());

        if (locationMarker == null) {

            BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(
                    R.drawable.icon_user_location
            );

            MarkerOptions locationMapMarkerOptions = new MarkerOptions()
                    .position(currentLatLng)
                    .icon(locationIcon);

            handler.post(() -> addLocationMarker(locationMapMarkerOptions));
        } else {
            locationMarker.setPosition(currentLatLng);
        }

        if (firstMove) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 18));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
        }
    }

    private void addLocationMarker(MarkerOptions markerOptions) {

        if (map != null) {
            locationMarker = map.addMarker(markerOptions);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Stops polling only for the visible page; onResume restarts it through refreshCurrentCar.
        if (isPageVisible()) {
            refreshCarLocation(false);
        }
    }

    /**
     * true reloads the car and polls now; false cancels the pending poll.
     */
    private void refreshCarLocation(boolean start) {
        if (start) {
            refreshCurrentCar();
        } else {
            scheduleRefresh(false);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        if (isPageVisible()) {
            refreshCarLocation(true);
        }
    }
}
