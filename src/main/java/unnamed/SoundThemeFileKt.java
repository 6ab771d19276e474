package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class SoundThemeFileKt {

    public static final int[] vectorAttrs = {
            android.R.attr.name,
            android.R.attr.tint,
            android.R.attr.height,
            android.R.attr.width,
            android.R.attr.alpha,
            android.R.attr.autoMirrored,
            android.R.attr.tintMode,
            android.R.attr.viewportWidth,
            android.R.attr.viewportHeight
    };
    public static final int[] groupAttrs = {
            android.R.attr.name,
            android.R.attr.pivotX,
            android.R.attr.pivotY,
            android.R.attr.scaleX,
            android.R.attr.scaleY,
            android.R.attr.rotation,
            android.R.attr.translateX,
            android.R.attr.translateY
    };

    public static void notifySettingsLoaded(Context context) {
        String message = context.getString(R.string.accessimind_settings_loaded_announcement);
        PreferencesHelper.getAppPreferences(context).edit().remove("pref_pending_settings_loaded_announcement").apply();
        new Handler(Looper.getMainLooper()).post(new LayoutOpenRunnable(context, 0, message));
    }

    public static String fileDisplayName(File file, List files) {
        int count = 0;
        for (File f : (List<File>) files) {
            if (f.getName().equalsIgnoreCase(file.getName())) {
                count++;
            }
        }
        if (count > 1) {
            return file.getName() + "\n" + file.getParentFile().getAbsolutePath();
        }
        return file.getName();
    }

    public static final int[] pathAttrs = {
            android.R.attr.name,
            android.R.attr.fillColor,
            android.R.attr.pathData,
            android.R.attr.strokeColor,
            android.R.attr.strokeWidth,
            android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd,
            android.R.attr.trimPathOffset,
            android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin,
            android.R.attr.strokeMiterLimit,
            android.R.attr.strokeAlpha,
            android.R.attr.fillAlpha,
            android.R.attr.fillType
    };
    public static final int[] clipPathAttrs = {
            android.R.attr.name,
            android.R.attr.pathData,
            android.R.attr.fillType
    };

    public static final int[] drawableAttrs = {android.R.attr.drawable};
    public static final int[] animatedVectorAttrs = {
            android.R.attr.name,
            android.R.attr.animation
    };

    public static JSONObject buildSettingsLayoutJson(Context context) throws JSONException {
        SharedPreferences appPrefs = PreferencesHelper.getAppPreferences(context);
        JSONObject json = new JSONObject();
        json.put("schemaVersion", 1);
        json.put("kind", "settings_layout");
        json.put("exportedAt", System.currentTimeMillis());

        JSONObject preferences = new JSONObject();
        PreferenceSchema schema = new PreferenceSchema(context);
        Map<String, Object> raw = new LinkedHashMap<>();
        // Önce şemada bilinen anahtarlar profil deposundan
        for (Map.Entry<String, ?> entry : PreferenceStore.getProfilePrefs(context).getAll().entrySet()) {
            if (schema.isKnownKey(entry.getKey()) && schema.isValidValue(entry.getValue(), entry.getKey()))
                raw.put(entry.getKey(), entry.getValue());
        }
        // Şema dışı anahtarlar uygulama tercihlerinden
        for (Map.Entry<String, ?> e : appPrefs.getAll().entrySet()) {
            if (!schema.isKnownKey(e.getKey()) && schema.isValidValue(e.getValue(), e.getKey())) {
                raw.put(e.getKey(), e.getValue());
            }
        }
        Map<String, ?> all = ProfileStore.copyMap(raw);
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key == null || value == null || key.startsWith("accessimind.ai.") || key.startsWith("codex_") || key.startsWith("accessimind.compat.") || key.equals("ai_config") || key.equals("reader_profiles_v1_backup_json") || key.equals("app_version") || key.equals("pref_pending_settings_loaded_announcement")) {
                continue;
            }
            JSONObject stored = new JSONObject();
            if (value instanceof Boolean) {
                stored.put("type", "boolean").put("value", (Boolean) value);
            } else if (value instanceof Integer) {
                stored.put("type", "int").put("value", (Integer) value);
            } else if (value instanceof Long) {
                stored.put("type", "long").put("value", (Long) value);
            } else if (value instanceof Float) {
                stored.put("type", "float").put("value", ((Float) value).doubleValue());
            } else if (value instanceof String) {
                stored.put("type", "string").put("value", (String) value);
            } else if (value instanceof Set) {
                JSONArray array = new JSONArray();
                for (Object item : (Set<?>) value) {
                    if (item instanceof String) {
                        array.put(item);
                    }
                }
                stored.put("type", "string_set").put("value", array);
            } else {
                continue;
            }
            preferences.put(key, stored);
        }
        json.put("preferences", preferences);


        JSONObject gestureLayouts = new JSONObject(buildGestureLayoutsJson(context));
        json.put("gestureLayouts", gestureLayouts);

        SoundThemeManager soundThemeManager = SoundThemeManager.getInstance(context);
        String string;
        synchronized (soundThemeManager) {
            JSONObject root = new JSONObject();
            root.put("schemaVersion", 1);
            root.put("activeThemeId", soundThemeManager.getSelectedThemeId());
            JSONArray customThemesArray = new JSONArray();
            for (SoundTheme theme : ((LinkedHashMap<String, SoundTheme>) soundThemeManager.quaternary).values()) {
                customThemesArray.put(theme.toJson());
            }
            root.put("customThemes", customThemesArray);
            string = root.toString(2);
        }
        json.put("soundThemes", new JSONObject(string));


        File internalFilesDir = context.createDeviceProtectedStorageContext().getFilesDir();
        File profileFile = new File(internalFilesDir, "reader_sdk_profiles_v2.json");
        if (!profileFile.exists()) {
            profileFile = new File(internalFilesDir, "reader_profiles_v1.json");
        }
        if (profileFile.exists()) {
            try {
                String profileJson;
                try (FileInputStream in = new FileInputStream(profileFile)) {
                    profileJson = readUtf8Stream(in);
                }
                String sanitized = LayoutJsonMapper.prepareProfilesForExport(context, profileJson);
                JSONObject profileObject = new JSONObject(sanitized);
                json.put("profiles", profileObject);
            } catch (IOException e) {
                AppLog.logWarning("Profile export could not be read");
                return null;
            }
        }

        return json;
    }

    public static String buildGestureLayoutsJson(Context context) throws JSONException {
        SharedPreferences prefs = PreferencesHelper.getAppPreferences(context);
        JSONArray layouts = new JSONArray(prefs.getString("pref_custom_gesture_layouts_json", "[]"));
        JSONArray gestures = new JSONArray(prefs.getString("pref_custom_gestures_json", "[]"));
        String activeLayoutId = prefs.getString("pref_active_custom_gesture_layout_id", "");
        JSONArray createdGestures = new JSONArray(prefs.getString("pref_created_drawn_gestures_json", "[]"));
        return new JSONObject()
                .put("schemaVersion", 2)
                .put("kind", "gesture_layouts")
                .put("layouts", layouts)
                .put("gestures", gestures)
                .put("activeLayoutId", activeLayoutId)
                .put("createdGestures", createdGestures)
                .toString(2);
    }

    public static void collectLayoutFiles(File dir, LinkedHashMap map) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".json") || name.endsWith(".zip") || name.endsWith(".ast")) {
                    try {
                        map.putIfAbsent(file.getCanonicalPath(), file);
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    public static synchronized void saveDefaultGestureLayout(Context context) throws IOException, JSONException {
        File destinationDir = getStorageChildDir("GestureLayouts");
        String baseName;
        if (TextUtils.isEmpty("Default_Gesture_Layout")) {
            baseName = "Default_Gesture_Layout";
        } else {
            baseName = "Default_Gesture_Layout";
        }
        baseName = SoundThemeManager.sanitizeFileName(baseName);

        String json = buildGestureLayoutsJson(context);
        baseName = uniqueExportName(destinationDir, baseName);
        writeTextFile(new File(destinationDir, baseName + ".json"), json);

        try (ZipOutputStream outputStream = new ZipOutputStream(Files.newOutputStream(new File(destinationDir, baseName + ".zip").toPath(), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE))) {
            writeZipEntry(outputStream, "gesture_layouts.json", json.getBytes(StandardCharsets.UTF_8));
            JSONObject root = new JSONObject(json);
            JSONArray layouts = root.optJSONArray("layouts");
            Set<String> usedNames = new LinkedHashSet<>();
            if (layouts != null) {
                for (int i = 0; i < layouts.length(); i++) {
                    JSONObject layout = layouts.optJSONObject(i);
                    if (layout != null) {
                        String name = SoundThemeManager.sanitizeFileName(layout.optString("name", "layout_" + i));
                        String entryName = name;
                        int suffix = 2;
                        while (!usedNames.add(entryName)) {
                            entryName = name + "_" + suffix++;
                        }
                        writeZipEntry(outputStream, "layouts/" + entryName + ".json", layout.toString(2).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            JSONArray createdGestures = root.optJSONArray("createdGestures");
            if (createdGestures != null) {
                writeZipEntry(outputStream, "drawn_gestures.json", createdGestures.toString(2).getBytes(StandardCharsets.UTF_8));
            }
        }
        destinationDir.getAbsolutePath();
    }

    public static synchronized FileHolder exportSettingsLayout(Context context, String name) throws IOException, JSONException {
        File destinationDir = getStorageChildDir("SettingsLayouts");
        String baseName;
        if (TextUtils.isEmpty(name)) {
            baseName = "Default_Settings_Layout";
        } else {
            baseName = name;
        }
        baseName = SoundThemeManager.sanitizeFileName(baseName);

        JSONObject root = buildSettingsLayoutJson(context);
        if (root == null) {
            throw new IOException("Profile export could not be read");
        }
        String json = root.toString(2);
        baseName = uniqueExportName(destinationDir, baseName);
        writeTextFile(new File(destinationDir, baseName + ".json"), json);

        File zipFile = new File(destinationDir, baseName + ".zip");
        try (ZipOutputStream outputStream = new ZipOutputStream(Files.newOutputStream(zipFile.toPath(), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE))) {
            writeZipEntry(outputStream, "settings_layout.json", json.getBytes(StandardCharsets.UTF_8));
            if (root.has("preferences")) {
                writeZipEntry(outputStream, "preferences.json", root.getJSONObject("preferences").toString(2).getBytes(StandardCharsets.UTF_8));
            }
            if (root.has("gestureLayouts")) {
                writeZipEntry(outputStream, "gesture_layouts.json", root.getJSONObject("gestureLayouts").toString(2).getBytes(StandardCharsets.UTF_8));
            }
            if (root.has("soundThemes")) {
                writeZipEntry(outputStream, "sound_themes.json", root.getJSONObject("soundThemes").toString(2).getBytes(StandardCharsets.UTF_8));
            }
            if (root.has("profiles")) {
                writeZipEntry(outputStream, "profiles.json", root.getJSONObject("profiles").toString(2).getBytes(StandardCharsets.UTF_8));
            }
        }
        destinationDir.getAbsolutePath();
        return new FileHolder(zipFile);
    }

    public static FileHolder exportSoundTheme(Context context, String name) throws IOException, JSONException {
        synchronized (SoundThemeFileKt.class) {
            SoundThemeManager soundThemeManager = SoundThemeManager.getInstance(context);
            SoundTheme theme = soundThemeManager.getThemeById(name);
            File destinationDir = getStorageChildDir("SoundThemes");
            String baseName;
            if (theme == null) {
                baseName = "Sound_Theme";
            } else {
                String id = theme.id;
                // Yerleşik temalar sabit dosya adlarıyla dışa aktarılır
                switch (id) {
                    case "accessimind_default":
                        baseName = "AccessiMind_Default";
                        break;
                    case "talkback_classic":
                        baseName = "Classic_AccessiMind";
                        break;
                    case "acoustic_classic":
                        baseName = "Acoustic_Classic";
                        break;
                    case "soft_touch":
                        baseName = "Soft_Touch";
                        break;
                    case "modern_crystal":
                        baseName = "Modern_Crystal";
                        break;
                    case "nature":
                        baseName = "Nature_Sounds";
                        break;
                    default:
                        baseName = SoundThemeManager.sanitizeFileName(theme.name);
                        break;
                }
            }

            baseName = uniqueExportName(destinationDir, baseName);
            File jsonFile = new File(destinationDir, baseName + ".json");
            if (theme == null) {
                throw new IOException("Sound theme not found");
            }
            String themeId = theme.id;
            String json;
            synchronized (soundThemeManager) {
                json = soundThemeManager.getThemeById(themeId).toJson().toString(2);
            }
            writeTextFile(jsonFile, json);
            File zipFile = new File(destinationDir, baseName + ".zip");
            soundThemeManager.exportTheme(zipFile, theme.id);
            destinationDir.getAbsolutePath();
            return new FileHolder(zipFile);
        }
    }

    public static File getSdkStorageDir() {
        AccessiMindSdkApplication application = AccessiMindSdkApplication.getInstance();
        if (application != null) {
            return new File(application.getLuaExtDir());
        }
        AppLog.logError("AccessiMind SDK storage is not initialized");
        return null;
    }

    public static File getStorageChildDir(String name) {
        try {
            File parentDir = getSdkStorageDir().getCanonicalFile();
            File file = new File(parentDir, name).getCanonicalFile();
            if (!parentDir.equals(file.getParentFile())) {
                throw new IOException("Invalid AccessiMind storage child");
            }
            if (file.exists() && (!file.isDirectory())) {
                throw new IOException("AccessiMind storage child is an existing file");
            }
            if ((!file.isDirectory()) && (!file.mkdir())) {
                throw new IOException("AccessiMind storage directory could not be created");
            }
            return file;
        } catch (IOException e) {
            AppLog.logException("AccessiMind storage is unavailable", e);
            return null;
        }
    }

    public static synchronized SoundTheme importSoundTheme(Context context, File file) throws IOException, JSONException {
        File destinationDir = getStorageChildDir("SoundThemes");
        SoundTheme soundThemeImportTheme = SoundThemeManager.getInstance(context).importTheme(file, destinationDir);
        notifySettingsLoaded(context);
        return soundThemeImportTheme;
    }

    public static ArrayList listLayoutFiles(Context context, String name) {
        LinkedHashMap files = new LinkedHashMap();
        collectLayoutFiles(getStorageChildDir(name), files);
        ArrayList extraDirs = new ArrayList();
        File lufDir = getSdkStorageDir();
        File downloads = lufDir.getParentFile();
        if (downloads != null) {
            extraDirs.add(new File(downloads, "AccessiMind"));
        }
        File appExternalDir = context.getExternalFilesDir(null);
        if (appExternalDir != null) {
            extraDirs.add(new File(appExternalDir, "AccessiMindReader"));
        }
        File publicDocuments = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (publicDocuments != null) {
            extraDirs.add(new File(publicDocuments, "AccessiMind"));
            extraDirs.add(new File(publicDocuments, "AccessiMindReader"));
        }

        // Türkçe klasör adları da taranır
        String perfPrefixDir = "SettingsLayouts".equals(name) ? "AyarDuzenleri" : "GestureLayouts".equals(name) ? "ParmakDuzenleri" : "SesTemalari";

        extraDirs.add(lufDir);

        for (File f : (ArrayList<File>) extraDirs) {
            collectLayoutFiles(new File(f, name), files);
            collectLayoutFiles(new File(f, perfPrefixDir), files);
        }

        ArrayList<File> result = new ArrayList<>(files.values());
        result.sort(Comparator.comparing(file -> file.getName().toLowerCase(Locale.ROOT)));
        return result;
    }

    public static NameCountPair importSettingsLayout(Context context, String content) throws JSONException {
        String displayName = context.getString(R.string.reader_imported_settings_profile_name);
        if (content == null || content.length() > 4194304) {
            AppLog.logWarning("Settings layout exceeds size limit");
            return null;
        }

        JSONTokener tokener = new JSONTokener(content);
        Object topLevel = tokener.nextValue();
        if (topLevel instanceof JSONObject && tokener.nextClean() == '\u0000') {
            JSONObject json = (JSONObject) topLevel;
            if (!"settings_layout".equals(json.optString("kind")) || json.optInt("schemaVersion", -1) != 1) {
                AppLog.logWarning("Unsupported settings layout schema");
                return null;
            }
            PreferenceSchema schema = new PreferenceSchema(context);
            LinkedHashMap<String, Object> imported = new LinkedHashMap<>();
            int skipped = 0;
            JSONObject prefs = json.optJSONObject("preferences");
            if (prefs != null) {
                Iterator<String> keys = prefs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!schema.hasKeyType(key)) {
                        skipped++;
                        continue;
                    }
                    JSONObject pref = prefs.getJSONObject(key);
                    String type = pref.getString("type");
                    Object value = pref.get("value");
                    switch (type) {
                        case "string_set" -> {
                            if (!(value instanceof JSONArray)) {
                                AppLog.logWarning("Mismatched settings preference type");
                                return null;
                            }
                            Set<String> stringSet = new LinkedHashSet<>();
                            JSONArray values = (JSONArray) value;
                            int i = 0;
                            while (i < values.length()) {
                                Object item = values.get(i);
                                if (!(item instanceof String)) {
                                    AppLog.logWarning("Invalid settings string set");
                                    return null;
                                }
                                stringSet.add((String) item);
                                i++;
                            }
                            value = stringSet;
                        }
                        case "string" -> {
                            if (!(value instanceof String)) {
                                AppLog.logWarning("Mismatched settings preference type");
                                return null;
                            }
                        }
                        case "int" -> {
                            if (!(value instanceof Integer)) {
                                if ((value instanceof Long) && (((Long) value) >= Integer.MIN_VALUE) && (((Long) value) <= Integer.MAX_VALUE)) {
                                    value = ((Long) value).intValue();
                                } else {
                                    AppLog.logWarning("Mismatched settings preference type");
                                    return null;
                                }
                            }
                        }
                        case "long" -> {
                            if ((value instanceof Integer) || (value instanceof Long)) {
                                value = Long.valueOf(((Number) value).longValue());
                            } else {
                                AppLog.logWarning("Mismatched settings preference type");
                                return null;
                            }
                        }
                        case "boolean" -> {
                            if (!(value instanceof Boolean)) {
                                AppLog.logWarning("Mismatched settings preference type");
                                return null;
                            }
                        }
                        case "float" -> {
                            if ((value instanceof Number) && Float.isFinite(((Number) value).floatValue())) {
                                value = Float.valueOf(((Number) value).floatValue());
                            } else {
                                AppLog.logWarning("Mismatched settings preference type");
                                return null;
                            }
                        }
                        default -> {
                            AppLog.logWarning("Unsupported preference type");
                            return null;
                        }
                    }
                    if (schema.isValidValue(value, key)) {
                        imported.put(key, value);
                    } else {
                        skipped++;
                    }
                }
            }

            JSONObject gestures = json.optJSONObject("gestureLayouts");
            if (gestures != null) {
                LayoutJsonMapper.putNestedJson(gestures, "layouts", imported, "pref_custom_gesture_layouts_json");
                LayoutJsonMapper.putNestedJson(gestures, "gestures", imported, "pref_custom_gestures_json");
                LayoutJsonMapper.putNestedJson(gestures, "createdGestures", imported, "pref_created_drawn_gestures_json");
                if (gestures.has("activeLayoutId")) {
                    Object active = gestures.get("activeLayoutId");
                    if (!(active instanceof String)) {
                        AppLog.logWarning("Invalid gesture layout identity");
                        return null;
                    }
                    imported.put("pref_active_custom_gesture_layout_id", active);
                }
            }

            JSONObject sound = json.optJSONObject("soundThemes");
            if (sound != null) {
                LayoutJsonMapper.putNestedJson(sound, "customThemes", imported, "pref_custom_sound_themes_json");
                if (sound.has("activeThemeId")) {
                    Object active = sound.get("activeThemeId");
                    if (!(active instanceof String)) {
                        AppLog.logWarning("Invalid sound theme identity");
                        return null;
                    }
                    imported.put("pref_sound_theme_key", active);
                }
            }

            imported = schema.filterValues(LegacySettingsMigrator.migrate(imported));
            ProfileStore store;
            if (json.has("profiles")) {
                Object nested = json.get("profiles");
                if (!(nested instanceof JSONObject)) {
                    AppLog.logWarning("Invalid nested profile bank");
                    return null;
                }
                store = ProfileStore.fromJson(nested.toString());
                for (Profile entry : ((LinkedHashMap<String, Profile>) store.profiles).values()) {
                    Map<String, Object> source = entry.values;
                    Map<String, Object> migrated = schema.filterValues(LegacySettingsMigrator.migrate(source));
                    for (String discarded : source.keySet()) {
                        if (!migrated.containsKey(discarded)) {
                            skipped++;
                        }
                    }
                    source.clear();
                    source.putAll(migrated);
                }
                ((LinkedHashMap) store.legacyRawBackups).clear();
                ((LinkedHashMap) store.sdkStores).clear();
            } else {
                store = new ProfileStore();
                store.defaultProfileId = store.createProfile(displayName, imported);
            }

            if (json.has("profiles")) {
                store.createProfile(displayName, imported);
            }
            boolean hasVisibleValue = false;
            for (Profile entry : ((LinkedHashMap<String, Profile>) store.profiles).values()) {
                if (!entry.values.isEmpty()) {
                    hasVisibleValue = true;
                    break;
                }
            }
            if (!hasVisibleValue) {
                AppLog.logWarning("Archive has no supported reading settings");
                return null;
            }
            store.autoSave = false;
            store.manualProfiles.addAll(((LinkedHashMap) store.profiles).keySet());
            return new NameCountPair(store.toJson(false), skipped);
        }
        AppLog.logWarning("Expected one settings layout object");
        return null;
    }

    public static String readUtf8Stream(FileInputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            if (bytes.size() + read > 4194304) {
                ThrowHelper.throwIOException("Settings JSON exceeds limit");
                return null;
            }
            bytes.write(buffer, 0, read);
        }
        return StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(bytes.toByteArray()))
                .toString();
    }

    public static synchronized void exportAllSoundThemes(Context context) throws IOException, JSONException {
        for (SoundTheme theme : SoundThemeManager.getInstance(context).getAllThemes()) {
            exportSoundTheme(context, theme.id);
        }
    }

    public static String uniqueExportName(File dir, String name) {
        String unique = name;
        int index = 2;
        while (new File(dir, unique + ".json").exists() || new File(dir, unique + ".zip").exists()) {
            if (index > 100000) {
                ThrowHelper.throwIOException("Export name limit exceeded");
                return null;
            }
            unique = name + "_" + index;
            index++;
        }
        return unique;
    }

    public static void writeTextFile(File file, String content) throws IOException {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 4194304) {
            ThrowHelper.throwIOException("Settings JSON exceeds size limit");
            return;
        }
        File checkedParent = file.getParentFile();
        if (checkedParent == null || !checkedParent.isDirectory()) {
            ThrowHelper.throwIOException("Export directory is unavailable");
            return;
        }
        try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)) {
            java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes);
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            channel.force(true);
        }
    }

    public static void writeZipEntry(ZipOutputStream zipOutputStream, String name, byte[] data) throws IOException {
        zipOutputStream.putNextEntry(new ZipEntry(name));
        zipOutputStream.write(data);
        zipOutputStream.closeEntry();
    }

}
