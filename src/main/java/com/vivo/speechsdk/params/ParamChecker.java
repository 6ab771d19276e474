/*
 * Validates a synthesis parameter Bundle and fills in defaults in place. validateParams runs the
 * text, sample rate, play-sound, speed, play speed, volume, pitch, timeout and speaker checks in
 * that order, stops at the first nonzero code, and at the end sets a default audio encoding;
 * validateResources checks the engine mode, the resource path and, when one is given, the speaker.
 * Each check returns 0 on success or a SpeechError code, and most of them write a default or
 * normalized value back into the Bundle when a key is absent or needs rewriting. Resource and
 * speaker file checks apply only in engine mode 2, where resources live either in the APK assets
 * or on the file system.
 */
package com.vivo.speechsdk.params;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 参数合法性检测类
 */
public class ParamChecker {
    private static final String PARAM_CHECK_TAG = "ParamCheck";
    /**
     * The only accepted values of the resource path type keys; an empty type is replaced by
     * ASSETS_TYPE.
     */
    public static final String ASSETS_TYPE = "assets";
    public static final String PATH_TYPE = "path";
    /**
     * A tts resource location is accepted only if it holds a file or asset with this name.
     */
    public static final String FRONT_DATA_FILE = "front.data";
    /**
     * 默认语速
     */
    public static final int DEFAULT_SPEED = 50;
    /**
     * 最大音量
     */
    public static final int MAX_VOLUME = 100;
    /**
     * 最小音量
     */
    public static final int MIN_VOLUME = 0;
    /**
     * 默认音量
     */
    public static final int DEFAULT_VOLUME = 50;
    /**
     * 最大语速
     */
    public static final int MAX_SPEED = 800;
    /**
     * 最小语速
     */
    public static final int MIN_SPEED = 0;

    /**
     * 默认播放速度
     */
    public static final float DEFAULT_PLAY_SPEED = 1.0f;
    /**
     * 最大播放速度
     */
    public static final float MAX_PLAY_SPEED = 2.0f;
    /**
     * 最小播放速度
     */
    public static final float MIN_PLAY_SPEED = 0;

    /**
     * 默认音调
     */
    public static final int DEFAULT_PITCH = 50;
    /**
     * 最大音调
     */
    public static final int MAX_PITCH = 100;
    /**
     * 最小音调
     */
    public static final int MIN_PITCH = 0;

    /**
     * 默认超时时间
     */
    public static final int DEFAULT_TTS_TIME_OUT = 5000;
    /**
     * 最大超时时间
     */
    public static final int MAX_TTS_TIME_OUT = 60000;
    /**
     * 最小超时时间
     */
    public static final int MIN_TTS_TIME_OUT = 500;
    /**
     * 编码类型
     */
    public static final String ENCODING_UTF8 = "utf8";
    public static final String ENCODING_UTF16 = "utf16";
    public static final String ENCODING_GBK = "gbk";

    /**
     * 单个文本的大小
     */
    public static final int MAX_TEXT_BYTES = 10240;

    /**
     * 校验失败resultCode>0， 校验成功 resultCode=0;校验过程中，自动给参数设置默认值
     * @param params 合成参数
     * @param audioEncode 音频编码类型
     * @param context 上下文
     */
    public static int validateParams(Bundle params, int audioEncode, Context context) {
        // Because checks write defaults, later checks see the filled-in Bundle; the first failing
        // check's code is returned and the rest are skipped.
        int resultCode = checkText(params, audioEncode);
        if (resultCode != 0) {
            return resultCode;
        }

        resultCode = checkSampleRate(params);
        if (resultCode != 0) {
            return resultCode;
        }

        // This runs before checkAudioEncode at the end, so it sees key_audio_encode only if the
        // caller set it; when absent, getInt yields 0 and playback defaults to true.
        resultCode = checkIsPlaySound(params);
        if (resultCode != 0) {
            return resultCode;
        }

        resultCode = checkSpeed(params);
        if (resultCode != 0) {
            return resultCode;
        }

        resultCode = checkPlaySpeed(params);
        if (resultCode != 0) {
            return resultCode;
        }

        resultCode = checkVolume(params);
        if (resultCode != 0) {
            return resultCode;
        }
        resultCode = checkPitch(params);
        if (resultCode != 0) {
            return resultCode;
        }
        resultCode = checkTtsTimeOut(params);
        if (resultCode != 0) {
            return resultCode;
        }

        // Here an empty speaker is an error, whereas validateResources skips the speaker check in
        // that case.
        resultCode = checkSpeaker(params, context);
        if (resultCode != 0) {
            return resultCode;
        }
        //设置音频编码参数
        checkAudioEncode(params, audioEncode);
        return resultCode;
    }

