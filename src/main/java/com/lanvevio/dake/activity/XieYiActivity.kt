/*
 * Shows the web page whose address comes in the launching intent's "url" extra, inside an AgentWeb
 * view under the service-agreement title.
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

class XieYiActivity : BaseBackActivity() {
    override fun bindLayout(): Int = R.layout.activity_recommended_registration
    override fun onWidgetClick(view: View) {

    }

    // Read lazily on first use in initView, and it throws if the extras or the "url" entry are
    // missing, because both are force-cast.
    private val mUrl: String by lazy {
        intent.extras!!["url"] as String
    }
    // Holds the AgentWeb built in initView and is null before then.
    private var mAgentWeb: AgentWeb? = null
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("大课教育点评平台服务协议")
        // The web view fills rl_content.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(rl_content, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(WebChromeClient())
                .createAgentWeb()
                .ready()
                .go(mUrl)
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun doBusiness() {
    }


}
