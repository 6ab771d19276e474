package com.ixlezo.accessimind.tts;

/**
 * 文字到语音转换监听器
 */
public interface TextToSpeakListener {
    /* 朗读合成开始 */
    void onStart();
    /* 朗读合成结束 */
    void onEnd();
    /* 朗读合成报错 */
    void onError(String errorCode);
}
