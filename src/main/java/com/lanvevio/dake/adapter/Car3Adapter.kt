package com.lanvevio.dake.adapter

import android.widget.ImageView

import com.lanvevio.dake.R
import com.lanvevio.dake.model.Order2Bean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.dip

class Car3Adapter(layoutResId: Int) : BaseQuickAdapter<Order2Bean.DataBean.ListBean.ChildrenBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: Order2Bean.DataBean.ListBean.ChildrenBean) {
        val imageView = helper.getView<ImageView>(R.id.image)
        helper.setText(R.id.title, item.course_title)
            .setText(R.id.tv_jigou, item.school)
            .setText(R.id.price, "¥" + item.course_price)
            .setText(R.id.detail_num, "共" + item.detail_num + "节")
        // Only the first entry of course_image_new is shown; an empty list shows the error
        // drawable. frame(1000000) takes the frame at one second (microseconds) if the URL is a
        // video. The rounded thumbnail shows the error drawable while loading.
        if (item.course_image_new.size != 0) Glide.with(mContext).load(item.course_image_new[0]).apply(
            RequestOptions().frame(1000000).error(R.drawable.iv_class_error).placeholder(R.drawable.iv_class_error).transforms(CenterCrop(), RoundedCorners(mContext.dip((3)))))
            .thumbnail(Glide.with(mContext).load(R.drawable.iv_class_error).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(mContext.dip((3)))))).into(imageView)
        else Glide.with(mContext).load(R.drawable.iv_class_error).into(imageView)
    }

}
