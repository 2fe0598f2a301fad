// Stand-in for Android-PickerView wheelview's WheelAdapter: the items shown by a WheelView.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
