package com.dev.lei.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 常用 Intent
 */
public class IntentUtils {

    /** 用浏览器(或能处理该链接的应用)打开 url */
    public static Intent getExplorerIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url.trim()));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
