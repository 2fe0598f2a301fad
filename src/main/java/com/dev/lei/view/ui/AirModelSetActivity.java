/*
 * Lets the user pick an air mode for the current car by drilling through three levels of lists
 * fetched from the server, then sends the chosen id as the car's option. pageIndex2 counts the
 * levels loaded and modeId holds the parent whose children are fetched, starting from 0. A search
 * header filters the current level by name without a new request.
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
import com.dev.lei.mode.bean.AirCarMode;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.AirCarModeAdapter;
import com.dev.lei.view.adapter.BaseAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AirModelSetActivity extends BaseListActivity<AirCarMode> {
    /**
     * Number of levels loaded so far; raised only after a successful fetch.
     */
    private int pageIndex2 = 0;
    private String modeId = "0";

    /**
     * Every item of the current level; filteredModes is a reused subset shown while the search box
     * has text.
     */
    private List<AirCarMode> allModes = new ArrayList<>();
    private List<AirCarMode> filteredModes = new ArrayList<>();

    public static void startAirModelSet() {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), AirModelSetActivity.class);
        ActivityUtils.startActivity(intent);

    }


    @Override
    protected void enablePagingFlags() {
        super.enablePagingFlags();
        enableLoadMore = false;
        enableRefresh = false;
    }

    @Override
    protected void loadPage() {
        // Resets the level count and fetches the children of the current modeId.
        pageIndex2 = 0;
        loadModes();
    }

    @Override
    protected void init() {
        setTitle2(getString(R.string.set_air_mode));

        View searchBar = View.inflate(this, R.layout.view_search, null);
        searchBar.findViewById(R.id.iv_back).setVisibility(View.GONE);

        EditText etInput = searchBar.findViewById(R.id.et_input);
        etInput.setHint(R.string.hint_input_key);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring test, e.g. typing aC matches a name
                // containing AC; a blank or whitespace-only query shows the full level again.
                String s1 = s.toString().trim().toUpperCase(Locale.ROOT);
                if (!StringUtils.isEmpty(s1)) {
                    filteredModes.clear();
                    for (AirCarMode mode : allModes) {
                        String name = mode.getName();
                        String name1 = name.toUpperCase(Locale.ROOT);
                        if (name1.contains(s1)) {
                            filteredModes.add(mode);
                        }
                    }
                    adapter.setList(filteredModes);
                    return;
                }
                adapter.setList(allModes);
            }
        });

        adapter.addHeaderView(searchBar);

        adapter.setOnItemClickListener(this::onModeClicked);

    }

    private void onModeClicked(BaseQuickAdapter adapter, View view, int position) {
        List<AirCarMode> list = this.adapter.getData();
        AirCarMode item = list.get(position);
        // With the first load counted as level 1, clicks on levels 1 and 2 fetch that item's
        // children, and a click on level 3 sends it as the car's option. The item comes from the
        // shown list, so while filtering the position refers to the filtered items.
        if (pageIndex2 < 3) {
            modeId = item.getId();
            loadModes();
            return;
        }
        if (position < 0 || position >= list.size()) {
            return;
        }
        CarInfoBean carInfoBean = UserSession.getInstance().getCurrentCar();
        if (carInfoBean != null) {
            toggleLoading(true);
            ApiClient.getInstance().setCarOption(carInfoBean.getCarId(), item.getId(), new ModeRequestCallback(this));
        }
    }

    @Override
    protected BaseAdapter<AirCarMode, BaseViewHolder> createAdapter() {
        return new AirCarModeAdapter();
    }

    /**
     * The list is cleared before the request, so a failed fetch leaves allModes empty. The error
     * text is message and code run together, e.g. Failed and 500 give Failed500.
     */
    private void loadModes() {
        allModes.clear();
        toggleLoading(true);
        ApiClient.getInstance().getAirCarModes(modeId, new HttpCallback<List<AirCarMode>>() {
            @Override
            public void onError(int code, String message, Throwable throwable) {
                toggleLoading(false);
                onDataResult(false, message + code, null);
            }

            @Override
            public void onSuccess(List<AirCarMode> data, String message) {
                toggleLoading(false);
                allModes.addAll(data);
                onDataResult(true, null, allModes);
                pageIndex2++;
            }
        });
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
}
