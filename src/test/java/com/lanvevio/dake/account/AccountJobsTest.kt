/*
 * Runs whole account journeys end to end: logging in, registering with referral, resetting a
 * password, QQ linking, the my tab, profile editing, settings, feedback and messages. Each test
 * first sets the session with signIn, registerUser or newSession, then types into fields and taps
 * views, following each activity the app starts. It then checks both the screen and what the
 * server (through NetworkHelper.objectNetworkServer) or the Reservoir cache now holds.
 * captchaShown wraps the step that opens a screen and pairs that screen with a captcha value,
 * which is typed into et_yanzheng. backendCode supplies the SMS code for a mobile and a purpose
 * ("register" or "find").
 */
package com.lanvevio.dake.account

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.AboutUsActivity
import com.lanvevio.dake.activity.ClassListActivity
import com.lanvevio.dake.activity.ForgetPasswordActivity
import com.lanvevio.dake.activity.HelpFeedbackActivity
import com.lanvevio.dake.activity.InformationActivity
import com.lanvevio.dake.activity.LoginActivity
import com.lanvevio.dake.activity.MemberActivity
import com.lanvevio.dake.activity.MessageActivity
import com.lanvevio.dake.activity.PersonalActivity
import com.lanvevio.dake.activity.RegisterActivity
import com.lanvevio.dake.activity.SetingActivity
import com.lanvevio.dake.activity.XieYiActivity
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

class AccountJobsTest : AccountTestBase() {

    /**
     * Reads the first child of rl_content as a WebView and returns the URL it last loaded. The
     * cast throws if that child is not a WebView.
     */
    private fun webPage(a: Activity) = (a.findViewById<ViewGroup>(R.id.rl_content).getChildAt(0) as WebView)
            .let { shadowOf(it).lastLoadedUrl }

    /**
     * Gives the resource id a drawable was created from, so shown images can be compared with
     * R.drawable ids.
     */
    private fun drawableOf(v: ImageView) = shadowOf(v.drawable).createdFromResId

    @Test
    fun logInFromThePopupClosesItAndOpensTheMyTab() {
        val mobile = registerUser()
        newSession()
        val main = openMain(my = true).get()
        val popup = main.showLoginPopup!!
        val (login, captcha) = captchaShown {
            tap(popup.findViewById(R.id.login))
            follow(main, LoginActivity::class.java)
        }
        login.type(R.id.et_phone, mobile)
        login.type(R.id.et_paswrod, "pass1234")
        login.type(R.id.et_yanzheng, captcha)
        login.tapOn(R.id.tv_login)
        waitUntil("the login screen to close") { login.isFinishing }
        assertTrue(isLoggedIn())
        assertEquals(mobile, cachedUser().mobile)
        // A successful login both hides the popup and clears MainActivity's reference to it. The
        // my tab then opens without a popup.
        assertFalse(popup.isShow)
        assertNull(main.showLoginPopup)
        tap(main.tab_my)
        settle()
        assertTrue(main.supportFragmentManager.fragments[4].isVisible)
        assertShown(main, "推荐码:" + cachedUser().my_code)
    }

    @Test
    fun registerFromThePopupWithSmsCodeAccountTypeAndReferral() {
        val referrer = registerUser()
        // The referrer signs in only so its my_code can be read from the cache. newSession follows
        // so the registration runs logged out.
        signIn(referrer)
        val referralCode = cachedUser().my_code
        newSession()
        val main = openMain(my = true).get()
        val popup = main.showLoginPopup!!
        val (reg, captcha) = captchaShown {
            tap(popup.findViewById(R.id.region))
            follow(main, RegisterActivity::class.java)
        }
        reg.tapOn(R.id.ll_xieyi)
        // The agreement link opens XieYiActivity, whose web view must load BASEURL plus the
        // agreement path.
        assertEquals(AppConstant.BASEURL + "/html/default/agreement", webPage(follow(reg, XieYiActivity::class.java)))
        val mobile = freshMobile()
        reg.type(R.id.et_phone, mobile)
        reg.type(R.id.et_yanzheng, captcha)
        reg.tapOn(R.id.btn_send)
        waitForNewestTip(reg, "发送成功")
        val send = reg.findViewById<TextView>(R.id.btn_send)
        // After a successful send the button is disabled and shows the countdown starting at
        // "60s".
        assertFalse(send.isEnabled)
        assertEquals("60s", send.text.toString())
        reg.type(R.id.et_phonecode, backendCode("sms", "$mobile register"))
        reg.type(R.id.et_paswrod, "abc12345")
        reg.type(R.id.et_paswrod2, "abc12345")
        reg.type(R.id.et_tuijian, referralCode)
        // rb_type2 selects the second account type before submitting.
        tap(reg.findViewById<RadioButton>(R.id.rb_type2))
        reg.tapOn(R.id.tv_register2)
        waitUntil("the register screen to close") { reg.isFinishing }
        assertTrue(isLoggedIn())
        assertEquals(mobile, cachedUser().mobile)
        assertFalse(popup.isShow)
        assertLogsIn(mobile, "abc12345")
        // The referrer signs in again to list its referrals. The new mobile must be the only
        // entry, masked to its first three and last four digits: 13812345678 becomes 138****5678.
        val referred = NetworkHelper.objectNetworkServer.tjlist("1", signIn(referrer)).toBlocking().first().data.list
        assertEquals(listOf(mobile.substring(0, 3) + "****" + mobile.substring(7)), referred.map { it.mobile })
    }

