// Stands in for the Baidu location SDK's LocationClient (com.baidu.location). Locating is the
// device's job: the position is the system property dake.location = "province,city,district"
// (e.g. "浙江省,杭州市,西湖区"). start() reports one BDLocation on the main thread: that address,
// or, when the property is unset or blank, a result with no fix. Options asking for no address
// get a fix without it.
package com.baidu.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class LocationClient(context: Context) {

    private val listeners = ArrayList<BDAbstractLocationListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var option = LocationClientOption()
    private val report = Runnable { deliver(locate()) }

    var isStarted = false
        private set

    fun setLocOption(option: LocationClientOption) {
        this.option = option
    }

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unRegisterLocationListener(listener: BDAbstractLocationListener) {
        listeners.remove(listener)
    }

    fun start() {
        isStarted = true
        handler.removeCallbacks(report)
        handler.post(report)
    }

    fun stop() {
        isStarted = false
        handler.removeCallbacks(report)
    }

    private fun locate(): BDLocation {
        val parts = System.getProperty("dake.location", "").split(",").map { it.trim() }
        if (parts.size < 3 || parts.any { it.isEmpty() }) {
            return BDLocation(BDLocation.TypeCriteriaException, null, null, null)
        }
        if (!option.isNeedAddress) return BDLocation(BDLocation.TypeNetWorkLocation, null, null, null)
        return BDLocation(BDLocation.TypeNetWorkLocation, parts[0], parts[1], parts[2])
    }

    private fun deliver(location: BDLocation) {
        if (!isStarted) return
        for (listener in ArrayList(listeners)) listener.onReceiveLocation(location)
    }
}
