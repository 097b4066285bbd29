/*
 * Binds one order row: it shows the order number, lists the order's child items in a nested
 * vertical list, and wires the cancel and pay buttons. Cancel opens a confirmation dialog. On
 * confirm, it sends delorder with the order id and the activity's token, removes the row if the
 * server accepts, and reports the outcome through the activity's dialog. Both buttons and child
 * clicks start activities from mContext, which must be a BaseActivity.
 */
package com.lanvevio.dake.adapter

import android.content.DialogInterface
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.PayActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.Order2Bean
import com.lanvevio.dake.network.NetworkHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.necer.ndialog.ConfirmDialog
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class Order1Adapter(layoutResId: Int) : BaseQuickAdapter<Order2Bean.DataBean.ListBean, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: Order2Bean.DataBean.ListBean) {
        // The cast throws ClassCastException if the adapter was built with a context that is not a
        // BaseActivity.
        val activity = mContext as BaseActivity
        var recyclerView=helper.getView<RecyclerView>(R.id.course_recy)
        // Each bind, including a recycled one, replaces the nested list's layout manager and
        // adapter.
        setRecyclerView(recyclerView,item.children)
        helper.setText(R.id.order,"订单编号:${item.order_sn}").setOnClickListener(R.id.quxiao,object :View.OnClickListener{
            override fun onClick(v: View?){
                ConfirmDialog(mContext,true)
                        .setMessage("是否取消订单？")
                        .setPositiveButtonColor(Color.parseColor("#FFD102"))
                        .setNegativeButtonColor(Color.parseColor("#949494"))
                        .setPositiveButton("确定", DialogInterface.OnClickListener { dialog, which ->
                            activity.onDialog(0)
                            // The request runs on the io scheduler and the callbacks run on the
                            // main thread, so the list change and the dialogs happen on the UI
                            // thread.
                            NetworkHelper.getObjectNetworkServer().delorder(item.id,activity.getToKen()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object :Observer<BaseResultBean>{
                                        override fun onNext(t: BaseResultBean?) {
                                            if(t!!.status==200){
                                                // The row is removed only when the server answers
                                                // status 200, looked up when the response arrives,
                                                // so a recycled holder removes no other row.
                                                if (data.contains(item)) this@Order1Adapter.remove(data.indexOf(item))
                                            }
                                            // The server message is shown whatever the status, so
                                            // a refused cancel still reports the server's text.
                                            val message:String=t!!.message
                                            activity.onDialog(1,message,true)

                                        }

                                        override fun onCompleted() {
                                        }

                                        override fun onError(e: Throwable?) {
                                            // A network or parse failure shows the dialog with an
                                            // empty message and leaves the row in place.
                                            activity.onDialog(2, "", true)
                                        }

                                    })


                        })
                        .setNegativeButton("取消").create()
                        .show()
            }

        }).setOnClickListener(R.id.zhifu,View.OnClickListener {
            // Pay sends only the order id, under the key "id".
            activity.startActivity<PayActivity>("id" to item.id)
        })
    }


    fun setRecyclerView(recyclerView: RecyclerView, data:List<Order2Bean.DataBean.ListBean.ChildrenBean>) {
        recyclerView.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false))
        var adapter=Car3Adapter(R.layout.view_cart3)
        // Tapping a child item opens its course by course_id, under the key "courseid".
        adapter.setOnItemClickListener { adapter, view, position ->
            var bean=adapter!!.getItem(position) as Order2Bean.DataBean.ListBean.ChildrenBean
            mContext.startActivity<ClassDetailActivity>("courseid" to bean.course_id)
        }
        recyclerView.setAdapter(adapter)
        // The children list is handed over after the adapter is attached, so the nested list shows
        // it on this bind.
        adapter.setNewData(data);
    }

}
