/*
 * Tests the course detail screen, its three tab pages and the favourite-courses list under
 * Robolectric, by tapping views and reading back the text they show. Most tests sign in or start a
 * new session, open a screen with a "courseid" extra, wait for its data, then check both the
 * screen and the backend state read through NetworkHelper.objectNetworkServer. The private helpers
 * carry the shared steps: detail opens a course and waits out its loading tip, favourites reads
 * the stored favourite ids, and startedClass consumes one started intent. Intents are taken from
 * the shadow one at a time, so each startedClass check must follow exactly one tap that launches a
 * screen.
 */
package com.lanvevio.dake.courses

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.CartActivity
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.ClassListActivity
import com.lanvevio.dake.activity.MechanismActivity
import com.lanvevio.dake.adapter.Car3Adapter
import com.lanvevio.dake.adapter.ClassListAdapter
import com.lanvevio.dake.adapter.PingJiaAdapter
import com.lanvevio.dake.fragment.ClassCatalogFragment
import com.lanvevio.dake.fragment.ClassDetailFragment
import com.lanvevio.dake.fragment.ClassEvaluateFragment
import com.lanvevio.dake.model.ClassDetailBean
import com.lanvevio.dake.model.ClassListBean
import com.lanvevio.dake.model.Order2Bean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.android.synthetic.main.activity_class_detail.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_question_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CourseDetailTest : CourseTestBase() {

    @Test
    fun aFavouriteOrUnfavouriteThatFailsIsReportedOnTheCourseAndInMyFavourites() {
        val token = signIn()
        // Course 6 is favoured before the endpoint goes down, so the favourites list has a row to
        // try removing later.
        service.attcourse("6", token).toBlocking().first()
        // Once the favourite endpoint is down, each favourite or unfavourite call below is
        // expected to end with the 发送失败 tip.
        down("/home/center/attcourse")
        val detail = detail("4")
        // The tap goes to the label's parent, which these tests use as the mark's touch target.
        tap(find(detail, "收藏").parent as View)
        waitForTip(detail, "发送失败")
        val favs = open(ClassListActivity::class.java)
        // The list still shows course 6 only, so the failed favourite of course 4 added no row.
        waitUntil("the favourites") { shownTitles(favs) == listOf("初中数学提高") }
        tap(favs.recyclerView.getChildAt(0).findViewById(R.id.shanchu))
        waitForTip(favs, "发送失败")
        // Neither failed call changed the stored favourites: course 4 was not added and course 6
        // was not removed.
        assertEquals(listOf("6"), favourites(token))
    }

    @Test
    fun aRecreatedCourseDetailShowsItsIntroLessonsAndReviewsAgain() {
        signIn()
        val screen = Robolectric.buildActivity(ClassDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity::class.java).putExtra("courseid", "4")).setup()
        waitUntil("the course") { screen.get().classDetail != null }
        // Turning to the second page before recreating checks that pages other than the one first
        // shown also come back filled.
        screen.get().vp.currentItem = 1
        layOut()
        screen.recreate()
        layOut()
        // Each page's fragment is found by class, not by position, so the check holds whatever
        // order the fragments have after recreation.
        fun page(cls: Class<*>) = texts(screen.get().supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!)
        assertTrue(page(ClassDetailFragment::class.java).contains("钢琴入门"))
        assertTrue(page(ClassCatalogFragment::class.java).contains("识谱"))
        assertTrue(page(ClassEvaluateFragment::class.java).contains("0人评论"))
    }

    @Test
    fun rowsWithoutPicturesAreShownWithoutThePreviousRowsPicture() {
        val host = open(ClassListActivity::class.java)
        // A bare list hosted by ClassListActivity only so the adapters below have a context to
        // inflate their rows.
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        val reviews = PingJiaAdapter(R.layout.view_evaluate).also { list.adapter = it }
        // A review whose image_new array is empty must still bind, showing the reviewer's name.
        reviews.setNewData(listOf(Gson().fromJson("{\"realname\":\"无头像\",\"image_new\":[],\"score\":5}",
                ClassDetailBean.DataBean.CommentBean.ListBean::class.java)))
        assertEquals("无头像", text(rows(list)[0], R.id.tv_name))
        val courses = Car3Adapter(R.layout.view_cart3).also { list.adapter = it }
        courses.setNewData(listOf(Gson().fromJson("{\"course_title\":\"无图课程\",\"course_image_new\":[]}",
                Order2Bean.DataBean.ListBean.ChildrenBean::class.java)))
        assertEquals("无图课程", text(rows(list)[0], R.id.title))
        val found = ClassListAdapter(R.layout.view_kecheng).also { list.adapter = it }
        // Builds a course row whose image_new array holds [pictures]; course("") gives an empty
        // array.
        fun course(pictures: String) = Gson().fromJson("{\"image_new\":[$pictures]}", ClassListBean.DataBean.ListBean::class.java)
        found.setNewData(listOf(course("\"${AppConstant.BASEURL}/upload/a.png\"")))
        val img = rows(list)[0].findViewById<ImageView>(R.id.img)
        val shown = img.drawable
        // Rebinding the same row with no picture: the ImageView is reused (assertSame), so it must
        // no longer hold the first course's drawable.
        found.setNewData(listOf(course("")))
        assertSame(img, rows(list)[0].findViewById<ImageView>(R.id.img))
        assertNotSame(shown, img.drawable)
    }

    @Test
    fun comingBackToACourseShowsItsReloadedDetailsInTheTabs() {
        newSession()
        val screen = Robolectric.buildActivity(ClassDetailActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity::class.java).putExtra("courseid", "4")).setup()
        val detail = screen.get()
        waitUntil("the course") { detail.classDetail != null }
        // The bean reference is kept so the reload can be detected by identity even if its
        // contents are unchanged.
        val first = detail.classDetail
        screen.pause().resume()
        // Uses !== and not equality: the wait ends as soon as a new bean object arrives.
        waitUntil("the reload") { detail.classDetail !== first }
        layOut()
        // Takes the text right after the 浏览： label, e.g. [..., "浏览：", "12", ...] gives "12".
        val shown = texts(detail.vp).let { it[it.indexOf("浏览：") + 1] }
        // Compared with the reloaded bean, so the check follows whatever view count the reload
        // returned.
        assertEquals(detail.classDetail!!.data.liulan, shown)
    }

    /**
     * A getter, so NetworkHelper.objectNetworkServer is read afresh on each use.
     */
    private val service get() = NetworkHelper.objectNetworkServer

    private fun detail(id: String): ClassDetailActivity {
        val detail = open(ClassDetailActivity::class.java, "courseid" to id)
        // The condition holds both when no tip dialog exists and when it has closed, so a screen
        // that never showed one does not hang here.
        waitUntil("the course") { detail.tipDialog?.isShowing != true }
        layOut()
        return detail
    }

    /**
     * Reads only page "1" of the favourites, blocking on the first reply, and keeps the course ids
     * in the order returned.
     */
    private fun favourites(token: String) =
            service.attcourselist("1", token).toBlocking().first().data.list.map { it.course_id }

    private fun startedClass(from: android.app.Activity, extra: String): Pair<String, String?> {
        // Pops the next started intent; with none started, the component access below fails.
        val intent = shadowOf(from).nextStartedActivity
        // Keeps the simple class name, e.g. com.lanvevio.dake.activity.MechanismActivity gives
        // "MechanismActivity", paired with the given string extra or null.
        return intent.component!!.className.substringAfterLast('.') to intent.getStringExtra(extra)
    }

    @Test
    fun courseDetailPlaysItsVideoShowsTheTabsAndOpensItsSchoolAndTheCart() {
        signIn()
        val detail = detail("4")
        assertEquals(View.VISIBLE, detail.detailPlayer.visibility)
        assertEquals(AppConstant.BASEURL + "/upload/piano-intro.mp4", detail.detailPlayer.url)
        tap(detail.detailPlayer.startButton)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, detail.detailPlayer.currentState)

        // The lessons tab label carries the lesson count, 3 for course 4.
        assertEquals(listOf("简介", "小节(3)", "评价"), texts(detail.tl_4))
        val intro = detail.supportFragmentManager.fragments[0].view!!
        assertTrue(texts(intro).containsAll(listOf("钢琴入门", "540.00", "上海市徐汇区漕溪北路18号3楼", "星辰艺术中心", "一对一指导。")))
        assertTrue(texts(intro).any { it.contains("识谱与指法。") })
        tap(find(intro, "星辰艺术中心").parent as View)
        // The school name in the intro opens MechanismActivity for school "2".
        assertEquals("MechanismActivity" to "2", startedClass(detail, "id"))
        tap(find(detail.tl_4, "小节(3)"))
        layOut()
        assertEquals(1, detail.vp.currentItem)
        val lessons = detail.supportFragmentManager.fragments[1].view!!
        assertTrue(texts(lessons).containsAll(listOf("第1节", "识谱", "上课时间:2035-05-01 14:00", "¥180.00", "第3节", "小曲演奏")))
        tap(find(detail.tl_4, "评价"))
        layOut()
        assertTrue(texts(detail.supportFragmentManager.fragments[2].view!!).contains("0人评论"))

        tap(detail.ll_teacherhome)
        assertEquals("MechanismActivity" to "2", startedClass(detail, "id"))
        tap(detail.ll_shopingcar)
        // The cart is checked by full class name, as this launch carries no extra to read.
        assertEquals(CartActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun favouringTurnsTheMarkOnAndOffAndNeedsALogin() {
        newSession()
        var detail = detail("5")
        tap(find(detail, "收藏").parent as View)
        // Without a session, the tap shows the login popup rather than favouring.
        assertTrue(detail.showLoginPopup!!.isShow)

        val token = signIn()
        // The course is reopened after signing in so the screen loads with the new session.
        detail = detail("5")
        val mark = find(detail, "收藏")
        assertEquals(detail.resources.getColor(R.color.text_putong), mark.currentTextColor)
        tap(mark.parent as View)
        waitUntil("the favourite") { tip(detail) == "✓ 收藏成功！" }
        // The favoured mark uses this fixed colour literal rather than a resource, so the
        // comparison is on the raw ARGB value.
        assertEquals(0xFFF94F50.toInt(), mark.currentTextColor)
        assertEquals(listOf("5"), favourites(token))
        tap(mark.parent as View)
        waitUntil("the unfavourite") { tip(detail) == "✓ 取消成功！" }
        assertEquals(detail.resources.getColor(R.color.text_putong), mark.currentTextColor)
        assertEquals(emptyList<String>(), favourites(token))
    }

    @Test
    fun aCourseWithoutVideoShowsItsCoverAndAnUnknownCourseLeavesThePageEmpty() {
        newSession()
        val detail = detail("5")
        assertEquals(View.GONE, detail.detailPlayer.visibility)
        assertNull(detail.detailPlayer.url)
        assertNotNull(detail.img.drawable)
        assertEquals(listOf("简介", "小节(2)", "评价"), texts(detail.tl_4))

        // An unknown id leaves classDetail null and no tabs, and the teacher-home tap below
        // launches nothing.
        val unknown = detail("999")
        assertNull(unknown.classDetail)
        assertEquals(emptyList<String>(), texts(unknown.tl_4))
        tap(unknown.ll_teacherhome)
        assertNull(shadowOf(unknown).nextStartedActivity)
    }

    @Test
    fun myFavouriteCoursesListThemAndUnfavouringRemovesTheRowAndTheMark() {
        val token = signIn()
        service.attcourse("4", token).toBlocking().first()
        service.attcourse("6", token).toBlocking().first()
        val main = open(MainActivity::class.java)
        tap(main.tab_my)
        layOut()
        // The fifth fragment in the manager, which these tests take as the my page once tab_my is
        // tapped.
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById<RelativeLayout>(R.id.rl_kecheng))
        val favs = follow(main, ClassListActivity::class.java)
        waitUntil("the favourites") { shownTitles(favs).size == 2 }
        assertTrue(texts(favs).contains("收藏的课程"))
        // Course 6, favoured last, shows above course 4.
        assertEquals(listOf("初中数学提高", "钢琴入门"), shownTitles(favs))

        tap(favs.recyclerView.getChildAt(0).findViewById(R.id.ll_left))
        assertEquals("ClassDetailActivity" to "6", startedClass(favs, "courseid"))
        // Row 0 is course 6, so unfavouring it should leave only course 4 in the list and in
        // storage.
        tap(favs.recyclerView.getChildAt(0).findViewById(R.id.shanchu))
        waitUntil("the unfavourite") { tip(favs) == "✓ 取消成功！" }
        layOut(1000)
        assertEquals(listOf("钢琴入门"), shownTitles(favs))
        assertEquals(listOf("4"), favourites(token))
        // Reopening course 6 shows its mark in the plain colour, so the removal made in the list
        // is seen by the detail screen too.
        assertEquals(favs.resources.getColor(R.color.text_putong), find(detail("6"), "收藏").currentTextColor)
    }
}
