/*
 * Shows one course's detail screen: a video player, a cover image, three tabbed fragments, and
 * buttons for the cart, purchase and navigation. The course id comes from the "courseid" intent
 * extra in initData. getData fetches the course again on every onResume. It stores the result in
 * classDetail, sets the video url, loads the image, and rebuilds the tab titles and fragments
 * before giving the pager a new MyPagerAdapter. onWidgetClick depends on that fetched state: cart
 * and purchase need classDetail, and the teacher-home link needs SchoolId.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.lanvevio.dake.MainActivity
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.dake.base.GSYBaseActivityDetail
import com.lanvevio.dake.fragment.ClassCatalogFragment
import com.lanvevio.dake.fragment.ClassDetailFragment
import com.lanvevio.dake.fragment.ClassEvaluateFragment
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.ClassDetailBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.network.NetworkHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import kotlinx.android.synthetic.main.activity_class_detail.*

import org.jetbrains.anko.startActivity

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ClassDetailActivity : GSYBaseActivityDetail<StandardGSYVideoPlayer>() {
    /**
     * Null until the first fetch that returns status 200; cart and purchase clicks check it before
     * acting.
     */
    var classDetail: ClassDetailBean? = null
    /**
     * Sent with every getcourse and addcart request and passed to PayActivity; set from the intent
     * and possibly replaced by getEvent.
     */
    private var mCourseid = ""
    /**
     * Stays empty when the fetched course has no video, in which case the player is hidden
     * instead.
     */
    private var url = ""
    private var mTabEntities = ArrayList<String>()
    private var mFragments = ArrayList<BaseLazyFragment>()
    override fun initData(bundle: Bundle?) {
        mCourseid = intent.getStringExtra("courseid")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_class_detail
    }

    override fun clickForFullScreen() {

    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        BarUtils.setStatusBarLightMode(this, true)
        toolbar_title.text = "课程详情"
        detailPlayer.titleTextView.visibility = View.GONE
        detailPlayer.backButton.visibility = View.GONE
        // The list container becomes the scroll content and the bottom bar is registered as the
        // suspension view.
        stick_scroll_view.setContentView(ll_stick_list)
        stick_scroll_view.setSuspensionView(ll_bottom)
        tv_joincart.setOnClickListener(this)
        tv_buy.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        ll_home.setOnClickListener(this)
        ll_teacherhome.setOnClickListener(this)
        ll_shopingcar.setOnClickListener(this)

    }

    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return detailPlayer
    }

    /**
     * Reads url when called, so it only gives a playable setup after getData has assigned url.
     * Caching while playing, touch gestures and a locked full-screen mode are on, while automatic
     * view rotation and landscape locking are off.
     */
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        val imageView = ImageView(this)
        // The thumbnail is a new ImageView that shows a still frame of the video itself, not the
        // course image.
        loadCover(imageView, url)
        return GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
                .setUrl(url)
                .setCacheWithPlay(true)
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1f)
    }
    /**
     * Shows the error drawable at once, then asks Glide for a frame of the video at url. Glide's
     * frame takes microseconds, so 3000000 picks the picture three seconds in. If decoding fails,
     * the error drawable stays.
     */
    private fun loadCover(imageView: ImageView, url: String) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(R.drawable.iv_class_error)
        Glide.with(applicationContext).setDefaultRequestOptions(
                RequestOptions()
                        .frame(3000000)
                        .centerCrop()
                        .error(R.drawable.iv_class_error)
                        .placeholder(R.drawable.iv_class_error))
                .load(url)
                .into(imageView)
    }

    /**
     * Fetching here means the course is reloaded and the tabs rebuilt each time the screen returns
     * to the foreground, for example after coming back from PayActivity or CartActivity.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * The progress dialog opened first is closed in onCompleted or onError. The request runs on
     * the io scheduler, and the result is handled on the main thread, where views may be changed.
     */
    fun getData() {
        onDialog(0)
        NetworkHelper.getObjectNetworkServer().getcourse(mCourseid, getToKen()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ClassDetailBean> {
                    override fun onError(e: Throwable?) {
                        closeDialog()

                    }

                    override fun onNext(t: ClassDetailBean?) {
                        // Any other status leaves classDetail, the tabs and the views unchanged.
                        if (t!!.status == 200) {
                            classDetail = t
                            // A null or empty video hides the player. Otherwise url must be
                            // assigned before initVideoBuilderMode runs, because
                            // getGSYVideoOptionBuilder reads it.
                            if (t.data.video == null || t.data.video.isEmpty()) detailPlayer.visibility =View.GONE
                            else {
                                url = t.data.video
                                initVideoBuilderMode()
                            }
                            // frame(1000000) asks for the picture one second in, which only
                            // matters if the image address points to a video.
                            Glide.with(this@ClassDetailActivity)
                                    .load(t.data.image)
                                    .apply(RequestOptions().frame(1000000)
                                            .error(R.drawable.iv_class_error).placeholder(R.drawable.iv_class_error).transforms(CenterCrop()))
                                    .thumbnail(Glide.with(this@ClassDetailActivity)
                                            .load(R.drawable.iv_class_error)
                                            .apply(RequestOptions().transforms(CenterCrop())))
                                    .into(img)
                            // Filling this enables the teacher-home link.
                            SchoolId = t.data.user_id
                            // Tabs and fragments are rebuilt together, so index i of mTabEntities
                            // titles fragment i of mFragments.
                            mTabEntities = ArrayList()
                            mTabEntities.add("简介");
                            // The section count is put into the title, so a detail_num of 12 shows
                            // 12 in the parentheses.
                            mTabEntities.add("小节(${t.data.detail_num})");
                            mTabEntities.add("评价");
                            mFragments = ArrayList()
                            mFragments.add(ClassDetailFragment.getInstance(t))
                            mFragments.add(ClassCatalogFragment.getInstance(t))
                            mFragments.add(ClassEvaluateFragment.getInstance(t))
                            // A new adapter is made on each successful fetch so the pager picks up
                            // the rebuilt lists, and tl_4 is then bound again to that pager.
                            vp.adapter = MyPagerAdapter(supportFragmentManager)
                            tl_4.setViewPager(vp)

                        }
                    }

                    override fun onCompleted() {
                        closeDialog()

                    }

                })
    }

    /**
     * Views are matched by identity; a view not listed here matches no branch, and nothing
     * happens.
     */
    override fun onWidgetClick(view: View) {
        if (view == tv_joincart) {
            if (isLogin()) {
                if (classDetail == null) {
                    onDialog(2, "课程有误！", true)
                } else if (classDetail!!.data.is_pass == 1) {
                    onDialog(2, "课程已过期！", true)
                } else {
                    onDialog(0)
                    // A 200 status shows a success dialog, any other status shows the server's
                    // message, and a transport error shows an error dialog with empty text.
                    NetworkHelper.getObjectNetworkServer().addcart(mCourseid, getToKen()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<BaseResultBean> {
                                override fun onError(e: Throwable?) {
                                    onDialog(2, "", true)
                                }

                                override fun onNext(t: BaseResultBean?) {
                                    if (t!!.status == 200) {
                                        onDialog(1, "添加购物车成功", true)
                                    } else {
                                        onDialog(2, t.message, true)
                                    }
                                }

                                override fun onCompleted() {}
                            })
                }
            }
        } else if (view == tv_buy) {
            if (isLogin()) {
                if (classDetail == null) {
                    onDialog(2, "课程有误！", true)
                } else if (classDetail!!.data.is_pass == 1) {
                    onDialog(2, "课程已过期！", true)
                } else {
                    // Nothing is bought here; PayActivity receives the single course id under the
                    // key "courseids".
                    startActivity<PayActivity>("courseids" to mCourseid)
                }
            }
        } else if (view == iv_back) {
            finish()
        } else if (view == ll_teacherhome) {
            // Empty until a course has loaded, so taps before then are ignored.
            if (SchoolId.isEmpty()) {
                return
            }
            startActivity<MechanismActivity>("id" to SchoolId)

        } else if (view == ll_home) {
            // Finishes the activities above MainActivity (false keeps MainActivity itself) and
            // plays the transition animation (true).
            ActivityUtils.finishToActivity(MainActivity::class.java, false, true)

        } else if (view == ll_shopingcar) {
            // The cart opens only for a logged-in user.
            if (isLogin()) startActivity<CartActivity>()


        }
    }

    /**
     * Holds the owner id (data.user_id) of the fetched course and is passed as "id" to
     * MechanismActivity.
     */
    var SchoolId = ""
    override fun getEvent(messageEvent: EventBean) {
        super.getEvent(messageEvent)
        // Type 4 replaces the course id with the event's index but triggers no fetch, so the
        // change takes effect at the next getData, which is the next onResume.
        if (messageEvent.type == 4) {
            mCourseid = messageEvent.index.toString()
        }
    }
    override fun doBusiness() {
    }

    /**
     * Page count comes from mTabEntities but pages come from mFragments, so both lists must
     * keep the same length and order.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return mTabEntities.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTabEntities[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments.get(position)
        }

    }
}
