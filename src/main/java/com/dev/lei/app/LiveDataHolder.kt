/*
 * Holds process-wide MutableLiveData for the latest car status, a status string and the latest
 * location, so any component can post to or observe them.
 */
package com.dev.lei.app

import androidx.lifecycle.MutableLiveData
import com.dev.lei.mode.bean.CarNowInfoBean
import com.rennefen.map.api.bean.LocationData

object LiveDataHolder {
    var carInfoLiveData: MutableLiveData<CarNowInfoBean> = MutableLiveData()
    var statusLiveData: MutableLiveData<String> = MutableLiveData()
    var locationLiveData: MutableLiveData<LocationData> = MutableLiveData()
}
