/*
 * Carries one recognition, NLU or TTS result (type, JSON text, last flag, result code, VAD code
 * and source) through Parcelable and Serializable. Instances can be reused through a static pool:
 * obtain hands out a pooled or new object, and recycle resets its fields and returns it to the
 * pool. toString masks result text or audio before building its string.
 */
package com.vivo.speechsdk.module.api.asr;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.tts.AudioInfo;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * @description: ASR结果信息
 */
public class ResultInfo implements Parcelable, Serializable {


    /**
     * 本地ASR结果
     */
    public static final int RESULT_TYPE_LASR = 0;
    /**
     * 云端ASR结果
     */
    public static final int RESULT_TYPE_ASR = 1;

    /** NLU结果 */
    public static final int RESULT_TYPE_NLU = 2;

    /** TTS结果 */
    public static final int RESULT_TYPE_TTS = 3;

    /**
     * 云端ASR结果码，取onebest字段
     */
    public static final int CLOUD_LASR_CODE_REC = 0;


    /**
     * 云端ASR结果码，取var字段
     */
    public static final int CLOUD_LASR_CODE_VAR = 8;

    /**
     * 云端ASR结束结果码，取onebest字段
     */
    public static final int CLOUD_LASR_CODE_FINISHED = 9;

    /**
     * ASR vad 结果
     */
    public static final int CLOUD_VAD = 1;

    /**
     * 来源未知
     */
    public static final int FORM_UNKNOW = 0;

    /**
     * 来自线上语音
     */
    public static final int FROM_ONLINE = 1;

    /**
     * 来自离线语音
     */
    public static final int FROM_OFFLINE = 2;

    /**
     * 来自服务
     */
    public static final int FROM_SERVICE = 3;

    /**
     * 云端ASR返回超时
     */
    public static final int CLOUD_TIME_OUT = 10008;


    /** 对象池 */
    private static final Object sPoolLock = new Object();
    /**
     * The pool is shared by all threads under sPoolLock. sPoolSize is kept in step with the list
     * by hand, and this code applies no upper bound.
     */
    private static final LinkedList<ResultInfo> sPool = new LinkedList<>();

    private static int sPoolSize = 0;

    /**
     * 音频字段信息
     */
    private AudioInfo audioInfo = null;

    /**
     * 结果类型，包括：ASR结果、NLU结果
     */
    public int mResType;

    /**
     * 返回的结果信息
     */
    public String mResultJson;

    /** 是否是最后一次返回 */
    public boolean mIsLast;

    /**
     * 云端ASR结果码，决定取onebest或var字段
     */
    public int mCode;

    /**
     * ASR结果标记，vad--VAD内容
     */
    public int mVadCode;

    /**
     * 标志位来自线上或离线
     */
    public int mFrom = 0;

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other misreads every later field. audioInfo is not in the parcel, so it arrives as null.
     */
    public ResultInfo(Parcel in) {
        mResType = in.readInt();
        mResultJson = in.readString();
        mIsLast = in.readBoolean();
        mCode = in.readInt();
        mVadCode = in.readInt();
        mFrom = in.readInt();
    }

    public static final Creator<ResultInfo> CREATOR = new Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel in) {
            return new ResultInfo(in);
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };

    public ResultInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResType);
        dest.writeString(mResultJson);
        dest.writeBoolean(mIsLast);
        dest.writeInt(mCode);
        dest.writeInt(mVadCode);
        dest.writeInt(mFrom);
    }

    /**
     * 从对象池中获取一个初始值的对象
     *
     * @return 初始值的对象
     */
    public static ResultInfo obtain() {
        ResultInfo m;
        synchronized (sPoolLock) {
            // sPoolSize, not the list itself, decides reuse; both change only inside this lock.
            if (sPoolSize > 0) {
                sPoolSize--;
                m = sPool.poll();
            } else {
                m = new ResultInfo();
            }
        }
        return m;
    }

    /**
     * 回收对象到对象池中
     */
    public static void recycle(ResultInfo msg) {
        synchronized (sPoolLock) {
            if (msg != null) {
                // mResType becomes -1, which matches no RESULT_TYPE constant, while a newly
                // constructed object starts at 0 (RESULT_TYPE_LASR). A reused object therefore
                // carries -1 until its type is set. audioInfo is cleared so the pool holds no
                // audio.
                msg.mResType = -1;
                msg.mIsLast = false;
                msg.mResultJson = "";
                msg.mCode = 0;
                msg.mVadCode = 0;
                msg.mFrom = 0;
                msg.audioInfo = null;
                // LinkedList.offer returns true for any element, so every non-null recycled object
                // is counted.
                if (sPool.offer(msg)) {
                    sPoolSize++;
                }
            }
        }
    }

    public void recycle() {
        ResultInfo.recycle(this);
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public int getResType() {
        return mResType;
    }

    public void setResType(int mResType) {
        this.mResType = mResType;
    }

    public String getResultJson() {
        return mResultJson;
    }

    public void setResultJson(String mResultJson) {
        this.mResultJson = mResultJson;
    }

    public boolean isLast() {
        return mIsLast;
    }

    public void setLast(boolean last) {
        this.mIsLast = last;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public int getVadCode() {
        return mVadCode;
    }

    public void setVadCode(int mVadCode) {
        this.mVadCode = mVadCode;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int mFrom) {
        this.mFrom = mFrom;
    }

    @Override
    public String toString() {
        String jsonRet = mResultJson;
        // Only ASR, local ASR and TTS results are rewritten; NLU and other types print the stored
        // JSON. ASR masks the top-level "text", and TTS replaces data.audio with "XXX". Local ASR
        // masks data.onebest when mCode is 0 or 9, and data.var otherwise. Any exception, such as
        // text that is not JSON or a local result without "data", is swallowed and the stored
        // string is used as is.
        if(mResType == RESULT_TYPE_ASR || mResType == RESULT_TYPE_LASR || mResType == RESULT_TYPE_TTS) {
            try {
                JSONObject jsonObject = new JSONObject(mResultJson);
                if(mResType == RESULT_TYPE_ASR) {
                    String str = jsonObject.optString("text", "");
                    jsonObject.put("text", StringUtils.hideSensitiveWords(str));
                } else if(mResType == RESULT_TYPE_TTS) {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null){
                        dataObj.put("audio", "XXX");
                    }
                    jsonObject.put("data", dataObj);
                } else {
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    String key = "var";
                    if(mCode == CLOUD_LASR_CODE_REC || mCode == CLOUD_LASR_CODE_FINISHED) {
                        key = "onebest";
                    }
                    String saveStr = dataObj.optString(key);
                    dataObj.put(key, StringUtils.hideSensitiveWords(saveStr));
                    jsonObject.put("data", dataObj);
                }
                jsonRet = jsonObject.toString();
            } catch (Exception ignnore) {
            }
        }
        // mFrom and audioInfo are not part of the output.
        return "ResultInfo{" +
                "mResType=" + mResType +
                ", mResultJson='" + jsonRet + '\'' +
                ", mIsLast=" + mIsLast +
                ", mCode=" + mCode +
                ", mVadCode=" + mVadCode +
                '}';
    }
}
