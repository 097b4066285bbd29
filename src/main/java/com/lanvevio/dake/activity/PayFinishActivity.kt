/*
 * Shows the payment-complete screen with two exits: open the order list, or go back to the main
 * screen's first tab.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity

import org.jetbrains.anko.startActivity

class PayFinishActivity : BaseBackActivity() {

    private val mOrderid by lazy { intent.extras.get("id") as String }

    override fun bindLayout(): Int {
        return R.layout.activity_payfinish
    }

    override fun doBusiness() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        this.setTitleCenter("支付完成")
        this.findViewById<TextView>(R.id.dingdan).setOnClickListener(this)
        this.findViewById<TextView>(R.id.shouye).setOnClickListener(this)
    }


    /**
     * For shouye, every MainActivity on the stack is set to index 0 first. Then all activities
     * above MainActivity are finished, while MainActivity itself stays open.
     */
    override fun onWidgetClick(view: View) {
        if (view == findViewById<TextView>(R.id.dingdan)) {
            startActivity<MyOrderActivity>()
        } else if (view == findViewById<TextView>(R.id.shouye)) {
            ActivityUtils.getActivityList().forEach {
                if (it is MainActivity) {
                    it.setCurIndex(0)
                }
            }
            ActivityUtils.finishToActivity(MainActivity::class.java, false, true)
        }
    }
}
