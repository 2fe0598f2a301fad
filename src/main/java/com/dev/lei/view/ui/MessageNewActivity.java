/*
 * Hosts MessageNewFragment full-screen in fl_content, with the activity's own title bar hidden.
 * The fragment is added in initView and removed in onDestroy.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.R;
import com.dev.lei.view.fragment.MessageNewFragment;

/**
 * 消息通知列表
 */
public class MessageNewActivity extends BaseActivity {

    private MessageNewFragment fragment;

    public static void start() {
        ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), MessageNewActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_content;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Only the fragment's content is visible; the activity's title bar takes no space.
        findView(R.id.titleBar).setVisibility(View.GONE);

        fragment = new MessageNewFragment();
        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.fl_content);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never created the fragment.
        if (fragment != null) {
            FragmentUtils.remove(fragment);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
