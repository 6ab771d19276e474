/*
 * Builds the lists of actions a screen reader can offer. There are two lists: fixed reader
 * actions, and files found in the plugin, tool and gesture folders. The built-in list adds fixed
 * entries first, then registry entries gated by API level, then extra commands from a resource
 * array, and finally swaps in a media control entry. The extension list asks the SDK application
 * (found by reflection) and the app's own storage for candidate folders. It lists their files once
 * each, by name, and turns each file into a command with a labelled prefix. Both methods return an
 * empty list when the context is null.
 */
package com.ixlezo.accessimind.voice;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.StringUtils;

/**
 * Merkezi aksiyon kataloğu: yerleşik okuyucu aksiyonlarını ve
 * plugins/tools/gestures dizinlerindeki eklenti/araç dosyalarını aksiyon listeleri olarak sunar.
 */
public final class ScreenReaderActionCatalog {

    private ScreenReaderActionCatalog() {}

    /**
     * Immutable pair of the command string a caller runs and the text shown for it.
     */
    public static final class ActionEntry {

        private final String displayLabel;

        private final String executeCommand;

        /**
         * Takes the command first and the label second; a null for either becomes an empty string,
         * so neither getter ever returns null.
         */
        public ActionEntry(String executeCommand, String displayLabel) {
            this.executeCommand = executeCommand == null ? "" : executeCommand;
            this.displayLabel = displayLabel == null ? "" : displayLabel;
        }

        public String getDisplayLabel() {
            return displayLabel;
        }

        public String getExecuteCommand() {
            return executeCommand;
        }
    }

    /**
     * Yerleşik okuyucu aksiyonlarını döndürür.
     * <p>
     * Medya kontrolü aksiyonu, listede bulunan eski kulaklık tuşu komutunun yerini alır;
     * listede yoksa sona eklenir.
     * </p>
     */
    public static List<ActionEntry> getAllBuiltInScreenReaderActions(Context context) {
        // A null context yields an empty, modifiable list rather than null.
        List<ActionEntry> actions = new ArrayList<>();
        if (context == null) {
            return actions;
        }

        // The three fixed entries always come first, in this order. Labels are resolved through
        // RHelper, some by resource name and some from a Turkish and an English text.
        actions.add(new ActionEntry(
                "sesle_yazdir_dikte",
                RHelper.getString(context, "smart_dictation_action_label")
        ));
        actions.add(new ActionEntry(
                "sesli_sohbet_ve_ajan",
                RHelper.trOrEn(context, "Yapay Zeka Sesli Sohbet & Sihirbaz Ajan Başlat",
                        "Start AI Voice Chat & Wizard Agent")
        ));

        actions.add(new ActionEntry(
                "\u8bed\u97f3\u7ffb\u8bd1",
                RHelper.getString(context, "speech_translation_title")
        ));

        // The handwriting entry is added only when the registry resolves it and the device API
        // level is at least its minimumApi.
        ReaderActionRegistry.Entry handwritingEntry =
                ReaderActionRegistry.resolve("handwriting_apps");
        if (handwritingEntry != null
                && Build.VERSION.SDK_INT >= handwritingEntry.minimumApi) {
            actions.add(new ActionEntry(handwritingEntry.key, handwritingEntry.title(context)));
        }

        try {
            // The array is looked up by name at runtime, so a missing array gives id 0 and is
            // skipped. Any failure while reading it is swallowed, so the entries already added are
            // still returned.
            int executeCommandArrayId = context.getResources().getIdentifier(
                    "execute_command", "array", context.getPackageName());
            if (executeCommandArrayId != 0) {
                String[] executeCommandEntries = context.getResources()
                        .getStringArray(executeCommandArrayId);
                // İlk altı öğe atlanır; kalanlar ek komut olarak eklenir.
                if (executeCommandEntries != null
                        && executeCommandEntries.length > 6) {
                    // With a nine-item array, items 6, 7 and 8 are added, each using the command
                    // text as its own label; empty items are skipped.
                    for (int commandIndex = 6;
                         commandIndex < executeCommandEntries.length;
                         commandIndex++) {
                        String command = executeCommandEntries[commandIndex];
                        if (!TextUtils.isEmpty(command)) {
                            actions.add(new ActionEntry(command, command));
                        }
                    }
                }
            }
        } catch (Throwable ignored) {

        }

        // This runs last so it also sees commands taken from the array. Every entry whose command
        // equals the media key or the legacy headset string is overwritten in place, keeping its
        // position. The loop does not stop at the first match, so duplicates are all replaced. The
        // entry is appended only when nothing matched.
        ReaderActionRegistry.Entry mediaControlEntry =
                ReaderActionRegistry.resolve("media_control");
        if (mediaControlEntry != null
                && Build.VERSION.SDK_INT >= mediaControlEntry.minimumApi) {
            String legacyHeadSetKey = context.getString(R.string.command_to_head_set_key);
            boolean replaced = false;
            for (int replaceIndex = 0; replaceIndex < actions.size(); replaceIndex++) {
                String existing = actions.get(replaceIndex).getExecuteCommand();
                if (mediaControlEntry.key.equals(existing) || legacyHeadSetKey.equals(existing)) {
                    actions.set(replaceIndex,
                            new ActionEntry(mediaControlEntry.key, mediaControlEntry.title(context)));
                    replaced = true;
                }
            }
            if (!replaced) {
                actions.add(new ActionEntry(mediaControlEntry.key, mediaControlEntry.title(context)));
            }
        }

        return actions;
    }

