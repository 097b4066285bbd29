/*
 * Renders a ranked list of hot items, each row showing its 1-based rank, its name and its content.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.HotBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class HotAdapter(layoutResId: Int) :
        BaseQuickAdapter<HotBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: HotBean.ListBean) {
        // The rank comes from the holder's layout position, so the row at position 0 shows "1".
        helper.setText(R.id.index,(helper.layoutPosition+1).toString())
                .setText(R.id.title,item.name)
                .setText(R.id.content,item.content)
    }
}
