/*
 * Shows a course's detail page as a header above a divided list: title, price, view count, school,
 * address, introduction and rich-text content, a follow toggle and a link to the institution's
 * page. getInstance or initData supplies the course in mBean, and setRecyclerView builds
 * everything from it. An EventBus event of type 4 fetches a course again and rebuilds the page on
 * the main thread. Follow state is kept in is_attention: each rebuild reads it from the bean, and
 * each successful attcourse call flips it.
 */
package com.lanvevio.dake.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvevio.dake.R
import com.lanvevio.dake.activity.MechanismActivity
import com.lanvevio.dake.adapter.BaseDemoAdapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.ClassDetailBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.google.gson.Gson
import com.zzhoujay.richtext.RichText

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import wellijohn.org.scrollviewwithstickheader.ChildRecyclerView
import wellijohn.org.scrollviewwithstickheader.layoutmanager.NoSlideLinearLayoutManager

class ClassDetailFragment : BaseLazyFragment() {
    private var adapter: BaseDemoAdapter? = null
    /**
     * Follow state for the current course. Every rebuild resets it from mBean, and every 200
     * response to attcourse inverts it. The same request is sent to follow and to unfollow, so
     * this flag alone picks the message and colour shown.
     */
    var is_attention:Boolean=false
    var mBean: ClassDetailBean? = null
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setRecyclerView()
    }

    companion object {
        /**
         * mBean is set in the field and kept in the arguments as JSON, so a fragment recreated
         * by the system reads it back in initData before setRecyclerView dereferences it with !!.
         */
        fun getInstance(bean: ClassDetailBean): ClassDetailFragment {
            val f = ClassDetailFragment()
            f.mBean = bean;
            f.arguments = Bundle().apply { putString("bean", Gson().toJson(bean)) }
            return f
        }
    }

    fun setRecyclerView() {
        var mLayoutManager = NoSlideLinearLayoutManager(activity)
        view!!.findViewById<ChildRecyclerView>(R.id.recyclerView)
            .setLayoutManager(mLayoutManager)
        if (view!!.findViewById<ChildRecyclerView>(R.id.recyclerView).itemDecorationCount == 0) {
            view!!.findViewById<ChildRecyclerView>(R.id.recyclerView)
                .addItemDecoration(
                    CommItemDecoration.createVertical(
                        activity,
                        resources.getColor(R.color.line),
                        requireActivity().dip(1)
                    )
                )
        }

        adapter = BaseDemoAdapter(R.layout.view_classdetail)


        // A new header is inflated, with no parent, on every rebuild, so labels and listeners from
        // an earlier course are never reused.
        var v: View? = View.inflate(activity, R.layout.view_classdetail_heard, null)
        adapter!!.setHeaderView(v)
        // Shadows the fragment's activity so isLogin can be called; the as cast throws if the host
        // is not a BaseActivity.
        val activity = activity as BaseActivity
        val tv_content = v?.findViewById<TextView>(R.id.tv_clsdetils)
        val tv_title = v?.findViewById<TextView>(R.id.tv_title)
        val tv_price = v?.findViewById<TextView>(R.id.tv_price)
        val tv_rightnumber = v?.findViewById<TextView>(R.id.tv_liulan)
        val tv_address = v?.findViewById<TextView>(R.id.tv_address)
        val tv_school = v?.findViewById<TextView>(R.id.tv_jigou)
        val tv_introduction = v?.findViewById<TextView>(R.id.tv_zuozhejianjie)
        val tv_left = v?.findViewById<TextView>(R.id.tv_left)

        val linearLayout = v?.findViewById<LinearLayout>(R.id.ll_like)

        linearLayout?.setOnClickListener {
            // Only a logged-in user sends the request; otherwise the tap does nothing here.
            if (activity.isLogin())
            {
                onDialog(0)
                // mBean is read at tap time, so after a reload the request uses the new course id.
                NetworkHelper.getObjectNetworkServer().attcourse(mBean!!.data.id,getToKen())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :rx.Observer<BaseResultBean>{
                        override fun onNext(t: BaseResultBean?) {
                            if (t!!.status==200)
                            {
                                // For example, when the flag is true, a 200 response shows
                                // "取消成功！", sets it to false and greys the label; when the flag is
                                // false, the same response shows "收藏成功！", sets it to true and
                                // turns the label red.
                                if (is_attention)
                                {
                                    onDialog(1,"取消成功！",true)
                                    is_attention=false
                                    tv_left?.setTextColor(activity.resources.getColor(R.color.text_putong))
                                }else
                                {
                                    onDialog(1,"收藏成功！",true)
                                    is_attention=true
                                    // The same red is used at the initial state below; keep both
                                    // values in step.
                                    tv_left?.setTextColor(Color.parseColor("#F94F50"))
                                }
                            }else
                            {
                                // A non-200 status shows the server's message and leaves the flag
                                // and colour unchanged.
                                onDialog(2,t.message,true)
                            }
                        }
                        override fun onCompleted() {}
                        // A transport error shows the failure dialog with empty text, and the flag
                        // stays as it was.
                        override fun onError(e: Throwable?) { onDialog(2, "", true) }
                    })

            }
        }

        // Any value other than the string "0" counts as followed, so an unexpected value shows the
        // red, followed state.
        if (mBean!!.data.is_attention=="0")
        {
            is_attention=false
            tv_left?.setTextColor(activity.resources.getColor(R.color.text_putong))
        }else
        {
            is_attention=true
            tv_left?.setTextColor(Color.parseColor("#F94F50"))
        }

        // The content is rendered as rich text, not set as plain text like the fields below.
        RichText.from(mBean!!.data.content)
            .into(tv_content)
        tv_title?.text = mBean!!.data.title
        tv_rightnumber?.text = mBean!!.data.liulan
        tv_price?.text = mBean!!.data.price
        tv_school?.text = mBean!!.data.school
        tv_address?.text = mBean!!.data.course_address
        tv_introduction?.text = mBean!!.data.introduction
        val ll_jigou: LinearLayout? = v?.findViewById<LinearLayout>(R.id.ll_jiguo)
        ll_jigou?.setOnClickListener {
            // Opens the institution screen with the course's user_id as the "id" extra, read at
            // tap time.
            startActivity<MechanismActivity>("id" to mBean!!.data.user_id)
        }
        // The adapter is attached only after the header is filled, so the list first appears with
        // complete header data.
        view!!.findViewById<ChildRecyclerView>(R.id.recyclerView).adapter = adapter

    }

    override fun doLazyBusiness() {
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_classdetail
    }

    override fun onWidgetClick(view: View) {
    }

    override fun initData(bundle: Bundle?) {
        // The JSON is decoded only when the field is empty, so an instance from getInstance keeps
        // its object; a missing string leaves mBean null.
        if (mBean == null) mBean = Gson().fromJson(bundle?.getString("bean"), ClassDetailBean::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun getEvent(messageEvent: EventBean) {
        // Type 4 reloads the course whose id is in index. Only a 200 response replaces mBean and
        // rebuilds the header and list, if the view still exists; any other status leaves the
        // current view.
        if (messageEvent.type == 4) {
            NetworkHelper.getObjectNetworkServer()
                .getcourse(messageEvent.index.toString(), getToKen())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : rx.Observer<ClassDetailBean> {
                    override fun onNext(t: ClassDetailBean?) {
                        if (t!!.status == 200) {
                            mBean = t
                            // The view may already be destroyed when the response arrives; the
                            // rebuild also resets is_attention from the new bean.
                            if (view != null) setRecyclerView()
                        }
                    }

                    override fun onCompleted() {
                        // The dialog is closed on completion and on error, whatever the status.
                        closeDialog()
                    }

                    override fun onError(e: Throwable?) {
                        closeDialog()
                    }
                })

        }
    }
}
