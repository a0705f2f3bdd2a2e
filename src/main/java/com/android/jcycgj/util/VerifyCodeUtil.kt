/*
 * Draws a captcha of random characters on a white bitmap and keeps the generated text in code so
 * it can be checked against user input. createBitmap picks new characters and draws each one with
 * its own random color and jittered position. It then draws random lines over the text. Every
 * createBitmap call replaces code, so callers should read it after the bitmap they display was
 * created. One shared instance is obtained through getInstance.
 */
package com.android.jcycgj.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import kotlin.random.Random

/**
 * 图片验证码工具类
 */
class VerifyCodeUtil private constructor() {

    private var width: Int = DEFAULT_WIDTH
    private var height: Int = DEFAULT_HEIGHT
    private var codeLength: Int = DEFAULT_CODE_LENGTH
    private var lineNumber: Int = DEFAULT_LINE_NUMBER
    private var fontSize: Int = DEFAULT_FONT_SIZE
    var code: String = ""
        private set

    companion object {
        private const val DEFAULT_WIDTH = 120
        private const val DEFAULT_HEIGHT = 40
        private const val DEFAULT_CODE_LENGTH = 5
        private const val DEFAULT_LINE_NUMBER = 1
        private const val DEFAULT_FONT_SIZE = 30
        private const val BASE_PADDING_LEFT = 20
        private const val RANGE_PADDING_LEFT = 15
        private const val BASE_PADDING_TOP = 20
        private const val RANGE_PADDING_TOP = 15

        /**
         * The lowercase letters i and o are absent from this set, so generated codes never contain
         * them.
         */
        private val CHARS = "0123456789abcdefghjklmnpqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()

        private var instance: VerifyCodeUtil? = null
            /**
             * Creates the instance on the first read and returns the same object afterwards, so
             * the non-null assertion in getInstance always succeeds.
             */
            @JvmName("instanceOrCreate") get() {
                if (field == null) {
                    field = VerifyCodeUtil()
                }
                return field
            }

        fun getInstance(): VerifyCodeUtil = instance!!
    }

    private val random: Random = Random.Default

    fun createBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        code = createCode()
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { textSize = fontSize.toFloat() }

        for (i in code.indices) {
            randomTextStyle(paint)
            val (x, y) = randomPadding(i)
            canvas.drawText(code[i].toString(), x.toFloat(), y.toFloat(), paint)
        }

        // Lines are drawn after all characters, so they cross the text. Their stroke and color
        // changes to the shared paint therefore cannot affect the glyphs.
        repeat(lineNumber) {
            drawLine(canvas, paint)
        }

        return bitmap
    }

    private fun createCode(): String {
        return (1..codeLength).map { CHARS[random.nextInt(CHARS.size)] }.joinToString(separator = "")
    }

    private fun drawLine(canvas: Canvas, paint: Paint) {
        paint.strokeWidth = 1f
        paint.color = randomColor()
        canvas.drawLine(
            random.nextInt(width).toFloat(),
            random.nextInt(height).toFloat(),
            random.nextInt(width).toFloat(),
            random.nextInt(height).toFloat(),
            paint
        )
    }

    private fun randomColor(): Int {
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256))
    }

    private fun randomTextStyle(paint: Paint) {
        paint.color = randomColor()
        paint.isFakeBoldText = true
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
    }

    private fun randomPadding(index: Int): Pair<Int, Int> {
        // Character i starts at 20*i plus 0 to 14 pixels, with its baseline at 20 to 34. For
        // example, index 3 lands between x 60 and 74.
        val x = BASE_PADDING_LEFT * index + random.nextInt(RANGE_PADDING_LEFT)
        val y = BASE_PADDING_TOP + random.nextInt(RANGE_PADDING_TOP)
        return Pair(x, y)
    }
}
