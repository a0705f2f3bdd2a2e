/*
 * Top-level helpers create files along with their parent directories, copy single files and whole
 * directory trees, and unzip a stream into a target directory while rejecting entries that resolve
 * outside it. They also map content and file URIs to local paths and copy a stream into a file.
 * All writeFile2Disk overloads lead to the File version with isStart, which downloads over
 * HttpURLConnection on the Default dispatcher. It posts onStart, onProgress, onEnd or onException
 * to the listener on the Main dispatcher. The Disposable passed to onStart is built from the
 * content length and target file, and its isCancel flag is checked after each read.
 */
package com.obvavo.watermelon.util

import android.net.Uri
import com.project.watermelon.kotlin.R
import com.obvavo.watermelon.listener.IFileDownloadListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 在磁盘创建一个新文件
 * 文件已存在时直接返回，否则先创建缺少的父目录
 */
fun createFile(fileName: String): File {
    val file = File(fileName)
    if (!file.exists()) {
        val directory = file.parentFile
        if (directory != null && !directory.exists()) {
            directory.mkdirs()
        }
        file.createNewFile()
    }
    return file
}

/**
 * copyTo with overwrite true replaces an existing target and creates missing parent directories of
 * newPath.
 */
fun copyFile(file: File, newPath: String) {
    val newFile = File(newPath)
    file.copyTo(newFile, true)
}

fun copyFile(path: String, newPath: String) {
    // A missing source is first created empty by createFile, so an empty file is copied instead of
    // an error being raised.
    val file = createFile(path)
    val newFile = File(newPath)
    file.copyTo(newFile, true)
}

fun copyDirectory(file: File, newPath: String) {
    val files = getAllFileInDirectory(file)
    files.forEach {
        // Each target path comes from swapping the source root's absolute path for newPath. For
        // example, /a/src/x/y.txt with root /a/src and newPath /b gives /b/x/y.txt. Empty
        // directories are not recreated, because only files are listed.
        val newFile = File(it.absolutePath.replace(file.absolutePath, newPath))
        it.copyTo(newFile, true)
    }
}

fun copyDirectory(path: String, newPath: String) {
    // If path does not exist, createFile makes it an empty regular file, so the loop copies that
    // single file to newPath itself.
    val file = createFile(path)
    val files = getAllFileInDirectory(file)
    files.forEach {
        val newFile = File(it.absolutePath.replace(file.absolutePath, newPath))
        it.copyTo(newFile, true)
    }
}

fun unPackZip(fromFile: File, newPath: String) {
    unPackZip(FileInputStream(fromFile), newPath)
}

fun unPackZip(fromPath: String, newPath: String) {
    val file = createFile(fromPath)
    unPackZip(FileInputStream(file), newPath)
}

/**
 * Entries are written under newPath in stream order. Directory entries are skipped because
 * createFile builds each file's parents on demand.
 */
fun unPackZip(inputStream: InputStream, newPath: String) {
    val zis = ZipInputStream(inputStream)
    try {
    // The canonical form resolves .. segments and links, so the containment check compares
    // canonical paths on both sides.
    val basePath = File("$newPath${File.separator}").canonicalPath
    var entry: ZipEntry? = zis.nextEntry
    do {
        // A null entry, as in an empty archive, leaves the loop at once; this is needed because
        // the do-while reads the first entry before the loop.
        val name = entry?.name ?: break
        // 如果不是文件夹
        if (!entry.isDirectory) {
            val targetPath = "$newPath${File.separator}$name"
            // An entry ../x.txt under /out canonicalises to /x.txt, which lacks the /out/ prefix.
            // Extraction stops with IOException, and files already written stay on disk.
            if (!isInsideDirectory(basePath, File(targetPath))) {
                throw IOException("Zip entry is outside of the target directory: $name")
            }
            // createFile keeps existing content, but the FileOutputStream opened next truncates
            // it, so an existing file is replaced.
            val file = createFile(targetPath)
            FileOutputStream(file).use { fos ->
            var len: Int
            val buffer = ByteArray(1024)
            // read stops at the end of the current entry and returns -1 there, so this loop copies
            // exactly one entry.
            len = zis.read(buffer)
            while (len != -1) {
                fos.write(buffer, 0, len)
                fos.flush()
                len = zis.read(buffer)
            }
            }
        }
        zis.closeEntry()
        entry = zis.nextEntry
    } while (entry != null)
    } finally {
        // Closing the ZipInputStream also closes the wrapped input stream, including the
        // FileInputStream opened by the other overloads.
        zis.close()
    }
}

private fun isInsideDirectory(basePath: String, file: File): Boolean {
    // Appending the separator keeps a sibling such as /out2 from matching the base /out.
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    return file.canonicalPath.startsWith(prefix)
}


/**
 * Walks depth first and returns regular files only, never directories. A missing path yields an
 * empty list.
 */
fun getAllFileInDirectory(file: File): MutableList<File> {
    val fileList = mutableListOf<File>()
    if (!file.exists()) {
        return fileList
    }
    if (file.isFile) {
        fileList.add(file)
    } else if (file.isDirectory) {
        file.listFiles()!!.forEach {
            fileList.addAll(getAllFileInDirectory(it))
        }
    }
    return fileList
}


