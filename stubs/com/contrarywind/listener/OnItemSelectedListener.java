// Stand-in for Android-PickerView wheelview's OnItemSelectedListener: a wheel was moved to a new item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
