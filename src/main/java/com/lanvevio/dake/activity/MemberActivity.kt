/*
 * Shows the membership plans and the current user's membership state, and drives the purchase of a
 * plan. initView builds the plan list, wires the two payment-option rows and the pay button, fills
 * the profile header and then loads plans. The adapter's price callback stores the chosen plan in
 * mId. Tapping pay sends mId and mPayType to vipdopay, and the reply goes to toAli or toWeiXin
 * depending on mPayType. A successful payment refetches the user info, caches it in Reservoir,
 * posts an EventBus event and redraws the header; each network call opens a dialog with
 * onDialog(0) and closes it on completion or error.
 */
package com.lanvevio.dake.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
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
import com.lanvevio.dake.adapter.HuiYuanAdapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.PayBean
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.dake.model.VipBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jpay.JPay
import com.jpay.unionpay.UPPay
import com.anupcowkur.reservoir.Reservoir
import com.anupcowkur.reservoir.ReservoirPutCallback
import com.lanvevio.dake.model.EventBean
import com.lanvevio.xiangsu.util.AppConstant

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@SuppressLint("SetTextI18n")
class MemberActivity : BaseBackActivity(), BaseQuickAdapter.OnItemClickListener {

    /**
     * Created in setRecyclerView and null before that, so getData, which fills it, must run after
     * setRecyclerView, as initView orders them.
     */
    private var adapter: HuiYuanAdapter? = null
    private var mPrice: String = ""
    private var mOldprice: String = ""
    /**
     * Set only by the adapter's notifyPrice callback and sent as the plan id to vipdopay; it stays
     * an empty string until the adapter reports a plan.
     */
    private var mId: String = ""
    /**
     * Payment code sent to vipdopay and used to route its reply: 1 after tapping ll_zhifubao,
     * which leads to toAli, and 2 by default or after ll_weixin, which leads to toWeiXin.
     */
    var mPayType: Int = 2

    /**
     * Keeps a single selection in the adapter's mIndex. Moving from row 0 to row 2 sets mIndex to
     * 2 and rebinds rows 2 and 0, so only one row draws as selected. Tapping the row that is
     * already selected does nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val huiYuanAdapter = adapter as HuiYuanAdapter
        val oldIndex = huiYuanAdapter.mIndex
        if (oldIndex != position) {
            huiYuanAdapter.mIndex = position
            huiYuanAdapter.notifyItemChanged(huiYuanAdapter.mIndex)
            huiYuanAdapter.notifyItemChanged(oldIndex)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_member

    }

    /**
     * setRecyclerView runs before getData because getData hands its result to the adapter that
     * setRecyclerView creates.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        setTitleCenter("开通会员")
        setRecyclerView()
        findViewById<LinearLayout>(R.id.ll_weixin).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_zhifubao).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_zhifu).setOnClickListener(this)
        upLoadInfo()
        getData()
    }

    /**
     * Fills the profile header from getUserInfo(). It runs once at start and again after refreshed
     * user info has been cached.
     */
    fun upLoadInfo() {

        val userInfo = getUserInfo()!!
        // Only the first entry of image_new is loaded; with an empty list the layout's own image
        // stays.
        if (userInfo.image_new.isNotEmpty()) {
            Glide.with(this)
                    .load(userInfo.image_new[0])
                    .apply(RequestOptions().frame(1000000).error(R.drawable.defaule_user_head)
                            .placeholder(R.drawable.defaule_user_head).transforms(CenterCrop()))
                    .thumbnail(Glide.with(this).load(R.drawable.defaule_user_head).apply(RequestOptions().transforms(CenterCrop())))
                    .into(findViewById<CircleImageView>(R.id.defaule_user_head))
        }
        // A null realname shows a fixed fallback label instead.
        findViewById<TextView>(R.id.name).text = if (userInfo.realname == null) "匿名" else userInfo.realname

        // vip_type codes "0" to "4" each pick a status text; any other value leaves the text as it
        // was.
        if (userInfo.vip_type == "0") {
            //未开通会员
            findViewById<TextView>(R.id.vip).text = "当前未开通会员特权"
        } else if (userInfo.vip_type == "1") {
            //月度会员
            findViewById<TextView>(R.id.vip).text = "当前开通月度会员特权"
        } else if (userInfo.vip_type == "2") {
            //季度会员
            findViewById<TextView>(R.id.vip).text = "当前开通季度会员特权"

        } else if (userInfo.vip_type == "3") {
            //年度会员
            findViewById<TextView>(R.id.vip).text = "当前开通年度会员特权"

        } else if (userInfo.vip_type == "4") {
            //终身会员
            findViewById<TextView>(R.id.vip).text = "当前开通终生会员特权"

        }
        // Any vip_type other than "0", unknown codes included, shows the iv_huiyuaned image.
        findViewById<ImageView>(R.id.iv_huiyuan).setImageResource(if (userInfo.vip_type == "0") R.drawable.iv_huiyuan else R.drawable.iv_huiyuaned)
    }