    /**
     * Only engine mode 2 is checked; other modes return 0 without touching the Bundle.
     */
    public static int checkTtsResPath(Bundle params, Context context) {
        if (params.getInt("key_engine_mode") == 2) {
            String path = params.getString("key_res_path_type", "");
            if (TextUtils.isEmpty(path)) {
                path = ASSETS_TYPE;
                params.putString("key_res_path_type", ASSETS_TYPE);
            } else if (!(ASSETS_TYPE.equals(path) || PATH_TYPE.equals(path))) {
                // check res path type
                return SpeechError.ERROR_SYNTHESISE_TTS_RES_PATH_ERROR;
            }
            String resPath = params.getString("key_tts_res_path", "");
            // A path-type location must be non-empty; an empty assets path is allowed and lists
            // the assets root.
            if (PATH_TYPE.equals(path) && TextUtils.isEmpty(resPath)) {
                // path类型，同时文件路径为空
                return SpeechError.ERROR_SYNTHESISE_TTS_RES_PATH_ERROR;
            } else if (ASSETS_TYPE.equals(path)) {
                //如果是asset类型，去掉路径末尾的分隔符
                if (endsWithSeparator(resPath)) {
                    // Removes one trailing separator, e.g. "tts/res/" becomes "tts/res"; the index
                    // > 0 guard leaves a lone "/" unchanged.
                    int index = resPath.lastIndexOf(File.separator);
                    if (index > 0) {
                        resPath = resPath.substring(0, index);
                        params.putString("key_tts_res_path", resPath);
                    }
                }
                LogUtil.d(PARAM_CHECK_TAG, "assets path | " + resPath);
                try {
                    int frontCount = 0;
                    String[] files = context.getAssets().list(resPath);
                    for (String s : files) {
                        if (FRONT_DATA_FILE.equals(s)) {
                            frontCount++;
                        }
                    }
                    // front.data must be listed exactly once in that assets folder, otherwise
                    // resources count as not found.
                    if (frontCount != 1) {
                        //合成资源不存在
                        LogUtil.w(PARAM_CHECK_TAG, "resource " + FRONT_DATA_FILE + " not found");
                        return SpeechError.ERROR_SYNTHESISE_RES_NOT_FOUND;
                    }
                } catch (IOException e) {
                    LogUtil.w(PARAM_CHECK_TAG, "assets path illegal | " + resPath);
                    return SpeechError.ERROR_SYNTHESISE_TTS_RES_PATH_ERROR;
                }

            } else {
                // Only the path type reaches here, since any other type returned earlier.
                File file = new File(resPath, FRONT_DATA_FILE);
                if (!file.exists()) {
                    //合成资源不存在
                    LogUtil.w(PARAM_CHECK_TAG, "resource " + FRONT_DATA_FILE + " not found");
                    return SpeechError.ERROR_SYNTHESISE_RES_NOT_FOUND;
                }
                LogUtil.d(PARAM_CHECK_TAG, "frontData path | " + file.getAbsoluteFile());

                // 路径自动加上/
                if (!endsWithSeparator(resPath)) {
                    // The separator is added after the existence check, e.g. "/data/tts" is stored
                    // as "/data/tts/", so later code can append file names directly.
                    resPath = new StringBuilder(resPath).append(File.separator).toString();
                    params.putString("key_tts_res_path", resPath);
                }
            }
        }
        return 0;
    }

