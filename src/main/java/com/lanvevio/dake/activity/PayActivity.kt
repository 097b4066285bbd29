/*
 * Shows the payment screen for one order: its items, order number and total, a choice between
 * Alipay and WeChat, and a pay button. The screen opens one of two ways. With a "courseids" extra
 * it creates a new order from those comma-separated course ids and keeps the order id the server
 * returns; without it, it loads an existing order by the "id" extra. Either way the adapter and
 * text views are filled only on status 200. Paying sends mId and mPayType to dopay, hands the
 * reply to JPay through toAli or toWeiXin, and on success opens PayFinishActivity with the order
 * id.
 */
package com.lanvevio.dake.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.Car2Adapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.PayBean
import com.lanvevio.dake.model.PayOrderBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.jpay.JPay
import com.jpay.unionpay.UPPay

import java.util.IdentityHashMap

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PayActivity : BaseBackActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_pay
    }

    override fun doBusiness() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        this.setTitleCenter("订单支付")
        this.setRecyclerView()
        this.findViewById<LinearLayout>(R.id.ll_weixin).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.ll_zhifubao).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_zhifu).setOnClickListener(this)
        // A "courseids" extra means a new order must be created, so mId stays empty until
        // createorder replies; otherwise the order already exists and is fetched by id.
        if (intent.getStringExtra("courseids") == null) {
            this.mId = intent.getStringExtra("id")
            getData2()
        } else {
            this.mCourseids = intent.getStringExtra("courseids")
            getData()
        }

    }

    private var mCourseids: String = ""
    /**
     * Order id, taken from the intent or from the createorder reply; dopay sends it and
     * PayFinishActivity receives it.
     */
    private var mId: String = ""
    /**
     * Set by setRecyclerView, which initView calls before starting either request, so the
     * adapter!! calls in the callbacks find it set.
     */
    private var adapter: Car2Adapter? = null

    /**
     * Sets up a vertical list with a white 10 dp divider between rows, showing order items in the
     * view_cart2 row layout.
     */
    fun setRecyclerView() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val divider = CommItemDecoration.createHorizontal(this, Color.WHITE, dip(10) )
        this.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        this.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        adapter = Car2Adapter(R.layout.view_cart2)
        this.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun getData() {
        onDialog(0)
        // identity map so the repeated "course_id[]" key is kept once per course
        var bodyMap = IdentityHashMap<String, String>()
        mCourseids.split(",").forEach {
            // Each toByteArray/toString round trip builds a new String object, so every course
            // gets its own key. For example, "12,15" gives two entries, both named "course_id[]",
            // with values "12" and "15".
            bodyMap.put("course_id[]".toByteArray().toString(Charsets.UTF_8), it)
        }
        NetworkHelper.getObjectNetworkServer().createorder(bodyMap, getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PayOrderBean> {
                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }

                    // Any status other than 200 leaves the screen unchanged; onCompleted still
                    // closes the dialog.
                    override fun onNext(t: PayOrderBean?) {
                        if (t!!.status == 200) {
                            adapter!!.setNewData(t.data.detail)
                            // Only the create path stores the id here, because getData2 already
                            // has it from the intent.
                            mId = t.data.id
                            findViewById<TextView>(R.id.tv_order).text = "订单编号:" + t.data.order_sn
                            findViewById<TextView>(R.id.tv_prices).text = "¥" + t.data.order_money
                        }
                    }

                    override fun onCompleted() {
                        closeDialog()
                    }
                })
    }

    /**
     * Loads an existing order by mId and fills the same views as getData, without changing mId.
     */
    fun getData2() {
        onDialog(0)
        NetworkHelper.getObjectNetworkServer().payto(mId, getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PayOrderBean> {
                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }

                    override fun onNext(t: PayOrderBean?) {
                        if (t!!.status == 200) {
                            adapter!!.setNewData(t.data.detail)
                            findViewById<TextView>(R.id.tv_order).text = "订单编号:" + t.data.order_sn
                            findViewById<TextView>(R.id.tv_prices).text = "¥" + t.data.order_money
                        }
                    }

                    override fun onCompleted() {
                        closeDialog()
                    }
                })
    }

    /**
     * Views are matched by identity against fresh lookups. Each method tap sets mPayType and moves
     * the checked icon; only tv_zhifu starts a payment.
     */
    override fun onWidgetClick(view: View) {
        if (view === findViewById<View>(R.id.ll_weixin)) {
            mPayType = 2
            findViewById<ImageView>(R.id.iv_weixin).setImageResource(R.drawable.iv_checked)
            findViewById<ImageView>(R.id.iv_zhifubao).setImageResource(R.drawable.iv_check)
        } else if (view === findViewById<View>(R.id.ll_zhifubao)) {
            mPayType = 1
            findViewById<ImageView>(R.id.iv_weixin).setImageResource(R.drawable.iv_check)
            findViewById<ImageView>(R.id.iv_zhifubao).setImageResource(R.drawable.iv_checked)
        } else if (view === findViewById<View>(R.id.tv_zhifu)) {
            dopay()
        }
    }

    /**
     * 支付方式 1-支付宝 2-微信支付
     */
    var mPayType = 2

    /**
     * mPayType goes to the server as "1" or "2", and the same value later picks which reply field,
     * alipay or wxpay, is used.
     */
    private fun dopay() {
        onDialog(0)
        NetworkHelper.getObjectNetworkServer().dopay(mId, mPayType.toString(), getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PayBean> {
                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }

                    override fun onNext(t: PayBean?) {
                        if (t!!.status == 200) {
                            if (mPayType == 1) {
                                toAli(t.data.alipay)
                            } else {
                                toWeiXin(t.data.wxpay)
                            }

                        }
                    }

                    override fun onCompleted() {
                        closeDialog()
                    }
                })
    }

    fun toWeiXin(bean: PayBean.DataBean.WxpayBean) {
        LogUtils.d(bean.toString())
        val jpay = JPay.getIntance(this)
        // The timestamp is turned to a Long and back to a String before it is passed to JPay along
        // with the other WxpayBean fields.
        jpay.toWxPay(bean.appid, bean.partnerid, bean.prepayid, bean.noncestr, bean.timestamp.toLong().toString(), bean.sign, object : JPay.JPayListener {
            override fun onPaySuccess() {
                Toast.makeText(this@PayActivity, "支付成功", Toast.LENGTH_SHORT).show()
                LogUtils.d("支付成功" + Thread.currentThread().name)
                // Posting through a view's queue runs the navigation on the main thread 100 ms
                // after the toast. Finishing this screen takes it off the back stack.
                findViewById<ImageView>(R.id.iv_weixin).postDelayed({
                    startActivity<PayFinishActivity>("id" to mId)
                    finish()
                }, 100)
            }

            override fun onPayError(error_code: Int, message: String) {
                LogUtils.d("支付失败>" + error_code + " " + message)
                Toast.makeText(this@PayActivity, "支付失败", Toast.LENGTH_SHORT).show()
            }

            override fun onPayCancel() {
                LogUtils.d("取消了支付")
                Toast.makeText(this@PayActivity, "取消了支付", Toast.LENGTH_SHORT).show()
            }

            override fun onUUPay(p0: String?, p1: String?, p2: String?) {
            }
        })
    }

    //跳阿里
    fun toAli(payParameters: String) {
        // payParameters is the whole alipay string from the dopay reply, passed unchanged to JPay
        // in ALIPAY mode. Success is handled the same way as in toWeiXin.
        val jpay = JPay.getIntance(this)
        jpay.toPay(JPay.PayMode.ALIPAY, payParameters, object : JPay.JPayListener {
            override fun onPaySuccess() {
                Toast.makeText(this@PayActivity, "支付成功", Toast.LENGTH_SHORT).show()
                LogUtils.d("支付成功" + Thread.currentThread().name)
                findViewById<ImageView>(R.id.iv_weixin).postDelayed({
                    startActivity<PayFinishActivity>("id" to mId)
                    finish()
                }, 100)
            }

            override fun onPayError(error_code: Int, message: String?) {
                // Unlike the WeChat path, the error code and message are shown to the user rather
                // than logged.
                Toast.makeText(this@PayActivity, "支付失败>" + error_code + " " + message, Toast.LENGTH_SHORT).show()
            }

            override fun onPayCancel() {
                Toast.makeText(this@PayActivity, "取消了支付", Toast.LENGTH_SHORT).show()
            }

            override fun onUUPay(p0: String?, p1: String?, p2: String?) {
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is forwarded to UPPay inside a try, so an exception there is only printed and
        // super.onActivityResult still runs.
        try {
            UPPay.getInstance(this).onUUPayResult(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
