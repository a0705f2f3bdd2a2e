/*
 * Copies one file out of the app's assets into a directory, reporting success as a boolean.
 */
package com.melbebex.www.jcprintersdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Copies assets/assetDir/fileName to destDir/fileName; false when the asset cannot be read or
     * the file written.
     */
    public static boolean copyAssetFile(Context context, String assetDir, String fileName, String destDir) {
        // Try-with-resources closes both streams whether the copy ends or fails.
        try (InputStream in = context.getAssets().open(assetDir + "/" + fileName);
             OutputStream out = new FileOutputStream(new File(destDir, fileName))) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the asset.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // Bytes already written stay in the destination file.
            return false;
        }
    }
}
