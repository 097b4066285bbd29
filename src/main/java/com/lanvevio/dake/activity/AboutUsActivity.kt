/*
 * Shows the about-us web page full screen under a centered title, loaded through AgentWeb into
 * rl_content.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.widget.RelativeLayout

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.just.agentweb.AgentWeb
import kotlinx.android.synthetic.main.activity_recommended_registration.*

class AboutUsActivity : BaseBackActivity() {

    // Holds the AgentWeb built in initView; null until then.
    private var mAgentWeb: AgentWeb? = null

    // The reused layout supplies rl_content, the container the web view is added to.
    override fun bindLayout(): Int {
        return R.layout.activity_recommended_registration
    }


    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("关于我们")
        // The web view fills rl_content. closeIndicator removes the loading
        // progress bar.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(rl_content, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            .closeIndicator()
            .setWebChromeClient(WebChromeClient())
            .createAgentWeb()
            .ready()
            .go("http://www.sample.example/html/default/aboutus")
    }

    override fun onWidgetClick(view: View) {
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun doBusiness() {
    }


}
