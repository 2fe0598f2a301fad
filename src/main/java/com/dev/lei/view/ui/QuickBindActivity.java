/*
 * Form that binds a terminal code to a plate number and a vehicle type. The type is chosen in
 * three cascading steps, each launching BrandPickActivity for a result. The terminal code can be
 * typed or scanned. Submitting checks the code, the plate and a completed level-3 choice, in that
 * order, shows a loading dialog and calls bindCarTerminal with QuickBindCallback, which ends the
 * flow. Choosing a higher level clears the levels below it, so a stale lower choice can never be
 * submitted.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ContactBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.HWScan;
import com.dev.lei.utils.AppUtil;

public class QuickBindActivity extends BaseActivity {

    /**
     * Extra carrying the parent id for the picker: 0 for the top level, brandId1 for the second
     * level and brandId2 for the third.
     */
    public static final String EXTRA_BRAND1 = "getCarBrand1";

    /**
     * Request codes for the picker's three levels; onActivityResult uses them to tell which level
     * returned.
     */
    public static final int REQUEST_CODE_BRAND1 = 1;
    public static final int REQUEST_CODE_BRAND2 = 2;
    public static final int REQUEST_CODE_BRAND3 = 3;

    private TextView brand1Text;
    private TextView brand2Text;
    private TextView brand3Text;
    private EditText codeEdit;
    private EditText plateEdit;
    private ImageView scanIcon;
    private Button submitButton;

    /**
     * 0 means the level has not been chosen; onBrand2Click and onBrand3Click check this before
     * opening the next level.
     */
    private int brandId1 = 0;
    private int brandId2 = 0;
    /**
     * Overwritten by every successful pick, whatever its level. Because submission requires
     * typeSelected, the id sent is the last level-3 pick, e.g. picks 5, 12, 40 send "40".
     */
    private int vehicleTypeId = 0;
    private boolean typeSelected = false;

    public static void start() {
        Intent inent = new Intent(ActivityUtils.getTopActivity(), QuickBindActivity.class);
        ActivityUtils.startActivity(inent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_terminal;
    }

    @Override
    protected void initListener() {
        // Uses the views assigned in initView, so it must run after initView or these fields are
        // still null.
        scanIcon.setOnClickListener(this::onScanClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        brand1Text.setOnClickListener(this::onBrand1Click);
        brand2Text.setOnClickListener(this::onBrand2Click);
        brand3Text.setOnClickListener(this::onBrand3Click);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitle2(getString(R.string.quick_bind));
        codeEdit = (EditText) findView(R.id.et_getcode);
        plateEdit = (EditText) findView(R.id.et_plate_no);
        scanIcon = (ImageView) findView(R.id.iv_scan);
        submitButton = (Button) findView(R.id.bt_submit);
        brand1Text = (TextView) findView(R.id.tv_brand1);
        brand2Text = (TextView) findView(R.id.tv_brand2);
        brand3Text = (TextView) findView(R.id.tv_brand3);
    }

    private void onScanClick(View view) {
        startScan();
    }

    void startScan() {
        HWScan.startScan(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 marks a picker selection. Any other code, such as a cancelled picker,
        // leaves every earlier choice unchanged.
        if(resultCode == 1){  //获取车型
            ContactBean bean = (ContactBean) data.getSerializableExtra("BrandInfo");
            vehicleTypeId = bean.getId();
            if(requestCode == REQUEST_CODE_BRAND1){
                brand1Text.setText(bean.getName());
                brandId1 = bean.getId();
            }
            if(requestCode == REQUEST_CODE_BRAND2){
                brand2Text.setText(bean.getName());
                brandId2 = bean.getId();
            }
            if(requestCode == REQUEST_CODE_BRAND3){
                brand3Text.setText(bean.getName());
                typeSelected = true;
            }
        }
        // Parsed for every result, picker results included. Only a non-empty code replaces the
        // text in codeEdit.
        String code = HWScan.parseResult(requestCode, resultCode, data);
        if(!StringUtils.isEmpty(code)){
            codeEdit.setText(code);
        }

    }

    private void onSubmitClick(View view) {
        String plate = AppUtil.getInputText(plateEdit);
        String getcode = AppUtil.getInputText(codeEdit);
        // Each check stops at the first missing value with its own toast, so only one hint shows
        // per tap.
        if(StringUtils.isEmpty(getcode)){
            ToastUtils.showLong(R.string.hint_input_terminal);
            return;
        }
        if(StringUtils.isEmpty(plate)){
            ToastUtils.showLong(R.string.hint_input_plate);
            return;
        }
        if(!typeSelected){
            ToastUtils.showLong(R.string.hint_select_vehicle_type);
            return;
        }
        // Dismissed by QuickBindCallback in both its success and error paths.
        DialogHelper.getInstance().showLoading("", false);

        ApiClient.getInstance().bindCarTerminal(plate, getcode, vehicleTypeId + "", new QuickBindCallback(this));
    }

    private void onBrand1Click(View view) {
        // Picking a new top level invalidates both lower levels, so their labels and flags are
        // reset before the picker opens.
        brand2Text.setText(R.string.hint_select_vehicle);
        brandId2 = 0;
        brand3Text.setText(R.string.hint_select_vehicle_type);
        typeSelected = false;
        Intent i = new Intent(this, BrandPickActivity.class);
        i.putExtra(QuickBindActivity.EXTRA_BRAND1, 0);
        startActivityForResult(i, QuickBindActivity.REQUEST_CODE_BRAND1);
    }

    private void onBrand2Click(View view) {
        // Level 3 is cleared before brandId1 is checked, so even a refused tap drops the current
        // type choice.
        brand3Text.setText(R.string.hint_select_vehicle_type);
        typeSelected = false;
        if(brandId1 == 0){
            showToast(getString(R.string.hint_select_vehicle_type));
            return;
        }

        Intent i = new Intent(this, BrandPickActivity.class);
        i.putExtra(EXTRA_BRAND1, brandId1);
        startActivityForResult(i, REQUEST_CODE_BRAND2);
    }

    private void onBrand3Click(View view) {
        if(brandId1 == 0 || brandId2 == 0){
            showToast(getString(R.string.hint_select_vehicle_type));
            return;
        }

        Intent i = new Intent(this, BrandPickActivity.class);
        // The third level is keyed by the second level's id, not the first's.
        i.putExtra(EXTRA_BRAND1, brandId2);
        startActivityForResult(i, REQUEST_CODE_BRAND3);
    }



}
