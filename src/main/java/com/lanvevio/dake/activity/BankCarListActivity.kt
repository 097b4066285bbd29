/*
 * Lets the user pick one bank from a list loaded from the server and sends the choice back through
 * EventBus. initView sets up the confirm button and the RecyclerView, then getData loads bank
 * types into BankCarAdapter. Taps move the adapter's mIndex selection, and the confirm click reads
 * mIndex to post an EventBean before the screen closes.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.BankCarAdapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BankCarListBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.activity_question_list.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class BankCarListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener {
    private var adapter: BankCarAdapter? = null
    /**
     * Single-choice selection: the adapter's mIndex holds the chosen row, and tapping the row that
     * is already chosen does nothing, so a choice cannot be cleared.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val adapters = adapter as BankCarAdapter
        if (adapters.mIndex != position) {
            // redraw both the previously selected row and the newly selected one
            val oldIndex = adapters.mIndex
            adapters.mIndex = position
            adapters.notifyItemChanged(oldIndex)
            adapters.notifyItemChanged(adapters.mIndex)
        }
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("选择银行")
        tv_register.visibility = View.VISIBLE
        tv_register.text = "确认"
        tv_register.setOnClickListener(this)
        setRecyclerView();
        getData()
        // The list is fetched only once, in getData, so pull-to-refresh and load-more are switched
        // off on the shared layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
    }


    fun setRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Rows are separated by a 1dp divider in the line colour.
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1)))
        recyclerView.layoutManager = linearLayoutManager
        adapter = BankCarAdapter(R.layout.view_bank)
        adapter!!.onItemClickListener = this
        recyclerView.adapter = adapter
    }

    fun getData() {

        // The request runs on the IO scheduler and results arrive on the main thread, so onNext
        // can update the adapter directly.
        NetworkHelper.getObjectNetworkServer().cardattr(getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BankCarListBean> {
                    override fun onError(e: Throwable?) {
                        // A failure only closes the dialog; the list stays empty and no error is
                        // shown.
                        closeDialog()
                    }

                    override fun onNext(t: BankCarListBean?) {
                        // Only status 200 replaces the adapter data; any other status leaves the
                        // current list as it is.
                        if (t!!.status == 200) {

                            adapter!!.setNewData(t.data.bankType)

                        }

                    }

                    override fun onCompleted() {
                        closeDialog()
                    }

                })

    }

    override fun onWidgetClick(view: View) {
        if (view == tv_register) {
            // An mIndex of -1 means no row has been chosen yet, so a prompt dialog is shown
            // instead of posting a result.
            if (adapter!!.mIndex == -1) {
                onDialog(2, "请选择银行卡")
            } else {
                // The event carries code 3, the selected position and that row's bankname. For
                // example, choosing row 2 posts (3, 2, bankname of row 2).
                EventBus.getDefault().post(
                        EventBean(
                                3,
                                adapter!!.mIndex,
                                adapter!!.data[adapter!!.mIndex].bankname
                        )
                )
                finish()
            }
        }
    }

    override fun doBusiness() {
    }

    override fun bindLayout(): Int {
        // Reuses the activity_question_list layout, which supplies tv_register, refreshLayout and
        // recyclerView through the synthetic import.
        return R.layout.activity_question_list
    }


}
