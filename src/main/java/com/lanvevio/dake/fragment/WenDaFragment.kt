/*
 * Shows a paged, searchable list of questions loaded from the server, with pull-to-refresh and
 * load-more. doLazyBusiness starts an automatic refresh, whose listener clears the search text,
 * resets mPage to 1 and calls getData. Load-more raises mPage and calls getData, and so does the
 * keyboard search key. getData sends the search text, page and token on an IO thread and handles
 * the reply on the main thread, replacing the rows for a first page and appending them for later
 * ones. Tapping a row opens its details, and the two header views open the posting and message
 * screens.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.MyMessageActivity
import com.lanvevio.dake.activity.PostQuestionActivity
import com.lanvevio.dake.activity.QuestionDetailsActivity
import com.lanvevio.dake.adapter.WenDaAdapter
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.model.ArticleListBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WenDaFragment: BaseLazyFragment(), BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Rows hold the ListBean items that getData puts into the adapter, so the cast matches
        // them.
        val item = adapter!!.getItem(position) as ArticleListBean.DataBean.ListBean
        requireActivity().startActivity<QuestionDetailsActivity>("id" to item.id)
    }

    override fun doLazyBusiness() {
        // autoRefresh fires the refresh listener set in initView, so the first load takes the same
        // path as a pull; initView must have run first.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private var adapter: WenDaAdapter? =null

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The fake status bar view is stretched to the status bar height so the header starts
        // below it.
        var  params = view!!.findViewById<View>(R.id.fake_status_bar).layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = BarUtils.getStatusBarHeight()
        view!!.findViewById<View>(R.id.fake_status_bar).layoutParams = params
        setRecyclerView()
        // The fragment is the click listener here, and onWidgetClick tells the two views apart.
        view!!.findViewById<LinearLayout>(R.id.tiwen).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_xiaoxi).setOnClickListener(this)
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            //下拉刷新
            setOnRefreshListener {
                // Clearing the search box must come before getData, which reads it, so a refresh
                // loads the unfiltered first page.
                view!!.findViewById<EditText>(R.id.et_title).setText("")
                mPage = 1
                getData()
            }
            //上拉加载更多
            setOnLoadMoreListener { layout ->
                mPage ++
                getData()
            }
        }

        view!!.findViewById<EditText>(R.id.et_title).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 判断是否是“搜索”键
                //event != null  是回车
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // The soft keyboard's search key comes without a key event; a hardware Enter
                    // comes as key down and key up, and only the down searches.
                    if(event == null || event.action == KeyEvent.ACTION_DOWN){
                        onDialog(0)
                        // A search restarts at page 1, which onNext treats as a replacement of the
                        // rows.
                        mPage = 1
                        getData()
                    }
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false
            }
        })
    }

    /**
     * 1-based page number, sent as a string; load-more raises it, refresh and search reset it, and
     * a failed load-more lowers it again.
     */
    var mPage = 1
    fun setRecyclerView(){
        val layoutManager= LinearLayoutManager(activity,
            LinearLayoutManager.VERTICAL,false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).run {
        setLayoutManager(layoutManager)
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CommItemDecoration.createVertical(activity,
                resources.getColor(R.color.line),
                requireActivity().dip(1)
            )
        )
        adapter = WenDaAdapter(R.layout.view_tiwen)
        adapter!!.setOnItemClickListener(this)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun getData(){
        // The first argument is the search text, which is empty after a refresh, so searching and
        // paging share one call.
        NetworkHelper.objectNetworkServer.listallArticle(view!!.findViewById<EditText>(R.id.et_title).getText().toString(),mPage.toString(),getToKen())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArticleListBean> {
                override fun onNext(t: ArticleListBean?) {
                   // A reply arriving after the view is gone is dropped.
                   view ?: return
                   // Any other status leaves the rows as they are, and onCompleted still stops the
                   // animations.
                   if(t!!.getStatus() == 200){
                       // A first page replaces the rows, as for a search with mPage 1 while not
                       // refreshing; a load-more with mPage 2 appends its rows, and an empty page
                       // shows a no-more message instead.
                       if(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isRefreshing || mPage == 1 ){
                           adapter!!.setNewData(t.getData().getList())
                       }else if(view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).isLoading ){
                           if(t.getData().getList().size == 0){
                               onDialog(2,"亲！没有更多问答了",true)
                           }else{
                               adapter!!.addData(t.getData().getList())
                           }
                       }
                   }
                }
                override fun onCompleted() {
                    view ?: return
                    // Both finish calls run because this callback ends either a refresh or a
                    // load-more.
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    closeDialog()
                }

                override fun onError(e: Throwable?) {
                    // A failed load-more steps back, so the next one asks for the same page.
                    if (mPage > 1) mPage--
                    view ?: return
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    closeDialog()
                }
            })
    }
    override fun bindLayout(): Int {
        return R.layout.fragment_wenda
    }

    override fun onWidgetClick(view: View) {
        when (view) {
            // Matches by view identity against the views looked up in the layout.
            this.view!!.findViewById<LinearLayout>(R.id.tiwen) -> {
                //提问
                requireActivity().startActivity<PostQuestionActivity>()
            }
            this.view!!.findViewById<ImageView>(R.id.iv_xiaoxi) -> {
                //消息
                requireActivity().startActivity<MyMessageActivity>()
            }
        }
    }
}
