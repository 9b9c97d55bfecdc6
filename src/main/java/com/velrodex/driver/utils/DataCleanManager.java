/*
 * Measures and empties the app's internal cache directory by walking it recursively. The size is
 * the sum of file lengths, formatted into a readable string. Cleaning removes only what the
 * directory holds and keeps the directory itself.
 */
package com.velrodex.driver.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and cleaning of the app's internal cache folder.
 */
public class DataCleanManager {

    public static String getCacheSize(Context context) {
        return getFormatSize(getFolderSize(context.getCacheDir()));
    }

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null directory, or a listFiles that returns null (not a directory, or an I/O error),
        // counts as 0 bytes.
        File[] files = file == null ? null : file.listFiles();
        if (files == null) return 0;
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // A folder's contents are deleted before the folder itself, since File.delete fails on
            // a non-empty directory; the results of delete are ignored.
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }

    /**
     * 0 → "0K"; otherwise KB, MB, GB or TB with up to two decimals, e.g. "1.2MB".
     */
    private static String getFormatSize(double size) {
        // For example, 1,572,864 bytes gives 1536 KB; the loop divides once to get 1.5, and the
        // result is "1.5MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) return "0K";
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // The index stops at TB, so very large sizes are still shown in TB rather than running
        // past the units array.
        while (kiloByte >= 1024 && i < units.length - 1) {
            kiloByte /= 1024;
            i++;
        }
        return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[i];
    }
}
