package com.lanvevio.dake.account

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.AppTestBase
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubserver.BackendServer

/** What the account screens share in their tests: typing, the tip dialog, the captcha the screen shows. */
abstract class AccountTestBase : AppTestBase() {

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    fun Activity.tapOn(id: Int) = tap(findViewById<View>(id))

    /**
     * The text of the newest tip dialog [a] showed, or null. A tip closes itself after 2 s (or sooner, when
     * an older tip's closing comes due), so it is read whether it still shows or not.
     */
    fun newestTip(a: Activity): String? {
        val dialog = (a as BaseActivity).tipDialog ?: return null
        fun words(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { words(v.getChildAt(it)) }
            else -> listOf()
        }
        return words(dialog.window!!.decorView).lastOrNull()
    }

    fun waitForNewestTip(a: Activity, text: String) = try {
        waitUntil("the tip \"$text\"") { newestTip(a) == text }
    } catch (e: AssertionError) {
        throw AssertionError("${e.message}; the tip says ${newestTip(a)}")
    }

    private fun captchas(token: String) = BackendServer.logLines().count { it.startsWith("[backend] captcha $token ") }

    /**
     * Runs [show] (which opens a screen or taps its picture) and reads the code of the captcha picture the
     * screen then loads for the stored session, as a user reads it off the picture.
     */
    fun <T> captchaShown(show: () -> T): Pair<T, String> {
        val token = Reservoir.get<String>(AppConstant.TOKEN, String::class.java)
        val before = captchas(token)
        val shown = show()
        waitUntil("the captcha picture") { captchas(token) > before }
        return shown to backendCode("captcha", token)
    }

    fun isLoggedIn() = Reservoir.get<Boolean>(AppConstant.IS_LOGIN, Boolean::class.java)

    fun cachedUser(): UserInfoBean.DataBean = Reservoir.get(AppConstant.USER_INFO, UserInfoBean.DataBean::class.java)

    /** The shell, with its controller to move it through its lifecycle; [my] taps the my tab. */
    fun openMain(my: Boolean = false): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        if (my) tap(main.get().tab_my)
        settle()
        return main
    }

    /** Logs [mobile] in with [password] through the backend; returns the reply's status and message. */
    fun tryLogin(mobile: String, password: String): Pair<Int, String> {
        val token = NetworkHelper.objectNetworkServer.GetToken("").toBlocking().first().token
        val reply = NetworkHelper.objectNetworkServer.dologin(captchaFor(token), mobile, password, token).toBlocking().first()
        return reply.status to reply.message
    }

    fun assertLogsIn(mobile: String, password: String) = assertEquals(200 to "登录成功", tryLogin(mobile, password))

    /** A new mobile number no account uses. */
    fun freshMobile() = "137" + (10000000 + (Math.random() * 89999999).toInt())

    fun assertShown(root: Activity, vararg wanted: String) {
        val shown = texts(root)
        for (w in wanted) assertTrue("\"$w\" in $shown", w in shown)
    }
}
