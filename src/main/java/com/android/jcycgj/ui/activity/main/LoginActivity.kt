/*
 * Shows the login screen: it pre-fills the saved username and shows a licence and privacy consent
 * dialog until the user agrees. The login button checks its inputs and then sends the credentials
 * through UserPresenter. Failed attempts are counted in the companion object, so the count is
 * shared by every instance in the process. Once the count reaches LIMIT_LOGIN_VERIFY_TIMES,
 * verifyLayout is shown, and from then on each login click must first match the image code held by
 * the VerifyCodeUtil singleton.
 */
package com.android.jcycgj.ui.activity.main

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.android.jcycgj.R
import com.android.jcycgj.presenter.UserPresenter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.DialogUtils
import com.android.jcycgj.util.RegUtils
import com.android.jcycgj.util.VerifyCodeUtil
import com.android.jcycgj.util.callback.OnDialogListener
import com.android.jcycgj.util.trigger.annotation.ActionEnter
import com.obvavo.watermelon.util.getStringByPreferences
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录界面
 */
class LoginActivity : BaseActivity() {
    // Created in init; every later call goes through ?., so it must be set before initEvent
    // handlers fire.
    var mUserPresenter: UserPresenter? = null

    override fun init() {
        super.init()

        mUserPresenter = UserPresenter()

        // Reads the preference key "username" and falls back to an empty string, which leaves the
        // field blank.
        val textUserName = getStringByPreferences("username", "")

        etUsername.setText(textUserName)

        // Each time init runs, the dialog appears again until onAgree stores the confirmation;
        // onDisagree closes the screen.
        if (!AppUtils.isUserLisenceAndPrivacyPolicyConfirmed()) {
            DialogUtils.showLisenceConfirmDialog(this, object : DialogUtils.OnLisenceConfirmListener {
                override fun onAgree() {
                    AppUtils.setUserLisenceAndPrivacyPolicyConfirmed()
                }

                override fun onDisagree() {
                    finish()
                }

                override fun onLisenceAChoose() {
                    goToWebViewActivity(getString(R.string.user_lisence), Api.userAgreementUrl)
                }

                override fun onLisenceBChoose() {
                    goToWebViewActivity(getString(R.string.privacy_policy), Api.privacyAgreementUrl)
                }

            })
        }
    }

    override fun initEvent() {
        viewThrottleClicks(tv_user_agreement) {
            goToWebViewActivity(getString(R.string.user_lisence), Api.userAgreementUrl)
        }

        viewThrottleClicks(tv_privacy_agreement) {
            goToWebViewActivity(getString(R.string.privacy_policy), Api.privacyAgreementUrl)
        }

        viewThrottleClicks(ivVerify) {
            freshVerifyCode()
        }

        viewThrottleClicks(tvForgetPassword) { openActivity(CheckPhoneActivity::class.java) }

        viewThrottleClicks(tvTrial) { openActivity(TrialActivity::class.java) }

        // The checks run in this order: image code (only when verifyLayout is visible), non-empty
        // username, password format, then the consent checkbox. The first check that fails shows a
        // toast and stops the click.
        btnLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (verifyLayout.visibility == View.VISIBLE) {
                    // An empty field counts as wrong, and the match ignores case, so "ab3k" is
                    // accepted for "AB3K".
                    val isCodeRight = !TextUtils.isEmpty(etVerifyCode.text) && etVerifyCode.text.toString().equals(
                        VerifyCodeUtil.getInstance().code,
                        true
                    )
                    if (!isCodeRight) {
                        showToast(mActivity, getString(R.string.verify_code_cant_be_null))
                        // A wrong entry replaces the image with a new code, so the same code
                        // cannot simply be typed again.
                        freshVerifyCode()
                        return
                    }
                }

                if (TextUtils.isEmpty(etUsername.text)) {
                    showToast(mActivity, getString(R.string.user_name_cant_be_null))
                    return
                }
                val password = etPassword.text.toString()
                // 验证密码格式
                if (!RegUtils.isContainLetterAndDigital(password)) {
                    showToast(mActivity, getString(R.string.please_input_correct_length_password))
                    return
                }

                if (login_check_privacy.isChecked) {
                    login(etUsername.text.toString(), password)
                } else {
                    // Even with valid fields, login is blocked until the consent checkbox is
                    // ticked.
                    showToast(this@LoginActivity, "! 登录前请阅读并同意相关协议", Toast.LENGTH_LONG)
                }
            }
        })

        viewThrottleClicks(tvCallCustomerService) {
            // Fetches the number through the presenter while showing the loading dialog.
            // Confirming opens the dialer with the number filled in; ACTION_DIAL does not place
            // the call itself.
            mUserPresenter?.getServiceMobile(mLoadDialog, object : UserPresenter.ServiceMobileCallback {
                override fun onSuccess(phone: String) {
                    DialogUtils.showContactCustomerServiceDialog(mActivity, phone, object : OnDialogListener {
                        override fun onSure() {
                            val intent = Intent(Intent.ACTION_DIAL)
                            val data = Uri.parse("tel:$phone")
                            intent.data = data
                            startActivity(intent)
                        }

                        override fun onCancel() {

                        }

                    })
                }

                override fun onError(msg: String) {
                    showToast(mActivity, msg)
                }
            })
        }

    }

    private fun login(username: String, password: String) {
        // Refreshes the code before each request; this does nothing while verifyLayout is hidden.
        freshVerifyCode()
        mUserPresenter?.login(username, password, mLoadDialog, object : UserPresenter.LoginCallback {
            override fun onSuccess() {
                doLoginSuccessAction()
                // Only a successful login resets the counter.
                loginFailTimes = 0

            }

            override fun onError(msg: String) {
                showToast(mActivity, msg)

                // With a limit of 3, the third failure in a row reveals the code layout, and every
                // later failure shows a fresh code.
                loginFailTimes++
                if (loginFailTimes >= LIMIT_LOGIN_VERIFY_TIMES) {
                    verifyLayout.visibility = View.VISIBLE
                    freshVerifyCode()
                }

            }
        })
    }

    // Creating the bitmap also replaces the code that the login click compares against, so the
    // image and the check stay in step.
    private fun freshVerifyCode() {
        if (verifyLayout.visibility == View.VISIBLE) {
            ivVerify.setImageBitmap(VerifyCodeUtil.getInstance().createBitmap())
        }
    }

    /**
     * 操作登录成功的操作
     */
    @ActionEnter
    fun doLoginSuccessAction() {
        // The login screen is finished after MainActivity opens, so Back does not return to it.
        showToast(mActivity, R.string.login_success)
        openActivity(MainActivity::class.java)
        finish()
    }

    companion object {
        var loginFailTimes = 0
        /**
         * The setter is private, so other code can read the limit but cannot change it.
         */
        var LIMIT_LOGIN_VERIFY_TIMES = 3
            private set
    }

    override fun getLayoutId(): Int = R.layout.activity_login

}
