/*
 * Keeps a variant number and four Object slots that each constructor fills for one role, and each
 * method casts the slots to what its role needs, so a method works only on an instance built by
 * the matching constructor. As a sound theme manager (the Context constructor and getInstance) it
 * rebuilds the built-in themes and loads custom themes from a JSON array in SharedPreferences. It
 * merges both for lookups, persists every change with read-back and rollback, imports and exports
 * zip or JSON themes, and pushes changes to the current listener through registerSoundHooks. Other
 * roles keep a profile store in a JSON file synced with SDK profiles, index emoji metadata, pack
 * enums into bit fields, collect annotation arguments, look up class messages, sort a dependency
 * graph and finish a Dalvik instruction list with its catch table. Slots are reused across roles;
 * prepareTranslationFiles, for one, overwrites primary to tertiary with file paths.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

import com.google.mlkit.nl.translate.internal.TranslateJni;
import com.ixlezo.accessimindreader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The visitor methods work only on instances built by the two annotation constructors, and
 * findClassData only on one built from a package message.
 */
public final class SoundThemeManager implements MemberAnnotationVisitor, ArrayArgumentVisitor, ClassDataFinder {
    /**
     * Holds the sound theme singleton; volatile so the double-checked lock in getInstance
     * publishes a fully constructed object to other threads.
     */
    public static volatile SoundThemeManager instance;
    /**
     * Records which constructor filled the slots: 0 sound themes, 1 and 2 annotation visitors, 5
     * bit-packed enums, 7 emoji metadata, 8 class data, 9 profiles and 14 translation files, or
     * whatever the int and five-argument constructors were given. visitEnd switches on it.
     */
    public int variant;
    /**
     * The four slots are typed Object and each role casts them; for sound themes primary is the
     * Context, secondary the SharedPreferences, tertiary the built-in theme map and quaternary the
     * custom theme map, both maps keyed by theme id in insertion order.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;

    /**
     * Both theme maps must exist before the loaders cast and clear them, and the preferences must
     * be set before loadCustomThemes reads the saved JSON, so the assignment order here is
     * required.
     */
    public SoundThemeManager(Context context) {
        variant = 0;
        tertiary = new LinkedHashMap<>();
        quaternary = new LinkedHashMap<>();
        this.primary = context;
        secondary = PreferencesHelper.getAppPreferences(context);
        loadBuiltInThemes();
        loadCustomThemes();
    }

    /**
     * Double-checked locking builds the manager once. Only the first caller's context is used, and
     * its application context is kept, so a short-lived caller context is not held by the
     * singleton.
     */
    public static SoundThemeManager getInstance(Context c) { if (instance == null) synchronized (SoundThemeManager.class) { if (instance == null) instance = new SoundThemeManager(c.getApplicationContext()); } return instance; }

    /**
     * Rebuilds the built-in themes from scratch on every call, reading display names from string
     * resources each time. Every theme starts from a copy of the default map and overrides only
     * some events, so any event a theme leaves out keeps the default sound.
     */
    public void loadBuiltInThemes() {
        LinkedHashMap<String, SoundTheme> builtinThemes = (LinkedHashMap<String, SoundTheme>) this.tertiary;
        builtinThemes.clear();
        // Default event-to-spec map; entries hold spec strings rather than options, so themes and
        // saved JSON compare and persist plain strings.
        Map<SoundEvent, String> def = new LinkedHashMap<>();
        def.put(SoundEvent.FOCUS, SoundOption.FOCUS_DEFAULT.spec()); def.put(SoundEvent.FOCUS_ACTIONABLE, SoundOption.FOCUS_ACTIONABLE_DEFAULT.spec());
        def.put(SoundEvent.ACTION, SoundOption.ACTION_DEFAULT.spec()); def.put(SoundEvent.LONG_CLICK, SoundOption.LONG_CLICK_DEFAULT.spec());
        def.put(SoundEvent.SCROLL, SoundOption.SCROLL_DEFAULT.spec()); def.put(SoundEvent.WINDOW_STATE, SoundOption.WINDOW_DEFAULT.spec());
        def.put(SoundEvent.GESTURE_BEGIN, SoundOption.GESTURE_BEGIN_DEFAULT.spec()); def.put(SoundEvent.GESTURE_END, SoundOption.GESTURE_END_DEFAULT.spec());
        def.put(SoundEvent.COMPLETE, SoundOption.COMPLETE_DEFAULT.spec()); def.put(SoundEvent.CHIME_UP, SoundOption.CHIME_UP_DEFAULT.spec());
        def.put(SoundEvent.CHIME_DOWN, SoundOption.CHIME_DOWN_DEFAULT.spec()); def.put(SoundEvent.TYPO, SoundOption.TYPO_DEFAULT.spec());
        Context context = (Context) this.primary;
        // Built-in themes use their own id as base id. This first put makes accessimind_default
        // the first theme, which getThemeById relies on for its fallback.
        builtinThemes.put("accessimind_default", new SoundTheme("accessimind_default", context.getString(R.string.sound_theme_name_accessimind), true, "accessimind_default", def));
        // Acoustic overrides eight events, while GESTURE_BEGIN, GESTURE_END, CHIME_UP and
        // CHIME_DOWN stay as in the default map; its LONG_CLICK and WINDOW_STATE specs equal the
        // defaults anyway.
        Map<SoundEvent, String> a = new LinkedHashMap<>(def); a.put(SoundEvent.FOCUS, SoundOption.ACOUSTIC_FOCUS.spec()); a.put(SoundEvent.FOCUS_ACTIONABLE, SoundOption.SHARED_FOCUS_ACTIONABLE.spec()); a.put(SoundEvent.ACTION, SoundOption.ACOUSTIC_CLICK.spec()); a.put(SoundEvent.LONG_CLICK, SoundOption.LONG_CLICK_DEFAULT.spec()); a.put(SoundEvent.SCROLL, SoundOption.TICK_DEFAULT.spec()); a.put(SoundEvent.WINDOW_STATE, SoundOption.WINDOW_DEFAULT.spec()); a.put(SoundEvent.COMPLETE, SoundOption.ACOUSTIC_BEEP.spec()); a.put(SoundEvent.TYPO, SoundOption.ACOUSTIC_CANCEL.spec());
        builtinThemes.put("acoustic_classic", new SoundTheme("acoustic_classic", context.getString(R.string.sound_theme_name_acoustic), true, "acoustic_classic", a));
        // Crystal overrides five events, and its SCROLL reuses the hyperlink option.
        Map<SoundEvent, String> crystal = new LinkedHashMap<>(def); crystal.put(SoundEvent.FOCUS, SoundOption.CRYSTAL_FOCUS.spec()); crystal.put(SoundEvent.FOCUS_ACTIONABLE, SoundOption.CRYSTAL_FOCUS_ACTIONABLE.spec()); crystal.put(SoundEvent.ACTION, SoundOption.CRYSTAL_CLICK.spec()); crystal.put(SoundEvent.SCROLL, SoundOption.HYPERLINK_DEFAULT.spec()); crystal.put(SoundEvent.COMPLETE, SoundOption.CRYSTAL_SHUTTER.spec());
        builtinThemes.put("modern_crystal", new SoundTheme("modern_crystal", context.getString(R.string.sound_theme_name_crystal), true, "modern_crystal", crystal));
        // Soft touch uses the tick option for both ACTION and SCROLL and shares the actionable
        // focus spec with the acoustic theme.
        Map<SoundEvent, String> soft = new LinkedHashMap<>(def); soft.put(SoundEvent.FOCUS, SoundOption.SOFT_FOCUS.spec()); soft.put(SoundEvent.FOCUS_ACTIONABLE, SoundOption.SHARED_FOCUS_ACTIONABLE.spec()); soft.put(SoundEvent.ACTION, SoundOption.TICK_DEFAULT.spec()); soft.put(SoundEvent.SCROLL, SoundOption.TICK_DEFAULT.spec()); soft.put(SoundEvent.COMPLETE, SoundOption.ACOUSTIC_SPACE.spec());
        builtinThemes.put("soft_touch", new SoundTheme("soft_touch", context.getString(R.string.sound_theme_name_soft), true, "soft_touch", soft));
        // Nature gives both focus events the same spec, so actionable and plain focus sound alike.
        Map<SoundEvent, String> nature = new LinkedHashMap<>(def); nature.put(SoundEvent.FOCUS, SoundOption.NATURE_FOCUS.spec()); nature.put(SoundEvent.FOCUS_ACTIONABLE, SoundOption.NATURE_FOCUS.spec()); nature.put(SoundEvent.ACTION, SoundOption.NATURE_ACTION.spec()); nature.put(SoundEvent.SCROLL, SoundOption.NATURE_SCROLL.spec()); nature.put(SoundEvent.WINDOW_STATE, SoundOption.NATURE_UNLOCK.spec()); nature.put(SoundEvent.COMPLETE, SoundOption.NATURE_LOADING.spec()); nature.put(SoundEvent.CHIME_UP, SoundOption.NATURE_ROTOR.spec()); nature.put(SoundEvent.CHIME_DOWN, SoundOption.NATURE_CHIME_DOWN.spec());
        builtinThemes.put("nature", new SoundTheme("nature", context.getString(R.string.sound_theme_name_nature), true, "nature", nature));
        // The talkback_classic theme overrides all twelve events, so nothing from the default map
        // survives in it.
        Map<SoundEvent, String> classicTb = new LinkedHashMap<>(def); classicTb.put(SoundEvent.FOCUS, SoundOption.CLASSIC_FOCUS.spec()); classicTb.put(SoundEvent.FOCUS_ACTIONABLE, SoundOption.CLASSIC_FOCUS_ACTIONABLE.spec()); classicTb.put(SoundEvent.ACTION, SoundOption.CLASSIC_CLICK.spec()); classicTb.put(SoundEvent.LONG_CLICK, SoundOption.CLASSIC_LONG_CLICK.spec()); classicTb.put(SoundEvent.SCROLL, SoundOption.CLASSIC_SCROLL.spec()); classicTb.put(SoundEvent.WINDOW_STATE, SoundOption.CLASSIC_WINDOW.spec()); classicTb.put(SoundEvent.GESTURE_BEGIN, SoundOption.CLASSIC_GESTURE_BEGIN.spec()); classicTb.put(SoundEvent.GESTURE_END, SoundOption.CLASSIC_GESTURE_END.spec()); classicTb.put(SoundEvent.COMPLETE, SoundOption.CLASSIC_COMPLETE.spec()); classicTb.put(SoundEvent.CHIME_UP, SoundOption.CLASSIC_CHIME_UP.spec()); classicTb.put(SoundEvent.CHIME_DOWN, SoundOption.CLASSIC_CHIME_DOWN.spec()); classicTb.put(SoundEvent.TYPO, SoundOption.CLASSIC_TICK.spec());
        builtinThemes.put("talkback_classic", new SoundTheme("talkback_classic", context.getString(R.string.sound_theme_name_talkback), true, "talkback_classic", classicTb));
    }

