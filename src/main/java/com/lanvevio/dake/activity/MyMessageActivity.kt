/*
 * Lists comment messages page by page, with pull-to-refresh and load-more sharing the counter
 * mPage. Refresh resets mPage to 1 and load-more increments it before getData sends it with the
 * token to commentMessage. A failed request steps the counter back so a retry asks for the same
 * page. A status-200 response replaces the rows on refresh or page 1 and appends them during
 * load-more. Tapping a row opens QuestionDetailsActivity with that row's article_id.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.MyMessageAdapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.CommentMessageBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_my_message.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyMessageActivity : BaseActivity(),BaseQuickAdapter.OnItemClickListener {
    /**
     * Page number sent to commentMessage; it starts at 1 and onError only decrements it while
     * above 1, so it never drops below 1.
     */
    var mPage = 1

    override fun doBusiness() {
    }

    /**
     * Throws when the adapter or the item at position is null, and a non-null item of another type
     * fails the cast to ListBean.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        adapter?:throw NullPointerException()
        val data  = adapter.getItem(position)

        data?:throw TypeCastException("null cannot be cast to non-null type com.lanvevio.dake.model.CommentMessageBean.DataBean.ListBean")
        startActivity<QuestionDetailsActivity>(
                Pair("id",
                        (data as CommentMessageBean.DataBean.ListBean).article_id
                )
        )
    }

    override fun initData(bundle: Bundle?) {}


    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setRecyclerView()
        refreshLayout.setOnRefreshListener {
            mPage = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            mPage += 1
            getData()
        }
        // Registers this activity as the back button's click listener, and onWidgetClick finishes
        // the activity when back is the clicked view.
        back.setOnClickListener(this)
        // Called last, after the adapter and both listeners are in place, so the first page loads
        // through the refresh listener with the adapter ready.
        refreshLayout.autoRefresh()
    }

    private var adapter: MyMessageAdapter? = null
    fun setRecyclerView() {
        val layout = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //添加分割线
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(10)))
        recyclerView.layoutManager = layout
        adapter = MyMessageAdapter(R.layout.view_huida)
        adapter!!.setOnItemClickListener(this)
        recyclerView.adapter = adapter

    }

    fun getData() {
        NetworkHelper.getObjectNetworkServer().commentMessage(mPage.toString(),getToKen()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<CommentMessageBean>{
                    // Rolls back the page counter, so a failed load of page 3 leaves mPage at 2
                    // and the next load-more asks for page 3 again. Both finish calls stop
                    // whichever indicator is running.
                    override fun onError(e: Throwable?) {
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }

                    override fun onNext(t: CommentMessageBean?) {
                        if (t!!.status == 200){
                            // The check for mPage == 1 replaces the rows even if the refresh state
                            // has already cleared, and later pages append only while load-more is
                            // active.
                            if (refreshLayout.isRefreshing || mPage == 1) {
                                adapter!!.setNewData(t.data.list)
                            } else if (refreshLayout.isLoading) {
                                // An empty page adds nothing and shows a dialog. mPage is not
                                // rolled back here, so after an empty page 4 the next load-more
                                // asks for page 5.
                                if (t.data.list.size == 0) {
                                    onDialog(2, "亲！没有更多回复了",true)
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
                    }

                })
    }

    override fun onWidgetClick(view: View) {
        when(view){
            back ->{
                finish()
            }
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_my_message
    }
}
