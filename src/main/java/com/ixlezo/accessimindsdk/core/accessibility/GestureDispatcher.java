/*
 * Maps recognised touch gestures to actions for the accessibility service and runs them. A gesture
 * package's JSON config under the gestures directory is loaded into fixed 96-slot tables indexed
 * by position in gestureNames. There is a command table and a Lua script path table, each kept
 * once globally and once per app keyed by app name. A parallel 96×96 pair holds double flings,
 * with the first gesture as the row and the follow-up stroke as the column. At dispatch an app
 * entry is tried first, and only when the global key is present, and a command wins over a script;
 * the "TalkBack" package instead fills a preset map that bypasses every table.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmCommandType;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import unnamed.StringUtils;
import unnamed.NodeBounds;
import unnamed.PresetAssignment;
import unnamed.AccessibilityServiceRegistry;

/**
 * One instance serves one service, and every lookup that depends on the current app goes through
 * service.getAppName, so the same gesture id can map to different actions depending on the node's
 * app.
 */
public class GestureDispatcher {
    /**
     * Supplies strings, app names, logging, focus, script execution and command execution; every
     * dispatch path ends in a call on it.
     */
    private final AccessiMindAccessibilityService service;
    /**
     * Name of the last package passed to loadGesturePackage, assigned even when reading that
     * package's config later fails.
     */
    private String gesturePackageName;
    /**
     * Set last handed to loadAppPackages, stored as the given reference.
     */
    private Set<String> appGesturePackages;

    // Indices of the edge gestures in gestureNames
    public static final int edgeLeftGesture = 62;
    public static final int edgeRightGesture = 63;
    public static final int edgeLeftLongGesture = 64;
    public static final int edgeRightLongGesture = 65;

    /**
     * Global gesture-to-script table indexed like gestureNames. Only the first gestureNames.length
     * slots are ever filled, and a slot gets a path only if that path was a regular file at load
     * time.
     */
    private final String[] globalScriptPaths = new String[96];
    /**
     * Global gesture-to-command table with the same indexing; in dispatchGesture a non-null slot
     * here is used before the script slot for the same id.
     */
    private final String[] globalCommands = new String[96];
    /**
     * Per-app script rows keyed by app package or directory name; an empty row means that app has
     * no script override for any gesture.
     */
    private final HashMap<String, String[]> appScriptPaths = new HashMap<>();
    /**
     * Per-app command rows with the same keys and indexing as appScriptPaths; a non-null slot
     * makes dispatchGesture stop there and report the gesture handled.
     */
    private final HashMap<String, String[]> appCommands = new HashMap<>();
    // Column 95 of each fling script row holds the "true"/"false" enabled flag
    private String[][] flingScriptPaths = new String[96][96];
    /**
     * Global double-fling commands: the row is the first gesture's id and the column the follow-up
     * gesture's id, and only columns 0 to 44 are ever filled.
     */
    private String[][] flingCommands = new String[96][96];
    /**
     * Per-app double-fling scripts and enabled flags; an app gets an entry only once one of its
     * double-fling keys has an enabled value of "true" or "false".
     */
    private final HashMap<String, String[][]> appFlingScriptPaths = new HashMap<>();
    /**
     * Per-app double-fling commands, added for an app only when at least one of its double flings
     * is enabled.
     */
    private final HashMap<String, String[][]> appFlingCommands = new HashMap<>();
    /**
     * Preset gesture assignments that, when non-empty, replace every table lookup. The field is
     * replaced as a whole map on each load, and volatile makes the new map visible to readers on
     * other threads.
     */
    private volatile Map<Integer, PresetAssignment> presetAssignments = Collections.emptyMap();

    /**
     * Canonical gesture names; a gesture's position here is its id everywhere: table slot, config
     * key and fling column. The 66 entries fill ids 0 to 65, so slots 66 to 95 of the 96-wide
     * tables stay empty and slot 95 is free for the fling flag. Inserting a name rather than
     * appending shifts every later id, including the edge constants above.
     */
    public static final String[] gestureNames = new String[]{
            "unknown",
            "up",
            "down",
            "left",
            "right",
            "left_right",
            "right_left",
            "up_down",
            "down_up",
            "left_up",
            "left_down",
            "right_up",
            "right_down",
            "up_left",
            "up_right",
            "down_left",
            "down_right",
            "double_tap",
            "double_tap_hold",
            "2_single_tap",
            "2_double_tap",
            "2_triple_tap",
            "3_single_tap",
            "3_double_tap",
            "3_triple_tap",
            "2_swipe_up",
            "2_swipe_down",
            "2_swipe_left",
            "2_swipe_right",
            "3_swipe_up",
            "3_swipe_down",
            "3_swipe_left",
            "3_swipe_right",
            "4_swipe_up",
            "4_swipe_down",
            "4_swipe_left",
            "4_swipe_right",
            "4_single_tap",
            "4_double_tap",
            "4_triple_tap",
            "2_double_tap_hold",
            "3_double_tap_hold",
            "4_double_tap_hold",
            "2_triple_tap_hold",
            "3_single_tap_hold",
            "3_triple_tap_hold",
            "up_long",
            "down_long",
            "left_long",
            "right_long",
            "left_right_long",
            "right_left_long",
            "up_down_long",
            "down_up_long",
            "left_up_long",
            "left_down_long",
            "right_up_long",
            "right_down_long",
            "up_left_long",
            "up_right_long",
            "down_left_long",
            "down_right_long",
            "edge_left",
            "edge_right",
            "edge_left_long",
            "edge_right_long"
    };
    /**
     * Holds the same text as the key that hasGlobalKey reads from the application's global data.
     */
    private static final String globalKeyName = "_YouTu_Key";
    /**
     * Lazily built map from gesture name to display title; clearGestureTitles nulls it and the
     * next getGestureTitles call rebuilds it.
     */
    private static HashMap<String, String> gestureTitles;
    /**
     * Lazily built map from gesture name to default command label; built once and never reset
     * anywhere in this class.
     */
    private static HashMap<String, String> gestureCommands;