    /**
     * A speaker is required in every engine mode; in mode 2 a file or asset named exactly like the
     * speaker must also exist.
     */
    public static int checkSpeaker(Bundle params, Context context) {
        String speaker = params.getString("key_speaker");
        if (TextUtils.isEmpty(speaker)) {
            //发音人资源不存在
            return SpeechError.ERROR_PARAMS_SPEAKER_NOT_SUPPORT;
        }

        if (params.getInt("key_engine_mode") == 2) {
            // Speaker-specific keys win, falling back to the general resource keys; an empty type
            // is recorded under key_res_path_type, not the speaker key.
            String path = params.getString("key_speaker_res_path_type", params.getString("key_res_path_type", ""));
            if (TextUtils.isEmpty(path)) {
                path = ASSETS_TYPE;
                params.putString("key_res_path_type", ASSETS_TYPE);
            } else if (!(ASSETS_TYPE.equals(path) || PATH_TYPE.equals(path))) {
                // check res path type
                return SpeechError.ERROR_SYNTHESISE_TTS_RES_PATH_ERROR;
            }
            String vcnPath = params.getString("key_tts_speaker_res_path", params.getString("key_tts_res_path", ""));
            if (PATH_TYPE.equals(path) && TextUtils.isEmpty(vcnPath)) {
                // path类型，同时文件路径为空
                return SpeechError.ERROR_SYNTHESISE_TTS_RES_PATH_ERROR;
            } else if(ASSETS_TYPE.equals(path)){
                //如果是asset类型，去掉路径末尾的分隔符
                if (endsWithSeparator(vcnPath)) {
                    int index = vcnPath.lastIndexOf(File.separator);
                    if (index > 0) {
                        vcnPath = vcnPath.substring(0, index);
                        // The trimmed path goes back under the key it was read from: the speaker
                        // key when that is set, else key_tts_res_path.
                        params.putString(params.getString("key_tts_speaker_res_path") != null
                                ? "key_tts_speaker_res_path" : "key_tts_res_path", vcnPath);
                    }
                }
                LogUtil.d(PARAM_CHECK_TAG, "assets path | " + vcnPath);
                try {
                    int speakerCount = 0;
                    String[] files = context.getAssets().list(vcnPath);
                    for (String s : files) {
                        if (s.equals(speaker)) {
                            speakerCount++;
                        }
                    }
                    if (speakerCount != 1) {
                        LogUtil.w(PARAM_CHECK_TAG, "speaker " + speaker + " not found" );
                        //发音人资源不存在
                        return SpeechError.ERROR_PARAMS_SPEAKER_NOT_SUPPORT;
                    }
                } catch (IOException e) {
                    LogUtil.w(PARAM_CHECK_TAG, "assets path illegal | " + vcnPath);
                    return SpeechError.ERROR_SYNTHESISE_TTS_RES_PATH_ERROR;
                }
            } else {
                // For the path type, the speaker name is a file name inside vcnPath.
                File file = new File(vcnPath, speaker);
                if (!file.exists()) {
                    //合成音色不存在
                    LogUtil.w(PARAM_CHECK_TAG, "speaker " + speaker + " not found");
                    return SpeechError.ERROR_PARAMS_SPEAKER_NOT_SUPPORT;
                }
            }
        }
        return 0;
    }

    public static int checkPlaySpeed(Bundle params) {
        // No default is written: an absent value reads as 1.0 and passes. The range is 0 to 2.0
        // inclusive, and failure reuses the speed error code.
        float playSpeed = params.getFloat("key_play_speed", DEFAULT_PLAY_SPEED);
        if (playSpeed < MIN_PLAY_SPEED || playSpeed > MAX_PLAY_SPEED) {
            //播放速度不合法
            return SpeechError.ERROR_PARAMS_SPEED_NOT_SUPPORT;
        }
        return 0;
    }

