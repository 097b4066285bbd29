/*
 * Shows a paged, pull-to-refresh list of courses from attcourselist, and opens ClassDetailActivity
 * when a row is tapped. initView builds the RecyclerView and adapter first, then sets up the
 * refresh and load-more listeners, each of which changes mPage before calling getData. getData
 * sends the request on the io scheduler and handles the reply on the main thread. There, the page
 * number and the refresh layout's state decide whether the list is replaced or extended.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.ClassList3Adapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.AttcourseListBean
import com.lanvevio.dake.model.ClassListBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_question_list.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 注释：收藏的课程
 */
class ClassListActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener {
    /**
     * Created in setRecyclerView and dereferenced with !! in getData and onItemClick, so
     * setRecyclerView must run before the first request.
     */
    private var adapter: ClassList3Adapter? = null
    /**
     * One-based page sent to the server: refresh resets it to 1, load-more increments it, and a
     * failed request rolls it back.
     */
    var mPage = 1//当前页
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item: ClassListBean.DataBean.ListBean = adapter!!.getItem(position) as ClassListBean.DataBean.ListBean
        startActivity<ClassDetailActivity>("courseid" to item.course_id)
    }
    override fun initData(bundle: Bundle?) {

    }
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("收藏的课程")
        setRecyclerView()
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage = 1
                getData()
            }
        })
        refreshLayout.setOnLoadMoreListener {
            mPage++
            getData()
        }
        onDialog(0)
        getData()
    }
    override fun doBusiness() {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_question_list
    }

    override fun onWidgetClick(view: View) {
    }
    fun setRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1)))
        recyclerView.layoutManager = layoutManager
        adapter = ClassList3Adapter(R.layout.view_kecheng2)
        recyclerView.adapter = adapter
    }

    fun getData() {
        NetworkHelper.getObjectNetworkServer().attcourselist(mPage.toString(), getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<AttcourseListBean> {
                    override fun onNext(data: AttcourseListBean?) {
                        if (data!!.status == 200) {
                            // Page 1 or an active refresh replaces the whole list, so a
                            // pull-to-refresh discards any pages already appended.
                            if (refreshLayout.isRefreshing || mPage == 1) {//刷新
                                adapter!!.setNewData(data.data.list)
                            } else if (refreshLayout.isLoading) {//加载
                                // An empty page during load-more leaves the list unchanged and
                                // shows the no-more message, but mPage is not rolled back, so the
                                // next pull asks for the page after it.
                                if (data.data.list.size == 0) {
                                    onDialog(2,"亲！没有更多课程了",true)
                                } else {
                                    adapter!!.addData(data.data.list)
                                }
                            }
                        }
                    }

                    override fun onCompleted() {
                        refreshLayout.finishRefresh()//结束刷新
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }

                    override fun onError(e: Throwable?) {
                        // Example: loading page 3 fails, mPage drops back to 2, and the next
                        // load-more asks for page 3 again; page 1 is never decremented.
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()//结束刷新
                        refreshLayout.finishLoadMore()
                        closeDialog()
                    }

                })
    }
}
