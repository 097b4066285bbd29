/*
 * Drives the order screens under Robolectric against the backend reached through api: placing and
 * paying orders, cancelling unpaid ones, paging the order tabs, and a ticket's path from paid
 * through class check-in and review to completed. Each test builds its data with the calls the app
 * itself makes (signIn, order, paidTickets, api.classed), then taps views and waits with waitUntil
 * until the screen shows the reply. Call order matters because signIn and use change which token
 * later requests carry, so the order of sign-ins decides whose session each screen acts in. The
 * private helpers chain paidTickets, ticketDetail, qrBitmap and ticketPicture, and scanner plus
 * pick feed that picture to a school's scanner.
 */
package com.lanvevio.dake.orders

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.MyOrderActivity
import com.lanvevio.dake.activity.OrderDetailsActivity
import com.lanvevio.dake.activity.PayActivity
import com.lanvevio.dake.activity.PayFinishActivity
import com.lanvevio.dake.activity.ScanActivity
import com.lanvevio.dake.fragment.HomeFragment
import com.lanvevio.dake.fragment.MyFragment
import com.lanvevio.dake.fragment.Order1Fragment
import com.lanvevio.dake.fragment.Order2Fragment
import com.lanvevio.dake.fragment.Order3Fragment
import com.lanvevio.dake.fragment.Order4Fragment
import com.lanvevio.dake.model.JsBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.willy.ratingbar.ScaleRatingBar
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_my_order.*
import kotlinx.android.synthetic.main.activity_scan.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Native graphics, so the ticket's QR code survives being saved as a PNG and read back.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrdersTest : OrdersTestBase() {

    @Test
    fun theUnpaidTabSaysWhenACancelFailsAndAsksForAFailedPageAgain() {
        signIn()
        val oldest = order("1")
        // Ten newer orders fill the first page of 10, so the oldest order, placed first, can only
        // appear on the second page, at index 10 once 11 rows are loaded.
        repeat(10) { order("4") }
        val orders = open(MyOrderActivity::class.java)
        val unpaid = page(orders, 0, Order1Fragment::class.java)
        waitUntil("the first page") { unpaid.adapter!!.itemCount == 10 }
        // With these two paths passed to down, the test expects the cancel to end in the 发送失败 tip
        // and the next page request to fail, so the list stays at 10 rows.
        down("/home/order/delorder", "/home/order/topayorder")
        tap(rows(unpaid)[0].findViewById(R.id.quxiao))
        confirm("是否取消订单？")
        waitForTip(orders, "发送失败")
        val refresh = unpaid.parent as SmartRefreshLayout
        pushUp(refresh, unpaid)
        // Only waits for loading to stop, because the failed page adds no rows; the list must
        // still be able to load again, which the second push checks.
        waitUntil("the failed page") { !refresh.isLoading }
        // down is called with no paths before retrying, and the retry must then load the page that
        // failed, giving 11 rows.
        down()
        pushUp(refresh, unpaid)
        waitUntil("the second page") { unpaid.adapter!!.itemCount == 11 }
        assertTrue(texts(rows(unpaid)[10]).contains("订单编号:" + oldest.order_sn))
    }

    @Test
    fun leavingMyOrdersWhileItsPagesLoadDropsTheirReplies() {
        signIn()
        val orders = Robolectric.buildActivity(MyOrderActivity::class.java).setup()
        // Moving to the last tab (index 3) right away lets more order pages start their requests
        // before the activity is torn down.
        orders.get().vp.currentItem = 3
        shadowOf(Looper.getMainLooper()).idle()
        // Pausing, stopping and destroying while replies are still due, then settling for 1000,
        // must throw nothing: uncaught collects whatever was thrown and the expected list is
        // empty.
        assertEquals(listOf<Throwable>(), uncaught { orders.pause().stop().destroy(); settle(1000) })
    }

    /**
     * Two school accounts, both signed in with the password school123; below, a ticket is accepted
     * by school1's scanner and refused by school2's.
     */
    private val school1 = "13800000001"
    private val school2 = "13800000002"

    /** A new student with a paid order of [course]; returns the student's token and tickets (oldest lesson first). */
    private fun paidTickets(course: String, mobile: String = registerUser()): Pair<String, List<String>> {
        // The default mobile is evaluated on each call, so a call without one makes a new student.
        // signIn switches the app's session to that student, so a caller signed in as a school
        // must sign in again or call use before acting as the school on screen.
        val student = signIn(mobile)
        confirmTrade(order(course).order_sn)
        return student to api.payorder("1", student).toBlocking().first().data.list.map { it.id }.sorted()
    }

    /** Taps the tab [tab] of my orders once the pages shown so far have loaded, as a user does. */
    private fun page(orders: MyOrderActivity, tab: Int, type: Class<*>): RecyclerView {
        // Because of the != true test, a fragment counts as done when its view, its refresh layout
        // or its refreshing flag is missing, as well as when the flag is false.
        waitUntil("the order pages to load") {
            orders.supportFragmentManager.fragments.all { it.view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.isRefreshing != true }
        }
        // The first child of tl_4 holds one view per tab, so tab counts from 0; the tests use 0
        // for unpaid, 2 for to review and 3 for completed.
        tap((orders.tl_4.getChildAt(0) as ViewGroup).getChildAt(tab))
        // The first fragment of type is taken, and its view must already exist or the !! throws.
        return orders.supportFragmentManager.fragments.first { type.isInstance(it) }.view!!.findViewById(R.id.recyclerView)
    }

    private fun ticketDetail(id: String): OrderDetailsActivity {
        val detail = open(OrderDetailsActivity::class.java, "id" to id)
        // The QR ImageView has no drawable until the detail reply arrives, so a non-null drawable
        // marks a loaded ticket.
        waitUntil("the ticket's QR code") { detail.findViewById<android.widget.ImageView>(R.id.eq).drawable != null }
        return detail
    }

    /**
     * The cast throws ClassCastException if the image holds anything but a BitmapDrawable.
     */
    private fun qrBitmap(detail: OrderDetailsActivity) =
            (detail.findViewById<android.widget.ImageView>(R.id.eq).drawable as BitmapDrawable).bitmap

    private fun qrText(bitmap: Bitmap): String {
        // One int per pixel, row by row with a stride of the width: a 300×300 code gives 90,000
        // ARGB values, which RGBLuminanceSource turns into brightness.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // HybridBinarizer thresholds the brightness locally before QRCodeReader decodes it; decode
        // throws NotFoundException when it finds no code, which fails the test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /** The ticket's QR code as the order detail shows it, saved as a PNG picture. */
    private fun ticketPicture(id: String): File {
        // The file is named by ticket id in the cache dir, so different tickets get different
        // files and the same id overwrites its earlier file.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "ticket$id.png")
        // PNG is lossless and ignores the quality of 100, so the scanner decodes exactly the
        // pixels that were shown; use closes the stream even if compress throws.
        FileOutputStream(file).use { qrBitmap(ticketDetail(id)).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Opens the scanner from the home tab, as the signed-in school. */
    private fun scanner(): ScanActivity {
        val main = open(MainActivity::class.java)
        // The scan button is saomiao in the HomeFragment's view, and follow returns the
        // ScanActivity that the tap started.
        tap(main.supportFragmentManager.fragments.first { it is HomeFragment }.view!!.findViewById(R.id.saomiao))
        return follow(main, ScanActivity::class.java)
    }

    /** Picks [picture] in the scanner's gallery, as the picker's result, and waits for the verdict. */
    private fun pick(scan: ScanActivity, picture: File) {
        // The dialog shown before picking is kept so the wait below needs a newer one; without it,
        // a second pick on the same scanner would pass on the first pick's verdict.
        val before = ShadowDialog.getLatestDialog()
        tap(scan.iv_tuku)
        val asked = shadowOf(scan).nextStartedActivityForResult
        // The gallery is asked for with ACTION_GET_CONTENT, and that same intent is then answered
        // with a file Uri, as a picker would answer it.
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        shadowOf(scan).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // A tip that still reads 正在加载 is the loading dialog, not the verdict, so the wait goes on
        // until a tip with other text appears.
        waitUntil("the ticket check") { ShadowDialog.getLatestDialog() != before && tip().isNotEmpty() && "正在加载" !in tip() }
    }

    @Test
    fun payingWithTheUnpaidStandInLeavesTheOrderUnpaid() {
        signIn()
        val detail = open(ClassDetailActivity::class.java, "courseid" to "2")
        waitUntil("the course") { detail.classDetail != null }
        // Buying from the course detail creates the order, so tv_prices is filled only once that
        // reply arrives.
        tap(detail.findViewById(R.id.tv_buy))
        val pay = follow(detail, PayActivity::class.java)
        waitUntil("the new order") { text(pay.window.decorView, R.id.tv_prices).isNotEmpty() }
        // single asserts there is exactly one unpaid order, the one the pay screen just made.
        val unpaid = api.topayorder("1", token()).toBlocking().first().data.list.single()
        assertEquals("订单编号:" + unpaid.order_sn, text(pay.window.decorView, R.id.tv_order))
        assertEquals("¥500.00", text(pay.window.decorView, R.id.tv_prices))
        assertEquals(listOf(listOf("日语N2冲刺班", "启航外语学校", "共2节", "¥500.00")), rowTexts(pay.findViewById(R.id.recyclerView)))
        tap(pay.findViewById(R.id.tv_zhifu))
        // The first tap pays with the default method, and the test expects exactly one toast,
        // reading 支付失败.
        waitUntil("the WeChat answer") { ShadowToast.shownToastCount() == 1 }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        // ll_zhifubao switches the method; that failure's toast carries more text after 支付失败>, so
        // only the prefix is compared.
        tap(pay.findViewById(R.id.ll_zhifubao))
        tap(pay.findViewById(R.id.tv_zhifu))
        waitUntil("the Alipay answer") { ShadowToast.shownToastCount() == 2 }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败>"))
        // After 200 ms no screen has been started, and the order is still unpaid: it stays in
        // topayorder and payorder is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(shadowOf(pay).nextStartedActivity)
        assertEquals(listOf(unpaid.id), api.topayorder("1", token()).toBlocking().first().data.list.map { it.id })
        assertTrue(api.payorder("1", token()).toBlocking().first().data.list.isEmpty())
    }

    @Test
    fun aPaidOrderOpensPayFinishWhichLeadsToMyOrdersOrTheHomeTab() {
        signIn()
        // payingProvider is set before the pay screen opens, and this time the test expects 支付成功.
        payingProvider()
        val main = open(MainActivity::class.java)
        // Leaving the home tab first lets the shouye tap below show that it switches back to
        // tab_home.
        tap(main.tab_questionbank)
        val pay = open(PayActivity::class.java, "courseids" to "1")
        waitUntil("the new order") { text(pay.window.decorView, R.id.tv_prices).isNotEmpty() }
        tap(pay.findViewById(R.id.tv_zhifu))
        waitUntil("the paid answer") { ShadowToast.getTextOfLatestToast() == "支付成功" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val finish = follow(pay, PayFinishActivity::class.java)
        assertTrue(pay.isFinishing)
        // Course 1 pays for two lessons; their detail_title values are sorted so the reply's order
        // doesn't matter.
        assertEquals(listOf("字母与发音", "日常对话"), api.payorder("1", token()).toBlocking().first().data.list.map { it.detail_title }.sorted())
        tap(finish.findViewById(R.id.dingdan))
        assertEquals(MyOrderActivity::class.java.name, shadowOf(finish).nextStartedActivity.component!!.className)
        // shouye finishes PayFinish while main stays alive with tab_home checked.
        tap(finish.findViewById(R.id.shouye))
        assertTrue(finish.isFinishing)
        assertTrue(main.tab_home.isChecked)
        assertFalse(main.isFinishing)
    }

    @Test
    fun unpaidTabCancelsOneOrderAndPaysAnother() {
        signIn()
        val first = order("1")
        val second = order("4")
        val main = open(MainActivity::class.java)
        tap(main.tab_my)
        tap(main.supportFragmentManager.fragments.first { it is MyFragment }.view!!.findViewById(R.id.rl_order))
        val orders = follow(main, MyOrderActivity::class.java)
        val unpaid = page(orders, 0, Order1Fragment::class.java)
        // The two rows are found by order number rather than by position.
        waitUntil("the unpaid orders") { unpaid.childCount == 2 }
        assertTrue("钢琴入门" in texts(row(unpaid, "订单编号:" + second.order_sn)))
        tap(row(unpaid, "订单编号:" + first.order_sn).findViewById(R.id.quxiao))
        confirm("是否取消订单？")
        waitUntil("the cancelled order to go") { unpaid.childCount == 1 }
        assertEquals("✓ 订单已取消", tip())
        tap(row(unpaid, "订单编号:" + second.order_sn).findViewById(R.id.zhifu))
        val pay = follow(orders, PayActivity::class.java)
        // Paying from the row opens PayActivity for the existing order, and ¥540.00 is course 4's
        // price.
        waitUntil("the order to pay") { text(pay.window.decorView, R.id.tv_prices) == "¥540.00" }
        assertEquals("订单编号:" + second.order_sn, text(pay.window.decorView, R.id.tv_order))
        // Only the second order is left unpaid, so the cancel reached the backend and opening pay
        // from the row made no new order.
        assertEquals(listOf(second.id), api.topayorder("1", token()).toBlocking().first().data.list.map { it.id })
    }

    @Test
    fun aTicketGoesToClassIsReviewedAndEndsCompleted() {
        // The school signs in first only to get its token; paidTickets then signs the student in,
        // so the screens below show the student's orders.
        val school = signIn(school1, "school123")
        val (student, tickets) = paidTickets("1")
        val orders = open(MyOrderActivity::class.java)
        // The paid tab is read without tapping it, since its fragment and list already exist when
        // the activity opens.
        val paid = orders.supportFragmentManager.fragments.first { it is Order2Fragment }.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the paid tickets") { paid.childCount == 2 }
        val first = row(paid, "字母与发音")
        assertEquals(listOf("已付款", "去上课"), texts(first).filter { it == "已付款" || it == "去上课" })
        tap(first.findViewById(R.id.zhifu))
        assertEquals(tickets[0], shadowOf(orders).nextStartedActivity.getStringExtra("id"))
        // Marking tickets[0] attended with the school's token is what moves it to the to-review
        // tab.
        api.classed(tickets[0], school).toBlocking().first()
        val toReview = page(orders, 2, Order3Fragment::class.java)
        waitUntil("the ticket to review") { toReview.childCount == 1 }
        tap(row(toReview, "待评价").findViewById(R.id.zhifu))
        // Ratings follow the index: bar 1 gets 5, bar 2 gets 4 and bar 3 gets 3. The last
        // assertion expects score 4, their mean, on the course comment.
        listOf(R.id.simpleRatingBar1, R.id.simpleRatingBar2, R.id.simpleRatingBar3).forEachIndexed { i, id ->
            orders.findViewById<ScaleRatingBar>(id).rating = 5f - i
        }
        orders.findViewById<EditText>(R.id.et_content).setText("老师讲得清楚")
        tap(orders.findViewById(R.id.tv_submit))
        waitUntil("the review reply") { "提交成功！" in tip() }
        // settle gives the list time to drop the row and the review form time to close before both
        // are checked.
        settle(60)
        assertEquals(0, toReview.childCount)
        assertNull(orders.findViewById(R.id.tv_submit))
        val completed = page(orders, 3, Order4Fragment::class.java)
        waitUntil("the completed ticket") { completed.childCount == 1 }
        assertTrue("已完成" in texts(completed.getChildAt(0)))
        tap(completed.getChildAt(0).findViewById(R.id.chakan))
        assertEquals(tickets[0], shadowOf(orders).nextStartedActivity.getStringExtra("id"))
        assertEquals(listOf(tickets[0]), api.finishorder("1", student).toBlocking().first().data.list.map { it.id })
        assertTrue(api.getcourse("1", student).toBlocking().first().data.comment.list.any { it.content == "老师讲得清楚" && it.score == 4 })
    }

    @Test
    fun orderDetailShowsTheTicketWithItsQrCodeAndCopiesTheAddress() {
        // The new student is the only session, so the detail opens as that student.
        val (_, tickets) = paidTickets("2")
        val detail = ticketDetail(tickets[0])
        val root = detail.window.decorView
        assertTrue(text(root, R.id.tv_order).startsWith("订单编号:"))
        assertEquals(listOf("语法精讲", "启航外语学校", "¥260.00", "第1节", "日语N2冲刺班", "2035-04-02 19:00"),
                listOf(R.id.tv_title, R.id.tv_jiguo, R.id.tv_price, R.id.tv_num, R.id.tv_ctitle, R.id.tv_time).map { text(root, it) })
        // The QR payload is JSON, so decoding the bitmap and parsing the text as JsBean gives the
        // type and ticket id that are compared.
        val ticket = Gson().fromJson(qrText(qrBitmap(detail)), JsBean::class.java)
        assertEquals("66" to tickets[0], ticket.type to ticket.id)
        val address = text(root, R.id.tv_dizhi)
        assertTrue(address.isNotEmpty())
        // tv_fuzhi copies tv_dizhi's text: the clipboard's first item must equal it, and a done
        // tip follows.
        tap(detail.findViewById(R.id.tv_fuzhi))
        val clipboard = detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(address, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("✓ 复制成功", tip())
    }

    @Test
    fun aSchoolChecksInATicketByScanningItsPicture() {
        // Registered first so its mobile can be checked in the scanner's 用户名 line.
        val mobile = registerUser()
        val (student, tickets) = paidTickets("1", mobile)
        // The picture of the second ticket is made while the student is still signed in, and only
        // then does the school sign in.
        val picture = ticketPicture(tickets[1])
        signIn(school1, "school123")
        val scan = scanner()
        pick(scan, picture)
        assertEquals(View.VISIBLE, scan.scan_jg.visibility)
        assertEquals("状态:验证成功,可以入场上课", scan.zhuangtai.text.toString())
        assertEquals("用户名:$mobile", scan.shouji.text.toString())
        assertEquals("✓ 扫描成功!", tip())
        // The check-in moves that one ticket, not tickets[0], into classedorder.
        assertEquals(listOf(tickets[1]), api.classedorder("1", student).toBlocking().first().data.list.map { it.id })
    }

    @Test
    fun theTicketCheckDeniesASecondEntryAndTicketsOfOtherSchools() {
        val school = signIn(school1, "school123")
        val (_, tickets) = paidTickets("2")
        val picture = ticketPicture(tickets[0])
        // The ticket is marked attended once before scanning, so the scan is a second entry.
        api.classed(tickets[0], school).toBlocking().first()
        // paidTickets left the student signed in; use makes the school's session current again.
        use(school)
        val scan = scanner()
        pick(scan, picture)
        assertEquals("状态:验证不成功,不能入场上课", scan.zhuangtai.text.toString())
        assertEquals(Color.parseColor("#EE454C"), scan.zhuangtai.currentTextColor)
        // The same scanner is reused after school2 signs in, so pick's wait for a newer dialog is
        // what keeps the two verdicts apart.
        signIn(school2, "school123")
        pick(scan, picture)
        assertEquals(View.GONE, scan.scan_jg.visibility)
        assertEquals("✓ 无权验证!", tip())
        val plain = File(RuntimeEnvironment.getApplication().cacheDir, "plain.png")
        // A fresh 40×40 bitmap is all transparent and holds no code. pick isn't used here because
        // no tip is awaited, and the result panel must stay hidden.
        FileOutputStream(plain).use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        tap(scan.iv_tuku)
        shadowOf(scan).receiveResult(shadowOf(scan).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(plain)))
        settle()
        assertEquals(View.GONE, scan.scan_jg.visibility)
    }

    @Test
    fun aReviewWithoutTextOrRatingsIsNotTaken() {
        val school = signIn(school1, "school123")
        val (student, tickets) = paidTickets("1")
        api.classed(tickets[0], school).toBlocking().first()
        val orders = open(MyOrderActivity::class.java)
        val toReview = page(orders, 2, Order3Fragment::class.java)
        waitUntil("the ticket to review") { toReview.childCount == 1 }
        tap(toReview.getChildAt(0).findViewById(R.id.zhifu))
        // Submitting with no text and no ratings shows 发送失败 at once, without waiting.
        tap(orders.findViewById(R.id.tv_submit))
        assertEquals("✕ 发送失败", tip())
        orders.findViewById<EditText>(R.id.et_content).setText("还行")
        // Text without ratings is sent but refused with 提交失败, and the form, the row and the
        // ticket's classedorder entry all stay.
        tap(orders.findViewById(R.id.tv_submit))
        waitUntil("the refused review") { "提交失败！" in tip() }
        assertTrue(orders.findViewById<TextView>(R.id.tv_submit).isShown)
        assertEquals(1, toReview.childCount)
        assertEquals(listOf(tickets[0]), api.classedorder("1", student).toBlocking().first().data.list.map { it.id })
    }
}
