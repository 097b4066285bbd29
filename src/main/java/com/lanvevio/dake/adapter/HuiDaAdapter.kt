/*
 * Binds comment rows: avatar, author name, text and time, plus a quoted line from the article or
 * comment being answered. The quoted line begins with a touch-styled name prefix built as a
 * SpannableString. to_comment_id picks the source: "0" quotes the article introduction, and any
 * other value quotes the earlier comment. Both branches wire a reply button that opens
 * CustomEditTextBottomPopup with the article id and the id of the comment to reply to.
 */
package com.lanvevio.dake.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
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

class HuiDaAdapter(layoutResId: Int) :
        BaseQuickAdapter<CommentMessageBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: CommentMessageBean.DataBean.ListBean) {
        val img=helper.getView<CircleImageView>(R.id.head_img)
        // With an empty avatar list the default head is shown.
        if(item.user_image_new.size!=0){
            Glide.with(mContext).load(item.user_image_new[0])
                    .apply(RequestOptions()
                            .frame(1000000)
                            .error(R.drawable.defaule_user_head)
                            .placeholder(R.drawable.defaule_user_head).transforms(CenterCrop()))
                    .thumbnail(Glide.with(mContext).load(R.drawable.defaule_user_head).apply(RequestOptions().transforms(CenterCrop())))
                    .into(img)
        }else{
            Glide.with(mContext).load(R.drawable.defaule_user_head).into(img)
        }
        // "匿名" is shown in place of a null user_realname.
        helper.setText(R.id.title,if(item.user_realname==null){"匿名"}else item.user_realname)
                .setText(R.id.content,item.content)
                .setText(R.id.time,item.add_time)
        // A to_comment_id of "0" marks a comment on the article itself. The reply then targets
        // this comment's own id.
        if(item.to_comment_id=="0"){
            val mycontent = helper.getView<QMUISpanTouchFixTextView>(R.id.mycontent)
            // This movement method lets the touchable span below receive touch events.
            mycontent.setMovementMethodDefault()
            val name = if(item.to_realname==null){ "匿名:"}else item.to_realname+":"
            val builder = SpannableString(name+item.article_introduction)
            val clickableSpan: ClickableSpan = object : QMUITouchableSpan(Color.parseColor("#289fdb"), Color.parseColor("#2186B9"), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")) {
                override fun onSpanClick(widget: View) {

                }
            }
            // The span covers only the name and its colon. A null to_realname gives "匿名:", so
            // characters 0 to 3 get the link colours and the quoted text stays plain.
            builder.setSpan(clickableSpan, 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mycontent.text = builder
            helper.setOnClickListener(R.id.huifu,object : View.OnClickListener {
                override fun onClick(v: View?) {
                      XPopup.Builder(mContext).autoOpenSoftInput(true)
                              .asCustom(CustomEditTextBottomPopup(mContext, 2, 0, item.article_id, item.id)).show()
                }
            })
        }else{
            val mycontent = helper.getView<QMUISpanTouchFixTextView>(R.id.mycontent)
            mycontent.setMovementMethodDefault()
            val name = if(item.to_realname==null){ "匿名:"}else item.to_realname+":"
            // Here the quoted text is the earlier comment, and the reply popup below receives
            // to_comment_id instead of this comment's id.
            val builder = SpannableString(name+item.to_comment_content)
            val clickableSpan: ClickableSpan = object : QMUITouchableSpan(Color.parseColor("#289fdb"), Color.parseColor("#2186B9"), Color.parseColor("#F6F6F6"), Color.parseColor("#F6F6F6")) {
                override fun onSpanClick(widget: View) {

                }
            }
            builder.setSpan(clickableSpan, 0, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            mycontent.text = builder
            helper.setOnClickListener(R.id.huifu,object : View.OnClickListener {
                override fun onClick(v: View?) {
                    XPopup.Builder(mContext).autoOpenSoftInput(true)
                            .asCustom(CustomEditTextBottomPopup(mContext,2,0,item.article_id,item.to_comment_id)).show()
                }
            })

        }
        // This runs after both branches on every bind and passes false, which hides the reply view
        // whose listener was just set.
        helper.setGone(R.id.huifu,false)
    }
}
