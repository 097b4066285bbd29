/*
 * Binds followed entries as rows with a round avatar, name and time, and lets the user unfollow
 * one. Tapping quxiao opens a loading dialog, then sends the attention request with the entry's
 * type, the followed user id and the token on the IO thread, and handles the answer on the main
 * thread. A status of 200 removes the row from the adapter. An error shows the fail tip through
 * onDialog instead of closing the dialog.
 */
package com.lanvevio.dake.adapter

import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.AttentionListBean
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.network.NetworkHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MechanismListAdapter(layoutResId: Int) : BaseQuickAdapter<AttentionListBean.DataBean.ListBean, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: AttentionListBean.DataBean.ListBean) {
        // The context must be a BaseActivity, which supplies the dialog helpers and the token.
        // Otherwise this cast throws.
        val activity = mContext as BaseActivity
        // frame asks Glide for the frame at one second (1000 * 1000 microseconds) if the URL is a
        // video. The default head serves as placeholder, error image and thumbnail.
        val headImage = helper.getView<CircleImageView>(R.id.head_img)
        // An empty image_new shows the default head.
        if (item.image_new.size != 0) Glide.with(activity)
                .load(item.image_new[0])
                .apply(RequestOptions()
                        .frame(1000 * 1000)
                        .error(R.drawable.defaule_user_head)
                        .placeholder(R.drawable.defaule_user_head)
                        .transforms(CenterCrop()))
                .thumbnail(
                        Glide.with(activity)
                                .load(R.drawable.defaule_user_head).apply(RequestOptions().transforms(CenterCrop())))
                .into(headImage)
        else Glide.with(activity).load(R.drawable.defaule_user_head).into(headImage)

        helper
                .setText(R.id.title, item.realname)
                .setText(R.id.time, item.add_time)
                .setOnClickListener(R.id.quxiao, {
                    activity.onDialog(0)
                    NetworkHelper.objectNetworkServer.attention(item.atten_type, item.atten_user_id, activity.getToKen()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseResultBean> {
                        override fun onError(e: Throwable?) {
                            activity.onDialog(2, "", true)
                        }

                        override fun onNext(t: BaseResultBean?) {
                            // A null response throws here. Any status other than 200 leaves the
                            // list unchanged.
                            if (t!!.status==200){
                                // The row is looked up when the response arrives, so a
                                // recycled holder or a reloaded list removes no other row.
                                if (data.contains(item)) remove(data.indexOf(item))
                            }
                        }

                        override fun onCompleted() {
                            // The dialog opened by onDialog(0) is closed here, or replaced by
                            // the fail tip in onError; RxJava does not call onCompleted after
                            // onError.
                            activity.closeDialog()
                        }
                    })
                })
    }
}
