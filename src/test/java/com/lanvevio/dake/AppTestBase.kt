package com.lanvevio.dake

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.anupcowkur.reservoir.Reservoir
import com.jpay.JPay
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubserver.BackendServer
import java.net.URLDecoder
import java.time.Duration

/**
 * Runs each test against the backend stand-in (started once per JVM, found through dake.baseurl),
 * with the permissions the launcher asks for granted, as a user who tapped "allow".
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {

    @Before
    fun startBackend() {
        // A backend given on the command line (-Ddake.baseurl=...) is used as it is.
        if (System.getProperty("dake.baseurl") == null) System.setProperty("dake.baseurl", BackendServer.start(0))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private val unpaidBilling = JPay.billing

    @After
    fun restoreBilling() {
        JPay.billing = unpaidBilling
    }

    /**
     * Makes the payment stand-in answer paid, as a real provider would: it confirms the trade to the
     * backend (/pay/notify with the order number found in the pay data), then reports success.
     */
    fun payingProvider() {
        JPay.billing = JPay.Billing { _, _, payData, listener ->
            val text = URLDecoder.decode(payData, "UTF-8")
            val sn = Regex("out_trade_no\":\"(\\w+)|prepayid\":\"wx(\\w+)").find(text)!!.groupValues.drop(1).first { it.isNotEmpty() }
            OkHttpClient().newCall(Request.Builder().url(AppConstant.BASEURL + "/pay/notify?out_trade_no=" + sn).build()).execute().close()
            listener.onPaySuccess()
        }
    }

    /** Runs the main looper until [done] holds, while replies arrive from the backend. */
    fun waitUntil(what: String = "condition", done: () -> Boolean) {
        repeat(750) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Lets the main looper settle: pending replies are delivered and posted work runs. */
    fun settle(millis: Long = 300) {
        repeat((millis / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private var lastTap = 0L

    /** A tap: the clock moves past the screens' 200 ms double-tap guard first. */
    fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(300))
        // The guard reads System.currentTimeMillis() in app code, which Robolectric leaves on the
        // wall clock: real time has to pass too.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(maxOf(0L, lastTap + 210 - System.currentTimeMillis()))
        view.performClick()
        lastTap = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return open(cls, intent)
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Opens the activity that [from] started last, checking that it is [cls]. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing was started")
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }

    /** The texts of the shown TextViews (buttons and fields too) under [root]. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The newest code the backend printed for [kind] ("captcha" or "sms") and [key] (token or mobile). */
    fun backendCode(kind: String, key: String): String =
            BackendServer.logLines().last { it.startsWith("[backend] $kind $key ") }.substringAfterLast(' ')

    /** Fetches the captcha picture for [token], as the screens do, and reads its code off the console. */
    fun captchaFor(token: String): String {
        OkHttpClient().newCall(Request.Builder()
                .url(AppConstant.BASEURL + "/ucenter/default/captchacode?token=" + token).build()).execute().close()
        return backendCode("captcha", token)
    }

    /** A fresh session token of the backend, stored as the launcher stores it (logged out). */
    fun newSession(): String {
        val token = NetworkHelper.objectNetworkServer.GetToken("").toBlocking().first().token
        Reservoir.put(AppConstant.TOKEN, token)
        Reservoir.put(AppConstant.IS_LOGIN, false)
        return token
    }

    /** Registers a new student through the backend and returns its mobile (password "pass1234"). */
    fun registerUser(tjCode: String = ""): String {
        val service = NetworkHelper.objectNetworkServer
        val token = service.GetToken("").toBlocking().first().token
        val mobile = "139" + (10000000 + (Math.random() * 89999999).toInt())
        service.sendCode(captchaFor(token), mobile, "0", token).toBlocking().first()
        val code = backendCode("sms", "$mobile register")
        val reply = service.doregister(mobile, code, "pass1234", "1", tjCode, "", "", token).toBlocking().first()
        assertEquals(reply.message, 200, reply.status)
        return mobile
    }

    /** Logs [mobile] in on a new session and stores what the login screen stores. Returns the token. */
    fun signIn(mobile: String = registerUser(), password: String = "pass1234"): String {
        val token = newSession()
        val reply = NetworkHelper.objectNetworkServer.dologin(captchaFor(token), mobile, password, token).toBlocking().first()
        assertEquals(reply.message, 200, reply.status)
        Reservoir.put(AppConstant.IS_LOGIN, true)
        Reservoir.put(AppConstant.USER_INFO, reply.data.list)
        return token
    }
}
