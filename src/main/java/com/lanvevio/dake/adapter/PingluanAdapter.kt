/*
 * Binds one comment row: the avatar, author name, text, time and like count, plus a nested list of
 * the comment's replies. It also wires two taps. The reply tap opens a bottom input popup with the
 * keyboard already open. The like tap, for a logged-in user, sends commentZan on the io thread and
 * handles the result on the main thread. On status 200 it flips zan_flag and zan_num on the item
 * itself, so a later rebind shows the same state, and then repaints the count. The adapter's
 * context must be a BaseActivity, because both the login check and the dialog go through it.
 */
package com.lanvevio.dake.adapter

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.ArticleDetailBean
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.widget.CustomEditTextBottomPopup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 评论的Adapter
 */
class PingluanAdapter(layoutResId: Int) :
    BaseQuickAdapter<ArticleDetailBean.DataBean.CommentBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ArticleDetailBean.DataBean.CommentBean.ListBean) {
        // The reply list view is fetched here and filled at the end of binding through
        // setRecyclerView.
        val recyclerView: RecyclerView = helper.getView<RecyclerView>(R.id.recyclerview)

        //回复评论
        helper.setOnClickListener(R.id.iv_pinglun, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new popup is built on every tap, and helper.layoutPosition is read at tap
                // time, so it gives the row's current position rather than the position it had at
                // bind time.
                XPopup.Builder(mContext)
                    .autoOpenSoftInput(true)
                    .asCustom(
                        CustomEditTextBottomPopup(
                            mContext,
                            2,
                            helper.layoutPosition,
                            item.article_id, item.id
                        )
                    ).show()
            }
        })
        val icon_head = helper.getView<ImageView>(R.id.icon_head)
        // Only the first image URL is used; an empty list shows the default head.
        if (item.user_image_new.size != 0) {
            // The default head serves as placeholder, error image and centre-cropped thumbnail, so
            // the view never stays blank while the URL loads or fails.
            Glide.with(mContext).load(item.user_image_new[0])
                .apply(
                    RequestOptions().frame(1000000)
                        .error(R.drawable.defaule_user_head)
                        .placeholder(R.drawable.defaule_user_head)
                        .transforms(CenterCrop())
                )
                .thumbnail(
                    Glide.with(mContext)
                        .load(R.drawable.defaule_user_head)
                        .apply(RequestOptions().transforms(CenterCrop()))
                )
                .into(icon_head)
        } else {
            Glide.with(mContext).load(R.drawable.defaule_user_head).into(icon_head)
        }



        // The like count is drawn in the highlight colour only when zan_flag is "1", otherwise in
        // the normal text colour; a null realname shows a fixed placeholder name and a null
        // zan_num shows "0".
        helper
            .setText(
                R.id.xingming,
                if (item.realname == null) "匿名" else item.realname
            )
            .setText(R.id.content, item.content)
            .setText(R.id.time, item.add_time)
            .setTextColor(
                R.id.dianzangnum,
                if (item.zan_flag.equals("1")) Color.parseColor("#F4504E") else mContext.resources.getColor(R.color.text_putong)
            )
            .setText(R.id.dianzangnum, if (item.zan_num == null) "0" else item.zan_num)

        // The reply list is shown only when reply is non-empty, but it is still given an adapter
        // below in either case.
        helper.setGone(R.id.recyclerview, item.reply.size != 0)
        setRecyclerView(recyclerView, item.reply)

        //点赞
        helper.setOnClickListener(R.id.ll_dianzan, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The cast throws a ClassCastException if the adapter was created with a context
                // that is not a BaseActivity.
                val activity = mContext as BaseActivity
                if (activity.isLogin()) {
                    NetworkHelper
                        .objectNetworkServer
                        .commentZan(item.id, "1", activity.getToKen())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseResultBean> {
                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable?) {
                            }

                            override fun onNext(t: BaseResultBean?) {
                                if (t == null)
                                    throw NullPointerException()
                                if (t.status == 200) {
                                    // The local state is toggled only after the server accepts.
                                    // For example, flag "0" with count "4" becomes "1" and "5",
                                    // then "0" and "4" again on the next tap; a null count that is
                                    // being liked becomes "1".
                                    item.zan_flag = if (item.zan_flag.equals("1")) "0" else "1"
                                    item.zan_num = if (item.zan_flag.equals("0")) {
                                        (item.zan_num.toInt() - 1).toString()
                                    } else {
                                        if (item.zan_num == null) "1" else (item.zan_num.toInt() + 1).toString()
                                    }
                                    // The same colour rule as at bind time is repainted directly
                                    // on the holder, so the change appears without notifying the
                                    // adapter.
                                    helper.setTextColor(
                                        R.id.dianzangnum,
                                        if (item.zan_flag.equals("1")) Color.parseColor("#F4504E") else mContext.resources.getColor(
                                            R.color.text_putong
                                        )
                                    ).setText(R.id.dianzangnum, item.zan_num)
                                }
                                // The server's message is shown whatever the status, so a refused
                                // like still gets feedback.
                                activity.onDialog(1, t.message, true)
                            }

                        })
                }
            }
        })

    }


    /**
     * 评论回复列表
     */
    fun setRecyclerView(
        recyclerView: RecyclerView,
        data: List<ArticleDetailBean.DataBean.CommentBean.ListBean.ReplyBean>
    ) {
        // Each call installs a fresh vertical, non-reversed layout manager and a new
        // Pingluan2Adapter, and setNewData replaces any reply list left from the row's previous
        // bind.
        val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        val pinluan2Adapter = Pingluan2Adapter(R.layout.view_question_details2)
        recyclerView.adapter = pinluan2Adapter
        pinluan2Adapter.setNewData(data)
    }
}
