/*
 * Shows the children of one course as a divided vertical list. getInstance or initData supplies
 * the course in mBean, and initView builds the list from it through setRecyclerView. An EventBus
 * event of type 4 fetches a course again: the request runs on an io thread, and the result is
 * handled on the main thread, where setRecyclerView rebuilds the list. setRecyclerView needs both
 * a live view and a non-null mBean.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.CatalogAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.ClassDetailBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration

import com.google.gson.Gson
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import wellijohn.org.scrollviewwithstickheader.ChildRecyclerView
import wellijohn.org.scrollviewwithstickheader.layoutmanager.NoSlideLinearLayoutManager

class ClassCatalogFragment : BaseLazyFragment() {
    /**
     * The one copy of the course shared by getInstance, initData and the event reload; only a 200
     * reload response replaces it.
     */
    var mBean: ClassDetailBean? = null

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setRecyclerView()
    }

    companion object {
        /**
         * mBean is set in the field and kept in the arguments as JSON, so a fragment recreated
         * by the system reads it back in initData before setRecyclerView dereferences it with !!.
         */
        fun getInstance(bean: ClassDetailBean): ClassCatalogFragment {
            val f = ClassCatalogFragment()
            f.mBean = bean;
            f.arguments = Bundle().apply { putString("bean", Gson().toJson(bean)) }
            return f
        }
    }

    private var adapter: CatalogAdapter? = null
    /**
     * Each call installs a fresh layout manager and a fresh adapter filled with the current
     * mBean's children, so a reload replaces the list rather than adding to it.
     */
    fun setRecyclerView() {
        var mLayoutManager = NoSlideLinearLayoutManager(activity)
        view!!.findViewById<ChildRecyclerView>(R.id.recyclerView)
            .setLayoutManager(mLayoutManager)
        // The divider is added only while the list has no decoration, so repeated rebuilds after
        // reloads never stack one-pixel lines.
        if (view!!.findViewById<ChildRecyclerView>(R.id.recyclerView).itemDecorationCount == 0) {
            view!!.findViewById<ChildRecyclerView>(R.id.recyclerView)
                .addItemDecoration(
                    CommItemDecoration.createVertical(
                        activity,
                        resources.getColor(R.color.line),
                        requireActivity().dip(1)
                    )
                )
        }

        adapter = CatalogAdapter(R.layout.view_catalog)
        view!!.findViewById<ChildRecyclerView>(R.id.recyclerView).adapter=adapter
        adapter!!.setNewData(mBean!!.data.children)

    }

    override fun doLazyBusiness() {
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_classdetail
    }

    override fun onWidgetClick(view: View) {
    }

    override fun initData(bundle: Bundle?) {
        // The JSON is decoded only when the field is empty, so an instance from getInstance keeps
        // the object it was given; Gson returns null for a missing string, which leaves mBean
        // null.
        if (mBean == null) mBean = Gson().fromJson(bundle?.getString("bean"), ClassDetailBean::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun getEvent(messageEvent: EventBean) {
        // Type 4 reloads the course whose id is in index. Only a 200 response replaces mBean and
        // rebuilds the list, if the view still exists; any other status keeps the current list.
        if (messageEvent.type == 4) {
            NetworkHelper.getObjectNetworkServer().getcourse(messageEvent.index.toString(), getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Observer<ClassDetailBean> {
                    override fun onNext(t: ClassDetailBean?) {
                        if (t!!.status == 200) {
                            mBean = t
                            // The fragment's view may already be gone when the response arrives,
                            // and setRecyclerView would fail on view!!.
                            if (view != null) setRecyclerView()
                        }
                    }

                    override fun onCompleted() {
                        // closeDialog runs on completion and on error, so the dialog closes
                        // whether or not the status was 200.
                        closeDialog()
                    }

                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }
                })

        }
    }
}
