/*
 * Settings screen that shows or hides entries by car type and sends each tap to a screen, dialog
 * or request. initView binds the labels and applies visibility. initListener wires the clicks,
 * loads the user info and sets the push switch from it without firing events, then attaches the
 * push listener. Push changes and logout go through ApiClient with PushSwitchCallback and
 * LogoutCallback, which reach the push label via getPushLabel. Page tracking starts in onResume
 * and ends in onPause.
 */
package com.dev.lei.view.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarType;
import com.dev.lei.mode.bean.UserInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.ZLPermission;
import com.dev.lei.utils.AccountDeleteHelper;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.widget.DeleteAccountDialog;
import com.dev.lei.view.widget.Label51;
import com.umeng.analytics.MobclickAgent;

import navigation.AppManager;

import java.util.List;

public class SettingActivity extends BaseActivity {

    private Label51 accountSecureLabel;
    private Label51 soundLabel;
    private Label51 appLabel;
    private Label51 startTimeLabel;
    private Label51 terParamLabel;
    private Label51 aboutLabel;
    private Label51 pushLabel;
    private Label51 awBootLabel;
    private Label51 backgroundLabel;
    private Label51 deleteAccountLabel;
    private Label51 findSetLabel;

    private DeleteAccountDialog deleteAccountDialog;

    TextView logoutText;

    // Gives the push callbacks access to the push switch label
    static Label51 getPushLabel(SettingActivity activity) {
        return activity.pushLabel;
    }

    private void onStartTimeClicked(View view) {
        AccountDeleteHelper.getInstance().showStartTimeDialog(this, back -> {

        });
    }

    private void onPushSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Loading stays visible until PushSwitchCallback clears it. On failure that callback also
        // sets the switch back to !isChecked.
        toggleLoading(true);
        ApiClient.getInstance().setPushState(isChecked, new PushSwitchCallback(this, isChecked));
    }

    private void onLogoutClicked(View view) {
        // Sends the current session user's access token. LogoutCallback ends the session whatever
        // the server replies.
        ApiClient.getInstance().logout(UserSession.getInstance().getUser().getAccess_token(), false, new LogoutCallback(this));
    }

    private void onAppClicked(View view) {
        AppManager.getInstance().openAppSettings(this);
    }

    private void onDeleteAccountClicked(View view) {
        // The dialog is created on the first tap and reused afterwards. onDestroy dismisses it
        // only if it exists.
        if (deleteAccountDialog == null)
            deleteAccountDialog = new DeleteAccountDialog(this);
        deleteAccountDialog.show();
    }

    public static void start() {
        Intent toIntent = new Intent(ActivityUtils.getTopActivity(), SettingActivity.class);
        ActivityUtils.startActivity(toIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        logoutText = findView(R.id.tv_login_out);
        accountSecureLabel = findView(R.id.label_account_secure);
        soundLabel = findView(R.id.label_sound);

        appLabel = findView(R.id.label_app);
        startTimeLabel = findView(R.id.label_start_time);
        aboutLabel = findView(R.id.label_about);
        pushLabel = findView(R.id.lb_push);

        awBootLabel = findView(R.id.lb_aw_boot);

        deleteAccountLabel = findView(R.id.label_delete_account);
        terParamLabel = findView(R.id.label_ter_param);
        backgroundLabel = findView(R.id.l_background);
        findSetLabel = findView(R.id.l_find_set);

        setTitle2(getString(R.string.title_set));

        // These checks only turn entries on, so for other car types the layout's own visibility
        // stays in effect.
        if (CarType.isCar8() || CarType.isCar4() || CarType.isCar26()
                || CarType.isCar15() || CarType.isCar9()) {
            appLabel.setVisibility(View.VISIBLE);
        }

        if (CarType.isCar17()) {
            startTimeLabel.setVisibility(View.VISIBLE);
        }
        if (CarType.isCar18()) {
            findSetLabel.setVisibility(View.VISIBLE);
            // The find switch reads and writes a flag held in UserSession, with no server request.
            findSetLabel.setSwitch(UserSession.getInstance().isCar18Find());
            findSetLabel.setSwitchListener(
                    (buttonView, isChecked) -> UserSession.getInstance().setCar18Find(isChecked));
        }

        deleteAccountLabel.setOnClickListener(this::onDeleteAccountClicked);
        awBootLabel.setVisibility(View.GONE);
        awBootLabel.setOnClickListener(v -> {
            AWBootLoaderActivity.start("000000000000");
        });

        backgroundLabel.setOnClickListener(v -> ActivityUtils.startActivity(BackgroundRunSetActivity.class));
        terParamLabel.setOnClickListener(v -> {
            // The parameter screen opens only if the GPS check passes and the BLE permission
            // callback reports success. Otherwise the tap ends with no further action.
            if (!ZLPermission.checkOpenGPS())
                return;
            ZLPermission.requestPermissionBLE(success -> {
                if (success)
                    TerParamActivity.start();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deleteAccountDialog != null) deleteAccountDialog.dismissQuietly();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracking is torn down in the reverse order of onResume: the page ends before the session
        // pauses.
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(activityName);
        MobclickAgent.onResume(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        accountSecureLabel.setOnClickListener(v -> SetAccountSecureActivity.start());
        soundLabel.setOnClickListener(v -> SoundActivity.start());
        aboutLabel.setOnClickListener(v -> AboutActivity.start());

        appLabel.setOnClickListener(this::onAppClicked);
        startTimeLabel.setOnClickListener(this::onStartTimeClicked);

        // Loading stays on until fetchUserInfo reports either outcome.
        toggleLoading(true);

        UserSession.getInstance().fetchUserInfo(new HttpCallback<List<UserInfoBean>>() {
            @Override
            public void onError(int errorCode, String error, Throwable e) {
                toggleLoading(false);
            }

            @Override
            public void onSuccess(List<UserInfoBean> result, String success) {
                // Only a push state of 1 turns the switch on. Setting it without an event keeps
                // onPushSwitchChanged from firing and sending the loaded value back to the server.
                getPushLabel(SettingActivity.this).getSwitch().
                        setCheckedImmediatelyNoEvent(result.get(0).getPushState() == 1);
                toggleLoading(false);
            }
        }, true);

        // After this point, a change made through the switch's normal event path triggers a server
        // update and shows loading.
        pushLabel.getSwitch().setOnCheckedChangeListener(this::onPushSwitchChanged);
        logoutText.setOnClickListener(this::onLogoutClicked);

        // The about entry's final visibility depends on the last matching check below. Car types
        // 17, 21 and 25 hide it, and types 26 and 13 show it.
        if (CarType.isCar17() || CarType.isCar21()) {
            aboutLabel.setVisibility(View.GONE);
            logoutText.setTextColor(getResources().getColor(R.color.white));
        }

        if (CarType.isCar25()) {
            aboutLabel.setVisibility(View.GONE);
        }

        if (CarType.isCar26()) {
            aboutLabel.setVisibility(View.VISIBLE);

            Label51.hideIcons(aboutLabel,
                    accountSecureLabel,
                    appLabel,
                    soundLabel, startTimeLabel);
        }

        if (CarType.isCar13())
            aboutLabel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }
}
