/*
 * Shows the user's cars as a single unpaged list with the session's current car first, lets the
 * user filter it by text, and lets the user pick a car as current. loadPage fetches through the
 * user session, falling back to cached cars on one error code, and keeps the result in allCars,
 * which the search watcher filters. BaseCarEvent posts reload the list; init registers for them
 * and onDestroy unregisters. Picking a car either moves it to the top in place or, when the
 * activity was started with extras, closes the screen.
 */
package com.dev.lei.view.base;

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
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.BleCommandController;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.CarManagerAdapter;
import com.dev.lei.view.ui.BaseListActivity;
import com.dev.lei.view.ui.QuickBindActivity;
import com.dev.lei.view.TitleBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseCarListAC extends BaseListActivity<CarInfoBean> {

    private EditText searchEdit;
    /**
     * Reused buffer for search hits; it is cleared on each text change and handed to the adapter
     * as its list.
     */
    private List<CarInfoBean> filteredCars = new ArrayList<>(); // 存储查询结果
    /**
     * Unfiltered source for searching; each successful load or cache fallback replaces the
     * reference.
     */
    private List<CarInfoBean> allCars = new ArrayList<>(); // 初始化为空列表

    private boolean isCar32OrCar13() {
        return CarType.isCar32() || CarType.isCar13();
    }


    @Override
    protected BaseQuickAdapter<CarInfoBean, BaseViewHolder> createAdapter() {
        return new CarManagerAdapter(new ArrayList<>());
    }

    @Override
    public void enablePagingFlags() {
        super.enablePagingFlags();
        enableLoadMore = false; // ← 这行就是关闭上拉加载
    }

    @Override
    protected void loadPage() {
        UserSession.getInstance().fetchCarList(false, new HttpCallback<List<CarInfoBean>>() {
            @Override
            public void onSuccess(List<CarInfoBean> result, String message) {
                CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
                // Linear search for the current car by id; -1 means it is absent or no car is
                // selected. With ids [A,B,C] and current C, index 2 is found, and C is removed and
                // reinserted at 0, giving [C,A,B].
                int currentCarIndex = -1;
                for (int i = 0; i < result.size(); i++) {
                    CarInfoBean carInfo =  result.get(i);
                    if (currentCar != null && currentCar.getCarId().equals(carInfo.getCarId())) {
                        currentCarIndex = i;
                        break;
                    }
                }
                if (currentCarIndex != -1 && currentCarIndex != 0) {
                    CarInfoBean removeCar = result.remove(currentCarIndex);
                    result.add(0, removeCar);
                }
                onDataResult(true, null, result);
                // Assigned after onDataResult; until the first result arrives, a search filters an
                // empty list.
                allCars = result;
            }
            @Override
            public void onError(int code, String message, Throwable e) {
                // Only this error code falls back to the user's cached cars; a null or empty
                // cache, or any other code, reports failure with the code and message
                // concatenated.
                if (code == -10003) {
                    // 获取离线缓存数据
                    List<CarInfoBean> cacheData = UserSession.getInstance().getUser().getAllCar();
                    if (cacheData != null && !cacheData.isEmpty()) {
                        onDataResult(true, null, cacheData); // 显示缓存数据
                        allCars = cacheData;
                        return;
                    }
                }
                onDataResult(false, code + message, null);
            }
        });
    }

    @Override
    protected void init() {
        searchEdit = findView(R.id.et_query);
        // The search box is shown only when the session's show-query setting is on, the value the
        // settings screen's auto switch writes.
        searchEdit.setVisibility(UserSession.getInstance().isShowQuery() ? View.VISIBLE : View.GONE);
        EventBus.getDefault().register(this); // 注册
        String title = getString(R.string.car_manager);
        // These car types get a floating add button that opens quick bind; the others use a
        // title-bar right icon whose taps go to onAddResult.
        if (isCar32OrCar13()){
            FloatingActionButton addBtn = findView(R.id.btn_add);
            addBtn.setVisibility(View.VISIBLE);
            findView(R.id.tv_add).setVisibility(View.VISIBLE);
            addBtn.setOnClickListener(view -> ActivityUtils.startActivity(QuickBindActivity.class));
            setTitle2(title);
        }else {
            setTitleWithRightIcon(title, R.drawable.icon_add, (index, text) -> onAddResult(index, text));
            ((TitleBar) findView(R.id.titleBar)).setRightTxt("添加");
        }
        adapter.setOnItemClickListener((adapter, view, position) -> onCarItemClick(adapter, view, position));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 不需要实现
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 不需要实现
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed and upper-cased; plate numbers are upper-cased before
                // matching, terminal numbers are matched as stored, and a missing GPS or Bluetooth
                // device counts as an empty string.
                String query = s.toString().trim().toUpperCase();

                filteredCars.clear();

                if (StringUtils.isEmpty(query)) {
                    // 显示全部数据
                    adapter.setList(allCars);
                    return;
                }

                // 执行过滤逻辑
                for (CarInfoBean car : allCars) {
                    String gpsNo = car.getGps() == null ? "" : car.getGps().getTerminalNo();
                    String bleNo = car.getBluetooth() == null ? "" : car.getBluetooth().getTerminalNo();

                    if (car.getPlateNo().toUpperCase().contains(query) ||
                            gpsNo.contains(query) ||
                            bleNo.contains(query)) {
                        filteredCars.add(car);
                    }
                }

                // 显示过滤后的数据
                adapter.setList(filteredCars);
            }
        });
    }

    private void onAddResult(int index, String text) {
        // Index 0 from the title bar closes the screen; any other index opens quick bind.
        if (index == 0){
            finish();
        }else {
            ActivityUtils.startActivity(QuickBindActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 反注册
    }

    @Subscribe
    public void onEvent(BaseCarEvent event) {
        // 获取消息的 type，判断是哪个源发送过来的
        int type = event.getType();
        // Only event types 2 and 3 reload the list; other types are ignored.
        if (type == 2 || event.getType() == 3) {
            refreshList();
        }
    }

    private void onCarItemClick(BaseQuickAdapter adapter, View view, int position) {
        CarInfoBean clickCar = this.adapter.getData().get(position);
        CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
        // The BLE controller switches only when a different car is picked; re-picking the current
        // car, or picking with no current car, skips it.
        if (currentCar != null && !currentCar.getCarId().equals(clickCar.getCarId())){
            BleCommandController.getInstance().switchCar();
        }
        UserSession.getInstance().setCurrentCar(clickCar);
        // 判断是否有传递参数（extras 是否为 null）
        if (getIntent().getExtras() == null) {
            List<CarInfoBean> data = this.adapter.getData();
            // Swaps rather than moves: picking position 2 in [A,B,C] gives [C,B,A], so only the
            // first and picked rows change places.
            if (position != 0) {
                CarInfoBean clickedItem = data.get(position);
                CarInfoBean firstItem = data.get(0);
                data.set(0, clickedItem);
                data.set(position, firstItem);
            }
            this.adapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance reloads the list from the session.
        loadPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing is reported under activityName, paired with onPageStart in onResume.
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
