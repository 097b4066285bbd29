/*
 * Reads QR codes from the live camera or from one picked gallery image and sends matching codes to
 * the server for verification, then shows the outcome. The activity is the ZXing view's delegate,
 * so both sources end in onScanQRCodeSuccess. That method parses the text as a JsBean and acts
 * only on type "66", calling classed with the bean's id and the user token. The type in the
 * server's Login2Bean sets the status text, its colour and whether scan_jg is shown. The camera
 * starts in onStart and stops in onStop, and isFlashLight is reset there so it matches the light.
 */
package com.lanvevio.dake.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.blankj.utilcode.util.LogUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseActivity
import com.lanvevio.dake.model.JsBean
import com.lanvevio.dake.model.Login2Bean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.Glide4Engine
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_scan.*
import org.jetbrains.anko.textColor
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ScanActivity : BaseActivity(), QRCodeView.Delegate {
    /**
     * True while the light is on; the iv_dakai button toggles it, and onStop clears it.
     */
    var isFlashLight=false
    override fun initData(bundle: Bundle?) {
    }


    /**
     * Vibrates the device for 200 milliseconds, which needs the VIBRATE permission.
     */
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    /**
     * The activity listens for clicks on back, the flash toggle and the gallery button, and
     * receives the scanner's callbacks.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        back.setOnClickListener(this)
        mZXingView.setDelegate(this)
        iv_dakai.setOnClickListener(this)
        iv_tuku.setOnClickListener(this)
    }

    override fun bindLayout(): Int =R.layout.activity_scan
    override fun doBusiness() {
    }

    override fun onWidgetClick(view: View) {
        when(view){
            back-> finish()
            // Each tap flips the light and swaps the icon, keeping isFlashLight in step with the
            // view.
            iv_dakai->{
                if (!isFlashLight){
                    mZXingView.openFlashlight()
                    iv_dakai.setImageResource(R.drawable.iv_shanguaned)
                    isFlashLight=true
                }else{
                    mZXingView.closeFlashlight()
                    iv_dakai.setImageResource(R.drawable.iv_shanguan)
                    isFlashLight=false
                }
            }
            iv_tuku->{

                // Opens a picker that allows exactly one image with no camera capture; the choice
                // comes back in onActivityResult under request code 2000.
                Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .theme(R.style.Zhihu)
                        .countable(true)
                        .maxSelectable(1)
                        .capture(false)
                        .captureStrategy(
                                CaptureStrategy(true, "com.lanvevio.dake.fileprovider"))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(Glide4Engine())
                        .showSingleMediaType(true)
                        .forResult(2000)

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code is ignored, and the camera keeps scanning.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {

            val mSelected = Matisse.obtainPathResult(data!!)

            LogUtils.e("Matisse", "mSelected: $mSelected")
            // Decodes the first chosen path; the scanner reports the text, or null when no code is
            // found, through onScanQRCodeSuccess.
            mZXingView.decodeQRCode(mSelected[0])

        }


    }

    override fun onScanQRCodeSuccess(result: String?) {
        LogUtils.e("result:$result")
        val gson=Gson()
        try {
            // Text that is not JSON throws JsonSyntaxException, which the catch below handles by
            // restarting spotting.
            val bean = gson.fromJson<JsBean>(result, JsBean::class.java)
            // A picture with no QR code gives a null result, so a null bean matches no type.
            when(bean?.type){
                "66"->{
                    // Stops spotting and shows a dialog on the UI thread so a second code is not
                    // handled while the request runs.
                    iv_tuku.post {
                        mZXingView.stopSpot()
                        onDialog(0)
                    }
                  // The request runs on an io thread and delivers its result on the main thread,
                  // where the views below may be updated.
                  NetworkHelper.getObjectNetworkServer().classed(bean.id!!,getToKen())
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(object :Observer<Login2Bean?>{
                              override fun onError(e: Throwable?) {
                                  LogUtils.e("result:失败")
                                  closeDialogTo()
                                  // After a failed request, spotting resumes after a 3000 ms
                                  // delay.
                                  iv_tuku.postDelayed({
                                      mZXingView.startSpot()

                                  },3000)
                              }

                              override fun onNext(t: Login2Bean?) {
                                  LogUtils.e("result:$t")
                                  // Type 1 shows a green status and type 2 a red one, both with
                                  // the user's mobile number, and type 0 hides the result panel.
                                  // Any other type changes nothing, and spotting is not restarted
                                  // after any answer.
                                  when(t!!.type){
                                      1->{
                                          zhuangtai.text="状态:验证成功,可以入场上课"
                                          zhuangtai.textColor = Color.parseColor("#35B14A")
                                          scan_jg.visibility=View.VISIBLE
                                          shouji.text="用户名:${t.data!!.mobile}"
                                          onDialog(1,"扫描成功!",true)
                                      }
                                      2->{
                                          zhuangtai.text="状态:验证不成功,不能入场上课"
                                          scan_jg.visibility=View.VISIBLE
                                          shouji.text="用户名:${t.data!!.mobile}"
                                          zhuangtai.textColor = Color.parseColor("#EE454C")
                                          onDialog(1,"扫描成功!",true)
                                      }
                                      0->{
                                          scan_jg.visibility=View.GONE
                                          onDialog(1,"无权验证!",true)
                                      }

                                  }
                              }

                              override fun onCompleted() {
                              }

                          })
                }

            }
        }catch (e:JsonSyntaxException){
            LogUtils.e("result:解析失败，重新扫描")
            mZXingView.startSpot()
        }
    }

    /**
     * Adds the dark-scene hint once and removes it by cutting the text at its index, so "scan tip"
     * plus the hint becomes "scan tip" again.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText = mZXingView.scanBoxView.tipText
        val ambientBrightnessTip = "\n环境过暗，请打开闪光灯"
        if (isDark) {

            if (!tipText.contains(ambientBrightnessTip)) {

                mZXingView.scanBoxView.tipText = tipText + ambientBrightnessTip
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                val endIndex = tipText.indexOf(ambientBrightnessTip)
                val tipWithoutHint = tipText.substring(0, endIndex)
                mZXingView.scanBoxView.tipText = tipWithoutHint
            }
        }
    }

    /**
     * A camera open failure is only logged.
     */
    override fun onScanQRCodeOpenCameraError() {
        LogUtils.e("打开相机出错")
    }

    override fun onStart() {
        super.onStart()
        // Scanning starts each time the activity becomes visible, matching stopCamera in onStop.
        mZXingView.startCamera()
        mZXingView.startSpotAndShowRect()
    }

    override fun onStop() {
        mZXingView.stopCamera()
        // Stopping the camera turns the light off, so the switch shows off again.
        isFlashLight = false
        iv_dakai.setImageResource(R.drawable.iv_shanguan)
        super.onStop()
    }

    override fun onDestroy() {
        // Lets the scanner view free its resources before the activity is destroyed.
        mZXingView.onDestroy()
        super.onDestroy()
    }

}
