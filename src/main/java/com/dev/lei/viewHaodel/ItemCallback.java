/*
 * Callback reporting an item change as an int and a new value.
 */
package com.dev.lei.viewHaodel;

public interface ItemCallback<T> {
        void onItemChanged(int from, T to);
}
