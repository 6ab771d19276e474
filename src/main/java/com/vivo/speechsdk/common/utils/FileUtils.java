/*
 * File helpers that make folders and their ancestors owner-only and read assets and files into
 * memory. The permission methods work through POSIX attributes and turn any failure into a log
 * line instead of an exception. setFolderPermission walks the ancestor chain, calling
 * changeFolderPermission on each folder. The read methods also catch I/O errors and return null,
 * an empty string or zero in place of data.
 */
package com.vivo.speechsdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashSet;
import java.util.Set;

public class FileUtils
{
    private static String TAG = "FileUtils";

    /**
     * Sets the folder to rwx------, owner only. Returns true only when permissions were actually
     * changed; returns false if they were already 700, if the folder is null or missing, or on any
     * failure, such as a file system without POSIX attributes.
     */
    public static boolean changeFolderPermission(File folder) {
        if (folder != null && folder.exists()) {
            try {
                Path path = Paths.get(folder.getAbsolutePath());
                Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(path);
                String perms = PosixFilePermissions.toString(permissions);
                // A folder that is already owner-only is left alone and reports false, so the
                // result means "changed now", not "is private".
                if ("rwx------".equals(perms)) {
                    LogUtil.i(TAG, folder.getAbsolutePath() + "：" + perms);
                    return false;
                }
                permissions = new HashSet<PosixFilePermission>();
                permissions.add(PosixFilePermission.OWNER_READ);
                permissions.add(PosixFilePermission.OWNER_WRITE);
                permissions.add(PosixFilePermission.OWNER_EXECUTE);
                Files.setPosixFilePermissions(path, permissions);
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, "Change folder " + folder.getAbsolutePath() +
                        " permission failed.");
            }
            return false;
        } else {
            LogUtil.e(TAG, "file is null or not exists");
        }
        return false;
    }

    /**
     * Takes the permission in the nine-character symbolic form, for example "rwxr-x---". A
     * malformed string makes fromString throw, and that is caught and logged like any other
     * failure.
     */
    public static void changeFolderPermissionFromString(File folder, String permission) {
        if (folder != null && folder.exists()) {
            try {
                Path path = Paths.get(folder.getAbsolutePath());
                Set<PosixFilePermission> permissions = PosixFilePermissions.fromString(permission);
                Files.setPosixFilePermissions(path, permissions);
            } catch (Exception e) {
                LogUtil.e(TAG, "Change folder " + folder.getAbsolutePath() +
                        " permission failed.");
            }
            return;
        } else {
            LogUtil.e(TAG, "file is null or not exists");
        }
    }

    /**
     * Recurses up to the root first, so each existing ancestor is set to owner only before its
     * child, ending with the folder itself. Individual failures are only logged.
     */
    public static void setFolderPermission(File folder) {
        // A missing folder stops the walk, so neither it nor its ancestors are touched. The
        // recursion ends at the root, whose parent is null.
        if (folder != null && folder.exists()) {
            File parent = folder.getParentFile();
            setFolderPermission(parent);
            changeFolderPermission(folder);
        }
    }


    /**
     * Returns null when the asset cannot be opened. Otherwise the buffer is sized from available()
     * and read with a single call.
     */
    public static byte[] readAssets(Context context, String name) {
        byte[] bytes = null;
        InputStream inStream = null;
        try {
            inStream = context.getAssets().open(name, AssetManager.ACCESS_BUFFER);
            bytes = new byte[inStream.available()];
            inStream.read(bytes);
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            IoUtil.closeQuietly(inStream);
        }
        return bytes;
    }

    /**
     * Joins the lines with their line terminators removed, so a file holding "a\nb" yields "ab".
     * An unreadable or missing file gives "" rather than null.
     */
    public static String readFile(File target) {
        BufferedReader br = null;
        FileInputStream fs = null;
        try {
            StringBuilder sb = new StringBuilder();
            String line = null;
            fs = new FileInputStream(target);
            br = new BufferedReader(new InputStreamReader(fs));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        } finally {
            // Closing the file stream releases the file that the reader wraps.
            IoUtil.closeQuietly(fs);
        }
    }

    /**
     * Reads up to size bytes starting at offset into the front of buffer and returns the count.
     * End of file gives 0, and any error is logged and also gives 0.
     */
    public static int readFile(File target, byte[] buffer, int size, long offset) {
        RandomAccessFile raf = null;
        try {
            int nBytes = 0;
            try {
                raf = new RandomAccessFile(target, "r");
                raf.seek(offset);
                int len = raf.read(buffer, 0, size);
                nBytes = (len == -1 ? 0 : len);
            } catch (Exception e) {
                LogUtil.e(TAG, "readFile", e);
                nBytes = 0;
            }
            return nBytes;
        } finally {
            IoUtil.closeQuietly(raf);
        }
    }

}
