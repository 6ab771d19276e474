/*
 * Static helpers for font data. createTempFontFile reserves a fresh, empty, uniquely named file in
 * the app cache, copyStreamToFile fills a file from a stream, and mapFontFile maps a content Uri
 * read-only into memory. None of them keeps state between calls.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Helpers for copying font data to temporary files and mapping font files into memory.
 */
public abstract class FontFileUtil {
    /**
     * Truncates the file and copies 1024-byte chunks until read returns -1. It returns false on
     * any IOException and never closes the input stream, which stays with the caller. Disk writes
     * are allowed under StrictMode only for this call, and the previous policy is restored in
     * finally.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        StrictMode.ThreadPolicy threadPolicyAllowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskWrites);
        }
    }

    /**
     * Names follow .font<pid>-<tid>-<attempt>, so pid 1234, tid 5678 and attempt 0 give
     * ".font1234-5678-0". Including pid and tid keeps concurrent threads on separate names. It
     * tries attempts 0 to 99, where createNewFile returning false (the name exists) or throwing
     * moves on to the next one. It returns null if there is no cache dir or all 100 names fail.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        StringBuilder prefix = new StringBuilder();
        prefix.append(".font");
        prefix.append(android.os.Process.myPid());
        prefix.append("-");
        prefix.append(android.os.Process.myTid());
        prefix.append("-");
        String string = prefix.toString();
        for (int attempt = 0; attempt < 100; attempt++) {
            File file = new File(cacheDir, string + attempt);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Maps the whole file, from 0 to channel.size(). The stream and descriptor are closed right
     * after mapping because a mapped buffer stays valid once its channel is closed.
     */
    public static MappedByteBuffer mapFontFile(Context context, Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptorOpenFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r", null);
            if (parcelFileDescriptorOpenFileDescriptor == null) {
                if (parcelFileDescriptorOpenFileDescriptor != null) {
                    parcelFileDescriptorOpenFileDescriptor.close();
                }
                return null;
            }
            try {
                FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptorOpenFileDescriptor.getFileDescriptor());
                try {
                    FileChannel channel = fileInputStream.getChannel();
                    MappedByteBuffer mappedByteBufferMap = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                    fileInputStream.close();
                    parcelFileDescriptorOpenFileDescriptor.close();
                    return mappedByteBufferMap;
                } catch (Throwable error) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }
                    throw error;
                }
            } catch (Throwable error) {
                try {
                    parcelFileDescriptorOpenFileDescriptor.close();
                } catch (Throwable suppressed) {
                    error.addSuppressed(suppressed);
                }
                throw error;
            }
        } catch (IOException ignored) {
            // Only an IOException, including one from opening the descriptor, becomes null; other
            // throwables propagate to the caller.
            return null;
        }
    }
}
