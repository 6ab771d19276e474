/*
 * Maps spoken text to voice commands for the current locale. resolveCommandAlias first accepts
 * text that already equals a localized command. Otherwise it consults a per-locale alias map that
 * getLocaleCommandMap builds from LocaleAliasLoader, and swaps a matching alias for the localized
 * command. The alias map is cached in a volatile field keyed by language tag. startsWithOrEndsWith
 * and matchesWordBoundary test whether a command opens or closes an utterance; the two phone
 * commands also need a word boundary.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class VoiceCommandUtils {

    /**
     * resolveCommandAlias checks these ids in this order, and the first match wins.
     */
    public static final int[] voiceStringIds = {
            R.string.command_voice_helper,
            R.string.voice_helper_exit,
            R.string.command_voice_input,
            R.string.voice_input_mode,
            R.string.voice_helper_record_start,
            R.string.voice_helper_record_stop
    };

    /**
     * Holds 12 ids, the same count as selectActionDirectionFlags, with voice_cmd_send in both
     * fifth and tenth place.
     */
    public static final int[] selectActionStringIds = {
            R.string.command_click,
            R.string.cancel,
            R.string.voice_cmd_phone_to,
            R.string.voice_cmd_call,
            R.string.voice_cmd_send,
            R.string.add_label,
            R.string.open,
            R.string.voice_cmd_uninstall,
            R.string.voice_cmd_install,
            R.string.voice_cmd_send,
            R.string.voice_cmd_input,
            R.string.voice_cmd_search
    };

    /**
     * Twelve flags, true only in the second and fifth positions.
     */
    public static final boolean[] selectActionDirectionFlags = {
            false, true, false, false, true, false, false, false, false, false, false, false
    };

    /**
     * startsWithOrEndsWith tests these two ids directly instead of reading this array.
     */
    public static final int[] phoneStringIds = { R.string.voice_cmd_phone_to, R.string.voice_cmd_call };

    public static final Pattern whiteSpacePattern = Pattern.compile("");

    /**
     * Caches one locale at a time: primary holds the language tag and secondary the alias map, so
     * a locale change triggers a rebuild.
     */
    public static volatile TaggedDelegate localeSelectMap;
    public static String getLowercaseString(Context context, int resourceId) {
        // A missing string becomes an empty string, so callers test isEmpty instead of null, and
        // text is lowercased in the default locale.
        String str = context.getString(resourceId);
        return (str == null) ? "" : str.toLowerCase(Locale.getDefault());
    }

    // Returns the aliases per string id for the current locale, cached per language tag.
    public static HashMap getLocaleCommandMap(Context context) {
        Locale userLocale = Locale.getDefault();

        // Use the app's locale setting if possible for language-specific resource loading.
        if (context != null && context.getResources() != null) {
            Configuration config = context.getResources().getConfiguration();
            if (config != null && !config.getLocales().isEmpty()) {
                // The first configured locale takes precedence over the JVM default.
                userLocale = config.getLocales().get(0);
            }
        }
        // For example, Chinese in Traditional script for Taiwan gives zh-Hant-TW.
        String localeTag = userLocale.toLanguageTag();

        TaggedDelegate cachedValue = localeSelectMap;
        // Fast path without the lock; reading the volatile field once keeps the tag and map from
        // one consistent pair.
        if (cachedValue != null && ((String) cachedValue.primary).equals(localeTag)) {
            return (HashMap) cachedValue.secondary;
        }

        synchronized (VoiceCommandUtils.class) {

            // Checks again under the lock in case another thread built this locale meanwhile.
            cachedValue = localeSelectMap;

            if (cachedValue != null && ((String) cachedValue.primary).equals(localeTag)) {
                return (HashMap) cachedValue.secondary;
            }

            HashMap rawMap = new HashMap();
            CallbackDispatcher2 resourceCollector = new CallbackDispatcher2(15, rawMap);

            // LinkedHashSet keeps the priority order and drops repeats; for example, for en the
            // full tag and the bare language are both en, so en is kept once.
            Set<String> localePriority = new LinkedHashSet<>();
            localePriority.add(localeTag);

            // Add the language with its script, if the locale has one.
            if (!userLocale.getScript().isEmpty()) {
                localePriority.add(userLocale.getLanguage() + "" + userLocale.getScript());
            }
            localePriority.add(userLocale.getLanguage());
            localePriority.add("");

            // Loads from the most specific tag to the least, all into the same collector and map.
            for (String tag : localePriority) {
                LocaleAliasLoader.loadAliases(tag, resourceCollector);
            }

            // Copy each collected alias collection into its own list.
            HashMap finalMap = new HashMap();
            for (Map.Entry entry : (Set<Map.Entry>) rawMap.entrySet()) {
                finalMap.put((Integer) entry.getKey(), new ArrayList<>((Collection) entry.getValue()));
            }

            // A single volatile write publishes the new tag and map pair, replacing any other
            // locale's entry.
            localeSelectMap = new TaggedDelegate(localeTag, 17, finalMap);
            return finalMap;
        }
    }

    public static boolean isWhitespaceOrSpace(int codePoint) {
        // Covers Java whitespace and Unicode space characters alike; for example, the no-break
        // space U+00A0 is a space character but not whitespace.
        return Character.isWhitespace(codePoint) || Character.isSpaceChar(codePoint);
    }
    public static boolean startsWithOrEndsWith(String text, String command, int stringId, boolean fromEnd) {
        // Phone commands must open the text as a whole word. Other commands only need to be a
        // non-empty prefix, or a suffix when fromEnd is true.
        if (stringId == R.string.voice_cmd_phone_to || stringId == R.string.voice_cmd_call) {
            return matchesWordBoundary(text, command);
        }
        return !command.isEmpty() && (fromEnd ? text.endsWith(command) : text.startsWith(command));
    }

    public static boolean matchesWordBoundary(String mainText, String command) {
        // An empty command never matches, even though every string starts with it.
        if (command.isEmpty() || !mainText.startsWith(command)) {
            return false;
        }
        int commandLength = command.length();
        // Text that equals the command exactly matches.
        if (commandLength == mainText.length()) {
            return true;
        }
        // Reads code points rather than chars, so a surrogate pair on either side of the boundary
        // is taken whole.
        int lastCodePointOfCommand = command.codePointBefore(commandLength);
        int firstCodePointAfterCommand = mainText.codePointAt(commandLength);

        // A space on either side of the boundary separates the command from the rest.
        if (isWhitespaceOrSpace(lastCodePointOfCommand) || isWhitespaceOrSpace(firstCodePointAfterCommand)) {
            return true;
        }
        String remains = mainText.substring(commandLength).trim();
        if (whiteSpacePattern.matcher(remains).matches()) {
            return true;
        }

        // Without a separator, both sides of the boundary must be in one of these scripts.
        switch (Character.UnicodeScript.of(lastCodePointOfCommand)) {
            case HIRAGANA:
            case KATAKANA:
            case HAN:
            case HANGUL:
                switch (Character.UnicodeScript.of(firstCodePointAfterCommand)) {
                    case HIRAGANA:
                    case KATAKANA:
                    case HAN:
                    case HANGUL:
                        return true;
                    default:
                        return false;
                }
            default:
                return false;
        }
    }

    public static String resolveCommandAlias(Context context, String spokenValue) {
        // Null or empty input, or a missing context, comes back unchanged.
        if (context == null || spokenValue == null || spokenValue.isEmpty()) {
            return spokenValue;
        }
        // Already a command in the current language.
        for (int stringId : voiceStringIds) {
            if (spokenValue.equals(getLowercaseString(context, stringId))) {
                return spokenValue;
            }
        }

        Map map = getLocaleCommandMap(context);

        for (int stringId : voiceStringIds) {
            String localizedActionString = getLowercaseString(context, stringId);
            // Commands whose localized string is empty are never returned as replacements.
            if (localizedActionString.isEmpty()) {
                continue;
            }

            Integer key = stringId;
            // The map's keys are string ids boxed as Integer, the same form finalMap was filled
            // with.
            List<String> aliases = (List<String>) ((HashMap) map).get(key);

            if (aliases == null) {
                continue;
            }
            for (String alias : aliases) {
                // Only aliases are lowercased here; spokenValue is compared as given, so input
                // with capital letters matches neither a command nor an alias. For example, if
                // quit is listed under voice_helper_exit, spoken quit returns the localized exit
                // command.
                String lowercaseAlias = alias.toLowerCase(Locale.getDefault());
                if (spokenValue.equals(lowercaseAlias)) {
                    return localizedActionString;  // Replace the alias with the localized command.
                }
            }
        }
        return spokenValue;  // No matching command found, return the original spoken value.
    }
}
