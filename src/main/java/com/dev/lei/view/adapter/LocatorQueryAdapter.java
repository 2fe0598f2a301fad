/*
 * Binds each locator terminal to a row whose icon, status text, text colour and tap action depend
 * on its service and online state. Service state 2 shows a renew prompt and opens renewal on tap.
 * Any other state posts a ChangeLocatorEvent on EventBus so that a listener elsewhere can switch
 * to that locator.
 */
package com.dev.lei.view.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ChangeLocatorEvent;
import com.dev.lei.mode.bean.LocatorBean;
import com.dev.lei.utils.AngleUtils;
import com.dev.lei.view.ui.CarRenewActivity;

import org.greenrobot.eventbus.EventBus;

public class LocatorQueryAdapter extends BaseAdapter<LocatorBean, BaseViewHolder> {

    public LocatorQueryAdapter() {
        super(R.layout.item_locator_query);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocatorBean item) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        TextView tvStateDesc = helper.getView(R.id.tv_state_desc);

        int iconId;
        int descColor = 0xff8c8c8c;
        String stateDesc;
        if (item.getServiceState() == 2) {
            iconId = R.drawable.locator_query_car_out;
            Drawable renew = Utils.getApp().getResources().getDrawable(R.drawable.locator_renew);
            // setCompoundDrawables needs explicit bounds, so the drawable is first sized to its
            // intrinsic dimensions.
            renew.setBounds(0, 0, renew.getIntrinsicWidth(), renew.getIntrinsicHeight());
            tvStateDesc.setCompoundDrawables(renew, null, null, null);
            stateDesc = "续费";
            // Renewal is opened with the locator id and an empty second argument.
            helper.itemView.setOnClickListener(v -> CarRenewActivity.start(item.getLocatorId(), ""));
        } else {
            if (item.getIsOnline() == 1) {
                if (AngleUtils.toDouble(item.getSpeed()) > 0) {
                    iconId = R.drawable.locator_query_car_drive;
                    stateDesc = item.getSpeed() + "km/h";
                    descColor = 0xfffe7506;
                } else {
                    // intervalTime is divided by 60 and then split into hours and remainder; 7500
                    // gives n = 125, shown as 静止2小时5分钟. The offline branch uses the same
                    // arithmetic.
                    long n = item.getIntervalTime() / 60;
                    iconId = R.drawable.locator_query_car_online;
                    stateDesc = String.format("静止%s小时%s分钟", n / 60, n % 60);
                    descColor = 0xff00bfe6;
                }
            } else {
                long n = item.getIntervalTime() / 60;
                stateDesc = String.format("离线%s小时%s分钟", n / 60, n % 60);
                iconId = R.drawable.locator_query_car_offline;
            }
            // Clears the renew icon that a recycled row may still carry from an expired locator.
            tvStateDesc.setCompoundDrawables(null, null, null, null);
            helper.itemView.setOnClickListener(v -> EventBus.getDefault().post(new ChangeLocatorEvent(item)));
        }

        ivIcon.setImageResource(iconId);
        tvTitle.setText(item.getPlateNo());
        tvDesc.setText(item.getTerminalNo());
        tvStateDesc.setTextColor(descColor);
        tvStateDesc.setText(stateDesc);
    }
}
