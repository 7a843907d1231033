/*
 * Measures and empties the app's internal cache directory, plus the external cache directory while
 * external storage is mounted. Both public methods walk the same directories. getFolderSize adds
 * up file lengths recursively, and deleteContents removes each directory's contents from the
 * bottom up. getFormatSize turns the byte count into the largest unit that is at least 1, with up
 * to two decimals.
 */
package com.melriza.yulingjj.Common.Util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clean-up of the app's cache directories (internal cache and, when mounted, the
 * app's external cache).
 */
public class DataCleanManager {

    /**
     * The size of both cache directories as text, e.g. "0KB", "12.5KB", "3.2MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null; getFolderSize counts that as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        // The long is widened to double for the unit arithmetic.
        return getFormatSize(size);
    }

    /**
     * Deletes the contents of the cache directories counted by getTotalCacheSize; the
     * directories themselves stay.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A missing path counts as 0. A directory whose listFiles() returns null, as happens on an I/O
     * error, also adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Goes depth-first: a subdirectory is emptied before its own delete(), since File.delete fails
     * on a non-empty directory. Failed deletes are ignored, and the top directory itself is not
     * deleted.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    /**
     * Worked examples: 1023 bytes gives 0.999 KB, so "0KB"; 12800 bytes gives "12.5KB"; 3355443
     * bytes gives 3276.8 KB and then 3.1999 MB, which rounds to "3.2MB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return round(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return round(megaByte) + "MB";
        }
        return round(gigaByte) + "GB";
    }

    private static String round(double value) {
        // Double.toString gives the short decimal form, so no binary expansion is rounded.
        // toPlainString keeps 10.00 from printing as "1E+1" after stripTrailingZeros, so 10240
        // bytes shows "10KB".
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
