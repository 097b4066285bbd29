/*
 * Walks the school and followed-user screens under Robolectric: a school page reached from a
 * course, lists of followed schools and users, a user's profile with paged questions and answers,
 * and the school search. Each test seeds follows or questions through the backend, opens or
 * reaches a screen, and waits for its data. follow(screen, Class) supplies the screen the last tap
 * led to, and its intent extras are checked for the id that was passed. Follow buttons are checked
 * by count, tip and the iv_guanzhu2 or iv_guanzhu3 icon.
 */
package com.lanvevio.dake.schools

import android.app.AlertDialog
import android.view.KeyEvent
import android.widget.EditText
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.MechanismActivity
import com.lanvevio.dake.activity.MechanismListActivity
import com.lanvevio.dake.activity.QuestionDetailsActivity
import com.lanvevio.dake.activity.SearchActivity
import com.lanvevio.dake.activity.SearchMechanismListActivity
import com.lanvevio.dake.activity.UserActivity
import com.lanvevio.dake.activity.UserListActivity
import com.lanvevio.xiangsu.util.AppConstant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SchoolJobsTest : SchoolsTestBase() {

    /**
     * Course 1 leads to 启航外语学校. Following must raise the count by one and unfollowing must restore
     * it, with the icon going from iv_guanzhu3 to iv_guanzhu2 and back. Course row 1 must open
     * course id 2.
     */
    @Test
    fun schoolPageShowsTheSchoolFollowsSharesAndOpensACourse() {
        signIn()
        val course = open(ClassDetailActivity::class.java, "courseid" to "1")
        // Waiting for SchoolId makes sure the course detail has loaded before ll_teacherhome is
        // tapped.
        waitUntil("the course detail") { course.SchoolId.isNotEmpty() }
        tap(course.findViewById(R.id.ll_teacherhome))
        val school = follow(course, MechanismActivity::class.java)
        waitUntil("the school") { text(school, R.id.tv_name) == "启航外语学校" }
        assertEquals("北京市朝阳区建国路88号", text(school, R.id.tv_dizhi))
        assertEquals("全部课程(共计3个课程)", text(school, R.id.tv_teacher))
        assertEquals(listOf("陈老师", "周老师"), titles(list(school), R.id.xingming))
        assertEquals(listOf("少儿英语启蒙班", "日语N2冲刺班", "商务英语（已结课）"), titles(list(school, R.id.recyclerView2)))
        assertEquals(R.drawable.iv_guanzhu3, icon(school))
        val followers = text(school, R.id.num).toInt()

        tap(school.findViewById(R.id.ll_guanzhu))
        waitForTip(school, "关注成功！")
        assertEquals((followers + 1).toString(), text(school, R.id.num))
        assertEquals(R.drawable.iv_guanzhu2, icon(school))
        tap(school.findViewById(R.id.ll_guanzhu))
        waitForTip(school, "取消成功！")
        assertEquals(followers.toString(), text(school, R.id.num))
        assertEquals(R.drawable.iv_guanzhu3, icon(school))

        tap(school.findViewById(R.id.fenxiang))
        waitForTip(school, "分享成功")

        tap(rows(list(school, R.id.recyclerView2))[1])
        assertEquals("2", follow(school, ClassDetailActivity::class.java).intent.getStringExtra("courseid"))
    }

    /**
     * Type 1 follows schools 1 and 2. The later follow is listed first, so 星辰艺术中心 sits above
     * 启航外语学校. Removing row 0 must leave only id 1 both on screen and in the backend list.
     */
    @Test
    fun followedSchoolsAreListedUnfollowedAndOpened() {
        val me = signIn()
        attention("1", "1", me)
        attention("1", "2", me)
        val schools = fromMyTab(myTab(), R.id.rl_jigou, MechanismListActivity::class.java)
        waitUntil("the followed schools") { titles(list(schools)) == listOf("星辰艺术中心", "启航外语学校") }

        tap(rows(list(schools))[0].findViewById(R.id.quxiao))
        waitUntil("the row to go") { titles(list(schools)) == listOf("启航外语学校") }
        assertEquals(listOf("1"), api.attentionlist("1", "1", me).toBlocking().first().data.list.map { it.atten_user_id })

        tap(rows(list(schools))[0])
        val school = follow(schools, MechanismActivity::class.java)
        waitUntil("the school") { text(school, R.id.tv_name) == "启航外语学校" }
        assertEquals(R.drawable.iv_guanzhu2, icon(school))
    }

    /**
     * Type 2 follows users by their ids; the later follow, 关注乙, is listed first. The remaining
     * profile shows that user's single question and the followed icon.
     */
    @Test
    fun followedUsersAreListedUnfollowedAndOpenTheirProfile() {
        val first = user("关注甲")
        ask(first, "甲的问题")
        val second = user("关注乙")
        val me = user("我自己")
        attention("2", idOf(first), me)
        attention("2", idOf(second), me)
        val users = fromMyTab(myTab(), R.id.rl_user, UserListActivity::class.java)
        waitUntil("the followed users") { titles(list(users)) == listOf("关注乙", "关注甲") }

        tap(rows(list(users))[0].findViewById(R.id.quxiao))
        waitUntil("the row to go") { titles(list(users)) == listOf("关注甲") }
        assertEquals(listOf(idOf(first)), api.attentionlist("1", "2", me).toBlocking().first().data.list.map { it.atten_user_id })

        tap(rows(list(users))[0])
        val profile = follow(users, UserActivity::class.java)
        waitUntil("the followed user's profile") { text(profile, R.id.tv_name) == "关注甲" }
        assertEquals(listOf("甲的问题"), titles(list(profile)))
        assertEquals(R.drawable.iv_guanzhu2, icon(profile))
    }

    /**
     * Eleven questions give a first page of 11 down to 2 and a second page holding 1; the eleven
     * answers page the same way. The detail shows the title with a trailing ？.
     */
    @Test
    fun aProfileFollowsSharesAndPagesItsQuestionsAndAnswers() {
        val asker = user("提问人")
        val other = ask(asker, "别人的问题")
        val author = user("答主")
        val questions = (1..11).map { ask(author, "答主的问题$it") }
        (1..11).forEach { comment(author, other, "回答$it") }
        user("访客")
        val details = open(QuestionDetailsActivity::class.java, "id" to questions[0])
        waitUntil("the question") { texts(details).contains("答主的问题1？") }
        tap(details.findViewById(R.id.ll_user))
        val profile = follow(details, UserActivity::class.java)
        waitUntil("the profile") { text(profile, R.id.tv_name) == "答主" }
        assertEquals((11 downTo 2).map { "答主的问题$it" }, titles(list(profile)))
        pushUp(profile.findViewById(R.id.refreshLayout), list(profile))
        waitUntil("the second page of questions") { titles(list(profile)).size == 11 }
        assertEquals("答主的问题1", titles(list(profile)).last())

        // Answer rows open the answered question, other. After switching back to questions, row 0
        // is the newest question, questions[10].
        tap(profile.findViewById(R.id.ll_huida))
        assertEquals((11 downTo 2).map { "回答$it" }, titles(list(profile), R.id.content))
        pushUp(profile.findViewById(R.id.refreshLayout), list(profile))
        waitUntil("the second page of answers") { titles(list(profile), R.id.content).size == 11 }
        tap(rows(list(profile))[0])
        assertEquals(other, follow(profile, QuestionDetailsActivity::class.java).intent.getStringExtra("id"))
        tap(profile.findViewById(R.id.ll_tiwen))
        tap(rows(list(profile))[0])
        assertEquals(questions[10], follow(profile, QuestionDetailsActivity::class.java).intent.getStringExtra("id"))

        // The author starts with no followers, so the visitor's follow must read 1 and the
        // unfollow 0.
        tap(profile.findViewById(R.id.ll_guanzhu))
        waitForTip(profile, "关注成功！")
        assertEquals("1", text(profile, R.id.num))
        tap(profile.findViewById(R.id.ll_guanzhu))
        waitForTip(profile, "取消成功！")
        assertEquals("0", text(profile, R.id.num))
        tap(profile.findViewById(R.id.fenxiang))
        waitForTip(profile, "分享成功")
    }

    /**
     * Logged out, with 上海市 stored as the city. Item 1 of the kinds dialog leads to the school
     * results, and Enter, sent as a down and an up key event, submits the key. The results echo
     * the key and the city and show 星辰艺术中心 with 1个分校区. Opened with no extras, the same screen
     * lists both schools.
     */
    @Test
    fun schoolSearchWithAKeyAndWithoutOne() {
        newSession()
        Reservoir.put(AppConstant.CITY, "上海市")
        val search = open(SearchActivity::class.java)
        tap(search.findViewById(R.id.ll_search))
        val kinds = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(kinds).clickOnItem(1)
        val box = search.findViewById<EditText>(R.id.et_content)
        box.setText("星辰")
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        box.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        val found = follow(search, SearchMechanismListActivity::class.java)
        assertEquals("星辰", text(found, R.id.searchkey))
        assertEquals("上海市", text(found, R.id.tv_qu))
        waitUntil("the found school") { titles(list(found)) == listOf("星辰艺术中心") }
        assertEquals("1个分校区", text(rows(list(found))[0], R.id.tv_xiaoqu))
        tap(rows(list(found))[0])
        val school = follow(found, MechanismActivity::class.java)
        waitUntil("the school") { text(school, R.id.tv_name) == "星辰艺术中心" }

        val all = open(SearchMechanismListActivity::class.java)
        waitUntil("all schools") { titles(list(all)) == listOf("启航外语学校", "星辰艺术中心") }
    }
}
