package com.dev.lei.view.widget;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.dev.lei.R;

/**
 * Wi-Fi 门锁配网帮助（AddWifiLockActivity 右上角问号）
 */
public class WifiHelpDialog extends AlertDialog {

    public WifiHelpDialog(Context context) {
        super(context);
        setTitle("配网帮助");
        setMessage("1. 手机请连接 2.4G Wi-Fi，门锁不支持 5G 网络；\n"
                + "2. 按门锁说明书进入配网模式，门锁会发出名为 HXJIOT-WIFILOCK（或 HXJIOT-iLinkBox）的热点；\n"
                + "3. 在系统 Wi-Fi 设置中连接该热点后返回本页，等待配置完成；\n"
                + "4. 配网需要定位权限以读取 Wi-Fi 名称，请授权并打开定位；\n"
                + "5. 失败时请靠近路由器并确认 Wi-Fi 密码正确后重试。");
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss());
    }
}