fun writeFile2Disk(
    url: String,
    file: String,
    isStart: Boolean = true,
    fileDownloadCallBack: IFileDownloadListener
): Job {
    // The target file exists from this point, even if the download later fails.
    val newFile = createFile(file)
    return writeFile2Disk(url, newFile, isStart, fileDownloadCallBack)
}


fun writeFile2Disk(
    url: String,
    file: String,
    fileDownloadCallBack: IFileDownloadListener
): Job {
    // Passes isStart true, so the download job starts immediately.
    return writeFile2Disk(url, file, true, fileDownloadCallBack)
}


fun writeFile2Disk(
    url: String,
    file: File,
    fileDownloadCallBack: IFileDownloadListener
): Job {
    return writeFile2Disk(url, file, true, fileDownloadCallBack)
}


/**
 * Only content and file schemes are handled; a null path or any other scheme returns null.
 */
fun getFilePath(uri: Uri): String? {
    if (null != uri.path) {
        val scheme = uri.scheme!!
        if ("content".equals(scheme, true)) {
            val path = uri.path!!
            // The search is case-insensitive. For /x/M/a.jpg, where M is the matched marker, the
            // result is the external files directory plus /M/a.jpg.
            val i = path.lowercase(Locale.getDefault()).indexOf("tencent")//是否含有"tencent"标识
            // -1 matches the value indexOf returns when the marker is not found.
            var start = -1
            if (i != start) {
                val storPath = "${
                    XUtils.context!!.getExternalFilesDir(
                        null
                    )!!.absolutePath
                }/"
                return "$storPath${path.substring(i)}"
            }
        } else if ("file".equals(scheme, true)) {//file:///开头的uri
            return uri.path
        }
    }
    return null
}

/**
 * Exceptions are printed rather than rethrown, so a partial file looks the same to the caller as a
 * complete one. The caller's input stream is closed here.
 */
fun saveFile(file: File, inputStream: InputStream) {
    var fos: OutputStream? = null
    try {
        fos = FileOutputStream(file)
        val buffer = ByteArray(1024)
        var i: Int
        while (inputStream.read(buffer).also { i = it } != -1) {
            fos.write(buffer, 0, i)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        try {
            fos?.close()
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

fun writeFile2Disk(
    url: String,
    file: File,
    isStart: Boolean = true,
    fileDownloadCallBack: IFileDownloadListener
): Job {
    // With isStart false the Job is LAZY, and nothing runs until it is started or joined.
    return GlobalScope.launch(context = Dispatchers.Unconfined, start = if (isStart) CoroutineStart.DEFAULT else CoroutineStart.LAZY) {

        // Network and file I/O run on the Default dispatcher, off the Unconfined outer context.
        withContext(Dispatchers.Default) {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            if (!file.exists()) {
                createFile(file.absolutePath)
            }
            try {
                val handleURL = URL(url)
                val openConnection = handleURL.openConnection() as HttpURLConnection
                // contentLength is -1 when the server sends no length. The contentLength > 0 check
                // below then suppresses every progress callback.
                val contentLength = openConnection.contentLength.toLong()
                inputStream = openConnection.inputStream
                outputStream = FileOutputStream(file)
                var total = 0L
                var progress: Long
                val byteArray = ByteArray(1024)
                val disposable = Disposable(contentLength, file, false)
                // Callbacks are queued onto Main, so they can run after later reads have already
                // happened.
                GlobalScope.launch(context = Dispatchers.Main) {
                    fileDownloadCallBack.onStart(disposable)
                }.start()
                do {
                    val read = inputStream.read(byteArray)
                    // total is updated before the -1 check, but the break comes before total is
                    // used, so that -1 never reaches the progress value.
                    total += read
                    if (read == -1) {
                        break
                    }
                    // Cancelling throws inside the try, so the listener receives onException with
                    // the string resource message instead of onEnd.
                    if (disposable.isCancel) {
                        throw NullPointerException(XUtils.context!!.getString(R.string.file_download_error))
                    } else if (disposable.isCancel) {
                        break
                    }
                    outputStream.write(byteArray, 0, read)
                    outputStream.flush()
                    // Reading 512 of 2048 bytes gives 25. Progress is posted once per chunk of up
                    // to 1024 bytes.
                    progress = (total.toFloat() / contentLength.toFloat() * 100).toLong()
                    val current = progress
                    if (contentLength > 0) GlobalScope.launch(context = Dispatchers.Main) {
                        fileDownloadCallBack.onProgress(current)
                    }.start()
                } while (true)
                // Reached only when the stream hits its end without cancellation or error.
                GlobalScope.launch(context = Dispatchers.Main) {
                    fileDownloadCallBack.onEnd()
                }.start()
            } catch (e: Exception) {
                GlobalScope.launch(context = Dispatchers.Main) {
                    fileDownloadCallBack.onException(e)
                }.start()
            } finally {
                // Both streams are closed on every path; the file keeps whatever bytes were
                // written.
                inputStream?.close()
                outputStream?.close()
            }
        }

    }

}
