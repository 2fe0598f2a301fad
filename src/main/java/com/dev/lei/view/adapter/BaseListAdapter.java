package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for ListView adapters. It keeps the caller's list as-is, so later changes to that list show
 * up after notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
  protected Context context;     // 上下文
  protected List<T> data; // 数据源
  protected final int itemLayoutId;          // 列表项布局

  /**
   * 构造函数
   *
   * @param context          上下文
   * @param data             数据源
   * @param itemLayoutResId 列表项布局
   */
  public BaseListAdapter(Context context, List<T> data, int itemLayoutResId) {

    //检测context、itemLayoutResId、dataSource
    checkArguments(context, data, itemLayoutResId);

    this.context = context;
    this.data = data;
    this.itemLayoutId = itemLayoutResId;
  }

  /**
   * 检测构造方法参数
   *
   * @param context          上下文
   * @param dataSource       数据源
   * @param itemLayoutResId 列表项布局
   */
  private void checkArguments(Context context, List<T> dataSource, int itemLayoutResId) {
    // Only negative ids are rejected; a layout id of 0 passes this check.
    if (context == null || itemLayoutResId < 0 || dataSource == null) {
      throw new RuntimeException("context == null || itemLayoutResId < 0 || dataSource == null, please check your params");
    }
  }

  /**
   * 此方法主要完成item视图中的控件与数据绑定
   *
   * @param holder   ItemViewHolder
   * @param itemData 每项数据
   * @param position 数据对应位置
   */
  public abstract void convert(ItemViewHolder holder, T itemData, int position);

  /**
   * 返回数据源个数
   *
   * @return 数据源个数
   */
  @Override
  public int getCount() {
    return data.size();
  }

  /**
   * 根据索引i返回每项数据
   *
   * @param i 当前索引
   * @return 当前数据
   */
  @Override
  public T getItem(int i) {
    // Positions at or past the end give null instead of throwing, and convert must accept that
    // null.
    if (i >= data.size()) {
      return null;
    }
    return data.get(i);
  }

  /**
   * 根据索引i返回每项数据的id
   *
   * @param i 当前索引
   * @return id
   */
  @Override
  public long getItemId(int i) {
    // The position doubles as the id, so ids are not stable across data changes.
    return i;
  }

  /****************************************内部辅助方法******************************************/

  /**
   * 获得每个item的view对象
   *
   * @param position    item位置
   * @param convertView convertView
   * @param parent      parent
   * @return view
   */
  private ItemViewHolder getHolder(int position, View convertView, ViewGroup parent) {
    return ItemViewHolder.obtain(context, convertView, parent, itemLayoutId, position);
  }

  /**
   * 返回每个item视图
   *
   * @param position    item位置
   * @param convertView item convertView
   * @param parent      item parent
   * @return item view
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A recycled convertView brings back its existing holder, so convert must reset every view it
    // touches.
    ItemViewHolder holder = getHolder(position, convertView, parent);
    convert(holder, getItem(position), position);
    return holder.getItemView();
  }

}
