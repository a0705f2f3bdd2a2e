/*
 * A trial-account signup screen. On start it asks for the coarse and fine location permissions; if
 * they are granted, a MapManager location callback fills mLat, mLng and address. initEvent wires a
 * throttled verification-code button, a throttled submit button and focus-change checks on the
 * phone, code, password and confirm fields. Submitting runs isParamsValid first, and only a true
 * result lets registerTrialUser send the form map through UserPresenter. When a code has been sent
 * successfully, setValidateCodeLimit disables the code button for a 60-second countdown.
 */
package com.android.jcycgj.ui.activity.main

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.TextView

import com.android.jcycgj.R
import com.android.jcycgj.presenter.AccountInfoInputPresenter
import com.android.jcycgj.presenter.UserPresenter
import com.android.jcycgj.ui.base.BaseActivity
import com.android.jcycgj.ui.view.ClearEditTextView
import com.android.jcycgj.ui.view.CustomTextInputLayout
import com.android.jcycgj.ui.view.location.MapManager
import com.android.jcycgj.util.AppUtils
import com.android.jcycgj.util.trigger.DeviceUtils
import com.obvavo.watermelon.rx.PermissionModule
import com.obvavo.watermelon.util.showToast

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

class TrialActivity : BaseActivity() {

    /**
     * Latitude and longitude stay at 0.0 until the location callback runs. registerTrialUser
     * treats a value that is not positive as having no fix.
     */
    internal var mLat = 0.0
    internal var mLng = 0.0
    private var mUserPresenter: UserPresenter? = null
    /**
     * This stays empty unless the location callback delivers an address, and it is sent as-is.
     */
    internal var address = ""

    override fun setTitleText(): String {
        return getString(R.string.trail_once)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trail
    }

