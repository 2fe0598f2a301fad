// Stand-in for Android-PickerView's ISelectTimeCallback: WheelTime tells its owner a wheel moved.
package com.bigkoo.pickerview.listener;

public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
