/*
 * Carries out the home-screen widget buttons (unlock, lock, horn, refresh) for the current car.
 * dispatchAction picks the route. With no login or no current car it opens the app through a view
 * intent. With a Bluetooth link it writes a fixed command string and sends nothing for refresh.
 * Otherwise it calls the server API, and only if the car's service is unexpired and the cached
 * status says online; it then posts a delayed status refresh on the main looper. Every other case
 * launches the app with the action name in the URI.
 */
package com.dev.lei.app

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.dev.lei.R
import com.dev.lei.mode.bean.CarInfoBean
import com.dev.lei.mode.bean.CarNowInfoBean
import com.dev.lei.net.ApiClient
import com.dev.lei.net.HttpCallback
import com.dev.lei.operate.BleCommandController
import com.dev.lei.operate.CarNetDataOperate
import com.dev.lei.util.TTS
import com.dev.lei.utils.UserSession
import com.rennefen.zl.widget.api.ICarWidgetService
import com.rennefen.zl.widget.api.WidgetAction

class CarWidgetServiceImpl : ICarWidgetService {

    /**
     * Network command results are ignored; the one shared instance is passed to each ApiClient
     * call, and the car's new state comes from the delayed refresh instead.
     */
    class CommandCallback : HttpCallback<Any> {
        override fun onSuccess(data: Any?, msg: String?) {
        }

        override fun onError(code: Int, msg: String?, t: Throwable?) {
        }

    }

    private val callback = CommandCallback()
    override fun unlock() {
        dispatchAction(WidgetAction.UNLOCK, true)
    }

    override fun lock() {
        dispatchAction(WidgetAction.LOCK, true)
    }

    override fun refresh() {
        // False here means refresh plays no spoken confirmation.
        dispatchAction(WidgetAction.REFRESH, false)
    }

    override fun horn() {
        dispatchAction(WidgetAction.HORN, true)
    }

    /**
     * 分发动作
     */
    private fun dispatchAction(action: WidgetAction, showSuccessToast: Boolean) {
        val isLogin = UserSession.getInstance().isLogin()
        val carInfo: CarInfoBean? = UserSession.getInstance().getCurrentCar()
        //判断登录状态
        if (!isLogin || carInfo == null) {
            launchApp(action)
            return
        }
        // Bluetooth is checked before the expiry test, so a connected car takes commands even when
        // its service expiry is past or cannot be parsed.
        if (BleCommandController.getInstance().isConnected) {
            sendDirectCommand(action, showSuccessToast)
            return
        }
        //判断服务状态
        val time = TimeUtils.string2Date(carInfo.serviceExpireTime + ":00")
        // An expiry equal to the current millisecond also counts as expired.
        val check = if (time == null || time.time - System.currentTimeMillis() <= 0) {
            false
        } else {
            true
        }
        if (!check) {
            launchApp(action)
            return
        }
        //网络连接
        sendOnlineCommand(action, carInfo.carId, showSuccessToast)
    }

    /**
     * 唤起app处理
     */
    private fun launchApp(action: WidgetAction) {
        // The intent from openAppIntent carries FLAG_ACTIVITY_NEW_TASK, which is needed because
        // the caller may not be an activity.
        ActivityUtils.startActivity(openAppIntent(action.name))
    }

    /**
     * 延迟刷新车辆状态
     */
    private fun scheduleDelayedRefresh(delayMs: Long, carId: String) {
        // Runs on the main thread after delayMs. Nothing cancels it, so repeated taps each queue
        // their own refresh.
        Handler(Looper.getMainLooper()).postDelayed({
            refreshStatus()
        }, delayMs)
    }

    private fun refreshStatus() {
        CarNetDataOperate.getInstance().fetchPlateInfo()
    }

    override fun openAppIntent(action: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        // Builds "<scheme from zl_widget_intent>://widget?action=<name>"; for example, LOCK ends
        // in "widget?action=LOCK".
        intent.data = Uri.parse("${
            Utils.getApp().getString(R.string.zl_widget_intent)
        }://widget?action=${action}")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Returns as soon as the post is queued, so the suspending caller does not wait for the car
     * list fetch.
     */
    override suspend fun refreshCarData() {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            refreshCarDataOnMain()
        }
    }

    /**
     * 刷新车辆数据
     */
    private fun refreshCarDataOnMain() {
        UserSession.getInstance().fetchCarList(false, null)
    }

    /**
     * 蓝牙连接直接发送命令
     */
    private fun sendDirectCommand(action: WidgetAction, showSuccessToast: Boolean) {
        // The confirmation is spoken before the command is written, so it does not confirm
        // delivery.
        if (showSuccessToast) {
            TTS.getInstance().speak(1000, "命令已下发")
        }
        // Each action maps to one fixed command string; REFRESH sends nothing over Bluetooth and
        // schedules no refresh.
        when (action) {
            WidgetAction.UNLOCK -> {
                BleCommandController.getInstance()
                    .sendCommand("240308000000000000000024", false)
            }

            WidgetAction.LOCK -> {
                BleCommandController.getInstance()
                    .sendCommand("240408000000000000000024", false)
            }

            WidgetAction.HORN -> {
                BleCommandController.getInstance()
                    .sendCommand("240608000000000000000024", false)
            }

            WidgetAction.REFRESH -> {

            }
        }
    }

    /**
     * 车辆在线时通过网络下发命令
     */
    private fun sendOnlineCommand(
        action: WidgetAction,
        carId: String,
        showSuccessToast: Boolean
    ) {
        // Online state comes from the last cached status, not a fresh query; a null cache counts
        // as offline and opens the app.
        val carNowInfoBean: CarNowInfoBean? = CarNetDataOperate.getInstance().getLatestInfo()
        if (carNowInfoBean == null || !carNowInfoBean.isIsOnline) {
            launchApp(action)
            return
        }
        if (showSuccessToast) {
            TTS.getInstance().speak(1000, "命令已下发")
        }
        // Commands re-fetch status after 6000 ms and refresh after 10 ms; both go through a
        // main-looper post.
        when (action) {
            WidgetAction.UNLOCK -> {
                ApiClient.getInstance().unlock(carId, callback)
                scheduleDelayedRefresh(6000L, carId)
            }

            WidgetAction.LOCK -> {
                ApiClient.getInstance().lock(carId, callback)
                scheduleDelayedRefresh(6000L, carId)
            }

            WidgetAction.HORN -> {
                ApiClient.getInstance().findCar(carId, callback)
                scheduleDelayedRefresh(6000L, carId)
            }

            WidgetAction.REFRESH -> {
                scheduleDelayedRefresh(10L, carId)
            }
        }
    }
}
