/*
 * Shows one user's cash-withdrawal records in a vertical list. launch puts the user id into the
 * intent under "key_intent", and initView builds the title bar, the list and its adapter. initData
 * reads the id back and asks ApiClient for the records, and the callback hands the result straight
 * to the adapter. So the adapter from initView must exist before the response arrives.
 */
package com.dev.lei.view.ui;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.GetCashItem;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.view.adapter.CashDetailAdapter;
import com.dev.lei.view.widget.TitleBar;

import java.util.List;

/**
 * 提现详情界面
 *
 */
public class CashDetailActivity extends BaseActivity {

    private TitleBar titleBar;
    private RecyclerView listView;

    private CashDetailAdapter adapter;

    /**
     * Starts from whatever activity is on top, so callers need no Context. The id travels as a
     * string extra under the same "key_intent" key that initData reads.
     */
    public static void launch(String userId) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CashDetailActivity.class);
        intent.putExtra("key_intent", userId);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash_detail;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        listView = (RecyclerView) findView(R.id.rv_list);
        TitleBarUtil.setTitleBar(titleBar, getString(R.string.get_cash_list), true, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new CashDetailAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Read with the key launch writes. It is null if the screen was opened without going
        // through launch.
        String userId = getIntent().getStringExtra("key_intent");
        ApiClient.getInstance().getCashDetail(userId, new HttpCallback<List<GetCashItem>>() {
            @Override
            public void onSuccess(List<GetCashItem> response, String msg) {
                // Replaces the adapter's whole data set rather than appending, so each load shows
                // only the records from this response.
                adapter.setNewData(response);
            }

            @Override
            public void onError(int code, String msg, Throwable e) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
