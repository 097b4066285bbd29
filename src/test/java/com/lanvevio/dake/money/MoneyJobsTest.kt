/*
 * Runs each member and money job end to end from the my tab against the test backend: buying a
 * membership, points, referrals, the referral page's bridge, adding a bank card, cashing out,
 * cash-out records and freezing the account. Each test signs in, reaches its screen through
 * fromMyTab() or a started intent, and then checks both what the screen shows and what the backend
 * reports through api calls, userInfo() and storedUser(). Screens load over the network, so checks
 * on loaded content wait with waitUntil() instead of asserting at once. down() with a path makes
 * requests to it fail, and the referral test's bare down() lets the next page load again.
 */
package com.lanvevio.dake.money

import android.app.Activity
import android.graphics.Color
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.AddBankCardActivity
import com.lanvevio.dake.activity.BankCarListActivity
import com.lanvevio.dake.activity.BankCardActivity
import com.lanvevio.dake.activity.CashOutActivity
import com.lanvevio.dake.activity.CashOutRecordActivity
import com.lanvevio.dake.activity.DongjieActivity
import com.lanvevio.dake.activity.MemberActivity
import com.lanvevio.dake.activity.MyIntegralActivity
import com.lanvevio.dake.activity.RecommendedPersonActivity
import com.lanvevio.dake.activity.RecommendedRegistrationActivity
import com.lanvevio.dake.adapter.CashRecordAdapter
import com.lanvevio.dake.util.AndroidInterface
import com.lanvevio.xiangsu.util.AppConstant
import com.mfy.umeng.shareModle.ShareUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.math.BigDecimal
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_add_bank_card.*
import kotlinx.android.synthetic.main.activity_bank_card.*
import kotlinx.android.synthetic.main.activity_cashout.*
import kotlinx.android.synthetic.main.activity_dongjie.*
import kotlinx.android.synthetic.main.activity_my_integral.*
import kotlinx.android.synthetic.main.activity_question_list.refreshLayout
import kotlinx.android.synthetic.main.activity_recommended_registration.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** Issue 10: each member and money job once, as a user runs it from the my tab. */
class MoneyJobsTest : MoneyTestBase() {

