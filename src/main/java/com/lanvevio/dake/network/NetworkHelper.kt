package com.lanvevio.dake.network

import com.lanvevio.xiangsu.util.AppConstant
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app, on AppConstant.BASEURL. Callers use it both as
 * NetworkHelper.getObjectNetworkServer() and as NetworkHelper.objectNetworkServer.
 */
object NetworkHelper {

    val objectNetworkServer: NetworkService by lazy {
        Retrofit.Builder()
                .baseUrl(AppConstant.BASEURL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(NetworkService::class.java)
    }

    @JvmStatic
    @JvmName("objectNetworkServer")
    fun getObjectNetworkServer(): NetworkService = objectNetworkServer
}