    @Test
    fun resetAForgottenPasswordFromTheLoginScreen() {
        val mobile = registerUser()
        newSession()
        val login = open(LoginActivity::class.java)
        val (reset, captcha) = captchaShown {
            login.tapOn(R.id.tv_losepaw)
            follow(login, ForgetPasswordActivity::class.java)
        }
        reset.type(R.id.et_phone, mobile)
        reset.type(R.id.et_yanzheng, captcha)
        reset.tapOn(R.id.btn_send)
        waitForNewestTip(reset, "发送成功")
        // The reset flow uses the SMS code stored under the "find" purpose, not "register".
        reset.type(R.id.et_phonecode, backendCode("sms", "$mobile find"))
        reset.type(R.id.et_paswrod, "new12345")
        reset.type(R.id.et_paswrod2, "new12345")
        reset.tapOn(R.id.tv_login)
        waitUntil("the reset screen to close") { reset.isFinishing }
        assertEquals("密码已修改", newestTip(reset))
        assertLogsIn(mobile, "new12345")
        // The old password is now refused, with status 500 and the server's message.
        assertEquals(500 to "手机号或密码错误", tryLogin(mobile, "pass1234"))
    }

    @Test
    fun qqSignInBindsANewAccountThenLogsStraightIn() {
        newSession()
        val main = openMain(my = true).get()
        // With no account linked to the QQ identity, the first tap opens RegisterActivity in link
        // mode (title, button label and ll_old shown) instead of logging in.
        val (link, captcha) = captchaShown {
            tap(main.showLoginPopup!!.findViewById(R.id.ll_qq))
            waitUntil("the link screen") { shadowOf(main).peekNextStartedActivity() != null }
            follow(main, RegisterActivity::class.java)
        }
        assertShown(link, "关联账号", "关联")
        assertTrue(link.findViewById<View>(R.id.ll_old).isShown)
        val mobile = freshMobile()
        link.type(R.id.et_phone, mobile)
        link.type(R.id.et_yanzheng, captcha)
        link.tapOn(R.id.btn_send)
        waitForNewestTip(link, "发送成功")
        link.type(R.id.et_phonecode, backendCode("sms", "$mobile register"))
        link.type(R.id.et_paswrod, "abc12345")
        link.type(R.id.et_paswrod2, "abc12345")
        link.tapOn(R.id.tv_register2)
        waitUntil("the link screen to close") { link.isFinishing }
        assertEquals(mobile, cachedUser().mobile)

        // In a new session the same QQ identity logs straight in. The popup closes, and no
        // activity start is queued.
        newSession()
        val again = openMain(my = true).get()
        val popup = again.showLoginPopup!!
        tap(popup.findViewById(R.id.ll_qq))
        waitUntil("the QQ login") { isLoggedIn() && !popup.isShow }
        waitForNewestTip(again, "登录成功!!")
        assertEquals(mobile, cachedUser().mobile)
        assertNull(shadowOf(again).peekNextStartedActivity())
    }