    /**
     * Tables start empty and presets start as the empty map, so every dispatch returns false until
     * a load method has run.
     */
    public GestureDispatcher(AccessiMindAccessibilityService service) {
        this.service = service;
    }

    /**
     * App-specific overrides apply only when the application reports isAbc and its global data
     * holds a non-empty value under the key; a missing entry, null or an empty string all give
     * false.
     */
    private boolean hasGlobalKey() {
        if (AccessiMindSdkApplication.getInstance().isAbc()) {
            Object key = AccessiMindSdkApplication.getInstance().getGlobalData().get("_YouTu_Key");
            return key != null && !TextUtils.isEmpty(key.toString());
        }
        return false;
    }

    /**
     * Drops the cached titles so the next getGestureTitles call rebuilds them from the current
     * string resources.
     */
    public static void clearGestureTitles() {
        gestureTitles = null;
    }

    /**
     * Rebuilds the title map from string resources of the application context. Keys match
     * gestureNames entries, so callers can look up a title by a gesture's name.
     */
    public static void initGestureTitles() {
        Context c = AccessiMindSdkApplication.getInstance();
        gestureTitles = new HashMap<>();
        gestureTitles.put("up", c.getString(R.string.swipe_up));
        gestureTitles.put("up_right", c.getString(R.string.swipe_up_right));
        gestureTitles.put("up_down", c.getString(R.string.swipe_up_down));
        gestureTitles.put("up_left", c.getString(R.string.swipe_up_left));
        gestureTitles.put("down", c.getString(R.string.swipe_down));
        gestureTitles.put("down_right", c.getString(R.string.swipe_down_right));
        gestureTitles.put("down_up", c.getString(R.string.swipe_down_up));
        gestureTitles.put("down_left", c.getString(R.string.swipe_down_left));
        gestureTitles.put("left", c.getString(R.string.swipe_left));
        gestureTitles.put("left_up", c.getString(R.string.swipe_left_up));
        gestureTitles.put("left_down", c.getString(R.string.swipe_left_down));
        gestureTitles.put("left_right", c.getString(R.string.swipe_left_right));
        gestureTitles.put("right", c.getString(R.string.swipe_right));
        gestureTitles.put("right_up", c.getString(R.string.swipe_right_up));
        gestureTitles.put("right_down", c.getString(R.string.swipe_right_down));
        gestureTitles.put("right_left", c.getString(R.string.swipe_right_left));
        // These two entries use fixed literal text instead of resources, so their titles do not
        // change with the locale.
        gestureTitles.put("double_tap", "双击");
        gestureTitles.put("double_tap_hold", "双击按住");
        gestureTitles.put("2_single_tap", c.getString(R.string.gesture_2_single_tap));
        gestureTitles.put("2_double_tap", c.getString(R.string.gesture_2_double_tap));
        gestureTitles.put("2_triple_tap", c.getString(R.string.gesture_2_triple_tap));
        gestureTitles.put("3_single_tap", c.getString(R.string.gesture_3_single_tap));
        gestureTitles.put("3_double_tap", c.getString(R.string.gesture_3_double_tap));
        gestureTitles.put("3_triple_tap", c.getString(R.string.gesture_3_triple_tap));
        gestureTitles.put("2_swipe_up", c.getString(R.string.gesture_2_swipe_up));
        gestureTitles.put("2_swipe_down", c.getString(R.string.gesture_2_swipe_down));
        gestureTitles.put("2_swipe_left", c.getString(R.string.gesture_2_swipe_left));
        gestureTitles.put("2_swipe_right", c.getString(R.string.gesture_2_swipe_right));
        gestureTitles.put("3_swipe_up", c.getString(R.string.gesture_3_swipe_up));
        gestureTitles.put("3_swipe_down", c.getString(R.string.gesture_3_swipe_down));
        gestureTitles.put("3_swipe_left", c.getString(R.string.gesture_3_swipe_left));
        gestureTitles.put("3_swipe_right", c.getString(R.string.gesture_3_swipe_right));
        gestureTitles.put("4_swipe_up", c.getString(R.string.gesture_4_swipe_up));
        gestureTitles.put("4_swipe_down", c.getString(R.string.gesture_4_swipe_down));
        gestureTitles.put("4_swipe_left", c.getString(R.string.gesture_4_swipe_left));
        gestureTitles.put("4_swipe_right", c.getString(R.string.gesture_4_swipe_right));
        gestureTitles.put("4_single_tap", c.getString(R.string.gesture_4_single_tap));
        gestureTitles.put("4_double_tap", c.getString(R.string.gesture_4_double_tap));
        gestureTitles.put("4_triple_tap", c.getString(R.string.gesture_4_triple_tap));
        gestureTitles.put("2_double_tap_hold", c.getString(R.string.gesture_2_double_tap_hold));
        gestureTitles.put("3_double_tap_hold", c.getString(R.string.gesture_3_double_tap_hold));
        gestureTitles.put("4_double_tap_hold", c.getString(R.string.gesture_4_double_tap_hold));
        gestureTitles.put("2_triple_tap_hold", c.getString(R.string.gesture_2_triple_tap_hold));
        gestureTitles.put("3_single_tap_hold", c.getString(R.string.gesture_3_single_tap_hold));
        gestureTitles.put("3_triple_tap_hold", c.getString(R.string.gesture_3_triple_tap_hold));
        gestureTitles.put("4_triple_tap_hold", c.getString(R.string.gesture_4_triple_tap_hold));
        gestureTitles.put("up_long", c.getString(R.string.up_long));
        gestureTitles.put("up_right_long", c.getString(R.string.up_right_long));
        gestureTitles.put("up_down_long", c.getString(R.string.up_down_long));
        gestureTitles.put("up_left_long", c.getString(R.string.up_left_long));
        gestureTitles.put("down_long", c.getString(R.string.down_long));
        gestureTitles.put("down_right_long", c.getString(R.string.down_right_long));
        gestureTitles.put("down_up_long", c.getString(R.string.down_up_long));
        gestureTitles.put("down_left_long", c.getString(R.string.down_left_long));
        gestureTitles.put("left_long", c.getString(R.string.left_long));
        gestureTitles.put("left_up_long", c.getString(R.string.left_up_long));
        gestureTitles.put("left_down_long", c.getString(R.string.left_down_long));
        gestureTitles.put("left_right_long", c.getString(R.string.left_right_long));
        gestureTitles.put("right_long", c.getString(R.string.right_long));
        gestureTitles.put("right_up_long", c.getString(R.string.right_up_long));
        gestureTitles.put("right_down_long", c.getString(R.string.right_down_long));
        gestureTitles.put("right_left_long", c.getString(R.string.right_left_long));
        gestureTitles.put("edge_left", c.getString(R.string.left_edge_gesture_title));
        gestureTitles.put("edge_left_long", c.getString(R.string.left_long_edge_gesture_title));
        gestureTitles.put("edge_right", c.getString(R.string.right_edge_gesture_title));
        gestureTitles.put("edge_right_long", c.getString(R.string.right_long_edge_gesture_title));
    }

