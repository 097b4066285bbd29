/*
 * Collects a reason chosen from a popup list and a written explanation, then submits both with the
 * token through frostpost. Clicking ll_fangkui fills tv_fangkui with the picked item, and
 * tv_baocun reads that text back as the reason. Whatever tv_fangkui shows at submit time is what
 * gets sent.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.network.NetworkHelper
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.view.listener.OnRvItemClickListener
import kotlinx.android.synthetic.main.activity_dongjie.*
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DongjieActivity : BaseBackActivity() {
    override fun doBusiness() {
    }
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("冻结账户")
        ll_fangkui.setOnClickListener(this)
        tv_baocun.setOnClickListener(this)
    }
    override fun initData(bundle: Bundle?) {
    }
    override fun bindLayout(): Int {
        return R.layout.activity_dongjie
    }

    override fun onWidgetClick(view: View) {
        when (view) {
            ll_fangkui -> {
                // The position passed to the listener indexes this same array, so the array order
                // matches the popup rows.
                val items = arrayOf("手机丢失", "银行卡丢失", "其他原因")
                CircleDialog.Builder()
                        .setPopup(iv_right, 353)
                        .setPopupItems(items, object : OnRvItemClickListener {
                            override fun onItemClick(view: View, position: Int): Boolean {
                                tv_fangkui.text = items[position]
                                return true
                            }
                        })
                        .show(supportFragmentManager)
            }
            tv_baocun -> {
                // Only the explanation is checked for emptiness; the reason is taken from
                // tv_fangkui as it is displayed.
                if (et_content.text.toString().length == 0) {
                    onDialog(2, "请填写冻结说明！！！", true)
                    return
                }
                onDialog(0)
                NetworkHelper.getObjectNetworkServer().frostpost(tv_fangkui.text.toString(), et_content.text.toString(), getToKen())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseResultBean> {
                            override fun onNext(data: BaseResultBean?) {
                                // On status 200 the screen finishes, and the server message is
                                // shown on both success and failure.
                                if (data!!.status == 200) {
                                    finish()
                                }
                                onDialog(1, data.message, true)
                            }

                            override fun onCompleted() {
                            }

                            // Only a transport error closes the dialog opened by onDialog(0);
                            // onCompleted does nothing.
                            override fun onError(e: Throwable?) {
                                closeDialog()
                            }

                        })
            }
        }
    }
}