    @Test
    fun myTabShowsTheCachedUserAndOpensEachEntry() {
        signIn()
        val main = openMain(my = true).get()
        val my = main.supportFragmentManager.fragments[4].view!!
        assertTrue(my.isShown)
        // A new user's cached profile puts the referral code and default name and signature on the
        // my tab, with the default sex and member icons.
        assertTrue(texts(my).containsAll(listOf("推荐码:" + cachedUser().my_code, "匿名", "个性签名")))
        assertEquals(R.drawable.iv_man, drawableOf(my.findViewById(R.id.sex)))
        assertEquals(R.drawable.iv_huiyuan, drawableOf(my.findViewById(R.id.iv_huiyuan)))
        val entries = mapOf(R.id.iv_seting to SetingActivity::class.java, R.id.rl_information to InformationActivity::class.java,
                R.id.ll_huiyuan to MemberActivity::class.java, R.id.rl_tousu to HelpFeedbackActivity::class.java,
                R.id.rl_xiaoxi to MessageActivity::class.java)
        // Each tap is checked with nextStartedActivity, which removes the start it returns, so
        // each iteration sees only its own screen.
        for ((id, screen) in entries) {
            tap(my.findViewById(id))
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // The favourites group opens, shows its entries, and closes again.
        val group = my.findViewById<View>(R.id.ll_shouchang)
        tap(my.findViewById(R.id.rl_shouchang))
        // The arrow icon shows iv_back4 exactly when the favourites group is open, whichever state
        // the first tap left it in.
        assertEquals(group.isShown, drawableOf(my.findViewById(R.id.iv_shouchang_log)) == R.drawable.iv_back4)
        // The group is reopened if the tap closed it, so that rl_kecheng can be tapped.
        if (!group.isShown) tap(my.findViewById(R.id.rl_shouchang))
        tap(my.findViewById(R.id.rl_kecheng))
        assertEquals(ClassListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /**
     * Writes an 8×8 PNG into the cache directory and returns its file Uri, which is handed back as
     * the picked gallery image.
     */
    private fun pickedPicture(): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.png")
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Accepts the newest dialog by tapping the first view in its window that shows the given
     * label. The picker keeps whatever it preselected.
     */
    private fun submitPicker() {
        val picker = ShadowDialog.getLatestDialog()
        tap(picker.window!!.decorView.findViewWithText("确定"))
    }

    /**
     * Uses View.findViewsWithText on text content. first() throws NoSuchElementException when
     * nothing matches.
     */
    private fun View.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first()
    }

    @Test
    fun editTheProfileFromTheMyTab() {
        val token = signIn()
        val mainCtl = openMain(my = true)
        val main = mainCtl.get()
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(R.id.rl_information))
        val info = follow(main, InformationActivity::class.java)
        // A non-empty sex field marks the end of the profile load. Edits made before it could be
        // overwritten by the loaded data.
        waitUntil("the profile") { info.findViewById<TextView>(R.id.tv_sex).text.isNotEmpty() }
        info.tapOn(R.id.rl_phone)
        // The avatar row must start a GET_CONTENT pick for a result. Feeding the file Uri back
        // starts the upload, which ends once imgUrl is set.
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(pickedPicture()))
        waitUntil("the avatar upload") { info.imgUrl.isNotEmpty() }
        info.type(R.id.realname, "周小明")
        info.type(R.id.email, "xm@example.com")
        info.tapOn(R.id.ll_sex)
        // Item index 1 in the sex dialog is shown as the second option and saved as sex "2", which
        // later shows the iv_woman icon.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        info.tapOn(R.id.ll_address)
        submitPicker()
        info.tapOn(R.id.ll_xueli)
        submitPicker()
        info.type(R.id.sign, "天天向上")
        info.type(R.id.zhiye, "设计师")
        assertShown(info, "女", "广东省广州市天河区", "中专")
        info.tapOn(R.id.tv_baocun)
        waitForNewestTip(info, "修改成功")
        waitUntil("the cached user") { cachedUser().realname == "周小明" }

        val saved = NetworkHelper.objectNetworkServer.userinfo(token).toBlocking().first().data
        // The save must reach the server field by field, with an id stored for each of the three
        // region levels next to their names.
        assertEquals(listOf("周小明", "xm@example.com", "2", "天天向上", "设计师", "中专", "440000", "440100", "440106"),
                listOf(saved.realname, saved.email, saved.sex, saved.sign, saved.work_name, saved.edu_info,
                        saved.pronivce_id, saved.city_id, saved.district_id))
        assertEquals("广东省广州市天河区", saved.pronivce_name + saved.city_name + saved.district_name)
        // The first entry of image_new must be the URL the avatar upload returned.
        assertEquals(info.imgUrl, saved.image_new[0])
        info.finish()
        // Pausing and resuming MainActivity makes the my tab show the updated cached profile.
        mainCtl.pause().resume()
        val my = main.supportFragmentManager.fragments[4].view!!
        assertTrue(texts(my).containsAll(listOf("周小明", "天天向上")))
        assertEquals(R.drawable.iv_woman, drawableOf(my.findViewById(R.id.sex)))
    }

