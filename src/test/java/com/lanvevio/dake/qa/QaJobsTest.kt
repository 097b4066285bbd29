/*
 * Runs each job of the Q&A screens as a signed-in user: paging, searching and refreshing the
 * question tab, the question detail with likes, favourites, comments and replies, posting a
 * question with pictures and tags, the favourites and my-posts lists, and my messages. Data comes
 * from helpers (user, ask, comment, upload, elevenMessages) that return tokens and ids. Each test
 * checks the screen's rows and then the backend through api with those tokens. Lists page 10 items
 * at a time, so tests that need a second page make more than ten items and load more with
 * pull(down = false).
 */
package com.lanvevio.dake.qa

import android.graphics.Color
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.MyMessageActivity
import com.lanvevio.dake.activity.MyQuestionListActivity
import com.lanvevio.dake.activity.PostQuestionActivity
import com.lanvevio.dake.activity.QuestionDetailsActivity
import com.lanvevio.dake.activity.QuestionListActivity
import com.lanvevio.dake.activity.UserActivity
import com.lanvevio.dake.adapter.PingluanAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** One test per job of the Q&A screens, run as a user runs them. */
class QaJobsTest : QaTestBase() {

    @Test
    fun qaTabPagesSearchesRefreshesAndOpensItsScreens() {
        val token = user("问答作者")
        // nanoTime modulo 1,000,000 makes this run's titles distinct, so the search below matches
        // only these 12 questions.
        val mark = "翻页" + System.nanoTime() % 1000000
        val ids = (1..12).map { ask(token, "$mark 第${it}问") }
        val main = main()
        val tab = tabView(main, main.tab_information, 3)
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = tab.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The list is newest first, ten per page, so row 0 is 第12问.
        waitUntil("the first page") { list.adapter!!.itemCount == 10 }
        assertEquals("$mark 第12问", text(rows(list)[0], R.id.title))

        pull(refresh, down = false)
        waitUntil("the second page") { list.adapter!!.itemCount > 10 }
        // Page one holds 第12问 down to 第3问, so row 10, the first row of page two, is 第2问.
        assertEquals("$mark 第2问", text(rows(list)[10], R.id.title))

        val search = tab.findViewById<EditText>(R.id.et_title)
        search.setText("$mark 第1")
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        // Searching for mark followed by 第1 matches 第1问, 第10问, 第11问 and 第12问: four rows, newest
        // first.
        waitUntil("the search result") { list.adapter!!.itemCount == 4 }
        assertEquals(listOf(12, 11, 10, 1).map { "$mark 第${it}问" }, rows(list).map { text(it, R.id.title) })
        pull(refresh, down = false)
        // Loading more on a search result brings nothing, and the four rows remain.
        waitUntil("the empty next page") { !refresh.isLoading }
        assertEquals(4, list.adapter!!.itemCount)

        // Pulling down clears the search box and shows the first page of all questions again.
        pull(refresh, down = true)
        waitUntil("the whole list again") { list.adapter!!.itemCount == 10 }
        assertEquals("", search.text.toString())

        tap(rows(list)[1])
        // Row 1 is 第11问, whose id is ids[10].
        assertEquals(ids[10], follow(main, QuestionDetailsActivity::class.java).intent.getStringExtra("id"))
        tap(tab.findViewById(R.id.tiwen))
        follow(main, PostQuestionActivity::class.java)
        tap(tab.findViewById(R.id.iv_xiaoxi))
        follow(main, MyMessageActivity::class.java)
    }

