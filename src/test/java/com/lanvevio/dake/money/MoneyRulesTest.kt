/*
 * Checks the refusals and branches the money screens rest on: the cash-out amount checks, the
 * add-card form's field order and bank list, server refusals of a wrong captcha or SMS code,
 * editing a bound card, and the freeze explanation. Local refusals are read from the tip dialog
 * through refused(), which taps save and expects exactly the cross mark and the given word. Server
 * refusals are awaited with waitForTipWord(). Several tests then ask the backend through api that
 * nothing was recorded.
 */
package com.lanvevio.dake.money

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.AddBankCardActivity
import com.lanvevio.dake.activity.BankCarListActivity
import com.lanvevio.dake.activity.BankCardActivity
import com.lanvevio.dake.activity.CashOutActivity
import com.lanvevio.dake.activity.DongjieActivity
import kotlinx.android.synthetic.main.activity_add_bank_card.*
import kotlinx.android.synthetic.main.activity_bank_card.ll_bank
import kotlinx.android.synthetic.main.activity_bank_card.tv_bank
import kotlinx.android.synthetic.main.activity_bank_card.tv_bank2
import kotlinx.android.synthetic.main.activity_cashout.et_num
import kotlinx.android.synthetic.main.activity_cashout.tv_jiner
import kotlinx.android.synthetic.main.activity_cashout.tv_tixians
import kotlinx.android.synthetic.main.activity_dongjie.et_content
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The checks, branches and refusals the money jobs rest on. */
class MoneyRulesTest : MoneyTestBase() {

    private val Activity.save: TextView get() = findViewById(R.id.tv_baocun)

    /**
     * Taps save and requires the tip dialog to show only the cross mark and the word, so a refusal
     * that shows any other text fails.
     */
    private fun refused(a: com.lanvevio.dake.base.BaseActivity, word: String) {
        tap(a.save)
        assertEquals(listOf("✕", word), tipWords(a))
    }

    /**
     * The drawable resource id of a row's check icon, after row() lays the list out.
     */
    private fun check(list: RecyclerView, position: Int) =
            shadowOf(row(list, position).findViewById<ImageView>(R.id.check).drawable).createdFromResId

    @Test
    fun cashOutRefusesAnEmptyOrOverBalanceAmountBeforeAnyCallAndKeepsTheBalanceOnAServerRefusal() {
        val token = signIn()
        val cash = open(CashOutActivity::class.java)
        // A freshly signed-in user's balance shows as 0.00.
        waitUntil("the balance") { cash.tv_jiner.text.toString() == "0.00" }
        refused(cash, "请填写提现金额！！！")
        // A lone dot counts as no amount, and 0.01 is over the zero balance; neither reaches the
        // backend, as the empty record list shows.
        cash.et_num.setText(".")
        refused(cash, "请填写提现金额！！！")
        cash.et_num.setText("0.01")
        refused(cash, "提现金额超过可提取金额！！！")
        assertTrue(api.cashrecord("1", token).toBlocking().first().data.list.isEmpty())

        // The all-out path does go to the server, which refuses for lack of a card, and the shown
        // balance stays 0.00.
        tap(cash.tv_tixians)
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        waitForTipWord(cash, "请先绑定银行卡")
        assertEquals("0.00", cash.tv_jiner.text.toString())
        // With the user info path down a fresh screen loads no balance, so an amount of 10 is
        // still refused as over the balance.
        down("/home/center/userinfo")
        val unloaded = open(CashOutActivity::class.java)
        unloaded.et_num.setText("10")
        refused(unloaded, "提现金额超过可提取金额！！！")
    }

    @Test
    fun addCardFormChecksEachFieldInOrderAndTakesTheBankLastChosenInTheList() {
        val token = signIn()
        val add = open(AddBankCardActivity::class.java)
        // Each save tap stops at the first empty or bad field, in order: name, bank, branch, card
        // number, number format, SMS code.
        refused(add, "请填写持卡人姓名！！！")
        add.et_personname.setText("王五")
        refused(add, "请选择银行卡！！！")

        tap(add.ll_bankname)
        val banks = follow(add, BankCarListActivity::class.java)
        val list = banks.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the banks") { list.adapter!!.itemCount == 3 }
        // Registering with no bank chosen is refused and keeps the list open.
        tap(banks.findViewById(R.id.tv_register))
        assertEquals(listOf("✕", "请选择银行卡"), tipWords(banks))
        assertFalse(banks.isFinishing)
        // Tapping row 2 then row 0 leaves only row 0 checked, so the list keeps one choice and
        // hands back the last one tapped.
        tap(row(list, 2))
        tap(row(list, 0))
        assertEquals(R.drawable.iv_checked2, check(list, 0))
        assertEquals(R.drawable.iv_check, check(list, 2))
        tap(banks.findViewById(R.id.tv_register))
        assertEquals("中国工商银行", add.tv_bankname.text.toString())

        refused(add, "请填写支行名称！！！")
        add.et_bankname.setText("城南支行")
        refused(add, "请填写银行卡号！！！")
        // This 15-digit number is refused as wrong, while the 16-digit one below passes on to the
        // SMS code check.
        add.et_banknum.setText("622200001111222")
        refused(add, "请填写正确的银行卡号！！！")
        add.et_banknum.setText("6222000011112222")
        refused(add, "请填写手机验证码！！！")
        // Sending with no image captcha is refused before any call, and no card reaches the
        // backend.
        tap(add.btn_send)
        assertEquals(listOf("✕", "请填写验证码！！！"), tipWords(add))
        assertNull(api.card(token).toBlocking().first().data.list)
    }

