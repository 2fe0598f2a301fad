/*
 * Lets the user tick service categories and returns the ticked ones to the calling screen. Tapping
 * a row inverts its checkbox. The title bar's right action collects each checked box into a
 * ServerCategoryBean with a fixed name and id from 1 to 6, then returns the list under
 * "CheckedList" with RESULT_OK. Position 0 closes the screen without setting a result, and Umeng
 * page tracking runs on resume and pause.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.mode.bean.ServerCategoryBean;
import com.dev.lei.mode.bean.ZLAction;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FuWuContentActivity extends BaseActivity {
    CheckBox maintainBox, rescueBox, washBox, upkeepBox, tyreBox, otherBox;
    RelativeLayout maintainLayout, rescueLayout, washLayout, upkeepLayout, tyreLayout, otherLayout;
    TitleBar title_bar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fu_wu_content;
    }

    @Override
    protected void initData() {
        // Position 0 closes the screen without a result; any other position builds the list,
        // returns it and finishes.
        setTitleWithRightText(getString(R.string.title_service), getString(R.string.confirm), new ZLAction<String>() {
            @Override
            public void onAction(int position, String item) {
                if(position==0)
                    finish();
                else{
                    collectSelectedServices();
                    Intent intent = new Intent();
                    // putParcelableArrayListExtra requires ServerCategoryBean to be Parcelable;
                    // the caller reads the list back under "CheckedList".
                    intent.putParcelableArrayListExtra("CheckedList",serviceList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The list has to exist before confirm, because collectSelectedServices only appends to
        // it.
        serviceList = new ArrayList<>();
    }

    /**
     * Appends in a fixed box order, whatever order the boxes were ticked in. For example, ticking
     * tyre and then wash yields ids 3 then 5. Calling it twice would append duplicates, but
     * confirm finishes right after one call.
     */
    private void collectSelectedServices() {
        if (maintainBox.isChecked()){
            ServerCategoryBean serverCategoryBean=new ServerCategoryBean();
            serverCategoryBean.setName("维修");
            serverCategoryBean.setServiceItemId(1);
            serviceList.add(serverCategoryBean);
        }
        if (rescueBox.isChecked()){
            ServerCategoryBean serverCategoryBean=new ServerCategoryBean();
            serverCategoryBean.setName("救援");
            serverCategoryBean.setServiceItemId(2);
            serviceList.add(serverCategoryBean);
        }
        if (washBox.isChecked()){
            ServerCategoryBean serverCategoryBean=new ServerCategoryBean();
            serverCategoryBean.setName("洗车");
            serverCategoryBean.setServiceItemId(3);
            serviceList.add(serverCategoryBean);
        }
        if (upkeepBox.isChecked()){
            ServerCategoryBean serverCategoryBean=new ServerCategoryBean();
            serverCategoryBean.setName("保养");
            serverCategoryBean.setServiceItemId(4);
            serviceList.add(serverCategoryBean);
        }
        if (tyreBox.isChecked()){
            ServerCategoryBean serverCategoryBean=new ServerCategoryBean();
            serverCategoryBean.setName("轮胎服务");
            serverCategoryBean.setServiceItemId(5);
            serviceList.add(serverCategoryBean);
        }
        if (otherBox.isChecked()){
            ServerCategoryBean serverCategoryBean=new ServerCategoryBean();
            serverCategoryBean.setName("其他");
            serverCategoryBean.setServiceItemId(6);
            serviceList.add(serverCategoryBean);
        }
    }

    /**
     * Row tap handlers invert the checkbox state, so the whole row acts as the toggle, not only
     * the box.
     */
    void toggleMaintain(View v) {
        maintainBox.setChecked(!maintainBox.isChecked());
    }

    void toggleRescue(View v) {
        rescueBox.setChecked(!rescueBox.isChecked());
    }

    void toggleWash(View v) {
        washBox.setChecked(!washBox.isChecked());
    }

    void toggleUpkeep(View v) {
        upkeepBox.setChecked(!upkeepBox.isChecked());
    }

    void toggleTyre(View v) {
        tyreBox.setChecked(!tyreBox.isChecked());
    }

    void toggleOther(View v) {
        otherBox.setChecked(!otherBox.isChecked());
    }

    @Override
    protected void initListener() {

    }

    private ArrayList<ServerCategoryBean> serviceList;

    @Override
    protected void initView() {
        maintainBox = ((CheckBox) findView(R.id.MaintainCheckBox));
        rescueBox = ((CheckBox) findView(R.id.RescueCheckBox));
        washBox = ((CheckBox) findView(R.id.WashCheckBox));
        upkeepBox = ((CheckBox) findView(R.id.UpKeepCheckBox));
        tyreBox = ((CheckBox) findView(R.id.TyreSerViceCheckBox));
        otherBox = ((CheckBox) findView(R.id.OtherCheckBox));
        // Each row layout forwards its click to the matching toggle method through a method
        // reference.
        findView(R.id.rl_service).setOnClickListener(this::toggleMaintain);
        findView(R.id.rl_rescue).setOnClickListener(this::toggleRescue);
        findView(R.id.rl_car_wash).setOnClickListener(this::toggleWash);
        findView(R.id.rl_upkeep).setOnClickListener(this::toggleUpkeep);
        findView(R.id.rl_tyre_service).setOnClickListener(this::toggleTyre);
        findView(R.id.rl_other_service).setOnClickListener(this::toggleOther);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page record under activityName before the session pause, mirroring the order
        // used in onResume.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page record under activityName; it pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }
}
