/*
 * Shows and drives a car's air-conditioning panel. While the page is visible it polls the car's
 * current status through a main-thread Handler and draws the air-condition part into the
 * temperature, wind and button views. onPageShow starts the cycle and pollCarStatus fetches;
 * onCarNowInfoLoaded or the error path then renders and calls scheduleRefresh to queue the next
 * poll 3 seconds later. Each control tap passes checkControlState and sends a numeric command. On
 * success, updateLocalState moves the matching widget at once and stamps lastControlTime, so
 * showAirStatus ignores polled status for 3 seconds and the change is not overwritten.
 */
package com.dev.lei.view.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.AirSetBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarNowInfoBean;
import com.dev.lei.mode.event.AirStatusEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.ui.AirModelSetActivity;
import com.dev.lei.view.widget.AirTemp4;
import com.dev.lei.view.widget.Car13Wind;

import java.util.Date;
import java.util.List;

public class Car4AirFragment extends BaseFragment {
    private TextView versionText;
    private AirTemp4 leftTemp;
    private AirTemp4 rightTemp;
    private ImageView powerButton;
    private ImageView acButton;
    private ImageView autoButton;
    private ImageView ctrlButton;
    private ImageView stateIcon;
    private Car13Wind windView;
    private ImageView settingButton;
    private CarInfoBean carInfo;
    private CarNowInfoBean carNowInfo;

    /**
     * Main-looper handler that runs the polling loop. onDestroy sets it to null, and
     * scheduleRefresh checks for that before use.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as one Runnable instance so that removeCallbacks in scheduleRefresh can find and drop a
     * pending poll.
     */
    private final Runnable pollRunnable = () -> pollCarStatus();

    @Override
    public int getTitleResId() {
        return R.string.air;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car4_air;
    }

    /**
     * True only when a current car is stored and it carries GPS data. checkControlState and
     * pollCarStatus both require this.
     */
    protected boolean hasGpsInfo() {
        CarInfoBean bean = AppPrefs.getInstance().getCurrentCar();
        return bean != null && bean.getGps() != null;
    }