    /**
     * Replaces the custom map with the themes in the saved JSON array; a missing preference reads
     * as an empty array. Non-object elements are skipped, and a later element with the same id
     * replaces an earlier one. A JSONException stops parsing quietly and keeps the themes read
     * before it, or none if the array itself is malformed.
     */
    public synchronized void loadCustomThemes() {
        LinkedHashMap<String, SoundTheme> customThemes = (LinkedHashMap<String, SoundTheme>) this.quaternary;
        customThemes.clear(); String saved = ((SharedPreferences) secondary).getString("pref_custom_sound_themes_json", "[]");
        try { JSONArray arr = new JSONArray(saved); for (int i = 0; i < arr.length(); i++) { JSONObject obj = arr.optJSONObject(i); if (obj != null) { SoundTheme theme = SoundTheme.fromJson(obj, false); customThemes.put(theme.id, theme); } } } catch (JSONException ignored) {}
    }

    /**
     * Serializes every custom theme, including overrides of built-ins, in map order. A theme that
     * fails to serialize aborts with IllegalStateException before anything is written.
     * savePreference either stores the text or rolls it back and fails.
     */
    public synchronized void persistCustomThemes() {
        JSONArray arr = new JSONArray();
        for (SoundTheme t : ((LinkedHashMap<String, SoundTheme>) quaternary).values()) {
            try { arr.put(t.toJson()); } catch (JSONException error) { throw new IllegalStateException("Sound theme serialization failed", error); }
        }
        savePreference("pref_custom_sound_themes_json", arr.toString());
    }

    /**
     * Rebuilds the built-ins, then overlays the custom map. An entry whose id is a built-in keeps
     * the built-in name, base and builtIn flag and takes only the custom event sounds, which is
     * how edits to a built-in are stored; other entries follow after the built-ins. Each call
     * returns a new list, so callers can't change the maps through it.
     */
    public synchronized ArrayList<SoundTheme> getAllThemes() { loadBuiltInThemes(); Map<String, SoundTheme> all = new LinkedHashMap<>((LinkedHashMap<String, SoundTheme>) tertiary); for (Map.Entry<String, SoundTheme> entry : ((LinkedHashMap<String, SoundTheme>) quaternary).entrySet()) if (all.containsKey(entry.getKey())) { SoundTheme builtin = all.get(entry.getKey()); all.put(entry.getKey(), new SoundTheme(builtin.id, builtin.name, true, builtin.baseThemeId, entry.getValue().eventSounds)); } else all.put(entry.getKey(), entry.getValue()); return new ArrayList<>(all.values()); }
    /**
     * Returns the theme with the given id or, when none matches, the first theme,
     * accessimind_default, so it never returns null while the built-ins exist. A miss rebuilds the
     * theme list twice.
     */
    public synchronized SoundTheme getThemeById(String id) { for (SoundTheme t : getAllThemes()) if (t.id.equals(id)) return t; return getAllThemes().get(0); }
    /**
     * Checks the stored id against the current themes, so an id left behind by a theme that no
     * longer exists reads back as accessimind_default.
     */
    public synchronized String getSelectedThemeId() { String id = ((SharedPreferences) secondary).getString("pref_sound_theme_key", "accessimind_default"); for (SoundTheme t : getAllThemes()) if (t.id.equals(id)) return id; return "accessimind_default"; }
    public synchronized SoundTheme getSelectedTheme() { return getThemeById(getSelectedThemeId()); }
    /**
     * Stores the id of the resolved theme, so an unknown id saves accessimind_default, then pushes
     * the new sounds to any registered listener.
     */
    public synchronized void selectTheme(String id) { savePreference("pref_sound_theme_key", getThemeById(id).id); registerSoundHooks(); }

    /**
     * Trims the name and rejects null or blank input with invalid_name. Example: My Theme becomes
     * My_Theme, then my_theme, giving an id like theme_my_theme_ plus the first six characters of
     * a random UUID. The new theme copies the base theme's map, so later edits don't reach the
     * base, and an unknown base falls back to the first theme.
     */
    public synchronized SoundTheme createTheme(String name, String base) {
        String cleanName = name == null ? "" : name.trim(); if (cleanName.isEmpty()) throw new IllegalArgumentException("invalid_name");
        SoundTheme source = getThemeById(base); String id = "theme_" + sanitizeFileName(cleanName).toLowerCase(Locale.ROOT) + "_" + UUID.randomUUID().toString().substring(0, 6);
        SoundTheme theme = new SoundTheme(id, cleanName, false, source.id, new LinkedHashMap<>(source.eventSounds)); ((LinkedHashMap<String, SoundTheme>) quaternary).put(id, theme); persistCustomThemes(); return theme;
    }

    /**
     * Normalizes the spec, copies the theme's map with the one event replaced and stores the
     * result in the custom map under the given id. For a built-in id this stores an override that
     * getAllThemes merges back. The change is then persisted and pushed to listeners.
     */
    public synchronized void setThemeEventSound(String id, SoundEvent event, String spec) {
        SoundTheme old = getThemeById(id); Map map = new LinkedHashMap<>(old.eventSounds); map.put(event, normalizeSoundSpec(spec));
        ((LinkedHashMap<String, SoundTheme>) quaternary).put(id, new SoundTheme(old.id, old.name, old.builtIn, old.baseThemeId, map)); persistCustomThemes(); registerSoundHooks();
    }

