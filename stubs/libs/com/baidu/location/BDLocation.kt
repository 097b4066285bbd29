// Stands in for the Baidu location SDK's BDLocation (com.baidu.location): one location result.
// A fix carries the address; without a fix locType is an error code and the address is null.
package com.baidu.location

class BDLocation(
        val locType: Int,
        val province: String?,
        val city: String?,
        val district: String?) {

    companion object {
        /** A fix from the network. */
        const val TypeNetWorkLocation = 161
        /** No fix: nothing to locate by (no permission, no network, no position source). */
        const val TypeCriteriaException = 62
        const val USER_INDOOR_UNKNOWN = -1
    }

    /** The place in words: the address, or null without one. */
    val locationDescribe: String?
        get() = if (province == null) null else province + city + district

    val userIndoorState: Int
        get() = USER_INDOOR_UNKNOWN
}