    /**
     * Eklenti, araç ve hareket/betik dizinlerindeki dosyaları başlık önekiyle
     * aksiyon listesi olarak döndürür.
     */
    public static List<ActionEntry> getAllPluginsToolsAndSchemes(Context context) {
        // Results are grouped as plugins, then tools, then gestures, each label carrying its own
        // prefix.
        List<ActionEntry> actions = new ArrayList<>();
        if (context == null) {
            return actions;
        }

        // Folder names can be overridden by string resources; otherwise the literal default is
        // used.
        String pluginsFolderName = getResStringOrDefault(context,
                "directory_plugins", "plugins");
        String toolsFolderName = getResStringOrDefault(context,
                "directory_tools", "tools");
        String gesturesFolderName = getResStringOrDefault(context,
                "directory_gestures", "gestures");

        scanExtensionDirectory(context, "plugins", pluginsFolderName,
                RHelper.trOrEn(context, "Eklenti: ", "Plugin: "), actions);
        scanExtensionDirectory(context, "tools", toolsFolderName,
                RHelper.trOrEn(context, "Araç: ", "Tool: "), actions);
        scanExtensionDirectory(context, "gestures", gesturesFolderName,
                RHelper.trOrEn(context, "Hareket/Betik: ", "Gesture/Script: "), actions);

        return actions;
    }

    /**
     * Looks a string resource up by name. A missing id, an empty value or any thrown error all
     * yield defaultValue.
     */
    private static String getResStringOrDefault(Context context, String resourceName,
                                                String defaultValue) {
        try {
            int id = context.getResources().getIdentifier(
                    resourceName, "string", context.getPackageName());
            if (id == 0) {
                return defaultValue;
            }
            String value = context.getString(id);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable ignored) {
            return defaultValue;
        }
    }

    private static void scanExtensionDirectory(Context context,
                                               String defaultFolderName,
                                               String configuredFolderName,
                                               String displayPrefix,
                                               List<ActionEntry> accessorList) {
        // Candidates are collected in priority order: the SDK-resolved configured folder, the
        // SDK-resolved default folder, the external configured and default folders, then the
        // internal default folder. Earlier folders win when names repeat.
        List<File> candidateDirs = new ArrayList<>();

        try {
            // Reflection means a missing SDK class or method, or any failure while invoking it,
            // leaves only the storage-based candidates.
            Class<?> applicationClass = Class.forName("com.ixlezo.accessimindsdk.AccessiMindSdkApplication");
            Method getInstanceMethod = applicationClass.getMethod("getInstance");
            Object applicationInstance = getInstanceMethod.invoke(null);
            if (applicationInstance != null) {
                Method getLuaExtDirMethod =
                        applicationClass.getMethod("getLuaExtDir", String.class);
                Object resolvedDir = getLuaExtDirMethod.invoke(applicationInstance,
                        configuredFolderName);
                if (resolvedDir instanceof String
                        && !TextUtils.isEmpty((String) resolvedDir)) {
                    candidateDirs.add(new File((String) resolvedDir));
                }

                Object legacyDir = getLuaExtDirMethod.invoke(applicationInstance,
                        defaultFolderName);
                if (legacyDir instanceof String
                        && !TextUtils.isEmpty((String) legacyDir)) {
                    candidateDirs.add(new File((String) legacyDir));
                }
            }
        } catch (Throwable ignored) {

        }

        // getExternalFilesDir can return null when shared storage is unavailable, in which case
        // only the internal folder is added.
        File externalFilesRoot = context.getExternalFilesDir(null);
        if (externalFilesRoot != null) {
            candidateDirs.add(new File(externalFilesRoot, defaultFolderName));
            candidateDirs.add(new File(externalFilesRoot, configuredFolderName));
        }

        File internalFilesDir = context.getFilesDir();
        candidateDirs.add(new File(internalFilesDir, defaultFolderName));

        // Shared across all candidate folders, so a name listed in an earlier folder hides the
        // same name in later ones. The same folder listed twice therefore adds nothing twice.
        List<String> seenNames = new ArrayList<>();

        for (File candidate : candidateDirs) {
            // Folders that are absent, are not directories, cannot be listed or are empty are
            // skipped silently.
            if (candidate == null || !candidate.exists() || !candidate.isDirectory()) {
                continue;
            }

            String[] entries = candidate.list();
            if (entries == null || entries.length == 0) {
                continue;
            }

            // Sorting is case-insensitive and applies within each folder only, so the final list
            // stays grouped by folder.
            Arrays.sort(entries, new Comparator<String>() {
                @Override
                public int compare(String first, String second) {
                    return first.compareToIgnoreCase(second);
                }
            });

            for (String entryName : entries) {
                // Names starting with a dot are treated as hidden and never listed.
                if (TextUtils.isEmpty(entryName) || entryName.startsWith(".")) {
                    continue;
                }

                if (seenNames.contains(entryName)) {
                    continue;
                }
                seenNames.add(entryName);

                // The command is built from the configured folder name, a slash and the entry
                // name. It uses the configured name even when the file was found under the
                // default-named folder.
                String executeCommand = StringUtils.concat3(configuredFolderName, "/", entryName);
                String displayLabel = StringUtils.concat2(displayPrefix, entryName);
                accessorList.add(new ActionEntry(executeCommand, displayLabel));
            }
        }
    }
}
