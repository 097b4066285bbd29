/*
 * Drives the Q&A screens under Robolectric against the backend reached through api, checking
 * paging after a failed load, tag and picture limits, anonymity, likes and favourites, and what
 * messages quote. Each test first seeds data with backend calls such as user, ask, comment and
 * shoucangArticle. It then opens an activity, acts on its views with tap, pull, pick, pickTag or
 * send, and polls with waitUntil until the asynchronous result shows. Several tests call down with
 * an endpoint path before one action and down with no argument before repeating it, so the same
 * action is checked in both states.
 */
package com.lanvevio.dake.qa

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.MyMessageActivity
import com.lanvevio.dake.activity.PostQuestionActivity
import com.lanvevio.dake.activity.QuestionDetailsActivity
import com.lanvevio.dake.activity.QuestionListActivity
import com.lanvevio.dake.adapter.HuiDaAdapter
import com.lanvevio.dake.adapter.PingluanAdapter
import com.lanvevio.dake.model.ArticleDetailBean
import com.lanvevio.dake.model.CommentMessageBean
import com.lanvevio.xiangsu.util.AppConstant
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_my_message.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules, branches and error paths the Q&A jobs rest on. */
class QaRulesTest : QaTestBase() {

    /**
     * Binds each adapter to one RecyclerView, first with a row whose user_image_new holds one
     * address and then with an otherwise identical row whose list is empty. assertSame proves the
     * ImageView was reused, so the assertNotSame on its drawable shows the earlier avatar did not
     * stay on the recycled row.
     */
    @Test
    fun answerAndCommentRowsOfAUserWithoutAvatarDropThePreviousRowsAvatar() {
        val host = open(QuestionListActivity::class.java)
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        // fields is raw JSON members spliced in front of user_image_new, so each bean type gets
        // the extra keys it is given here: to_comment_id for HuiDaAdapter rows, zan_flag and an
        // empty reply list for PingluanAdapter rows.
        fun <T> dropsAvatar(adapter: BaseQuickAdapter<T, BaseViewHolder>, type: Class<T>, head: Int, fields: String) {
            list.adapter = adapter
            adapter.setNewData(listOf(Gson().fromJson("{$fields,\"user_image_new\":[\"${AppConstant.BASEURL}/upload/a.png\"]}", type)))
            val img = rows(list)[0].findViewById<ImageView>(head)
            val shown = img.drawable
            adapter.setNewData(listOf(Gson().fromJson("{$fields,\"user_image_new\":[]}", type)))
            assertSame(img, rows(list)[0].findViewById<ImageView>(head))
            assertNotSame(shown, img.drawable)
        }
        dropsAvatar(HuiDaAdapter(R.layout.view_huida), CommentMessageBean.DataBean.ListBean::class.java, R.id.head_img, "\"to_comment_id\":\"0\"")
        dropsAvatar(PingluanAdapter(R.layout.view_question_details), ArticleDetailBean.DataBean.CommentBean.ListBean::class.java,
                R.id.icon_head, "\"zan_flag\":\"0\",\"reply\":[]")
    }

