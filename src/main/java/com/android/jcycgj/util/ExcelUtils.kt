/*
 * Counts the data rows in a spreadsheet file. Files that are missing, are not csv, xls or xlsx, or
 * are larger than 2 MiB are rejected with a toast and a result of 0. Excel files are opened with
 * POI according to their extension, and only the first sheet is read. Any other file that passes
 * the checks, which can only be csv, is read record by record with CsvReader. The context must be
 * an Activity, because every toast is posted through runOnUiThread, so the method can be called
 * off the main thread.
 */
package com.android.jcycgj.util

import android.app.Activity
import android.content.Context

import com.csvreader.CsvReader

import com.obvavo.watermelon.util.showToast

import java.io.File
import java.io.FileInputStream

import org.apache.poi.hssf.OldExcelFormatException
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook

object ExcelUtils {
    fun getRowsCount(context: Context, file: File): Int {
        if (!file.exists()) {
            (context as Activity).runOnUiThread {
                showToast(context, "文件不存在!")
            }
            return 0
        }
        if (file.extension != "csv" && file.extension != "xls" && file.extension != "xlsx") {
            (context as Activity).runOnUiThread {
                showToast(context, "文件格式不正确!")
            }
            return 0
        }
        // The limit is 2 * 1024 * 1024 = 2097152 bytes, and a file of exactly that size still
        // passes.
        if (file.length() > (1024 * 1024 * 2)) {
            (context as Activity).runOnUiThread {
                showToast(context,"文件过大!")
            }
            return 0
        }
        var wb: Workbook? = null
        var fis: FileInputStream? = null

        try {
            fis = FileInputStream(file)

            when(file.extension) {
                "xlsx" -> wb = XSSFWorkbook(fis)
                "xls" -> wb = HSSFWorkbook(fis)
            }
            if (wb != null) {
                if (wb.numberOfSheets <= 0) {
                    (context as Activity).runOnUiThread {
                        showToast(context, "表数据为空!")
                    }
                    return 0
                }
                //得到第一个sheet
                val sheet = wb.getSheetAt(0)
                // lastRowNum is zero-based, so a sheet with a header in row 0 and data in rows 1
                // to 5 returns 5, which is the count without the header.
                return (sheet.lastRowNum)
            } else {
                val reader = CsvReader(file.absolutePath)

                var rows = 0

                try {
                    while (reader.readRecord()) {
                        //读一整行
                        if (reader.values.any {!it.isNullOrEmpty()}) {
                            rows++
                        }
                    }
                } finally {
                    reader.close()
                }

                // One record is subtracted for the header: three non-blank records give 2, and a
                // file with none gives -1.
                return rows - 1
            }
        } catch (e: OldExcelFormatException) {
            (context as Activity).runOnUiThread {
                showToast(context, "仅支持97-2007的Excel文件")
            }
            return 0
        } finally {
            fis?.close()
        }
    }
}
