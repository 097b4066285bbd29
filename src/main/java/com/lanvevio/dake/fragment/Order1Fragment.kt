/*
 * Loads orders from the topayorder call one page at a time and shows them in a list, with
 * pull-to-refresh and load-more handled by a SmartRefreshLayout. The refresh and load-more
 * listeners set in initView own mPage: refresh sets it to 1, load-more adds one, and both then
 * call getData. The observer in getData uses mPage and the layout's state to either replace or
 * extend the adapter rows, and it stops both indicators when the call ends or fails.
 * doLazyBusiness starts the first load by auto-refreshing, which only fetches once initView has
 * attached the refresh listener.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.Order1Adapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.Order2Bean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.dip
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class Order1Fragment : BaseLazyFragment(), BaseQuickAdapter.OnItemClickListener {

    private var mType: Int? = null
    private var adapter: Order1Adapter? = null
    /**
     * Page number sent to the server, starting at 1.
     */
    var mPage = 1

    companion object {
        fun getInstance(position: Int): Order1Fragment {
            val mFragment = Order1Fragment()
            mFragment.mType = position
            return mFragment
        }
    }


    override fun doLazyBusiness() {
        // autoRefresh shows the indicator and fires the refresh listener, which resets mPage and
        // calls getData; the ?. skips the call if the layout is not found.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setRecyclerView()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {

            mPage = 1

            getData()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Incremented before the fetch, so after a refresh page 2 is requested next; onError
            // undoes this step if the call fails.
            mPage++
            getData()
        }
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
        adapter = Order1Adapter(R.layout.view_order1)
        // Row taps go to onItemClick below, which does nothing in this class.
        adapter!!.onItemClickListener = this@Order1Fragment
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    fun getData() {

        // The page is sent as a string along with the token; the request runs on the IO scheduler
        // and the observer runs on the main thread, so it can touch views.
        NetworkHelper.getObjectNetworkServer().topayorder(mPage.toString(),getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Order2Bean> {
                    override fun onNext(t: Order2Bean?) {
                        // A reply arriving after the view is gone is dropped.
                        view ?: return
                        // A reply with any other status leaves the rows unchanged, but onCompleted
                        // still stops the indicators.
                        if (t!!.status == 200) {
                            // A refresh, or any reply while mPage is 1, replaces all rows; the
                            // first auto-refresh lands here.
                            if ((view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing) || mPage == 1) {
                                adapter!!.setNewData(t.data.list)
                            } else if (view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading) {
                                // An empty page during load-more marks the end of the list; the
                                // dialog reports it and the rows already shown stay as they are.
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
                        // Both indicators are stopped because either the refresh or the load-more
                        // may have been running.
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        closeDialog()
                    }

                    override fun onCompleted() {
                        view ?: return
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        closeDialog()
                    }

                })


    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

}
