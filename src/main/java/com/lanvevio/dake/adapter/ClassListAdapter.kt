/*
 * Binds a course row's title, school, price, lesson count and view count, and loads its first
 * cover image with Glide, center-cropped with 3dp rounded corners. It binds rows the same way as
 * ClassList3Adapter but attaches no click handlers and does not cast its context, so any host
 * works.
 */
package com.lanvevio.dake.adapter

import android.widget.ImageView
import com.lanvevio.dake.R
import com.lanvevio.dake.model.ClassListBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.dip

class ClassListAdapter(layoutResId: Int) :
        BaseQuickAdapter<ClassListBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ClassListBean.DataBean.ListBean) {
        val img=helper.getView<ImageView>(R.id.img)
        helper.setText(R.id.title,item.title)
                .setText(R.id.school,item.school)
                .setText(R.id.price,"¥"+item.price)
                .setText(R.id.detail_num,"共"+item.detail_num+"节")
                .setText(R.id.liulan,"浏览："+item.liulan)
        // With an empty image list the error image is shown.
        if(item.image_new.size!=0){
            // The error drawable is also the placeholder and thumbnail, so the slot shows the same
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
    }
}