    override fun init() {
        super.init()
        // The presenter is created here, and later calls reach it with ?. so they do nothing while
        // it is null.
        mUserPresenter = UserPresenter()
        requestPermission(
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            ),
            object : PermissionCallback {
                @SuppressLint("MissingPermission")
                override fun onGrant(grantList: List<PermissionModule>) {
                    // 发起定位
                    MapManager(mActivity as Context).singleLocation {
                        mLat = it.latitude
                        mLng = it.longitude
                        address = it.address
                    }
                }

                // A denied permission is ignored, so signup works without location and sends empty
                // lat/lng.
                override fun onDeny(denyList: List<PermissionModule>) {
                }
            }
        )
    }

    override fun initEvent() {
        super.initEvent()
        // An empty phone field makes the tap do nothing and shows no error. A non-empty invalid
        // number marks the field with error 2, and a valid one requests a code.
        viewThrottleClicks(findViewById<TextView>(R.id.tvGetValidateCode)) {
            if (!findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).isValueNullable) {
                if (AccountInfoInputPresenter.isValidPhoneNumber(findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).inputValue)) {
                    getValidateCode(findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).inputValue)
                } else {
                    findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).setError(2)
                }
            }
        }
        viewThrottleClicks(findViewById<TextView>(R.id.tvToTrail)) {
            if (isParamsValid()) {
                registerTrialUser()
            }
        }
        // Each listener re-checks its own field from the text it is passed, marking error 2 or
        // clearing the field's error.
        findViewById<ClearEditTextView>(R.id.tvPhoneNumber)
            .setTextNotEmptyFocusChangedListener(object : ClearEditTextView.TextNotEmptyFocusChangedListener {
                override fun onTextNotEmptyFocusChanged(string: CharSequence) {
                    if (!AccountInfoInputPresenter.isValidPhoneNumber(string.toString())) {
                        findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).setError(2)
                    } else {
                        findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).clearError()
                    }
                }
            })
        findViewById<ClearEditTextView>(R.id.tvValidateCode)
            .setTextNotEmptyFocusChangedListener(object : ClearEditTextView.TextNotEmptyFocusChangedListener {
                override fun onTextNotEmptyFocusChanged(string: CharSequence) {
                    // 6 is passed as the required code length, the same value isParamsValid uses.
                    if (!AccountInfoInputPresenter.isValidValidateCode(
                            string.toString(),
                            6
                        )
                    ) {
                        findViewById<CustomTextInputLayout>(R.id.tILValidateCode).setError(
                            2
                        )
                    } else {
                        findViewById<CustomTextInputLayout>(R.id.tILValidateCode).clearError()
                    }
                }
            })
        findViewById<ClearEditTextView>(R.id.tvPassword)
            .setTextNotEmptyFocusChangedListener(object : ClearEditTextView.TextNotEmptyFocusChangedListener {
                override fun onTextNotEmptyFocusChanged(string: CharSequence) {
                    if (!AccountInfoInputPresenter.isValidPassword(string.toString())) {
                        findViewById<CustomTextInputLayout>(R.id.tILPassword).setError(
                            2
                        )
                    } else {
                        findViewById<CustomTextInputLayout>(R.id.tILPassword).clearError()
                    }
                }
            })
        findViewById<ClearEditTextView>(R.id.tvConfirmPassword)
            .setTextNotEmptyFocusChangedListener(object : ClearEditTextView.TextNotEmptyFocusChangedListener {
                override fun onTextNotEmptyFocusChanged(string: CharSequence) {
                    // The length rule is checked before equality. A short entry that also differs
                    // from the password therefore shows only the length message.
                    if (!AccountInfoInputPresenter.isValidPassword(string.toString())) {
                        findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).setError(
                            2,
                            getString(R.string.please_input_correct_length_password)
                        )
                    } else if (findViewById<CustomTextInputLayout>(R.id.tILPassword).inputValue != string.toString()) {
                        findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).setError(
                            2,
                            getString(R.string.password_not_equal_confirm_password)
                        )
                    } else {
                        findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).clearError()
                    }
                }
            })
    }

    /**
     * The checks run in order: phone, code, password, confirm. The first non-empty field that
     * fails gets error 2 and the method returns false. An empty field ends the chain with false
     * and sets no error on that field. The company name is never checked. For example, a valid
     * phone with an empty code clears the phone error and returns false, and the code field shows
     * nothing.
     */
    private fun isParamsValid(): Boolean {
        if (!findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).isValueNullable) {
            if (!AccountInfoInputPresenter.isValidPhoneNumber(findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).inputValue)) {
                findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).setError(2)
                return false
            } else {
                findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).clearError()
            }
            if (!findViewById<CustomTextInputLayout>(R.id.tILValidateCode).isValueNullable) {
                if (!AccountInfoInputPresenter.isValidValidateCode(
                        findViewById<CustomTextInputLayout>(R.id.tILValidateCode).inputValue,
                        6
                    )
                ) {
                    findViewById<CustomTextInputLayout>(R.id.tILValidateCode)
                        .setError(2)
                    return false
                } else {
                    findViewById<CustomTextInputLayout>(R.id.tILValidateCode).clearError()
                }
                if (!findViewById<CustomTextInputLayout>(R.id.tILPassword).isValueNullable) {
                    if (!AccountInfoInputPresenter.isValidPassword(findViewById<CustomTextInputLayout>(R.id.tILPassword).inputValue)) {
                        findViewById<CustomTextInputLayout>(R.id.tILPassword).setError(
                            2
                        )
                        return false
                    } else {
                        findViewById<CustomTextInputLayout>(R.id.tILPassword).clearError()
                    }

                    if (!findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).isValueNullable) {
                        if (!AccountInfoInputPresenter.isValidPassword(
                                findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).inputValue
                            )
                        ) {
                            findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).setError(2, getString(R.string.please_input_correct_length_password))
                            return false
                        } else if (findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).inputValue !=
                            findViewById<CustomTextInputLayout>(R.id.tILPassword).inputValue ) {
                            findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).setError(2, getString(R.string.password_not_equal_confirm_password))
                            return false
                        } else {
                            findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).clearError()
                        }
                        // This is the only path that returns true: all four fields are non-empty
                        // and pass, and the confirm field matches the password.
                        return true
                    }
                }
            }
        }
        // The method reaches this line whenever one of the four checked fields is empty.
        return false
    }

    private fun registerTrialUser() {
        // Keys go into the request exactly as written here, so renaming any of them changes what
        // is sent.
        val map = HashMap<String, String>()
        map["enterprise_name"] = findViewById<CustomTextInputLayout>(R.id.tILCompanyName).inputValue
        map["phone"] = findViewById<CustomTextInputLayout>(R.id.tILPhoneNumber).inputValue
        map["captcha"] = findViewById<CustomTextInputLayout>(R.id.tILValidateCode).inputValue
        map["password"] = findViewById<CustomTextInputLayout>(R.id.tILPassword).inputValue
        map["comfirmPassword"] = findViewById<CustomTextInputLayout>(R.id.tILConfirmPassword).inputValue
        map["brand"] = DeviceUtils.getDeviceBrand()
        map["model"] = DeviceUtils.getDeviceModel()
        map["system"] = DeviceUtils.getAndroidSystemVersion()
        // A null version name is sent as an empty string instead of failing.
        map["app_version"] = AppUtils.getAppVersionName() ?: ""
        map["address"] = address
        // Only positive values are sent. 0.0 (no fix) and any negative coordinate both become an
        // empty string, and the same holds for lng below.
        map["lat"] = if (mLat > 0) mLat.toString() else ""
        map["lng"] = if (mLng > 0) mLng.toString() else ""
        // mLoadDialog is handed to the presenter along with the map, and the callback handles the
        // result.
        mUserPresenter?.regisger(
                map, mLoadDialog, object : UserPresenter.RegisterCallback {
            @SuppressLint("CheckResult")
            override fun onSuccess() {
                mActivity.showToast(getString(R.string.on_trial_register_success))
                // On success the screen opens MainActivity and then finishes, so pressing back
                // does not return to the signup form.
                startActivity(Intent(mActivity, MainActivity::class.java))
                finish()
            }

            override fun onError(msg: String) {
                // The presenter's error message is shown unchanged, and the form keeps its input
                // for another attempt.
                mActivity.showToast(msg)
            }
        })
    }

    private fun getValidateCode(phoneNumber: String) {
        mUserPresenter?.sendValidateCode(
            phoneNumber, mLoadDialog,
            object : UserPresenter.SendValidateCodeCallback {
                override fun onSuccess() {
                    // The countdown starts only after the presenter reports that the code was
                    // sent. A failed send leaves the button usable.
                    setValidateCodeLimit()
                    mActivity.showToast(getString(R.string.get_validate_code_success))
                }

                override fun onError(msg: String) {
                    mActivity.showToast(msg)
                }
            }
        )
    }

    private fun setValidateCodeLimit() {
        // intervalRange(0, 61, 0, 1000 ms) emits 0 through 60, the first at once and then one per
        // second. The label therefore counts from 60 down to 0: aLong = 0 shows 60 and aLong = 60
        // shows 0. onComplete fires after the last tick, about 60 seconds in. Emission runs on the
        // io scheduler, and the callbacks run on the main thread because they touch views.
        Observable.intervalRange(0, 61, 0, 1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    Log.e("count", "onSubscribe")
                    // The button is disabled as soon as the subscription starts, which blocks
                    // repeat requests during the countdown.
                    findViewById<TextView>(R.id.tvGetValidateCode).isEnabled = false
                    // The disposable is kept with the activity's other subscriptions.
                    compositeDisposable.add(d)
                }

                override fun onNext(aLong: Long) {
                    findViewById<TextView>(R.id.tvGetValidateCode).text = getString(
                        R.string.reget_after_xx_second,
                        60 - aLong
                    )
                }

                // An error only logs. The button stays disabled and keeps its last countdown text.
                override fun onError(e: Throwable) {
                    Log.e("count", "onError e==$e")
                }

                // When the countdown completes, the button is re-enabled and its original label is
                // restored.
                override fun onComplete() {
                    Log.e("count", "countComplete")
                    findViewById<TextView>(R.id.tvGetValidateCode).isEnabled = true
                    findViewById<TextView>(R.id.tvGetValidateCode).text = getString(R.string.get_validate_code)
                }
            })
    }
}
