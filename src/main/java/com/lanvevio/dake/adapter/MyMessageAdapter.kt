/*
 * Binds comment messages: the commenter's avatar, name, text and time, plus a quoted line naming
 * the person replied to. When to_comment_id is "0", the quote is the article introduction and the
 * reply popup targets this row's id. Otherwise the quote is the earlier comment's content and the
 * popup targets to_comment_id. The name and colon at the start of the quote carry a touchable span
 * whose click does nothing.
 */
package com.lanvevio.dake.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.model.CommentMessageBean
import com.lanvevio.dake.widget.CustomEditTextBottomPopup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import de.hdodenhof.circleimageview.CircleImageView

class MyMessageAdapter(layoutResId: Int) : BaseQuickAdapter<CommentMessageBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: CommentMessageBean.DataBean.ListBean) {
        val headImage = helper.getView<CircleImageView>(R.id.head_img)
        // The avatar loads only when the list has at least one image, and only the first one is
        // used; an empty list shows the default head.
        if (item.user_image_new.size != 0)
            Glide.with(mContext)
                    .load(item.user_image_new[0])
                    .apply(RequestOptions()
                            .frame(1000 * 1000)
                            .error(R.drawable.defaule_user_head)
                            .placeholder(R.drawable.defaule_user_head)
                            .transforms(CenterCrop()))
                    .thumbnail(Glide.with(mContext).load(R.drawable.defaule_user_head)
                            .apply(RequestOptions()
                                    .transforms(CenterCrop())))
                    .into(headImage)
        else Glide.with(mContext).load(R.drawable.defaule_user_head).into(headImage)
        // A null name falls back to the anonymous label.
        helper
                .setText(R.id.title, if (item.user_realname == null) "匿名" else item.user_realname)
                .setText(R.id.content, item.content)
                .setText(R.id.time, item.add_time)

        if (item.to_comment_id.equals("0")) {
            val  mycontent= helper.getView<QMUISpanTouchFixTextView>(R.id.mycontent)
            // The default movement method lets the span receive touch events and show its pressed
            // colors.
            mycontent.setMovementMethodDefault()
            val str = (if (item.to_realname == null) "匿名:" else item.to_realname + ":") + item.article_introduction
            val ss = SpannableString(str)
            // The span ends just after the colon. A null name gives "匿名:", three characters, and a
            // two-letter name gives 2 + 1 = 3.
            ss.setSpan(object : QMUITouchableSpan(Color.parseColor("#289fdb"), Color.parseColor("#2186B9"), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")) {
                override fun onSpanClick(widget: View) {


                }


            }, 0, if (item.to_realname == null) 3 else item.to_realname.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            mycontent.setText(ss)
            // The popup opens with the keyboard up and receives the article id and this row's id
            // as the reply target.
            helper.setOnClickListener(R.id.huifu, {
                XPopup.Builder(mContext).autoOpenSoftInput(true)
                        .asCustom(CustomEditTextBottomPopup(mContext, 2, 0, item.article_id, item.id))
                        .show()
            })
        } else {
            val  mycontent= helper.getView<QMUISpanTouchFixTextView>(R.id.mycontent)
            mycontent.setMovementMethodDefault()
            // A reply to a reply quotes the earlier comment's content instead of the article
            // introduction. The span bounds follow the same rule as in the first branch.
            val str = (if (item.to_realname == null) "匿名:" else item.to_realname + ":") + item.to_comment_content
            val ss = SpannableString(str)
            ss.setSpan(object : QMUITouchableSpan(Color.parseColor("#289fdb"), Color.parseColor("#2186B9"), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")) {
                override fun onSpanClick(widget: View) {


                }


            }, 0, if (item.to_realname == null) 3 else item.to_realname.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            mycontent.setText(ss)
            // Here the popup receives to_comment_id rather than this row's id.
            helper.setOnClickListener(R.id.huifu, {
                XPopup.Builder(mContext).autoOpenSoftInput(true)
                        .asCustom(CustomEditTextBottomPopup(mContext, 2, 0, item.article_id, item.to_comment_id))
                        .show()
            })
        }
        // BaseViewHolder.setGone shows the view when passed true, so the reply button is visible
        // in both branches.
        helper.setGone(R.id.huifu,true)
    }
}
