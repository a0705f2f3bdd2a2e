/*
 * Copies a stream into a file and reads a bundled text asset, and both report failures only by
 * printing stack traces.
 */
package com.android.jcycgj.util

import android.content.Context

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream

object FileManager {

    /**
     * Copies in 1 KB chunks until read returns -1, then closes both the output and the given input
     * stream, so the caller must not reuse inputStream. A failure partway leaves a partly written
     * file.
     */
    fun saveFile(file: File, inputStream: FileInputStream) {
        val inputS = inputStream
        var fos: OutputStream? = null

        try {
            fos = FileOutputStream(file)
            val buf = ByteArray(1024)
            var len = 0
            while (inputS.read(buf).also { len = it } != -1) {
                fos.write(buf, 0, len)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            try {
                fos?.close()
                inputS.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun getFileContentTest(context: Context): String {
        val sb = StringBuilder()

        try {
            val br = BufferedReader(InputStreamReader(context.assets.open("test.txt")))

            var str: String? = null

            // readLine strips line breaks, so all lines of test.txt are joined with no separator.
            while (br.readLine().also { str = it } != null) {
                sb.append(str)
            }

            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }

        return sb.toString()
    }
}
