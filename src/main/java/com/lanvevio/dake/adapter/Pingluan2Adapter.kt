/*
 * Binds one reply under an article comment as a single text made of the replier's name, a colon
 * and the content. The name prefix carries a QMUITouchableSpan that colours it and changes its
 * colours on press. The divider line is hidden only for the row whose layoutPosition equals the
 * last index of data.
 */
package com.lanvevio.dake.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.model.ArticleDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView

class Pingluan2Adapter(layoutResId: Int) : BaseQuickAdapter<ArticleDetailBean.DataBean.CommentBean.ListBean.ReplyBean,
        BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ArticleDetailBean.DataBean.CommentBean.ListBean.ReplyBean) {
        val tvContent: QMUISpanTouchFixTextView = helper.getView<QMUISpanTouchFixTextView>(R.id.content)

        // Without a movement method, the touchable span gets no touch events, so the pressed
        // colours would never show.
        tvContent.setMovementMethodDefault()

        // 不影响其他样式，只影响 QMUITouchableSpan 的背景色
        // 正常状态下的背景色
        val normalBackgroundColor = Color.parseColor("#F6F6F6")
        // 按下状态下的背景色
        val pressedBackgroundColor = Color.parseColor("#F6F6F6")

        // 正常状态下的文字颜色，用于 QMUITouchableSpan
        val normalTextColor = Color.parseColor("#289fdb")
        // 按下状态下的文字颜色，用于 QMUITouchableSpan
        val pressedTextColor = Color.parseColor("#2186B9")
        //发布者
        var namePrefix: String? = ""
        // Only a null realname falls back to "匿名". An empty name leaves the prefix as just ":".
        if (item.realname == null) {
            namePrefix = "匿名" + ":"
        } else {
            namePrefix = item.realname + ":"
        }
        val spanString = SpannableString(namePrefix+item.content)

        // onSpanClick does nothing, so a tap only changes the span's colours while pressed. Both
        // background colours are the same, so only the text colour visibly changes.
        val blueSpan = object : QMUITouchableSpan(normalTextColor, pressedTextColor,
                normalBackgroundColor, pressedBackgroundColor) {
            override fun onSpanClick(widget: View) {

            }
        }
        // The span covers the name and the colon. For example, "Li:" has length 3 and gets
        // characters 0 to 2. INCLUSIVE_EXCLUSIVE means text inserted at index 0 would join the
        // span.
        spanString.setSpan(blueSpan, 0, namePrefix!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        tvContent.text = spanString

        //控制回复分割线
        helper.setGone(R.id.line,helper.layoutPosition != data.size-1)

    }


}
