/*
 * Broadcast receiver that acts only on the package-scoped speak action and reads the key_intent
 * string extra from it.
 */
package com.dev.lei.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;

/**
 * 接收语音广播信息
 *
 */

public class TTSSpeackReceiver extends BroadcastReceiver {
    private static final String TAG = TTSSpeackReceiver.class.getSimpleName();
    /**
     * Built from the package name when the class loads, so Utils.getApp() must already return the
     * application by then.
     */
    public static final String SPEAK_ACTION = Utils.getApp().getPackageName() + ".tts.speak.action";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SPEAK_ACTION.equals(intent.getAction())) {
            intent.getStringExtra("key_intent");
        }
    }
}
