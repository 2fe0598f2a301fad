/*
 * Lets the user pick a car brand from an indexed list, in one of two modes set by launch extras.
 * initData reads the extras and either loads brands filtered by a type or loads the full logo
 * list. Both requests end in showBrands, which builds the side-bar letters, turns the brands into
 * ContactBean rows through BrandGrouper, and marks where each index group starts. In normal mode,
 * tapping a row hands the chosen ContactBean back to the caller and finishes. In logo mode,
 * tapping asks for confirmation and then sends the chosen brand id, with the SkeyBean's car and
 * key ids, to the server.
 */
package com.dev.lei.view.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BrandModel;
import com.dev.lei.mode.bean.ContactBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.utils.BrandGrouper;
import com.dev.lei.view.adapter.BrandPickAdapter;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BrandPickActivity extends BaseActivity {
    RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; rebuilt on every showBrands call and searched by scrollToIndex
     * when a side-bar letter is picked.
     */
    private List<ContactBean> contacts = new ArrayList<>();
    WaveSideBar sideBar;
    private BrandPickAdapter adapter;
    /**
     * Read from the "getCarBrand1" extra. 0 keeps the side bar and index headers; any other value
     * hides them in showBrands.
     */
    private int brandType = 0;
    private boolean skeyLogoMode;
    private SkeyBean skeyBean;

    /**
     * The type is brandType as a decimal string, so the default type 0 is sent as "0".
     */
    public void loadBrandsByType(String type) {
        toggleLoading(true);
        ApiClient.getInstance().getBrandModelsByName(type, new HttpCallback<List<BrandModel>>() {
            @Override
            public void onError(int code, String message, Throwable throwable) {
                onLoadFailed();
            }

            @Override
            public void onSuccess(List<BrandModel> data, String msg) {
                showBrands(data);
            }
        });
    }

    public void loadAllBrands() {
        toggleLoading(true);
        ApiClient.getInstance().getSkeyLogoList(new HttpCallback<List<BrandModel>>() {

            @Override
            public void onError(int code, String message, Throwable throwable) {
                onLoadFailed();
            }

            @Override
            public void onSuccess(List<BrandModel> data, String msg) {
                showBrands(data);
            }
        });
    }

    /**
     * Only hides the loading indicator; whatever list was shown before stays on screen.
     */
    public void onLoadFailed() {
        dismissLoading();
    }

    public void showBrands(final List<BrandModel> brands) {
        dismissLoading();
        // Side-bar letters in first-seen order with duplicates dropped, so brand initials A, A, B,
        // A give the letters A, B.
        ArrayList<String> indexItems = new ArrayList<>();
        for (int i = 0; i < brands.size(); i++) {
            BrandModel brand = brands.get(i);
            // These brands are listed under the first index letter
            if (brand.getName().contains("默认通用车型") || brand.getName().contains("领将者")) {
                brand.setInitial("A");
            }
            String pinyin = brand.getInitial();
            if (!indexItems.contains(pinyin)) {
                indexItems.add(pinyin);
            }
        }
        contacts.clear();
        contacts.addAll(BrandGrouper.toContacts(brands));
        String[] iArray = indexItems.toArray(new String[indexItems.size()]);
        sideBar.setIndexItems(iArray);
        // A row shows its index header when it is the first row or its index differs from the row
        // before; indexes A, A, B give true, false, true. If rows with the same index are not next
        // to each other, that letter's header appears more than once.
        for (int i = 0; i < contacts.size(); i++) {
            if (i == 0) {
                contacts.get(0).setShowIndex(true);
            } else if (!contacts.get(i).getIndex().equals(contacts.get(i - 1).getIndex())) {
                contacts.get(i).setShowIndex(true);
            } else {
                contacts.get(i).setShowIndex(false);
            }
        }
        sideBar.setOnSelectIndexItemListener(index -> {
            scrollToIndex(index);

        });
        // Runs after the header flags are set; for a non-zero brandType the side bar is hidden and
        // the adapter is told to clear index visibility before the data is handed over.
        if (brandType != 0) {
            sideBar.setVisibility(View.GONE);
            adapter.clearIndexVisibility();
        }
        adapter.setNewData(contacts);
    }

    /**
     * Jumps to the first row whose index equals the picked letter and puts it at the top (offset
     * 0). If no row matches, nothing scrolls.
     */
    private void scrollToIndex(String index) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getIndex().equals(index)) {
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    public void setTitleText(final String text) {
        showLoading(text);
    }

    /**
     * The two logo-mode extras are only added when skeyMode is true; otherwise initData falls back
     * to false for the mode and never reads a SkeyBean.
     */
    public static void start(int brandType, boolean skeyMode, SkeyBean skeyBean) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), BrandPickActivity.class);
        intent.putExtra("getCarBrand1", brandType);
        if (skeyMode) {
            intent.putExtra("key_skey_logo", skeyMode);
            intent.putExtra("key_intent", skeyBean);
        }
        ActivityUtils.startActivity(intent);
    }

    private void onConfirmBind(int position, DialogInterface dialog, int which) {
        bindSkey(position);
    }

    /**
     * In logo mode the change only starts after the user confirms the dialog; in normal mode the
     * tap returns at once.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (skeyLogoMode) {
            new AlertDialog.Builder(BrandPickActivity.this)
                    .setTitle(R.string.alert)
                    .setMessage("请确保钥匙在亮屏的状态下进行设置")
                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    })
                    .setPositiveButton(R.string.set, (dialog, which) -> {
                        onConfirmBind(position, dialog, which);
                    })
                    .show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("BrandInfo", (ContactBean) adapter.getItem(position));
            // The caller receives result code 1 with the ContactBean under the "BrandInfo" key.
            setResult(1, intent);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_pick;
    }

    @Override
    protected void initData() {
        // Relies on initView having already assigned recyclerView, which is used just below.
        brandType = getIntent().getIntExtra("getCarBrand1", 0);
        skeyLogoMode = getIntent().getBooleanExtra("key_skey_logo", false);
        adapter = new BrandPickAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener((this::onItemClick));

        setTitle2(skeyLogoMode ? "设置液晶钥匙Logo" : "选择车辆品牌");
        if (skeyLogoMode) {
            // The SkeyBean is read only in logo mode, the only mode in which bindSkey can be
            // reached.
            skeyBean = (SkeyBean) getIntent().getSerializableExtra("key_intent");
            loadAllBrands();
        } else {
            loadBrandsByType("" + brandType);
        }
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.lv_car_list);
        sideBar = findView(R.id.side_bar);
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

    /**
     * pos indexes the adapter's current data. The request carries the key's car id, the key id,
     * and the id of the chosen row.
     */
    private void bindSkey(int pos) {
        ApiClient.getInstance().setSkeyLogo(skeyBean.get_carId(), skeyBean.getSkeyId(),
                adapter.getData().get(pos).getId(), new HttpCallback<Object>() {

            @Override
            public void onError(int code, String message, Throwable throwable) {
                // The response can arrive after the user has left the screen, so no dialog is
                // built for a finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(BrandPickActivity.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setNegativeButton(R.string.confirm, (dialog, which) -> {
                        }).show();
            }

            @Override
            public void onSuccess(Object data, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // On success the screen closes only when the user taps the dialog's confirm
                // button.
                new AlertDialog.Builder(BrandPickActivity.this)
                        .setTitle("提示")
                        .setMessage(msg)
                        .setNegativeButton(R.string.confirm, (dialog, which) -> {
                            finishActivity(dialog, which);
                        }).show();
            }

            private void finishActivity(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {


    }

}
