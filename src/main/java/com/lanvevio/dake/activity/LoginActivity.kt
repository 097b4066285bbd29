/*
 * Presents a login form with phone number, password and a captcha image, and submits it through
 * NetworkHelper on an IO thread, handling the reply on the main thread. A reply with status 200
 * stores the login flag in Reservoir and writes the user list asynchronously. Only after that
 * write succeeds does it post an EventBus event and close. onResume reads the same flag, so coming
 * back to this screen with a stored login closes it at once.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View

import com.anupcowkur.reservoir.Reservoir
import com.anupcowkur.reservoir.ReservoirPutCallback
import com.blankj.utilcode.util.RegexUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.model.LoginBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken

import java.util.Date

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * login
 *
 */

class LoginActivity : BaseBackActivity() {
    override fun onResume() {
        super.onResume()
        // Close this screen when a login is already stored
        var isLoggedIn = if (Reservoir.contains(AppConstant.IS_LOGIN)) {
            // The TypeToken carries the Boolean type that Reservoir needs to deserialize the
            // stored value.
            val type = object : TypeToken<Boolean>() {}.type
            Reservoir.get<Boolean>(AppConstant.IS_LOGIN, type)
        } else {
            false
        }
        if (isLoggedIn) finish()
    }

    /**
     * All four clickable views route to onWidgetClick through the activity acting as the listener,
     * and the first captcha image is requested here.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("登录")
        tv_register.visibility = View.VISIBLE
        tv_register.setOnClickListener(this)
        tv_losepaw.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        // The current time in milliseconds is appended, so each request has a different URL and
        // Glide's URL-keyed cache cannot return an earlier image. The same getToKen() value is
        // sent with the login request.
        val url = AppConstant.BASEURL + "/ucenter/default/captchacode?token=${getToKen()}&${Date().getTime()}"
        Glide.with(this)
                .load(url)
                .into(iv_yzt)
        iv_yzt.setOnClickListener(this)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun doBusiness() {
    }

    override fun onWidgetClick(view: View) {
        // The branches compare the clicked view against the synthetic view references, so each
        // click matches at most one branch.
        when (view) {
            // Tapping the image loads a new captcha with a fresh timestamp, exactly as initView
            // does.
            iv_yzt -> {
                val url = AppConstant.BASEURL + "/ucenter/default/captchacode?token=${getToKen()}&${Date().getTime()}"
                Glide.with(this)
                        .load(url)
                        .into(iv_yzt)
            }
            tv_register -> {
                startActivity<RegisterActivity>()
            }
            tv_losepaw -> {
                startActivity<ForgetPasswordActivity>()
            }
            tv_login -> {
                // The checks run in order (phone empty, phone format, password empty), and the
                // first failure shows a dialog and stops. The captcha text in et_yanzheng is sent
                // as typed.
                if (et_phone.text.toString().isEmpty()) {
                    onDialog(2, "请填写手机号码！！！", true)
                    return
                }
                if (!RegexUtils.isMobileExact(et_phone.text.toString())) {
                    onDialog(2, "请填写正确的手机号码！！！", true)
                    return
                }
                if (et_paswrod.text.toString().isEmpty()) {
                    onDialog(2, "请填写用户密码！！！", true)
                    return
                }

                // The loading dialog opened here is closed in onNext, or replaced by the failure
                // tip in onError.
                onDialog(0)
                // The dologin arguments are captcha, phone, password and token, in that order.
                NetworkHelper
                        .getObjectNetworkServer()
                        .dologin(et_yanzheng.text.toString(), et_phone.text.toString(), et_paswrod.text.toString(), getToKen())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<LoginBean> {
                            override fun onNext(info: LoginBean?) {
                                if (info == null) {
                                    throw NullPointerException()
                                } else {
                                    if (info.status == 200) {
                                        // This synchronous write happens before the async one, so
                                        // IS_LOGIN is already stored even if the later USER_INFO
                                        // write fails.
                                        Reservoir.put(AppConstant.IS_LOGIN, true)
                                        Reservoir.putAsync(AppConstant.USER_INFO, info.data.list, object : ReservoirPutCallback {
                                            override fun onSuccess() {
                                                // Posting the event and finishing happen only after
                                                // USER_INFO is stored, so subscribers can read the
                                                // user data.
                                                EventBus.getDefault().post(EventBean(1, 1))
                                                finish()

                                            }

                                            override fun onFailure(e: Exception?) {

                                            }
                                        })

                                    }
                                }
                                // This runs for every non-null reply, whatever its status, so a
                                // rejected login also shows the server's message.
                                closeDialog()
                                onDialog(5, info.message, true)
                            }

                            override fun onCompleted() {

                            }

                            override fun onError(e: Throwable?) {
                                // A failed request or an exception thrown in onNext lands here,
                                // replacing the loading dialog.
                                onDialog(2, "", true)
                            }
                        })

            }

        }
    }
}
