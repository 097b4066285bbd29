/*
 * Collects a titled post with optional images, up to two topic tags and an anonymity flag, then
 * submits it to the server. Each picked image is compressed with Luban and uploaded as soon as it
 * is chosen, and its list entry moves from type 1 to type 2 (uploaded) or type 3 (failed). Topics
 * come from a server list shown in a picker and fill the two tag views in order. On submit, only
 * entries of type 2 and non-empty tags are added to the form sent by addArticle.
 */
package com.lanvevio.dake.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View

import cn.addapp.pickers.common.LineConfig
import cn.addapp.pickers.listeners.OnItemPickListener
import cn.addapp.pickers.picker.SinglePicker

import com.blankj.utilcode.util.PathUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.adapter.AddPicAdapter
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.AttrBean
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.UpLoadBean
import com.lanvevio.dake.model.upLoadImgBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.network.RxApiManager
import com.lanvevio.dake.util.Glide4Engine
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.ArrayList
import java.util.IdentityHashMap

import kotlinx.android.synthetic.main.activity_post_question.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PostQuestionActivity : BaseBackActivity()
{


	override fun bindLayout(): Int
	{
		return R.layout.activity_post_question
	}

	override fun initView(savedInstanceState: Bundle?, contentView: View?)
	{
		setTitleCenter("发布")

		// Four columns, so up to six images plus the add tile fit in two rows.
		val layoutManager = GridLayoutManager(this, 4)
		recyclerView.setLayoutManager(layoutManager)
		adapter = AddPicAdapter(R.layout.view_add_pic)
		recyclerView.setAdapter(adapter)
		val dataList = ArrayList<upLoadImgBean>()
		// The list starts with a single type 0 entry, which acts as the add tile and is never
		// uploaded or submitted.
		dataList.add(upLoadImgBean(0, ""))
		adapter!!.setNewData(dataList)

		// The list holds at most six images plus the add tile, so a size of 7 means it is full.
		// With 3 entries, Matisse allows 7 - 3 = 4 more selections.
		adapter!!.setOnItemClickListener { adapter, view, position ->
			if (adapter.data.size < 7)
			{
				val bean = adapter.getItem(position) as upLoadImgBean

				if (bean.type == 0)
				{
					Matisse.from(this@PostQuestionActivity)
							.choose(MimeType.ofImage())
							.theme(R.style.Zhihu)
							.countable(true)
							.maxSelectable(7 - adapter.data.size)
							.capture(true)
							.captureStrategy(
									CaptureStrategy(true, "com.lanvevio.dake.fileprovider"))
							.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
							.thumbnailScale(0.85f)
							.imageEngine(Glide4Engine())
							.showSingleMediaType(true)
							.forResult(2000)
				}
			}
			else
			{
				onDialog(2, "最多添加6张图片！！！", true)
			}

		}
		// These clicks are routed through onWidgetClick by the base activity.
		ll_niming.setOnClickListener(this)
		tv_baocun.setOnClickListener(this)
		attr.setOnClickListener(this)
		// Long press hides a tag and empties its text, and the empty text keeps it out of the
		// submitted form.
		attr1.setOnLongClickListener(object : View.OnLongClickListener{
			override fun onLongClick(v: View?): Boolean {
				attr1.visibility = View.GONE
				attr1.text = ""
				attrNum--
				return true
			}

		})
		attr2.setOnLongClickListener(object : View.OnLongClickListener{
			override fun onLongClick(v: View?): Boolean {
				attr2.visibility = View.GONE
				attr2.text = ""
				attrNum--
				return true
			}

		})
	}

	/**
	 * The topic button opens the picker only while fewer than two tags are set.
	 */
	override fun onWidgetClick(v: View)
	{
		when (v) {
			attr -> {
				if (attrNum < 2) {//最多两个话题
					getAttr()
				}
			}

			// Toggles anonymity and updates the icon and text colour to match. The flag is read
			// only when the post is submitted.
			ll_niming -> {
				isNiMing = !isNiMing
				iv_niming.setImageDrawable(if (isNiMing) {
					resources.getDrawable(R.drawable.iv_niminged)
				} else {
					resources.getDrawable(R.drawable.iv_niming)
				})
				tv_niming.setTextColor(if (isNiMing) {
					resources.getColor(R.color.colorPrimary)
				} else {
					resources.getColor(R.color.text_putong)
				})
			}
			tv_baocun -> {
				if (et_title.text.toString().isEmpty()) {
					onDialog(2, "请填写标题", true)
				} else {
					if (et_content.text.toString().isEmpty()) {
						onDialog(2, "请填写内容", true)
					} else {
						// An IdentityHashMap allows the repeated image[] and attr[] keys that
						// addArticle receives.
						val params = IdentityHashMap<String, String>()
						params["is_any"] = if (isNiMing) {
							"1"
						} else {
							"0"
						}
						params["title"] = et_title.text.toString()
						params["content"] = et_content.text.toString()
						params["token"] = getToKen()
						// 每个重复的键都用新的字符串实例，IdentityHashMap 才会保留全部条目
						adapter!!.data.forEach {
							// Only type 2 entries have a server url. Entries still uploading (type
							// 1), failed ones (type 3) and the add tile are left out.
							if (it.type == 2){
								params[String("image[]".toByteArray(Charsets.UTF_8), Charsets.UTF_8)] = it.url
							}
						}
						if (attr1.text.toString().length!=0){
							// The tag is shown as #name#, and the surrounding # marks are removed
							// before sending.
							params[String("attr[]".toByteArray(Charsets.UTF_8), Charsets.UTF_8)] = attr1.text.toString().removeSurrounding("#")
						}
						if (attr2.text.toString().length!=0){
							params[String("attr[]".toByteArray(Charsets.UTF_8), Charsets.UTF_8)] = attr2.text.toString().removeSurrounding("#")
						}

						NetworkHelper.objectNetworkServer.addArticle(params)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(object : Observer<BaseResultBean> {
									override fun onError(e: Throwable?) {
										onDialog(2, "", true)
									}

									override fun onCompleted() {
									}

									// On status 200 the screen closes. The server message is shown
									// whether or not the post succeeded.
									override fun onNext(t: BaseResultBean?) {
										if (t!!.status==200){
											finish()
										}
										onDialog(1, t.message, true)
									}

								})
					}
				}

			}

		}
	}

	/**
	 * Loads the topic list each time and shows it in a single-choice wheel.
	 */
	fun getAttr() {
		NetworkHelper.objectNetworkServer
				.attr()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : Observer<AttrBean> {
					override fun onCompleted() {
						closeDialog()
					}

					override fun onError(e: Throwable?) {
						closeDialog()
					}

					override fun onNext(t: AttrBean?) {
						if (t!!.status == 200) {
							val data = ArrayList<String>()
							t.data.forEach {
								data.add(it.name)
							}
							val picker = SinglePicker<String>(this@PostQuestionActivity, data)
							picker.setCanLoop(false)//禁用循环
							picker.setTopBackgroundColor(-0x111112)
							picker.setTopHeight(50)
							picker.setTopLineColor(resources.getColor(R.color.colorPrimary))
							picker.setTopLineHeight(1)
							picker.setTitleTextSize(12)
							picker.setCancelTextColor(resources.getColor(R.color.colorPrimary))
							picker.setCancelTextSize(13)
							picker.setSubmitTextColor(resources.getColor(R.color.colorPrimary))
							picker.setSubmitTextSize(13)
							picker.setSelectedTextColor(resources.getColor(R.color.colorPrimary))
							picker.setUnSelectedTextColor(-0x666667)
							picker.setWheelModeEnable(false)
							val lineConfig = LineConfig()
							lineConfig.color = (Color.RED)//线颜色
							lineConfig.alpha = (120)
							picker.setLineConfig(lineConfig)
							picker.setItemWidth(200)
							picker.setBackgroundColor(-0x1e1e1f)//设置背景颜色
							picker.setSelectedIndex(4)
							picker.setOnItemPickListener(object : OnItemPickListener<String> {
								// A pick fills attr1 if it is hidden, otherwise attr2, and counts
								// one more tag.
								override fun onItemPicked(index: Int, item: String?) {
									if (attr1.visibility==View.VISIBLE){
										attr2.visibility = View.VISIBLE
										attr2.text = "#" + item + "#"
										attrNum++
									}else{
										attr1.visibility = View.VISIBLE
										attr1.text = "#" + item + "#"
										attrNum++
									}
								}


							})

							picker.show()
						}
					}

				})
	}


	/**
	 * Sent as is_any, with "1" when set.
	 */
	var isNiMing = false
	/**
	 * Number of visible tags. It guards the picker against a third tag.
	 */
	var attrNum = 0
	/**
	 * Handles the Matisse request started with code 2000 from the add tile.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 2000 && resultCode == Activity.RESULT_OK)
		{
			val selectList = Matisse.obtainPathResult(data!!)
			Log.d("Matisse", "mSelected: $selectList")
			selectList.forEach {
				// Each path is inserted at index 0, so the add tile stays last. The path is shown
				// as type 1 until its upload finishes.
				adapter!!.addData(0, upLoadImgBean(1, it))
				upLoadPic(it)
			}
		}

	}

	/**
	 * Compresses the image at the given path, uploads it with the token as multipart form data and
	 * updates every list entry whose fileUrl equals that path.
	 */
	private fun upLoadPic(url: String)
	{
		val file = File(url)
		Log.d("Matisse22", "mSelected:$url")
		Luban.with(this@PostQuestionActivity)
				.load(file)
				.ignoreBy(100)
				.setTargetDir(PathUtils.getInternalAppCachePath())
				.setCompressListener(object : OnCompressListener
				{
					override fun onSuccess(file: File?)
					{
						Log.d("Matisse222", "mSelected:${file!!.absolutePath}")
						// The compressed file becomes the "file" part, and the token is sent as a
						// plain-text part.
						val photo = RequestBody.create(MediaType.parse("multipart/form-data"), file)
						//file 代表你通过Luban压缩后得到的文件
						val filePart =
								MultipartBody.Part.createFormData("file", file.name, photo)// file 代表你通过Luban压缩后得到的文件
						val token = RequestBody.create(MediaType.parse("text/plain"), getToKen())
						val subscribe = NetworkHelper.objectNetworkServer
								.upload(token, filePart)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(object : Observer<UpLoadBean>
								{
									override fun onNext(t: UpLoadBean?)
									{
										// Entries are matched by the original path, not the
										// compressed file. Each match becomes type 2 with the
										// server's url_app, which is what the submission sends.
										if (t!!.status == 200)
										{
											adapter!!.data.forEach {
												if (it.fileUrl == url)
												{
													it.type = 2
													it.url = t.data.url_app
													adapter!!.notifyDataSetChanged()
												}
											}

										}
									}

									override fun onCompleted()
									{

									}

									override fun onError(e: Throwable?)
									{
										// A failed upload is marked failed like a failed
										// compression, so it is shown and never submitted.
										markFailed(url)
									}

								})
						// The upload subscription is registered with RxApiManager under the image
						// path.
						RxApiManager.get()
								.add(url, subscribe)
					}

					// If compression fails, the image is never uploaded and is marked failed.
					override fun onError(e: Throwable?)
					{
						Log.d("Matisse222", "onError:")
						markFailed(url)
					}

					override fun onStart()
					{
						Log.d("Matisse222", "mSelected:")
					}
				}).launch()
	}

	/** Type 3 marks every entry of this path failed; it stays visible but is never submitted. */
	private fun markFailed(url: String)
	{
		adapter!!.data.forEach {
			if (it.fileUrl == url)
			{
				it.type = 3
				adapter!!.notifyDataSetChanged()
			}
		}
	}

	/**
	 * Created in initView and used by every image step afterwards. Its data is the single list of
	 * add tile and image entries.
	 */
	var adapter: AddPicAdapter? = null

	override fun doBusiness()
	{
	}

	override fun initData(bundle: Bundle?)
	{
	}
}
