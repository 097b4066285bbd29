/*
 * Binds course list rows: text fields, a cover image loaded with Glide, and two click targets per
 * row. Tapping the left area opens the course detail screen. Tapping the delete view calls
 * attcourse with the course id on an IO thread, and when the status is 200 it removes the item
 * from the adapter data on the main thread. The host context must be a BaseActivity, because
 * dialogs, the token and navigation all go through it.
 */
package com.lanvevio.dake.adapter

import android.view.View
import android.widget.ImageView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.ClassListBean
import com.lanvevio.dake.network.NetworkHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ClassList3Adapter(layoutResId: Int) :
        BaseQuickAdapter<ClassListBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ClassListBean.DataBean.ListBean) {
        val img=helper.getView<ImageView>(R.id.img)
        // Price and lesson count are built by concatenation, so a price of 99 shows "¥99" and a
        // detail_num of 12 shows "共12节".
        helper.setText(R.id.title,item.title)
                .setText(R.id.school,item.school)
                .setText(R.id.price,"¥"+item.price)
                .setText(R.id.detail_num,"共"+item.detail_num+"节")
                .setText(R.id.liulan,"浏览："+item.liulan)
        // With an empty image list the error image is shown.
        if(item.image_new.size!=0){
            // Only the first URL is used. The error drawable, center-cropped and rounded by 3dp,
            // serves as placeholder, thumbnail and failure image, so the slot shows the same
            // picture while loading and on failure.
            Glide.with(mContext).load(item.image_new[0])
                    .apply(RequestOptions()
                            .frame(1000000)
                            .error(R.drawable.iv_class_error)
                            .placeholder(R.drawable.iv_class_error).transforms(CenterCrop(), RoundedCorners(mContext.dip(3))))
                    .thumbnail(Glide.with(mContext).load(R.drawable.iv_class_error).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(mContext.dip(3)))))
                    .into(img)
        }else{
            Glide.with(mContext).load(R.drawable.iv_class_error).into(img)
        }
        // This cast runs on every bind, so an adapter whose context is not a BaseActivity throws
        // here before any listener is set.
        val activity = mContext as BaseActivity
        helper.setOnClickListener(R.id.ll_left,object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The detail screen and the unfavourite call below both take course_id.
                activity.startActivity<ClassDetailActivity>("courseid" to item.course_id)
            }
        }).setOnClickListener(R.id.shanchu,object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog call with 0 happens before the request; onNext or onError later calls
                // onDialog again with 1 or 2 and a message.
                activity.onDialog(0)
                // The token is read when the view is tapped, not when the row is bound.
                NetworkHelper.objectNetworkServer.attcourse(item.course_id,activity.getToKen())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseResultBean> {
                            override fun onError(e: Throwable?) {
                                activity.onDialog(2,"",true)
                            }

                            override fun onNext(t: BaseResultBean?) {
                                when(t!!.status){
                                    200->{
                                        // The row is looked up when the response arrives, so
                                        // a recycled holder or a reloaded list removes no other row.
                                        if(data.contains(item)) remove(data.indexOf(item))
                                        activity.onDialog(1,"取消成功！",true)
                                    }
                                    else->{
                                        activity.onDialog(2,"取消失败！",true)
                                    }
                                }
                            }

                            override fun onCompleted() {
                            }


                        })
            }
        })
    }
}
