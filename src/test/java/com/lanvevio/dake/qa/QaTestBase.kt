package com.lanvevio.dake.qa

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import cn.addapp.pickers.picker.SinglePicker
import com.lanvevio.dake.AppTestBase
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.widget.CustomEditTextBottomPopup
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Set-up through the backend and the gestures the Q&A screens need (pull, pick pictures, popups). */
abstract class QaTestBase : AppTestBase() {

    fun png(): File = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().cacheDir)
            .also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }

    /** Uploads a picture through the backend; returns its address. */
    fun upload(token: String): String {
        val f = png()
        val part = MultipartBody.Part.createFormData("file", f.name, RequestBody.create(MediaType.parse("image/png"), f))
        return api.upload(RequestBody.create(MediaType.parse("text/plain"), token), part).toBlocking().first().data.url_app
    }

    fun main(): MainActivity = open(MainActivity::class.java)

    /**
     * "答疑人" asks a question that "热心家长" comments on 11 times, then is the app's session again: 11 messages.
     * Returns the commenter's token and the question's id.
     */
    fun elevenMessages(): Pair<String, String> {
        val me = user("答疑人")
        val id = ask(me, "周末补课好不好")
        val other = user("热心家长")
        (1..11).forEach { comment(other, id, "看法$it") }
        actAs(me)
        return other to id
    }

    /** The root view of the main screen's tab [index], after tapping [tab]. */
    fun tabView(main: MainActivity, tab: View, index: Int): View {
        tap(tab)
        return main.supportFragmentManager.fragments[index].view!!
    }

    /** A finger drawn down ([down]) or up over the refresh layout (its list laid out whole): refresh or load more. */
    fun pull(refresh: View, down: Boolean) {
        find(refresh, RecyclerView::class.java)?.let { rows(it) }
        val dy = if (down) 400f else -400f
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 4, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
                .forEach { (action, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 300f, 500f + y, 0)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    fun popup(activity: Activity) = find(activity.window.decorView, CustomEditTextBottomPopup::class.java)

    /** Types [words] into the comment box that shows on [activity] and taps send. */
    fun send(activity: Activity, words: String) {
        val box = popup(activity)!!
        box.findViewById<TextView>(R.id.et_content).text = words
        tap(box.findViewById(R.id.tv_fasong))
    }

    /** Answers the system picture picker that [activity] opened with [count] new PNG files. */
    fun pick(activity: Activity, count: Int): List<File> {
        val request = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("no picker opened")
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val files = (1..count).map { png() }
        val result = Intent()
        if (count == 1) result.data = Uri.fromFile(files[0])
        else result.clipData = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        return files
    }

    /** Picks the tag at [index] in the topic picker that shows, and confirms. */
    fun pickTag(index: Int) {
        waitUntil("the topic picker") { (ShadowDialog.getLatestDialog() as? SinglePicker<*>)?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog()!!
        val root = picker.window!!.decorView
        find(root, NumberPicker::class.java)!!.value = index
        fun confirm(v: View): Boolean {
            if (v is TextView && v.text == "确定") { v.performClick(); return true }
            return v is ViewGroup && (0 until v.childCount).any { confirm(v.getChildAt(it)) }
        }
        assertEquals(true, confirm(root))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
