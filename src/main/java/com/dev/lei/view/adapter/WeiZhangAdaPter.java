package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.lei.R;
import com.dev.lei.mode.bean.CarInfoBean;
import com.bumptech.glide.Glide;
import com.dev.lei.viewHaodel.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询：车辆列表
 */
public class WeiZhangAdaPter extends RecyclerView.Adapter<WeiZhangAdaPter.Holder> {

    private final Context context;
    private final int layoutId;
    private final List<CarInfoBean> data = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public WeiZhangAdaPter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public List<CarInfoBean> getData() {
        return data;
    }

    public void setItems(List<CarInfoBean> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CarInfoBean car = data.get(position);
        holder.plateText.setText(car.getPlateNo());
        holder.nameText.setText(car.getBrandName());
        Glide.with(holder.logoImage).load(car.getBrandLogo()).into(holder.logoImage);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView plateText;
        final TextView nameText;
        final ImageView logoImage;

        Holder(View itemView) {
            super(itemView);
            plateText = itemView.findViewById(R.id.tv_plate_no);
            nameText = itemView.findViewById(R.id.tv_name);
            logoImage = itemView.findViewById(R.id.iv_icon);
        }
    }
}
