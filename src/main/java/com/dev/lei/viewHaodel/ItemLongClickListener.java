/*
 * Long-click callback receiving the adapter position of the pressed row.
 */
package com.dev.lei.viewHaodel;

public interface ItemLongClickListener {
    void onItemLongClick(int position);
}
