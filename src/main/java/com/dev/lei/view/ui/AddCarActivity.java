/*
 * Collects a new car's plate number, auto-door choice, brand, series, model, VIN and engine
 * number, and submits them through the AddCarContract presenter. Brand, series and model are
 * picked in turn from BrandPickActivity, each request passing the id chosen one level up, and
 * onActivityResult stores the pick. Choosing a higher level clears the lower ones. The VIN can be
 * filled by scanning a code once camera permission is granted. On success the new car is announced
 * on EventBus, the terminal screen opens for the first car and this screen closes.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mvp.contract.AddCarContract;
import com.dev.lei.mvp.presenter.AddCarPresenter;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.ContactBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddCarActivity extends BaseActivity implements AddCarContract.View2 {

    /**
     * Request code for the ZxingActivity scan, kept apart from the three picker codes.
     */
    static final int REQUEST_CODE_SCAN = 11;

    /**
     * Extra telling BrandPickActivity whose children to list: 0 for brands, a brand id for series,
     * or a series id for models.
     */
    public static final String EXTRA_BRAND_ID = "getCarBrand1";

    public static final int REQUEST_BRAND = 1;
    public static final int REQUEST_SERIES = 2;
    public static final int REQUEST_MODEL = 3;

    private TitleBar titleBar;
    TextView carNumberLabel;
    RelativeLayout autoDoorLayout;
    RelativeLayout brandLayout;
    TextView autoDoorText;
    EditText carNumberInput;
    TextView brandText;
    TextView seriesText;
    TextView modelText;
    EditText vinInput;
    EditText engineInput;
    TextView submitButton;
    ImageView scanIcon;


    private AddCarContract.Presenter presenter;

    /**
     * Id of the most recent pick at any level. Because the brand and series clicks clear
     * modelSelected, it holds the model's id whenever submission is allowed.
     */
    private int selectedId = 0;


    /**
     * Stays false when the auto-door row is hidden for car19.
     */
    private boolean autoDoor = false;
    private boolean modelSelected = false;

    /**
     * 0 means not chosen; the series and model clicks check these before opening the picker.
     */
    private int brandId = 0;
    private int seriesId = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_or_change_car;
    }




    private void onScanClick(View view) {
        requestScan();
    }

    private void setAutoDoor(String text) {
        // Only the exact text 是 counts as yes; any other choice sets the flag to false.
        boolean autoDoor = text.equals("是");
        autoDoorText.setText(text);
        this.autoDoor = autoDoor;
    }

    private void onAutoDoorClick(View view) {
        // The chosen text comes back to setAutoDoor, which updates both the label and the flag.
        ConnectHelper.getInstance().showSelectDialog(this,
                2,
                this::setAutoDoor);
    }

    private void onBrandClick(View view) {
        // A new brand invalidates series and model, so both are reset before the picker opens,
        // even if the pick is then cancelled.
        seriesText.setText(R.string.hint_select);
        seriesId = 0;
        modelText.setText(R.string.hint_select);
        modelSelected = false;
        Intent intent = new Intent(this, BrandPickActivity.class);
        intent.putExtra(EXTRA_BRAND_ID, 0);
        startActivityForResult(intent, REQUEST_BRAND);
    }


    private void onSeriesClick(View view) {
        // The model is cleared before the brand check, so even a refused click drops an earlier
        // model choice.
        modelText.setText(R.string.hint_select);
        modelSelected = false;
        if (brandId == 0) {
            showToast(getString(R.string.hint_select) + getString(R.string.brand));
            return;
        }
        Intent intent = new Intent(this, BrandPickActivity.class);
        intent.putExtra(EXTRA_BRAND_ID, brandId);

        startActivityForResult(intent, REQUEST_SERIES);
    }

    private void onModelClick(View view) {

        // Both levels above must be set; the toast asks for the series.
        if (brandId == 0 || seriesId == 0) {
            showToast(getString(R.string.hint_select) + getString(R.string.chexi));
            return;
        }

        Intent intent = new Intent(this, BrandPickActivity.class);
        intent.putExtra(EXTRA_BRAND_ID, seriesId);

        startActivityForResult(intent, REQUEST_MODEL);
    }




    private void onSubmitClick(View view) {
        if (StringUtils.isEmpty(carNumberInput.getText().toString())) {
            showToast(getString(R.string.hint_input_car_number));
            return;
        }

        // Submission needs a plate and a model; the selectedId sent is the model id, and the
        // auto-door flag goes as a boolean.
        if (!modelSelected) {
            showToast(getString(R.string.hint_select) + getString(R.string.chexi));
        } else {
            presenter.addCar(
                    carNumberInput.getText().toString(),
                    selectedId + "",
                    vinInput.getText().toString(),
                    engineInput.getText().toString(),
                    autoDoor);
        }
    }



    @Override
    public void showCarDetails(List<CarDetailsBean> carDetailsBeanList) {
        // do nothing
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    void requestScan() {
        ZLPermission.requestPermissionCamera(R.string.hint_permission_camera_scan,
                new ZLPermission.OnPermissionListener() {
                    @Override
                    public void onDenied(@androidx.annotation.NonNull List<String> permissions, @androidx.annotation.NonNull List<String> denyForeverPermissions) {

                    }

                    @Override
                    public void onNext() {

                    }

                    @Override
                    public void onGranted(@androidx.annotation.NonNull List<String> permissions) {
                        Intent intent = new Intent(AddCarActivity.this, ZxingActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_SCAN);
                    }
                });
    }

    @Override
    public void onAddSuccess(List<CarInfoBean> carInfoBeanList) {

        // Posts BaseCarEvent(2) to EventBus subscribers, then opens TerminalOperateActivity for
        // the first returned car before this screen closes.
        EventBus.getDefault().post(new BaseCarEvent(2));
        TerminalOperateActivity.start(carInfoBeanList.get(0), 2);

        dismissLoading();

        finish();
    }

    @Override
    public void setPresenter(AddCarContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String msg) {
        // Progress messages from the presenter appear in the loading dialog; hideLoading closes
        // it.
        showLoading(msg);
    }

    @Override
    public void showCarInfo(List<CarInfoBean2> carInfoBeans) {
        // do nothing
    }

    @Override
    public void onAddFailure(String msg) {
        // A failure shows the message and also closes the screen, so a retry means reopening it.
        showToast(msg);
        dismissLoading();
        finish();
    }

    @Override
    protected void initData() {

        // Uses titleBar, so it relies on initView having run first.
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.add_car), true, null);

        // The result is not kept here; the presenter field is filled only through setPresenter.
        new AddCarPresenter(this);
    }

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        carNumberLabel = findView(R.id.tv_car_number);
        autoDoorLayout = findView(R.id.rl_auto_door);
        autoDoorText = findView(R.id.tv_select_auto_door);
        carNumberInput = findView(R.id.et_car_number);
        brandText = findView(R.id.tv_select_brand);
        seriesText = findView(R.id.tv_select_car_xl);
        modelText = findView(R.id.tv_select_car_type);
        vinInput = findView(R.id.etVinNo);
        engineInput = findView(R.id.et_engine_number);
        submitButton = findView(R.id.btSend);
        scanIcon = findView(R.id.iv_scan);
        brandLayout = findView(R.id.rl_car_brand);

        ButterKnife.bind(this);

        // car19 builds hide the auto-door row, so autoDoor is submitted as false.
        if(CarType.isCar19()){
            findView(R.id.rl_auto_door).setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        scanIcon.setOnClickListener(this::onScanClick);
        autoDoorLayout.setOnClickListener(this::onAutoDoorClick);
        brandLayout.setOnClickListener(this::onBrandClick);
        findView(R.id.rl_car_xl).setOnClickListener(this::onSeriesClick);
        findView(R.id.rl_car_type).setOnClickListener(this::onModelClick);
        submitButton.setOnClickListener(this::onSubmitClick);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 marks a completed pick. Every level stores its id in selectedId, and the
        // request code decides which text and which level's id are updated.
        if (resultCode == 1) {
            ContactBean brandInfo = (ContactBean) data.getSerializableExtra("BrandInfo");
            selectedId = brandInfo.getId();
            if (requestCode == REQUEST_BRAND) {
                brandText.setText(brandInfo.getName());
                brandId = brandInfo.getId();
            }
            if (requestCode == REQUEST_SERIES) {
                seriesText.setText(brandInfo.getName());
                seriesId = brandInfo.getId();
            }
            if (requestCode == REQUEST_MODEL) {
                modelText.setText(brandInfo.getName());
                modelSelected = true;
            }

        }
        // Scanner result: type 1 puts the decoded text into the VIN field, type 2 reports a failed
        // parse, and a missing bundle is ignored.
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                vinInput.setText(result);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page and session tracking are paired with the start calls in onResume.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }


}
