/*
 * Saves synthesized TTS audio for debugging, using the writer stored on the current
 * TtsSessionState from the TtsSessionCollect singleton rather than one of its own. Audio events
 * (code 3) open that writer on first use and append each frame. Events 16, 10 and 11, or
 * closeTtsWriter, finish the writer and clear the reference, so the next audio event opens a new
 * file.
 */
package com.vivo.speechsdk.module.session.debug;

import com.vivo.speechsdk.common.utils.PathUtil;
import com.vivo.speechsdk.filestore.BasicFileStore;
import com.vivo.speechsdk.filestore.FileStoreManager;
import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.session.TtsSessionCollect;
import com.vivo.speechsdk.module.session.state.TtsSessionState;

import java.io.File;

public class TtsDebugWriter {
    private static final String ttsTag = "TTSDebugMode";
    private String savePath;
    private boolean debugEnabled;

    public TtsDebugWriter(String path, boolean enabled) {
        this.savePath = path;
        this.debugEnabled = enabled;
    }

    /**
     * For audio events, arg selects the encoding: 4 means Opus and anything else means PCM.
     * Nothing happens when there is no current session state.
     */
    public void onTtsEvent(int eventCode, int arg, int args2, Object object) {
        TtsSessionState ttsState = TtsSessionCollect.getInstance().getSessionData();
        if (null != ttsState) {
            switch (eventCode) {
                case 16:
                case 10:
                case 11:
                    // End events finish the writer even when debugging is off.
                    if (null != ttsState.pcmWriter) {
                        ttsState.pcmWriter.finishWriting(false);
                        ttsState.pcmWriter = null;
                    }
                    break;
                // 音频数据
                case 3:
                    AudioInfo audioInfo = (AudioInfo) object;
                    // Frames whose total text length is zero are skipped, so they never open a
                    // file.
                    if (debugEnabled && null != audioInfo && 0 != audioInfo.mTotalTextLength) {
                        if (null == ttsState.pcmWriter) {
                            String path = savePath;
                            // For example, a pre-synthesized Opus stream (mIsPreSynthesized 1, arg
                            // 4) is saved in the pre_opus directory under tts as fileName.opus. A
                            // normal PCM stream goes to the pcm directory as fileName.pcm.
                            String dirPrefix = 1 == audioInfo.mIsPreSynthesized ? "pre_" : "";
                            String dir = (arg == 4 ? "opus" : "pcm");
                            dir = dirPrefix + dir;
                            path = PathUtil.getPath(path, "tts", dir);
                            FileStoreManager.scheduleCountTrim(path);
                            StringBuilder sb = new StringBuilder().append(path).append(File.separator).append(ttsState.fileName);
                            sb.append((arg == 4 ? ".opus" : ".pcm"));
                            String string = sb.toString();
                            ttsState.pcmWriter = new BasicFileStore(string, false);
                        }
                        // Only the first mFrameLength bytes of mFrame are written.
                        ttsState.pcmWriter.writeBytes(audioInfo.mFrame, 0, audioInfo.mFrameLength);
                        // On a last or finish frame the file is finished here, but the field stays
                        // set until an end event or closeTtsWriter clears it.
                        if (audioInfo.mStatus == AudioInfo.STATUS_LAST || audioInfo.mStatus == AudioInfo.STATUS_FINISH) {
                            ttsState.pcmWriter.finishWriting(false);
                        }
                    }
                default:
                    break;
            }
        }
    }

    public void closeTtsWriter() {
        TtsSessionState ttsState = TtsSessionCollect.getInstance().getSessionData();
        if (null != ttsState && null != ttsState.pcmWriter) {
            ttsState.pcmWriter.finishWriting(true);
            ttsState.pcmWriter = null;
        }
    }
}
