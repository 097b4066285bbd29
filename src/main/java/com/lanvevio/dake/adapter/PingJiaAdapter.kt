/*
 * Binds one course review row with the reviewer's avatar, name, update time, text and star score.
 * The avatar is the first entry of image_new, loaded by Glide into a CircleImageView. The default
 * head image serves as the placeholder, the error image and the thumbnail, and CenterCrop is
 * applied to the image, the thumbnail and the error image.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.ClassDetailBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.willy.ratingbar.ScaleRatingBar
import de.hdodenhof.circleimageview.CircleImageView

class PingJiaAdapter(layoutResId: Int) :
    BaseQuickAdapter<ClassDetailBean.DataBean.CommentBean.ListBean,
            BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ClassDetailBean.DataBean.CommentBean.ListBean) {

        val iv_head: CircleImageView = helper.getView<CircleImageView>(R.id.iv_head)
        // An empty image_new shows the default head. frame 1,000,000 µs = 1 s.
        if (item.image_new.size != 0) Glide.with(mContext).load(item.image_new[0])
                .apply(RequestOptions()
                        .frame(1000*1000)
                        .error(R.drawable.defaule_user_head)
                        .placeholder(R.drawable.defaule_user_head)
                        .transforms(CenterCrop()))
                .thumbnail(Glide.with(mContext).load(R.drawable.defaule_user_head).apply(RequestOptions().transforms(CenterCrop())))
                .into(iv_head)
        else Glide.with(mContext).load(R.drawable.defaule_user_head).into(iv_head)
        // The three text values are set as they come from the bean, with no formatting of
        // update_time.
        helper.setText(R.id.tv_name, item.realname)
                .setText(R.id.time, item.update_time)
                .setText(R.id.tv_content, item.content)
        val simpleRatingBar = helper.getView<ScaleRatingBar>(R.id.simpleRatingBar)
        // The score is converted to a float for ScaleRatingBar, so a score of 4 shows as 4.0
        // stars.
        simpleRatingBar.rating = item.score.toFloat()

    }
}
