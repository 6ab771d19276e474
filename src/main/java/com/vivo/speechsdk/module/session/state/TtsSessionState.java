/*
 * Holds per-session TTS synthesis data as public fields. TtsDebugWriter reads fileName, and opens,
 * finishes and clears pcmWriter, which also holds Opus audio when that is the encoding.
 */
package com.vivo.speechsdk.module.session.state;

import com.vivo.speechsdk.filestore.BufferSink;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.SessionInfo;
import com.vivo.speechsdk.module.api.tts.AudioInfo;

public class TtsSessionState {
    public SessionInfo sessionInfo = new SessionInfo();
    public EngineInfo engineInfo = new EngineInfo();
    public AudioInfo audioInfo;
    public int audioFormat;
    public int sampleRate;
    public int channelCount;
    public String voiceName;
    public int status;
    public long beginTime;
    public long endTime;
    public long stopTime;
    public long synthesisTime;
    public long firstFrameTime;
    public long lastFrameTime;
    public long playTime;
    public long timeout;
    public long waitTime;
    public long byteCount;
    public long frameCount;
    public int retryCount;
    // 保存合成音频的writer
    public BufferSink pcmWriter;
    /**
     * Base name of the saved audio file; TtsDebugWriter adds the directory and extension.
     */
    public String fileName;
}
