/*
 * Shows the message page in a web view placed inside rl_content, with the session token from
 * getToKen() appended as a query parameter. It reuses the activity_recommended_registration
 * layout, and its data, business and click hooks are left empty.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.just.agentweb.AgentWeb

class MessageActivity : BaseBackActivity() {
    private var mAgentWeb: AgentWeb? = null
    override fun bindLayout(): Int {
        return R.layout.activity_recommended_registration

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("消息提醒")
        // The web view fills rl_content, closeIndicator turns off the loading indicator, and a
        // plain WebChromeClient is used.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<RelativeLayout>(R.id.rl_content),
                        RelativeLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(WebChromeClient())
                .createAgentWeb()
                .ready()
                .go("https://app.example/html/default/message?token=" + getToKen())

    }

    override fun doBusiness() {
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun onWidgetClick(view: View) {
    }
}
