/*
 * Shows the user's cart as a list that reloads on each resume and on pull-to-refresh. It also lets
 * the user select all items, clear the whole cart on the server, or send the selected course ids
 * to checkout. getData fills the shared adapter from the cartlist call. The adapter reports
 * selection and total changes back through its notifyPrice listener, which updates the select-all
 * icon and the price row. setRecyclerView must run before any network callback or click, because
 * every later use dereferences adapter with !!.
 */
package com.lanvevio.dake.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.CartAdapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.CartBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.necer.ndialog.ConfirmDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_cart.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

//  购物车
class CartActivity : BaseActivity() {

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Builds the adapter first, since the refresh listener and click handlers below use it.
        setRecyclerView()
        //禁止加载刷新
        refreshLayout.setEnableLoadMore(false)
        // Pull-down refresh repeats the same request that onResume makes.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getData()
            }
        })
        //全选
        ll_quanxuan.setOnClickListener(this)
        tv_qingkong.setOnClickListener(this)
        back.setOnClickListener(this)
        tv_jiesuan.setOnClickListener(this)

        // This dialog is closed by getData's onCompleted or onError once the first load from
        // onResume finishes.
        onDialog(0)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here also refreshes the cart after returning from PayActivity or any other
        // screen.
        getData()
    }

    /**
     * Null until setRecyclerView runs; shared by the network callbacks, the price listener and the
     * click handlers.
     */
    private var adapter: CartAdapter? = null
    fun getData() {
        NetworkHelper.getObjectNetworkServer()
            .cartlist(getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CartBean> {
                override fun onError(e: Throwable?) {
                    // Both the refresh spinner and the dialog are closed on failure too, so
                    // neither stays stuck.
                    refreshLayout.finishRefresh()
                    closeDialog()
                }

                override fun onNext(t: CartBean?) {
                    // Any status other than 200 leaves the current list untouched, and a null
                    // response throws at t!!.
                    if (t!!.status == 200) {
                        adapter!!.setNewData(t.data)
                        // jisuan follows every replacement or clearing of the data.
                        adapter!!.jisuan()
                    }
                }

                override fun onCompleted() {
                    closeDialog()
                    refreshLayout.finishRefresh()
                }
            })
    }

    fun setRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // Draws a 10dp gap in a light grey between cart rows.
        recyclerView.addItemDecoration(
            CommItemDecoration.createVertical(
                this,
                Color.parseColor("#F6F6F6"),
                dip(10)
            )
        )
        adapter = CartAdapter(R.layout.view_cart, object : CartAdapter.myNotifyListener {
            override fun notifyPrice() {
                LogUtils.d(adapter!!.isQuan, adapter!!.prices)

                // Only the integer part is compared, so the price row hides whenever prices
                // truncates to 0. For example, 0.5 gives 0 and the row is hidden.
                if (adapter!!.prices.toInt() == 0) {
                    ll_price.visibility = View.INVISIBLE
                } else {
                    ll_price.visibility = View.VISIBLE
                    tv_price.text = adapter!!.prices.toString()
                }
                iv_quanxuan.setImageResource(
                    if (adapter!!.isQuan) R.drawable.iv_checked2 else R.drawable.iv_check
                )
            }
        })
        recyclerView.adapter = adapter
    }

    override fun onWidgetClick(view: View) {
        if (view == ll_quanxuan) {
            // Select-all is delegated to the adapter; the icon changes only when notifyPrice
            // fires.
            adapter!!.select()
        } else if (view == tv_qingkong) {
            ConfirmDialog(this, true)
                .setMessage("是否清空购物车？")
                .setPositiveButtonColor(Color.parseColor("#FFD102"))
                .setNegativeButtonColor(Color.parseColor("#949494"))
                .setPositiveButton(
                    "确定",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            onDialog(0)
                            NetworkHelper.getObjectNetworkServer().delallcart(getToKen()).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<BaseResultBean> {
                                    override fun onCompleted() {
                                    }

                                    override fun onError(e: Throwable?) {
                                        onDialog(2, "", true)
                                    }

                                    override fun onNext(t: BaseResultBean?) {
                                        if (t!!.status == 200) {
                                            // On success the local list is emptied instead of
                                            // refetched; notifyDataSetChanged is needed because
                                            // clear() alone does not redraw.
                                            adapter!!.data.clear()
                                            adapter!!.jisuan()
                                            adapter!!.notifyDataSetChanged()
                                        }
                                        // The server's message is shown whatever the status, so
                                        // the user also sees why a clear was refused.
                                        onDialog(1, t.message, true)
                                    }
                                })
                        }
                    })
                .setNegativeButton("取消")
                .create()
                .show()
        } else if (view == back) {
            finish()
        } else if (view == tv_jiesuan) {
            //去结算
            val courseids = adapter!!.courseids()
            // Checkout is blocked locally when nothing is selected; no request is made.
            if (courseids.isEmpty()) {
                onDialog(2, "请选择课程!!!", true)
                return
            }
            //结算
            startActivity<PayActivity>("courseids" to courseids)

        }
    }

    override fun doBusiness() {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_cart
    }
}
