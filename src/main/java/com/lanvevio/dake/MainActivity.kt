/*
 * Hosts the app's five main screens as fragments in content_view and switches between them from
 * the tab_bar radio buttons. initView restores the saved index, adds all fragments with that one
 * shown, then wires the tab bar. Each check change goes through onCheckedChanged, which maps the
 * button to an index, stores it in curIndex and shows only that fragment. Tabs 2 and 4 open only
 * when isLogin() returns true; otherwise the previous tab is checked again.
 */
package com.lanvevio.dake

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.fragment.CartFragment
import com.lanvevio.dake.fragment.ColumnFragment
import com.lanvevio.dake.fragment.HomeFragment
import com.lanvevio.dake.fragment.MyFragment
import com.lanvevio.dake.fragment.WenDaFragment
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {

    // Index of the shown screen, 0 to 4, matching the order of initFragment and the positions in
    // setCurIndex.
    private var curIndex = 0
    // Time in ms of the back press that showed the exit toast; 0 before the first press.
    var mExitTime: Long = 0

    private val fragments = arrayListOf<Fragment>()

    override fun bindLayout(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        BarUtils.setStatusBarAlpha(this, 0)
        if (savedInstanceState != null) {
            curIndex = savedInstanceState.getInt("curIndex")
        }
        initFragment()
        initNavagnation()
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun doBusiness() {

    }

    override fun onWidgetClick(view: View) {

    }

    private fun initFragment() {
        fragments.add(HomeFragment())
        fragments.add(ColumnFragment())
        fragments.add(CartFragment())
        fragments.add(WenDaFragment())
        fragments.add(MyFragment())
        // Adds all five fragments and shows the one at curIndex, so the order of this list fixes
        // which index each tab maps to.
        FragmentUtils.add(supportFragmentManager, fragments, R.id.content_view, curIndex)
    }

    private fun initNavagnation() {
        // The listener is attached before checking the tab of curIndex (0, home, on a first start),
        // so that check runs onCheckedChanged and shows that index.
        tab_bar.setOnCheckedChangeListener(this)
        setCurIndex(curIndex)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The local copy starts at the current index, so an unmatched id or a refused tab leaves
        // the same fragment shown.
        var curIndex = this.curIndex
        when (checkedId) {
            tab_home.id -> {
                curIndex = 0
            }
            tab_class.id -> {
                curIndex = 1
            }
            tab_questionbank.id -> {
                if (isLogin()) {
                    curIndex = 2
                } else {
                    setCurIndex(curIndex)
                }
            }
            tab_information.id -> {
                curIndex = 3
            }
            tab_my.id -> {
                if (isLogin()) {
                    curIndex = 4
                } else {
                    setCurIndex(curIndex)
                }
            }
        }
        this.curIndex = curIndex
        FragmentUtils.showHide(this.curIndex, fragments)
    }

    fun setCurIndex(position: Int) {
        // Checking is posted to tab_home's queue, so it runs after the current call returns; a
        // position outside 0 to 4 checks nothing.
        tab_home.post {
            when (position) {
                0 -> tab_home.isChecked = true
                1 -> tab_class.isChecked = true
                2 -> tab_questionbank.isChecked = true
                3 -> tab_information.isChecked = true
                4 -> tab_my.isChecked = true

            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                // The first press, with mExitTime 0 or more than 2000 ms old, shows the toast and
                // records the time. A second press within 2000 ms finishes all activities and ends
                // the process.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出!", Toast.LENGTH_SHORT).show()
                    mExitTime = System.currentTimeMillis()
                } else {
                    ActivityUtils.finishAllActivities();
                    System.exit(0)
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("curIndex", curIndex)
    }
}
