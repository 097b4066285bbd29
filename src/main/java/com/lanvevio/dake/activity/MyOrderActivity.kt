/*
 * Shows orders as four tabs in a ViewPager, each backed by one fragment instance created when the
 * activity is constructed. mTabEntities and mFragments are matched by index, so titles, page count
 * and pages stay aligned only while both arrays keep the same length and order. initView attaches
 * the pager adapter, links the tab bar tl_4 to the pager and opens the second tab.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.fragment.Order1Fragment
import com.lanvevio.dake.fragment.Order2Fragment
import com.lanvevio.dake.fragment.Order3Fragment
import com.lanvevio.dake.fragment.Order4Fragment

import kotlinx.android.synthetic.main.activity_my_order.*

class MyOrderActivity : BaseBackActivity() {

    // Tab titles are unpaid, paid, awaiting review and completed, and getCount takes its size from
    // this array.
    private var mTabEntities :Array<String> = arrayOf("未付款","已付款","待评价","已完成")
    private var mFragments : Array<BaseLazyFragment> = arrayOf(Order1Fragment(),Order2Fragment(),Order3Fragment(),Order4Fragment())
    override fun doBusiness() {
    }

    override fun initData(bundle: Bundle?) {}

    override fun onWidgetClick(view: View) {}

    override fun bindLayout(): Int {
        return R.layout.activity_my_order
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("我的订单")
        vp.adapter = MyPagerAdapter(supportFragmentManager)
        tl_4.setViewPager(vp)
        // Index 1 selects the second tab, the paid orders, so opening the screen lands on that tab
        // rather than the first.
        vp.currentItem = 1
    }

    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getPageTitle(position: Int): CharSequence? {
            return mTabEntities[position]
        }

        /**
         * Returns the same stored fragment instance for a position each time it is asked.
         */
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mTabEntities.size
        }
    }
}
