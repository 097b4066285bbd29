/*
 * Binds an institution row: the first image as a rounded cover, a star rating, the introduction,
 * the company name, the comment count and the branch campus count. It reads the same bean type as
 * MechanismListAdapter but binds different fields and sets no click handlers.
 */
package com.lanvevio.dake.adapter

import android.widget.ImageView
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.AttentionListBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.willy.ratingbar.ScaleRatingBar
import org.jetbrains.anko.dip

class MechanismList2Adapter(layoutResId: Int) : BaseQuickAdapter<AttentionListBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: AttentionListBean.DataBean.ListBean) {
        // The context must be a BaseActivity, or this cast throws.
        val activity = mContext as BaseActivity
        // Glide's frame takes microseconds, so 1000 * 1000 picks the frame at one second when the
        // URL is a video. The error drawable, rounded by the same transforms, is shown as the
        // thumbnail until the image loads.
        val headImage = helper.getView<ImageView>(R.id.head_img)
        // An empty image_new shows the error image.
        if (item.image_new.size != 0) Glide.with(activity)
                .load(item.image_new[0])
                .apply(RequestOptions()
                        .frame(1000 * 1000)
                        .error(R.drawable.iv_class_error)
                        .placeholder(R.drawable.iv_class_error)
                        .transforms(CenterCrop(), RoundedCorners(mContext.dip(3))))
                .thumbnail(
                        Glide.with(activity)
                                .load(R.drawable.iv_class_error).apply(RequestOptions().transforms(CenterCrop(),RoundedCorners(mContext.dip(3)))))
                .into(headImage)
        else Glide.with(activity).load(R.drawable.iv_class_error).into(headImage)

        val simpleRatingBar = helper.getView<ScaleRatingBar>(R.id.simpleRatingBar)

        // The rating bar takes a float, so star_num is converted first.
        simpleRatingBar.setRating(item.star_num.toFloat())
        helper
                .setText(R.id.detail, item.introduction)
                .setText(R.id.title, item.company_name)
                .setText(R.id.zan, item.comment_num)
                .setText(R.id.tv_xiaoqu, "${item.site_num}个分校区")

    }
}
