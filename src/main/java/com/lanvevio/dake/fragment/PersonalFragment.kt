/*
 * Shows a vertical RecyclerView inside a SmartRefreshLayout whose row layout and divider depend on
 * a type number. getInstance stores the type on the instance and in the arguments. initData
 * restores it when it is missing, and initView then builds the list through setRecyclerView. The
 * type must already be 0 or 1 when initView runs, because the adapter is only created for those
 * values. The list is filled with seven empty strings.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.BaseDemoAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.dip

class PersonalFragment: BaseLazyFragment(),
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun doLazyBusiness() {
    }

    private var adapter: BaseDemoAdapter? =null

    /**
     * Null until getInstance or initData sets it; only 0 and 1 select a row layout.
     */
    private var mType:Int ? = null

    companion object { //companion object 伴生对象 相当于java中的静态对象
        /**
         * position 0 uses view_tiwen rows and position 1 uses view_huida rows. It is stored on
         * the instance and in the arguments Bundle, which a fragment recreated by the system
         * reads back in initData.
         */
        fun getInstance(position:Int):PersonalFragment{
            val fragment=PersonalFragment()
            fragment.mType=position
            fragment.arguments=Bundle().apply { putInt("type",position) }
            return fragment
        }
    }
    override fun initData(bundle: Bundle?) {
        // Reads the Bundle only when getInstance did not set the field, as on a recreated
        // fragment; Bundle.getInt returns 0 for a missing key.
        if(mType == null) mType = bundle?.getInt("type")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setRecyclerView()
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            //下拉刷新
            setOnRefreshListener {
            }
        }
    }
    override fun doBusiness() {
    }


    fun setRecyclerView(){
        val layoutManager= LinearLayoutManager(activity,
            LinearLayoutManager.VERTICAL,false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).run {
            setLayoutManager(layoutManager)
        }
        // Divider thickness is given in dp and converted to pixels by dip, so on a screen of
        // density 3 the 1 dp line is 3 px and the type-1 10 dp gap is 30 px.
        if(mType == 0){
            adapter = BaseDemoAdapter(R.layout.view_tiwen)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                CommItemDecoration.createVertical(activity,
                    resources.getColor(R.color.line),
                    requireActivity().dip(1)
                )
            )
        } else if(mType == 1){
            adapter = BaseDemoAdapter(R.layout.view_huida)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                CommItemDecoration.createVertical(activity,
                    resources.getColor(R.color.line),
                    requireActivity().dip(10)
                )
            )
        }
        // Throws when mType was neither 0 nor 1, since adapter is still null then.
        adapter!!.setOnItemClickListener(this)
        var list =  ArrayList<String>()
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        list.add("")
        // Seven items give seven rows, each bound from an empty string.
        adapter!!.setNewData(list)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }
    override fun bindLayout(): Int {
        return R.layout.fr_order
    }

    override fun onWidgetClick(view: View) {
    }

}
