/*
 * Tests the search screen, the category column page and the course list with its sort and place
 * popups, at a fixed 360 by 800 dp screen. search() and list() each start a new session, open
 * their screen and wait until seeded content shows; search() also keeps its controller in screen
 * so a test can later pause and stop that activity. Launches are read with started, which consumes
 * one intent and pairs its simple class name with the "key" extra. Sort and place choices go
 * through pick, which opens a popup, taps a row, waits for the refresh to end and compares either
 * titles or view counts.
 */
package com.lanvevio.dake.courses

import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.anupcowkur.reservoir.Reservoir
import com.google.gson.reflect.TypeToken
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassActivity
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.SearchActivity
import com.lanvevio.dake.activity.SearchMechanismListActivity
import com.lanvevio.dake.fragment.ColumnFragment
import com.lanvevio.dake.model.SeacherBean
import com.lanvevio.xiangsu.util.AppConstant
import kotlinx.android.synthetic.main.activity_class.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@Config(qualifiers = "w360dp-h800dp")
class CourseListTest : CourseTestBase() {

    @Test
    fun theKeyboardsSearchKeySearchesOnceAndAFailedHotListStopsTheSpinner() {
        val search = search()
        val box = search.findViewById<EditText>(R.id.et_content)
        box.setText("钢琴")
        // The keyboard's search action alone must launch one course search for the typed text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("ClassActivity" to "钢琴", started(search))
        type(search, "英语")
        assertEquals("ClassActivity" to "英语", started(search))
        // type sends both an Enter down and an Enter up event; no further intent is left over, so
        // the pair launched only one search.
        assertNull(shadowOf(search).nextStartedActivity)
        // With the hot list endpoint down, the refresh tap must still end the spinner, or the wait
        // below times out.
        down("/front/default/hot")
        tap(search.findViewById(R.id.hot))
        waitUntil("the spinner to stop") { !search.isAnimation }
    }

    /**
     * Set by search(); reading it in a test that never called search() throws.
     */
    private lateinit var screen: ActivityController<SearchActivity>

    private fun search(): SearchActivity {
        newSession()
        Reservoir.put(AppConstant.SEARCH_INFO, ArrayList<String>()) // as the launcher seeds it
        screen = Robolectric.buildActivity(SearchActivity::class.java).setup()
        // Waits for 英语, one of the hot searches, so the hot list has loaded before any check.
        return screen.get().also { waitUntil("the hot list") { texts(it).contains("英语") } }
    }

    /** Types [text] into the search box and presses the keyboard's Enter (search) key. */
    private fun type(search: SearchActivity, text: String) {
        val box = search.findViewById<EditText>(R.id.et_content)
        // Focus is taken first so the key events go to the box as they would from a keyboard.
        box.requestFocus()
        box.setText(text)
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        layOut()
    }

    /**
     * Like the detail tests' helper, but always reads the "key" extra, which carries the searched
     * text.
     */
    private fun started(from: android.app.Activity): Pair<String, String?> {
        val intent = shadowOf(from).nextStartedActivity
        return intent.component!!.className.substringAfterLast('.') to intent.getStringExtra("key")
    }

    private fun list(vararg extras: Pair<String, String>): ClassActivity {
        newSession()
        // The spread passes each pair as an extra; the wait ends once any seeded title shows.
        return open(ClassActivity::class.java, *extras).also { waitUntil("the course list") { shownTitles(it).isNotEmpty() } }
    }

    /**
     * Keeps the 浏览： texts and drops their three-character label, e.g. "浏览：12" gives 12; a
     * non-numeric rest throws.
     */
    private fun views(list: ClassActivity) = texts(list.recyclerView).filter { it.startsWith("浏览：") }.map { it.substring(3).toInt() }

    /** Opens a filter popup of the list and picks [row]; the list then shows [expected]. */
    private fun pick(list: ClassActivity, anchor: android.view.View, row: String, expected: List<Any>) {
        tap(anchor)
        layOut()
        tap(find(list, row))
        // Waiting for the refresh to end is what makes the list below show the new order.
        waitUntil("the list for $row") { !list.refreshLayout.isRefreshing }
        layOut()
        // The type of the first expected element picks the comparison: Int compares view counts,
        // anything else compares titles; the row name is the failure message, and an empty
        // expected list throws here.
        assertEquals(row, expected, if (expected[0] is Int) views(list) else shownTitles(list))
    }

