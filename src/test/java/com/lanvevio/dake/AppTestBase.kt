package com.lanvevio.dake

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.anupcowkur.reservoir.Reservoir
import com.jpay.JPay
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import java.net.URLDecoder
import java.time.Duration
import java.util.IdentityHashMap
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import stubserver.BackendServer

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

    val api get() = NetworkHelper.objectNetworkServer

    private val unpaidBilling = JPay.billing

    @After
    fun restoreBilling() {
        JPay.billing = unpaidBilling
        System.clearProperty(BackendServer.DOWN_KEY)
    }

    /** From now on the backend answers [paths] with 503, as a backend that is down answers. */
    fun down(vararg paths: String) = System.setProperty(BackendServer.DOWN_KEY, paths.joinToString(","))

    /**
     * Makes the payment stand-in answer paid, as a real provider would: it confirms the trade to the
     * backend (/pay/notify with the order number found in the pay data), then reports success.
     */
    fun payingProvider() {
        JPay.billing = JPay.Billing { _, _, payData, listener ->
            val text = URLDecoder.decode(payData, "UTF-8")
            val sn = Regex("out_trade_no\":\"(\\w+)|prepayid\":\"wx(\\w+)").find(text)!!.groupValues.drop(1).first { it.isNotEmpty() }
            confirmTrade(sn)
            listener.onPaySuccess()
        }
    }

    /** The payment provider confirms the trade [orderSn] to the backend, as a paid trade does. */
    fun confirmTrade(orderSn: String) {
        OkHttpClient().newCall(Request.Builder().url(AppConstant.BASEURL + "/pay/notify?out_trade_no=" + orderSn).build()).execute().close()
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

    /** Runs [block] and returns what reached the main thread's uncaught handler meanwhile: what crashes an app. */
    fun uncaught(block: () -> Unit): List<Throwable> {
        val thread = Thread.currentThread()
        val before = thread.uncaughtExceptionHandler
        val thrown = ArrayList<Throwable>()
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> thrown.add(e) }
        try { block() } finally { thread.uncaughtExceptionHandler = before }
        return thrown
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
        val token = api.GetToken("").toBlocking().first().token
        Reservoir.put(AppConstant.TOKEN, token)
        Reservoir.put(AppConstant.IS_LOGIN, false)
        return token
    }

    /** Registers a new student through the backend and returns its mobile (password "pass1234"). */
    fun registerUser(tjCode: String = ""): String {
        val service = api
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
        val reply = api.dologin(captchaFor(token), mobile, password, token).toBlocking().first()
        assertEquals(reply.message, 200, reply.status)
        Reservoir.put(AppConstant.IS_LOGIN, true)
        Reservoir.put(AppConstant.USER_INFO, reply.data.list)
        return token
    }

    /** Lets frames (layout) and posted work run. */
    fun layOut(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The words of the tip dialog showing on [activity], or "" when none shows. */
    fun tip(activity: BaseActivity): String =
            activity.tipDialog?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView).joinToString(" ") } ?: ""

    fun waitForTip(a: BaseActivity, word: String) = waitUntil("the tip \"$word\", not \"${tip(a)}\"") { tip(a).contains(word) }

    /** The rows of [list], all laid out. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The user's push up at the end of [list], which asks its refresh layout [layout] for more. */
    fun pushUp(layout: View, list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        layOut()
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 300f,
                MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 100f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the my tab's entry [id] and opens the screen it starts. */
    fun <T : Activity> fromMyTab(main: MainActivity, id: Int, cls: Class<T>): T {
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(id))
        return follow(main, cls)
    }

    /** A new signed-in user (the app's session from now on), with [name] as real name; returns its token. */
    fun user(name: String? = null): String {
        val token = signIn()
        if (name != null) assertEquals(200, api.postinfo("", name, "", "", "", "", "", "", "", "", token).toBlocking().first().status)
        return token
    }

    /** Makes the signed-in user of [token] the app's session again. */
    fun actAs(token: String) {
        Reservoir.put(AppConstant.TOKEN, token)
        Reservoir.put(AppConstant.IS_LOGIN, true)
    }

    /** Asks a question through the backend; returns its id. */
    fun ask(token: String, title: String, anonymous: Boolean = false, tags: List<String> = listOf(), images: List<String> = listOf()): String {
        val p = IdentityHashMap<String, String>()
        p["is_any"] = if (anonymous) "1" else "0"
        p["title"] = title
        p["content"] = "$title？"
        p["token"] = token
        tags.forEach { p[String("attr[]".toCharArray())] = it }
        images.forEach { p[String("image[]".toCharArray())] = it }
        assertEquals(200, api.addArticle(p).toBlocking().first().status)
        return api.listallmy("1", token).toBlocking().first().data.list[0].id
    }

    fun comment(token: String, articleId: String, text: String) =
            assertEquals(200, api.commentadd(articleId, text, token).toBlocking().first().status)
}
