/*
 * Returns the uppercased first letter of the pinyin of the string's first character. It returns ""
 * for null or empty input and "#" when RegUtils.isEnglish rejects that letter.
 */
package com.android.jcycgj.util;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

public class LetterUtils {

    public static String getFirstLetter(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String firstLetter = String.valueOf(Pinyin.toPinyin(string.charAt(0))
                .charAt(0)).toUpperCase();
        if (!RegUtils.INSTANCE.isEnglish(firstLetter)) {
            return "#";
        }
        return firstLetter;
    }
}
