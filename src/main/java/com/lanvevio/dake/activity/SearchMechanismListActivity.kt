/*
 * Shows a paged, pull-to-refresh list of institutions that match a search keyword passed in the
 * intent, and opens the detail screen of a tapped row. initView copies the "key" extra into mKey,
 * builds the list through setRecyclerView, wires the refresh and load-more listeners and then
 * starts a refresh. Each refresh or load-more calls getData with the current mPage and mKey. The
 * observer either replaces the adapter's rows or appends to them, and it ends both refresh states
 * in onCompleted and in onError. setRecyclerView must run before any response arrives, because
 * onNext dereferences adapter with !!.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.MechanismList2Adapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.AttentionListBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.lanvevio.xiangsu.util.AppConstant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_mechanism_list.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SearchMechanismListActivity : BaseActivity(),BaseQuickAdapter.OnItemClickListener {

    /**
     * Casts the tapped row to a ListBean and passes its id to MechanismActivity as the "id" extra.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val attentionBean = adapter!!.getItem(position) as AttentionListBean.DataBean.ListBean
        startActivity<MechanismActivity>("id" to attentionBean.id )
    }

    private var adapter : MechanismList2Adapter ?=null
    /**
     * Keyword sent with every request; it stays empty when the intent has no "key" extra.
     */
    var mKey = ""
    /**
     * Page number, counted from 1; a refresh resets it to 1.
     */
    var mPage = 1

    override fun bindLayout(): Int {
        return   R.layout.activity_mechanism_list
    }
    override fun initData(savedInstanceState: Bundle?) {

    }
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        val key = intent.getStringExtra("key")
        if(key != null ) {
            mKey = key
            searchkey.setText(key)
        }
        setRecyclerView()
        refreshLayout.setOnRefreshListener {
            mPage = 1
            getData()
        }
        refreshLayout.setOnLoadMoreListener {
            // The page number goes up before the request. onError winds it back; an empty page does
            // not, so the next load-more asks for the page after that.
            mPage ++
            getData()
        }
        // Triggers the refresh listener above, so the first load also goes through getData with
        // mPage = 1.
        refreshLayout.autoRefresh()
        ll_search.setOnClickListener(this)
        back.setOnClickListener(this)
        var city = ""
        // The city label changes only when a non-empty city is cached under AppConstant.CITY; the
        // TypeToken tells Reservoir to read the value back as a String.
        if (Reservoir.contains(AppConstant.CITY)) {
            city = Reservoir.get<String>(AppConstant.CITY
                    , object : TypeToken<String>() {

                    }.type)
        }
        if(city.isNotEmpty() ) {
            tv_qu.text = city
        }
    }

    override fun doBusiness() {
        
    }

    fun setRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Draws a 1dp divider in the line colour between rows.
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), this.dip(1)))
        recyclerView.layoutManager = layoutManager

        adapter = MechanismList2Adapter(R.layout.view_jigou)
        adapter!!.onItemClickListener = this
        recyclerView.adapter = adapter
    }

    fun getData() {
        NetworkHelper.getObjectNetworkServer().schoollist("${mPage}", mKey,getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<AttentionListBean>{
                    override fun onError(e: Throwable?) {
                        if (mPage > 1) mPage--
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                    override fun onNext(t: AttentionListBean?) {
                        // A status other than 200 leaves the list unchanged.
                        if(t!!.status == 200) {
                            // A refresh, or page 1, replaces all rows. A load-more from page 2
                            // sends page 3 and appends its rows, or shows a dialog if that page is
                            // empty.
                            if (refreshLayout.isRefreshing || mPage == 1) {
                                adapter!!.setNewData(t.data!!.list)
                            } else {
                                if (refreshLayout.isLoading) {
                                    if(t.data!!.list.size == 0 ) {
                                        onDialog(2, "亲！没有更多机构了", true)
                                    }else{
                                        adapter!!.addData(t.data!!.list)
                                    }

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

    /**
     * Handles taps on the back and search views, which initView registered with this activity as
     * their listener.
     */
    override fun onWidgetClick(view: View) {
        if (view == back) {
            finish()
        } else if (view == ll_search) {
            startActivity<SearchActivity>()
        }
    }
}
