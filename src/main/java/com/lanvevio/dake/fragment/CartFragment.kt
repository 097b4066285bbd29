/*
 * Shows the cart for the current token as a list in a pull-to-refresh layout, with select-all,
 * clear-cart and checkout controls. The list is fetched by getData when the view is set up, on
 * each onResume and on each pull; replies arrive on the main thread, replace the adapter rows, and
 * then adapter.jisuan() is called. The adapter's notifyPrice callback redraws the total and the
 * select-all icon from its prices and isQuan. Tapping a row opens ClassDetailActivity for that
 * course, and checkout passes the adapter's course id string to PayActivity.
 */
package com.lanvevio.dake.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.PayActivity
import com.lanvevio.dake.adapter.CartAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.CartBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.necer.ndialog.ConfirmDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CartFragment : BaseLazyFragment(), BaseQuickAdapter.OnItemClickListener {
    /**
     * Left empty; loading is done from initView, onResume and pull-to-refresh.
     */
    override fun doLazyBusiness() {

    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Assumes each row is a CartBean.DataBean; its course_id goes under the "courseid" extra.
        val bean = adapter!!.getItem(position)as CartBean.DataBean
        requireActivity().startActivity<ClassDetailActivity>("courseid" to bean.course_id)
    }
    override fun bindLayout(): Int {
        return R.layout.fragment_cart
    }

    override fun initData(bundle: Bundle?) {


    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        LogUtils.d("CartFragment")
        // The placeholder view is sized to the system status bar height so content starts below
        // it.
        val fakeStatusBar = view!!.findViewById<View>(R.id.fake_status_bar)
        val layoutParams = fakeStatusBar.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = BarUtils.getStatusBarHeight()
        // Assigning the params back makes the view apply the new height.
        view!!.findViewById<View>(R.id.fake_status_bar).layoutParams = layoutParams
        // Must run before the first getData, because onNext dereferences adapter with !!.
        setRecyclerView()
        // These taps pass through BaseFragment.onClick, so repeats within 200 ms never reach
        // onWidgetClick.
        view!!.findViewById<TextView>(R.id.tv_jiesuan).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_quanxuan).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_qingkong).setOnClickListener(this)
        //不开启加载更多
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isEnableLoadMore = false

        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener(object : OnRefreshListener {
                    override fun onRefresh(refreshlayout: RefreshLayout) {
                        getData()
                    }

                })
        // onResume follows and requests the list again.
        getData()
    }
    /**
     * Null until setRecyclerView runs in initView; every later use dereferences it with !!.
     */
    private var adapter: CartAdapter?=null
    override fun onResume() {
        super.onResume()
       // Reloads whenever the fragment resumes, such as on return from PayActivity or
       // ClassDetailActivity.
       getData()
    }
    /**
     * Uses the host BaseActivity's token, runs the request on an IO thread and handles the reply
     * on the main thread.
     */
    fun getData(){
        NetworkHelper.getObjectNetworkServer()
                .cartlist(getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CartBean> {
                    // Completion and error both stop the refresh spinner and close the dialog, so
                    // the screen is released however the request ends, unless the view is gone.
                    override fun onCompleted() {
                        // closeDialog needs only the activity, so it runs before the view check.
                        closeDialog()
                        view ?: return
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()


                    }
                    override fun onError(e: Throwable?) {
                        view ?: return
                        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()


                        closeDialog()
                    }

                    override fun onNext(t: CartBean?) {
                        // Only status 200 replaces the rows; any other status keeps the current
                        // list, and a null reply throws at t!!.
                        if (t!!.status == 200) {
                            adapter!!.setNewData(t!!.data)
                            adapter!!.jisuan()
                        }
                    }

                })

    }
    fun setRecyclerView() {
        // Vertical, not reversed.
        val layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(layoutManager)
        // Separators are #F6F6F6 and 10 dp, converted to pixels with dip.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                CommItemDecoration.createVertical(
                        getActivity(),
                        Color.parseColor("#F6F6F6"),
                        requireActivity().dip(10)
                )

        )
        adapter = CartAdapter(R.layout.view_cart, object : CartAdapter.myNotifyListener {

            override fun notifyPrice() {
                // A reply arriving after the view is gone has nothing to show.
                view ?: return
                LogUtils.d(adapter!!.isQuan,adapter!!.prices)
                // INVISIBLE hides the price row while keeping its space when the total converts to
                // 0.
                if (adapter!!.prices.toInt() == 0) {
                    view!!.findViewById<LinearLayout>(R.id.ll_price).setVisibility(View.INVISIBLE)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_price).setVisibility(View.VISIBLE)
                    view!!.findViewById<TextView>(R.id.tv_price).setText(adapter!!.prices.toString())
                }

                // The select-all icon follows adapter.isQuan on every price update.
                view!!.findViewById<ImageView>(R.id.iv_quanxuan).setImageResource(if (adapter!!.isQuan) R.drawable.iv_checked2 else R.drawable.iv_check)
            }

        })
        // Row taps go to onItemClick above.
        adapter!!.onItemClickListener = this
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
    }

    override fun onWidgetClick(view: View) {
        // The tapped view is matched by comparing it with each control looked up again from the
        // root view.
        if (view == this.view!!.findViewById<LinearLayout>(R.id.ll_quanxuan)) {
            adapter!!.select()
        } else if (view == this.view!!.findViewById<TextView>(R.id.tv_qingkong)) {
            // Only the positive button sends the clear request; cancel just closes the dialog.
            ConfirmDialog(getActivity(),true)
                    .setMessage("是否清空购物车？")
                    .setPositiveButtonColor(Color.parseColor("#FFD102"))
                    .setNegativeButtonColor(Color.parseColor("#949494"))
                    .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // The dialog opens before the clear request. The server message is
                            // then shown whatever the status, or the fail tip if it fails.
                            onDialog(0)
                            NetworkHelper.getObjectNetworkServer().delallcart(getToKen())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Observer<BaseResultBean> {
                                        override fun onError(e: Throwable?) {
                                            onDialog(2, "", true)
                                        }

                                        override fun onCompleted() {

                                        }

                                        override fun onNext(t: BaseResultBean?) {
                                            if(t!!.status==200){
                                                // On status 200 the rows are emptied locally,
                                                // without refetching, and jisuan runs on the empty
                                                // list before the redraw.
                                                adapter!!.data.clear()
                                                adapter!!.jisuan()
                                                adapter!!.notifyDataSetChanged()
                                            }
                                            onDialog(1,t!!.message,true)

                                        }

                                    })
                        }
                    })
                    .setNegativeButton("取消").create().show()
        } else if (view == this.view!!.findViewById<TextView>(R.id.tv_jiesuan)) {
            // An empty string means no course is selected.
            val ids = adapter!!.courseids()
            if (ids.length == 0) {

                // Warns and stays on the cart instead of opening checkout.
                onDialog(2, "请选择课程!!!", true)

                return
            }
            // The selected ids go to PayActivity under the "courseids" extra.
            requireActivity().startActivity<PayActivity>("courseids" to ids)

        }

    }
}
