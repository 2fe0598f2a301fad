/*
 * Base for fragments that inflate one layout, cache it in rootView and run a fixed setup order.
 * onCreateView calls initView, initEvents and initListeners, then onViewCreated calls loadData. It
 * also offers loading-dialog helpers backed by the shared DialogHelper, and title helpers that do
 * nothing when the layout has no R.id.titleBar view. Any loading dialog is dismissed when the
 * fragment is destroyed.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ZLAction;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.view.TitleBar;

public abstract class BaseFragment extends HiddenVisibleFragment {

    /**
     * Key under which onSaveInstanceState records whether the fragment is hidden.
     */
    private static final String KEY_STATE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    protected View rootView;
    /**
     * Prefix for logTag output, set to the subclass's simple name.
     */
    protected String tag = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void loadData();

    protected void initEvents() {
    }

    protected void initListeners() {
    }

    protected void showLoadingMessage(String message) {
        DialogHelper.getInstance().showLoading(message, true);
    }

    /**
     * Shows the loading dialog and schedules its dismissal on rootView 2000 ms later, whether or
     * not loading has finished. rootView must already exist.
     */
    protected void showLoadingDelayed() {
        DialogHelper.getInstance().showLoading(getString(R.string.loading), true);

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogHelper.getInstance().dismissLoading();
            }
        }, 2000);
    }

    protected void showLoading(boolean show) {
        if(show) {
            DialogHelper.getInstance().showLoading(getString(R.string.loading), true);
        }else{
            DialogHelper.getInstance().dismissLoading();
        }
    }

    protected void dismissDialog() {
        DialogHelper.getInstance().dismissLoading();
    }

    /**
     * Searches rootView only, so it cannot be used before onCreateView. The result is cast
     * unchecked to the caller's expected type, so a wrong type surfaces as a ClassCastException at
     * the assignment.
     */
    public <T extends View> T findView(int id) {
        View v = rootView.findViewById(id);
        if(v!=null) return (T) v;
        return null;
    }

    /**
     * 简单的封装，调用设置Title事件
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    /**
     * anim selects TitleBar's animated change; otherwise hiding uses GONE, so the bar takes no
     * layout space.
     */
    public void setTitleBarVisible(boolean visible, boolean anim) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar == null) {
            return;
        }
        if(anim) {
            titleBar.setVisibleAnimated(visible);
        }else {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the title, right icon, action and back button together; without a title bar nothing
     * happens.
     */
    public void setTitleWithIcon(String title, int resId, boolean showBack, ZLAction<String> action) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setRightIcon(resId);
            titleBar.setAction(action);
            titleBar.setShowBack(showBack);
        }
    }

    public void setTitleWithText(String title, String action, ZLAction<String> onClick) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setRightTxt(action);
            titleBar.setAction(onClick);
        }
    }

    public void setTitleWithAction(String title, ZLAction<String> action) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setAction(action);
        }
    }

    public void setTitleWithBack(String title, boolean showBack) {
        TitleBar titleBar = findView(R.id.titleBar);
        if (titleBar != null) {
            titleBar.setTitle(title);
            titleBar.setShowBack(showBack);
        }
    }

    /**
     * When the view is recreated, the cached rootView is reused instead of inflated again, after
     * being detached from its old parent, because a view can have only one parent. initView,
     * initEvents and initListeners run again each time, so they must tolerate repeated calls on
     * the same views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        initView(rootView);
        initEvents();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e( "Fragment销毁:" + getClass().getSimpleName());
        DialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores only the hidden flag under KEY_STATE_IS_HIDDEN.
        outState.putBoolean(KEY_STATE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the init chain in onCreateView, so views are already bound when loading
        // starts.
        loadData();
    }

    public void logTag(String msg) {
        LogUtils.e(tag + msg);
    }

    /**
     * Default title resource, which subclasses can override.
     */
    public int getTitleResId() {
        return R.string.title_gps;
    }
}