    public static int checkSampleRate(Bundle params) {
        if (params.containsKey("key_sample_rate")) {
            int sampleRate = params.getInt("key_sample_rate");
            // Only 8000, 16000, 24000 and 48000 Hz pass; an absent rate is set to 24000.
            if (sampleRate != 16000 && sampleRate != 8000 && sampleRate != 24000 && sampleRate != 48000) {
                //采样率不合法
                return SpeechError.ERROR_PARAMS_SAMPLE_RATE_HZ;
            }
        } else {
            params.putInt("key_sample_rate", 24000);
        }
        return 0;
    }

    public static int checkSpeed(Bundle params) {
        if (params.containsKey("key_speed")) {
            int speed = params.getInt("key_speed");
            // Range 0 to 800 inclusive; an absent speed is set to 50.
            if (speed < MIN_SPEED || speed > MAX_SPEED) {
                // 合成文本速度不合法
                return SpeechError.ERROR_PARAMS_SPEED_NOT_SUPPORT;
            }
        } else {
            params.putInt("key_speed", DEFAULT_SPEED);
        }
        return 0;
    }

    public static int checkTtsTimeOut(Bundle params) {
        if (params.containsKey("key_tts_time_out")) {
            // 超时时间不合法
            int outTime = params.getInt("key_tts_time_out");
            // Range 500 to 60000 ms inclusive, e.g. 400 fails and 60000 passes; an absent value is
            // set to 5000.
            if (outTime < MIN_TTS_TIME_OUT || outTime > MAX_TTS_TIME_OUT) {
                return SpeechError.ERROR_PARAMS_TTS_TIME_OUT;
            }
        } else {
            params.putInt("key_tts_time_out", DEFAULT_TTS_TIME_OUT);
        }
        return 0;
    }

    public static int checkVolume(Bundle params) {
        if (params.containsKey("key_volume")) {
            int volume = params.getInt("key_volume");
            // Range 0 to 100 inclusive; an absent volume is set to 50.
            if (volume < MIN_VOLUME || volume > MAX_VOLUME) {
                return SpeechError.ERROR_PARAMS_VOLUME_NOT_SUPPORT;
            }
        } else {
            params.putInt("key_volume", DEFAULT_VOLUME);
        }
        return 0;
    }

    public static int checkEngineMode(Bundle params) {
        // The mode must be present and one of 1 through 8; no default is written.
        if (!params.containsKey("key_engine_mode")) {
            //引擎模式不存在
            return SpeechError.ERROR_PARAMS_ENGINE_NOT_SUPPORT;
        }
        int engineMode = params.getInt("key_engine_mode");
        if (engineMode != 1 && engineMode != 2
                && engineMode != 4 && engineMode != 3
                && engineMode != 5
                && engineMode != 6
                && engineMode != 8
                && engineMode != 7) {
            // 引擎模式不合法
            return SpeechError.ERROR_PARAMS_ENGINE_NOT_SUPPORT;
        }
        return 0;
    }

    /**
     * Engine mode comes first because checkTtsResPath and checkSpeaker branch on it; the first
     * nonzero code is returned.
     */
    public static int validateResources(Bundle params, Context context) {
        int resultCode = checkEngineMode(params);
        if (resultCode != 0) {
            return resultCode;
        }
        resultCode = checkTtsResPath(params, context);
        if (resultCode != 0) {
            return resultCode;
        }
        // The speaker is checked only when one is supplied, so an empty speaker passes here.
        if (!TextUtils.isEmpty(params.getString("key_speaker"))) {
            // 传入新的发音人参数，校验发音人参数
            resultCode = checkSpeaker(params, context);
        }
        if (resultCode !=0){
            return resultCode;
        }

        return 0;
    }

    public static void checkAudioEncode(Bundle params, int audioEncode) {
        // Writes 1 only when the key is absent and audioEncode is 1, 3 or 5; other values leave
        // the Bundle as it is, and an existing key is never overwritten.
        if (!params.containsKey("key_audio_encode") && (audioEncode == 1
                                                                   || audioEncode == 3
                                                                   || audioEncode == 5)) {
            // 未设置音频编码时，按传入类型设置默认值
            params.putInt("key_audio_encode", 1);
        }
    }

