/*
 * Shows a driving record's route on a map and replays it. initView reads the record from the
 * launch intent and builds the map engine and a TrackPlayer bound to the "car" marker. initData
 * then requests the track points for the record's car and time span, and drawTrack gives them to
 * the player and draws the line and markers. Player callbacks update the play button icon, the
 * seek bar and the status text, and user drags on the seek bar go back into the player. Lifecycle
 * callbacks forward to the map engine and the analytics agent.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.app.MapInitHelper;
import com.dev.lei.app.MapManager;
import com.dev.lei.mode.bean.DriveRecordBean;
import com.dev.lei.mode.bean.TrackListBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.CoordinateConverter2;
import com.umeng.analytics.MobclickAgent;
import com.rennefen.map.api.bean.LatLon;
import com.rennefen.map.api.bean.TrackPoint;
import com.rennefen.map.api.core.TrackPlayListener;
import com.rennefen.map.api.core.TrackPlayer;
import com.rennefen.map.api.i.IMapEngine;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @Description 行车轨迹
 */
public class DriveDetailActivity extends BaseActivity {

    private ImageView playButton;
    private BubbleSeekBar progressBar;
    private TextView descText;

    /**
     * Set from the launch intent in initView and read by initData, so loading the track depends on
     * initView having run first.
     */
    private DriveRecordBean driveRecord;

    /**
     * Created in initMap; onPause, onResume, onDestroy and drawTrack all dereference it.
     */
    private IMapEngine mapEngine;
    private TrackPlayer trackPlayer;

    /**
     * The loading indicator is turned on before the request, and both callback paths turn it off.
     * On success it is turned off only after drawTrack has finished.
     */
    private void loadTrackList(DriveRecordBean driveRecord) {
        toggleLoading(true);
        String startTime = driveRecord.getBeginTime();
        String endTime = driveRecord.getEndTime();
        ApiClient.getInstance().getTrackList(driveRecord.get_carId(), startTime, endTime, new HttpCallback<List<TrackListBean>>() {
            @Override
            public void onError(int code, String message, Throwable throwable) {
                toggleLoading(false);
                // The message has the numeric code appended directly, e.g. message "timeout" with
                // code 500 shows "timeout500".
                ToastUtils.showLong(message+code);
            }

            @Override
            public void onSuccess(List<TrackListBean> trackListBeans, String signalSource) {
                drawTrack(trackListBeans);
                toggleLoading(false);
            }
        });
    }

    /**
     * The player handles the tap; the icon change comes back through the listener set in initMap
     * rather than being set here.
     */
    private void onPlayClick(View v) {
        trackPlayer.onClickPlay();
    }

    /**
     * 画出轨迹，并标记起点、终点和车辆位置
     */
    private void drawTrack(List<TrackListBean> response) {
        // An empty list leaves the map untouched; the get(0) calls below need at least one point.
        if (response.isEmpty()) {
            return;
        }
        // latLons and trackPoint are filled in step, so index i in both comes from the same
        // response item. latLons drives the drawn line, the camera fit and the start/end markers,
        // and trackPoint drives playback.
        List<LatLon> latLons = new ArrayList<>();
        // 轨迹点
        List<TrackPoint> trackPoint = new ArrayList<>();
        for (int i = 0; i < response.size(); i++) {
            TrackListBean trackListBean = response.get(i);
            latLons.add(new LatLon(trackListBean.getLat(), trackListBean.getLng()));
            trackPoint.add(trackListBean.getTrackPoint());
        }
        // The player gets the same points the line is drawn from. The "car" marker it moves is
        // then placed at the first point, rotated by 360 minus that point's direction.
        trackPlayer.setTrack(trackPoint);

        // Level and center are taken from the whole point list; this runs after the fixed zoom of
        // 17 set in initMap.
        mapEngine.setLevelAndCenter(latLons);

        // 画轨迹
        mapEngine.drawTrack(latLons, 0xaaff0000, 15F, "wl_allow.png");

        // 在地图上标记起点、终点
        mapEngine.addOrUpdateMarker("start", latLons.get(0), R.mipmap.car_travel_start, 0, .5f, .5f);
        // With a single point, the start and end markers sit on the same spot.
        mapEngine.addOrUpdateMarker("end", latLons.get(latLons.size() - 1), R.mipmap.car_travel_end, 0, .5f, .5f);

        // 动画车辆初始化
        mapEngine.addOrUpdateMarker("car", trackPoint.get(0).getPoint(), R.drawable.car_locate_true,
                360 - trackPoint.get(0).getDirect(), .5f, .5f);
    }

