/*
 * Shows a paged, filterable list of courses, sorted and narrowed by popups, and opens a course's
 * detail screen on tap. Filters come from the launching intent and from two lazily built popups,
 * and are kept in the m-prefixed fields. getData sends all of them with the current mPage, and its
 * observer replaces or appends list rows depending on the refresh layout's state. Both popups
 * change filters and then call autoRefresh, so every new filter restarts from page one through the
 * refresh listener.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.View
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.AttrAdapter
import com.lanvevio.dake.adapter.ClassListAdapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.ClassListBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.lanvevio.dake.widget.CustomPartShadowPopupView
import com.lanvevio.xiangsu.util.AppConstant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.util.ArrayList
import java.util.IdentityHashMap
import kotlinx.android.synthetic.main.activity_class.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ClassActivity :BaseActivity(),BaseQuickAdapter.OnItemClickListener{
    private var adapter:ClassListAdapter?=null
    /**
     * Set from the location popup's position: 1 adds the cached province, district and city to
     * each request, and 0 sends no location.
     */
    var mType =0
    var popupView: CustomPartShadowPopupView? = null
    var popupView2: CustomPartShadowPopupView? = null
    /**
     * One-based page sent with each request; refresh resets it to 1, load-more adds 1, and a
     * failed request with mPage above 1 takes that step back.
     */
    var mPage=1
    var mKey=""
    var mColumn_1=""
    var mColumn_2=""
    var mSet_type=""
    var mPrice=""
    var mLiu=""
    override fun bindLayout(): Int {
      return   R.layout.activity_class
    }

    override fun doBusiness() {

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // A non-empty key extra fills mKey and the key label, but any of the column_1, column_2 or
        // set_type extras found below clears mKey again while the label keeps its text.
        var str=intent.getStringExtra("key")
        if(str!=null&&str.isNotEmpty()){
            mKey=str
            tv_key.text=mKey
        }

        var columnstr1=intent.getStringExtra("column_1")
        if(columnstr1!=null){
           mColumn_1=columnstr1
            mKey=""
        }
        var columnstr2=intent.getStringExtra("column_2")
        if(columnstr2!=null){
            mColumn_2=columnstr2
            mKey=""
        }
        var setstr=intent.getStringExtra("set_type")
        if(setstr!=null){
            mSet_type=setstr
            mKey=""
        }
        // The adapter must exist before the first getData, whose onNext writes into it.
        setRecyclerView()
        back.setOnClickListener(this)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage=1
                getData()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                mPage+=1
                getData()
            }
        })
        // This dialog is closed by closeDialog in onCompleted or onError of the request started on
        // the next line.
        onDialog(0)
        getData()
        paixu.setOnClickListener(this)
        weizhi.setOnClickListener(this)
        ll_search.setOnClickListener(this)

        // The cached city is shown only when the key exists and its value is non-empty; otherwise
        // tv_qu keeps its layout text.
        var city=""
        if(Reservoir.contains(AppConstant.CITY)) {
            val returnType = object : TypeToken<String>() {}.type
            city = Reservoir.get(AppConstant.CITY, returnType)
        }
        if(city.isNotEmpty()){
            tv_qu.setText(city)
        }
    }

    fun setRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        val dividerItemDecoration = CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1))
        recyclerView?.apply {
            addItemDecoration(dividerItemDecoration)
            layoutManager = mLayoutManager
        }
        this.adapter= ClassListAdapter(R.layout.view_kecheng)
        adapter?.setOnItemClickListener(this)
        recyclerView?.adapter=adapter
    }

    fun getData(){
        // Every filter is sent on each call, and empty strings stand for unset filters.
        val body = IdentityHashMap<String,String>()
        body.put("key",mKey)
        body.put("column_1",mColumn_1)
        body.put("column_2",mColumn_2)
        body.put("set_type",mSet_type)
        body.put("price",mPrice)
        body.put("liu",mLiu)
        // The location fields are read only when CITY is cached, and are added only when mType is
        // 1.
        if(mType==1&& Reservoir.contains(AppConstant.CITY)) {
            val returnType = object : TypeToken<String>() {}.type
            body.put("province", Reservoir.get(AppConstant.PROVINCE, returnType))
            body.put("district", Reservoir.get(AppConstant.DISTRICT, returnType))
            body.put("city", Reservoir.get(AppConstant.CITY, returnType))
        }
        // The request runs on the IO scheduler, and its callbacks run on the main thread, where
        // they touch views and the adapter.
        NetworkHelper.getObjectNetworkServer().searcher(body,mPage.toString())
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<ClassListBean> {
                    override fun onError(e: Throwable?) {
                        // Undoing the increment means the next load-more asks for the same page
                        // again: going from 1 to 2 and failing leaves mPage at 1, so the retry
                        // requests 2.
                        if (mPage > 1) mPage--
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        closeDialog()
                    }
                    override fun onNext(t: ClassListBean?) {
                        // A status other than 200 leaves the list as it is; onCompleted still
                        // stops the spinners.
                        if(t!!.status==200){
                            // Appending happens only for a load-more past page 1. A refresh, or
                            // any response for page 1, replaces the whole list through setNewData.
                            if(!refreshLayout!!.isRefreshing&&mPage!=1) {
                                if(refreshLayout!!.isLoading){
                                    // An empty page during load-more shows a message instead of
                                    // appending, and mPage stays on the empty page number.
                                    if(t.data.list.size==0){
                                        onDialog(2, "亲！没有更多课程了", true)
                                    }else{
                                        adapter?.addData(t.data.list)
                                    }
                                }
                            }else{
                                adapter?.setNewData(t.data.list)
                            }
                        }
                    }
                    override fun onCompleted() {
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        closeDialog()
                    }
                })
    }

    /**
     * Passed to each popup when it is built. Nothing in this class changes either value.
     */
    var column = -1
    var column2 = -1
    override fun onWidgetClick(v: View) {
        when(v){
            ll_search ->{
                startActivity<SearchActivity>()
            }
            back->{
                finish()
            }
            paixu->{
                val attrData=ArrayList<String>()
                attrData.apply {
                    add("价格从大到小")
                    add("价格从小到大")
                    add("浏览量从大到小")
                    add("浏览量从小到大")
                }
                // Each popup is built on the first click and reused after that, so later clicks
                // only toggle the same instance.
                if (popupView == null) {
                    popupView = XPopup.Builder(this).atView(v).setPopupCallback(object : com.lxj.xpopup.interfaces.XPopupCallback {
                        override fun onShow() {
                        }

                        override fun onDismiss() {
                        }
                    }).asCustom(CustomPartShadowPopupView(mActivity, attrData,column,object : AttrAdapter.onClickListener{
                        override fun onClick(position: Int) {
                            // The four labels map to position 0 price "1", position 1 price "2",
                            // position 2 liu "1" and position 3 liu "2". Setting one of price or
                            // liu always clears the other, so only one sort is sent.
                            when(position){
                                0->{
                                    mPrice="1"
                                    mLiu=""
                                }
                                1->{
                                    mPrice="2"
                                    mLiu=""
                                }
                                2->{
                                    mLiu="1"
                                    mPrice=""
                                }
                                3->{
                                    mLiu="2"
                                    mPrice=""
                                }

                            }
                            popupView!!.dismiss()
                            // autoRefresh runs the refresh listener, which sets mPage to 1 and
                            // calls getData with the new sort.
                            refreshLayout!!.autoRefresh()
                        }

                    }))as CustomPartShadowPopupView
                }
                popupView!!.toggle()
            }
            weizhi->{
                val attrData=ArrayList<String>()
                attrData.apply {
                    add("全国")
                    add("附近")
                }
                if (popupView2 == null) {
                    popupView2 = XPopup.Builder(this).atView(v).setPopupCallback(object : com.lxj.xpopup.interfaces.XPopupCallback {
                        override fun onShow() {
                        }

                        override fun onDismiss() {
                        }
                    }).asCustom(CustomPartShadowPopupView(mActivity, attrData,column2,object :AttrAdapter.onClickListener{
                        override fun onClick(position: Int) {
                            // Position 0 (first label) gives mType 0 and position 1 (second label)
                            // gives mType 1, which getData reads to decide whether to add location
                            // fields.
                            mType=position
                            popupView2!!.dismiss()
                            refreshLayout!!.autoRefresh()
                        }

                    })) as CustomPartShadowPopupView
                }
                popupView2!!.toggle()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Assumes every adapter item is a ListBean, and passes its id to the detail screen under
        // the extra name courseid.
        startActivity<ClassDetailActivity>("courseid" to (adapter!!.getItem(position) as ClassListBean.DataBean.ListBean).id)
    }
}
