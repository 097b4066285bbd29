package com.lanvevio.dake.adapter

import android.widget.ImageView

import com.lanvevio.dake.R
import com.lanvevio.dake.model.SchoolIndexBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.dip

class ClassList2Adapter(layoutResId: Int) : BaseQuickAdapter<SchoolIndexBean.DataBean.CourseBean.ListBeanX, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: SchoolIndexBean.DataBean.CourseBean.ListBeanX) {
        val imageView = helper.getView<ImageView>(R.id.img)
        helper.setText(R.id.title, item.title)
            .setText(R.id.school, item.company_name)
            .setText(R.id.price, "¥" + item.price)
            .setText(R.id.detail_num, "共" + item.detail_num + "节")
            .setText(R.id.liulan, "浏览：" + item.liulan)
        // With an empty image_new the error drawable is shown. Otherwise only the first image
        // loads, taking the frame at one second if it is a video. The rounded
        // error drawable is used as placeholder and thumbnail.
        if (item.image_new.size != 0) {
            Glide.with(mContext).load(item.image_new[0]).apply(
                RequestOptions().frame(1000000).error(R.drawable.iv_class_error).placeholder(R.drawable.iv_class_error).transforms(CenterCrop(), RoundedCorners(mContext.dip((3)))))
                .thumbnail(Glide.with(mContext).load(R.drawable.iv_class_error).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(mContext.dip((3)))))).into(imageView)

        } else {
            Glide.with(mContext).load(R.drawable.iv_class_error).into(imageView)
        }
    }

}
