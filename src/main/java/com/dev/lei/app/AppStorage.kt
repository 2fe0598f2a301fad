/*
 * Persists small app state in the MMKV instance with ID "app": the widget's last vehicle snapshot,
 * a widget click action, a permission-requested flag, per-URL counters and per-car service alert
 * times. Writers and readers share nothing but key strings, so the keys built from the widget
 * prefix in saveWidgetData must match the literal keys the getters read. Each call opens the
 * instance through mmkv() instead of caching it. Reads fall back to an empty string, false, zero
 * or the current time when nothing has been written.
 */
package com.dev.lei.app

import android.util.Log
import com.blankj.utilcode.util.TimeUtils
import com.tencent.mmkv.MMKV

object AppStorage {
        private const val KEY_WIDGET_PREFIX = "zl_app_widget"
        private const val KEY_SERVICE_ALERT_PREFIX = "service_alert"
        private const val KEY_FIRST_PERMISSION = "zl_first_permission"
        /**
         * Looked up on every call; the getters read the same "app" instance the writers use.
         */
        private fun mmkv() = MMKV.mmkvWithID("app")
        /*Widget*/
        /**
         * 设置保存widget数据
         */
        fun saveWidgetData(
                plateNo: String,
                mileage: String,
                dy: String,
                lock: Boolean,
                online: Boolean
        ) {
                mmkv().apply {
                        encode("${KEY_WIDGET_PREFIX}_plateNo", plateNo)
                        // A mileage of exactly "ble" is not written, so the stored mileage stays
                        // as it was and getWidgetMileage keeps returning the older value.
                        if ("ble" != mileage) {
                                encode("${KEY_WIDGET_PREFIX}_mileage", mileage)
                        }
                        encode("${KEY_WIDGET_PREFIX}_dy", dy)
                        encode("${KEY_WIDGET_PREFIX}_lock", lock)

                        // Month/day hour:minute:second with no year; getWidgetTime hands this
                        // string back unchanged.
                        val time =
                                TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM/dd HH:mm:ss"))
                        encode("${KEY_WIDGET_PREFIX}_time", time)

                        Log.d("setAppWidgetData", "$plateNo $mileage $dy $lock $online $time")
                }
        }

        /**
         * 设置widget点击事件
         */
        fun setWidgetAction(str: String) {
                // Written under a literal key that equals the prefix form with "_action".
                mmkv().encode("zl_app_widget_action", str)
        }

        /**
         * 获取车牌号
         */
        fun getWidgetPlateNo() = mmkv().decodeString("zl_app_widget_plateNo") ?: ""

        /**
         * Reads the evType key under the widget prefix and falls back to an empty string when it
         * is absent.
         */
        fun getWidgetEvType() = mmkv().decodeString("zl_app_widget_evType") ?: ""

        /**
         * 获取车辆实时里程
         */
        fun getWidgetMileage() = mmkv().decodeString("zl_app_widget_mileage") ?: ""
        /**
         * 获取电压
         */
        fun getWidgetDy() = mmkv().decodeString("zl_app_widget_dy") ?: ""
        /**
         * 获取车锁状态
         */
        fun isWidgetLocked() = mmkv().decodeBool("zl_app_widget_lock")
        /**
         * 获取更新时间
         */
        fun getWidgetTime() = mmkv().decodeString("zl_app_widget_time") ?: TimeUtils.getNowString(TimeUtils.getSafeDateFormat("MM/dd HH:mm:ss"))

        /**
         * 设置已经请求过权限
         */
        fun setFirstPermission(){
                mmkv().encode(KEY_FIRST_PERMISSION, true)
        }
        /**
         * The flag is only ever set to true, so this returns false until setFirstPermission has
         * run once.
         */
        fun isFirstPermission() = mmkv().decodeBool(KEY_FIRST_PERMISSION, false)

        fun getCount(url:String):Int{
                // The URL itself is the key, so these counters share the key space with every
                // other entry in the "app" instance.
                return mmkv().getInt(url,0)
        }

        fun incrementCount(url:String){
                mmkv().apply {
                        // A missing key counts as 0, so the first call stores 1 and getCount then
                        // returns 1.
                        encode(url,getInt(url,0)+1)
                }
        }


        /**
         * 记录服务提醒时间
         */
        fun recordServiceAlert(carId: String) {
                // Stores epoch milliseconds under "service_alert_<carId>".
                mmkv().encode("${KEY_SERVICE_ALERT_PREFIX}_$carId", System.currentTimeMillis())
        }

        /**
         * 获取服务提醒时间（毫秒）
         */
        fun getServiceAlertTime(carId: String): Long {
                // With no record the current time is returned, so a car that was never alerted
                // reads as alerted just now, and now minus the result is about 0 ms.
                return mmkv().decodeLong(
                        "${KEY_SERVICE_ALERT_PREFIX}_$carId",
                        System.currentTimeMillis()
                )
        }
}
