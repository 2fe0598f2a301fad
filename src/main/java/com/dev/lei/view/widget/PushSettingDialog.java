/*
 * Shows a push-notification settings dialog whose switch mirrors the user's push state on the
 * server. On creation it fetches user info and sets the switch from the first entry's push state.
 * Each user toggle shows a loading indicator and sends setPushState. PushToggleCallback hides the
 * indicator and, on error, shows the message and puts the switch back.
 */
package com.dev.lei.view.widget;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.ToastUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.operate.DialogHelper;
import com.dev.lei.utils.UserSession;

import java.util.List;

public class PushSettingDialog extends BaseDialog{


    private Label51 pushLabel;

    public PushSettingDialog(Activity context) {
        super(context);
        initViews();
    }

    private void initViews(){
        this.setContentView(R.layout.dialog_tj);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_shut).setOnClickListener(this::onShutClick);
        pushLabel = findViewById(R.id.lb_push);

        // The listener is attached before the fetch, and the fetched value is applied with
        // setCheckedImmediatelyNoEvent rather than a plain setChecked, so the loaded state is not
        // meant to be posted back through onPushChecked.
        pushLabel.getSwitch().setOnCheckedChangeListener(this::onPushChecked);
        // 初始化设置
        UserSession.getInstance().fetchUserInfo(new HttpCallback<List<UserInfoBean>>() {
            @Override
            public void onError(int code, String error, Throwable e) {
            }
            @Override
            public void onSuccess(List<UserInfoBean> data, String msg) {
                // Reads only the first element and treats a push state of 1 as on, so the list
                // must be non-empty here. An error result leaves the switch in its layout state.
                pushLabel.getSwitch().setCheckedImmediatelyNoEvent(data.get(0).getPushState() == 1);
            }
        },true);
    }

    private void onBackClick(View view){
        dismiss();
    }

    private void onShutClick(View view){
        // Clears the setShowDxtz flag in UserSession before closing.
        UserSession.getInstance().setShowDxtz(false);
        dismiss();
    }

    private void onPushChecked(CompoundButton button, boolean checked){
        DialogHelper.getInstance().showLoading("",true);
        ApiClient.getInstance().setPushState(checked, new PushToggleCallback(this,checked));
    }

    /**
     * Keeps the requested value so that onError can restore the opposite one. Both outcomes
     * dismiss the loading dialog opened in onPushChecked.
     */
    class PushToggleCallback implements HttpCallback<Object> {

        final PushSettingDialog owner;
        final boolean checked;

        PushToggleCallback (PushSettingDialog owner, boolean checked){
            this.owner = owner;
            this.checked = checked;
        }

        @Override
        public void onError(int code, String error, Throwable e) {
            ToastUtils.showLong(error);
            DialogHelper.getInstance().dismissLoading();
            owner.pushLabel.getSwitch().setCheckedImmediatelyNoEvent(!checked);
        }

        @Override
        public void onSuccess(Object data, String msg) {
            DialogHelper.getInstance().dismissLoading();
        }

    };


}
