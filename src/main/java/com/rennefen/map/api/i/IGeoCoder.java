/*
 * Contract for reverse geocoding: a coordinate goes in and the resulting GeoAddress is handed back
 * through a callback.
 */
package com.rennefen.map.api.i;

import com.rennefen.map.api.bean.GeoAddress;
import com.rennefen.map.api.bean.LatLon;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IGeoCoder {
    void reverseGeo(@NotNull LatLon latLon, @NotNull Function1<? super GeoAddress, Unit> callback);
}
