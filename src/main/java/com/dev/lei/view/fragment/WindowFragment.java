/*
 * Offers remote car controls. Each of seven buttons opens a confirmation dialog, and only its
 * confirm button sends a request for the current car id through ApiClient, with a small callback
 * that toasts the outcome. Whole windows map to setUpWindow (close) and setDownWindow (open). The
 * left controls use setCarSwitchValue and the right use setCarOptionFlag, with true for open and
 * false for close. On resume it records an analytics page start, makes sure car details are
 * cached, and shows the four left/right controls only when those details report isAutoDoor.
 */
package com.dev.lei.view.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WindowFragment extends BaseFragment {
    private TextView closeLeftView;
    private TextView closeRightView;
    private TextView openWindowView;
    private TextView closeWindowView;
    private TextView openLeftView;
    private TextView engineStopView;
    private TextView openRightView;
    /**
     * Public, so a caller can swap the title before getTitleResId reads it; it defaults to
     * title_ty.
     */
    public int titleRes = R.string.title_ty;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tire_pressure;
    }

    @Override
    protected void initView(View view) {
        closeWindowView = (TextView) findView(R.id.tv_close_window);
        openWindowView = (TextView) findView(R.id.tv_open_window);
        openLeftView = (TextView) findView(R.id.tv_open_left);
        closeLeftView = (TextView) findView(R.id.tv_close_left);
        engineStopView = (TextView) findView(R.id.tv_engine_stop);
        openRightView = (TextView) findView(R.id.tv_open_right);
        closeRightView = (TextView) findView(R.id.tv_close_right);

    }

    @Override
    public int getTitleResId() {
        return titleRes;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initEvents() {
        // Each click only opens the matching dialog, and no request is sent until that dialog is
        // confirmed.
        closeWindowView.setOnClickListener(this::showCloseWindowsDialog);
        openWindowView.setOnClickListener(this::showOpenWindowsDialog);
        closeLeftView.setOnClickListener(this::showCloseLeftDialog);
        openLeftView.setOnClickListener(this::showOpenLeftDialog);
        closeRightView.setOnClickListener(this::showCloseRightDialog);
        openRightView.setOnClickListener(this::showOpenRightDialog);
        engineStopView.setOnClickListener(this::showEngineStopDialog);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void showCloseWindowsDialog(View view) {
        // Only a positive button is set, so dismissing the dialog sends nothing.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm,
                        (dialog, which) -> closeWindows(dialog, which)).create().show();
    }

    private void closeWindows(DialogInterface dialog, int which) {
        // The car id is read at confirm time rather than when the dialog opened, so a car switched
        // in between receives the command.
        String defCarId = UserSession.getCurrentCarId();
        ApiClient.getInstance().setUpWindow(defCarId, new CloseWindowsCallback(this));
    }

    private void showOpenWindowsDialog(View view) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> openWindows(dialog, which)
                ).create().show();
    }

    private void openWindows(DialogInterface dialog, int which) {
        String defCarId = UserSession.getCurrentCarId();
        ApiClient.getInstance().setDownWindow(defCarId, new OpenWindowsCallback(this));
    }

    private void showCloseLeftDialog(View view) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> closeLeftWindow(dialog, which)
                ).create().show();
    }

    private void closeLeftWindow(DialogInterface dialog, int which) {
        String defCarId = UserSession.getCurrentCarId();
        // false selects the close direction, and openLeftWindow makes the same call with true.
        ApiClient.getInstance().setCarSwitchValue(defCarId, false, new CloseLeftCallback(this));
    }

    private void showOpenLeftDialog(View view) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> openLeftWindow(dialog, which)
                ).create().show();

    }

    private void openLeftWindow(DialogInterface dialog, int which) {
        String defCarId = UserSession.getCurrentCarId();
        ApiClient.getInstance().setCarSwitchValue(defCarId, true, new OpenLeftCallback(this));
    }

    private void showCloseRightDialog(View view) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> closeRightWindow(dialog, which)
                ).create().show();

    }

    private void closeRightWindow(DialogInterface dialog, int which) {
        String defCarId = UserSession.getCurrentCarId();
        // The right-side controls go through setCarOptionFlag, with false for close and true for
        // open.
        ApiClient.getInstance().setCarOptionFlag(defCarId, false, new CloseRightCallback(this));
    }

    private void showOpenRightDialog(View view) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> openRightWindow(dialog, which)
                ).create().show();


    }

    private void openRightWindow(DialogInterface dialog, int which) {
        String defCarId = UserSession.getCurrentCarId();
        ApiClient.getInstance().setCarOptionFlag(defCarId, true, new OpenRightCallback(this));

    }

    private void showEngineStopDialog(View view) {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.alert)
                .setMessage(R.string.hint_control)
                .setPositiveButton(R.string.confirm, (dialog, which) -> stopEngine(dialog, which)
                ).create().show();

    }

    private void stopEngine(DialogInterface dialog, int which) {
        String defCarId = UserSession.getCurrentCarId();
        ApiClient.getInstance().stopEngine(defCarId, new EngineStopCallback(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same tag, keeping the start and
        // end calls paired.
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        // 刷新车门配置
        CarDetailsBean details = UserSession.getInstance().getCarDetails();
        CarInfoBean carInfo = UserSession.getInstance().getCurrentCar();
        // There are three cases. A current car with no cached details triggers a fetch, and cached
        // details refresh the views at once. With neither, nothing runs and the views keep their
        // layout visibility.
        if (carInfo != null && details == null) {
            ApiClient.getInstance().getCarDetails(carInfo.getCarId(), new HttpCallback<List<CarDetailsBean>>() {
                @Override
                public void onError(int code, String msg, Throwable error) {

                }

                @Override
                public void onSuccess(List<CarDetailsBean> data, String msg) {
                    // Only the first returned entry is cached, which also stops later resumes from
                    // fetching again.
                    UserSession.getInstance().setCarDetails(data.get(0));
                    refreshAutoDoorViews();
                }
            });
        } else if (details != null) {
            refreshAutoDoorViews();
        }
    }


    private void refreshAutoDoorViews() {
        // The response can arrive after the fragment is detached, and returning here avoids
        // touching its views then.
        if (!isAdded()) {
            return;
        }
        CarDetailsBean details = UserSession.getInstance().getCarDetails();
        // Missing details count as having no automatic doors, so all four side controls are
        // hidden.
        if (details != null && details.isAutoDoor()) {
            openLeftView.setVisibility(View.VISIBLE);
            closeLeftView.setVisibility(View.VISIBLE);
            openRightView.setVisibility(View.VISIBLE);
            closeRightView.setVisibility(View.VISIBLE);
        } else {
            openLeftView.setVisibility(View.GONE);
            closeLeftView.setVisibility(View.GONE);
            openRightView.setVisibility(View.GONE);
            closeRightView.setVisibility(View.GONE);
        }
    }
}
