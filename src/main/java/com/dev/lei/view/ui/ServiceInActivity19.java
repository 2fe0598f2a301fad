/*
 * Collects a store's sign-up details and submits them in one request. The name, phone and address
 * are read from their inputs at submit time. Business hours, service scope, map point and four
 * picture ids are held in fields filled by separate flows: a time picker, an EventBus event, the
 * location screen's result under request code 111, and an upload that starts as soon as each
 * picture is chosen. submit checks the fields in a fixed order and stops at the first gap with a
 * toast. Otherwise it converts the point, posts everything through ApiClient and closes the screen
 * on success.
 */
package com.dev.lei.view.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mvp.contract.ServiceContract2;
import com.dev.lei.mvp.presenter.ServiceInPresenter;
import com.dev.lei.mode.bean.GroupItemBean;
import com.dev.lei.mode.bean.ImageBean;
import com.dev.lei.mode.bean.PicBean;
import com.dev.lei.mode.event.EventSelectedServiceContent;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.util.PictureUtil;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.CoordinateConverter2;
import com.dev.lei.utils.ConnectHelper;
import com.dev.lei.view.adapter.ServicePicAdapter;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.viewHaodel.TimePickListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServiceInActivity19 extends BaseActivity implements ServiceContract2.View {

    /**
     * Storage and camera permissions that must all be granted before selectPicture opens the
     * picker; if any is missing, a tap on a picture does nothing.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    TitleBar titleBar;

    RecyclerView recyclerView;

    EditText nameInput;
    EditText phoneInput;
    TextView timeText;
    TextView serviceText;
    EditText addressInput;
    TextView locationText;
    private ServicePicAdapter picAdapter;

    private LatLng latLng;

    // 经营范围
    private int[] serviceIds = null;
    /**
     * One uploaded image id per picture position, written by the upload callback at picIndex;
     * submit refuses to send while any of the four is null or empty, so every position needs a
     * successful upload.
     */
    private final String[] imageIds = new String[4];

    // 营业时间
    private String startTime = "";
    /**
     * Stays empty until the picker reports an end time; submit checks only startTime, so this
     * value is sent as it stands.
     */
    private String endTime = "";


    /**
     * Position of the picture being replaced; set in selectPicture before the picker opens and
     * read only when the upload answers, where it indexes both imageIds and the adapter's items.
     */
    private int picIndex = 0;

    @Override
    public void onServiceInfoLoaded(ServiceContract2.ServiceInfo serviceInfo) {

    }

    @Override
    public void onImagesLoaded(List<ImageBean> imageBeans) {

    }

    /**
     * Besides the message, this clears the loading state and closes the form, so anything entered
     * so far is dropped.
     */
    @Override
    public void onError2(String message) {
        // 失败直接退出
        showToast(message);
        dismissLoading();
        finish();
    }


    /**
     * Uploads the chosen file on its own, then uses the first returned bean: its id goes into
     * imageIds and its path becomes the URL of the adapter item at picIndex, so the grid shows the
     * uploaded picture.
     */
    private void uploadImage(LocalMedia localMedia) {
        String path = PictureUtil.getPath(localMedia);
        List<File> imageFiles = new ArrayList<>();
        imageFiles.add(new File(path));
        toggleLoading(true);
        ApiClient.getInstance().uploadImages(imageFiles, new HttpCallback<List<ImageBean>>() {
            @Override
            public void onSuccess(List<ImageBean> data, String message) {
                // The answer may arrive after the screen has closed; returning early keeps it from
                // touching the loading state, the fields or the adapter.
                if (isFinishing() || isDestroyed()) return;
                toggleLoading(false);
                ImageBean imageBean = data.get(0);
                imageIds[picIndex] = imageBean.getImageId();
                picAdapter.getData().get(picIndex).setUrl(imageBean.getImagePath());
                if (isFinishing() || isDestroyed()) return;
                picAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                if (isFinishing() || isDestroyed()) return;
                ToastUtils.showLong(message);
                toggleLoading(false);
            }
        });
    }

    private void onPicItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        selectPicture(position);
    }

    /**
     * timeSb is created per call, so each new pick rebuilds the label. Example, with the start
     * reported before the end: choosing 08:00 then 20:00 shows 08:00 first and then 08:00 - 20:00,
     * with startTime and endTime set to the two values.
     */
    private void pickBusinessTime(View view) {
        StringBuffer timeSb = new StringBuffer();
        ConnectHelper.getInstance().pickTime(this, "营业开始时间", new TimePickListener() {
            @Override
            public void onStartSelected(String time) {
                timeText.setText(time);
                timeSb.append(time);
                startTime = time;
            }

            @Override
            public void onEndSelected(String time) {
                timeSb.append(" - ");
                timeSb.append(time);
                timeText.setText(timeSb.toString());

                endTime = time;
            }
        });
    }

    /**
     * onActivityResult does not handle request code 666; the chosen services come back through the
     * EventSelectedServiceContent event handled by onChooseService.
     */
    private void openServiceContent(View view) {
        startActivityForResult(new Intent(this, ServiceContentActivity.class), 666);
    }

    /**
     * Checks in this order: name, phone, start time, service scope, address, map point, then all
     * four image ids; the first missing item shows its toast and nothing is sent.
     */
    private void submit(View view) {


        String name = CarFeatureChecker.getText(nameInput);
        String phone = CarFeatureChecker.getText(phoneInput);
        String location = CarFeatureChecker.getText(addressInput);
        if (StringUtils.isEmpty(name)) {
            showToast("请输入门店简称");
            return;
        }

        if (StringUtils.isEmpty(phone)){
            showToast("请输入手机号码");
            return;
        }

        if (StringUtils.isEmpty(startTime)) {
            showToast("请选择服务时间");
            return;
        }

        if (serviceIds == null) {
            showToast("请选择经营范围");
            return;
        }

        if (StringUtils.isEmpty(location)) {
            showToast("请输入详细地址");
            return;
        }

        if (latLng == null) {
            showToast("请选择店铺位置");
            return;
        }

        for (String id : imageIds) {
            if (StringUtils.isEmpty(id)) {
                showToast("请按要求上传图片");
                return;
            }
        }
        // The picked point goes through CoordinateConverter2.bd09ToWgs84 and is passed as two
        // strings, element 1 ahead of element 0; the phone value fills two parameters of
        // submitService.
        double[] merched = CoordinateConverter2.bd09ToWgs84(latLng.latitude, latLng.longitude);
        toggleLoading(true);
        ApiClient.getInstance().submitService(name,phone,phone,startTime,endTime,location,""+merched[1],""+merched[0],serviceIds,imageIds,new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String message) {
                ToastUtils.showLong(message);
                toggleLoading(false);
                if (isFinishing() || isDestroyed()) return;
                finish();
            }

            @Override
            public void onError(int code, String message, Throwable throwable) {
                // The code is appended straight after the message, so message fail with code 500
                // shows fail500.
                ToastUtils.showLong(message+code);
                toggleLoading(false);
            }
        });

    }

    private void openLocationPicker(View view) {
        startActivityForResult(new Intent(this, ChooseLocationActivity.class), 111);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_in_19;
    }

    @Override
    public void loadData() {
        dismissLoading();
    }

    /**
     * Records the tapped position, then opens the single-picture picker; only a result with
     * exactly one item is uploaded, and cancelling changes nothing.
     */
    public void selectPicture(int idx) {
        if (PermissionUtils.isGranted(PERMISSIONS)) {
            picIndex = idx;
            PictureUtil.selectOne19(this, new OnResultCallbackListener<LocalMedia>() {
                @Override
                public void onResult(List<LocalMedia> result) {
                    if (result.size() == 1) {
                        uploadImage(result.get(0));
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void showMessage(String message) {

        showToast(message);
    }

    @Override
    public void onRequestFinished() {
        dismissLoading();
    }
    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy, so onChooseService receives service selections
        // only while this screen exists.
        EventBus.getDefault().register(this);
        TitleBarUtil.setTitleBar(titleBar,getString(R.string.business_enter),true,null);

        new ServiceInPresenter(this);

        picAdapter = new ServicePicAdapter();
        // The grid is filled from PicBean.build() and laid out four columns wide; a tap on any
        // cell starts the pick-and-upload flow for that position.
        picAdapter.setList(PicBean.build());
        recyclerView.setAdapter(picAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        picAdapter.setOnItemClickListener((picAdapter, view, i) -> onPicItemClick(picAdapter, view, i));

    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        recyclerView = (RecyclerView) findView(R.id.rv_list);
        nameInput = (EditText) findView(R.id.et_name);
        phoneInput = (EditText) findView(R.id.et_phone);
        timeText = (TextView) findView(R.id.tv_time);
        serviceText = (TextView) findView(R.id.tv_service);
        addressInput = (EditText) findView(R.id.et_address);
        locationText = (TextView) findView(R.id.tv_location);

    }


    @Override
    protected void initListener() {
        timeText.setOnClickListener(view -> pickBusinessTime(view));
        serviceText.setOnClickListener(view -> openServiceContent(view));
        findView(R.id.tv_submit).setOnClickListener(view -> submit(view));
        locationText.setOnClickListener(view -> openLocationPicker(view));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location picker's result is read; a null intent keeps the previous point and
        // label.
        if (requestCode == 111) {
            if (data != null) {
                latLng =  (LatLng) data.getParcelableExtra("Address");
                locationText.setText(data.getStringExtra("addressName"));
            }
        }
    }
    /**
     * Rebuilds serviceIds from the event's list in the same order as the names shown; items named
     * A and B give the label 'A B ' with a trailing space. An empty list gives a zero-length
     * array, which submit accepts because it only checks for null.
     */
    @Subscribe
    public void onChooseService(EventSelectedServiceContent x){
        List<GroupItemBean> list = x.getList();
        serviceIds = new int[list.size()];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            GroupItemBean beanInner = list.get(i);
            sb.append(beanInner.getName()+" ");
            serviceIds[i] = beanInner.getServiceItemId();
        }
        serviceText.setText(sb.toString());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Ends the analytics page and session that onResume started, keyed by activityName.
     */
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
}
