/*
 * Resets a password through two requests. sendCode is gated on the phone number and the image
 * captcha, and editlogin on the phone number, the SMS code and a confirmed password. The captcha
 * image is loaded with Glide from a URL that carries the token, and tapping the image reloads it.
 * Each button checks its fields in order and stops at the first failure with a message dialog, so
 * a request goes out only after every check passes. Both requests show the server's message, and
 * editlogin closes the screen on status 200.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.SmsTimeUtils
import com.lanvevio.xiangsu.util.AppConstant
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_forget_password.*
import java.util.Date
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ForgetPasswordActivity : BaseBackActivity() {
    override fun doBusiness() {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("忘记密码")
        // The same getToKen value is later passed to sendCode. The current time in milliseconds is
        // appended so each URL is distinct, which makes Glide request a new image instead of
        // serving a cached one.
        val captchaUrl = AppConstant.BASEURL + "/ucenter/default/captchacode?token=" + getToKen() + "&" + Date().time
        Glide.with(this).load(captchaUrl).into(iv_yzt)
        iv_yzt.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        tv_login.setOnClickListener(this)
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_forget_password
    }

    override fun onWidgetClick(view: View) {
        when (view) {
            iv_yzt -> {
                val captchaUrl = AppConstant.BASEURL + "/ucenter/default/captchacode?token=" + getToKen() + "&" + Date().time
                Glide.with(this).load(captchaUrl).into(iv_yzt)
            }
            btn_send -> {
                if (et_phone.text.toString().length == 0) {
                    onDialog(2, "请填写手机号码！！！", true)
                    return
                }
                // This runs after the empty check, so an empty field gets its own message rather
                // than the format message.
                if (!RegexUtils.isMobileExact(et_phone.text.toString())) {
                    onDialog(2, "请填写正确的手机号码！！！", true)
                    return
                }
                if (et_yanzheng.text.toString().length == 0) {
                    onDialog(2, "请填写验证码！！！", true)
                    return
                }
                // Sends the typed image captcha, the phone number and the fixed "1"; the image
                // captcha is not sent again with editlogin.
                NetworkHelper.getObjectNetworkServer().sendCode(et_yanzheng.text.toString(), et_phone.text.toString(), "1", getToKen())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseResultBean> {
                            override fun onNext(data: BaseResultBean?) {
                                if (data!!.status == 200) {
                                    // Only a 200 reply starts the countdown on btn_send; the
                                    // message dialog below is shown either way.
                                    SmsTimeUtils.check(1,false)
                                    SmsTimeUtils.startCountdown(btn_send)
                                }
                                onDialog(1,data.message,true)
                            }

                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable?) {
                                onDialog(2, "", true)
                            }

                        })
            }
            tv_login ->{
                if (et_phone.text.toString().length == 0) {
                    onDialog(2, "请填写手机号码！！！", true)
                    return
                }
                if (!RegexUtils.isMobileExact(et_phone.text.toString())) {
                    onDialog(2, "请填写正确的手机号码！！！", true)
                    return
                }
                if (et_phonecode.text.toString().length == 0) {
                    onDialog(2, "请填写手机验证码！！！", true)
                    return
                }
                // Both fields must be non-empty and equal. For example, "abc" and "abd" fail, as
                // do two empty fields, and all of these cases show the same message.
                if (et_paswrod.text.toString().length == 0 || et_paswrod2.text.toString().length == 0 || et_paswrod2.text.toString() != et_paswrod.text.toString()) {
                    onDialog(2, "密码不一致！！！", true)
                    return
                }
                // Sends the SMS code from et_phonecode and the first password field; the second
                // field is used only for the check above.
                NetworkHelper.getObjectNetworkServer().editlogin(et_phone.text.toString(),et_phonecode.text.toString(),et_paswrod.text.toString(), getToKen())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseResultBean> {
                            override fun onNext(data: BaseResultBean?) {
                                if (data!!.status == 200) {
                                    finish()
                                }
                                onDialog(1,data.message,true)
                            }

                            override fun onCompleted() {
                            }

                            // A transport error shows a dialog and leaves the screen open, so the
                            // user can retry with the same input.
                            override fun onError(e: Throwable?) {
                                onDialog(2, "", true)
                            }

                        })
            }
        }
    }
}
