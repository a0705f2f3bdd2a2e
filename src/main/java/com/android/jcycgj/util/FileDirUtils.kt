/*
 * Builds the app's storage paths under the application's external files directory and provides
 * small path and name helpers. saveFilePath picks a subfolder depending on whether external
 * storage is mounted, and imagePath, downloadPath and tempFileDir append their own folder names to
 * it. These are recomputed on every read, so reassigning IMAGE, DOWNLOAD or FILE changes later
 * results. Of the path helpers, only getTempFilePath creates its directory.
 */
package com.android.jcycgj.util

import android.os.Environment

import com.android.jcycgj.YcgjApplication

import java.io.File

class FileDirUtils {
    companion object {

        var ROOT = "file:///android_asset/"
        var IMAGE = "image"
        var WORK = "work"
        var DOWNLOAD = "download"
        var FILE = "file"
        val CRASH = "crash/"


        val saveFilePath: String
            get() = if (hasSDCard()) rootFilePath + "/jcycgj/" else rootFilePath + "/com.android.jcycgj/files/"

        val imagePath: String
            get() = saveFilePath + IMAGE + "/"

        val downloadPath: String
            get() = saveFilePath + DOWNLOAD + "/"

        val tempFileDir: String
            get() = saveFilePath + FILE + "/"

        fun getDownloadTempFilePath(fileName: String): String {
            return downloadPath + fileName
        }


        fun getTempFilePath(fileName: String): String {
            val tempFileDir = tempFileDir
            val file = File(tempFileDir)
            if (!file.exists()) {
                file.mkdirs()
            }
            return tempFileDir + fileName
        }


        fun hasSDCard(): Boolean {
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

        val rootFilePath: String
            get() {
                // The !! throws when getExternalFilesDir returns null, for example when storage is
                // unavailable, so every path getter built on this one can throw.
                val yCGJDir = YcgjApplication.application.getExternalFilesDir("")!!
                return yCGJDir.path
            }


        fun isDirExists(path: String): Boolean {
            val file = File(path)
            return if (file.isDirectory) {
                file.exists()
            } else false

        }


        /**
         * Returns true if the directory already exists; otherwise it returns the result of mkdirs.
         */
        fun createDirIfNotExists(path: String): Boolean {
            var ret = true
            if (!isDirExists(path)) {
                val file = File(path)
                ret = file.mkdirs()
            }
            return ret
        }


        fun getFileNameFromPath(path: String): String {
            // For example, "a/b/c.txt" gives "c.txt", and a path ending in "/" gives an empty
            // string.
            val list = path.split("/")
            return if (list.isNotEmpty()) {
                list[list.size - 1]
            } else {
                path
            }
        }


        fun getFileNameWithoutExtFromFullName(fullName: String): String {
            // Keeps only the text before the first dot, so "a.b.txt" gives "a" and ".hidden" gives
            // an empty string.
            val list = fullName.split(".")
            return if (list.isNotEmpty()) {
                list[0]
            } else {
                fullName
            }
        }
    }
}
