/*
 * First step of a password reset: it checks a phone number, requests an SMS code for it and
 * verifies the code with the server. Requesting a code disables the button through a 60-second
 * countdown that is shared by init, getVerifiedCode and onDestroy. The countdown starts only after
 * the server accepts the request. A verified code returns a LoginBean whose token is added as an
 * Authorization header and passed, with the phone, to ChangePasswordActivity. This screen closes
 * only when that activity reports RESULT_OK.
 */
package com.android.jcycgj.ui.activity.main

import android.app.Activity
import android.os.CountDownTimer
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import com.android.jcycgj.R
import com.android.jcycgj.bean.LoginBean
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.RegUtils
import com.obvavo.watermelon.request.HttpManager
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.rx.RequestUtils
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_check_phone.*

/**
 *    desc   : 忘记密码-验证手机号
 */
class CheckPhoneActivity : BaseActivity() {

    private lateinit var mDrawableRight: Drawable
    private lateinit var mCountDownTimer: CountDownTimer
    override fun getLayoutId(): Int {
        return R.layout.activity_check_phone
    }

    override fun init() {
        mDrawableRight = getDrawable(R.drawable.ic_login_clear)!!
        mDrawableRight.setBounds(0, 0, mDrawableRight.intrinsicWidth, mDrawableRight.intrinsicHeight)
        etPhone.setCompoundDrawables(null, null, null, null)
        // The timer runs 60000 ms in 1000 ms ticks. onTick divides the remaining time with integer
        // division, so 45800 ms left shows as 45.
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                // The view lookup can yield null once the layout is gone. The timer then returns
                // without touching the view.
                if (tvGetCode == null) {
                    return
                }
                tvGetCode.isEnabled = true
                tvGetCode.text = "重新获取"
            }

            override fun onTick(millisUntilFinished: Long) {
                if (tvGetCode == null) {
                    // Cancelling here stops later ticks and onFinish from running against a
                    // missing view.
                    cancel()
                    return
                }
                // The button stays disabled for the whole countdown, so a second code can't be
                // requested until onFinish enables it again.
                tvGetCode.isEnabled = false
                tvGetCode.text = "已发送(${millisUntilFinished / 1000})"
            }
        }
    }


    override fun initEvent() {
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (editable.toString().isNotEmpty()) {
                    etPhone.setCompoundDrawables(null, null, mDrawableRight, null)
                } else {
                    etPhone.setCompoundDrawables(null, null, null, null)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        tvGetCode.setOnClickListener {
            val phone = etPhone.text.toString()
            // The empty check comes before the format check so each case gets its own message.
            if (phone.isEmpty()) {
                showToast(getMActivity(), "手机号码不能为空")
            } else {
                if (RegUtils.isPhone(phone)) {
                    getVerifiedCode(phone)
                } else {
                    showToast(getMActivity(), "手机号码格式不正确")
                }
            }
        }
        btnNext.setOnClickListener {
            val phone = etPhone.text.toString()
            val code = etCode.text.toString()
            // The checks run in order: empty phone, empty code, then phone format. The code's
            // content is left for the server to judge.
            if (phone.isEmpty()) {
                showToast(getMActivity(), "手机号码不能为空")
            } else if (code.isEmpty()) {
                showToast(getMActivity(), "验证码不能为空")
            } else if (RegUtils.isPhone(phone)) {
                checkVerifiedCode(phone, code)
            } else {
                showToast(getMActivity(), "手机号码格式不正确")
            }
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before teardown so no ticks fire after the activity is destroyed.
        mCountDownTimer.cancel()
        super.onDestroy()
    }


    private fun getVerifiedCode(phone: String) {
        // The dialog is shown by hand here, so both callbacks must dismiss it.
        getMLoadDialog().show()
        with(PostRequest()
            .setUrl(Api.getCode)
            .addParameter("phone", phone)
        ) {
            request(object : JCCallBack<String>() {
                override fun onNext(t: String) {
                    getMLoadDialog().dismiss()
                    // The countdown starts only on success. After an error the button stays
                    // enabled for an immediate retry.
                    mCountDownTimer.start()
                }

                override fun onError(code: String, msg: String) {
                    getMLoadDialog().dismiss()
                    showToast(getMActivity(), msg)
                }
            })
        }
    }

    private fun checkVerifiedCode(phone: String, code: String) {
        getMLoadDialog().show()
        with(PostRequest()
            .setUrl(Api.checkCode)
            .addParameter("phone", phone)
            .addParameter("verify_code", code)
        ) {
            request(object : JCCallBack<LoginBean>() {
                override fun onNext(t: LoginBean) {
                    getMLoadDialog().dismiss()
                    // The returned token is added as an Authorization header through HttpManager
                    // and is also sent on as an extra.
                    HttpManager.addHead("Authorization", t.token)
                    // The extra keys "phone" and "token" must match the keys
                    // ChangePasswordActivity reads in initData.
                    RequestUtils.create(getMActivity())
                        .setClass(ChangePasswordActivity::class.java)
                        .putExtra("phone", phone)
                        .putExtra("token", t.token)
                        .startForResult { resultCode, _ ->
                            // 密码修改成功后关闭当前页
                            if (resultCode == Activity.RESULT_OK) {
                                // Any other result, such as the user backing out, leaves this
                                // screen open to verify again.
                                finish()
                            }
                        }
                }

                override fun onError(code: String, msg: String) {
                    // The dialog is dismissed on both paths, and the server's message is shown as
                    // given.
                    getMLoadDialog().dismiss()
                    showToast(getMActivity(), msg)
                }
            })
        }
    }
}
