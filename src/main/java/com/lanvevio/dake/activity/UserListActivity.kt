/*
 * Shows a paged, pull-to-refresh list of the users being followed, and opens a user's page when a
 * row is tapped. initView builds the RecyclerView and its adapter, then wires refresh to reset
 * mPage to 1 and load-more to increase it. getData asks for page mPage on an IO thread and handles
 * the reply on the main thread. A refresh or the first page replaces the list, while a load-more
 * appends to it. mPage is the state shared between the listeners and these callbacks.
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

class UserListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener {
    override fun bindLayout(): Int = R.layout.activity_question_list

    override fun onWidgetClick(view: View) {}
    var mPage = 1
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("关注的用户")
        setRecyclerView()
        refreshLayout.setOnRefreshListener {
            mPage = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page advances before the request is sent; onError steps it back.
            mPage++
            getData()
        }
        // Starts a refresh through the listener above, so the first request is for page 1.
        refreshLayout.autoRefresh()

    }

    override fun initData(bundle: Bundle?) {
    }

    override fun doBusiness() {
    }

    fun setRecyclerView() {
        val layoutManager = LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1)))
        recyclerView.layoutManager = layoutManager
        adapter = MechanismListAdapter(R.layout.view_mechanism)
        adapter!!.setOnItemClickListener(this)
        recyclerView.adapter = adapter
    }

    /**
     * Null until setRecyclerView runs, and every use dereferences it with !!, so setRecyclerView
     * must run before any load or click.
     */
    private var adapter: MechanismListAdapter? = null
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The followed user's atten_user_id is passed to UserActivity under the key "id".
        val data = adapter!!.getItem(position) as AttentionListBean.DataBean.ListBean
        startActivity<UserActivity>("id" to data.atten_user_id)

    }

    fun getData() {
        // mPage is sent as a string, so after two load-mores the request asks for page "3".
        NetworkHelper.getObjectNetworkServer().attentionlist(mPage.toString(), "2", getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<AttentionListBean> {
                    override fun onError(e: Throwable?) {
                        // The page never drops below 1, so a failed refresh still asks for page 1
                        // next time.
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }

                    override fun onNext(t: AttentionListBean?) {
                        if (t!!.status == 200) {
                            // Replies whose status is not 200 leave the list as it was.
                            if (refreshLayout.isRefreshing || mPage == 1) {
                                adapter!!.setNewData(t.data.list)
                            } else if (refreshLayout.isLoading) {
                                if (t.data.list.size == 0) {
                                    // An empty page during load-more shows the dialog and adds
                                    // nothing, and onCompleted still stops the spinner.
                                    onDialog(2, "亲！没有更多用户了", true)
                                    return
                                }
                                adapter!!.addData(t.data.list)
                            }
                        }
                    }

                    override fun onCompleted() {
                        // Both finish calls are made because the same callback serves both refresh
                        // and load-more.
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                })
    }

}
