// Stands in for the Baidu location SDK's BDAbstractLocationListener (com.baidu.location):
// receives the fixes of a LocationClient.
package com.baidu.location

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation?)
}
