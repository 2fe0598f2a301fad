package com.rennefen.map.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rennefen.map.api.bean.LatLon;
import com.rennefen.map.api.bean.MapType;
import com.rennefen.map.api.bean.TrackPoint;
import com.rennefen.map.api.i.IMarkerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The drive replay (DriveDetailActivity): points played in order with their progress, headings, and the Baidu coordinate round trip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackTest {

    private static TrackPoint point(double lat, double lng, String time) {
        return new TrackPoint(new LatLon(lat, lng), time, 0, "30");
    }

    @Test
    public void playerMovesThroughThePointsInOrderAndReportsProgress() {
        List<TrackPoint> track = Arrays.asList(point(22.50, 114.00, "2025-01-01 10:00:00"),
                point(22.51, 114.00, "2025-01-01 10:00:10"), point(22.51, 114.01, "2025-01-01 10:00:20"));
        List<String> events = new ArrayList<>();
        List<LatLon> moves = new ArrayList<>();
        List<Float> rotations = new ArrayList<>();
        TrackPlayer player = new TrackPlayer("car", new Marker() {
            @Override
            public void updateMarker(String markerId, LatLon position, float rotation) {
                moves.add(position);
                rotations.add(rotation);
            }
        });
        player.setListener(new TrackPlayListener() {
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onPause() { events.add("pause"); }
            public void onResume() { events.add("resume"); }
            public void onComplete() { events.add("complete"); }
            public void onProgress(int progress, int current, TrackPoint p) { events.add(progress + "/" + current + "@" + p.getGpsTime().substring(17)); }
        });
        player.setTrack(track);
        player.onClickPlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // progress is the index of the point reached, out of the number of points (as seekTo reads it back)
        assertEquals(Arrays.asList("stop", "start", "1/3@10", "2/3@20", "complete"), events);
        assertEquals(track.get(0).getPoint(), moves.get(0));
        assertEquals(track.get(2).getPoint(), moves.get(moves.size() - 1));
        assertTrue(moves.size() > 10);
        // heading north first (rotation 360 - 0), then east (360 - 90)
        assertEquals(360f, rotations.get(0), 0.01f);
        assertEquals(270f, rotations.get(rotations.size() - 1), 0.1f);
    }

    @Test
    public void bearingIsClockwiseFromNorth() {
        TrackPoint o = point(0, 0, "");
        assertEquals(0f, BearingUtil.INSTANCE.getBearing(o, point(1, 0, "")), 0.01f);
        assertEquals(90f, BearingUtil.INSTANCE.getBearing(o, point(0, 1, "")), 0.01f);
        assertEquals(180f, BearingUtil.INSTANCE.getBearing(o, point(-1, 0, "")), 0.01f);
        assertEquals(270f, BearingUtil.INSTANCE.getBearing(o, point(0, -1, "")), 0.01f);
    }

    /** GPS (WGS-84) to the Baidu map (BD-09) and back lands within a metre of the start. */
    @Test
    public void baiduCoordinatesRoundTrip() {
        LatLon gps = new LatLon(22.543096, 114.057865);
        LatLon map = CoordinateConverter.INSTANCE.gpsToMap(gps, MapType.BAIDU);
        assertTrue(Math.abs(map.getLat() - gps.getLat()) > 0.001 && Math.abs(map.getLng() - gps.getLng()) > 0.005);
        LatLon back = CoordinateConverter.INSTANCE.mapToGps(map, MapType.BAIDU);
        assertEquals(gps.getLat(), back.getLat(), 1e-5);
        assertEquals(gps.getLng(), back.getLng(), 1e-5);
    }

    /** The same on a phone set to German, whose decimal mark is a comma. */
    @Test
    public void baiduCoordinatesRoundTripUnderACommaDecimalLocale() {
        Locale was = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            baiduCoordinatesRoundTrip();
        } finally {
            Locale.setDefault(was);
        }
    }

    /** A map that only records the car marker's moves. */
    private abstract static class Marker implements IMarkerController {
        public boolean hasMarker(String markerId) { return true; }
        public void addOrUpdateMarker(String markerId, LatLon position, int type, float rotation, float anchorX, float anchorY) { }
        public void removeMarker(String markerId) { }
        public void drawLbsView(LatLon from, LatLon to, int radius, int color) { }
    }
}