    private static boolean endsWithSeparator(String path) {
        // False for null or empty paths, so the trimming and appending above skip them.
        return !TextUtils.isEmpty(path) && path.charAt(path.length() - 1) == File.separatorChar;
    }

    public static int checkText(Bundle params, int audioEncode) {
        int resultCode = 0;
        // A missing or empty text fails before anything else is checked.
        String text = params.getString("key_text", "");
        if (TextUtils.isEmpty(text)) {
            return SpeechError.ERROR_SYNTHESISE_NO_TEXT;
        }
        String textEncode = params.getString("key_text_encode", "");
        //未设置编码时默认使用gbk
        if (TextUtils.isEmpty(textEncode)) {
            // With no encoding given, gbk is stored and used for the length check.
            params.putString("key_text_encode", ParamChecker.ENCODING_GBK);
        } else {
            textEncode = textEncode.toLowerCase();
            // 文本编码类型不合法
            int check = SpeechError.ERROR_SYNTHESISE_TEXTENCODE_NOT_SUPPORT;
            // Case, dashes and outer spaces are ignored, e.g. "UTF-8" becomes "utf8" and " Gbk "
            // becomes "gbk"; the canonical name is stored, and any other name returns the encoding
            // error.
            textEncode = textEncode.toLowerCase().replace("-", "").trim();
            switch (textEncode) {
                case "utf16":
                    params.putString("key_text_encode", ParamChecker.ENCODING_UTF16);
                    check = 0;
                    break;
                case "gbk":
                    params.putString("key_text_encode", ParamChecker.ENCODING_GBK);
                    check = 0;
                    break;
                case "utf8":
                    params.putString("key_text_encode", ParamChecker.ENCODING_UTF8);
                    check = 0;
                    break;
                default:
                    break;
            }
            if (check != 0) {
                return check;
            }
        }
        String encoding = params.getString("key_text_encode");
        try {
            // The limit counts bytes in the chosen encoding: 4000 Chinese characters are 8000
            // bytes in gbk and pass, but 12000 bytes in utf8 and fail.
            if (text.getBytes(encoding).length > MAX_TEXT_BYTES) {
                //文本过长
                return SpeechError.ERROR_TEXT_LENGTH_LIMITED;
            }
            // key_next_text is optional but must meet the same byte limit when present.
            String nextText = params.getString("key_next_text");
            //判断写入的长度
            if (!TextUtils.isEmpty(nextText) && nextText.getBytes(encoding).length > MAX_TEXT_BYTES) {
                //文本过长
                return SpeechError.ERROR_TEXT_LENGTH_LIMITED;
            }
        } catch (UnsupportedEncodingException e) {
            //合成不存在的编码文本时，返回参数非法
            return SpeechError.ERROR_SYNTHESISE_TEXTENCODE_NOT_SUPPORT;
        }
        return resultCode;
    }

    public static int checkIsPlaySound(Bundle params) {
        if (!params.containsKey("key_is_play_sound")) {
            // Only audio encode 3 defaults to no playback; any other value, including an absent
            // key read as 0, defaults to playing. A value set by the caller is kept.
            boolean isPlaySound = params.getInt("key_audio_encode") != 3;
            params.putBoolean("key_is_play_sound", isPlaySound);
        }
        return 0;
    }

    public static int checkPitch(Bundle params) {
        if (params.containsKey("key_pitch")) {
            int pitch = params.getInt("key_pitch");
            // Range 0 to 100 inclusive; an absent pitch is set to 50.
            if (pitch < MIN_PITCH || pitch > MAX_PITCH) {
                return SpeechError.ERROR_PARAMS_PITCH_NOT_SUPPORT;
            }
        } else {
            params.putInt("key_pitch", DEFAULT_PITCH);
        }
        return 0;
    }
}
