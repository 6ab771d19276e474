/*
 * Holds the mutable data of one session as public fields. AsrDebugWriter reads and updates them:
 * the file name, the audio and result writers, the result text and the times written into result
 * lines.
 */
package com.vivo.speechsdk.module.session.state;

import android.os.Bundle;

import com.vivo.speechsdk.filestore.BufferSink;
import com.vivo.speechsdk.module.api.session.EngineInfo;
import com.vivo.speechsdk.module.api.session.HotwordInfo;

/**
 * 会话状态
 */
public class SessionState {
    public int errorCode = 0;
    public int retryCount = 0;
    public Bundle params = new Bundle();
    public int status;
    public String sessionTag;
    public EngineInfo engineInfo = new EngineInfo();
    /**
     * Base name for all of the session's debug files; AsrDebugWriter may replace it from
     * key_save_audio_filename.
     */
    public String fileName;
    public int frameCount;
    public int audioChannels;
    public int audioBitDepth;
    /**
     * Each of the three audio writers is created on the first audio of its stream and finished at
     * session end.
     */
    public BufferSink pcmWriter;
    public BufferSink opusWriter;
    public BufferSink vadWriter;  // 端点检测数据保存
    public BufferSink lasrWriter;  // 保存识别结果
    public String resultText;  // 识别结果文本
    public boolean lasrEnabled;  // 是否开启识别文件保存
    public HotwordInfo hotwordInfo = new HotwordInfo();  // 热词信息
    // 一次会话开始的时间
    public long startTime;
    // 一次会话结束的时间
    public long endTime;
    public long stopTime;
    public long wakeupTime;
    public int sampleRate;
    public long firstDataTime;
    public long lastDataTime;
    public long audioBytes;
    public long resultTime;
    public long processTime;
    public long queueTime;
    public long vadEndTime;
    public long vadStartTime;
    public long latencyTime;
    public boolean finished;
}
