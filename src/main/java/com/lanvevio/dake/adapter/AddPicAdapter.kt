/*
 * Renders image slots for upload, each drawn by its type: 0 is the add button, 1 uploading, 2
 * uploaded and 3 compression failed. Tapping delete cancels an upload still in progress and
 * removes the slot. getUrl joins the url of every uploaded item into one comma-separated string.
 */
package com.lanvevio.dake.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvevio.dake.R
import com.lanvevio.dake.model.upLoadImgBean
import com.lanvevio.dake.network.RxApiManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddPicAdapter(layoutResId: Int) : BaseQuickAdapter<upLoadImgBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: upLoadImgBean) {
        val icon = helper.getView<ImageView>(R.id.icon)
        val uploading = helper.getView<TextView>(R.id.uploading)
        val delete = helper.getView<ImageView>(R.id.delete)
        // Any other type leaves the views as the recycled holder last set them.
        when (item.type) {
            //加号按钮
            0 -> {
                uploading.visibility = View.GONE
                delete.visibility = View.GONE
                Glide.with(mContext).load(R.drawable.iv_add_pic).into(icon)
            }
            //上传中
            1 -> {
                uploading.visibility = View.VISIBLE
                uploading.text = "上传中"
                delete.visibility = View.VISIBLE
                Glide.with(mContext).load(item.fileUrl).into(icon)
            }
            //上传完成
            2 -> {
                uploading.visibility = View.GONE
                delete.visibility = View.VISIBLE
                Glide.with(mContext).load(item.fileUrl).into(icon)
            }
            //压缩失败
            3 -> {
                uploading.visibility = View.VISIBLE
                uploading.text = "压缩失败"
                delete.visibility = View.VISIBLE
                Glide.with(mContext).load(item.fileUrl).into(icon)
            }


        }
        // The listener is set again on each bind, so it acts on the item bound at that time.
        delete.setOnClickListener {
            // Only an uploading item has a request to cancel, looked up by its fileUrl.
            if (item.type == 1) {
                RxApiManager.get().cancel(item.fileUrl)
            }
            remove(helper.adapterPosition)
        }
    }

    fun getUrl(): String {
        var url = ""
        data.forEach {
            if (it.type == 2) {
                url += it.url + ","
            }
        }
        // Drops the trailing comma, so items with urls a and b give "a,b", and no uploaded item
        // gives "".
        return if (url.length == 0) "" else url.substring(0, url.length - 1)
    }
}