    override fun doBusiness() {}
    /**
     * Sets up a horizontal plan list with white 10dp dividers. The adapter reports the chosen
     * plan's id and prices through notifyPriceListener, which stores them and updates the price
     * labels.
     */
    fun setRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                CommItemDecoration.createHorizontal(this,
                        Color.WHITE,
                        dip(10))
        )
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        adapter = HuiYuanAdapter(R.layout.view_huiyuan, object : HuiYuanAdapter.notifyPriceListener {
            override fun notifyPrice(id: String, price: String, oldprice: String) {
                mId = id
                mPrice = price
                mOldprice = oldprice
                // Prices arrive as decimal strings and are shown cut to whole units: "39.90"
                // becomes 39.9, then 39, then "¥39".
                findViewById<TextView>(R.id.tv_price).text = "¥" + price.toDouble().toInt()
                findViewById<TextView>(R.id.tv_oldprice).text = "¥" + oldprice.toDouble().toInt()
                // Assigning flags replaces all other paint flags, leaving strike-through as the
                // only one set.
                findViewById<TextView>(R.id.tv_oldprice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
            }

        })
        adapter!!.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


    override fun initData(bundle: Bundle?) {

    }

    /**
     * Fetches the plans on the io scheduler and delivers them on the main thread. Only status 200
     * replaces the adapter data; any other status leaves the list unchanged.
     */
    fun getData() {
        onDialog(0)
        NetworkHelper.objectNetworkServer.vip(getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VipBean> {
                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }

                    override fun onNext(t: VipBean) {
                        if (t.status == 200) {
                            adapter!!.setNewData(t.data.list)
                        }
                    }

                    override fun onCompleted() {
                        closeDialog()
                    }
                })
    }


    /**
     * Identifies the tapped view by comparing it with the looked-up views. Choosing a payment
     * option swaps the two check icons so only one appears checked.
     */
    override fun onWidgetClick(view: View) {
        if (view == findViewById<LinearLayout>(R.id.ll_weixin)) {
            mPayType = 2
            findViewById<ImageView>(R.id.iv_weixin).setImageResource(R.drawable.iv_checked)
            findViewById<ImageView>(R.id.iv_zhifubao).setImageResource(R.drawable.iv_check)

        } else if (view == findViewById<LinearLayout>(R.id.ll_zhifubao)) {
            mPayType = 1
            findViewById<ImageView>(R.id.iv_weixin).setImageResource(R.drawable.iv_check)
            findViewById<ImageView>(R.id.iv_zhifubao).setImageResource(R.drawable.iv_checked)
        } else if (view == findViewById<TextView>(R.id.tv_zhifu)) {
            dopay()
        }
    }

    /**
     * The reply's alipay field or wxpay field is used according to mPayType at the time the reply
     * arrives. A non-200 status only closes the dialog.
     */
    private fun dopay() {
        onDialog(0)
        NetworkHelper.objectNetworkServer.vipdopay(mId, mPayType.toString(), getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PayBean> {
                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }

                    override fun onNext(t: PayBean) {
                        if (t.status == 200) {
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

    /**
     * Passes the server's payment fields to JPay. The timestamp is passed through Long, so it
     * reaches JPay as a whole-number string.
     */
    fun toWeiXin(bean: PayBean.DataBean.WxpayBean) {
        LogUtils.d(bean.toString())
        JPay.getIntance(this).toWxPay(bean.appid, bean.partnerid, bean.prepayid, bean.noncestr, bean.timestamp.toLong().toString(), bean.sign, object : JPay.JPayListener {

            override fun onPaySuccess() {
                Toast.makeText(this@MemberActivity, "支付成功", Toast.LENGTH_SHORT).show()
                LogUtils.d("支付成功" + Thread.currentThread().name)
                // Posting through a view's handler delays the refresh by 100 ms and runs it on the
                // main thread after this callback returns.
                findViewById<ImageView>(R.id.iv_weixin).postDelayed({
                    getNewUserInfo()
                }, 100)

            }

            override fun onPayError(error_code: Int, message: String) {
                LogUtils.d("支付失败>$error_code $message")
                Toast.makeText(this@MemberActivity, "支付失败", Toast.LENGTH_SHORT).show()
            }

            override fun onPayCancel() {
                LogUtils.d("取消了支付")
                Toast.makeText(this@MemberActivity, "取消了支付", Toast.LENGTH_SHORT).show()


            }

            override fun onUUPay(s: String?, s1: String?, s2: String?) {

            }
        })
    }

    /**
     * Follows the same success path as toWeiXin but passes the server's alipay parameter string
     * unchanged, and its error toast includes the code and message.
     */
    fun toAli(payParameters: String) {
        JPay.getIntance(this).toPay(JPay.PayMode.ALIPAY, payParameters, object : JPay.JPayListener {

            override fun onPaySuccess() {
                Toast.makeText(this@MemberActivity, "支付成功", Toast.LENGTH_SHORT).show()
                LogUtils.d("支付成功" + Thread.currentThread().name)
                findViewById<ImageView>(R.id.iv_weixin).postDelayed({
                    getNewUserInfo()
                }, 100)

            }

            override fun onPayError(error_code: Int, message: String?) {
                Toast.makeText(this@MemberActivity, "支付失败>$error_code $message", Toast.LENGTH_SHORT).show()
            }

            override fun onPayCancel() {
                Toast.makeText(this@MemberActivity, "取消了支付", Toast.LENGTH_SHORT).show()


            }

            override fun onUUPay(s: String?, s1: String?, s2: String?) {

            }
        })
    }

    /**
     * Refetches the user after a payment. Status 200 data is written asynchronously under
     * AppConstant.USER_INFO. EventBean(1, 1) is posted and the header is redrawn only after the
     * write succeeds, and a failed write changes nothing on screen.
     */
    fun getNewUserInfo() {
        onDialog(0)
        NetworkHelper.objectNetworkServer
                .userinfo(getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserInfoBean> {
                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }

                    override fun onNext(t: UserInfoBean) {

                        if (t.status == 200) {
                            Reservoir.putAsync(AppConstant.USER_INFO, t.data, object : ReservoirPutCallback {
                                override fun onSuccess() {
                                    EventBus.getDefault().post(EventBean(1, 1))
                                    upLoadInfo()
                                }

                                override fun onFailure(e: Exception?) {
                                }

                            })
                        }

                    }

                    override fun onCompleted() {
                        closeDialog()
                    }

                })

    }

    /**
     * Hands every result to UPPay and prints any exception it throws, so super.onActivityResult
     * still runs in all cases.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            UPPay.getInstance(this).onUUPayResult(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}
