/*
 * Turns raw RSSI readings into averaged values for automatic door control. Each reading is stored
 * as its absolute value, and every third reading triggers an integer average that is reported to
 * the listener and kept in mAvg, then the batch is cleared. For example, -60, -63 and -66 give 189
 * / 3 = 63.
 */
package com.dev.lei.util;

import com.dev.lei.mode.bean.listener.UpdateAutoDoorRssiListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RssiUtil {
    private static CopyOnWriteArrayList<Integer> rssis = new CopyOnWriteArrayList<>();
    private static final int mAvgCount = 6;
    private static CopyOnWriteArrayList<Integer> mAutoDoorRssi = new CopyOnWriteArrayList<>();
    private static final int mAutoDoorCount = 3;
    public static int mAvg = 0;

    public static void addAutoDoorRssi(int rssi,
                                       UpdateAutoDoorRssiListener listener) {
        // Values are stored positive, so a stronger signal gives a smaller number.
        mAutoDoorRssi.add(Math.abs(rssi));
        if (mAutoDoorRssi.size() == mAutoDoorCount) {
            int avg = getAvg(mAutoDoorRssi);
            mAutoDoorRssi.clear();
            if (listener != null) {
                listener.onUpdate(avg);
                // mAvg is updated only when a listener is passed in.
                mAvg = avg;
            }
        }
    }

    /**
     * The list must not be empty, because integer division by zero throws; the division also
     * truncates, so 60, 61, 61 gives 182 / 3 = 60.
     */
    public static int getAvg(List<Integer> list) {
        int sum = 0;
        for (Integer v : list) {
            sum += v;
        }

        return Math.abs(sum / list.size());
    }
}
