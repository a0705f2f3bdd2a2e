/*
 * Checks two utilities without the app's login flow. ExcelUtils.getRowsCount is run on CSV, XLSX,
 * XLS and text files written to the cache directory, and RegUtils is tested on its
 * letter-and-digit password rule. file() writes text as UTF-8, and book() writes workbooks with
 * one header row, so an expected count equals the data rows.
 */
package com.android.jcycgj.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.jcycgj.util.ExcelUtils;
import com.android.jcycgj.util.RegUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The rules the upload and settings jobs rest on: readable sheet kinds, the 2 MiB limit, the password rule. */
@RunWith(RobolectricTestRunner.class)
public class MiscRulesTest {
    /**
     * A bare Robolectric activity supplies the context and cache directory that both helpers use.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void xlsXlsxAndCsvRowsAreCountedUpTo2MiB() throws Exception {
        File csv = file("a.csv", "名称,条码\n可乐,6900000000017\n雪碧,6900000000024\n\n");
        // A header, two data rows and a trailing blank line count as 2, so neither the header nor
        // the empty line is counted.
        assertEquals(2, ExcelUtils.INSTANCE.getRowsCount(activity, csv));
        assertEquals(3, ExcelUtils.INSTANCE.getRowsCount(activity, book("b.xlsx", new XSSFWorkbook(), 3)));
        assertEquals(1, ExcelUtils.INSTANCE.getRowsCount(activity, book("c.xls", new HSSFWorkbook(), 1)));
        // A .txt file with CSV-like content counts 0, so the file kind follows the extension.
        assertEquals(0, ExcelUtils.INSTANCE.getRowsCount(activity, file("d.txt", "名称\n可乐\n")));
        StringBuilder big = new StringBuilder("名称,条码\n");
        while (big.length() <= 2 * 1024 * 1024) big.append("可乐,6900000000017\n");
        assertEquals(0, ExcelUtils.INSTANCE.getRowsCount(activity, file("e.csv", big.toString())));
    }

    @Test
    public void passwordsNeedEightCharactersWithLettersAndDigits() {
        assertTrue(RegUtils.INSTANCE.isContainLetterAndDigital("Newpass1"));
        // short1 has letters and digits but only six characters, so the length rule alone fails
        // it.
        assertFalse(RegUtils.INSTANCE.isContainLetterAndDigital("short1"));
        assertFalse(RegUtils.INSTANCE.isContainLetterAndDigital("lettersonly"));
        assertFalse(RegUtils.INSTANCE.isContainLetterAndDigital("12345678"));
    }

    private File file(String name, String text) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A workbook with a header row and the given number of data rows. */
    private File book(String name, Workbook book, int rows) throws Exception {
        Sheet sheet = book.createSheet("s");
        // Row 0 is the header and rows 1 to rows hold data, so rows + 1 rows are written; for
        // example, rows = 3 writes four rows and is expected to count 3.
        for (int i = 0; i <= rows; i++) sheet.createRow(i).createCell(0).setCellValue(i == 0 ? "名称" : "可乐" + i);
        File f = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            book.write(out);
        }
        return f;
    }
}
