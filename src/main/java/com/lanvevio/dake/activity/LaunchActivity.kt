/*
 * Shows a splash image that fades in, then checks permissions, obtains a token and opens
 * MainActivity. Each onStart loads the picture into imageView, which initView builds as the whole
 * content view, and starts a 3-second fade. Only the end of the fade runs checkPermissions, and
 * onStop strips and cancels a fade still in flight, so leaving and returning restarts the
 * sequence. Once storage, camera and location are granted, fetchToken sends the stored token, or
 * an empty one, to the server. It saves the returned token and login flag, and on a logged-out
 * answer it also removes the WEIXIN and QQ authorizations before switching to MainActivity and
 * finishing.
 */
package com.lanvevio.dake.activity

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.anupcowkur.reservoir.Reservoir
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.TokenBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.xiangsu.util.AppConstant
import com.google.gson.reflect.TypeToken
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.IOException
import java.io.InputStream
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @description:闪屏
 */

class LaunchActivity : BaseActivity() {
    /**
     * No layout resource is used here; initView sets the content view from an image view built in
     * code.
     */
    override fun bindLayout(): Int = 0

    override fun doBusiness() {
    }

    override fun onWidgetClick(view: View) {
    }

    /**
     * loadPicture dereferences this with !!, so it must be assigned in initView before onStart
     * runs.
     */
    internal var imageView: AppCompatImageView? = null

    /**
     * Runs on every return to the foreground, so the image is reloaded and the fade restarted each
     * time. Loading comes first so that the fade animates the picture.
     */
    override fun onStart() {
        super.onStart()
        // 显示启动页图片
        loadPicture()
        // 透明度渐变动画
        showAnim()
    }

    /**
     * 显示启动页图片
     */
    private fun loadPicture() {
        // The stream is declared outside try so that finally can close it whether or not decoding
        // succeeded. A missing asset only logs the IOException and leaves the view blank.
        var inputStream: InputStream? = null
        try {
            inputStream = assets.open("img/iv_log.png")
            val drawable = Drawable.createFromStream(inputStream, null)
            imageView!!.setImageDrawable(drawable)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 检查所需权限，全部授权后获取token
     */
    private fun checkPermissions() {
        // All five permissions must already be held to go straight to fetchToken. If any one is
        // missing, the request asks for the whole STORAGE, CAMERA and LOCATION groups.
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                PermissionUtils.isGranted(Manifest.permission.CAMERA) &&
                PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            fetchToken()
        } else {
            PermissionUtils.permission(PermissionConstants.STORAGE, PermissionConstants.CAMERA, PermissionConstants.LOCATION)
                    .rationale(object : PermissionUtils.OnRationaleListener {
                        // Shown when the library reports that a rationale is due. OK repeats the
                        // request and Cancel gives it up. Because the dialog cannot be cancelled,
                        // the user must pick one of the two.
                        override fun rationale(shouldRequest: PermissionUtils.OnRationaleListener.ShouldRequest?) {
                            LogUtils.e("rationale")
                            android.support.v7.app.AlertDialog.Builder(this@LaunchActivity)
                                    .setTitle(android.R.string.dialog_alert_title)
                                    .setMessage("请务必添加相关权限！！！")
                                    .setPositiveButton(android.R.string.ok) { dialog, which -> shouldRequest!!.again(true) }
                                    .setNegativeButton(android.R.string.cancel) { dialog, which -> shouldRequest!!.again(false) }
                                    .setCancelable(false)
                                    .create()
                                    .show()
                        }
                    })
                    .callback(object : PermissionUtils.FullCallback {
                        // Granting leads to the same fetchToken call as the already-granted path.
                        override fun onGranted(permissionsGranted: List<String>) {
                            fetchToken()
                        }

                        // On denial fetchToken is never called, so the app stays on the
                        // splash screen. The settings dialog appears only when permissionsDenied
                        // is non-empty.
                        override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                            if (!permissionsDenied.isEmpty()) {
                                android.support.v7.app.AlertDialog.Builder(this@LaunchActivity)
                                        .setTitle(android.R.string.dialog_alert_title)
                                        .setMessage("我们需要一些您拒绝的权限或系统应用失败，请手动设置到页面授权，否则功能不能正常使用！")
                                        .setPositiveButton(android.R.string.ok) { dialog, which -> PermissionUtils.launchAppDetailsSettings() }
                                        .setNegativeButton(android.R.string.cancel) { _, _ -> }
                                        .setCancelable(false)
                                        .create()
                                        .show()
                            }
                            LogUtils.e("onDenied", permissionsDeniedForever, permissionsDenied)
                        }
                    })
                    .request()
        }
    }

