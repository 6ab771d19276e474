/*
 * Lets the user edit one gesture package: which action each touch gesture runs, stored as a JSON
 * map in the package's "config" file. The activity creates the package folder with an all-default
 * config on first use, and its menu opens editors for new function, auto-click and command files.
 * The embedded preference fragment builds one list per supported gesture from that map and writes
 * every change straight back through an atomic file replace. After a save, it reloads the
 * accessibility service when the package is in use, or offers to enable it. A GESTURE_ID extra
 * makes the same screen edit a nested JSON map kept under that one key of the parent config.
 */
package com.ixlezo.accessimind.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.BaseActivity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Preconditions2;
import unnamed.StringJoiner2;
import unnamed.StringUtils;

public class GestureSetting extends BaseActivity implements EditDialog.EditDialogCallback {

    private String gestureName;
    private File gestureDir;
    private AccessiMindSdkApplication app;

    /**
     * Filled once, when the class loads, from the dispatcher. It maps each gesture key to the
     * display title used for list titles and description text.
     */
    private static HashMap<String, String> titles = GestureDispatcher.getGestureTitles();

    /**
     * The order is a contract: the fragment tests index ranges. Indices 0 to 15 are one-finger
     * swipes. 16 to 42 are multi-finger taps, swipes and holds. 43 to 58 are the long variants,
     * and 59 to 62 are the edge gestures. Inserting or moving a key shifts every range check
     * below.
     */
    private static String[] gestureKeys = new String[]{
            "up", "down", "left", "right",
            "left_right", "right_left", "up_down", "down_up",
            "left_up", "left_down", "right_up", "right_down",
            "up_left", "up_right", "down_left", "down_right",

            "2_single_tap", "2_double_tap", "2_triple_tap",
            "3_single_tap", "3_double_tap", "3_triple_tap",

            "2_swipe_up", "2_swipe_down", "2_swipe_left", "2_swipe_right",
            "3_swipe_up", "3_swipe_down", "3_swipe_left", "3_swipe_right",
            "4_swipe_up", "4_swipe_down", "4_swipe_left", "4_swipe_right",
            "4_single_tap", "4_double_tap", "4_triple_tap",

            "2_double_tap_hold", "3_double_tap_hold", "4_double_tap_hold",
            "2_triple_tap_hold", "3_single_tap_hold", "3_triple_tap_hold",

            "up_long", "down_long", "left_long", "right_long",
            "left_right_long", "right_left_long", "up_down_long", "down_up_long",
            "left_up_long", "left_down_long", "right_up_long", "right_down_long",
            "up_left_long", "up_right_long", "down_left_long", "down_right_long",
            "edge_left", "edge_right", "edge_left_long", "edge_right_long"
    };

    public static AccessiMindSdkApplication getApp(GestureSetting g) {
        return g.app;
    }

    public static String getGestureName(GestureSetting g) {
        return g.gestureName;
    }

    /**
     * Returns the shared raw map itself, so callers cast the looked-up values and any change they
     * make affects every user.
     */
    public static HashMap getTitles() {
        return titles;
    }

    public static String[] getGestureKeys() {
        return gestureKeys;
    }

    /**
     * Callback for the "create function" name dialog (menu item 0). A non-empty name opens
     * GestureEdit on a new path inside this gesture package.
     */
    @Override
    public void onCallback(String msg) {
        // A blank or cancelled name opens nothing.
        if (TextUtils.isEmpty(msg))
            return;
        Intent intent = new Intent(this, GestureEdit.class).putExtra("RES_ID",
                app.getGesturePath(gestureName, msg));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
            actionBar.setHomeActionContentDescription(R.string.exit);
        }
    // RES_ID carries the gesture package name. Without it, the screen edits the package named by
    // the localized "custom" string.
    gestureName = getIntent().getStringExtra("RES_ID");

        if (TextUtils.isEmpty(gestureName))
            gestureName = getString(R.string.custom);

        app = AccessiMindSdkApplication.getInstance();

    gestureDir = new File(app.getGesturesDir(gestureName));

