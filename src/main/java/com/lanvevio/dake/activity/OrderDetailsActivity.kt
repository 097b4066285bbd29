/*
 * Shows one order's details. initView sets the title, wires the copy button and calls getData,
 * which fetches the order on an IO thread and fills the views on the main thread. A loading dialog
 * opens before the request and closes on error or completion. The order's id is also drawn as a QR
 * code, and tapping tv_fuzhi copies the shown address to the clipboard.
 */
package com.lanvevio.dake.activity

import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.view.View

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.DetailOrderBean
import com.lanvevio.dake.model.JsBean
import com.lanvevio.dake.network.NetworkHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_orderdetails.*

import org.jetbrains.anko.dip

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class OrderDetailsActivity : BaseBackActivity() {
    /**
     * Read lazily on first use inside getData, so the launching intent must carry a String extra
     * under "id" or the cast throws.
     */
    private val mId by lazy { intent.extras.get("id") as String }
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("订单详情")
        tv_fuzhi.setOnClickListener(this)
        getData()
    }

    fun getData() {
        onDialog(0)
        NetworkHelper.objectNetworkServer.detailorder(mId, getToKen()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<DetailOrderBean> {
                    override fun onError(e: Throwable?) {
                        // On failure only the dialog closes; the views keep their layout defaults.
                        closeDialog()
                    }

                    override fun onNext(t: DetailOrderBean?) {
                        // Views are filled only for status 200; any other status leaves them
                        // untouched while onCompleted still closes the dialog.
                        if (t!!.status == 200) {
                            // The error drawable serves as placeholder, error image and thumbnail,
                            // all center-cropped with 3dp rounded corners like the course image.
                            Glide.with(this@OrderDetailsActivity).load(t.data.course_image).apply(RequestOptions().frame(1000000).error(R.drawable.iv_class_error).placeholder(R.drawable.iv_class_error).transforms(CenterCrop(), RoundedCorners(dip(3))))
                                    .thumbnail(Glide.with(this@OrderDetailsActivity).load(R.drawable.iv_class_error).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(dip(3))))).into(img)
                            tv_order.text = "订单编号:${t.data.order_sn}"
                            tv_title.text = t.data.detail_title
                            tv_jiguo.text = t.data.company_name
                            tv_price.text="\u00A5"+t.data.detail_price
                            tv_num.text="第"+t.data.detail_num+"节"
                            tv_time.text=t.data.class_time
                            tv_dizhi.text=t.data.address
                            tv_ctitle.text=t.data.course_title
                            // The status text is set only when is_class is "1", with detail_type
                            // "1" choosing "未评价"; otherwise the view keeps its current text.
                            if (t.data.is_class.equals("1")){
                                if (t.data.detail_type.equals("1"))status.text="未评价" else status.text="已完成"
                            }
                            // Encodes the string form of a JsBean built from "66" and the order id
                            // into a 100dp bitmap, synchronously on the main thread.
                            Glide.with(this@OrderDetailsActivity).load(QRCodeEncoder.syncEncodeQRCode(JsBean("66",t.data.id).toString(),BGAQRCodeUtil.dp2px(this@OrderDetailsActivity,100f))).into(eq)
                        }
                    }

                    override fun onCompleted() {
                        closeDialog()
                    }

                })
    }

    override fun onWidgetClick(view: View) {
       if (view==tv_fuzhi){
           // Uses the older android.text ClipboardManager, whose text property sets plain
           // clipboard text.
           val cm=getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
           cm.text=tv_dizhi.text
           onDialog(1,"复制成功",true)
       }
    }

    override fun bindLayout(): Int =R.layout.activity_orderdetails

    override fun doBusiness() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
