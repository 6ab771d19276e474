/*
 * Persists custom gesture settings in SharedPreferences as JSON: the active gesture list, named
 * layouts, a separate list of created legacy drawings, hold-mode settings, and whole-archive
 * import and export. Reads of the active list go through activeSnapshot, which caches a parsed
 * GestureSnapshot keyed by the raw stored string, so lookups reparse only after a write changes
 * that string. Writers lock on the prefs object, rebuild the affected JSON arrays from freshly
 * read lists and commit synchronously. Edits to the active list are mirrored into the active
 * layout's entry, and activating a layout copies its gestures into the active list. Within one
 * list a platform gesture has one owner: saving a gesture drops any other gesture with the same id
 * or the same assigned platform gesture.
 */
package com.ixlezo.accessimind.customgesture;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlezo.accessimind.settings.SettingsPreservationManager;
import com.ixlezo.accessimind.translation.RHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.function.IntFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessibilityServiceRegistry;
import unnamed.JsonUtils;
import unnamed.ErrorReporter;
import unnamed.StateErrors;
import unnamed.TalkBackAppCollector;

public final class CustomGestureStore {

    public static final String PREF_CUSTOM_GESTURES_JSON           = "pref_custom_gestures_json";
    public static final String PREF_CUSTOM_GESTURE_LAYOUTS_JSON    = "pref_custom_gesture_layouts_json";
    public static final String PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID = "pref_active_custom_gesture_layout_id";
    public static final String PREF_CUSTOM_GESTURE_HOLD_MODE_ENABLED = "pref_custom_gesture_hold_mode_enabled";
    public static final String PREF_CUSTOM_GESTURE_HOLD_DURATION_MS = "pref_custom_gesture_hold_duration_ms";

    /**
     * Written by export; import rejects any other version, while an archive with no version is
     * treated as this one.
     */
    public static final int SCHEMA_VERSION = 2;
    /**
     * Both the getter and the setter clamp to the min and max below, so a stored 50 reads back as
     * 100 and a request for 5000 is saved as 3000.
     */
    public static final int DEFAULT_HOLD_DURATION_MS = 350;
    public static final int MIN_HOLD_DURATION_MS     = 100;
    public static final int MAX_HOLD_DURATION_MS     = 3000;

    /**
     * Gesture type of two-sample drawings; only this type may enter the created-drawings list, and
     * only gestures of this type are checked for duplicate names and similar shapes.
     */
    private static final String LEGACY_ADDON_DRAWN = "legacy_addon_drawn";
    /**
     * Fixed id, so ensureTalkBackLayout finds the generated layout again instead of adding
     * another, and activateLayout can recognise it.
     */
    private static final String TALKBACK_LAYOUT_ID = "accessimind-talkback-default";
    /**
     * Upper bound on LegacyDrawnPath.distance; a sample pair at or below it counts as too similar,
     * so 0.16 is rejected and 0.17 accepted.
     */
    private static final double SIMILAR_DRAWING_MAX_DISTANCE = 0.165;

    /**
     * Its empty encoded string never equals a non-empty stored string, so the first real read
     * always parses.
     */
    private static final GestureSnapshot EMPTY_GESTURES = new GestureSnapshot("", Collections.emptyList(),
            Collections.emptyMap(), false);

    /**
     * Also the lock object: every writer synchronizes on it, so read-modify-write sequences on
     * these keys do not interleave.
     */
    private final SharedPreferences prefs;

    /**
     * Replaced whole, never mutated, and volatile so a snapshot built on one thread is visible to
     * others; a stale one is detected by comparing its encoded string.
     */
    private volatile GestureSnapshot gestureSnapshot = EMPTY_GESTURES;

    /**
     * Runs the legacy addon preflight against the addon preference file in device-protected
     * storage before anything else; on failure it reports and the constructor does not complete.
     * The store itself then works on the default preferences from SettingsPreservationManager, not
     * on that context.
     */
    public CustomGestureStore(Context context) {
        Context ctx = context.createDeviceProtectedStorageContext();
        SharedPreferences addon = ctx.getSharedPreferences("com.ixlezo.accessimindreader_preferences", Context.MODE_PRIVATE);
        try { LegacyAddonSettingsCodec.preflight(addon); } catch (IOException | JSONException e) { ErrorReporter.reportFailure("Addon settings preservation failed", e); throw null; }
        prefs = SettingsPreservationManager.getDefaultPrefs(context);
    }

