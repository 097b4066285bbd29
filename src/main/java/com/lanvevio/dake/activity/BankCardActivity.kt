/*
 * Shows the user's bound bank card, or an add button when no card is bound, and either one leads
 * to AddBankCardActivity. getData runs on every onResume, so coming back from the add screen
 * refreshes the view. It opens a loading dialog, calls card(token) on the IO scheduler and fills
 * the views on the main thread. Both onError and onCompleted close the dialog.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BankCarBean
import com.lanvevio.dake.network.NetworkHelper
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_bank_card.*

import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/*
银行卡管理
 */
class BankCardActivity : BaseBackActivity() {
    override fun onResume() {
        super.onResume()
        getData()
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("银行卡管理")
        tv_baocun.setOnClickListener(this)
        ll_bank.setOnClickListener(this)
    }

    fun getData() {
        onDialog(0)
        NetworkHelper.getObjectNetworkServer().card(getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BankCarBean> {
                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }

                    override fun onNext(t: BankCarBean?) {
                        if (t!!.status == 200) {
                            val data = t.data
                            val list = data.list
                            // A null list means no card is bound, so the card panel ll_bank is
                            // hidden and the add button tv_baocun is shown; a non-null list does
                            // the reverse.
                            if (list != null) {
                                tv_baocun.visibility = View.GONE
                                ll_bank.visibility = View.VISIBLE
                                tv_bank.text = list.bank_type_new.bankname
                                Glide.with(this@BankCardActivity)
                                        .load(list.bank_type_new.bankimg)
                                        .into(img)
                                tv_bank2.text = list.bank_address
                                tv_name.text = "持卡人:" + list.real_name
                                // Only the first and last four digits are shown. For a 16-digit
                                // number 1234567890123456, substring(12, 16) gives 3456 for the
                                // tail and substring(0, 4) gives 1234 for the head.
                                val lastFour = list.bank_card_num.substring(list.bank_card_num.length - 4, list.bank_card_num.length)
                                tv_kaitou.text = list.bank_card_num.substring(0, 4)
                                tv_weishu.text = lastFour
                            } else {
                                tv_baocun.visibility = View.VISIBLE
                                ll_bank.visibility = View.GONE
                            }
                        }

                    }

                    override fun onCompleted() {
                        closeDialog()
                    }

                })

    }

    override fun onWidgetClick(view: View) {
        //添加银行卡
        if (view == tv_baocun) {
            startActivity<AddBankCardActivity>()
        } else if (view == ll_bank) {
            // Tapping the existing card opens the same screen with the extra type = 1, while the
            // add button passes no extra, which lets the two entry points be told apart.
            startActivity<AddBankCardActivity>(
                    "type" to 1
            )
        }
    }

    override fun doBusiness() {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_bank_card
    }


}
