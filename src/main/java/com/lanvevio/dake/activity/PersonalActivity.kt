/*
 * Hosts a two-tab pager whose pages are PersonalFragment instances made with index 0 and 1. The
 * SlidingTabLayout takes its tabs from the pager's adapter.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.fragment.PersonalFragment
import com.flyco.tablayout.SlidingTabLayout

class PersonalActivity : BaseActivity() {


    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The adapter is attached before setViewPager because the tab layout builds its tabs from
        // the adapter's count and titles.
        this.findViewById<ViewPager>(R.id.vp).adapter = MyPagerAdapter(supportFragmentManager)
        findViewById<SlidingTabLayout>(R.id.tl_4).setViewPager(findViewById<ViewPager>(R.id.vp))
    }

    override fun onWidgetClick(view: View) {
    }

    override fun doBusiness() {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_personal
    }

    /**
     * Titles drive getCount, so mFragments needs at least as many entries; position n pairs
     * the nth title with the nth fragment.
     */
    private var mTabEntities = arrayOf("我的提问", "我的回答")

    /**
     * Both fragments are built when the activity is constructed and kept here. The adapter hands
     * them back by position whenever FragmentPagerAdapter asks getItem for a page it has not yet
     * added.
     */
    private var mFragments = arrayOf(PersonalFragment.getInstance(0), PersonalFragment.getInstance(1))
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return mTabEntities.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTabEntities[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

    }
}
