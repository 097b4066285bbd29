/*
 * Shows one web page in an embedded AgentWeb view, using the "id" extra from the launching intent
 * as a query parameter of the loaded address.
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

class ReDianActivity : BaseBackActivity() {

    // Set once in initView and not read again in this class.
    private var mAgentWeb: AgentWeb? = null

    // Read lazily when initView builds the address; the launcher must pass "id" as a String, or
    // the cast throws at that point.
    private val mId by lazy {
        intent.extras.get("id") as String
    }


    override fun onWidgetClick(view: View) {
    }

    override fun bindLayout(): Int = R.layout.activity_recommended_registration
    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("热点")
         // The web view fills rl_content.
         mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(rl_content, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(WebChromeClient())
                .createAgentWeb()
                .ready()
                .go("http://app.example/html/default/newsdetail?id="+mId)

    }

    override fun doBusiness() {
    }


}