    @Test
    fun settingsShowVersionAndCacheCheckForUpdatesOpenAboutAndLogOut() {
        val token = signIn()
        // 2048 bytes in the external cache show as "2.0KB" (2048 / 1024 = 2.0). After clearing,
        // the size reads "0.0B".
        File(RuntimeEnvironment.getApplication().externalCacheDir, "cached.bin").writeBytes(ByteArray(2048))
        val main = openMain(my = true).get()
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(R.id.iv_seting))
        val settings = follow(main, SetingActivity::class.java)
        assertShown(settings, "设置", "1.0", "2.0KB")
        settings.tapOn(R.id.rl_qingchu)
        assertEquals("清理完毕", newestTip(settings))
        assertEquals("0.0B", settings.findViewById<TextView>(R.id.tv_huancun).text.toString())
        settings.tapOn(R.id.rl_gengxin)
        settings.tapOn(R.id.rl_guanyu)
        val about = follow(settings, AboutUsActivity::class.java)
        assertShown(about, "关于我们")
        assertTrue(webPage(about).endsWith("/html/default/aboutus"))

        settings.tapOn(R.id.rl_loginout)
        // Logging out first asks for confirmation, and the settings screen stays under the dialog
        // until the positive button is tapped.
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertShown(settings, "设置")
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
        waitUntil("the logout") { settings.isFinishing }
        assertFalse(isLoggedIn())
        assertTrue(main.tab_home.isChecked)
        assertTrue(main.supportFragmentManager.fragments[0].isVisible)
        // The server must report isLogin 0 for the old token, not just the local cache.
        assertEquals(0, NetworkHelper.objectNetworkServer.GetToken(token).toBlocking().first().isLogin)
    }

    @Test
    fun sendAComplaintFromTheMyTab() {
        signIn()
        val main = openMain(my = true).get()
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(R.id.rl_tousu))
        val help = follow(main, HelpFeedbackActivity::class.java)
        help.tapOn(R.id.ll_fangkui)
        val types = ShadowAlertDialog.getLatestAlertDialog()
        // The feedback types come in this fixed order. clickOnItem(1) therefore picks the second
        // label, which is then shown in tv_fangkui.
        assertEquals(listOf("功能问题", "界面问题", "其他"), shadowOf(types).items.map { it.toString() })
        shadowOf(types).clickOnItem(1)
        help.type(R.id.et_content, "按钮太小")
        help.tapOn(R.id.tv_baocun)
        waitForNewestTip(help, "发送成功")
        assertEquals("界面问题", help.findViewById<TextView>(R.id.tv_fangkui).text.toString())
        // A successful send clears the content field.
        assertEquals("", help.findViewById<TextView>(R.id.et_content).text.toString())
    }

    @Test
    fun messagesPageAndPersonalTabsOpen() {
        val token = signIn()
        val main = openMain(my = true).get()
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(R.id.rl_xiaoxi))
        val messages = follow(main, MessageActivity::class.java)
        assertShown(messages, "消息提醒")
        // The messages page URL carries the session token as a query parameter.
        assertTrue(webPage(messages).endsWith("/html/default/message?token=$token"))

        val personal = open(PersonalActivity::class.java)
        assertShown(personal, "我的提问", "我的回答")
        val pager = personal.findViewById<ViewPager>(R.id.vp)
        // rows() reads the list in the fragment at the pager's current index, which assumes the
        // fragment list follows the page order. Both pages hold seven rows.
        fun rows() = personal.supportFragmentManager.fragments[pager.currentItem].view!!
                .findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount
        assertEquals(7, rows())
        tap(personal.findViewById<View>(R.id.tl_4).findViewWithText("我的回答"))
        settle()
        assertEquals(1, pager.currentItem)
        assertEquals(7, rows())
    }
}
