/*
 * Binds a course's lessons to catalog rows showing lesson number from sort, title, class time and
 * price, with text colours chosen by each lesson's is_pass value.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.ClassDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CatalogAdapter(layoutResId: Int) : BaseQuickAdapter<ClassDetailBean.DataBean.ChildrenBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ClassDetailBean.DataBean.ChildrenBean) {
        helper.setText(R.id.detail_num, "第" + item.sort + "节")
            .setText(R.id.title, item.title)
            .setText(R.id.shangkeshijian, "上课时间:" + item.course_time)
            .setText(R.id.price, "¥" + (item.price))

        // Here is_pass is compared as an Int. A value of 1 greys the number, title and price with
        // text_putong. Any other value uses text_checked for the number and title and hong for the
        // price.
        if (item.is_pass == 1) {
            helper.setTextColor(R.id.detail_num, mContext.resources.getColor(R.color.text_putong))
                .setTextColor(R.id.title, mContext.resources.getColor(R.color.text_putong))
                .setTextColor(R.id.price, mContext.resources.getColor(R.color.text_putong))

        } else {
            helper.setTextColor(R.id.detail_num, mContext.resources.getColor(R.color.text_checked))
                .setTextColor(R.id.title, mContext.resources.getColor(R.color.text_checked))
                .setTextColor(R.id.price, mContext.resources.getColor(R.color.hong))
        }
    }

}