    @Test
    fun questionDetailShowsTheQuestionAndTakesLikesFavouritesCommentsAndReplies() {
        val author = user("李老师")
        val pictures = listOf(upload(author), upload(author))
        val id = ask(author, "孩子怎么学数学", tags = listOf("学习方法", "兴趣培养"), images = pictures)
        (1..10).forEach { comment(author, id, "补充$it") }
        // A second user is made before the detail opens, and the new comment and reply rows below
        // expect its name.
        user("王同学")
        val detail = open(QuestionDetailsActivity::class.java, "id" to id)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Eleven items: the question head plus the first 10 of its comments.
        waitUntil("the question") { list.adapter!!.itemCount == 11 }
        val head = rows(list)[0]
        // The content is shown with a trailing ？ and each tag wrapped in # marks.
        assertEquals(listOf("李老师", "孩子怎么学数学？"), listOf(text(head, R.id.name), text(head, R.id.content)))
        assertEquals(setOf("#学习方法#", "#兴趣培养#"), setOf(text(head, R.id.attr1), text(head, R.id.attr2)))
        val grid = head.findViewById<RecyclerView>(R.id.recyclerView2)
        assertEquals(2, grid.adapter!!.itemCount)
        tap(rows(grid)[1].findViewById(R.id.iv_img))
        // Tapping the second picture opens a viewer dialog on page 1; it is dismissed so that
        // later dialogs are the newest.
        assertEquals(1, find(ShadowDialog.getLatestDialog().window!!.decorView, ViewPager::class.java)!!.currentItem)
        ShadowDialog.getLatestDialog().dismiss()

        tap(detail.findViewById(R.id.ll_zan))
        waitUntil("the like") { detail.findViewById<TextView>(R.id.tv_dianzan).currentTextColor == Color.parseColor("#F4504E") }
        tap(detail.findViewById(R.id.ll_shouchang))
        waitUntil("the favourite") { tip(detail).contains("收藏成功") }
        assertEquals(Color.parseColor("#FED201"), detail.findViewById<TextView>(R.id.tv_shouchang).currentTextColor)

        tap(detail.findViewById(R.id.pinglun))
        // The adapter's data list is kept so the test can see when posting replaces it with a
        // reloaded first page.
        val shown = (list.adapter as PingluanAdapter).data
        send(detail, "讲得清楚")
        waitUntil("the comment") { tip(detail).contains("评论成功") && popup(detail) == null }
        waitUntil("the first comments again") { (list.adapter as PingluanAdapter).data !== shown }
        pull(detail.findViewById(R.id.refreshLayout), down = false)
        // The new comment comes last, on the second page, as row 11.
        waitUntil("the next comments") { list.adapter!!.itemCount == 12 }
        assertEquals(listOf("王同学", "讲得清楚"), rows(list)[11].let { listOf(text(it, R.id.xingming), text(it, R.id.content)) })
        pull(detail.findViewById(R.id.refreshLayout), down = false)
        waitUntil("the end of the comments") { tip(detail).contains("亲！没有更多评论了") }

        tap(rows(list)[1].findViewById(R.id.iv_pinglun))
        send(detail, "同意")
        waitUntil("the reply under the comment") { texts(rows(list)[1]).contains("王同学:同意") }
        tap(rows(list)[1].findViewById(R.id.ll_dianzan))
        waitUntil("the comment like") { text(rows(list)[1], R.id.dianzangnum) == "1" }

        tap(head.findViewById(R.id.ll_user))
        val profile = shadowOf(detail).nextStartedActivity
        assertEquals(UserActivity::class.java.name, profile.component!!.className)
        // Tapping the author starts UserActivity with the question's user_id, taken from
        // detailArticle.
        assertEquals(api.detailArticle(id, author).toBlocking().first().data.info.user_id, profile.getStringExtra("id"))
    }

    @Test
    fun askingAQuestionWithPicturesTagsAndAnonymity() {
        val token = user("提问人")
        val main = main()
        val tab = tabView(main, main.tab_information, 3)
        tap(tab.findViewById(R.id.tiwen))
        val form = follow(main, PostQuestionActivity::class.java)
        val grid = form.findViewById<RecyclerView>(R.id.recyclerView)
        form.findViewById<EditText>(R.id.et_title).setText("哪家机构教编程好")
        form.findViewById<EditText>(R.id.et_content).setText("十岁，零基础")

        tap(rows(grid)[0])
        pick(form, 3)
        // Items of type 2 are uploaded pictures, and the wait ends once all three are uploaded.
        waitUntil("the uploads") { form.adapter!!.data.count { it.type == 2 } == 3 }
        tap(rows(grid)[0].findViewById(R.id.delete))
        // Deleting the first picture leaves two uploads and one type-0 item; the URLs of those two
        // are what the question must carry.
        assertEquals(listOf(2, 2, 0), form.adapter!!.data.map { it.type })
        val sent = form.adapter!!.data.take(2).map { it.url }

        tap(form.findViewById(R.id.attr))
        pickTag(0)
        tap(form.findViewById(R.id.attr))
        pickTag(2)
        // ll_niming sets anonymity, which reads back as is_any "1".
        tap(form.findViewById(R.id.ll_niming))
        tap(form.findViewById(R.id.tv_baocun))
        waitUntil("the question to be sent") { form.isFinishing }

        val mine = api.listallmy("1", token).toBlocking().first().data.list[0]
        assertEquals(listOf("哪家机构教编程好", "十岁，零基础", "1"), listOf(mine.title, mine.content, mine.is_any))
        // Tags are stored comma-joined and compared as a set, so their order doesn't matter.
        assertEquals(setOf("学习方法", "兴趣培养"), mine.attr.split(",").toSet())
        assertEquals(sent.toSet(), api.detailArticle(mine.id, token).toBlocking().first().data.info.image_new.toSet())
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        pull(tab.findViewById(R.id.refreshLayout), down = true)
        waitUntil("the new question on the tab") { list.adapter!!.itemCount > 0 && text(rows(list)[0], R.id.title) == "哪家机构教编程好" }
    }

