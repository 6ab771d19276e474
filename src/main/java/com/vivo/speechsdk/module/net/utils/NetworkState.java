/*
 * Tracks connectivity and signal quality in static state shared by the whole process. init stores
 * the context and registers two sources: a ConnectivityManager network callback and a telephony
 * SignalListener. The callback keeps one SignalRecord per network, keyed by the network's
 * hashCode. Wi-Fi RSSI from the callback and the cellular level from the listener both go through
 * onSignalChanged, which updates the record, logs it, and calls the NetQualityListener when the
 * value is at or below a threshold. Query methods either read those records (getWifiRssi,
 * getCellLevel) or ask ConnectivityManager directly. release unregisters both sources and drops
 * the records, and any method that reads appContext gets null or a default until init runs.
 */
package com.vivo.speechsdk.module.net.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.SpeechThreadPool;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.PermissionUtils;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.net.NetQualityListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * All state is static, and the static synchronized methods lock NetworkState.class, which is the
 * same monitor NetworkEventCallback takes when it logs removed records.
 */
public class NetworkState {

    private static final String TAG = "NetworkState";

    public static final String UNKNOWN_SSID = "<unknown ssid>";
    public static final int NET_NONE = 0;
    /**
     * Used in place of a telephony network type to mark Wi-Fi, so one transport field can hold
     * both kinds; its value is outside the TelephonyManager type constants this class switches on.
     */
    public static final int WIFI_TRANSPORT = 999;
    public static final int RSSI_MIN = -115;
    public static final int RSSI_LOW = -110;
    public static final int RSSI_MID_LOW = -97;
    public static final int RSSI_MID = -85;
    public static final int RSSI_MID_HIGH = -83;
    public static final int RSSI_HIGH_MIN = -75;
    public static final int RSSI_GOOD = -63;
    public static final int RSSI_STRONG = -50;
    public static final int LEVEL_EXCELLENT = 4;
    public static final int LEVEL_GOOD = 3;
    public static final int LEVEL_FAIR = 2;
    public static final int LEVEL_POOR = 1;
    public static final int LEVEL_UNKNOWN = 0;
    public static final int NET_CLASS_1 = 1;
    public static final int NET_CLASS_2 = 2;
    public static final int NET_CLASS_3 = 3;
    public static final int NET_TYPE_1 = 1;
    public static final int NET_TYPE_2 = 2;
    public static final int NET_TYPE_3 = 3;
    public static final int NET_TYPE_4 = 4;
    public static final int NET_TYPE_5 = 5;
    public static final int NET_TYPE_6 = 6;
    /**
     * Handled like LTE in toNetClass and named LTE_CA in getNetworkTypeName.
     */
    private static final int LTE_CA_TYPE = 19;
    private static Context appContext;
    private static SignalListener phoneListener;
    /**
     * Maps a Network hashCode to its SignalRecord. Entries are added in onAvailable and removed in
     * onLosing, onLost or release, and may change while readers iterate.
     */
    private static final ConcurrentHashMap<Integer, SignalRecord> callbacks = new ConcurrentHashMap<>();
    private static volatile boolean wifiAllowed = true;
    private static NetQualityListener qualityListener;
    private static volatile boolean released = false;
    private static volatile boolean initialized = false;
    /**
     * Guards qualityListener separately so setQualityListener does not contend for the class
     * monitor.
     */
    private static final Object listenerLock = new Object();
    /**
     * One shared instance, so unregisterNetworkCallback removes exactly the callback that
     * registerNetworkCallback added.
     */
    private static final ConnectivityManager.NetworkCallback networkCallback = new NetworkEventCallback();

