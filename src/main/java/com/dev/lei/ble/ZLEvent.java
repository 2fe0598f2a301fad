/*
 * Keeps one shared MutableLiveData of CarBleState behind a singleton instance; the field is
 * static, so every caller of getBleState gets the same holder.
 */
package com.dev.lei.ble;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dev.lei.utils.CarBleState;

import org.jetbrains.annotations.NotNull;

public final class ZLEvent extends ViewModel {
    @NotNull
    public static final ZLEvent instance = new ZLEvent();
    @NotNull
    private static final MutableLiveData<CarBleState> bleState = new MutableLiveData<>();

    private ZLEvent() {
    }

    @NotNull
    public final MutableLiveData<CarBleState> getBleState() {
        return bleState;
    }
}
