/*
 * Shows a partial-shadow dropdown that lists the given strings in a vertical RecyclerView, with
 * the row at postion marked as selected and taps passed to the supplied listener. The list is
 * built once in onCreate.
 */
package com.lanvevio.dake.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.AttrAdapter
import com.lanvevio.dake.util.CommItemDecoration
import com.lxj.xpopup.impl.PartShadowPopupView

import java.util.ArrayList

import kotlinx.android.synthetic.main.custom_part_shadow_popup.view.*

import org.jetbrains.anko.dip

class CustomPartShadowPopupView(context: Context, var arrayList: ArrayList<String>,var postion: Int, var listener:AttrAdapter.onClickListener) : PartShadowPopupView(context) {


    override fun onCreate() {
        super.onCreate()
        setRecyclerView()
    }
    /**
     * Stays null until onCreate runs setRecyclerView.
     */
    var adapter:AttrAdapter? = null
    fun setRecyclerView(){
        val layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        // Adds white 10dp gaps between rows; dip converts the 10 to pixels for the screen density.
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(getContext(), getResources().getColor(R.color.white), getContext().dip(10)))
        recyclerView.setLayoutManager(layoutManager)
        adapter = AttrAdapter(R.layout.view_tiku2,listener)
        // The selected index is set before the data so the first bind already shows the selection.
        adapter!!.mIndexSelect = postion
        LogUtils.d("ClassFragment"+adapter!!.mIndexSelect.toString())
        adapter!!.setNewData(arrayList)
        recyclerView.setAdapter(adapter)
    }

    override fun onShow() {
        super.onShow()

    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.custom_part_shadow_popup
    }
}
