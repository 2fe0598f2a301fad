/*
 * Holds the app's language choices and applies the chosen one, keeping the chosen language code in
 * private SharedPreferences. wrapContext builds a context that uses the stored locale.
 * changeLanguage stores a code and pushes the locale into both the given resources and the
 * application resources. showLanguageDialog lists the choices in a bottom sheet; a pick saves and
 * applies the language, recreates the top activity and reinitialises the API service.
 */
package com.dev.lei.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.Language;
import com.dev.lei.net.ApiClient;
import com.dev.lei.util.ClickControl;
import com.dev.lei.view.adapter.BaseListAdapter;
import com.dev.lei.view.adapter.ItemViewHolder;
import com.dev.lei.view.widget.BottomListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageManager {
    private static LanguageManager instance;
    private List<Language> languages = new ArrayList<>();
    private BottomListDialog dialog;

    /**
     * Built-in list of three languages, which setLanguages can replace.
     */
    private LanguageManager() {
        languages.add(new Language("简体中文", "zh", Locale.SIMPLIFIED_CHINESE));
        languages.add(new Language("Spanish", "es", new Locale("es")));
        languages.add(new Language("English", "en", Locale.ENGLISH));

    }

    /**
     * 按保存的语言更新资源配置
     */
    private void applyLocale(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // resolveLocale falls back to the default Locale when nothing is saved, so this still
        // applies a locale with no stored choice.
        Locale locale = resolveLocale(context);
        config.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        // Also sets the process-wide default LocaleList, not just this context's resources.
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);
        resources.updateConfiguration(config, dm);
    }


    /**
     * 根据地区信息，包装context的android语言环境。
     */
    public static Context wrapContext(Context context) {
        String mLanguage = loadLanguage(context);
        // An empty stored code, which is loadLanguage's default, leaves both the context and the
        // default locale untouched.
        if (mLanguage == null || mLanguage.isEmpty()) {
            return context;
        }
        // Only the language part is set, so a stored code such as es becomes a locale with no
        // country.
        Locale locale = new Locale(mLanguage);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        context = context.createConfigurationContext(configuration);
        return context;
    }

    /**
     * Creation is guarded by a lock on the class and checked again inside the lock, so concurrent
     * first calls do not create two instances.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    private static String loadLanguage(Context context) {
        return context.getSharedPreferences("weichelian_sp", Context.MODE_PRIVATE)
                .getString("key_language", "");
    }

    private static void persistLanguage(Context context, String language) {

        // apply() writes to disk asynchronously, but loadLanguage sees the new value at once.
        context.getSharedPreferences("weichelian_sp", Context.MODE_PRIVATE)
                .edit()
                .putString("key_language", language)
                .apply();
    }

    public Locale resolveLocale(Context context) {
        String mLanguage = loadLanguage(context);
        if (mLanguage == null || mLanguage.isEmpty()) {
            return Locale.getDefault();
        }
        return new Locale(mLanguage);
    }

    public String getLanguageCode(Context context) {
        return loadLanguage(context);
    }


    public List<Language> getLanguages() {
        return languages;
    }

    /**
     * Reads the default LocaleList, which applyLocale overwrites, so after a change this returns
     * the chosen locale rather than the device setting.
     */
    public Locale getSystemLocale() {
        return LocaleList.getDefault().get(0);
    }

    public void dismissDialog(){
        try {
            Dialog current = dialog;
            // Clearing the field lets the next showLanguageDialog build a fresh dialog; exceptions
            // from dismiss are swallowed.
            if(current!=null){
                current.dismiss();
                dialog = null;
            }
        } catch (Exception ignored) {

        }
    }

    public void setLanguages(List<Language> languageList) {
        languages.clear();
        languages.addAll(languageList);
    }

    public void showLanguageDialog(View.OnClickListener listener) {
        // A new dialog is built unless one is already showing.
        if(dialog==null||!dialog.isShowing()){
            BaseListAdapter<Language> languageAdapter = new BaseListAdapter<Language>(ActivityUtils.getTopActivity(), LanguageManager.getInstance().getLanguages(), R.layout.item_car_number) {
                @Override
                public void convert(ItemViewHolder helper, Language entity, int position) {
                    TextView tv = helper.findView(R.id.tv_car_number);
                    tv.setText(entity.getName());
                    tv.setOnClickListener(v -> {
                        onItemClick(listener, entity, v);
                    });
                }

                private void onItemClick(View.OnClickListener listener, Language entity, View v) {
                    if (!ClickControl.isFastClick()) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        Activity activity = ActivityUtils.getTopActivity();
                        if (activity != null){
                            // The code is saved here and again inside changeLanguage, which also
                            // applies the locale before recreate rebuilds the activity with it.
                            persistLanguage(activity, entity.getIndex());
                            LanguageManager.getInstance().changeLanguage(activity, entity.getIndex());
                            activity.recreate();
                        }
                        dialog.dismiss();
                        ApiClient.getInstance().initService();
                    }
                }
            };
            dialog = new BottomListDialog(ActivityUtils.getTopActivity(), languageAdapter);
            dialog.setTitleText(R.string.set_language);
            // The dialog is not cancelable, so the sheet closes only through a pick or
            // dismissDialog.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void changeLanguage(Context context, String languageCode) {
        persistLanguage(context, languageCode);
        applyLocale(context);
        applyLocale(context.getApplicationContext());
    }
}