        // Seeds a new package only when this call actually created the folder. A folder that
        // already exists keeps its config untouched.
        if (!gestureDir.exists()) {
            if (gestureDir.mkdirs()) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    for (String key : gestureKeys) {
                        // Every key starts as the default value, except the two-finger swipes on
                        // API 31 and above. The fragment never shows those keys on such devices.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                                || !key.startsWith("2_swipe"))
                            map.put(key, getString(R.string.value_default));
                    }
                    // A write failure is only printed. The folder then exists without a config,
                    // and the fragment later reads whatever loadAssignments returns for a missing
                    // file.
                    AmTextProcessor.writeMap(app.getGesturePath(gestureName, "config"), map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        setTitle(gestureName);

        LuaUtil.checkStorage(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 0 to 6 are the cases handled in onOptionsItemSelected. Save and share are shown in
    // the action bar when there is room, and the rest go to the overflow menu.
    menu.add(0, 6, 0, R.string.save).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.add(0, 5, 0, R.string.share).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 0, 0, R.string.func_create);
    menu.add(0, 1, 0, R.string.auto_click_create);
        menu.add(0, 2, 0, R.string.func_manager);
        menu.add(0, 3, 0, R.string.cmd_create);
        menu.add(0, 4, 0, R.string.cmd_manager);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home button, shown as a close icon in onCreate, just finishes. Unsaved pending
            // changes are still written by the fragment's onStop.
            case android.R.id.home:
                finish();
                break;
            case 0:
                new EditDialog(this, getString(R.string.edit_name), "", this).show();
                break;
            case 1:
                // Like item 0, this asks for a name first. It then opens FileEdit with the
                // "format" flag on a new file in this gesture package.
                new EditDialog(this, getString(R.string.edit_name), "",
                        new EditDialog.EditDialogCallback() {
                            @Override
                            public void onCallback(String msg) {
                                if (TextUtils.isEmpty(msg))
                                    return;
                                Intent intent = new Intent(GestureSetting.this, FileEdit.class)
                                        .putExtra("format", true)
                                        .putExtra("RES_ID", app.getGesturePath(gestureName, msg));
                                startActivity(intent);
                            }
                        }).show();
                break;
            case 2:
        // The file manager receives the absolute package folder, so it works on the same files the
        // fragment lists as choices.
        startActivity(new Intent(this, GestureFileManager.class).putExtra("RES_ID", gestureDir.getAbsolutePath()));
                break;

            case 3:
                // Command files are created in the application-wide command directory, not in the
                // gesture package.
                new EditDialog(this, getString(R.string.edit_name),
                        "", new EditDialog.EditDialogCallback() {
                    @Override
                    public void onCallback(String msg) {
                        if (TextUtils.isEmpty(msg))
                            return;
                        Intent intent = new Intent(GestureSetting.this, FileEdit.class)
                                .putExtra("RES_ID", new File(AccessiMindSdkApplication.getInstance().getCmdDir(), msg).getAbsolutePath());
                        startActivity(intent);
                    }
                }).show();
                break;

            case 4:
                startActivity(new Intent(this, VoiceCmdManager.class));
                break;

            case 5:
        Intent intent = new Intent(this, GestureFileShare.class).putExtra("RES_ID", gestureDir.getAbsolutePath());
                startActivity(intent);
                break;

        // Saves with whatever pendingSave the fragment currently has. The "saved" toast and the
        // enable prompt appear only when an earlier change left it set.
        case 6:
                if (preferenceFragment != null) {
                    preferenceFragment.saveConfig();
                }
                break;

        }

        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Set in onResume. It stays null until the first resume, which is why the save item checks it.
     */
    private GesturePreferenceFragment preferenceFragment;

    @Override
    public void onResume() {
        super.onResume();
        // After the activity is recreated, the framework has already restored the fragment in the
        // content container. Reusing it keeps the edit state and avoids stacking a second copy.
        Fragment f = getFragmentManager().findFragmentById(android.R.id.content);
        if (f instanceof GesturePreferenceFragment) {
            preferenceFragment = (GesturePreferenceFragment) f;
        } else if (preferenceFragment == null) {
            preferenceFragment = new GesturePreferenceFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, preferenceFragment).commit();
        }
    }

    /**
     * Holds the loaded assignment map and saves it after every accepted change. pendingSave marks
     * a change made by the user: it enables the confirmation toast and speech, the enable-package
     * prompt, and the save run from onStop.
     */
    public static class GesturePreferenceFragment extends BasePreferenceFragment {

        private String gestureName;
        private String gestureDir;
        /**
         * The parent config's map from gesture key to assignment. In nested mode, the nested map
         * is also stored here as a JSON string under subGestureId.
         */
        private Map<String, String> assignments;
        private boolean pendingSave;
        private String[] entries;
        /**
         * The GESTURE_ID extra, for example "up_double_fling". When set, edits go to
         * subAssignments and are folded back into assignments on every save.
         */
        private String subGestureId;
        private HashMap<String, String> subAssignments;
        private static final String youTuKey = "_YouTu_Key";
        /**
         * Set before a nested editor is opened. onStart then reloads the assignments that the
         * child screen may have written to the same config file.
         */
        private boolean reloadOnStart;
        /**
         * True when GESTURE_ID was ".". In that case no gesture lists are built.
         */
        private boolean noEntries;

        private boolean isAllowed() {
            return true;
        }

        public static String getGestureName(GesturePreferenceFragment g) {
            return g.gestureName;
        }

        public static boolean isPendingSave(GesturePreferenceFragment g) {
            return g.pendingSave;
        }

        public static void setPendingSave(GesturePreferenceFragment g, boolean pendingSave) {
            g.pendingSave = pendingSave;
        }

        public static void requestReload(GesturePreferenceFragment g) {
            g.reloadOnStart = true;
        }

