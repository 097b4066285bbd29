/*
 * Lists top-level ColumnBean categories and marks one as selected by painting its title background
 * light grey, while the other rows are white.
 */
package com.lanvevio.dake.adapter

import android.graphics.Color
import com.lanvevio.dake.R
import com.lanvevio.dake.model.ColumnBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ColumnAdapter(layoutResId: Int) :
        BaseQuickAdapter<ColumnBean.DataBean, BaseViewHolder>(layoutResId) {
    /**
     * Position of the selected row, initially the first one. A new value takes effect only when
     * rows are rebound, because convert is the only place it is read.
     */
    var mIndex : Int = 0
    override fun convert(
        helper: BaseViewHolder,
        item: ColumnBean.DataBean
    ) {
        helper.setText(R.id.title,item.name)
        if (helper.layoutPosition==mIndex){
            helper.setBackgroundColor(R.id.title, Color.parseColor("#F6F6F6"))
        }else{
            helper.setBackgroundColor(R.id.title, Color.parseColor("#ffffff"))
        }
    }
}
