/*
 * Shows the user's points total and a list of point records. initView sets the title, builds the
 * list and then calls getData, so the adapter exists before any response arrives. getData sends
 * the token from getToKen to jifen on an IO thread and handles the result on the main thread.
 * There, a status of 200 replaces the rows and fills tv_jifen, and closeDialog runs on both error
 * and completion.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.JiFenAdapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.JiFenBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration

import kotlinx.android.synthetic.main.activity_my_integral.*

import org.jetbrains.anko.dip

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyIntegralActivity : BaseBackActivity() {

    override fun doBusiness() {
    }

    override fun initData(bundle: Bundle?) {}

    override fun onWidgetClick(view: View) {}

    override fun bindLayout(): Int {
        return R.layout.activity_my_integral
    }

    /**
     * Keep setRecyclerView before getData: onNext dereferences adapter with !!, so a response
     * arriving with no adapter would throw.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("我的积分")
        setRecyclerView()
        getData()
    }

    private var adapter : JiFenAdapter?=null
    /**
     * Builds a vertical linear list with a 1 dp divider in the line colour, and JiFenAdapter
     * inflates R.layout.view_jifeng for each row.
     */
    fun setRecyclerView() {
        val layout = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //添加分割线
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1)))
        recyclerView.layoutManager = layout
        adapter = JiFenAdapter(R.layout.view_jifeng)
        recyclerView.adapter = adapter

    }

    fun getData() {
        NetworkHelper.getObjectNetworkServer().jifen(getToKen()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :Observer<JiFenBean>{
                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }

                    // Any status other than 200 leaves the rows and the total unchanged, and a
                    // null response throws at the !! check.
                    override fun onNext(t: JiFenBean?) {
                        if (t!!.status == 200){
                            adapter!!.setNewData(t.data.list)
                            tv_jifen.text = t.data.jifen
                        }
                    }

                    override fun onCompleted() {
                        closeDialog()
                    }

                })
    }
}
