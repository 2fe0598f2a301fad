/*
 * Maps an item to its view type; RecyclerCommonAdapter treats it as a layout id.
 */
package com.dev.lei.viewHaodel;

public interface ItemTypeResolver<T> {
    int getItemType(T item);
}
