/*
 * Shows one post's detail screen: a header with the author, time, text, tags and image grid,
 * followed by a paged comment list, plus controls to like, favorite, comment on the post and open
 * the author's page. The post id arrives in the intent and is used by every request. initView
 * builds both lists; onResume then reloads the detail on every resume, which also refills the
 * comments from page 1. Pull-to-refresh, load-more and EventBus events drive getData and
 * getDatatoIndex. mPage, mId, mUser_id and the two flags are shared state that the Rx callbacks
 * read and change on the main thread.
 */
package com.lanvevio.dake.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.PingluanAdapter
import com.lanvevio.dake.adapter.TuPianAdapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.ArticleDetailBean
import com.lanvevio.dake.model.ArticleDetailListBean
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.lanvevio.dake.widget.CustomEditTextBottomPopup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_question_details.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class QuestionDetailsActivity : BaseActivity() {
    /**
     * Comment list adapter; its header view holds the post detail views, so data indexes are one
     * less than adapter positions.
     */
    private var adapter: PingluanAdapter? = null
    /**
     * Post id read from the intent in initData and replaced by type 5 events; sent with every
     * request.
     */
    private var mId = ""
    /**
     * Author id taken from the detail response; it stays empty until a detail load succeeds and is
     * passed on when ll_user is clicked.
     */
    private var mUser_id = ""
    /**
     * 1-based comment page: reset to 1 by refresh, detail load and reload events, raised before
     * load-more, and stepped back when a load fails.
     */
    var mPage = 1
    /**
     * Set from the detail response, then flipped locally after each successful toggle request; it
     * picks the text color of the matching label.
     */
    var isZan_flag = false
    var isShoucang_flag = false
    /**
     * Image grid inside the header; it is null until setRecyclerView runs, which is why
     * setRecyclerView2 must come after it.
     */
    private var recyclerView2: RecyclerView? = null
    private var adapter2: TuPianAdapter? = null
    override fun bindLayout(): Int = R.layout.activity_question_details
    /**
     * These header views are assigned only in setRecyclerView and are used with !!, so any access
     * before it throws.
     */
    private var ll_user: LinearLayout? = null
    private var defaule_user_head: ImageView? = null
    private var time: TextView? = null
    private var content: TextView? = null
    private var name: TextView? = null
    private var ll_attr: LinearLayout? = null
    private var attr1: TextView? = null
    private var attr2: TextView? = null
    override fun doBusiness() {

    }

    override fun initData(bundle: Bundle?) {
        // The launching intent must carry a string extra "id", since mId is declared non-null.
        mId = intent.getStringExtra("id")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The order matters: setRecyclerView fills recyclerView2 and ll_user from the header, and
        // the next two lines rely on both.
        setRecyclerView()
        setRecyclerView2()

        pinglun.setOnClickListener(this)
        back.setOnClickListener(this)
        ll_shouchang.setOnClickListener(this)
        ll_zan.setOnClickListener(this)
        ll_user!!.setOnClickListener(this)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                mPage = 1
                getData()
            }

        })
        refreshLayout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // The page is raised before the request, so getData asks for the next page; its
                // onError undoes this.
                mPage++
                getData()
            }

        })

    }

    override fun onResume() {
        super.onResume()
        // The detail reloads each time the screen returns to the foreground, for example after
        // UserActivity, and that replaces the comment list with the detail's own comments.
        getDetail()
    }

    fun getDetail() {
        NetworkHelper.objectNetworkServer.detailArticle(mId, getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : rx.Observer<ArticleDetailBean> {
                // Failures are ignored, so the header keeps its previous contents.
                override fun onError(e: Throwable?) {
                }

                override fun onNext(t: ArticleDetailBean?) {
                    if (t!!.status == 200) {
                        mUser_id = t.data.info.user_id
                        val info = t.data.info
                        // Only the first avatar entry is loaded; with an empty list the header
                        // keeps the image from its layout.
                        if (info.user_image_new.size != 0) {
                            Glide.with(this@QuestionDetailsActivity)
                                .load(info.user_image_new.get(0))
                                .apply(
                                    RequestOptions().frame(1000000)
                                        .error(R.drawable.defaule_user_head)
                                        .placeholder(R.drawable.defaule_user_head)
                                        .transforms(CenterCrop())
                                )
                                .thumbnail(
                                    Glide.with(this@QuestionDetailsActivity)
                                        .load(R.drawable.defaule_user_head).apply(
                                            RequestOptions()
                                                .transforms(CenterCrop())
                                        )
                                )
                                .into(defaule_user_head!!)
                        }
                        // Either is_any equal to "1" or a null realname shows the fixed anonymous
                        // label instead of the name.
                        if (info.is_any.equals("1")) name!!.text = "匿名" else name!!.text =
                            if (info.realname == null) "匿名" else info.realname
                        time!!.text = info.add_time
                        content!!.text = info.content
                        // Only "0" counts as not set; any other value highlights the label. The
                        // favorite flag below follows the same rule.
                        if (info.zan_flag.equals("0")) {
                            isZan_flag = false
                            tv_dianzan.setTextColor(resources.getColor(R.color.text_putong))
                        } else {
                            isZan_flag = true
                            tv_dianzan.setTextColor(Color.parseColor("#F4504E"))
                        }
                        if (info.shoucang_flag.equals("0")) {
                            isShoucang_flag = false
                            tv_shouchang.setTextColor(resources.getColor(R.color.text_putong))
                        } else {
                            isShoucang_flag = true
                            tv_shouchang.setTextColor(Color.parseColor("#FED201"))
                        }
                        if (info.attr != null) {
                            ll_attr!!.visibility = View.VISIBLE
                            var attr: String = info.attr
                            // For example "a,b" shows "#a#" and "#b#", while "a" shows plain "a"
                            // and hides attr2. "a,b,c" also takes the else branch and shows only
                            // "a".
                            var split: List<String> = attr.split(",")
                            if (split.size == 2) {
                                attr1!!.text = "#${split[0]}#"
                                attr2!!.text = "#${split[1]}#"
                            } else {
                                attr1!!.text = split[0]
                                attr2!!.visibility = View.GONE
                            }

                        } else {
                            ll_attr!!.visibility = View.GONE
                        }
                        LogUtils.d(t.data.comment.list)
                        // The detail response carries its own comment list, which replaces
                        // whatever pages were loaded before, so paging starts again at page 1.
                        adapter!!.setNewData(t.data.comment.list)
                        mPage = 1
                        // A single empty image entry means the post has no pictures
                        if (t.data.info.image_new.size == 1 && t.data.info.image_new.get(0)
                                .isEmpty()
                        ) {
                            // Returning here also skips the message dialog below and leaves the
                            // image grid's previous data in place.
                            return
                        }
                        adapter2!!.setNewData(t.data.info.image_new)
                    }
                    // Reached for non-200 responses too, so the server message is shown whether or
                    // not the header was updated.
                    onDialog(1, t.message, true)

                }

                override fun onCompleted() {
                }
            })


    }

    /**
     * Sets up the vertical comment list with 1dp dividers, inflates the header, caches its views
     * in fields and attaches it to the adapter.
     */
    fun setRecyclerView() {
        var layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(
            CommItemDecoration.createVertical(
                this,
                resources.getColor(R.color.line),
                dip(1)
            )
        )
        recyclerView.layoutManager = layoutManager
        adapter = PingluanAdapter(R.layout.view_question_details)
        var headerView = View.inflate(this, R.layout.view_question_details_head, null)

        recyclerView2 = headerView.findViewById<RecyclerView>(R.id.recyclerView2)
        ll_user = headerView.findViewById(R.id.ll_user)
        defaule_user_head = headerView.findViewById(R.id.defaule_user_head)
        name = headerView.findViewById(R.id.name)
        time = headerView.findViewById(R.id.time)
        content = headerView.findViewById(R.id.content)
        attr1 = headerView.findViewById(R.id.attr1)
        attr2 = headerView.findViewById(R.id.attr2)
        ll_attr = headerView.findViewById(R.id.ll_attr)
        adapter!!.setHeaderView(headerView)
        recyclerView.adapter = adapter
    }

    fun setRecyclerView2() {
        // Three-column grid for the post images, separated by 10dp white dividers.
        var layoutManager = GridLayoutManager(this, 3)
        recyclerView2!!.addItemDecoration(
            CommItemDecoration.createVertical(
                this,
                resources.getColor(R.color.white),
                dip(10)
            )
        )
        recyclerView2!!.layoutManager = layoutManager
        adapter2 = TuPianAdapter(R.layout.view_tupian)
        recyclerView2!!.adapter = adapter2
    }

    // 获取评论
    fun getData() {
        // Passes an empty string where getDatatoIndex passes a comment id, and sends the current
        // mPage.
        NetworkHelper.objectNetworkServer.detailComment("", mId, mPage.toString(), getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : rx.Observer<ArticleDetailListBean> {
                override fun onError(e: Throwable?) {
                    // For example, a failed load-more from page 2 to 3 returns mPage to 2, so the
                    // next load-more asks for page 3 again. Page 1 never drops lower.
                    if (mPage > 1) mPage--
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }

                override fun onNext(t: ArticleDetailListBean?) {
                    if (t!!.status == 200) {
                        // Refreshing, or page 1 (as with an event-triggered reload), replaces the
                        // list; loading appends. When mPage > 1 and neither indicator is active,
                        // the response is dropped.
                        if (refreshLayout.isRefreshing || mPage == 1) {
                            adapter!!.setNewData(t.data.list)
                        } else if (refreshLayout.isLoading) {
                            if (t.data.list.size == 0) {
                                // An empty page leaves the list unchanged; onCompleted still ends
                                // the load-more indicator.
                                onDialog(2, "亲！没有更多评论了", true)
                                return
                            }
                            adapter!!.addData(t.data.list)
                        }
                    }

                }

                override fun onCompleted() {
                    // Both indicators are finished because either gesture may have started this
                    // request.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            })
    }

    /**
     * Re-fetches one comment by its id and swaps it into the list in place, without reloading the
     * page.
     */
    fun getDatatoIndex(id: String, position: Int) {
        LogUtils.d(position, id)
        NetworkHelper.objectNetworkServer.detailComment(id, mId, mPage.toString(), getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : rx.Observer<ArticleDetailListBean> {
                override fun onError(e: Throwable?) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }

                override fun onNext(t: ArticleDetailListBean?) {
                    if (t!!.status == 200) {
                        // Adapter positions include the header view
                        adapter!!.data.set(position - 1, t.data.list.get(0))
                        // The adapter position is passed unchanged, so position 3 refreshes the
                        // row whose data index 2 was just replaced.
                        adapter!!.notifyItemChanged(position)
                    }
                }

                override fun onCompleted() {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            })
    }

    override fun getEvent(messageEvent: EventBean) {
        super.getEvent(messageEvent)
        // For type 2, index -1 reloads the comments from page 1; any other index patches that
        // single comment, using address as its id. Type 5 only swaps mId, and the next onResume
        // loads the new post.
        when (messageEvent.type) {
            2 -> {
                if (messageEvent.index == -1) {
                    mPage = 1
                    getData()
                } else {
                    getDatatoIndex(messageEvent.address, messageEvent.index)
                }

            }
            5 -> {
                mId = messageEvent.address.toString()
            }

        }
    }

    override fun onWidgetClick(view: View) {
        if (view == pinglun) {
            //调用弹出框
            var builder = XPopup.Builder(this)
            builder.autoOpenSoftInput(true)
            // The popup receives the post id twice; the numeric arguments are passed as they
            // stand.
            val popup = builder.asCustom(
                CustomEditTextBottomPopup(
                    this,
                    1,
                    0
                    , mId, mId
                )
            )
            popup.show()
        } else if (view == back) {
            finish()
        } else if (view == ll_shouchang) {
            // Liking and favoriting run only when isLogin() allows it.
            if (isLogin()) {
                shoucangArticle()
            }
        } else if (view == ll_zan) {
            if (isLogin()) {
                zanArticle()
            }

        } else if (view == ll_user) {
            // Posts a type 6 event carrying the author id before opening UserActivity with the
            // same id.
            EventBus.getDefault().post(EventBean(6, mUser_id))
            startActivity<UserActivity>("id" to mUser_id)

        }
    }

    /**
     * Toggles the like on the server; only a 200 status flips isZan_flag and recolors the label,
     * and nothing is reloaded.
     */
    fun zanArticle() {
        NetworkHelper.objectNetworkServer.zanArticle(mId, getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : rx.Observer<BaseResultBean> {
                override fun onError(e: Throwable?) {
                    // Any request failure shows a type 2 dialog with an empty message.
                    onDialog(2, "", true)
                }

                override fun onNext(t: BaseResultBean?) {
                    if (t!!.status == 200) {
                        isZan_flag = !isZan_flag
                        tv_dianzan.setTextColor(if (isZan_flag) Color.parseColor("#F4504E") else resources.getColor(R.color.text_putong))


                    }

                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * Toggles the favorite on the server. On status 200 it flips the local flag and recolors the
     * label; otherwise it shows the server message.
     */
    fun shoucangArticle() {
        NetworkHelper.objectNetworkServer.shoucangArticle(mId, getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : rx.Observer<BaseResultBean> {
                override fun onError(e: Throwable?) {
                    onDialog(2, "", true)
                }

                override fun onNext(t: BaseResultBean?) {
                    if (t!!.status == 200) {
                        isShoucang_flag = !isShoucang_flag
                        tv_shouchang.setTextColor(if (isShoucang_flag) Color.parseColor("#FED201") else resources.getColor(R.color.text_putong))
                        // The message follows the new flag state: the added text when now set, the
                        // removed text when cleared.
                        if (isShoucang_flag) onDialog(1, "收藏成功", true) else onDialog(1, "取消收藏", true)
                    } else {
                        onDialog(2, t.message, true)
                    }

                }

                override fun onCompleted() {
                }
            })
    }
}