    /**
     * The record travels as a Serializable extra under "key_intent", which initView casts back.
     * The new activity is started from whichever activity is on top.
     */
    public static void start(@NonNull DriveRecordBean driveRecordBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), DriveDetailActivity.class);
        intent.putExtra("key_intent", driveRecordBean);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_xing_che_gui_ji;
    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.driver_track));
        // Uses the record read in initView.
        loadTrackList(driveRecord);
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void initView() {
        // Without this extra, driveRecord stays null, and loadTrackList dereferences it.
        driveRecord = (DriveRecordBean) getIntent().getSerializableExtra("key_intent");
        playButton = (ImageView) findView(R.id.tv_start);
        progressBar = (BubbleSeekBar) findView(R.id.progress_bar);
        descText = (TextView) findView(R.id.tv_desc);

        FrameLayout flMap = (FrameLayout) findView(R.id.flMap);
        initMap(flMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapEngine.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart and onResume in onResume for the analytics page timing.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
        mapEngine.onPause();
    }

    protected void initMap(ViewGroup mapView) {
        // The map SDK is initialised for the current map type before an engine of that type is
        // created.
        MapInitHelper.INSTANCE.initMap(Utils.getApp(), MapManager.INSTANCE.getMapType());
        IMapEngine mapEngine = MapManager.INSTANCE.createEngine(this);
        this.mapEngine = mapEngine;
        mapView.addView(mapEngine.getMapView(this));
        mapEngine.setZoom(17);
        // The player moves the marker with id "car", the same id that drawTrack places at the
        // first point.
        trackPlayer = new TrackPlayer("car", mapEngine);
        trackPlayer.setListener(new TrackPlayListener() {
            @Override
            public void onStart() {
                playButton.setImageResource(R.drawable.play_stop);
            }

            @Override
            public void onStop() {
                playButton.setImageResource(R.drawable.play_start);
            }

            @Override
            public void onPause() {
                playButton.setImageResource(R.drawable.play_start);
            }

            @Override
            public void onResume() {
                playButton.setImageResource(R.drawable.play_stop);
            }

            @Override
            public void onComplete() {
                playButton.setImageResource(R.drawable.play_start);
            }

            @Override
            public void onProgress(int progress, int current, @NotNull TrackPoint trackPoint) {
                // The camera moves only when the current point leaves the visible map area, so it
                // follows the car without recentering on every tick.
                if (mapEngine.isOutOfMap(trackPoint.getPoint())) {
                    mapEngine.moveCamera(trackPoint.getPoint());
                }
                // Seek bar percentage computed in float, e.g. progress 30 with current 120 gives
                // 30*100/120 = 25.0.
                float progressCurrent = progress*100.0f/current;
                Log.d("progress", ""+progressCurrent);
                progressBar.setProgress(progressCurrent);
                // The stop icon is reapplied on every tick, so the button shows the playing state
                // while progress arrives.
                playButton.setImageResource(R.drawable.play_stop);
                String text = "GPS时间:" + trackPoint.getGpsTime();
                // The direction value is turned into a compass label by CoordinateConverter2.
                text += "  方向:" + CoordinateConverter2.degreesToCompass(trackPoint.getDirect());
                text += "  速度:" + trackPoint.getSpeed() + "km/h";
                descText.setText(text);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapEngine.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each onStop stops playback rather than pausing it.
        trackPlayer.stop();
    }

    @Override
    protected void initListener() {
        // Click and seek handlers are attached here to views found in initView.
        playButton.setOnClickListener(this::onPlayClick);
        progressBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Only changes flagged as made by the user reach seekTo.
                if (fromUser) {
                    // Converts the bar position to a fraction of the bar's maximum before seeking.
                    float progressPercent = progress/progressBar.getMax();
                    trackPlayer.seekTo(progressPercent);
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
    }
}
