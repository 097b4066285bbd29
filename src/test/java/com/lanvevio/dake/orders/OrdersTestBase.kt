package com.lanvevio.dake.orders

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.AppTestBase
import com.lanvevio.dake.model.PayOrderBean
import com.lanvevio.xiangsu.util.AppConstant
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.junit.Assert.assertEquals
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.util.IdentityHashMap

/** What the cart, pay and order tests share: the backend as the signed-in user, rows, dialogs. */
@Config(qualifiers = "w360dp-h800dp")
abstract class OrdersTestBase : AppTestBase() {

    fun token(): String = Reservoir.get<String>(AppConstant.TOKEN, String::class.java)

    /** Makes [token]'s session the app's one again, as after a login. */
    fun use(token: String) = Reservoir.put(AppConstant.TOKEN, token)

    /** The words of the newest tip dialog, after its mark (✓ done, ✕ failed, or none while loading). */
    fun tip(): String = (ShadowDialog.getLatestDialog() as? QMUITipDialog)?.let { texts(it.window!!.decorView).joinToString(" ") } ?: ""

    /** Answers the newest confirm dialog with its positive button, after checking its question. */
    fun confirm(question: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(question, org.robolectric.Shadows.shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(60)
    }

    /** The shown row of [list] that holds the text [text]. */
    fun row(list: RecyclerView, text: String): View =
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
                    ?: throw AssertionError("no row with $text in ${(0 until list.childCount).map { texts(list.getChildAt(it)) }}")

    fun rowTexts(list: RecyclerView) = (0 until list.childCount).map { texts(list.getChildAt(it)) }

    /** Creates an order of [courses] for the signed-in user through createorder, as PayActivity does. */
    fun order(vararg courses: String): PayOrderBean.DataBean {
        val body = IdentityHashMap<String, String>()
        courses.forEach { body[String(StringBuilder("course_id[]"))] = it }
        val reply = api.createorder(body, token()).toBlocking().first()
        assertEquals(reply.message, 200, reply.status)
        return reply.data
    }

}
