/*
 * Binds a teacher row with a circular avatar taken from the first image_new URL. It shows title as
 * the name and discipline as the content text. The default head is loaded instead when the list is
 * empty.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.SchoolIndexBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 名师老师列表
 */
class TeacherAdapter(layoutResId: Int) :
    BaseQuickAdapter<SchoolIndexBean.DataBean.TeacherBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(
        helper: BaseViewHolder,
        item: SchoolIndexBean.DataBean.TeacherBean.ListBean
    ) {
        // CenterCrop fills the square first, and CircleImageView then clips the result to a circle
        // when drawn.
        val teacher_icons: CircleImageView = helper.getView<CircleImageView>(R.id.icon_head)
        // The default head shows while loading, on error and for an empty image_new.
        if (item.image_new.size != 0) Glide.with(mContext).load(item.image_new[0])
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
            .into(teacher_icons)
        else Glide.with(mContext).load(R.drawable.defaule_user_head).into(teacher_icons)

        // The title goes into the name field and the discipline into the content field, the same
        // ids the comment row uses.
        helper.setText(R.id.xingming, item.title)
            .setText(R.id.content, item.discipline)

    }
}
