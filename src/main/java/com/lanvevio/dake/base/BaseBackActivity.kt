/*
 * Wraps every subclass layout in a shared back-bar frame. setRootLayout inflates activity_back
 * through the base method, then places the subclass layout inside drawerContainerView, sets a
 * white light status bar, and wires the back icon to finish.
 */
package com.lanvevio.dake.base

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.Utils
import com.lanvevio.dake.R

abstract class BaseBackActivity : BaseActivity() {

    override fun setRootLayout(layoutId: Int) {
        // The passed id is swapped for the frame layout, so mContentView is always the frame. The
        // real layout goes inside it.
        super.setRootLayout(R.layout.activity_back)
        if (layoutId > 0) {
            LayoutInflater.from(this).inflate(layoutId, findViewById<FrameLayout>(R.id.drawerContainerView))
        }
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(Utils.getApp(), R.color.white), 0);
        BarUtils.setStatusBarLightMode(this, true)
        // This margin keeps the bar below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.backRootLayout))
        val ivBack=findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener {
           this.finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // After finishing, the item still goes to super, and its result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun setTitleCenter(title: String) {
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = title
    }
}
