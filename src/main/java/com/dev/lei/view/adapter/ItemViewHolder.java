package com.dev.lei.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Caches the inflated row and its child views so repeated binds skip findViewById.
 */
public class ItemViewHolder {

  private final SparseArray<View> views;

  //列表项布局
  private View itemView;

  /**
   * 构造方法
   */
  private ItemViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
    views = new SparseArray<>();
    itemView = LayoutInflater.from(context)
        .inflate(layoutId, parent, false);
    // The tag links the row view back to this holder; obtain reads it when the row is recycled.
    itemView.setTag(this);

  }

  /**
   * 获得当前holder
   *
   * @param context     Context
   * @param convertView view
   * @param parent      parent
   * @param layoutId    itemView资源
   * @param position    item位置
   * @return ItemViewHolder
   */
  public static ItemViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
    // Only a view without a recycled row is inflated; otherwise its tag must hold an
    // ItemViewHolder.
    if (convertView == null) {
      return new ItemViewHolder(context, parent, layoutId, position);
    } else {
      return (ItemViewHolder) convertView.getTag();
    }
  }

  /*****************************************内部提供方法*******************************************/

  /**
   * 返回每个item布局view
   *
   * @return view
   */
  public View getItemView() {
    return this.itemView;
  }

  /**
   * 查找item控件
   *
   * @param viewId view资源id
   * @param <T>    T extands View
   * @return view
   */
  @SuppressWarnings("unchecked")
  public <T extends View> T findView(int viewId) {
    View subView = views.get(viewId);
    // A null entry counts as a miss, so ids missing from the layout are looked up again on each
    // call.
    if (subView == null) {

      subView = itemView.findViewById(viewId);
      views.put(viewId, subView);
    }
    return (T) subView;
  }
}
