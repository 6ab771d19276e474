/*
 * Keeps a list of hosts for each Wi-Fi SSID, plus a shared default list, and saves the lists to a
 * text file in app storage. attachContext loads that file into the in-memory map. addDefaultHost
 * adds a host to the default list and to the current SSID's list. pickHost chooses a host by
 * looking up the current SSID first and the default key second. saveAndClear writes the map back
 * and then empties it. The SSID comes from NetworkState.getCurrentSsid, so its permission checks
 * decide whether per-network keys exist at all.
 */
package com.vivo.speechsdk.module.net.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IHostSelector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A lazily created singleton; every public method that touches hostMap is synchronized on this
 * instance.
 */
public class HostManager {
    private static final String CONFIG_NAME = "config";
    private static final String HOST_MAP_FILE = "hostmap";
    private static final String SEPARATOR = "|";
    private static final String DEFAULT_HOST_KEY = "DEFAULT_HOST";
    private static volatile HostManager INSTANCE;
    private static final String TAG = "HostManager";
    /**
     * Keys are SSIDs or DEFAULT_HOST_KEY, and values are host sets; lookups by SSID fall back to
     * the default key.
     */
    private Map<String, Set<String>> hostMap = new ConcurrentHashMap<>();
    /**
     * Set only by attachContext; while it is null, saveHostMap writes nothing.
     */
    private Context appContext;
    /**
     * When true, no SSID is read, so both picking and adding use only the DEFAULT_HOST_KEY entry.
     */
    private boolean ssidDisabled = false;

    private HostManager() {
    }

    /**
     * Writes one line per entry in the form key|host1,host2, for example home|a.com,b.com, which
     * is the format loadHostMap parses.
     */
    private void saveHostMap() throws IOException {
        if (appContext != null) {
            // Same file name and directory that loadHostMap reads from.
            File hostfile = new File(appContext.getFilesDir(), HOST_MAP_FILE);
            if (!hostfile.exists()) {
                hostfile.createNewFile();
            }
            // FileOutputStream opens without append, so each save replaces the whole file with the
            // current map.
            try (FileOutputStream fos = new FileOutputStream(hostfile);
                 OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                 BufferedWriter bw = new BufferedWriter(osw);) {
                Iterator<Entry<String, Set<String>>> iterator = hostMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, Set<String>> next = iterator.next();
                    // Hosts are joined with commas, so a host containing a comma would come back
                    // split into two hosts when loaded.
                    String line = String.valueOf(next.getKey());
                    line += SEPARATOR;
                    line += joinHosts(next.getValue());
                    bw.write(line);
                    bw.newLine();
                }
                bw.flush();
            }
        }
    }

    /**
     * Parses the host file into a new map without touching hostMap; a null context or a missing
     * file gives an empty map.
     */
    public synchronized Map<String, Set<String>> loadHostMap(Context context) {
        Map<String, Set<String>> hostMap = new HashMap<>();
        if (context == null) {
            return hostMap;
        }
        File hostfile = new File(context.getFilesDir(), HOST_MAP_FILE);
        if (hostfile.exists() && hostfile.isFile()) {
            try (FileInputStream fis = new FileInputStream(hostfile);
                 InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                 BufferedReader br = new BufferedReader(isr)) {
                String line = null;
                while ((line = br.readLine()) != null) {
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    // split takes a regex, and a bare | means alternation, so the separator is
                    // escaped to match it literally.
                    String[] splits = line.split("\\" + SEPARATOR);
                    // A line must split into exactly two parts; a key that itself contains |
                    // splits into more and the line is skipped.
                    if (splits.length == 2) {
                        hostMap.put(splits[0], new HashSet<>(Arrays.asList(splits[1].split(","))));
                    }
                }
            } catch (Exception e) {
            }
        }
        // Any read or parse exception is swallowed, so this returns the entries parsed before the
        // failure.
        return hostMap;
    }

    public synchronized void saveAndClear() {
        try {
            saveHostMap();
            // The in-memory map is cleared only after writing succeeds; on failure it is kept so
            // the stored hosts are not lost.
            hostMap.clear();
        } catch (Exception e) {
            LogUtil.e(TAG, "store map error : ", e);
        }
    }

    /**
     * Loaded entries are merged over the in-memory ones with putAll, so a key present in both
     * takes the file's host set.
     */
    public synchronized void attachContext(Context context) {
        appContext = context;
        hostMap.putAll(loadHostMap(context));
    }

    /**
     * Returns null for a null or empty set; otherwise it appends a trailing comma after each host
     * and cuts off the last one.
     */
    private String joinHosts(Set<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String host : hosts) {
            sb.append(host).append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Returns selector.defaultHost() only when neither the SSID key nor the default key has an
     * entry. Otherwise it returns the first host in the set that equals the selector's default or
     * backup host, or null if none match. For example, the set {x.com} with default a.com and
     * backup b.com gives null.
     */
    public synchronized String pickHost(IHostSelector selector) {
        String ssid = null;
        if (!ssidDisabled) {
            ssid = NetworkState.getCurrentSsid();
        }

        Set<String> hostSet = null;
        if (!TextUtils.isEmpty(ssid)) {
            hostSet = hostMap.get(ssid);
        }
        // flag records which key supplied the set and is used only in the log line.
        String flag = ssid;
        if (hostSet == null) {
            hostSet = hostMap.get(DEFAULT_HOST_KEY);
            flag = DEFAULT_HOST_KEY;
        }
        if (hostSet == null) {
            return selector.defaultHost();
        }

        // HashSet order is unspecified, so when both the default and the backup host are present,
        // either one may be returned.
        for (String host : hostSet) {
            if (host.equals(selector.defaultHost()) || host.equals(selector.backupHost())) {
                LogUtil.i(TAG, "get host by ssid:" + ssid + " hostKey:" + flag + " host:" + host);
                return host;
            }
        }

        return null;
    }

    /**
     * Double-checked locking; INSTANCE is volatile so other threads see a fully built object.
     */
    public static HostManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HostManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HostManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Adds the host to the default set and, when an SSID is readable, to that SSID's set as well,
     * so later picks on the same network find it under either key.
     */
    public synchronized void addDefaultHost(String host) {
        Set<String> hostSet = hostMap.get(DEFAULT_HOST_KEY);
        if (hostSet == null) {
            hostSet = new HashSet<>();
        }
        hostSet.add(host);
        hostMap.put(DEFAULT_HOST_KEY, hostSet);

        String ssid = null;
        if (!ssidDisabled) {
            ssid = NetworkState.getCurrentSsid();
        }
        // A null or empty SSID, from missing permission or ssidDisabled, skips the per-network
        // entry.
        if (!TextUtils.isEmpty(ssid)) {
            Set<String> ssidHostSet = hostMap.get(ssid);
            if (ssidHostSet == null) {
                ssidHostSet = new HashSet<>();
            }
            ssidHostSet.add(host);
            hostMap.put(ssid, ssidHostSet);
        }
    }

    public void setSsidDisabled(boolean ssidDisabled) {
        this.ssidDisabled = ssidDisabled;
    }
}
