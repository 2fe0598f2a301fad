/*
 * Renews a value-added service for the current car. It reads the balance from the intent and the
 * car from the session, fetches renew packages and payment options for that car's GPS device, and
 * lets the user pick a package in a three-column grid and a payment type in a popup panel. Paying
 * creates an order on the server and hands the returned order string to Alipay on a worker thread,
 * to the WeChat SDK, or to a web page when a payment URL is returned. Each route ends in
 * checkOrderStatus, reached through the main-thread handler, an EventBus event, or onResume after
 * the web page. A successful order query opens the order list and closes this screen.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.BalanceBean;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.mode.bean.OrderResultBean;
import com.dev.lei.mode.bean.OrderStringBean;
import com.dev.lei.mode.bean.PaymentsBean;
import com.dev.lei.mode.bean.VasRenewPackage;
import com.dev.lei.mode.bean.VasRenewPackageBean;
import com.dev.lei.mode.bean.WXPaymentBean;
import com.dev.lei.mode.bean.WxPayFinishBean;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.net.ApiClient;
import com.dev.lei.utils.UserSession;
import com.dev.lei.utils.LogUtil;
import com.dev.lei.view.adapter.ZZServicePayAdapter;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZZServiceRenewActivity extends BaseActivity {
    private CarInfoBean carInfo;

    private TextView plateNoText;
    private TextView terminalText;
    private TextView titleText;
    private TextView surplusText;
    private TextView totalText;

    private ImageView iconImage;
    private TextView contentText;
    private TextView descText;

    private RecyclerView servicesList;

    private TextView payTypeText;
    private TextView payButton;
    private View typeLayout;

    private TextView payTypeMoreText;
    private ImageView payIcon;

    private ImageView closePopIcon;
    private RelativeLayout payPanel;

    private LinearLayout wxOption;
    private LinearLayout zfbOption;
    private BalanceBean balanceInfo;

    /**
     * Selecting a package shows its details, then flags only that package as selected by identity
     * comparison, so the redrawn grid has a single highlighted cell.
     */
    private ZZServicePayAdapter adapter = new ZZServicePayAdapter() {
        @Override
        public void onPackageSelected(VasRenewPackageBean data) {
            showPackage(data);

            List<VasRenewPackageBean> list = ZZServiceRenewActivity.this.adapter.getData();
            for (VasRenewPackageBean packageBean : list) {
                packageBean.setIsSelection(packageBean == data ? 1 : 0);
            }

            notifyDataSetChanged();
        }
    };

    /**
     * Package whose content, remark and price are on screen; set only by showPackage and required
     * before paying.
     */
    private VasRenewPackageBean selectedPackage;
    /**
     * Payment options of the first package group from the server; null until the fetch returns,
     * empty after a failed or empty fetch.
     */
    private List<PaymentsBean> payments;
    private PaymentsBean selectedPayment;
    /**
     * Kept from the create-order reply so checkOrderStatus can query by its order number; before
     * an order exists, status checks do nothing.
     */
    private OrderStringBean orderString;

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");
                    // Status 9000 goes on to the server order check, 6001 only clears the loading
                    // dialog, and any other code is shown in a toast before the dialog is cleared.
                    if ("9000".equals(resultStatus)) {
                        checkOrderStatus();
                    } else if ("6001".equals(resultStatus)) {
                        dismissLoading();
                    } else {
                        showToast("支付失败:" + resultStatus);
                        dismissLoading();
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The balance travels as a Serializable extra under key_intent, which initView reads back.
     */
    public static void startWithBalance(BalanceBean balance) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), ZZServiceRenewActivity.class);
        intent.putExtra("key_intent", balance);

        ActivityUtils.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zz_activity_service_renew;
    }

    @Override
    protected void initData() {
        // Without a car, its GPS record or a balance, no request is made and the list and payment
        // views stay as they are.
        if (carInfo == null || balanceInfo == null || carInfo.getGps() == null) {
            return;
        }
        toggleLoading(true);
        ApiClient.getInstance().getVasPackages(carInfo.getGps().getGpsId(), balanceInfo.getVasType() + "", new HttpCallback<List<VasRenewPackage>>() {
            @Override
            public void onError(int errCode, String msg, Throwable throwable) {
                toggleLoading(false);
                // Clearing packages and payments makes updatePaymentViews show the no-payment
                // message.
                adapter.setList(new ArrayList<>());
                payments = new ArrayList<>();
                updatePaymentViews();
            }

            @Override
            public void onSuccess(List<VasRenewPackage> vasRenewPackages, String msg) {
                toggleLoading(false);
                if (!vasRenewPackages.isEmpty()) {
                    // Only the first group is used; its packages and payments drive the whole
                    // screen.
                    VasRenewPackage vasRenewPackage = vasRenewPackages.get(0);
                    List<VasRenewPackageBean> packages = vasRenewPackage.getPackages();
                    boolean isSelected = false;
                    // The first package the server flags as selected is shown; if none is flagged,
                    // the first package is flagged and shown, so a non-empty list always has a
                    // shown package.
                    for (VasRenewPackageBean vasRenewPackageBean : packages) {
                        if (vasRenewPackageBean.getIsSelection() == 1) {
                            isSelected = true;
                            showPackage(vasRenewPackageBean);
                            break;
                        }
                    }
                    if (!isSelected && !packages.isEmpty()) {
                        packages.get(0).setIsSelection(1);
                        showPackage(packages.get(0));
                    }

                    payments = vasRenewPackage.getPayments();
                    // The list is set after the flag change on the first package, so the grid
                    // draws it highlighted.
                    adapter.setList(packages);
                } else {
                    adapter.setList(new ArrayList<>());
                    payments = new ArrayList<>();
                }
                updatePaymentViews();
            }
        });
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so WxPayFinishBean events reach
        // onGetShowInfo only while this screen exists.
        EventBus.getDefault().register(this);

        balanceInfo = (BalanceBean) getIntent().getSerializableExtra("key_intent");
        carInfo = UserSession.getInstance().getCurrentCar();

        plateNoText = (TextView) findView(R.id.tv_plate_no);
        terminalText = (TextView) findView(R.id.tv_ter);
        titleText = (TextView) findView(R.id.tv_title);
        typeLayout = findView(R.id.ll_type);
        surplusText = (TextView) findView(R.id.tv_sy);
        totalText = (TextView) findView(R.id.tv_hj);
        contentText = (TextView) findView(R.id.tv_service_content);
        descText = (TextView) findView(R.id.tv_service_desc);
        payTypeText = (TextView) findView(R.id.tv_pay_type);
        payButton = (TextView) findView(R.id.btn_pay);
        iconImage = (ImageView) findView(R.id.iv_icon);
        payIcon = (ImageView) findView(R.id.iv_pay_icon);
        payTypeMoreText = (TextView) findView(R.id.tv_pay_type_more);
        closePopIcon = (ImageView) findView(R.id.iv_close_pop);
        servicesList = (RecyclerView) findView(R.id.rl_services);
        setTitle2(getString(R.string.renew));

        // The header is filled only when car, GPS record and balance are all present, matching the
        // guard in initData.
        if (carInfo != null && balanceInfo != null && carInfo.getGps() != null) {
            plateNoText.setText("车牌号：" + carInfo.getPlateNo());
            terminalText.setText("终端号：" + carInfo.getGps().getTerminalNo());
            iconImage.setImageResource(balanceInfo.getImg());
            titleText.setText(balanceInfo.getTitle());
            surplusText.setText(balanceInfo.getSurplusTitle());
            totalText.setText(balanceInfo.getTotalTitle());
        }

        servicesList.setAdapter(adapter);
        servicesList.setLayoutManager(new GridLayoutManager(this, 3));

        payPanel = (RelativeLayout) findView(R.id.rl_pay_type);
        wxOption = (LinearLayout) findView(R.id.ll_wx);
        zfbOption = (LinearLayout) findView(R.id.ll_zfb);
        payPanel.setVisibility(View.GONE);
        payPanel.setOnClickListener(v -> {
            // 吸收点击事件
        });
        closePopIcon.setOnClickListener(this::onCloseClick);
        zfbOption.setOnClickListener(this::onZfbSelected);
        wxOption.setOnClickListener(this::onWxSelected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetShowInfo(WxPayFinishBean wxPayFinishBean) {
        if(wxPayFinishBean.isFinish()){
            checkOrderStatus();
        }else{
            dismissLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the web payment page, coming back waits 200 ms and then treats the payment as
        // finished; onPayReturned clears the flag.
        if(waitingForPayReturn){
            messageHandler.postDelayed(this::onPayReturned, 200);
        }
    }

    @Override
    protected void initListener() {
        typeLayout.setOnClickListener(this::onMorePayClick);
        payButton.setOnClickListener(this::onPayClick);
    }

    /**
     * Stores the order so later status checks know its number, and swaps the loading message.
     * Payment id 1 goes to Alipay; any other id goes to WeChat, natively when paymentUrl is empty,
     * with the order string parsed as WXPaymentBean JSON, or through JSWxPayActivity otherwise.
     */
    private void handlePayOrder(OrderStringBean orderStringBean) {
        orderString = orderStringBean;
        dismissLoading();
        showLoading("正在支付中");

        if (selectedPayment.getPaymentId() == 1) {
            startAlipayThread(orderStringBean.getOrderString());
        } else {
            String url = orderStringBean.getPaymentUrl();
            if(StringUtils.isEmpty(url)){
                payWithWeChat(new Gson().fromJson(orderStringBean.getOrderString(), WXPaymentBean.class));
            }else{
                JSWxPayActivity.start(url);
                // Set after starting the page, so onResume on return triggers the order check.
                waitingForPayReturn = true;
            }
        }
    }

    private boolean waitingForPayReturn = false;

    private void finishToOrderList() {
        ZZOrderListActivity.start();
        finish();
    }

    private void onMorePayClick(View v) {
        // The popup opens only with two or more options; a single option is preselected and leaves
        // nothing to choose.
        if (payments != null && payments.size() > 1) {
            setPayPanelVisible(true);
        }
    }

    private void onPayClick(View v) {
        if (selectedPackage == null) {
            showToast("请选择一种服务套餐");
            return;
        }

        if (selectedPayment == null) {
            showToast("请选择一种支付方式");
            return;
        }

        // carInfo and its GPS record are non-null here, because a package can only be selected
        // after initData passed its guard and loaded the list.
        String gpsID = carInfo.getGps().getGpsId();
        String packageId = selectedPackage.getPackageId();
        String paymentType = selectedPayment.getPaymentId() + "";

        // The callback passes the first returned order to handlePayOrder.
        ApiClient.getInstance().createGpsOrder(gpsID, packageId, paymentType, new PayOrderCallback(this));
    }

    private void onCloseClick(View v) {
        setPayPanelVisible(false);
    }

    private void onZfbSelected(View v) {
        // Ids 1 and 2 match the ids updatePaymentViews maps to the Alipay and WeChat text and
        // icons.
        selectPaymentType(1);
    }

    private void onWxSelected(View v) {
        selectPaymentType(2);
    }

    /**
     * Builds a finished event so the web-page route shares the order check with the native WeChat
     * route.
     */
    private void onPayReturned() {
        WxPayFinishBean wxPayFinishBean = new WxPayFinishBean();
        wxPayFinishBean.setFinish(true);
        onGetShowInfo(wxPayFinishBean);
        waitingForPayReturn = false;
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs off the main thread; the result map is
     * posted to messageHandler as message 1.
     */
    private void payWithAlipay(String alipayLog) {
        PayTask alipay = new PayTask(ZZServiceRenewActivity.this);
        Map<String, String> payResult = alipay.payV2(alipayLog, true);

        Message msg = new Message();
        msg.what = 1;
        msg.obj = payResult;
        messageHandler.sendMessage(msg);
    }

    private void startAlipayThread(String alipayLog) {
        Runnable payRunnable = () -> payWithAlipay(alipayLog);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWithWeChat(WXPaymentBean wxPayment) {
        // The first API instance registers the app id, and the request goes through a second
        // instance created with that id; every PayReq field is copied from the server's
        // WXPaymentBean.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(wxPayment.getAppid());

        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, wxPayment.getAppid());
        PayReq request = new PayReq();
        request.appId = wxPayment.getAppid();
        request.partnerId = wxPayment.getPartnerid();
        request.prepayId = wxPayment.getPrepayid();
        request.packageValue = wxPayment.getPackageX();
        request.nonceStr = wxPayment.getNoncestr();
        request.timeStamp = wxPayment.getTimestamp();
        request.sign = wxPayment.getSign();
        msgApi.sendReq(request);
        LogUtil.logDebugTagged("oder", wxPayment.toString());
    }

    private void checkOrderStatus() {
        // Any successful reply, whatever its list holds, opens the order list and finishes this
        // screen; an error only hides loading.
        if (orderString != null) {
            toggleLoading(true);
            ApiClient.getInstance().getOrderResultList(orderString.getOrderNo(), new HttpCallback<List<OrderResultBean>>() {
                @Override
                public void onError(int i, String s, Throwable throwable) {
                    dismissLoading();
                }

                @Override
                public void onSuccess(List<OrderResultBean> crAuthBeans, String s) {
                    dismissLoading();
                    finishToOrderList();
                }
            });
        }
    }

    private void selectPaymentType(int paymentType) {
        // Flags only the option with the given id, then recomputes selectedPayment and closes the
        // panel.
        for (PaymentsBean payment : payments) {
            payment.set_selected(payment.getPaymentId() == paymentType);
        }
        updatePaymentViews();
        setPayPanelVisible(false);
    }

    private void updatePaymentViews() {
        // With no options selectedPayment is cleared, so onPayClick refuses to pay.
        if (payments == null || payments.isEmpty()) {
            selectedPayment = null;
            payTypeText.setText("无支付方式，请联系客服");
            payTypeMoreText.setVisibility(View.GONE);
            payIcon.setVisibility(View.GONE);
            return;
        }
        payIcon.setVisibility(View.VISIBLE);
        // A single option is chosen automatically and the more-options hint is hidden.
        if (payments.size() == 1) {
            selectedPayment = payments.get(0);
            selectedPayment.set_selected(true);
            payTypeMoreText.setVisibility(View.GONE);
        } else {
            payTypeMoreText.setVisibility(View.VISIBLE);
            // The first flagged option wins; if none is flagged, the earlier selectedPayment
            // stays, or the first option is taken when there was none. Example: options 1 and 2
            // with 2 flagged give the WeChat text and icon.
            for (PaymentsBean payment : payments) {
                if (payment.is_selected()) {
                    selectedPayment = payment;
                    break;
                } else {
                    if (selectedPayment == null) {
                        selectedPayment = payments.get(0);
                    }
                }
            }
        }
        // Flagging the choice keeps it chosen when the views are recomputed.
        selectedPayment.set_selected(true);
        payTypeText.setText(selectedPayment.getPaymentId() == 1 ? "使用支付宝支付" : "使用微信支付");
        payIcon.setImageResource(selectedPayment.getPaymentId() == 1 ? R.drawable.icon_pay_zfb : R.drawable.icon_pay_wx);
    }

    private void setPayPanelVisible(boolean visible) {
        // Highlights the panel row that matches the current choice before the panel is shown or
        // hidden.
        if (selectedPayment != null) {
            int paymentType = selectedPayment.getPaymentId();
            wxOption.setSelected(paymentType == 2);
            zfbOption.setSelected(paymentType == 1);
        }
        payPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Remembers the package for onPayClick and shows its price on the pay button.
     */
    private void showPackage(VasRenewPackageBean amount) {
        selectedPackage = amount;
        contentText.setText(amount.getContent());
        descText.setText(amount.getRemark());
        payButton.setText("立即支付 ￥" + amount.getPrice());
    }

    /**
     * Static nested class that holds the activity through an explicit field.
     */
    private static class PayOrderCallback implements HttpCallback<List<OrderStringBean>> {
        final ZZServiceRenewActivity activity;

        private PayOrderCallback(final ZZServiceRenewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(int errCode, String msg, Throwable throwable) {
        }

        @Override
        public void onSuccess(List<OrderStringBean> val, String info) {
            // Only the first order string in the reply is used.
            activity.handlePayOrder(val.get(0));
        }
    }
}
