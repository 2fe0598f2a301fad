/*
 * Shows a share campaign for the ActivityItemBean passed in by start, with the user's total reward
 * and buttons to share the campaign link to WeChat, WeChat Moments or as a QR code. initView binds
 * the views and builds the QR popup. initData reads the item, highlights its keyword in the title
 * and fetches the total income. initListener registers with EventBus and wires the clicks. An
 * EventRefreshCash event reruns initData so the total is refetched, and tapping the reward text
 * hands the loaded total to ActDetailActivity.
 */
package com.dev.lei.view.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ActivityItemBean;
import com.dev.lei.mode.bean.TotalIcomeBean;
import com.dev.lei.mode.event.EventRefreshCash;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.CarFeatureChecker;
import com.dev.lei.util.ClickControl;
import com.dev.lei.util.TitleBarUtil;
import com.dev.lei.utils.AppPrefs;
import com.dev.lei.view.widget.QrPopup;
import com.dev.lei.view.widget.ShareSuccessDialog;
import com.dev.lei.view.widget.TitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActActivity extends BaseActivity {


    TitleBar titleBar;

    private TextView checkRewardText;
    private TextView subTitleText;
    private TextView titleText;

    private TextView ruleText;
    private TextView giftText;
    private LinearLayout shareWxLayout;
    private LinearLayout shareWxpyLayout;
    private LinearLayout shareQrLayout;

    /**
     * Campaign from the launching intent; initData finishes the activity when it is absent, and
     * later click handlers read it without a null check.
     */
    private ActivityItemBean activityItem;
    private UMShareListener shareListener;

    /**
     * Null until getTotalIncome returns a non-empty list.
     */
    private TotalIcomeBean totalIncome;
    private QrPopup qrPopup;
    private ImageView qrImage;

    /**
     * The item travels as a Serializable extra under key_intent and is read back in initData; the
     * current top activity is used as the launching context.
     */
    public static void start(ActivityItemBean item) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ActActivity.class);
        intent.putExtra("key_intent", item);
        ActivityUtils.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_act;
    }

    @Override
    protected void initData() {
        // Writes to views bound in initView, so it relies on initView having run first.
        activityItem = (ActivityItemBean) getIntent().getSerializableExtra("key_intent");
        if (activityItem == null) {
            finish();
            return;
        }
        subTitleText.setText(activityItem.getSubtitle());
        // Every occurrence of the keyword in the title is wrapped in a red font tag, then rendered
        // through Html.fromHtml.
        String title = activityItem.getTitle().replace(activityItem.getKeyword(), "<font color='red'>" + activityItem.getKeyword() + "</font>");
        titleText.setText(Html.fromHtml(title));

        ApiClient.getInstance().getTotalIncome(AppPrefs.getUserId(), new HttpCallback<List<TotalIcomeBean>>() {
            @Override
            public void onSuccess(List<TotalIcomeBean> result, String msg) {
                // An empty result or an error leaves the gift text as it was.
                if (result.size() > 0) {
                    totalIncome = result.get(0);
                    // The formatted amount is wrapped in a red font tag and inserted into the
                    // my_total_gift string before being rendered as HTML.
                    String gift = "<font color='red'>" + getString(R.string.my_total_gift_yuan, totalIncome.getTotalAmount());
                    giftText.setText(Html.fromHtml(getString(R.string.my_total_gift, gift)));
                }
            }

            @Override
            public void onError(int code, String msg, Throwable e) {

            }
        });

    }

    @Override
    protected void initView() {

        titleBar = findView(R.id.title_bar);
        checkRewardText = findView(R.id.tv_check_reward);
        subTitleText = findView(R.id.tv_sub_title);
        titleText = findView(R.id.tv_title);
        ruleText = findView(R.id.tv_rule);
        giftText = findView(R.id.tv_gift);
        shareWxLayout = findView(R.id.ll_share_wx);
        shareWxpyLayout = findView(R.id.ll_share_wxpy);
        shareQrLayout = findView(R.id.ll_share_ewm);

        TitleBarUtil.setTitleBar(titleBar,
                getString(R.string.title_act),
                true,
                null);

        View view = View.inflate(this, R.layout.pop_qrqd, null);
        qrImage = view.findViewById(R.id.iv_qrqd);
        // Tapping anywhere in the popup's root view closes it.
        view.findViewById(R.id.root).setOnClickListener(this::dismissQrPopup);

        qrPopup = new QrPopup(view);
        qrPopup.setOutsideTouchable(true);
        qrPopup.setFocusable(true);


    }


    @Override
    protected void initListener() {

        // Registered here and unregistered in onDestroy, so refreshData receives EventRefreshCash
        // only while the activity exists.
        EventBus.getDefault().register(this);

        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // The success dialog is posted 500 ms later and only if this activity is still
                // alive; it opens on whatever activity is then on top.
                if(!isFinishing() && !isDestroyed()){
                    checkRewardText.postDelayed(() -> new ShareSuccessDialog(ActivityUtils.getTopActivity()).show(), 500);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtils.showShort("分享失败" + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils.showShort("取消分享");
            }
        };

        checkRewardText.setOnClickListener(this::onCheckRewardClick);
        ruleText.setOnClickListener(this::onRuleClick);
        shareWxLayout.setOnClickListener(this::shareToWeixin);
        shareWxpyLayout.setOnClickListener(this::shareToWeixinCircle);
        shareQrLayout.setOnClickListener(this::shareQrCode);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reruns initData, which rebinds the title and refetches the total income.
     */
    @Subscribe
    public void refreshData(EventRefreshCash event) {
        initData();
    }


    private void onCheckRewardClick(View v) {
        // Before the total has loaded, an empty bean is passed so ActDetailActivity always
        // receives a non-null extra.
        if (totalIncome == null) {
            totalIncome = new TotalIcomeBean();
        }
        ActDetailActivity.start(totalIncome);
    }

    private void onRuleClick(View v) {
        HtmlActivity.start(this, getString(R.string.activity_rule), activityItem.getRuleUrl());
    }

    private void shareToWeixin(View v) {
        // Rapid repeat taps are ignored, so one tap starts one share flow.
        if (ClickControl.isFastClick()) {
            return;
        }
        share2(SHARE_MEDIA.WEIXIN);
    }

    private void shareToWeixinCircle(View v) {
        if (ClickControl.isFastClick()) {
            return;
        }
        share2(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void shareQrCode(View view) {
        // share link carries the token payload as uid
        String url = activityItem.getShareUrl() + "?uid=" + getTokenPayload();
        // The QR bitmap is drawn into qrImage at the w500 dimension size before the popup is
        // shown, anchored to the title.
        CarFeatureChecker.createQrCode(url, qrImage, (int) getResources().getDimension(R.dimen.w500));
        qrPopup.showAt(titleText);

    }

    private void dismissQrPopup(View view) {
        qrPopup.dismiss();
    }

    /**
     * Returns the second dot-separated segment of the stored access token. A missing login, a
     * missing token or a token with no dot is caught and yields an empty string.
     */
    private String getTokenPayload() {
        try {
            return AppPrefs.getInstance().getLoginInfo().getAccess_token().split("\\.")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a web share card from the campaign's share URL, title, thumbnail and description and
     * sends it to the chosen platform, with results going to shareListener.
     */
    private void share2(SHARE_MEDIA channel) {

        UMImage image = new UMImage(this, activityItem.getShareThumbUrl());
        UMWeb web = new UMWeb(activityItem.getShareUrl());
        web.setTitle(activityItem.getShareTitle());
        web.setThumb(image);
        web.setDescription(activityItem.getShareDescription());

        new ShareAction(this)
                .setPlatform(channel)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }
}