    @Test
    fun favouriteQuestionsListAndUnfavouring() {
        val author = user("收藏作者")
        val first = ask(author, "收藏的第一问")
        val second = ask(author, "收藏的第二问")
        val me = user()
        // Both questions are favourited through api by the second user before any screen opens.
        listOf(first, second).forEach { api.shoucangArticle(it, me).toBlocking().first() }
        val main = main()
        tap(tabView(main, main.tab_my, 4).findViewById(R.id.rl_wenzhang))
        val favs = follow(main, QuestionListActivity::class.java)
        val list = favs.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the favourites") { list.adapter!!.itemCount == 2 }
        // The newest favourite comes first.
        assertEquals(listOf("收藏的第二问", "收藏的第一问"), rows(list).map { text(it, R.id.title) })

        tap(rows(list)[0].findViewById(R.id.shanchu))
        waitUntil("the row to go") { list.adapter!!.itemCount == 1 }
        assertTrue(tip(favs).contains("取消成功！"))
        assertEquals(listOf(first), api.listshoucang("1", me).toBlocking().first().data.list.map { it.id })
        // Both the left part of the row and the whole row open the detail with the question's id.
        tap(rows(list)[0].findViewById(R.id.ll_left))
        assertEquals(first, follow(favs, QuestionDetailsActivity::class.java).intent.getStringExtra("id"))
        tap(rows(list)[0])
        assertEquals(first, follow(favs, QuestionDetailsActivity::class.java).intent.getStringExtra("id"))
    }

    @Test
    fun myPostsListTheQuestionsIAsked() {
        val me = user("发帖人")
        val first = ask(me, "我的第一问")
        ask(me, "我的第二问", anonymous = true)
        val main = main()
        tap(tabView(main, main.tab_my, 4).findViewById(R.id.rl_fabu))
        val posts = follow(main, MyQuestionListActivity::class.java)
        val list = posts.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("my posts") { list.adapter!!.itemCount == 2 }
        // The anonymous question shows 匿名 instead of the author's name, and the newest question
        // comes first.
        assertEquals(listOf("我的第二问" to "匿名", "我的第一问" to "发帖人"), rows(list).map { text(it, R.id.title) to text(it, R.id.name) })
        tap(rows(list)[1])
        assertEquals(first, follow(posts, QuestionDetailsActivity::class.java).intent.getStringExtra("id"))
    }

    @Test
    fun myMessagesPageReplyAndOpenTheQuestion() {
        val (other, id) = elevenMessages()
        val main = main()
        tap(tabView(main, main.tab_information, 3).findViewById(R.id.iv_xiaoxi))
        val messages = follow(main, MyMessageActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.recyclerView)
        // Eleven messages: ten on the first page, the eleventh after loading more, and then the
        // no-more tip.
        waitUntil("my messages") { list.adapter!!.itemCount == 10 }
        assertEquals(listOf("热心家长", "看法11", "答疑人:周末补课好不好"), listOf(R.id.title, R.id.content, R.id.mycontent).map { text(rows(list)[0], it) })
        pull(messages.findViewById(R.id.refreshLayout), down = false)
        waitUntil("the next page") { list.adapter!!.itemCount == 11 }
        pull(messages.findViewById(R.id.refreshLayout), down = false)
        waitUntil("the end of the messages") { tip(messages).contains("亲！没有更多回复了") }

        tap(rows(list)[0].findViewById(R.id.huifu))
        send(messages, "谢谢你")
        waitUntil("the reply") { tip(messages).contains("回复成功") }
        // The reply reaches the other user's messages with the text of the comment it answers and
        // the question's id.
        val reply = api.commentMessage("1", other).toBlocking().first().data.list[0]
        assertEquals(listOf("谢谢你", "看法11", id), listOf(reply.content, reply.to_comment_content, reply.article_id))

        tap(rows(list)[0])
        assertEquals(id, follow(messages, QuestionDetailsActivity::class.java).intent.getStringExtra("id"))
    }
}
