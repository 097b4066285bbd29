package com.lanvevio.dake.qa

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.MyMessageActivity
import com.lanvevio.dake.activity.PostQuestionActivity
import com.lanvevio.dake.activity.QuestionDetailsActivity
import com.lanvevio.dake.activity.QuestionListActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The rules, branches and error paths the Q&A jobs rest on. */
class QaRulesTest : QaTestBase() {

    private fun form(title: String, content: String): PostQuestionActivity {
        val form = open(PostQuestionActivity::class.java)
        form.findViewById<EditText>(R.id.et_title).setText(title)
        form.findViewById<EditText>(R.id.et_content).setText(content)
        return form
    }

    private fun publish(form: PostQuestionActivity) {
        tap(form.findViewById(R.id.tv_baocun))
        waitUntil("the question to be sent") { form.isFinishing }
    }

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
        assertTrue(text(rows(tab)[0], R.id.arrt) in shown)
        api.shoucangArticle(id, token).toBlocking().first()
        val favs = open(QuestionListActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the favourites") { favs.adapter!!.itemCount == 1 }
        assertTrue(text(rows(favs)[0], R.id.arrt) in shown)
        val detail = open(QuestionDetailsActivity::class.java, "id" to id).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the question") { text(rows(detail)[0], R.id.name).isNotEmpty() }
        assertEquals(shown, setOf(text(rows(detail)[0], R.id.attr1), text(rows(detail)[0], R.id.attr2)))
    }

    @Test
    fun anAnonymousQuestionHidesItsAuthor() {
        val author = user("实名作者")
        val form = form("匿名想问", "不方便署名")
        val label = form.findViewById<TextView>(R.id.tv_niming)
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

    @Test
    fun likesAndFavouritesGoOnAndOff() {
        val author = user("点赞作者")
        val id = ask(author, "点赞的问题")
        comment(author, id, "第一条评论")
        val me = user()
        val detail = open(QuestionDetailsActivity::class.java, "id" to id)
        val list = detail.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("the comment") { list.adapter!!.itemCount == 2 }
        val red = Color.parseColor("#F4504E")
        val grey = detail.resources.getColor(R.color.text_putong)
        val like = detail.findViewById<TextView>(R.id.tv_dianzan)
        val fav = detail.findViewById<TextView>(R.id.tv_shouchang)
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

        val count = { rows(list)[1].findViewById<TextView>(R.id.dianzangnum) }
        tap(rows(list)[1].findViewById(R.id.ll_dianzan))
        waitUntil("the comment like") { count().text == "1" && count().currentTextColor == red }
        tap(rows(list)[1].findViewById(R.id.ll_dianzan))
        waitUntil("the comment like undone") { count().text == "0" && count().currentTextColor == grey }
    }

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
        assertTrue(popup(detail)!!.isShow)
        val row = api.listallmy("1", author).toBlocking().first().data.list[0]
        assertEquals("0" to "0", row.zan_num to row.comment_num)
    }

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

    @Test
    fun aMessageQuotesTheQuestionForACommentAndMyCommentForAReply() {
        val me = user("楼主")
        val id = ask(me, "引用的问题")
        comment(me, id, "我的评论")
        val mine = api.detailArticle(id, me).toBlocking().first().data.comment.list[0].id
        val other = user("路人")
        comment(other, id, "路人的评论")
        assertEquals(200, api.replyadd(id, "路人的回复", mine, mine, "1", other).toBlocking().first().status)
        actAs(me)
        val list = open(MyMessageActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("my messages") { list.adapter!!.itemCount == 2 }
        assertEquals(listOf(listOf("路人", "路人的回复", "楼主:我的评论"), listOf("路人", "路人的评论", "楼主:引用的问题")),
                rows(list).map { row -> listOf(R.id.title, R.id.content, R.id.mycontent).map { text(row, it) } })
    }
}
