/*
 * Turns one JSON synthesis reply into a TtsResult. A non-zero error_code gives a result holding
 * only the message, code and sid. A missing or empty "data" gives null. Otherwise the base64 audio
 * is decoded after backslashes are stripped, and progress ("offset-total"), slice, status and ver
 * are filled in. Any exception is logged, and whatever was built so far is returned.
 */
package com.vivo.speechsdk.module.ttsonline;

import android.text.TextUtils;
import android.util.Base64;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.IParser;
import com.vivo.speechsdk.module.api.tts.TtsResult;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsResultParser implements IParser<TtsResult> {

    private static final String TAG = "VivoParser";

    @Override
    public TtsResult prase(String str, boolean isBinary) {
        String progress, sid, ver;
        int slice, status, errorCode;

        byte[] audio;

        // Stays null if parsing fails before the result is created, so a caller gets null both for
        // missing data and for early failures.
        TtsResult result = null;

        try {
            String errorMsg;
            JSONObject jsonObj = new JSONObject(str);
            errorCode = jsonObj.optInt("error_code");
            errorMsg = jsonObj.optString("error_msg");
            sid = jsonObj.optString("sid");
            String json_data = jsonObj.optString("data");
            ver = jsonObj.optString("ver");

            if (errorCode != 0) {
                return new TtsResult(errorMsg, errorCode, sid);
            }

            JSONObject data = null;
            if (TextUtils.isEmpty(json_data)) {
                LogUtil.e(TAG, "onMessage json data null");
            } else {
                data = new JSONObject(json_data);
            }

            if (data == null) return null;

            status = data.optInt("status");
            // getString throws when "audio" is missing. The catch below then returns null, because
            // the result is not yet created.
            String base64Audio = data.getString("audio");
            // Backslashes are removed before decoding, so an escaped "\/" in the payload becomes
            // "/".
            String withoutBackslashes = base64Audio.replace("\\", "");
            audio = Base64.decode(withoutBackslashes, Base64.DEFAULT);
            progress = data.optString("progress", "");
            slice = data.optInt("slice");

            result = new TtsResult(errorMsg, errorCode, sid);
            // An empty progress leaves nulls, and a single part leaves no second element. Either
            // way offset and total are left unset.
            String[] progressArr = new String[2];
            if (!TextUtils.isEmpty(progress)) {
                // For example, "3-10" gives offset 3 and total 10. Non-numeric parts make
                // Integer.valueOf throw, and the result comes back with slice, status, ver and
                // audio unset.
                progressArr = progress.split("-");
            }

            if (progressArr.length > 1 && !TextUtils.isEmpty(progressArr[0])
                    && !TextUtils.isEmpty(progressArr[1])) {
                result.setOffset(Integer.valueOf(progressArr[0]));
                result.setTotal(Integer.valueOf(progressArr[1]));
            }
            result.setSlice(slice);
            result.setStatus(status);
            result.setVer(ver);

            if (audio != null) {
                result.setAudio(audio);
                result.setAudioLength(audio.length);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSONException", e);
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
        }

        return result;
    }
}
