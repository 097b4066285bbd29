package com.lanvevio.dake.base

import android.os.Bundle

/**
 * A fragment whose doLazyBusiness runs once, the first time it is shown: when shown by
 * FragmentUtils (onHiddenChanged) or when it becomes the visible page of a ViewPager.
 */
abstract class BaseLazyFragment : BaseFragment() {

    private var isViewReady = false
    private var isLoaded = false

    abstract fun doLazyBusiness()

    override fun doBusiness() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewReady = true
        tryLoad()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        tryLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLoad()
    }

    private fun tryLoad() {
        if (isViewReady && !isLoaded && !isHidden && userVisibleHint) {
            isLoaded = true
            doLazyBusiness()
        }
    }
}
