/*
 * Holds string resource tables for voice commands and hex helpers. It maps a spoken command onto
 * the localized text of one of six voice-helper commands. Synonym lists are loaded per locale
 * through LocaleStrings and cached for the most recently used language tag, so a locale change
 * triggers a rebuild.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class LocalizedStrings {

    /**
     * Holds the synonym map for a single language tag. It is replaced as a whole, so readers
     * always see a matching name and map.
     */
    public static volatile AnnotationCollector localeCache;
    /**
     * commandStrings and commandFlags both have 12 entries, so one index reads a string and its
     * flag together.
     */
    public static final int[] commandStrings;
    public static final boolean[] commandFlags;
    /**
     * Index n holds the lowercase digit for value n. For example, index 11 gives 'b', which
     * hexDigitValue turns back into 11.
     */
    public static final char[] hexDigits;
    public static final int[] voiceHelperStrings;
    static {
        commandStrings = new int[]{R.string.command_click, R.string.cancel, R.string.voice_cmd_phone_to, R.string.voice_cmd_call, R.string.voice_cmd_send, R.string.add_label, R.string.open, R.string.voice_cmd_uninstall, R.string.voice_cmd_install, R.string.voice_cmd_send, R.string.voice_cmd_input, R.string.voice_cmd_search};
        voiceHelperStrings = new int[]{R.string.command_voice_helper, R.string.voice_helper_exit, R.string.command_voice_input, R.string.voice_input_mode, R.string.voice_helper_record_start, R.string.voice_helper_record_stop};
        commandFlags = new boolean[]{false, true, false, false, true, false, false, false, false, false, false, false};
        hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    }

    /**
     * Maps a hex digit of either case to its value, or throws for anything else.
     */
    public static final int hexDigitValue(char c) {
        // ':' is the character after '9', so this covers '0' to '9'; '7' (55) gives 7.
        if ('0' <= c && c < ':') {
            return c - 48;
        }
        if ('a' <= c && c < 'g') {
            // For example, 'c' (99) - 87 gives 12.
            return c - 87;
        }
        if ('A' > c || c >= 'G') {
            throw new IllegalArgumentException("Unexpected hex digit: " + c);
        }
        // This is reached only for 'A' to 'F'; 'F' (70) - 55 gives 15.
        return c - 55;
    }

    /**
     * Returns the command unchanged if the context is null, the command is null or empty, or
     * nothing matches. The command itself is compared as given and is not lowercased.
     */
    public static String matchLocalizedCommand(Context context, String command) {
        if (context != null) {
            if (command != null) {
                if (!command.isEmpty()) {
                    // The bound 6 is the length of voiceHelperStrings. This first pass keeps a
                    // command that already equals one of the localized texts.
                    for (int i = 0; i < 6; i++) {
                        if (command.equals(getLocalizedLowercase(context, voiceHelperStrings[i]))) {
                            return command;
                        }
                    }
                    // The second pass checks each command's synonyms and returns that command's
                    // localized text when a lowercased synonym matches.
                    Map loadSynonyms = loadSynonyms(context);
                    for (int i = 0; i < 6; i++) {
                        int stringId = voiceHelperStrings[i];
                        String localizedLowercase = getLocalizedLowercase(context, stringId);
                        // Commands whose localized text is empty, or that have no synonym list,
                        // are skipped.
                        if (!localizedLowercase.isEmpty()) {
                            List list = (List) loadSynonyms.get(Integer.valueOf(stringId));
                            if (list != null) {
                                Iterator it = list.iterator();
                                while (it.hasNext()) {
                                    if (command.equals(((String) it.next()).toLowerCase(Locale.getDefault()))) {
                                        return localizedLowercase;
                                    }
                                }
                                continue;
                            }
                        }
                    }
                    return command;
                }
            }
        }
        return command;
    }

    /**
     * Lowercases with the default locale, which can differ from the configuration locale used in
     * loadSynonyms. A null string becomes the empty string.
     */
    public static String getLocalizedLowercase(Context context, int i) {
        String string = context.getString(i);
        return string == null ? "" : string.toLowerCase(Locale.getDefault());
    }

    /**
     * Uses the first locale of the context's configuration, or the default locale when none is
     * available.
     */
    public static Map loadSynonyms(Context context) {
        Locale locale = Locale.getDefault();
        if (!(context == null || context.getResources() == null)) {
            Configuration configuration = context.getResources().getConfiguration();
            if (!(configuration == null || configuration.getLocales().isEmpty())) {
                locale = configuration.getLocales().get(0);
            }
        }
        String languageTag = locale.toLanguageTag();
        // The volatile field is read once into a local, so the name check and the returned map
        // come from the same cache object.
        AnnotationCollector annotationCollector = localeCache;
        if (!(annotationCollector == null || !annotationCollector.name.equals(languageTag))) {
            return annotationCollector.annotations;
        }
        Map annotations;
        synchronized (LocalizedStrings.class) {
            // This second check inside the lock stops two threads that miss the cache together
            // from both rebuilding it.
            if (!(localeCache == null || !localeCache.name.equals(languageTag))) {
                annotations = localeCache.annotations;
            } else {
                HashMap collected = new HashMap();
                MultiActionHandler multiActionHandler = new MultiActionHandler(15, collected);
                // The LinkedHashSet keeps the lookup order and drops repeats. For example,
                // zh-Hans-CN gives zh-Hans-CN, zh-Hans, zh and then the empty tag, while for en
                // the second en is dropped.
                Set linkedHashSet = new LinkedHashSet();
                linkedHashSet.add(languageTag);
                if (!locale.getScript().isEmpty()) {
                    linkedHashSet.add(locale.getLanguage() + "-" + locale.getScript());
                }
                linkedHashSet.add(locale.getLanguage());
                linkedHashSet.add("");
                Iterator it = linkedHashSet.iterator();
                while (it.hasNext()) {
                    // Each lookup key feeds the same handler, which collects results into
                    // collected.
                    LocaleStrings.setLocaleStrings((String) it.next(), multiActionHandler);
                }
                HashMap hashMap = new HashMap();
                for (Map.Entry entry : (Set<Map.Entry>) collected.entrySet()) {
                    // Each value is copied into a fresh ArrayList before caching.
                    hashMap.put((Integer) entry.getKey(), new ArrayList((Collection) entry.getValue()));
                }
                localeCache = new AnnotationCollector(hashMap, languageTag);
                annotations = hashMap;
            }
        }
        return annotations;
    }
}
