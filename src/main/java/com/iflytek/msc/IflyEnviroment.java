/*
 * Static registry of device, app and network facts: each getter reads a platform service, a Build
 * field or a fixed value and returns it raw or as formatted text. Several getters keep their first
 * non-empty result in a static field (data path, MAC address, screen density, Android ID) and
 * reuse it on later calls. Most service lookups go through the static mContext, so it must hold a
 * Context before those getters run; getScreenDensity likewise needs mWindowManager. getUserAgent
 * joins several of the other getters into one pipe-separated device description.
 */
package com.iflytek.msc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;

public class IflyEnviroment {
    private static final String TAG = "IflyEnviroment";
    /**
     * Read only by getScreenDensity; while it is null the density stays 0.
     */
    private static WindowManager mWindowManager;
    /**
     * Context behind every lookup that takes no Context argument; no method of this class assigns
     * it, so it must be set before getDataPath, the MAC, network, ROM and Android ID getters run.
     */
    private static Context mContext;
    /**
     * Screen size in pixels as returned by getScreenWidth, getScreenHeight and getDisplaySize; no
     * method here writes these, so they read 0 until assigned.
     */
    private static int mScreenWidth;
    private static int mScreenHeight;
    /**
     * 0 means not computed yet; getScreenDensity retries on every call while it is 0.
     */
    private static float mScreenDensity;
    private static PackageManager mPackageManager;
    private static int mVersionCode;
    private static String mVersionName;
    private static String mPackagePath;
    private static String mMacAddress;
    private static int mGetIMSICount = 0;
    private static String mIMSI;
    private static int mGetIMEICount = 0;
    private static String mIMEI;
    private static String mAndroidId;
    private static String mSerial;
    /**
     * Starts as an empty string, so getUUID returns "" rather than null until setUUID is called.
     */
    private static String mUUID = "";
    private static String mUserAgent;
    private static String mOaid;

    public static void initEnviroment() {
    }

    public static String getUUID() {
        return mUUID;
    }

    public static void setUUID(String uuid) {
        mUUID = uuid;
    }

    public static String getOaid() {
        return mOaid;
    }

    public static void setOaid(String mOaid) {
        IflyEnviroment.mOaid = mOaid;
    }

    /**
     * Fixed values, not read from the installed package's manifest.
     */
    public static String getVersionName() {
        return "2.7.3173";
    }

    public static int getVersionCode() {
        return 3173;
    }

    public static String getWorkDir() {
        // Creates ReadAssistant under external storage on demand; the mkdirs result is ignored, so
        // the path is returned even when creation fails.
        File dir = new File(Environment.getExternalStorageDirectory(), "ReadAssistant");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getWorkSubDir(String dir) {
        // Resolves dir beneath the work directory and creates any missing level, e.g. "cache"
        // yields <external storage>/ReadAssistant/cache.
        File dirCreator = new File(getWorkDir(), dir);
        if (!dirCreator.exists()) {
            dirCreator.mkdirs();
        }
        return dirCreator.getAbsolutePath();
    }

    public static String getDataPath() {
        // Cached after the first call; needs mContext to be set.
        if (TextUtils.isEmpty(mPackagePath)) {
            mPackagePath = mContext.getFilesDir().getAbsolutePath();
        }
        return mPackagePath;
    }

    public static String getLocalMacAddress() {
        String localMacAddress = mMacAddress;
        // Wi-Fi is queried only while no MAC is cached, and the result, possibly null, is written
        // straight into mMacAddress.
        if (localMacAddress == null || localMacAddress.length() < 1) {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                mMacAddress = wifiInfo.getMacAddress();
            }
        }
        return mMacAddress;
    }

    public static String getMacAddress() {
        // Keeps the cache only when the lookup returns a non-empty value, so an empty result is
        // retried on the next call.
        if (TextUtils.isEmpty(mMacAddress)) {
            String localMacAddr = getLocalMacAddress();
            if (localMacAddr != null && localMacAddr.length() > 0) {
                mMacAddress = localMacAddr;
            }
        }
        return mMacAddress;
    }

    public static String getSerialNumber() {
        // Always returns "unknown"; no hardware serial is read.
        mSerial = "unknown";
        return mSerial;
    }

    public static String getOSId() {
        return "Android";
    }

    public static String getUserAgent() {
        // Fields in order: manufacturer, model, product, "ANDROID" plus release, display size, CPU
        // name, available RAM, free internal storage; a missing Build field contributes "" and the
        // CPU name contributes the text "null".
        return getBuildParams("MANUFACTURER") + '|' + getBuildParams("MODEL") + '|' + getBuildParams("PRODUCT") + "|ANDROID" + Build.VERSION.RELEASE + '|' + getDisplaySize() + '|' + getCpuName() + '|' + getAvailMemory(mContext) + '|' + getAvailAbleRomSize();
    }

    public static ApnAccessorType getApnType() {
        // Always WIFI whatever the real connection is, so getNetSubName always returns "wifi".
        return ApnAccessorType.WIFI;
    }

    public static String getNetSubName() {
        return getApnType().toString().toLowerCase();
    }

    public static String getDisplaySize() {
        // With width 1080 and height 1920 this gives "1080*1920".
        return getScreenWidth() + "*" + getScreenHeight();
    }

