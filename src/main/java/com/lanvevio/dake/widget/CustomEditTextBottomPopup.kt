/*
 * Shows a bottom sheet where the user types text and sends it to the server, either as a new
 * comment or as a reply, then closes itself and broadcasts an EventBean so listening screens can
 * react. onShow wires the send button, which picks postCommentadd or postReplyadd by mType. Each
 * request runs on the io scheduler and its result is handled on the main thread. The hosting
 * BaseActivity supplies the token and shows the result dialog, so the popup must be built with a
 * BaseActivity context.
 */
package com.lanvevio.dake.widget

import android.content.Context
import android.view.View

import com.blankj.utilcode.util.KeyboardUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.network.NetworkHelper
import com.lxj.xpopup.core.BottomPopupView

import kotlinx.android.synthetic.main.custom_edittext_bottom_popup.view.*

import org.greenrobot.eventbus.EventBus

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Bottom popup with a text field; mType 1 posts a comment on mId, any other value posts a reply
 * that also sends mCommentId and reports mPosition on success.
 */
class CustomEditTextBottomPopup(context: Context,
                                var mType: Int, var mPosition: Int,
                                var mId: String, var mCommentId:String) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()


    }


    /**
     * setOnClickListener replaces any earlier listener, so wiring it again on each show still
     * sends once per click.
     */
    override fun onShow() {
        super.onShow()
        // Send button: type 1 posts a comment, any other type posts a reply
        findViewById<View>(R.id.tv_fasong).setOnClickListener {
            // Only a truly empty field is ignored; text made of spaces is not empty and is still
            // sent.
            if (et_content.text.toString().isEmpty()) {
                return@setOnClickListener
            }

            if (mType == 1) {
                postCommentadd()
            } else {
                postReplyadd()
            }

        }
    }


    override fun onDismiss() {
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.custom_edittext_bottom_popup
    }


    internal fun postCommentadd() {
        // The cast throws ClassCastException if the popup's context is not a BaseActivity.
        val baseActivity = getContext() as BaseActivity
        NetworkHelper.getObjectNetworkServer().commentadd(mId, et_content.text.toString(), baseActivity.getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseResultBean> {
                    override fun onCompleted() {

                    }

                    // Failures are swallowed here, so the popup stays open and no message is
                    // shown.
                    override fun onError(e: Throwable?) {

                    }

                    override fun onNext(t: BaseResultBean?) {
                        // A null result is turned into an exception instead of being read as a
                        // response.
                        if (null == t) {
                            throw  NullPointerException()

                        }
                        // Only status 200 closes the popup and posts the event; any other status
                        // keeps the typed text so the user can send again.
                        if(t!!.status==200){
                            dismiss()
                            KeyboardUtils.hideSoftInput(baseActivity)
                            // New comments post position -1; replies post mPosition and mCommentId
                            // instead.
                            EventBus.getDefault().post(EventBean(2, -1))
                        }
                        // The server message is shown for success and failure alike, after the
                        // popup has closed on success.
                        baseActivity.onDialog(1, t!!.message, true)
                    }


                })
    }

    internal fun postReplyadd() {
        val baseActivity = getContext() as BaseActivity
        // mCommentId fills two argument slots, with a fixed "1" after them.
        NetworkHelper.getObjectNetworkServer().replyadd(mId, et_content.text.toString(), mCommentId, mCommentId, "1", baseActivity.getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseResultBean> {
                    override fun onCompleted() {

                    }

                    // As with comments, a failed reply request leaves the popup open without
                    // feedback.
                    override fun onError(e: Throwable?) {

                    }

                    override fun onNext(t: BaseResultBean?) {
                        if (null == t) {
                            throw  NullPointerException()

                        }
                        if(t!!.status==200){
                            dismiss()
                            KeyboardUtils.hideSoftInput(baseActivity)
                            // Receivers get the list position and parent comment id, so they can
                            // tell which entry the reply belongs to.
                            EventBus.getDefault().post(EventBean(2, mPosition, mCommentId))
                        }
                        baseActivity.onDialog(1, t!!.message, true)
                    }


                })
    }
}
