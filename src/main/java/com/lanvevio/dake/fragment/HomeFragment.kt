/*
 * Hosts a web page in an AgentWeb view and exposes an "android" script bridge whose JSON messages
 * either open activities or tint the header as the page reports scroll progress. It also listens
 * to a location service and stores province, city and district in Reservoir, showing the city in
 * tv_qu. An address picker lets the user choose the same three values by hand, or retry locating
 * from its title. mPicker is shared by the location listener and the click handler. initView
 * registers the listener and starts the service; onDestroy undoes both.
 */
package com.lanvevio.dake.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.IntRange
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.RelativeLayout
import android.widget.TextView

import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import cn.addapp.pickers.listeners.OnLinkageListener
import cn.addapp.pickers.picker.AddressPicker
import cn.addapp.pickers.util.ConvertUtils

import com.anupcowkur.reservoir.Reservoir
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.MyApp
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.ClassActivity
import com.lanvevio.dake.activity.ClassDetailActivity
import com.lanvevio.dake.activity.MechanismActivity
import com.lanvevio.dake.activity.PostQuestionActivity
import com.lanvevio.dake.activity.ReDianActivity
import com.lanvevio.dake.activity.ScanActivity
import com.lanvevio.dake.activity.SearchActivity
import com.lanvevio.dake.activity.SearchMechanismListActivity
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.JsBean
import com.lanvevio.dake.service.LocationService
import com.lanvevio.dake.util.AndroidInterface
import com.lanvevio.dake.widget.MarqueeTextView
import com.lanvevio.xiangsu.util.AppConstant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.just.agentweb.AgentWeb

