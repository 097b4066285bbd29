/*
 * Shows one institution's page: it fetches the index for the id passed in the intent, then fills
 * the header views, a horizontal teacher list and a vertical course list. It also tracks whether
 * the user follows the institution. The follow flag is set from the server response and flipped
 * locally after each successful follow request, which also moves the shown count by one. The
 * response handler dereferences both adapters with !!, so setRecyclerView and setRecyclerView2
 * must have run before any response arrives. Tapping a course posts an EventBean and opens
 * ClassDetailActivity.
 */
package com.lanvevio.dake.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.ClassList2Adapter
import com.lanvevio.dake.adapter.TeacherAdapter
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.model.SchoolIndexBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.CommItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mfy.umeng.shareModle.KUMShareListener
import com.mfy.umeng.shareModle.ShareUtils
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_mechanism.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MechanismActivity :BaseActivity(),BaseQuickAdapter.OnItemClickListener{




    /**
     * Read once, on first use in getData; the cast throws if the "id" extra is missing or is not a
     * String.
     */
    private val mId :String by lazy {
        intent.extras.get("id") as String
    }
    private var  adapter : TeacherAdapter ? = null
    private var  adapter2 : ClassList2Adapter ? = null

    /**
     * Mirrors the server's follow state. The follow button's handler reads it to choose the
     * message, the icon and whether the count goes up or down.
     */
    private var is_attention = false
    override fun bindLayout(): Int = R.layout.activity_mechanism

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setRecyclerView()
        setRecyclerView2()


        iv_back.setOnClickListener(this)
        ll_search.setOnClickListener(this)
        ll_guanzhu.setOnClickListener(this)
        fenxiang.setOnClickListener(this)
    }

    /**
     * Refetching on every resume means the follow state, count and lists are reloaded after
     * returning from any other screen.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }
    override fun initData(bundle: Bundle?) {
    }

    override fun doBusiness() {



    }

    fun set_attention(b : Boolean){
        is_attention=b
    }

    fun is_attention() : Boolean{
        return is_attention
    }


    fun getData() {
        // The request runs on the IO scheduler and its results are delivered on the main thread,
        // so the view updates in onNext are on the UI thread. Both terminal callbacks close the
        // dialog. A status other than 200 leaves every view unchanged.
        NetworkHelper.getObjectNetworkServer().schoolIndex(mId,getToKen()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<SchoolIndexBean> {
            override fun onError(e: Throwable?) {
                closeDialog()
            }

            override fun onCompleted() {
                closeDialog()
            }

            override fun onNext(t: SchoolIndexBean?) {
                if (t!!.status == 200) {
                    // Only the first entry of image_new is used. The default head drawable is the
                    // placeholder, the error image and a centre-cropped thumbnail while loading.
                    Glide.with(this@MechanismActivity)
                            .load(t.data.userInfo.image_new.get(0))
                            .apply(RequestOptions().frame(1000000)
                                    .error(R.drawable.defaule_user_head)
                                    .placeholder(R.drawable.defaule_user_head)
                                    .transforms(CenterCrop()))
                            .thumbnail(Glide.with(this@MechanismActivity).load(R.drawable.defaule_user_head).apply(RequestOptions().transforms(CenterCrop())))
                            .into(defaule_user_head)
                    tv_name.text = t.data.userInfo.company_name
                    tv_dizhi.text = t.data.userInfo.school_address
                    num.text = t.data.userInfo.attention_num


                    adapter2!!.setNewData(t.data.course.list)
                    adapter!!.setNewData(t.data.teacher.list)
                    // Only the exact string "0" means not followed; any other value, including an
                    // empty one, is treated as followed.
                    if (t.data.userInfo.is_attention =="0"){
                        set_attention(false)
                        iv_guanzhu.setImageResource(R.drawable.iv_guanzhu3)

                    }else{
                        set_attention(true)
                        iv_guanzhu.setImageResource(R.drawable.iv_guanzhu2)
                    }

                    tv_teacher.text = "全部课程(共计" +t.data.course.page.count +"个课程)"

                }
            }

        })
    }




    fun setRecyclerView(){
       // Teachers scroll sideways with 10dp white gaps between items.
       val  layoutManager =LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)
        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(this,
                Color.WHITE, dip(10)))
        recyclerView.layoutManager=layoutManager
        adapter= TeacherAdapter(R.layout.view_jiaoshi)
        recyclerView.adapter=adapter
    }

    fun setRecyclerView2(){
        val  layoutManager =LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        recyclerView2.addItemDecoration(CommItemDecoration.createVertical(this,
                resources.getColor(R.color.line), dip(1)))
        recyclerView2.layoutManager=layoutManager
        adapter2= ClassList2Adapter(R.layout.view_kecheng)
        // Only the course list gets the item click listener; taps on teachers are not handled.
        adapter2!!.setOnItemClickListener(this)
        recyclerView2.adapter=adapter2
    }




    override fun onWidgetClick(view: View) {
        when(view){
            ll_search ->{startActivity<SearchActivity>()

            }
            iv_back ->{ finish()}
            ll_guanzhu ->{
                // Without a login nothing is sent. The same attention("1", ...) call is made to
                // follow and to unfollow. Which case happened is decided locally from
                // is_attention, not from the response.
                if(isLogin()){
                    onDialog(0)
                    NetworkHelper.getObjectNetworkServer().attention("1",mId,getToKen()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :Observer<BaseResultBean>{
                        override fun onError(e: Throwable?) {
                            // Only errors show a dialog here; onCompleted does nothing, so the
                            // dialog opened by onDialog(0) is closed by the result dialogs.
                            onDialog(2, "", true)
                        }

                        override fun onCompleted() {

                        }

                        override fun onNext(t: BaseResultBean?) {
                            if (t!!.status == 200){
                                if(is_attention()){
                                    onDialog(1,"取消成功！",true)
                                    set_attention(false)
                                    iv_guanzhu.setImageResource(R.drawable.iv_guanzhu3)
                                    // The count is taken from the displayed text, so "12" becomes
                                    // "11". Text that is not an integer makes parseInt throw.
                                    num.text = (Integer.parseInt(num.text.toString()) -1).toString()

                                }else{
                                    onDialog(1,"关注成功！",true)
                                    set_attention(true)
                                    iv_guanzhu.setImageResource(R.drawable.iv_guanzhu2)
                                    num.text = (Integer.parseInt(num.text.toString()) +1).toString()
                                }

                            }else{
                                // Any non-200 status shows the server's message and leaves the
                                // follow flag and count unchanged.
                                onDialog(2,t.message,true)
                            }
                        }

                    })
                }
            }
            fenxiang ->{
                // Only a completed share shows feedback; start, cancel and error just defer to
                // KUMShareListener.
                ShareUtils.shareMianB(this,"http://www.app.example/","学堂教育点评平台","学堂教育信息平台,致力于提供个性化的教育资源","",R.mipmap.ic_launcher,object : KUMShareListener(true) {
                    override fun onStart(share_media: SHARE_MEDIA?) {
                        super.onStart(share_media)
                    }

                    override fun onCancel(share_media: SHARE_MEDIA?) {
                        super.onCancel(share_media)
                    }

                    override fun onResult(share_media: SHARE_MEDIA?) {
                        super.onResult(share_media)
                        onDialog(1, "分享成功", true)
                    }

                    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                        super.onError(share_media, throwable)
                    }
                })
            }

        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The item is cast to the course list bean, so this listener only fits the course adapter
        // it is attached to.
        val item = adapter!!.getItem(position)
        val id = (item as SchoolIndexBean.DataBean.CourseBean.ListBeanX).id

        // The id is parsed to Int for the event with code 4. A non-numeric id throws before
        // ClassDetailActivity starts. The activity itself receives the id as the string extra
        // "courseid".
        EventBus.getDefault().post(EventBean(4,Integer.parseInt(id)))

        startActivity<ClassDetailActivity>("courseid" to id)
    }
}