    /**
     * Builds the titles on first use. The returned map is the shared static instance, so a change
     * made by one caller is seen by all callers.
     */
    public static HashMap<String, String> getGestureTitles() {
        if (gestureTitles == null) {
            initGestureTitles();
        }
        return gestureTitles;
    }

    /**
     * Returns the default command label for each gesture name, built on the first call and cached
     * for the process. Later resource changes are not picked up because nothing here resets the
     * cache.
     */
    public static HashMap<String, String> getGestureCommands() {
        if (gestureCommands != null) {
            return gestureCommands;
        }
        Context c = AccessiMindSdkApplication.getInstance();
        gestureCommands = new HashMap<>();
        // Values are display labels from resources, such as the previous-focus label for a single
        // up swipe. Most multi-finger hold and long gestures default to the no-op command label.
        gestureCommands.put("up", c.getString(R.string.command_to_previous_focus));
        gestureCommands.put("up_right", c.getString(R.string.action_menu_title));
        gestureCommands.put("up_down", c.getString(R.string.command_start));
        gestureCommands.put("up_left", c.getString(R.string.plugin_title));
        gestureCommands.put("down", c.getString(R.string.command_to_next_focus));
        gestureCommands.put("down_right", c.getString(R.string.main_menu));
        gestureCommands.put("down_up", c.getString(R.string.command_end));
        gestureCommands.put("down_left", c.getString(R.string.command_voice_helper));
        gestureCommands.put("left", c.getString(R.string.command_left_shortcut));
        gestureCommands.put("left_up", c.getString(R.string.command_to_notifications));
        gestureCommands.put("left_down", c.getString(R.string.char_mode));
        gestureCommands.put("left_right", c.getString(R.string.command_to_recents));
        gestureCommands.put("right", c.getString(R.string.command_right_shortcut));
        gestureCommands.put("right_up", c.getString(R.string.command_auto_next));
        gestureCommands.put("right_down", c.getString(R.string.list_mode_title));
        gestureCommands.put("right_left", c.getString(R.string.command_to_back));
        // A double tap clicks and a double tap and hold long-clicks, as the title map names them.
        gestureCommands.put("double_tap", c.getString(R.string.command_click));
        gestureCommands.put("double_tap_hold", c.getString(R.string.command_long_click));
        gestureCommands.put("2_single_tap", c.getString(R.string.raw_click));
        gestureCommands.put("2_double_tap", c.getString(R.string.command_to_head_set_key));
        gestureCommands.put("2_triple_tap", c.getString(R.string.command_speak_time));
        gestureCommands.put("3_single_tap", c.getString(R.string.command_nothing));
        gestureCommands.put("3_double_tap", c.getString(R.string.command_auto_next));
        gestureCommands.put("3_triple_tap", c.getString(R.string.command_nothing));
        gestureCommands.put("2_swipe_up", c.getString(R.string.command_nothing));
        gestureCommands.put("2_swipe_down", c.getString(R.string.command_nothing));
        gestureCommands.put("2_swipe_left", c.getString(R.string.command_nothing));
        gestureCommands.put("2_swipe_right", c.getString(R.string.command_nothing));
        gestureCommands.put("3_swipe_up", c.getString(R.string.reader_action_title_select_previous_setting));
        gestureCommands.put("3_swipe_down", c.getString(R.string.reader_action_title_select_next_setting));
        gestureCommands.put("3_swipe_left", c.getString(R.string.command_to_recents));
        gestureCommands.put("3_swipe_right", c.getString(R.string.command_quick_settings));
        gestureCommands.put("4_swipe_up", c.getString(R.string.command_start));
        gestureCommands.put("4_swipe_down", c.getString(R.string.command_end));
        gestureCommands.put("4_swipe_left", c.getString(R.string.switch_multi_finger_gestures));
        gestureCommands.put("4_swipe_right", c.getString(R.string.command_raw_double_tap));
        gestureCommands.put("4_single_tap", c.getString(R.string.command_nothing));
        gestureCommands.put("4_double_tap", c.getString(R.string.command_read_mode));
        gestureCommands.put("4_triple_tap", c.getString(R.string.command_nothing));
        gestureCommands.put("2_double_tap_hold", c.getString(R.string.command_nothing));
        gestureCommands.put("3_double_tap_hold", c.getString(R.string.command_nothing));
        gestureCommands.put("4_double_tap_hold", c.getString(R.string.command_nothing));
        gestureCommands.put("2_triple_tap_hold", c.getString(R.string.command_nothing));
        gestureCommands.put("3_single_tap_hold", c.getString(R.string.command_nothing));
        gestureCommands.put("3_triple_tap_hold", c.getString(R.string.command_nothing));
        gestureCommands.put("4_triple_tap_hold", c.getString(R.string.command_nothing));
        gestureCommands.put("up_long", c.getString(R.string.command_nothing));
        gestureCommands.put("up_right_long", c.getString(R.string.command_nothing));
        gestureCommands.put("up_down_long", c.getString(R.string.command_nothing));
        gestureCommands.put("up_left_long", c.getString(R.string.command_nothing));
        gestureCommands.put("down_long", c.getString(R.string.command_nothing));
        gestureCommands.put("down_right_long", c.getString(R.string.command_nothing));
        gestureCommands.put("down_up_long", c.getString(R.string.command_nothing));
        gestureCommands.put("down_left_long", c.getString(R.string.command_nothing));
        gestureCommands.put("left_long", c.getString(R.string.command_nothing));
        gestureCommands.put("left_up_long", c.getString(R.string.command_nothing));
        gestureCommands.put("left_down_long", c.getString(R.string.command_nothing));
        gestureCommands.put("left_right_long", c.getString(R.string.command_nothing));
        gestureCommands.put("right_long", c.getString(R.string.command_nothing));
        gestureCommands.put("right_up_long", c.getString(R.string.command_nothing));
        gestureCommands.put("right_down_long", c.getString(R.string.command_nothing));
        gestureCommands.put("right_left_long", c.getString(R.string.command_nothing));
        gestureCommands.put("edge_left", c.getString(R.string.left_edge_gesture));
        gestureCommands.put("edge_left_long", c.getString(R.string.left_long_edge_gesture));
        gestureCommands.put("edge_right", c.getString(R.string.right_edge_gesture));
        gestureCommands.put("edge_right_long", c.getString(R.string.right_long_edge_gesture));
        return gestureCommands;
    }

