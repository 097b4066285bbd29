/*
 * Shows and edits the signed-in user's profile: initView wires the clickable rows and calls
 * getConfig, which fetches the profile and fills the form. The address, sex and education rows
 * open pickers that write the choice back into the screen, and the address picker also sets the
 * region ids. Tapping the avatar row opens Matisse; onActivityResult passes the chosen path to
 * upLoadPic, which compresses and uploads it and replaces imgUrl. Saving reads every field's
 * on-screen text plus imgUrl and the three region ids, posts them, and on success caches the
 * returned profile in Reservoir. Those four fields hold the state that loading, picking and
 * uploading share with the save.
 */
package com.lanvevio.dake.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.addapp.pickers.common.LineConfig
import cn.addapp.pickers.entity.City
import cn.addapp.pickers.entity.County
import cn.addapp.pickers.entity.Province
import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.listeners.OnLinkageListener
import cn.addapp.pickers.picker.AddressPicker
import cn.addapp.pickers.picker.SinglePicker
import cn.addapp.pickers.util.ConvertUtils

import com.anupcowkur.reservoir.Reservoir
import com.anupcowkur.reservoir.ReservoirPutCallback
import com.blankj.utilcode.util.PathUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.UpLoadBean
import com.lanvevio.dake.model.UserInfoBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.Glide4Engine
import com.lanvevio.xiangsu.util.AppConstant
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mylhyl.circledialog.CircleDialog
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class InformationActivity : BaseBackActivity() {

    /**
     * Stays null until getConfig receives a response with status 200; the save branch checks it,
     * so saving does nothing before a profile has loaded.
     */
    var userinfo: UserInfoBean.DataBean? = null

    /**
     * Region ids stay empty until the loaded profile has a province name or the address picker
     * returns a pick. The save sends them exactly as they are.
     */
    var ProvinceId = "";
    var CityId = ""
    var CountyId = ""
    /**
     * This is the avatar URL that save sends. It comes first from the profile's image field and is
     * then replaced by each successful upload's url_app, independent of what the avatar view is
     * displaying.
     */
    var imgUrl = ""
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setTitleCenter("基本信息")
        // Shows the mobile number from getUserInfo() right away; getConfig overwrites it with the
        // server value once the response arrives.
        findViewById<TextView>(R.id.mobile).text = getUserInfo().mobile
        // onWidgetClick tells these views apart by comparing the clicked view against fresh
        // findViewById lookups.
        findViewById<LinearLayout>(R.id.ll_address).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_xueli).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_baocun).setOnClickListener(this)
        getConfig()
    }

    /**
     * 获取配置信息
     */
    fun getConfig() {
        // The dialog opened here is closed in onCompleted. In RxJava an error ends the stream
        // without onCompleted, so onError shows onDialog(2, ...) instead.
        onDialog(0)
        NetworkHelper.getObjectNetworkServer()
            .userinfo(getToKen())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UserInfoBean> {

                override fun onError(e: Throwable?) {
                    onDialog(2, "", true)
                }

                override fun onCompleted() {
                    closeDialog()
                }

                override fun onNext(t: UserInfoBean) {
                    // Any other status leaves the form and userinfo unchanged. After a failed
                    // first load, userinfo stays null, so save stays inert.
                    if (t.status == 200) {
                        userinfo = t.data
                        //加载渲染
                        if (userinfo!!.image_new.size != 0) {
                            Glide.with(this@InformationActivity)
                                .load(userinfo!!.image_new[0])
                                .apply(RequestOptions()
                                    .frame(1000000)
                                    .error(R.drawable.defaule_user_head)
                                    .placeholder(R.drawable.defaule_user_head)
                                    .transforms(CenterCrop()))
                                .thumbnail(
                                    Glide.with(this@InformationActivity)
                                        .load(R.drawable.defaule_user_head)
                                        .apply(RequestOptions().transforms(CenterCrop()))
                                )
                                .into(findViewById<CircleImageView>(R.id.defaule_user_head))
                        }

                        if (userinfo!!.image.isEmpty().not()) {
                            imgUrl = userinfo!!.image
                        }

                        //真实姓名
                        findViewById<EditText>(R.id.realname).setText(userinfo!!.realname)
                        //电话
                        findViewById<TextView>(R.id.mobile).setText(userinfo!!.mobile)
                        //邮箱
                        findViewById<EditText>(R.id.email).setText(userinfo!!.email)
                        //性别
                        findViewById<TextView>(R.id.tv_sex).setText(if (userinfo!!.sex == "1") "男" else "女")
                        //省份城市区县
                        if (userinfo!!.pronivce_name.isEmpty().not()) {
                            // The three names are joined with no separator, e.g. province A, city
                            // B, district C show as "ABC".
                            findViewById<TextView>(R.id.region).setText(userinfo!!.pronivce_name + userinfo!!.city_name + userinfo!!.district_name)
                            ProvinceId = userinfo!!.pronivce_id
                            CityId = userinfo!!.city_id
                            CountyId = userinfo!!.district_id

                        }
                        //签名
                        findViewById<EditText>(R.id.sign).setText(userinfo!!.sign)
                        //职业
                        findViewById<EditText>(R.id.zhiye).setText(userinfo!!.work_name)
                        //学历
                        findViewById<TextView>(R.id.tv_xueli).setText(userinfo!!.edu_info)
                    }


                }

            })
    }

    override fun onWidgetClick(view: View) {
        if (view == findViewById<LinearLayout>(R.id.ll_address)) {
            try {
                val items = ArrayList<Province>()
                //省市县json数据
                var json = ConvertUtils.toString(assets.open("city.json"))
                val type = object : TypeToken<ArrayList<Province>>() {}.type
                items.addAll(Gson().fromJson(json, type))
                val picker = AddressPicker(this, items)
                picker.setCanLoop(true)//不禁用循环
                picker.setWheelModeEnable(true)
                // The start position is forced to the first entries only while the region still
                // shows the placeholder text; otherwise the picker keeps its own default.
                if (findViewById<TextView>(R.id.region).text == "请选择地区") {
                    picker.setSelectedIndex(0, 0)
                }
                picker.setOnLinkageListener(object : OnLinkageListener {
                    override fun onAddressPicked(
                        province: Province?,
                        city: City?,
                        county: County?
                    ) {
                        // A pick overwrites the loaded ids and rebuilds the region text. Nothing
                        // is sent until save.
                        ProvinceId = province!!.areaId
                        CityId = city!!.areaId
                        CountyId = county!!.areaId
                        findViewById<TextView>(R.id.region).setText(province.areaName + city.areaName + county.areaName)
                    }
                })
                picker.show()
            } catch (e: java.lang.Exception) {
                Log.d("Addaddress", "失败")
            }


        } else if (view == findViewById<RelativeLayout>(R.id.rl_phone)) {
            // The picked image comes back through onActivityResult with request code 2000.
            // Selection is capped at one image, and camera capture goes through the named file
            // provider authority.
            Matisse.from(this@InformationActivity)
                .choose(MimeType.ofImage())
                .theme(R.style.Zhihu)
                .countable(true)
                .maxSelectable(1)
                .capture(true)  //打开相机
                .captureStrategy(CaptureStrategy(true, "com.lanvevio.dake.fileprovider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(Glide4Engine())
                .showSingleMediaType(true)
                .forResult(2000)
        } else if (view == findViewById<LinearLayout>(R.id.ll_sex)) {
            // The popup callback uses position as an index into this array, so the shown text is
            // always exactly "男" or "女", which the save maps to "1" or "2".
            var strings = arrayOf("男", "女")

            CircleDialog.Builder()
                .setPopup(findViewById<ImageView>(R.id.iv_xiala), 353)
                .setPopupItems(strings) { view, position ->
                    findViewById<TextView>(R.id.tv_sex).setText(strings.get(position))
                    true
                }
                .show(supportFragmentManager)


        }else if (view == findViewById<LinearLayout>(R.id.ll_xueli)) {
            // The picked string is written verbatim into tv_xueli and later sent as the education
            // value. The wheel always starts at index 4, "中专", whatever is currently shown.
            var strings = arrayOf("博士", "硕士", "本科","大专","中专","技工学校","高中","初中","小学","中技")
            val picker =
                SinglePicker<String>(this, strings)
            picker.setCanLoop(false)
            picker.setTopBackgroundColor(-0x111112)//0xFFEEEEEE
            picker.setTopHeight(50)
            picker.setTopLineColor(resources.getColor(R.color.colorPrimary))
            picker.setTopLineHeight(1)
            picker.setTitleTextSize(12)
            picker.setCancelTextColor(resources.getColor(R.color.colorPrimary))
            picker.setCancelTextSize(13)
            picker.setSubmitTextColor(resources.getColor(R.color.colorPrimary))
            picker.setSubmitTextSize(13)
            picker.setSelectedTextColor(resources.getColor(R.color.colorPrimary))
            // Written as a Long literal because 0xFF999999 exceeds Int range; toInt() keeps the
            // same 32 ARGB bits.
            picker.setUnSelectedTextColor(0xFF999999.toInt())
            picker.setWheelModeEnable(false)
            val lineConfig = LineConfig()
            lineConfig.color = Color.RED//线颜色
            lineConfig.alpha = 120//线透明度
            picker.setLineConfig(lineConfig)
            picker.setItemWidth(200)
            picker.setBackgroundColor(-0x1e1e1f) //0xFFE1E1E1
            picker.setSelectedIndex(4)
            picker.setOnItemPickListener(object : OnItemPickListener<String> {
                override fun onItemPicked(index: Int, item: String) {
                    findViewById<TextView>(R.id.tv_xueli).setText(item)
                }
            })
            picker.show()



        } else if (view == findViewById<TextView>(R.id.tv_baocun) && userinfo != null) {
            // The save takes the current text of every field as it is on screen. Untouched fields
            // resend whatever getConfig loaded; before it has loaded there is nothing to save.
            NetworkHelper.getObjectNetworkServer()
                .postinfo(
                    imgUrl,
                    findViewById<EditText>(R.id.realname).text.toString(),//真实姓名
                    findViewById<EditText>(R.id.email).text.toString(),//email
                    if (findViewById<TextView>(R.id.tv_sex).text.toString() == "男") "1" else "2",//性别
                    findViewById<TextView>(R.id.tv_xueli).text.toString(),//学历
                    findViewById<EditText>(R.id.zhiye).text.toString(),//职业
                    findViewById<EditText>(R.id.sign).text.toString(),//签名
                    ProvinceId,
                    CityId,
                    CountyId,
                    getToKen()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<UserInfoBean> {
                    override fun onNext(t: UserInfoBean) {
                        if (t.status == 200) {
                            // The returned profile replaces the cached one under
                            // AppConstant.USER_INFO. Both callbacks are empty, so a cache failure
                            // goes unnoticed, and the success dialog below shows without waiting
                            // for the write.
                            Reservoir.putAsync(
                                AppConstant.USER_INFO,
                                t.data,
                                object : ReservoirPutCallback {
                                    override fun onSuccess() {

                                    }

                                    override fun onFailure(e: Exception?) {

                                    }

                                })
                            onDialog(1, "修改成功", true)
                        } else {
                            // A non-200 response shows the server's message; the form keeps its
                            // edits so the user can retry.
                            onDialog(2, t.message, true)
                        }
                    }

                    override fun onCompleted() {

                    }

                    // No onDialog(0) precedes this request, so neither branch closes a loading
                    // dialog.
                    override fun onError(e: Throwable?) {
                        onDialog(2, "", true)
                    }

                })
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the avatar request code with RESULT_OK is handled. Because selection is capped at
        // one, the first path is the whole result.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainPathResult(data!!)
            Log.d("Matisse", "mSelected: $mSelected")
            //上传
            upLoadPic(mSelected[0])
        }


    }

    /**
     * 上传图片
     */
    private fun upLoadPic(path: String) {
        var file = File(path)
        Log.d("Matisse22", "mSelected: ${file.absolutePath}")
        // Luban writes the compressed copy into the app's internal cache directory, and onSuccess
        // receives that copy, not the original file.
        Luban.with(this@InformationActivity)
            .load(file)
            .ignoreBy(100)
            .setTargetDir(PathUtils.getInternalAppCachePath())
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    Log.d("Matisse222", "mSelected:")
                }

                override fun onSuccess(file: File?) {
                    Log.d("Matisse222", "mSelected:${file!!.absolutePath}")
                    // The compressed file becomes a multipart part named "file" under its own file
                    // name, and the token travels beside it as a text/plain part.
                    val requestFile = RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file!!
                    )
                    val uploadFile = MultipartBody.Part.createFormData(
                        "file",
                        file.getName(),
                        requestFile
                    )
                    val token = RequestBody.create(MediaType.parse("text/plain"), getToKen())
                    NetworkHelper.getObjectNetworkServer().upload(
                        token,
                        uploadFile
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<UpLoadBean> {
                            override fun onCompleted() {

                            }

                            override fun onNext(t: UpLoadBean?) {
                                // Only status 200 redraws the avatar and moves imgUrl. A failed
                                // status or onError keeps the old imgUrl, so a later save still
                                // sends the previous image.
                                if (t!!.status == 200) {
                                    Glide.with(this@InformationActivity)
                                        .load(t.data.url_app)
                                        .apply(
                                            RequestOptions()
                                                .frame(1000000)
                                                .error(R.drawable.defaule_user_head)
                                                .placeholder(R.drawable.defaule_user_head)
                                                .transforms(CenterCrop())
                                        )
                                        .thumbnail(
                                            Glide.with(this@InformationActivity)
                                                .load(R.drawable.defaule_user_head)
                                                .apply(RequestOptions().transforms(CenterCrop()))
                                        )
                                        .into(findViewById<CircleImageView>(R.id.defaule_user_head))
                                    // The new URL exists only in this field until the user presses
                                    // save; leaving the screen first discards it.
                                    imgUrl = t!!.data.url_app
                                }
                            }

                            override fun onError(e: Throwable?) {

                            }

                        })
                }

                // A compression failure is only logged; no upload starts and imgUrl is unchanged.
                override fun onError(e: Throwable?) {
                    Log.d("Matisse222", "onError:")
                }
            }).launch()
    }

    /**
     * Both hooks are empty; all loading starts from initView through getConfig.
     */
    override fun doBusiness() {

    }

    override fun initData(bundle: Bundle?) {

    }

    /**
     * Layout holding every view id looked up in this activity.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_information
    }

}
