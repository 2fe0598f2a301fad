/*
 * Shows the route of one recorded drive as a line on a Google map. Creating the view registers
 * this activity as the map listener. Once the map arrives, onMapReady reads the current car and
 * the drive record passed in the launch intent. A short delay later, the track points between the
 * record's begin and end times are fetched for that car. The results are stored in trackPoints,
 * and the min/max bounds fields are worked out from them. These give the camera centre and zoom,
 * and then the map is redrawn with start and end markers joined by a polyline.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import androidx.annotation.ColorInt;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.mode.bean.TrackListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.MapReadyHelper;
import com.dev.lei.util.GeoHasher;
import com.dev.lei.utils.CoordinateConverter2;
import com.dev.lei.utils.UserSession;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class XingCheGuiJIActivity extends BaseActivity implements MapReadyHelper.MapReadyListener {

    private GoogleMap googleMap;
    private DriveRecordBean driveRecord;
    /**
     * Holds the points from the latest fetch. It is cleared and refilled on each success, and
     * drawTrack reads it directly.
     */
    private List<LatLng> trackPoints = new ArrayList<>();
    /**
     * Bounding box of the last non-empty point list. It stays at its previous values, or 0 at
     * first, when updateBounds gets no points.
     */
    private double minLat, minLng, maxLat, maxLng;
    private CarInfoBean carInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_line_en;
    }

    @Override
    protected void initView() {
        SupportMapFragment mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        new MapReadyHelper(mapView, this);
    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.driver_track));
    }

    /**
     * Seeds the box with the first point, not with extreme values, so a single point gives a
     * zero-size box at that point.
     */
    private void updateBounds(List<LatLng> points) {
        if (points == null || points.size() <= 0) return;
        LatLng firstPoint = points.get(0);
        minLat = maxLat = firstPoint.latitude;
        minLng = maxLng = firstPoint.longitude;

        for (LatLng point : points) {
            double lat = point.latitude;
            double lng = point.longitude;
            if (lat > maxLat) maxLat = lat;
            if (lat < minLat) minLat = lat;
            if (lng > maxLng) maxLng = lng;
            if (lng < minLng) minLng = lng;
        }
    }

    private double getBoundsDistance() {
        return GeoHasher.getDistance(maxLat, maxLng, minLat, minLng);
    }

    /**
     * Picks a zoom level from the diagonal of the bounding box. The distance is scaled by 1000 and
     * compared against the table, and the first entry larger than it sets zoom = 24 - index. For
     * example, a distance of 3 becomes 3000, the first larger entry is 5000 at index 8, so zoom is
     * 16 and 14 is returned. Anything at or above the last entry keeps the default 10 and returns
     * 8. Because index is at most 17, the subtraction of 2 applies in every case, giving a range
     * of 5 to 22.
     */
    private int computeZoom(List<LatLng> coords) {
        updateBounds(coords);
        double distance = getBoundsDistance();

        int[] distances = {10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        int zoom = 10;
        for (int i = 0; i < distances.length; i++) {
            if (distances[i] - distance * 1000 > 0) {
                zoom = 24 - i;
                break;
            }
        }
        return zoom > 2 ? zoom - 2 : zoom;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        carInfo = UserSession.getInstance().getCurrentCar();
        Intent intent = getIntent();
        driveRecord = (DriveRecordBean) intent.getSerializableExtra("key_intent");
        // With no record in the intent or no selected car there is nothing to query, so the map
        // stays empty.
        if (driveRecord == null || carInfo == null) {
            return;
        }
        // Defers the network request by 500 ms on the activity's handler instead of starting it
        // inside the map callback.
        mainHandler.postDelayed(this::reloadTrack, 500);
    }

    private void reloadTrack() {
        loadTrack(driveRecord);
    }

    @Override
    protected void initListener() {

    }

    private void loadTrack(DriveRecordBean driveRecord) {
        String beginTime = driveRecord.getBeginTime();
        String endTime = driveRecord.getEndTime();
        ApiClient.getInstance().getTrackList(carInfo.getCarId(), beginTime, endTime, new HttpCallback<List<TrackListBean>>(){
            @Override
            public void onSuccess(List<TrackListBean> data, String msg) {
                // Clearing first stops a reload from appending to points from an earlier fetch.
                trackPoints.clear();
                for (int i = 0; i < data.size(); i++) {
                    TrackListBean trackListBean = data.get(i);
                    double[] coords = {trackListBean.getLat(), trackListBean.getLng()};
                    LatLng latLng = new LatLng(coords[0], coords[1]);
                    trackPoints.add(latLng);
                }
                updateBounds(trackPoints);
                LatLng center = new LatLng((maxLat + minLat) / 2, (maxLng + minLng) / 2);
                // The bounds set just above give the centre. computeZoom recomputes the same
                // bounds from the same list before measuring them.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, computeZoom(trackPoints)));
                drawTrack(trackPoints);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });

    }

    /**
     * Works from the trackPoints field rather than its parameter; onSuccess passes that same list.
     */
    private void drawTrack(List<LatLng> trackPoints) {
        // Draw the overlay.
        googleMap.clear();
        if (this.trackPoints.isEmpty()) return;

        LatLng startPoint = this.trackPoints.get(0);
        LatLng endPoint = this.trackPoints.get(this.trackPoints.size() - 1);
        BitmapDescriptor startDestinator = BitmapDescriptorFactory.fromResource(R.mipmap.car_travel_start);
        BitmapDescriptor endDestinator = BitmapDescriptorFactory.fromResource(R.mipmap.car_travel_end);
        MarkerOptions markerOptions = new MarkerOptions().position(startPoint).icon(startDestinator);
        MarkerOptions endMarkerOptions = new MarkerOptions().position(endPoint).icon(endDestinator);
        googleMap.addMarker(markerOptions);
        googleMap.addMarker(endMarkerOptions);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromAsset("wl_allow.png");
        List<BitmapDescriptor> list = new ArrayList<>();
        list.add(bitmapDescriptor);
        // Now add a polyline to the map.
        @ColorInt int color = 0xAAFF0000;
        PolylineOptions polyline = new PolylineOptions().width(15).color(color).addAll(this.trackPoints);
        googleMap.addPolyline(polyline);
    }

    /**
     * Launches from whatever activity is on top. A null record adds no extra, and onMapReady then
     * returns without loading.
     */
    public static void start(DriveRecordBean data) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), XingCheGuiJIActivity.class);
        if (data != null) {
            intent.putExtra("key_intent", data);
        }
        ActivityUtils.startActivity(intent);
    }
}
