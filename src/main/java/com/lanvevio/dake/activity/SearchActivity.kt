/*
 * Runs a search screen that shows a grid of hot keywords fetched from the server and a list of
 * past searches kept in Reservoir storage. The history is read from storage in initView before its
 * list is built, grows as the user submits queries from the keyboard, and is written back whole on
 * each pause. A popup chooses whether typed queries open the course results screen or the
 * institution results screen, while a tapped history entry reuses the type it was saved with. A
 * refresh button spins while a new hot-keyword request runs and ignores taps until that request
 * ends.
 */
package com.lanvevio.dake.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.anupcowkur.reservoir.Reservoir
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.HotAdapter
import com.lanvevio.dake.adapter.LiShiAdapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.HotBean
import com.lanvevio.dake.model.SeacherBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.lanvevio.xiangsu.util.AppConstant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.view.listener.OnRvItemClickListener
import com.necer.ndialog.ConfirmDialog

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Views are looked up by id each time they are needed instead of being kept in fields, so clicks
 * are matched by comparing the clicked view with a fresh lookup.
 */
class SearchActivity : BaseActivity() {
    private var adapter: HotAdapter? = null
    private var adapter2: LiShiAdapter? = null
    /**
     * Set from the popup's position, 0 or 1; it picks the results screen for a typed query and is
     * stored in each new history entry.
     */
    var mSearchType:Int=0
    /**
     * Holds whatever history Reservoir had when the screen opened, and stays null if nothing was
     * stored.
     */
    var mSearchs:java.util.ArrayList<SeacherBean>?=null
    var mOperatingAnim: Animation?=null
    /**
     * True while the refresh spin runs; onWidgetClick checks it so a second tap cannot start an
     * overlapping request.
     */
    var isAnimation : Boolean=false
    //0课程1机构
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Light mode asks for dark status bar icons, to suit a light header.
        BarUtils.setStatusBarLightMode(this, true)
        val quxiao=findViewById<TextView>(R.id.quxiao)
        quxiao!!.setOnClickListener(this)
        // The request is sent before the grid adapter exists; its result comes back later on the
        // main thread, after initView has finished and setRecyclerView has run.
        getData()
        val hot=findViewById<ImageView>(R.id.hot)
        hot.setOnClickListener(this)
        // The history has to be loaded here, before setRecyclerView2 hands mSearchs to the list.
        if (Reservoir.contains(AppConstant.SEARCH_INFO)){
            mSearchs=Reservoir.get(AppConstant.SEARCH_INFO,object : TypeToken<List<SeacherBean>>() {}.type)
        }
        val llSearch=findViewById<LinearLayout>(R.id.ll_search)
        llSearch.setOnClickListener(this)
        val delete=findViewById<ImageView>(R.id.delete)
        delete.setOnClickListener(this)

