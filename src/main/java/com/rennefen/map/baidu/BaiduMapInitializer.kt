/*
 * Starts the Baidu map SDK for the app: it stores the key, records privacy consent for the map and
 * location SDKs, initializes, and then sets BD09LL as the coordinate type.
 */
package com.rennefen.map.baidu

import android.app.Application
import android.content.Context
import com.baidu.location.LocationClient
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.rennefen.map.api.i.IMapInitializer

class BaiduMapInitializer : IMapInitializer {
    override fun init(app: Application, key: String) {
        SDKInitializer.setApiKey(key)
        initWithAgreement(app)
        SDKInitializer.initialize(app)
        SDKInitializer.setCoordType(CoordType.BD09LL)
    }

    override fun initWithAgreement(ctx: Context) {
        SDKInitializer.setAgreePrivacy(ctx,true)
        LocationClient.setAgreePrivacy(true)
    }
}