    /**
     * Eleven questions carry one mark built from nanoTime, so titles from other runs do not match
     * the later search. The first page holds 10 rows, so the oldest of the eleven, 第1问, can only
     * arrive on page two.
     */
    @Test
    fun theQaTabAsksForAFailedPageAgainSearchesFromTheSoftKeyboardAndDropsRepliesAfterClosing() {
        val token = user("重试作者")
        // nanoTime modulo 1000000 gives at most six digits, for example 重试123456.
        val mark = "重试" + System.nanoTime() % 1000000
        (1..11).forEach { ask(token, "$mark 第${it}问") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tab = tabView(main.get(), main.get().tab_information, 3)
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = tab.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        waitUntil("the first page") { list.adapter!!.itemCount == 10 }
        // The load-more made between down("/home/article/listall") and down() is the one awaited
        // as failed. The test waits only for loading to stop, then retries and requires more than
        // 10 rows, so the failed attempt must not use up page two.
        down("/home/article/listall")
        pull(refresh, down = false)
        waitUntil("the failed page") { !refresh.isLoading }
        down()
        pull(refresh, down = false)
        waitUntil("the second page") { list.adapter!!.itemCount > 10 }
        // Index 10 is the first row of page two. With the newest first, it must be the first
        // question asked.
        assertEquals("$mark 第1问", text(rows(list)[10], R.id.title))

        val search = tab.findViewById<EditText>(R.id.et_title)
        search.setText("$mark 第1")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil("the search result") { list.adapter!!.itemCount == 3 }
        // The key 第1 matches 第1问, 第10问 and 第11问, so three rows are expected, newest first: 11, 10,
        // 1.
        assertEquals(listOf(11, 10, 1).map { "$mark 第${it}问" }, rows(list).map { text(it, R.id.title) })
        // A second search is started and the activity is torn down at once. The list returned by
        // uncaught over destroy and a 1000 ms settle must be empty, so a reply that lands after
        // destruction must not throw.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf<Throwable>(), uncaught { main.pause().stop().destroy(); settle(1000) })
    }

    /**
     * Ten favourites from one author; the first row is 收藏第10问. layOut runs first so getChildAt(0)
     * has a view. The first unfavourite tap, made under down, must show 发送失败. The second must
     * remove the tapped row even though the list scrolls before the reply arrives, leaving 第9问
     * down to 第1问.
     */
    @Test
    fun unfavouringSaysWhenItFailsAndRemovesTheTappedQuestionAfterTheListScrolled() {
        val author = user("收藏作者")
        val ids = (1..10).map { ask(author, "收藏第${it}问") }
        val me = user()
        ids.forEach { api.shoucangArticle(it, me).toBlocking().first() }
        val favs = open(QuestionListActivity::class.java)
        val list = favs.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the favourites") { list.adapter!!.itemCount == 10 }
        layOut()
        down("/home/article/shoucang")
        tap(list.getChildAt(0).findViewById(R.id.shanchu))
        waitForTip(favs, "发送失败")
        down()
        // performClick followed by scrollBy with no wait, so the scroll happens while the request
        // is still in flight.
        list.getChildAt(0).findViewById<View>(R.id.shanchu).performClick()
        list.scrollBy(0, 10000)
        waitUntil("the row to go") { list.adapter!!.itemCount == 9 }
        assertEquals((9 downTo 1).map { "收藏第${it}问" }, rows(list).map { text(it, R.id.title) })
    }

    /**
     * Opens a new question form with both fields set; callers then tap tv_baocun themselves or
     * through publish.
     */
    private fun form(title: String, content: String): PostQuestionActivity {
        val form = open(PostQuestionActivity::class.java)
        form.findViewById<EditText>(R.id.et_title).setText(title)
        form.findViewById<EditText>(R.id.et_content).setText(content)
        return form
    }

    /**
     * Waits for the form to finish, which the tests take as the backend having accepted the
     * question.
     */
    private fun publish(form: PostQuestionActivity) {
        tap(form.findViewById(R.id.tv_baocun))
        waitUntil("the question to be sent") { form.isFinishing }
    }

    /**
     * With both the upload path and the add path under down, the single picked picture must bring
     * the adapter's first item to type 3. Sending must then show 发送失败 and keep the form open. Row
     * 0 of the grid is the cell whose tap opens the picker that pick answers.
     */
    @Test
    fun aFailedUploadIsMarkedFailedAndAQuestionTheServerDidNotTakeIsReported() {
        user()
        val form = form("上传失败", "看图")
        down("/home/uploader/upimage", "/home/article/add")
        tap(rows(form.findViewById(R.id.recyclerView))[0])
        pick(form, 1)
        waitUntil("the failed upload") { form.adapter!!.data[0].type == 3 }
        tap(form.findViewById(R.id.tv_baocun))
        waitForTip(form, "发送失败")
        assertFalse(form.isFinishing)
    }

    /**
     * Twenty-one comments give pages of 10, 10 and 1. After page two (20 rows), pause and resume
     * must reload to 10 rows, and the next pull must reach 20 again. A pull that asked for page
     * three instead would add only the 21st comment.
     */
    @Test
    fun returningToAQuestionStartsItsCommentPagesAgain() {
        val me = user("翻页人")
        val id = ask(me, "评论翻页")
        (1..21).forEach { comment(me, id, "评论$it") }
        val screen = Robolectric.buildActivity(QuestionDetailsActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), QuestionDetailsActivity::class.java).putExtra("id", id)).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.recyclerView)
        // Counts the adapter's data list, which the waits compare against one page (10) or two
        // pages (20).
        fun comments() = (list.adapter as BaseQuickAdapter<*, *>).data.size
        waitUntil("the first comments") { comments() == 10 }
        pull(screen.get().findViewById(R.id.refreshLayout), down = false)
        waitUntil("page 2") { comments() == 20 }
        // The same activity instance is paused and resumed rather than recreated, so the reset
        // must happen on resume.
        screen.pause().resume()
        waitUntil("the first comments again") { comments() == 10 }
        pull(screen.get().findViewById(R.id.refreshLayout), down = false)
        waitUntil("page 2 again, not ${comments()} rows") { comments() == 20 }
    }

    /**
     * elevenMessages leaves the session with 11 messages, so page one shows 10 and page two adds
     * exactly 1. The retry after the failed load must therefore reach 11, not stay at 10 and not
     * skip past it.
     */
    @Test
    fun aFailedLoadMoreOfMessagesAsksForTheSamePageAgain() {
        elevenMessages()
        val messages = open(MyMessageActivity::class.java)
        val list = messages.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("my messages") { list.adapter!!.itemCount == 10 }
        down("/home/article/commentmessage")
        pull(messages.findViewById(R.id.refreshLayout), down = false)
        // refreshLayout here comes from the activity_my_message synthetic import.
        waitUntil("the failed page") { !messages.refreshLayout.isLoading }
        down()
        pull(messages.findViewById(R.id.refreshLayout), down = false)
        waitUntil("page 2, not ${list.adapter!!.itemCount} rows") { list.adapter!!.itemCount == 11 }
    }

    /**
     * Three invalid sends, each checked by its tip: both fields empty, title only, and content
     * only. Both-empty reports 请填写标题, so the title is checked before the content. Afterwards the
     * form is still open and the user's first page of questions is empty.
     */
    @Test
    fun askingRefusesAnEmptyTitleOrAnEmptyContent() {
        val token = user()
        val form = form("", "")
        tap(form.findViewById(R.id.tv_baocun))
        assertTrue(tip(form).contains("请填写标题"))
        form.findViewById<EditText>(R.id.et_title).setText("只有标题")
        tap(form.findViewById(R.id.tv_baocun))
        assertTrue(tip(form).contains("请填写内容"))
        form.findViewById<EditText>(R.id.et_title).setText("")
        form.findViewById<EditText>(R.id.et_content).setText("只有内容")
        tap(form.findViewById(R.id.tv_baocun))
        assertTrue(tip(form).contains("请填写标题"))
        settle()
        assertFalse(form.isFinishing)
        assertEquals(0, api.listallmy("1", token).toBlocking().first().data.list.size)
    }

    /**
     * Tags 0 and 1 fill both slots. A third tap on attr must open no new dialog, which the
     * unchanged count of shown dialogs proves. A long click hides attr1 and frees a slot for tag
     * 3. The published question is then checked in the Q&A tab, in favourites and in the detail,
     * each showing the same two #-marked texts.
     */
    @Test
    fun atMostTwoTagsAreStoredBareAndShownOnceMarked() {
        val token = user("标签作者")
        val form = form("选哪个兴趣班", "想听听大家的经验")
        val attr1 = form.findViewById<TextView>(R.id.attr1)
        val attr2 = form.findViewById<TextView>(R.id.attr2)
        tap(form.findViewById(R.id.attr))
        pickTag(0)
        tap(form.findViewById(R.id.attr))
        pickTag(1)
        val offered = ShadowDialog.getShownDialogs().size
        tap(form.findViewById(R.id.attr))
        settle()
        assertEquals(offered, ShadowDialog.getShownDialogs().size)
        attr1.performLongClick()
        assertEquals(View.GONE, attr1.visibility)
        tap(form.findViewById(R.id.attr))
        pickTag(3)
        assertEquals(listOf("#机构评价#", "#升学择校#"), listOf(attr1.text.toString(), attr2.text.toString()))
        publish(form)

        val id = api.listallmy("1", token).toBlocking().first().data.list[0].id
        val shown = setOf("#机构评价#", "#升学择校#")
        val main = main()
        val tab = tabView(main, main.tab_information, 3).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the Q&A tab") { tab.adapter!!.itemCount > 0 }
        // The list rows show one tag in R.id.arrt, so either of the two is accepted here; the
        // detail must show both.
        assertTrue(text(rows(tab)[0], R.id.arrt) in shown)
        api.shoucangArticle(id, token).toBlocking().first()
        val favs = open(QuestionListActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the favourites") { favs.adapter!!.itemCount == 1 }
        assertTrue(text(rows(favs)[0], R.id.arrt) in shown)
        val detail = open(QuestionDetailsActivity::class.java, "id" to id).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the question") { text(rows(detail)[0], R.id.name).isNotEmpty() }
        assertEquals(shown, setOf(text(rows(detail)[0], R.id.attr1), text(rows(detail)[0], R.id.attr2)))
    }

    /**
     * A named question is posted after the anonymous one, so it sits above it in the newest-first
     * tab. A third user must see 匿名 in place of 实名作者 in the tab and on the detail.
     */
    @Test
    fun anAnonymousQuestionHidesItsAuthor() {
        val author = user("实名作者")
        val form = form("匿名想问", "不方便署名")
        val label = form.findViewById<TextView>(R.id.tv_niming)
        // Three toggles end in the same state as one, so the label must take colorPrimary and the
        // icon iv_niminged.
        repeat(3) { tap(form.findViewById(R.id.ll_niming)) }
        assertEquals(form.resources.getColor(R.color.colorPrimary), label.currentTextColor)
        assertEquals(R.drawable.iv_niminged, shadowOf(form.findViewById<ImageView>(R.id.iv_niming).drawable).createdFromResId)
        publish(form)
        val id = api.listallmy("1", author).toBlocking().first().data.list[0].id
        ask(author, "署名提问")

        user("旁观者")
        val main = main()
        val tab = tabView(main, main.tab_information, 3).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the Q&A tab") { tab.adapter!!.itemCount > 1 }
        assertEquals(listOf("署名提问" to "实名作者", "匿名想问" to "匿名"),
                rows(tab).take(2).map { text(it, R.id.title) to text(it, R.id.name) })
        val detail = open(QuestionDetailsActivity::class.java, "id" to id).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the question") { text(rows(detail)[0], R.id.content) == "不方便署名" }
        assertEquals("匿名", text(rows(detail)[0], R.id.name))
    }

    /**
     * The question's like and favourite each go on and then off, checked through text colour, tip
     * and backend flags.
     */
    @Test
    fun likesAndFavouritesGoOnAndOff() {
        val author = user("点赞作者")
        val id = ask(author, "点赞的问题")
        comment(author, id, "第一条评论")
        val me = user()
        val detail = open(QuestionDetailsActivity::class.java, "id" to id)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Two items here are the question row plus the single comment; rows(list)[1] below is that
        // comment.
        waitUntil("the comment") { list.adapter!!.itemCount == 2 }
        // #F4504E is the on colour and text_putong the off colour, used for the header buttons and
        // for the comment's like count.
        val red = Color.parseColor("#F4504E")
        val grey = detail.resources.getColor(R.color.text_putong)
        val like = detail.findViewById<TextView>(R.id.tv_dianzan)
        val fav = detail.findViewById<TextView>(R.id.tv_shouchang)
        // Joins zan_flag and shoucang_flag as strings, so both on reads "11" and both off reads
        // "00".
        fun flags() = api.detailArticle(id, me).toBlocking().first().data.info.let { it.zan_flag + it.shoucang_flag }

        tap(detail.findViewById(R.id.ll_zan))
        waitUntil("the like") { like.currentTextColor == red }
        tap(detail.findViewById(R.id.ll_shouchang))
        waitUntil("the favourite") { tip(detail).contains("收藏成功") }
        assertEquals("11", flags())
        tap(detail.findViewById(R.id.ll_zan))
        waitUntil("the like undone") { like.currentTextColor == grey }
        tap(detail.findViewById(R.id.ll_shouchang))
        waitUntil("the favourite undone") { tip(detail).contains("取消收藏") }
        assertEquals(grey, fav.currentTextColor)
        assertEquals("00", flags())

        // The lambda looks the count view up again on each call, because the row can be rebound
        // after every tap.
        val count = { rows(list)[1].findViewById<TextView>(R.id.dianzangnum) }
        tap(rows(list)[1].findViewById(R.id.ll_dianzan))
        waitUntil("the comment like") { count().text == "1" && count().currentTextColor == red }
        tap(rows(list)[1].findViewById(R.id.ll_dianzan))
        waitUntil("the comment like undone") { count().text == "0" && count().currentTextColor == grey }
    }

    /**
     * After newSession the reader has no login. A like tap must raise showLoginPopup. An empty
     * comment must leave no tip at all, and a non-empty one must be refused with 请先登录 while the
     * comment box stays shown. The backend must still count zero likes and zero comments.
     */
    @Test
    fun aLoggedOutReaderSendsNoLikeOrCommentAndAnEmptyCommentIsNotSent() {
        val author = user("作者甲")
        val id = ask(author, "游客来看")
        newSession()
        val detail = open(QuestionDetailsActivity::class.java, "id" to id)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the question") { text(rows(list)[0], R.id.name) == "作者甲" }
        tap(detail.findViewById(R.id.ll_zan))
        assertTrue(detail.showLoginPopup!!.isShow)
        detail.showLoginPopup!!.dismiss()

        tap(detail.findViewById(R.id.pinglun))
        send(detail, "")
        settle()
        assertEquals("", tip(detail))
        send(detail, "游客评论")
        waitUntil("the refusal") { tip(detail).contains("请先登录") }
        // popup finds the CustomEditTextBottomPopup anywhere under the window's decor view.
        assertTrue(popup(detail)!!.isShow)
        val row = api.listallmy("1", author).toBlocking().first().data.list[0]
        assertEquals("0" to "0", row.zan_num to row.comment_num)
    }

    /**
     * Deleting the only picture while its row reads 上传中 must leave just the type 0 cell. Six
     * pictures must then all reach type 2. Tapping the seventh row must show the six-picture tip
     * and start no picker. The published question must carry exactly six images, so the deleted
     * one was never sent.
     */
    @Test
    fun sixPicturesAtMostAndOneDeletedWhileUploadingIsNotSent() {
        val token = user()
        val form = form("六张图", "看图")
        val grid = form.findViewById<RecyclerView>(R.id.recyclerView)
        tap(rows(grid)[0])
        pick(form, 1)
        assertEquals("上传中", text(rows(grid)[0], R.id.uploading))
        rows(grid)[0].findViewById<View>(R.id.delete).performClick()
        settle()
        assertEquals(listOf(0), form.adapter!!.data.map { it.type })

        tap(rows(grid)[0])
        pick(form, 6)
        waitUntil("the uploads") { form.adapter!!.data.count { it.type == 2 } == 6 }
        tap(rows(grid)[6])
        assertTrue(tip(form).contains("最多添加6张图片！！！"))
        assertNull(shadowOf(form).nextStartedActivityForResult)
        publish(form)
        val id = api.listallmy("1", token).toBlocking().first().data.list[0].id
        assertEquals(6, api.detailArticle(id, token).toBlocking().first().data.info.image_new.size)
    }

    /**
     * The stranger comments on my question and replies to my comment, with mine passed as both ids
     * to replyadd, which gives two messages. Newest first, the reply quotes 楼主:我的评论 and the
     * comment quotes 楼主:引用的问题: my name followed by the quoted text.
     */
    @Test
    fun aMessageQuotesTheQuestionForACommentAndMyCommentForAReply() {
        val me = user("楼主")
        val id = ask(me, "引用的问题")
        comment(me, id, "我的评论")
        val mine = api.detailArticle(id, me).toBlocking().first().data.comment.list[0].id
        val other = user("路人")
        comment(other, id, "路人的评论")
        // The reply's status 200 is asserted here, so a backend refusal fails before the screen is
        // checked.
        assertEquals(200, api.replyadd(id, "路人的回复", mine, mine, "1", other).toBlocking().first().status)
        actAs(me)
        val list = open(MyMessageActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("my messages") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf(listOf("路人", "路人的回复", "楼主:我的评论"), listOf("路人", "路人的评论", "楼主:引用的问题")),
                rows(list).map { row -> listOf(R.id.title, R.id.content, R.id.mycontent).map { text(row, it) } })
    }
}
