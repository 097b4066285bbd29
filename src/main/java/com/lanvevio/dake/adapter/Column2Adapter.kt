/*
 * Shows each child entry of a ColumnBean category as a single row whose title is the child's name,
 * with no selection state or click handling of its own.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.ColumnBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class Column2Adapter (layoutResId: Int) :
        BaseQuickAdapter<ColumnBean.DataBean.ChildrenBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ColumnBean.DataBean.ChildrenBean) {
        helper.setText(R.id.title,item.name)
    }
}
