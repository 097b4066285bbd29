/*
 * Shows each image URL as a centre-cropped thumbnail with rounded corners. Tapping one opens a
 * full-screen preview of the adapter's whole list, starting at that image.
 */
package com.lanvevio.dake.adapter

import android.widget.ImageView
import cc.shinichi.library.ImagePreview
import com.lanvevio.dake.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.dip

class TuPianAdapter(layoutResId: Int) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: String) {
        var imageView: ImageView = helper.getView(R.id.iv_img)
        // The 5 dp corner radius is turned into pixels through Anko's dip. The error image serves
        // as placeholder, error image and thumbnail, each with the same crop and corners.
        Glide.with(mContext).load(item)
            .apply(
                RequestOptions().frame(1000000).error(R.drawable.iv_class_error)
                    .placeholder(R.drawable.iv_class_error)
                    .transforms(CenterCrop(), RoundedCorners(mContext.dip(5)))
            )
            .thumbnail(
                Glide.with(mContext)
                    .load(R.drawable.iv_class_error)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(mContext.dip(5))))
            )
            .into(imageView)

        // The position is read at tap time, and data is the adapter's full list, so the preview
        // can be swiped through every image.
        imageView.setOnClickListener {
            gotoLookPic(helper.layoutPosition, data)
        }
    }

    /**
     * The ImagePreview singleton gets its context, start index and list before start().
     */
    fun gotoLookPic(index: Int, images: List<String>) {
        ImagePreview.getInstance().setContext(mContext).setIndex(index).setImageList(images).start()
    }
}
