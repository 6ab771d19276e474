/*
 * Turns key events into hotkey strings such as "CTRL+S" and runs the command or file mapped to
 * them. loadPackage fills one global map from a package's config, while loadPackages builds a
 * separate map for each of many packages. In both, each configured value whose name resolves to a
 * valid hotkey path gains its own entry mapping that value to the path, so onKey can tell a file
 * to run with doBooleanFile from a plain command passed to execute. onKey checks the per-package
 * map first, only when hasYouTuKey holds, and otherwise falls back to the global map. A load call
 * must come before onKey for any key to match.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.StringUtils;

public class HotKeyManager {
    private static final String YOUTU_KEY_NAME = "_YouTu_Key";
    // Modifier name per meta state bit; null bits are not shown
    private static final String[] MODIFIER_NAMES = {
            "SHIFT",
            "ALT",
            "SYM",
            "FUNCTION",
            null,
            null,
            null,
            null,
            "CAP_LOCKED",
            "ALT_LOCKED",
            "SYM_LOCKED",
            null,
            "CTRL",
            null,
            null,
            null,
            "META",
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
    };
    private final AccessiMindAccessibilityService service;
    private Map<String, String> hotKeys = new HashMap<>();
    private Map<String, Map<String, String>> packageHotKeys = new HashMap<>();
    private Map<String, String> cachedHotKeys = new HashMap<>();

    public HotKeyManager(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    /**
     * True only when the application reports isAbc() and its global data holds a non-empty value
     * under YOUTU_KEY_NAME; a missing entry or an empty string gives false.
     */
    private boolean hasYouTuKey() {
        AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
        if (application.isAbc()) {
            Object o = application.getGlobalData().get(YOUTU_KEY_NAME);
            if (o != null) {
                return !TextUtils.isEmpty(o.toString());
            }
        }
        return false;
    }

    /**
     * Only letters A to Z and digits 0 to 9 count; the range checks rely on each of those key code
     * groups being contiguous.
     */
    public static boolean isAlphanumericKey(int keyCode) {
        return KeyEvent.KEYCODE_A <= keyCode && keyCode <= KeyEvent.KEYCODE_Z
                || KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9;
    }

    public static String metaStateToString(int metaState) {
        if (metaState == 0) return "";
        StringBuilder builder = null;
        String modifierName = null;
        int bit = 0;
        // Walks the bits from lowest upward; >>> shifts in zeros, so even a negative state reaches
        // 0 after at most 32 steps and bit never passes 31. Set bits whose name is null are
        // skipped. Example: with bits 0 and 12 set, the builder starts as "SHIFT", gains "+CTRL",
        // and the result is "SHIFT+CTRL+"; bit 0 alone returns early through the metaState == 0
        // branch as "SHIFT" joined with "+".
        while (metaState != 0) {
            boolean isSet = (metaState & 0b00000001) != 0;
            metaState >>>= 1;
            if (isSet) {
                modifierName = MODIFIER_NAMES[bit];
                if (TextUtils.isEmpty(modifierName)) {
                    bit++;
                    continue;
                }
                if (builder != null) {
                    builder.append('+').append(modifierName);
                } else if (metaState == 0) {
                    return StringUtils.concat(modifierName, "+");
                } else {
                    builder = new StringBuilder(modifierName);
                }
            }
            bit++;
        }
        // If every set bit maps to null, builder stays null and the result is empty, so the key
        // name stands alone.
        return builder == null ? "" : (builder.toString() + "+");
    }

    public static String keyEventToHotKey(KeyEvent event) {
        // Example: Ctrl held with S gives "KEYCODE_S", trimmed to "S" and prefixed with "CTRL+" to
        // make "CTRL+S". Events for the ALT, SHIFT and CTRL keys themselves return "", which onKey
        // ignores.
        String key = KeyEvent.keyCodeToString(event.getKeyCode())
                .replace("KEYCODE_", "");
        if (key.startsWith("ALT_") || key.startsWith("SHIFT_") || key.startsWith("CTRL_")) {
            return "";
        } else {
            return StringUtils.concat(metaStateToString(event.getMetaState()), key);
        }
    }

    public void loadPackage(String packageName) {
        // Replaces the previous global map instead of merging into it.
        hotKeys = AmTextProcessor.readStringMap(AccessiMindSdkApplication.getInstance().getHotKeysPath(packageName, "config"));
        AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
        Collection<String> values = hotKeys.values();
        // The new entries are collected in tmp and merged after the loop because hotKeys.values()
        // is a live view; putting into hotKeys while iterating it would risk a
        // ConcurrentModificationException.
        Map<String, String> tmp = new HashMap<>();
        for (String v : values) {
            String path = application.getHotKeysPath(packageName, v);
            if (StringUtils.isValidPath(path)) {
                tmp.put(v, path);
            }
        }
        hotKeys.putAll(tmp);
        Log.i("hotkey", "loadPackage: " + packageName);
        Log.i("hotkey", "loadPackage: " + hotKeys);
    }

    public void loadPackages(Set<String> packageNames) {
        // Cleared first, so packages missing from the new set lose their maps.
        packageHotKeys.clear();
        Log.i("hotkey", "loadPackage: " + packageNames);
        AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
        for (String name : packageNames) {
            Map<String, String> map = AmTextProcessor.readStringMap(AccessiMindSdkApplication.getInstance().getHotKeysPath(name, "config"));
            packageHotKeys.put(name, map);
            Collection<String> values = map.values();
            Map<String, String> tmp = new HashMap<>();
            for (String v : values) {
                String path = application.getHotKeysPath(name, v);
                if (StringUtils.isValidPath(path)) {
                    tmp.put(v, path);
                }
            }
            // The same value-to-path expansion as loadPackage, applied to this package's map after
            // its values have been iterated.
            map.putAll(tmp);
        }
        Log.i("hotkey", "loadPackage: " + packageHotKeys);
    }

    public boolean onKey(KeyEvent event, AccessibilityNodeInfo nodeInfo) {
        String key = keyEventToHotKey(event);
        Log.i("hotkey", "onKey: " + key);
        if (TextUtils.isEmpty(key)) return false;
        if (nodeInfo != null) {
            // Bare keys such as "A", with no modifier and no underscore, are left to a focused
            // editable field so typing still works; "CTRL+A", or a key name containing an
            // underscore, still acts.
            if (!key.contains("+") && !key.contains("_") && nodeInfo.isEditable() && nodeInfo.isFocused()) {
                return false;
            }
            if (hasYouTuKey()) {
                String appName = service.getAppName(nodeInfo);
                // The package map is looked up by the result of service.getAppName(nodeInfo). A
                // hit there returns at once without consulting the global map; when that map lacks
                // this key, the lookup falls through to the global map.
                if (packageHotKeys.containsKey(appName)) {
                    Map<String, String> map = packageHotKeys.get(appName);
                    if (map != null && map.containsKey(key)) {
                        String s = map.get(key);
                        Log.i("hotkey", "onKey: " + appName + ":" + s);
                        // When the mapped value s is itself a key, loading stored a file path
                        // under it, so that file runs; otherwise s is run as a command.
                        return map.containsKey(s)
                                ? service.doBooleanFile(map.get(s), nodeInfo)
                                : service.execute(s, nodeInfo);
                    }
                }
            }
        }
        // Also reached with a null nodeInfo, which is then passed on to the service unchanged.
        if (hotKeys != null && hotKeys.containsKey(key)) {
            String s = hotKeys.get(key);
            Log.i("hotkey", "onKey: " + s);
            return hotKeys.containsKey(s)
                    ? service.doBooleanFile(hotKeys.get(s), nodeInfo)
                    : service.execute(s, nodeInfo);
        }
        return false;
    }
}
