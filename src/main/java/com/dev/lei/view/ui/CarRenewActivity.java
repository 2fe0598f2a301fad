/*
 * Renews the service of one device by paying online. initView registers with EventBus and finds
 * the views, and initData loads the device's packages and payment methods. The confirm button
 * checks the selections, may ask for confirmation, and creates an order on the server. The order
 * is then paid through Alipay on a background thread, through the WeChat SDK, or through a web
 * page. Alipay status 9000, a finished WxPayFinishBean event, or a return from the web page all
 * lead to queryOrder. A successful query reloads the packages, and orderString holds the last
 * created order for these steps.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.OrderResultBean;
import com.dev.lei.mode.bean.OrderStringBean;
import com.dev.lei.mode.bean.PayItemBean;
import com.dev.lei.mode.bean.PaymentsBean;
import com.dev.lei.mode.bean.WXPaymentBean;
import com.dev.lei.mode.bean.WxPayFinishBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.LogUtil;
import com.dev.lei.view.adapter.PayItemAdapter;
import com.dev.lei.view.adapter.PayTypeAdapter;
import com.dev.lei.view.adapter.line.LinearSpaceItemDecoration;
import com.dev.lei.view.widget.ErrorPager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarRenewActivity extends BaseActivity {

    private TextView plateNoView;

    private TextView expireView;

    private RecyclerView payItemList;

    private RecyclerView payTypeList;

    private ErrorPager errorPager;

    private TextView confirmButton;

    private TextView hintView;

    private String deviceId = "";
    private PayItemAdapter payItemAdapter;
    private PayTypeAdapter payTypeAdapter;
    private OrderStringBean orderString;
    /**
     * Together with wlkStateTip, this comes from the first pay item; a non-zero state with a
     * non-empty tip makes payment go through a confirmation dialog.
     */
    private int wlkState;
    private String wlkStateTip = "";
    /**
     * Set when the web payment page is opened; onResume consumes it to check the order once the
     * user comes back.
     */
    private boolean waitingPayReturn = false;

    public static void start2(String deviceId, String carId) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarRenewActivity.class);
        intent.putExtra("key_intent", deviceId);
        intent.putExtra("key_intent_2", carId);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Passes gpsId through as the device id, exactly like start2.
     */
    public static void start(String gpsId, String carId) {
        start2(gpsId, carId);
    }


    /**
     * Bound to the main looper, so the Alipay result posted from the payment thread is handled on
     * the UI thread, where dismissing the loading view and showing toasts are allowed.
     */
    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultStatus = result.get("resultStatus");
                    // Only status 9000 goes on to query the server, 6001 just closes the loading
                    // view, and any other status also shows its code in a toast.
                    if ("9000".equals(resultStatus)) {
                        if (orderString != null) {
                            queryOrder(orderString.getOrderNo());
                        }
                    } else {
                        if ("6001".equals(resultStatus)) {
                            dismissLoading();
                        } else {
                            // 判断resultStatus 不等于"9000""6001"为支付失败
                            showToast("支付失败:" + resultStatus);
                            dismissLoading();
                        }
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
     * Shows loading here; on success showPayItemList hides it, and on error the error page shows
     * "title:code".
     */
    private void loadPayItems(String deviceId) {
        toggleLoading(true);
        ApiClient.getInstance().getPayItems(deviceId, new HttpCallback<List<PayItemBean>>() {
            @Override
            public void onSuccess(List<PayItemBean> data, String message) {
                showPayItemList(data);
            }

            @Override
            public void onError(int code, String title, Throwable error) {
                dismissLoading();
                showLoadError(title + ":" + code);
            }

        });
    }

    private void onRetryClick(View v) {
        loadPayItems(deviceId);
    }

    private void onPayClick(View v) {
        if (payItemAdapter == null || payItemAdapter.getSelectedItem() == null) {
            showToast("请选择一种服务套餐");
            return;
        }

        if (payTypeAdapter == null || payTypeAdapter.getSelectedPayment() == null) {
            showToast("请选择一种支付方式");
            return;
        }

        // The dialog appears only when the state is non-zero and the tip is non-empty; confirm
        // continues to submitPayment and cancel drops the payment.
        if (wlkState != 0 && !StringUtils.isEmpty(wlkStateTip)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert)
                    .setMessage(wlkStateTip)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).setPositiveButton(R.string.confirm, (dialog, which) -> {
                submitPayment();
            }).create().show();
            return;
        }

        submitPayment();
    }

    /**
     * Posts the same finished event the WeChat path uses, so a web-page payment is checked by the
     * same query, then clears the flag so later resumes do not query again.
     */
    private void onPayReturn() {
        WxPayFinishBean wxPayFinishBean = new WxPayFinishBean();
        wxPayFinishBean.setFinish(true);
        onGetShowInfo(wxPayFinishBean);
        waitingPayReturn = false;
    }

    private void payWithAlipay(String alipayString) {
        PayTask alipay = new PayTask(this);
        // payV2 blocks until the user finishes in Alipay, which is why it runs on the thread
        // started by startAlipayThread and hands its result map to payHandler as message 1.
        Map<String, String> result = alipay.payV2(alipayString, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        payHandler.sendMessage(msg);
    }

    /**
     * Only the first item is used; an empty list just hides the error page and loading and leaves
     * the earlier content in place.
     */
    private void showPayItemList(List<PayItemBean> data) {
        errorPager.hide();
        dismissLoading();
        if (data.isEmpty()) {
            return;
        }

        PayItemBean carInfo = data.get(0);
        wlkState = carInfo.getWlkState();
        wlkStateTip = carInfo.getWlkStateTip();
        payItemAdapter = new PayItemAdapter(this, carInfo.getServicePackages());
        payItemList.setAdapter(payItemAdapter);

        List<PaymentsBean> payments = carInfo.getPayments();

        payTypeList.setAdapter(payTypeAdapter);
        // the list is reloaded after a payment, so add the divider only once
        if (payTypeList.getItemDecorationCount() == 0) {
            payTypeList.addItemDecoration(new LinearSpaceItemDecoration(this, 0, 1, R.color.list_driver_color));
        }
        expireView.setText(carInfo.getServiceExpireTime());
        plateNoView.setText(carInfo.getPlateNo());
        if (payments != null && !payments.isEmpty()) {
            // The first payment method is marked selected before its adapter is built, so a choice
            // exists before the user taps one.
            payments.get(0).set_selected(true);
            payTypeAdapter = new PayTypeAdapter(this, payments);
            payTypeList.setAdapter(payTypeAdapter);
        }

        // The hint changes only when a renewal tip is given; otherwise the text already in the
        // view stays.
        if (!StringUtils.isEmpty(carInfo.getRenewalTip())) {
            hintView.setText(carInfo.getRenewalTip());
        }
    }

    private void startAlipayThread(String alipayString) {
        Runnable payRunnable = () -> payWithAlipay(alipayString);

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void payWithWechat(WXPaymentBean wxPayment) {
        // The app id is registered on one API instance, and a second instance created with that id
        // sends the request built from the server's fields.
        WXAPIFactory.createWXAPI(this, null).registerApp(wxPayment.getAppid());
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, wxPayment.getAppid());
        PayReq request = new PayReq();
        request.appId = wxPayment.getAppid();
        request.partnerId = wxPayment.getPartnerid();
        request.prepayId = wxPayment.getPrepayid();
        request.packageValue = wxPayment.getPackageX();
        request.nonceStr = wxPayment.getNoncestr();
        request.timeStamp = wxPayment.getTimestamp();
        request.sign = wxPayment.getSign();
        iwxapi.sendReq(request);
        LogUtil.logDebugTagged("oder", wxPayment.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;

    }

    public void showError(String error) {
        DialogHelper.getInstance().showMessage(error);
    }

    /**
     * Only the first order is used, and it is stored in orderString for the later query. Payment
     * id 1 goes to Alipay and 2 to WeChat; any other id leaves the "paying" loading view showing.
     */
    public void onOrderCreated(List<OrderStringBean> data) {
        OrderStringBean orderStringBean = data.get(0);
        orderString = data.get(0);
        dismissLoading();
        showLoading("正在支付中");

        if (payTypeAdapter.getSelectedPayment().getPaymentId() == 1) {
            // alipay
            startAlipayThread(orderStringBean.getOrderString());
        }

        if (payTypeAdapter.getSelectedPayment().getPaymentId() == 2) {
            // wx payment
            String paymentUrl = orderStringBean.getPaymentUrl();
            // With no payment URL, the order string is parsed with Gson as WXPaymentBean JSON and
            // sent through the SDK; with a URL, the web page opens and waitingPayReturn marks that
            // onResume should check the order.
            if (StringUtils.isEmpty(paymentUrl)) {
                WXPaymentBean wxPayment = new Gson().fromJson(orderStringBean.getOrderString(), WXPaymentBean.class);
                payWithWechat(wxPayment);
            } else {
                JSWxPayActivity.start(paymentUrl);
                waitingPayReturn = true;
            }
        }
    }

    public void showLoadError(String error) {
        errorPager.setErrorText(error).show();
    }

    public void onQueryFailed(String desc) {
        ToastUtils.showShort(desc);
        dismissLoading();
    }

    @Override
    protected void initData() {
        setTitle2(getString(R.string.pay_online));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);

        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(this);
        typeLayoutManager.setSmoothScrollbarEnabled(true);

        payItemList.setLayoutManager(layoutManager);
        payTypeList.setLayoutManager(typeLayoutManager);

        deviceId = getIntent().getStringExtra("key_intent");
        errorPager.setOnRetryClickListener(v -> onRetryClick(v));
        loadPayItems(deviceId);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        plateNoView = findView(R.id.tv_plate_no);
        expireView = findView(R.id.tv_time);
        payItemList = findView(R.id.rv_pay_item);
        payTypeList = findView(R.id.rv_pay_type);
        errorPager = findView(R.id.error_page);
        confirmButton = findView(R.id.confirm);
        hintView = findView(R.id.tv_pay_hint);
    }

    /**
     * Only the first result is read; if the trade did not succeed, the loading view just closes
     * without a message.
     */
    public void onQueryResult(List<OrderResultBean> data) {
        dismissLoading();
        OrderResultBean orderResult = data.get(0);
        if (orderResult.isTradeSuccess()) {
            showToast("支付成功");
            loadPayItems(deviceId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void queryOrder(String orderNo) {
        toggleLoading(true);
        ApiClient.getInstance().getOrderResultsById(orderNo, new HttpCallback<List<OrderResultBean>>() {
            @Override
            public void onSuccess(List<OrderResultBean> data, String message) {
                onQueryResult(data);
            }

            @Override
            public void onError(int code, String title, Throwable error) {
                onQueryFailed(title + ":" + code);
            }
        });

    }

    /**
     * Delivered on the main thread, and it relies on orderString having been set by
     * onOrderCreated; a finish of false only closes the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetShowInfo(WxPayFinishBean wxPayFinishBean) {
        if (wxPayFinishBean.isFinish()) {
            queryOrder(orderString.getOrderNo());
        } else {
            dismissLoading();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
        // The check runs 200 ms after resume, posted through plateNoView, and only after a web
        // payment page was opened.
        if (waitingPayReturn) {
            plateNoView.postDelayed(() -> onPayReturn(), 200);
        }
    }

    /**
     * Called only after onPayClick has confirmed that both selections exist, since it reads them
     * without checks.
     */
    private void submitPayment() {
        toggleLoading(true);
        String packageId = payItemAdapter.getSelectedItem().getPackageId();
        // The channel is the payment id as a decimal string, e.g. 2 becomes "2".
        String channelId = payTypeAdapter.getSelectedPayment().getPaymentId() + "";
        ApiClient.getInstance().createPayOrder(deviceId, packageId, channelId, new HttpCallback<List<OrderStringBean>>() {
            @Override
            public void onSuccess(List<OrderStringBean> data, String message) {
                onOrderCreated(data);
            }

            @Override
            public void onError(int code, String title, Throwable error) {
                dismissLoading();
                showError(title + ":" + code);
            }
        });
    }

    @Override
    protected void initListener() {

        confirmButton.setOnClickListener(view -> onPayClick(view));

    }

}
