/*
 * Lists text options with single selection, drawing the row at mIndexSelect in the primary colour
 * and the others in the normal text colour. A tap on an unselected row saves the old index, moves
 * the selection, tells the listener, and redraws only the two rows affected.
 */
package com.lanvevio.dake.adapter

import android.view.View

import com.lanvevio.dake.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

//属性
class AttrAdapter(layoutResId: Int, listener: onClickListener) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId) {
    interface onClickListener{
        fun onClick(position :Int)
    }

    var listener = listener;
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.text, item)
        //选中
        if (mIndexSelect == helper.layoutPosition) {
            helper.setTextColor(R.id.text, mContext.resources.getColor(R.color.colorPrimary))
        } else {
            helper.setTextColor(R.id.text, mContext.resources.getColor(R.color.text_putong))
        }

        helper.setOnClickListener(R.id.text) {
            if (mIndexSelect != helper.layoutPosition) {
                mOldIndexSelect = mIndexSelect
                mIndexSelect = helper.layoutPosition
                listener?.onClick(helper.layoutPosition)
                notifyItemChanged(mIndexSelect)
                notifyItemChanged(mOldIndexSelect)
            }
        }
    }

    /**
     * -1 means no row is selected yet.
     */
    var mIndexSelect = -1
    var mOldIndexSelect = -1

}
