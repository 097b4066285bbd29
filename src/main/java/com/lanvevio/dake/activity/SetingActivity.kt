/*
 * Settings screen that shows the app version and the size of the external cache, and handles taps
 * on the about, update, logout and clear-cache rows. initView registers the four rows with this
 * activity as their listener and fills in the labels; onWidgetClick tells the rows apart by view
 * identity. Logout first starts revoking WeChat and QQ authorization through UMShareAPI, whose
 * callbacks only log. It then opens the confirm dialog from doLogout, so both revocations have
 * already started even if the user cancels. On a 200 reply to the logout request, the login flag
 * is cleared in Reservoir and the app returns to MainActivity on its first tab.
 */
package com.lanvevio.dake.activity

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import com.anupcowkur.reservoir.Reservoir
import com.necer.ndialog.ConfirmDialog
import com.tencent.bugly.beta.Beta
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.wuhenzhizao.titlebar.utils.ScreenUtils

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_seting.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SetingActivity : BaseBackActivity(){

    override fun bindLayout(): Int {
        return R.layout.activity_seting
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("设置")
        rl_guanyu.setOnClickListener(this)
        rl_gengxin.setOnClickListener(this)

        rl_loginout.setOnClickListener(this)
        rl_qingchu.setOnClickListener(this)
        tv_banben.setText(AppUtils.getAppVersionName())

        // Shows the cache size as it is when the screen opens.
        tv_huancun.text = getDirSize(Utils.getApp().externalCacheDir)

    }

    /**
     * Measures the folder with FileUtils.getDirLength and formats the result through
     * byte2FitMemorySize.
     */
    fun getDirSize(file: File?): String {

        val size: Long = FileUtils.getDirLength(file)
        // A length of -1 means the size could not be read (or there is no folder, as when external
        // storage is missing), and the label is then left empty.
        return if (size.toInt() != -1) byte2FitMemorySize(size) else ""
    }


    /**
     * Each step up divides by another 1024 and keeps one decimal place. For example, 500 gives
     * "500.0B", 1536 gives 1536/1024 = "1.5KB" and 3145728 gives "3.0MB". Because the default
     * locale is used, the decimal mark can be a comma.
     */
    private fun byte2FitMemorySize(byteNum: Long): String {
        return if (byteNum < 0) {
            "shouldn't be less than zero!"
        } else if (byteNum < 1024) {
            String.format(Locale.getDefault(), "%.1fB", byteNum.toDouble())
        } else if (byteNum < 1048576) {
            String.format(Locale.getDefault(), "%.1fKB", byteNum.toDouble() / 1024)
        } else if (byteNum < 1073741824) {
            String.format(Locale.getDefault(), "%.1fMB", byteNum.toDouble() / 1048576)
        } else {
            String.format(Locale.getDefault(), "%.1fGB", byteNum.toDouble() / 1073741824)
        }
    }
    override fun doBusiness() {

    }

    override fun onWidgetClick(view: View) {
        if (view === rl_guanyu) {
            startActivity<AboutUsActivity>()
        } else if (view === rl_gengxin) {

            // The upgrade check runs only if a ping succeeds; otherwise the tap does nothing and
            // shows no message.
            if (NetworkUtils.isAvailableByPing()) {
                Beta.checkUpgrade()
            }

        } else if (view === rl_loginout) {

            // Starts revoking WeChat authorization; the result in every callback is only logged.
            UMShareAPI.get(this).deleteOauth(mActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                    LogUtils.d("WEIXIN onStart")
                }
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    LogUtils.d("WEIXIN onComplete")
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    LogUtils.d("WEIXIN onError")
                }
                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    LogUtils.d("WEIXIN onCancel")
                }
            })


            // Starts revoking QQ authorization in the same way, without waiting for the WeChat
            // call.
            UMShareAPI.get(this).deleteOauth(mActivity, SHARE_MEDIA.QQ, object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA?) {
                    LogUtils.d("QQ onStart")
                }
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                    LogUtils.d("QQ onComplete")
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                    LogUtils.d("QQ onError")
                }
                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    LogUtils.d("QQ onCancel")
                }
            })

            // The confirm dialog opens at once, without waiting for either revocation to finish.
            doLogout()
        } else if (view === rl_qingchu) {
            CleanUtils.cleanExternalCache()
            onDialog(1, "清理完毕", true)
            tv_huancun.text = getDirSize(Utils.getApp().externalCacheDir)
        }
    }

    fun doLogout() {
        // Builds a bottom-anchored dialog 20dp narrower than the screen. Cancel only closes it;
        // confirm sends the logout request with the current token.
        var dialog = ConfirmDialog(this, true)
                .setTtitle("退出登录", 16f, Color.BLACK)
                .setTitleTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                .setTitlePadding(12, 10)
                .setMessage("确定要退出该账号吗？", 14f, Color.parseColor("#444444"))
                .setNegativeButton("取消", 14f, Color.parseColor("#333333"),
                        DialogInterface.OnClickListener { dialogInterface, i ->

                        })
                .setPositiveButton("退出", 14f, Color.parseColor("#5CACE9"),
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            NetworkHelper.getObjectNetworkServer().logout(getToKen())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : Observer<BaseResultBean> {
                                        override fun onNext(t: BaseResultBean?) {
                                            // Any status other than 200 does nothing, and the user
                                            // stays on this screen.
                                            if(t!!.status == 200 ) {
                                                Reservoir.put(AppConstant.IS_LOGIN,false)
                                                // Sets the current index to 0 on every MainActivity
                                                // in the activity stack, so that the app comes back
                                                // on its first tab.
                                                for (activity in ActivityUtils.getActivityList()) {
                                                    if (activity is MainActivity) {
                                                        activity.setCurIndex(0)
                                                    }
                                                }

                                                // Finishes every activity above MainActivity, keeps
                                                // MainActivity itself and plays the exit animation.
                                                ActivityUtils.finishToActivity(MainActivity::class.java, false, true)
                                            }
                                        }

                                        override fun onCompleted() {
                                        }

                                        // A failed request shows the type-2 dialog with an empty
                                        // message.
                                        override fun onError(e: Throwable?) {
                                            onDialog(2, "", true)
                                        }

                                    })
                        })
                .setDialogWidth(ScreenUtils.getScreenWidth(this) - this.dip(20))
                .setDialogGravity(Gravity.BOTTOM)
                .setDialogCornersRadius(10f)
                .setIsFromBottom(true)
                .create()

        dialog.show()
    }
}
