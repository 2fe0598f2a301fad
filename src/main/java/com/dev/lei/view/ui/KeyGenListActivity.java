/*
 * Lets the user drill down a tree of car models until a final version is picked. Each tapped item
 * is pushed onto versionList, its id becomes selectedId, and the list reloads with that level's
 * children. An item with no children loads its versions instead, each marked with _type 0. Tapping
 * a _type 0 item posts it on EventBus and closes the screen. Back pops one level and reloads the
 * parent, or closes the screen when the stack is empty. The title shows the names on the stack.
 */
package com.dev.lei.view.ui;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.ZJCarModel;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.ZJCarModelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选车型
 */
public class KeyGenListActivity extends BaseListActivity<ZJCarModel> {

    /**
     * The selection path, with the root-level choice first. Its last entry's id is the parent id
     * for the level being shown.
     */
    private List<ZJCarModel> versionList = new ArrayList<>();
    /**
     * An empty string stands for the top level, which is what the first load requests.
     */
    private String selectedId = "";

    public static void start() {
        ActivityUtils.startActivity(KeyGenListActivity.class);
    }

    /**
     * Each level arrives in one request, so pull-to-refresh stays on and paging is turned off.
     */
    @Override
    protected void enablePagingFlags() {
       enableRefresh = true;
       enableLoadMore = false;
    }

    private void fetchList() {
        toggleLoading(true);
        // Requests the children of selectedId. On error only the spinner is hidden, and the list
        // keeps its current rows.
        ApiClient.getInstance().getZjCarModels(selectedId, new HttpCallback<List<ZJCarModel>>() {
            @Override
            public void onSuccess(List<ZJCarModel> data, String msg) {
                toggleLoading(false);
                onDataResult(true, "", data);
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
                toggleLoading(false);
            }
        });
    }

    private void fetchSubList() {
        // Unlike fetchList, this does not show the spinner itself; the caller leaves it as is.
        ApiClient.getInstance().getEvadeVersions(selectedId, new HttpCallback<List<ZJCarModel>>() {
            @Override
            public void onSuccess(List<ZJCarModel> data, String msg) {
                for (ZJCarModel zjCarModel : data) {
                    // Marking each version as _type 0 makes the next tap on it end the selection
                    // in onModelSelected.
                    zjCarModel.set_type(0);
                }

                toggleLoading(false);
                onDataResult(true, "", data);
            }

            @Override
            public void onError(int code, String msg, Throwable t) {
                toggleLoading(false);
            }
        });
    }

    @Override
    protected void loadPage() {
        // A refresh reloads the level currently shown, not the top level.
        fetchList();
    }

    @Override
    protected void init() {
        // Index 0 from the title bar is treated as back.
        setTitleWithAction("版本选择", (btnId, msg) -> onTitleAction(btnId, msg));
        addDefaultItemDecoration(recyclerView);
    }


    private void onTitleAction(int index, String msg) {
        if (index == 0) {
            goBack();
        }
    }

    /**
     * Pops the top of the stack and reloads the new top's children. For example, stack [A, B]
     * becomes [A] and loads A's children. Stack [A] becomes [] and loads the top level with an
     * empty id. An empty stack closes the screen.
     */
    private void goBack() {
        int index = versionList.size();
        if (index > 0) {
            versionList.remove(index - 1);
            String moduleId = versionList.isEmpty() ? "" : versionList.get(versionList.size() - 1).getId();
            selectedId = moduleId;

            fetchList();
        } else {
            ActivityUtils.getActivityList().size();

            // Finishes the current top activity rather than calling finish() on this instance.
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity != null) {
                topActivity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back moves up one level instead of closing at once.
        goBack();
    }

    @Override
    protected BaseQuickAdapter<ZJCarModel, BaseViewHolder> createAdapter() {
        return new ZJCarModelAdapter() {
            @Override
            public void onModelSelected(ZJCarModel item) {
                // The item is pushed before branching, so refreshTitle includes its name.
                versionList.add(item);

                if (item.get_type() == 0) {
                    // Subscribers receive the chosen ZJCarModel itself, and then this screen
                    // closes.
                    EventBus.getDefault().post(item);
                    finish();
                } else {
                    // An item with children opens another model level. A childless item loads its
                    // versions through fetchSubList.
                    if (item.getChildren() > 0) {
                        selectedId = item.getId();
                        fetchList();
                        refreshTitle();
                    } else {
                        selectedId = item.getId();
                        fetchSubList();
                        refreshTitle();

                    }
                }
            }
        };
    }

    /**
     * Joins the names on the stack with spaces and trims the trailing one; for example, "Model"
     * and "2019" give "Model 2019". An empty stack restores the default title.
     */
    private void refreshTitle() {
        String s = "";
        for (ZJCarModel zjCarModel : versionList) {
            s += zjCarModel.getName() + " ";
        }

        s = s.trim();

        setTitle2(StringUtils.isEmpty(s) ? "版本选择" : s);
    }
}
