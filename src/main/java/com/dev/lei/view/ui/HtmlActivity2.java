/*
 * Hosts an HtmlFragment2 built from the title and URL extras in R.id.content, and lets that
 * fragment consume the back key before the activity does.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.dev.lei.R;
import com.dev.lei.view.fragment.HtmlFragment2;

/**
 *    desc   : 显示Html
 */
public class HtmlActivity2 extends BaseActivity {
    private HtmlFragment2 contentFragment;

    /**
     * Starts from the top activity with the same extra keys that initView reads.
     */
    public static void start(String titile,String url) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), HtmlActivity2.class);
        intent.putExtra("key_intent",titile);
        intent.putExtra("key_intent_2",url);
        ActivityUtils.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("key_intent");
        String url = getIntent().getStringExtra("key_intent_2");
        contentFragment = HtmlFragment2.newInstance(title,url,true);

        FragmentUtils.add(getSupportFragmentManager(),contentFragment,R.id.content,false,false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // 如果fragment处理了,就直接拦截,不触发activity的finish()
            if (contentFragment.goBackIfPossible()){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
