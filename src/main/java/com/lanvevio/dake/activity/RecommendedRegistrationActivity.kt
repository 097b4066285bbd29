/*
 * Shows the referral-registration web page and carries out the actions that page asks for through
 * a JavaScript bridge. initView fills rl_content with an AgentWeb view, loads the page with the
 * session token in the query string, and then registers an AndroidInterface under the name
 * "android", passing this activity as its listener. callAndroid reads each message as JSON into a
 * JsBean and acts on its type: it saves an image to external storage or opens a share sheet. Any
 * other type is ignored.
 */
package com.lanvevio.dake.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.JsBean
import com.lanvevio.dake.util.AndroidInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.just.agentweb.AgentWeb
import com.mfy.umeng.shareModle.KUMShareListener
import com.mfy.umeng.shareModle.ShareUtils
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_recommended_registration.*
import java.util.Date

class RecommendedRegistrationActivity :BaseBackActivity() ,AndroidInterface.myJsforAndroidListener{
    /**
     * Stays null until initView builds the view, so the !! when the bridge is registered depends
     * on createAgentWeb having just set it.
     */
    private var mAgentWeb: AgentWeb? = null
    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("推荐注册")
        var url = "https://app.example/html/default/recommendresigter?token="+getToKen()
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(rl_content, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(WebChromeClient())
                .createAgentWeb()
                .ready()
                .go(url)
        // The bridge object is added after go(url) has started loading, under the JavaScript name
        // "android".
        mAgentWeb!!.jsInterfaceHolder.addJavaObject("android", AndroidInterface(mAgentWeb, this, this))
    }

    override fun bindLayout(): Int =R.layout.activity_recommended_registration

    override fun doBusiness() {
    }

    override fun onWidgetClick(view: View) {
    }

    override fun callAndroid(msg: String?) {

        // msg is expected to be a JSON object whose type field picks the action and whose image
        // field holds the picture to save.
        var bean= Gson().fromJson<JsBean>(msg,JsBean::class.java)
        // "1": save the image sent by the page, "2": share the registration link
        when(bean.type){
            "1"->{
                // Posting through rl_content runs the Glide load on the UI thread, whichever
                // thread delivered the message.
                rl_content.post {
                    Glide.with(this).load(bean.image).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // The file name is the current time in milliseconds, so a save at
                            // 1700000000000 ms writes 1700000000000.jpg at the root of external
                            // storage.
                            val filepath = PathUtils.getExternalStoragePath() + "/" + Date().time + ".jpg"
                            LogUtils.d("Info22:" + filepath)
                            // ImageUtils.save reports success as a boolean, and that result picks
                            // which dialog is shown.
                            val saved = ImageUtils.save(ImageUtils.drawable2Bitmap(resource), filepath, Bitmap.CompressFormat.JPEG)
                            if (saved) {
                                onDialog(1, "图片保存成功！", true)
                            } else {
                                onDialog(2, "图片保存失败！", true)

                            }

                        }
                    })

                }
            }
            "2"->{
                // Shares the registration page with the user's referral code, never the session token.
                val url = "https://app.example/html/default/recommendresigter?tj_code="+getUserInfo().my_code
                // Of the share callbacks, only onResult adds anything beyond the superclass, a
                // short toast.
                ShareUtils.shareMianB(this,url,"推荐注册","注册领取积分奖励~","",R.mipmap.ic_launcher,object : KUMShareListener(true){



                    override fun onStart(shareMedia: SHARE_MEDIA?) {
                        super.onStart(shareMedia)
                    }

                    override fun onResult(shareMedia: SHARE_MEDIA?) {
                        super.onResult(shareMedia)
                        ToastUtils.showShort("成功？？？")
                    }

                    override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
                        super.onError(shareMedia, throwable)
                    }

                    override fun onCancel(shareMedia: SHARE_MEDIA?) {
                        super.onCancel(shareMedia)
                    }
                })
            }
            else->{

            }
        }


    }
}