    /**
     * The drawable resource id the view's image was created from, read through its Robolectric
     * shadow, so icons can be compared with R.drawable ids.
     */
    private fun badge(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /** The save / submit button, named tv_baocun in several of these layouts. */
    private val Activity.save: TextView get() = findViewById(R.id.tv_baocun)

    @Test
    fun buyVipIsRefusedUnpaidThenAPaidPlanMakesTheUserAMember() {
        val token = signIn()
        val main = myTab()
        val member = fromMyTab(main.get(), R.id.iv_huiyuan, MemberActivity::class.java)
        val plans = member.findViewById<RecyclerView>(R.id.recyclerView)
        // The plan list must hold three entries before a row is tapped; picking row 1 shows its
        // price and original price.
        waitUntil("the plans") { plans.adapter!!.itemCount == 3 }
        assertEquals("当前未开通会员特权", member.findViewById<TextView>(R.id.vip).text.toString())
        tap(row(plans, 1))
        layOut()
        assertEquals("¥80", member.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("¥150", member.findViewById<TextView>(R.id.tv_oldprice).text.toString())

        tap(member.findViewById(R.id.ll_zhifubao))
        assertEquals(R.drawable.iv_checked, badge(member.findViewById(R.id.iv_zhifubao)))
        tap(member.findViewById(R.id.tv_zhifu))
        // The first payment attempt is refused, so the toast begins with the failure text and the
        // backend still reports vip_type 0.
        waitUntil("the unpaid answer") { ShadowToast.getTextOfLatestToast()?.startsWith("支付失败") == true }
        assertEquals("0", userInfo(token).vip_type)

        // After payingProvider() the second attempt, with the other payment method selected,
        // succeeds.
        payingProvider()
        tap(member.findViewById(R.id.ll_weixin))
        tap(member.findViewById(R.id.tv_zhifu))
        // layOut() runs inside the wait so the header is redrawn after the answer; plan row 1
        // yields the quarterly member header and vip_type 2 in the stored user.
        waitUntil("the member header") { layOut(); member.findViewById<TextView>(R.id.vip).text.toString() == "当前开通季度会员特权" }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals("2", storedUser().vip_type)
        assertEquals(R.drawable.iv_huiyuaned, badge(member.findViewById(R.id.iv_huiyuan)))
        // After a pause and resume of the main screen, the fifth fragment, the my tab, must show
        // the member icon as well.
        main.pause().resume()
        val myBadge = main.get().supportFragmentManager.fragments[4].view!!.findViewById<ImageView>(R.id.iv_huiyuan)
        assertEquals(R.drawable.iv_huiyuaned, badge(myBadge))
    }

    @Test
    fun pointsShowTheBalanceAndHistory() {
        signIn()
        // Registering a user with the signed-in user's my_code earns the 10 points the balance
        // waits for; the history row starts with the referral label and a masked number and ends
        // with +10.
        registerUser(storedUser().my_code)
        val points = fromMyTab(myTab().get(), R.id.rl_jifen, MyIntegralActivity::class.java)
        waitUntil("the balance") { points.tv_jifen.text.toString() == "10" }
        layOut()
        val row = texts(points.recyclerView)
        assertTrue(row.toString(), row[0].startsWith("推荐注册 139****") && row.last() == "+10")
    }

    @Test
    fun peopleIReferredArePaged() {
        signIn()
        val code = storedUser().my_code
        // Eleven referred users make two pages, ten rows on page 1 and one on page 2.
        val friends = (1..11).map { registerUser(code) }
        val list = fromMyTab(myTab().get(), R.id.rl_tuijianlist, RecommendedPersonActivity::class.java)
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("page 1") { rows.adapter!!.itemCount == 10 }
        // Row 0 shows the first friend's number as its first three digits, four stars and its last
        // four digits.
        assertTrue(texts(row(rows, 0)).toString(), texts(row(rows, 0))[0].endsWith(friends[0].take(3) + "****" + friends[0].takeLast(4)))
        // With the list path down, the pull fails: the page number stays at 1 and loading ends, so
        // the next pull asks for page 2 again.
        down("/home/center/tjlist")
        pushUp(list.findViewById(R.id.refreshLayout), rows)
        waitUntil("the failed page to be asked again") { list.mPage == 1 && !list.refreshLayout.isLoading }
        down()
        pushUp(list.findViewById(R.id.refreshLayout), rows)
        waitUntil("page 2") { rows.adapter!!.itemCount == 11 }
        pushUp(list.findViewById(R.id.refreshLayout), rows)
        // A third pull asks for page 3, which adds no rows, so the count stays at 11.
        waitUntil("page 3") { list.mPage == 3 && !list.refreshLayout.isLoading }
        assertEquals(11, rows.adapter!!.itemCount)
    }

    @Test
    fun referAFriendPageSavesThePosterAndSharesTheLink() {
        val token = signIn()
        val page = fromMyTab(myTab().get(), R.id.rl_tuijian, RecommendedRegistrationActivity::class.java)
        val web = page.rl_content.getChildAt(0) as WebView
        assertEquals("https://app.example/html/default/recommendresigter?token=$token", shadowOf(web).lastLoadedUrl)
        // The page's android bridge is called on a plain thread and joined, as a script call would
        // arrive off the main thread; the wait then lets the main looper show the tip.
        val bridge = shadowOf(web).getJavascriptInterface("android") as AndroidInterface
        val poster = AppConstant.BASEURL + "/ucenter/default/captchacode?token=" + token
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // External storage is mounted first so the poster can be written, and the file count taken
        // here is the baseline for the new .jpg.
        val before = Environment.getExternalStorageDirectory().listFiles()?.size ?: 0

        thread { bridge.callAndroid("{\"type\":\"1\",\"image\":\"$poster\"}") }.join()
        waitForTipWord(page, "图片保存成功！")
        assertEquals(before + 1, Environment.getExternalStorageDirectory().listFiles()!!.count { it.name.endsWith(".jpg") })

        // Type 2 shares the link; the share helper's lastUrl must carry the user's my_code as
        // tj_code.
        thread { bridge.callAndroid("{\"type\":\"2\"}") }.join()
        waitUntil("the share's answer") { ShadowToast.getTextOfLatestToast() == "成功？？？" }
        assertEquals("https://app.example/html/default/recommendresigter?tj_code=" + storedUser().my_code, ShareUtils.lastUrl)
    }

    @Test
    fun aBankCardIsAddedWithTheChosenBankCaptchaAndSmsCodeThenShown() {
        val mobile = registerUser()
        val token = signIn(mobile)
        val main = myTab().get()
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(R.id.rl_yinhangka))
        // followKept keeps the controller so the card screen can be paused and resumed later to
        // reload.
        val cards = followKept(main, BankCardActivity::class.java)
        val bank = cards.get()
        // For a new user with no card, once the loading tip closes the save button shows and the
        // card block stays hidden.
        waitUntil("the card answer") { !bank.tipDialog!!.isShowing }
        assertTrue(bank.save.isShown)
        assertFalse(bank.ll_bank.isShown)

        tap(bank.save)
        val add = follow(bank, AddBankCardActivity::class.java)
        add.et_personname.setText("张三")
        tap(add.ll_bankname)
        val banks = follow(add, BankCarListActivity::class.java)
        val list = banks.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the banks") { list.adapter!!.itemCount == 3 }
        // Row 1 of the three banks is picked, and the register button closes the list and hands
        // the bank name back to the form.
        tap(row(list, 1))
        tap(banks.findViewById(R.id.tv_register))
        assertTrue(banks.isFinishing)
        assertEquals("中国建设银行", add.tv_bankname.text.toString())

        add.et_bankname.setText("北京分行")
        add.et_banknum.setText("6217000010002000300")
        add.et_phone.setText(mobile)
        // captchaFor(token) supplies the image captcha the backend expects before sending; the SMS
        // code is read back from the backend under the mobile and find key.
        add.et_yanzheng.setText(captchaFor(token))
        tap(add.btn_send)
        waitForTipWord(add, "发送成功")
        add.et_phonecode.setText(backendCode("sms", "$mobile find"))
        tap(add.save)
        waitUntil("the form to close") { add.isFinishing }
        assertTrue(tipWords(add).contains("保存成功"))

        // Pausing and resuming the card screen reloads it; the card now shows instead of the save
        // button, with the number split into its first four digits, a mask and the last four.
        cards.pause().resume()
        waitUntil("the card") { bank.ll_bank.isShown }
        assertFalse(bank.save.isShown)
        assertEquals(listOf("中国建设银行", "北京分行", "持卡人:张三", "6217", "**** ****", "0300"), texts(bank.ll_bank))
    }

    @Test
    fun cashOutATypedAmountThenAllOfItAfterTheConfirmDialog() {
        val token = signIn("13800000003", "study1234")
        // A card is bound only when the backend's card list is null, so the seeded student can
        // cash out.
        if (api.card(token).toBlocking().first().data.list == null) bindCard(token, "13800000003")
        val balance = BigDecimal(userInfo(token).money)
        val cash = fromMyTab(myTab().get(), R.id.rl_tixian, CashOutActivity::class.java)
        waitUntil("the balance") { cash.tv_jiner.text.toString() == balance.toPlainString() }

        cash.et_num.setText("50")
        tap(cash.save)
        waitForTipWord(cash, "提现申请已提交")
        // The screen subtracts with doubles while the backend check uses BigDecimal; e.g. a
        // balance of 100 shows 50.0 after the 50 request.
        assertEquals((balance.toDouble() - 50).toString(), cash.tv_jiner.text.toString())
        assertEquals(balance - BigDecimal(50), BigDecimal(userInfo(token).money))

        // The all-out link asks for confirmation; accepting it cashes the rest, leaving 0 on
        // screen and a zero balance on the backend.
        tap(cash.tv_tixians)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否全部提现？", shadowOf(confirm).message.toString())
        tap(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE))
        waitUntil("the balance to empty") { cash.tv_jiner.text.toString() == "0" }
        assertEquals(0, BigDecimal(userInfo(token).money).signum())
    }