        /**
         * Registry actions show their localized title. Other values of the form "folder/name" show
         * as "name(folder)": for "cmd/lights", the summary is "lights(cmd)". A value with no
         * slash, or one starting with a slash (index 0), is shown unchanged.
         */
        private String assignmentSummary(String assignment) {
            ReaderActionRegistry.Entry entry = ReaderActionRegistry.resolveEditingAndSpeechGestureAction(assignment);
            if (entry != null) {
                return entry.title(getActivity());
            }
            int separator = assignment.indexOf('/');
            if (separator > 0) {
                return assignment.substring(separator + 1) + "(" + assignment.substring(0, separator) + ")";
            }
            return assignment;
        }

        public static String summarizeAssignment(GesturePreferenceFragment g, String assignment) {
            return g.assignmentSummary(assignment);
        }

        /**
         * Stores the switch state as the string "true" or "false" under "enabled" in the active
         * map, without marking a user save. The switch only flips when the save succeeds, because
         * its listener returns this result.
         */
        public static boolean saveEnabled(GesturePreferenceFragment g, String value) {
            return g.saveAssignment("enabled", value, false);
        }

        public static void applyAssignment(GesturePreferenceFragment g, Preference pref,
                String assignment, String summary) {
            g.updateAssignment(pref, assignment, summary);
        }

        /**
         * Reads the package's description file, which has a fixed name, from the gestures
         * extension path. If that file cannot be read, the description is built from the package
         * config instead.
         */
        private String readDescription(String path) {
            try {
                return new String(LuaUtil.readAll(new FileInputStream(AccessiMindSdkApplication.getInstance().getLuaExtPath(getString(R.string.directory_gestures) + File.separator + path, "说明"))));
            } catch (IOException e) {
                e.printStackTrace();
                return isAllowed() ? readConfigDescription(path) : getString(R.string.gestures_description_not_found);
            }
        }

        /**
         * Lists only the non-default assignments, one per line, as "title:value,". For example, a
         * config of {"up":"cmd/a","down":<default>} gives the title of "up" followed by
         * ":cmd/a,\n". A key with no title appends "null". An unreadable or invalid config gives
         * the "not found" string.
         */
        private String readConfigDescription(String path) {
            String dir = getString(R.string.directory_gestures) + File.separator + path;
            String defaultValue = getString(R.string.value_default);
            try {
                JSONObject jsonObject = new JSONObject(new String(LuaUtil.readAll(new FileInputStream(AccessiMindSdkApplication.getInstance().getLuaExtPath(dir, "config")))));
                Iterator<String> iterator = jsonObject.keys();
                StringBuilder stringBuilder = new StringBuilder();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key, "");
                    if (!value.equals(defaultValue)) {
                        stringBuilder.append(GestureSetting.getTitles().get(key)).append(":").append(value).append(",\n");
                    }
                }
                return stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getString(R.string.gestures_description_not_found);
        }

        private Map<String, String> loadAssignments() {
            return AmTextProcessor.readStringMap(new File(gestureDir, "config").getAbsolutePath());
        }

