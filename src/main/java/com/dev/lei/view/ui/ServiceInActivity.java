/*
 * Collects a merchant application (shop name, phone numbers, business hours, service categories,
 * map location, address text and shop photos) and submits it through the presenter. Categories and
 * location come back from FuWuContentActivity and ChooseLocationActivity through onActivityResult,
 * and the hours come from a time picker. Photos are uploaded as soon as they are picked, and the
 * image ids that come back are stored for the submit. submitShop checks fields in a fixed order,
 * stops at the first gap with a toast, and converts the chosen point with bd09ToWgs84 before
 * sending; a successful submit closes the screen.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mvp.contract.ServiceContract2;
import com.dev.lei.mvp.presenter.ServiceInPresenter;
import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.mode.bean.ServerCategoryBean;
import com.dev.lei.operate.MessageHelper;
import com.dev.lei.util.PictureUtil;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.utils.CoordinateConverter2;
import com.dev.lei.utils.LogUtil;
import com.dev.lei.view.adapter.ImageGridAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.viewHaodel.TimePickListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//商家入驻
public class ServiceInActivity extends BaseActivity implements ServiceContract2.View {
    /**
     * All three must already be granted before the photo picker opens; selectPictures does not
     * request them and only shows a toast.
     */
    static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private TitleBar titleBar;
    private TextView msgView;
    private GridView gridView;
    private TextView addressView;
    private EditText shopNameEdit;
    private EditText shopAddressEdit;
    private EditText telephoneEdit;
    private EditText mobileEdit;
    private TextView beginTimeView;
    private TextView serviceContentView;
    private ServiceContract2.Presenter presenter;

    private LatLng location;
    private List<ServerCategoryBean> selectedCategories;
    private ImageGridAdapter imageAdapter;
    /**
     * Stays null until a category result arrives, which is what submitShop checks; ids follow the
     * order of the returned list.
     */
    private int[] serviceItemIds = null;  //服务类别ID数组
    private ArrayList<LocalMedia> selectedMedia = new ArrayList<>();  //图片选择器选择的照片
    private ArrayList<String> selectedPaths = new ArrayList<>();      //图片的路径
    /**
     * Empty until a start time is chosen; submitShop requires it but does not check endTime.
     */
    private String beginTime = "";
    private String endTime = "";
    /**
     * Null until an upload finishes; each finished upload replaces the array with ids from that
     * upload only.
     */
    private String[] imageIds = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shang_jia_ru_zhu;
    }

    @Override
    protected void initData() {
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.business_enter), true, null);
        // presenter is only set through setPresenter, so this constructor must call it before any
        // handler uses presenter.
        new ServiceInPresenter(this);
        imageAdapter = new ImageGridAdapter(this, selectedPaths);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> onGridItemClick(parent, view, position, id));
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        msgView = (TextView) findView(R.id.msg);
        gridView = (GridView) findView(R.id.gridview);
        addressView = (TextView) findView(R.id.getShopAddress);
        shopNameEdit = (EditText) findView(R.id.shopName);
        shopAddressEdit = (EditText) findView(R.id.shopAddress);
        telephoneEdit = (EditText) findView(R.id.telephone);
        mobileEdit = (EditText) findView(R.id.mobile);
        beginTimeView = (TextView) findView(R.id.begainTime);
        serviceContentView = (TextView) findView(R.id.serverContent);
    }

    @Override
    protected void initListener() {
        findView(R.id.ServiceContent).setOnClickListener(view -> openServiceContent(view));
        findView(R.id.ShopLocation).setOnClickListener(view -> openShopLocation(view));
        findView(R.id.ServiceTime).setOnClickListener(view -> pickBusinessTime(view));
        findView(R.id.tv_login).setOnClickListener(view -> submitShop(view));
    }

    private void openServiceContent(View view) {
        Intent intent = new Intent(this, FuWuContentActivity.class);
        // 666 is matched in onActivityResult, where it also needs RESULT_OK.
        startActivityForResult(intent, 666);
    }

    private void openShopLocation(View view) {
        Intent intent = new Intent(this, ChooseLocationActivity.class);
        // 111 is matched in onActivityResult for any result code, as long as data is present.
        startActivityForResult(intent, 111);  //返回地图界面的请求码
    }

    private void pickBusinessTime(View view) {
        // A new buffer for each picker session joins start and end as "start - end"; picking only
        // a start leaves the label showing that start alone.
        StringBuffer timeBuilder = new StringBuffer();
        ConnectHelper.getInstance().showTimePicker(this, "营业开始时间", new TimePickListener() {
            @Override
            public void onStartSelected(String time) {
                LogUtil.logDebug("开始时间" + time);
                beginTimeView.setText(time);
                timeBuilder.append(time);
                beginTime = time;
            }

            @Override
            public void onEndSelected(String time) {
                LogUtil.logDebug("结束时间" + time);
                timeBuilder.append(" - ");
                timeBuilder.append(time);
                beginTimeView.setText(timeBuilder.toString());
                endTime = time;
            }
        });
    }

    private void submitShop(View view) {
        // Checks run in this order and the first failure shows a toast and returns; the fixed-line
        // telephone is the only field left unchecked.
        if (StringUtils.isEmpty(shopNameEdit.getText().toString())) {
            showToast("请输入店铺名");
            return;
        }
        if (StringUtils.isEmpty(mobileEdit.getText().toString())) {
            showToast("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(beginTime)) {
            showToast("请选择营业时间");
            return;
        }
        if (serviceItemIds == null) {
            showToast("请选择至少一个店铺服务类别");
            return;
        }
        if (StringUtils.isEmpty(shopAddressEdit.getText().toString())) {
            showToast("请输入店铺位置");
            return;
        }
        if (location == null) {
            showToast("请选择店铺位置");
            return;
        }
        if (imageIds == null) {
            showToast("请上传至少一张店铺图片");
            return;
        }

        // The chosen point is converted with bd09ToWgs84; its values are sent index 1 first, then
        // index 0, each turned into a string.
        double[] parms = CoordinateConverter2.bd09ToWgs84(location.latitude, location.longitude);

        presenter.submitShopInfo(shopNameEdit.getText().toString(),
                mobileEdit.getText().toString(), telephoneEdit.getText().toString(),
                beginTime, endTime, shopAddressEdit.getText().toString(),
                "" + parms[1], "" + parms[0],
                serviceItemIds, imageIds);
    }

    @Override
    public void onSubmitComplete() {
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && data != null) {
            // Point and label come from the picker's "Address" and "addressName" extras; with no
            // data the previous values stay.
            location = data.getParcelableExtra("Address");
            addressView.setText(data.getStringExtra("addressName"));
        }

        if (requestCode == 666 && resultCode == RESULT_OK) {
            // 获取传过来的值
            if (data.hasExtra("CheckedList")) {
                // Builds the label and the id array in one pass, e.g. categories A (id 3) and B
                // (id 5) give "A B " and [3, 5]; an empty list gives an empty but non-null array,
                // which passes submitShop's check.
                selectedCategories = data.getParcelableArrayListExtra("CheckedList");
                StringBuffer buf = new StringBuffer();
                serviceItemIds = new int[selectedCategories.size()];
                for (int i = 0; i < selectedCategories.size(); i++) {
                    ServerCategoryBean category = selectedCategories.get(i);
                    buf.append(category.getName() + " ");
                    serviceItemIds[i] = category.getServiceItemId();
                }
                serviceContentView.setText(buf.toString());
            }
        }
    }

    private void onGridItemClick(AdapterView parent, View v, int position, long id) {
        selectPictures();
    }

    public void selectPictures() {
        if (PermissionUtils.isGranted(permissions[0], permissions[1], permissions[2])) {
            PictureUtil.selectService(this, 4, selectedMedia, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    // The picker result replaces the previous selection completely, and the upload
                    // starts at once.
                    selectedMedia.clear();
                    selectedMedia.addAll(result);
                    uploadPictures();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            MessageHelper.getInstance().showToast(R.string.permission_use_camera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
    public void setPresenter(ServiceContract2.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMessage(String msg) {
        // Shows a loading indicator with the presenter's text; the upload and submit callbacks
        // dismiss it.
        showLoading(msg);
    }

    @Override
    public void onImagesUploaded(List<ImageBean> imageBeans) {
        imageIds = new String[imageBeans.size()];
        for (int i = 0; i < imageBeans.size(); i++) {
            // Ids keep the order of the returned beans.
            imageIds[i] = imageBeans.get(i).getImageId();
        }
        dismissLoading();
    }

    @Override
    public void onUploadComplete() {
        dismissLoading();
    }

    @Override
    public void onSubmitSuccess(String msg) {
        showToast(msg);
        dismissLoading();
        ServiceInActivity.this.finish();
    }

    //上传图片
    private void uploadPictures() {
        // Paths are rebuilt from the current media, and files missing on disk are left out of both
        // the upload and the grid; an empty selection uploads nothing and leaves imageIds
        // unchanged.
        selectedPaths.clear();
        if (selectedMedia.size() > 0) {
            List<File> images = new ArrayList<>();
            for (LocalMedia media : selectedMedia) {
                String path = PictureUtil.getPath(media);
                File file = new File(path);
                if (file.exists()) {
                    images.add(file);
                    selectedPaths.add(path);
                }
            }
            presenter.uploadImages(images);
        }
        // Refreshes the grid after selectedPaths changes, whether or not an upload started.
        imageAdapter.notifyDataSetChanged();
    }
}
