/*
 * Shows the user's total campaign reward, a four-tab pager of invite states, and links to withdraw
 * and to view cash details. initView creates the pager adapter and tabs. initData reads the
 * TotalIcomeBean passed by start, fills in the total and loads the invite states into the adapter.
 * An EventRefreshCash event refetches the total income and redraws it.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.InviteStateBean;
import com.dev.lei.mode.bean.TotalIcomeBean;
import com.dev.lei.mode.event.EventRefreshCash;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.adapter.RecommendPagerAdapter;
import com.dev.lei.view.widget.CashDetailDialog;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActDetailActivity extends BaseActivity {


    TitleBar titleBar;

    private XTabLayout tabLayout;
    private ViewPager viewPager;
    private RecommendPagerAdapter pagerAdapter;

    private TextView allCashText;
    private TextView totalText;
    private TextView cashDetailText;

    /**
     * Set from the intent in initData and replaced by refreshData; refreshTotal and showCashDialog
     * read it without a null check.
     */
    private TotalIcomeBean totalIncome;

    public static void start(TotalIcomeBean item) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ActDetailActivity.class);
        // Serializable extra under key_intent, read back in initData.
        intent.putExtra("key_intent", item);
        ActivityUtils.startActivity(intent);
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_detail;
    }

    @Override
    protected void initData() {

        totalIncome = (TotalIcomeBean) getIntent().getSerializableExtra("key_intent");

        refreshTotal();
        loadInviteStates();
    }

    private void loadInviteStates() {
        ApiClient.getInstance().getInviteStates(AppPrefs.getUserId(), new HttpCallback<List<InviteStateBean>>() {
            @Override
            public void onSuccess(List<InviteStateBean> result, String msg) {
                // The data is applied only when exactly four entries arrive, one per tab; any
                // other count or an error leaves the pages untouched.
                if (result.size() == 4) {
                    pagerAdapter.setData(result);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
            }
        });
    }

    @Override
    protected void initView() {

        titleBar = findView(R.id.title_bar);
        tabLayout = findView(R.id.tab_gift);
        viewPager = findView(R.id.view_pager);

        allCashText = findView(R.id.tv_all_cash);
        totalText = findView(R.id.tv_total);
        cashDetailText = findView(R.id.tv_cash_detail);

        pagerAdapter = new RecommendPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every page alive once it has been created.
        viewPager.setOffscreenPageLimit(4);

        tabLayout.setxTabDisplayNum(4);
        tabLayout.setupWithViewPager(viewPager);



        TitleBarUtil.setTitleBar(titleBar,
                getString(R.string.title_act),
                true,
                null);
    }


    @Override
    protected void initListener() {

        // Registered here and unregistered in onDestroy, so refreshData runs only while the
        // activity exists.
        EventBus.getDefault().register(this);

        allCashText.setOnClickListener(this::onAllCashClick);
        cashDetailText.setOnClickListener(v -> CashDetailActivity.launch(AppPrefs.getUserId()));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void refreshData(EventRefreshCash event) {
        ApiClient.getInstance().getTotalIncome(AppPrefs.getUserId(), new HttpCallback<List<TotalIcomeBean>>() {
            @Override
            public void onSuccess(List<TotalIcomeBean> result, String msg) {
                // An empty result keeps the previous total.
                if (result.size() > 0) {
                    totalIncome = result.get(0);
                    refreshTotal();
                }
            }

            @Override
            public void onError(int code, String msg, Throwable e) {

            }
        });
    }

    private void onAllCashClick(View v) {
        showCashDialog();
    }

    private void refreshTotal() {
        totalText.setText(getString(R.string.my_total_gift_yuan, totalIncome.getTotalAmount()));
        try {
            // The withdraw link is hidden when the trimmed amount parses to zero, for example
            // "0.00". An unparseable amount is logged and leaves the link visible.
            if (Float.parseFloat(totalIncome.getTotalAmount().trim()) == 0) {
                allCashText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCashDialog() {
        // Rapid repeat taps are ignored so only one dialog opens.
        if (ClickControl.isFastClick()) {
            return;
        }
        CashDetailDialog dialog = new CashDetailDialog(this, totalIncome.getTotalAmount());
        dialog.show();
    }
}
