package com.lanvevio.dake.service

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * The app's one location client (MyApp.locationService): asks for a single fix with the address
 * (province, city, district) and hands it to the registered listeners.
 */
class LocationService(context: Context) {

    private val client = LocationClient(context)

    init {
        val option = LocationClientOption()
        option.setCoorType("bd09ll")
        option.setScanSpan(0)
        option.setIsNeedAddress(true)
        client.setLocOption(option)
    }

    fun registerListener(listener: BDAbstractLocationListener?): Boolean {
        if (listener == null) return false
        client.registerLocationListener(listener)
        return true
    }

    fun unregisterListener(listener: BDAbstractLocationListener?) {
        if (listener != null) client.unRegisterLocationListener(listener)
    }

    fun start() {
        if (!client.isStarted) client.start()
    }

    fun stop() {
        if (client.isStarted) client.stop()
    }
}
