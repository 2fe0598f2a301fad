package com.dev.lei.operate;

import android.app.Activity;

/**
 * 客服电话选择框（我的页面），号码列表与拨号见 HelpPhoneDialog
 */
public class PhoneDialog {
    private final HelpPhoneDialog helpPhoneDialog;

    public PhoneDialog(Activity activity) {
        helpPhoneDialog = new HelpPhoneDialog(activity);
    }

    public void show() {
        helpPhoneDialog.show2();
    }
}
