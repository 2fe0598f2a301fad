/*
 * Runs one Esptouch smart-configuration pass in a background AsyncTask and reports the result
 * through an AirlinkConfigListener. startAirlink stores the context and queues the task. The
 * background step builds the IEsptouchTask under the lock that cancelAirlink also takes, and
 * onPostExecute turns the result into a BSSID or null.
 */
package com.nordatec.smart;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.espressif.iot.touch.EsptouchTask;
import com.espressif.iot.touch.IEsptouchResult;
import com.espressif.iot.touch.IEsptouchTask;
import com.espressif.iot.touch.util.EspWifiAdminSimple;

/**
 * 使用airlink发送数据
 *
 */
public class EsptouchAirlink {

    private static final String LOG_TAG = "EsptouchAirlink";

    AirlinkConfigListener configListener;

    /**
     * Guards the creation and interruption of esptouchTask between the background thread and
     * callers of cancelAirlink.
     */
    final Object lock = new Object();

    IEsptouchTask esptouchTask;

    Context context;

    public EsptouchAirlink(AirlinkConfigListener configListener) {
        this.configListener = configListener;

    }

    /**
     * cancel AirLink
     */
    public void cancelAirlink() {

        synchronized (lock) {
            Log.i(LOG_TAG, "cancelAirlink");
            // Null until the background step has built the task, and then there is nothing to
            // interrupt.
            if (esptouchTask != null) {
                esptouchTask.interrupt();
            }
        }
    }

    private class EsptouchAsyncTask2 extends AsyncTask<String, Void, IEsptouchResult> {

        @Override
        protected IEsptouchResult doInBackground(String... params) {

            synchronized (lock) {

                // Arguments arrive in the order startAirlink passes them: SSID, BSSID, password,
                // hidden flag.
                String apSsid = params[0];
                String apBssid = params[1];
                String apPassword = params[2];
                boolean isSsidHiddenStr = params[3].equals("YES");
                esptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, isSsidHiddenStr, context);
            }
            return esptouchTask.executeForResult();
        }

        @Override
        protected void onPostExecute(IEsptouchResult result) {

            // A cancelled run reports nothing; otherwise success gives the device BSSID and
            // failure gives null.
            if (!result.isCancelled()) {

                if (result.isSuc()) {

                    Log.d(LOG_TAG, "Esptouch success, bssid = " + result.getBssid()
                            + ',' + "InetAddress = " + result.getInetAddress().getHostAddress());

                    if (configListener != null) {

                        configListener.onAirlinkResult(result.getBssid());
                    }

                } else {

                    Log.d(LOG_TAG, "Esptouch fail");

                    if (configListener != null) {

                        configListener.onAirlinkResult(null);
                    }
                }
            }
        }
    }

    /**
     * AirLink
     */
    public void startAirlink(Context context, String ssid, String password) {

        // Stored before execute, because doInBackground reads it to build the task.
        this.context = context;

        //暂没开放隐藏SSID功能。
        new EsptouchAsyncTask2().execute(ssid, EspWifiAdminSimple.getWifiConnectedBssid(context), password, "NO");
    }
}
