/*
 * Second step of a password reset: it receives a phone number and token from the caller, checks
 * the new password locally, and posts it to the update endpoint. The submit handler checks that
 * the new password holds letters and digits, then that the confirmation matches, and only then
 * calls doChangePassword. phone and token are lateinit, so initData must fill them before a submit
 * reaches doChangePassword. On success it returns RESULT_OK to the caller and closes. Both
 * password fields show the right-hand drawable only while they hold text.
 */
package com.android.jcycgj.ui.activity.main

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import com.android.jcycgj.R
import com.android.jcycgj.net.JCCallBack
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.RegUtils
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_change_password.*

/**
 *    desc   : 修改密码
 */
class ChangePasswordActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_change_password
    }

    private lateinit var phone: String
    private lateinit var token: String

    override fun init() {
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set once
        // here to its intrinsic size and reused by both watchers.
        mDrawableRight = getDrawable(R.drawable.ic_login_clear)!!
        mDrawableRight.setBounds(0, 0, mDrawableRight.intrinsicWidth, mDrawableRight.intrinsicHeight)
        // Both fields start without the icon, and the text watchers add it once text appears.
        etNew.setCompoundDrawables(null, null, null, null)
        etConfirm.setCompoundDrawables(null, null, null, null)
    }

    override fun initEvent() {
        btnSubmit.setOnClickListener {
            val newPassword = etNew.text.toString()
            val confirmPassword = etConfirm.text.toString()
            // The format check runs first, so an invalid new password is cleared and flagged even
            // when the confirmation matches it.
            if (RegUtils.isContainLetterAndDigital(newPassword)) {
                if (newPassword == confirmPassword) {
                    doChangePassword(newPassword, token)
                } else {
                    // On a mismatch only the confirmation is cleared, so the user keeps the valid
                    // new password and retypes the second copy.
                    etConfirm.text?.clear()
                    etConfirm.error = getString(R.string.two_times_password_not_same)
                    etConfirm.requestFocus()
                    etNew.clearFocus()
                }
            } else {
                etNew.text?.clear()
                etNew.error = getString(R.string.please_input_correct_length_password)
                etNew.requestFocus()
                etConfirm.clearFocus()
            }
        }
        etNew.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // The icon follows the current content: typing "a" shows it, and deleting back to
                // empty hides it again.
                if (editable.toString().isNotEmpty()) {
                    etNew.setCompoundDrawables(null, null, mDrawableRight, null)
                } else {
                    etNew.setCompoundDrawables(null, null, null, null)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        etConfirm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                if (editable.toString().isNotEmpty()) {
                    etConfirm.setCompoundDrawables(null, null, mDrawableRight, null)
                } else {
                    etConfirm.setCompoundDrawables(null, null, null, null)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    private lateinit var mDrawableRight: Drawable
    // The token parameter shadows the field of the same name, and the caller passes the field in.
    // The loading dialog goes to the request through setLoading, so this method never shows or
    // dismisses it itself.
    private fun doChangePassword(newPassword: String, token: String) {
        with(
            PostRequest()
                .setUrl(Api.updatePwd)
                .setLoading(getMLoadDialog())
        ) {
            addParameter("phone", phone)
                .addParameter("new_pass", newPassword)
                .addParameter("token", token)
                .request(object : JCCallBack<String>() {
                    override fun onNext(t: String) {
                        showToast(getMActivity(), "密码修改成功")
                        // RESULT_OK is what CheckPhoneActivity's startForResult callback checks
                        // before it closes too, so the user goes back past both reset screens.
                        setResult(RESULT_OK)
                        finish()
                    }

                    override fun onError(code: String, msg: String) {
                        // On failure the screen stays open with its input intact, so the user can
                        // submit again.
                        showToast(getMActivity(), msg)
                    }
                })
        }
    }


    override fun initData() {
        // 由 CheckPhoneActivity 传入
        phone = intent.getStringExtra("phone") ?: ""
        token = intent.getStringExtra("token") ?: ""
    }
}