    /**
     * Unlike the active list, one bad entry or one entry of another type rejects the whole list:
     * the failure is reported, null is returned instead of a partial list, and the stored string
     * is left as it was.
     */
    public List<CustomGesture> getCreatedDrawnGestures() {
        String encoded = prefs.getString("pref_created_drawn_gestures_json", "[]");
        List<CustomGesture> gestures = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(encoded);
            for (int i = 0; i < array.length(); i++) {
                CustomGesture gesture = CustomGesture.fromJson(array.getJSONObject(i));
                if (!LEGACY_ADDON_DRAWN.equals(gesture.getGestureType())) throw new JSONException("Created gesture must be a legacy drawing");
                gestures.add(gesture);
            }
            return gestures;
        } catch (JSONException | IllegalArgumentException e) {
            ErrorReporter.reportFailure("Created drawings are invalid; original data retained", e);
            return null;
        }
    }

    /**
     * Builds a fresh mutable list with the active gestures first, followed by the created
     * drawings.
     */
    public List<CustomGesture> getEffectiveGestures() {
        List<CustomGesture> gestures = new ArrayList<>(getGestures());
        List<CustomGesture> created = getCreatedDrawnGestures();
        if (created != null) gestures.addAll(created);
        return gestures;
    }

    /** Parsed view of the active gesture JSON, reused while the stored string is unchanged. */
    public record GestureSnapshot(
            String encoded,
            List<CustomGesture> gestures,
            Map<Integer, CustomGesture> platformAssignments,
            boolean hasContinuousGestures) {
    }

    /**
     * Returns the cached unmodifiable list; callers that need to change it should use getGestures,
     * which copies.
     */
    public List<CustomGesture> activeGestures() {
        return activeSnapshot().gestures();
    }

    public boolean hasContinuousGestures() {
        return activeSnapshot().hasContinuousGestures();
    }

    /**
     * Answers from the map built when the snapshot was parsed; returns null when no gesture owns
     * that platform id.
     */
    public CustomGesture platformAssignment(int platformGestureId) {
        return activeSnapshot().platformAssignments().get(platformGestureId);
    }

    // True while the stored active list doesn't parse; writers then leave it, and the active
    // layout's copy of it, as they are.
    private boolean activeListInvalid() {
        return activeSnapshot() == EMPTY_GESTURES && !TextUtils.isEmpty(prefs.getString(PREF_CUSTOM_GESTURES_JSON, ""));
    }

    /**
     * Parses the active gesture JSON at most once per distinct stored string and caches the result
     * in gestureSnapshot.
     */
    private GestureSnapshot activeSnapshot() {
        String encoded = prefs.getString(PREF_CUSTOM_GESTURES_JSON, "");
        // A missing or empty value also resets the cache, so a later non-empty string is parsed
        // fresh.
        if (TextUtils.isEmpty(encoded)) {
            return gestureSnapshot = EMPTY_GESTURES;
        }
        GestureSnapshot snapshot = gestureSnapshot;
        // String equality is the cache key: after saveGestures writes new JSON, the next call sees
        // a different string and reparses.
        if (encoded.equals(snapshot.encoded())) {
            return snapshot;
        }

        List<CustomGesture> parsed = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(encoded);
            for (int i = 0; i < array.length(); i++) {
                // Entries for which fromJson returns null are skipped rather than failing the
                // whole list.
                CustomGesture gesture = CustomGesture.fromJson(array.optJSONObject(i));
                if (gesture != null) {
                    parsed.add(gesture);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // The cache is left untouched and the empty snapshot is returned; nothing is rewritten
            // here, so the stored string survives for inspection.
            ErrorReporter.reportFailure("Gesture settings are invalid; original data retained", e);
            return EMPTY_GESTURES;
        }

        Map<Integer, CustomGesture> assignments = new HashMap<>();
        boolean hasContinuous = false;

        // hasContinuous becomes true if any gesture is a continuous path.
        for (CustomGesture gesture : parsed) {
            hasContinuous |= gesture.isContinuousPath();
            // putIfAbsent lets the earliest gesture in the array win: if entries 0 and 3 both map
            // to the same platform id, entry 0 is assigned.
            int platform = assignedPlatformGesture(gesture); if (platform != 0) assignments.putIfAbsent(platform, gesture);
        }

        // Copies are wrapped as unmodifiable so the shared snapshot cannot be changed through the
        // returned list or map.
        snapshot = new GestureSnapshot(
                encoded,
                Collections.unmodifiableList(new ArrayList<>(parsed)),
                Collections.unmodifiableMap(new HashMap<>(assignments)),
                hasContinuous);
        return gestureSnapshot = snapshot;
    }

    public void saveGestures(List<CustomGesture> gestures) {
        // Goes through saveOwnedGestures, so the active layout's stored gestures are updated in
        // the same commit.
        synchronized (prefs) { saveOwnedGestures(gestures, false); }
    }

    public void resetAllGestures() {
        useStandardGestures();
    }

    /** True when the candidate has the selected gesture's id or already holds the same platform gesture. */
    public static boolean conflictsWithAssignment(
            CustomGesture selected,
            int assignedPlatformGesture,
            CustomGesture candidate) {
        // A zero assignment means only an id match counts, so gestures without a platform gesture
        // never displace one another.
        return candidate.getId().equals(selected.getId())
                || (assignedPlatformGesture != 0 && assignedPlatformGesture(candidate) == assignedPlatformGesture);
    }

    /**
     * Works out which platform gesture id a gesture occupies, with 0 meaning none.
     */
    private static int assignedPlatformGesture(CustomGesture gesture) {
        // Continuous paths never occupy a platform id.
        if (gesture.isContinuousPath()) {
            return 0;
        }
        // The direction signature takes precedence; the stored platform id is used only when the
        // signature maps to nothing.
        int candidate = CustomGesture.mapDirectionSignatureToPlatformGesture(
                gesture.getFingerCount(), gesture.getDirectionSignature());
        if (candidate == 0) {
            candidate = gesture.getPlatformGestureId();
        }
        // For gestures that are not legacy addon ones, non-positive ids and the ids 17 and 18 are
        // treated as unassigned.
        if (!gesture.isLegacyAddon() && (candidate <= 0 || candidate == 17 || candidate == 18)) return 0;
        return candidate;
    }

    public boolean isHoldModeEnabled() {
        // Defaults to enabled when the key has never been written.
        return prefs.getBoolean(PREF_CUSTOM_GESTURE_HOLD_MODE_ENABLED, true);
    }

    public void setHoldModeEnabled(boolean enabled) {
        prefs.edit().putBoolean(PREF_CUSTOM_GESTURE_HOLD_MODE_ENABLED, enabled).apply();
    }

    public int getHoldDurationMs() {
        // Clamped on read too, so values written directly to the key still land in range.
        int value = prefs.getInt(PREF_CUSTOM_GESTURE_HOLD_DURATION_MS, DEFAULT_HOLD_DURATION_MS);
        if (value < MIN_HOLD_DURATION_MS) return MIN_HOLD_DURATION_MS;
        if (value > MAX_HOLD_DURATION_MS) return MAX_HOLD_DURATION_MS;
        return value;
    }

    public void setHoldDurationMs(int value) {
        int clamped = Math.max(MIN_HOLD_DURATION_MS, Math.min(MAX_HOLD_DURATION_MS, value));
        prefs.edit().putInt(PREF_CUSTOM_GESTURE_HOLD_DURATION_MS, clamped).apply();
    }

    // ── Named layouts ─────────────────────────────────────────────────────────

    public List<CustomGestureLayout> getSavedLayouts() {
        // A missing value yields an empty mutable list; malformed JSON is reported and yields
        // null; entries that fromJson turns into null are skipped.
        String encoded = prefs.getString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, "");
        if (TextUtils.isEmpty(encoded)) {
            return new ArrayList<>();
        }
        List<CustomGestureLayout> layouts = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(encoded);
            for (int i = 0; i < array.length(); i++) {
                CustomGestureLayout layout = CustomGestureLayout.fromJson(array.optJSONObject(i));
                if (layout != null) {
                    layouts.add(layout);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            ErrorReporter.reportFailure("Gesture settings are invalid; original data retained", e);
            return null;
        }
        return layouts;
    }

    public String getActiveLayoutId() {
        // An empty id means no layout is active and the standard gestures apply.
        return prefs.getString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, "");
    }

    public String createEmptyLayout(String name) throws JSONException {
        synchronized (prefs) {
            // The id is returned even when saveNamedLayout rejects the name, so it names a stored
            // layout only if the name was accepted.
            String id = UUID.randomUUID().toString();
            saveNamedLayout(id, name, new ArrayList<>(), true);
            return id;
        }
    }

    public void saveCurrentAsLayout(String name) {
        synchronized (prefs) {
            // A blank name falls back to a localized default; otherwise the name is trimmed.
            String trimmed = TextUtils.isEmpty(name) ? RHelper.trOrEn("Özel Düzen", "Custom Layout") : name.trim();
            try {
                JSONArray array = new JSONArray();
                JSONObject layout = null;
                List<CustomGestureLayout> savedLayouts = getSavedLayouts();
                if (savedLayouts == null || activeListInvalid()) return;
                // A layout whose name matches case-insensitively is taken out and reused, keeping
                // its id; all others are kept in order.
                for (CustomGestureLayout saved : savedLayouts) {
                    if (saved.getName().equalsIgnoreCase(trimmed)) {
                        layout = saved.toJson();
                    } else {
                        array.put(saved.toJson());
                    }
                }
                if (layout == null) {
                    // No match, so the current gestures become a new layout with a fresh random
                    // id.
                    layout = new JSONObject().put("id", UUID.randomUUID().toString());
                }
                JSONArray gestures = new JSONArray();
                for (CustomGesture gesture : getGestures()) {
                    gestures.put(gesture.toJson());
                }
                layout.put("name", trimmed).put("updatedAtMillis", System.currentTimeMillis()).put("gestures", gestures);
                // The saved layout is always appended last, so saving "a" over [A, B] gives [B, A]
                // with A's id kept.
                array.put(layout);
                // Layout list and active id go out in one commit, so the saved layout becomes
                // active at the same time.
                if (!prefs.edit().putString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, array.toString())
                        .putString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, layout.getString("id")).commit()) throw new IllegalStateException("Layout save could not be persisted");
            } catch (JSONException e) { throw new IllegalStateException("Layout serialization failed", e); }
        }
    }

    /**
     * Makes the saved layout active. When switching to the TalkBack layout from unsaved gestures,
     * those gestures are first kept as a new named layout.
     */
    public boolean activateLayout(String layoutId) {
        synchronized (prefs) {
            List<CustomGestureLayout> layouts = getSavedLayouts();
            if (layouts == null) return false;
            for (CustomGestureLayout layout : layouts) {
                if (layout.getId().equals(layoutId)) {
                    try {
                        JSONArray gestures = new JSONArray();
                        for (CustomGesture gesture : layout.getGestures()) gestures.put(gesture.toJson());
                        // The layout's gestures replace the active list, and the active id changes
                        // in the same editor.
                        SharedPreferences.Editor edit = prefs.edit()
                                .putString(PREF_CUSTOM_GESTURES_JSON, gestures.toString())
                                .putString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, layoutId);
                        // Only when switching from the standard gestures (no active id) to the
                        // TalkBack layout; non-empty current gestures would otherwise be lost, so
                        // they are stored as a new uniquely named layout in the same commit.
                        if (TALKBACK_LAYOUT_ID.equals(layoutId) && getActiveLayoutId().isEmpty()) {
                            List<CustomGesture> current = getGestures();
                            if (!current.isEmpty()) {
                                JSONArray migrated = new JSONArray();
                                for (CustomGestureLayout saved : layouts) migrated.put(saved.toJson());
                                String name = availableLayoutName(RHelper.trOrEn("Özel Düzen", "Custom Layout"), layouts);
                                migrated.put(new CustomGestureLayout(UUID.randomUUID().toString(), name, System.currentTimeMillis(), current).toJson());
                                edit.putString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, migrated.toString());
                            }
                        }
                        // Returns the commit result; false below means the id matched no saved
                        // layout.
                        return edit.commit();
                    } catch (JSONException e) { throw new IllegalStateException("Layout serialization failed", e); }
                }
            }
            return false;
        }
    }

    /**
     * Reports an unknown id and returns null.
     */
    public CustomGestureLayout getLayout(String layoutId) {
        List<CustomGestureLayout> layouts = getSavedLayouts();
        if (layouts == null) return null;
        for (CustomGestureLayout layout : layouts) {
            if (layout.getId().equals(layoutId)) return layout;
        }
        StateErrors.report("Unknown gesture layout");
        return null;
    }

    public List<CustomGesture> getLayoutEditorGestures(String layoutId) {
        CustomGestureLayout layout = getLayout(layoutId);
        if (layout == null && !layoutId.equals(getActiveLayoutId())) return new ArrayList<>();
        // For the active layout the editor works on the active list, which is where gesture edits
        // land; other layouts use their stored gestures.
        return new ArrayList<>(layoutId.equals(getActiveLayoutId()) ? getGestures() : layout.getGestures());
    }

    public void renameLayout(String layoutId, String name) throws JSONException {
        // Keeps the gestures as the editor currently sees them; create is false, so an unknown id
        // is reported and nothing is written.
        synchronized (prefs) { saveNamedLayout(layoutId, name, getLayoutEditorGestures(layoutId), false); }
    }

    public void deleteLayout(String layoutId) {
        synchronized (prefs) {
            // Rebuilds the layout array without the matching id; an unknown id leaves the list
            // unchanged but still rewrites it.
            List<CustomGestureLayout> layouts = getSavedLayouts();
            if (layouts == null) return;
            JSONArray array = new JSONArray();
            try {
                for (CustomGestureLayout layout : layouts) {
                    if (!layout.getId().equals(layoutId)) {
                        array.put(layout.toJson());
                    }
                }
            } catch (JSONException e) { throw new IllegalStateException("Layout serialization failed", e); }
            SharedPreferences.Editor edit = prefs.edit()
                    .putString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, array.toString());
            // Deleting the active layout also drops back to the standard gestures.
            if (layoutId.equals(getActiveLayoutId())) {
                edit.putString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, "").putString(PREF_CUSTOM_GESTURES_JSON, "[]");
            }
            // Failure to persist is thrown rather than reported.
            if (!edit.commit()) throw new IllegalStateException("Layout deletion could not be persisted");
        }
    }

    /** Clears the active layout and its gestures. */
    public void useStandardGestures() {
        // Empty id plus an empty array is the standard-gesture state that other methods check for.
        synchronized (prefs) { if (!prefs.edit().putString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, "").putString(PREF_CUSTOM_GESTURES_JSON, "[]").commit()) throw new IllegalStateException("Gesture mode change could not be persisted"); }
    }

    public String ensureTalkBackLayout(Context context, IntFunction<String> localize) throws JSONException {
        synchronized (prefs) {
            List<CustomGestureLayout> layouts = getSavedLayouts();
            if (layouts == null) throw new JSONException("Gesture layouts are invalid");
            // Returns the existing generated layout instead of regenerating it.
            for (CustomGestureLayout layout : layouts) {
                if (TALKBACK_LAYOUT_ID.equals(layout.getId())) return layout.getId();
            }
            // Avoids a name clash with a user layout: "TalkBack" becomes "TalkBack (2)" if that
            // name is taken.
            String name = availableLayoutName("TalkBack", layouts);
            ArrayList<CustomGesture> generated = new ArrayList<>();
            // TalkBackAppCollector fills generated from each registry entry, using localize and
            // the context.
            AccessibilityServiceRegistry.entries().forEach(new TalkBackAppCollector(generated, localize, context));
            saveNamedLayout(TALKBACK_LAYOUT_ID, name, generated, true);
            return TALKBACK_LAYOUT_ID;
        }
    }

    /**
     * Shared writer for named layouts; every rejection is reported and returns without writing
     * anything.
     */
    private void saveNamedLayout(String layoutId, String name, List<CustomGesture> gestures, boolean create) throws JSONException {
        // Names must be 1 to 80 characters after trimming.
        if (TextUtils.isEmpty(name) || name.trim().isEmpty() || name.trim().length() > 80) { ErrorReporter.reportInvalid("Invalid layout name"); return; }
        String trimmed = name.trim();
        List<CustomGestureLayout> layouts = getSavedLayouts();
        if (layouts == null || layoutId.equals(getActiveLayoutId()) && activeListInvalid()) return;
        JSONObject layout = null;
        for (CustomGestureLayout saved : layouts) {
            if (saved.getId().equals(layoutId)) {
                layout = saved.toJson();
            } else if (saved.getName().equalsIgnoreCase(trimmed)) { ErrorReporter.reportInvalid("Duplicate layout name"); return; }
        }
        // An unknown id is rejected unless a new layout is being created.
        if (layout == null && !create) { ErrorReporter.reportInvalid("Unknown gesture layout"); return; }
        if (layout == null) layout = new JSONObject().put("id", layoutId);
        JSONArray array = new JSONArray();
        for (CustomGesture gesture : gestures) array.put(gesture.toJson());
        layout.put("name", trimmed).put("updatedAtMillis", System.currentTimeMillis()).put("gestures", array);
        JSONArray collection = new JSONArray();
        // Existing entries keep their positions, with the edited one swapped in place.
        for (CustomGestureLayout saved : layouts) collection.put(saved.getId().equals(layoutId) ? layout : saved.toJson());
        // When creating, the layout object is appended after the existing entries.
        if (create) collection.put(layout);
        SharedPreferences.Editor edit = prefs.edit().putString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, collection.toString());
        // If this layout is active, the active list gets the same gestures in the same commit so
        // the two stay in step.
        if (layoutId.equals(getActiveLayoutId())) edit.putString(PREF_CUSTOM_GESTURES_JSON, array.toString());
        // Unlike the other writers, a failed commit here is only reported, not thrown.
        if (!edit.commit()) ErrorReporter.reportUnsaved("Layout edit could not be persisted");
    }

    public List<CustomGesture> getGestures() {
        // Mutable copy of the cached list, safe for callers to edit before saving.
        return new ArrayList<>(activeGestures());
    }

    public void addOrReplaceGesture(CustomGesture gesture) {
        if (gesture != null) {
            // Null gestures are ignored; saving goes through replaceAssignment, so conflicting
            // gestures are dropped first.
            saveOwnedGesture(gesture, false);
        }
    }

    public void deleteGesture(String id) {
        if (!TextUtils.isEmpty(id)) {
            // Null or empty ids are ignored.
            deleteOwnedGesture(id, false);
        }
    }

    /**
     * Validates the whole archive first and writes everything in one commit, so a failure anywhere
     * leaves stored settings untouched.
     */
    public int importFromJsonString(String encodedRoot) throws JSONException {
        synchronized (prefs) {
            // Caps the input at 8 * 1024 * 1024 = 8,388,608 characters before parsing.
            if (encodedRoot == null || encodedRoot.length() > 8 * 1024 * 1024)
                throw new JSONException("Gesture archive exceeds size limit");
            JSONObject root = new JSONObject(encodedRoot);
            // Accepts either a bare gesture archive or one nested under "gestureLayouts".
            if (root.optJSONObject("gestureLayouts") != null)
                root = root.getJSONObject("gestureLayouts");
            if (root.optInt("schemaVersion", SCHEMA_VERSION) != SCHEMA_VERSION)
                throw new JSONException("Unsupported gesture archive version");
            // At least one recognized key must be present; an unrelated JSON object is rejected.
            if (!root.has("gestures") && !root.has("layouts") && !root.has("createdGestures") && !root.has("holdModeEnabled") && !root.has("holdDurationMs") && !root.has("applicationGestures"))
                throw new JSONException("Gesture archive has no recognized payload");
            // Without an archive id, the currently active id is used.
            String activeLayoutId = root.has("activeLayoutId")
                    ? root.getString("activeLayoutId") : getActiveLayoutId();
            JSONArray layouts = root.optJSONArray("layouts");
            // When the archive names an active id or carries layouts, that id must resolve in the
            // archive layouts, or in the stored ones if none are given. For example,
            // activeLayoutId "x" with layouts [{id:"x", gestures:[g]}] and no "gestures" key makes
            // the active list [g].
            if (!activeLayoutId.isEmpty() && (root.has("activeLayoutId") || root.has("layouts"))) {
                if (layouts == null) {
                    layouts = new JSONArray(prefs.getString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, "[]"));
                }
                JSONObject selected = null;
                for (int i = 0; i < layouts.length(); i++) {
                    if (activeLayoutId.equals(layouts.getJSONObject(i).optString("id"))) {
                        selected = layouts.getJSONObject(i);
                    }
                }
                if (selected == null) {
                    throw new JSONException("Unknown active gesture layout");
                }
                if (!root.has("gestures")) {
                    root.put("gestures", selected.getJSONArray("gestures"));
                }
            }
            SharedPreferences.Editor editor = prefs.edit();
            int imported = 0;
            JSONArray gestures = root.optJSONArray("gestures");
            if (gestures != null) {
                JSONArray validated = new JSONArray();
                // Each gesture is parsed and re-serialized, so only fields CustomGesture
                // understands are stored; any invalid entry aborts the import.
                for (int i = 0; i < gestures.length(); i++) {
                    CustomGesture gesture = CustomGesture.fromJson(gestures.getJSONObject(i));
                    if (gesture == null) {
                        throw new JSONException("Invalid gesture");
                    }
                    validated.put(gesture.toJson());
                }
                imported += validated.length();
                editor.putString(PREF_CUSTOM_GESTURES_JSON, validated.toString());
            }
            layouts = root.optJSONArray("layouts");
            if (layouts != null) {
                JSONArray validated = new JSONArray();
                for (int i = 0; i < layouts.length(); i++) {
                    CustomGestureLayout layout = CustomGestureLayout.fromJson(layouts.getJSONObject(i));
                    if (layout == null) throw new JSONException("Invalid layout");
                    validated.put(layout.toJson());
                }
                // Layouts are validated the same way and replace the stored list wholesale.
                editor.putString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, validated.toString());
            }
            JSONArray created = root.optJSONArray("createdGestures");
            if (created != null) {
                JSONArray validated = new JSONArray();
                for (int i = 0; i < created.length(); i++) {
                    CustomGesture gesture = CustomGesture.fromJson(created.getJSONObject(i));
                    // Created drawings must all be legacy drawings, matching the rule
                    // getCreatedDrawnGestures enforces on read.
                    if (gesture == null || !LEGACY_ADDON_DRAWN.equals(gesture.getGestureType()))
                        throw new JSONException("Invalid created drawing");
                    validated.put(gesture.toJson());
                }
                editor.putString("pref_created_drawn_gestures_json", validated.toString());
            }
            if (root.has("holdModeEnabled")) editor.putBoolean(PREF_CUSTOM_GESTURE_HOLD_MODE_ENABLED, root.getBoolean("holdModeEnabled"));
            // Clamped like setHoldDurationMs, so 20 is stored as 100.
            if (root.has("holdDurationMs")) editor.putInt(PREF_CUSTOM_GESTURE_HOLD_DURATION_MS, Math.max(MIN_HOLD_DURATION_MS, Math.min(MAX_HOLD_DURATION_MS, root.getInt("holdDurationMs"))));
            if (root.has("activeLayoutId")) editor.putString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, root.getString("activeLayoutId"));
            if (root.has("applicationGestures")) {
                LinkedHashMap applications = JsonUtils.parseGestureArray(root.getJSONArray("applicationGestures"));
                // Application gestures replace the stored ones, and their undo entry is removed
                // along with them.
                editor.putString("pref_application_gestures_json", JsonUtils.toJsonArray(applications.values()).toString()).remove("pref_application_gestures_undo_json");
                // The returned count covers active gestures and application gestures only; layouts
                // and created drawings are not counted.
                imported += applications.size();
            }
            // Checked last, so a cancelled import discards the buffered editor without writing.
            if (Thread.currentThread().isInterrupted())
                throw new CancellationException("Gesture import cancelled before persistence");
            if (!editor.commit())
                throw new IllegalStateException("Gesture import could not be persisted");
            return imported;
        }
    }

    public String exportToJsonString() throws JSONException {
        // Writes every key the import reads, so an exported string can be imported back.
        JSONObject root = new JSONObject();
        root.put("schemaVersion", SCHEMA_VERSION);
        root.put("activeLayoutId", prefs.getString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, ""));
        root.put("holdModeEnabled", isHoldModeEnabled());
        root.put("holdDurationMs", getHoldDurationMs());
        JSONArray gestures = new JSONArray();
        for (CustomGesture gesture : getGestures()) gestures.put(gesture.toJson());
        root.put("gestures", gestures);
        JSONArray layouts = new JSONArray();
        List<CustomGestureLayout> savedLayouts = getSavedLayouts();
        if (savedLayouts == null) throw new JSONException("Gesture layouts are invalid");
        for (CustomGestureLayout layout : savedLayouts) layouts.put(layout.toJson());
        root.put("layouts", layouts);
        JSONArray created = new JSONArray();
        List<CustomGesture> createdGestures = getCreatedDrawnGestures();
        if (createdGestures == null) throw new JSONException("Created drawings are invalid");
        for (CustomGesture gesture : createdGestures) created.put(gesture.toJson());
        root.put("createdGestures", created);
        root.put("applicationGestures", JsonUtils.toJsonArray(JsonUtils.parseGesturesJson(prefs.getString("pref_application_gestures_json", "[]")).values()));
        // Indented by two spaces for readability.
        return root.toString(2);
    }

    public void saveOwnedGesture(CustomGesture gesture, boolean created) {
        synchronized (prefs) {
            // The created list may only hold legacy drawings; other types are rejected with an
            // exception.
            if (created && !LEGACY_ADDON_DRAWN.equals(gesture.getGestureType())) throw new IllegalArgumentException("Global addon gestures must be two-sample drawings");
            List<CustomGesture> gestures = created ? getCreatedDrawnGestures() : getGestures();
            if (gestures == null) return;
            // Removes gestures with the same id or platform assignment, then appends the new one.
            replaceAssignment(gestures, gesture);
            saveOwnedGestures(gestures, created);
        }
    }

    public void deleteOwnedGesture(String id, boolean created) {
        synchronized (prefs) {
            List<CustomGesture> gestures = created ? getCreatedDrawnGestures() : getGestures();
            // Writes only when something was actually removed.
            if (gestures != null && gestures.removeIf(gesture -> gesture.getId().equals(id))) saveOwnedGestures(gestures, created);
        }
    }

    public CustomGesture editOwnedGesture(CustomGesture original, String name, CustomGestureAction action, float[][] samples, boolean created) throws JSONException {
        // Builds the edited gesture from the original's JSON with overrides, so its id and other
        // fields carry over; returns null without saving on any rejection.
        if (TextUtils.isEmpty(name) || name.trim().isEmpty() || name.trim().length() > 80) { ErrorReporter.reportInvalid("Invalid gesture name"); return null; }
        JSONObject encoded = original.toJson().put("name", name.trim()); if (action != null) encoded.put("action", action.toJson());
        List<CustomGesture> existing = created ? getCreatedDrawnGestures() : getGestures();
        if (existing == null) return null;
        // New samples must come as exactly two paths.
        if (samples != null) { if (samples.length != 2) { ErrorReporter.reportInvalid("Two samples required"); return null; } encoded.put("samples", new JSONArray().put(LegacyDrawnPath.json(samples[0])).put(LegacyDrawnPath.json(samples[1]))); }
        CustomGesture edited = CustomGesture.fromJson(encoded); if (LEGACY_ADDON_DRAWN.equals(edited.getGestureType()))
            for (CustomGesture other : existing) if (!other.getId().equals(original.getId()) && LEGACY_ADDON_DRAWN.equals(other.getGestureType())) { if (other.getName().equalsIgnoreCase(edited.getName())) { ErrorReporter.reportInvalid("Duplicate drawing name"); return null; } if (samples != null) for (float[] otherSample : other.getLegacySamples()) for (float[] editedSample : edited.getLegacySamples()) if (LegacyDrawnPath.distance(editedSample, otherSample) <= SIMILAR_DRAWING_MAX_DISTANCE) { ErrorReporter.reportInvalid("Drawing is too similar to another drawing"); return null; } }
        saveOwnedGesture(edited, created); return edited;
    }

    /**
     * Same checks as above, but against the gestures of a given layout; with created set or no
     * layout id it falls back to the list-based overload.
     */
    public CustomGesture editOwnedGesture(CustomGesture original, String name, CustomGestureAction action, float[][] samples, boolean created, String layoutId) throws JSONException {
        if (created || TextUtils.isEmpty(layoutId)) return editOwnedGesture(original, name, action, samples, created);
        if (TextUtils.isEmpty(name) || name.trim().isEmpty() || name.trim().length() > 80) { ErrorReporter.reportInvalid("Invalid gesture name"); return null; }
        JSONObject encoded = original.toJson().put("name", name.trim()); if (action != null) encoded.put("action", action.toJson());
        if (samples != null) { if (samples.length != 2) { ErrorReporter.reportInvalid("Two samples required"); return null; } encoded.put("samples", new JSONArray().put(LegacyDrawnPath.json(samples[0])).put(LegacyDrawnPath.json(samples[1]))); }
        CustomGesture edited = CustomGesture.fromJson(encoded); if (LEGACY_ADDON_DRAWN.equals(edited.getGestureType()))
            for (CustomGesture other : getLayoutEditorGestures(layoutId)) if (!other.getId().equals(edited.getId()) && LEGACY_ADDON_DRAWN.equals(other.getGestureType())) { if (other.getName().equalsIgnoreCase(edited.getName())) { ErrorReporter.reportInvalid("Duplicate drawing name"); return null; } if (samples != null) for (float[] otherSample : other.getLegacySamples()) for (float[] editedSample : edited.getLegacySamples()) if (LegacyDrawnPath.distance(otherSample, editedSample) <= SIMILAR_DRAWING_MAX_DISTANCE) { ErrorReporter.reportInvalid("Drawing is too similar to another drawing"); return null; } }
        // Saves into the named layout rather than into the active list.
        saveOwnedGesture(edited, created, layoutId); return edited;
    }

    public void saveOwnedGesture(CustomGesture gesture, boolean created, String layoutId) throws JSONException {
        // Created drawings and edits without a layout go to the list-based save.
        if (created || TextUtils.isEmpty(layoutId)) { saveOwnedGesture(gesture, created); return; }
        // Keeps the layout's name; saveNamedLayout also rewrites the active list when this layout
        // is active.
        synchronized (prefs) { List<CustomGesture> gestures = getLayoutEditorGestures(layoutId); replaceAssignment(gestures, gesture); CustomGestureLayout layout = getLayout(layoutId); if (layout != null) saveNamedLayout(layoutId, layout.getName(), gestures, false); }
    }

    public void deleteOwnedGesture(String id, boolean created, String layoutId) throws JSONException {
        if (created || TextUtils.isEmpty(layoutId)) { deleteOwnedGesture(id, created); return; }
        // Writes only when a gesture was removed, going through saveNamedLayout like the save
        // above.
        synchronized (prefs) { List<CustomGesture> gestures = getLayoutEditorGestures(layoutId); if (gestures.removeIf(gesture -> gesture.getId().equals(id))) { CustomGestureLayout layout = getLayout(layoutId); if (layout != null) saveNamedLayout(layoutId, layout.getName(), gestures, false); } }
    }

    /** Drops retired VoiceOver layouts and, if one of them is active, the active gesture selection. */
    public static void removeRetiredVoiceOverLayouts(SharedPreferences prefs) throws JSONException {
        // A retired active layout is detected by its id prefix alone.
        String active = prefs.getString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, ""); boolean activeRetired = active.startsWith("accessimind-voiceover-");
        // A substring check on the raw JSON avoids parsing when no retired id can be present.
        String layouts = prefs.getString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, "[]"); if (!activeRetired && !layouts.contains("accessimind-voiceover-")) return;
        // Rewrites the list only if entries were actually dropped; if none were and the active one
        // is not retired, it returns without committing.
        SharedPreferences.Editor edit = prefs.edit(); if (layouts.contains("accessimind-voiceover-")) { JSONArray all = new JSONArray(layouts), retained = new JSONArray(); for (int i = 0; i < all.length(); i++) { JSONObject layout = all.getJSONObject(i); if (!layout.optString("id").startsWith("accessimind-voiceover-")) retained.put(layout); } if (retained.length() != all.length()) edit.putString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, retained.toString()); else if (!activeRetired) return; }
        // A retired active layout falls back to the standard gestures.
        if (activeRetired) edit.putString(PREF_ACTIVE_CUSTOM_GESTURE_LAYOUT_ID, "").putString(PREF_CUSTOM_GESTURES_JSON, "[]");
        if (!edit.commit()) StateErrors.report("Retired gesture layout could not be removed");
    }

    private static String availableLayoutName(String requested, List<CustomGestureLayout> layouts) {
        // Compares names case-insensitively using Locale.ROOT, so results do not depend on the
        // device locale.
        Set<String> names = new HashSet<>(); for (CustomGestureLayout layout : layouts) names.add(layout.getName().toLowerCase(Locale.ROOT));
        // Counts up from 2 until a free name is found: "Custom Layout", then "Custom Layout (2)",
        // "Custom Layout (3)".
        String name = requested; for (int suffix = 2; names.contains(name.toLowerCase(Locale.ROOT)); suffix++) name = requested + " (" + suffix + ")"; return name;
    }

    private static void replaceAssignment(List<CustomGesture> gestures, CustomGesture selected) {
        // The selected gesture always ends up last: saving c (platform 5) into [a (platform 5), b
        // (platform 7)] gives [b, c].
        int assigned = assignedPlatformGesture(selected); gestures.removeIf(candidate -> conflictsWithAssignment(selected, assigned, candidate)); gestures.add(selected);
    }

    private void saveOwnedGestures(List<CustomGesture> gestures, boolean created) {
        if (!created && activeListInvalid()) return;
        JSONArray array = new JSONArray();
        try {
            // A null list or null entries are skipped, so they serialize as an empty array or are
            // left out.
            if (gestures != null) for (CustomGesture gesture : gestures) if (gesture != null) array.put(gesture.toJson());
            String key = created ? "pref_created_drawn_gestures_json" : PREF_CUSTOM_GESTURES_JSON;
            SharedPreferences.Editor edit = prefs.edit().putString(key, array.toString());
            // Only the active list is mirrored into the active layout; the created-drawings list
            // is not tied to any layout.
            if (!created) updateSelectedLayout(edit, array);
            // Serialization errors are reported, while a failed commit is thrown.
            if (!edit.commit()) throw new IllegalStateException("Gesture edit could not be persisted");
        } catch (JSONException e) { ErrorReporter.reportFailure("Gesture serialization failed", e); }
    }

    private void updateSelectedLayout(SharedPreferences.Editor edit, JSONArray gestures) throws JSONException {
        // With no active layout there is nothing to mirror; an active id missing from the stored
        // layouts also leaves them unchanged.
        String id = getActiveLayoutId(); if (id.isEmpty()) return;
        JSONArray layouts = new JSONArray(prefs.getString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, "[]"));
        for (int i = 0; i < layouts.length(); i++) { JSONObject layout = layouts.getJSONObject(i); if (id.equals(layout.optString("id"))) { layout.put("gestures", gestures).put("updatedAtMillis", System.currentTimeMillis()); edit.putString(PREF_CUSTOM_GESTURE_LAYOUTS_JSON, layouts.toString()); return; } }
    }
}
