/*
 * Binds membership plan rows, each showing a title, a whole-number price and a struck-through
 * original price. The row whose layout position equals mIndex is drawn highlighted and, each time
 * it is bound, reports its id, price and original price to the listener. Every other row gets the
 * plain style.
 */
package com.lanvevio.dake.adapter

import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.model.VipBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HuiYuanAdapter(layoutResId: Int, listener: notifyPriceListener) : BaseQuickAdapter<VipBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    /**
     * Position of the selected row. Nothing here changes it, so a new selection shows only after
     * it is set and the rows are rebound.
     */
    var mIndex = 0
    var mListener: notifyPriceListener? = listener

    interface notifyPriceListener {
        fun notifyPrice(id:String,price:String,oldprice:String)
    }

    override fun convert(helper: BaseViewHolder, item: VipBean.DataBean.ListBean) {
        val oldprice = helper.getView<TextView>(R.id.oldprice)
        // Prices are parsed and then truncated, so "39.9" shows as 39. A non-numeric price throws.
        helper
                .setText(R.id.oldprice, "原价${item.original_price.toDouble().toInt()}")
                .setText(R.id.price, "¥${item.price.toDouble().toInt()}")
                .setText(R.id.title, item.title)

        oldprice.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
        if (mIndex == helper!!.layoutPosition) {

            mListener!!.notifyPrice(item.id,item.price,item.original_price)
            helper
                    .setTextColor(R.id.oldprice, Color.WHITE)
                    .setTextColor(R.id.title, Color.WHITE)
                    .setTextColor(R.id.price, mContext.resources.getColor(R.color.hong))
                    .setBackgroundRes(R.id.ll_content, R.drawable.baochun_bg5)

        } else {
            helper
                    .setTextColor(R.id.oldprice, Color.parseColor("#8E8E8E"))
                    .setTextColor(R.id.title, Color.parseColor("#8E8E8E"))
                    .setTextColor(R.id.price, Color.parseColor("#464646"))
                    .setBackgroundRes(R.id.ll_content, R.drawable.baochun_bg4)
        }

    }


}
