/*
 * Shows a paged list of cash-out records in a RecyclerView with pull-to-refresh and load-more.
 * getData requests page mPage on an IO thread and handles the result on the main thread. There it
 * either replaces the adapter's data (on refresh or page 1) or appends to it (on load more).
 * Refresh resets mPage to 1 and load-more increments it before calling getData.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.CashRecordAdapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.CashRecordBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import kotlinx.android.synthetic.main.activity_cash_out_record.*
import org.jetbrains.anko.dip
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CashOutRecordActivity : BaseBackActivity() {
    private var adapter:CashRecordAdapter?=null
    /**
     * Current 1-based page number, sent to the server as a string; the listeners advance it and
     * onError rolls it back.
     */
    var mPage=1
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("提现记录")
        setRecyclerView()
        getData()
        refreshLayout.setOnRefreshListener{
            mPage=1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPage+=1
            getData()
        }
        onDialog(0)
        getData()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_cash_out_record
    }

    override fun doBusiness() {
    }

    override fun onWidgetClick(view: View) {
    }
    override fun initData(bundle: Bundle?) {
    }
    fun setRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Separates rows with a 10 dp divider in the line colour.
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(10)))
        recyclerView.layoutManager = layoutManager
        adapter = CashRecordAdapter(R.layout.view_cashoutrecord)
        recyclerView.adapter = adapter
    }
    fun getData(){
        NetworkHelper.getObjectNetworkServer().cashrecord(mPage.toString(), getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CashRecordBean> {
                    override fun onError(e: Throwable?) {
                        // Undoes a load-more increment so the next attempt asks for the same page
                        // again; for example, a failed page 3 leaves mPage at 2, while page 1 is
                        // never lowered.
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }
                    override fun onNext(t: CashRecordBean?) {
                        // Any status other than 200 leaves the list as it is.
                        if (t!!.status==200){
                            // A refresh or the first page replaces the list; loading more appends to it
                            if (refreshLayout.isRefreshing||mPage==1){
                                adapter!!.setNewData(t.data.list)
                            }else if (refreshLayout.isLoading){
                                if(t.data.list.size==0){
                                    // An empty page while loading more shows a notice instead of
                                    // appending, and mPage keeps its incremented value.
                                    onDialog(2,"亲！没有更多记录了",true)
                                }else{
                                    adapter!!.addData(t.data.list)
                                }

                            }
                        }
                    }
                    override fun onCompleted() {
                        // Only one of onCompleted and onError ends the stream, so both stop the
                        // indicators and close the dialog.
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }
                })
    }
}