    /**
     * Returns null when ACCESS_NETWORK_STATE is missing, which callers treat as no network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager cManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {
                return cManager.getActiveNetworkInfo();
            }
        }
        return null;
    }

    /**
     * For Wi-Fi, signal is a raw RSSI in dBm; for cellular, it is a level from SignalListener. The
     * record stores the raw value in signal, and for Wi-Fi it appends a converted level to
     * signals. Because logAndReset is forced here, each call logs and clears the sample list.
     */
    public static synchronized void onSignalChanged(int signal, int id, int transport) {
        SignalRecord record = callbacks.get(id);
        String transportName = getNetworkTypeName(transport);
        if (record != null) {
            record.transport = transportName;
            record.transportType = transport;
            // Wi-Fi samples are stored as levels so that both transports log on the same 1 to 4
            // scale.
            record.signals.add(WIFI_TRANSPORT == transport ? rssiToLevel(signal) : signal);
            record.signal = signal;
            record.logAndReset(true, "SignalChange");
        }
        // Example: a Wi-Fi RSSI of -80 is at most -75 and a cellular level of 2 is at most
        // LEVEL_FAIR, so both notify the listener; -70 or level 3 do not. This check runs even
        // when no record exists for the id.
        int threshold = WIFI_TRANSPORT == transport ? RSSI_HIGH_MIN : LEVEL_FAIR;
        synchronized (listenerLock) {
            if (qualityListener != null && signal <= threshold) {
                qualityListener.low(103);
            }
        }
    }

