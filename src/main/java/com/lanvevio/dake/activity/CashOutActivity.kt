/*
 * Shows the user's withdrawable balance and submits withdrawals either of a typed amount or of the
 * whole balance. getData loads the balance once into tv_jiner, and that text then serves as the
 * shared state. tixian validates against it, and the full withdrawal sends it as the amount. After
 * a successful withdrawal the displayed balance is adjusted locally instead of being reloaded from
 * userinfo.
 */
package com.lanvevio.dake.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.dake.network.NetworkHelper
import com.necer.ndialog.ConfirmDialog

import kotlinx.android.synthetic.main.activity_cashout.*

import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

//  提现
class CashOutActivity : BaseBackActivity() {
    override fun doBusiness() {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("提现")
        tv_tixian.setOnClickListener(this)
        // Runs only from initView, so the balance shown is not refreshed while the screen stays
        // open.
        getData()
        tv_baocun.setOnClickListener(this)
        tv_tixians.setOnClickListener(this)
    }

    fun getData() {
        // Closed again by closeDialog in both onCompleted and onError below.
        onDialog(0)
        NetworkHelper.getObjectNetworkServer().userinfo(getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UserInfoBean> {
                override fun onCompleted() {
                   closeDialog()
                }

                override fun onError(e: Throwable?) {
                    closeDialog()
                }

                override fun onNext(t: UserInfoBean?) {
                    if (t!!.status == 200) {
                        // A non-200 status leaves tv_jiner at its layout default.
                        tv_jiner.text = t.data.money
                    }
                }
            })
    }

    fun tixian(){
        // Empty or non-numeric input gives null here and is rejected before any request.
        if (et_num.text.toString().toDoubleOrNull() == null) {
            onDialog(2,"请填写提现金额！！！",true)
            return
        }

        // The check runs against the displayed balance, not a fresh server value; a balance not
        // loaded yet counts as 0.
        if (et_num.text.toString().toDouble() > (tv_jiner.text.toString().toDoubleOrNull() ?: 0.0)) {
            onDialog(2,"提现金额超过可提取金额！！！",true)
            return
        }

        // The amount is sent as the raw text the user typed, not as the parsed number.
        NetworkHelper.getObjectNetworkServer().cashpost(et_num.text.toString(),getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<BaseResultBean>{
                // Nothing to close here, because onNext or onError has already replaced the dialog
                // with a message.
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    onDialog(2, "", true)
                }

                override fun onNext(t: BaseResultBean?) {
                    if (t!!.status == 200) {
                        // Subtracts the withdrawn amount from the displayed balance. For example,
                        // 100.5 minus 50 gives "50.5".
                        tv_jiner.text=tv_jiner.text.toString().toDouble().minus(et_num.text.toString().toDouble()).toString()
                    }
                    // The server's message is shown for any status, success or not.
                    onDialog(1,t.message,true)
                }
            })
    }

    override fun onWidgetClick(view: View) {
        if (view == tv_tixian) {
            // The withdrawal-history link only opens CashOutRecordActivity.
            startActivity<CashOutRecordActivity>()
        } else if (view == tv_baocun) {
            tixian()
        } else if (view == tv_tixians) {
            ConfirmDialog(this,true)
                .setMessage("是否全部提现？")
                .setPositiveButtonColor(Color.parseColor("#FFD102"))
                .setNegativeButtonColor(Color.parseColor("#949494"))
                .setPositiveButton("确定", object :DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Sends the displayed balance as the amount, without the input checks that
                        // tixian applies.
                        NetworkHelper.getObjectNetworkServer().cashpost(tv_jiner.text.toString(),getToKen())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :Observer<BaseResultBean>{
                                override fun onCompleted() {
                                }

                                override fun onError(e: Throwable?) {
                                    onDialog(2, "", true)
                                }

                                override fun onNext(t: BaseResultBean?) {
                                    if (t!!.status == 200) {
                                        // On success the balance is shown as 0 locally, with no
                                        // reload.
                                        tv_jiner.text="0"
                                    }
                                    onDialog(1,t.message,true)
                                }
                            })
                    }
                })
                .setNegativeButton("取消")
                .create()
                .show()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_cashout
    }
}
