/*
 * Shows a fixed list of order rows without any network request: setRecyclerView fills a
 * BaseDemoAdapter with seven string entries, so seven view_order rows appear. The pull-to-refresh
 * listener and the lazy and business hooks do no work, and a tapped row opens OrderDetailsActivity
 * without extras.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.OrderDetailsActivity
import com.lanvevio.dake.adapter.BaseDemoAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class OrderFragment : BaseLazyFragment(), BaseQuickAdapter.OnItemClickListener {
    private var mType: Int? = null// 用type标识Fragment页
    private var adapter: BaseDemoAdapter? = null

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: android.view.View?, position: Int) {
        // No id is passed, so the details screen gets no extra naming the tapped order.
        requireActivity().startActivity<OrderDetailsActivity>()
    }

    /**
     * 若希望在Fragment中实现懒加载，则可以将网络请求等操作放到该方法中执行
     */
    override fun doLazyBusiness() {

    }

    override fun bindLayout(): Int {
        return R.layout.fr_order
    }

    /**
     * Uses the fragment's view with !!, so it may only be called once that view exists.
     */
    override fun initView(savedInstanceState: android.os.Bundle?, contentView: android.view.View?) {
        setRecyclerView()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
            }
        })
    }

    override fun onWidgetClick(view: android.view.View) {
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun doBusiness() {

    }

    fun setRecyclerView() {
        val mLinearLayoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        // Same divider as the paged order lists: the line color and 10 dp converted to pixels.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CommItemDecoration.createVertical(getActivity(), resources.getColor(R.color.line), requireActivity().dip(10)))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(mLinearLayoutManager)
        adapter = BaseDemoAdapter(R.layout.view_order)
        adapter!!.setOnItemClickListener(this)
        // Each entry becomes one row, so these seven entries give seven rows of view_order.
        val data = ArrayList<String>()
        data.add("")
        data.add("")
        data.add("")
        data.add("")
        data.add("")
        data.add("")
        data.add("")
        // The data is set before the adapter is attached below, so the first layout already shows
        // all seven rows.
        adapter!!.setNewData(data)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    companion object {

        fun getInstance(position: Int): OrderFragment {
            val fragment = OrderFragment()
            // The position is stored in mType before the fragment is returned.
            fragment.mType = position
            return fragment
        }
    }
}
