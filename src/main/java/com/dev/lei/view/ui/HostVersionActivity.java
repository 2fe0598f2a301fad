/*
 * Lets the user drill down a tree of models to pick one, then posts the chosen ZJCarModel on the
 * default EventBus and closes. versionStack holds the path of selected nodes: selecting a node
 * pushes it and loads the next level, while back or the title action pops it and reloads the
 * parent level. The root level is loaded with the id passed under key_intent, and the title shows
 * the names along the path.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dev.lei.mode.bean.ZJCarModel;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.view.adapter.ZJCarModelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HostVersionActivity extends BaseListActivity<ZJCarModel> {

    /**
     * Path from the root to the level shown; its last element is the parent of the current list.
     */
    private List<ZJCarModel> versionStack = new ArrayList<>();

    private void popVersion() {
        // Example: with stack [A, B], popping B reloads the children of A and the title shows A's
        // name; with [A], popping reloads the root; with an empty stack the top activity is
        // finished.
        if (!versionStack.isEmpty()) {
            ZJCarModel remove = versionStack.remove(versionStack.size() - 1);
            loadChildren(versionStack.isEmpty() ? getIntent().getStringExtra("key_intent")
                    : versionStack.get(versionStack.size() - 1).getId());
            updateTitle();
        } else {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null) activity.finish();
        }
    }

    public static void start(String carId) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HostVersionActivity.class);
        intent.putExtra("key_intent", carId);
        ActivityUtils.startActivity(intent);
    }

    private void updateTitle() {
        String s = "";
        for (ZJCarModel model : versionStack) {
            // Names are joined by spaces, so models X and Y give "X Y"; an empty path shows the
            // default title.
            s += model.getName() + " ";
        }
        s = s.trim();
        setTitleWithAction(StringUtils.isEmpty(s) ? "版本选择" : s, new ZLAction<String>() {
            @Override
            public void onAction(int id, String data) {
                popVersion();
            }
        });
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new ZJCarModelAdapter() {
            @Override
            public void onModelSelected(ZJCarModel model) {
                // The model is pushed before branching, so updateTitle and a later popVersion
                // include it.
                versionStack.add(model);
                // _type 0 marks a final choice; a node with children loads its sub-levels through
                // getZjModels, and one without loads its car models through getZjCarModelsFor.
                if (model.get_type() == 0) {//选中具体车型
                    EventBus.getDefault().post(model);
                    finish();
                } else if (model.getChildren() > 0) {
                    loadChildren(model.getId());
                    updateTitle();
                } else {
                    loadModels(model.getId());
                    updateTitle();
                }
            }
        };
    }

    @Override
    protected void enablePagingFlags() {
        // Each level arrives as one whole list, so load more is off while pull-to-refresh stays
        // on.
        enableRefresh = true;
        enableLoadMore = false;
    }


    @Override
    protected void loadPage() {
        loadChildren(getIntent().getStringExtra("key_intent"));
    }

    @Override
    protected void init() {
        setTitleWithAction("版本选择", new ZLAction<String>() {
            @Override
            public void onAction(int id, String data) {
                popVersion();
            }
        });
        addDefaultItemDecoration(recyclerView);
    }

    protected void loadChildren(final String pid) {
        ApiClient.getInstance().getZjModels(pid, new HttpCallback<List<ZJCarModel>>() {
            @Override
            public void onError(int code, String msg, Throwable e) {
                // On failure only the loading indicator stops, and the list keeps its previous
                // content.
                toggleLoading(false);
            }

            @Override
            public void onSuccess(List<ZJCarModel> data, String msg) {
                for (ZJCarModel datum : data) {
                    // Each item records the id it was loaded under as its parent.
                    datum.set_parent(pid);
                }
                toggleLoading(false);
                onDataResult(true, "", data);
            }
        });
    }

    protected void loadModels(final String pid) {
        ApiClient.getInstance().getZjCarModelsFor(pid, new HttpCallback<List<ZJCarModel>>() {
            @Override
            public void onError(int code, String msg, Throwable e) {
                toggleLoading(false);
            }

            @Override
            public void onSuccess(List<ZJCarModel> data, String msg) {
                for (ZJCarModel datum : data) {
                    // Items from getZjCarModelsFor are set to _type 0, so tapping one ends the
                    // selection.
                    datum.set_type(0);
                    datum.set_parent(pid);
                }
                toggleLoading(false);
                onDataResult(true, "", data);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back walks up one level instead of closing, except at the root, where popVersion
        // finishes the top activity.
        popVersion();
    }
}
