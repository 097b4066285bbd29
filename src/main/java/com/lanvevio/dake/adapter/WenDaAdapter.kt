/*
 * Binds each list item into one row of a BaseQuickAdapter list: title, content and three counts,
 * an optional tag, and a name that falls back to a fixed label.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.model.ArticleListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WenDaAdapter(layoutResId: Int) : BaseQuickAdapter<ArticleListBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: ArticleListBean.DataBean.ListBean) {

        helper.setText(R.id.title, item.title)
                .setText(R.id.content, item.content)
                .setText(R.id.dianzang, item.zan_num)
                .setText(R.id.xiaoxi,item.comment_num)
                .setText(R.id.guanzhu,item.attention_num)
        // Only the first comma-separated value is shown, wrapped in #: attr "a,b" shows "#a#". On
        // null the view is hidden again, so a reused row keeps no old tag.
        if (item.attr!=null){
            helper.setVisible(R.id.arrt,true)
            helper.setText(R.id.arrt,"#"+item.attr.split(",")[0]+"#")
        }else {
            helper.setVisible(R.id.arrt,false)
        }
        // is_any "1" replaces realname with the fixed label, and a null realname falls back to the
        // same label.
        if (item.is_any.equals("1")){
            helper.setText(R.id.name,"匿名")
        }else{
            helper.setText(R.id.name,item.realname?:"匿名")
        }

    }
}