    @Test
    fun cashOutRecordsShowEachState() {
        signIn("13800000003", "study1234")
        val cash = fromMyTab(myTab().get(), R.id.rl_tixian, CashOutActivity::class.java)
        tap(cash.tv_tixian)
        val records = follow(cash, CashOutRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the records") { list.adapter!!.itemCount >= 2 }
        layOut()
        val data = (list.adapter as CashRecordAdapter).data
        // Each row is found by its status in the adapter data and scrolled into view before row()
        // reads it: status 2 shows as arrived in green, status 1 as under review in yellow.
        val done = row(list, data.indexOfFirst { it.status == "2" }.also { list.scrollToPosition(it) })
        assertEquals(listOf("中国工商银行", "已到账", "6222 **** **** 3445", "提现时间 2020-03-01 10:00", "+50.0 RMB"), texts(done))
        assertEquals(Color.parseColor("#50cc61"), done.findViewById<TextView>(R.id.tv_status).currentTextColor)
        val pending = row(list, data.indexOfFirst { it.status == "1" }.also { list.scrollToPosition(it) })
        assertEquals("审核中", pending.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals(Color.parseColor("#FFD102"), pending.findViewById<TextView>(R.id.tv_status).currentTextColor)
        settle() // the screen asks for page 1 twice as it opens
        val shown = list.adapter!!.itemCount
        // Pulling up past the last page adds nothing, so the count seen before the pull is kept
        // once loading ends.
        pushUp(records.findViewById(R.id.refreshLayout), list)
        waitUntil("the end of the records") { !records.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading }
        assertEquals(shown, list.adapter!!.itemCount)
    }

    @Test
    fun freezeTheAccountWithAReasonAndAnExplanation() {
        val token = signIn()
        val freeze = fromMyTab(myTab().get(), R.id.rl_dongjie, DongjieActivity::class.java)
        tap(freeze.ll_fangkui)
        // Item 1 of the reason dialog is the lost bank card reason.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("银行卡丢失", freeze.tv_fangkui.text.toString())
        freeze.et_content.setText("钱包连同银行卡一起丢了")
        tap(freeze.save)
        waitUntil("the screen to close") { freeze.isFinishing }
        assertTrue(tipWords(freeze).contains("账户已冻结"))
        // After freezing, the backend refuses a cash-out with the frozen-account message.
        assertEquals("账户已冻结，不能提现", api.cashpost("1", token).toBlocking().first().message)
    }
}
