/*
 * Reports whether a path names an existing file or directory, treating any exception as absent.
 */
package com.galnotra.printerlib.util;

import java.io.File;

public class FileUtil {
    public static boolean fileExists(String filePath) {
        try {
            if (!new File(filePath).exists()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
