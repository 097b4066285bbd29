// Stands in for the Baidu location SDK's LocationClientOption (com.baidu.location): what a
// LocationClient is asked for.
package com.baidu.location

class LocationClientOption {
    private var coorType = "gcj02"
    private var scanSpan = 0

    /** Whether a fix carries the address (province, city, district). */
    var isNeedAddress = false
        private set

    fun setCoorType(type: String) {
        coorType = type
    }

    /** Milliseconds between fixes; the stand-in gives one fix per start() whatever the span. */
    fun setScanSpan(span: Int) {
        scanSpan = span
    }

    fun setIsNeedAddress(need: Boolean) {
        isNeedAddress = need
    }
}
