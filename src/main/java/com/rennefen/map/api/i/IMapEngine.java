/*
 * Joins the map, marker, fence and track contracts and adds access to a geocoder.
 */
package com.rennefen.map.api.i;

import org.jetbrains.annotations.NotNull;

public interface IMapEngine extends IMap, IMarkerController, IFenceController, ITrackDrawer {

    @NotNull
    IGeoCoder getGeoCoder();

}
