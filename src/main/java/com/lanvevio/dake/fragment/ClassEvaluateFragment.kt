/*
 * Shows a course's evaluation section: a header with the average score, a star rating and the
 * number of reviewers, above the list of comments, all read from a ClassDetailBean. The bean comes
 * from getInstance, or from the "bean" JSON argument that initData parses when it is still null,
 * and setRecyclerView reads it whenever the list is built. An EventBean of type 4 triggers a
 * reload of the course with the user token. A status 200 reply replaces the bean and rebuilds the
 * list if the view exists, and the stream's completion or error closes the dialog.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.PingJiaAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.ClassDetailBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.willy.ratingbar.ScaleRatingBar
import kotlinx.android.synthetic.main.fragment_classdetail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import wellijohn.org.scrollviewwithstickheader.layoutmanager.NoSlideLinearLayoutManager

class ClassEvaluateFragment : BaseLazyFragment(), BaseQuickAdapter.OnItemClickListener {
    private var adapter: PingJiaAdapter? = null
    var mPage = 1
    var mBean: ClassDetailBean? = null

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setRecyclerView()
    }

    fun setRecyclerView() {
        // 设置布局管理器
        val layoutManager = NoSlideLinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // setRecyclerView runs again after each reload, so the 1 dp divider is added only when
        // none is attached; otherwise every reload would stack another one.
        if (recyclerView.itemDecorationCount == 0)
            recyclerView.addItemDecoration(CommItemDecoration.createVertical(activity, resources.getColor(R.color.line), requireActivity().dip(1)))
        // A new adapter and header are made on each call, so a reload replaces the list and header
        // rather than adding a second header.
        adapter = PingJiaAdapter(R.layout.view_evaluate)
        val heard = View.inflate(activity, R.layout.view_evaluate_heard, null)

        // mBean must already be set, by getInstance, from the arguments in initData or by a
        // successful reload, before this runs.
        val commenttotal = mBean!!.data.comment.comment_total
        val tv_fenshu = heard.findViewById<TextView>(R.id.tv_fenshu)
        val simpleRatingBar = heard.findViewById<ScaleRatingBar>(R.id.simpleRatingBar)
        // comment_total is a text score: "4.5" shows as "4.5分" and sets 4.5 stars; when it is
        // null, the score and stars keep their layout defaults.
        if (commenttotal != null) {
            tv_fenshu.text = commenttotal + "分"
            simpleRatingBar.setRating(commenttotal.toFloat())

        }
        // For example, a user_total of 12 shows "12人评论".
        heard.findViewById<TextView>(R.id.tv_num).text = mBean!!.data.comment.user_total.toString() + "人评论"
        adapter!!.setHeaderView(heard)
        adapter!!.onItemClickListener = this
        recyclerView.adapter = adapter
        adapter!!.setNewData(mBean!!.data.comment.list)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun getEvent(messageEvent: EventBean) {
        // Only type 4 events are handled; the event's index, as a string, is the first argument of
        // the course request.
        if (messageEvent.type == 4) {
            NetworkHelper.objectNetworkServer.getcourse(messageEvent.index.toString(), getToKen())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ClassDetailBean> {
                        override fun onNext(classDetailBean: ClassDetailBean?) {
                            if (classDetailBean!!.status == 200) {
                                mBean = classDetailBean
                                // The event can arrive while the fragment has no view; then only
                                // the bean is replaced, and the next initView builds the list from
                                // it.
                                if (view != null) setRecyclerView()
                            }
                        }

                        override fun onCompleted() {
                            closeDialog()
                        }

                        override fun onError(e: Throwable?) {
                            closeDialog()
                        }
                    })
        }
    }

    override fun initData(bundle: Bundle?) {
        // A bean set by getInstance takes precedence; the JSON argument is parsed only when mBean
        // is still null.
        if (mBean == null) mBean = Gson().fromJson(bundle?.getString("bean"), ClassDetailBean::class.java)
    }

    override fun bindLayout(): Int = R.layout.fragment_classdetail

    override fun doLazyBusiness() {

    }

    override fun onWidgetClick(view: View) {

    }

    fun getData() {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    companion object {


        /**
         * The bean is stored before the view exists, and kept in the arguments as JSON for a
         * fragment recreated by the system; initView reads it when building the list.
         */
        fun getInstance(bean: ClassDetailBean): ClassEvaluateFragment {
            val fragment = ClassEvaluateFragment()
            fragment.mBean = bean
            fragment.arguments = Bundle().apply { putString("bean", Gson().toJson(bean)) }
            return fragment
        }
    }
}
