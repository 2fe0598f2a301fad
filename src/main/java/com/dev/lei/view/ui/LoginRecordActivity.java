/*
 * Shows the devices that have logged into the account, in a list with an explanatory header row.
 * initView creates the adapter, adds the header and attaches it to the RecyclerView. initData then
 * fetches the devices and gives them to that adapter, so initView must run first.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.LoginDevice;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.LoginDeviceAdapter;

import java.util.List;

public class LoginRecordActivity extends BaseActivity {
    private RecyclerView recyclerView;

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), LoginRecordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_recyclerview;
    }

    @Override
    protected void initData() {
        // An empty result leaves the adapter untouched, so only the header shows. Errors are
        // ignored without any message.
        ApiClient.getInstance().getLoginDevices(new HttpCallback<List<LoginDevice>>() {
            @Override
            public void onSuccess(List<LoginDevice> data, String msg) {
                if (data.size() > 0) {
                    adapter.setNewData(data);
                }
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
            }
        });
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findView(R.id.recycler);
        setTitle2(getString(R.string.login_device_manager));

        adapter = new LoginDeviceAdapter();

        // The hint is added as the adapter's header view, so it scrolls with the rows. It is
        // padded on all four sides by the base module's w30 dimension.
        TextView textView = new TextView(this);
        textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setTextColor(getResources().getColor(R.color.buy_text_desc_color));
        textView.setText(R.string.hint_device);

        int padding = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w30);
        textView.setPadding(padding ,padding,padding,padding);

        adapter.addHeaderView(textView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

    }

    /**
     * Assigned in initView and read by the network callback in initData.
     */
    private LoginDeviceAdapter adapter;

}
