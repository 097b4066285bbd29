/*
 * Base for screens. onCreate registers with EventBus, then calls initData with the intent extras,
 * setRootLayout with bindLayout's id, initView with the inflated root, and doBusiness, in that
 * order. initData therefore runs before any layout exists. One tip dialog at a time is kept in
 * tipDialog. Login and token checks read Reservoir entries and show a bottom login popup when
 * these are missing, and a main-thread event closes that popup after a login. Clicks pass through
 * onClick, which drops repeats within 200 ms before calling onWidgetClick.
 */
package com.lanvevio.dake.base

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import com.anupcowkur.reservoir.Reservoir
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.dake.widget.LoginPopup
import com.lanvevio.xiangsu.util.AppConstant
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

abstract class BaseActivity : AppCompatActivity(),IBaseView {

    protected var mContentView: View? = null
    protected lateinit  var mActivity: Activity
    private var lastClick: Long = 0 //最后点击的时间
    var alertDialog: AlertDialog? = null

    /**
     * Holds only the popup opened by isLogin, so getEvent can close it; the popup from getToKen is
     * not stored.
     */
    var showLoginPopup:BasePopupView?=null

    /**
     * 判断是否是点击过快
     * @return 是否是点击过快
     */
    private val isFastClick: Boolean
        get() {
            val curClickTime = System.currentTimeMillis()
            // A click is new only if 200 ms or more passed since the last accepted one. For
            // example, clicks at 1000 and 1150 ms drop the second. lastClick is not moved by a
            // dropped click, so a click at 1210 ms is accepted.
            if ((curClickTime - lastClick) >= 200) {
                lastClick = curClickTime
                return false
            }
            return true
        }

    fun getUserInfo(): UserInfoBean.DataBean {
        // The TypeToken carries the full generic type to Reservoir for reading the entry under
        // USER_INFO.
        val type = object : TypeToken<UserInfoBean.DataBean>() {}.type
         return Reservoir.get<UserInfoBean.DataBean>(AppConstant.USER_INFO, type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mActivity = this
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy. EventBus rejects a registering class with no
        // @Subscribe method, and getEvent provides one.
        EventBus.getDefault().register(this)
        initData(intent.extras)
        setRootLayout(bindLayout())
        initView(savedInstanceState, mContentView)
        doBusiness()
    }

    override fun setRootLayout(layoutId: Int) {
        // A zero or negative id skips inflation and leaves mContentView null for initView.
        if (layoutId <= 0) {
            return
        }
        // Inflated without a parent, so setContentView gives the root default match-parent sizing.
        mContentView = LayoutInflater.from(this).inflate(layoutId, null)
        setContentView(mContentView)
    }

    fun isLogin():Boolean{
       val isLoginBoolean: Boolean
        // A missing IS_LOGIN entry counts as logged out.
        isLoginBoolean = if (Reservoir.contains(AppConstant.IS_LOGIN)) {
            val isLoginType: Type = object : TypeToken<Boolean>() {}.type
            Reservoir.get<Boolean>(AppConstant.IS_LOGIN, isLoginType)
        } else {
            false
        }
        // The popup is shown without blocking, so false returns at once while the user is still on
        // the popup.
        if (!isLoginBoolean){
            showLoginPopup = XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.TranslateFromBottom) //动画
                    .hasStatusBarShadow(true)
                    .asCustom(LoginPopup(this))
                    .show()
            return false
        }
        return true
    }

    override fun onClick(v: View) {
        if (isFastClick) {
            return
        }
        onWidgetClick(v)
    }
    override fun getResources(): Resources {

        // Every resource lookup scales display metrics so the screen height equals 1920 design
        // units.
        return AdaptScreenUtils.adaptHeight(super.getResources(), 1920);
    }
    fun closeDialog()
    {
        if (null != tipDialog){
            tipDialog!!.dismiss()
        }
    }

    fun closeDialogTo(){
        // Closes the tipDialog shown now 2000 ms later, not a dialog opened after this call.
        val dialog = tipDialog
        Handler().postDelayed({ dialog?.dismiss() }, 2000)
    }

    var tipDialog:QMUITipDialog?=null


    fun onDialog(index:Int){
        onDialog(index,"")
    }

    /**
     * With isClose set, the new dialog is dismissed 2000 ms later through closeDialogTo.
     */
    fun onDialog(index:Int,message: String,isClose :Boolean){
        onDialog(index,message)
        if (isClose)
            closeDialogTo()
    }

    fun onDialog(index:Int,message: String){
        // The old dialog is dismissed before tipDialog is replaced, so at most one tip dialog
        // stays open.
        if (null != tipDialog) {
            tipDialog!!.dismiss()
        }
        // index picks the icon and the default text: 0 loading, 1 and 4 success, 2 fail, 3 info, 5
        // text only, and any other value loading. An empty message uses the default text, while 4
        // shows no text at all.
        when(index){
            0-> tipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(if(message.isEmpty())"正在加载" else message)
                    .create()
            1-> tipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                    .setTipWord(if(message.isEmpty())"发送成功" else message)
                    .create()
            2-> tipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(if(message.isEmpty())"发送失败" else message)
                    .create()
            3-> tipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                    .setTipWord(if(message.isEmpty())"请勿重复操作" else message)
                    .create()
            4-> tipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                    .create()
            5-> tipDialog = QMUITipDialog.Builder(this)
                    .setTipWord(if(message.isEmpty())"请勿重复操作" else message)
                    .create()
            else -> tipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(if(message.isEmpty())"正在加载" else message)
                    .create()
        }
        tipDialog!!.show()
    }

    fun getToKen(): String {
        val tokenType: Type
        var token = ""
        // Without a TOKEN entry, the login popup is shown and an empty string is returned.
        if (Reservoir.contains(AppConstant.TOKEN)) {
            tokenType = object : TypeToken<String?>() {}.type
            token = Reservoir.get<String>(AppConstant.TOKEN,tokenType)
        } else {
            XPopup.Builder(this)
                    .popupAnimation(PopupAnimation.TranslateFromBottom) //动画
                    .hasStatusBarShadow(true)
                    .asCustom(LoginPopup(this))
                    .show()
        }
        return token
    }


    override fun onBackPressed() {
        // While a video player is full-window, back only leaves that mode and the screen stays
        // open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun getEvent(messageEvent: EventBean) {
        LogUtils.d(messageEvent)
        // Only type 1 with index 1 closes the stored login popup, and only while it is showing.
        if (messageEvent.type == 1 && messageEvent.index == 1) {
            if (showLoginPopup!=null){
                if (showLoginPopup!!.isShow){
                    showLoginPopup!!.dismiss()
                    showLoginPopup=null
                }
            }

        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the share SDK receives results of activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        closeDialog()
    }

}
