/*
 * Paged list fragment on the base_list layout. initView binds the recycler, swipe refresh and
 * error pager, installs the subclass adapter, and wires both load-more and pull-to-refresh to
 * loadPage. refreshData resets pageIndex to 1 and calls loadPage, and the subclass reports back
 * through onDataLoaded. That method treats page 1 as a refresh and later pages as appends,
 * advancing pageIndex only when a full page arrives. Empty or failed first pages are shown through
 * ErrorPager.
 */
package com.dev.lei.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.view.adapter.line.LinearSpaceItemDecoration;
import com.dev.lei.view.widget.ErrorPager;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {
    protected ErrorPager errorPager;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefresh;
    protected LinearLayout contentLayout;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    /**
     * Page length used to judge whether more data may follow; a shorter page ends load-more.
     */
    int pageSize = 20;
    /**
     * 1-based index of the page loadPage should fetch next; it advances after each full page.
     */
    int pageIndex = 1;
    boolean loadMoreEnabled;

    boolean refreshEnabled;

    /**
     * Called unconditionally from initView, so both flags start true for every subclass.
     */
    void enableRefreshAndLoadMore() {
        loadMoreEnabled = true;
        refreshEnabled = true;
    }

    protected abstract void loadPage();

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    /**
     * Returns null instead of throwing when the adapter has no load-more module, so every caller
     * checks for null.
     */
    private BaseLoadMoreModule getLoadMoreModule() {
        try {
            return adapter.getLoadMoreModule();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract void initData();

    protected void beforeLoad() {

    }


    private void onRetry(View v) {
        refreshData();
    }


    //上拉加载部分
    private void handleLoadMore(boolean isSuccess, List<T> data) {
        BaseLoadMoreModule module = getLoadMoreModule();
        if (!isSuccess) {
            if (module != null) {
                module.loadMoreFail();
            }
        } else {
            if (data != null) {
                adapter.addData(data);
            }
            if (data == null || data.size() < pageSize) {
                if (module != null) {
                    module.loadMoreEnd();
                }
            } else {
                if (module != null) {
                    module.loadMoreComplete();
                }
                pageIndex++;
            }
        }
    }

    /**
     * isRefresh is the success flag passed on to the handlers. If pageIndex is still 1, no full
     * page has arrived since the last refresh, so the result replaces the list; otherwise it is
     * appended.
     */
    protected void onDataLoaded(boolean isRefresh, String msg, List<T> data) {
        showLoading(false);
        if (pageIndex == 1) {
            handleRefresh(isRefresh, msg, data);
        } else {
            handleLoadMore(isRefresh, data);
        }
    }

    //下拉刷新部分
    private void handleRefresh(boolean isSuccess, String msg, List<T> data) {
        BaseLoadMoreModule module = getLoadMoreModule();
        swipeRefresh.setRefreshing(false);
        if (isSuccess) {
            adapter.setList(data);
            if (data.size() >= pageSize) {
                pageIndex++;
                if (module != null) {
                    module.setEnableLoadMore(true);
                }
            } else {
                if (module != null) {
                    module.loadMoreEnd(true);
                }
            }
            if (pageIndex == 1 && data.isEmpty()) {
                errorPager
                        .setEmpty()
                        .show();
            } else {
                errorPager.hide();
            }
        } else {
            errorPager
                    .setMessage(msg)
                    .setRetryListener(v -> onRetry(v))
                    .show();
        }
    }

    /**
     * When refresh is disabled, the swipe gesture is switched off and loadPage runs without
     * spinner or dialog. Load-more is disabled during the reload so scrolling cannot request page
     * 2 while page 1 loads; handleRefresh re-enables it after a full page.
     */
    private void refreshData() {
        if (refreshEnabled) {
            beforeLoad();
            swipeRefresh.setRefreshing(true);
            showLoading(true);

        } else {
            swipeRefresh.setEnabled(false);
        }
        pageIndex = 1;
        if (getLoadMoreModule() != null) {
            getLoadMoreModule().setEnableLoadMore(false);
        }
        loadPage();
    }

    /**
     * The argument goes straight to setBackgroundColor, which takes a color value; if the layout
     * lacks ll_bg, nothing happens.
     */
    protected void setBackgroundColorRes(int resId){
        View llBg = findView(R.id.ll_bg);
        if(llBg!=null){
            llBg.setBackgroundColor(resId);
        }
    }

    protected void addSpaceDecoration() {
        recyclerView.addItemDecoration(new LinearSpaceItemDecoration(getContext(), 0, 1, R.color.list_driver_color));
    }

    void addDivider() {
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    protected void initLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Pads the content layout on all sides, and the recycler at top and bottom, by the w20
     * dimension. It also gives the recycler a wrap-content height and a rounded background.
     */
    public void setupLayout(){
        int padding = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w20);
        contentLayout.setPadding(padding,padding,padding,padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(params);
        recyclerView.setPadding(0, padding,0,padding);
        recyclerView.setBackgroundResource(R.drawable.shape_oval_bg_car26);
    }

    @Override
    protected void initView(View view) {
        errorPager = findView(R.id.error_page);
        recyclerView = findView(R.id.recycler_view);
        swipeRefresh = findView(R.id.swipe_refresh);
        contentLayout = findView(R.id.ll_rv_content);
        enableRefreshAndLoadMore();
        // The adapter must exist before the load-more module is read, since getLoadMoreModule
        // reads it.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        if (loadMoreEnabled) {
            BaseLoadMoreModule loadMore = getLoadMoreModule();
            if (loadMore != null) {
                loadMore.setEnableLoadMore(true);
                // Load-more events call loadPage directly, because pageIndex already points at the
                // next page.
                loadMore.setOnLoadMoreListener(this::loadPage);
            }
        }
        initLayoutManager();
        swipeRefresh.setOnRefreshListener(() -> refreshData());
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void loadData() {
        // initData runs before the first refreshData, so subclass setup is in place before
        // loadPage.
        initData();
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_list;
    }

}
