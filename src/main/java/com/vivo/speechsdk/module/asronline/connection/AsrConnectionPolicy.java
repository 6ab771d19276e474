/*
 * Decides whether two WebSocket URIs are close enough to count as the same connection target,
 * comparing them step by step. isAvailable checks the base address, then engineid, then the appid
 * or business_name identity, then the asr, tts and nlu flags, and finally user_info. At the first
 * difference it logs a warning and returns false.
 */
package com.vivo.speechsdk.module.asronline.connection;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;

public class AsrConnectionPolicy implements IConnectionPolicy {

    private static final String TAG = "ASR_Policy";
    private static final String SUFFIX = "-ali";


    @Override
    public boolean isAvailable(Uri oldUri, Uri newUri) {
        // Scheme, authority and path are joined without separators, and every "-ali" is stripped
        // from both sides, so "wss"+"host-ali"+"/asr/v2" matches "wss"+"host"+"/asr/v2".
        String oldUrlWithoutPath = oldUri.getScheme() + oldUri.getAuthority() + oldUri.getPath();
        String newUrlWithoutPath = newUri.getScheme() + newUri.getAuthority() + newUri.getPath();
        if (!oldUrlWithoutPath.replace(SUFFIX, "").equals(newUrlWithoutPath.replace(SUFFIX, ""))) {
            LogUtil.w(TAG, "url not same");
            return false;
        }
        if (!isSameValue(oldUri.getQueryParameter("engineid"), newUri.getQueryParameter("engineid"))) {
            LogUtil.w(TAG, "engineid not same");
            return false;
        }
        String appId = oldUri.getQueryParameter("appid");
        String newAppId = newUri.getQueryParameter("appid");
        boolean flag;
        // If the old URI has no appid, the new one must have none either and business_name must
        // also match; otherwise the appids must be exactly equal, so a missing new appid fails.
        if (TextUtils.isEmpty(appId)) {
            flag = TextUtils.isEmpty(newAppId);
            if (flag) {
                flag = isSameValue(oldUri.getQueryParameter("business_name"), newUri.getQueryParameter("business_name"));
            }
        } else {
            flag = appId.equals(newAppId);
        }
        if (!flag) {
            LogUtil.w(TAG, "appid not same");
            return false;
        }

        String asr = oldUri.getQueryParameter("asr");
        String tts = oldUri.getQueryParameter("tts");
        String nlu = oldUri.getQueryParameter("nlu");
        String newAsr = newUri.getQueryParameter("asr");
        String newTts = newUri.getQueryParameter("tts");
        String newNlu = newUri.getQueryParameter("nlu");
        if (isSameValue(asr, newAsr) && isSameValue(tts, newTts) && isSameValue(nlu, newNlu)) {
            if (!isSameValue(oldUri.getQueryParameter("user_info"), newUri.getQueryParameter("user_info"))) {
                LogUtil.w(TAG, "user_info not same");
                return false;
            }
            return true;
        } else {
            LogUtil.w(TAG, "ability not same");
            return false;
        }

    }

    /**
     * A missing query parameter comes back as null, so null and "" count as the same value; any
     * other value must match exactly.
     */
    private boolean isSameValue(String value, String newValue) {
        if (TextUtils.isEmpty(value)) {
            return TextUtils.isEmpty(newValue);
        } else {
            return value.equals(newValue);
        }
    }

}
