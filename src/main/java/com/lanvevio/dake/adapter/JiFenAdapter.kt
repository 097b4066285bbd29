/*
 * Binds one points record per row: its title, the time it was added and its value.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.JiFenBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class JiFenAdapter(layoutResId: Int) : BaseQuickAdapter<JiFenBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: JiFenBean.DataBean.ListBean) {
        // The value is shown with a leading plus, so 5 reads "+5".
        helper
                .setText(R.id.title, item.title)
                .setText(R.id.time, item.add_time)
                .setText(R.id.jifen, "+${item.value}")
    }


}