    @Test
    fun aWrongCaptchaOrSmsCodeIsRefusedByTheServerWithItsMessage() {
        val mobile = registerUser()
        val token = signIn(mobile)
        val add = open(AddBankCardActivity::class.java)
        add.et_personname.setText("赵六")
        add.tv_bankname.text = "中国工商银行"
        add.et_bankname.setText("城北支行")
        add.et_banknum.setText("6222000011113333")
        add.et_phone.setText(mobile)
        // A captcha is issued on the backend first, so typing a wrong one draws the server's
        // captcha error rather than a local refusal.
        captchaFor(token)
        add.et_yanzheng.setText("0000")
        tap(add.btn_send)
        waitForTipWord(add, "图形验证码错误")
        add.et_yanzheng.setText(captchaFor(token))
        tap(add.btn_send)
        waitForTipWord(add, "发送成功")
        val code = backendCode("sms", "$mobile find")
        // The typed SMS code is picked to differ from the real one, so the server must refuse it
        // and the form stays open.
        add.et_phonecode.setText(if (code == "000000") "111111" else "000000")
        tap(add.save)
        waitForTipWord(add, "短信验证码错误")
        assertFalse(add.isFinishing)
        assertNull(api.card(token).toBlocking().first().data.list)
    }

    @Test
    fun editingLoadsTheBoundCardAndKeepsItsBank() {
        val mobile = registerUser()
        val token = signIn(mobile)
        // Bank type 2 is bound straight through the api before the card screen opens.
        bindCard(token, mobile, "2")
        val cards = Robolectric.buildActivity(BankCardActivity::class.java).setup()
        val bank = cards.get()
        waitUntil("the card") { bank.tv_bank.text.toString() == "招商银行" }
        // Tapping the card opens the form in edit mode, filled from the bound card with the edit
        // title and the confirm-change label.
        tap(bank.ll_bank)
        val edit = follow(bank, AddBankCardActivity::class.java)
        waitUntil("the card in the form") { edit.et_banknum.text.toString() == "6222000011112222" }
        assertEquals("编辑银行卡", edit.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(listOf("李四", "招商银行", "城东支行", "确认修改"), listOf(edit.et_personname.text.toString(),
                edit.tv_bankname.text.toString(), edit.et_bankname.text.toString(), edit.save.text.toString()))
        edit.et_bankname.setText("城西支行")
        edit.et_phone.setText(mobile)
        edit.et_yanzheng.setText(captchaFor(token))
        tap(edit.btn_send)
        waitForTipWord(edit, "发送成功")
        edit.et_phonecode.setText(backendCode("sms", "$mobile find"))
        tap(edit.save)
        waitUntil("the form to close") { edit.isFinishing }
        // Pausing and resuming the card screen reloads it: the branch has changed and the bank
        // name is kept.
        cards.pause().resume()
        waitUntil("the edited card") { bank.tv_bank2.text.toString() == "城西支行" }
        assertEquals("招商银行", bank.tv_bank.text.toString())
    }

    @Test
    fun freezingNeedsAnExplanationHereAndOnTheServer() {
        val token = signIn()
        val freeze = open(DongjieActivity::class.java)
        refused(freeze, "请填写冻结说明！！！")
        // A blank explanation passes the local check, but the server refuses it with its own
        // message and the screen stays open.
        freeze.et_content.setText(" ")
        tap(freeze.save)
        waitForTipWord(freeze, "请填写冻结说明")
        assertFalse(freeze.isFinishing)
        // Nothing was frozen: the backend answers a cash-out with the no-card message, not the
        // frozen one.
        assertEquals("请先绑定银行卡", api.cashpost("1", token).toBlocking().first().message)
    }
}
