/*
 * Sets up app-wide helpers when the process starts: the utility library, a Reservoir cache of 10 *
 * 1024 * 1024 bytes (10 MiB), then one shared LocationService.
 */
package com.lanvevio.dake

import android.app.Application
import com.anupcowkur.reservoir.Reservoir
import com.blankj.utilcode.util.Utils
import com.lanvevio.dake.service.LocationService

class MyApp : Application() {

    lateinit var locationService: LocationService

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        Reservoir.init(this, 10 * 1024 * 1024)
        locationService = LocationService(applicationContext)
    }
}
