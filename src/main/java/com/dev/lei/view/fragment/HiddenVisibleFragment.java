/*
 * Tracks whether a fragment's page is shown from three sources: setUserVisibleHint,
 * onHiddenChanged (add/hide switching) and the resume/pause lifecycle. Each change is reported
 * through onPageShow(isShow, from), which subclasses override; from names the callback that
 * triggered it. The resumed flag is set in onResume and cleared only in onDestroyView, and it
 * gates hint reports.
 */
package com.dev.lei.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dev.lei.mode.bean.listener.IPageShow;

/**
 * 隐藏和可见
 */

public class HiddenVisibleFragment extends Fragment implements IPageShow {

    protected boolean resumed = false;
    private boolean userVisibleHint;
    private boolean userVisibleHintSet;
    private boolean hiddenChangedSet;
    private boolean hidden;

    /**
     * A hint that has been set takes priority over the hidden state. If neither was ever set the
     * page counts as visible, so a plain fragment reports shown on each resume.
     */
    protected boolean isPageVisible() {
        if (userVisibleHintSet) return userVisibleHint;
        else if (hiddenChangedSet) return !hidden;
        else return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onPause does not clear resumed. A hint change after pause but before the view is
        // destroyed is therefore still reported.
        resumed = false;
    }

    /*
    **Fragment** 使用add hide方式显示界面时，调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The state is stored before notifying, so isPageVisible already matches the new value
        // inside onPageShow.
        hiddenChangedSet = true;
        this.hidden = hidden;
        super.onHiddenChanged(hidden);
        // Reported whether or not the fragment is resumed.
        onPageShow(!hidden, "onHiddenChanged");
    }

    /**
     * Empty hook; subclasses receive every show and hide here.
     */
    @Override
    public void onPageShow(boolean isShow, String from) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // A page that is already hidden gets no second hide report on pause.
        if (!isPageVisible()) {
            return;
        }
        onPageShow(false, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (isPageVisible()) {
            // 通知当前界面可见
            onPageShow(true, "onResume");
        }
    }

    /**
     * 切换fragment显示隐藏
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHintSet = true;
        this.userVisibleHint = isVisibleToUser;
        // fragment显示/隐藏
        super.setUserVisibleHint(isVisibleToUser);
        // Hints set before the first resume are stored but not reported here; onResume reports
        // them through isPageVisible.
        if (!resumed) {
            return;
        }
        onPageShow(isVisibleToUser, "setUserVisibleHint");
    }
}
