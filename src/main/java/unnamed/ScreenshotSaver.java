/*
 * Saves a bitmap as a quality-100 JPEG in an AccessiMind folder under Pictures and returns its
 * Uri, or null when the input is rejected or nothing can be placed. On Android Q and later it
 * inserts a pending MediaStore row, writes through the content resolver and then clears the
 * pending flag. Older versions write a file directly and ask the media scanner to index it. On
 * both paths a failed write removes the partial row or file and surfaces as an IOException.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves screenshots to the device's Pictures directory.
 */
public abstract class ScreenshotSaver {
    public static Uri saveScreenshot(Context context, Bitmap bitmap, String fileName) throws IOException {
        // Rejecting slashes and backslashes keeps the name inside the target folder instead of
        // letting it reach another directory.
        if (context == null || bitmap == null || fileName.isEmpty()
                || fileName.contains("/") || fileName.contains("\\")) {
            DebugLog.log("Invalid screenshot");
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            android.content.ContentValues values = new android.content.ContentValues();
            values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/AccessiMind");
            // A pending row stays hidden from other apps until the flag is cleared after the bytes
            // are written.
            values.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                DebugLog.log("Could not create screenshot");
                return null;
            }
            try {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        throw new IOException("Could not open screenshot");
                    }
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("Could not encode screenshot");
                    }
                }
                android.content.ContentValues completed = new android.content.ContentValues();
                completed.put(android.provider.MediaStore.MediaColumns.IS_PENDING, 0);
                // Anything other than exactly one updated row counts as failure, so the row is
                // deleted rather than left pending.
                if (resolver.update(uri, completed, null, null) != 1) {
                    throw new IOException("Could not publish screenshot");
                }
                return uri;
            } catch (IOException | RuntimeException exception) {
                try {
                    resolver.delete(uri, null, null);
                } catch (RuntimeException ignored) {
                    // Preserve the original failure.
                }
                if (exception instanceof IOException) {
                    throw (IOException) exception;
                }
                throw new IOException("Could not save screenshot", exception);
            }
        }

        File picturesDirectory = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AccessiMind");
        // An existing directory is used as is; a missing one that mkdirs cannot create makes the
        // method return null.
        if (!picturesDirectory.isDirectory() && !picturesDirectory.mkdirs()) {
            DebugLog.log("Pictures directory unavailable");
            return null;
        }
        File destination = new File(picturesDirectory, fileName);
        // An existing file is never overwritten: the method logs and returns null instead.
        if (!destination.exists()) {
            try (OutputStream out = new FileOutputStream(destination)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("Could not encode screenshot");
                }
            } catch (IOException | RuntimeException exception) {
                //noinspection ResultOfMethodCallIgnored
                destination.delete();
                if (exception instanceof IOException) {
                    throw (IOException) exception;
                }
                throw new IOException("Could not save screenshot", exception);
            }
            // The scan runs with no callback, so the Uri is returned before indexing finishes.
            MediaScannerConnection.scanFile(context,
                    new String[]{destination.getAbsolutePath()},
                    new String[]{"image/jpeg"},
                    null);
            return Uri.fromFile(destination);
        }
        DebugLog.log("Screenshot already exists");
        return null;
    }
}
