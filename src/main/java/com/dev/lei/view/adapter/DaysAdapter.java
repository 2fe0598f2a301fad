/*
 * Lists per-day driving statistics, showing a shortened date and the total mileage and marking
 * checked days. A tapped day is forwarded to an optional DayClickListener. The marker reflects
 * each item's check flag, which this adapter never changes on tap.
 */
package com.dev.lei.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dev.lei.R;
import com.dev.lei.mode.bean.CarDayStatistics;

public class DaysAdapter extends BaseQuickAdapter<CarDayStatistics, BaseViewHolder> {
    private DayClickListener listener;

    public DaysAdapter() {
        super(R.layout.item_drive_day);
    }

    @Override
    protected void convert(BaseViewHolder holder, CarDayStatistics item) {
        TextView tvDay = holder.getView(R.id.tv_day);
        TextView tvDriveMileage = holder.getView(R.id.tv_drive_mileage);
        // substring(5) drops the first five characters, so a yyyy-MM-dd value shows as MM-dd. A
        // date shorter than five characters would throw.
        tvDay.setText(item.getDate().substring(5));
        tvDriveMileage.setText(item.getTotalMileage() + "Km");
        // INVISIBLE keeps the marker's space reserved, so row layout does not shift when selection
        // changes.
        holder.getView(R.id.v_sel).setVisibility(item.is_check() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    private void onItemClick(CarDayStatistics item, View v) {
        // With no listener set, taps are ignored.
        if (listener != null) {
            listener.onDaySelected(item);
        }
    }

    public void setListener(DayClickListener listener) {
        this.listener = listener;
    }

    public interface DayClickListener {
        void onDaySelected(CarDayStatistics item);
    }
}
