/*
 * Binds withdrawal records to rows showing bank name, withdrawal time, amount and a masked card
 * number, with the status text coloured by status.
 */
package com.lanvevio.dake.adapter

import android.graphics.Color

import com.lanvevio.dake.R
import com.lanvevio.dake.model.CashRecordBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CashRecordAdapter(layoutResId: Int) : BaseQuickAdapter<CashRecordBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: CashRecordBean.DataBean.ListBean) {

        // The last three characters of add_time are dropped. The card shows its first and last
        // four characters, so it needs at least four. The amount is shown as a Double, so "100"
        // becomes "+100.0 RMB".
        helper.setText(R.id.bank_name, item.bank_type_new.bankname)
            .setText(R.id.time, "提现时间 " + item.add_time.subSequence(0, item.add_time.length - 3))
            .setText(R.id.price, "+" + item.cashing_money.toDouble() + " RMB")
            .setText(R.id.tv_card, item.bank_card_num.substring(0, 4) + " **** **** " + item.bank_card_num.subSequence(item.bank_card_num.length - 4, item.bank_card_num.length))
        helper.setText(R.id.tv_status, item.status_name)
        // Status "1" is shown in yellow and any other value in green.
        if (item.status == "1") {
            helper.setTextColor(R.id.tv_status, Color.parseColor("#FFD102"))

        } else {
            helper.setTextColor(R.id.tv_status, Color.parseColor("#50cc61"))
        }
    }

}