        setRecyclerView()
        setRecyclerView2()
        val et_content=findViewById<EditText>(R.id.et_content)
        et_content.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // This acts on the keyboard's search action (which brings no KeyEvent) and on the
                // key-down of a hardware Enter (whose key-up comes here too).
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event?.action == KeyEvent.ACTION_DOWN)) {
                    // An empty field skips the history step, but the navigation below still runs.
                    if (et_content.getText().toString().length == 0) {
                    } else {

                        // A field holding only spaces, such as "   ", passes the check above yet
                        // is kept out of the history here.
                        if (et_content.getText().toString().trim().length != 0) {
                            // The entry keeps the untrimmed text, while the results screen below
                            // gets the trimmed text.
                            val bean =SeacherBean(mSearchType,et_content.getText().toString())
                            LogUtils.d(mSearchs)
                            var data = adapter2!!.getData()
                            var isNew=true
                            for (entry in data!!) {
                                // Whether a query is already saved is decided by SeacherBean's
                                // equals, so a match leaves the history unchanged.
                                if (entry.equals(bean)){
                                    isNew=false
                                }
                            }
                            if(isNew&&et_content.getText().toString().length!=0){
                                adapter2!!.addData(bean)
                            }
                        }
                    }
                    if (mSearchType==0){
                        startActivity<ClassActivity>("key" to et_content.getText().toString().trim())
                    }else{
                        startActivity<SearchMechanismListActivity>("key" to et_content.getText().toString().trim())
                    }
                    // The field is cleared once the results screen is started, so the next query
                    // begins empty.
                    et_content.setText("")
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false
            }
        })
    }

    /**
     * Asks the server for hot keywords on the IO scheduler and delivers the answer on the main
     * thread, where the grid and the refresh icon can be changed.
     */
    fun getData() {
        NetworkHelper.getObjectNetworkServer().hot().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<HotBean> {
                    // RxJava calls only one of onError and onCompleted, so both end the spin and
                    // clear the flag the same way.
                    override fun onError(e: Throwable?) {
                        closeDialog()
                        isAnimation=false
                        findViewById<ImageView>(R.id.hot).clearAnimation()
                    }

                    override fun onNext(t: HotBean?) {
                        // Only status 200 replaces the grid; any other status keeps the keywords
                        // already shown.
                        if (t!!.status == 200){
                            adapter!!.setNewData(t.list)
                        }
                    }

                    // The spinner stops and the refresh button works again once the request
                    // completes or fails.
                    override fun onCompleted() {
                        closeDialog()
                        isAnimation=false
                        findViewById<ImageView>(R.id.hot).clearAnimation()

                    }
                })
    }

    /**
     * 初始化RECYCLER
     */
    fun setRecyclerView() {
        // The hot keywords are laid out two to a row.
        val mLayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        adapter = HotAdapter(R.layout.view_search)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CommItemDecoration.createVertical(this, Color.WHITE, dip(10)))
        adapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
               var item =adapter!!.getItem(position)
                // A hot keyword always opens the course results, whatever type the popup shows.
                startActivity<ClassActivity>("key" to (item as HotBean.ListBean).name)
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

    }
    /**
     * 初始化RECYCLER
     */
    fun setRecyclerView2() {
        val mLayoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView2).layoutManager = mLayoutManager
        adapter2 = LiShiAdapter(R.layout.view_search2)
        findViewById<RecyclerView>(R.id.recyclerView2).addItemDecoration(CommItemDecoration.createVertical(this, Color.parseColor("#EFEFEF"), dip(1)))
        adapter2!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                var item =adapter!!.getItem(position)
                // A history entry uses the type saved with it, not the type chosen now, so a query
                // saved as 1 still opens the institution list.
                if ((item as SeacherBean).type==0){
                    startActivity<ClassActivity>("key" to item.content)
                }else{
                    startActivity<SearchMechanismListActivity>("key" to item.content)
                }
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView2).adapter = adapter2
        // BaseQuickAdapter treats null as an empty list, so a first visit with no saved history
        // shows nothing.
        adapter2!!.setNewData(mSearchs)

    }

    override fun bindLayout(): Int {
        return R.layout.activity_search
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun doBusiness() {
    }

    /**
     * Each clickable view is told apart by comparing it with its own id lookup.
     */
    override fun onWidgetClick(view: View) {
        if (view == findViewById<LinearLayout>(R.id.ll_search)){
            var items=arrayOf("课程","机构")
            CircleDialog.Builder()
                    .setPopup(findViewById<ImageView>(R.id.iv_searchtype), 351)
                    .setPopupItems(
                            items,
                            OnRvItemClickListener { view, position ->
                                findViewById<TextView>(R.id.tv_searchtype).setText(items[position])
                                // The popup item's index becomes the type, so item 0 means course
                                // and item 1 means institution.
                                mSearchType=position
                                true
                            })
                    .show(supportFragmentManager)
        }else if (view==findViewById<TextView>(R.id.quxiao)){
            finish()
        }else if (view==findViewById<ImageView>(R.id.hot)){
            // Taps while the spin runs are ignored; getData's callbacks reset the flag when the
            // request ends.
            if (!isAnimation){
                mOperatingAnim = AnimationUtils.loadAnimation(this, R.anim.xuanzhuan)
                mOperatingAnim!!.setInterpolator(LinearInterpolator())
                if (mOperatingAnim != null) {
                    isAnimation = true
                    findViewById<ImageView>(R.id.hot).startAnimation(mOperatingAnim)
                    getData()

                }
            }
        }else if (view==findViewById<ImageView>(R.id.delete)){
            // Clearing changes only the list in memory; storage is overwritten with the empty list
            // at the next onPause.
            ConfirmDialog(this,true)
                    .setMessage("是否清空记录？")//设置提示内容
                    .setPositiveButtonColor(Color.parseColor("#FFD102"))//设置两个按钮的颜色
                    .setNegativeButtonColor(Color.parseColor("#949494"))//设置两个按钮的颜色
                    .setPositiveButton("确定", { dialog,which ->
                        adapter2!!.data!!.clear()
                        adapter2!!.notifyDataSetChanged()
                    })
                    .setNegativeButton("取消").create().show()

        }
    }

    override fun onPause() {
        super.onPause()
        // The whole current list replaces the stored history on every pause, so entries added or
        // cleared on this screen are kept even if it never reaches onDestroy.
        Reservoir.put(AppConstant.SEARCH_INFO, adapter2!!.getData())
    }
}
