/*
 * Shows the "my" profile page: a header with the signed-in user's photo, name, signature, referral
 * code, sex and membership icons, plus rows that open other screens or expand sections. initView
 * sizes the status-bar spacer and registers the fragment as click listener on every row, and
 * onWidgetClick matches the clicked view against those same ids. userInfo fills the header from
 * the login flag in Reservoir and from getUserInfo. It runs from initView, doLazyBusiness and
 * onResume, so it may repeat and each run re-reads the stored state.
 */
package com.lanvevio.dake.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.anupcowkur.reservoir.Reservoir
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.activity.BankCardActivity
import com.lanvevio.dake.activity.CashOutActivity
import com.lanvevio.dake.activity.ClassListActivity
import com.lanvevio.dake.activity.DongjieActivity
import com.lanvevio.dake.activity.HelpFeedbackActivity
import com.lanvevio.dake.activity.InformationActivity
import com.lanvevio.dake.activity.MechanismListActivity
import com.lanvevio.dake.activity.MemberActivity
import com.lanvevio.dake.activity.MessageActivity
import com.lanvevio.dake.activity.MyIntegralActivity
import com.lanvevio.dake.activity.MyOrderActivity
import com.lanvevio.dake.activity.MyQuestionListActivity
import com.lanvevio.dake.activity.QuestionListActivity
import com.lanvevio.dake.activity.RecommendedPersonActivity
import com.lanvevio.dake.activity.RecommendedRegistrationActivity
import com.lanvevio.dake.activity.SetingActivity
import com.lanvevio.dake.activity.UserListActivity
import com.lanvevio.dake.base.BaseLazyFragment
import com.lanvevio.xiangsu.util.AppConstant
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.support.v4.startActivity

/**
 * Depends on BaseLazyFragment to call bindLayout, initView, doLazyBusiness and onWidgetClick, and
 * to supply getUserInfo.
 */
class MyFragment : BaseLazyFragment() {
    override fun bindLayout(): Int {
        return R.layout.fragment_my
    }

    override fun initData(bundle: Bundle?) {

    }

    /**
     * Refreshes the header again when the lazy hook fires, in addition to the refresh in initView.
     */
    override fun doLazyBusiness() {
        LogUtils.d("MyFragment")
        userInfo()
    }

    /**
     * Every lookup goes through requireView, so this throws IllegalStateException if it runs
     * before the fragment's view exists; contentView is not used.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        //得到状态栏布局
        val fakeStatusBar: View = requireView().findViewById(R.id.fake_status_bar)
        // 宽度占满，高度为系统状态栏高度
        val layoutParams = fakeStatusBar.layoutParams
        // Sizes the spacer to the system status bar height, for example 24dp on a typical phone,
        // so the header content starts below the bar.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = BarUtils.getStatusBarHeight()
        // The params are assigned back because setLayoutParams is what requests a new layout;
        // changing the fields alone would not resize the view at once.
        requireView().findViewById<View>(R.id.fake_status_bar).layoutParams=layoutParams
        // Each id registered here must also appear in the onWidgetClick chain, or its clicks do
        // nothing.
        requireView().findViewById<ImageView>(R.id.iv_seting).setOnClickListener(this)
        requireView().findViewById<CircleImageView>(R.id.defaule_user_head).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_information).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_huiyuan).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_huiyuan).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_order).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_shouchang).setOnClickListener(
            this
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_wenzhang).setOnClickListener(
            this
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_kecheng).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_guanzhu).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_jigou).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_user).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_jifen).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_qianbao).setOnClickListener(
            this
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_tixian).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_yinhangka).setOnClickListener(
            this
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_dongjie).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_fabu).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_tuijianlist).setOnClickListener(
            this
        )
        requireView().findViewById<RelativeLayout>(R.id.rl_tuijian).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_tousu).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rl_xiaoxi).setOnClickListener(this)
        // Fills the header as soon as the views exist, so it does not show layout defaults until
        // the lazy hook runs.
        userInfo()
    }

    /**
     * Re-reads the login state each time the fragment resumes, so a login or logout made in
     * another activity shows up on return.
     */
    override fun onResume() {
        super.onResume()
        userInfo()
    }

