/*
 * Keeps the single location provider. initProvider or reinitProvider must run before getProvider,
 * which throws otherwise. reinitProvider stops the old provider before building a new one.
 */
package com.dev.lei.app

import android.app.Application
import com.rennefen.map.api.bean.MapType
import com.rennefen.map.api.i.ILocationProvider
import com.rennefen.map.baidu.BaiduLocationProvider

object LocationManager2 {
    private var provider: ILocationProvider? = null

    /**
     * 获取当前定位提供者，调用前需确保已初始化
     */
    fun getProvider(): ILocationProvider {
        return provider ?: throw IllegalArgumentException("LocationManager not initialized")
    }

    /**
     * 初始化定位提供者
     */
    fun initProvider(app: Application, mapType: MapType) {
        // Always builds a Baidu provider. Calling this again replaces the old provider without
        // stopping it, unlike reinitProvider.
        provider = BaiduLocationProvider(app)
    }

    /**
     * 重新初始化定位提供者
     */
    fun reinitProvider(app: Application, mapType: MapType) {
        provider?.stop()
        initProvider(app, mapType)
    }
}
