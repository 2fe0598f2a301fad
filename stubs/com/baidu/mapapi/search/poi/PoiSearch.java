// Stand-in for the Baidu Search SDK (not served here): no search service here, every search answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNotFound();
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNotFound();
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    // 结果异步回调，与真实检索一致
    private boolean answerNotFound() {
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(new PoiResult());
            }
        });
        return true;
    }
}
