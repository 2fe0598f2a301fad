/*
 * Click callback receiving the clicked adapter position, returning a boolean.
 */
package com.dev.lei.viewHaodel;

public interface ItemClickListener {
    boolean onItemClick(int position);
}
