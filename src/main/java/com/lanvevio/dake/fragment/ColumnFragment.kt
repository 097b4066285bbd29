package com.lanvevio.dake.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.anupcowkur.reservoir.Reservoir
import com.blankj.utilcode.util.BarUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassActivity
import com.lanvevio.dake.activity.SearchActivity
import com.lanvevio.dake.adapter.Column2Adapter
import com.lanvevio.dake.adapter.ColumnAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.ColumnBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.lanvevio.xiangsu.util.AppConstant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_column.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager

class ColumnFragment : BaseLazyFragment(), BaseQuickAdapter.OnItemClickListener {
    override fun initData(bundle: Bundle?) {

    }

    private var adapter: ColumnAdapter? = null
    private var adapter2: Column2Adapter? = null
    var mColumnBean:ColumnBean?=null
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //设置状态栏的布局
        val params = fake_status_bar.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The view takes exactly the system status bar's height, so the content below it starts
        // beneath the status bar.
        params.height = BarUtils.getStatusBarHeight()
        fake_status_bar.layoutParams = params
        // Both adapters must exist before getDetail runs, because its onNext dereferences adapter
        // and adapter2.
        setRecyclerView()
        setRecyclerView2()
        ll_search.setOnClickListener(this)
        getDetail()
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_column
    }

    override fun doLazyBusiness() {
        // An absent key yields an empty string, and an empty city leaves the label's existing text
        // in place.
        var adress = if (Reservoir.contains(AppConstant.CITY)) Reservoir.get<String>(AppConstant.CITY, object : TypeToken<String>() {

        }.type) else ""
        if (adress.isNotEmpty()) {
            tv_qu.text = adress
        }
    }

    fun setRecyclerView() {
        // 设置布局管理器
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = ColumnAdapter(R.layout.view_column1)

        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                val listAdapter = baseQuickAdapter as ColumnAdapter
                // mIndex is the highlighted row, and tapping it again does nothing. Moving from
                // row 0 to row 2 redraws rows 0 and 2 and shows data[2].children in the grid.
                if (listAdapter.mIndex != i) {
                    val oldIndex = listAdapter.mIndex
                    listAdapter.mIndex = i
                    listAdapter.notifyItemChanged(oldIndex)
                    listAdapter.notifyItemChanged(listAdapter.mIndex)
                    // Rows exist only after onNext has set mColumnBean, so a tapped position
                    // always indexes the loaded data.
                    adapter2!!.setNewData(mColumnBean!!.data[listAdapter.mIndex].children)
                }
            }
        })
        recyclerView.adapter = adapter
    }

    fun getDetail() {
        NetworkHelper.objectNetworkServer.column()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ColumnBean> {
                    override fun onNext(columnBean: ColumnBean?) {
                        if (columnBean!!.status == 200) {
                            mColumnBean = columnBean
                            adapter!!.setNewData(columnBean.data)
                            // The grid starts with the first column's children.
                            adapter2!!.setNewData(columnBean.data[0].children)
                        }
                    }

                    // Completion needs no action.
                    override fun onCompleted() {

                    }

                    // Errors are ignored, and the lists keep whatever they showed before.
                    override fun onError(e: Throwable?) {

                    }
                })
    }

    fun setRecyclerView2() {
        // 设置布局管理器
        val layoutManager = GridLayoutManager(activity, 3)
        recyclerView2.layoutManager = layoutManager
        adapter2 = Column2Adapter(R.layout.view_column2)
        // Adds a 5 dp vertical divider in #F6F6F6 between grid rows.
        recyclerView2.addItemDecoration(CommItemDecoration.createVertical(activity, Color.parseColor("#F6F6F6"), requireActivity().dip(5)))
        // Taps on children are handled by this fragment's onItemClick, while top-level rows use
        // their own listener.
        adapter2!!.onItemClickListener = this
        recyclerView2.adapter = adapter2
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only the grid routes here, so each item is a child bean; its name goes under "key" and
        // its id under "column_2".
        val itemBean = adapter!!.getItem(position) as ColumnBean.DataBean.ChildrenBean
        requireActivity().startActivity<ClassActivity>("key" to itemBean.name, "column_2" to itemBean.id)
    }

    override fun onWidgetClick(view: View) {
        // Only the search bar is handled; it is registered with this fragment in initView.
        when (view) {
            ll_search -> {
                requireActivity().startActivity<SearchActivity>()
            }
        }
    }
}
