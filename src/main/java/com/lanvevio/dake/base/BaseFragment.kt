/*
 * Gives fragments a fixed lifecycle for subclass hooks: onCreateView inflates the layout id from
 * bindLayout into mContentView, onViewCreated passes the arguments to initData, and
 * onActivityCreated then calls initView with that view and doBusiness. Each instance is on the
 * default EventBus from onCreate until onDestroy, so getEvent receives EventBean posts on the main
 * thread. Clicks go through onClick, which drops taps within 200 ms of the last accepted one
 * before calling onWidgetClick. Token and dialog calls are forwarded to the host activity, which
 * must be a BaseActivity.
 */
package com.lanvevio.dake.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.anupcowkur.reservoir.Reservoir
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.xiangsu.util.AppConstant
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment(), IBaseView {
    /***防点击时间间隔 毫秒 */
    private val TIME_INTERVAL: Long = 200

    /**
     * Starts at 0, so the first click is always far enough from it to be accepted.
     */
    private var lastClick: Long =0


    /***
     * 子Activity的实例
     */
    protected lateinit var mActivity: Activity

    /***
     * 需要与子Fragment共享Layoutinflater
     */
    protected lateinit var mInflater: LayoutInflater

    /***
     * 需要设置给子Fragment的布局
     */
    protected lateinit var mContentView: View

    @Throws(IOException::class)
    fun getUserInfo(): UserInfoBean.DataBean {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the cached entry
        // can be read back as a DataBean.
        val type: Type = object : TypeToken<UserInfoBean.DataBean>() {}.type
        return Reservoir.get(AppConstant.USER_INFO, type)
    }

    /***
     * 判断是否快速点击
     * @return false 不算
     */
    private val isFastClick: Boolean
        get() {
            val curClickTime = System.currentTimeMillis()
            // Example: with the last accepted click at 1000 ms, a tap at 1150 gives 150 and is
            // dropped without moving lastClick, while a tap at 1200 gives 200 and is accepted,
            // moving lastClick to 1200.
            if ((curClickTime - lastClick) >= TIME_INTERVAL) {
                lastClick = curClickTime
                return false
            }
            return true
        }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A context that is not an Activity throws ClassCastException here.
        mActivity = context as Activity
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate: ")
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        // A recreated fragment reapplies the hidden flag saved in onSaveInstanceState, and
        // commitAllowingStateLoss lets the transaction commit even after state has been saved.
        if (null != savedInstanceState) {
            val isHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)
            val fm = fragmentManager
            if (null != fm) {
                val ft = fm.beginTransaction()
                if (null != ft)
                    if (isHidden) {
                        ft.hide(this).commitAllowingStateLoss()
                    } else {
                        ft.show(this).commitAllowingStateLoss()
                    }
            }
        }
    }
    /**
     * A host that is not a BaseActivity, or a null activity when detached, fails this cast and
     * throws; the onDialog helpers below share this rule.
     */
    fun getToKen():String{
        return (activity as BaseActivity).getToKen()
    }
    fun onDialog(index:Int,message:String){
        (activity as BaseActivity).onDialog(index,message)
    }
    fun onDialog(index: Int,message: String,isclose:Boolean){
        (activity as BaseActivity).onDialog(index,message,isclose)
    }

    fun onDialog(index: Int) {
        (activity as BaseActivity).onDialog(index)
    }
    /**
     * Unlike the other helpers, this one is a no-op while detached, so late network callbacks can
     * call it.
     */
    fun closeDialog(){
        if(activity!=null){
            (activity as BaseActivity).closeDialog()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView: ")
        mInflater = inflater
        // bindLayout must return a positive id; otherwise nothing is inflated and reading
        // mContentView throws UninitializedPropertyAccessException.
        setRootLayout(bindLayout())
        return mContentView
    }

    override fun setRootLayout(layoutId: Int) {
        if (layoutId <= 0) {
            return
        }
        // Inflating with a null parent means the root's layout_ attributes are not applied until
        // the fragment's container adds the view.
        mContentView = mInflater.inflate(layoutId, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated: ")
        super.onViewCreated(view, savedInstanceState)
        initData(arguments)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated: ")
        super.onActivityCreated(savedInstanceState)
        // Runs after initData, since onViewCreated comes before onActivityCreated.
        initView(savedInstanceState, mContentView)
        doBusiness()
    }

    override fun onDestroyView() {

        // The content view is removed from its parent before the base teardown.
        Log.d(TAG, "onDestroyView: ")
        (mContentView.parent as ViewGroup).removeView(mContentView)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState: ")
        super.onSaveInstanceState(outState)
        // Read back in onCreate after recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy: ")
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        // Subclasses set this fragment as the click listener and get only the taps that pass the
        // interval check.
        if (!isFastClick) onWidgetClick(v)
    }

    fun <T : View> findViewById(@IdRes id: Int): T {
        return mContentView.findViewById<View>(id) as T
    }

    /**
     * Empty by default so subclasses can override it; each posted EventBean reaches every
     * registered instance on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun getEvent(messageEvent: EventBean) {


    }

    companion object {
        private val TAG = "BaseFragment"
        /***保存隐藏状态*/
        private val STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN"
    }
}
