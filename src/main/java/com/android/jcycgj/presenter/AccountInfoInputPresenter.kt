/*
 * Input validators for the account form, kept as static helpers that pass phone, code and password
 * checks to RegUtils.
 */
package com.android.jcycgj.presenter

import com.android.jcycgj.util.RegUtils

class AccountInfoInputPresenter {


    companion object {
        fun isValidPhoneNumber(phoneNumber: String) = RegUtils.isPhone(phoneNumber)
        /**
         * Length is checked first, so a code of the wrong length never reaches the RegUtils check.
         */
        fun isValidValidateCode(validateCode: String, lengthLimit: Int) = validateCode.length == lengthLimit && RegUtils.isValidateCode(validateCode)
        fun isValidPassword(password: String) = RegUtils.isContainLetterAndDigital(password)
        fun isValidCompanyName(companyName: String) = true
    }

}
