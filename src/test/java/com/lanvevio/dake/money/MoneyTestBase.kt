package com.lanvevio.dake.money

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.AppTestBase
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.xiangsu.util.AppConstant
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the money tests share: the my tab's entries, the tip dialog, pulls, and the backend's view of a user. */
abstract class MoneyTestBase : AppTestBase() {

    /** The signed-in user's home screen, switched to the my tab. */
    fun myTab(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(main.get().tab_my)
        settle()
        return main
    }

    /** Like follow(), keeping the controller so the screen can be paused and resumed. */
    fun <T : Activity> followKept(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing was started")
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The words of the tip dialog [a] shows last (its mark first). */
    fun tipWords(a: BaseActivity): List<String> = a.tipDialog?.let { if (it.isShowing) texts(it.window!!.decorView) else null } ?: emptyList()

    fun waitForTipWord(a: BaseActivity, word: String) = waitUntil("the tip \"$word\", not ${tipWords(a)}") { tipWords(a).contains(word) }

    fun storedUser(): UserInfoBean.DataBean = Reservoir.get(AppConstant.USER_INFO, UserInfoBean.DataBean::class.java)

    fun userInfo(token: String): UserInfoBean.DataBean = api.userinfo(token).toBlocking().first().data

    /** Binds a card as the add-card form does (captcha, SMS code, postcard), straight through the api. */
    fun bindCard(token: String, mobile: String, bankType: String = "0") {
        assertEquals(200, api.sendCode(captchaFor(token), mobile, "1", token).toBlocking().first().status)
        val reply = api.postcard("李四", "6222000011112222", bankType, "城东支行", backendCode("sms", "$mobile find"), token)
                .toBlocking().first()
        assertEquals(reply.message, 200, reply.status)
    }

    fun row(list: RecyclerView, position: Int): View {
        layOut()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

}