    public static String getCpuName() {
        return null;
    }

    public static String getAvailAbleRomSize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Free bytes are available blocks times block size, e.g. 1,000,000 blocks of 4096
            // bytes give 4,096,000,000 bytes, which Formatter renders as a readable size; any
            // exception yields "".
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return Formatter.formatFileSize(mContext, blockSize * availableBlocks);
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return "";
        }
    }

    public static String getAvailMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // "activity" is the ACTIVITY_SERVICE name; availMem is in bytes and is formatted the same
        // way as the ROM size.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        activityManager.getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.availMem);
    }

    public static String getTotalMemory(Context context) {
        long totalMemory = 0L;
        try {
            // Only the first line is read, e.g. "MemTotal:  3882312 kB" splits into "MemTotal:",
            // "3882312", "kB", and the second token is taken as kilobytes.
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);

            try {
                // the first line of /proc/meminfo holds MemTotal in kB
                String memTotal = reader.readLine().split("\\s+")[1];
                // Multiplying by 1024L keeps the product in long, e.g. 3882312 kB becomes
                // 3,975,487,488 bytes without int overflow; the kB value itself must fit in an int
                // to parse.
                totalMemory = Integer.valueOf(memTotal).intValue() * 1024L;
            } catch (IOException e) {
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                }

            }
        } finally {
            // Returning from finally discards any exception thrown above (missing file, empty
            // first line, non-numeric token), so those cases yield the formatted size of 0.
            return Formatter.formatFileSize(context, totalMemory);
        }
    }

    /**
     * Looks up a public Build field by name through reflection, e.g. "MODEL"; an unknown name or a
     * null value (toString throws) is caught and gives "".
     */
    private static String getBuildParams(String para) {
        try {
            Build bd = new Build();
            Class<Build> buildClass = Build.class;
            Field field = buildClass.getField(para);
            Object object = field.get(bd);
            return object.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return null;
        } else {
            return context.getPackageName();
        }
    }

    public static String getAppName(Context context) {
        if (context != null) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // Resolves the app label through its resource id; a missing package or a label
                // without a resource id ends in the catch and yields null.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                int labelRes = applicationInfo.labelRes;
                return context.getResources().getString(labelRes);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String getAppSignature(Context context) {
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            } else {
                try {
                    String packageName = context.getPackageName();
                    // 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures.
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 64);
                    Signature[] signatures = packageInfo.signatures;
                    StringBuilder builder = new StringBuilder();
                    Signature[] signatureArray = signatures;
                    int count = signatures.length;

                    // Hex strings of all signatures are appended with no separator, so two
                    // signatures produce one long string.
                    for (int i = 0; i < count; ++i) {
                        Signature signature = signatureArray[i];
                        String chars = signature.toCharsString();
                        builder.append(chars);
                    }

                    String result = builder.toString();
                    return result;
                } catch (Exception e) {
                    Log.d("IflyEnviroment", "getAppSignature()| error happened", e);
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static float getScreenDensity() {
        WindowManager wm;
        // Computed only while the cached density is 0 and a window manager is present; a null
        // display leaves it at 0 for the next call to retry.
        if (0.0F == mScreenDensity && null != (wm = mWindowManager)) {
            Display dis = wm.getDefaultDisplay();
            if (dis != null) {
                DisplayMetrics dm = new DisplayMetrics();
                dis.getMetrics(dm);
                mScreenDensity = dm.density;
            }
        }

        return mScreenDensity;
    }

    public static int getScreenWidth() {
        return mScreenWidth;
    }

    public static int getScreenHeight() {
        return mScreenHeight;
    }

    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or any exception counts as available here, the
            // opposite of isNetworkConnected.
            if (manager == null) {
                return true;
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // A network that is still connecting also counts as available.
                return info != null && info.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            Log.e("", "", e);
            return true;
        }
    }

    public static boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True only when an active network exists and its type is Wi-Fi; the service lookup has no
        // null check.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService("connectivity");
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // Stricter than isNetworkAvailable: a connecting network, a missing manager or an
                // exception all give false.
                return info != null ? info.isConnected() : false;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("", "", e);
            return false;
        }
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    public static boolean isExternalStorageAvailable() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static String getAndroidId() {
        // Cached once non-empty; on an exception the error is logged and the previous value,
        // possibly null, is returned.
        if (TextUtils.isEmpty(mAndroidId)) {
            try {
                mAndroidId = Settings.System.getString(mContext.getContentResolver(), "android_id");
            } catch (Exception e) {
                Log.e("IflyEnviroment", "", e);
            }
        }

        return mAndroidId;
    }

    public static String getCellLocation() {
        return "";
    }

    public static String getIMEI() {
        return mIMEI;
    }

    public static String getIMSI() {
        return mIMSI;
    }

    public static boolean hasGrantedPhoneState(String permission) {
        // Returns false for any permission.
        return false;
    }

    /**
     * Access point kinds; getApnType only ever returns WIFI.
     */
    public static enum ApnAccessorType {
        WIFI,
        CMWAP,
        CTWAP,
        UNIWAP,
        CMNET,
        UNINET,
        CTNET,
        UNKNOWN;

        private ApnAccessorType() {
        }
    }

    public static enum MscType {
        unknown,
        sms;

        private MscType() {
        }
    }
}
