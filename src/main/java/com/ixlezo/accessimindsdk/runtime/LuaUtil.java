package com.ixlezo.accessimindsdk.runtime;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.DialogClickListener;

/**
 * File helpers for plug-ins, backups and settings: whole-file reads and writes, copies, folder
 * removal, zip archives (entries are relative to the zipped folder, so unZip into a folder
 * restores it), digests, and the storage permission check.
 */
public class LuaUtil {

    private static final String TAG = "LuaUtil";

    private LuaUtil() {
    }

    /** Reads a whole stream; the caller closes it. */
    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
        if (!copyFile(input, output)) throw new IOException("readAll");
        return output.toByteArray();
    }

    /** Reads a text file as UTF-8; a missing or unreadable file gives "". */
    public static String readAll(String path) {
        try (InputStream input = new FileInputStream(path)) {
            return new String(readAll(input), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.w(TAG, "readAll " + path, e);
            return "";
        }
    }

    /** Writes text as UTF-8, creating missing parent folders. */
    public static boolean save(String path, CharSequence text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(text.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "save " + path, e);
            return false;
        }
    }

    public static boolean rename(File from, File to) {
        return from.renameTo(to);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean rmDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) rmDir(child);
        }
        return dir.delete();
    }

    /** Copies the rest of a stream; neither stream is closed. */
    public static boolean copyFile(InputStream input, OutputStream output) {
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = input.read(buffer)) != -1) output.write(buffer, 0, count);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyFile", e);
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream input = new FileInputStream(from); OutputStream output = new FileOutputStream(target)) {
            return copyFile(input, output);
        } catch (IOException e) {
            Log.w(TAG, "copyFile " + from, e);
            return false;
        }
    }

    /** Zips a folder or file into "name.zip" beside it. */
    public static boolean zip(String sourcePath) {
        File source = new File(sourcePath);
        return zip(sourcePath, source.getParent(), source.getName() + ".zip");
    }

    /** Zips a folder's contents (or one file) into zipDir/zipName. */
    public static boolean zip(String sourcePath, String zipDir, String zipName) {
        ArrayList<String> paths = new ArrayList<>();
        File source = new File(sourcePath);
        File[] children = source.listFiles();
        if (children == null) {
            return zip(source.getParent(), java.util.Collections.singletonList(sourcePath), zipDir, zipName);
        }
        for (File child : children) paths.add(child.getAbsolutePath());
        return zip(sourcePath, paths, zipDir, zipName);
    }

    /** Zips the given paths, each named relative to baseDir, into zipDir/zipName. */
    public static boolean zip(String baseDir, List<String> paths, String zipDir, String zipName) {
        File zipFile = new File(zipDir, zipName);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : paths) addEntry(out, new File(path), relative(baseDir, path));
            return true;
        } catch (IOException e) {
            Log.w(TAG, "zip " + zipFile, e);
            return false;
        }
    }

    private static String relative(String baseDir, String path) {
        String base = new File(baseDir).getAbsolutePath() + File.separator;
        String full = new File(path).getAbsolutePath();
        return full.startsWith(base) ? full.substring(base.length()) : new File(path).getName();
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) addEntry(out, child, name + "/" + child.getName());
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream input = new FileInputStream(file)) {
            if (!copyFile(input, out)) throw new IOException("zip " + file);
        }
        out.closeEntry();
    }

    /** Zips a folder's contents in memory and returns the archive as Base64 text. */
    public static String zipToBase64(String sourcePath) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File source = new File(sourcePath);
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            File[] children = source.listFiles();
            if (children == null) addEntry(out, source, source.getName());
            else for (File child : children) addEntry(out, child, child.getName());
        } catch (IOException e) {
            Log.w(TAG, "zipToBase64 " + sourcePath, e);
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static void unZip(String zipPath, String destDir) throws IOException {
        try (InputStream input = new FileInputStream(zipPath)) {
            unZip(input, destDir);
        }
    }

    /** Unpacks Base64 zip text, as zipToBase64 makes it, into destDir. */
    public static void unZipBase64(String base64, String destDir) throws IOException {
        unZip(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)), destDir);
    }

    private static void unZip(InputStream input, String destDir) throws IOException {
        File dest = new File(destDir);
        String destPath = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(input)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // Entries that would land outside the target folder are skipped.
                if (!file.getCanonicalPath().startsWith(destPath)) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) parent.mkdirs();
                try (OutputStream output = new FileOutputStream(file)) {
                    if (!copyFile(zip, output)) throw new IOException("unZip " + entry.getName());
                }
            }
        }
    }

    /** Reads one entry of a zip stream. */
    public static byte[] readZip(InputStream input, String entryName) throws IOException {
        ZipInputStream zip = new ZipInputStream(input);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            if (entry.getName().equals(entryName)) return readAll(zip);
        }
        throw new FileNotFoundException(entryName);
    }

    /** The display name of a content or file Uri. */
    public static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "getFileName " + uri, e);
        }
        return uri.getLastPathSegment();
    }

    /** Hex MD5 of a file; "0" when it cannot be read. */
    public static String getFileMD5(String path) {
        try {
            return getFileMD5(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            return "0";
        }
    }

    /** Hex MD5 of a stream, which is closed afterwards; "0" when it cannot be read. */
    public static String getFileMD5(InputStream input) {
        try (InputStream in = input) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) digest.update(buffer, 0, count);
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            Log.w(TAG, "getFileMD5", e);
            return "0";
        }
    }

    /** Tells the media store about a new file so other apps see it. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** An id made once per install and kept in the default preferences. */
    public static String getUUID() {
        SharedPreferences prefs = PreferenceStore.getDefaultPrefs(AccessiMindSdkApplication.getInstance());
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            PreferenceStore.writePref(prefs, "uuid", id);
        }
        return id;
    }

    /** The array's items as a list prints them, e.g. "[a, b]". */
    public static String toString(JSONArray array) {
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) items.add(array.opt(i));
        return items.toString();
    }

    /** Logs the message with the current call stack. */
    public static void printStackTrace(String message) {
        Log.i(TAG, message, new Throwable(message));
    }

    /**
     * Returns true when shared storage cannot be written. That is only the case before Android 10
     * without the storage permission; an activity then offers to ask for it, unless the user
     * declined before.
     */
    public static boolean checkStorage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (context instanceof Activity) {
            if (!PreferenceStore.getBooleanPref(context, "no_storage", false)) {
                Activity activity = (Activity) context;
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.setup_setting_not_file_permission)
                        .setMessage(R.string.setup_setting_file_permission_msg)
                        .setPositiveButton(R.string.setup_setting_get_permission, new DialogClickListener(activity, 0))
                        .setNegativeButton(R.string.cancel, new DialogClickListener(activity, 1))
                        .show();
            }
        } else {
            Toast.makeText(context, R.string.setup_setting_not_file_permission, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /** The storage dialog's positive button: ask for the permission. */
    public static void handleDialogClick(Activity activity, DialogInterface dialog, int which) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    /** The storage dialog's negative button: stop asking until setup clears no_storage again. */
    public static void handleAlternateDialogClick(Activity activity, DialogInterface dialog, int which) {
        PreferenceStore.putPref(activity, "no_storage", true);
    }
}
