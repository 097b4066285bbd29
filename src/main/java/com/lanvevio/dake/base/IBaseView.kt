package com.lanvevio.dake.base

import android.os.Bundle
import android.view.View

/**
 * The life cycle that BaseActivity and BaseFragment drive: initData, setRootLayout(bindLayout()),
 * initView, doBusiness; clicks go through onClick to onWidgetClick.
 */
interface IBaseView : View.OnClickListener {

    fun initData(bundle: Bundle?)

    fun bindLayout(): Int

    fun setRootLayout(layoutId: Int)

    fun initView(savedInstanceState: Bundle?, contentView: View?)

    fun doBusiness()

    fun onWidgetClick(view: View)
}
