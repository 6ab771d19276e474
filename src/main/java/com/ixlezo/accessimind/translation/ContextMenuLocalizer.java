/*
 * Maps context-menu titles written in any supported language back to string resource IDs and
 * command enum values, and builds locale-matched headers, group rows, labels and spoken content
 * descriptions for the menu. Every lookup goes through getActiveContext, which follows the
 * system's primary locale and caches one configuration context per base context and language tag.
 * ensureInitialized rebuilds the current-locale tables when that tag changes;
 * ensureCrossLocaleLoaded fills a second table from every listed locale, once per process, and
 * only after a current-locale miss. Title resolution tries the exact text, then root-lowercased
 * text, then locale-lowercased text, first in the current tables and then in the cross-locale
 * ones. Most failures are swallowed, so callers get null, a fallback string or the unchanged title
 * instead of an exception.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmCommandType;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.SoundCueLabels;
import com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary;
import com.ixlezo.accessimindsdk.core.accessibility.PhoneticLetterReader;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;
import com.ixlezo.accessimindsdk.runtime.LuaService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import unnamed.DelegatingAccessibilityDelegate;
import unnamed.CameraModes;
import unnamed.TypeRegistry3;
import unnamed.TextFieldHelper;
import unnamed.StringUtils3;
import unnamed.AppLog;
import unnamed.LocaleStrings;
import unnamed.SourceItem;
import unnamed.SourceRegistry;

/**
 * Provides localized Context Menu strings.
 * Resolves category and spoken names for all locales, composes content descriptions,
 * and localizes emoji/symbols to spoken text.
 */
@SuppressWarnings({"SameParameterValue", "UnusedDeclaration", "unchecked", "rawtypes"})
public final class ContextMenuLocalizer {

    // Accessibility delegate that wraps an existing delegate and, after the wrapped delegate has
    // run, forces the node text, node content description and event text to one label. A screen
    // reader then announces the label instead of what the view displays.
    public static final class SpokenLabelDelegate extends DelegatingAccessibilityDelegate {
        /**
         * Read on every node-info and event callback. bindAccessibleText overwrites it in place,
         * so the next announcement changes without installing another wrapper.
         */
        String label;

        public SpokenLabelDelegate(AccessibilityDelegateCompat delegate, String label) {
            super(delegate);
            this.label = label;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat nodeInfo) {
            // The wrapped delegate fills the node first. The two setters below then replace
            // whatever text and description it set.
            super.onInitializeAccessibilityNodeInfo(host, nodeInfo);
            nodeInfo.setText(label);
            nodeInfo.setContentDescription(label);
        }

