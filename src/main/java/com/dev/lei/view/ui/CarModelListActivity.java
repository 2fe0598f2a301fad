/*
 * Lets the user choose the picture used as the car model for the current car, either from the
 * server's image list or from a local image. Both paths store the choice with UserSession.setMode
 * keyed by the current car's id and then close the screen. A local image is first copied into
 * app-private storage, and the stored value is that copy's absolute path. createAdapter also
 * builds the image picker and shows the add button, while init sets the title and the item-click
 * handler. Refresh is on and load-more is off, so each load fetches the full list.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarImgBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.SystemImagePicker;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.CarModeAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class CarModelListActivity extends BaseListActivity<CarImgBean> {
    private SystemImagePicker imagePicker;
    /**
     * Created with the activity; createAdapter hands it to the base list, and the click handlers
     * read and refresh it directly.
     */
    private CarModeAdapter adapter2 = new CarModeAdapter();


    /**
     * Stores the URL of the tapped image for the current car; with no current car the tap does
     * nothing and the screen stays open.
     */
    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int posiont) {
        CarInfoBean carInfo = UserSession.getInstance().getCurrentCar();
        if (carInfo != null) {
            CarImgBean carImgBean = adapter2.getData().get(posiont);

            UserSession.getInstance().setMode(carInfo.getCarId(), carImgBean.getUrl());
            finish();
        }

    }

    /**
     * Called by the picker with the chosen file; stores a private copy of it for the current car,
     * or shows a toast and stays open if there is no current car or the copy fails.
     */
    private void onImagePicked(File sourceFile) {
        CarInfoBean carInfoBean = UserSession.getInstance().getCurrentCar();
        if (carInfoBean == null) {
            ToastUtils.showShort("未找到车辆");
            return;
        }
        try {
            // The stored path points to the copy rather than to the picked file, so it stays valid
            // after the source goes away.
            File targetFile = copyToCarModelDir(carInfoBean.getCarId(), sourceFile);
            UserSession.getInstance().setMode(carInfoBean.getCarId(), targetFile.getAbsolutePath());
            adapter2.notifyDataSetChanged();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("图片保存失败");
        }
    }

    private void onAddClick(View v) {
        imagePicker.pick();
    }

    /**
     * Builds a name from the car id, the current time in milliseconds and "_custom.png", e.g. car
     * "12" gives "12_<millis>_custom.png" in files/car_models. It throws IllegalStateException if
     * the folder cannot be created, and any I/O error reaches the catch in onImagePicked.
     */
    private File copyToCarModelDir(String carId, File sourceFile) throws Exception {
        File dir = new File(getFilesDir(), "car_models");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("create car model dir failed");
        }
        File targetFile = new File(dir, carId + "_" + System.currentTimeMillis() + "_custom.png");
        try (FileInputStream in = new FileInputStream(sourceFile);
             FileOutputStream out = new FileOutputStream(targetFile, false)) {
            // Copies in 8192-byte chunks until read returns -1 at end of stream; opening with
            // append false overwrites any file already at that path.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        return targetFile;
    }

    private void initImagePicker() {
        FloatingActionButton addButton = findView(R.id.btn_add);
        addButton.setVisibility(View.VISIBLE);
        findView(R.id.tv_add).setVisibility(View.VISIBLE);
        // On success the picker sends the file to onImagePicked; on failure it shows a toast.
        imagePicker = new SystemImagePicker(this,
                750,
                340,
                750,
                340,
                "car_model",
                sourceFile -> onImagePicked(sourceFile),
                error -> ToastUtils.showShort("未找到图片"));

        addButton.setOnClickListener(v -> onAddClick(v));
    }

    public static void start() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarModelListActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter<CarImgBean, BaseViewHolder> createAdapter() {
        // Building the picker here means the add button and picker exist as soon as the list has
        // its adapter.
        initImagePicker();
        return adapter2;
    }

    @Override
    protected void enablePagingFlags() {
        enableLoadMore = false;
        enableRefresh = true;
    }

    @Override
    protected void loadPage() {
        ApiClient.getInstance().getCarImages(new HttpCallback<List<CarImgBean>>() {
            @Override
            public void onSuccess(List<CarImgBean> data, String message) {
                onDataResult(true, "", data);
            }

            @Override
            public void onError(int code, String title, Throwable error) {
                // Unlike the other screens, the error text here is the title alone, without the
                // code.
                onDataResult(false, title, null);
            }
        });
    }

    @Override
    protected void init() {
        setTitle2("个性车模");
        adapter2.setOnItemClickListener((baseQuickAdapter, view, i) -> onItemClick(baseQuickAdapter, view, i));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
