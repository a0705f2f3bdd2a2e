/*
 * Pins down the input checks in RegUtils by example. A phone number is eleven digits beginning
 * with 1. A password needs a letter, a digit and eight characters. A barcode is six to thirteen
 * digits, and a tobacco barcode is exactly thirteen.
 */
package com.android.jcycgj.core

import com.android.jcycgj.util.RegUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegUtilsTest {

    @Test
    fun phoneIsElevenDigitsStartingWithOne() {
        assertTrue(RegUtils.isPhone("13800138000"))
        assertFalse(RegUtils.isPhone("23800138000"))
        // Ten digits starting with 1 fail on length alone.
        assertFalse(RegUtils.isPhone("1380013800"))
    }

    @Test
    fun passwordNeedsLetterAndDigitAndEightChars() {
        assertTrue(RegUtils.isContainLetterAndDigital("abc12345"))
        assertFalse(RegUtils.isContainLetterAndDigital("abcdefgh"))
        assertFalse(RegUtils.isContainLetterAndDigital("12345678"))
        // abc1234 has both a letter and a digit, so only its length of seven rejects it.
        assertFalse(RegUtils.isContainLetterAndDigital("abc1234"))
    }

    @Test
    fun barcodeIsSixToThirteenDigitsAndTobaccoExactlyThirteen() {
        assertTrue(RegUtils.isValidBarCode("123456"))
        assertTrue(RegUtils.isValidBarCode("6901234567892"))
        assertFalse(RegUtils.isValidBarCode("12345"))
        // Six characters with a letter in them fail, so the barcode rule wants digits only.
        assertFalse(RegUtils.isValidBarCode("12345a"))
        assertFalse(RegUtils.isValidBarCode(""))
        assertTrue(RegUtils.isValidBarCodeForTobacco("6901028075015"))
        assertFalse(RegUtils.isValidBarCodeForTobacco("690102807501"))
    }
}