    /**
     * With no stored token, the server is asked with an empty string. The SEARCH_INFO list is
     * created empty only when it is absent, so entries already saved are kept.
     */
    private fun fetchToken() {
        var token = ""
        if (Reservoir.contains(AppConstant.TOKEN)) {
            token = Reservoir.get<String>(AppConstant.TOKEN, object : TypeToken<String>() {

            }.type)
        }
        if (!Reservoir.contains(AppConstant.SEARCH_INFO)) {
            val list = ArrayList<String>()
            Reservoir.put(AppConstant.SEARCH_INFO, list)
        }
        NetworkHelper.getObjectNetworkServer().GetToken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<TokenBean> {
                    // On failure only a dialog is shown, and the screen stays on the splash
                    // because MainActivity is never started.
                    override fun onError(e: Throwable?) {
                        onDialog(2, "", true)
                    }
                    override fun onCompleted() {}
                    // An isLogin of 0 stores the new token with IS_LOGIN false and removes both
                    // third-party authorizations. Any other value stores the token with IS_LOGIN
                    // true. The removals only log their outcome and are not awaited, so
                    // MainActivity starts right away in either case.
                    override fun onNext(t: TokenBean?) {
                        if (t!!.isLogin == 0) {
                            Reservoir.put(AppConstant.TOKEN, t.token)
                            Reservoir.put(AppConstant.IS_LOGIN, false)
                            //移除第三方登录
                            UMShareAPI.get(this@LaunchActivity).deleteOauth(mActivity, SHARE_MEDIA.WEIXIN,
                                    object : UMAuthListener {
                                        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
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
                            UMShareAPI.get(this@LaunchActivity).deleteOauth(mActivity, SHARE_MEDIA.QQ,
                                    object : UMAuthListener {
                                        override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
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
                        } else {
                            Reservoir.put(AppConstant.TOKEN, t.token)
                            Reservoir.put(AppConstant.IS_LOGIN, true)
                        }
                        // Finishing drops the splash from the back stack, so Back from
                        // MainActivity does not return here.
                        startActivity<MainActivity>()
                        finish()
                    }
                })
    }

    // 透明度渐变动画
    private fun showAnim() {
        // Fades alpha from 0.4 to 1.0 over 3000 ms. Of the four listener callbacks, only
        // onAnimationEnd does work, and it starts the permission check.
        val objectAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.4f, 1.0f).setDuration(3000)
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationRepeat(p0: Animator) {
            }

            override fun onAnimationEnd(p0: Animator) {
                checkPermissions()
            }

            override fun onAnimationCancel(p0: Animator) {
            }

        })
        objectAnimator.start()
        // Kept so that onStop can reach the running animation.
        fade = objectAnimator
    }

    private var fade: ObjectAnimator? = null

    override fun onStop() {
        super.onStop()
        // A fade cut short by leaving is dropped without running its end; onStart starts a new one.
        fade?.removeAllListeners()
        fade?.cancel()
    }

    /**
     * When the launcher starts this activity on top of a task that already exists, it finishes at
     * once. The user then returns to that task instead of seeing a second splash. Any other
     * intent, or a task root, continues normally.
     */
    override fun initData(bundle: Bundle?) {
        // 如果Activity不是task的根activity,则返回
        if (!isTaskRoot) {
            if (intent != null) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                    finish()
                    return
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Hides the status bar and fills the screen with the image view. CENTER_CROP covers the
        // whole area, cropping the edges when the picture's aspect ratio differs from the
        // screen's.
        BarUtils.setStatusBarVisibility(this, false)

        imageView = AppCompatImageView(this)
        imageView!!.scaleType = ImageView.ScaleType.CENTER_CROP
        setContentView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

}
