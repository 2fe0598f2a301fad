/*
 * Binds each traffic violation record to a row showing the fine and penalty points, the offence,
 * its time and its place.
 */
package com.dev.lei.view.adapter;

import android.text.Html;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.IllegalInfoBean;

public class CarBreakAdapter extends BaseAdapter<IllegalInfoBean, BaseViewHolder> {

    public CarBreakAdapter() {
        super(R.layout.item_break_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, IllegalInfoBean item) {

        // The amount and points are wrapped in font tags so Html.fromHtml colours them; money 200
        // and fen 3 render as 罚200元  扣3分 with both figures highlighted.
        CharSequence title = Html.fromHtml("罚" + "<font color='#FE7506'>" + item.getMoney() + "元</font>"
                + "  扣" + "<font color='#FE7506'>" + item.getFen() + "分</font>");
        helper.setText(R.id.tv_punish, title);

        helper.setText(R.id.tv_behavior, item.getAction());
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_address, item.getWzcity() + item.getPlace());
    }
}
