/*
 * Lets the user choose a feedback type from a popup list and send it with free text to the server.
 * Both clickable views route to onWidgetClick. The type row opens the popup, which writes the
 * chosen label into tv_fangkui, and the submit view validates and sends. That label is the state
 * the two paths share, and it is sent with the content and the token from getToKen.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.network.NetworkHelper
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.view.listener.OnRvItemClickListener
import kotlinx.android.synthetic.main.activity_help_feedback.*
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @description:帮助
 */

class HelpFeedbackActivity : BaseBackActivity() {
    override fun bindLayout(): Int = R.layout.activity_help_feedback

    override fun doBusiness() {
    }

    override fun onWidgetClick(view: View) {
        if (view == ll_fangkui) {// 选择投诉/建议类型
            val strings = arrayOf("功能问题", "界面问题", "其他")
            // Picking position 2, for example, writes "其他" into tv_fangkui, which becomes the type
            // sent on submit.
            CircleDialog.Builder()
                    .setPopup(iv_right, 353)
                    .setPopupItems(strings, object : OnRvItemClickListener {
                        override fun onItemClick(view: View, position: Int): Boolean {
                            tv_fangkui.text = strings[position]
                            return true
                        }
                    })
                    .show(supportFragmentManager)
        } else if (view == tv_baocun) {// 提交反馈
            // Until a type is picked, the label still shows this placeholder, so a match means no
            // type was chosen. Empty content is checked next, and the request goes out only when
            // both checks pass.
            if (tv_fangkui.text.toString() == "投诉/建议类型") {
                onDialog(2, "请选择类型！！！", true)
            } else if (et_content.text.toString().isEmpty()) {
                onDialog(2, "请填写内容！！！", true)
            } else
                NetworkHelper.getObjectNetworkServer().feedback(tv_fangkui.text.toString(), et_content.text.toString(), getToKen())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<BaseResultBean> {
                            override fun onCompleted() {

                            }

                            override fun onError(e: Throwable?) {
                                onDialog(2, "", true)
                            }

                            override fun onNext(t: BaseResultBean?) {
                                // Status 200 counts as success: the content is cleared but the
                                // chosen type stays. Any other status shows the server's message.
                                if (t!!.status == 200) {
                                    et_content.setText("")
                                    onDialog(1, "发送成功", true)
                                } else {
                                    onDialog(2, t.message, true)
                                }
                            }
                        })
        }
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("投诉建议")
        ll_fangkui.setOnClickListener(this)
        tv_baocun.setOnClickListener(this)
    }

}
