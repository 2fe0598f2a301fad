/*
 * Lists the user's cars and lets the user pick the current car, search them, and open the add-car
 * screen. loadPage fetches the list through AppPrefs, marks the stored current car as checked,
 * moves it to the top, and sometimes appends an "add" row. It then hands the list to
 * BaseListActivity through onDataResult and keeps a copy in allCars for search. A tap saves the
 * car as current, and when the screen was opened with extras it also closes the screen. EventBus
 * events of type 2 or 3 reload the list, and onPause records whether the current car changed
 * during the visit.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.event.BaseCarEvent;
import com.dev.lei.net.AppConfig;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarOperator;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.adapter.CarManagerAdapter;
import com.dev.lei.view.adapter.CarManagerAdapterEN;
import com.dev.lei.view.widget.TitleBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarManagerActivity extends BaseListActivity<CarInfoBean> {
    private EditText queryInput;
    /**
     * The current car's id when the screen was created, or empty if there was none. onPause
     * compares it with the stored current id.
     */
    private String currentCarId = "";
    /**
     * Reused buffer for search matches. It is cleared on every text change.
     */
    private List<CarInfoBean> searchResults = new ArrayList<>();
    /**
     * The last full list that was loaded, including any appended add row. Search filters this
     * list, and an empty query restores it.
     */
    private List<CarInfoBean> allCars = new ArrayList<>();
    private CarInfoBean currentCar;
    private TitleBar titleBar;

    private boolean isCar32Mode() {
        return CarType.isCar32();
    }

    /**
     * Switching to a different car resets CarOperator before the new car is stored. Tapping the
     * car that is already current skips the reset.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CarInfoBean carInfoBean = this.adapter.getData().get(position);
        if (currentCar != null && !currentCar.getCarId().equals(carInfoBean.getCarId())) {
            CarOperator.getInstance().reset();
        }
        AppPrefs.getInstance().setCurrentCar(carInfoBean);
        currentCar = carInfoBean;
        // Without extras this is the management view, so the checkmarks are redrawn in place. With
        // any extra this acts as a picker and closes after the choice.
        if (getIntent().getExtras() == null) {
            List<CarInfoBean> datas = this.adapter.getData();
            int selectedIndex = -1;
            // Records the index of the car that was checked before the tap, then moves the check
            // to the tapped position.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).is_check()) {
                    selectedIndex = i;
                }
                datas.get(i).set_check(i == position);
            }
            // move the previously checked car to the top
            if (selectedIndex != 0 && selectedIndex != -1) {
                // For example, with [A,B,C,D], C checked and D tapped, D gets the check and C is
                // removed and reinserted at 0, giving [C,A,B,D].
                datas.add(0, datas.remove(selectedIndex));
            }
            this.adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    /**
     * An extra is added only for a non-empty key, and any extra switches onItemClick into picker
     * mode.
     */
    public static void start(String key) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarManagerActivity.class);
        if (!StringUtils.isEmpty(key)) {
            intent.putExtra("key_intent", key);
        }
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter<CarInfoBean, BaseViewHolder> createAdapter() {
        // English locale gets its own adapter class, and otherwise the default adapter starts with
        // an empty list.
        return AppConfig.isEnglish() ? new CarManagerAdapterEN() : new CarManagerAdapter(new ArrayList());
    }

    @Override
    protected void enablePagingFlags() {
        super.enablePagingFlags();
        // Load-more is turned off because getCarList returns the whole list in one response.
        enableLoadMore = false;
    }

    @Override
    protected void loadPage() {
        AppPrefs.getInstance().getCarList(false, new HttpCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> carInfoBeans, String s) {
                int selectedIndex = -1;
                boolean hasCurrentCar = false;
                // With no stored current car, the first car in the response becomes current and is
                // saved.
                if (carInfoBeans.size() > 0 && currentCar == null) {
                    currentCar = carInfoBeans.get(0);
                    AppPrefs.getInstance().setCurrentCar(currentCar);
                }
                // Stops at the first id match, so only one car gets the check mark.
                for (int i = 0; i < carInfoBeans.size(); i++) {
                    CarInfoBean carInfoBean = carInfoBeans.get(i);
                    if (currentCar != null && currentCar.getCarId().equals(carInfoBean.getCarId())) {
                        carInfoBean.set_check(true);
                        hasCurrentCar = true;
                        selectedIndex = i;
                        break;
                    }
                }
                // The stored current car is no longer in the list, so the first car is saved
                // instead, or nothing is saved when the list is empty.
                if (currentCar != null && !hasCurrentCar) {
                    if (carInfoBeans.size() > 0) {
                        AppPrefs.getInstance().setCurrentCar(carInfoBeans.get(0));
                        selectedIndex = 0;
                    } else {
                        AppPrefs.getInstance().setCurrentCar((CarInfoBean) null);
                    }
                }
                // For example, a current car at index 3 is moved to index 0 and the cars at 0 to 2
                // shift down by one.
                if (selectedIndex != -1 && selectedIndex != 0) {
                    carInfoBeans.add(0, carInfoBeans.remove(selectedIndex));
                }
                if (CarType.isCar26()) {
                    // Appended after the reorder, so the add row always stays last. It is also
                    // part of allCars and therefore goes through search.
                    carInfoBeans.add(CarInfoBean.getAddItem());
                }
                onDataResult(true, null, carInfoBeans);
                allCars = carInfoBeans;
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                // Only error code -10003 falls back to the cached cars. Those are shown without
                // the check and reorder steps, and an empty cache falls through to the error.
                if (code == -10003) {
                    List<CarInfoBean> cachedCars = AppPrefs.getInstance().getCarCache().getAllCar();
                    if (cachedCars != null && cachedCars.size() > 0) {
                        if (CarType.isCar26()) {
                            cachedCars.add(CarInfoBean.getAddItem());
                        }
                        onDataResult(true, null, cachedCars);
                        allCars = cachedCars;
                        return;
                    }
                }
                // The message joins the code and the text directly, so code 500 with message "x"
                // shows as "500x".
                onDataResult(false, code + msg, null);
            }
        });
    }

    @Override
    protected void init() {
        titleBar = findView(R.id.title_bar);
        queryInput = (EditText) findView(R.id.et_query);
        // The search box is hidden unless search is enabled, but its text listener is attached
        // either way.
        queryInput.setVisibility(AppPrefs.getInstance().isSearchEnabled() ? View.VISIBLE : View.GONE);
        // Registered here and unregistered in onDestroy. Keeping the two paired stops a destroyed
        // activity from receiving events.
        EventBus.getDefault().register(this);
        currentCar = AppPrefs.getInstance().getCurrentCar();
        if (currentCar != null) {
            currentCarId = currentCar.getCarId();
        }
        // Car32 mode uses a floating add button and a plain title bar. The other modes put an add
        // button in the title bar.
        if (isCar32Mode()) {
            FloatingActionButton addButton = (FloatingActionButton) findView(R.id.btn_add);
            addButton.setVisibility(View.VISIBLE);
            findView(R.id.tv_add).setVisibility(View.VISIBLE);
            addButton.setOnClickListener(v -> ActivityUtils.startActivity(AddCarActivity.class));
            TitleBarUtil.setTitleBar(titleBar, getString(R.string.car_manager), true, null);
        } else {
            TitleBar.TitleBarButton rightButton;
            // Car31 uses the constructor without a width. Other modes pass w70 as the button
            // width, and both use w20 padding.
            if (CarType.isCar31()) {
                rightButton = new TitleBar.TitleBarButton(R.drawable.add) {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivity(AddCarActivity.class);
                    }

                    @Override
                    public int getPadding() {
                        return (int) CarManagerActivity.this.getResources().getDimension(R.dimen.w20);
                    }
                };
            } else {
                rightButton = new TitleBar.TitleBarButton(R.drawable.add, (int) getResources().getDimension(R.dimen.w70)) {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.startActivity(AddCarActivity.class);
                    }

                    @Override
                    public int getPadding() {
                        return (int) CarManagerActivity.this.getResources().getDimension(R.dimen.w20);
                    }
                };
            }
            // Car26 gets no title-bar add button, because loadPage appends an add row to the list
            // instead.
            TitleBarUtil.setTitleBar(titleBar, this.getString(R.string.car_manager), true,
                    CarType.isCar26() ? null : rightButton);
        }
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        queryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both the keyword and the plate are upper-cased, so "ab1" matches plate "Ab123".
                // Terminal numbers are compared as stored, without upper-casing.
                String keyword = editable.toString().trim().toUpperCase();
                searchResults.clear();
                if (StringUtils.isEmpty(keyword)) {
                    adapter.setList(allCars);
                    return;
                }
                for (CarInfoBean carInfoBean : allCars) {
                    // A car without a GPS or Bluetooth unit compares against "", and that never
                    // matches because empty keywords return earlier.
                    String gpsTerminalNo = carInfoBean.getGps() == null ? "" : carInfoBean.getGps().getTerminalNo();
                    String bluetoothTerminalNo = carInfoBean.getBluetooth() == null ? "" : carInfoBean.getBluetooth().getTerminalNo();
                    if (carInfoBean.getPlateNo().toUpperCase().contains(keyword) || gpsTerminalNo.contains(keyword) || bluetoothTerminalNo.contains(keyword)) {
                        searchResults.add(carInfoBean);
                    }
                }
                adapter.setList(searchResults);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BaseCarEvent event) {
        // Only event types 2 and 3 reload the list, and every other type is ignored.
        if (event.getType() == 2 || event.getType() == 3) {
            refreshList();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for an already running instance reloads the list without recreating the
        // screen.
        loadPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
        // Flags a change when the stored current car id no longer equals the id captured in init.
        AppPrefs.getInstance().setCarChanged(!currentCarId.equals(AppPrefs.getCurrentCarId()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }
}
