/*
 * Robolectric tests of the school and people screens against the backend. They cover following and
 * unfollowing from school pages, profiles and the followed-schools list, the paging of the school,
 * people and search lists, and a profile's answers tab. Each test first sets up users, questions,
 * comments and follows straight through the api helpers. It then opens screens and waits for the
 * rows or tip words the backend's reply leads to. Tests that expect the tip 发送失败 call down with
 * the request's path first, then check that rows, counts and icons are left as they were. Screens
 * that must be left and come back to are built as kept ActivityControllers, so their pause, stop,
 * restart and resume can be driven in order.
 */
package com.lanvevio.dake.schools

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.MechanismActivity
import com.lanvevio.dake.activity.MechanismListActivity
import com.lanvevio.dake.activity.QuestionDetailsActivity
import com.lanvevio.dake.activity.SearchMechanismListActivity
import com.lanvevio.dake.activity.UserActivity
import com.lanvevio.dake.activity.UserListActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class SchoolRulesTest : SchoolsTestBase() {

    @Test
    fun anUnfollowThatFailsIsReportedAndKeepsTheRow() {
        val me = signIn()
        // School "1" is followed through the api first, so the list opens with the single row
        // 启航外语学校.
        attention("1", "1", me)
        val mine = open(MechanismListActivity::class.java)
        waitUntil("the followed school") { titles(list(mine)) == listOf("启航外语学校") }
        // The attention path is passed to down only after the list has loaded, so the tap on the
        // row's quxiao is the request that meets it, and the row must survive it.
        down("/home/school/attention")
        tap(rows(list(mine))[0].findViewById(R.id.quxiao))
        waitForTip(mine, "发送失败")
        assertEquals(listOf("启航外语学校"), titles(list(mine)))
    }

    /**
     * Returns only once tv_name has text, so callers read R.id.num and the follow icon from a
     * loaded page rather than from the layout's first values.
     */
    private fun school(id: String) = open(MechanismActivity::class.java, "id" to id).also { s ->
        waitUntil("the school") { text(s, R.id.tv_name).isNotEmpty() }
    }

    /** Opens what [from] started last, keeping the controller so the screen can be left and come back to. */
    private fun <T : Activity> followKept(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing was started")
        assertEquals(cls.name, intent.component!!.className)
        // Idling the main looper lets work the new screen posted during setup run before the test
        // reads it.
        return Robolectric.buildActivity(cls, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun aFailedLoadMoreOfSchoolsOrPeopleLeavesThePageToAskAgain() {
        val other = user("被关注的人")
        val me = signIn()
        // One school and one user are followed, so both the schools list and the people list have
        // a first page to wait for.
        attention("1", "2", me)
        attention("2", idOf(other), me)
        // For one list screen: once the first page is in, the list's path goes to down and a push
        // up asks for page 2. When loading stops, mPage must still be 1, so the next push asks for
        // page 2 again. down() with no path is called before the next screen is tried.
        fun failedLoadMore(a: Activity, path: String, page: () -> Int) {
            waitUntil("the first page") { list(a).adapter!!.itemCount > 0 }
            down(path)
            pushUp(a.findViewById(R.id.refreshLayout), list(a))
            waitUntil("the failed page") { !a.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading }
            assertEquals(a.localClassName, 1, page())
            down()
        }
        val schools = open(MechanismListActivity::class.java)
        failedLoadMore(schools, "/home/school/attentionlist") { schools.mPage }
        val people = open(UserListActivity::class.java)
        failedLoadMore(people, "/home/school/attentionlist") { people.mPage }
        val found = open(SearchMechanismListActivity::class.java)
        failedLoadMore(found, "/front/default/schoollist") { found.mPage }
    }

    @Test
    fun aFollowThatCannotReachTheServerSaysSoAndChangesNothing() {
        val other = user("别人")
        signIn()
        down("/home/school/attention")
        val page = school("2")
        val followers = text(page, R.id.num)
        tap(page.findViewById(R.id.ll_guanzhu))
        waitForTip(page, "发送失败")
        assertEquals(followers, text(page, R.id.num))
        val profile = open(UserActivity::class.java, "id" to idOf(other))
        waitUntil("the profile") { text(profile, R.id.tv_name) == "别人" }
        tap(profile.findViewById(R.id.ll_guanzhu))
        waitForTip(profile, "发送失败")
        // iv_guanzhu3 is the icon these tests see for a viewer who does not follow, so the failed
        // tap must leave it in place.
        assertEquals(R.drawable.iv_guanzhu3, icon(profile))
    }

    @Test
    fun returningToAProfileStartsItsListPagesAgain() {
        val author = user("多产作者")
        (1..21).forEach { ask(author, "问题$it") }
        val screen = Robolectric.buildActivity(UserActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), UserActivity::class.java).putExtra("id", idOf(author))).setup()
        val questions = list(screen.get())
        waitUntil("the first questions") { questions.adapter!!.itemCount == 10 }
        pushUp(screen.get().findViewById(R.id.refreshLayout), questions)
        waitUntil("page 2") { questions.adapter!!.itemCount == 20 }
        // pause().resume() leaves the screen and comes back without rebuilding it; the list is
        // expected to drop back to its first 10 rows.
        screen.pause().resume()
        waitUntil("the first questions again") { questions.adapter!!.itemCount == 10 }
        pushUp(screen.get().findViewById(R.id.refreshLayout), questions)
        waitUntil("page 2 again, not ${questions.adapter!!.itemCount} rows") { questions.adapter!!.itemCount == 20 }
    }

    @Test
    fun theFollowerCountIsSharedWhileTheFollowStateIsEachViewersOwn() {
        val first = signIn()
        val page = school("2")
        val before = text(page, R.id.num).toInt()
        tap(page.findViewById(R.id.ll_guanzhu))
        waitForTip(page, "关注成功！")

        // The second signIn is expected to be another viewer. The count already shows the first
        // follow, while this viewer's icon starts unfollowed and its own tap adds one more.
        signIn()
        val second = school("2")
        assertEquals((before + 1).toString(), text(second, R.id.num))
        assertEquals(R.drawable.iv_guanzhu3, icon(second))
        tap(second.findViewById(R.id.ll_guanzhu))
        waitForTip(second, "关注成功！")
        assertEquals((before + 2).toString(), text(second, R.id.num))

        // Back as the first user, the page must show the shared count (for example 5 before, then
        // 7) but the followed icon iv_guanzhu2 from this user's own tap.
        actAs(first)
        val again = school("2")
        assertEquals((before + 2).toString(), text(again, R.id.num))
        assertEquals(R.drawable.iv_guanzhu2, icon(again))
    }

    @Test
    fun followingNeedsALoginAndARefusedFollowChangesNothing() {
        // With no signed-in user, the follow tap may only raise the login popup: no tip is shown
        // and the count is unchanged.
        newSession()
        val page = school("1")
        val followers = text(page, R.id.num)
        tap(page.findViewById(R.id.ll_guanzhu))
        settle()
        assertTrue(page.showLoginPopup!!.isShow)
        assertEquals("", tip(page))
        assertEquals(followers, text(page, R.id.num))

        val me = user("自己")
        val mine = open(UserActivity::class.java, "id" to idOf(me))
        waitUntil("my profile") { text(mine, R.id.tv_name) == "自己" }
        tap(mine.findViewById(R.id.ll_guanzhu))
        // A follow of one's own profile is refused with 不能关注自己, leaving the count at 0 and the
        // unfollowed icon.
        waitForTip(mine, "不能关注自己")
        assertEquals("0", text(mine, R.id.num))
        assertEquals(R.drawable.iv_guanzhu3, icon(mine))
    }

    @Test
    fun profileRowsOpenTheirQuestionAndRepointAnOpenQuestionScreen() {
        val asker = user("提问人")
        val other = ask(asker, "二号问题")
        val author = user("答主")
        val own = ask(author, "一号问题")
        // The author answers the other user's question, so the answers tab of the author's profile
        // holds one row, and it points at question "other".
        comment(author, other, "我的回答")
        user("访客")
        val first = Robolectric.buildActivity(QuestionDetailsActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), QuestionDetailsActivity::class.java).putExtra("id", own)).setup()
        waitUntil("the first question") { texts(first.get()).contains("一号问题？") }
        tap(first.get().findViewById(R.id.ll_user))
        // The question screen is stopped but not destroyed, so it can be restarted after the
        // profile closes and its content checked.
        first.pause().stop()
        val profile = followKept(first.get(), UserActivity::class.java)
        waitUntil("the profile") { text(profile.get(), R.id.tv_name) == "答主" }

        tap(profile.get().findViewById(R.id.ll_huida))
        tap(rows(list(profile.get()))[0])
        // The row's tap must start a screen carrying the answered question's id, not the id of the
        // author's own question.
        assertEquals(other, shadowOf(profile.get()).nextStartedActivity.getStringExtra("id"))
        profile.pause().stop().destroy()
        // On restart, the kept question screen is expected to show the question tapped on the
        // profile instead of the one it was opened with.
        first.restart().resume()
        waitUntil("the question screen to show the answered question") { texts(first.get()).contains("二号问题？") }
        assertFalse(texts(first.get()).contains("一号问题？"))
    }

    @Test
    fun answersQuoteTheQuestionOrTheCommentTheyReply() {
        val asker = user("提问人")
        val named = ask(asker, "具名问题")
        val anonymous = ask(asker, "匿名问题", anonymous = true)
        comment(asker, named, "楼主补充")
        // said is the id of the asker's own comment 楼主补充, read back from the comment list. It is
        // passed as both comment arguments of replyadd, so the author's reply answers that
        // comment.
        val said = api.detailComment("", named, "1", asker).toBlocking().first().data.list.first { it.content == "楼主补充" }.id
        val author = user("答主")
        comment(author, named, "直接回答")
        comment(author, anonymous, "回答匿名")
        assertEquals(200, api.replyadd(named, "回复楼主", said, said, "1", author).toBlocking().first().status)

        val profile = open(UserActivity::class.java, "id" to idOf(author))
        waitUntil("the profile") { text(profile, R.id.tv_name) == "答主" }
        tap(profile.findViewById(R.id.ll_huida))
        val answers = rows(list(profile))
        // Rows come newest first: the reply, then the answer to the anonymous question, then the
        // direct answer.
        assertEquals(listOf("回复楼主", "回答匿名", "直接回答"), answers.map { text(it, R.id.content) })
        // mycontent quotes what each row answers. For the reply it is the comment with its writer.
        // For an anonymously asked question, 匿名 stands in place of the asker. Otherwise it is the
        // question with its asker.
        assertEquals(listOf("提问人:楼主补充", "匿名:匿名问题", "提问人:具名问题"), answers.map { text(it, R.id.mycontent) })
        assertTrue(answers.all { it.findViewById<View>(R.id.huifu).visibility == View.GONE })
    }

    @Test
    fun aLoadMorePastTheEndShowsTheNoticeAndKeepsTheRows() {
        newSession()
        val all = open(SearchMechanismListActivity::class.java)
        // With no session, the search screen lists both schools in one page, so the push up asks
        // for a page past the end.
        waitUntil("all schools") { titles(list(all)).size == 2 }
        pushUp(all.findViewById(R.id.refreshLayout), list(all))
        waitForTip(all, "亲！没有更多机构了")
        assertEquals(listOf("启航外语学校", "星辰艺术中心"), titles(list(all)))

        val me = signIn()
        attention("1", "2", me)
        val mine = fromMyTab(myTab(), R.id.rl_jigou, MechanismListActivity::class.java)
        waitUntil("the followed school") { titles(list(mine)) == listOf("星辰艺术中心") }
        pushUp(mine.findViewById(R.id.refreshLayout), list(mine))
        waitForTip(mine, "亲！没有更多机构了")
        assertEquals(listOf("星辰艺术中心"), titles(list(mine)))
    }

    @Test
    fun followedSchoolsAreReloadedOnComingBack() {
        val me = signIn()
        // School 1 is followed beforehand, so the tap on its page's follow button unfollows it,
        // and the tip is 取消成功！.
        attention("1", "1", me)
        val main = myTab()
        // fragments[4] is taken to be the my tab's fragment, the one that holds rl_jigou.
        tap(main.supportFragmentManager.fragments[4].view!!.findViewById(R.id.rl_jigou))
        val schools = followKept(main, MechanismListActivity::class.java)
        waitUntil("the followed school") { titles(list(schools.get())) == listOf("启航外语学校") }
        tap(rows(list(schools.get()))[0])
        // The list is stopped but not destroyed, so restarting it afterwards plays coming back
        // from the school page.
        schools.pause().stop()
        val page = followKept(schools.get(), MechanismActivity::class.java)
        waitUntil("the school") { text(page.get(), R.id.tv_name) == "启航外语学校" }
        tap(page.get().findViewById(R.id.ll_guanzhu))
        waitForTip(page.get(), "取消成功！")
        page.pause().stop().destroy()
        schools.restart().resume()
        // The school was unfollowed while the list was stopped, so its row goes away only if the
        // list reloads on coming back.
        waitUntil("the list without the school") { titles(list(schools.get())).isEmpty() }
    }
}
