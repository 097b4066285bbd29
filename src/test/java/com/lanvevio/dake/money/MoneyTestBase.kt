package com.lanvevio.dake.money

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.AppTestBase
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** What the money tests share: the my tab's entries, the tip dialog, pulls, and the backend's view of a user. */
abstract class MoneyTestBase : AppTestBase() {

    val backend get() = NetworkHelper.objectNetworkServer

    /** The signed-in user's home screen, switched to the my tab. */
    fun myTab(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(main.get().tab_my)
        settle()
        return main
    }

    /** Taps the my tab's entry [id] and opens the screen it starts. */
    fun <T : Activity> fromMyTab(main: MainActivity, id: Int, cls: Class<T>): T {
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(id))
        return follow(main, cls)
    }

    /** Like follow(), keeping the controller so the screen can be paused and resumed. */
    fun <T : Activity> followKept(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing was started")
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The words of the tip dialog [a] shows last (its mark first). */
    fun tip(a: BaseActivity): List<String> = a.tipDialog?.let { if (it.isShowing) texts(it.window!!.decorView) else null } ?: emptyList()

    fun waitForTip(a: BaseActivity, word: String) = waitUntil("the tip \"$word\", not ${tip(a)}") { tip(a).contains(word) }

    fun storedUser(): UserInfoBean.DataBean = Reservoir.get(AppConstant.USER_INFO, UserInfoBean.DataBean::class.java)

    fun userInfo(token: String): UserInfoBean.DataBean = backend.userinfo(token).toBlocking().first().data

    /** Binds a card as the add-card form does (captcha, SMS code, postcard), straight through the backend. */
    fun bindCard(token: String, mobile: String, bankType: String = "0") {
        assertEquals(200, backend.sendCode(captchaFor(token), mobile, "1", token).toBlocking().first().status)
        val reply = backend.postcard("李四", "6222000011112222", bankType, "城东支行", backendCode("sms", "$mobile find"), token)
                .toBlocking().first()
        assertEquals(reply.message, 200, reply.status)
    }

    /** Lets the list lay its rows out. */
    fun layOut() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun row(list: RecyclerView, position: Int): View {
        layOut()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The user's push up at the end of the list, which asks a SmartRefreshLayout for more. */
    fun pullUp(layout: View, list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        layOut()
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f,
                MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 100f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
