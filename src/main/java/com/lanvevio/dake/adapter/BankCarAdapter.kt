/*
 * Lists bank types with their logo and name, and shows the checked icon only on the row whose
 * position equals mIndex.
 */
package com.lanvevio.dake.adapter

import android.widget.ImageView

import com.lanvevio.dake.R
import com.lanvevio.dake.model.BankCarListBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BankCarAdapter(layoutResId: Int) : BaseQuickAdapter<BankCarListBean.DataBean.BankTypeBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: BankCarListBean.DataBean.BankTypeBean) {
        val icon = helper.getView<ImageView>(R.id.icon)
        Glide.with(mContext).load(item.bankimg).into(icon)
        if (mIndex == helper.layoutPosition) {
            helper.setImageResource(R.id.check, R.drawable.iv_checked2)
        } else {
            helper.setImageResource(R.id.check, R.drawable.iv_check)
        }
        helper.setText(R.id.tv_name, item.bankname)
    }
    /**
     * The adapter never changes or redraws this itself, and -1 leaves every row unchecked.
     */
    var mIndex = -1
}