    @Test
    fun courseCategoriesShowSubColumnsAndASubColumnOpensItsCourses() {
        newSession()
        val main = open(MainActivity::class.java)
        tap(main.tab_class)
        // The second fragment in the manager, taken here as the category page after tapping
        // tab_class.
        val column = main.supportFragmentManager.fragments[1] as ColumnFragment
        val columns = column.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        val children = column.view!!.findViewById<RecyclerView>(R.id.recyclerView2)
        waitUntil("the columns") { texts(columns).size == 3 }
        assertEquals(listOf("语言培训", "艺术培训", "学科辅导"), texts(columns))
        // Before any tap, the sub-columns of the first column, 语言培训, are shown.
        assertEquals(listOf("英语", "日语"), texts(children))
        tap(rowOf(find(columns, "艺术培训")))
        layOut()
        assertEquals(listOf("钢琴", "美术"), texts(children))
        tap(rowOf(find(children, "钢琴")))
        val list = follow(main, ClassActivity::class.java)
        waitUntil("the course list") { shownTitles(list).isNotEmpty() }
        // The sub-column's name becomes the list's key.
        assertEquals("钢琴", list.tv_key.text.toString())
        assertEquals(listOf("钢琴入门"), shownTitles(list))
    }

    @Test
    fun searchShowsHotSearchesAndOpensCourseOrSchoolResults() {
        val search = search()
        // The hot list shows rank, term and course count texts such as 1 and 2门相关课程.
        assertTrue(texts(search).containsAll(listOf("1", "英语", "2门相关课程", "钢琴", "数学")))
        val hot = search.findViewById<ImageView>(R.id.hot)
        tap(hot)
        waitUntil("the hot list to reload") { !search.isAnimation }
        // Once reloaded, the hot icon carries no animation.
        assertNull(hot.animation)
        tap(rowOf(find(search, "钢琴")))
        assertEquals("ClassActivity" to "钢琴", started(search))

        type(search, "英语")
        assertEquals("ClassActivity" to "英语", started(search))
        // The search box is emptied after each search.
        assertEquals("", search.findViewById<EditText>(R.id.et_content).text.toString())
        tap(search.findViewById<View>(R.id.ll_search))
        // Item 1 of the type dialog switches searches to schools, shown as 机构.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("机构", texts(search.findViewById<View>(R.id.ll_search))[0])
        type(search, "启航")
        assertEquals("SearchMechanismListActivity" to "启航", started(search))
    }

    @Test
    fun searchHistoryKeepsEachTypeAndTextOnceAndReopensByType() {
        val search = search()
        val history = search.findViewById<RecyclerView>(R.id.recyclerView2)
        type(search, "钢琴")
        type(search, "钢琴")
        // The text is compared as typed, so a trailing space makes a second entry.
        type(search, "钢琴 ") // kept as typed: another entry
        tap(search.findViewById<View>(R.id.ll_search))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        type(search, "钢琴")
        type(search, "   ") // only spaces: searched, not kept
        layOut()
        // Two 钢琴 entries remain because the second one was searched as a school.
        assertEquals(listOf("钢琴", "钢琴 ", "钢琴"), texts(history))
        // Drains every launch made so far, so started below reads only launches from the history
        // taps.
        while (shadowOf(search).nextStartedActivity != null) Unit

        // Row 2 is the school entry, so it reopens as a school search.
        tap(history.getChildAt(2))
        assertEquals("SearchMechanismListActivity" to "钢琴", started(search))
        tap(history.getChildAt(0))
        assertEquals("ClassActivity" to "钢琴", started(search))
        // Deletes row 1, the entry with the trailing space.
        tap(history.getChildAt(1).findViewById<View>(R.id.delete))
        layOut()
        assertEquals(listOf("钢琴", "钢琴"), texts(history))

        screen.pause().stop() // the user leaves the screen
        val kept: List<SeacherBean> = Reservoir.get(AppConstant.SEARCH_INFO, object : TypeToken<List<SeacherBean>>() {}.type)
        // The first SeacherBean argument matches the search type: 0 for the entry that opens
        // ClassActivity, 1 for the school entry.
        assertEquals(listOf(SeacherBean(0, "钢琴"), SeacherBean(1, "钢琴")), kept)
        val again = open(SearchActivity::class.java)
        layOut()
        assertEquals(listOf("钢琴", "钢琴"), texts(again.findViewById<View>(R.id.recyclerView2)))
        tap(again.findViewById<View>(R.id.delete))
        // Confirming the dialog clears all history rows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        layOut()
        assertEquals(emptyList<String>(), texts(again.findViewById<View>(R.id.recyclerView2)))
    }

