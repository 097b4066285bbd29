/*
 * Exercises the shopping cart from three entries: the cart tab of the main screen, the cart screen
 * reached from a course detail, and the detail's add and buy buttons. Tests seed the cart straight
 * through api.addcart, open a screen, and then check the rows, the tip text, the started payment
 * intent and the backend's cart through cartIds(). down() makes chosen cart paths fail, so the
 * failure tip and the unchanged cart can be checked. confirm() handles the confirmation dialog
 * raised by each delete or clear.
 */
package com.lanvevio.dake.orders

import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.CartActivity
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.PayActivity
import com.lanvevio.dake.fragment.CartFragment
import kotlinx.android.synthetic.main.activity_class_detail.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CartTest : OrdersTestBase() {

    @Test
    fun theCartTabSaysWhenADeleteOrClearFailsAndDropsARefreshAfterClosing() {
        signIn()
        listOf("1", "2").forEach { api.addcart(it, token()).toBlocking().first() }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(main.get().tab_questionbank)
        val cart = main.get().supportFragmentManager.fragments.first { it is CartFragment }.view!!
        waitUntil("the cart rows") { list(cart).childCount == 2 }
        // Both delete paths fail, so a single delete and a clear each end in the send-failure tip,
        // and both rows stay on screen and on the backend.
        down("/home/order/delcart", "/home/order/delallcart")
        tap(row(list(cart), "日语N2冲刺班").findViewById(R.id.delete))
        confirm("是否删除此课程？")
        waitForTip(main.get(), "发送失败")
        tap(cart.findViewById(R.id.tv_qingkong))
        confirm("是否清空购物车？")
        waitForTip(main.get(), "发送失败")
        assertEquals(2, list(cart).childCount)
        assertEquals(listOf("1", "2"), cartIds().sorted())
        // After a resume, the screen is destroyed and the looper settled; the list of uncaught
        // throwables must be empty, so a refresh still running after close must end quietly.
        main.pause().resume()
        assertEquals(listOf<Throwable>(), uncaught { main.pause().stop().destroy(); settle(1000) })
    }

    @Test
    fun addingToOrClearingTheCartWithoutTheServerSaysSo() {
        signIn()
        api.addcart("1", token()).toBlocking().first()
        val detail = courseDetail("2")
        // With add and clear down, adding course 2 and clearing both show the failure tip; the
        // clear's dialog is still showing and the cart keeps only course 1.
        down("/home/order/addcart", "/home/order/delallcart")
        tap(detail.tv_joincart)
        waitUntil("the add failure, not ${tip()}") { tip() == "✕ 发送失败" }
        val cart = cartScreen(1)
        tap(cart.findViewById(R.id.tv_qingkong))
        confirm("是否清空购物车？")
        waitUntil("the clear failure, not ${tip()}") { tip() == "✕ 发送失败" && ShadowDialog.getLatestDialog().isShowing }
        assertEquals(listOf("1"), cartIds())
    }

    /**
     * The course ids in the backend's cart, in the order the list call returns them.
     */
    private fun cartIds() = api.cartlist(token()).toBlocking().first().data.map { it.course_id }

    /**
     * Opens the detail for an id and waits until classDetail is loaded, so add and buy act on a
     * loaded course.
     */
    private fun courseDetail(id: String): ClassDetailActivity {
        val detail = open(ClassDetailActivity::class.java, "courseid" to id)
        waitUntil("the course") { detail.classDetail != null }
        return detail
    }

    /**
     * Opens the cart screen and waits for the given number of row views.
     */
    private fun cartScreen(rows: Int): CartActivity {
        val cart = open(CartActivity::class.java)
        waitUntil("$rows cart rows") { cart.findViewById<RecyclerView>(R.id.recyclerView).childCount == rows }
        return cart
    }

    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * The resource id the icon's drawable was created from, telling a checked icon from an
     * unchecked one.
     */
    private fun checkedIcon(view: View, id: Int) = shadowOf(view.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun courseDetailAddsToCartAndBuysNow() {
        signIn()
        val detail = courseDetail("2")
        tap(detail.tv_joincart)
        waitUntil("the add reply") { "添加购物车成功" in tip() }
        assertEquals(listOf("2"), cartIds())
        tap(detail.tv_buy)
        // Buy now starts payment with this course's id as courseids.
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(PayActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("courseids"))
    }

    @Test
    fun cartTabListsDeletesOneAndChecksOutTheSelection() {
        signIn()
        listOf("1", "2", "4").forEach { api.addcart(it, token()).toBlocking().first() }
        val main = open(MainActivity::class.java)
        tap(main.tab_questionbank)
        val cart = main.supportFragmentManager.fragments.first { it is CartFragment }.view!!
        waitUntil("the cart rows") { list(cart).childCount == 3 }
        // Each row shows title, institution, lesson count, price and a delete label.
        assertEquals(listOf("钢琴入门", "星辰艺术中心", "共3节", "¥540.00", "删除"), rowTexts(list(cart))[0])
        tap(row(list(cart), "钢琴入门").findViewById(R.id.delete))
        confirm("是否删除此课程？")
        waitUntil("the deleted row to go") { list(cart).childCount == 2 }
        assertEquals("✓ 删除成功", tip())
        // Selecting one row sets the total to its price, and checkout passes only that id; the
        // backend cart still holds both remaining ids.
        tap(row(list(cart), "日语N2冲刺班").findViewById(R.id.select))
        assertEquals("500.0", text(cart, R.id.tv_price))
        tap(cart.findViewById(R.id.tv_jiesuan))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PayActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("courseids"))
        assertEquals(listOf("2", "1"), cartIds())
    }

    @Test
    fun cartScreenFromTheCourseDetailClearsAll() {
        signIn()
        listOf("1", "2").forEach { api.addcart(it, token()).toBlocking().first() }
        val detail = courseDetail("1")
        tap(detail.ll_shopingcar)
        val cart = follow(detail, CartActivity::class.java)
        waitUntil("the cart rows") { list(cart.window.decorView).childCount == 2 }
        tap(cart.findViewById(R.id.tv_qingkong))
        confirm("是否清空购物车？")
        waitUntil("the cart to clear") { "购物车已清空" in tip() }
        // The settle lets the list redraw empty after the tip before the row count is read.
        settle(60)
        assertEquals(0, list(cart.window.decorView).childCount)
        assertEquals(emptyList<String>(), cartIds())
        tap(cart.findViewById(R.id.back))
        assertTrue(cart.isFinishing)
    }

    @Test
    fun aCourseThatDidNotLoadOrHasEndedIsNeitherAddedNorBought() {
        signIn()
        // Id 999 loads no course, so buy is refused with the course-error tip; course 3 has ended,
        // so buy and add are both refused with the expired tip, nothing starts and nothing is
        // added.
        val missing = open(ClassDetailActivity::class.java, "courseid" to "999")
        settle()
        tap(missing.tv_buy)
        assertEquals("✕ 课程有误！", tip())
        val ended = courseDetail("3")
        tap(ended.tv_buy)
        assertEquals("✕ 课程已过期！", tip())
        assertNull(shadowOf(ended).nextStartedActivity)
        tap(ended.tv_joincart)
        settle()
        assertEquals("✕ 课程已过期！", tip())
        assertEquals(emptyList<String>(), cartIds())
    }

    @Test
    fun checkoutNeedsASelectionAndTheTotalFollowsIt() {
        signIn()
        listOf("1", "2").forEach { api.addcart(it, token()).toBlocking().first() }
        val cart = cartScreen(2)
        val root = cart.window.decorView
        val price = cart.findViewById<View>(R.id.ll_price)
        tap(cart.findViewById(R.id.tv_jiesuan))
        assertEquals("✕ 请选择课程!!!", tip())
        assertNull(shadowOf(cart).nextStartedActivity)
        // The total stays invisible until a row is selected.
        assertEquals(View.INVISIBLE, price.visibility)
        // Selecting the rows one by one sums 200 and 500 into 700, and select-all turns checked
        // only when both are; unselecting one drops the total back to 500.
        tap(row(list(root), "少儿英语启蒙班").findViewById(R.id.select))
        assertEquals("200.0", text(root, R.id.tv_price))
        assertEquals(R.drawable.iv_check, checkedIcon(root, R.id.iv_quanxuan))
        tap(row(list(root), "日语N2冲刺班").findViewById(R.id.select))
        assertEquals("700.0", text(root, R.id.tv_price))
        assertEquals(R.drawable.iv_checked2, checkedIcon(root, R.id.iv_quanxuan))
        tap(row(list(root), "少儿英语启蒙班").findViewById(R.id.select))
        assertEquals("500.0", text(root, R.id.tv_price))
        // Select-all from a partial selection selects both rows, and a second tap clears them,
        // hiding the total so checkout starts nothing.
        tap(cart.findViewById(R.id.ll_quanxuan))
        assertEquals("700.0", text(root, R.id.tv_price))
        tap(cart.findViewById(R.id.ll_quanxuan))
        assertEquals(View.INVISIBLE, price.visibility)
        assertEquals(R.drawable.iv_check, checkedIcon(root, R.id.iv_quanxuan))
        tap(cart.findViewById(R.id.tv_jiesuan))
        assertNull(shadowOf(cart).nextStartedActivity)
    }

    @Test
    fun anEndedCourseInTheCartIsMarkedAndNeverCheckedOut() {
        // The seeded student's cart holds a course that ended after it was put there.
        signIn("13800000003", "study1234")
        val cart = cartScreen(1)
        // The ended row shows its guoqi mark, hides its select box and gets a grey background;
        // select-all skips it, so checkout is still refused with the total hidden.
        val ended = row(list(cart.window.decorView), "商务英语（已结课）")
        assertEquals(View.VISIBLE, ended.findViewById<View>(R.id.guoqi).visibility)
        assertEquals(View.GONE, ended.findViewById<View>(R.id.select).visibility)
        assertEquals(0xFFEEEEEE.toInt(), (ended.findViewById<View>(R.id.ll_content).background as ColorDrawable).color)
        tap(cart.findViewById(R.id.ll_quanxuan))
        tap(cart.findViewById(R.id.tv_jiesuan))
        assertEquals("✕ 请选择课程!!!", tip())
        assertNull(shadowOf(cart).nextStartedActivity)
        assertEquals(View.INVISIBLE, cart.findViewById<View>(R.id.ll_price).visibility)
    }
}
