/*
 * Lists search history entries, with a delete button on each row that removes that entry.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.SeacherBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LiShiAdapter(layoutResId: Int) : BaseQuickAdapter<SeacherBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: SeacherBean) {
        helper
                .setText(R.id.content,item.content)
        // The position is read when the button is tapped, so it matches the row even after earlier
        // removals.
        helper.setOnClickListener(R.id.delete, {
            remove(helper.layoutPosition)
        })
    }
}
