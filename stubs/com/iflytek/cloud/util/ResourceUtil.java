/*
 * Stand-in for iFlytek's ResourceUtil (com.iflytek.cloud.util, MSC SDK): not the real library;
 * only the asset path the app asks for, written as the SDK writes it ("fo|apk|offset|length");
 * null when the asset is missing.
 */
package com.iflytek.cloud.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

public class ResourceUtil {

    public enum RESOURCE_TYPE {
        assets
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        try (AssetFileDescriptor fd = context.getAssets().openFd(path)) {
            return "fo|" + context.getPackageResourcePath() + "|" + fd.getStartOffset() + "|" + fd.getLength();
        } catch (Exception e) {
            return null;
        }
    }
}
