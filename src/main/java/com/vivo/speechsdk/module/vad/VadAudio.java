/*
 * Carries one frame's voice activity result from the engine's check back to the caller: the speech
 * flag, processed samples, speech begin and end times, silence size and fake-stereo flag. One
 * instance is reused for every frame, and clear marks every field as absent between frames.
 */
package com.vivo.speechsdk.module.vad;

public class VadAudio {

    public final static int REAL2CHANNEL = 0;
    public final static int FAKE2CHANNEL = 1;
    //VADCheck接口的返回flag,1表示有speech，0表示没有speech
    private int vadFlag;
    //VADCheck接口的返回的处理过的数据
    private short[] vadData;
    //VADCheck接口的返回的speech起始的时间点,单位毫秒
    private int beginMs;
    //VADCheck接口的返回的speech结束的时间点,单位毫秒
    private int endMs;
    //VADCheck接口的返回的静音size
    private short silence;
    //VAD 伪双声道检测结果，VadAudio.REAL2CHANNEL为正常，VadAudio.FAKE2CHANNEL为伪双声道
    private int fake2ChannelFlag;

    public VadAudio(int vadFlag, short[] vadData) {
        this.vadFlag = vadFlag;
        this.vadData = vadData;
    }

    public VadAudio() {
    }

    /**
     * -1 and null act as "not set" markers for the next frame; an instance from the no-argument
     * constructor starts at 0 and null instead.
     */
    public void clear() {
        vadFlag = -1;
        vadData = null;
        beginMs = -1;
        endMs = -1;
        silence = -1;
        fake2ChannelFlag = -1;
    }

    public int getBeginMs() {
        return beginMs;
    }

    public int getEndMs() {
        return endMs;
    }

    public int getFake2ChannelFlag() {
        return fake2ChannelFlag;
    }

    public short getSilence() {
        return silence;
    }

    public short[] getVadData() {
        return vadData;
    }

    public int getVadFlag() {
        return vadFlag;
    }

    public void setBeginMs(int beginMs) {
        this.beginMs = beginMs;
    }

    public void setEndMs(int endMs) {
        this.endMs = endMs;
    }

    public void setFake2ChannelFlag(int flag) {
        this.fake2ChannelFlag = flag;
    }

    public void setSilence(short silence) {
        this.silence = silence;
    }

    public void setVadData(short[] vadData) {
        this.vadData = vadData;
    }

    public void setVadFlag(int vadFlag) {
        this.vadFlag = vadFlag;
    }
}
