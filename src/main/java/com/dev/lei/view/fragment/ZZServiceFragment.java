/*
 * Shows value-added service balances for the current car and links to its order list, message
 * rules and terminal parameter pages. Balances reload on start, on swipe-to-refresh and on each
 * ChangeCurrentCarEvent from EventBus. The fragment registers for these events in initView and
 * unregisters in onDestroy. Every entry, and the adapter's renew action, first passes
 * checkOperationAllowed. The parameter page additionally needs the GPS check and Bluetooth
 * permission.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.lei.R;
import com.dev.lei.mode.bean.BalanceBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.VasBalanceBean;
import com.dev.lei.mode.event.ChangeCurrentCarEvent;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.ZZServiceAdapter;
import com.dev.lei.view.ui.TerParamActivity;
import com.dev.lei.view.ui.ZZMessageRuleActivity;
import com.dev.lei.view.ui.ZZOrderListActivity;
import com.dev.lei.view.ui.ZZServiceRenewActivity;

import navigation.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZZServiceFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout ruleEntry;
    private RelativeLayout orderEntry;
    private RelativeLayout paramEntry;
    /**
     * The adapter subclass routes a renew tap through the owner check before opening the renew
     * page for that balance.
     */
    private ZZServiceAdapter adapter = new ZZServiceAdapter() {
        @Override
        public void onRenew(BalanceBean bean) {
            if (checkOperationAllowed(true)) {
                ZZServiceRenewActivity.startWithBalance(bean);
            }
        }
    };
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.zz_fragment_service;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rl_list);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        ruleEntry = rootView.findViewById(R.id.rl_rule);
        orderEntry = rootView.findViewById(R.id.rl_order);
        paramEntry = rootView.findViewById(R.id.rl_param);
        titleView = rootView.findViewById(R.id.tv_service_title);
        setTitleWithBack(getString(R.string.title_service), false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        swipeRefresh.setOnRefreshListener(() -> refreshServiceInfo());
        // This registration pairs with the unregister in onDestroy; without it onCarChange would
        // never be called.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvents() {
        orderEntry.setOnClickListener(this::onOrderClick);
        ruleEntry.setOnClickListener(this::onRuleClick);
        paramEntry.setOnClickListener(this::onParamClick);
        titleView.setOnClickListener(this::onTitleClick);
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own dialog: no current
     * car, then no bound GPS, then a car held by authorization when isOwner is true.
     */
    private boolean checkOperationAllowed(boolean isOwner) {
        CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
        if (currentCar == null) {
            DialogHelper.getInstance().showActivationNotice(getActivity());
            return false;
        }
        if (currentCar.getGps() == null) {
            DialogHelper.getInstance().showGpsUnbindDialog(getActivity(), currentCar.getPlateNo());
            return false;
        }
        if (currentCar.isAuthorizeCar() && isOwner) {
            DialogHelper.getInstance().showMessage("只有车主才能进行当前操作!");
            return false;
        }
        return true;
    }

    private void onOrderClick(View view) {
        if (checkOperationAllowed(true)) {
            ZZOrderListActivity.start();
        }
    }

    private void onRuleClick(View view) {
        if (checkOperationAllowed(true)) {
            ZZMessageRuleActivity.start();
        }
    }

    private void onParamClick(View view) {
        // Unlike the other entries this passes false, so users of an authorized car may open the
        // parameter page.
        if (checkOperationAllowed(false)) {
            openBlePage();
        }
    }

    private void onTitleClick(View view) {
        AppManager.getInstance().open(getContext(), "fromMainpage");
    }

    private void openBlePage() {
        // The permission request starts only when checkOpenGPS returns true, and the page opens
        // only if the Bluetooth permission is granted.
        if (ZLPermission.checkOpenGPS()) {
            ZLPermission.requestPermissionBLE(granted -> {
                if (granted) {
                    TerParamActivity.start();
                }
            });
        }
    }

    @Subscribe
    public void onCarChange(ChangeCurrentCarEvent eventArg) {
        refreshServiceInfo();
    }

    private void refreshServiceInfo() {
        CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
        // With no current car the title shows a dash and no request is made.
        if (currentCar != null) {
            titleView.setText("车牌:" + currentCar.getPlateNo());
            ApiClient.getInstance().getVasBalance(currentCar.getCarId(), new HttpCallback<List<VasBalanceBean>>() {
                @Override
                public void onError(int code, String msg, Throwable error) {
                    adapter.setList(new ArrayList<>());
                    stopRefreshing();
                }

                @Override
                public void onSuccess(List<VasBalanceBean> data, String msg) {
                    // An empty response clears the list; otherwise only the first entry's balances
                    // are shown. Each response outcome, errors included, stops the refresh
                    // spinner.
                    if (data.isEmpty()) {
                        adapter.setList(new ArrayList<>());
                        stopRefreshing();
                        return;
                    }
                    VasBalanceBean balanceBean = data.get(0);
                    List<BalanceBean> balances = balanceBean.getBalances();
                    adapter.setList(balances);
                    stopRefreshing();
                }
            });
        } else {
            titleView.setText("车牌:" + "-");
        }
    }

    private void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart refreshes the balances each time the fragment becomes visible
        // again.
        refreshServiceInfo();
    }
}
