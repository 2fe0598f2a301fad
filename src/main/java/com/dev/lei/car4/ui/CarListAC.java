/*
 * Car list screen that uses CarListAdapterNew in night mode and keeps the base class adapter
 * otherwise.
 */
package com.dev.lei.car4.ui;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.mode.bean.CarInfoBean;
import com.dev.lei.utils.UserSession;
import com.dev.lei.view.base.BaseCarListAC;

public class CarListAC extends BaseCarListAC {
    /**
     * Starts from the top activity. The "key_intent" extra is added only for a non-empty key, so
     * null or "" leaves the intent with no extra.
     */
    public static void startWithKey(String key) {
        Intent intent = new Intent(ActivityUtils.getTopActivity(), CarListAC.class);
        if (!StringUtils.isEmpty(key)) {
            intent.putExtra("key_intent", key);
        }
        ActivityUtils.startActivity(intent);
    }

    @Override
    protected BaseQuickAdapter<CarInfoBean, BaseViewHolder> createAdapter() {
        UserSession userSession = UserSession.getInstance();
        if (userSession.isNightMode()) {
            return new CarListAdapterNew();
        }
        return super.createAdapter();
    }

}