    /**
     * Runs a Lua script for its boolean result. A true result means the script handled the
     * gesture, and the dispatch methods then stop looking for fallbacks.
     */
    private boolean runBooleanFile(String path, AccessibilityNodeInfo info) {
        return service.doBooleanFile(path, info);
    }

    /**
     * An editing or speech reader action registered under the command name takes precedence;
     * otherwise the command goes to the service's generic execute. The returned value is whatever
     * that action reports.
     */
    private boolean executeAssignedCommand(String command, AccessibilityNodeInfo info) {
        ReaderActionRegistry.Entry readerAction = ReaderActionRegistry.resolveEditingAndSpeechGestureAction(command);
        return readerAction == null ? service.execute(command, info) : readerAction.perform(service, info);
    }

    /**
     * Returns the command for the second stroke of a built-in double fling. Each of the sixteen
     * directional double flings has its own enabling preference, defaulting to false, and a
     * disabled fling yields the no-op command without reading the stroke. For example,
     * "up_double_fling" with its preference off gives the no-op label for any state. Names outside
     * the switch skip the check.
     */
    public static String resolveBuiltInCommand(String gestureName, String state) {
        Context c = AccessiMindSdkApplication.getInstance();
        switch (gestureName) {
            case "up_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_up_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "down_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_down_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "left_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_left_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "right_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_right_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "left_right_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_left_right_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "right_left_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_right_left_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "up_down_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_up_down_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "down_up_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_down_up_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "left_up_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_left_up_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "left_down_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_left_down_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "right_up_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_right_up_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "right_down_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_right_down_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "up_left_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_up_left_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "up_right_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_up_right_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "down_left_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_down_left_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
            case "down_right_double_fling":
                if (!AccessibilityPrefs.getBoolean(c, c.getString(R.string.use_down_right_double_fling_gesture), false)) {
                    return c.getString(R.string.command_nothing);
                }
                break;
        }
        // Enabled flings and unknown gesture names both arrive here.
        return builtInMultipartCommand(c, gestureName, state);
    }

