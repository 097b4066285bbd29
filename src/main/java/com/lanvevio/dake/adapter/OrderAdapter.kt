/*
 * Binds each order row with its course title, school, price, lesson number, order number and cover
 * image, and makes a tap on ll_class open ClassDetailActivity with course_id. The value of d_type
 * picks the status label, whether chakan is shown, and what zhifu does. For types 2 and 3, zhifu
 * opens the nested CustomPopup. The popup posts three whole-number ratings and a text through
 * NetworkHelper on the io scheduler and handles the reply on the main thread. The popup casts its
 * context to BaseActivity, so the adapter must be given an activity of that type. Only a 200
 * status calls the optional listener, which type 2 uses to remove the row.
 */
package com.lanvevio.dake.adapter

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.OrderDetailsActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.OrderBean
import com.lanvevio.dake.network.NetworkHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.willy.ratingbar.ScaleRatingBar
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OrderAdapter(layoutResId: Int) : BaseQuickAdapter<OrderBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {

    /**
     * This runs on every bind of a recycled holder, so each listener is set again here and
     * captures the current item rather than one from an earlier row.
     */
    override fun convert(helper: BaseViewHolder, item: OrderBean.DataBean.ListBean) {
        val imageView = helper.getView<ImageView>(R.id.iv)
        helper.setText(R.id.title, item.detail_title)
            .setText(R.id.jiguo, item.school)
            .setText(R.id.price, "¥" + item.detail_price)
            .setText(R.id.lesson, "第" + item.detail_sort + "节")
            .setText(R.id.order, "订单编号:" + item.order_sn)
            .setOnClickListener(R.id.ll_class) {
                mContext.startActivity<ClassDetailActivity>("courseid" to item.course_id)
            }

        // Only the first entry of course_image_new is shown. An empty list skips the network load.
        if (item.course_image_new.size != 0) {
            // frame 1,000,000 µs picks the frame at 1 s when the URL is a video. The corners are 3
            // dp, converted to pixels with dip.
            Glide.with(mContext).load(item.course_image_new.get(0))
                .apply(RequestOptions()
                    .frame(1000 * 1000)
                    .error(R.drawable.iv_class_error)
                    .placeholder(R.drawable.iv_class_error)
                    .transforms(CenterCrop(), RoundedCorners(mContext.dip(3))))
                .thumbnail(Glide.with(mContext).load(R.drawable.iv_class_error).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(mContext.dip(3)))))
                .into(imageView)
        } else {
            // This fallback is drawn without the CenterCrop and rounded corners that the error and
            // thumbnail paths use.
            Glide.with(mContext).load(R.drawable.iv_class_error).into(imageView)
        }
        // There is no else branch. For any other d_type, the label, the chakan visibility and the
        // listeners keep whatever an earlier bind set on this holder.
        when (item.d_type) {
            // setGone(id, false) hides chakan. Any listener left on it from an earlier bind stays
            // but can't be reached.
            1 -> helper.setText(R.id.type, "已付款")
                .setGone(R.id.chakan, false)
                .setText(R.id.zhifu, "去上课")
                .setOnClickListener(R.id.zhifu) {
                    mContext.startActivity<OrderDetailsActivity>("id" to item.id)
                }
            2 -> helper.setText(R.id.type, "待评价")
                .setGone(R.id.chakan, true)
                .setText(R.id.zhifu, "评价")
                .setOnClickListener(R.id.chakan) {
                    mContext.startActivity<OrderDetailsActivity>("id" to item.id)
                }
                .setOnClickListener(R.id.zhifu) {
                    // A new popup is built on each tap, so its ratings and text start empty every
                    // time.
                    val popup = CustomPopup(item.id, item.course_id, mContext)
                    // Drop the reviewed order from the list once the comment is submitted
                    popup.setMyListener(object : CustomPopup.MyListener {
                        override fun tijiaoCompleted() {
                            // The row is looked up when the submit succeeds, so a recycled
                            // holder or a reloaded list removes no other row.
                            if (data.contains(item)) remove(data.indexOf(item))
                        }
                    })
                    // autoOpenSoftInput raises the keyboard for et_content as soon as the dialog
                    // shows.
                    XPopup.Builder(mContext)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .autoOpenSoftInput(true)
                        .asCustom(popup)
                        .show()
                }
            // Completed: chakan opens the details by "id", and the popup gets detail_id instead of
            // id. No listener is set, so the row stays after resubmitting.
            3 -> helper.setText(R.id.type, "已完成")
                .setGone(R.id.chakan, true)
                .setText(R.id.zhifu, "修改评价")
                .setOnClickListener(R.id.chakan) {
                    mContext.startActivity<OrderDetailsActivity>("id" to item.id)
                }
                .setOnClickListener(R.id.zhifu) {
                    XPopup.Builder(mContext)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .autoOpenSoftInput(true)
                        .asCustom(CustomPopup(item.detail_id, item.course_id, mContext))
                        .show()
                }
        }
    }


    /**
     * The first argument is sent to the server as the first field of the comment. Type 2 passes
     * the order id and type 3 passes detail_id.
     */
    class CustomPopup(xiaojieid: String, kechengid: String, context: Context) : CenterPopupView(context) {

        /**
         * When this stays null, a successful submit only shows the dialog and dismisses.
         */
        var mListener: MyListener? = null
        var mXiaojieid = ""
        var mKechengid = ""

        init {
            mXiaojieid = xiaojieid
            mKechengid = kechengid
        }

        override fun getImplLayoutId(): Int {
            return R.layout.view_evaluate_dialog
        }

        override fun onCreate() {
            super.onCreate()
            // The cast throws a ClassCastException if the popup was built with a context that is
            // not a BaseActivity.
            val activity: BaseActivity = context as BaseActivity
            val rb_first: ScaleRatingBar = findViewById(R.id.simpleRatingBar1)
            val rb_second: ScaleRatingBar = findViewById(R.id.simpleRatingBar2)
            val rb_third: ScaleRatingBar = findViewById(R.id.simpleRatingBar3)
            val et_content: EditText = findViewById(R.id.et_content)
            findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                // An empty text blocks the request and calls onDialog with code 2. The ratings are
                // not checked, so zero stars are sent as "0".
                if (et_content.text.toString().isEmpty()) {
                    activity.onDialog(2, "", true)
                } else {
                    // toInt truncates each rating, so 3.5 stars is sent as "3".
                    addcomment(mXiaojieid, mKechengid, rb_first.rating.toInt().toString(), rb_second.rating.toInt().toString(), rb_third.rating.toInt().toString(), et_content.text.toString())
                }
            }
            // Cancelling dismisses the popup without sending anything and without calling the
            // listener.
            findViewById<View>(R.id.iv_cancel).setOnClickListener { dismiss() }
        }

        override fun onShow() {
            super.onShow()
        }

        fun addcomment(xiaojieid: String, kechengid: String, rat1: String, rat2: String, rat3: String, tijiao: String) {
            val activity: BaseActivity = context as BaseActivity
            // onDialog(0) runs before the request starts, and each outcome below calls onDialog
            // again with code 1 or 2.
            activity.onDialog(0)
            // The token from getToKen goes with every comment, along with the two ids, the three
            // ratings and the text.
            NetworkHelper.objectNetworkServer.addcomment(xiaojieid, kechengid, rat1, rat2, rat3, tijiao, activity.getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseResultBean> {
                    override fun onCompleted() {

                    }

                    override fun onNext(t: BaseResultBean?) {
                        when (t!!.status) {
                            // The success steps run in this order: the dialog is shown, then the
                            // listener removes the row, then the popup closes. Any other status
                            // keeps the popup open so the user can submit again.
                            200 -> {
                                activity.onDialog(1, "提交成功！", true)
                                mListener?.tijiaoCompleted()
                                dismiss()
                            }
                            else -> {
                                activity.onDialog(2, "提交失败！", true)
                            }
                        }
                    }

                    // A network or parsing failure shows code 2 with an empty message and leaves
                    // the popup open.
                    override fun onError(e: Throwable?) {
                        activity.onDialog(2, "", true)
                    }
                })
        }

        /**
         * The listener has to be set before a submit succeeds. The adapter sets it before show.
         */
        fun setMyListener(listener: MyListener) {
            mListener = listener
        }

        interface MyListener {
            fun tijiaoCompleted()
        }
    }


}
