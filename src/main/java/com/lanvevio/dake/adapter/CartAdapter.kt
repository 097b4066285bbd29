/*
 * Binds cart courses to list rows and keeps a running selection total. Rows whose is_pass is "0"
 * can be selected, and other rows are greyed out. Tapping a selector flips the bean's select flag
 * and calls jisuan. jisuan recomputes prices and isQuan, then calls mListener.notifyPrice so the
 * host can read them. Deleting a row goes through a confirm dialog and the delcart request before
 * the row is removed. courseids and select build on the same select flags, and select depends on
 * isQuan from the last jisuan.
 */
package com.lanvevio.dake.adapter

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.CartBean
import com.lanvevio.dake.network.NetworkHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.necer.ndialog.ConfirmDialog

import org.jetbrains.anko.dip

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The listener is the only way the host learns that prices or isQuan changed; it is called at the
 * end of every jisuan.
 */
class CartAdapter(layoutResId: Int, listener: CartAdapter.myNotifyListener) : BaseQuickAdapter<CartBean.DataBean, BaseViewHolder>(layoutResId) {
    var mListener: myNotifyListener = listener
    /**
     * Sum of price over selected rows whose is_pass is "0". It is stale until jisuan has run.
     */
    var prices: Double = 0.0
    /**
     *  选择是否是全选
     */
    var isQuan: Boolean = false

    override fun convert(helper: BaseViewHolder, item: CartBean.DataBean) {

        // is_pass "0" shows the selector, hides guoqi and uses a white background. Any other value
        // hides the selector, shows guoqi and uses grey.
        if (item.is_pass == "0") {
            helper.setGone(R.id.guoqi, false)
                .setGone(R.id.select, true)
            helper.setBackgroundColor(R.id.ll_content, Color.WHITE)
        } else {
            helper.setGone(R.id.guoqi, true)
                .setGone(R.id.select, false)
            helper.setBackgroundColor(R.id.ll_content, Color.parseColor("#EEEEEE"))
        }
        // The icon follows item.select even when the selector is hidden, because select() also
        // flags those rows.
        if (item.select) {
            helper.setImageResource(R.id.select, R.drawable.iv_checked2)
        } else {
            helper.setImageResource(R.id.select, R.drawable.iv_check)

        }
        /*
        设置选择
         */
        helper.setOnClickListener(R.id.select, View.OnClickListener {
            // The flag lives on the bean, so it survives rebinding. notifyItemChanged redraws the
            // icon and jisuan refreshes the total.
            item.select = !item.select
            notifyItemChanged(helper.layoutPosition)
            jisuan()
        })
        /*
        删除课程
         */
        helper.setOnClickListener(R.id.delete, View.OnClickListener {
            // mContext must be a BaseActivity, since its dialog and token methods drive the
            // request.
            val activity = mContext as BaseActivity
            ConfirmDialog(mContext, true).setMessage("是否删除此课程？")
                .setPositiveButtonColor(Color.parseColor("#FFD102"))
                .setNegativeButtonColor(Color.parseColor("#949494"))
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // onDialog(0) is called before the request. onDialog(1, …) follows any
                        // reply, and onDialog(2, …) follows a failure.
                        activity.onDialog(0)
                        NetworkHelper.objectNetworkServer
                            .delcart(item.id, activity.getToKen())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<BaseResultBean> {
                                override fun onNext(t: BaseResultBean?) {
                                    // RxJava routes an exception thrown in onNext to onError, so a
                                    // null reply ends in onDialog(2).
                                    if (t == null) throw NullPointerException()
                                    if (t.status == 200) {
                                        // The course is looked up when the reply arrives, so
                                        // a recycled holder or a reloaded list removes no other
                                        // row. jisuan runs after the removal so the total drops
                                        // the deleted course. The message below is shown
                                        // whatever the status.
                                        if (data.contains(item)) remove(data.indexOf(item))
                                        jisuan()
                                    }
                                    activity.onDialog(1, t.message, true)
                                }

                                override fun onCompleted() {
                                }

                                override fun onError(e: Throwable?) {
                                    activity.onDialog(2, "", true)
                                }

                            })

                    }

                })
                .setNegativeButton("取消")
                .create().show()
        })

        val imageView = helper.getView<ImageView>(R.id.image)
        helper.setText(R.id.title, item.title)
            .setText(R.id.tv_jigou, item.school)
            .setText(R.id.price, "¥" + item.price)
            .setText(R.id.detail_num, "共" + item.detail_num + "节")
        Glide.with(mContext).load(item.image).apply(
            RequestOptions().frame(1000000).error(R.drawable.iv_class_error).placeholder(R.drawable.iv_class_error).transforms(CenterCrop(), RoundedCorners(mContext.dip((3)))))
            .thumbnail(Glide.with(mContext).load(R.drawable.iv_class_error).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(mContext.dip((3)))))).into(imageView)
    }


    fun jisuan() {
        /*
                     判断是否全选
                     */
        var expiredCount: Int = 0
        data.forEach {
            if (it.is_pass == "1") {
                expiredCount += 1
            }
        }
        // An empty list, or one where every row is "1", leaves isQuan false, so the next select()
        // selects everything.
        if (data.size != 0) isQuan = expiredCount != data.size
        else isQuan = false
        prices = 0.0
        data.forEach {
            if (it.is_pass == "0") {
                if (it.select) {

                    prices += it.price.toDouble()
                } else isQuan = false
            }
        }
        mListener.notifyPrice()
    }

    /**
     * Joins course_id of selected rows whose is_pass is "0". For example, ids 7 and 9 give "7,9",
     * and no selection gives "".
     */
    fun courseids(): String {
        var course_ids = ""
        data.forEach {
            if (it.is_pass == "0") {
                if (it.select) {

                    course_ids += it.course_id + ","
                }
            }
        }
        // Cuts the trailing comma left by the loop.
        course_ids = if (course_ids.isEmpty()) "" else course_ids.substring(0, course_ids.length - 1)
        return course_ids
    }

    /**
     * With isQuan true every row is cleared; otherwise every row is selected, including rows that
     * are not "0". jisuan ignores those rows. isQuan must come from a recent jisuan for the toggle
     * to match what is shown.
     */
    fun select() {
        data.forEach {
            it.select = !isQuan
        }
        notifyDataSetChanged()
        jisuan()
    }

    interface myNotifyListener {
        fun notifyPrice()
    }

}
