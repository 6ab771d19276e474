/*
 * Records the PCM that comes with VAD events to a debug file. Status 1 with data appends to a
 * writer held in a field, opened on first use under a fresh name from
 * FileStoreManager.newFileName. Status 2 finishes and drops that writer, so each run from status 1
 * to status 2 becomes one file. Both steps happen only with debugging on. Unlike the ASR and TTS
 * writers, the file handle belongs to this object and not to a session state.
 */
package com.vivo.speechsdk.module.session.debug;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.PathUtil;
import com.vivo.speechsdk.filestore.AbsFileStore;
import com.vivo.speechsdk.filestore.BasicFileStore;
import com.vivo.speechsdk.filestore.FileStoreManager;
import com.vivo.speechsdk.filestore.WavFileStore;
import com.vivo.speechsdk.filestore.WavFileStore.WavFormat;

import java.io.File;

import unnamed.FineBuilderHelper;

public class VadDebugWriter {
    private static final String vadTag = "VADDebugMode";
    /**
     * The file open for the current run; null between runs.
     */
    private AbsFileStore writer;
    private String savePath;
    private boolean debugEnabled;

    public VadDebugWriter(String path, boolean enabled) {
        this.savePath = path;
        this.debugEnabled = enabled;
    }

    /**
     * model supplies key_save_audio_format and key_sample_rate; a null model means raw PCM output.
     */
    public void onVadEvent(int status, int what, int arg, Object object, Bundle model) {
        if (debugEnabled && status == 1 && object != null) {
            byte[] pcm = (byte[]) object;
            if (writer == null) {
                String uniqueFileId = FileStoreManager.newFileName("");
                AbsFileStore fileStore;
                if (model != null) {
                    String format = model.getString("key_save_audio_format", "");
                    // Any non-empty format that occurs inside the string ".wav", such as "wav" or
                    // ".wav", selects WAV. All other values fall back to raw PCM.
                    if (!TextUtils.isEmpty(format) && ".wav".contains(format)) {
                        // The WAV header is 16-bit mono at key_sample_rate, 16000 Hz by default.
                        WavFormat wavformat = new WavFormat.Builder()
                                .setBitsPerSample(16)
                                .setChannels(1)
                                .setSampleRate(model.getInt("key_sample_rate", 16000)).build();
                        String path = PathUtil.getPath(savePath, "vad", "wav");
                        FileStoreManager.scheduleCountTrim(path);
                        StringBuilder sb = FineBuilderHelper.newBuilder(path);
                        String filePath = FineBuilderHelper.joinPath(sb, File.separator, uniqueFileId, ".wav");
                        fileStore = new WavFileStore(filePath, false, wavformat);
                    } else {
                        String path = PathUtil.getPath(savePath, "vad", "pcm");
                        FileStoreManager.scheduleCountTrim(path);
                        StringBuilder sb = FineBuilderHelper.newBuilder(path);
                        String filePath = FineBuilderHelper.joinPath(sb, File.separator, uniqueFileId, ".pcm");
                        fileStore = new BasicFileStore(filePath, false);
                    }
                } else {
                    String path = PathUtil.getPath(savePath, "vad", "pcm");
                    FileStoreManager.scheduleCountTrim(path);
                    StringBuilder sb = FineBuilderHelper.newBuilder(path);
                    String filePath = FineBuilderHelper.joinPath(sb, File.separator, uniqueFileId, ".pcm");
                    fileStore = new BasicFileStore(filePath, false);
                }
                this.writer = fileStore;
            }
            // Every status-1 event writes the whole array.
            this.writer.writeBytes(pcm, 0, pcm.length);
        }
        if (debugEnabled && status == 2) {
            closeVadWriter();
        }
    }

    /**
     * Finishes with false and nulls the field, so the next status-1 event opens a new file. A
     * second call does nothing.
     */
    public void closeVadWriter() {
        AbsFileStore writer = this.writer;
        if (writer != null) {
            writer.finishWriting(false);
            this.writer = null;
        }
    }
}
