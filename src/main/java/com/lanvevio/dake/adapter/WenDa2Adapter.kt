/*
 * Binds a favourited question row with its counts and first tag. A tap on the left area opens
 * QuestionDetailsActivity for the item. A tap on delete sends shoucangArticle with the user's
 * token and, on status 200, removes the row and shows success; any other status or an error shows
 * a failure state. The context must be a BaseActivity.
 */
package com.lanvevio.dake.adapter

import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.QuestionDetailsActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.ArticleListBean
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.network.NetworkHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.internals.AnkoInternals
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 问答-我收藏的
 */
class WenDa2Adapter(layoutResId: Int) : BaseQuickAdapter<ArticleListBean.DataBean.ListBean, BaseViewHolder>
    (layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ArticleListBean.DataBean.ListBean) {
        // The like, comment and follow counts are bound as the strings the server sent, with no
        // fallback; only a null realname gets the placeholder name.
        helper.setText(R.id.title, item.title)
            .setText(R.id.xingming, if (item.realname == null) "匿名" else item.realname)
            .setText(R.id.content, item.content)
            .setText(R.id.dianzang, item.zan_num)
            .setText(R.id.xiaoxi, item.comment_num)
            .setText(R.id.guanzhu, item.attention_num)

        // Only the first comma-separated tag is shown, wrapped in #. For example, attr "a,b" shows
        // "#a#", and an attr without commas is shown whole.
        if (item.attr != null) {
            helper.setVisible(R.id.arrt, true)
                .setText(R.id.arrt, "#" + item.attr.split(",")[0] + "#")
        } else {
            helper.setVisible(R.id.arrt, false)
        }

        // The context is cast once per bind and shared by both listeners.
        val activity = mContext as BaseActivity

        //跳转问题详情页面
        helper.setOnClickListener(R.id.ll_left, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The item's id is passed as the extra named "id".
                AnkoInternals.internalStartActivity(
                    activity,
                    QuestionDetailsActivity::class.java,
                    arrayOf("id" to item.id)
                )
            }
        })

        //删除
        helper.setOnClickListener(R.id.shanchu, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shows dialog state 0 before the request; onNext replaces it with state 1 or 2
                // and a message, onError with the fail tip.
                activity.onDialog(0)
                NetworkHelper
                    .objectNetworkServer
                    .shoucangArticle(item.id, activity.getToKen())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseResultBean> {
                        override fun onCompleted() {

                        }

                        // A failed request shows state 2 with an empty message and leaves the row
                        // in place.
                        override fun onError(e: Throwable?) {
                            activity.onDialog(2, "", true)
                        }

                        override fun onNext(t: BaseResultBean?) {
                            if (t == null)
                                throw NullPointerException()
                            // The row is looked up when the reply arrives, so a recycled
                            // holder or a reloaded list removes no other row.
                            if (t.status == 200) {
                                //刷新状态并提示客户
                                if (data.contains(item)) remove(data.indexOf(item))
                                // The success tip is shown after the removal, so the list already
                                // reflects the change when the dialog appears.
                                activity.onDialog(1, "取消成功！", true)
                            } else {
                                //提示客户取消失败
                                activity.onDialog(2, "取消失败！", true)
                            }
                        }

                    })
            }
        })
    }
}
