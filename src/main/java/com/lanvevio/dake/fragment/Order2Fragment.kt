/*
 * Loads orders from the payorder call one page at a time, shows them in a list, and opens an
 * order's details when a row is tapped. initView wires refresh (mPage back to 1) and load-more
 * (mPage plus one) to getData, then auto-refreshes. doLazyBusiness also resets mPage and calls
 * getData directly, without showing the refresh indicator. The observer in getData replaces or
 * appends rows based on mPage and the layout's state, and it stops both indicators when the call
 * ends or fails.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.OrderDetailsActivity
import com.lanvevio.dake.adapter.OrderAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.OrderBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class Order2Fragment : BaseLazyFragment(), BaseQuickAdapter.OnItemClickListener {

    private var mType: Int? = null
    private var adapter: OrderAdapter? = null
    /**
     * Page number sent to the server; refresh sets it back to 1 and each load-more adds one.
     */
    var mPage = 1

    companion object {
        fun getInstance(position: Int): Order2Fragment {
            val mFragment = Order2Fragment()
            mFragment.mType = position
            return mFragment
        }
    }


    override fun doLazyBusiness() {
        // This path skips autoRefresh, so isRefreshing stays false; the mPage == 1 check in onNext
        // is what makes this reply replace the rows.
        mPage = 1
        getData()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setRecyclerView()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {

            mPage = 1

            getData()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // For example, after a refresh this goes from 1 to 2 and page 2 is requested; onError
            // steps it back if the call fails.
            mPage++
            getData()
        }
        // Fires the refresh listener right away, so a first load starts as soon as the view is set
        // up.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun bindLayout(): Int {
        return R.layout.fr_order
    }

    override fun doBusiness() {


    }

    override fun onWidgetClick(view: View) {
    }

    fun setRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                CommItemDecoration.createVertical(activity, resources.getColor(R.color.line), requireActivity().dip(10)))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        // Only this adapter's items are read back in onItemClick, where they are cast to
        // OrderBean.DataBean.ListBean.
        adapter = OrderAdapter(R.layout.view_order)
        adapter!!.onItemClickListener = this@Order2Fragment
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    fun getData() {

        // The page is sent as a string with the token; the request runs on the IO scheduler and
        // the results are delivered on the main thread for the view work below.
        NetworkHelper.getObjectNetworkServer().payorder(mPage.toString(), getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<OrderBean> {
                    override fun onNext(t: OrderBean?) {
                        // A reply arriving after the view is gone is dropped.
                        view ?: return
                        // Replies with another status leave the rows unchanged; onCompleted still
                        // ends the indicators.
                        if (t!!.status == 200) {
                            // A refresh, or any reply while mPage is 1 (such as the direct load
                            // from doLazyBusiness), replaces all rows instead of appending.
                            if ((view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) || mPage == 1) {
                                adapter!!.setNewData(t.data.list)
                            } else if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading) {
                                // An empty page during load-more means there is nothing further;
                                // the dialog says so and the rows already shown are kept.
                                if (t.data.list.size == 0) {
                                    onDialog(2, "亲！没有更多订单了", true)
                                    return
                                }
                                adapter!!.addData(t.data.list)
                            }
                        }


                    }

                    override fun onError(e: Throwable?) {
                        // A failed load-more steps back, so the next one asks for the same page.
                        if (mPage > 1) mPage--
                        view ?: return
                        // Failures stop both indicators. The rows already shown stay in place.
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()


                    }

                    // This also runs after onNext returns early, so the indicators end on every
                    // call that completes.
                    override fun onCompleted() {
                        view ?: return
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                })


    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {


        // The tapped row's id is passed to OrderDetailsActivity under the key "id".
        requireActivity().startActivity<OrderDetailsActivity>("id" to (adapter!!.getItem(position) as OrderBean.DataBean.ListBean).id)
    }

}
