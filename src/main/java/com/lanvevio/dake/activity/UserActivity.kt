/*
 * Shows one user's profile: a header with avatar, name, details and follower count, a follow
 * toggle, a share button, and one RecyclerView that switches between the user's article list and
 * comment list. Each onResume calls getData, which fills the header and the first page of both
 * lists and resets both page counters. Pull-to-refresh and load-more then go to getData2 or
 * getData3, chosen by is_tiwen, each with its own counter. setRecyclerView must run in initView
 * before any response arrives, because every callback dereferences both adapters with !!.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.HuiDaAdapter
import com.lanvevio.dake.adapter.WenDaAdapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.ArticleListBean
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.CommentMessageBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.model.UserBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mfy.umeng.shareModle.KUMShareListener
import com.mfy.umeng.shareModle.ShareUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_user.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UserActivity : BaseActivity() {
    /**
     * Whether the viewer follows this profile, set from the server's is_attention field in getData
     * and flipped after each successful attention call; it decides which message, icon and count
     * change the next tap gives.
     */
    var is_attention = false
    /**
     * Page of the article list, starting at 1; getData and refresh reset it, load-more raises it.
     */
    var mPage = 1
    /**
     * Profile id sent with every request; it comes from the "id" extra and a type 6 event can
     * replace it.
     */
    private var mId = ""
    /**
     * True while the article list is shown, which routes refresh and load-more to getData2, else
     * getData3.
     */
    var is_tiwen = true
    private var adapter: WenDaAdapter? = null
    private var adapter2: HuiDaAdapter? = null
    /**
     * Page of the comment list, kept apart from mPage so each tab pages on its own.
     */
    var mPage2 = 1
    override fun initData(bundle: Bundle?) {
        mId = intent.getStringExtra("id")
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the follow state, count and both lists after
        // returning from another screen.
        this.getData()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        this.ll_guanzhu.setOnClickListener(this)
        setRecyclerView()
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Refresh resets only the visible list's counter, so getData2 or getData3 sees
                // page 1 and replaces the list.
                if (is_tiwen) {
                    mPage = 1
                    getData2()
                } else {
                    mPage2 = 1
                    getData3()
                }
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                if (is_tiwen) {
                    // The counter is raised before the request and onError lowers it again, so a
                    // failed load retries the same page: 2 becomes 3, the call fails, it goes back
                    // to 2.
                    mPage++
                    getData2()
                } else {
                    mPage2++
                    getData3()
                }
            }
        })
        ll_tiwen.setOnClickListener(this)
        ll_huida.setOnClickListener(this)
        ll_search.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        fenxiang.setOnClickListener(this)
    }

    override fun onWidgetClick(view: View) {
        if (view == iv_back) {
            finish()

        } else if (view == ll_search) {
            startActivity<SearchActivity>()
        } else if (view == fenxiang) {
            // Shares a fixed link, title, description and the launcher icon; only a successful
            // result shows a dialog.
            ShareUtils.shareMianB(this, "http://www.share-site.example/", "示例点评平台", "示例信息平台,致力于提供个性化的教育资源", "", R.mipmap.ic_launcher, object : KUMShareListener(true) {
                override fun onStart(share_media: SHARE_MEDIA?) {
                    super.onStart(share_media)

                }

                override fun onResult(share_media: SHARE_MEDIA?) {
                    super.onResult(share_media)
                    onDialog(1, "分享成功", true)
                }

                override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                    super.onError(share_media, throwable)
                }

                override fun onCancel(share_media: SHARE_MEDIA?) {
                    super.onCancel(share_media)
                }
            })
        } else if (view == ll_guanzhu) {
            // The request is sent only when isLogin() returns true; otherwise the tap does nothing
            // here.
            if (isLogin()) {
                onDialog(0)
                // Both follow and unfollow use this same call, and the local is_attention decides
                // which outcome is shown on success.
                NetworkHelper.objectNetworkServer.attention("2", mId, getToKen()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseResultBean> {
                    override fun onNext(t: BaseResultBean?) {
                        if (t!!.status == 200) {
                            if (is_attention) {//已关注，取消关注
                                onDialog(1, "取消成功！", true)
                                is_attention = false
                                this@UserActivity.iv_guanzhu.setImageResource(R.drawable.iv_guanzhu3)
                                // The count is changed in place from the text on screen, for
                                // example "12" becomes "11", not reloaded from the server.
                                num.text = (num.text.toString().toInt() - 1).toString()
                            } else {//未关注，关注用户
                                onDialog(1, "关注成功！", true)
                                is_attention = true
                                this@UserActivity.iv_guanzhu.setImageResource(R.drawable.iv_guanzhu2)
                                num.text = (num.text.toString().toInt() + 1).toString()
                            }
                        } else {
                            // Any status other than 200 shows the server's message and leaves the
                            // state and icon unchanged.
                            onDialog(2, t.message, true)
                        }
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(p0: Throwable?) {
                        onDialog(2, "", true)
                    }
                })
            }
        } else if (view == ll_tiwen) {
            is_tiwen = true
            tv_tiwen.textColorResource = R.color.colorPrimary
            v_tiwen.visibility = View.VISIBLE
            tv_huida.textColorResource = R.color.text_putong
            v_huida.visibility = View.INVISIBLE
            // Switching tabs only swaps adapters; each adapter keeps its rows and each counter its
            // page.
            recyclerView.adapter = adapter
        } else if (view == ll_huida) {
            is_tiwen = false
            tv_huida.textColorResource = R.color.colorPrimary
            v_huida.visibility = View.VISIBLE
            tv_tiwen.textColorResource = R.color.text_putong
            v_tiwen.visibility = View.INVISIBLE
            recyclerView.adapter = adapter2
        }
    }

    override fun bindLayout(): Int = R.layout.activity_user

    override fun doBusiness() {
    }

    fun getData() {
        // Both onError and onCompleted close the dialog; a non-200 status leaves the screen as it
        // was.
        NetworkHelper.objectNetworkServer.userindex(mId, getToKen( )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<UserBean> {
            override fun onError(p0: Throwable?) {
                closeDialog()
            }

            override fun onNext(t: UserBean?) {
                if (t!!.status == 200) {
                    Glide.with(this@UserActivity)
                            .load(t.data.userInfo.image_new[0])
                            .apply(RequestOptions().frame(1000000).error(R.drawable.defaule_user_head).placeholder(R.drawable.defaule_user_head).transforms(CenterCrop()))
                            .thumbnail(Glide.with(this@UserActivity)
                                    .load(R.drawable.defaule_user_head)
                                    .apply(RequestOptions()
                                            .transforms(CenterCrop()))).into(this@UserActivity.defaule_user_head)
                    tv_name.text = t.data.userInfo.realname
                    tv_zhiye.text = t.data.userInfo.edu_info + " " + t.data.userInfo.work_name
                    num.text = t.data.userInfo.attention_num
                    // This response carries the first page of both lists, which is why both
                    // counters go back to 1 below.
                    adapter!!.setNewData(t.data.article.list)
                    adapter2!!.setNewData(t.data.comment.list)
                    mPage = 1
                    mPage2 = 1
                    // Any value other than "0" is treated as already followed.
                    if (t.data.userInfo.is_attention.equals("0")) {
                        is_attention = false
                        this@UserActivity.iv_guanzhu.setImageResource(R.drawable.iv_guanzhu3)
                    } else {
                        is_attention = true
                        this@UserActivity.iv_guanzhu.setImageResource(R.drawable.iv_guanzhu2)
                    }
                }
            }

            override fun onCompleted() {
                closeDialog()
            }
        })
    }

    fun getData2() {
        NetworkHelper.objectNetworkServer.articleuser(mPage.toString(), mId, getToKen( )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ArticleListBean> {
            override fun onError(p0: Throwable?) {
                if (mPage > 1) mPage--
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }

            override fun onNext(t: ArticleListBean?) {
                if (t!!.status == 200) {
                    // A refresh, or page 1, replaces the list; a load-more appends to it.
                    if (refreshLayout.isRefreshing || mPage == 1) {
                        adapter!!.setNewData(t.data.list)
                    } else if (refreshLayout.isLoading) {
                        // An empty page shows a message and returns early; onCompleted still stops
                        // the loading spinner.
                        if (t.data.list.size == 0) {
                            onDialog(2, "亲！没有更多问答了", true)
                            return
                        }
                        adapter!!.addData(t.data.list)
                    }
                }
            }

            // Both finish calls run because either a refresh or a load-more may be active.
            override fun onCompleted() {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }

    fun getData3() {
        NetworkHelper.objectNetworkServer.commentuser(mPage2.toString(), mId, getToKen( )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CommentMessageBean> {
            override fun onError(p0: Throwable?) {
                if (mPage2 > 1) mPage2--
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }

            override fun onNext(t: CommentMessageBean?) {
                if (t!!.status == 200) {
                    // Same replace or append rule as getData2, applied to the comment list and
                    // mPage2.
                    if (refreshLayout.isRefreshing || mPage2 == 1) {
                        adapter2!!.setNewData(t.data.list)
                    } else if (refreshLayout.isLoading) {
                        // An empty comment page shows a message and adds nothing; onCompleted
                        // still ends the load-more.
                        if (t.data.list.size == 0) {
                            onDialog(2, "亲！没有更多回答了", true)
                            return
                        }
                        adapter2!!.addData(t.data.list)
                    }
                }
            }

            // Both spinners are stopped whatever gesture started this load.
            override fun onCompleted() {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }

    fun setRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        // The 1dp divider is set on the RecyclerView, so both adapters share it.
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(this, resources.getColor(R.color.line), dip(1)))
        adapter = WenDaAdapter(R.layout.view_tiwen)
        adapter2 = HuiDaAdapter(R.layout.view_huida)
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val bean = adapter!!.getItem(position) as ArticleListBean.DataBean.ListBean
                // Posts a type 5 event with the article id before opening the details screen with
                // that same id.
                EventBus.getDefault().post(EventBean(5, bean.id))
                startActivity<QuestionDetailsActivity>("id" to bean.id)
            }

        })
        adapter2!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The cast matches this adapter's rows; comment rows carry article_id rather than
                // their own id.
                val bean = adapter!!.getItem(position) as CommentMessageBean.DataBean.ListBean
                EventBus.getDefault().post(EventBean(5, bean.article_id))
                // An answer opens its question by article_id.
                startActivity<QuestionDetailsActivity>("id" to bean.article_id)
            }

        })
        // The article adapter is shown first, matching the initial is_tiwen value of true.
        recyclerView.adapter = adapter
    }

    override fun getEvent(messageEvent: EventBean) {
        super.getEvent(messageEvent)
        if (messageEvent.type == 6) {
            // Only mId changes here; the lists reload for the new id on the next onResume or
            // refresh.
            mId = messageEvent.address.toString()
        }
    }
}
