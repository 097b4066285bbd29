package com.lanvevio.dake.schools

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.anupcowkur.reservoir.Reservoir
import com.google.gson.Gson
import com.lanvevio.dake.AppTestBase
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.IdentityHashMap

/** Set-up through the backend and what the school and people screens show. */
abstract class SchoolsTestBase : AppTestBase() {
    val api get() = NetworkHelper.objectNetworkServer

    /** A new signed-in user named [name] (the app's session from now on); returns its token. */
    fun user(name: String): String {
        val token = signIn()
        assertEquals(200, api.postinfo("", name, "", "", "", "", "", "", "", "", token).toBlocking().first().status)
        return token
    }

    fun actAs(token: String) {
        Reservoir.put(AppConstant.TOKEN, token)
        Reservoir.put(AppConstant.IS_LOGIN, true)
    }

    /** The backend's id of the user signed in with [token]. */
    fun idOf(token: String): String {
        val body = OkHttpClient().newCall(Request.Builder().url("${AppConstant.BASEURL}/home/center/userinfo?token=$token").build())
                .execute().body()!!.string()
        return (Gson().fromJson(body, Map::class.java)["data"] as Map<*, *>)["id"] as String
    }

    /** Asks a question through the backend; returns its id. */
    fun ask(token: String, title: String, anonymous: Boolean = false): String {
        val p = IdentityHashMap<String, String>()
        p["is_any"] = if (anonymous) "1" else "0"
        p["title"] = title
        p["content"] = "$title？"
        p["token"] = token
        assertEquals(200, api.addArticle(p).toBlocking().first().status)
        return api.listallmy("1", token).toBlocking().first().data.list[0].id
    }

    fun comment(token: String, articleId: String, text: String) =
            assertEquals(200, api.commentadd(articleId, text, token).toBlocking().first().status)

    /** Follows (or unfollows) school or user [id] as [token]; [type] "1" school, "2" user. */
    fun attention(type: String, id: String, token: String) =
            assertEquals(200, api.attention(type, id, token).toBlocking().first().status)

    /** The home screen of the signed-in user, on the my tab. */
    fun myTab(): MainActivity = open(MainActivity::class.java).also { tap(it.tab_my); settle() }

    /** Taps the my tab's entry [id] and opens the screen it starts. */
    fun <T : Activity> fromMyTab(main: MainActivity, id: Int, cls: Class<T>): T {
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(id))
        return follow(main, cls)
    }

    fun list(a: Activity, id: Int = R.id.recyclerView): RecyclerView = a.findViewById(id)

    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    fun icon(a: Activity) = shadowOf(a.findViewById<ImageView>(R.id.iv_guanzhu).drawable).createdFromResId

    /** The words of the tip dialog showing on [a], or "" when none shows. */
    fun tip(a: BaseActivity): String =
            a.tipDialog?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView).joinToString(" ") } ?: ""

    fun waitForTip(a: BaseActivity, word: String) = waitUntil("the tip \"$word\", not \"${tip(a)}\"") { tip(a).contains(word) }

    fun layOut() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The rows of [list] as laid out, all of them. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun titles(list: RecyclerView, id: Int = R.id.title) = rows(list).map { text(it, id) }

    /** The user's push up at the end of [list], which asks the refresh layout for more. */
    fun pushUp(a: Activity, list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        layOut()
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f,
                MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 100f)) {
            a.findViewById<View>(R.id.refreshLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
