/*
 * Lists the user's own published questions page by page, with pull-to-refresh and load-more
 * sharing the page counter mPage. Refresh sets mPage to 1 and load-more increments it, and getData
 * passes it with the token to listallmy. On failure the counter steps back so a retry asks for the
 * same page. A status-200 response replaces the rows on refresh or page 1 and appends them during
 * load-more. Tapping a row opens QuestionDetailsActivity with the item's id.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.WenDaAdapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.ArticleListBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_question_list.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyQuestionListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener {
    var mPage = 1
    /**
     * Created in setRecyclerView, and onNext dereferences it with !!, so setRecyclerView has to
     * run before autoRefresh in initView.
     */
    private var adapter : WenDaAdapter ? = null
    /**
     * Throws NullPointerException when the adapter is null and TypeCastException when the item is
     * null. Otherwise it casts the item to ListBean and passes its id under the key id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter ?: throw NullPointerException()
        val item = adapter.getItem(position)
        item?: throw TypeCastException("null cannot be cast to non-null type com.lanvevio.dake.model.ArticleListBean.DataBean.ListBean")
        item as ArticleListBean.DataBean.ListBean
        startActivity<QuestionDetailsActivity>(Pair("id",item.id))
    }

    override fun doBusiness() {
    }

    override fun initData(bundle: Bundle?) {}


    override fun onWidgetClick(view: View) {}

    override fun bindLayout(): Int {
        return R.layout.activity_question_list
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("我的发布")
        setRecyclerView()
        refreshLayout.setOnRefreshListener {
            mPage = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPage += 1
            getData()
        }
        // Started only after the list and both listeners are set, so the first page goes through
        // the refresh listener with the adapter in place.
        refreshLayout.autoRefresh()
    }

    fun setRecyclerView() {
        val layout = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //添加分割线
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1)))
        recyclerView.layoutManager = layout
        // Each row inflates R.layout.view_tiwen, and this activity receives row taps through
        // onItemClick.
        adapter = WenDaAdapter(R.layout.view_tiwen)
        adapter!!.setOnItemClickListener(this)
        recyclerView.adapter = adapter

    }

    fun getData() {
        NetworkHelper
                .getObjectNetworkServer()
                .listallmy(mPage.toString(),getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<ArticleListBean>{
                    override fun onError(e: Throwable?) {
                        // A failed page 1 keeps mPage at 1, while a failed page 4 drops it to 3 so
                        // the next load-more asks for page 4 again.
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }

                    override fun onNext(t: ArticleListBean?) {
                        if (t!!.status == 200){
                            // The check for mPage == 1 replaces the rows even when the refresh
                            // state has already cleared. Any later page appends only while
                            // load-more is active.
                            if (refreshLayout.isRefreshing || mPage == 1) {
                                adapter!!.setNewData(t.data.list)
                            } else if (refreshLayout.isLoading) {
                                // An empty load-more page shows a dialog and returns without
                                // adding rows. mPage is not stepped back here, so the next
                                // load-more asks for the following page.
                                if (t.data.list.size == 0) {
                                    onDialog(2, "亲！没有更多问答了",true)
                                    return
                                } else {
                                    adapter!!.addData(t.data.list)
                                }
                            }
                        }
                    }

                    override fun onCompleted() {
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }

                })
    }
}
