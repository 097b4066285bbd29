package com.lanvevio.xiangsu.util

/**
 * Constants sit in the companion object, so no instance is needed.
 */
class AppConstant {
    companion object {
        // The system property dake.baseurl points the app at another backend, such as the stand-in.
        val BASEURL = System.getProperty("dake.baseurl", "http://backend.example")
        val TOKEN = "TOKEN"
        val USER_INFO = "USER_INFO"
        val IS_LOGIN = "IS_LOGIN"
        val PROVINCE = "PROVINCE"
        val CITY = "CITY"
        val DISTRICT = "DISTRICT"
        val SEARCH_INFO = "SEARCH_INFO"
    }
}
