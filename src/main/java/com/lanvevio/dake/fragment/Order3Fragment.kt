/*
 * Lists orders from the classedorder request page by page inside a SmartRefreshLayout. A
 * pull-to-refresh, the automatic refresh in initView and lazy loading all set mPage to 1, while a
 * load-more adds one; each then calls getData. getData sends mPage and the token, then onNext
 * replaces or appends the adapter's rows, and onCompleted and onError close the refresh
 * indicators. The adapter must exist before any reply arrives, so setRecyclerView runs first.
 * Tapping a row opens OrderDetailsActivity with that order's id.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.OrderDetailsActivity
import com.lanvevio.dake.adapter.OrderAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.OrderBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class Order3Fragment : BaseLazyFragment(), BaseQuickAdapter.OnItemClickListener {
    private var mType: Int? = null// 用type标识Fragment页
    private var adapter: OrderAdapter? = null
    /**
     * Page sent to the server as text; it starts at 1 and is shared by the listeners and the reply
     * callbacks.
     */
    var mPage = 1

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: android.view.View?, position: Int) {
        // Assumes every adapter item is an order list entry; the id travels in the Intent extras
        // under the key "id".
        val data = adapter!!.getItem(position) as OrderBean.DataBean.ListBean
        requireActivity().startActivity<OrderDetailsActivity>(
                "id" to data.id
        )
    }

    /**
     * 若希望在Fragment中实现懒加载，则可以将网络请求等操作放到该方法中执行
     */
    override fun doLazyBusiness() {
        mPage = 1
        getData()
    }

    override fun bindLayout(): Int {
        return R.layout.fr_order
    }

    override fun initView(savedInstanceState: android.os.Bundle?, contentView: android.view.View?) {
        // Runs before the listeners and autoRefresh, because a reply to the request they start
        // calls adapter!!.
        setRecyclerView()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage = 1
                getData()
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                mPage += 1
                getData()
            }
        })
        // Fires the onRefresh listener above, so page 1 loads as soon as the view is built.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }

    override fun onWidgetClick(view: android.view.View) {
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun doBusiness() {

    }

    fun setRecyclerView() {
        val mLinearLayoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        // The divider is drawn in the line color with a size of 10 dp converted to pixels for this
        // device.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CommItemDecoration.createVertical(getActivity(), resources.getColor(R.color.line), requireActivity().dip(10)))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(mLinearLayoutManager)
        adapter = OrderAdapter(R.layout.view_order)
        adapter!!.setOnItemClickListener(this)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    fun getData() {
        // The request runs on an IO thread and every callback runs on the main thread, so the
        // views can be touched there.
        NetworkHelper.getObjectNetworkServer().classedorder(mPage.toString(), getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<OrderBean> {
                    override fun onCompleted() {
                        view ?: return
                        // Both indicators are closed because this callback cannot tell whether a
                        // refresh or a load-more started the request.
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    override fun onError(e: Throwable?) {
                        // A failed load-more steps back, so the next one asks for the same page.
                        if (mPage > 1) mPage--
                        view ?: return
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                    override fun onNext(t: OrderBean?) {
                        // A reply arriving after the view is gone is dropped.
                        view ?: return
                        // Any status other than 200 leaves the rows unchanged; onCompleted still
                        // closes the indicators.
                        if (t!!.status == 200) {
                            // For example, a refresh from page 4 sets mPage to 1 first, so its
                            // reply replaces all of the old rows.
                            if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing || mPage == 1) {
                                adapter!!.setNewData(t!!.data.list)
                            } else if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading) {
                                // An empty later page shows a dialog and keeps the current rows,
                                // while mPage keeps its increased value.
                                if (t!!.data.list.size == 0) {
                                    onDialog(2, "亲！没有更多订单了", true)
                                } else
                                    adapter!!.addData(t!!.data.list)
                            }
                        }
                    }
                })
    }

    companion object {

        fun getInstance(position: Int): Order3Fragment {
            val fragment = Order3Fragment()
            fragment.mType = position
            return fragment
        }
    }
}
