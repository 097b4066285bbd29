/*
 * Binds order line items with course title, institution, price and lesson count. It loads the
 * course image center-cropped with 3dp rounded corners.
 */
package com.lanvevio.dake.adapter

import android.widget.ImageView

import com.lanvevio.dake.R
import com.lanvevio.dake.model.PayOrderBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.dip

class Car2Adapter(layoutResId: Int) : BaseQuickAdapter<PayOrderBean.DataBean.DetailBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: PayOrderBean.DataBean.DetailBean) {
        val icon = helper.getView<ImageView>(R.id.icon)
        helper.setText(R.id.tv_title, item.course_title)
                .setText(R.id.tv_jigou, item.school)//机构名称
                .setText(R.id.tv_money, "¥" + item.course_price)
                .setText(R.id.tv_num, "共" + item.detail_num + "节")
        // frame(1000000) picks the frame at that microsecond offset when the source is a video.
        // The error drawable also serves as the placeholder, and a thumbnail of it, cropped and
        // rounded the same way, shows while loading.
        Glide.with(mContext).load(item.course_image)
                .apply(RequestOptions().frame(1000000)
                        .error(R.drawable.iv_class_error)
                        .placeholder(R.drawable.iv_class_error)
                        .transforms(CenterCrop(), RoundedCorners(mContext.dip(3)))
                )
                .thumbnail(
                        Glide.with(mContext).load(R.drawable.iv_class_error).apply(RequestOptions()
                                .transforms(CenterCrop(), RoundedCorners(mContext.dip(3))))
                )
                .into(icon)

    }
}
