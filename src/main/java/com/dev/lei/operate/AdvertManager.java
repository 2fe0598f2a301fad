/*
 * Lazily created singleton that caches advert entries. The first load seeds the list from the user
 * session and asks the API for fresh entries, then hands the caller either the network result or
 * the session copy; later loads answer from memory.
 */
package com.dev.lei.operate;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.dev.lei.mode.bean.AdvertBean;
import com.dev.lei.mode.bean.listener.OnListener;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.HttpCallback;
import com.dev.lei.util.GlideUtil;
import com.dev.lei.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class AdvertManager {
    private static AdvertManager instance;
    private List<AdvertBean> adverts = new ArrayList<>();
    public static AdvertManager getInstance() {
        if(instance==null){
            instance = new AdvertManager();
        }
        return instance;
    }
    private AdvertManager(){
    }

    public void loadAdverts(@NonNull OnListener<List<AdvertBean>> callback) {
        // Only an empty list takes the network path, so a successful response with no adverts
        // makes every later call fetch again.
        if(adverts.size()==0){
            adverts = UserSession.getInstance().getAdverts();
            // 请求广告数据
            ApiClient.getInstance().getAdverts(new HttpCallback<List<AdvertBean>>() {
                @Override
                public void onError(int code, String msg, Throwable throwable) {
                    callback.onResult(adverts);
                }

                @Override
                public void onSuccess(List<AdvertBean> result, String finalMsg) {
                    GlideUtil.getInstance().clearImageDiskCache(Utils.getApp());
                    adverts.clear();
                    adverts.addAll(result);
                    callback.onResult(adverts);
                    // The result is persisted after the callback, so the next cold start seeds the
                    // list from this response.
                    UserSession.getInstance().saveAdverts(result);
                }
            });
        } else {
            callback.onResult(adverts);
        }
    }

    public boolean hasAdverts() {
        return adverts != null && adverts.size()>0;
    }
}
