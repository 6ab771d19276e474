/*
 * Joins a base path and directory names with the platform separator.
 */
package com.vivo.speechsdk.common.utils;

import android.text.TextUtils;

import java.io.File;

public class PathUtil
{
    public static String getPath(String bash, String... dirs) {
        if (dirs != null) {
            // For example, ("/data", "a", "b") gives "/data/a/b". A null or empty base is returned
            // unchanged, and dirs are ignored.
            if (!TextUtils.isEmpty(bash)) {
                StringBuilder path = new StringBuilder(bash);
                for (String dir : dirs) {
                    path.append(File.separator).append(dir);
                }
                return path.toString();
            }
        }
        return bash;
    }
}
