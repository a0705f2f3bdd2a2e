/*
 * Checks strings against fixed formats: account length, phone numbers, verification codes,
 * barcodes, passwords, positive integers and decimals, prices and character classes. Each check is
 * a stand-alone function, and most go through Pattern.matches or Matcher.matches, which must match
 * the whole string, so a partial match fails. Several checks return false up front for an empty
 * string via TextUtils.isEmpty, while isNum accepts one because \\d* allows zero digits. Patterns
 * are compiled on each call, and nothing is kept between calls.
 */
package com.android.jcycgj.util

import android.text.TextUtils

import java.util.regex.Pattern

/**
 * <pre>
 *     desc   : 正则工具类
 * <pre/>
 */
object RegUtils {

    /**
     * 验证用户名
     */
    fun isUserAccount(account: String): Boolean {
        with(account) {
            // Only the length counts, not the characters: 11 to 20 inclusive, so an 11-character
            // string passes and a 10-character one fails.
            if (length in 11..20) {
                return true
            }
        }
        return false
    }

    /**
     * 验证手机号
     */
    fun isPhone(phoneNumber: String): Boolean {
        // A 1 followed by exactly ten digits, eleven in total; a leading '+' or country code
        // fails.
        return Pattern.matches("1\\d{10}", phoneNumber)
    }

    /**
     * 验证码
     */
    fun isValidateCode(validateCode: String): Boolean {
        // Four to six digits; '123' and '1234567' fail.
        return Pattern.matches("\\d{4,6}", validateCode)
    }

    /**
     * 条形码
     */
    fun isBarCode(code: String): Boolean {
        // Exactly thirteen digits, with no empty check needed since \\d{13} cannot match an empty
        // string.
        return Pattern.matches("\\d{13}", code)
    }

    /**
     * 判断是不是字母、数字组合
     */
    fun isContainLetterAndDigital(password: String): Boolean {
        // Both flags only record that at least one such character occurs anywhere; order and other
        // characters do not matter, and Character.isLetter also accepts non-Latin letters.
        var isDigit = false//定义一个boolean值，用来表示是否包含数字
        var isLetter = false//定义一个boolean值，用来表示是否包含字母
        for (i in 0 until password.length) { //循环遍历字符串
            if (Character.isDigit(password[i])) { //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true
            }
            if (Character.isLetter(password[i])) { //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true
            }
        }
        // With at least eight characters overall, 'abcd1234' passes, 'abcdefgh' fails for lack of
        // a digit and 'abc123' fails on length.
        val regex = password.length >= 8
        return isDigit && isLetter && regex
    }

    //判断条形码是否合法
    fun isValidBarCode(barcode: String): Boolean {
        return if (TextUtils.isEmpty(barcode)) {
            false
        } else if (barcode.length in 6..13 && isNum(barcode)) {
            true
        } else {
            false
        }
    }

    /**
     * 烟草条形码，必须是13位数字
     */
    fun isValidBarCodeForTobacco(barcode: String): Boolean {
        return !TextUtils.isEmpty(barcode) && barcode.length == 13 && isNum(barcode)
    }

    /**
     * 是否为数字
     */
    fun isNum(source: String): Boolean {
        return Pattern.matches("\\d*", source)
    }

    /**
     * 判断一个字符串是否是正整数。
     *
     * @param str 待判断的字符串
     * @return 是正整数返回true，不是返回false
     */
    fun strIsPositiveInteger(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false

        // The first digit must be 1-9, so '0' and '012' fail; the second pattern allows one
        // leading '+', so '+5' passes and '-5' fails.
        val pInt = Pattern.compile("[1-9]\\d*")
        val pPlusInt = Pattern.compile("\\+[1-9]\\d*")
        val isInt = pInt.matcher(str)
        val isPlusInt = pPlusInt.matcher(str)
        return if (isInt.matches() || isPlusInt.matches()) true else false
    }

    /**
     * 判断一个字符串是否是正浮点数。
     *
     * @param str 待判断的字符串
     * @return 是正浮点数返回true，不是返回false
     */
    fun strIsPositiveFloat(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false

        // The first alternative needs a nonzero integer part and a dot ('1.', '3.50'); the second
        // needs '0.' followed by digits with at least one nonzero ('0.05'), so '0.0' and '5' fail.
        val pFloat = Pattern.compile("[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*")
        val pPlusFloat = Pattern.compile("\\+([1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*)")
        val isFloat = pFloat.matcher(str)
        val isPlusFloat = pPlusFloat.matcher(str)
        return if (isFloat.matches() || isPlusFloat.matches()) true else false
    }

    /**
     * 价格
     */
    fun strIsPrice(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false
        // The first alternative accepts any digit string with an optional dot and digits, such as
        // '0', '12.' or '0.00'.
        val pPrice = Pattern.compile("([0-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])")
        val isPrice = pPrice.matcher(str).matches()
        return isPrice
    }

    /**
     * 保留两位小数价格
     */
    fun strIsPrice2(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false
        // At most two digits after the dot: '12.34' and '12.' pass, '12.345' fails.
        val pPrice = Pattern.compile("([0-9]\\d*(\\.?\\d{0,2})?)|(0\\.\\d{0,1}[1-9])")
        val isPrice = pPrice.matcher(str).matches()
        return isPrice
    }

    //是否是中文
    fun isChinese(source: String): Boolean {
        if (TextUtils.isEmpty(source)) return false
        val pattern = Pattern.compile("[\\u4e00-\\u9fa5]*")
        val ret = pattern.matcher(source).matches()
        return ret
    }

    //是否是英文
    fun isEnglish(source: String): Boolean {
        if (TextUtils.isEmpty(source)) return false
        val pattern = Pattern.compile("[a-zA-Z]*")
        val ret = pattern.matcher(source).matches()
        return ret
    }

    //是否是特殊字符
    fun isSpecialWord(word: String): Boolean {
        if (TextUtils.isEmpty(word)) return false
        // A single character class with no quantifier, so only a one-character string can match:
        // '@' passes, '@@' fails.
        val pattern =
            Pattern.compile("""[`~!@#$%^&*()_\-+=|{}':;',\[\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]""")
        return pattern.matcher(word).matches()
    }

    //是否是中英文或数字
    fun isEnglishChineseNum(word: String): Boolean {
        return if (TextUtils.isEmpty(word)) {
            false
        } else {
            // The + requires at least one character, and matches() already forces the whole string
            // to fit.
            val pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$")
            pattern.matcher(word).matches()
        }
    }

    //是否是字母或数字组合
    fun isLetterOrNumber(word: String): Boolean {
        return if (TextUtils.isEmpty(word)) {
            false
        } else {
            val pattern = Pattern.compile("^[A-Za-z0-9]+$")
            pattern.matcher(word).matches()
        }
    }


}
