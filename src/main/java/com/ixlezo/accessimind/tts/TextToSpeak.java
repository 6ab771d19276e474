package com.ixlezo.accessimind.tts;

import java.util.List;

/**
 * 文字到语音转换
 */
public interface TextToSpeak {

    /**
     * 开始朗读
     *
     * @return 是否成功开始朗读
     */
    boolean speak(String text);


    /**
     * 开始朗读
     *
     * @return 是否成功开始朗读
     */
    boolean slowSpeak(String text);

    /**
     * 追加朗读
     *
     * @param text
     * @return
     */
    boolean appendSpeak(String text);


    /** @return 是否正在朗读 */
    boolean isSpeaking();

    /** 停止朗读 */
    void stop();


    /**
     * 释放资源
     */
    void destroy();

    /** 设置是否使用无障碍音量 */
    void setUseAccessibilityVolume(boolean useAccessibilityVolume);

    /**
     * 设置语言速度
     */
    void setTtsSpeed(int ttsSpeed);

    /**
     * 设置声音基音
     */
    void setTtsPitch(int pitch);

    /**
     * 设置声音音量
     */
    void setTtsVolume(float volume);

    /** 设置缩放 */
    void setTtsScale(float scale);

    /** 设置朗读流类型 */
    void setStreamType(int streamType);

    /**
     * 朗读列表中的所有文本
     *
     * @param texts 文本列表
     */
    void speak(List<String> texts);
}
