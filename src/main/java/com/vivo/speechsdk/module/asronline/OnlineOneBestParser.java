/*
 * Extracts the onebest text from an online recognition message whose data field holds a JSON
 * string with that key; isLast is ignored.
 */
package com.vivo.speechsdk.module.asronline;

import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineOneBestParser implements IParser<String>{

    private static final String LOG_TAG = "JsonParser";

    @Override
    public String prase(String result, boolean isLast) {
        String str = null;
        try
        {
            // Empty input or empty data gives ""; malformed JSON is logged and gives null; a
            // missing onebest key gives "" from optString.
            if (TextUtils.isEmpty(result)) {
                return "";
            }

            JSONObject mRecogResultJsonObject = new JSONObject(result);
            String recogData = mRecogResultJsonObject.optString("data");
            if (TextUtils.isEmpty(recogData)) {
                return "";
            }

            // Example: {"data":"{\"onebest\":\"hi\"}"} is parsed twice and returns hi.
            JSONObject recogDataJson = new JSONObject(recogData);
            str = recogDataJson.optString("onebest");
        }
        catch (JSONException e)
        {
            LogUtil.e(LOG_TAG, "onMessage", e);
        }
        return str;
    }
}
