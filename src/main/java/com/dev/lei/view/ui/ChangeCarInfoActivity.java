/*
 * Edits an existing car's plate, brand, series, model, VIN, engine number and auto-door flag, then
 * sends them to the server. initData takes the car from the intent and fetches its details, which
 * fillFromCarInfo copies into the form. Brand, series and model are picked one level at a time
 * through BrandPickActivity. Each pick passes the parent id and clears the levels below, and a
 * scan result can fill the VIN. submit checks ownership and required fields before
 * requestChangeCarInfo posts the update, notifies subscribers through EventBus and closes the
 * screen.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarDetailsBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarInfoBean2;
import com.dev.lei.mode.bean.ContactBean;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.HWScan;
import com.dev.lei.utils.AccountDeleteHelper;
import com.dev.lei.utils.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeCarInfoActivity extends BaseActivity {

    EditText carNumberInput;
    TextView brandText;
    TextView seriesText;
    TextView carTypeText;
    EditText vinInput;
    EditText engineNoInput;
    TextView autoDoorText;
    RelativeLayout autoDoorLayout;
    TextView submitButton;
    ImageView scanIcon;
    TextView unusedLabel;

    private CarInfoBean carInfo;
    /**
     * Model id sent on submit. onActivityResult overwrites it on every pick, so it holds a model
     * id only once a model pick follows any brand or series pick.
     */
    private int brandModelId = 0;
    private boolean autoDoor = false;
    /**
     * Parent ids for the pickers: the series picker gets brandId and the model picker gets
     * seriesId.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int typeId = 0;
    /**
     * Gates submit. It is true for the loaded model, becomes false after a brand or series pick,
     * and turns true again only after a model pick. For example, if a new brand is picked and
     * submit is pressed, the choose-model toast appears until a model is picked.
     */
    private boolean brandSelected = true;
    /**
     * Request codes that tell onActivityResult which picker level returned.
     */
    public static final int REQUEST_BRAND = 1, REQUEST_SERIES = 2, REQUEST_MODEL = 3;
    /**
     * Intent key that carries the parent id to BrandPickActivity. onBrandClick sends 0 here.
     */
    public final static String KEY_BRAND_EXTRA = "getCarBrand1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_or_change_car;
    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.change_car_info));
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        // Without a car there is nothing to edit, so the screen closes before any request is sent.
        if (carInfo == null) {
            finish();
            return;
        }
        loadCarInfo(carInfo.getCarId());
    }


    @Override
    protected void initView() {
        autoDoorLayout = (RelativeLayout) findView(R.id.rl_auto_door);
        autoDoorText = (TextView) findView(R.id.tv_select_auto_door);
        carNumberInput = (EditText) findView(R.id.et_car_number);
        brandText = (TextView) findView(R.id.tv_select_brand);
        seriesText = (TextView) findView(R.id.tv_select_car_xl);
        carTypeText = (TextView) findView(R.id.tv_select_car_type);
        vinInput = (EditText) findView(R.id.etVinNo);
        engineNoInput = (EditText) findView(R.id.et_engine_number);
        submitButton = (TextView) findView(R.id.btSend);
        scanIcon = (ImageView) findView(R.id.iv_scan);
    }

    void startScan() {
        HWScan.startScan(this);
    }

    /**
     * Fills the form from the first detail entry, so the list must hold at least one item. Unlike
     * fillFromCarInfo, it leaves the brand, series and model texts untouched.
     */
    public void fillFromDetails(List<CarDetailsBean> list) {
        dismissLoading();
        CarDetailsBean bean = list.get(0);
        carNumberInput.setText(bean.getPlateNo());
        brandModelId = bean.getBrandModelId();

        vinInput.setText(bean.getVinNo());
        engineNoInput.setText(bean.getEngineNo());
        autoDoor = bean.isAutoDoor();
        autoDoorText.setText(autoDoor ? "是" : "否");

        brandId = bean.getBrandId();
        seriesId = bean.getSeriesId();
        typeId = bean.getBrandModelId();

    }

    /**
     * Target of the loadCarInfo callback. It copies the first entry into the inputs and ids, so
     * the list must not be empty. typeId and brandModelId both take the model id.
     */
    public void fillFromCarInfo(List<CarInfoBean2> list) {
        dismissLoading();
        CarInfoBean2 bean = list.get(0);
        carNumberInput.setText(bean.getPlateNo());
        brandText.setText(bean.getBrandName());
        seriesText.setText(bean.getSeriesName());
        carTypeText.setText(bean.getBrandModelName());
        brandModelId = bean.getBrandModelId();

        vinInput.setText(bean.getVinNo());
        engineNoInput.setText(bean.getEngineNo());
        // Only the exact string "true" counts as auto door. "false", any other text, or null gives
        // false.
        autoDoor = "true".equals(bean.getIsAutoDoor());
        autoDoorText.setText(autoDoor ? "是" : "否");

        brandId = bean.getBrandId();
        seriesId = bean.getSeriesId();
        typeId = bean.getBrandModelId();

    }

    /**
     * Refreshes the session's car list without a callback, then hides loading and closes the
     * screen.
     */
    public void onCarListRefreshed(List<CarInfoBean> carInfoList) {
        UserSession.getInstance().fetchCarList(false, null);
        dismissLoading();
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 1 marks a pick from BrandPickActivity. The chosen ContactBean's id goes both
        // to brandModelId and to the id of its own level.
        if (resultCode == 1) {
            ContactBean brandInfo = (ContactBean) data.getSerializableExtra("BrandInfo");
            brandModelId = brandInfo.getId();
            if (requestCode == REQUEST_BRAND) {
                brandText.setText(brandInfo.getName());
                this.brandId = brandInfo.getId();
                brandSelected = false;
            }
            if (requestCode == REQUEST_SERIES) {
                seriesText.setText(brandInfo.getName());
                this.seriesId = brandInfo.getId();
                brandSelected = false;
            }
            if (requestCode == REQUEST_MODEL) {
                carTypeText.setText(brandInfo.getName());
                this.typeId = brandInfo.getId();
                brandSelected = true;
            }
        }
        // Every result is also passed to the scanner parser. A non-empty code replaces the VIN
        // text, and an empty one leaves it as it was.
        String vinCode = HWScan.parseResult(requestCode, resultCode, data);
        if (!StringUtils.isEmpty(vinCode)) vinInput.setText(vinCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking: onPageEnd and onPause here pair with onPageStart and onResume
        // in onResume.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void initListener() {
        scanIcon.setOnClickListener(this::onScanClick);
        autoDoorLayout.setOnClickListener(this::onAutoDoorClick);
        findView(R.id.rl_car_brand).setOnClickListener(this::onBrandClick);
        findView(R.id.rl_car_xl).setOnClickListener(this::onSeriesClick);
        findView(R.id.rl_car_type).setOnClickListener(this::onTypeClick);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onAutoDoorClick(View view) {
        // The dialog calls setAutoDoor with the chosen text.
        AccountDeleteHelper.getInstance().showSexDialog(this, 2, this::setAutoDoor);
    }

    /**
     * A new series invalidates the model, so the model text and typeId reset before the picker
     * opens with brandId as parent.
     */
    private void onSeriesClick(View view) {
        carTypeText.setText("请选择");
        typeId = 0;
        Intent i = new Intent(this, BrandPickActivity.class);
        i.putExtra(KEY_BRAND_EXTRA, brandId);
        startActivityForResult(i, REQUEST_SERIES);
    }

    private void onTypeClick(View view) {
        Intent i = new Intent(this, BrandPickActivity.class);
        i.putExtra(KEY_BRAND_EXTRA, seriesId);
        startActivityForResult(i, REQUEST_MODEL);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    private void onScanClick(View view) {
        startScan();
    }

    /**
     * A new brand invalidates series and model, so both reset before the picker opens with parent
     * id 0.
     */
    private void onBrandClick(View view) {
        seriesText.setText("请选择");
        seriesId = 0;
        carTypeText.setText("请选择");
        typeId = 0;
        Intent i = new Intent(this, BrandPickActivity.class);
        i.putExtra(KEY_BRAND_EXTRA, 0);
        startActivityForResult(i, REQUEST_BRAND);
    }

    /**
     * Checks run in order: an authorized car is rejected first (its toast says only the owner may
     * edit), then an empty plate, then an unfinished brand/series/model choice. brandModelId is
     * sent as a string, so 57 becomes "57".
     */
    private void submit() {
        if (carInfo.isAuthorizeCar()) {
            showToast("非车主不能修改车辆信息!");
            return;
        }
        if (StringUtils.isEmpty(carNumberInput.getText().toString())) {
            showToast("请输入车牌号");
            return;
        }

        String carNumber = carNumberInput.getText().toString();
        if (!brandSelected) {
            showToast("请选择您的具体车型");
            return;
        }
        requestChangeCarInfo(carInfo.getCarId(), carNumber, "" + brandModelId, vinInput.getText().toString(), engineNoInput.getText().toString(), autoDoor);
    }


    /**
     * Only the exact text "是" sets autoDoor, and the text is shown as given.
     */
    private void setAutoDoor(String s) {
        boolean auto = s.equals("是");
        autoDoorText.setText(s);
        autoDoor = auto;
    }


    public static void launch(CarInfoBean car) {
        Intent i = new Intent(ActivityUtils.getTopActivity(), ChangeCarInfoActivity.class);
        i.putExtra("key_intent", car);
        ActivityUtils.startActivity(i);
    }

    /**
     * Shows loading, then sends the update. An error only hides loading, which leaves the form
     * open for another try.
     */
    private void requestChangeCarInfo(String carId, String plateNo, String brandCarModelId, String vinNo,
                                      String engineNo, boolean autoDoor) {
        toggleLoading(true);
        ApiClient.getInstance().updateCarInfo(carId, plateNo, brandCarModelId,
                vinNo, engineNo, autoDoor, new HttpCallback<Object>() {
                    @Override
                    public void onError(int code, String msg, Throwable e) {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        onUpdateSuccess(msg);
                    }
                });

    }

    /**
     * Posts BaseCarEvent(2) so subscribers learn that the car changed, then shows the server
     * message and closes the screen.
     */
    private void onUpdateSuccess(String msg) {
        EventBus.getDefault().post(new BaseCarEvent(2));
        showToast(msg);
        dismissProgress();
        finish();
    }

    private void dismissProgress() {
        dismissLoading();
    }

    /**
     * Shows loading and fetches the car's details. On success the list goes to fillFromCarInfo,
     * which hides loading. On error, loading is hidden and the form is left unfilled.
     */
    private void loadCarInfo(String carId) {
        toggleLoading(true);
        ApiClient.getInstance().getCarInfos(carId, new HttpCallback<List<CarInfoBean2>>() {
            @Override
            public void onError(int code, String msg, Throwable e) {
                dismissProgress();
            }

            @Override
            public void onSuccess(List<CarInfoBean2> data, String msg) {
                fillFromCarInfo(data);
            }
        });
    }

}
