/*
 * Shows a paged, pull-to-refresh list fetched from listshoucang and opens QuestionDetailsActivity
 * for a tapped row. initView sets up the recycler view and the refresh layout; the refresh and
 * load-more listeners set the page counter mPage and call getData, and autoRefresh starts the
 * first load. getData requests that page on an IO thread and handles the reply on the main thread,
 * where it replaces or appends adapter rows. mPage is shared by the listeners and the response
 * callbacks, so a failed request rolls it back.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.WenDa2Adapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.ArticleListBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_question_list.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class QuestionListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener {
    private var adapter: WenDa2Adapter? = null
    var mPage = 1
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Passes the tapped row's id as the "id" extra; the cast assumes every adapter item is an
        // ArticleListBean.DataBean.ListBean.
        AnkoInternals.internalStartActivity(this, QuestionDetailsActivity::class.java, arrayOf("id" to (adapter!!.getItem(position) as ArticleListBean.DataBean.ListBean).id))
    }

    override fun onWidgetClick(view: View) {
    }

    override fun bindLayout(): Int = R.layout.activity_question_list
    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("收藏的提问")
        setRecyclerView()

        refreshLayout.setOnRefreshListener {
            mPage = 1
            getData()

        }

        refreshLayout.setOnLoadMoreListener {
            mPage += 1
            getData()

        }
        // autoRefresh fires the refresh listener, so the screen opens by loading page 1.
        refreshLayout.autoRefresh()
    }

    override fun doBusiness() {

    }


    fun setRecyclerView() {
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1)))
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        adapter = WenDa2Adapter(R.layout.view_tiwen2)
        adapter!!.onItemClickListener = this
        recyclerView.adapter = adapter
    }


    fun getData() {

        NetworkHelper.getObjectNetworkServer().listshoucang(mPage.toString(), getToKen())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ArticleListBean> {
                    override fun onError(e: Throwable?) {
                        // Undoes the load-more increment so the next pull asks for the same page
                        // again, e.g. a failed page 3 puts mPage back to 2; page 1 is never
                        // lowered.
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }

                    override fun onNext(t: ArticleListBean?) {
                        // Only status 200 touches the list; any other status leaves the rows
                        // unchanged, and onCompleted still stops the indicators.
                        when (t!!.status) {
                            200 -> {
                                // A refresh, or any reply while mPage is 1, replaces all rows
                                // rather than appending to them.
                                if (refreshLayout.isRefreshing || mPage == 1) {

                                    adapter!!.setNewData(t.data.list)

                                } else {
                                    if (refreshLayout.isLoading) {
                                        // An empty page shows a message instead of appending, and
                                        // mPage keeps the empty page's number, so the next
                                        // load-more asks for the page after it.
                                        if (t.data.list.size == 0) {
                                            onDialog(2, "亲！没有更多问答了", true)

                                        } else {
                                            adapter!!.addData(t.data.list)
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // Stops both indicators, whichever of refresh or load-more started the
                    // request.
                    override fun onCompleted() {
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }
                })
    }

}
