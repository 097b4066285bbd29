package com.lanvevio.dake.schools

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.lanvevio.dake.AppTestBase
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.xiangsu.util.AppConstant
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Set-up through the backend and what the school and people screens show. */
abstract class SchoolsTestBase : AppTestBase() {

    /** The backend's id of the user signed in with [token]. */
    fun idOf(token: String): String {
        val body = OkHttpClient().newCall(Request.Builder().url("${AppConstant.BASEURL}/home/center/userinfo?token=$token").build())
                .execute().body()!!.string()
        return (Gson().fromJson(body, Map::class.java)["data"] as Map<*, *>)["id"] as String
    }

    /** Follows (or unfollows) school or user [id] as [token]; [type] "1" school, "2" user. */
    fun attention(type: String, id: String, token: String) =
            assertEquals(200, api.attention(type, id, token).toBlocking().first().status)

    /** The home screen of the signed-in user, on the my tab. */
    fun myTab(): MainActivity = open(MainActivity::class.java).also { tap(it.tab_my); settle() }

    fun list(a: Activity, id: Int = R.id.recyclerView): RecyclerView = a.findViewById(id)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    fun icon(a: Activity) = shadowOf(a.findViewById<ImageView>(R.id.iv_guanzhu).drawable).createdFromResId

    fun titles(list: RecyclerView, id: Int = R.id.title) = rows(list).map { text(it, id) }
}
