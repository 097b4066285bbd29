/*
 * Drives the home tab of the main screen under Robolectric. It feeds JSON messages to the home
 * page's JavaScript bridge and checks which screen each one starts. It taps the search, scan and
 * ask entries with and without a signed-in user. It also checks how the province, city and
 * district are stored in Reservoir from a location fix or from the address picker. Each test
 * starts with newSession() and takes the main activity and its home fragment from home(); the
 * location tests supply a fix through the dake.location system property, set before home() builds
 * the screen or before a relocate tap.
 */
package com.lanvevio.dake.courses

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.addapp.pickers.picker.AddressPicker
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassActivity
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.MechanismActivity
import com.lanvevio.dake.activity.PostQuestionActivity
import com.lanvevio.dake.activity.ReDianActivity
import com.lanvevio.dake.activity.ScanActivity
import com.lanvevio.dake.activity.SearchActivity
import com.lanvevio.dake.activity.SearchMechanismListActivity
import com.lanvevio.xiangsu.util.AppConstant
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeTest : CourseTestBase() {

    /**
     * Reads the three area keys in province, city, district order, giving null for any key
     * Reservoir does not hold, so a test can tell an unset area from a stored one.
     */
    private fun area() = listOf(AppConstant.PROVINCE, AppConstant.CITY, AppConstant.DISTRICT)
            .map { if (Reservoir.contains(it)) Reservoir.get<String>(it, String::class.java) else null }

    @Test
    fun theHomePageBridgeOpensTheScreenOfEachMessage() {
        newSession()
        val (main, home) = home()
        // Each message is paired with the expected screen class followed by extra name/value
        // pairs; e.g. type 2 must start the class screen with key set to the name and column_1 to
        // the id, type 3 uses set_type instead of column_1, and type 8 expects no extras at all.
        val expected = listOf(
                """{"type":"2","id":"1","name":"语言培训"}""" to listOf(ClassActivity::class.java, "key", "语言培训", "column_1", "1"),
                """{"type":"3","id":"2","name":"精品课"}""" to listOf(ClassActivity::class.java, "key", "精品课", "set_type", "2"),
                """{"type":"4","id":"9"}""" to listOf(ReDianActivity::class.java, "id", "9"),
                """{"type":"5","id":"1"}""" to listOf(MechanismActivity::class.java, "id", "1"),
                """{"type":"7","id":"4"}""" to listOf(ClassDetailActivity::class.java, "courseid", "4"),
                """{"type":"8"}""" to listOf(SearchMechanismListActivity::class.java))
        for ((msg, screen) in expected) {
            js(home, msg)
            // nextStartedActivity removes the intent it returns, so each message must start
            // exactly one screen or every later pairing is checked against the wrong intent.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(msg, (screen[0] as Class<*>).name, intent.component!!.className)
            // Walks the extras from index 1 in steps of two, screen[i] being the extra name and
            // screen[i + 1] its value; a list of size 5 checks pairs 1/2 and 3/4, and the message
            // labels any failure.
            for (i in 1 until screen.size step 2) assertEquals(msg, screen[i + 1], intent.getStringExtra(screen[i] as String))
        }
        // Type 1 has no screen here, so after it the started-activity queue must be empty.
        js(home, """{"type":"1","id":"1"}""")
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun bridgeSwitchesToTheColumnTabAndTintsTheTopBarAsThePageScrolls() {
        newSession()
        val (main, home) = home()
        // Type 6 switches the main screen to the class tab; the layout step lets the fragment
        // change settle before the checked tab and the visible second fragment are checked.
        js(home, """{"type":"6"}""")
        layOut(300)
        assertTrue(main.tab_class.isChecked)
        assertTrue(main.supportFragmentManager.fragments[1].isVisible)

        // Type 99 carries the scroll offset in its id field: a partial offset gives both bars a
        // partly transparent accent tint, while 150 gives the status bar full alpha and the search
        // bar colorAccent.
        js(home, """{"type":"99","id":"37.6"}""")
        assertEquals(Color.argb(74, 255, 209, 2), (home.fake_status_bar.background as ColorDrawable).color)
        assertEquals(Color.argb(74, 255, 209, 2), (home.ll_search.background as ColorDrawable).color)
        js(home, """{"type":"99","id":"150"}""")
        assertEquals(Color.argb(255, 255, 209, 2), (home.fake_status_bar.background as ColorDrawable).color)
        assertEquals(main.resources.getColor(R.color.colorAccent), (home.ll_search.background as ColorDrawable).color)
    }

    @Test
    fun searchOpensForAnyoneWhileScanAndAskNeedALogin() {
        newSession()
        // Declared with var because both names are rebound after signing in.
        var (main, home) = home()
        tap(home.ll_search)
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tap(home.saomiao)
        tap(home.ll_tiwen)
        // Search opened for a guest, but scan and ask start nothing and show the login popup
        // instead, so the queue is empty here.
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(main.showLoginPopup!!.isShow)

        signIn()
        // A fresh main screen is built after signIn() and both names rebound, so the taps below
        // run against a screen created with the session.
        home().let { main = it.first; home = it.second }
        tap(home.saomiao)
        assertEquals(ScanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tap(home.ll_tiwen)
        assertEquals(PostQuestionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aLocationFixOrAPickFromTheAddressPickerStoresTheArea() {
        newSession()
        // The property is set before home(), so the fix is taken as the screen starts; the area is
        // stored and tv_qu shows the city.
        System.setProperty("dake.location", "浙江省,杭州市,西湖区")
        val (_, home) = home()
        assertEquals(listOf("浙江省", "杭州市", "西湖区"), area())
        assertEquals("杭州市", home.tv_qu.text.toString())

        tap(home.ll_dizhi)
        val picker = ShadowDialog.getLatestDialog() as AddressPicker
        assertTrue(picker.isShowing)
        picker.setSelectedIndex(1, 1) // the wheels turned to 浙江省 / 宁波市 (first district)
        // Confirming through the button labelled 确定 closes the picker and stores the picked
        // province, city and first district in place of the fix.
        tap(find(picker.window!!.decorView, "确定"))
        assertFalse(picker.isShowing)
        assertEquals(listOf("浙江省", "宁波市", "海曙区"), area())
        assertEquals("宁波市", home.tv_qu.text.toString())
    }

    @Test
    fun withoutAFixTheStoredAreaStaysAndRelocatingFromThePickerTitleReportsTheResult() {
        newSession()
        // With a stored area and no fix, the stored values are kept and tv_qu shows its locate
        // label rather than the city.
        Reservoir.put(AppConstant.PROVINCE, "上海市")
        Reservoir.put(AppConstant.CITY, "上海市")
        Reservoir.put(AppConstant.DISTRICT, "徐汇区")
        val (_, home) = home()
        assertEquals(listOf("上海市", "上海市", "徐汇区"), area())
        assertEquals("定位", home.tv_qu.text.toString())

        tap(home.ll_dizhi)
        val picker = ShadowDialog.getLatestDialog() as AddressPicker
        // Tapping the picker title starts a relocate; with no fix it toasts progress and then the
        // failure text, leaving the picker open and the area untouched.
        tap(picker.titleView)
        layOut()
        assertTrue(ShadowToast.showedToast("定位中"))
        assertEquals("定位失败，稍后重试!", ShadowToast.getTextOfLatestToast())
        assertTrue(picker.isShowing)
        assertEquals(listOf("上海市", "上海市", "徐汇区"), area())

        // Once a fix is available, the same title tap stores the new area, closes the picker,
        // shows the city and leaves the title reading the locate label again.
        System.setProperty("dake.location", "江苏省,南京市,玄武区")
        tap(picker.titleView)
        layOut()
        assertEquals("定位成功！", ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isShowing)
        assertEquals(listOf("江苏省", "南京市", "玄武区"), area())
        assertEquals("南京市", home.tv_qu.text.toString())
        assertEquals("定位", (picker.titleView as TextView).text.toString())
    }

    @Test
    fun aHotArticleOpensItsPageForTheId() {
        newSession()
        val (main, home) = home()
        js(home, """{"type":"4","id":"12"}""")
        // follow() builds the article screen from the started intent; its web view is the first
        // child of rl_content and must load the news detail page for id 12 taken from the message.
        val article = follow(main, ReDianActivity::class.java)
        assertTrue(texts(article).contains("热点"))
        val web = article.findViewById<RelativeLayout>(R.id.rl_content).getChildAt(0) as WebView
        assertEquals("http://app.example/html/default/newsdetail?id=12", shadowOf(web).lastLoadedUrl)
    }
}
