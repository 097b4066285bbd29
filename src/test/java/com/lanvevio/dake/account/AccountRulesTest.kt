package com.lanvevio.dake.account

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ForgetPasswordActivity
import com.lanvevio.dake.activity.HelpFeedbackActivity
import com.lanvevio.dake.activity.LoginActivity
import com.lanvevio.dake.activity.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class AccountRulesTest : AccountTestBase() {

    @Test
    fun loginRefusesABadFormBeforeAnyCallAndShowsTheServersMessages() {
        val mobile = registerUser()
        newSession()
        val (login, captcha) = captchaShown { open(LoginActivity::class.java) }
        login.type(R.id.et_yanzheng, captcha)
        login.type(R.id.et_paswrod, "pass1234")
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
        assertEquals("请填写验证码！！！", newestTip(reg))
        reg.type(R.id.et_yanzheng, captcha.reversed() + "X")
        reg.tapOn(R.id.btn_send)
        waitForNewestTip(reg, "图形验证码错误")
        assertTrue(reg.findViewById<View>(R.id.btn_send).isEnabled)
        val (_, fresh) = captchaShown { reg.tapOn(R.id.iv_yzt) }
        reg.type(R.id.et_yanzheng, fresh)
        reg.tapOn(R.id.btn_send)
        waitForNewestTip(reg, "发送成功")
        val code = backendCode("sms", "$mobile register")

        reg.type(R.id.et_phonecode, code)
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
        reg.type(R.id.et_phonecode, if (code == "000000") "111111" else "000000")
        reg.tapOn(R.id.tv_register2)
        waitForNewestTip(reg, "短信验证码错误")
        assertFalse(isLoggedIn())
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
        reset.type(R.id.et_paswrod2, "new12346")
        reset.tapOn(R.id.tv_login)
        assertEquals("密码不一致！！！", newestTip(reset))
        reset.type(R.id.et_paswrod2, "new12345")
        reset.type(R.id.et_phonecode, if (code == "000000") "111111" else "000000")
        reset.tapOn(R.id.tv_login)
        waitForNewestTip(reset, "短信验证码错误")
        assertFalse(reset.isFinishing)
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
        tap(link.findViewById<RadioButton>(R.id.rb_old))
        assertFalse(link.findViewById<View>(R.id.ll_old).isShown)
        assertTrue(link.findViewById<View>(R.id.view).isShown)
        link.type(R.id.et_phone, mobile)
        link.type(R.id.et_yanzheng, captcha)
        link.tapOn(R.id.btn_send)
        waitForNewestTip(link, "发送成功")
        link.type(R.id.et_phonecode, backendCode("sms", "$mobile find"))
        link.tapOn(R.id.tv_register2)
        waitUntil("the link screen to close") { link.isFinishing }
        assertEquals(mobile, cachedUser().mobile)
        assertFalse(popup.isShow)

        newSession()
        val again = openMain(my = true).get()
        tap(again.showLoginPopup!!.findViewById(R.id.ll_weixin))
        waitUntil("the WeChat login") { isLoggedIn() }
        assertEquals(mobile, cachedUser().mobile)
    }

    @Test
    fun feedbackWithoutATypeOrTextIsRefused() {
        signIn()
        val help = open(HelpFeedbackActivity::class.java)
        help.type(R.id.et_content, "无法播放视频")
        help.tapOn(R.id.tv_baocun)
        assertEquals("请选择类型！！！", newestTip(help))
        help.tapOn(R.id.ll_fangkui)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        help.type(R.id.et_content, "")
        help.tapOn(R.id.tv_baocun)
        assertEquals("请填写内容！！！", newestTip(help))
        assertEquals("功能问题", help.findViewById<TextView>(R.id.tv_fangkui).text.toString())
    }
}
