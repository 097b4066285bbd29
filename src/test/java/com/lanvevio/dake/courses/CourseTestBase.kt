package com.lanvevio.dake.courses

import android.app.Activity
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.lanvevio.dake.AppTestBase
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.fragment.HomeFragment
import com.lanvevio.dake.util.AndroidInterface
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.After
import org.robolectric.Shadows.shadowOf

/** Helpers shared by the course tests. */
abstract class CourseTestBase : AppTestBase() {

    /** Titles of the seeded courses, to read a course list's order off the screen. */
    val titles = listOf("少儿英语启蒙班", "日语N2冲刺班", "商务英语（已结课）", "钢琴入门", "少儿素描", "初中数学提高")

    @After
    fun noLocation() {
        System.clearProperty("dake.location")
    }

    fun home(): Pair<MainActivity, HomeFragment> {
        val main = open(MainActivity::class.java)
        layOut()
        return main to main.supportFragmentManager.fragments[0] as HomeFragment
    }

    /** The page's script calling android.callAndroid(msg): on the web view's bridge thread. */
    fun js(home: HomeFragment, msg: String) {
        val bridge = shadowOf(home.rl_content.getChildAt(0) as WebView).getJavascriptInterface("android") as AndroidInterface
        val thread = Thread { bridge.callAndroid(msg) }
        thread.start()
        thread.join()
        layOut()
    }

    /** The shown TextView reading [text] under [root]. */
    fun find(root: View, text: String): TextView {
        fun walk(v: View): TextView? {
            if (!v.isShown) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        return walk(root) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
    }

    fun find(activity: Activity, text: String) = find(activity.window.decorView, text)

    /** The list row holding [view] (what a finger on that row taps). */
    fun rowOf(view: View): View = if (view.parent is RecyclerView) view else rowOf(view.parent as View)

    /** Seeded course titles in the order the screen shows them. */
    fun shownTitles(root: View) = texts(root).filter { it in titles }

    fun shownTitles(activity: Activity) = shownTitles(activity.window.decorView)

    /** A finger drag on [view] by [dy] pixels (down pulls to refresh, up loads more). */
    fun drag(view: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val y = if (dy > 0) 10f else view.height - 10f
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2, MotionEvent.ACTION_UP to y + dy)) {
            val e = MotionEvent.obtain(t, t, action, view.width / 2f, at, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
        layOut()
    }

    /** Scrolls a list to its end, as a user swiping through it. */
    fun toEnd(list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        layOut()
    }
}