    /**
     * Looks up the preference for the gesture and the second-stroke state. Only "up", "down",
     * "left" and "right" are mapped; any other state or gesture name gives the no-op command. An
     * unset preference falls back to the no-op command, except for the two cases noted below.
     */
    public static String builtInMultipartCommand(Context context, String gestureName, String state) {
        switch (gestureName) {
            case "up_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.up_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.up_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.up_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.up_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "down_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.down_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.down_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.down_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.down_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "left_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.left_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.left_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.left_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.left_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "right_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.right_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.right_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.right_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.right_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "left_right_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.left_right_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.left_right_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.left_right_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.left_right_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "right_left_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.right_left_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.right_left_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.right_left_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.right_left_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "up_down_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.up_down_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.up_down_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.up_down_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.up_down_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "down_up_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.down_up_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.down_up_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.down_up_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.down_up_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "left_up_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.left_up_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.left_up_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.left_up_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.left_up_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "left_down_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.left_down_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.left_down_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.left_down_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.left_down_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "right_up_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.right_up_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.right_up_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.right_up_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.right_up_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "right_down_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.right_down_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.right_down_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.right_down_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.right_down_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "up_left_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.up_left_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.up_left_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.up_left_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.up_left_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            case "up_right_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.up_right_double_fling_up_gesture,
                                context.getString(R.string.command_nothing));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.up_right_double_fling_down_gesture,
                                context.getString(R.string.command_nothing));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.up_right_double_fling_left_gesture,
                                context.getString(R.string.command_nothing));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.up_right_double_fling_right_gesture,
                                context.getString(R.string.command_nothing));
                }
                return context.getString(R.string.command_nothing);
            // Unlike the cases above, down_left and down_right double flings fall back to their
            // own default-value resources rather than the no-op command.
            case "down_left_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.down_left_double_fling_up_gesture,
                                context.getString(R.string.down_left_double_fling_up_gesture_value_default));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.down_left_double_fling_down_gesture,
                                context.getString(R.string.down_left_double_fling_down_gesture_value_default));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.down_left_double_fling_left_gesture,
                                context.getString(R.string.down_left_double_fling_left_gesture_value_default));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.down_left_double_fling_right_gesture,
                                context.getString(R.string.down_left_double_fling_right_gesture_value_default));
                }
                return context.getString(R.string.command_nothing);
            case "down_right_double_fling":
                switch (state) {
                    case "up":
                        return AccessibilityPrefs.getString(context, R.string.down_right_double_fling_up_gesture,
                                context.getString(R.string.down_right_double_fling_up_gesture_value_default));
                    case "down":
                        return AccessibilityPrefs.getString(context, R.string.down_right_double_fling_down_gesture,
                                context.getString(R.string.down_right_double_fling_down_gesture_value_default));
                    case "left":
                        return AccessibilityPrefs.getString(context, R.string.down_right_double_fling_left_gesture,
                                context.getString(R.string.down_right_double_fling_left_gesture_value_default));
                    case "right":
                        return AccessibilityPrefs.getString(context, R.string.down_right_double_fling_right_gesture,
                                context.getString(R.string.down_right_double_fling_right_gesture_value_default));
                }
                return context.getString(R.string.command_nothing);
        }
        return context.getString(R.string.command_nothing);
    }

    /**
     * A value counts as an assigned command when it contains a slash or names an editing or speech
     * reader action. Such values are stored as commands without checking for a file, so "a/b" is
     * treated as a command even if a file of that name exists.
     */
    private static boolean isAssignedCommand(String command) {
        return command.contains("/") || ReaderActionRegistry.resolveEditingAndSpeechGestureAction(command) != null;
    }

    /**
     * Fallback for config values that did not resolve to a script file: the no-op label or any
     * name AmCommandType resolves. The loaders drop anything else and leave the slot null.
     */
    private boolean isLegacyBareCommand(String command) {
        return isNoCommand(command) || AmCommandType.fromName(command) != null;
    }

    /**
     * Exact, case-sensitive comparison with the service's no-op command label.
     */
    private boolean isNoCommand(String value) {
        return value.equals(service.getString(R.string.command_nothing));
    }

    /**
     * Always returns true and ignores the command's own result. A slot assigned the no-op command
     * therefore still consumes the gesture and blocks the fallback to the global entry.
     */
    private boolean runAssignedCommand(String command, AccessibilityNodeInfo info) {
        if (!isNoCommand(command)) {
            executeAssignedCommand(command, info);
        }
        return true;
    }

    /**
     * Checks whether a gesture on the focused view has any mapping before dispatching it. With
     * presets active, only ids present in the preset map pass. Otherwise the id must be in range
     * and have a global command or script, or some app table must exist. The app check does not
     * look at the current app, so an id mapped only for another app still passes, and
     * dispatchGesture then returns false.
     */
    public boolean dispatchFocusedAssignment(int gestureId) {
        if (!presetAssignments.isEmpty()) {
            if (!hasPresetAssignment(gestureId)) {
                return false;
            }
        } else if (gestureId < 0
                || gestureId >= gestureNames.length
                || (
                    globalCommands[gestureId] == null
                            && globalScriptPaths[gestureId] == null
                            && appCommands.isEmpty()
                            && appScriptPaths.isEmpty()
                )) {
            return false;
        }
        // Targets the node the service currently reports as focused.
        return dispatchGesture(gestureId, service.getFocusView());
    }

    /**
     * Runs the preset action for the id and returns true without looking at the action's outcome;
     * ids missing from the map give false.
     */
    public boolean dispatchPresetAssignment(int gestureId, AccessibilityNodeInfo info) {
        PresetAssignment assignment = presetAssignments.get(gestureId);
        if (assignment == null) {
            return false;
        }
        assignment.action.perform(service, info);
        return true;
    }

    /**
     * Dispatches the second stroke of a double fling: gestureType selects the row (first gesture
     * id) and direction the column (follow-up gesture id). Callers must pass a gestureType below
     * 96 and a non-negative direction; only a direction at or above gestureNames.length is
     * rejected here.
     */
    public boolean dispatchFlingGesture(int gestureType, int direction, AccessibilityNodeInfo info) {
        if (direction >= gestureNames.length) {
            return false;
        }
        service.print("onGestureFling 01", gestureType + ":" + direction);
        // Per-app double-fling entries are consulted only when the global key is present: the app
        // command is tried first, then the app script.
        if (hasGlobalKey()) {
            String packageName = service.getAppName(info);
            service.print("onGestureFling 02", packageName);
            String[][] openableCommands = appFlingCommands.get(packageName);
            // An app command returns the command's own result, without the direction-above-4 rule
            // that the global path applies.
            if (openableCommands != null && openableCommands[gestureType] != null) {
                String command = openableCommands[gestureType][direction];
                if (command != null) {
                    return executeAssignedCommand(command, info);
                }
            }
            String[][] appScripts = appFlingScriptPaths.get(packageName);
            if (appScripts != null && appScripts[direction] != null) {
                String script = appScripts[gestureType][direction];
                // The app script must look like a script path and return true to end dispatch;
                // otherwise the global tables are tried.
                if (script != null && StringUtils.isScriptPath(script) && runBooleanFile(script, info)) {
                    return true;
                }
            }
        } else if (direction == 1
                || direction == 2
                || direction == 3
                || direction == 4) {
            // Reached without the global key when the follow-up is a single up, down, left or
            // right stroke (ids 1 to 4). These report false without consulting the global tables.
            return false;
        }
        service.print("onGestureFling 03", flingCommands[gestureType][direction]);
        String command = flingCommands[gestureType][direction];
        if (command != null) {
            // For follow-ups past id 4 the gesture counts as handled even if the command reports
            // false. For example, direction 5 (left_right) returns true, while direction 3 (left)
            // returns the command's own result.
            return executeAssignedCommand(command, info) || direction > 4;
        }
        String script;
        if (flingScriptPaths[direction] == null) {
            return false;
        } else {
            service.print("onGestureFling 04", flingScriptPaths[gestureType][direction]);
            script = flingScriptPaths[gestureType][direction];
            if (script == null) {
                return false;
            } else if (StringUtils.isScriptPath(script)) {
                // The script's result decides. A stored path that does not look like a script path
                // gives false.
                return runBooleanFile(script, info);
            } else {
                service.print("onGesture 05 false", direction);
                return false;
            }
        }
    }

    /**
     * Single-gesture dispatch. Loaded presets decide alone; otherwise the lookup order is app
     * command, app script, global command, global script. A command ends the search and is
     * reported handled, while an app script ends it only by returning true. Example with the
     * global key: the app command is null and the app script returns false, so a global command
     * "x/y" runs and the method returns true.
     */
    public boolean dispatchGesture(int gesture, AccessibilityNodeInfo info) {
        String script;
        if (!presetAssignments.isEmpty()) {
            return dispatchPresetAssignment(gesture, info);
        }
        // Callers must pass a non-negative id; only ids at or above gestureNames.length are
        // rejected here.
        if (gesture >= gestureNames.length) {
            return false;
        } else {
            service.print("onGesture 01", gesture);
            if (hasGlobalKey()) {
                // Holds the app name returned for the node, which is the key into the per-app
                // tables.
                String queryCommand = service.getAppName(info);
                service.print("onGesture 02", queryCommand);
                String[] commands = appCommands.get(queryCommand);
                String command;
                if (commands != null) {
                    command = commands[gesture];
                    if (command != null) {
                        return runAssignedCommand(command, info);
                    }
                }

                String[] scripts = appScriptPaths.get(queryCommand);
                if (scripts != null) {
                    script = scripts[gesture];
                    if (script != null && StringUtils.isScriptPath(script) && runBooleanFile(script, info)) {
                        return true;
                    }
                }
            }

            // Reads the global command into script and logs it in one step; script holds that
            // command until it is reassigned below.
            service.print("onGesture 03", script = globalCommands[gesture]);
            if (script != null) {
                return runAssignedCommand(script, info);
            } else {
                String queryCommand;
                // Reuses queryCommand for the global script path; null means the gesture has no
                // global mapping, and false is returned.
                if ((queryCommand = globalScriptPaths[gesture]) == null) {
                    return false;
                } else {
                    service.print("onGesture 04", queryCommand);
                    script = globalScriptPaths[gesture];
                    // The stored path is checked again as a script path at dispatch time; if the
                    // check fails, the gesture reports false.
                    if (StringUtils.isScriptPath(script)) {
                        return runBooleanFile(script, info);
                    } else {
                        service.print("onGesture 05 false", gesture);
                        return false;
                    }
                }
            }
        }
    }

    /**
     * True only for ids present in the preset map, and therefore always false when no preset
     * package is loaded.
     */
    public boolean hasPresetAssignment(int gesture) {
        return presetAssignments.containsKey(gesture);
    }

    /**
     * Returns the enabled flag stored in column 95 of the gesture's fling row: "true", "false", or
     * null when no config set it. The app row wins when the node's app has a fling table with a
     * flag for this gesture; otherwise the global row is used. Example: an app flag of null and a
     * global flag of "true" gives "true". No global-key check is made here.
     */
    public String getFlingState(int gesture, AccessibilityNodeInfo info) {
        String fling = null;
        String packageName = service.getAppName(info);
        String[][] appList = appFlingScriptPaths.get(packageName);
        if (appList != null) {
            String appState = appList[gesture][95];
            if (appState != null) {
                return appState;
            }
        }

        String s;
        if ((s = flingScriptPaths[gesture][95]) != null) {
            fling = s;
        }

        return fling;
    }

    /**
     * Adds per-app overrides for each package that has a same-named directory directly under the
     * gestures directory; packages without one are skipped. Existing app tables are not cleared,
     * so this must run after loadGesturePackage, which clears them.
     */
    public void loadAppPackages(Set<String> packages) {
        service.print("loadGesturePackage", packages);
        String gesturesPath = AccessiMindSdkApplication.getInstance().getGesturesDir();
        this.appGesturePackages = packages;

        for (String pkg : packages) {
            File pkgDir = new File(gesturesPath, pkg);
            if (pkgDir.exists()) {
                loadAppPackage(pkg, pkg);
            }
        }
    }

    /**
     * Replaces all mappings with those of the named package and returns whether loading succeeded.
     */
    public boolean loadGesturePackage(String packageName) {
        String defaultValue = service.getString(R.string.value_default);
        service.print("loadGesturePackage", packageName);
        // Relative package path: the gestures-directory resource, a separator, then the package
        // name.
        String packagePath = NodeBounds.appendPath(new StringBuilder()
                .append(service.getString(R.string.directory_gestures)), File.separator, packageName);
        // The package's config file is read whole as UTF-8 JSON first: a missing file or bad JSON
        // returns false and leaves the loaded package in place.
        JSONObject cfgJo = null;
        if (!"TalkBack".equals(packageName) && !packageName.equals(defaultValue)) {
            try (FileInputStream fis = new FileInputStream(service.getLuaExtPath(packagePath, "config"))) {
                cfgJo = new JSONObject(new String(LuaUtil.readAll(fis), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // Every table is reset before the new package fills it, so the default package and the
        // preset package start from empty tables. If a later step fails, slots filled before the
        // exception remain.
        Arrays.fill(globalScriptPaths, null);
        Arrays.fill(globalCommands, null);
        appScriptPaths.clear();
        appCommands.clear();
        flingScriptPaths = new String[96][96];
        flingCommands = new String[96][96];
        appFlingScriptPaths.clear();
        appFlingCommands.clear();
        gesturePackageName = packageName;
        // Only the exact name "TalkBack" selects the preset map; any other name clears the
        // presets.
        presetAssignments = "TalkBack".equals(packageName)
                ? AccessibilityServiceRegistry.getTalkBackAssignments()
                : Collections.emptyMap();
        // With presets loaded, no config file is read, because dispatch bypasses the tables while
        // presets exist.
        if (!presetAssignments.isEmpty()) {
            return true;
        }
        // The default package name means no custom mappings: the tables stay empty and table
        // dispatch returns false.
        if (packageName.equals(defaultValue)) {
            return true;
        }
        try {
            service.print("loadGesturePackage config", cfgJo);

            // For each gesture name the config may hold a plain key whose value is a command or a
            // script file name. It may also hold the name plus "_double_fling", whose value is a
            // nested JSON string.
            for (int i = 0; i < gestureNames.length; ++i) {
                String k = gestureNames[i];
                if (cfgJo.has(k)) {
                    // optString turns non-string JSON values into their text form, so numbers and
                    // booleans also go through the classification.
                    String v = cfgJo.optString(k);
                    // Classification order is assigned command, then an existing regular file in
                    // the package as a script, then a legacy bare command; any other value leaves
                    // the slot null. Example: the no-op label with no file of that name becomes a
                    // command.
                    if (isAssignedCommand(v)) {
                        globalCommands[i] = v;
                    } else {
                        // Values that are not commands are treated as file names relative to the
                        // package directory.
                        String path = service.getLuaExtPath(packagePath, v);
                        File file = new File(path);
                        if (file.isFile()) {
                            globalScriptPaths[i] = path;
                        } else if (isLegacyBareCommand(v)) {
                            globalCommands[i] = v;
                        }
                    }
                }

                // The double-fling key for the same gesture. Its value is a JSON object encoded as
                // a string, holding an "enabled" flag and one entry per follow-up gesture.
                k = k + "_double_fling";
                if (cfgJo.has(k)) {
                    // A malformed nested object is logged and skipped without stopping the rest of
                    // the package from loading.
                    try {
                        JSONObject flingJo = new JSONObject(cfgJo.optString(k));
                        Log.i("gesture", "loadGesturePackage:fling " + flingJo);
                        // Column 95 records the flag for getFlingState, and follow-up entries are
                        // read only when enabled is exactly "true".
                        if (flingJo.optString("enabled").equals("true")) {
                            flingScriptPaths[i][95] = "true";

                            // Follow-ups are limited to gesture ids 0 to 44, so later names such
                            // as 3_triple_tap_hold, the long gestures and the edge gestures are
                            // never read as second strokes.
                            for (int j = 0; j < 45; ++j) {
                                String leaf = gestureNames[j];
                                if (flingJo.has(leaf)) {
                                    String v = flingJo.optString(leaf);
                                    Log.i("gesture", "loadGesturePackage: " + v);
                                    if (isAssignedCommand(v)) {
                                        flingCommands[i][j] = v;
                                        continue;
                                    }

                                    String path = service.getLuaExtPath(packagePath, v);
                                    File file = new File(path);
                                    // Fling scripts only need to exist, whereas plain gesture
                                    // scripts must be regular files.
                                    if (file.exists()) {
                                        flingScriptPaths[i][j] = path;
                                    } else if (isLegacyBareCommand(v) && j <= 45) {
                                        flingCommands[i][j] = v;
                                    }
                                }
                            }
                        } else if (flingJo.optString("enabled").equals("false")) {
                            // A "false" flag is recorded with no follow-up entries; any other
                            // value leaves the flag null.
                            flingScriptPaths[i][95] = "false";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            service.print("loadGesturePackage f", Arrays.toString(globalScriptPaths));
            service.print("loadGesturePackage c", Arrays.toString(globalCommands));
            // Each subdirectory of the package directory is an app override keyed by its directory
            // name and loaded from packageName/subdirectory. A null listing, for a path that is
            // not a readable directory, skips this step.
            File[] list = (new File(service.getLuaExtPath(packagePath))).listFiles();
            if (list != null) {
                for (File f : list) {
                    if (f.isDirectory()) {
                        loadAppPackage(f.getName(), packageName + File.separator + f.getName());
                    }
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads one app override: packageName is the map key and appPackageName the path below the
     * gestures directory. It uses the same classification as the global loader, into fresh arrays
     * that replace any earlier entry for the key.
     */
    private boolean loadAppPackage(String packageName, String appPackageName) {
        service.print("loadGesturePackage", appPackageName + ":" + packageName);
        String[] appF = new String[96];
        String[] appC = new String[96];
        String[][] appFlingF = new String[96][96];
        String[][] appFlingC = new String[96][96];
        // Rows are registered before the config is read, so a missing or bad config still leaves
        // empty rows, which dispatchGesture treats as no override.
        this.appScriptPaths.put(packageName, appF);
        this.appCommands.put(packageName, appC);
        // Path below the gestures directory: packageName/subdirectory when called from
        // loadGesturePackage, or just the app package name when called from loadAppPackages.
        String packagePath = NodeBounds.appendPath(new StringBuilder().append(service.getString(R.string.directory_gestures)), File.separator, appPackageName);

        JSONObject cfgJo;
        try (FileInputStream fis = new FileInputStream(service.getLuaExtPath(packagePath, "config"))) {
            cfgJo = new JSONObject(new String(LuaUtil.readAll(fis), StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        for (int i = 0; i < gestureNames.length; ++i) {
            String k = gestureNames[i];
            if (cfgJo.has(k)) {
                String v = cfgJo.optString(k);
                if (isAssignedCommand(v)) {
                    appC[i] = v;
                } else {
                    String path = service.getLuaExtPath(packagePath, v);
                    File file = new File(path);
                    if (file.isFile()) {
                        appF[i] = path;
                    } else if (isLegacyBareCommand(v)) {
                        appC[i] = v;
                    }
                }
            }

            // Same key scheme as the global loader, with StringUtils.concat joining the name and
            // the suffix.
            k = StringUtils.concat(k, "_double_fling");
            if (cfgJo.has(k)) {
                try {
                    JSONObject flingJo = new JSONObject(cfgJo.optString(k));
                    if (flingJo.optString("enabled").equals("true")) {
                        appFlingF[i][95] = "true";
                        // The app's fling tables are registered only once one of its double flings
                        // is enabled. They are put again for each such gesture, which stores the
                        // same arrays each time.
                        this.appFlingScriptPaths.put(packageName, appFlingF);
                        this.appFlingCommands.put(packageName, appFlingC);

                        // Same 0 to 44 follow-up range as the global loader.
                        for (int j = 0; j < 45; ++j) {
                            String leaf = gestureNames[j];
                            if (flingJo.has(leaf)) {
                                String v = flingJo.optString(leaf);
                                if (isAssignedCommand(v)) {
                                    appFlingC[i][j] = v;
                                } else {
                                    String path = service.getLuaExtPath(packagePath, v);
                                    File file = new File(path);
                                    if (file.exists()) {
                                        appFlingF[i][j] = path;
                                    } else if (isLegacyBareCommand(v)) {
                                        appFlingC[i][j] = v;
                                    }
                                }
                            }
                        }
                    } else if (flingJo.optString("enabled").equals("false")) {
                        // A disabled flag registers only the script-and-flag table, which lets
                        // getFlingState report "false" for this app.
                        appFlingF[i][95] = "false";
                        this.appFlingScriptPaths.put(packageName, appFlingF);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns true once the config was parsed, even if no key matched.
        return true;
    }

    /**
     * Reads the chosen global package name (the default-value label when unset) and the app
     * package set from preferences, then reloads. The global load runs first because it clears the
     * app tables, then the app packages load, and a confirmation is spoken with a delay argument
     * of 1000. Always returns true.
     */
    public boolean reloadGestureSettings() {
        SharedPreferences sharedPreferences = AccessibilityPrefs.getPreferences(service);
        String gestureKey = service.getString(R.string.gesture_package);
        String packageName = sharedPreferences.getString(gestureKey, service.getString(R.string.value_default));
        gestureKey = service.getString(R.string.app_gesture_package);
        // A fresh empty set is the fallback, so loadAppPackages loads nothing when the preference
        // is absent.
        Set<String> appPackages = sharedPreferences.getStringSet(gestureKey, new HashSet<>());
        // The result of the global load is not checked, and app packages are loaded either way;
        // with presets active those app tables are filled but never consulted.
        loadGesturePackage(packageName);
        loadAppPackages(appPackages);
        service.postSpeak(1000L, service.getString(R.string.msg_gesture_updated));
        return true;
    }
}
