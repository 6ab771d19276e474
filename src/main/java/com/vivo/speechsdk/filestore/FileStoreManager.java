/*
 * Names recording files by the current time and keeps their directory bounded in one of two ways:
 * deleting the oldest files beyond a count limit, or deleting older files once their total size
 * exceeds a byte limit. The trims run on SpeechThreadPool through CountTrimTask and SizeTrimTask.
 * The trimScheduled flag keeps size trims from stacking up until the running task clears it. Both
 * trims rely on file names sorting in time order, which the yyyy_MM_dd_HH_mm_ss pattern gives.
 */
package com.vivo.speechsdk.filestore;

import android.text.TextUtils;

import com.vivo.speechsdk.common.thread.SpeechThreadPool;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * <p>类名称：com.vivo.speechsdk.filestore.FileStoreManager</p>
 * <p>类描述：文件存储管理器，用于删除过期文件</p>
 */
public class FileStoreManager {

    private static String TAG = "FileStoreManager";

    private static final int DEFAULT_MAX_FILE_COUNT = 100;

    private static String dateFormatPattern = "yyyy_MM_dd_HH_mm_ss";

    private static boolean useLargeLimit = true;

    /**
     * 50 MiB is 52,428,800 bytes and 1 GiB is 1,073,741,824 bytes; useLargeLimit picks between
     * them.
     */
    private static final long MAX_SIZE_SMALL = 50 * 1024 * 1024;// 字节
    private static final long MAX_SIZE_LARGE = 1024 * 1024 * 1024;// 字节

    private static int maxFileCount = DEFAULT_MAX_FILE_COUNT;

    private static volatile boolean trimScheduled;

    public static final String PCM_SUFFIX = ".pcm";
    public static final String WAV_SUFFIX = ".wav";
    public static final String OPUS_SUFFIX = ".opus";

    public static String newPcmFileName() {
        return newFileName(PCM_SUFFIX);
    }

    public static String newWavFileName() {
        return newFileName(WAV_SUFFIX);
    }

    public static String newOpusFileName() {
        return newFileName(OPUS_SUFFIX);
    }

    public static String newFileName(String suffix) {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class; two names
        // made in the same second come out identical.
        return new SimpleDateFormat(dateFormatPattern).format(new Date()) + suffix;
    }

    public static void trimFileCount(String dirPath) {
        synchronized (FileStoreManager.class) {
            if (TextUtils.isEmpty(dirPath)) {
                return;
            }
            File file = new File(dirPath);
            if (!file.isDirectory()) {
                return;
            }
            String[] names = file.list();
            if (names == null) {
                return;
            }
            int size = names.length;
            // Returns while below the limit; at exactly the limit needDeleteCount is zero and
            // nothing is deleted.
            if (size < maxFileCount) {
                return;
            }
            // When names follow the timestamp pattern they sort oldest first. With 105 names and a
            // limit of 100, the first five are the oldest and get deleted.
            Arrays.sort(names);
            int needDeleteCount = size - maxFileCount;
            for (int i = 0; i < needDeleteCount; i++) {
                File deleteFile = new File(dirPath, names[i]);
                // Subdirectories count toward the total but are not deleted, so the directory can
                // stay above the limit.
                if (deleteFile.isFile()) {
                    boolean isDeleted = deleteFile.delete();
                    LogUtil.e(TAG, "delete file: " + isDeleted + " " + deleteFile.getName());
                }
            }
        }

    }

    public static void trimFileSize(String dirPath) {
        File file = new File(dirPath);
        if (!file.isDirectory()) {
            return;
        }
        String[] names = file.list();
        if (names == null || names.length == 0) {
            return;
        }
        // The names are sorted newest first, and sizes add up from the newest file. The file that
        // pushes the total over the limit is deleted, and so is every older one. With a 50 MiB
        // limit and files of 30, 15 and 10 MiB, newest first, the totals are 30, 45 and 55, so the
        // 10 MiB file and all older files go.
        Arrays.sort(names, Collections.reverseOrder());
        long totalSize = 0;
        long limitSize = useLargeLimit ? MAX_SIZE_LARGE : MAX_SIZE_SMALL;
        long size = 0;
        boolean overSize = false;
        for (String name : names) {
            File innerFile = new File(file.getAbsolutePath() + File.separator + name);
            // Once overSize is set, lengths are no longer read and each remaining entry is
            // deleted.
            if (!overSize) {
                size = innerFile.length();
                totalSize += size;
                overSize = totalSize > limitSize;
            }
            if (overSize) {
                innerFile.delete();
                LogUtil.e(TAG, "delete file: " + name);
            }
        }
    }

    public static void resetTrimScheduled() {
        trimScheduled = false;
    }

    public static void scheduleCountTrim(String dirPath) {
        SpeechThreadPool.getInstance().execute(new CountTrimTask(dirPath));
    }

    public static void scheduleSizeTrim(String dirPath) {
        // Skips when a size trim is already queued; SizeTrimTask clears the flag after it runs.
        if (!TextUtils.isEmpty(dirPath) && !trimScheduled) {
            trimScheduled = true;
            SpeechThreadPool.getInstance().execute(new SizeTrimTask(dirPath));
        }
    }

    public static void scheduleTrim(BufferSink sink) {
        if (sink != null && !TextUtils.isEmpty(sink.getParentPath())) {
            scheduleSizeTrim(sink.getParentPath());
        }
    }

    public static void setMaxFileCount(int count) {
        maxFileCount = count;
    }

    public static void setUseLargeLimit(boolean useLargeLimit) {
        FileStoreManager.useLargeLimit = useLargeLimit;
    }

    public static class CountTrimTask implements Runnable {
        final String dirPath;

        public CountTrimTask(String dirPath) {
            this.dirPath = dirPath;
        }

        @Override
        public void run() {
            trimFileCount(dirPath);
        }
    }

    public static class SizeTrimTask implements Runnable {
        final String dirPath;

        public SizeTrimTask(String dirPath) {
            this.dirPath = dirPath;
        }

        @Override
        public void run() {
            trimFileSize(dirPath);
            resetTrimScheduled();
        }
    }
}
