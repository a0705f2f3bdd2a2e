/*
 * Collects the old password, the new password and its confirmation, checks them on the device, and
 * posts them to the password-change endpoint. A throttled click on the submit button runs
 * checkParams first. The request is built only when all three fields pass, and it uses the
 * activity's loading dialog. On success a toast is shown and the screen closes; on error the
 * server's message is shown as a toast.
 */
package com.android.jcycgj.ui.activity.setting

import com.android.jcycgj.R
import com.android.jcycgj.net.JCNoTCallBack
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.util.Api
import com.android.jcycgj.util.RegUtils
import com.android.jcycgj.util.trigger.annotation.ActionEnter
import com.obvavo.watermelon.request.PostRequest
import com.obvavo.watermelon.util.showToast
import kotlinx.android.synthetic.main.activity_setting_change_password.*

/**
 * 修改密码
 */
class SettingPasswordActivity : BaseActivity() {
  var isChecking = false

  override fun init() {
    super.init()
    tbTitle.setText("修改密码")
  }

  override fun initEvent() {
    btnSubmit.viewThrottleClicks {
      if (checkParams()) {
        PostRequest()
                .setUrl(Api.settingNewPassword)
                .addParameter("old_pwd", et_old_pass.text.toString())
                .addParameter("new_pwd", et_new_pass.text.toString())
                .addParameter("pwd_conf", et_confirm.text.toString())
                .setLoading(mLoadDialog)
                .request(object : JCNoTCallBack() {
                  override fun onNext() {
                    doPasswordSettingSuccessAction()
                  }

                  override fun onError(code: String, msg: String) {
                    mActivity.showToast(msg)
                  }

                })
      }
    }
  }

  /**
   * 点击事件时检验表单项
   */
  private fun checkParams(): Boolean {
    var res = false
    // Checks stop at the first field that fails. That field is cleared, given an error and
    // focused, and the other two lose focus, so only one error shows at a time.
    if (!RegUtils.isContainLetterAndDigital(et_old_pass.text.toString())) {
      et_old_pass.text?.clear()
      et_old_pass.error = getString(R.string.please_input_correct_length_password)
      et_old_pass.requestFocus()
      et_new_pass.clearFocus()
      et_confirm.clearFocus()
    } else if (!RegUtils.isContainLetterAndDigital(et_new_pass.text.toString())) {
      et_new_pass.text?.clear()
      et_new_pass.error = getString(R.string.please_input_correct_length_password)
      et_new_pass.requestFocus()
      et_old_pass.clearFocus()
      et_confirm.clearFocus()
    } else if (!(et_new_pass.text.toString() == et_confirm.text.toString())) {
      et_confirm.text?.clear()
      et_confirm.error = getString(R.string.newpass_not_equal_confirm)
      et_confirm.requestFocus()
      et_old_pass.clearFocus()
      et_new_pass.clearFocus()
    } else {
      res = true
    }
    return res
  }

  @ActionEnter
  fun doPasswordSettingSuccessAction() {
    // Runs only after the server accepts the change; finish then closes this screen.
    mActivity.showToast("密码修改成功")
    finish()
  }

  override fun getLayoutId() = R.layout.activity_setting_change_password
}
