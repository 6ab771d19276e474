/*
 * Saves ASR debug output to disk, driven by session events. On audio events (code 3) it opens
 * per-session writers on first use, keeps them on the SessionState and appends each chunk. On a
 * result event (code 6) it appends a timestamped line to lasr.txt. On the end event (code 10) it
 * finishes the audio writers, then either writes one line to asr.txt or finishes the lasr writer.
 * Result and end events use the last SessionState stored by an audio event, not their own
 * argument, so they do nothing until audio has been recorded with debugging on.
 */
package com.vivo.speechsdk.module.session.debug;

import android.media.AudioFormat;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.PathUtil;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.filestore.AbsFileStore;
import com.vivo.speechsdk.filestore.AppendFileStore;
import com.vivo.speechsdk.filestore.BasicFileStore;
import com.vivo.speechsdk.filestore.FileStoreManager;
import com.vivo.speechsdk.filestore.WavFileStore;
import com.vivo.speechsdk.filestore.WavFileStore.WavFormat;
import com.vivo.speechsdk.module.session.state.SessionState;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FineBuilderHelper;

public class AsrDebugWriter {
    private static final String asrTag = "ASRDebugMode";
    private static final String logFormat = "%s ==> %s ==> %s ==> %s: %s";
    private String savePath;
    private boolean debugEnabled;
    /**
     * Set only by audio events that pass the debug check, so it always refers to the most recent
     * state that received audio.
     */
    private SessionState sessionState;

    public AsrDebugWriter(String path, boolean enabled) {
        this.savePath = path;
        this.debugEnabled = enabled;
    }

    /**
     * audioCh selects the target: 1 writes under the asr wav or pcm directory, 2 under asr vad,
     * and 3 under asr opus; any other value writes nothing. For code 3, data must be a byte[] or
     * the cast throws.
     */
    public void onEvent(int eventCode, int audioCh, int channelConfig, Object data, SessionState sessionState) {
        // 音频数据
        if (debugEnabled && eventCode == 3 && data != null && sessionState != null) {
            this.sessionState = sessionState;
            byte[] audio = (byte[]) data;
            BaseBundle params = sessionState.params;
            if (audioCh == 1) {
                // The writer is created once per SessionState and reused for every later chunk, so
                // a new state object starts a new file.
                if (sessionState.pcmWriter == null) {
                    if (params != null) {
                        // A non-empty key_save_audio_filename replaces the session's fileName
                        // before the path is built. Opus and vad files opened after this point
                        // also use the new name.
                        String name = params.getString("key_save_audio_filename");
                        if (!TextUtils.isEmpty(name)) {
                            sessionState.fileName = name;
                        }
                        // Only the exact value "wav" selects WAV output; a missing key or any
                        // other value gives raw PCM.
                        boolean isWav = "wav".equals(params.getString("key_save_audio_format", ""));
                        if (isWav) {
                            // 12 为双声道录音配置
                            WavFormat wavFormat = new WavFormat.Builder()
                                    .setBitsPerSample(16)
                                    .setChannels(channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1)
                                    .setSampleRate(params.getInt("key_sample_rate", 16000)).build();
                            String path = PathUtil.getPath(savePath, "asr", "wav");
                            FileStoreManager.scheduleCountTrim(path);
                            StringBuilder sb = FineBuilderHelper.newBuilder(path)
                                    .append(File.separator);
                            String filePath = FineBuilderHelper.joinFileName(sb, sessionState.fileName, ".wav");
                            sessionState.pcmWriter = new WavFileStore(filePath, false, wavFormat);
                        } else {
                            String path = PathUtil.getPath(savePath, "asr", "pcm");
                            FileStoreManager.scheduleCountTrim(path);
                            StringBuilder sb = FineBuilderHelper.newBuilder(path)
                                    .append(File.separator);
                            String filePath = FineBuilderHelper.joinFileName(sb, sessionState.fileName, ".pcm");
                            sessionState.pcmWriter = new BasicFileStore(filePath, false);
                        }
                    } else {
                        // Without params the recording is always raw PCM, named from the existing
                        // fileName.
                        String path = PathUtil.getPath(savePath, "asr", "pcm");
                        FileStoreManager.scheduleCountTrim(path);
                        StringBuilder sb = FineBuilderHelper.newBuilder(path)
                                .append(File.separator);
                        String filePath = FineBuilderHelper.joinFileName(sb, sessionState.fileName, ".pcm");
                        sessionState.pcmWriter = new BasicFileStore(filePath, false);
                    }
                }
                // Each chunk is appended whole, and writing continues until closeWriters finishes
                // the writer at the end event.
                sessionState.pcmWriter.writeBytes(audio, 0, audio.length);
            }
            if (audioCh == 3) {
                if (sessionState.opusWriter == null) {
                    String path = PathUtil.getPath(savePath, "asr", "opus");
                    FileStoreManager.scheduleCountTrim(path);
                    StringBuilder sb = FineBuilderHelper.newBuilder(path)
                            .append(File.separator);
                    String filePath = FineBuilderHelper.joinFileName(sb, sessionState.fileName, ".opus");
                    sessionState.opusWriter = new BasicFileStore(filePath, false);
                }
                sessionState.opusWriter.writeBytes(audio, 0, audio.length);
            }
            if (audioCh == 2) {
                if (sessionState.vadWriter == null) {
                    if (params != null) {
                        boolean isWav = "wav".equals(params.getString("key_save_audio_format", ""));
                        // The VAD file is always mono, while the recording above follows
                        // channelConfig. It still reads key_save_audio_format and key_sample_rate,
                        // with 16000 Hz as the default, and both the .wav and .pcm variants go to
                        // the vad directory.
                        if (isWav) {
                            WavFormat wavFormat = new WavFormat.Builder()
                                    .setBitsPerSample(16)
                                    .setChannels(1)
                                    .setSampleRate(params.getInt("key_sample_rate", 16000)).build();
                            String path = PathUtil.getPath(savePath, "asr", "vad");
                            FileStoreManager.scheduleCountTrim(path);
                            StringBuilder sb = FineBuilderHelper.newBuilder(path)
                                    .append(File.separator);
                            String filePath = FineBuilderHelper.joinFileName(sb, sessionState.fileName, ".wav");
                            sessionState.vadWriter = new WavFileStore(filePath, false, wavFormat);
                        } else {
                            String path = PathUtil.getPath(savePath, "asr", "vad");
                            FileStoreManager.scheduleCountTrim(path);
                            StringBuilder sb = FineBuilderHelper.newBuilder(path)
                                    .append(File.separator);
                            String filePath = FineBuilderHelper.joinFileName(sb, sessionState.fileName, ".pcm");
                            sessionState.vadWriter = new BasicFileStore(filePath, false);
                        }
                    } else {
                        String path = PathUtil.getPath(savePath, "asr", "vad");
                        FileStoreManager.scheduleCountTrim(path);
                        StringBuilder sb = FineBuilderHelper.newBuilder(path)
                                .append(File.separator);
                        String filePath = FineBuilderHelper.joinFileName(sb, sessionState.fileName, ".pcm");
                        sessionState.vadWriter = new BasicFileStore(filePath, false);
                    }
                }
                sessionState.vadWriter.writeBytes(audio, 0, audio.length);
            }
        }
        // 识别结果
        if (eventCode == 6 && this.sessionState != null
                && this.sessionState.lasrEnabled && !TextUtils.isEmpty(this.sessionState.resultText)) {
            // One lasr.txt writer is opened per SessionState under the lasr directory. Result
            // events with empty text or lasr disabled add nothing.
            if (this.sessionState.lasrWriter == null) {
                String path = PathUtil.getPath(this.savePath, "lasr");
                StringBuilder sb = FineBuilderHelper.newBuilder(path);
                String s = FineBuilderHelper.joinFileName(sb, File.separator, "lasr.txt");
                this.sessionState.lasrWriter = new AppendFileStore(s, true);
            }
            SessionState s = this.sessionState;
            // Line layout is start time ==> end time ==> fileName.pcm ==> sessionTag: formatted
            // text. The name column carries the .pcm extension whatever format the audio was saved
            // in.
            String line = formatTime(s.startTime)
                    + " ==> "
                    + formatTime(this.sessionState.endTime)
                    + " ==> " + FineBuilderHelper.joinFileName(new StringBuilder(), this.sessionState.fileName, ".pcm")
                    + " ==> "
                    + s.sessionTag
                    + ": "
                    + StringUtils.formatStr(s.resultText);
            this.sessionState.lasrWriter.writeUtf8(line.concat("\n"));
        }
        // 会话结束
        if (eventCode == 10) {
            // Audio writers are finished first, even when the session produced no result text.
            closeWriters();
            if (this.sessionState != null) {
                // With lasr off, the result goes to asr.txt as one line here. With lasr on, lines
                // were already written on each result event, so only the lasr writer is finished.
                if (!this.sessionState.lasrEnabled) {
                    writeAsrResult();
                } else {
                    if (this.sessionState.lasrWriter != null) {
                        this.sessionState.lasrWriter.finishWriting(false);
                    }
                }
            }
        }
    }

