/*
 * Lets the user review and edit the alarm message rules of the current car's GPS device. initData
 * fetches the rule list into the adapter. It runs at start-up, on pull-to-refresh and after every
 * save attempt, so the list is re-read from the server each time. Checking a rule in the adapter
 * opens a numeric dialog built from that rule's threshold range. A valid entry is written straight
 * into the rule bean. The save button then encodes every rule into one comma-separated string and
 * sends it in a single request.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.ZZMessageRuleBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.utils.AppUtil;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.adapter.ZZMessageRuleAdapter;
import com.dev.lei.view.widget.VerifyPasswordDialog;

import java.util.List;

public class ZZMessageRuleActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private VerifyPasswordDialog ruleDialog;
    private TextView saveButton;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Only the checked case is handled here. Unchecking a rule triggers no dialog and no local
     * change from this callback.
     */
    private ZZMessageRuleAdapter adapter = new ZZMessageRuleAdapter() {
        @Override
        public void updateRule(ZZMessageRuleBean rule, boolean isChecked) {
            if (isChecked) {
                showThresholdDialog(rule);
            }
        }
    };

    public static void start(){
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ZZMessageRuleActivity.class);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zz_message_rule;
    }

    @Override
    protected void initData() {
        CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
        // Without a current car or GPS device no request is made, and the loading indicators are
        // never turned on.
        if (currentCar != null && currentCar.getGps() != null) {
            toggleLoading(true);
            ApiClient.getInstance().getZzRules(currentCar.getGps().getGpsId(), new HttpCallback<List<ZZMessageRuleBean>>() {
                @Override
                public void onSuccess(List<ZZMessageRuleBean> data, String msg) {
                    resetLoading();
                    adapter.setList(data);
                }

                @Override
                public void onError(int code, String msg, Throwable e) {
                    resetLoading();
                }
            });

        }
    }

    @Override
    protected void initView() {
        setTitle2("消息规则");
        recyclerView = (RecyclerView) findView(R.id.rl_list);
        saveButton = (TextView) findView(R.id.btn_save);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.sw_refresh);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout.setOnRefreshListener(this::initData);
        saveButton.setOnClickListener(this::saveRules);
    }

    private void saveRules(View view) {
        uploadRules();
    }


    /**
     * Each rule becomes alarmId|smsFlag|phoneFlag. When the rule has a threshold range, |threshold
     * is added, and rules are joined by commas with none trailing. For example, two rules, the
     * second with a range, could give "5|1|0,7|1|1|30". The string is built before the car check,
     * so with no car or GPS the method ends without sending anything.
     */
    private void uploadRules() {

        List<ZZMessageRuleBean> data = adapter.getData();
        int totalCount = data.size();
        String paramValue = "";
        for (int i = 0; i < totalCount; i++) {
            ZZMessageRuleBean ruleListBean = data.get(i);

            String param = ruleListBean.getAlarmId()
                    + "|"+ ruleListBean.getIsSmsNotify()+"|" + ruleListBean.getIsPhoneNotify();
            if (!StringUtils.isEmpty(ruleListBean.getThresholdRange())) {
                param += "|" +ruleListBean.getThreshold();
            }
            paramValue += param + (i == totalCount - 1 ? "" : ",");
        }

        CarInfoBean currentCar = UserSession.getInstance().getCurrentCar();
        if (currentCar == null || currentCar.getGps() == null){
            return;
        }
        toggleLoading(true);
        ApiClient.getInstance().setGpsSwitches(currentCar.getGps().getGpsId(), paramValue, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                ToastUtils.showShort(msg);
                resetLoading();
                // Reloading after both success and error makes the screen show what the server
                // actually holds, dropping local edits that did not save.
                initData();
            }

            @Override
            public void onError(int code, String msg, Throwable e) {
                resetLoading();
                initData();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * The range must split on a literal "|" into exactly three parts: minimum, maximum and a text
     * suffix shown in the hint. For example, "10|120|x" shows 10 - 120 x. Any other shape opens no
     * dialog.
     */
    private void showThresholdDialog(ZZMessageRuleBean ruleListBean) {
        String thresholdRange = ruleListBean.getThresholdRange();
        String[] split = thresholdRange.split("\\|");
        if (split.length != 3){
            return;
        }
        int minThreshold = AppUtil.toInt(split[0]);
        int maxThreshold = AppUtil.toInt(split[1]);
        String value = split[2];
        ruleDialog = new VerifyPasswordDialog(this).setupAlert().setTitleText(ruleListBean.getAlarmName())
                .setHints("取值范围:" + minThreshold + " - " + maxThreshold + " " + value,"")
                .setInputText("").setInputTypeValue(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setConfirmListener((v)->saveThreshold(minThreshold, maxThreshold, ruleListBean, v));
        ruleDialog.show();

    }

    /**
     * Reads the text from the dialog field rather than from the view passed in. Empty input does
     * nothing. Out-of-range input keeps the dialog open and shows a toast.
     */
    private void saveThreshold(int minThreshold, int maxThreshold, ZZMessageRuleBean ruleListBean, View view) {
        if (ruleDialog != null){
            String input = ruleDialog.getInput();
            if (!StringUtils.isEmpty(input)){
                float v = AppUtil.toFloat(input);
                // Both ends are inclusive, so entering the minimum or the maximum itself is
                // accepted.
                if (v >= minThreshold && v <= maxThreshold) {
                    String values = v+"";
                    // Float-to-string gives "30.0" for 30, so the suffix is stripped to store
                    // "30". A value such as "12.5" is kept unchanged.
                    if (values.endsWith(".0")) {
                        values = values.replace(".0","");
                    }
                    ruleListBean.setThreshold(values);
                    adapter.notifyDataSetChanged();
                    ruleDialog.dismiss();
                }else {
                    ToastUtils.showLong("请输入有效数字");
                }

            }
        }
    }

    /**
     * Clears both the loading overlay and the pull-to-refresh spinner, since initData can be
     * started by either path.
     */
    private void resetLoading() {
        toggleLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
