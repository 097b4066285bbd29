/*
 * Shows a paged, pull-to-refresh list fetched from tjlist through TuiJianAdapter, with rows that
 * do not respond to taps. initView wires the refresh and load-more listeners to set the page
 * counter mPage and call getData, and autoRefresh starts the first load. getData fetches that page
 * off the main thread and, on the main thread, replaces or appends rows. A failed request rolls
 * mPage back, so mPage stays in step with the pages actually loaded.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.TuiJianAdapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.TuijianListBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration

import kotlinx.android.synthetic.main.activity_question_list.*

import org.jetbrains.anko.dip

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RecommendedPersonActivity : BaseBackActivity() {
    private var adapter: TuiJianAdapter? = null
    var mPage = 1
    override fun onWidgetClick(view: View) {
    }

    /**
     * Reuses the activity_question_list layout, which is where the refreshLayout and recyclerView
     * views come from.
     */
    override fun bindLayout(): Int = R.layout.activity_question_list
    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("已推荐人")
        setRecyclerView()
        refreshLayout.setOnRefreshListener {
            mPage = 1
            getData()

        }

        refreshLayout.setOnLoadMoreListener {
            mPage += 1
            getData()

        }
        refreshLayout.autoRefresh()
    }

    override fun doBusiness() {


    }

    fun setRecyclerView() {
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1)))
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
        // No item click listener is set, so tapping a row does nothing.
        adapter = TuiJianAdapter(R.layout.view_recommendedperson)

        recyclerView.adapter = adapter
    }


    fun getData() {

        NetworkHelper.getObjectNetworkServer().tjlist(mPage.toString(), getToKen())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TuijianListBean> {
                    override fun onError(e: Throwable?) {
                        // Undoes the load-more increment so the next pull retries that page; page
                        // 1 is never lowered.
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }

                    override fun onNext(t: TuijianListBean?) {
                        // Replies with a status other than 200 are ignored, leaving the current
                        // rows in place.
                        when (t!!.status) {
                            200 -> {
                                // A refresh, or a reply while mPage is 1, replaces every row.
                                if (refreshLayout.isRefreshing || mPage == 1) {
                                    adapter!!.setNewData(t.data.list)

                                } else {
                                    if (refreshLayout.isLoading) {
                                        // An empty page shows a message and appends nothing; mPage
                                        // stays advanced.
                                        if (t.data.list.size == 0) {
                                            onDialog(2, "亲！没有更多推荐人了", true)

                                        } else {
                                            adapter!!.addData(t.data.list)
                                        }
                                    }

                                }
                            }
                        }
                    }

                    // Stops the refresh and load-more indicators and closes any dialog once the
                    // request finishes.
                    override fun onCompleted() {
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }
                })


    }
}
