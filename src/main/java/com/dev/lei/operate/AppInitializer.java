package com.dev.lei.operate;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.mode.bean.AreaBean;
import com.dev.lei.utils.AssetReader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动相关设置：应用语言（交给 LanguageManager）、国家/地区区号列表。
 */
public class AppInitializer {
    private static AppInitializer instance;
    private List<AreaBean> countryList;

    public interface CountryCallback {
        void onLoaded(List<AreaBean> countries);
    }

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /** 已保存的语言代码，未设置时为空 */
    public String getSetting() {
        return LanguageManager.getInstance().getLanguageCode(Utils.getApp());
    }

    /** 应用语言设置，为空时跟随系统 */
    public void apply(Context context, String languageCode) {
        if (!StringUtils.isEmpty(languageCode)) {
            LanguageManager.getInstance().changeLanguage(context, languageCode);
        }
    }

    public void showLanguageDialog(View.OnClickListener listener) {
        LanguageManager.getInstance().showLanguageDialog(listener);
    }

    /** 读取 assets/area_code.txt 的国家/地区列表（只读一次） */
    public void loadCountryList(CountryCallback callback) {
        if (countryList == null) {
            countryList = new ArrayList<>();
            try {
                String json = new AssetReader().readAssetText(Utils.getApp(), "area_code.txt");
                List<AreaBean> list = new Gson().fromJson(json, new TypeToken<List<AreaBean>>() {
                }.getType());
                if (list != null) {
                    countryList.addAll(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onLoaded(countryList);
        }
    }

    public void release() {
        LanguageManager.getInstance().dismissDialog();
    }
}
