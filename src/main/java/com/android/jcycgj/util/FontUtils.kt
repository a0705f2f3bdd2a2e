/*
 * Copies bundled font files from the app's assets into a private font directory on a background IO
 * coroutine, then points the printer SDK and the canvas image library at that directory. The
 * default and bold fonts are deleted and recopied on every call, while each name in the custom
 * list is copied only when missing. Because initFontInfo only launches the work, the files and
 * library setup may not be ready when it returns. getFontFileName turns a font code into the file
 * name stored in that directory.
 */
package com.android.jcycgj.util

import com.android.jcycgj.YcgjApplication
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ResourceUtils
import com.melbebex.www.jcprintersdk.JCAPI
import com.ixlebex.canvas.image.NBCanvasImageApi
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FontUtils {

    const val DEFAULT_FONT_CODE = "ZT001"

    const val DEFAULT_FONT_KEY = "fontDefault"

    private const val ASSETS_DEFAULT_NAME = "ZT001.ttf"

    private const val BOLD_FONT_NAME = "ZT020.ttf"

    const val FONT_FILE_SUFFIX = ".ttf"

    const val DEFAULT_FONT_FILE_NAME = "$DEFAULT_FONT_CODE$FONT_FILE_SUFFIX"

    private var customFontFilePath = YcgjApplication.application.filesDir.absolutePath + "/font_manager/custom/"

    private var defaultFontFile = File(customFontFilePath, DEFAULT_FONT_FILE_NAME)

    private var boldFontFile = File(customFontFilePath, BOLD_FONT_NAME)

    private val customFontFileList = arrayOf("ZT006.otf")

    fun initFontInfo() {
        // The printer SDK is given the path without its trailing slash, while NBCanvasImageApi
        // below gets the original path with the slash.
        val customFontPath = customFontFilePath.removeSuffix("/")
        GlobalScope.launch(Dispatchers.IO) {
            // Deleting first means the two asset fonts are replaced by fresh copies on each run,
            // so the exists checks below then lead to a copy.
            if (defaultFontFile.exists()) {
                FileUtils.delete(defaultFontFile)
            }

            if (boldFontFile.exists()) {
                FileUtils.delete(boldFontFile)
            }

            if (!defaultFontFile.exists()) {
                ResourceUtils.copyFileFromAssets(ASSETS_DEFAULT_NAME, defaultFontFile.path)
            }
            if (!boldFontFile.exists()) {
                ResourceUtils.copyFileFromAssets(BOLD_FONT_NAME, boldFontFile.path)
            }

            customFontFileList.forEach {
                val file = File("$customFontFilePath/$it")
                if (!file.exists()) {
                    ResourceUtils.copyFileFromAssets(it, "$customFontFilePath/$it")
                }
            }

            // The libraries are initialised only after the copies so that the directory already
            // holds the fonts; any exception is printed and swallowed inside the coroutine.
            try {
                //默认字体
                JCAPI.getInstance(null).initImageProcessingDefault(customFontPath, customFontPath)
                NBCanvasImageApi.initFontPath(customFontFilePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * "ZT006" is the only code mapped to an .otf file; any other code gets ".ttf", e.g. "ZT001"
     * becomes "ZT001.ttf".
     */
    fun getFontFileName(fontCode: String): String {
        return when (fontCode) {
            "ZT006" -> {
                "ZT006.otf"
            }
            else -> {
                "$fontCode$FONT_FILE_SUFFIX"
            }
        }
    }


}
