/*
 * Adds a bank card for the user, or edits it when the intent extra type is 1. In edit mode,
 * getData prefills the form from the card request. The bank comes either from that response or
 * from a type-3 EventBean, and both set bankCarIndex, which is sent as the bank type. An image
 * captcha is needed to request an SMS code with btn_send, and that SMS code is needed to submit
 * postcard; results are shown through onDialog.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BankCarBean
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.SmsTimeUtils
import com.lanvevio.xiangsu.util.AppConstant
import com.bumptech.glide.Glide

import java.util.Date

import kotlinx.android.synthetic.main.activity_add_bank_card.*
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AddBankCardActivity : BaseBackActivity() {

    /**
     * The bank type id sent with postcard; 0 until it is set from the loaded card or from an
     * event.
     */
    var bankCarIndex = 0

    override fun bindLayout(): Int {
        return R.layout.activity_add_bank_card
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        if (intent.getIntExtra("type", 0) == 1) {
            setTitleCenter("编辑银行卡")
            tv_baocun.text = "确认修改"
            getData()
        } else {
            setTitleCenter("添加银行卡")
        }

        ll_bankname.setOnClickListener(this)
        tv_baocun.setOnClickListener(this)
        iv_yzt.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        // Appending the current time makes each captcha URL distinct, so Glide fetches a new image
        // instead of reusing a cached one.
        Glide.with(this)
            .load(AppConstant.BASEURL + "/ucenter/default/captchacode?token=" + getToKen() + "&" + Date().time)
            .into(
                iv_yzt
            )

    }


    override fun initData(bundle: Bundle?) {
    }

    override fun doBusiness() {
    }

    fun getData() {
        // The progress dialog opened here is closed by onCompleted or onError.
        onDialog(0)
        NetworkHelper.getObjectNetworkServer().card(getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BankCarBean> {
                override fun onError(p0: Throwable?) {
                    closeDialog()
                }

                override fun onNext(p0: BankCarBean?) {
                    // Fields are filled only for status 200 with a non-null list.
                    if (p0!!.status == 200) {
                        p0.data.list?.let {
                            bankCarIndex = it.bank_type.toInt()
                            tv_bankname.text = it.bank_type_new.bankname
                            et_bankname.setText(it.bank_address)
                            et_personname.setText(it.real_name)
                            et_banknum.setText(it.bank_card_num)
                        }
                    }
                }

                override fun onCompleted() {
                    closeDialog()
                }

            })
    }

    override fun onWidgetClick(view: View) {
        if (view == ll_bankname) {
            startActivity<BankCarListActivity>()
        } else if (view == tv_baocun) {
            // Checks run in this order and stop at the first failure, showing an error dialog
            // without sending a request.
            if (et_personname.text.toString().length == 0) {
                onDialog(2, "请填写持卡人姓名！！！", true)
                return
            }

            // The bank counts as unchosen while tv_bankname still shows this placeholder text.
            if (tv_bankname.text.toString() == "请选择银行名字") {
                onDialog(2, "请选择银行卡！！！", true)
                return
            }

            if (et_bankname.text.toString().length == 0) {
                onDialog(2, "请填写支行名称！！！", true)
                return
            }

            if (et_banknum.text.toString().length == 0) {
                onDialog(2, "请填写银行卡号！！！", true)
                return
            }

            // A 15-character card number fails here; 16 or more passes.
            if (et_banknum.text.toString().length < 16) {
                onDialog(2, "请填写正确的银行卡号！！！", true)
                return
            }

            if (et_phonecode.text.toString().length == 0) {
                onDialog(2, "请填写手机验证码！！！", true)
                return
            }

            // onError closes this dialog. On success, onNext replaces it with the message dialog,
            // and status 200 also finishes the activity.
            onDialog(0)
            NetworkHelper.getObjectNetworkServer().postcard(
                et_personname.text.toString(),
                et_banknum.text.toString(),
                bankCarIndex.toString(),
                et_bankname.text.toString(),
                et_phonecode.text.toString(),
                getToKen()
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseResultBean> {
                    override fun onError(p0: Throwable?) {
                        closeDialog()
                    }

                    override fun onNext(p0: BaseResultBean?) {
                        if (p0!!.status == 200) {
                            finish()
                        }
                        onDialog(1, p0.message, true)
                    }

                    override fun onCompleted() {
                    }

                })
        } else if (view == iv_yzt) {
            // Tapping the image reloads the captcha under a new timestamp.
            Glide.with(this)
                .load(AppConstant.BASEURL + "/ucenter/default/captchacode?token=" + getToKen() + "&" + Date().time)
                .into(
                    iv_yzt
                )
        } else if (view == btn_send) {
            // The image captcha must be filled before an SMS code is requested; the phone number
            // is sent as typed.
            if (et_yanzheng.text.toString().length == 0) {
                onDialog(2, "请填写验证码！！！", true)
                return
            }
            NetworkHelper.getObjectNetworkServer().sendCode(et_yanzheng.text.toString(), et_phone.text.toString(), "1", getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseResultBean> {
                    override fun onCompleted() {

                    }

                    override fun onError(p0: Throwable?) {
                        onDialog(2, "", true)
                    }

                    override fun onNext(p0: BaseResultBean?) {
                        // On status 200, btn_send starts its countdown; the server message is
                        // shown for any status.
                        if (p0!!.status == 200) {
                            SmsTimeUtils.check(1, false)
                            SmsTimeUtils.startCountdown(btn_send)
                        }
                        onDialog(1, p0.message, true)
                    }
                })
        }
    }

    override fun getEvent(messageEvent: EventBean) {
        super.getEvent(messageEvent)

        // Type 3 events carry the chosen bank's name in address and its id in index.
        if (messageEvent.type == 3) {
            tv_bankname.text = messageEvent.address
            bankCarIndex = messageEvent.index
        }
    }


}
