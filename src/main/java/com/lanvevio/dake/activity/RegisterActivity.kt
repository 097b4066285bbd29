/*
 * This screen either creates a new account or, when opened with a "uid" extra, links that uid to
 * an account, and picks one of three submit requests from mReType and mGuanLianType. initView sets
 * mReType once from the intent and wires the radio groups, whose listeners keep mType and
 * mGuanLianType in step with the checked buttons. onWidgetClick reads those fields when a widget
 * is tapped. Sending a code needs a valid phone number and the captcha text, whose image URL
 * carries the token. After a status-200 reply to any submit, the login flag and returned list are
 * stored through Reservoir, and an EventBean(1,1) is posted before the screen finishes.
 */
package com.lanvevio.dake.activity

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.lanvevio.dake.R
import com.lanvevio.dake.base.BaseBackActivity
import com.lanvevio.dake.model.BaseResultBean
import com.lanvevio.dake.model.EventBean
import com.lanvevio.dake.model.LoginBean
import com.lanvevio.dake.network.NetworkHelper
import com.lanvevio.dake.util.SmsTimeUtils
import com.lanvevio.xiangsu.util.AppConstant
import com.bumptech.glide.Glide
import com.anupcowkur.reservoir.Reservoir
import com.anupcowkur.reservoir.ReservoirPutCallback

import java.util.Date

import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity
import org.greenrobot.eventbus.EventBus

import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Keeps its mode and choices in mutable fields so the click handler can branch on them long after
 * initView has run.
 */
class RegisterActivity :BaseBackActivity(){
    var mType="3"
    /**
     * 1 when no uid was passed (register mode), 2 otherwise (link mode); set only in initView and
     * read by the tv_register2 branch.
     */
    var mReType=1
    /**
     * Only the rg_guanlian listener changes this, and that listener exists only in link mode, so
     * in register mode it stays 1 and sendCode gets "" as its third argument.
     */
    var mGuanLianType=1
    /**
     * An empty value is what selects register mode in initView.
     */
    var mUid:String=""
    /**
     * Passed unchanged to uidreg; for doregister, "1" puts mUid in the first id slot and "2" in
     * the second, and any other value leaves both slots empty.
     */
    var mLogintype:String=""
    override fun bindLayout(): Int {
        return R.layout.activity_register
    }

