/*
 * Checks account rules at their edges. A logout noticed on resume resets the head image. The
 * question and answer pages survive recreation. Secrets travel only in request bodies. Unreachable
 * endpoints produce the failure tip. Forms refuse bad input locally before any call, and the
 * server's own refusals are shown. down is always called with the endpoint paths before the step
 * whose failure tip is awaited. The later steps in each test rely on the captcha and SMS codes
 * obtained earlier in that same test.
 */
package com.lanvevio.dake.account

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ForgetPasswordActivity
import com.lanvevio.dake.activity.HelpFeedbackActivity
import com.lanvevio.dake.activity.InformationActivity
import com.lanvevio.dake.activity.LoginActivity
import com.lanvevio.dake.activity.PersonalActivity
import com.lanvevio.dake.activity.RegisterActivity
import com.lanvevio.dake.network.NetworkService
import com.lanvevio.xiangsu.util.AppConstant
import okhttp3.OkHttpClient
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class AccountRulesTest : AccountTestBase() {

    @Test
    fun aLogoutSeenOnComingBackToTheMyTabTakesAwayTheUsersHeadImage() {
        signIn()
        val main = openMain(my = true)
        // layOut and settle let the signed-in head image load first, so its drawable can later be
        // compared by identity.
        val head = main.get().supportFragmentManager.fragments[4].view!!.findViewById<ImageView>(R.id.defaule_user_head)
        layOut()
        settle()
        val signedIn = head.drawable
        // IS_LOGIN is flipped directly in Reservoir with no logout call, so only the resume can
        // pick the change up.
        Reservoir.put(AppConstant.IS_LOGIN, false)
        main.pause().resume()
        waitUntil("the head image to be reset") { head.drawable !== signedIn }
    }

    @Test
    fun myQuestionsAndAnswersPagesComeBackWhenTheScreenIsRecreated() {
        val personal = Robolectric.buildActivity(PersonalActivity::class.java).setup()
        // After recreate, the pager's current page must be rebuilt with its seven rows, not left
        // empty.
        personal.recreate()
        val pager = personal.get().findViewById<ViewPager>(R.id.vp)
        val page = personal.get().supportFragmentManager.fragments[pager.currentItem].view!!
        assertEquals(7, page.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun passwordsCardNumbersAndCardCodesTravelInTheRequestBodyNotTheUrl() {
        // A separate Retrofit client with the same base URL and converters records every request
        // in sent before it proceeds. The requests themselves still go out, and each call blocks
        // for its reply.
        val sent = ArrayList<okhttp3.Request>()
        val service = Retrofit.Builder().baseUrl(AppConstant.BASEURL)
                .client(OkHttpClient.Builder().addInterceptor { sent.add(it.request()); it.proceed(it.request()) }.build())
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(NetworkService::class.java)
        service.dologin("c", "13900000000", "Secret123", "t").toBlocking().first()
        service.doregister("13900000000", "1", "Secret123", "1", "", "", "", "t").toBlocking().first()
        service.editlogin("13900000000", "1", "Secret123", "t").toBlocking().first()
        service.postcard("李四", "6222000099998888", "1", "城东支行", "654321", "t").toBlocking().first()
        val urls = sent.joinToString(" ") { it.url().toString() }
        // Each body is written into an okio Buffer and read back as UTF-8. A request with no body
        // adds an empty string.
        val bodies = sent.joinToString(" ") { r -> Buffer().also { r.body()?.writeTo(it) }.readUtf8() }
        // Each secret must be absent from every URL and present in at least one body. The joined
        // text is the assertion message, so a failure shows what was sent.
        for (secret in listOf("Secret123", "6222000099998888", "654321")) {
            assertFalse(urls, secret in urls)
            assertTrue(bodies, secret in bodies)
        }
    }

    @Test
    fun aLoginOrThirdPartyLoginThatCannotReachTheServerSaysSo() {
        val mobile = registerUser()
        newSession()
        val (login, captcha) = captchaShown { open(LoginActivity::class.java) }
        login.type(R.id.et_yanzheng, captcha)
        login.type(R.id.et_phone, mobile)
        login.type(R.id.et_paswrod, "pass1234")
        // Both login paths are taken down only after the form is filled. The same call also covers
        // the WeChat login from the popup further on.
        down("/ucenter/default/dologin", "/ucenter/default/uidlogin")
        login.tapOn(R.id.tv_login)
        waitForNewestTip(login, "发送失败")
        val main = openMain(my = true).get()
        tap(main.showLoginPopup!!.findViewById(R.id.ll_weixin))
        waitForNewestTip(main, "发送失败")
        assertFalse(isLoggedIn())
    }

    @Test
    fun registerAndLinkingSayWhenTheServerCannotBeReached() {
        newSession()
        down("/ucenter/default/sendcode", "/ucenter/default/doregister", "/ucenter/default/uidreg")
        val linking = arrayOf("uid" to "u1", "logintype" to "2")
        // There are three cases: a plain registration with no extras, linking a new account (uid
        // and logintype extras), and linking an old account by selecting rb_old.
        for ((extras, old) in listOf(arrayOf<Pair<String, String>>() to false, linking to false, linking to true)) {
            val reg = open(RegisterActivity::class.java, *extras)
            if (old) tap(reg.findViewById<RadioButton>(R.id.rb_old))
            reg.type(R.id.et_phone, freshMobile())
            // Fixed captcha and SMS values are enough, because each tap is only expected to end in
            // the failure tip.
            reg.type(R.id.et_yanzheng, "ABCD")
            reg.type(R.id.et_phonecode, "123456")
            reg.type(R.id.et_paswrod, "abc12345")
            reg.type(R.id.et_paswrod2, "abc12345")
            for (button in listOf(R.id.btn_send, R.id.tv_register2)) {
                // The tip dialog is compared by identity, so a tip still showing from the previous
                // button or case cannot satisfy the wait.
                val before = reg.tipDialog
                reg.tapOn(button)
                waitUntil("a failure tip, not ${newestTip(reg)}") { reg.tipDialog !== before && newestTip(reg) == "发送失败" }
            }
        }
    }

    @Test
    fun aProfileThatDidNotLoadIsNotSavedBlankAndAFailedSaveIsReported() {
        val token = user("王五")
        // With userinfo down, the screen opens blank. Saving that blank form must leave the stored
        // name unchanged, as the API read below checks.
        down("/home/center/userinfo")
        val blank = open(InformationActivity::class.java)
        waitForNewestTip(blank, "发送失败")
        blank.tapOn(R.id.tv_baocun)
        settle()
        down("/home/center/postinfo")
        assertEquals("王五", api.userinfo(token).toBlocking().first().data.realname)
        // A screen whose profile did load must report the failure when postinfo is down.
        val loaded = open(InformationActivity::class.java)
        waitUntil("the profile") { loaded.userinfo != null }
        loaded.tapOn(R.id.tv_baocun)
        waitForNewestTip(loaded, "发送失败")
    }

    @Test
    fun loginRefusesABadFormBeforeAnyCallAndShowsTheServersMessages() {
        val mobile = registerUser()
        newSession()
        val (login, captcha) = captchaShown { open(LoginActivity::class.java) }
        login.type(R.id.et_yanzheng, captcha)
        login.type(R.id.et_paswrod, "pass1234")
        // There are three local refusals: an empty number, a ten-digit number ("1381234567"), and
        // eleven digits starting with 2. Each is checked right after the tap, with no wait.
        for ((phone, refusal) in listOf("" to "请填写手机号码！！！", "1381234567" to "请填写正确的手机号码！！！", "23812345678" to "请填写正确的手机号码！！！")) {
            login.type(R.id.et_phone, phone)
            login.tapOn(R.id.tv_login)
            assertEquals(refusal, newestTip(login))
        }
        login.type(R.id.et_phone, mobile)
        login.type(R.id.et_paswrod, "")
        login.tapOn(R.id.tv_login)
        assertEquals("请填写用户密码！！！", newestTip(login))
        // The captcha is still unused (each call spends it), so the server now judges the password.
        login.type(R.id.et_paswrod, "wrong1234")
        login.tapOn(R.id.tv_login)
        waitForNewestTip(login, "手机号或密码错误")
        // Tapping iv_yzt fetches a new captcha. The typed value is chosen to differ from it:
        // "BBBB" when the new one is "AAAA", otherwise "AAAA".
        val (_, fresh) = captchaShown { login.tapOn(R.id.iv_yzt) }
        login.type(R.id.et_yanzheng, if (fresh == "AAAA") "BBBB" else "AAAA")
        login.type(R.id.et_paswrod, "pass1234")
        login.tapOn(R.id.tv_login)
        waitForNewestTip(login, "图形验证码错误")
        assertFalse(isLoggedIn())
        assertFalse(login.isFinishing)
    }

    @Test
    fun registerChecksCaptchaPasswordsSmsCodeAndReferralCode() {
        newSession()
        val (reg, captcha) = captchaShown { open(RegisterActivity::class.java) }
        val mobile = freshMobile()
        reg.type(R.id.et_phone, mobile)
        reg.tapOn(R.id.btn_send)
        // An empty captcha is refused before any send.
        assertEquals("请填写验证码！！！", newestTip(reg))
        // The reversed captcha plus "X" is one character longer than the real one, so it can never
        // match: "AB12" becomes "21BAX".
        reg.type(R.id.et_yanzheng, captcha.reversed() + "X")
        reg.tapOn(R.id.btn_send)
        waitForNewestTip(reg, "图形验证码错误")
        // A refused captcha starts no countdown, so the send button stays enabled.
        assertTrue(reg.findViewById<View>(R.id.btn_send).isEnabled)
        val (_, fresh) = captchaShown { reg.tapOn(R.id.iv_yzt) }
        reg.type(R.id.et_yanzheng, fresh)
        reg.tapOn(R.id.btn_send)
        waitForNewestTip(reg, "发送成功")
        val code = backendCode("sms", "$mobile register")

        reg.type(R.id.et_phonecode, code)
        // Password refusals are local: a mismatch, letters only, and seven characters ("abc1234"),
        // which is under the eight-character minimum.
        for ((passwords, refusal) in listOf(("abc12345" to "abc12346") to "密码不一致！！！", ("abcdefgh" to "abcdefgh") to "登陆密码必须：8~12位，字母加数字！！！",
                ("abc1234" to "abc1234") to "登陆密码必须：8~12位，字母加数字！！！")) {
            reg.type(R.id.et_paswrod, passwords.first)
            reg.type(R.id.et_paswrod2, passwords.second)
            reg.tapOn(R.id.tv_register2)
            assertEquals(refusal, newestTip(reg))
        }
        reg.type(R.id.et_paswrod, "abc12345")
        reg.type(R.id.et_paswrod2, "abc12345")
        reg.type(R.id.et_tuijian, "NOSUCH")
        reg.tapOn(R.id.tv_register2)
        waitForNewestTip(reg, "推荐码不存在")
        reg.type(R.id.et_tuijian, "")
        // The wrong SMS code is picked to differ from the real one: "111111" when the code is
        // "000000", otherwise "000000".
        reg.type(R.id.et_phonecode, if (code == "000000") "111111" else "000000")
        reg.tapOn(R.id.tv_register2)
        waitForNewestTip(reg, "短信验证码错误")
        assertFalse(isLoggedIn())
        // The real code still works after the refused attempts, so registration completes and the
        // password logs in.
        reg.type(R.id.et_phonecode, code)
        reg.tapOn(R.id.tv_register2)
        waitUntil("the registration") { reg.isFinishing }
        assertLogsIn(mobile, "abc12345")
    }

    @Test
    fun aResetWithAWrongCodeOrMismatchedPasswordsKeepsTheOldPassword() {
        val mobile = registerUser()
        newSession()
        val (reset, captcha) = captchaShown { open(ForgetPasswordActivity::class.java) }
        reset.type(R.id.et_phone, mobile)
        reset.type(R.id.et_yanzheng, captcha)
        reset.tapOn(R.id.btn_send)
        waitForNewestTip(reset, "发送成功")
        val code = backendCode("sms", "$mobile find")
        reset.type(R.id.et_phonecode, code)
        reset.type(R.id.et_paswrod, "new12345")
        // The mismatch is refused locally. The wrong SMS code then comes back from the server, and
        // the reset screen stays open.
        reset.type(R.id.et_paswrod2, "new12346")
        reset.tapOn(R.id.tv_login)
        assertEquals("密码不一致！！！", newestTip(reset))
        reset.type(R.id.et_paswrod2, "new12345")
        reset.type(R.id.et_phonecode, if (code == "000000") "111111" else "000000")
        reset.tapOn(R.id.tv_login)
        waitForNewestTip(reset, "短信验证码错误")
        assertFalse(reset.isFinishing)
        // The original password still logs in, so neither refused reset changed it.
        assertLogsIn(mobile, "pass1234")
    }

    @Test
    fun weChatSignInLinksAnExistingAccountByItsSmsCode() {
        val mobile = registerUser()
        newSession()
        val main = openMain(my = true).get()
        val popup = main.showLoginPopup!!
        val (link, captcha) = captchaShown {
            tap(popup.findViewById(R.id.ll_weixin))
            waitUntil("the link screen") { shadowOf(main).peekNextStartedActivity() != null }
            follow(main, RegisterActivity::class.java)
        }
        // Choosing rb_old hides the new-account fields in ll_old and shows the view for linking an
        // existing account.
        tap(link.findViewById<RadioButton>(R.id.rb_old))
        assertFalse(link.findViewById<View>(R.id.ll_old).isShown)
        assertTrue(link.findViewById<View>(R.id.view).isShown)
        link.type(R.id.et_phone, mobile)
        link.type(R.id.et_yanzheng, captcha)
        link.tapOn(R.id.btn_send)
        waitForNewestTip(link, "发送成功")
        // Linking an existing account uses the "find" purpose SMS code, not "register".
        link.type(R.id.et_phonecode, backendCode("sms", "$mobile find"))
        link.tapOn(R.id.tv_register2)
        waitUntil("the link screen to close") { link.isFinishing }
        assertEquals(mobile, cachedUser().mobile)
        assertFalse(popup.isShow)

        newSession()
        val again = openMain(my = true).get()
        tap(again.showLoginPopup!!.findViewById(R.id.ll_weixin))
        // Once linked, a WeChat tap in a new session logs in as that mobile.
        waitUntil("the WeChat login") { isLoggedIn() }
        assertEquals(mobile, cachedUser().mobile)
    }

    @Test
    fun feedbackWithoutATypeOrTextIsRefused() {
        signIn()
        val help = open(HelpFeedbackActivity::class.java)
        help.type(R.id.et_content, "无法播放视频")
        help.tapOn(R.id.tv_baocun)
        // The type check comes first: text alone is refused until a type is chosen.
        assertEquals("请选择类型！！！", newestTip(help))
        help.tapOn(R.id.ll_fangkui)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        help.type(R.id.et_content, "")
        help.tapOn(R.id.tv_baocun)
        // The empty-content refusal leaves the chosen type label in place.
        assertEquals("请填写内容！！！", newestTip(help))
        assertEquals("功能问题", help.findViewById<TextView>(R.id.tv_fangkui).text.toString())
    }
}