    /**
     * Groups telephony network types into classes; the return values share one number space with
     * the NET_CLASS and NET_TYPE constants, and any type not listed returns NET_TYPE_6.
     */
    public static int toNetClass(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NET_CLASS_2;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NET_CLASS_3;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_TYPE_4;

            case LTE_CA_TYPE:
                return NET_TYPE_4;

            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_TYPE_5;

            // Includes NETWORK_TYPE_UNKNOWN (0), the value dataNetworkType holds before the first
            // data connection callback.
            default:
                return NET_TYPE_6;
        }
    }

    public static String getNetworkTypeName(int networkType) {
        // Checked before the switch because WIFI_TRANSPORT is not a telephony constant.
        if (networkType == WIFI_TRANSPORT) {
            return "WIFI";
        }
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDEN";

            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "CDMA - EvDo rev. A";

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "CDMA - EvDo rev. 0";

            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "CDMA - 1xRTT";

            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";

            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";

            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";

            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "CDMA - EvDo rev. B";

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA - eHRPD";

            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";

            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";

            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";

            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "IWLAN";

            case LTE_CA_TYPE:
                return "LTE_CA";

            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";

            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";

            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";

            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD_SCDMA";

            default:
                return "UNKNOWN";
        }
    }

    /**
     * Maps a Wi-Fi RSSI to a level 1 to 4. For example, -60 gives EXCELLENT, -70 gives GOOD, -80
     * gives FAIR, and -83 or lower gives POOR.
     */
    private static int rssiToLevel(int rssi) {
        if (rssi > RSSI_GOOD) {
            return LEVEL_EXCELLENT;
        } else if (rssi > RSSI_HIGH_MIN) {
            return LEVEL_GOOD;
        } else if (rssi > RSSI_MID_HIGH) {
            return LEVEL_FAIR;
        } else {
            return LEVEL_POOR;
        }
    }

    /**
     * Wi-Fi (NET_TYPE_2) returns the wifiAllowed flag without checking isAvailable; mobile and
     * Bluetooth fall through to the active network's isAvailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        int netType = getNetworkType(context);
        if (netType == NET_NONE) {
            return false;
        } else if (netType == NET_TYPE_2) {
            return wifiAllowed;
        }
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            return false;
        }

        return networkInfo.isAvailable();
    }

    /**
     * Returns null without a context or ACCESS_WIFI_STATE. From O_MR1 through P either location
     * permission is also required, and from Q on fine location is required; otherwise the result
     * is null.
     */
    public static String getCurrentSsid() {
        String ssid = null;
        if (appContext == null) {
            return ssid;
        }
        if (PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_WIFI_STATE)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                ssid = getWifiSsid(appContext);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                boolean isLocationAllowd1 = PermissionUtils
                    .hasPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);
                boolean isLocationAllowd2 = PermissionUtils
                    .hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
                if (isLocationAllowd1 || isLocationAllowd2) {
                    ssid = getWifiSsid(appContext);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                boolean isLocationAllowd = PermissionUtils
                    .hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
                if (isLocationAllowd) {
                    ssid = getWifiSsid(appContext);
                }
            }
        }
        return ssid;
    }

    /**
     * Returns the raw RSSI of the first Wi-Fi record seen in map iteration order, or
     * Integer.MIN_VALUE when there is none. With several Wi-Fi records, which one wins is
     * unspecified.
     */
    public static int getWifiRssi() {
        int rssi = Integer.MIN_VALUE;
        if (!callbacks.isEmpty()) {
            for (int id : callbacks.keySet()) {
                SignalRecord record = callbacks.get(id);
                // The null check covers a record removed by a network callback between keySet
                // iteration and get.
                if (record != null && record.transportType == WIFI_TRANSPORT) {
                    return record.signal;
                }
            }
        }
        return rssi;
    }

    /**
     * appContext is set before registering because both register methods return early when it is
     * null; initialized makes repeated calls no-ops.
     */
    public static synchronized void init() {
        if (!initialized) {
            appContext = ModuleManager.getInstance().getSpeechContext().getContext();
            registerPhoneListener();
            registerNetworkCallback();
            initialized = true;
        }
    }

    /**
     * Hosts are cached per network (HostManager) only while network state is tracked, which starts
     * with init.
     */
    public static boolean isHostCacheEnabled() {
        return initialized;
    }

    /**
     * Falls back to plain connectivity when no cellular level has been recorded; otherwise only
     * levels 3 and 4 count as strong.
     */
    public static boolean isStrongSignal() {
        int level = getCellLevel();
        if (level == Integer.MIN_VALUE) {
            return isAppNetworkConnected();
        }
        return level > 2;
    }

    public static boolean isAppNetworkConnected() {
        return isConnected(appContext);
    }

    public static boolean hasCallbacks() {
        return callbacks.size() > 0;
    }

    /**
     * Below Q, only connectivity is checked. From Q on, a recorded Wi-Fi RSSI above -75 counts as
     * usable, for example -70 but not -80; without Wi-Fi data it defers to the cellular level.
     */
    public static boolean isSignalUsable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return isAppNetworkConnected();
        }
        int level = getWifiRssi();
        if (level == Integer.MIN_VALUE) {
            return isStrongSignal();
        }
        return level > RSSI_HIGH_MIN;
    }

    public static boolean hasWifiSignal() {
        return getWifiRssi() != Integer.MIN_VALUE;
    }

    public static boolean isWifiStrong() {
        int rssi = getWifiRssi();
        return rssi != Integer.MIN_VALUE && rssi > RSSI_HIGH_MIN;
    }

    /**
     * Registers with an empty NetworkRequest, so the callback receives every network rather than a
     * filtered set.
     */
    private static void registerNetworkCallback() {
        if (appContext == null) {
            return;
        }
        if (PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkRequest request = new NetworkRequest.Builder().build();
                manager.registerNetworkCallback(request, networkCallback);
            }
        }
    }

    private static void registerPhoneListener() {
        if (appContext == null) {
            return;
        }

        TelephonyManager mgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // From Q on, the executor constructor is used so listener callbacks run on the
        // SpeechThreadPool executor.
        phoneListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new SignalListener(
            SpeechThreadPool.getInstance())
            : new SignalListener();
        // Data connection changes feed dataNetworkType and signal strength changes feed
        // signalLevel; SignalListener needs both before it reports.
        mgr.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
            | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /**
     * Unregistering must happen before appContext is cleared, because both unregister helpers
     * return early on a null context. Records are logged once more and then dropped even if init
     * never ran.
     */
    public static synchronized void release() {
        if (initialized) {
            unregisterPhoneListener();
            unregisterNetworkCallback();
            initialized = false;
        }
        if (!callbacks.isEmpty()) {
            for (int id : callbacks.keySet()) {
                SignalRecord record = callbacks.get(id);
                if (record != null) {
                    record.logAndReset(true, "release");
                }
            }
            callbacks.clear();
        }
        appContext = null;
    }

    private static void unregisterNetworkCallback() {
        if (appContext == null) {
            return;
        }
        if (PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                // Unregistering a callback that is not currently registered throws, so the
                // exception is logged and ignored.
                try {
                    manager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    LogUtil.w(TAG, "unregisterNetworkCallback fatal ! " + e.toString());
                }
            }
        }
    }

    private static void unregisterPhoneListener() {
        if (phoneListener != null && appContext != null) {
            TelephonyManager mgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            mgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public static int getCurrentNetClass() {
        return getNetworkClass(appContext);
    }

    public static boolean isConnected(Context cxt) {
        NetworkInfo netInfo = getActiveNetworkInfo(cxt);
        if (netInfo == null) {
            return false;
        }
        return netInfo.isConnected();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Wi-Fi takes priority whenever any Wi-Fi record exists. From Q on, the class comes from the
     * listener's last data network type; before Q, it comes from the active network's subtype.
     * With no context or no active network, the result is NET_TYPE_6.
     */
    public static int getNetworkClass(Context context) {
        if (context == null) {
            return NET_TYPE_6;
        }
        if (hasWifiSignal()) {
            return NET_CLASS_1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return NetworkState.toNetClass(SignalListener.dataNetworkType);
        }
        final NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return NET_TYPE_6;
        }
        return NetworkState.toNetClass(info.getSubtype());
    }

    public static ConcurrentHashMap getCallbacks() {
        return callbacks;
    }

    public static void setQualityListener(NetQualityListener listener) {
        synchronized (listenerLock) {
            qualityListener = listener;
        }
    }

    public static String getCurrentTypeName() {
        return getNetworkTypeName(SignalListener.dataNetworkType);
    }

    /**
     * Returns the level of the first non-Wi-Fi record that has already received a signal. A
     * transport of null means onSignalChanged never ran for that record, so freshly added networks
     * are skipped. Returns Integer.MIN_VALUE when there is none.
     */
    public static int getCellLevel() {
        int rssi = Integer.MIN_VALUE;
        if (!callbacks.isEmpty()) {
            for (int id : callbacks.keySet()) {
                SignalRecord record = callbacks.get(id);
                if (record != null && record.transport != null
                    && record.transportType != WIFI_TRANSPORT) {
                    return record.signal;
                }
            }
        }
        return rssi;
    }

    /**
     * Any exception, for example a null WifiManager or connection info, yields null.
     */
    private static String getWifiSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            String ssid = info.getSSID();
            // WifiManager reports this placeholder when the SSID cannot be read, so it is mapped
            // to null and never becomes a host key.
            if (UNKNOWN_SSID.equals(ssid)) {
                return null;
            }
            // getSSID wraps UTF-8 names in double quotes; removing them yields the bare name used
            // as a HostManager key.
            return ssid.replace("\"", "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps a cellular RSSI to a level. For example, -90 gives EXCELLENT, -100 gives GOOD, -112
     * gives FAIR, and anything below -115 gives POOR.
     */
    private static int rssiToCellLevel(int rssi) {
        if (rssi > RSSI_MID_LOW) {
            return LEVEL_EXCELLENT;
        } else if (rssi < RSSI_MID_LOW && rssi >= RSSI_LOW) {
            return LEVEL_GOOD;
        } else if (rssi < RSSI_LOW && rssi >= RSSI_MIN) {
            return LEVEL_FAIR;
        }
        return LEVEL_POOR;
    }

    /**
     * Only an active network in the CONNECTED state counts; Wi-Fi, mobile and Bluetooth map to
     * NET_TYPE_2, NET_TYPE_1 and NET_TYPE_3, and any other type returns NET_NONE.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            return NET_NONE;
        }
        int netType = networkInfo.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_2;
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            return NET_TYPE_1;
        } else if (netType == ConnectivityManager.TYPE_BLUETOOTH) {
            return NET_TYPE_3;
        }
        return NET_NONE;
    }

    public static SignalListener getPhoneListener() {
        return phoneListener;
    }

    /**
     * Its three fields are static, so every instance writes the same values, and getNetworkClass
     * and getCurrentTypeName read them directly.
     */
    public static class SignalListener extends PhoneStateListener {

        /**
         * The hashCode of the cellular Network, set from
         * NetworkEventCallback.onCapabilitiesChanged; it selects which SignalRecord receives the
         * level.
         */
        public static int networkId;
        public static int dataNetworkType;
        public static int signalLevel;

        public SignalListener() {
            super();
        }

        public SignalListener(Executor executor) {
            super(executor);
        }

        public void setNetworkId(int networkId) {
            this.networkId = networkId;
        }

        /**
         * Reports only once the network type, network id and level are all nonzero, so nothing is
         * sent before both listener callbacks and a cellular capabilities change have run.
         */
        public void reportSignal() {
            if (dataNetworkType == 0 || networkId == 0 || signalLevel == 0) {
                return;
            }
            // Networks in NET_CLASS_2 are always reported as LEVEL_POOR regardless of bars, which
            // is below the LEVEL_FAIR threshold, so each report calls the quality listener.
            if (toNetClass(dataNetworkType) != NET_CLASS_2) {
                NetworkState.onSignalChanged(signalLevel, networkId, dataNetworkType);
            } else {
                NetworkState.onSignalChanged(LEVEL_POOR, networkId, dataNetworkType);
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            super.onDataConnectionStateChanged(state, networkType);
            this.dataNetworkType = networkType;
        }

        /**
         * A null SignalStrength is treated as level 4. A level of 0 is stored but never reported,
         * because reportSignal requires a nonzero level.
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            int level = 0;
            if (signalStrength != null) {
                level = signalStrength.getLevel();
            }else{
                level = 4;
            }
            // Reports only when the level changes, so repeated callbacks with the same level do
            // nothing.
            if (level != this.signalLevel) {
                this.signalLevel = level;
                reportSignal();
            }
        }
    }

    /**
     * Holds the latest signal for one network together with a short sample history that is written
     * to the log.
     */
    public static class SignalRecord {

        private static final int MAX_SIGNAL_SAMPLES = 15;
        public List<Integer> signals = new ArrayList<>();
        public int id;
        public String transport;
        public int transportType;
        public int signal;

        private SignalRecord() {
        }

        /**
         * Logs and clears the samples when there are more than 15 of them or when force is true;
         * every caller shown passes true.
         */
        public void logAndReset(boolean force, String reason) {
            if (signals.size() > MAX_SIGNAL_SAMPLES || force) {
                LogUtil.i(TAG, StringUtils.concat("id=", id, " transport=", transport, " reason="
                    , reason, " signal=", Arrays.toString(signals.toArray())));
                signals.clear();
            }
        }
    }

    /**
     * Keeps the callbacks map in step with the system's network list and forwards signal changes
     * into onSignalChanged.
     */
    public static class NetworkEventCallback extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(@NonNull Network network) {
            // The record starts with a null transport, so getCellLevel ignores it until a first
            // signal arrives.
            SignalRecord record = new SignalRecord();
            record.id = network.hashCode();
            NetworkState.getCallbacks().put(network.hashCode(), record);
            LogUtil.i(TAG, "onAvailable" + " | " + network.hashCode());
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
            @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (networkCapabilities
                .hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
                // RSSI_STRONG is kept only before Q when there is no context to ask WifiManager.
                int signal = RSSI_STRONG;
                //低于Android10,这里替换为获取rssi
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    signal = networkCapabilities.getSignalStrength();
                } else {
                    Context context = NetworkState.getAppContext();
                    if (context != null) {
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wm.getConnectionInfo();
                        signal = info.getRssi();
                    }
                }
                NetworkState.onSignalChanged(signal, network.hashCode(), WIFI_TRANSPORT);
            }
            // For cellular networks, the phone listener learns which record to update and sends
            // its current level right away.
            if (networkCapabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)
                && NetworkState.getPhoneListener() != null) {
                NetworkState.getPhoneListener().setNetworkId(network.hashCode());
                NetworkState.getPhoneListener().reportSignal();
            }
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            // The record is removed as soon as the network starts losing, so later signal changes
            // for that id no longer update a record.
            SignalRecord record = (SignalRecord) NetworkState.getCallbacks().remove(network.hashCode());
            if (record != null) {
                // Logging takes the class monitor so it does not interleave with onSignalChanged
                // or release, which hold the same lock.
                synchronized (NetworkState.class) {
                    record.logAndReset(true, "onLosing-" + maxMsToLive);
                }
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            SignalRecord record = (SignalRecord) NetworkState.getCallbacks().remove(network.hashCode());
            if (record != null) {
                synchronized (NetworkState.class) {
                    record.logAndReset(true, "onLost");
                }
            }
        }
    }

}