    /**
     * Finishes each of the three audio writers that exists on the remembered state, passing true,
     * whereas the text writers are finished with false. The fields are not cleared afterwards.
     */
    public void closeWriters() {
        if (this.sessionState != null) {
            if (this.sessionState.pcmWriter != null) {
                this.sessionState.pcmWriter.finishWriting(true);
            }
            if (this.sessionState.opusWriter != null) {
                this.sessionState.opusWriter.finishWriting(true);
            }
            if (this.sessionState.vadWriter != null) {
                this.sessionState.vadWriter.finishWriting(true);
            }
        }
    }

    /**
     * Opens asr.txt under the asr directory on every call, writes one line in the same layout as
     * lasr.txt, and finishes the file at once. Unlike the lasr path, resultText is not checked for
     * emptiness here.
     */
    private void writeAsrResult() {
        if (this.sessionState != null) {
            StringBuilder sb = new StringBuilder().append(PathUtil.getPath(this.savePath, "asr"));
            AbsFileStore appendFileStore = new AppendFileStore(FineBuilderHelper.joinFileName(sb, File.separator, "asr.txt"), true);
            SessionState s = this.sessionState;
            String line = formatTime(s.startTime)
                    + " ==> "
                    + formatTime(this.sessionState.endTime)
                    + " ==> " + FineBuilderHelper.joinFileName(new StringBuilder(), this.sessionState.fileName, ".pcm")
                    + " ==> "
                    + s.sessionTag
                    + ": "
                    + StringUtils.formatStr(s.resultText);
            appendFileStore.writeUtf8(line.concat("\n"));
            appendFileStore.finishWriting(false);
        }
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared. t is read
     * as milliseconds since the epoch and printed to the millisecond in the default time zone.
     */
    private String formatTime(long t) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return simpleDateFormat.format(new Date(t));
    }
}