        @Override
        public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
            super.onPopulateAccessibilityEvent(host, event);
            // Clearing before adding leaves exactly one text entry, the label, instead of the
            // view's own text followed by the label.
            event.getText().clear();
            event.getText().add(label);
            event.setContentDescription(label);
        }
    }

    // All state and members are static, so there is nothing to construct.
    private ContextMenuLocalizer() {
        // Not instantiable
    }

    // Resource IDs fetched directly from code at initialization time
    private static final int RES_MENU_TITLE = R.string.menu_title;
    // Looked up at runtime to get the localized category prefix that normalizeMenuItemName writes
    // in place of any known plugin prefix.
    private static final int RES_PLUGIN_TITLE = R.string.plugin_title;
    private static final int RES_TOOL_TITLE = R.string.tool_title;
    private static final int RES_MAIN_SETTING = R.string.main_setting;
    // Raw JSON resource whose top-level keys are language codes. Each language object maps
    // single-code-point keys to spoken text, as parsed by ensureEmojiMapLoaded.
    private static final int RES_PHONETIC_EMOJI = R.raw.phonetic_emoji;

    // Map from Resource ID to enum instances in AmCommandType
    private static final Map<Integer, Object> RES_ID_TO_ENUM = new HashMap<>();

    // Runtime-synced dictionary mappings (Localized for current runtime locale)
    private static final Map<String, Integer> CURRENT_STR_TO_RES_ID = new HashMap<>();
    // Filled together with CURRENT_STR_TO_RES_ID and keyed the same way (raw, trimmed,
    // root-lowercased and device-locale-lowercased text). Holds only entries whose resource
    // belongs to a known enum value.
    private static final Map<String, Object> CURRENT_STR_TO_ENUM = new HashMap<>();
    // Replaced by the localized plugin_title in ensureInitialized. This default is used again only
    // when that lookup throws.
    private static String sCurrentPluginPrefix = "Plugin";
    private static String sCurrentToolPrefix = "Tools";
    // Keyed by one Unicode code point. Keys made of several code points, such as a symbol followed
    // by a variation selector, are skipped when the map is loaded.
    private static final Map<Integer, String> CURRENT_EMOJI_MAP = new HashMap<>();
    // Full language tag, for example "en-GB", of the locale the CURRENT_* tables were built for.
    // Setting it to null forces the next ensureInitialized call to rebuild them.
    private static String sLastLocaleTag = null;
    // Language code only, so regional variants such as pt-BR and pt-PT share one emoji map and
    // switching between them does not reload it.
    private static String sEmojiLocaleTag = null;

    // Cache for dynamic configured contexts with cheap identity invalidation
    private static int sCachedBaseIdentity = 0;
    // Together with sCachedBaseIdentity, decides whether sCachedConfigContext can be reused. Both
    // the base object's identity and the language tag must match.
    private static String sCachedConfigTag = null;
    private static Context sCachedConfigContext = null;

    // Initialized once per process: constant list of all enum values and their resource IDs
    private static Object[] sEnumValues = null;
    // Parallel to sEnumValues: index i holds the string resource ID of the enum value at index i.
    // Both arrays are set together, after the whole loop has finished.
    private static int[] sEnumResIds = null;

    // Cross-locale lookup table (populated lazily, keys include lowercased forms)
    private static boolean sCrossLocaleLoaded = false;
    // Holds keys from every listed locale. When two resources share a text in some locale, the
    // entry registered later replaces the earlier one.
    private static final Map<String, Integer> CROSS_STR_TO_RES_ID = new HashMap<>();
    private static final Map<String, Object> CROSS_STR_TO_ENUM = new HashMap<>();
    // Lowercased category names from every locale. normalizeMenuItemName compares root-lowercased
    // prefixes against these sets.
    private static final Set<String> CROSS_PLUGIN_PREFIXES = new HashSet<>();
    private static final Set<String> CROSS_TOOL_PREFIXES = new HashSet<>();

    // Captures the digits at the start of the first parenthesised group: "(12 items)" gives "12".
    // A group that does not start with a digit does not match.
    private static final Pattern PAREN_COUNT_PATTERN = Pattern.compile("\\((\\d+)[^)]*\\)");

    // Adds one localized name to the cross-locale tables. The enum comes from RES_ID_TO_ENUM, so
    // before ensureInitialized has filled that map only the resource-ID table receives the entry.
    public static void registerCrossLocaleEntry(int resId, String locName) {
        registerCrossLocaleLookup(resId, locName);
    }

    // Shows displayText, and makes accessibility services speak accessibleLabel instead. A null or
    // empty label is replaced by the spoken form of the display text, and a null display text
    // becomes "".
    public static void bindAccessibleText(TextView view, String displayText,
                                          String accessibleLabel) {
        if (view == null) {
            return;
        }
        String safeText = displayText == null ? "" : displayText;
        String safeLabel = (accessibleLabel == null || accessibleLabel.isEmpty()) ? localizeEmojisForSpeech(safeText) : accessibleLabel;
        view.setText(safeText);
        view.setContentDescription(safeLabel);
        AccessibilityDelegateCompat existing = ViewCompat.getAccessibilityDelegate(view);
        // Reusing an existing SpokenLabelDelegate keeps repeated binds, for example of recycled
        // rows, from stacking one wrapper per bind.
        if (existing instanceof SpokenLabelDelegate) {
            ((SpokenLabelDelegate) existing).label = safeLabel;
        } else {
            ViewCompat.setAccessibilityDelegate(view, new SpokenLabelDelegate(existing, safeLabel));
        }
    }

    // Builds the cross-locale tables. It needs the enum arrays from ensureInitialized; while they
    // or the context are missing it returns without setting the flag, so a later call can try
    // again.
    private static synchronized void ensureCrossLocaleLoaded(Context context) {
        if (sCrossLocaleLoaded || context == null || sEnumValues == null || sEnumResIds == null) {
            return;
        }
        // The flag is set before any loading, so the tables are built at most once per process
        // even if a later step throws. Whatever was added before the throw stays.
        sCrossLocaleLoaded = true;
        registerKnownAliases(CROSS_STR_TO_RES_ID, CROSS_STR_TO_ENUM);

        LocaleStrings.addUiStrings(new AppLog(29));

        String[] localeExtensionTitles = LocaleStrings.getExtensionTitles();
        // Takes exactly the first 26 entries of each array. Each entry is trimmed and
        // root-lowercased to match how normalizeMenuItemName lowercases the prefix it looks up.
        for (int i = 0; i < 26; i++) {
            String tr = localeExtensionTitles[i];
            CROSS_PLUGIN_PREFIXES.add(tr.trim().toLowerCase(Locale.ROOT));
        }

        String[] localeToolCategoryNames = LocaleStrings.getToolCategoryNames();
        for (int i = 0; i < 26; i++) {
            String tr = localeToolCategoryNames[i];
            CROSS_TOOL_PREFIXES.add(tr.trim().toLowerCase(Locale.ROOT));
        }

        // Fixed prefixes added whatever the resources contain. They cover singular and plural
        // forms and a spelling without diacritics.
        CROSS_PLUGIN_PREFIXES.add("eklenti");
        CROSS_PLUGIN_PREFIXES.add("plugin");
        CROSS_PLUGIN_PREFIXES.add("plugins");
        CROSS_TOOL_PREFIXES.add("araçlar");
        CROSS_TOOL_PREFIXES.add("araclar");
        CROSS_TOOL_PREFIXES.add("tools");
        CROSS_TOOL_PREFIXES.add("tool");

        // Each tag below yields its own configuration context. A string with no translation for a
        // tag resolves to the default resource text, which simply registers the same keys again.
        String[] supportedLocales = {
                "en", "tr", "af", "am", "ar", "as", "az", "be", "bg", "bn",
                "bs", "ca", "cs", "cy", "da", "de", "el", "eo", "es", "fa",
                "fi", "fr", "ga", "hi", "hu", "id", "it", "ja", "ko", "la",
                "ms", "mt", "nl", "pl", "pt", "ro", "ru", "sr", "sv", "th",
                "uk", "ur", "uz", "vi", "zh-CN", "zh-TW", "en-AU", "en-GB",
                "en-IN", "es-419", "fr-CA", "pt-BR", "pt-PT", "sr-Latn"
        };

        // Each locale context copies the current configuration, so only the locale changes and
        // every other resource qualifier stays as on the device.
        Configuration baseConfig = context.getResources().getConfiguration();
        for (String tag : supportedLocales) {
            try {
                Locale locale = Locale.forLanguageTag(tag);
                Configuration conf = new Configuration(baseConfig);
                conf.setLocale(locale);
                // A single-entry locale list keeps resource resolution from falling back to the
                // user's other preferred languages.
                conf.setLocales(new LocaleList(locale));
                Context localeCtx = context.createConfigurationContext(conf);
                Resources res = localeCtx.getResources();
                // A per-resource try means one missing string skips only that entry, not the rest
                // of the locale.
                for (int i = 0; i < sEnumValues.length; i++) {
                    int resId = sEnumResIds[i];
                    try {
                        String text = res.getString(resId);
                        // Passing the locale adds a locale-specific lowercase key next to the root
                        // one. Under Turkish rules "I" lowercases to the dotless "ı", while root
                        // rules give "i", so both spellings end up in the table.
                        registerMapping(CROSS_STR_TO_RES_ID, CROSS_STR_TO_ENUM, text, resId, sEnumValues[i], locale);
                    } catch (Throwable ignored) {
                    }
                }

                try {
                    // The plugin title has its own try, so a failure here still lets the tool
                    // title below be read. A failure on the tool title falls to the outer catch,
                    // after this locale's command strings are already registered.
                    String plgTitle = res.getString(R.string.plugin_title);
                    if (plgTitle != null) {
                        CROSS_PLUGIN_PREFIXES.add(plgTitle.trim().toLowerCase(Locale.ROOT));
                        CROSS_PLUGIN_PREFIXES.add(plgTitle.trim().toLowerCase(locale));
                    }
                } catch (Throwable ignored) {
                }

                String toolTitle = res.getString(R.string.tool_title);
                if (toolTitle != null) {
                    CROSS_TOOL_PREFIXES.add(toolTitle.trim().toLowerCase(Locale.ROOT));
                    CROSS_TOOL_PREFIXES.add(toolTitle.trim().toLowerCase(locale));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    // Loads spoken text for single-code-point symbols in the language of deviceLocale, or of the
    // system locale when it is null. The older ISO codes "in" and "iw", which Java can still
    // report, are mapped to "id" and "he" before lookup.
    private static synchronized void ensureEmojiMapLoaded(Context context, Locale deviceLocale) {
        Locale locToUse = deviceLocale != null ? deviceLocale : getSystemPrimaryLocale();
        String tag = locToUse.getLanguage();
        if (tag == null || tag.isEmpty()) tag = "en";
        if ("in".equalsIgnoreCase(tag)) tag = "id";
        else if ("iw".equalsIgnoreCase(tag)) tag = "he";

        // An empty map counts as not loaded, so a failed or empty parse is retried on the next
        // call even for the same language.
        if (tag.equals(sEmojiLocaleTag) && !CURRENT_EMOJI_MAP.isEmpty()) {
            return;
        }

        // Without any context there are no resources to read. The method leaves the map and the
        // recorded tag untouched, so a later call retries.
        Context richCtx = context != null ? context : getActiveContext();
        if (richCtx == null) {
            return;
        }

        // The tag is recorded and the map cleared before reading. If parsing then fails, the map
        // stays empty and the check above reloads it next time.
        sEmojiLocaleTag = tag;
        CURRENT_EMOJI_MAP.clear();
        try {
            int id = RES_PHONETIC_EMOJI;
            InputStream is = richCtx.getResources().openRawResource(id);
            // Lines are joined with nothing between them. JSON strings cannot contain raw line
            // breaks, so dropping them does not change the parsed values.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder(8192);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();

            JSONObject json = new JSONObject(sb.toString());
            // Lookup order: the exact language, then "in" when the language is "id", then "en".
            // For example, a language with no object of its own gets the English entries.
            JSONObject localeJson = json.optJSONObject(tag);
            if (localeJson == null && "id".equals(tag)) {
                localeJson = json.optJSONObject("in");
            }
            if (localeJson == null) {
                localeJson = json.optJSONObject("en");
            }

            if (localeJson != null) {
                Iterator<String> keys = localeJson.keys();
                while (keys.hasNext()) {
                    String emoji = keys.next();
                    if (emoji == null || emoji.isEmpty()) {
                        continue;
                    }
                    // A key is kept only when its first code point covers the whole string. A
                    // supplementary-plane symbol is two chars with a charCount of 2, so it passes;
                    // the same symbol followed by a variation selector fails.
                    int cp = emoji.codePointAt(0);
                    int cc = Character.charCount(cp);
                    if (cc != emoji.length()) {
                        continue;
                    }
                    // Entries with an empty value are skipped, and values are trimmed, so the map
                    // never holds blank spoken text.
                    String spoken = localeJson.optString(emoji, "");
                    if (spoken == null || spoken.isEmpty()) {
                        continue;
                    }
                    CURRENT_EMOJI_MAP.put(cp, spoken.trim());
                }
            }
        } catch (Throwable ignored) {
        }

        // Calls the declared methods loadPhoneticMap(int) and setLetterMap(Map) on
        // SpeechDictionary by reflection, with the same raw resource. The second call runs only
        // when the first returns a Map, and any failure is ignored.
        try {
            int id = SpeechDictionary.NONE;
            Method bMethod = SpeechDictionary.class.getDeclaredMethod("loadPhoneticMap", int.class);
            bMethod.setAccessible(true);
            Object map = bMethod.invoke(null, RES_PHONETIC_EMOJI);
            if (map instanceof Map) {
                Method aMethod = SpeechDictionary.class.getDeclaredMethod("setLetterMap", Map.class);
                aMethod.setAccessible(true);
                aMethod.invoke(null, map);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Prepares and queries the target language dictionary maps dynamically if they are out of sync.
     */
    private static synchronized void ensureInitialized(Context context) {
        // Both the enum tables and the emoji map follow the system's primary locale, not the
        // locale of the context passed in. The context is used only to read the strings.
        Locale deviceLocale = getSystemPrimaryLocale();
        Context richTarget = context;
        if (richTarget == null) {
            richTarget = getActiveContext();
        }
        // The enum arrays are built once per process. If values() or getStringResourceId throws,
        // the arrays stay null and the next call tries again, although RES_ID_TO_ENUM may already
        // hold some entries.
        if (sEnumValues == null) {
            try {
                Object[] vals = AmCommandType.values();
                int[] ids = new int[vals.length];
                for (int i = 0; i < vals.length; i++) {
                    ids[i] = ((AmCommandType) vals[i]).getStringResourceId();
                    RES_ID_TO_ENUM.put(ids[i], vals[i]);
                }
                sEnumValues = vals;
                sEnumResIds = ids;
            } catch (Throwable ignored) {
            }
        }

        // The emoji map is refreshed even when the tables below cannot be built, so speech
        // localization works without a command table.
        ensureEmojiMapLoaded(richTarget, deviceLocale);

        if (richTarget == null || sEnumValues == null || sEnumResIds == null) {
            return;
        }

        // The full tag is compared, so a region change such as en-US to en-GB rebuilds the tables,
        // while the emoji map, keyed by language only, stays.
        String currentTag = deviceLocale != null ? deviceLocale.toLanguageTag() : "en";
        if (currentTag.equals(sLastLocaleTag) && !CURRENT_STR_TO_RES_ID.isEmpty()) {
            return;
        }

        // The previous tag is kept only to decide, after the rebuild, whether
        // refreshCoreStaticMaps must run.
        String prevTag = sLastLocaleTag;
        sLastLocaleTag = currentTag;
        CURRENT_STR_TO_RES_ID.clear();
        CURRENT_STR_TO_ENUM.clear();

        for (int i = 0; i < sEnumValues.length; i++) {
            int id = sEnumResIds[i];
            try {
                String text = richTarget.getString(id);
                // Callers pass a context already set to the system locale, so these texts are the
                // current-language titles. Each resource has its own try, so one missing string
                // does not stop the loop.
                registerMapping(CURRENT_STR_TO_RES_ID, CURRENT_STR_TO_ENUM, text, id, sEnumValues[i], deviceLocale);
            } catch (Throwable ignored) {
            }
        }

        try {
            // Read from the same context as the command strings, so normalizeMenuItemName outputs
            // prefixes in the current language.
            sCurrentPluginPrefix = richTarget.getString(RES_PLUGIN_TITLE);
        } catch (Throwable ignored) {
            sCurrentPluginPrefix = "Plugin";
        }

        try {
            sCurrentToolPrefix = richTarget.getString(RES_TOOL_TITLE);
        } catch (Throwable ignored) {
            sCurrentToolPrefix = "Tools";
        }

        // Aliases are registered after the resource texts, so an alias that equals some resource
        // text replaces that key's mapping.
        registerKnownAliases(CURRENT_STR_TO_RES_ID, CURRENT_STR_TO_ENUM);

        // Runs on a real tag change, including the first build when prevTag is null. A rebuild
        // caused only by empty tables under an unchanged tag skips it.
        if (prevTag == null || !prevTag.equals(currentTag)) {
            refreshCoreStaticMaps(richTarget);
        }
    }

    // Cheap check that reads the static state without locking. The resync runs only when the
    // system tag differs from the one the tables were built for, or the emoji map is empty;
    // syncServiceLocale(null) then picks the service or the application as the base context.
    public static void ensureSystemLocaleSynced() {
        final Locale currentLoc = getSystemPrimaryLocale();
        final String currentTag = currentLoc != null ? currentLoc.toLanguageTag() : "en";
        if (currentTag.equals(sLastLocaleTag) && !CURRENT_EMOJI_MAP.isEmpty()) {
            return;
        }
        syncServiceLocale(null);
    }

    // Spoken description of a command row. A suffix that starts with a comma is appended directly;
    // otherwise the suffix goes to StringUtils3.join with ", " as the separator.
    public static String formatCommandContentDescription(String commandTitle) {
        Context ctx = getActiveContext();
        String emojiSpoken = localizeEmojisForSpeech(commandTitle);
        String suffix = RHelper.getString(ctx, "context_menu_command_cd_suffix");
        if (suffix != null && suffix.startsWith(",")) {
            return StringUtils3.concat(emojiSpoken, suffix);
        }
        return StringUtils3.join(emojiSpoken, ", ", suffix);
    }

    // Spoken description of a group row. When the suffix resource holds a %d or %1$d placeholder,
    // the count is taken from the title's parentheses and that group is removed. Example: title
    // "Reading   ▸   (7 items)" and suffix "%d items" give count 7 and title "Reading   ▸", so the
    // result is "Reading, 7 items".
    public static String formatGroupContentDescription(String groupTitle) {
        Context ctx = getActiveContext();
        String suffix = RHelper.getString(ctx, "context_menu_group_cd_suffix");
        String cleanTitle = groupTitle != null ? groupTitle : "";
        int itemCount = 0;
        // Only the first parenthesised count is used. replaceFirst later resets the matcher and
        // removes that same first match.
        Matcher m = PAREN_COUNT_PATTERN.matcher(cleanTitle);
        boolean hasMatch = m.find();
        if (hasMatch) {
            try {
                itemCount = Integer.parseInt(m.group(1));
            } catch (Throwable ignored) {
            }
        }
        // A suffix with no placeholder is used as it is, and the parenthesised count stays in the
        // title.
        if (suffix != null && (suffix.contains("%1$d") || suffix.contains("%d"))) {
            try {
                suffix = String.format(getSystemPrimaryLocale(), suffix, itemCount);
                cleanTitle = m.replaceFirst("").trim();
            } catch (Throwable ignored) {
                // If formatting throws, for example because another specifier is present, the
                // count is written into each %d or %1$d by text replacement. In that case the
                // title keeps its parentheses.
                suffix = suffix.replaceAll("%1\\$d|%d", String.valueOf(itemCount));
            }
        }
        String cleanWithoutEmoji = stripLeadingEmoji(cleanTitle);
        return localizeEmojisForSpeech(cleanWithoutEmoji.replace("▸", "").trim()) + ", " + suffix;
    }

    // Produces rows shaped like "Reading   ▸   (7 items)", the format
    // formatGroupContentDescription parses: PAREN_COUNT_PATTERN recovers the 7 and the ▸ is
    // removed there.
    public static String formatGroupRowTitle(int categoryIndex, int itemCount) {
        final String categoryTitle = getCategoryTitle(categoryIndex);
        final Context ctx = getActiveContext();
        return categoryTitle + "   ▸   (" + itemCount + " " + RHelper.getString(ctx, "context_menu_items_unit") + ")";
    }

    // Returns the service or application context reconfigured to the system locale, or null when
    // neither instance exists.
    public static Context getActiveContext() {
        return getLocalizedContext(null);
    }

    public static String getBackContentDescription() {
        Context ctx = getActiveContext();
        return RHelper.getString(ctx, "context_menu_back_cd");
    }

    public static String getBackToGroupsLabel() {
        Context ctx = getActiveContext();
        return RHelper.getString(ctx, "context_menu_back_to_groups");
    }

    // Fixed mapping from a resource ID to a category index, in the order used by getCategoryTitle:
    // 0 reading, 1 navigation, 2 text actions, 3 AI, 4 system, 5 settings. Any resource not listed
    // falls into 0.
    private static int getCategoryForResId(int resId) {
        if (resId == R.string.action_menu_title || resId == R.string.advanced_menu_title
                || resId == R.string.clipboard_menu_title || resId == R.string.command_all_select
                || resId == R.string.command_append_copy || resId == R.string.command_copy
                || resId == R.string.command_copy_to_cloud || resId == R.string.command_long_copy
                || resId == R.string.command_long_edit || resId == R.string.command_paste
                || resId == R.string.favorites_menu_title || resId == R.string.split_edit_title) {
            return 2;
        }
        if (resId == R.string.advanced_setting_title || resId == R.string.command_accessibility_service_setting
                || resId == R.string.command_action_setting || resId == R.string.command_content_setting
                || resId == R.string.command_feedback_setting || resId == R.string.command_gesture_setting
                || resId == R.string.command_gestures_edit || resId == R.string.command_notification_setting
                || resId == R.string.command_quick_settings || resId == R.string.command_start_log
                || resId == R.string.command_voice_setting || resId == R.string.main_setting
                || resId == R.string.plugin_title || resId == R.string.tool_title) {
            return 5;
        }
        if (resId == R.string.camera_title || resId == R.string.command_accept_call
                || resId == R.string.command_auto_trans || resId == R.string.command_image_to_text
                || resId == R.string.command_ocr || resId == R.string.command_ocr_text
                || resId == R.string.command_select || resId == R.string.command_trans
                || resId == R.string.command_verification || resId == R.string.command_verification2
                || resId == R.string.command_verification3 || resId == R.string.command_virtual_screen
                || resId == R.string.command_voice_helper || resId == R.string.use_ocr_title) {
            return 3;
        }
        if (resId == R.string.command_disable_dim_screen || resId == R.string.command_disable_feedback
                || resId == R.string.command_disable_touch || resId == R.string.command_enable_dim_screen
                || resId == R.string.command_enable_dim_screen2 || resId == R.string.command_help_feed_setting
                || resId == R.string.command_notification_box || resId == R.string.command_notifications
                || resId == R.string.command_play_control || resId == R.string.command_speak_all_notification
                || resId == R.string.command_tap_mode || resId == R.string.command_to_head_set_key
                || resId == R.string.command_to_notifications) {
            return 4;
        }
        if (resId == R.string.command_disable_hotkey || resId == R.string.command_node_mode
                || resId == R.string.command_quick_mode || resId == R.string.command_supper_mode
                || resId == R.string.command_virtual_navigation || resId == R.string.list_mode_title
                || resId == R.string.split_menu_title) {
            return 1;
        }
        return 0;
    }

    // The order of checks decides the result: recognition commands give 3, then titles containing
    // "/" give 5, then known resources use getCategoryForResId, then keyword groups are tried and
    // the first match wins. Example: an unknown title containing both "copy" and "camera" lands in
    // 3, because the AI keywords are checked before the text-action ones.
    public static int getCategoryIndex(String title) {
        if (title == null || title.isEmpty()) {
            return 0;
        }
        if (recognitionCommandId(title) != null) {
            return 3;
        }
        Context ctx = getActiveContext();
        String stripped = stripBracketPrefix(title);
        // Prefix/item paths, as rewritten by normalizeMenuItemName, always go to the settings
        // category.
        if (stripped.contains("/")) {
            return 5;
        }
        Integer resId = resolveResId(ctx, stripped);
        if (resId != null) {
            return getCategoryForResId(resId);
        }
        // Keywords are compared against the root-lowercased title. "edit gesture" sits in the
        // settings group, which is checked before the broader "edit" keyword in the text-action
        // group.
        String lowerTitle = stripped.toLowerCase(Locale.ROOT);
        if (lowerTitle.contains("ayarlar") || lowerTitle.contains("settings") || lowerTitle.contains("eklenti")
                || lowerTitle.contains("plugin") || lowerTitle.contains("araçlar") || lowerTitle.contains("tools")
                || lowerTitle.contains("hareketleri düzenle") || lowerTitle.contains("edit gesture")) {
            return 5;
        }
        if (lowerTitle.contains("asistan") || lowerTitle.contains("assistant") || lowerTitle.contains("tanıma")
                || lowerTitle.contains("recogni") || lowerTitle.contains("ocr") || lowerTitle.contains("kamera")
                || lowerTitle.contains("camera") || lowerTitle.contains("sanal ekran") || lowerTitle.contains("virtual screen")
                || lowerTitle.contains("tarif") || lowerTitle.contains("describe") || lowerTitle.contains("çevir")
                || lowerTitle.contains("translat") || lowerTitle.contains("captcha") || lowerTitle.contains("verification")) {
            return 3;
        }
        if (lowerTitle.contains("eylem") || lowerTitle.contains("action") || lowerTitle.contains("gelişmiş menü")
                || lowerTitle.contains("advanced menu") || lowerTitle.contains("tümünü seç") || lowerTitle.contains("select all")
                || lowerTitle.contains("düzenleme") || lowerTitle.contains("edit") || lowerTitle.contains("kopyala")
                || lowerTitle.contains("copy") || lowerTitle.contains("yapıştır") || lowerTitle.contains("paste")
                || lowerTitle.contains("pano") || lowerTitle.contains("clipboard") || lowerTitle.contains("favoriler")
                || lowerTitle.contains("favorite")) {
            return 2;
        }
        if (lowerTitle.contains("bildirim") || lowerTitle.contains("notification") || lowerTitle.contains("perdesini")
                || lowerTitle.contains("curtain") || lowerTitle.contains("dim screen") || lowerTitle.contains("darken")
                || lowerTitle.contains("dokunarak") || lowerTitle.contains("explore by touch") || lowerTitle.contains("tap mode")
                || lowerTitle.contains("konuşmayı askıya") || lowerTitle.contains("suspend") || lowerTitle.contains("oynat")
                || lowerTitle.contains("playback") || lowerTitle.contains("play control")) {
            return 4;
        }
        if (lowerTitle.contains("ayrıntılı tarama") || lowerTitle.contains("granularity") || lowerTitle.contains("split")
                || lowerTitle.contains("liste tarama") || lowerTitle.contains("list mode") || lowerTitle.contains("list browse")
                || lowerTitle.contains("düğüm tarama") || lowerTitle.contains("node mode") || lowerTitle.contains("sanal gezinme")
                || lowerTitle.contains("virtual navigation") || lowerTitle.contains("hızlı tarama") || lowerTitle.contains("quick")
                || lowerTitle.contains("kısayol") || lowerTitle.contains("hotkey") || lowerTitle.contains("shortcut")
                || lowerTitle.contains("odaklanma modu") || lowerTitle.contains("odak modu") || lowerTitle.contains("focus mode")
                || lowerTitle.contains("advanced focus")) {
            return 1;
        }
        return 0;
    }

    // Same text as getCategoryTitle with one more leading-symbol strip. Any index outside 0 to 4
    // gives the settings name.
    public static String getCategorySpokenName(int categoryIndex) {
        return stripLeadingEmoji(getCategoryTitle(categoryIndex));
    }

    // Index 5, and any other value including negatives, gives the settings title.
    public static String getCategoryTitle(int categoryIndex) {
        Context ctx = getActiveContext();
        switch (categoryIndex) {
            case 0:
                return stripLeadingEmoji(RHelper.getString(ctx, "context_menu_cat_reading"));
            case 1:
                return stripLeadingEmoji(RHelper.getString(ctx, "context_menu_cat_navigation"));
            case 2:
                return stripLeadingEmoji(RHelper.getString(ctx, "context_menu_cat_text_actions"));
            case 3:
                return stripLeadingEmoji(RHelper.getString(ctx, "context_menu_cat_ai"));
            case 4:
                return stripLeadingEmoji(RHelper.getString(ctx, "context_menu_cat_system"));
            case 5:
            default:
                return stripLeadingEmoji(RHelper.getString(ctx, "context_menu_cat_settings"));
        }
    }

    // Prefers the first entry of the locale list, then the single locale field, then the JVM
    // default when the configuration is null or holds neither.
    private static Locale getConfigurationLocale(Configuration configuration) {
        if (configuration == null) {
            return Locale.getDefault();
        }
        LocaleList list = configuration.getLocales();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        //noinspection deprecation
        if (configuration.locale != null) {
            //noinspection deprecation
            return configuration.locale;
        }
        return Locale.getDefault();
    }

    // Builds "Menu title ▸ Category (label)". The label comes from a format resource: if it holds
    // a placeholder and a bullet after the first character, everything before the bullet is kept;
    // otherwise placeholders such as %1$s or %d are deleted. Example: "Submenu %1$s" becomes
    // "Submenu".
    public static String getHeaderSubtitleGroup(int categoryIndex) {
        Context ctx = getActiveContext();
        String title = stripLeadingEmoji(RHelper.getString(ctx, "context_menu_title"));
        String catName = getCategorySpokenName(categoryIndex);
        String subTitle = RHelper.getString(ctx, "context_menu_submenu_label");
        if (subTitle != null) {
            int bulletIdx = subTitle.indexOf('\u2022');
            if (bulletIdx > 0 && subTitle.contains("%")) {
                subTitle = subTitle.substring(0, bulletIdx).trim();
            } else if (subTitle.contains("%")) {
                subTitle = subTitle.replaceAll("%\\d*\\$?[ds]", "").trim();
            }
        }
        return (new StringBuilder(title)).append(" ▸ ").append(catName).append(" (").append(subTitle).append(")").toString();
    }

    public static String getHeaderSubtitleRoot() {
        Context ctx = getActiveContext();
        return RHelper.getString(ctx, "context_menu_subtitle");
    }

    public static String getHeaderTitle() {
        Context ctx = getActiveContext();
        String title = RHelper.getString(ctx, "context_menu_title");
        return stripLeadingEmoji(title);
    }

    // Returns the base context reconfigured to the system locale. The base is the argument, or
    // else the running service, or else the application. It returns the base unchanged, and
    // uncached, whenever the configuration cannot be built, so the next call tries again.
    public static Context getLocalizedContext(Context fallbackContext) {
        final Locale loc = getSystemPrimaryLocale();

        Context base = fallbackContext;
        if (base == null) {
            try {
                base = AccessiMindAccessibilityService.getInstance();
            } catch (Throwable ignored) {
            }
            if (base == null) {
                try {
                    base = AccessiMindSdkApplication.getInstance();
                } catch (Throwable ignored) {
                }
            }
        }
        if (base == null) {
            return null;
        }

        // The base, service and application resources are updated in place first, so their own
        // getString calls also follow the system locale.
        syncContextToLocale(base, loc);

        final String tag = loc.toLanguageTag();
        final int baseId = System.identityHashCode(base);

        final Context cached;
        synchronized (ContextMenuLocalizer.class) {
            // Reuse requires the same base object and the same full tag. A new base object or any
            // locale change builds a new configuration context.
            if (sCachedConfigContext != null && sCachedBaseIdentity == baseId && tag.equals(sCachedConfigTag)) {
                cached = sCachedConfigContext;
            } else {
                final Configuration configuration;
                try {
                    Resources baseRes = base.getResources();
                    if (baseRes == null) {
                        return base;
                    }
                    configuration = new Configuration(baseRes.getConfiguration());
                    configuration.setLocale(loc);
                    configuration.setLocales(new LocaleList(loc));
                } catch (Throwable ignored) {
                    return base;
                }

                final Context configured;
                try {
                    configured = base.createConfigurationContext(configuration);
                } catch (Throwable ignored) {
                    return base;
                }
                if (configured == null) {
                    return base;
                }
                sCachedBaseIdentity = baseId;
                sCachedConfigTag = tag;
                sCachedConfigContext = configured;
                return sCachedConfigContext;
            }
        }
        return cached;
    }

    public static String getMainGroupsAnnouncement() {
        Context ctx = getActiveContext();
        return RHelper.getString(ctx, "context_menu_main_groups_spoken");
    }

    // Announces an opened submenu with only the category name. A second argument (%2$) is removed
    // first: if it sits in the part after the last comma, that part is cut; otherwise just the
    // placeholder is removed. Example: "%1$s opened, %2$d items" becomes "%1$s opened", so the
    // result is "Reading opened".
    public static String getSubmenuOpenedAnnouncement(int categoryIndex) {
        Context ctx = getActiveContext();
        String formatStr = RHelper.getString(ctx, "context_menu_submenu_opened_format");
        String catName = getCategorySpokenName(categoryIndex);
        String loopFormat = formatStr;
        if (loopFormat != null && loopFormat.contains("%2$")) {
            int commaIdx = loopFormat.lastIndexOf(',');
            if (commaIdx > 0 && loopFormat.substring(commaIdx).contains("%2$")) {
                loopFormat = loopFormat.substring(0, commaIdx);
            } else {
                loopFormat = loopFormat.replaceAll("%2\\$[ds]", "");
            }
            loopFormat = loopFormat.trim();
        }
        try {
            // If formatting fails, the category name and the format text are passed to
            // StringUtils3.join with a space as the separator.
            return String.format(getSystemPrimaryLocale(), loopFormat, catName);
        } catch (Throwable ignored) {
            return StringUtils3.join(catName, " ", loopFormat);
        }
    }

    // Reads the device-wide configuration from Resources.getSystem(), which ignores any per-app
    // override. It then falls back to the JVM default locale, and to English.
    public static Locale getSystemPrimaryLocale() {
        try {
            Resources sysRes = Resources.getSystem();
            if (sysRes != null) {
                Configuration sysConf = sysRes.getConfiguration();
                if (sysConf != null) {
                    Locale sysLoc = getConfigurationLocale(sysConf);
                    if (sysLoc != null) {
                        Locale defLoc = Locale.getDefault();
                        if (defLoc == null || !defLoc.toLanguageTag().equals(sysLoc.toLanguageTag())) {
                            // Side effect of every call: the JVM default locale is moved to the
                            // system locale. String.format and toLowerCase calls without an
                            // explicit locale elsewhere in the process then follow it.
                            Locale.setDefault(sysLoc);
                        }
                        return sysLoc;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        Locale fallback = Locale.getDefault();
        return fallback != null ? fallback : Locale.ENGLISH;
    }

    // True only when the title resolves, in any known language, to the advanced menu command.
    // Titles that resolve to nothing give false.
    public static boolean isAdvancedMenu(String title) {
        return resolveCommandObject(title) == AmCommandType.COMMAND_ADVANCED_MENU;
    }

    // True for one fixed add-on identifier, or for any title that resolves to the video
    // description command.
    public static boolean isRemovedCommand(String title) {
        if ("accessimind.addon:ai.recognition.legacy.video".equals(title)) {
            return true;
        }
        return resolveCommandObject(title) == AmCommandType.COMMAND_VIDEO_DESCRIPTION;
    }

    // Uses Locale.ROOT as the extra locale, so only the root-lowercased form is added beside the
    // raw and trimmed text.
    private static void registerCrossLocaleLookup(int id, String text) {
        registerMapping(CROSS_STR_TO_RES_ID, CROSS_STR_TO_ENUM, text, id, RES_ID_TO_ENUM.get(id), Locale.ROOT);
    }

    /**
     * Scans a string for raw emoji characters and replaces them with dynamically localized spoken aliases.
     */
    public static String localizeEmojisForSpeech(String title) {
        // Walks the title by code point. Variation selectors are dropped, and the ▶, ▸ and • marks
        // become ", ". A mapped symbol becomes its spoken text plus ", ", and the spaces and
        // selectors right after it are skipped. Everything else is copied. Null or empty input
        // gives "".
        if (title == null || title.isEmpty()) {
            return "";
        }
        // Reloads the map only if the system language changed since the last load or the map is
        // empty.
        ensureEmojiMapLoaded(getActiveContext(), getSystemPrimaryLocale());
        StringBuilder sb = new StringBuilder(title.length() + 32);
        int len = title.length();
        int pos = 0;
        while (pos < len) {
            int cp = title.codePointAt(pos);
            int cc = Character.charCount(cp);
            if (cp == 0xFE0F || cp == 0xFE0E) {
                pos += cc;
                continue;
            }
            if (cp == 0x25B6 || cp == 0x25B8 || cp == 0x2022) {
                sb.append(", ");
                pos += cc;
                continue;
            }
            String spoken = CURRENT_EMOJI_MAP.get(cp);
            if (spoken != null && !spoken.isEmpty()) {
                sb.append(spoken);
                sb.append(", ");
                pos += cc;
                while (pos < len) {
                    int nextCp = title.codePointAt(pos);
                    int nextCc = Character.charCount(nextCp);
                    if (nextCp == 0xFE0F || nextCp == 0xFE0E || nextCp == ' ') {
                        pos += nextCc;
                    } else {
                        break;
                    }
                }
            } else {
                sb.appendCodePoint(cp);
                pos += cc;
            }
        }
        // Collapses a comma followed by more commas into one ", ", then squeezes runs of
        // whitespace. Example: "star, , Favorites" becomes "star,  Favorites" and then "star,
        // Favorites".
        String result = sb.toString().replaceAll("\\s*,\\s*,+", ", ").replaceAll("\\s{2,}", " ").trim();
        // Only one trailing comma is removed after trimming, so a title that ends in a mapped
        // symbol does not end in a dangling comma.
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1).trim();
        }
        return result;
    }

    // Rewrites a stored menu name into the current language. A leading "[x] " tag is removed. A
    // "prefix/rest" name whose prefix is a plugin or tool title in any listed locale gets the
    // current prefix, for example "Plugins/Ruler" becomes "<current plugin title>/Ruler". A plain
    // name gets the current text of its resource. Anything unrecognised comes back trimmed but
    // otherwise unchanged.
    public static String normalizeMenuItemName(String name) {
        if (name == null) {
            return "";
        }
        Context ctx = getActiveContext();
        ensureInitialized(ctx);
        String trimmed = stripBracketPrefix(name);
        int slashIdx = trimmed.indexOf('/');
        // A slash at index 0 is not treated as a prefix separator; such a name, or one with an
        // unknown prefix, is returned as stripped.
        if (slashIdx > 0) {
            String prefix = trimmed.substring(0, slashIdx).trim();
            // The part after the slash is kept exactly, spaces included. Only the prefix is
            // trimmed and lowercased for lookup.
            String suffix = trimmed.substring(slashIdx + 1);
            String lowerPrefix = prefix.toLowerCase(Locale.ROOT);

            ensureCrossLocaleLoaded(ctx);
            if (CROSS_PLUGIN_PREFIXES.contains(lowerPrefix)) {
                return TextFieldHelper.appendAll(new StringBuilder(), sCurrentPluginPrefix, "/", suffix);
            } else if (CROSS_TOOL_PREFIXES.contains(lowerPrefix)) {
                return TextFieldHelper.appendAll(new StringBuilder(), sCurrentToolPrefix, "/", suffix);
            }
        } else {
            Integer resId = resolveResId(ctx, trimmed);
            if (resId != null && ctx != null) {
                try {
                    return ctx.getString(resId);
                } catch (Throwable ignored) {
                }
            }
            // Fixed spellings of "default" are compared case-insensitively. RHelper.getString is
            // given "Default" as its fallback text.
            if ("Varsayılan".equalsIgnoreCase(trimmed) || "Varsayilan".equalsIgnoreCase(trimmed) || "Default".equalsIgnoreCase(trimmed)) {
                return RHelper.getString(ctx, "value_default", "Default");
            }
        }
        return trimmed;
    }

    // Title of a stored menu command in the given context's language, found through the same
    // command tables as normalizeMenuItemName; a command no table knows gives the fallback.
    public static String contextMenuCommandTitle(Context context, String command, String fallback) {
        // Resolution uses tables built for the system locale. The context passed in only sets the
        // language of the returned text.
        Integer resId = resolveResId(context, command);
        if (resId != null && context != null) {
            try {
                return context.getString(resId);
            } catch (Throwable ignored) {
            }
        }
        return fallback;
    }

    // Clears the recorded tags and the cached context under the class lock, so the following
    // getLocalizedContext and ensureInitialized calls rebuild everything for the new system
    // locale.
    public static void onServiceConfigurationChanged(Context context) {
        if (context == null) {
            return;
        }
        final Locale locale = getSystemPrimaryLocale();
        syncContextToLocale(context, locale);
        final Context localeCtx;
        synchronized (ContextMenuLocalizer.class) {
            sLastLocaleTag = null;
            sEmojiLocaleTag = null;
            sCachedConfigContext = null;
            // getLocalizedContext and ensureInitialized take the same class lock again. That is
            // allowed because Java monitors are reentrant.
            localeCtx = getLocalizedContext(context);
            ensureInitialized(localeCtx);
        }
        refreshCoreStaticMaps(context);
    }

    // Returns a recognition command identifier for a menu title, or null. Null titles and titles
    // that are already add-on identifiers give null. It first matches the resolved resource
    // against fixed IDs, camera modes and the SourceRegistry list. If that finds nothing, it
    // compares the title with localized camera-mode and SourceRegistry titles.
    public static String recognitionCommandId(String title) {
        if (title == null || title.startsWith("accessimind.addon:")) {
            return null;
        }
        Context ctx = getActiveContext();
        String trimmedTitle = stripBracketPrefix(title);
        String cmdId = null;
        Integer resId = resolveResId(ctx, trimmedTitle);
        if (resId != null) {
            List<SourceItem> allCommands = SourceRegistry.SOURCES;
            int resIdVal = resId;
            if (resIdVal == R.string.command_image_to_text || resIdVal == R.string.picture_description) {
                cmdId = "ai.recognition.image";
            } else if (resIdVal == R.string.command_image_to_text2 || resIdVal == R.string.picture_description2) {
                cmdId = "ai.recognition.full_screen";
            } else if (resIdVal == R.string.camera_title) {
                cmdId = "ai.recognition.legacy.camera";
            } else {
                int cameraMode = CameraModes.modeForTitleRes(resIdVal);
                if (cameraMode >= 0) {
                    cmdId = "camera.mode." + cameraMode;
                } else if (resIdVal == R.string.command_ocr_focus) {
                    cmdId = "ai.recognition.focused_text";
                } else {
                    // Several resources share one registry entry: command_ocr is looked up as
                    // command_ocr_text, and verification and verification3 are looked up as
                    // verification2.
                    int normalizedRes = resIdVal;
                    if (normalizedRes == R.string.command_ocr) {
                        normalizedRes = R.string.command_ocr_text;
                    }
                    if (normalizedRes == R.string.command_verification || normalizedRes == R.string.command_verification3) {
                        normalizedRes = R.string.command_verification2;
                    }
                    // The first registry item whose major equals the resource wins, and its name
                    // becomes the suffix of the returned identifier.
                    for (SourceItem item : allCommands) {
                        if (item.major == normalizedRes) {
                            cmdId = "ai.recognition.legacy." + item.name;
                            break;
                        }
                    }
                }
            }
        }
        if (cmdId != null) {
            return cmdId;
        }
        // The second pass compares against localized titles, so it needs a context.
        if (ctx == null) {
            return null;
        }
        int mode = CameraModes.modeForTitle(ctx, trimmedTitle);
        if (mode >= 0) {
            return TypeRegistry3.prefixed(mode, "camera.mode.");
        }
        for (SourceItem cmdItem : (List<SourceItem>) SourceRegistry.SOURCES) {
            // Comparison ignores case, and the first matching registry item is returned.
            String localized = ctx.getString(cmdItem.major);
            if (localized.equalsIgnoreCase(trimmedTitle)) {
                return "ai.recognition.legacy." + cmdItem.name;
            }
        }
        return null;
    }

    // Reloads the emoji map, then runs a series of steps by reflection, each in its own try so one
    // failure does not stop the rest. It invokes named static methods on SpeechDictionary,
    // AmCommandType, GestureDispatcher and SoundCueLabels, and runs a clear-then-invoke sequence
    // on the object returned by PhoneticLetterReader. Finally it replaces string-array fields held
    // by the running service with arrays read from its localized resources.
    private static void refreshCoreStaticMaps(Context context) {
        ensureEmojiMapLoaded(context, getSystemPrimaryLocale());
        try {
            int resId = SpeechDictionary.NONE;
            Method jMethod = SpeechDictionary.class.getMethod("j");
            jMethod.invoke(null);
        } catch (Throwable ignored) {
        }

        try {
            int State = PhoneticLetterReader.DEFAULT_STATE;
            Method qMethod = PhoneticLetterReader.class.getMethod("q");
            Object reader = qMethod.invoke(null);
            if (reader != null) {
                try {
                    // Each map field is cleared in its own try. If a field cannot be read, its
                    // clear is skipped, but the method y is still invoked on the same object.
                    Field charClassMapField = PhoneticLetterReader.class.getDeclaredField("f");
                    charClassMapField.setAccessible(true);
                    Object charClassMapObj = charClassMapField.get(reader);
                    if (charClassMapObj instanceof Map) {
                        ((Map<?, ?>) charClassMapObj).clear();
                    }
                } catch (Throwable ignored) {
                }

                try {
                    Field phoneticEmojiMapField = PhoneticLetterReader.class.getDeclaredField("g");
                    phoneticEmojiMapField.setAccessible(true);
                    Object phoneticEmojiMapObj = phoneticEmojiMapField.get(reader);
                    if (phoneticEmojiMapObj instanceof Map) {
                        ((Map<?, ?>) phoneticEmojiMapObj).clear();
                    }
                } catch (Throwable ignored) {
                }

                Method yMethod = PhoneticLetterReader.class.getMethod("y");
                yMethod.invoke(reader);
            }
        } catch (Throwable ignored) {
        }

        try {
            AmCommandType startCommand = AmCommandType.COMMAND_START;
            Method cMethod = AmCommandType.class.getMethod("c");
            cMethod.invoke(null);
        } catch (Throwable ignored) {
        }

        try {
            Method gestureCMethod = GestureDispatcher.class.getMethod("c");
            gestureCMethod.invoke(null);
        } catch (Throwable ignored) {
        }

        try {
            Method soundCueMethod = SoundCueLabels.class.getMethod("b");
            soundCueMethod.invoke(null);
        } catch (Throwable ignored) {
        }

        try {
            LuaService service = AccessiMindAccessibilityService.getInstance();
            if (service != null) {
                Context localizedServiceContext = getLocalizedContext(service);
                // The localized service context is preferred. If it cannot be built, the service's
                // own resources are used.
                Resources res = localizedServiceContext != null ? localizedServiceContext.getResources() : service.getResources();

                // This part has its own try, so a failure here does not skip the H8 part. A
                // failure in the H8 part is caught only by the outer try and ends that part.
                try {
                    Field B0Field = service.getClass().getDeclaredField("B0");
                    B0Field.setAccessible(true);
                    Object b0Obj = B0Field.get(service);
                    if (b0Obj != null) {
                        Field qArrayField = b0Obj.getClass().getDeclaredField("q");
                        qArrayField.setAccessible(true);
                        qArrayField.set(b0Obj, res.getStringArray(R.array.web_type_title));

                        Field gArrayField = b0Obj.getClass().getDeclaredField("G");
                        gArrayField.setAccessible(true);
                        gArrayField.set(b0Obj, res.getStringArray(R.array.view_type_title));
                    }
                } catch (Throwable ignored) {
                }

                Field H8Field = service.getClass().getDeclaredField("H8");
                H8Field.setAccessible(true);
                Object h8Obj = H8Field.get(service);
                if (h8Obj != null) {
                    Field eArrayField = h8Obj.getClass().getDeclaredField("e");
                    eArrayField.setAccessible(true);
                    eArrayField.set(h8Obj, res.getStringArray(R.array.left_menu_items));

                    Field fArrayField = h8Obj.getClass().getDeclaredField("f");
                    fArrayField.setAccessible(true);
                    fArrayField.set(h8Obj, res.getStringArray(R.array.right_menu_items));

                    Field iArrayField = h8Obj.getClass().getDeclaredField("i");
                    iArrayField.setAccessible(true);
                    // Six entries in a fixed order, each read from the same localized resources as
                    // the arrays above.
                    iArrayField.set(h8Obj, new String[]{
                            res.getString(R.string.command_to_back),
                            res.getString(R.string.command_to_home),
                            res.getString(R.string.command_to_recents),
                            res.getString(R.string.command_to_notifications),
                            res.getString(R.string.command_quick_settings),
                            res.getString(R.string.cancel)
                    });
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // Adds fixed alias spellings for the camera title, the main menu and the main settings entry,
    // lowercased with Turkish rules as well as root rules. Callers run it after registering
    // resource texts, so equal keys take the alias mapping.
    private static void registerKnownAliases(Map<String, Integer> strToResId, Map<String, Object> strToEnum) {
        registerMapping(strToResId, strToEnum, "AccessiMind+ Camera", R.string.camera_title, RES_ID_TO_ENUM.get(R.string.camera_title), new Locale("tr"));
        Object mainMenuEnum = RES_ID_TO_ENUM.get(RES_MENU_TITLE);
        Locale trLoc = new Locale("tr");

        String[] mainMenuAliases = {"Ana menü", "Ana Menü", "AccessiMind Menüsü", "Main menu", "AccessiMind Menu"};
        for (String alias : mainMenuAliases) {
            registerMapping(strToResId, strToEnum, alias, RES_MENU_TITLE, mainMenuEnum, trLoc);
        }

        Object settingsEnum = RES_ID_TO_ENUM.get(RES_MAIN_SETTING);
        String[] settingsAliases = {"Ekran Okuyucu ayarları", "Ekran Okuyucu Ayarları", "AccessiMind Ayarları", "Screen reader settings", "AccessiMind Settings"};
        for (String alias : settingsAliases) {
            registerMapping(strToResId, strToEnum, alias, RES_MAIN_SETTING, settingsEnum, trLoc);
        }
    }

    // Registers up to four keys per text: raw, trimmed, root-lowercased and
    // extraLocale-lowercased. Later calls overwrite equal keys. Example: " Copy " gives " Copy ",
    // "Copy" and "copy". The enum map is filled only when cmd is non-null, and null or empty text
    // registers nothing.
    private static void registerMapping(Map<String, Integer> strToResId, Map<String, Object> strToEnum, String text, int resId, Object cmd, Locale extraLocale) {
        if (text != null && !text.isEmpty()) {
            String trimmed = text.trim();
            strToResId.put(text, resId);
            strToResId.put(trimmed, resId);
            strToResId.put(trimmed.toLowerCase(Locale.ROOT), resId);
            if (extraLocale != null) {
                strToResId.put(trimmed.toLowerCase(extraLocale), resId);
            }
            if (cmd != null) {
                strToEnum.put(text, cmd);
                strToEnum.put(trimmed, cmd);
                strToEnum.put(trimmed.toLowerCase(Locale.ROOT), cmd);
                if (extraLocale != null) {
                    strToEnum.put(trimmed.toLowerCase(extraLocale), cmd);
                }
            }
        }
    }

    // Lookup order: current table by trimmed text, then root-lowercased text, then
    // system-locale-lowercased text. On a miss it tries the cross-locale table in the same three
    // forms. Returns null when none match.
    public static Object resolveCommandObject(String title) {
        if (title == null || title.isEmpty()) {
            return null;
        }
        Context ctx = getActiveContext();
        ensureInitialized(ctx);
        String trimmed = stripBracketPrefix(title);
        Object cmd = CURRENT_STR_TO_ENUM.get(trimmed);
        if (cmd == null) {
            cmd = CURRENT_STR_TO_ENUM.get(trimmed.toLowerCase(Locale.ROOT));
            if (cmd == null) {
                // System-locale lowercasing catches keys stored in the locale-specific form, such
                // as Turkish titles containing a capital I.
                cmd = CURRENT_STR_TO_ENUM.get(trimmed.toLowerCase(getSystemPrimaryLocale()));
                if (cmd != null) {
                    return cmd;
                }
                // The multi-locale scan is deferred until the current locale's table misses, so
                // titles in the current language never trigger it.
                ensureCrossLocaleLoaded(ctx);
                cmd = CROSS_STR_TO_ENUM.get(trimmed);
                if (cmd != null) {
                    return cmd;
                }
                cmd = CROSS_STR_TO_ENUM.get(trimmed.toLowerCase(Locale.ROOT));
                if (cmd != null) {
                    return cmd;
                }
                cmd = CROSS_STR_TO_ENUM.get(trimmed.toLowerCase(getSystemPrimaryLocale()));
                return cmd;
            }
            return cmd;
        }
        return cmd;
    }

    // Same lookup chain as resolveCommandObject, over the resource-ID tables. It covers resources
    // that have no enum value, such as the aliases and the plugin and tool titles.
    private static Integer resolveResId(Context context, String title) {
        if (title == null || title.isEmpty()) {
            return null;
        }
        ensureInitialized(context);
        String trimmed = stripBracketPrefix(title);
        Integer resId = CURRENT_STR_TO_RES_ID.get(trimmed);
        if (resId == null) {
            resId = CURRENT_STR_TO_RES_ID.get(trimmed.toLowerCase(Locale.ROOT));
            if (resId == null) {
                resId = CURRENT_STR_TO_RES_ID.get(trimmed.toLowerCase(getSystemPrimaryLocale()));
                if (resId != null) {
                    return resId;
                }
                ensureCrossLocaleLoaded(context);
                resId = CROSS_STR_TO_RES_ID.get(trimmed);
                if (resId != null) {
                    return resId;
                }
                resId = CROSS_STR_TO_RES_ID.get(trimmed.toLowerCase(Locale.ROOT));
                if (resId != null) {
                    return resId;
                }
                resId = CROSS_STR_TO_RES_ID.get(trimmed.toLowerCase(getSystemPrimaryLocale()));
                return resId;
            }
            return resId;
        }
        return resId;
    }

    // "[3] Copy" becomes "Copy". The "] " pair must come after at least one character and be
    // followed by more text, so "[3]Copy" and "[3] " are only trimmed.
    private static String stripBracketPrefix(String title) {
        if (title == null) {
            return "";
        }
        String trimmed = title.trim();
        if (trimmed.startsWith("[")) {
            int end = trimmed.indexOf("] ");
            if (end > 0 && end + 2 < trimmed.length()) {
                return trimmed.substring(end + 2).trim();
            }
        }
        return trimmed;
    }

    // Drops a short leading symbol when the first character is not a letter or digit and the first
    // space is at index 1 to 4. A surrogate-pair symbol has its space at index 2, so "<symbol>
    // Clipboard" becomes "Clipboard"; "- Copy" becomes "Copy" the same way.
    private static String stripLeadingEmoji(String text) {
        if (text == null) {
            return "";
        }
        int spaceIdx = text.indexOf(' ');
        if (spaceIdx > 0 && spaceIdx <= 4 && !Character.isLetterOrDigit(text.charAt(0))) {
            return text.substring(spaceIdx + 1).trim();
        }
        return text.trim();
    }

    // Moves the resources of the given context, the running service and the application to the
    // locale. Service and application are skipped when they are the context itself, and each step
    // has its own try so one failure does not block the others.
    private static void syncContextToLocale(Context context, Locale locale) {
        if (context == null || locale == null) {
            return;
        }
        try {
            Resources baseRes = context.getResources();
            updateResourcesLocaleIfNeeded(baseRes, locale);
        } catch (Throwable ignored) {
        }

        try {
            LuaService accService = AccessiMindAccessibilityService.getInstance();
            if (accService != null && accService != context) {
                Resources accRes = accService.getResources();
                updateResourcesLocaleIfNeeded(accRes, locale);
            }
        } catch (Throwable ignored) {
        }

        try {
            AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
            if (app != null && app != context) {
                Resources appRes = app.getResources();
                updateResourcesLocaleIfNeeded(appRes, locale);
            }
        } catch (Throwable ignored) {
        }
    }

    // With a null context, getLocalizedContext picks the service or the application as the base,
    // and the enum and emoji tables are brought in line with the system locale.
    public static void syncServiceLocale(Context context) {
        final Locale locale = getSystemPrimaryLocale();
        if (context != null) {
            syncContextToLocale(context, locale);
        }
        final Context localeCtx = getLocalizedContext(context);
        ensureInitialized(localeCtx);
    }

    // Skips the update only when the configuration already holds exactly one locale with the same
    // tag. A multi-locale list is always replaced by a single-entry list. updateConfiguration
    // changes the Resources object in place, so every holder of that object sees the change.
    private static void updateResourcesLocaleIfNeeded(Resources res, Locale locale) {
        if (res == null || locale == null) {
            return;
        }
        Configuration config = res.getConfiguration();
        if (config == null) {
            return;
        }

        boolean shouldUpdate = true;
        LocaleList list = config.getLocales();
        if (list != null && !list.isEmpty() && list.size() <= 1 && list.get(0).toLanguageTag().equals(locale.toLanguageTag())) {
            shouldUpdate = false;
        }

        if (shouldUpdate) {
            Configuration copy = new Configuration(config);
            copy.setLocale(locale);
            copy.setLocales(new LocaleList(locale));
            res.updateConfiguration(copy, res.getDisplayMetrics());
        }
    }
}
