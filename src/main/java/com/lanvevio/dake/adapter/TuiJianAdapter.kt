/*
 * Binds each recommended entry as realname and mobile joined by a space, with add_time as the
 * time.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.TuijianListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TuiJianAdapter(layoutResId: Int) :
    BaseQuickAdapter<TuijianListBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: TuijianListBean.DataBean.ListBean) {
        helper.setText(R.id.xingming, item.realname + " " + item.mobile)
            .setText(R.id.time, item.add_time)
    }
}
