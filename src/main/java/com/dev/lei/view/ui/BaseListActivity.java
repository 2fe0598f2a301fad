/*
 * Template for paged list screens backed by a BaseQuickAdapter. initView finds the views, reads
 * the paging flags, creates the adapter, and wires swipe-to-refresh to refreshList and load-more
 * to loadPage. initData runs init and then refreshList. Each subclass's loadPage fetches page
 * pageIndex and reports through onDataResult, which treats page 1 as a refresh that replaces the
 * list and later pages as appends. pageIndex advances only after a full page of pageSize items, so
 * a short page ends paging and a failed load keeps the same page for retry.
 */
package com.dev.lei.view.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.view.widget.ErrorPager;

import java.util.List;

public abstract class BaseListActivity<T> extends BaseActivity {
    protected ErrorPager errorPage;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseQuickAdapter<T, BaseViewHolder> adapter;
    /**
     * A page with fewer items than this is treated as the last one.
     */
    private int pageSize = 20;
    protected int pageIndex = 1;
    protected boolean enableLoadMore;
    protected boolean enableRefresh;
    protected LinearLayout contentLayout;

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    protected abstract void loadPage();

    protected void onRefreshStart() {

    }

    protected void onDataResult(boolean success, String msg , List<T>datas) {
        toggleLoading(false);
        // pageIndex is still 1 only for a request started by refreshList, so this check picks
        // replace over append.
        if (pageIndex == 1) {
            onFirstPageResult(success, msg,datas);
        } else {
            onLoadMoreResult(success, datas);
        }
    }

    private void onLoadMoreResult(boolean success, List<T>datas) {
        BaseLoadMoreModule loadMoreModule = getLoadMoreModule();
        if (success) {
            if (datas != null) {
                adapter.addData(datas);
            }
            //如果是空数据,表示没有数据,加载结束
            //如果不为空,如果数据小于分页数量,也不需要加载了
            //否则允许继续加载
            if (datas != null && datas.size() >= pageSize) {
                if (loadMoreModule != null) {
                    loadMoreModule.loadMoreComplete();
                }
                // For example, on page 2, 20 items move pageIndex to 3. Seven items or a null list
                // take the else branch, which ends load-more and leaves pageIndex at 2.
                pageIndex++;
            } else {
                if (loadMoreModule != null) {
                    loadMoreModule.loadMoreEnd();
                }
            }
        } else {
            if (loadMoreModule != null) {
                // pageIndex stays unchanged, so a retry asks for the same page again.
                loadMoreModule.loadMoreFail();
            }
        }
    }


    private BaseLoadMoreModule getLoadMoreModule() {
        BaseLoadMoreModule loadMoreModule = null;
        try {
            // Any exception from the adapter is swallowed and null is returned, so every caller
            // null-checks the module.
            loadMoreModule = adapter.getLoadMoreModule();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadMoreModule;
    }

    private void onErrorRetry(View view) {
        refreshList();
    }

    private void onEmptyRetry(View view) {
        refreshList();
    }

    private void onFirstPageResult(boolean success, String msg, List<T> datas) {
        BaseLoadMoreModule loadMoreModule = getLoadMoreModule();
        // Stops the swipe spinner for both success and failure.
        refreshLayout.setRefreshing(false);
        if (success) {
            if (datas != null) {
                adapter.setList(datas);
                //如果是空数据,表示没有数据,加载结束
                //如果不为空,如果数据小于分页数量,也不需要加载了
                //否则允许继续加载
                if (datas.size() >= pageSize && enableLoadMore) {
                    // For example, 20 items with load-more enabled move pageIndex to 2. Five
                    // items, or load-more disabled, end paging instead.
                    pageIndex++;
                    if (loadMoreModule != null) {
                        loadMoreModule.setEnableLoadMore(true);
                    }
                } else {
                    if (loadMoreModule != null) {
                        loadMoreModule.loadMoreEnd(true);
                    }
                }
            } else {
                // A null list keeps the adapter's existing rows and only redraws them.
                adapter.notifyDataSetChanged();
            }
            // Whether the empty view shows depends on what the adapter holds, not on the page just
            // received.
            if (adapter.getData().isEmpty()){
                showEmptyView(errorPage);
            }else {
                errorPage.hide();
            }
        } else {
            // A failed first page shows the error pager with a retry that reruns refreshList.
            errorPage.setErrorMsg(msg).setRetryListener(v -> onErrorRetry(v)).show();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_list;
    }

    @Override
    protected void initData() {
        init();
        refreshList();
    }

    protected void refreshList() {
        if (enableRefresh) {
            onRefreshStart();
            refreshLayout.setRefreshing(true);
            toggleLoading(true);
        } else {
            // With refresh disabled, the swipe gesture is turned off and no spinner is shown, but
            // loading still restarts from page 1.
            refreshLayout.setEnabled(false);
        }
        pageIndex = 1;
        // Load-more is switched off while page 1 loads, so scrolling cannot request a later page
        // mid-refresh. onFirstPageResult turns it back on after a full page.
        if (getLoadMoreModule() != null) {
            getLoadMoreModule().setEnableLoadMore(false);
        }
        loadPage();
    }

    protected abstract void init();

    protected void setContentBackground(int color) {
        View viewById = findView(R.id.ll_bg);
        if (viewById != null) {
            viewById.setBackgroundColor(color);
        }
    }

    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initView() {
        beforeViewInit();
        errorPage = (ErrorPager) findView(R.id.error_page);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh);
        contentLayout = (LinearLayout) findView(R.id.ll_rv_content);
        // The flags are read before the adapter and listeners are set up, so a subclass that
        // overrides enablePagingFlags decides whether load-more gets wired.
        enablePagingFlags();
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        if (enableLoadMore) {
            //开启加载更多
            BaseLoadMoreModule loadMoreModule = getLoadMoreModule();
            if (loadMoreModule != null) {
                loadMoreModule.setEnableLoadMore(true);
                // loadPage reads the current pageIndex, which the previous result has already
                // advanced.
                loadMoreModule.setOnLoadMoreListener(this::loadPage);
            }
        }
        initLayoutManager();
        refreshLayout.setOnRefreshListener(this::refreshList);
        afterViewInit();
    }

    protected void beforeViewInit() {

    }

    protected void afterViewInit() {

    }

    protected void enablePagingFlags() {
        enableLoadMore = true;
        enableRefresh = true;
    }

    public void applyListStyle() {
        int padding = (int) getResources().getDimension(com.belvonix.dev.module_base.R.dimen.w20);
        // Uses contentLayout and recyclerView, so this can only run after initView has assigned
        // them.
        contentLayout.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setPadding(0, padding, 0, padding);
        recyclerView.setBackgroundResource(R.drawable.shape_oval_bg_car26);
    }

    protected void showEmptyView(ErrorPager errorPager) {
        errorPager.setEmptyMsg(getResources().getString(R.string.hint_empty_data)).setRetryListener(v -> onEmptyRetry(v)).show();
    }

    @Override
    protected void initListener() {

    }
}
