/*
 * Compares two request URIs and returns true only when they share scheme, authority and path and
 * agree on the engineid, appid and mfr query parameters. When neither URI has an appid,
 * business_name is compared in its place. For each parameter, a missing value and an empty one
 * count as equal, and any mismatch returns false at the first failing check.
 */
package com.vivo.speechsdk.module.ttsonline.net;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;

public class ConnectionPolicy implements IConnectionPolicy {
    private static final String TAG = "TTS_Policy";

    @Override
    public boolean isAvailable(Uri oldUri, Uri newUri) {
        // The three parts are joined with no separators and compared as one string, so the query
        // string plays no part here. A part that is null is joined as the text "null".
        if ((oldUri.getScheme() + oldUri.getAuthority() + oldUri.getPath()).equals(
                newUri.getScheme() + newUri.getAuthority() + newUri.getPath())) {
            boolean same;
            String oldEngineId = oldUri.getQueryParameter("engineid");
            String newEngineId = newUri.getQueryParameter("engineid");
            // If the old engineid is missing or empty, the new one must be missing or empty too;
            // otherwise the two must be exactly equal.
            if (!TextUtils.isEmpty(oldEngineId) ? oldEngineId.equals(newEngineId) : TextUtils
                    .isEmpty(
                            newEngineId)) {
                String oldAppId = oldUri.getQueryParameter("appid");
                String newAppId = newUri.getQueryParameter("appid");
                if (TextUtils.isEmpty(oldAppId)) {
                    same = TextUtils.isEmpty(newAppId);
                    // business_name is only compared when neither side carries an appid
                    if (same) {
                        String oldBusinessName = oldUri.getQueryParameter("business_name");
                        String newBusinessName = newUri.getQueryParameter("business_name");
                        same = !TextUtils.isEmpty(oldBusinessName) ? oldBusinessName.equals(newBusinessName) :
                                TextUtils
                                .isEmpty(newBusinessName);
                    }
                } else {
                    // When the old URI carries an appid, only an exact match passes, and
                    // business_name is not looked at.
                    same = oldAppId.equals(newAppId);
                }
                if (same) {
                    // The mfr check is last, and unlike the earlier checks a mismatch here returns
                    // false without a log line.
                    String oldPkg = oldUri.getQueryParameter("mfr");
                    String newPkg = newUri.getQueryParameter("mfr");
                    return !TextUtils.isEmpty(oldPkg) ? oldPkg.equals(newPkg) : TextUtils
                            .isEmpty(newPkg);
                } else {
                    LogUtil.i(TAG, "appid not same");
                    return false;
                }
            } else {
                LogUtil.i(TAG, "engineid not same");
                return false;
            }
        } else {
            LogUtil.i(TAG, "url not same");
            return false;
        }
    }

}
