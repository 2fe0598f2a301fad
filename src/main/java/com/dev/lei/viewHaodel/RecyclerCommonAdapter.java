/*
 * A generic RecyclerView adapter that inflates one layout, or a per-item layout chosen by an
 * ItemTypeResolver, and wraps it in the caching ViewHolder. Binding is left to the subclass's
 * convert. Optional click and long-click listeners are attached to each row during binding and
 * receive the position it was bound at.
 */
package com.dev.lei.viewHaodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerCommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private int layoutId;

    private LayoutInflater inflater;

    public List<T> data = new ArrayList<>();

    private ItemClickListener itemClickListener;

    private ItemLongClickListener itemLongClickListener;

    private ItemTypeResolver viewTypeResolver;

    public RecyclerCommonAdapter(Context context, List<T> data, int layoutId) {
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes made to it later need a notify call before
        // rows update.
        this.data = data;
        this.layoutId = layoutId;
    }

    public RecyclerCommonAdapter(Context context, int layoutId) {
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }


    public RecyclerCommonAdapter(Context context, List<T> data, ItemTypeResolver viewTypeResolver) {
        // Layout -1 is only a placeholder, because with a resolver every layout comes from the
        // view type.
        this(context, data, -1);
        this.viewTypeResolver = viewTypeResolver;
    }


    protected abstract void convert(ViewHolder holder, T data, int position);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Listeners set after rows are bound reach those rows only once they are bound again. The
        // lambdas capture the position at bind time.
        convert(holder, data.get(position), position);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(position, view));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // with a type resolver the view type is the layout id
        if (viewTypeResolver != null) {
            // For this to work, getItemType must return a layout resource id, which is then
            // inflated below.
            this.layoutId = viewType;
        }
        View view = inflater.inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }


    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (viewTypeResolver != null) {
            return viewTypeResolver.getItemType(data.get(position));
        }
        // Without a resolver every row has the default type 0, so the single layoutId serves all
        // rows.
        return super.getItemViewType(position);

    }

    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    private void onItemClick(int position, View view) {
        itemClickListener.onItemClick(position);
    }

    private boolean onItemLongClick(int position, View view) {
        itemLongClickListener.onItemLongClick(position);
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


}