    /**
     * Imports either a single JSON theme or a zip archive, chosen by the .json extension. In both
     * cases it adds the result to the custom map, persists it and selects it.
     */
    public synchronized SoundTheme importTheme(File file, File dir) throws IOException, JSONException {
        LinkedHashMap<String, SoundTheme> builtinThemes = (LinkedHashMap<String, SoundTheme>) this.tertiary;
        LinkedHashMap<String, SoundTheme> customThemes = (LinkedHashMap<String, SoundTheme>) this.quaternary;
        if (file == null || !file.isFile()) throw new IOException("missing_file");
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(".json")) {
            // The whole file passes through readStreamAsString, so its 4 MiB cap and strict UTF-8
            // check apply.
            SoundTheme theme; try (InputStream in = new FileInputStream(file)) { theme = SoundTheme.fromJson(new JSONObject(readStreamAsString(in)), true); }
            // An id that clashes with a built-in or an existing custom theme is replaced by
            // custom_, the old id, an underscore and a full random UUID, and the copy is never
            // marked built-in.
            if (builtinThemes.containsKey(theme.id) || customThemes.containsKey(theme.id)) theme = new SoundTheme("custom_" + theme.id + "_" + UUID.randomUUID().toString(), theme.name, false, theme.baseThemeId, theme.eventSounds);
            customThemes.put(theme.id, theme); persistCustomThemes(); selectTheme(theme.id); return theme;
        }
        // Strips the last extension for the theme id and name: Rain.zip gives Rain, while .pack
        // keeps its whole name because a dot at index 0 is ignored.
        String stem = file.getName(); int dot = stem.lastIndexOf('.'); if (dot > 0) stem = stem.substring(0, dot);
        // Example: Rain Drops.zip gives the stem Rain Drops, which is sanitized and lowered to
        // rain_drops, so the id is custom_rain_drops_ plus six UUID characters.
        String id = "custom_" + sanitizeFileName(stem).toLowerCase(Locale.ROOT) + "_" + UUID.randomUUID().toString().substring(0, 6);
        // Extracted sounds must land in a real directory, so a missing storage directory or one
        // that is a symbolic link is refused before anything is written.
        if (!dir.isDirectory() || Files.isSymbolicLink(dir.toPath())) throw new IOException("Sound theme storage is unavailable");
        // A fresh temporary folder whose name starts with the id keeps each import's files apart,
        // so two imports of the same archive never share files.
        File themeDir = Files.createTempDirectory(dir.toPath(), id + "_").toFile();
        // Limits the archive file itself to 64 MiB; the unpacked data is counted separately.
        if (file.length() > 64 * 1024 * 1024) throw new IOException("Sound archive exceeds size limit");
        // A single counter in an array, handed to every SizeLimitedInputStream, so all entry reads
        // add to the same running total.
        final long[] uncompressed = new long[] {0L};
        // Full entry paths already seen; a repeated path is refused.
        Set<String> names = new HashSet<>();
        // Lowercase audio file names already seen. Sounds from different folders are flattened
        // into one sounds folder, so two entries with the same name would be ambiguous.
        Set<String> basenames = new HashSet<>();
        // byName maps both the lowercase file name and its lowercase stem to the extracted file,
        // so a config can refer to focus.ogg or just focus.
        Map<String, File> byName = new LinkedHashMap<>(); JSONObject config = null, legacy = null; try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            int entryCount = 0;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // At most 512 entries are read, directories included.
                if (++entryCount > 512) throw new IOException("Sound archive has too many entries");
                String safePath = entry.getName().replace('\\', '/');
                // After backslashes become slashes, empty, absolute and drive-letter paths and any
                // path with a .. segment are refused, so no entry can point outside the archive's
                // own tree. Example: sounds/../x.ogg and C:x.ogg both fail.
                if (TextUtils.isEmpty(safePath) || safePath.startsWith("/") || safePath.matches("^[A-Za-z]:.*") || Arrays.asList(safePath.split("/")).contains("..")) {
                    throw new IOException("Invalid sound archive entry path");
                }
                if (!names.add(safePath)) throw new IOException("Duplicate sound archive entry");
                // From here only the last path segment matters, so pack/sounds/Focus.OGG is
                // handled as focus.ogg wherever it sits in the archive.
                if (entry.isDirectory()) continue; String entryName = new File(safePath).getName(); String lower = entryName.toLowerCase(Locale.ROOT);
                // A theme.json in any folder is the manifest; a second one anywhere makes the
                // archive ambiguous and is refused.
                if (lower.equals("theme.json")) { if (config != null) throw new IOException("Ambiguous sound theme manifest"); try (InputStream in = new SizeLimitedInputStream(zip.getInputStream(entry), uncompressed)) { config = new JSONObject(readStreamAsString(in)); } }
                else if (lower.equals("config.json") || lower.equals("config")) { try (InputStream in = new SizeLimitedInputStream(zip.getInputStream(entry), uncompressed)) {
                    // Legacy config text is parsed only when it starts with a brace. Any read or
                    // parse error is swallowed, and a later config entry replaces an earlier one.
                    String text = readStreamAsString(in).trim(); if (text.startsWith("{")) legacy = new JSONObject(text);
                } catch (Exception ignored) {} }
                else if (!TextUtils.isEmpty(lower) && (lower.toLowerCase(Locale.ROOT).endsWith(".ogg") || lower.toLowerCase(Locale.ROOT).endsWith(".wav") || lower.toLowerCase(Locale.ROOT).endsWith(".mp3") || lower.toLowerCase(Locale.ROOT).endsWith(".m4a") || lower.toLowerCase(Locale.ROOT).endsWith(".aac"))) {
                    // Sound files are written into this import's sounds folder under their
                    // sanitized original name; the folder is created on the first sound.
                    if (!basenames.add(lower)) throw new IOException("Ambiguous sound archive file name"); File in = new File(themeDir, "sounds"); if (!in.isDirectory() && !in.mkdir()) throw new IOException("Sound import directory could not be created"); File out = new File(in, sanitizeFileName(entryName));
                    // CREATE_NEW makes the write fail rather than overwrite an existing file.
                    try (InputStream input = new SizeLimitedInputStream(zip.getInputStream(entry), uncompressed); OutputStream output = Files.newOutputStream(out.toPath(), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
                        // Copies in 8 KiB chunks, then registers the file under both keys, e.g.
                        // focus.ogg and focus.
                        byte[] buffer = new byte[8192]; int read; while ((read = input.read(buffer)) > 0) output.write(buffer, 0, read); } byName.put(lower, out); String base = entryName; int d = base.lastIndexOf('.'); if (d > 0) base = base.substring(0, d); byName.put(base.toLowerCase(Locale.ROOT), out);
                }
            }
        } if (config == null && legacy == null && byName.isEmpty()) throw new IOException("No usable sound theme payload");
        // Every event starts as default, so an event the payload doesn't mention falls back to the
        // base theme.
        Map<SoundEvent, String> events = new LinkedHashMap<>(); for (SoundEvent event : SoundEvent.values()) events.put(event, "default");
        // The name falls back to the stem with underscores as spaces, e.g. rain_drops gives rain
        // drops, and the base theme falls back to accessimind_default.
        String displayName = stem.replace('_', ' ').trim(); String baseTheme = "accessimind_default";
        // With a manifest, its name and baseThemeId win, and each event spec is taken from its
        // events object.
        if (config != null) { displayName = config.optString("name", displayName); baseTheme = config.optString("baseThemeId", "accessimind_default"); JSONObject sounds = config.optJSONObject("events"); JSONObject bundled = config.optJSONObject("bundledAudioFiles");
            // A none spec or a known option is kept in normalized form. Otherwise the sound is
            // looked up by the event key among extracted stems, then by the file name of the
            // bundledAudioFiles path, e.g. sounds/x.ogg looks up x.ogg. A found file becomes a
            // file: spec with its absolute path, and anything else is stored normalized as it
            // came.
            for (SoundEvent event : SoundEvent.values()) { String spec = sounds != null ? sounds.optString(event.name, "default") : "default"; if ("none".equalsIgnoreCase(spec) || SoundOption.fromSpec(spec) != null) events.put(event, normalizeSoundSpec(spec)); else { File mapped = byName.get(event.name); if (mapped == null && bundled != null) { String path = bundled.optString(event.name, ""); if (!path.isEmpty()) mapped = byName.get(new File(path).getName().toLowerCase(Locale.ROOT)); } if (mapped != null && mapped.isFile()) events.put(event, "file:" + mapped.getAbsolutePath()); else events.put(event, normalizeSoundSpec(spec)); } } }
        else {
            // Legacy configs map event keys to file names, and unknown keys are skipped.
            // value_none or none silences the event. A value is looked up first as a full
            // lowercase name, then without its extension, e.g. Click.WAV tries click.wav, then
            // click. A value that matches no extracted file leaves the event at default.
            if (legacy != null) { JSONArray keyNames = legacy.names(); if (keyNames != null) for (int i = 0; i < keyNames.length(); i++) { String key = keyNames.getString(i); String value = legacy.optString(key, ""); SoundEvent event = SoundEvent.fromName(key); if (event == null) continue; if ("value_none".equalsIgnoreCase(value) || "none".equalsIgnoreCase(value)) { events.put(event, "none"); continue; } File mapped = byName.get(value.toLowerCase(Locale.ROOT)); if (mapped == null) { int d = value.lastIndexOf('.'); if (d > 0) value = value.substring(0, d); mapped = byName.get(value.toLowerCase(Locale.ROOT)); } if (mapped != null && mapped.isFile()) events.put(event, "file:" + mapped.getAbsolutePath()); } }
            // Events still at default, also in archives with no config at all, take a sound file
            // named after the event key or one of its aliases. An event a legacy config set to
            // none keeps it.
            for (SoundEvent event : SoundEvent.values()) if ("default".equals(events.get(event))) { File mapped = byName.get(event.name); if (mapped == null) for (String alias : event.keywords) { mapped = byName.get(alias); if (mapped != null) break; } if (mapped != null && mapped.isFile()) events.put(event, "file:" + mapped.getAbsolutePath()); }
        }
        // The theme keeps the generated id, never one from the archive, so an imported archive
        // can't collide with existing themes.
        SoundTheme theme = new SoundTheme(id, displayName, false, baseTheme, events);
        // A copy of the final theme JSON is written into the import folder next to its sounds.
        try (OutputStream output = Files.newOutputStream(new File(themeDir, "theme.json").toPath(), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) { output.write(theme.toJson().toString(2).getBytes(StandardCharsets.UTF_8)); }
        customThemes.put(id, theme); persistCustomThemes(); selectTheme(id); return theme;
    }

    /**
     * Copies the documents below docId of a picked folder tree into dest, sub-folders included,
     * within the archive import's limits: 512 entries in all (count[0]), 64 MiB in all
     * (totalSize[0]) and 8 folder levels. Names are sanitized, so no document lands outside dest.
     */
    public static void copyDocumentTree(ContentResolver resolver, Uri tree, String docId, File dest, int depth, int[] count, long[] totalSize) throws IOException {
        if (depth > 8) throw new IOException("Sound folder is nested too deeply");
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, docId);
        try (Cursor cursor = resolver.query(children, new String[] {DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null)) {
            if (cursor == null) throw new IOException("Sound folder could not be read");
            while (cursor.moveToNext()) {
                if (++count[0] > 512) throw new IOException("Sound folder has too many entries");
                String childName = sanitizeFileName(cursor.getString(1));
                if (childName.equals("..")) throw new IOException("Invalid sound folder entry name");
                File target = new File(dest, childName);
                if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(2))) {
                    if (!target.isDirectory() && !target.mkdir()) throw new IOException("Sound import directory could not be created");
                    copyDocumentTree(resolver, tree, cursor.getString(0), target, depth + 1, count, totalSize);
                } else {
                    totalSize[0] += DocumentCopier.copyDocumentToFile(resolver, DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(0)), target);
                    if (totalSize[0] > 64L * 1024 * 1024) throw new IOException("Sound folder exceeds size limit");
                }
            }
        }
    }

    /**
     * Imports a copied sound folder as a custom theme called name. The folder is packed into a
     * temporary archive in dir and read by importTheme, so a folder follows the same manifest,
     * legacy config and sound naming rules as an archive.
     */
    public synchronized SoundTheme importSoundFolder(File folder, String name, File dir) throws IOException, JSONException {
        File packDir = Files.createTempDirectory(dir.toPath(), ".folder_pack_").toFile();
        try {
            File archive = new File(packDir, sanitizeFileName(name) + ".zip");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) { addToArchive(zip, folder, ""); }
            return importTheme(archive, dir);
        } finally { deleteRecursively(packDir); }
    }

    private static void addToArchive(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles(); if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) { addToArchive(zip, file, prefix + file.getName() + "/"); continue; }
            zip.putNextEntry(new ZipEntry(prefix + file.getName())); Files.copy(file.toPath(), zip); zip.closeEntry();
        }
    }

    /** Remembers the picked folder a custom theme was imported from. */
    public void setTargetFolder(String folderUri, String themeId) { savePreference("pref_sound_theme_folder_" + themeId, folderUri); }

    /** Deletes file, and a directory with everything in it; symbolic links are not followed. */
    public static void deleteRecursively(File file) {
        File[] children = file.isDirectory() && !Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
        if (children != null) for (File child : children) deleteRecursively(child);
        if (file.exists() && !file.delete()) file.deleteOnExit();
    }

    /**
     * Writes a zip with one sound per event under sounds/ plus a theme.json whose
     * bundledAudioFiles point at those entries, the shape importTheme's manifest path reads back.
     * CREATE_NEW makes the export fail when the target file already exists.
     */
    public synchronized void exportTheme(File out, String id) throws IOException, JSONException {
        Context context = (Context) this.primary;
        // Missing parent folders are created. The events and bundled objects are filled during the
        // loop and attached to the config at the end.
        SoundTheme theme = getThemeById(id); File parent = out.getParentFile(); if (parent != null && !parent.exists()) parent.mkdirs(); JSONObject config = theme.toJson(), events = new JSONObject(), bundled = new JSONObject();
        // Every event's spec goes into events, even when no audio is bundled for it. none writes
        // no audio. A file: spec is resolved and copied as sounds/ plus the event key and the
        // file's own extension, or .ogg when its name has no dot, and a missing file is skipped. A
        // read failure in this branch aborts the export.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(out.toPath(), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE))) { for (SoundEvent event : SoundEvent.values()) { String spec = (String) theme.eventSounds.getOrDefault(event, "default"); events.put(event.name, spec); if ("none".equalsIgnoreCase(spec)) continue; if (spec.startsWith("file:")) { File file = FileResolver.resolve(new File(spec.substring(5))); if (!file.isFile()) continue; String fileName = file.getName(); String extension = ".ogg"; int dot = fileName.lastIndexOf('.'); if (dot >= 0) extension = fileName.substring(dot); String entry = "sounds/" + event.name + extension; try (InputStream input = new FileInputStream(file)) { zip.putNextEntry(new ZipEntry(entry)); byte[] buffer = new byte[8192]; int read; while ((read = input.read(buffer)) > 0) zip.write(buffer, 0, read); zip.closeEntry(); } bundled.put(event.name, entry); continue; }
            // Other specs resolve to a raw resource, with the event's first resource id as
            // fallback; 0 means silence and is skipped. The extension comes from the matching
            // option or defaults to .ogg. A failure while copying a resource is ignored and leaves
            // that event out of bundledAudioFiles.
            int resource = resolveSoundResource(theme, event, event.soundResIds[0]); if (resource == 0) continue; SoundOption option = SoundOption.fromSpec(spec); String extension = option != null ? option.extension : ".ogg"; String entry = "sounds/" + event.name + extension; try (InputStream input = context.getResources().openRawResource(resource)) { zip.putNextEntry(new ZipEntry(entry)); byte[] buffer = new byte[8192]; int read; while ((read = input.read(buffer)) > 0) zip.write(buffer, 0, read); zip.closeEntry(); bundled.put(event.name, entry); } catch (Exception ignored) {} }
            // theme.json is written last, after all sound entries.
            config.put("events", events); config.put("bundledAudioFiles", bundled); byte[] bytes = config.toString(2).getBytes(StandardCharsets.UTF_8); zip.putNextEntry(new ZipEntry("theme.json")); zip.write(bytes); zip.closeEntry(); }
    }

    // Writes the rapid response files for a language pair and remembers the paths that exist in the given directory.
    public void prepareTranslationFiles(String baseDir, String source, String target) {
        // In this role quaternary holds the TranslateJni from the one-argument constructor.
        TranslatorDelegate delegate = ((TranslateJni) this.quaternary).j;
        RemoteConfigHolder configHolder = delegate.config;
        // Gets the model folder for the language pair from the delegate's storage.
        File modelDir = delegate.storage.getModelDirectory(ModelNames.languagePairName(source, target), ModelType.TRANSLATE, false);
        String pair = TranslatorDelegate.languagePair(source, target);
        try {
            // From here each config value is written into its own file, and the first IOException
            // skips the remaining writes.
            FileUtil.prepareDirectory(modelDir);
            // Config keys and file names share the pair suffix: the nmt value goes to
            // nmt_rapid_response_, the pbmt value to fallback_to_pb_ and the stt value to
            // stt_rapid_response_, each file ending in .pb.bin.
            String nmtKey = "nl_translate_rapid_response_nmt_".concat(pair);
            RemoteConfigValues values = configHolder.values;
            String nmt = values.getString(nmtKey);
            TranslatorDelegate.writeFile(modelDir, "nmt_rapid_response_" + TranslatorDelegate.languagePair(source, target) + ".pb.bin", nmt);
            String fallback = values.getString("nl_translate_rapid_response_pbmt_".concat(pair));
            TranslatorDelegate.writeFile(modelDir, "fallback_to_pb_" + TranslatorDelegate.languagePair(source, target) + ".pb.bin", fallback);
            String speech = values.getString("nl_translate_rapid_response_stt_".concat(pair));
            TranslatorDelegate.writeFile(modelDir, "stt_rapid_response_" + TranslatorDelegate.languagePair(source, target) + ".pb.bin", speech);
        } catch (IOException error) {
            // A write failure is logged as RAPID_RESPONSE_COULD_NOT_BE_WRITTEN for the pair, and
            // the method still goes on to check for existing files.
            LanguagePairInfo info = new LanguagePairInfo();
            info.source = source;
            info.target = target;
            TranslateEventPayload payload = new TranslateEventPayload(info);
            TranslatorLogging logging = delegate.logging;
            new LoggedEvent(logging.logger, logging.loggerOptions, payload, 13).log(ErrorCode.RAPID_RESPONSE_COULD_NOT_BE_WRITTEN, EventType.ON_DEVICE_TRANSLATOR_LOAD);
        }
        // The existence checks use baseDir, not the model folder written above. Each path is
        // stored or set to null, replacing whatever the slots held before.
        File nmtFile = new File(baseDir, StringUtils3.concat("nmt_rapid_response_", TranslatorDelegate.languagePair(source, target), ".pb.bin"));
        File fallbackFile = new File(baseDir, StringUtils3.concat("fallback_to_pb_", TranslatorDelegate.languagePair(source, target), ".pb.bin"));
        File speechFile = new File(baseDir, StringUtils3.concat("stt_rapid_response_", TranslatorDelegate.languagePair(source, target), ".pb.bin"));
        primary = !nmtFile.exists() ? null : nmtFile.getPath();
        secondary = !fallbackFile.exists() ? null : fallbackFile.getPath();
        tertiary = speechFile.exists() ? speechFile.getPath() : null;
    }

    /**
     * Maps an event to a raw resource id. none gives 0, a known option gives its resource, and any
     * other spec, such as file:, gives the fallback. default or empty looks up the theme's base
     * among the built-ins, or accessimind_default when the base is unknown, and uses the base's
     * option for the event. This goes only one level, and when the base is the theme itself or
     * holds no known option, the fallback is used. Example: a custom theme based on nature with
     * FOCUS at default resolves to NATURE_FOCUS's resource.
     */
    public int resolveSoundResource(SoundTheme theme, SoundEvent event, int fallback) { LinkedHashMap<String, SoundTheme> builtinThemes = (LinkedHashMap<String, SoundTheme>) this.tertiary; String spec = (String) theme.eventSounds.getOrDefault(event, "default"); if ("none".equalsIgnoreCase(spec)) return 0; if ("default".equalsIgnoreCase(spec) || TextUtils.isEmpty(spec)) { SoundTheme base = builtinThemes.getOrDefault(theme.baseThemeId, builtinThemes.get("accessimind_default")); if (base != null && base != theme) { String baseSpec = (String) base.eventSounds.get(event); SoundOption op = SoundOption.fromSpec(baseSpec); if (op != null) return op.resourceId; } return fallback; } SoundOption op = SoundOption.fromSpec(spec); return op != null ? op.resourceId : fallback; }

    /**
     * Does nothing without a current listener. Otherwise it installs new lookups bound to this
     * manager and dispatches a task to the listener, which is how theme changes reach playback.
     */
    public void registerSoundHooks() {
        Dispatcher listener = DispatcherHolder.dispatcher;
        if (listener != null) {
            SoundLookup soundLookup = new SoundLookup(this);
            IntLookupOperator themeLookup = new IntLookupOperator(this);
            listener.soundLookup = soundLookup;
            listener.themeLookup = themeLookup;
            listener.dispatch(new ListenerTask(listener, 0));
        }
    }

    /**
     * Previews one event. none plays nothing, and file: specs skip resource lookup and use the
     * resolved path. On the main thread, with a listener and a host present, the host's audio
     * bridge is tried first, and a true result ends the call.
     */
    public void playPreview(SoundTheme theme, SoundEvent event) { String spec = (String) theme.eventSounds.getOrDefault(event, "default"); if ("none".equalsIgnoreCase(spec)) return; Dispatcher listener = DispatcherHolder.dispatcher; int res = 0; if (!spec.startsWith("file:")) res = resolveSoundResource(theme, event, event.soundResIds[0]); String customPath = spec.startsWith("file:") ? FileResolver.resolve(new File(spec.substring(5))).getAbsolutePath() : null; if (listener != null) { com.ixlezo.accessimindsdk.host.HostService host = com.ixlezo.accessimindsdk.host.HostService.current; if (Looper.myLooper() == Looper.getMainLooper() && host != null && host.audioBridge.previewSoundResource(res, customPath, 1.0f, 1.0f)) return; }
        // Otherwise a MediaPlayer is used, and prepared records whether preparation finished.
        MediaPlayer mp = new MediaPlayer(); Handler handler = new Handler(Looper.getMainLooper()); AtomicBoolean prepared = new AtomicBoolean();
        // The task built with the player runs on completion, after a 10-second delay, and at once
        // when there is nothing to play. The task wrapping it runs on a player error or on any
        // exception during setup. Custom files must exist and be at most 16 MiB. Playback is
        // tagged as accessibility sonification, and preparation is asynchronous, so the caller
        // isn't blocked.
        PreviewTask release = new PreviewTask(prepared, 18, mp); PreviewTask close = new PreviewTask(this, 19, release); try { mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()); mp.setOnCompletionListener(new CompletionHandler(release)); mp.setOnErrorListener(new ErrorHandler(close)); mp.setOnPreparedListener(new PreparedHandler(prepared)); if (customPath != null) { File source = new File(customPath); if (!source.isFile() || source.length() > 16 * 1024 * 1024) throw new IOException("Preview audio is unavailable or too large"); mp.setDataSource(customPath); } else { if (res == 0) { release.run(); return; } try (AssetFileDescriptor desc = ((Context) primary).getResources().openRawResourceFd(res)) { if (desc == null) throw new IOException("Preview resource is unavailable"); mp.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength()); } } mp.prepareAsync(); handler.postDelayed(release, 10000); } catch (Exception e) { close.run(); } }

    /**
     * Returns theme for null or empty input. Otherwise it trims, turns each of \ / : * ? " < > |
     * into an underscore and each whitespace run into one underscore. Example: My: Theme gives
     * My__Theme, and an all-blank value trims to empty and also gives theme.
     */
    public static String sanitizeFileName(String value) { if (TextUtils.isEmpty(value)) return "theme"; String clean = value.trim().replaceAll("[\\\\/:*?\"<>|]", "_").replaceAll("\\s+", "_"); return clean.isEmpty() ? "theme" : clean; }
    /**
     * null, empty and value_default become default; value_none and none, in any case, become none.
     * A known option becomes its canonical spec, and everything else, file: specs included, is
     * returned unchanged.
     */
    public static String normalizeSoundSpec(String value) { if (TextUtils.isEmpty(value) || "value_default".equalsIgnoreCase(value)) return "default"; if ("value_none".equalsIgnoreCase(value) || "none".equalsIgnoreCase(value)) return "none"; SoundOption op = SoundOption.fromSpec(value); if (op != null) return op.spec(); if (value.startsWith("file:")) return value; return value; }

    /**
     * Reads the stream into memory and decodes it as strict UTF-8, so malformed bytes raise
     * IOException instead of becoming replacement characters.
     */
    public static String readStreamAsString(InputStream in) throws IOException {
        final int maximumBytes = 4 * 1024 * 1024; java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192]; int read; while ((read = in.read(b)) != -1) {
            // The cap is 4,194,304 bytes in total. With 4,190,000 bytes buffered, a further
            // 8,192-byte chunk would pass it, so the overflow is reported and null is returned
            // instead of text.
            if (out.size() + read > maximumBytes) { StateErrors.report("Sound JSON exceeds size limit"); return null; }
            out.write(b, 0, read);
        }
        try { return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(out.toByteArray())).toString(); }
        catch (CharacterCodingException error) { throw new IOException("Invalid sound JSON Unicode", error); }
    }

    /**
     * Snapshots all preferences, writes with commit and accepts the write only when commit
     * succeeds and the value reads back equal. A false commit, a mismatch or a RuntimeException
     * restores the old value through rollbackPreference and then reports the failure through
     * Failures.
     */
    public void savePreference(String key, String value) { SharedPreferences prefs = (SharedPreferences) secondary; Map<String, ?> before = prefs.getAll(); try { if (prefs.edit().putString(key, value).commit() && value.equals(prefs.getString(key, null))) return; } catch (RuntimeException error) { rollbackPreference(key, before); Failures.failWithCause("Sound theme could not be saved", error); return; } rollbackPreference(key, before); Failures.fail("Sound theme could not be saved"); }
    /**
     * Restores the key's earlier string, or removes the key if it had none; an earlier non-string
     * value is reported and nothing is written. After a successful restore the custom themes are
     * reloaded, so the in-memory map matches the stored JSON again.
     */
    public void rollbackPreference(String key, Map<String, ?> before) { SharedPreferences.Editor editor = ((SharedPreferences) secondary).edit(); Object old = before.get(key); if (old instanceof String) editor.putString(key, (String) old); else { if (before.containsKey(key)) { Failures.fail("Unexpected sound theme preference type"); return; } editor.remove(key); } if (editor.commit()) { loadCustomThemes(); return; } Failures.fail("Sound theme rollback failed"); }

    /**
     * In this role primary is the profile file, secondary the SDK store, tertiary the preference
     * schema and quaternary the default profile name. Without the file and its .bak backup, a
     * fresh store is built from the SDK references; otherwise the saved store is reconciled with
     * them.
     */
    public ProfileStore loadProfiles() throws IOException, JSONException {
        PreferenceSchema schema = (PreferenceSchema) this.tertiary;
        String defaultName = (String) this.quaternary;
        SdkProfileStore sdkStore = (SdkProfileStore) this.secondary;
        File storeFile = (File) primary;
        if (!storeFile.exists() && !new File(storeFile + ".bak").exists()) {
            ProfileStore store = new ProfileStore(); HashSet<String> usedNames = new HashSet<>();
            for (String source : (ArrayList<String>) sdkStore.readRegistry()) {
                // Control characters become spaces and the name is trimmed. An empty reference, or
                // a name that trims to empty, takes the default name.
                String name = source.isEmpty() ? defaultName : source.replaceAll("[\\p{Cntrl}]", " ").trim(); if (name.isEmpty()) name = defaultName;
                // Cuts the name to 54 code points, never inside a surrogate pair: a name of 60
                // emoji keeps the first 54.
                int length = 54; if (name.codePointCount(0, name.length()) > length) name = name.substring(0, name.offsetByCodePoints(0, length));
                // Names are made unique, ignoring case, by adding (2), (3) and so on, so
                // references Work and work give Work and work (2). The id is derived from the
                // reference, and the reference is kept per id for later reconciliation.
                String unique = name; int suffix = 2; while (!usedNames.add(unique.toLowerCase(Locale.ROOT))) { unique = StringUtil.builderOf(name, " (").append(suffix).append(")").toString(); suffix++; } String id = SdkProfileStore.hashProfileName(source);
                ((LinkedHashMap) store.profiles).put(id, new Profile(id, unique, sdkStore.loadProfileEntries(source))); ((LinkedHashMap) store.sdkStores).put(id, source); }
            // The active profile is the one derived from the SDK's active reference.
            store.defaultProfileId = SdkProfileStore.hashProfileName(sdkStore.getSelectedProfile()); return store; }
        // readProfileText falls back to the .bak file when the main file is missing.
        ProfileStore store = ProfileStore.fromJson(readProfileText()); LinkedHashSet migrationIds = (LinkedHashSet) store.manualProfiles; LinkedHashMap profiles = (LinkedHashMap) store.profiles; LinkedHashMap sources = (LinkedHashMap) store.sdkStores;
        ArrayList references = sdkStore.readRegistry(); HashSet availableReferences = new HashSet<>(references); HashSet staleIds = new HashSet<>();
        // Profiles without a recorded reference, or whose reference the SDK no longer lists, are
        // removed from profiles, references and migrated ids, and their ids are collected as
        // stale.
        for (String id : new ArrayList<String>((Set<String>) profiles.keySet())) if (!sources.containsKey(id) || !availableReferences.contains(sources.get(id))) { profiles.remove(id); sources.remove(id); migrationIds.remove(id); staleIds.add(id); }
        ((LinkedHashMap) store.applications).values().removeIf(new RemovalFilter(10, staleIds));
        // For each SDK reference, the profile already linked to it is found by scanning the
        // recorded references.
        for (String source : (ArrayList<String>) references) {
            String existingId = null; for (Map.Entry entry : (Set<Map.Entry>) sources.entrySet()) if (source.equals(entry.getValue())) { existingId = (String) entry.getKey(); break; } LinkedHashMap sdkValues = sdkStore.loadProfileEntries(source); if (existingId == null) {
                // A new reference gets a profile with the derived id and a name unique against the
                // existing profiles.
                String id = SdkProfileStore.hashProfileName(source), name = uniqueProfileName(store, source.isEmpty() ? defaultName : source);
                profiles.put(id, new Profile(id, name, sdkValues)); sources.put(id, source); continue; }
            // Profiles not owned by migration follow the SDK: keys the schema filter selects are
            // dropped, and every supported SDK value is copied in.
            LinkedHashMap existing = store.getProfile(existingId).values; boolean migrationOwned = migrationIds.contains(existingId);
            if (!migrationOwned) { existing.keySet().removeIf(new RemovalFilter(11, schema)); for (Map.Entry value : (Set<Map.Entry>) sdkValues.entrySet()) if (schema.isKnownKey((String) value.getKey())) existing.put(value.getKey(), value.getValue()); continue; }
            // For migrated profiles only the cleared rate and pitch flags are taken from the SDK values.
            for (String key : new String[] {"accessimind.profile.android_rate.cleared.v1", "accessimind.profile.android_pitch.cleared.v1"}) if (Boolean.TRUE.equals(sdkValues.get(key))) { existing.put(key, Boolean.TRUE); existing.remove(key.equals("accessimind.profile.android_rate.cleared.v1") ? "accessimind.profile.android_rate.v1" : "accessimind.profile.android_pitch.v1"); } }
        // If the saved active id no longer names a profile, the profile linked to the SDK's active
        // reference becomes active; with no such profile the old id stays.
        if (!profiles.containsKey((String) store.defaultProfileId)) { for (Map.Entry entry : (Set<Map.Entry>) sources.entrySet()) if (((String) entry.getValue()).equals(sdkStore.getSelectedProfile())) { store.defaultProfileId = (String) entry.getKey(); break; } }
        return store; }

    /**
     * Refuses a destination that is a symbolic link or not a regular file, reporting the collision
     * without writing. Otherwise the text goes to a uniquely named temp file beside it, is synced
     * to disk and moved over the destination in one atomic step, so readers see either the old or
     * the new file; the result is then read back and compared.
     */
    public void writeProfileAtomically(ProfileStore store) throws IOException, JSONException { String content = store.toJson(true); byte[] bytes = content.getBytes(StandardCharsets.UTF_8); File destination = (File) primary; if (Files.isSymbolicLink(destination.toPath()) || (destination.exists() && !destination.isFile())) { StateErrors.report("profile_file_collision"); return; } File temp = new File(destination.getParentFile(), destination.getName() + ".tmp-" + UUID.randomUUID());
        // createNewFile refuses an existing temp file. After a successful move the temp file no
        // longer exists, so the finally block only cleans up after a failure.
        try { if (!temp.createNewFile()) throw new IOException("profile_temporary_collision"); try (FileOutputStream output = new FileOutputStream(temp)) { output.write(bytes); output.getFD().sync(); } Files.move(temp.toPath(), destination.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING); if (!content.equals(readProfileText())) throw new IOException("profile_readback"); }
        finally { if (temp.exists() && !temp.delete()) temp.deleteOnExit(); } }

    /**
     * Reads the main file, or the .bak file when the main one is missing, capped at 4 MiB.
     * Decoding uses UTF-8 with replacement of malformed bytes, unlike the strict
     * readStreamAsString.
     */
    public String readProfileText() throws IOException { File file = (File) primary; if (!file.exists()) file = new File(file + ".bak"); try (InputStream in = new FileInputStream(file); java.io.ByteArrayOutputStream result = new java.io.ByteArrayOutputStream()) { byte[] buffer = new byte[4096]; int read; while ((read = in.read(buffer)) != -1) { if (result.size() + read > 4194304) throw new IOException("profile_size"); result.write(buffer, 0, read); } return result.toString(StandardCharsets.UTF_8.name()); } }

    /**
     * Cleans the name as loadProfiles does, with Profile as the empty fallback, then compares it
     * case-insensitively with every existing display name, restarting the scan after each rename.
     * Example: with Home and Home (2) present, home becomes home (2), then home (3), which is
     * returned.
     */
    public static String uniqueProfileName(ProfileStore store, String source) {
        String base = source.replaceAll("[\\p{Cntrl}]", " ").trim();
        if (base.isEmpty()) {
            base = "Profile";
        }
        if (base.codePointCount(0, base.length()) > 54) {
            base = base.substring(0, base.offsetByCodePoints(0, 54));
        }
        int suffix = 2;
        String candidate = base;
        search:
        while (true) {
            for (Profile entry : (Collection<Profile>) ((LinkedHashMap) store.profiles).values()) {
                if (entry.name.equalsIgnoreCase(candidate)) {
                    candidate = StringUtil.builderOf(base, " (").append(suffix).append(")").toString();
                    suffix++;
                    continue search;
                }
            }
            return candidate;
        }
    }

    /**
     * Finds the first event whose resource id list holds the id; failing that, the resource's
     * entry name is tried as an event key. An id unknown to Resources gives null, as may an entry
     * name that is no event key.
     */
    public SoundEvent findEventForResource(int resourceId) {
        SoundEvent match = null;
        search:
        for (SoundEvent event : SoundEvent.values()) {
            for (int id : event.soundResIds) {
                if (id == resourceId) {
                    match = event;
                    break search;
                }
            }
        }
        if (match != null) {
            return match;
        }
        try {
            return SoundEvent.fromName(((Context) primary).getResources().getResourceEntryName(resourceId));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    // Reads the emoji metadata list and builds the code point lookup tree.
    public SoundThemeManager(Typeface typeface, MetadataList metadataList) {
        // In this role quaternary holds the typeface, primary the metadata list, secondary the
        // chars of each item's id and tertiary the root of the lookup tree.
        variant = 7;
        this.quaternary = typeface;
        this.primary = metadataList;
        this.tertiary = new MetadataNode(1024);
        // The list is read as a FlatBuffers table. A vtable offset of 0 means the field is absent
        // and gives length 0; otherwise the field holds a relative offset to a vector whose first
        // int is its length.
        int listField = metadataList.offset(6);
        int listLength;
        if (listField != 0) {
            int fieldPosition = listField + metadataList.position;
            int vectorPosition = metadataList.buffer.getInt(fieldPosition) + fieldPosition;
            listLength = metadataList.buffer.getInt(vectorPosition);
        } else {
            listLength = 0;
        }
        // Two chars per item, enough for any code point written as a surrogate pair.
        secondary = new char[listLength * 2];
        // Reads the same vector length again to drive the loop.
        int countField = metadataList.offset(6);
        int itemCount;
        if (countField != 0) {
            int fieldPosition = countField + metadataList.position;
            int vectorPosition = metadataList.buffer.getInt(fieldPosition) + fieldPosition;
            itemCount = metadataList.buffer.getInt(vectorPosition);
        } else {
            itemCount = 0;
        }
        for (int index = 0; index < itemCount; index++) {
            EmojiMetadata metadata = new EmojiMetadata(this, index);
            MetadataItem idItem = metadata.getItem();
            int idField = idItem.offset(4);
            // Writes the item's id code point at index times two. A code point in the basic plane
            // takes one char and leaves the second slot 0, and an absent field writes 0.
            Character.toChars(idField != 0 ? idItem.buffer.getInt(idField + idItem.position) : 0, (char[]) secondary, index * 2);
            MetadataItem lengthItem = metadata.getItem();
            int codepointsField = lengthItem.offset(16);
            int codepointCount;
            if (codepointsField != 0) {
                int fieldPosition = codepointsField + lengthItem.position;
                int vectorPosition = lengthItem.buffer.getInt(fieldPosition) + fieldPosition;
                codepointCount = lengthItem.buffer.getInt(vectorPosition);
            } else {
                codepointCount = 0;
            }
            // Each item must list at least one code point, so an empty list fails here before it
            // can reach the tree.
            ArgumentChecks.check("invalid metadata codepoint length", codepointCount > 0);
            MetadataNode root = (MetadataNode) this.tertiary;
            MetadataItem rangeItem = metadata.getItem();
            int rangeField = rangeItem.offset(16);
            int rangeCount;
            if (rangeField != 0) {
                int fieldPosition = rangeField + rangeItem.position;
                int vectorPosition = rangeItem.buffer.getInt(fieldPosition) + fieldPosition;
                rangeCount = rangeItem.buffer.getInt(vectorPosition);
            } else {
                rangeCount = 0;
            }
            // Adds the item to the tree along its code point list, from index 0 to the last index.
            root.put(metadata, 0, rangeCount - 1);
        }
    }

    /**
     * Translation role: only quaternary is set here, and prepareTranslationFiles later fills
     * primary to tertiary with file paths.
     */
    public SoundThemeManager(TranslateJni translateJni) {
        variant = 14;
        this.quaternary = translateJni;
    }

    /**
     * Fills every slot as given, with the variant chosen by the caller. finishProcessing expects
     * the instruction finisher in primary and the catch inputs in secondary.
     */
    public SoundThemeManager(Object first, Object second, Object third, Object fourth, int variant) {
        this.variant = variant;
        primary = first;
        secondary = second;
        tertiary = third;
        quaternary = fourth;
    }

    /**
     * Profile role: the profile file lives in device-protected storage, which Android keeps
     * readable before the user first unlocks the device.
     */
    public SoundThemeManager(Context context, SdkProfileStore sdkStore, PreferenceSchema schema) {
        variant = 9;
        this.secondary = sdkStore;
        this.tertiary = schema;
        quaternary = context.getString(R.string.profiles_default_name);
        Context deviceContext = context.createDeviceProtectedStorageContext();
        primary = new File(deviceContext.getFilesDir(), "reader_sdk_profiles_v2.json");
    }

    /**
     * Bit-packed enum role: quaternary lists one bit range per enum ordinal for setEnumValue, and
     * the decoder and entry list in secondary and tertiary serve getEnumValue.
     */
    public SoundThemeManager(PropertyRef store, EnumFlagField decoder, EntryList entries, ArrayList ranges) {
        variant = 5;
        this.primary = store;
        this.secondary = decoder;
        this.tertiary = entries;
        this.quaternary = ranges;
    }

    /**
     * Indexes class messages by the class key resolved through the name table. The map starts at
     * 16 or the capacity suited to the expected count, whichever is larger, and a later message
     * with the same key replaces an earlier one.
     */
    public SoundThemeManager(PackageMessage packageMessage, NameTable nameTable, VersionInfo versionInfo, SourceLookup sourceLookup) {
        variant = 8;
        this.primary = nameTable;
        this.secondary = versionInfo;
        this.quaternary = sourceLookup;
        Iterable classMessages = packageMessage.classMessages;
        int expected = CapacityUtil.mapCapacity(CollectionUtil.sizeOrDefault(classMessages));
        int capacity = expected < 16 ? 16 : expected;
        Map byClass = new LinkedHashMap<>(capacity);
        for (Object element : classMessages) {
            ClassMessage message = (ClassMessage) element;
            byClass.put(ClassKeys.fromIndex((NameTable) this.primary, message.fqNameIndex), element);
        }
        tertiary = byClass;
    }

    /**
     * Variant 10 gets four keyed containers. Any other variant gets a pool, a small map, a list
     * and a set, and the small map in secondary is the adjacency map depthFirstSort reads.
     */
    public SoundThemeManager(int variant) {
        this.variant = variant;
        switch (variant) {
            case 10:
                primary = new ArrayMap<>(0);
                secondary = new SparseArray<>();
                tertiary = new LongSparseArray<>();
                quaternary = new ArrayMap<>(0);
                return;
            default:
                primary = new Pools.SimplePool<>(10);
                secondary = new SimpleArrayMap<>(0);
                tertiary = new ArrayList<>();
                quaternary = new HashSet<>();
                return;
        }
    }

    /**
     * Only the variant is set; every slot stays null.
     */
    public SoundThemeManager(int variant, boolean flag) {
        this.variant = variant;
    }

    /**
     * Member annotation role: primary is the member key and secondary collects the member's
     * annotations. The collector sits in both tertiary and quaternary because
     * visitParameterAnnotation reads one and visitMemberAnnotation and visitEnd the other.
     */
    public SoundThemeManager(AnnotationCollector collector, MemberKey member) {
        variant = 1;
        quaternary = collector;
        variant = 1;
        tertiary = collector;
        this.primary = member;
        secondary = new ArrayList<>();
    }

    /**
     * Array argument role: primary collects the converted elements of the one array argument named
     * by tertiary, and visitEnd hands them to the visitor in quaternary.
     */
    public SoundThemeManager(AnnotationLoader loader, SimpleName name, AnnotationArgumentsVisitor visitor) {
        variant = 2;
        this.secondary = loader;
        this.tertiary = name;
        this.quaternary = visitor;
        primary = new ArrayList<>();
    }

    /**
     * Replaces one bit field inside the packed int: the width bits at shift are cleared and the
     * value's code is added. Example: width 2, shift 3 and code 1 on 31 give 31 & ~24 = 7, plus 8
     * = 15. Adding matches OR only while the code fits the width.
     */
    public void setEnumValue(PropertyOwner owner, PropertyRef property, Enum value) {
        PropertyRef store = (PropertyRef) this.primary;
        BitRange range = (BitRange) ((ArrayList) quaternary).get(value.ordinal());
        int current = ((Number) store.get(owner)).intValue();
        int mask = (1 << range.width) - 1;
        int shift = range.shift;
        store.set(owner, (current & ~(mask << shift)) + (range.code << shift));
    }

    /**
     * Decodes the whole packed int to an entry index and returns the enum at that index.
     */
    public Enum getEnumValue(PropertyRef property, Object owner) {
        EntryList entries = (EntryList) this.tertiary;
        int index = ((CodeHolder) ((EnumFlagField) secondary).getEnumValue(((Number) ((PropertyRef) primary).get(owner)).intValue())).getNumber();
        return entries.get(index);
    }

    /**
     * Parameter annotations are stored under the member's signature with @ and the index appended,
     * e.g. index 0 of m gives m@0. The list is created on first use and shared by later
     * annotations of that parameter, and the loader fills it.
     */
    public AnnotationArgumentsVisitor visitParameterAnnotation(int index, ClassKey classKey, SourceRef source) {
        MemberKey member = (MemberKey) this.primary;
        MemberKey parameterMember = new MemberKey(member.signature + "@" + index);
        AnnotationCollector collector = (AnnotationCollector) this.quaternary;
        HashMap annotations = (HashMap) collector.memberAnnotations;
        List list = (List) annotations.get(parameterMember);
        if (list == null) {
            list = new ArrayList<>();
            annotations.put(parameterMember, list);
        }
        return ((AnnotationLoader) collector.loader).loadAnnotation(classKey, source, list);
    }

    @Override
    public void visitElement(Object value) {
        ArrayList elements = (ArrayList) this.primary;
        AnnotationLoader loader = (AnnotationLoader) this.secondary;
        SimpleName name = (SimpleName) this.tertiary;
        ConstValue constant = ConstValueFactory.create((ModuleHandle) loader.module, value);
        if (constant == null) {
            String message = "Unsupported annotation argument: " + name;
            constant = new ErrorConstValue(message);
        }
        elements.add(constant);
    }

    @Override
    public void visitEnum(ClassKey classKey, SimpleName name) {
        ((ArrayList) primary).add(new EnumConstValue(classKey, name));
    }

    @Override
    public ArgumentVisitor visitMemberAnnotation(ClassKey classKey, SourceRef source) {
        return ((AnnotationLoader) ((AnnotationCollector) tertiary).loader).loadAnnotation(classKey, source, (ArrayList) secondary);
    }

    @Override
    public void visitClassLiteral(ClassLiteralInfo literal) {
        ((ArrayList) primary).add(new ClassConstValue(new ClassLiteralRef(literal)));
    }

    @Override
    public ArgumentVisitor visitAnnotation(ClassKey classKey) {
        ArrayList list = new ArrayList<>();
        AnnotationArgumentsVisitor nested = ((AnnotationLoader) secondary).loadNestedAnnotation(classKey, SourceRef.NONE, list);
        ArrayElementVisitor visitor = new ArrayElementVisitor();
        visitor.delegate = nested;
        visitor.owner = this;
        visitor.elements = list;
        visitor.annotationVisitor = nested;
        return visitor;
    }

    @Override
    public void visitEnd() {
        switch (variant) {
            case 1:
                {
                    ArrayList annotations = (ArrayList) this.secondary;
                    if (!annotations.isEmpty()) {
                        ((HashMap) ((AnnotationCollector) this.tertiary).memberAnnotations).put((MemberKey) this.primary, annotations);
                    }
                    return;
                }
            default:
                {
                    // For an array argument, a parameter of that name in the annotation class
                    // receives the compacted elements typed with the parameter's type. If there is
                    // none, but the annotation is a repeatable container and the name is value,
                    // the nested annotations are added to the visitor's results one by one;
                    // otherwise the elements are dropped.
                    AnnotationArgumentsVisitor visitor = (AnnotationArgumentsVisitor) this.quaternary;
                    SimpleName name = (SimpleName) this.tertiary;
                    ArrayList elements = (ArrayList) this.primary;
                    ParameterModel parameter = ParameterLookup.findParameter(name, visitor.annotationClass);
                    if (parameter != null) {
                        HashMap arguments = visitor.arguments;
                        List compacted = ListUtil.compact(elements);
                        TypeModel type = parameter.getType();
                        arguments.put(name, new TypedArrayConstValue(compacted, type));
                    } else if (visitor.loader.isRepeatableContainer(visitor.classKey) && Equality.equalsNullSafe(name.asString(), "value")) {
                        ArrayList constants = new ArrayList<>();
                        for (Object element : elements) {
                            if (element instanceof AnnotationConstValue) {
                                constants.add(element);
                            }
                        }
                        Collection results = visitor.results;
                        for (AnnotationConstValue constant : (ArrayList<AnnotationConstValue>) constants) {
                            results.add((AnnotationModel) constant.value);
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public ClassDataEntry findClassData(ClassKey classKey) {
        ClassMessage message = (ClassMessage) ((LinkedHashMap) tertiary).get(classKey);
        if (message == null) {
            return null;
        }
        return new ClassDataEntry((NameTable) primary, message, (VersionInfo) secondary, ((SourceLookup) quaternary).sourceFor(classKey));
    }

    /**
     * Depth-first topological sort: a node is appended only after everything its edges lead to, so
     * with edges A to B and B to C the result is C, B, A. Nodes already in the result are skipped
     * and nodes without edges are leaves. Reaching a node that is still on the current path raises
     * the cyclic-dependency error.
     */
    public void depthFirstSort(Object node, ArrayList result, HashSet visiting) {
        if (result.contains(node)) {
            return;
        }
        if (!visiting.contains(node)) {
            visiting.add(node);
            ArrayList edges = (ArrayList) ((SimpleArrayMap) secondary).get(node);
            if (edges != null) {
                int size = edges.size();
                for (int index = 0; index < size; index++) {
                    depthFirstSort(edges.get(index), result, visiting);
                }
            }
            visiting.remove(node);
            result.add(node);
            return;
        }
        Errors.raise("This graph contains cyclic dependencies");
    }

    // Finalizes the instruction list, the local variable table and the catch table once.
    public void finishProcessing() {
        // An existing instruction list means processing already ran, and the call returns quietly.
        if ((InsnList) this.quaternary != null) {
            return;
        }
        InsnFinisher finisher = (InsnFinisher) this.primary;
        int paramSize = finisher.paramSize;
        // A negative reserved count means registers haven't been laid out yet. Any other value
        // with no list built raises already processed at the end.
        if (finisher.reservedCount < 0) {
            int insnCount = ((ArrayList) finisher.insns).size();
            // Starts from each instruction's current opcode; reserveRegisters updates this array
            // with the opcodes that fit the register layout.
            DalvOpcode[] opcodes = new DalvOpcode[insnCount];
            for (int index = 0; index < insnCount; index++) {
                opcodes[index] = ((DalvInsn) ((ArrayList) finisher.insns).get(index)).opcode;
            }
            finisher.reserveRegisters(opcodes);
            int extraRegisters = finisher.extraRegisterCount;
            // Counts wide registers starting on odd and even numbers and shifts the layout to align them.
            do {
                // Registers at or above this number count as the parameter area.
                int paramStart = finisher.reservedCount + paramSize + finisher.reservedParameterCount - extraRegisters;
                int oddParams = 0;
                int evenParams = 0;
                int oddLocals = 0;
                int evenLocals = 0;
                for (DalvInsn insn : (ArrayList<DalvInsn>) finisher.insns) {
                    FixedList registers = insn.registers;
                    for (int index = 0; index < registers.elements.length; index++) {
                        RegisterSpec spec = (RegisterSpec) registers.getElement(index);
                        if (spec.isWide()) {
                            int reg = spec.reg;
                            boolean inParams = reg >= paramStart;
                            if ((reg & 1) == 0) {
                                if (inParams) {
                                    evenParams++;
                                } else {
                                    evenLocals++;
                                }
                            } else if (inParams) {
                                oddParams++;
                            } else {
                                oddLocals++;
                            }
                        }
                    }
                }
                // Both areas mostly odd: one reserved register shifts everything. Only parameters
                // mostly odd: a reserved parameter. Only locals mostly odd: a reserved register,
                // plus a reserved parameter when extra registers exist and parameters were mostly
                // even, so parameters stay aligned. Example: one wide local at v3 and no wide
                // parameters give oddLocals 1 over 0, so one register is reserved. The loop
                // repeats while reserveRegisters returns true.
                if (oddParams > evenParams && oddLocals > evenLocals) {
                    finisher.addReservedRegister();
                } else if (oddParams > evenParams) {
                    finisher.addReservedParameter();
                } else {
                    if (oddLocals <= evenLocals) {
                        break;
                    }
                    finisher.addReservedRegister();
                    if (extraRegisters != 0 && evenParams > oddParams) {
                        finisher.addReservedParameter();
                    }
                }
            } while (finisher.reserveRegisters(opcodes));
            int reserved = finisher.reservedCount;
            ArrayList insns = (ArrayList) finisher.insns;
            // With no reserved registers, an instruction only takes the chosen opcode where it
            // differs from its own.
            if (reserved == 0) {
                int count = insns.size();
                for (int index = 0; index < count; index++) {
                    DalvInsn insn = (DalvInsn) ((ArrayList) finisher.insns).get(index);
                    DalvOpcode current = insn.opcode;
                    DalvOpcode chosen = opcodes[index];
                    if (current != chosen) {
                        ((ArrayList) finisher.insns).set(index, insn.withOpcode(chosen));
                    }
                }
            } else {
                // Otherwise the list is rebuilt. A null slot in opcodes means no form fits the
                // registers as laid out, so the instruction is expanded with moves.
                int count = insns.size();
                ArrayList expanded = new ArrayList<>(count * 2);
                ArrayList pendingMarkers = new ArrayList<>();
                for (int index = 0; index < count; index++) {
                    DalvInsn insn = (DalvInsn) ((ArrayList) finisher.insns).get(index);
                    DalvOpcode original = insn.opcode;
                    SourcePosition position = insn.position;
                    RegisterList registers = insn.registers;
                    DalvOpcode chosen = opcodes[index];
                    MoveInsn resultMove;
                    MoveGroup argumentMoves;
                    if (chosen != null) {
                        resultMove = null;
                        argumentMoves = null;
                    } else {
                        chosen = finisher.expandedOpcodeFor(insn);
                        // While moves are counted, the result register is treated as compatible,
                        // since a move after the instruction handles it, and then its real bit is
                        // restored. Example: three registers with only index 1 compatible, plus
                        // the result at 0, give one move, for index 2.
                        BitSet compatible = chosen.format.compatibleRegisters(insn);
                        boolean firstCompatible = compatible.get(0);
                        boolean hasResult = original.hasResult;
                        if (hasResult) {
                            compatible.set(0);
                        }
                        Object[] elements = registers.elements;
                        int moveCount = elements.length - compatible.cardinality();
                        RegisterList moves;
                        if (moveCount == 0) {
                            moves = RegisterList.EMPTY;
                        } else {
                            moves = new RegisterList(moveCount);
                            int target = 0;
                            for (int reg = 0; reg < elements.length; reg++) {
                                if (!compatible.get(reg)) {
                                    moves.setElement(target, registers.getElement(reg));
                                    target++;
                                }
                            }
                            if (!registers.mutable) {
                                moves.mutable = false;
                            }
                        }
                        if (hasResult) {
                            compatible.set(0, firstCompatible);
                        }
                        if (moves.elements.length == 0) {
                            argumentMoves = null;
                        } else {
                            argumentMoves = new MoveGroup(position, moves);
                        }
                        // A result register that doesn't fit gets a move between it and register 0
                        // after the instruction.
                        if (hasResult && !compatible.get(0)) {
                            RegisterSpec resultSpec = (RegisterSpec) registers.getElement(0);
                            resultMove = DalvInsn.makeMove(position, resultSpec, resultSpec.reg == 0 ? resultSpec : RegisterSpec.make(0, resultSpec.type));
                        } else {
                            resultMove = null;
                        }
                        // The instruction keeps only the registers the chosen form accepts.
                        insn = insn.withRegisters(registers.selectRegisters(hasResult, compatible));
                    }
                    // Order in the new list: argument moves first, then the instruction with its
                    // chosen opcode, then the result move.
                    if (argumentMoves != null) {
                        expanded.add(argumentMoves);
                    }
                    if (!(insn instanceof CodeMarker) && pendingMarkers.size() > 0) {
                        for (AddressInsn marker : (ArrayList<AddressInsn>) pendingMarkers) {
                            expanded.add(marker);
                        }
                        pendingMarkers.clear();
                    }
                    if (chosen != original) {
                        insn = insn.withOpcode(chosen);
                    }
                    expanded.add(insn);
                    if (resultMove != null) {
                        expanded.add(resultMove);
                    }
                }
                finisher.insns = expanded;
            }
            int changed;
            // Assigns addresses, then widens branches that don't reach their targets. Rewriting
            // changes later addresses, so the loop runs until a pass changes nothing.
            do {
                int count = ((ArrayList) finisher.insns).size();
                int index = 0;
                int address = 0;
                ArrayList current;
                while (true) {
                    current = (ArrayList) finisher.insns;
                    if (index >= count) {
                        break;
                    }
                    DalvInsn insn = (DalvInsn) current.get(index);
                    // A negative address means the running sum overflowed.
                    if (address < 0) {
                        AddressErrors.negative("address < 0");
                        return;
                    }
                    insn.address = address;
                    address += insn.codeSize();
                    index++;
                }
                int total = current.size();
                changed = 0;
                for (int insnIndex = 0; insnIndex < total; insnIndex++) {
                    DalvInsn insn = (DalvInsn) ((ArrayList) finisher.insns).get(insnIndex);
                    if (insn instanceof TargetInsn) {
                        DalvOpcode opcode = insn.opcode;
                        TargetInsn branch = (TargetInsn) insn;
                        if (!opcode.format.branchFits(branch)) {
                            // Opcode number 40 gets a wider opcode that fits, and the method is
                            // too long if none exists.
                            if (opcode.opcode == 40) {
                                DalvOpcode replacement = finisher.fittingOpcode(insn, opcode);
                                if (replacement == null) {
                                    Errors.raiseState("method too long");
                                    return;
                                }
                                ((ArrayList) finisher.insns).set(insnIndex, insn.withOpcode(replacement));
                            } else {
                                // Other branches become a reversed branch to the address marker
                                // that must follow them, then a goto to the original target; a
                                // missing or wrong next element fails. Example: [if L; next]
                                // becomes [if-not next; goto L; next], and the index then skips
                                // past the goto.
                                int nextIndex;
                                AddressInsn nextAddress;
                                try {
                                    ArrayList list = (ArrayList) finisher.insns;
                                    nextIndex = insnIndex + 1;
                                    nextAddress = (AddressInsn) list.get(nextIndex);
                                } catch (IndexOutOfBoundsException e) {
                                    Failures.fail("unpaired TargetInsn (dangling)");
                                    return;
                                } catch (ClassCastException e) {
                                    Failures.fail("unpaired TargetInsn");
                                    return;
                                }
                                TargetInsn jump = new TargetInsn(OpcodeTable.GOTO, branch.position, RegisterList.EMPTY, branch.target);
                                ((ArrayList) finisher.insns).set(insnIndex, jump);
                                ((ArrayList) finisher.insns).add(insnIndex, branch.withReversedTarget(nextAddress));
                                total++;
                                insnIndex = nextIndex;
                            }
                            changed = 1;
                        }
                    }
                }
            } while (changed != 0);
            ArrayList finalInsns = (ArrayList) finisher.insns;
            // The final register count is the reserved registers plus the parameters plus the
            // reserved parameter registers, and storing the frozen list in quaternary marks
            // processing as done.
            int registerCount = finisher.reservedCount + paramSize + finisher.reservedParameterCount;
            int finalCount = finalInsns.size();
            InsnList insnList = new InsnList(finalCount, registerCount);
            for (int index = 0; index < finalCount; index++) {
                insnList.setElement(index, (DalvInsn) finalInsns.get(index));
            }
            insnList.mutable = false;
            this.quaternary = insnList;
            int positionsMode = PositionTable.NONE;
            int localsMode = LocalTable.NONE;
            int length = insnList.elements.length;
            LocalTableBuilder builder = new LocalTableBuilder(0);
            builder.entries = new ArrayList<>(length);
            builder.nullCount = 0;
            builder.currentRegs = null;
            builder.lastIndices = null;
            for (int index = 0; index < length; index++) {
                DalvInsn insn = (DalvInsn) insnList.getElement(index);
                if (insn instanceof LocalSnapshotInsn) {
                    insn.getAddress();
                    throw null;
                }
                if (insn instanceof LocalStartInsn) {
                    int address = insn.getAddress();
                    int reg = ((RegisterSpec) null).reg;
                    RegisterSpec spec = LocalTableBuilder.filterSpec(null);
                    builder.advanceTo(address, reg);
                    RegisterSpec existing = ((RegisterSpecSet) builder.currentRegs).getElement(reg);
                    int sameLocal;
                    if (existing == null ? true : !spec.type.baseType().equals(existing.type.baseType())) {
                        sameLocal = 0;
                    } else if (spec.reg == existing.reg) {
                        sameLocal = 1;
                    } else {
                        sameLocal = 0;
                    }
                    if (sameLocal == 0) {
                        RegisterSpec[] specs = ((RegisterSpecSet) builder.currentRegs).elements;
                        int specCount = specs.length;
                        int specIndex = 0;
                        RegisterSpec match;
                        while (true) {
                            if (specIndex >= specCount) {
                                match = null;
                                break;
                            }
                            match = specs[specIndex];
                            if (match != null && spec.type.baseType().equals(match.type.baseType())) {
                                break;
                            }
                            specIndex++;
                        }
                        if (match != null) {
                            builder.record(address, 4, match);
                        }
                        int lastIndex = ((int[]) builder.lastIndices)[reg];
                        if (existing != null) {
                            LocalTableBuilder.recordStatic(address, 3, existing);
                            throw null;
                        }
                        if (lastIndex >= 0) {
                            if (address == 0) {
                                throw null;
                            }
                        }
                        if (reg > 0) {
                            RegisterSpec previous = ((RegisterSpecSet) builder.currentRegs).getElement(reg - 1);
                            if (previous != null && previous.isWide()) {
                                builder.record(address, 6, previous);
                            }
                        }
                        if (spec.isWide()) {
                            RegisterSpecSet specSet = (RegisterSpecSet) builder.currentRegs;
                            reg++;
                            RegisterSpec next = specSet.getElement(reg);
                            if (next != null) {
                                builder.record(address, 5, next);
                            }
                        }
                        LocalTableBuilder.recordStatic(address, 1, spec);
                        throw null;
                    }
                }
            }
            builder.advanceTo(Integer.MAX_VALUE, 0);
            ArrayList entries = (ArrayList) builder.entries;
            int entryCount = entries.size();
            int liveCount = entryCount - builder.nullCount;
            if (liveCount == 0) {
                int emptyLocals = LocalTable.NONE;
            } else {
                LocalEntry[] sorted = new LocalEntry[liveCount];
                if (entryCount == liveCount) {
                    entries.toArray(sorted);
                } else {
                    for (LocalEntry entry : (ArrayList<LocalEntry>) entries) {}
                }
                Arrays.sort(sorted);
                LocalTable table = new LocalTable(liveCount);
                for (int index = 0; index < liveCount; index++) {
                    LocalEntry entry = sorted[index];
                    table.setElement(index, null);
                }
                table.mutable = false;
            }
            // Catch inputs sit in secondary: the method's blocks, the block output order and the
            // address markers. In the markers, first gives handler starts, second block starts and
            // third block ends, each indexed by label.
            CodeParts catchParts = (CodeParts) this.secondary;
            CodeParts method = (CodeParts) catchParts.first;
            int[] order = (int[]) catchParts.second;
            CodeParts addresses = (CodeParts) catchParts.third;
            int blockCount = order.length;
            BlockList blocks = (BlockList) method.first;
            ArrayList ranges = new ArrayList<>(blockCount);
            CatchHandlerList currentHandlers = CatchHandlerList.EMPTY;
            BasicBlock start = null;
            BasicBlock end = null;
            for (int index = 0; index < blockCount; index++) {
                BasicBlock block = blocks.labelToBlock(order[index]);
                InsnSequence blockInsns = block.insns;
                // Only blocks whose last instruction can throw take part; other blocks neither
                // open nor close a range.
                if (((FixedList) blockInsns.getLast().rop.exceptions).elements.length != 0) {
                    IntList successors = block.successors;
                    int successorCount = successors.size;
                    int primarySuccessor = block.primarySuccessor;
                    TypeList catches = blockInsns.getLast().getCatches();
                    int catchCount = ((FixedList) catches).elements.length;
                    CatchHandlerList handlers;
                    if (catchCount != 0) {
                        // Handlers must be the first successors, in catch order, with the primary
                        // successor, when present, right after them; any other shape is an error.
                        if (primarySuccessor == -1 && successorCount != catchCount || primarySuccessor != -1 && (successorCount != catchCount + 1 || primarySuccessor != successors.get(catchCount))) {
                            Errors.raise("shouldn't happen: weird successors list");
                            return;
                        }
                        // A catch of Object catches everything, so later handlers are cut off.
                        for (int catchIndex = 0; catchIndex < catchCount; catchIndex++) {
                            if (catches.getType(catchIndex).equals(KnownTypes.OBJECT)) {
                                catchCount = catchIndex + 1;
                                break;
                            }
                        }
                        handlers = new CatchHandlerList(catchCount);
                        for (int catchIndex = 0; catchIndex < catchCount; catchIndex++) {
                            TypeConstant type = new TypeConstant(catches.getType(catchIndex));
                            int successor = successors.get(catchIndex);
                            int handlerAddress = ((AddressInsn[]) addresses.first)[successor].getAddress();
                            handlers.setElement(catchIndex, new CatchHandler(type, handlerAddress));
                        }
                        handlers.mutable = false;
                    } else {
                        handlers = CatchHandlerList.EMPTY;
                    }
                    // A block with the same handlers extends the open range while its end stays
                    // within 65535 of the range start. Otherwise the open range is closed and this
                    // block opens a new one.
                    if (currentHandlers.elements.length != 0) {
                        if (currentHandlers.equals(handlers)) {
                            if (start == null) {
                                StateErrors.reportNull("start == null");
                                return;
                            }
                            int startAddress = ((AddressInsn[]) addresses.second)[start.label].getAddress();
                            if (((AddressInsn[]) addresses.third)[block.label].getAddress() - startAddress <= 65535) {
                                end = block;
                                continue;
                            }
                        }
                        if (currentHandlers.elements.length != 0) {
                            DalvInsn first = ((AddressInsn[]) addresses.second)[start.label];
                            DalvInsn last = ((AddressInsn[]) addresses.third)[end.label];
                            ranges.add(new CatchRange(first.getAddress(), last.getAddress(), currentHandlers));
                        }
                    }
                    start = block;
                    end = start;
                    currentHandlers = handlers;
                }
            }
            // Closes the last open range.
            if (currentHandlers.elements.length != 0) {
                DalvInsn first = ((AddressInsn[]) addresses.second)[start.label];
                DalvInsn last = ((AddressInsn[]) addresses.third)[end.label];
                ranges.add(new CatchRange(first.getAddress(), last.getAddress(), currentHandlers));
            }
            int rangeCount = ranges.size();
            CatchTable catchTable;
            if (rangeCount == 0) {
                catchTable = CatchTable.EMPTY;
            } else {
                catchTable = new CatchTable(rangeCount);
                for (int index = 0; index < rangeCount; index++) {
                    catchTable.setElement(index, (CatchRange) ranges.get(index));
                }
                catchTable.mutable = false;
            }
            // The catch table goes into tertiary, and the inputs in primary and secondary are
            // released.
            tertiary = catchTable;
            this.primary = null;
            this.secondary = null;
            return;
        }
        Errors.raiseState("already processed");
    }
}
