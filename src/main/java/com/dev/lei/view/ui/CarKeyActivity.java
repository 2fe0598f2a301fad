/*
 * Shows the keys (type 3) or the locator bindings (type 4) of one car in a refreshable list built
 * on BaseListActivity. The fields type and carInfo are set only in createAdapter, so init and
 * loadPage rely on it having run before them. loadPage picks the request by type, and both
 * branches end in onDataResult with SkeyBean rows that SKeyAdapter can show. The activity
 * registers with EventBus in init and unregisters in onDestroy; while registered, any
 * BindOrUnBindSkeyEvent reloads the list. The add button opens TerminalOperateActivity for the
 * same car and type.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.LocatorBindBean;
import com.dev.lei.mode.bean.SkeyBean;
import com.dev.lei.mode.event.BindOrUnBindSkeyEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.BaseAdapter;
import com.dev.lei.view.adapter.SKeyAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarKeyActivity extends BaseListActivity<SkeyBean> {

    /**
     * Chooses the data source and title: 3 loads keys, 4 loads locators, and any other value loads
     * nothing and leaves the title empty.
     */
    private int type;
    private FloatingActionButton addButton;
    private CarInfoBean carInfo;

    /**
     * The car goes under "key_intent" and must be Serializable, because createAdapter reads it
     * back with getSerializableExtra.
     */
    public static void start(CarInfoBean carInfoBean,int type) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarKeyActivity.class);
        intent.putExtra("key_intent", carInfoBean);
        intent.putExtra("key_intent_2", type);
        ActivityUtils.startActivity(intent);
    }
    @Override
    protected void loadPage() {
        if (type == 3) {
            ApiClient.getInstance().getSkeys(carInfo.getCarId(), new HttpCallback<List<SkeyBean>>() {
                @Override
                public void onSuccess(List<SkeyBean> data, String message) {
                    // Each key is stamped with the id of the car it was loaded for, so every row
                    // carries its car.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).set_carId(carInfo.getCarId());
                    }

                    onDataResult(true, null, data);
                }

                @Override
                public void onError(int code, String title, Throwable error) {
                    // The message is the title followed by the code with no separator, e.g.
                    // "Timeout" and 504 give "Timeout504".
                    onDataResult(false, title + code, null);
                }
            });
        } else if (type == 4) {
            ApiClient.getInstance().getLocatorBinds(carInfo.getCarId(), new HttpCallback<List<LocatorBindBean>>() {
                @Override
                public void onSuccess(List<LocatorBindBean> data, String message) {
                    // Each locator binding is converted to a SkeyBean, so both types go through
                    // one adapter and one onDataResult call.
                    List<SkeyBean> skeyBeans=new ArrayList<>();
                    for (LocatorBindBean it:data){
                        skeyBeans.add(it.convert());
                    }
                    onDataResult(true, null, skeyBeans);
                }

                @Override
                public void onError(int code, String title, Throwable error) {
                    onDataResult(false, title + code, null);
                }
            });

        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    protected void init() {
        EventBus.getDefault().register(this);
        setTitle2(type == 3 ? getString(R.string.key) : type==4?getString(R.string.locator):"");
        addButton = findView(R.id.btn_add);
        addButton.setVisibility(View.VISIBLE);
        findView(R.id.tv_add).setVisibility(View.VISIBLE);
        addButton.setOnClickListener(view -> onAddClick(view));
    }

    @Override
    protected BaseAdapter<SkeyBean, BaseViewHolder> createAdapter() {
        // If the extra is missing, type defaults to 3, the key list.
        type = getIntent().getIntExtra("key_intent_2",3);
        carInfo = (CarInfoBean) getIntent().getSerializableExtra("key_intent");
        SKeyAdapter adapter = new SKeyAdapter(type,carInfo );
        adapter.setFragmentManager(getSupportFragmentManager());
        return adapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs in EventBus's default posting mode, on whichever thread posted the bind or unbind
     * event, and reloads the whole list.
     */
    @Subscribe
    public void refreshData(BindOrUnBindSkeyEvent bindOrUnBindSkeyEvent) {
        loadPage();
    }


    private void onAddClick(View v) {
        // Clears the key on the shared carInfo object before passing it on, so the next screen
        // receives the car without a selected key.
        carInfo.set_key(null);
        TerminalOperateActivity.start(carInfo,type);
    }
}
