/*
 * Shows a paged list of followed organizations loaded from the server, and opens MechanismActivity
 * for the tapped row. initView connects pull-to-refresh, which resets mPage to 1, and load-more,
 * which advances mPage; both then call getData. onResume starts an automatic refresh, so the list
 * reloads each time the screen comes back into view. getData requests the current page on an IO
 * thread and handles the reply on the main thread. The reply either replaces or extends the
 * adapter's data, depending on the refresh layout's state and mPage.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.MechanismListAdapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.AttentionListBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_question_list.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MechanismListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener {

    private var adapter: MechanismListAdapter? = null
    /**
     * Page number sent to attentionlist. The refresh and load-more listeners and the error
     * callback all change it.
     */
    var mPage = 1
    override fun initData(bundle: Bundle?) {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adapter is filled only with data.list entries from getData, so each item is a
        // ListBean.
        val bean = adapter!!.getItem(position) as AttentionListBean.DataBean.ListBean
        startActivity<MechanismActivity>("id" to bean.atten_user_id)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("关注的机构")
        setRecyclerView()
        refreshLayout.setOnRefreshListener {
            mPage = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPage++
            getData()
        }
    }


    override fun bindLayout(): Int {
        return R.layout.activity_question_list
    }

    override fun doBusiness() {

    }

    override fun onWidgetClick(view: View) {
    }


    override fun onResume() {
        super.onResume()
        // The first load also comes through here, because the refresh listener sets mPage to 1
        // before calling getData.
        refreshLayout.autoRefresh()
    }

    //设置RecyclerView
    fun setRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this,resources.getColor(R.color.line),dip(1)))
        recyclerView.layoutManager = mLayoutManager
        adapter = MechanismListAdapter(R.layout.view_mechanism)
        adapter!!.onItemClickListener = this
        recyclerView.adapter = adapter
    }

    fun getData() {
        NetworkHelper.getObjectNetworkServer().attentionlist(mPage.toString(), "1", getToKen())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<AttentionListBean> {

                    // Both indicators are closed because either a refresh or a load-more may have
                    // started this request.
                    override fun onCompleted() {
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }

                    override fun onNext(t: AttentionListBean?) {
                        if (t!!.status == 200) {
                            // Append path: the layout is not refreshing and the page is past 1.
                            // For example, a load-more on page 3 that returns 10 items appends
                            // them. An empty page shows the no-more dialog instead and leaves the
                            // list unchanged.
                            if (!refreshLayout.isRefreshing && mPage != 1) {
                                if (refreshLayout.isLoading) {
                                    if (t.data.list.size == 0) {
                                        onDialog(2, "亲！没有更多机构了", true)
                                        return
                                    }
                                    adapter!!.addData(t.data.list)
                                }
                            } else {
                                // A refresh, or any page-1 result, replaces the whole list.
                                adapter!!.setNewData(t.data.list)
                            }
                        }
                    }

                    override fun onError(e: Throwable?) {
                        // Undoes the load-more increment, so the next load-more asks for the same
                        // page again; page 1 is never lowered.
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }

                })
    }
}