    /**
     * Extras that are absent leave the field defaults in place because of the safe-call let
     * blocks.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        intent.getStringExtra("uid")?.let {
            mUid= it
        }
        intent.getStringExtra("logintype")?.let {
            mLogintype= it
        }
        // Chooses the mode by uid length, so an extra that is present but empty still gives
        // register mode.
        if (mUid.length==0){
            setTitleCenter("注册")
            mReType=1
            rg_guanlian.visibility=View.GONE
            ll_old.visibility=View.VISIBLE
        }else{
            setTitleCenter("关联账号")
            tv_register2.text="关联"
            mReType=2
            rg_guanlian.visibility=View.VISIBLE
            // rb_new shows ll_old and hides view, and rb_old does the reverse, so the visible
            // inputs match mGuanLianType.
            rg_guanlian.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                           if (checkedId==rb_new.id){
                               mGuanLianType=1
                               ll_old.visibility=View.VISIBLE
                               view.visibility=View.GONE
                           }else if (checkedId==rb_old.id){
                               mGuanLianType=2
                               ll_old.visibility=View.GONE
                               view.visibility=View.VISIBLE
                           }
                }
            })
            // Runs after the listener is set, so the default rb_new choice also applies its
            // visibility and mGuanLianType.
            rg_guanlian.check(rb_new.id)
        }
        // The current time in milliseconds is appended to the query, so each load uses a new URL
        // and Glide cannot serve an older captcha from its cache under the same key.
        Glide.with(this).load(AppConstant.BASEURL+"/ucenter/default/captchacode?token="+getToKen()+"&"+Date().time).into(iv_yzt)
        iv_yzt.setOnClickListener(this)
        btn_send.setOnClickListener(this)
        tv_register2.setOnClickListener(this)
        rg_publishminutia.setOnCheckedChangeListener (object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    rb_type1.id-> {
                        mType="1"
                    }
                    rb_type2.id->{
                        mType="2"
                    }
                    rb_type3.id->{
                        mType="3"
                    }
                }
            }

        })
        rg_publishminutia.check(rb_type1.id)
        ll_xieyi.setOnClickListener(this)
    }

    override fun doBusiness() {

    }

    override fun initData(bundle: Bundle?) {

    }


    /**
     * Matches the tapped view by identity against the synthetic layout properties; a view that is
     * not listed is ignored.
     */
    override fun onWidgetClick(view: View) {
       when(view){
           ll_xieyi->{
               startActivity<XieYiActivity>("url" to  AppConstant.BASEURL+"/html/default/agreement")
           }
           iv_yzt->{
               // Builds a new timestamp on each tap, which forces a fresh captcha image.
               Glide.with(this).load(AppConstant.BASEURL+"/ucenter/default/captchacode?token="+getToKen()+"&"+Date().time).into(iv_yzt)
           }
           // Checks run in order and the first failure shows its dialog and returns, so the
           // request is sent only with a non-empty, exact-format phone number and non-empty
           // captcha text.
           btn_send->{
               if ( et_phone.text.toString().isEmpty()){
                   onDialog(2,"请填写手机号码！！！",true)
                   return
               }
               if ( RegexUtils.isMobileExact(et_phone.text.toString()) ==false){
                   onDialog(2,"请填写正确的手机号码！！！",true)
                   return
               }
               if ( et_yanzheng.text.toString().isEmpty()){
                   onDialog(2,"请填写验证码！！！",true)
                   return
               }
               // The third argument is "1" only in link mode with rb_old selected; in every other
               // case it is "".
               NetworkHelper.getObjectNetworkServer().sendCode(et_yanzheng.text.toString(),et_phone.text.toString(),if(mGuanLianType==2){"1"}else{""},getToKen())
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(object: Observer<BaseResultBean> {
                       override fun onNext(t: BaseResultBean?) {
                           // The countdown on btn_send starts only on status 200, while the dialog
                           // at the next step shows the server message for any status.
                           if (t!!.status==200){
                               SmsTimeUtils.check(1,false)
                               SmsTimeUtils.startCountdown(findViewById<TextView>(R.id.btn_send))
                           }
                                 onDialog(1,t!!.message,true)
                       }
                       override fun onCompleted() {
                       }

                       // A transport or parsing failure shows the dialog with empty text.
                       override fun onError(e: Throwable?) {
                           onDialog(2, "", true)
                       }

                   })
           }
           tv_register2 ->{
               LogUtils.d(mReType,mGuanLianType)
               // Register mode runs the full check sequence and sends doregister with both uid
               // slots empty.
               if (mReType==1){
                   if ( et_phone.text.toString().isEmpty()){
                       onDialog(2,"请填写手机号码！！！",true)
                       return
                   }
                   if ( RegexUtils.isMobileExact(et_phone.text.toString()) ==false){
                       onDialog(2,"请填写正确的手机号码！！！",true)
                       return
                   }
                   if ( et_phonecode.text.toString().isEmpty()){
                       onDialog(2,"请填写手机验证码！！！",true)
                       return
                   }
                   // Both fields must be non-blank after trimming and equal as typed, so
                   // "abc12345" against "abc12345 " fails at this step.
                   if (et_paswrod.text.toString().trim().isNullOrEmpty()
                       ||et_paswrod2.text.toString().trim().isNullOrEmpty()
                       ||et_paswrod2.text.toString()!=et_paswrod.text.toString() ){
                       onDialog(2,"密码不一致！！！",true)
                       return
                   }
                   // The strength rule is applied to the trimmed password; see isLetterDigit for
                   // accepted lengths and characters.
                   if (isLetterDigit(et_paswrod.text.toString().trim())==false){
                       onDialog(2,"登陆密码必须：8~12位，字母加数字！！！",true)
                       return
                   }
                   NetworkHelper.getObjectNetworkServer().doregister(et_phone.text.toString(),et_phonecode.text.toString(),et_paswrod.text.toString(),mType
                       ,et_tuijian.text.toString(),"","",getToKen())
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .subscribe(object: Observer<LoginBean> {
                           override fun onNext(t: LoginBean?) {
                               if (t!!.status==200){
                                   onDialog(1,t!!.message,true)
                                   // The login flag is written at once, but the event is posted
                                   // and the screen finished only when the asynchronous write of
                                   // t.data.list succeeds.
                                   Reservoir.put(AppConstant.IS_LOGIN,true)
                                   Reservoir.putAsync(AppConstant.USER_INFO,t.data.list,object :ReservoirPutCallback{
                                       override fun onSuccess() {
                                           EventBus.getDefault().post(EventBean(1,1))
                                           finish()
                                       }

                                       override fun onFailure(e: Exception?) {
                                       }

                                   })

                               }else{
                                   onDialog(2,t!!.message,true)
                               }
                           }

                           override fun onCompleted() {
                           }

                           override fun onError(e: Throwable?) {
                               onDialog(2, "", true)
                           }

                       })
               }else{
                   // Link mode with rb_new keeps the register checks; it differs only in placing
                   // mUid by mLogintype, so with mLogintype "2" and mUid "u" the last two id
                   // arguments are "" and "u".
                   if (mGuanLianType==1){
                       if ( et_phone.text.toString().isEmpty()){
                           onDialog(2,"请填写手机号码！！！",true)
                           return
                       }
                       if ( RegexUtils.isMobileExact(et_phone.text.toString()) ==false){
                           onDialog(2,"请填写正确的手机号码！！！",true)
                           return
                       }
                       if ( et_phonecode.text.toString().isEmpty()){
                           onDialog(2,"请填写手机验证码！！！",true)
                           return
                       }
                       if (et_paswrod.text.toString().trim().isNullOrEmpty()
                           ||et_paswrod2.text.toString().trim().isNullOrEmpty()
                           ||et_paswrod2.text.toString()!=et_paswrod.text.toString() ){
                           onDialog(2,"密码不一致！！！",true)
                           return
                       }
                       if (isLetterDigit(et_paswrod.text.toString().trim())==false){
                           onDialog(2,"登陆密码必须：8~12位，字母加数字！！！",true)
                           return
                       }
                       NetworkHelper.getObjectNetworkServer().doregister(et_phone.text.toString(),et_phonecode.text.toString(),et_paswrod.text.toString(),mType
                           ,et_tuijian.text.toString(),if (mLogintype=="1"){mUid}else{""},if (mLogintype=="2"){mUid}else{""},getToKen())
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(object: Observer<LoginBean> {
                               override fun onNext(t: LoginBean?) {
                                   if (t!!.status==200){
                                       onDialog(1,t!!.message,true)
                                       Reservoir.put(AppConstant.IS_LOGIN,true)
                                       Reservoir.putAsync(AppConstant.USER_INFO,t.data.list,object :ReservoirPutCallback{
                                           override fun onSuccess() {
                                               EventBus.getDefault().post(EventBean(1,1))
                                               finish()
                                           }

                                           override fun onFailure(e: Exception?) {
                                           }

                                       })
                                   }else{
                                       onDialog(2,t!!.message,true)
                                   }
                               }

                               override fun onCompleted() {
                               }

                               override fun onError(e: Throwable?) {
                                   onDialog(2, "", true)
                               }

                           })
                   }else{
                       // Link mode with rb_old skips both password checks and sends uidreg with
                       // mLogintype, mUid, the phone number and the phone code.
                       if ( et_phone.text.toString().isEmpty()){
                           onDialog(2,"请填写手机号码！！！",true)
                           return
                       }
                       if ( RegexUtils.isMobileExact(et_phone.text.toString()) ==false){
                           onDialog(2,"请填写正确的手机号码！！！",true)
                           return
                       }
                       if ( et_phonecode.text.toString().isEmpty()){
                           onDialog(2,"请填写手机验证码！！！",true)
                           return
                       }
                       NetworkHelper.getObjectNetworkServer().uidreg(mLogintype,mUid,et_phone.text.toString(),et_phonecode.text.toString(),getToKen())
                           .subscribeOn(Schedulers.io())
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(object: Observer<LoginBean> {
                               override fun onNext(t: LoginBean?) {
                                   if (t!!.status==200){
                                       onDialog(1,t!!.message,true)
                                       Reservoir.put(AppConstant.IS_LOGIN,true)
                                       Reservoir.putAsync(AppConstant.USER_INFO,t.data.list,object :ReservoirPutCallback{
                                           override fun onSuccess() {
                                               EventBus.getDefault().post(EventBean(1,1))
                                               finish()
                                           }

                                           override fun onFailure(e: Exception?) {
                                           }

                                       })
                                   }else{
                                       onDialog(2,t!!.message,true)
                                   }
                               }

                               override fun onCompleted() {
                               }

                               override fun onError(e: Throwable?) {
                                   onDialog(2, "", true)
                               }

                           })
                   }

               }
           }
       }
            }
        // True for 8-12 ASCII letters/digits containing at least one letter and one digit
        fun isLetterDigit(str: String): Boolean {
        // Both flags are set by scanning every character, and the regex below then limits length
        // and the allowed set; "abc12345" passes, "abcdefgh" fails for lack of a digit, and "ab12"
        // fails on length.
        var hasDigit = false
        var hasLetter = false
        for (c in str.toCharArray()) {
            if (c.isDigit()) {
                hasDigit = true
            } else if (c.isLetter()) {
                hasLetter = true
            }
        }
        // The anchors make the whole string match, so "abc12345!" fails even though it has letters
        // and digits.
        val regex = "^[a-zA-Z0-9]{8,12}$"
        return hasDigit && hasLetter && str.matches(regex.toRegex())
}
}