    @Test
    fun courseListFindsByKeywordSortsThroughThePopupAndOpensARow() {
        val list = list("key" to "英语")
        assertEquals("英语", list.tv_key.text.toString())
        assertEquals(listOf("少儿英语启蒙班", "商务英语（已结课）"), shownTitles(list))
        assertTrue(texts(list).containsAll(listOf("¥200.00", "共2节")))
        // Price ascending puts the finished business English course first.
        pick(list, list.paixu, "价格从小到大", listOf("商务英语（已结课）", "少儿英语启蒙班"))
        tap(rowOf(find(list, "少儿英语启蒙班")))
        val intent = shadowOf(list).nextStartedActivity
        assertEquals(ClassDetailActivity::class.java.name, intent.component!!.className)
        // Course id "1" belongs to 少儿英语启蒙班, the row tapped.
        assertEquals("1", intent.getStringExtra("courseid"))
    }

    @Test
    fun sortOrdersByPriceOrViewsAndTheFilterPopupMarksThePick() {
        val list = list("key" to "", "set_type" to "1")
        assertEquals(listOf("少儿英语启蒙班", "商务英语（已结课）", "钢琴入门", "初中数学提高"), shownTitles(list))
        pick(list, list.paixu, "价格从大到小", listOf("钢琴入门", "少儿英语启蒙班", "商务英语（已结课）", "初中数学提高"))
        // views grow as courses are opened, so the order is read off the shown counts
        pick(list, list.paixu, "浏览量从大到小", views(list).sortedDescending())
        pick(list, list.paixu, "浏览量从小到大", views(list).sorted())
        tap(list.paixu)
        layOut()
        // The popup marks the picked row in colorPrimary and the others in text_putong.
        assertEquals(list.resources.getColor(R.color.colorPrimary), find(list, "浏览量从小到大").currentTextColor)
        assertEquals(list.resources.getColor(R.color.text_putong), find(list, "价格从大到小").currentTextColor)
        // Tapping the current pick starts no refresh and leaves the popup open.
        tap(find(list, "浏览量从小到大")) // the picked row again: nothing new
        layOut()
        assertTrue(list.popupView!!.isShow)
        assertFalse(list.refreshLayout.isRefreshing)
    }

    @Test
    fun nearbyKeepsTheStoredCityNearestDistrictFirstAndNationwideShowsAll() {
        val all = listOf("少儿英语启蒙班", "商务英语（已结课）", "钢琴入门", "初中数学提高")
        var list = list("key" to "精品", "set_type" to "1")
        pick(list, list.weizhi, "附近", all) // no stored city: no place is sent
        list.finish()

        Reservoir.put(AppConstant.PROVINCE, "上海市")
        Reservoir.put(AppConstant.CITY, "上海市")
        Reservoir.put(AppConstant.DISTRICT, "静安区")
        list = list("key" to "精品", "set_type" to "1")
        assertEquals("上海市", list.tv_qu.text.toString())
        // With a stored district, 附近 narrows the list to two courses.
        pick(list, list.weizhi, "附近", listOf("初中数学提高", "钢琴入门"))
        pick(list, list.paixu, "价格从大到小", listOf("钢琴入门", "初中数学提高"))
        // The price order picked before is kept when switching to 全国.
        pick(list, list.weizhi, "全国", listOf("钢琴入门", "少儿英语启蒙班", "商务英语（已结课）", "初中数学提高"))
    }

    @Test
    fun aColumnClearsTheKeyAndLoadingPastTheLastPageKeepsTheRows() {
        val list = list("key" to "语言培训", "column_1" to "1")
        val rows = listOf("少儿英语启蒙班", "日语N2冲刺班", "商务英语（已结课）")
        assertEquals("语言培训", list.tv_key.text.toString())
        assertEquals(rows, shownTitles(list))
        toEnd(list.recyclerView)
        drag(list.refreshLayout, -300f)
        // Loading past the last page advances mPage to 2 but adds no rows.
        waitUntil("the next page") { list.mPage == 2 && !list.refreshLayout.isLoading }
        assertEquals(rows, shownTitles(list))
        list.recyclerView.scrollToPosition(0)
        layOut()
        drag(list.refreshLayout, 300f)
        waitUntil("the refresh") { !list.refreshLayout.isRefreshing }
        // Pulling to refresh resets mPage to 1.
        assertEquals(1, list.mPage)
        assertEquals(rows, shownTitles(list))
    }
}
