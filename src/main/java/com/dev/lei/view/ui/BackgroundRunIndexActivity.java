/*
 * Shows device-specific instructions for allowing the app to run in the background, plus a button
 * into the app's system settings page. initView reads the device manufacturer once and makes one
 * of the five scrolling panels visible. Four manufacturer values get their own prebuilt panel; any
 * other value gets the shared panel, filled with a text tip chosen in code. The button is wired in
 * initListener, which BaseActivity calls after initView, so the view fields are already set then.
 */
package com.dev.lei.view.ui;

import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dev.lei.R;
import com.dev.lei.utils.AppUtil;

public class BackgroundRunIndexActivity extends BaseActivity {
    private ScrollView huaweiPanel, xiaomiPanel, oppoPanel, vivoPanel, commonPanel;
    private Button setButton;
    private TextView openIndexText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bg_set_index;
    }

    @Override
    protected void initView() {
        huaweiPanel = findView(R.id.sv_huawei);
        xiaomiPanel = findView(R.id.sv_xiaomi);
        oppoPanel = findView(R.id.sv_oppo);
        vivoPanel = findView(R.id.sv_vivo);
        commonPanel = findView(R.id.sv_common);
        setButton = findView(R.id.btn_set);
        openIndexText = findView(R.id.tv_open_index);

        setTitle2("开启后台运行权限");

        // The manufacturer is upper-cased and also compared case-insensitively, so a device
        // reporting a mixed-case value still matches its branch.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        // Two manufacturer names share the first panel, and the branches are tried in order, so
        // only the first match is shown.
        if (manufacturer.equalsIgnoreCase("HUAWEI") || manufacturer.equalsIgnoreCase("HONOR")) {
            huaweiPanel.setVisibility(View.VISIBLE);
        } else  if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            xiaomiPanel.setVisibility(View.VISIBLE);
        } else  if (manufacturer.equalsIgnoreCase("OPPO")) {
            oppoPanel.setVisibility(View.VISIBLE);
        } else  if (manufacturer.equalsIgnoreCase("VIVO")) {
            vivoPanel.setVisibility(View.VISIBLE);
        } else {
            // Devices without a dedicated panel fall through to here. A few more manufacturer
            // values get step-by-step text, built at runtime so the app name from resources can be
            // spliced in.
            String tip;
            if (manufacturer.equalsIgnoreCase("Meizu")) {
                // 魅族
                tip = "1、打开[手机管家]，点击[权限管理]\n" +
                        "2、点击[后台管理]\n" +
                        "3、选择要允许后台运行的手机应用，点击该应用右侧的小图标\n" +
                        "4、在弹出的对话框中选择[允许后台运行]\n" +
                        "5、点击后，页面自动跳转，该应用下方显示[允许后台运行]";
            } else if (manufacturer.equalsIgnoreCase("zte")) {
                // 中兴
                tip = "1.打开手机的掌心管家，点击手机加速，菜单设置，受保护应用进行设置\n" +
                        "2.打开省电管家，点击设置，受保护的后台应用，选择" + getString(R.string.app_name) + "，开启保护";

            } else if (manufacturer.equalsIgnoreCase("oneplus")) {
                //一加
                tip = "1、第一步在我们的手机里面找到系统设置图标\n" +
                        "2、第二步进去一加系统设置之后，点击应用程序\n" +
                        "3、第三步进去应用程序界面之后，点击应用权限\n" +
                        "4、第四步进去应用权限界面之后，找到想要设置的应用，点击进去\n" +
                        "5、第五步进去应用之后，可以看到授权的权限\n" +
                        "6、第六步点击权限项，可以设置禁止，允许，询问，根据需要设置";

            } else if (manufacturer.equalsIgnoreCase("samsung")) {
                //三星
                tip = "1.打开手机，在手机桌面找到智能管理器选项，点击进入\n" +
                        "2.在智能管理器界面中，找到应用程序管理选项，点击进入。\n" +
                        "3.在应用程序管理界面中悉或，找到管理自动运行选项，点击进入。\n" +
                        "4.找到[" + getString(R.string.app_name) + "]，点击右侧的按钮打开即可使软件后台开启。";
            } else {
                // Any manufacturer not matched above gets generic advice: look in the system
                // settings, or ask the seller.
                tip = "1.需要在手机系统的【设置】项中开启" + getString(R.string.app_name) + "的后台运行权限\n" +
                        "2.你可以查看手机说明书或咨询手机卖家客服怎么设置开启后台运行权限";
            }
            openIndexText.setText(tip);
            commonPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        setButton.setOnClickListener(this::openAppSettings);
    }

    /**
     * Delegates to AppUtil; once there, the user follows the steps shown in whichever panel is
     * visible.
     */
    private void openAppSettings(View view) {
        AppUtil.openAppSettings(this);
    }

}