    /**
     * Drops any pending poll before posting a new one 3000 ms out, so this path never leaves two
     * polls queued. When the page is hidden nothing is posted, and polling stays stopped until the
     * page is shown again.
     */
    protected void scheduleRefresh() {
        if (this.handler == null) {
            return;
        }
        this.handler.removeCallbacks(this.pollRunnable);
        if (isPageVisible()) {
            this.handler.postDelayed(this.pollRunnable, 3000L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
    }

    @Override
    public void onPageShow(boolean isShow, String name) {
        super.onPageShow(isShow, name);
        if (isAdded() && isShow) {
            // The first poll comes 500 ms after the page appears; later polls are queued by
            // scheduleRefresh.
            this.handler.postDelayed(pollRunnable, 500L);
            refreshAirSet(false);
        }
    }

    @Override
    protected void initView(View view) {
        versionText = view.findViewById(R.id.tv_air_version);
        leftTemp = view.findViewById(R.id.air_temp_l);
        rightTemp = view.findViewById(R.id.air_temp_r);
        powerButton = view.findViewById(R.id.iv_air_on);
        acButton = view.findViewById(R.id.iv_ac);
        autoButton = view.findViewById(R.id.iv_auto);
        ctrlButton = view.findViewById(R.id.iv_ctrl);
        settingButton = view.findViewById(R.id.iv_set);
        windView = view.findViewById(R.id.air_wind);
        stateIcon = view.findViewById(R.id.iv_state);

        versionText.setOnClickListener(v -> onVersionClick(v));
        showDefaultStatus();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvents() {
        settingButton.setOnClickListener(v -> onSettingClick(v));
        leftTemp.setOnTempClickListener(add -> adjustLeftTemp(add));
        rightTemp.setOnTempClickListener(add -> adjustRightTemp(add));
        powerButton.setOnClickListener(v -> onPowerClick(v));
        acButton.setOnClickListener(v -> onAcClick(v));
        ctrlButton.setOnClickListener(v -> onCtrlClick(v));
        autoButton.setOnClickListener(v -> onAutoClick(v));
        windView.setOnWindClickListener(add -> adjustWind(add));
    }

    /**
     * Gate for every control command. It shows a hint and returns -1 at the first failed check,
     * tested in this order: no car, no GPS, service expired, car offline. It returns 1 when all
     * pass. The online check reads carNowInfo from the last successful poll, so until a poll has
     * succeeded the car counts as offline.
     */
    public int checkControlState() {
        if (isCarInfoNull()) {
            MessageHelper.getInstance().showNoCarHint(getActivity());
            return -1;
        }
        if (!hasGpsInfo()) {
            MessageHelper.getInstance().showNoGpsHint(getActivity(), AppPrefs.getInstance().getCurrentCar().getPlateNo());
            return -1;
        }
        if (isServiceExpired()) {
            ToastUtils.showShort(R.string.hint_service_past_due_nor);
            return -1;
        }
        if (!isCarOnline()) {
            ToastUtils.showShort(R.string.hint_offline_desc);
            return -1;
        }
        return 1;
    }

    /**
     * Appends ":00" to the stored expiry text before parsing it with the TimeUtils default
     * pattern; text that does not parse counts as not expired. Returns true only when the expiry
     * lies in the past. For example, an expiry one minute ago gives a difference of -60000 ms and
     * returns true.
     */
    private boolean isServiceExpired() {
        CarInfoBean bean = AppPrefs.getInstance().getCurrentCar();
        if (bean == null) {
            return false;
        }
        Date date = TimeUtils.string2Date(bean.getServiceExpireTime() + ":00");
        if (date == null) {
            return false;
        }
        long time = date.getTime() - System.currentTimeMillis();
        return time < 2592000000L && time < 0;
    }

    /**
     * Command codes: left temperature 3 up and 2 down, right 5 up and 4 down, wind 10 up and 9
     * down. Power, AC, ctrl and auto send 1, 23, 19 and 21.
     */
    private void adjustLeftTemp(boolean add) {
        sendCommand(add ? 3 : 2);
    }

    private void adjustRightTemp(boolean add) {
        sendCommand(add ? 5 : 4);
    }

    private void adjustWind(boolean add) {
        sendCommand(add ? 10 : 9);
    }

    private void onPowerClick(View v) {
        sendCommand(1);
    }

    private void onAcClick(View v) {
        sendCommand(23);
    }

    private void onCtrlClick(View v) {
        sendCommand(19);
    }

    private void onAutoClick(View v) {
        sendCommand(21);
    }

    private void sendCommand(int command) {
        if (checkControlState() == 1) {
            sendControlCommand(command);
        }
    }

    protected void sendControlCommand(final int command) {
        CarInfoBean bean = AppPrefs.getInstance().getCurrentCar();
        if (bean == null) {
            return;
        }
        showLoading(true);
        // The command is sent as its decimal text. On success the widget is updated before the
        // loading indicator hides; on error the toast shows the error text followed by the result
        // code.
        ApiClient.getInstance().sendAirControl(bean.getCarId(), command + "", new HttpCallback<Object>() {

            @Override
            public void onSuccess(Object data, String desc) {
                updateLocalState(command);
                showLoading(false);
            }

            @Override
            public void onError(int resultCode, String error, Throwable t) {
                showLoading(false);
                ToastUtils.showShort(error + resultCode);
            }
        });
    }

    /**
     * Time of the last local widget change; showAirStatus skips polled status for 3000 ms after
     * it.
     */
    private long lastControlTime = 0L;

    /**
     * Mirrors a successful command in the widgets without waiting for the next poll. Temperature
     * down: a value in 18..127 drops by one, except 18, which goes to 0 (e.g. 22 becomes 21);
     * other values are left alone. Temperature up: 0 becomes 18, values 18..34 rise by one (e.g.
     * 34 becomes 35), and 35 or above stays. Wind steps are kept within 0..7. lastControlTime is
     * stamped only when a widget changed. Power, AC, ctrl and auto fall to default, so the next
     * poll renders them at once.
     */
    private void updateLocalState(int command) {
        switch (command) {
            case 2:
                int t2 = leftTemp.getTemp();
                if (t2 >= 18 && t2 <= 127) {
                    if (t2 == 18) {
                        leftTemp.setTemp(0);
                    } else {
                        leftTemp.setTemp(t2 - 1);
                    }
                } else {
                    return;
                }
                break;
            case 3:
                int t3 = leftTemp.getTemp();
                if (t3 == 0) {
                    leftTemp.setTemp(18);
                } else if (t3 >= 35 || t3 < 18) {
                    return;
                } else {
                    leftTemp.setTemp(t3 + 1);
                }
                break;
            case 4:
                int t4 = rightTemp.getTemp();
                if (t4 >= 18 && t4 <= 127) {
                    if (t4 == 18) {
                        rightTemp.setTemp(0);
                    } else {
                        rightTemp.setTemp(t4 - 1);
                    }
                } else {
                    return;
                }
                break;
            case 5:
                int t5 = rightTemp.getTemp();
                if (t5 == 0) {
                    rightTemp.setTemp(18);
                } else if (t5 >= 35 || t5 < 18) {
                    return;
                } else {
                    rightTemp.setTemp(t5 + 1);
                }
                break;
            case 9:
                int c2 = windView.getStep();
                if (c2 < 1) {
                    return;
                } else {
                    windView.setStep(c2 - 1);
                }
                break;
            case 10:
                int c3 = windView.getStep();
                if (c3 >= 7) {
                    return;
                } else {
                    windView.setStep(c3 + 1);
                }
                break;
            default:
                return;
        }
        lastControlTime = System.currentTimeMillis();
    }

    /**
     * Renders an empty AirStatusEvent at start and after a failed poll; the 3-second suppression
     * window applies here too.
     */
    private void showDefaultStatus() {
        showAirStatus(new AirStatusEvent());
    }


    /**
     * Loads the air settings for the stored car number and shows the first entry. It shows a
     * default AirSetBean when there is no car number or the returned list is empty. On error the
     * label keeps its old text.
     */
    public void refreshAirSet(boolean showLoading) {
        String carNo = AppPrefs.getCarNo();
        if (StringUtils.isEmpty(carNo)) {
            showAirSet(new AirSetBean());
            return;
        }
        if (showLoading) {
            showLoading(true);
        }
        ApiClient.getInstance().getAirSet(carNo, new HttpCallback<List<AirSetBean>>() {

            @Override
            public void onSuccess(List<AirSetBean> data, String desc) {
                showAirSet(data.isEmpty() ? new AirSetBean() : data.get(0));
                showLoading(false);
            }

            @Override
            public void onError(int resultCode, String error, Throwable e) {
                showLoading(false);
            }
        });
    }

    private boolean isCarOnline() {
        return carNowInfo != null && carNowInfo.isIsOnline();
    }

    private boolean isCarInfoNull() {
        return AppPrefs.getInstance().getCurrentCar() == null;
    }

    /**
     * carInfo is refreshed before the visibility check. If the fragment is detached or hidden, or
     * the car has no GPS, the method returns without rescheduling, so the loop stays stopped until
     * onPageShow. Only the first list entry is used.
     */
    protected void pollCarStatus() {
        carInfo = AppPrefs.getInstance().getCurrentCar();
        if (!isAdded() || !isPageVisible()) {
            return;
        }
        if (carInfo == null || carInfo.getGps() == null) {
            return;
        }
        ApiClient.getInstance().getCarNowInfo(carInfo.getCarId(), false, new HttpCallback<List<CarNowInfoBean>>() {
            @Override
            public void onSuccess(List<CarNowInfoBean> data, String desc) {
                onCarNowInfoLoaded(data.get(0));
            }

            @Override
            public void onError(int resultCode, String error, Throwable e) {
                // A failed poll still queues the next one and blanks the panel.
                scheduleRefresh();
                showDefaultStatus();
            }
        });
    }

    /**
     * carNowInfo is stored even when the fragment is detached, so later online checks see it.
     * Rendering and the next poll happen only while the page is visible and carInfo is set.
     */
    private void onCarNowInfoLoaded(CarNowInfoBean nowInfo) {
        carNowInfo = nowInfo;
        if (!isAdded()) {
            return;
        }
        if (!isPageVisible() || carInfo == null) {
            return;
        }
        showAirStatus(new AirStatusEvent(carNowInfo.getAirConditionStatus()));
        scheduleRefresh();
    }


    /**
     * Opens the air mode settings only for a car with GPS whose last polled status is online. If
     * no poll result exists yet, the tap does nothing.
     */
    private void onSettingClick(View v) {
        CarInfoBean bean = AppPrefs.getInstance().getCurrentCar();
        if (bean == null || bean.getGps() == null) {
            return;
        }
        if (carNowInfo == null) {
            return;
        }
        if (carNowInfo.isIsOnline()) {
            AirModelSetActivity.startAirModelSet();
        } else {
            ToastUtils.showShort(R.string.hint_offline_desc);
        }
    }


    private void onVersionClick(View v) {
        refreshAirSet(true);
    }

    /**
     * Suppression example: after a local change at time t, a poll rendered at t+2000 ms is skipped
     * and one at t+3000 ms is applied. The AC, auto and ctrl icons show as selected only while
     * power is on, and the state icon is visible only while on.
     */
    private void showAirStatus(AirStatusEvent status) {
        // Ignore remote status for a short time after a local change
        if (System.currentTimeMillis() - lastControlTime < 3000L) {
            return;
        }
        leftTemp.setTemp(status.getLeftTempI());
        rightTemp.setTemp(status.getRightTempI());

        powerButton.setImageResource(status.isOn() ? R.drawable.air4_on_sel
                : R.drawable.air4_on_nor);
        acButton.setImageResource(status.isOn() && status.isAc() ? R.drawable.air4_ac_sel
                : R.drawable.air4_ac_nor);
        autoButton.setImageResource(status.isOn() && status.isAuto() ? R.drawable.air4_auto_sel
                : R.drawable.air4_auto_nor);
        ctrlButton.setImageResource(status.isOn() && status.isCtrl() ? R.drawable.air4_ctrl_sel
                : R.drawable.air4_ctrl_nor);
        windView.setOn(status.isOn());

        windView.setStep(status.getAirStep());
        stateIcon.setVisibility(status.isOn() ? View.VISIBLE : View.GONE);
    }

    private void showAirSet(AirSetBean data) {
        versionText.setText(data.toString());
    }
}