import kotlinx.android.synthetic.main.fragment_home.*
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseLazyFragment(), AndroidInterface.myJsforAndroidListener {
    override fun initData(bundle: Bundle?) {

    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, so posted view
     * updates run there and not on the caller's thread.
     */
    var handler = Handler()
    /**
     * Parses msg as a JsBean and dispatches on its type string; any type not listed below is
     * ignored.
     */
    override fun callAndroid(msg: String?) {
        var js = Gson().fromJson(msg, JsBean::class.java)
        when (js.type) {
            "2" -> {
                // Types "2" and "3" open the same ClassActivity and pass id under different extra
                // keys, "column_1" or "set_type".
                startActivity<ClassActivity>("key" to js.name, "column_1" to js.id)

            }
            "3" -> startActivity<ClassActivity>("key" to js.name, "set_type" to js.id)
            "4" -> startActivity<ReDianActivity>("id" to js.id)
            "5" -> startActivity<MechanismActivity>("id" to js.id)
            "6" -> {
                // Switches MainActivity to tab index 1 after 100 ms; postDelayed runs the switch
                // on the UI thread.
                ll_tiwen.postDelayed({ (activity as MainActivity).setCurIndex(1) }, 100)
            }
            "7" -> this.startActivity<ClassDetailActivity>("courseid" to js.id)//课程
            "8" -> this.startActivity<SearchMechanismListActivity>()
            "99" -> {
                handler.post {
                    // id arrives as a numeric string and goes through Double, so "30.5" becomes
                    // 30.
                    val i = js.id!!.toDouble().toInt()
                    // Below 100 the alpha is doubled, e.g. 30 gives 60 of 255, topping out at 198;
                    // at 100 or more the bar jumps to fully opaque and the search bar takes
                    // colorAccent.
                    if (i < 100) {
                        LogUtils.d(i * 2)
                        setStatusBarAlpha2(fake_status_bar, i * 2)
                        ll_search.setBackgroundColor(Color.argb(i * 2, 255, 209, 2))
                    } else {
                        setStatusBarAlpha2(fake_status_bar, 255)
                        ll_search.setBackgroundColor(resources.getColor(R.color.colorAccent))
                    }
                }

            }
        }
    }

    override fun bindLayout(): Int = R.layout.fragment_home
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Sizes the placeholder view to the real status bar height so the header content starts
        // below it.
        val statusBarLayoutParmas = fake_status_bar.layoutParams
        statusBarLayoutParmas.width = ViewGroup.LayoutParams.MATCH_PARENT
        statusBarLayoutParmas.height = BarUtils.getStatusBarHeight()
        fake_status_bar.layoutParams = statusBarLayoutParmas
        var url = "https://app.school.example/html/default/index"
        val mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(rl_content, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(WebChromeClient())
                .createAgentWeb()
                .ready()
                .go(url)
        // Registers the bridge under the name "android" and hands it this fragment, which
        // implements its listener interface.
        mAgentWeb!!.jsInterfaceHolder.addJavaObject("android", AndroidInterface(mAgentWeb, activity, this))
        // onWidgetClick below branches on these same four views.
        ll_search.setOnClickListener(this@HomeFragment)
        saomiao.setOnClickListener(this@HomeFragment)
        ll_dizhi.setOnClickListener(this@HomeFragment)
        ll_tiwen.setOnClickListener(this@HomeFragment)
        // The listener object is kept in mListener so onDestroy can unregister the same instance.
        mListener = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                LogUtils.d(location!!.province + location.city + location.district + location.locationDescribe + location.userIndoorState.toString())
                // A fix is stored only when it carries a province; the keys are the same ones the
                // picker writes, so whichever source runs last wins.
                if (location.province != null) {
                    Reservoir.put(AppConstant.PROVINCE, (location.province))
                    Reservoir.put(AppConstant.CITY, (location.city))
                    Reservoir.put(AppConstant.DISTRICT, (location.district))
                    tv_qu.text = location.city
                    // Success only closes the picker and shows a toast when the picker is open,
                    // which happens after a retry from its title.
                    if (mPicker != null) {
                        if (mPicker!!.isShowing) {
                            mPicker!!.dismiss()
                            ToastUtils.showShort("定位成功！")
                        }
                    }

                } else if (mPicker != null) {
                    // The failure toast is shown only while the picker is visible; otherwise a
                    // failed fix is silent.
                    if (mPicker!!.isShowing) {
                        ToastUtils.showShort("定位失败，稍后重试!")
                    }
                }
            }
        }
        // The service comes from the application object; the listener is registered before start
        // so the first fix reaches it.
        locationService = (activity!!.application as MyApp).locationService
        locationService!!.registerListener(mListener)
        locationService!!.start()

    }

    /**
     * Does nothing below KitKat; otherwise shows the view and tints it with the same yellow as the
     * search bar.
     */
    fun setStatusBarAlpha2(fakeStatusBar: View, @IntRange(from = 0, to = 255) alpha: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return
        }
        fakeStatusBar.visibility = View.VISIBLE
        fakeStatusBar.setBackgroundColor(Color.argb(alpha, 255, 209, 2))
    }

    var mListener: BDAbstractLocationListener? = null
    var locationService: LocationService? = null
    /**
     * Built lazily on the first ll_dizhi tap and reused afterwards.
     */
    var mPicker: AddressPicker? = null
    override fun doLazyBusiness() {

    }

    override fun onWidgetClick(view: View) {
        when (view) {
            ll_search -> this.startActivity<SearchActivity>()
            saomiao -> {
                // Scanning and posting a question open only when isLogin returns true; otherwise
                // the tap does nothing here.
                if ((activity as BaseActivity).isLogin())
                    this.startActivity<ScanActivity>()
            }
            ll_tiwen -> {
                if ((activity as BaseActivity).isLogin()) {
                    this.startActivity<PostQuestionActivity>()
                }
            }
            ll_dizhi -> {
                try {
                    // Reads city.json from assets and parses it into the Province list the picker
                    // shows.
                    if (mPicker == null) {
                        val provinceList = ArrayList<Province>()
                        val cities = ConvertUtils.toString(activity!!.assets.open("city.json"))
                        val type = object : TypeToken<ArrayList<Province>>() {}.type
                        provinceList.addAll(Gson().fromJson<ArrayList<Province>>(cities, type));
                        mPicker = AddressPicker(activity, provinceList);
                        mPicker!!.setTitleText("定位")
                        mPicker!!.setCanLoop(true)//不禁用循环
                        mPicker!!.setWheelModeEnable(true)//滚轮模式
                        mPicker!!.setSelectedIndex(0, 0);//设置默认选中地址
                        mPicker!!.setOnLinkageListener(object : OnLinkageListener {
                            override fun onAddressPicked(province: Province?, city: City?, county: County?) {
                                // The picked names overwrite the stored location, and the city
                                // name goes into tv_qu.
                                Reservoir.put(AppConstant.PROVINCE, (province!!.areaName))
                                Reservoir.put(AppConstant.CITY, (city!!.areaName))
                                Reservoir.put(AppConstant.DISTRICT, (county!!.areaName))
                                tv_qu.text = city.areaName

                            }


                        })
                    }
                    mPicker!!.show()

                    (mPicker!!.titleView as TextView).setOnClickListener {
                        ToastUtils.showShort("定位中")

                        // Stopping and restarting the service requests a fresh fix, which
                        // mListener handles by closing the picker.
                        locationService!!.stop()
                        locationService!!.start()
                    }
                } catch (e: Exception) {
                    // Any exception here, such as a missing asset or unparsable JSON, is only
                    // logged and no picker appears.
                    Log.d("Addaddress", "失败")
                }
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // locationService is null only if initView never reached its assignment.
        if (locationService != null) {
            locationService!!.unregisterListener(mListener)
            locationService!!.stop()
        }
    }
}
