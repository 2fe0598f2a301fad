/*
 * Lets the user step down through a tree of APN entries fetched from the server, starting from
 * root id "0", and returns a chosen entry over EventBus. Each tapped entry is pushed onto history.
 * An entry of type 0 is posted and closes the screen. An entry with children loads those children,
 * and one without loads its selectable APN list; in both cases the title is rebuilt from the path.
 * Back, from the system or the title bar, pops history and reloads the level the popped entry came
 * from, and closes the top activity once history is empty.
 */
package com.dev.lei.view.ui;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.ApnMode;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.view.adapter.ApnAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApnListActivity extends BaseListActivity<ApnMode> {

    /**
     * Stack of tapped entries in tap order; the last entry's get_parent is the id whose children
     * goBack reloads.
     */
    private List<ApnMode> history = new ArrayList<>();



    @Override
    protected BaseQuickAdapter<ApnMode, BaseViewHolder> createAdapter() {
        return new ApnAdapter() {

            @Override
            public void onApnSelected(ApnMode data) {
                // Pushed before branching, so a chosen leaf is recorded too, just before the
                // activity finishes.
                history.add(data);
                // Type 0 marks a final choice; loadSelectableApns forces type 0 on everything it
                // returns, so that level always ends selection.
                if (data.get_type() == 0) {
                    EventBus.getDefault().post(data);
                    ApnListActivity.this.finish();
                } else if (data.getChildren() > 0) {
                    loadChildren(data.getId());
                    // The title is rebuilt right away from history, while the children arrive
                    // later through the asynchronous callback.
                    openChooserDialog();
                } else {
                    loadSelectableApns(data.getId());
                    openChooserDialog();
                }
                LogUtils.e(history);
            }
        };
    }

    @Override
    protected void enablePagingFlags() {
        enableRefresh = true;
        enableLoadMore = false;
    }

    @Override
    protected void loadPage() {
        // Always loads the root level, without consulting or clearing history.
        loadChildren("0");
    }

    @Override
    protected void init() {
        // Any title-bar action here steps back one level, or closes the screen when history is
        // empty.
        setTitleWithAction("版本选择", (code, msg) -> {
            onVersionPicked(code, msg);
        });
        addDefaultItemDecoration(recyclerView);
    }


    protected void loadChildren(final String id) {
        ApiClient.getInstance().getApns(id, new HttpCallback<List<ApnMode>>() {


            @Override
            public void onError(int errorCode, String msg, Throwable throwable) {
                toggleLoading(false);
            }

            @Override
            public void onSuccess(List<ApnMode> maps, String msg) {
                // Each entry is tagged with the id it was fetched under, which goBack later uses
                // to reload this same level.
                for (ApnMode apnMode : maps) {
                    apnMode.set_parent(id);
                }
                toggleLoading(false);
                onDataResult(true, "", maps);
            }
        });
    }


    protected void loadSelectableApns(final String id) {
        ApiClient.getInstance().getApnList(id, new HttpCallback<List<ApnMode>>() {

            @Override
            public void onError(int errorCode, String msg, Throwable throwable) {
                toggleLoading(false);
            }

            @Override
            public void onSuccess(List<ApnMode> maps, String msg) {
                for (ApnMode apnMode : maps) {
                    // Forcing type 0 makes a tap on any of these entries take the leaf branch in
                    // onApnSelected.
                    apnMode.set_type(0);
                    apnMode.set_parent(id);
                }
                toggleLoading(false);
                onDataResult(true, "", maps);
            }
        });
    }


    private void onVersionPicked(int code, String msg) {
        goBack();
    }

    // Title shows the selected path, or a default text when nothing is selected yet
    private void openChooserDialog() {
        String separator = " ";
        StringBuilder sb = new StringBuilder();
        for (ApnMode item : history) {
            sb.append(item.getName()).append(separator);
        }
        // trim drops the trailing separator, e.g. history [A, B] gives "A B"; an empty history
        // gives "", which selects the default title.
        String joined = sb.toString().trim();
        String title = StringUtils.isEmpty(joined) ? "Apn选择" : joined;
        setTitleWithAction(title, (code, msg) -> {
            onApnPicked(code, msg);
        });
    }

    private void onApnPicked(int code, String msg) {
        goBack();
    }

    private void goBack() {
        if (!history.isEmpty()) {
            // Example: history [A, B] where B was loaded under A's id; popping B reloads A's
            // children, the level where B was shown.
            ApnMode mode = history.remove(history.size() - 1);
            loadChildren(mode.get_parent());
            LogUtils.e(history);
        } else {
            // With no history left, this closes whatever activity is on top, normally this one.
            Activity currentActivity = ActivityUtils.getTopActivity();
            if (currentActivity != null) {
                currentActivity.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Opens this screen from the current top activity, passing key as the "key_intent" extra.
     */
    public static void start(String key) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ApnListActivity.class);
        intent.putExtra("key_intent", key);
        ActivityUtils.startActivity(intent);
    }
}