    // The support library 28 Fragment has no requireView(): the same check on getView().
    private fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * 个人信息
     */
    fun userInfo() {
        // A missing IS_LOGIN key counts as logged out; the TypeToken lets Reservoir deserialize
        // the stored value back into a Boolean.
        var isLogin = false
        if (Reservoir.contains(AppConstant.IS_LOGIN)) {
            isLogin = Reservoir.get<Boolean>(AppConstant.IS_LOGIN, object : TypeToken<Boolean>() {

            }.type)
        }
        if (isLogin) {
            // The !! throws NullPointerException if the flag says logged in but getUserInfo
            // returns null.
            var userInfo = getUserInfo()!!
            // Only the first entry of image_new is loaded. An empty list shows the default head.
            if (userInfo.image_new.isNotEmpty())
                // activity!! throws if the fragment is detached when this runs, for example on a
                // late resume.
                Glide.with(activity!!)
                    .load(userInfo.image_new!![0])
                    .apply(RequestOptions().
                        frame(1000000).
                        error(R.drawable.defaule_user_head).
                        placeholder(R.drawable.defaule_user_head)
                            .transforms(CenterCrop())
                    )
                    .thumbnail(
                        Glide.with(activity!!)
                            .load(R.drawable.defaule_user_head)
                            .apply(RequestOptions().transforms(CenterCrop()))
                    )
                    .into(requireView().findViewById<CircleImageView>(R.id.defaule_user_head))
            else Glide.with(activity!!).load(R.drawable.defaule_user_head).into(requireView().findViewById<CircleImageView>(R.id.defaule_user_head))
            // my_code is joined after the label as it stands.
            requireView().findViewById<TextView>(R.id.my_code).setText("推荐码:" + userInfo.my_code)
            // A null realname falls back to "匿名", and the "" + concatenation turns the result into
            // a String for setText.
            requireView().findViewById<TextView>(R.id.name).setText("" + (userInfo.realname ?: "匿名"))
            requireView().findViewById<TextView>(R.id.sign).setText("" + (userInfo.sign ?: "个性签名"))
            // Only sex equal to "1" shows the man icon; any other value, null included, shows the
            // woman icon.
            requireView().findViewById<ImageView>(R.id.sex).setImageResource(
                if (userInfo.sex == "1") R.drawable.iv_man else R.drawable.iv_woman
            )
            // vip_type "0" shows the plain member icon, and any other value shows the iv_huiyuaned
            // icon.
            requireView().findViewById<ImageView>(R.id.iv_huiyuan).setImageResource(
                if (userInfo.vip_type == "0") R.drawable.iv_huiyuan else R.drawable.iv_huiyuaned
            )
        } else {
            // Resets the head image and every text and icon field so a logout seen on onResume
            // stops showing the previous user.
            Glide.with(activity!!).load(R.drawable.defaule_user_head).into(requireView().findViewById<CircleImageView>(R.id.defaule_user_head))
            // The logged-out texts and icons are the same fallbacks the logged-in branch uses for
            // null fields, with the man icon as the sex default.
            requireView().findViewById<TextView>(R.id.my_code).setText("推荐码:无")
            requireView().findViewById<TextView>(R.id.name).setText("匿名")
            requireView().findViewById<TextView>(R.id.sign).setText("个性签名")
            requireView().findViewById<ImageView>(R.id.sex).setImageResource(R.drawable.iv_man)
            requireView().findViewById<ImageView>(R.id.iv_huiyuan).setImageResource(R.drawable.iv_huiyuan)
        }
    }

    /**
     * Compares the clicked view by identity against a fresh lookup of each id, in order; the first
     * match wins, and a view matching none is ignored.
     */
    override fun onWidgetClick(view: View) {
        if (view == requireView().findViewById<ImageView>(R.id.iv_seting)) {
            startActivity<SetingActivity>()
        } else if (view == requireView().findViewById<CircleImageView>(R.id.defaule_user_head) || view == requireView().findViewById<RelativeLayout>(
                R.id.rl_information
            )
        ) {
            startActivity<InformationActivity>()
        } else if (view == requireView().findViewById<ImageView>(R.id.iv_huiyuan) || view == requireView().findViewById<LinearLayout>(
                R.id.ll_huiyuan
            )
        ) {
            startActivity<MemberActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_order)) {
            startActivity<MyOrderActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_wenzhang)) {
            // rl_wenzhang opens the general question list, while rl_fabu further down opens
            // MyQuestionListActivity.
            startActivity<QuestionListActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_kecheng)) {
            startActivity<ClassListActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_jigou)) {
            startActivity<MechanismListActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_user)) {
            startActivity<UserListActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_jifen)) {
            startActivity<MyIntegralActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_tixian)) {
            startActivity<CashOutActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_yinhangka)) {
            startActivity<BankCardActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_dongjie)) {
            startActivity<DongjieActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_fabu)) {
            startActivity<MyQuestionListActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_tuijianlist)) {
            startActivity<RecommendedPersonActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_tuijian)) {
            startActivity<RecommendedRegistrationActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_tousu)) {
            startActivity<HelpFeedbackActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_xiaoxi)) {
            startActivity<MessageActivity>()
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_shouchang)) {
            // The open or closed state of each section is kept only in its visibility, so the
            // first state comes from the layout. GONE becomes VISIBLE with arrow iv_back4. Any
            // other visibility, INVISIBLE included, becomes GONE with iv_back3.
            if (requireView().findViewById<LinearLayout>(R.id.ll_shouchang).visibility == View.GONE) {
                requireView().findViewById<ImageView>(R.id.iv_shouchang_log).setImageResource(R.drawable.iv_back4)
                requireView().findViewById<LinearLayout>(R.id.ll_shouchang).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_shouchang_log).setImageResource(R.drawable.iv_back3)
                requireView().findViewById<LinearLayout>(R.id.ll_shouchang).visibility = View.GONE
            }
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_guanzhu)) {
            // Same toggle as above for the ll_guanzhu section and its iv_guanzhu_log arrow.
            if (requireView().findViewById<LinearLayout>(R.id.ll_guanzhu).visibility == View.GONE) {
                requireView().findViewById<ImageView>(R.id.iv_guanzhu_log).setImageResource(R.drawable.iv_back4)
                requireView().findViewById<LinearLayout>(R.id.ll_guanzhu).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_guanzhu_log).setImageResource(R.drawable.iv_back3)
                requireView().findViewById<LinearLayout>(R.id.ll_guanzhu).visibility = View.GONE
            }
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.rl_qianbao)) {
            // Same toggle for the ll_qianbao section; its rows rl_tixian, rl_yinhangka and
            // rl_dongjie are matched earlier in the chain.
            if (requireView().findViewById<LinearLayout>(R.id.ll_qianbao).visibility == View.GONE) {
                requireView().findViewById<ImageView>(R.id.iv_qianbao_log).setImageResource(R.drawable.iv_back4)
                requireView().findViewById<LinearLayout>(R.id.ll_qianbao).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.iv_qianbao_log).setImageResource(R.drawable.iv_back3)
                requireView().findViewById<LinearLayout>(R.id.ll_qianbao).visibility = View.GONE
            }
        }
    }
}
