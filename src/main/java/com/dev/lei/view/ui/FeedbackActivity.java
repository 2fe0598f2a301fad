/*
 * Feedback form that sends one typed message prefixed with a chosen category. start() passes
 * whether the screen is for reporting. initData uses that flag to show either the four general
 * category rows or the two report rows, and to preselect the first row of that group. Tapping a
 * row goes through selectType, which clears every icon and marks one. Submit validates the input
 * and posts "category:text" to the server, and the screen closes on success.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.view.widget.TitleBar;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    TitleBar title_bar;
    LinearLayout softwareLayout;
    LinearLayout hardwareLayout;
    LinearLayout suggestLayout;
    LinearLayout joinLayout;
    LinearLayout reportLayout;
    LinearLayout complainLayout;

    private TextView submitButton;

    ImageView softwareIcon;
    ImageView hardwareIcon;
    ImageView suggestIcon;
    ImageView joinIcon;
    ImageView reportIcon;
    ImageView complainIcon;
    /**
     * Built in initData in position order 1 to 6; selectType iterates it, so it must exist before
     * selectType runs.
     */
    private List<ImageView> typeIcons;
    EditText contentEdit;

    /**
     * Category label prepended to the message. initData presets it to the software label, and each
     * selectType call with a position from 1 to 6 replaces it.
     */
    private String feedbackType;

    /**
     * 设置反馈信息的类型
     */
    private void selectType(final int position) {
        // Every icon is cleared first so that only one stays selected. A position outside 1 to 6
        // leaves none selected and feedbackType unchanged.
        for (ImageView typeIcon : typeIcons) {
            typeIcon.setSelected(false);
        }
        // 软件功能
        if (position == 1) {
            softwareIcon.setSelected(true);
            feedbackType = "软件功能";
        } else if (position == 2) { // 硬件功能
            hardwareIcon.setSelected(true);
            feedbackType = "硬件功能";
        } else if (position == 3) { // 功能建议
            suggestIcon.setSelected(true);
            feedbackType = "功能建议";
        } else if (position == 4) {
            joinIcon.setSelected(true);
            feedbackType = "商务合作";
        } else if (position == 5) { // 投诉
            reportIcon.setSelected(true);
            feedbackType = "投诉";
        } else if (position == 6) { // 举报
            complainIcon.setSelected(true);
            feedbackType = "举报";
        }
    }

    /**
     * Each row handler passes a fixed position to selectType: software 1, hardware 2, suggest 3,
     * join 4, report 5, complain 6.
     */
    void onSoftwareClick(View v) {
        selectType(1);
    }

    void onHardwareClick(View v) {
        selectType(2);
    }

    void onSuggestClick(View v) {
        selectType(3);
    }

    void onJoinClick(View v) {
        selectType(4);
    }

    void onReportClick(View v) {
        selectType(5);
    }

    void onComplainClick(View v) {
        selectType(6);
    }

    void onSubmitClick(View v) {
        String contentText = contentEdit.getText().toString();
        // The check uses the untrimmed text, so whitespace-only content passes it.
        if (StringUtils.isEmpty(contentText)) {
            showToast("反馈内容不能为空");
            return;
        }

        // Because initData presets feedbackType, this branch is reached only if the field has been
        // emptied elsewhere.
        boolean isNotSelected = StringUtils.isEmpty(feedbackType);
        if (isNotSelected) {
            showToast("请选择一个反馈项目");
            return;
        }
        // Example: category 功能建议 with text abc is sent as "功能建议:abc".
        String content = feedbackType + ":" + contentEdit.getText().toString();
        submitFeedback(content);
    }

    /**
     * The two groups are mutually exclusive: true shows the four general rows and hides
     * report/complain, and false does the reverse.
     */
    private void setLayoutsVisible(boolean visible) {
        joinLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        softwareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        hardwareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        suggestLayout.setVisibility(visible ? View.VISIBLE : View.GONE);

        reportLayout.setVisibility(!visible ? View.VISIBLE : View.GONE);
        complainLayout.setVisibility(!visible ? View.VISIBLE : View.GONE);
    }

    public static void start(boolean isReport) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), FeedbackActivity.class);
        intent.putExtra("key_intent", isReport);
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * The error path hides loading but keeps the screen open, so the typed content remains for
     * another try.
     */
    public void onSubmitFailed() {
        showToast("操作失败，请重试");
        dismissLoading();
    }

    protected void submitFeedback(String content) {
        // Both callback paths end by dismissing this loading indicator.
        toggleLoading(true);
        ApiClient.getInstance().submitFeedback(content, new HttpCallback<Object>() {

            @Override
            public void onError(int code, String msg, Throwable throwable) {
                onSubmitFailed();
            }

            @Override
            public void onSuccess(Object o, String signalSource) {
                // The success toast shows the callback's signalSource string, not the response
                // object.
                onSubmitSuccess(signalSource);
            }
        });
    }

    public void onSubmitSuccess(String msg) {
        showToast(msg);
        dismissLoading();
        finish();
    }

    @Override
    protected void initData() {
        // If the extra is missing, the default false selects general feedback mode.
        boolean isReport = getIntent().getBooleanExtra("key_intent", false);
        setLayoutsVisible(!isReport);
        // This runs after setLayoutsVisible, so the join row stays hidden for this car type even
        // in general mode.
        if (CarType.isCar21()) {
            joinLayout.setVisibility(View.GONE);
        }
        typeIcons = new ArrayList<>();
        typeIcons.add(softwareIcon);
        typeIcons.add(hardwareIcon);
        typeIcons.add(suggestIcon);
        typeIcons.add(joinIcon);
        typeIcons.add(reportIcon);
        typeIcons.add(complainIcon);
        setTitle2(getString(isReport ? R.string.report_or_complain : R.string.feedback));
        String softwareType = "软件功能";
        feedbackType = softwareType;
        // The preset is then overwritten: report mode ends on position 5's label, and general mode
        // re-selects position 1 so its icon is marked.
        selectType(isReport ? 5 : 1);
    }

    @Override
    protected void initView() {
        softwareIcon = (ImageView) findView(R.id.iv_software);
        hardwareIcon = (ImageView) findView(R.id.iv_hardware);
        suggestIcon = (ImageView) findView(R.id.iv_suggest);
        joinIcon = (ImageView) findView(R.id.iv_join);
        joinLayout = (LinearLayout) findView(R.id.ll_join);
        reportLayout = (LinearLayout) findView(R.id.ll_report);

        softwareLayout = (LinearLayout) findView(R.id.ll_software);
        hardwareLayout = (LinearLayout) findView(R.id.ll_hardware);
        suggestLayout = (LinearLayout) findView(R.id.ll_suggest);
        complainLayout = (LinearLayout) findView(R.id.ll_complain);

        reportIcon = (ImageView) findView(R.id.iv_cd_report);
        complainIcon = (ImageView) findView(R.id.iv_cd_complain);
        contentEdit = (EditText) findView(R.id.et_content);

        submitButton = (TextView) findView(R.id.submit);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart and onResume calls in onResume for analytics page timing.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void initListener() {
        softwareLayout.setOnClickListener(this::onSoftwareClick);
        hardwareLayout.setOnClickListener(this::onHardwareClick);
        suggestLayout.setOnClickListener(this::onSuggestClick);
        joinLayout.setOnClickListener(this::onJoinClick);
        reportLayout.setOnClickListener(this::onReportClick);
        complainLayout.setOnClickListener(this::onComplainClick);

        submitButton.setOnClickListener(this::onSubmitClick);
    }
}
