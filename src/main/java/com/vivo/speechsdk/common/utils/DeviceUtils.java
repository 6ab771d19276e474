package com.vivo.speechsdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Facts about the device that go into the SDK's requests and host choice. The overseas flag comes
 * from the SDK params at init (SpeechSdk).
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static volatile boolean sOverSea = false;

    public static void setOverSea(boolean overSea) {
        sOverSea = overSea;
    }

    public static boolean isOversea() {
        return sOverSea;
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getSystemVersion() {
        return Build.DISPLAY;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * versionName of the app the SDK runs in, "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtil.w(TAG, "get version name failed | " + e.getMessage());
            return "";
        }
    }

    /**
     * Upper-case country of the SIM or network, else of the default locale.
     */
    public static String getCountryCode(Context context) {
        String country = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
                if (TextUtils.isEmpty(country)) {
                    country = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "get country failed | " + e.getMessage());
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.ROOT);
    }
}
