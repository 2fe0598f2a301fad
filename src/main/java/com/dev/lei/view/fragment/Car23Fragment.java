/*
 * Renders a car-control screen from car23_ctrl_fragment. initView binds views, creates the
 * road-animation Handler, and sets two extras: a delayed clearing of the find button's selection
 * and a hide control that removes itself and the banner. initEvents connects buttons and the
 * engine widget to listeners from BaseCarFragment, and the overridden setters push lock, door,
 * lamp, tailbox, engine, signal and reading states onto the views. Each setter except setLockState
 * returns early when not attached. While the engine runs, the Handler loops four road drawables at
 * a speed-based pace until a stop message clears it.
 */
package com.dev.lei.view.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.ui.HtmlActivity2;
import com.dev.lei.view.widget.Car19BannerView;
import com.dev.lei.view.widget.CarNumberView;
import com.dev.lei.view.widget.EngineView2;
import com.umeng.analytics.MobclickAgent;

public class Car23Fragment extends BaseCarFragment {
    /**
     * Name passed to Umeng when the page starts in onResume and ends in onPause; both calls use
     * this field so the events pair up.
     */
    private String pageName = "Car22Fragment";
    /**
     * Handler codes: 1 shows the next road frame and schedules the next tick, 2 halts the loop and
     * shows the still frame.
     */
    private final static int msgRoadAnimate = 1;
    private final static int msgRoadReset = 2;

    private Car19BannerView bannerView;
    private RelativeLayout controlLayout;
    private EngineView2 engineView;
    private TextView countView, speedView;
    private Handler roadHandler;

    private ImageView gpsStatusView, netStatusView;
    private TextView mileageView, tempView, voltageView;
    private TextView timeView;
    private LinearLayout timeLayout;
    private TextView roadView, carBgView;
    private TextView light2View, light1View;
    private TextView doorLeft2View, doorLeft1View, doorRight1View, doorRight2View;
    private TextView safeStateView;
    private CarNumberView carNumberView;
    private TextView lockButton, unlockButton, tailboxButton, findButton, closeSimulatorView;
    private TextView tailboxStateView;
    private ImageView bleStatusView;

    /**
     * setDoorState reads this to show or hide the safe badge; setLockState assigns it before its
     * attach check, so it is kept even while detached.
     */
    private Boolean lockedFlag = true; //车锁状态
    /**
     * Each road frame waits 70 × this value ms, e.g. 3 gives 210 ms per frame; 0 halts the loop.
     */
    private int roadSpeedLevel;

