/*
 * Returns the top-level text field of a recognition JSON message; isLast is ignored.
 */
package com.vivo.speechsdk.module.asronline;

import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TextJsonParser implements IParser<String> {

    private static final String LOG_TAG = "JsonParser";

    @Override
    public String prase(String result, boolean isLast) {
        String str = null;
        try
        {
            // Empty input gives ""; malformed JSON is logged and yields null; a missing text key
            // yields "" from optString.
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            JSONObject mRecogResultJsonObject = new JSONObject(result);
            str = mRecogResultJsonObject.optString("text");
        }
        catch (JSONException e)
        {
            LogUtil.e(LOG_TAG, "onMessage", e);
        }
        return str;
    }
}