        /**
         * Rebuilds the choice list from the package folder, so files created by the menu screens
         * become selectable. The fixed choices always fill slots 0 to 7, and the folder's files
         * except "config" follow in FileNameComparator order. The same layout is built in
         * onCreate.
         */
        private void updateListEntries() {
            String[] files = new File(gestureDir).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String file) {
                    return !file.equals("config");
                }
            });
            // list() returns null when the folder is missing or unreadable. In that case only the
            // fixed choices remain.
            if (files == null) {
                files = new String[0];
            }
            Arrays.sort(files, new FileNameComparator());
            entries = new String[files.length + 8];
            entries[0] = getString(R.string.value_default);
            entries[1] = getString(R.string.command_nothing);
            entries[2] = getString(R.string.directory_plugins);
            entries[3] = getString(R.string.directory_cmd);
            entries[4] = getString(R.string.directory_tools);
            entries[5] = getString(R.string.directory_timer);
            entries[6] = getString(R.string.app);
            entries[7] = getString(R.string.func);
            System.arraycopy(files, 0, entries, 8, files.length);

            PreferenceGroup screen = getPreferenceScreen();
            for (int i = 0, count = screen.getPreferenceCount(); i < count; i++) {
                if (!(screen.getPreference(i) instanceof ListPreference)) {
                    continue;
                }
                // Any failure stops the update at that list, so later lists keep their previous
                // entries.
                try {
                    ListPreference pref = (ListPreference) screen.getPreference(i);
                    pref.setEntries(entries);
                    pref.setEntryValues(entries);
                } catch (Exception e) {
                    return;
                }
            }
        }

        /**
         * Writes one key into the active map and saves the whole config. If the save fails, the
         * map and pendingSave return to their exact prior state. For example, if "up" was "cmd/a"
         * and the write of "cmd/b" fails, "up" is "cmd/a" again. If the key was absent, it is
         * removed rather than set to null.
         */
        private boolean saveAssignment(String key, String assignment, boolean updateUserPreference) {
            Map<String, String> target = subAssignments != null ? subAssignments : assignments;
            boolean hadPrevious = target.containsKey(key);
            String previous = target.put(key, assignment);
            boolean priorPending = pendingSave;
            // The save reads this flag to decide on the toast, the speech and the enable prompt. A
            // successful save may clear it again.
            pendingSave = updateUserPreference;
            if (saveConfig()) {
                return true;
            }
            if (hadPrevious) {
                target.put(key, previous);
            } else {
                target.remove(key);
            }
            pendingSave = priorPending;
            return false;
        }

        /**
         * The summary and list value are changed only after the file is written, so the screen
         * never shows an assignment that failed to persist.
         */
        private boolean updateAssignment(Preference pref, String assignment, String summary) {
            if (!saveAssignment(pref.getKey(), assignment, true)) {
                return false;
            }
            pref.setSummary(summary);
            if (pref instanceof ListPreference) {
                ((ListPreference) pref).setValue(assignment);
            }
            return true;
        }

        // Writes to a temporary file first, then moves it over the target atomically.
        private static void writeGestureConfig(File target, Map<String, String> assignments)
                throws IOException, JSONException {
            // A missing folder is created here. Without a folder, Preconditions2.fail is called
            // and nothing is written.
            File parent = target.getParentFile();
            if (parent == null || (!parent.isDirectory() && !parent.mkdirs())) {
                Preconditions2.fail(
                        "Gesture folder is unavailable");
                return;
            }
            // The JSON is indented four spaces. Its key order follows the map's iteration order.
            byte[] data = new JSONObject(assignments).toString(4)
                    .getBytes(StandardCharsets.UTF_8);
            // The temporary file is created in the target's own folder, so the move below stays
            // within one file system, which ATOMIC_MOVE needs. Readers see either the old config
            // or the new one, never a partly written file.
            File temporary = File.createTempFile(".gesture-", ".tmp", parent);
            try {
                try (FileOutputStream output = new FileOutputStream(temporary)) {
                    output.write(data);
                    // Forces the bytes to storage before the rename, so a crash right after the
                    // move cannot leave an empty or truncated config in place.
                    output.getFD().sync();
                }
                Files.move(temporary.toPath(), target.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING);
            } finally {
                // The temporary file still exists only if writing or moving failed. If it cannot
                // be deleted now, deletion is retried when the JVM exits.
                if (temporary.exists() && !temporary.delete()) {
                    temporary.deleteOnExit();
                }
            }
        }

        /**
         * Returns false, and changes nothing, when the fragment is detached or onCreate has not
         * loaded the folder and map. It also returns false when the write fails, after logging and
         * showing a toast. Callers such as saveAssignment rely on this result to roll back.
         */
        public boolean saveConfig() {
            Activity host = getActivity();
            if (host == null || gestureDir == null || assignments == null) {
                return false;
            }
            Map<String, String> persistedAssignments = assignments;
            if (subAssignments != null) {
                // Nested mode saves a copy of the parent map with the nested map serialized under
                // subGestureId. The parent map itself changes only after the write succeeds.
                persistedAssignments = new LinkedHashMap<>(assignments);
                persistedAssignments.put(subGestureId, new JSONObject(subAssignments).toString());
            }
            try {
                writeGestureConfig(new File(gestureDir, "config"), persistedAssignments);
            } catch (IOException | JSONException | RuntimeException e) {
                Log.w("GestureSetting", "Could not persist gesture assignments", e);
                Toast.makeText(host, R.string.gesture_assignment_save_failed,
                        Toast.LENGTH_LONG).show();
                return false;
            }
            // From here on, the in-memory map matches the file, including the refreshed nested
            // entry.
            assignments = persistedAssignments;
            if (pendingSave) {
                Toast.makeText(getActivity(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
            }
            SharedPreferences sharedPreferences = AccessibilityPrefs.getPrefs(getActivity());
            String gesturePackage = sharedPreferences.getString(getString(R.string.gesture_package), getString(R.string.value_default));
            // The set returned by SharedPreferences must not be modified. It is copied, so the
            // enable dialog can add this package and store the result.
            HashSet<String> appGesturePackages = new HashSet<>(sharedPreferences.getStringSet(getString(R.string.app_gesture_package), new HashSet<String>()));
            final Set<String> finalAppGesturePackages = appGesturePackages;
            LuaUtil.printStackTrace("saveConfig " + gestureName + ":" + gesturePackage + ":" + appGesturePackages);
            // The running accessibility service reloads gestures only when this package is the
            // global package or one of the per-app packages. Both are reloaded, since a change
            // could affect either.
            if (gesturePackage.equals(gestureName) || appGesturePackages.contains(gestureName)) {
                AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                if (service != null) {
                    service.loadGesturePackage(gesturePackage);
                    service.loadGesturePackage(appGesturePackages);
                    if (pendingSave) {
                        service.asyncSpeak(service.getString(R.string.message_done));
                    }
                }
                if (pendingSave) {
                    pendingSave = false;
                }
            } else {
                // A user save of a package that is not in use offers to enable it, once per
                // pending change.
                if (pendingSave) {
                    pendingSave = false;
                    // The prompt is skipped when the screen is no longer in front or the activity
                    // is going away, for example when the save runs from onStop on exit.
                    if (isResumed() && !host.isFinishing() && !host.isDestroyed()) {
                        ArrayList<String> installedApps = AccessiMindSdkApplication.getInstance().getAllApp();
                        AlertDialog.Builder builder = new AlertDialog.Builder(host);
                        builder.setTitle(gestureName + " " + getString(R.string.enbled_gesture_title));
                        if (AccessiMindSdkApplication.getInstance().isAbc()) {
                            // A package counts as an app gesture when its name matches an entry
                            // returned by getAllApp. Choosing this button adds it to the stored
                            // per-app set and reloads that set.
                            if (installedApps.contains(gestureName)) {
                                builder.setNeutralButton(getString(R.string.enabled_app_gesture), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finalAppGesturePackages.add(gestureName);
                                        AccessibilityPrefs.putStringSet(getActivity(), R.string.app_gesture_package, finalAppGesturePackages);
                                        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                                        if (service != null) {
                                            service.loadGesturePackage(finalAppGesturePackages);
                                            service.asyncSpeak(service.getString(R.string.message_done));
                                        }
                                        ActionSetting.setsReCreate();
                                    }
                                });
                            }
                        }
                        if (!gesturePackage.equals(gestureName)) {
                            builder.setPositiveButton(getString(R.string.enabled_gesture), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Makes this package the global gesture package and tells the
                                    // running service to load it.
                                    AccessibilityPrefs.putString(getActivity(), R.string.gesture_package, gestureName);
                                    AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
                                    if (service != null) {
                                        service.loadGesturePackage(gestureName);
                                        service.asyncSpeak(service.getString(R.string.message_done));
                                    }
                                    ActionSetting.setsReCreate();
                                }
                            });
                        }
                        builder.setNegativeButton(getString(R.string.cancel), null);
                        builder.show();
                    }
                }
            }
            return true;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // gestureName is read here again from the hosting activity's intent, using the same
            // fallback to "custom" that the activity uses.
            setSummaryNoSet(true);
            if (getActivity() == null) return;
            gestureName = getActivity().getIntent().getStringExtra("RES_ID");
            subGestureId = getActivity().getIntent().getStringExtra("GESTURE_ID");
            // A GESTURE_ID of "." turns off both nested mode and the gesture lists.
            if (subGestureId != null && subGestureId.equals(".")) {
                subGestureId = null;
                noEntries = true;
            }
            if (TextUtils.isEmpty(gestureName)) {
                gestureName = getString(R.string.custom);
            }
            // The list preferences persist into this separate "gesture" store. It is seeded from
            // the config below, so each list opens with its current assignment checked.
            getPreferenceManager().setSharedPreferencesName("gesture");
            AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
            // Holds the folder path as a string, while the activity keeps a File. Both come from
            // the same getGesturesDir call.
            gestureDir = application.getGesturesDir(gestureName);
            String[] gestureFiles = new File(gestureDir).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String file) {
                    return !file.equals("config");
                }
            });
            if (gestureFiles == null) {
                gestureFiles = new String[0];
            }
            Arrays.sort(gestureFiles, new FileNameComparator());

            String[] builtInEntries = new String[gestureFiles.length + 8];
            builtInEntries[0] = getString(R.string.value_default);
            builtInEntries[1] = getString(R.string.command_nothing);
            builtInEntries[2] = getString(R.string.directory_plugins);
            builtInEntries[3] = getString(R.string.directory_cmd);
            builtInEntries[4] = getString(R.string.directory_tools);
            builtInEntries[5] = getString(R.string.directory_timer);
            builtInEntries[6] = getString(R.string.app);
            builtInEntries[7] = getString(R.string.func);
            System.arraycopy(gestureFiles, 0, builtInEntries, 8, gestureFiles.length);
            entries = builtInEntries;

            assignments = loadAssignments();
            if (subGestureId != null) {
                subAssignments = new HashMap<>();
                try {
                    // A missing or malformed nested entry throws. The exception is caught, and
                    // subAssignments stays empty, so every nested gesture shows its default.
                    JSONObject subJSONConfig = new JSONObject(assignments.get(subGestureId));
                    Iterator<String> keys = subJSONConfig.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        subAssignments.put(key, subJSONConfig.getString(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            addPreferencesFromResource(R.xml.gesture_setting);

            SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            for (String key : GestureSetting.getGestureKeys()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && key.startsWith("2_swipe"))
                    continue;
                // A key with no assignment puts null, which SharedPreferences treats as removing
                // that key. Two-finger swipes are skipped on API 31 and above, matching the
                // seeding in the activity.
                edit.putString(key, subAssignments != null ? subAssignments.get(key) : assignments.get(key));
            }
            boolean isOpenMultiTouch = AccessibilityPrefs.getBoolean(getActivity(), R.string.use_multi_touch_mode, false);
            PreferenceGroup screen = getPreferenceScreen();
            String keyValueDefault = getString(R.string.value_default);
            SharedPreferences gestureSharedPreferences = AccessibilityPrefs.getPrefs(getActivity());

            // Nested maps carry their own "enabled" flag, stored as a string. It is mirrored into
            // the preference store under subGestureId, so the switch below starts in the saved
            // state.
            if (subGestureId != null) {
                if (subAssignments.containsKey("enabled")) {
                    AccessibilityPrefs.putBoolean(sharedPreferences, subGestureId, subAssignments.get("enabled").equals("true"));
                }
                SwitchPreference enabledSwitchPreference = new SwitchPreference(getActivity());
                enabledSwitchPreference.setTitle(R.string.use_double_fling_title);
                enabledSwitchPreference.setKey(subGestureId);
                if (subAssignments != null && !isAllowed()) {
                    enabledSwitchPreference.setEnabled(false);
                    enabledSwitchPreference.setSummary(R.string.message_has_vip);
                }
                enabledSwitchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        return saveEnabled(GesturePreferenceFragment.this,
                                newValue.toString());
                    }
                });
                screen.addPreference(enabledSwitchPreference);
            }
            // All seeded values are committed together before the lists read them.
            edit.commit();
            String gesturePackage = gestureSharedPreferences.getString(getString(R.string.gesture_package), keyValueDefault);
            final ArrayList<String> appPackages = AccessiMindSdkApplication.getInstance().getAllApp();
            Set<String> appGesturePackages = gestureSharedPreferences.getStringSet(getString(R.string.app_gesture_package), new HashSet<String>());
            // The global default setting counts as "current", so no inherited values are looked up
            // for it.
            boolean isCurrentGesture = gesturePackage.equals(gestureName) || gesturePackage.equals(getString(R.string.value_default));
            boolean isCurrentAppGesture = isAllowed() && (appGesturePackages.contains(gestureName) || appPackages.contains(gestureName));
            boolean use_edge_gesture = gestureSharedPreferences.getBoolean(getString(R.string.use_edge_gesture), false);
            Map<String, String> props = new HashMap<>(), subProps = new HashMap<>();
            // When an app gesture package is edited while another global package is active, the
            // global package's config, or the same nested entry of it, is read. Its values appear
            // as inherited summaries for gestures this package leaves at default.
            if (isCurrentAppGesture && !isCurrentGesture) {
                props = AmTextProcessor.readStringMap(new File(application.getGesturesDir(gesturePackage), "config").getAbsolutePath());
                if (subGestureId != null) {
                    try {
                        JSONObject subJSONConfig = new JSONObject(props.get(subGestureId));
                        Iterator<String> keys = subJSONConfig.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            subProps.put(key, subJSONConfig.getString(key));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!noEntries) {
                for (int i = 0; i < GestureSetting.getGestureKeys().length; i++) {
                    String key = GestureSetting.getGestureKeys()[i];
                    String props_value;
                    // Without multi-touch mode, only indices 0 to 15 and 43 and above are listed.
                    // In nested mode, only indices below 43 are listed. Together, a nested editor
                    // without multi-touch shows just the sixteen one-finger swipes.
                    if ((isOpenMultiTouch || i <= 15 || i >= 43) && (subAssignments == null || i < 43)) {
                        // Below API 31, indices 41 and 42 (the three-finger single and triple tap
                        // holds) are left out. On API 31 and above, the two-finger swipes are left
                        // out instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                                ? i <= 40 || i >= 43 :
                                !key.startsWith("2_swipe")) {
                            // Edge gestures appear only when the edge gesture setting is on.
                            if (use_edge_gesture || !key.startsWith("edge")) {
                                ListPreference listPreference = new ListPreference(getActivity());
                                listPreference.setTitle((CharSequence) GestureSetting.getTitles().get(key));
                                listPreference.setKey(key);
                                String value = subAssignments != null ? subAssignments.get(key) : assignments.get(key);
                                // The summary has three levels. This package's own value comes
                                // first. Next is the global package's value, tagged with that
                                // package's name. Last is the built-in command, tagged with the
                                // default label.
                                if (value != null && !value.equals(getString(R.string.value_default))) {
                                    listPreference.setSummary(assignmentSummary(value));
                                } else {
                                    props_value = subAssignments != null ? subProps.get(key)
                                            : props.get(key);
                                    if (props_value != null && !props_value.equals(getString(R.string.value_default))) {
                                        listPreference.setSummary(assignmentSummary(props_value) + "(" + gesturePackage + ")");
                                    } else {
                                        switch (key) {
                                            case "edge_left":
                                                // Each edge gesture's built-in fallback reads a
                                                // stored command from the accessibility preferences,
                                                // using the dispatcher's command name as the key.
                                                // When none is stored, a fixed command string is
                                                // used: back, recents, home or notifications.
                                                listPreference.setSummary(AccessibilityPrefs.getString(getActivity(), GestureDispatcher.getGestureCommands().get(key), getString(R.string.command_to_back)) + "(" + getString(R.string.value_default) + ")");
                                            break;
                                            case "edge_right":
                                                listPreference.setSummary(AccessibilityPrefs.getString(getActivity(), GestureDispatcher.getGestureCommands().get(key), getString(R.string.command_to_recents)) + "(" + getString(R.string.value_default) + ")");
                                            break;
                                            case "edge_left_long":
                                                listPreference.setSummary(AccessibilityPrefs.getString(getActivity(), GestureDispatcher.getGestureCommands().get(key), getString(R.string.command_to_home)) + "(" + getString(R.string.value_default) + ")");
                                            break;
                                            case "edge_right_long":
                                                listPreference.setSummary(AccessibilityPrefs.getString(getActivity(), GestureDispatcher.getGestureCommands().get(key), getString(R.string.command_to_notifications)) + "(" + getString(R.string.value_default) + ")");
                                            break;

                                            default:
                                                // In nested mode, the default command depends on the
                                                // nested gesture id as well as the key.
                                                listPreference.setSummary((subGestureId != null ? GestureDispatcher.resolveBuiltInCommand(subGestureId, key) : GestureDispatcher.getGestureCommands().get(key)) + "(" + getString(R.string.value_default) + ")");
                                        }
                                    }
                                }
                                listPreference.setDialogTitle((CharSequence) GestureSetting.getTitles().get(key));
                                listPreference.setDefaultValue(subAssignments != null ? subAssignments.get(key) : assignments.get(key));
                                listPreference.setEntries(entries);
                                listPreference.setEntryValues(entries);
                                listPreference.setOnPreferenceChangeListener(this);
                                // Below API 30, multi-finger gestures (indices 16 to 42) still get
                                // a list, but the summary is replaced with the "not supported"
                                // text.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                                        && i > 15
                                        && i < 43)
                                    listPreference.setSummary(getString(R.string.no_support, 11));
                                screen.addPreference(listPreference);
                            }
                        }
                    }
                }
            }
            // Double-fling entries exist only on the top-level screen and only when the setting is
            // on. Each opens a nested editor for that gesture.
            if (subAssignments == null && AccessibilityPrefs.getBoolean(getActivity(), R.string.use_double_fling, false)) {
                for (int i = 0; i < GestureSetting.getGestureKeys().length; i++) {
                    String key = GestureSetting.getGestureKeys()[i];
                    // With i below 43 required, this reduces to: the one-finger swipes always, and
                    // the multi-finger gestures only in multi-touch mode.
                    if ((isOpenMultiTouch || i <= 15 || i >= 43) && i < 43) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (key.startsWith("2_swipe"))
                                continue;
                        }
                        // Tap gestures never get a double-fling entry.
                        if (!key.contains("tap")) {
                            Preference preference = new Preference(getActivity());
                            preference.setTitle((CharSequence) GestureSetting.getTitles().get(key));
                            preference.setKey(key + "_double_fling");
                            preference.setSummary(R.string.double_fling_setting);

                            if (!isAllowed()) {
                                preference.setSummary(getString(R.string.has_vip_summary, getString(R.string.double_fling_setting)));
                            }
                            screen.addPreference(preference);

                            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    // The child screen writes the same config file. Marking a
                                    // reload makes onStart read that file back when this screen
                                    // returns, so the child's nested entry is not overwritten by a
                                    // stale copy.
                                    GesturePreferenceFragment.requestReload(GesturePreferenceFragment.this);
                                    // Unsaved edits are written before leaving, with pendingSave
                                    // cleared so no toast or enable prompt appears during
                                    // navigation. The flag is set again afterwards, so the later
                                    // save still treats the change as the user's.
                                    if (isPendingSave(GesturePreferenceFragment.this)) {
                                        setPendingSave(GesturePreferenceFragment.this, false);
                                        saveConfig();
                                        setPendingSave(GesturePreferenceFragment.this, true);
                                    }
                                    // The same activity is reused with GESTURE_ID set to, for
                                    // example, "left_double_fling". It edits the JSON stored under
                                    // that key in this package's config.
                                    startActivity(new Intent(getActivity(), GestureSetting.class).putExtra("RES_ID",
                                            getGestureName(GesturePreferenceFragment.this))
                                            .putExtra("GESTURE_ID", key + "_double_fling"));
                                    return true;
                                }
                            });
                        }
                    }
                }
            }
        }

        @Override
        public boolean onPreferenceChange(final Preference preference, Object newValue) {

            // The four folder choices, the app choice and the function choice open a picker
            // instead of being stored. Each of these branches returns false, so the list keeps its
            // old value until the picker's onAdd saves the real assignment through
            // updateAssignment.
            if (getString(R.string.directory_plugins).equals(newValue)
                    || getString(R.string.directory_cmd).equals(newValue)
                    || getString(R.string.directory_tools).equals(newValue)
                    || getString(R.string.directory_timer).equals(newValue)) {
                new FileDialog(getActivity(), new FileDialog.OnAddListener() {
                    @Override
                    public void onAdd(String message, String add) {
                        // A pick of "lights" from the command folder is saved as "cmd/lights" and
                        // shown as "lights(cmd)", where "cmd" stands for whatever folder name the
                        // dialog passes.
                        updateAssignment(preference, StringUtils.concat(message, "/", add), StringJoiner2.concat(add, "(", message, ")"));
                    }
                }, (String) newValue);
            } else if (getString(R.string.app).equals(newValue)) {
                ArrayList<String> appPackages = AccessiMindSdkApplication.getInstance().getAllApp();
                String[] newEntry = new String[appPackages.size()];
                appPackages.toArray(newEntry);
                Arrays.sort(newEntry, new FileNameComparator());
                new FileDialog(getActivity(), new FileDialog.OnAddListener() {

                    @Override
                    public void onAdd(String message, String add) {
                        updateAssignment(preference, StringUtils.concat(message, "/", add), StringJoiner2.concat(add, "(", message, ")"));
                    }
                }, (String) newValue, newEntry);
            } else if (getString(R.string.func).equals(newValue)) {
                // The choices are the command array from index 5 onward, without any title that a
                // registry action already provides, followed by the registry action titles.
                String[] command = getResources().getStringArray(R.array.execute_command);

                final Map<String, String> stableCommands = new LinkedHashMap<>();
                for (ReaderActionRegistry.Entry entry : ReaderActionRegistry.editingAndSpeechGestureActions()) {
                    stableCommands.put(entry.title(getActivity()), entry.key);
                }

                ArrayList<String> strings = new ArrayList<>();

                for (int j = 5; j < command.length; j++)
                    if (!stableCommands.containsKey(command[j]))
                        strings.add(command[j]);

                strings.addAll(stableCommands.keySet());

                new FileDialog(getActivity(), new FileDialog.OnAddListener() {

                    @Override
                    public void onAdd(String message, String add) {
                        // A registry title is stored as its stable key. Any other pick is stored
                        // as "message/add". The summary comes from assignmentSummary, so registry
                        // actions show their localized title.
                        String assignment = stableCommands.getOrDefault(add, message + "/" + add);
                        updateAssignment(preference, assignment,
                                summarizeAssignment(GesturePreferenceFragment.this, assignment));
                    }
                }, (String) newValue, strings.toArray(new String[0]));
            } else {
                if (newValue instanceof String) {
                    String value = (String) newValue;
                    // Default, "nothing" and package files are stored exactly as chosen. An empty
                    // value is refused, and a failed save also returns false, so the list value
                    // stays unchanged.
                    return !TextUtils.isEmpty(value)
                            && updateAssignment(preference, value, value);
                }
                return false;
            }
            return false;
        }

        /**
         * Shows a dialog describing the active gesture packages. The first item is the global
         * package, or a fixed text when it is the default. One item per stored per-app package
         * follows.
         */
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            String keyValueDefault = getString(R.string.value_default);
            SharedPreferences shp = AccessibilityPrefs.getPrefs(getActivity());

            String gesturePackage = shp.getString(getString(R.string.gesture_package), keyValueDefault);

            ArrayList<String> strings = new ArrayList<>();
            strings.add((gesturePackage.equals(keyValueDefault) ?
                    "默认" + "手势:\n" + "参看帮助与反馈手势说明" :
                    gesturePackage + ":\n" + readDescription(gesturePackage)));

            if (isAllowed()) {
                Set<String> appGesturePackages = shp.getStringSet(getString(R.string.app_gesture_package), new HashSet<String>());

                for (String strApp : appGesturePackages)
                    StringUtils.appendAndAdd(StringJoiner2.builderOf(strApp, ":\n"), readDescription(strApp), strings);
            }

            String[] descriptionText = new String[strings.size()];
            strings.toArray(descriptionText);
            new AlertDialog.Builder(getActivity()).setTitle(gesturePackage).setItems(descriptionText, null).setPositiveButton(android.R.string.ok, null).create().show();
            return true;
        }

        /**
         * onStart runs again whenever this screen returns from one of the editors, so the list
         * choices and, when flagged, the assignments are refreshed every time.
         */
        @Override
        public void onStart() {
            super.onStart();
            updateListEntries();
            if (reloadOnStart) {
                // Replaces the in-memory map with the file's contents. This picks up nested
                // entries written by the double-fling editor, and any unsaved local edit has
                // already been saved before leaving.
                assignments = loadAssignments();
                reloadOnStart = false;
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            // A change the user made but that has not yet been confirmed is saved when the screen
            // stops. Because the activity is usually finishing or hidden by then, the enable
            // prompt is skipped.
            if (pendingSave) {
                saveConfig();
            }
        }
    }
}