    /**
     * Play order of the road drawables; car22_road_0 closes the cycle and is also the frame set on
     * reset.
     */
    private int[] roadFrames = new int[]{
            R.drawable.car22_road_3,
            R.drawable.car22_road_2,
            R.drawable.car22_road_1,
            R.drawable.car22_road_0,
    };
    /**
     * -1 makes the first pre-increment in nextRoadFrame yield index 0; a reset leaves it alone, so
     * the next run resumes mid-cycle.
     */
    private int roadFrameIndex = -1;

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.car23_ctrl_fragment;
    }

    @Override
    protected void resetControlState() {
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void initView(View view) {
        gpsStatusView = view.findViewById(R.id.iv_gps_status);
        netStatusView = view.findViewById(R.id.iv_net_status);
        mileageView = view.findViewById(R.id.tv_mileage);
        tempView = view.findViewById(R.id.tv_temp);
        voltageView = view.findViewById(R.id.tv_dy);
        timeView = view.findViewById(R.id.tv_time);
        timeLayout = view.findViewById(R.id.ll_time);
        carBgView = view.findViewById(R.id.car_bg);
        roadView = view.findViewById(R.id.car_road);
        light2View = view.findViewById(R.id.light2);
        doorRight1View = view.findViewById(R.id.door_r1);
        doorRight2View = view.findViewById(R.id.door_r2);
        light1View = view.findViewById(R.id.light1);
        doorLeft2View = view.findViewById(R.id.door_l2);
        doorLeft1View = view.findViewById(R.id.door_l1);
        safeStateView = view.findViewById(R.id.car_safe_state);
        carNumberView = view.findViewById(R.id.car_number);
        tailboxButton = view.findViewById(R.id.btn_tailbox);
        lockButton = view.findViewById(R.id.btn_lock);
        findButton = view.findViewById(R.id.btn_find);
        unlockButton = view.findViewById(R.id.btn_unlock);
        tailboxStateView = view.findViewById(R.id.car_tailbox_state);

        closeSimulatorView = view.findViewById(R.id.tv_close_simulator);
        engineView = view.findViewById(R.id.ev_engine2);
        controlLayout = view.findViewById(R.id.rl_control);
        countView = view.findViewById(R.id.tv_count);
        speedView = view.findViewById(R.id.tv_speed);

        // One second after binding, the find button's selection is cleared, whatever state was set
        // before then.
        bannerView = view.findViewById(R.id.banner);
        findButton.postDelayed(() -> clearFindSelection(), 1000);
        // The hide control hides itself and the banner; nothing in this class shows them again.
        view.findViewById(R.id.tv_hide).setOnClickListener(v -> hideCarPanel(v));
        //道路的handler
        roadHandler = new Handler() {
            // Without an explicit Looper the Handler uses the looper of the thread calling
            // initView; ticks may still fire after detachment, which the isAdded check absorbs.
            @Override
            public void handleMessage(Message msg) {
                if (!isAdded()) return;
                switch (msg.what) {
                    case msgRoadAnimate:
                        // Removing queued ticks first keeps at most one animation loop alive when
                        // starts repeat.
                        roadHandler.removeMessages(msgRoadAnimate);
                        // Level 0 schedules nothing more, so the loop stops on the frame already
                        // shown.
                        if (roadSpeedLevel != 0) {
                            roadView.setBackgroundResource(nextRoadFrame());
                            roadHandler.sendEmptyMessageDelayed(msgRoadAnimate, 70 * roadSpeedLevel);
                        }
                        break;
                    case msgRoadReset:
                        // Wipes every pending message and callback, including the next tick,
                        // before the still frame is set.
                        roadHandler.removeCallbacksAndMessages(null);
                        roadHandler.removeCallbacksAndMessages(null);
                        roadView.setBackgroundResource(R.drawable.car22_road_0);
                        break;
                }
            }
        };

        // Sets the Bluetooth icon to disconnected; this has no effect while bleStatusView is null.
        setBleConnected(false);
        carNumberView.reset();

        // A click opens the advert's redirect URL titled with the advert title; a null or empty
        // URL is ignored.
        bannerView.setOnBannerClickListener((index, advertBean) -> {
            String url = advertBean.getRedirectUrl();
            if (!StringUtils.isEmpty(url)) {
                HtmlActivity2.start(advertBean.getTitle(), url);
            }
        });
    }

    @Override
    protected void initEvents() {
        lockButton.setOnClickListener(this.lockListener);
        unlockButton.setOnClickListener(this.unlockListener);
        tailboxButton.setOnClickListener(this.shortcutListener);
        findButton.setOnClickListener(this.findCarListener);
        carNumberView.setOnClickListener(this.mainPageListener);
        // onSend shows the count only while charging, onRequestStart calls syncEngineStartTime
        // only if the engine is off, and onStart forwards to confirmSendListener as if engineView
        // were clicked.
        engineView.setOnStartListener(new EngineView2.EngineStartListener() {
            @Override
            public void onSend(boolean charingFlag, int count) {
                countView.setVisibility(charingFlag ? View.VISIBLE : View.GONE);
                countView.setText(count + "");
            }

            @Override
            public void onHold(boolean rechargeResult) {

            }

            @Override
            public void onRequestStart() {
                if (!engineOn) syncEngineStartTime();
            }

            @Override
            public void onStart() {
                confirmSendListener.onClick(engineView);
            }
        });
        closeSimulatorView.setOnClickListener(v -> onCloseSimulatorClick(v));
        // The run-time row triggers the inherited refresh listener.
        timeLayout.setOnClickListener(this.refreshListener);
    }

    /**
     * 关闭模拟界面
     */
    private void onCloseSimulatorClick(View v) {
        setSimulate(false);
    }


    /**
     * show findCar light
     * <p>
     * 这里设置正在寻车的选中状态
     *
     * @param lightBlack 是否显示车灯
     * @param find       是否同时设置寻车按钮的选中状态
     */
    @Override
    protected void setRefreshState(boolean lightBlack, boolean find) {
        // Shares the lamp views with setFrontLamp, so the later of the two calls wins.
        if (!isAdded()) return;
        light1View.setVisibility(lightBlack ? View.VISIBLE : View.GONE);
        light2View.setVisibility(lightBlack ? View.VISIBLE : View.GONE);

        // If find is false the find button's selection is left unchanged.
        if (find) {
            findButton.setSelected(lightBlack);
        }
    }

    @Override
    protected void setControlEnabled(boolean hide) {
        if (!isAdded()) return;
    }

    /**
     * Runs from the one-second delayed post in initView.
     */
    private void clearFindSelection() {
        findButton.setSelected(false);
    }

    /**
     * view is the clicked hide control itself.
     */
    private void hideCarPanel(View view) {
        view.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
    }

    @Override
    protected void setBrandLogo(String s) {
    }

    @Override
    protected void setBleConnected(boolean connecting) {
        if (!isAdded() || bleStatusView == null) return;
        bleStatusView.setImageResource(connecting ? R.drawable.ble_sel : R.drawable.ble_nor);
    }

    @Override
    protected void setPlateNo(String s) {
        if (!isAdded()) return;
        // s is unused; the plate is read from the current car in AppPrefs.
        carNumberView.setValueForCar(AppPrefs.getInstance().getCurrentCar());
    }

    @Override
    protected void setAmbientTemp(String s) {
        if (!isAdded()) return;
        tempView.setText(s);

    }

    /****************************************************************** UI状态改变 *******************************************************************/

    /**
     * 启动状态
     */
    @Override
    protected void setEngineLockState(boolean start, boolean findFlag, String speed) {
        if (!isAdded()) return;
        // The engine widget, control area and car background turn selected together while started.
        engineView.setEngineStatus(start);

        controlLayout.setSelected(start);
        carBgView.setSelected(start);
        // Called before the "-1" check, so that value still drives the road pace while the speed
        // label is left unchanged.
        updateRoadAnimation(start, speed);

        if (start) {
            if ("-1".equals(speed)) return; //速度为-1时不更新速度显示
            int showSpeed = CarFeatureChecker.parseSpeed(speed);
            speedView.setVisibility(View.VISIBLE);
            speedView.setText(showSpeed + "km/h");
        } else {
            speedView.setVisibility(View.GONE);
        }
    }

    /**
     * 恢复默认状态
     */
    @Override
    protected void showEmptyViewPlaceholder() {
        if (!isAdded()) return;
        // Puts every indicator back to its default: closed tailbox and doors, locked, engine off
        // at speed "0", zero readings.
        setTailboxState(false);//尾厢状态
        setDoorState(false, false, false, false);//车门状态
        setLockState(true);//锁车状态
        setEngineLockState(false, true, "0");//电机启动、寻车状态
        setMileage("0.0 Km");
        setAmbientTemp("0.0 ℃");
        setVoltage("0.0 V");
    }

    /**
     * 里程信息
     */
    @Override
    protected void setMileage(String s) {
        if (!isAdded()) return;
        mileageView.setText(s);
    }

    /**
     * 更新信号强度和GPS
     */
    @Override
    protected void setLocateState(boolean gpsOn, boolean netFlag, String netSignal) {
        if (!isAdded()) return;
        //net
        if (netFlag) {
            try {
                // parseInt throws on non-numeric text; the catch leaves the icon at its previous
                // level.
                int level = Integer.parseInt(netSignal);
                // Rounds to the nearest ten, then clamps to 1..5: "47" gives 52/10 = 5, "14" gives
                // 1, a negative value gives 1, so level 0 means only no network.
                level = (level + 5) / 10;
                if (level > 5) level = 5;
                if (level <= 0) level = 1;
                netStatusView.getDrawable().setLevel(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No network shows level 0.
            netStatusView.getDrawable().setLevel(0);
        }
        //gps
        gpsStatusView.setSelected(gpsOn);
    }

    /**
     * 时间信息
     *
     * @param time 分钟数
     */
    @Override
    protected void setEngineStartTime(String time) {
        if (!isAdded()) return;
        // Shown as minutes, e.g. "5" becomes "5min".
        timeView.setText(time + "min");
    }

    /**
     * 电压信息
     *
     * @param voltage 电压信息
     */
    @Override
    protected void setVoltage(String voltage) {
        if (!isAdded()) return;
        voltageView.setText(voltage);
    }

    /**
     * 车门状态
     */
    @Override
    protected void setDoorState(boolean doorL1, boolean doorL2, boolean doorR1, boolean doorR2) {
        if (!isAdded()) return;
        doorLeft1View.setSelected(doorL1);
        doorRight1View.setSelected(doorR1);
        doorLeft2View.setSelected(doorL2);
        doorRight2View.setSelected(doorR2);

        // Visible only when unlocked with all doors shut, e.g. locked with every door closed hides
        // it.
        safeStateView.setVisibility(lockedFlag || doorL2 || doorL1 || doorR2 || doorR1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置锁车状态
     *
     * @param locked 是否已上锁
     */
    @Override
    protected void setLockState(boolean locked) {
        // Assigned before the attach check so setDoorState later sees the latest lock state.
        lockedFlag = locked;
        if (!isAdded()) return;
        // The lock and unlock buttons always show opposite selection.
        lockButton.setSelected(locked);
        unlockButton.setSelected(!locked);
    }

    @Override
    protected void setFrontLamp(boolean on) {
        if (!isAdded()) return;
        light1View.setVisibility(on ? View.VISIBLE : View.GONE);
        light2View.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * 尾厢状态
     */
    @Override
    protected void setTailboxState(boolean opened) {
        if (!isAdded()) return;
        tailboxButton.setSelected(opened);
        tailboxStateView.setVisibility(opened ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSimulateChanged(boolean enable) {
        if (!isAdded()) return;
        // Shown only while simulating; tapping it calls setSimulate(false).
        closeSimulatorView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private int nextRoadFrame() {
        // Pre-increment with wrap: 0, 1, 2, 3, then back to 0.
        if (++roadFrameIndex >= roadFrames.length) {
            roadFrameIndex = 0;
        }
        return roadFrames[roadFrameIndex];
    }

    /**
     * 更新道路动画
     */
    private void updateRoadAnimation(boolean start, String speedText) {
        if (!isAdded()) return;
        if (start) {
            // Level 0 becomes 1 so a running engine always animates, at 70 ms per frame.
            roadSpeedLevel = CarFeatureChecker.parseSpeedLevel(speedText);
            if (roadSpeedLevel == 0) {
                roadSpeedLevel = 1;
            }
            // Sends an immediate tick so the first frame appears without delay.
            roadHandler.sendEmptyMessage(msgRoadAnimate);
        } else {
            // Queued behind any pending tick, so the reset runs after it and removes whatever it
            // rescheduled.
            roadHandler.sendEmptyMessage(msgRoadReset);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Adverts are fetched again on each resume.
        bannerView.loadAdverts();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initView never ran, so release is skipped then.
        if (bannerView != null) {
            bannerView.release();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
