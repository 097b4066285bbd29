/*
 * A full-screen popup for logging in, with buttons for account login, registration, and QQ or
 * WeChat third-party login. onCreate sizes a status-bar placeholder, wires the click handlers and
 * clears any stored Umeng authorization for WeChat and QQ. A completed third-party authorization
 * passes a type string and the platform uid to getUserInfo. getUserInfo calls uidlogin on an IO
 * thread and handles the result on the main thread. It stores the login state and signals success
 * through EventBus, or opens registration when the server returns status 500.
 */
package com.lanvevio.dake.widget

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.anupcowkur.reservoir.Reservoir
import com.anupcowkur.reservoir.ReservoirPutCallback
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.LoginActivity
import com.lanvevio.dake.activity.RegisterActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.model.LoginBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import com.lxj.xpopup.impl.FullScreenPopupView
import com.mfy.umeng.loginModle.KUMAuthListener
import com.mfy.umeng.loginModle.LoginUtils
import com.mfy.umeng.loginModle.UmengBean
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.popup_login.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Every use of context is cast to Activity or BaseActivity, so the popup must be built with a
 * BaseActivity or those casts throw ClassCastException.
 */
class LoginPopup(context: Context) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_login
    }

    override fun onCreate() {
        super.onCreate()
        // The placeholder view is given the full width and exactly the status bar height, which
        // pushes the popup content below the system bar.
        var layoutParams: ViewGroup.LayoutParams = fake_status_bar.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = BarUtils.getStatusBarHeight()
        fake_status_bar.layoutParams = layoutParams

        // Tapping the top background area closes the popup without logging in.
        login_top_bg.setOnClickListener {
            dismiss()
        }
        login.setOnClickListener {
            (context as BaseActivity).startActivity<LoginActivity>()
        }
        region.setOnClickListener {
            (context as BaseActivity).startActivity<RegisterActivity>()
        }
        ll_qq.setOnClickListener {
            // On a completed QQ authorization, only the uid is sent to the server, with type "1";
            // the name, gender and icon are read but not passed on.
            LoginUtils.login(context as Activity, 0, object : KUMAuthListener() {
                override fun onCompleteBean(
                    bean: UmengBean,
                    platform: SHARE_MEDIA,
                    action: Int,
                    data: MutableMap<String, String>
                ) {
                    LogUtils.d(bean)
                    val name = bean.name
                    val gender = bean.gender
                    val iconurl = bean.iconurl
                    getUserInfo("1", bean.uid)
                }
            })
        }
        ll_weixin.setOnClickListener {
            // The WeChat flow mirrors the QQ one but sends type "2", so the server can tell the
            // two uids apart.
            LoginUtils.login(context as Activity, 1, object : KUMAuthListener() {
                override fun onCompleteBean(
                    bean: UmengBean,
                    platform: SHARE_MEDIA,
                    action: Int,
                    data: MutableMap<String, String>
                ) {
                    LogUtils.d(bean)
                    val name = bean.name
                    val gender = bean.gender
                    val iconurl = bean.iconurl
                    getUserInfo("2", bean.uid)
                }
            })
        }

        // This clears whatever authorization the Umeng SDK holds for WeChat each time the popup is
        // created, and the callbacks only log the outcome.
        UMShareAPI.get(context)
            .deleteOauth(context as Activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(
                    platform: SHARE_MEDIA?,
                    action: Int,
                    data: MutableMap<String, String>?
                ) {
                    LogUtils.d("WEIXIN onComplete")
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    LogUtils.d("WEIXIN onCancel")
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    LogUtils.d("WEIXIN onError")
                }

                override fun onStart(platform: SHARE_MEDIA?) {
                    LogUtils.d("WEIXIN onStart")
                }

            })
        // QQ authorization is cleared the same way, independently of the WeChat call above.
        UMShareAPI.get(context)
            .deleteOauth(context as Activity, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onComplete(
                    platform: SHARE_MEDIA?,
                    action: Int,
                    data: MutableMap<String, String>?
                ) {
                    LogUtils.d("QQ onComplete")
                }

                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    LogUtils.d("QQ onCancel")
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    LogUtils.d("QQ onError")
                }

                override fun onStart(platform: SHARE_MEDIA?) {
                    LogUtils.d("QQ onStart")
                }

            })
    }

    /**
     * The type is the platform code chosen by the click handler, and the token comes from the
     * hosting activity.
     */
    fun getUserInfo(type: String, uid: String) {
        val activity = context as BaseActivity
        // A dialog is shown before the request, and each branch below replaces or closes it.
        activity.onDialog(0)
        NetworkHelper.objectNetworkServer.uidlogin(type, uid, activity.getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<LoginBean> {
                override fun onCompleted() {
                }

                // A network failure only updates the dialog, so the popup stays open for another
                // attempt.
                override fun onError(e: Throwable?) {
                    activity.onDialog(2, "", true)
                }

                override fun onNext(t: LoginBean?) {
                    // Status 200 means the uid maps to an account.
                    if (t!!.status == 200) {
                        dismiss()
                        // The login flag is written synchronously, while the user list is written
                        // asynchronously through the callback below.
                        Reservoir.put(AppConstant.IS_LOGIN, true)
                        Reservoir.putAsync(AppConstant.USER_INFO,
                            t.data.list,
                            object : ReservoirPutCallback {
                                override fun onSuccess() {
                                    // The event is posted only after the user list write succeeds,
                                    // so subscribers that read USER_INFO find the new data.
                                    EventBus.getDefault().post(EventBean(1, 1))

                                    dismiss()
                                    activity.onDialog(1, "登录成功!!", true)
                                }

                                override fun onFailure(e: Exception?) {
                                }
                            })
                    } else if (t.status == 500) {
                        // No account is bound to this third-party uid yet: go to registration
                        activity.startActivity<RegisterActivity>("uid" to uid, "logintype" to type)
                            .apply {
                                // apply runs on the value returned by startActivity, so the dialog
                                // closes right after RegisterActivity is launched with the uid and
                                // type.
                                activity.closeDialog()
                            }
                    } else {
                        // Any status other than 200 or 500 just closes the dialog and leaves the
                        // popup showing.
                        activity.closeDialog()
                    }

                }
            })
    }
}
