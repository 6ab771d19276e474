/*
 * Turns text into a speakable form for an accessibility reader. Static maps, loaded from resource
 * files and preferences, map code points to spoken symbol, letter and emoji text. convertText
 * walks input one code point at a time: it matches two-part emoji sequences first, then drops
 * ignored characters, collapses runs of repeated characters through appendRepeated, and strips the
 * removal regex at the end. loadPhoneticMap refills compoundEmojiMap as a side effect, and
 * EmojiLoadTask installs its result as letterMap on a background task. A separate word dictionary,
 * read from a JSON file, backs translateWord and applyPatterns and is written back by the save
 * methods.
 */
package com.ixlezo.accessimindsdk.core.accessibility;

import android.text.TextUtils;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechDictionary {
    public static final int NONE = 0;

    /**
     * Maps key text to replacement text; each key also serves as the regex source for patterns.
     * Filled by loadDictionary and edited by saveDictionaryEntry.
     */
    private static final HashMap<String, String> dictionary = new HashMap();
    /**
     * Compiled forms of dictionary keys, in JSON iteration order; applyPatterns looks each one's
     * replacement up again by its pattern string.
     */
    private static final ArrayList<Pattern> patterns = new ArrayList();
    /**
     * Maps a symbol's first code point to its spoken name, padded with a space on each side so the
     * name does not run into neighbouring text.
     */
    private static final HashMap<Integer, String> symbolMap = new HashMap();
    /**
     * Single-code-point readings, replaced as a whole by setLetterMap.
     */
    private static Map<Integer, String> letterMap = new HashMap();
    /**
     * Single-character entries from the clear-data preference, which convertText drops when
     * removePatterns is set; only key presence matters.
     */
    private static HashMap<Integer, Boolean> ignoredCodePoints = new HashMap();
    /**
     * Alternation of the multi-character regex entries, each followed by "|", built by
     * loadIgnoredCharacters.
     */
    private static String removePattern;
    /**
     * First code points of the symbol-number preference entries; these characters join runs in
     * convertText.
     */
    private static HashMap<Integer, Boolean> symbolNumberCodePoints = new HashMap();
    private static String[] symbolNumberList;
    /**
     * Parallel arrays: sortedValues[i] holds the value for sortedKeys[i], and the keys are ordered
     * by LocaleStringComparator.
     */
    private static String[] sortedKeys = new String[0];
    private static String[] sortedValues = new String[0];
    // First code point -> (following code point -> spoken text); keycap sequences are stored under U+20E3.
    private static Map<Integer, Map<Integer, String>> compoundEmojiMap = new HashMap();

    /**
     * Stores the reference as given, so later changes to the passed map are visible through
     * letterMap.
     */
    public static void setLetterMap(Map map) {
        letterMap = map;
    }

    /**
     * Appends a run of count equal code points. A symbol name wins over a letter reading. A run of
     * more than two is spoken as a count plus one reading: five '*' with a symbol name give " 5 "
     * plus the name, or " 5个" plus the name when isCN. With no name, a long run falls back to
     * PhoneticLetterReader's short reading. A pair is written twice and a single once, falling
     * back to the raw character.
     */
    private static void appendRepeated(final StringBuilder stringBuilder, int codePoint, int count, boolean useSymbols, boolean useLetters, boolean isCN) {
        if (count > 2) {
            stringBuilder.append(" ");
            stringBuilder.append(count);
            // For Chinese the measure word takes the place of the separating space.
            stringBuilder.append(isCN ? "个" : " ");
            if (useSymbols && symbolMap.containsKey(Integer.valueOf(codePoint))) {
                stringBuilder.append(symbolMap.get(Integer.valueOf(codePoint)));
                return;
            } else if (useLetters && letterMap.containsKey(Integer.valueOf(codePoint))) {
                stringBuilder.append(letterMap.get(Integer.valueOf(codePoint)));
                return;
            } else {
                stringBuilder.append(PhoneticLetterReader.getInstance().getShortReading(new String(Character.toChars(codePoint))));
                return;
            }
        }
        // From here count is 2 or less; any count other than 2 takes the single-write branches at
        // the end.
        int copy = 0;
        if (count == 2) {
            if (useSymbols && symbolMap.containsKey(Integer.valueOf(codePoint))) {
                while (copy < 2) {
                    stringBuilder.append(symbolMap.get(Integer.valueOf(codePoint)));
                    copy++;
                }
                return;
            } else if (useLetters && letterMap.containsKey(Integer.valueOf(codePoint))) {
                while (copy < 2) {
                    stringBuilder.append(letterMap.get(Integer.valueOf(codePoint)));
                    copy++;
                }
                return;
            } else {
                while (copy < 2) {
                    stringBuilder.append(Character.toChars(codePoint));
                    copy++;
                }
                return;
            }
        } else if (useSymbols && symbolMap.containsKey(Integer.valueOf(codePoint))) {
            stringBuilder.append(symbolMap.get(Integer.valueOf(codePoint)));
        } else if (useLetters && letterMap.containsKey(Integer.valueOf(codePoint))) {
            stringBuilder.append(letterMap.get(Integer.valueOf(codePoint)));
        } else {
            stringBuilder.append(Character.toChars(codePoint));
        }
    }

    /**
     * True only when the application's isAbc flag is set and its global data holds the key checked
     * below; without it, loadDictionary and loadSymbolMap stop after a few entries.
     */
    private static boolean hasYouTuKey() {
        return AccessiMindSdkApplication.getInstance().isAbc() && AccessiMindSdkApplication.getInstance().getGlobalData().containsKey("_YouTu_Key");
    }

    /**
     * Returns the spoken text for the sequence at the start of input, using the same compound
     * rules as convertText: two regional indicators (a flag), a code point joined by U+200D to a
     * second one, or a base followed by the keycap mark U+20E3. Failing those, it returns the
     * first code point's letterMap reading, or null; empty or null input is returned as is.
     */
    public static String getLeadingSymbolText(String input) {
        ContextMenuLocalizer.ensureSystemLocaleSynced();
        if (TextUtils.isEmpty(input)) return input;
        int cp = input.codePointAt(0);
        int len = Character.charCount(cp);
        // A compound needs at least one more char after the first code point.
        if (len < input.length()) {
            if (cp >= 0x1F1E6 && cp <= 0x1F1FF && compoundEmojiMap.containsKey(cp)) {
                Map<Integer, String> pairs = compoundEmojiMap.get(cp);
                int next = input.codePointAt(len);
                if (next >= 0x1F1E6 && next <= 0x1F1FF && pairs.containsKey(next)) return pairs.get(next);
            } else if (input.codePointAt(len) == 0x200D && compoundEmojiMap.containsKey(cp)) {
                Map<Integer, String> pairs = compoundEmojiMap.get(cp);
                // Step past the one-char joiner to reach the second half of the sequence.
                len += Character.charCount(0x200d);
                if (len < input.length()) {
                    int next = input.codePointAt(len);
                    if (pairs.containsKey(next)) return pairs.get(next);
                }
            } else if (input.codePointAt(len) == 0x20e3 && compoundEmojiMap.containsKey(0x20e3)) {
                Map<Integer, String> pairs = compoundEmojiMap.get(0x20e3);
                if (pairs.containsKey(cp)) return pairs.get(cp);
            }
        }
        if (letterMap.containsKey(cp)) {
            return letterMap.get(cp);
        }
        return null;
    }

    /**
     * Matches the whole string only and returns the input unchanged when there is no entry.
     */
    public static String translateWord(String s) {
        if (dictionary.containsKey(s)) return dictionary.get(s);
        return s;
    }

    /**
     * Reads a raw JSON resource whose top-level keys are language codes and picks the default
     * locale's language, falling back to "en". A key of one code point goes into the returned map;
     * a two-part key goes into compoundEmojiMap. All values are space-padded. On a read or parse
     * error the error is logged and whatever was collected so far is returned.
     */
    public static Map<Integer, String> loadPhoneticMap(int resId) {
        // Cleared first, so compoundEmojiMap holds only this resource's entries, even when the
        // load stops part way.
        compoundEmojiMap.clear();
        Map map = new HashMap();
        InputStream openRawResource = AccessiMindSdkApplication.getInstance().getResources().openRawResource(resId);
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, "UTF-8"));
            StringBuilder sb = new StringBuilder(8196);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) break;
                // Line breaks are dropped; JSON needs them only as whitespace between tokens.
                sb.append(readLine);
            }
            openRawResource.close();
            JSONObject root = new JSONObject(sb.toString());
            String lang = Locale.getDefault().getLanguage();
            // If "en" is also absent, getJSONObject throws and the catch returns the empty map.
            if (!root.has(lang)) lang = "en";
            JSONObject entries = root.getJSONObject(lang);
            Iterator keys = entries.keys();
            int length;
            int codePointAt;
            int codePoint;
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!TextUtils.isEmpty(key)) {
                    length = key.length();
                    codePointAt = key.codePointAt(0);
                    // The key is a single code point (one char or one surrogate pair).
                    if (Character.charCount(codePointAt) >= length) {
                        map.put(codePointAt, " " + entries.getString(key) + " ");
                    } else if (codePointAt < 0x1f1e6 || codePointAt > 0x1f1ff) {
                        codePoint = key.codePointAt(Character.charCount(codePointAt));
                        if (codePoint == 0x200d) {
                            if (!compoundEmojiMap.containsKey(codePointAt)) {
                                compoundEmojiMap.put(codePointAt, new HashMap());
                            }
                            Map<Integer, String> pairs = compoundEmojiMap.get(codePointAt);
                            // codePoint now holds the offset past base and joiner: for a
                            // supplementary base it is 2 + 1 = 3, and the code point at index 3
                            // becomes the inner key. Anything after it in the key is ignored.
                            codePoint = Character.charCount(codePointAt) + Character.charCount(codePoint);
                            if (codePoint < length) {
                                pairs.put(key.codePointAt(codePoint), " " + entries.getString(key) + " ");
                            }
                        } else if (codePoint == 0x20e3) {
                            if (!compoundEmojiMap.containsKey(0x20e3)) {
                                compoundEmojiMap.put(0x20e3, new HashMap());
                            }
                            // The keycap base is the inner key, so "#" followed by U+20E3 is
                            // stored as 0x20E3 then '#'.
                            compoundEmojiMap.get(0x20e3).put(codePointAt, " " + entries.getString(key) + " ");
                        }
                    } else {
                        // Starts with a regional indicator: only indicator pairs (flags) are
                        // stored, with the first indicator mapping to the second.
                        codePoint = key.codePointAt(Character.charCount(codePointAt));
                        if (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF) {
                            if (!compoundEmojiMap.containsKey(codePointAt)) {
                                compoundEmojiMap.put(codePointAt, new HashMap());
                            }
                            compoundEmojiMap.get(codePointAt).put(codePoint, " " + entries.getString(key) + " ");
                        }
                    }
                }
            }
            return map;
        } catch (IOException | JSONException e) { Log.i("symnol", "getLetterMap", e); }
        return map;
    }

    /**
     * Returns the live shared map, which loadSymbolMap clears and refills.
     */
    public static HashMap<Integer, String> getSymbolMap() {
        return symbolMap;
    }

    /**
     * flag enables symbolMap names. flag1 enables letterMap readings and compound emoji readings.
     * removePatterns drops ignored code points and applies removePattern. enableRepeat drops every
     * code point that has a letterMap reading. willRepeat groups listed characters into runs.
     */
    public static String convertText(String text, boolean flag, boolean flag1, boolean removePatterns, boolean enableRepeat, boolean willRepeat) {
        ContextMenuLocalizer.ensureSystemLocaleSynced();
        int length = text.length();
        // Doubled capacity leaves room for spoken names that are longer than the characters they
        // replace.
        StringBuilder sb = new StringBuilder(length * 2);
        boolean isCN = AccessiMindAccessibilityService.getInstance().isCN();
        int repeatCodePoint = NONE;
        int repeatCount = NONE;
        for (int i = 0; i < length;) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            // Compounds are tried only when another char follows the current code point.
            if (i < length) {
                if (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF && compoundEmojiMap.containsKey(codePoint)) {
                    Map<Integer, String> pairs = compoundEmojiMap.get(codePoint);
                    int next = text.codePointAt(i);
                    if (next >= 0x1F1E6 && next <= 0x1F1FF && pairs.containsKey(next)) {
                        i += Character.charCount(next);
                        // A matched compound is consumed even when flag1 is false, so the emoji is
                        // silent rather than read piece by piece.
                        if (flag1) {
                            sb.append(pairs.get(Integer.valueOf(next)));
                        }
                        continue;
                    }
                } else if (text.codePointAt(i) == 0x200d && compoundEmojiMap.containsKey(codePoint)) {
                    Map<Integer, String> pairs = compoundEmojiMap.get(codePoint);
                    i += Character.charCount(0x200d);
                    if (i < length) {
                        int next = text.codePointAt(i);
                        if (pairs.containsKey(next)) {
                            i += Character.charCount(next);
                            if (flag1) {
                                sb.append(pairs.get(Integer.valueOf(next)));
                            }
                            continue;
                        }
                    }
                } else if (text.codePointAt(i) == 0x20e3 && compoundEmojiMap.containsKey(0x20e3)) {
                    Map<Integer, String> pairs = compoundEmojiMap.get(0x20e3);
                    if (pairs.containsKey(codePoint)) {
                        i += Character.charCount(0x20e3);
                        if (flag1) {
                            sb.append(pairs.get(Integer.valueOf(codePoint)));
                        }
                        continue;
                    }
                }
            }

            // Characters that are configured to be dropped are skipped entirely
            if ((!removePatterns || !ignoredCodePoints.containsKey(codePoint))
                    && (!enableRepeat || !letterMap.containsKey(codePoint))) {
                // A character outside the run rule flushes any pending run, then is written as a
                // symbol name, a letter reading or raw. A run candidate extends the current run or
                // starts a new one. Example: "a!!!b" with '!' listed and willRepeat set gives 'a',
                // one run of three '!' spoken as " 3 " plus its name, then 'b'.
                if (!(length > 2 && willRepeat && (symbolNumberCodePoints.containsKey(codePoint) || letterMap.containsKey(codePoint)))) {
                    // NONE (0) also stands for "no pending run".
                    if (repeatCodePoint != NONE) {
                        appendRepeated(sb, repeatCodePoint, repeatCount, flag, flag1, isCN);
                        repeatCodePoint = NONE;
                        repeatCount = NONE;
                    }
                    if (flag && symbolMap.containsKey(Integer.valueOf(codePoint))) {
                        sb.append(symbolMap.get(Integer.valueOf(codePoint)));
                    } else if (flag1 && letterMap.containsKey(Integer.valueOf(codePoint))) {
                        sb.append(letterMap.get(Integer.valueOf(codePoint)));
                    } else {
                        sb.append(Character.toChars(codePoint));
                    }
                } else if (repeatCodePoint == codePoint) {
                    repeatCount++;
                } else {
                    if (repeatCodePoint != NONE) {
                        appendRepeated(sb, repeatCodePoint, repeatCount, flag, flag1, isCN);
                    }
                    repeatCount = 1;
                    repeatCodePoint = codePoint;
                }
            }
        }
        // Flushes a run that reaches the end of the text.
        if (repeatCodePoint != NONE) {
            appendRepeated(sb, repeatCodePoint, repeatCount, flag, flag1, isCN);
        }
        String result = sb.toString();
        // If the replacement fails, the error is printed and the text is returned without this
        // step.
        if (removePatterns) {
            try {
                result = result.replaceAll(removePattern, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Rebuilds dictionary and patterns from the JSON dictionary file, returning with both empty
     * when the file is absent. Every key is stored in dictionary, but only keys that compile as a
     * regex enter patterns. Without hasYouTuKey, the loop stops after the sixth compiled pattern.
     */
    public static void loadDictionary() {
        dictionary.clear();
        patterns.clear();
        boolean hasKey = hasYouTuKey();
        int count = 0;
        try {
            if (!new File(AccessiMindSdkApplication.getInstance().getResourcesDir(
                    AccessiMindSdkApplication.getInstance().getString(R.string.file_name_dict))).exists()) return;
            JSONObject obj = new JSONObject(LuaUtil.readAll(AccessiMindSdkApplication.getInstance().getResourcesDir(
                    AccessiMindSdkApplication.getInstance().getString(R.string.file_name_dict))));
            Iterator keys = obj.keys();
            String key;
            while (keys.hasNext()) {
                key = (String) keys.next();
                dictionary.put(key, obj.optString(key));
                try {
                    patterns.add(Pattern.compile(key));
                    count++;
                    if (!hasKey && count > 5) break;
                } catch (Exception e) {
                }
            }
        } catch (JSONException dictEx) {
            dictEx.printStackTrace();
        }
    }

    /**
     * The argument array is not read by doInBackground.
     */
    public static void loadEmojiAsync() {
        new EmojiLoadTask().execute(new String[]{""});
    }

    /**
     * Rebuilds symbolMap from the symbol JSON file, keyed by each key's first code point with
     * space-padded values; without hasYouTuKey it stops after six non-empty keys. The try branch
     * refills sortedValues in the existing sortedKeys order. The catch branch rebuilds sortedKeys
     * from the keys read so far and sorts them with LocaleStringComparator.
     */
    public static void loadSymbolMap() {
        symbolMap.clear();
        ArrayList keys = new ArrayList();
        ArrayList arr = new ArrayList();
        HashMap map = new HashMap();
        boolean keyCustom = hasYouTuKey();
        int sourcePart = 0;

        try {
            JSONObject obj = new JSONObject(LuaUtil.readAll(AccessiMindSdkApplication.getInstance().getResourcesDir(
                    AccessiMindSdkApplication.getInstance().getString(R.string.file_name_symbol))));
            Iterator it = obj.keys();
            String key;
            while (it.hasNext()) {
                key = (String) it.next();
                map.put(key, obj.optString(key));
                if (!TextUtils.isEmpty(key)) {
                    symbolMap.put(key.codePointAt(0), " " + obj.optString(key) + " ");
                    sourcePart++;
                    if (!keyCustom && sourcePart > 5) break;
                }
            }

            for (int i = 0; i < sortedKeys.length; i++) {
                sortedValues[i] = (String) map.get(sortedKeys[i]);
            }
        } catch (Exception symE) {
            sourcePart = map.keySet().size();
            sortedKeys = new String[sourcePart];
            sortedValues = new String[sourcePart];
            map.keySet().toArray(sortedKeys);
            Arrays.sort(sortedKeys, new LocaleStringComparator());
        }
    }

    /**
     * Splits the clear-data preference on '|'. Single-code-point items become ignoredCodePoints,
     * and longer items that compile as a regex are joined into removePattern. For example
     * "x|ab+|[a" ignores 'x', gives removePattern "ab+|" and drops "[a".
     */
    public static void loadIgnoredCharacters() {

        String[] items = (removePattern = PreferenceStore.getStringResource(AccessiMindSdkApplication.getInstance(), R.string.custom_speak_clear_data, "")).split("\\|");
        ignoredCodePoints.clear();
        removePattern = "";
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (item.length() > 0) {
                int codePoint = item.codePointAt(0);
                if (Character.charCount(codePoint) == item.length()) {
                    ignoredCodePoints.put(Integer.valueOf(codePoint), Boolean.TRUE);
                } else {
                    // Longer entries are treated as regular expressions
                    try {
                        Pattern.compile(item);
                        sb.append(item);
                        sb.append("|");
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        removePattern = sb.toString();
    }

    /**
     * Keeps only the first code point of each '|'-separated item, so "12|#" registers '1' and '#'.
     */
    public static void loadSymbolNumbers() {
        symbolNumberList = PreferenceStore.getStringResource(AccessiMindSdkApplication.getInstance(), R.string.custom_speak_symbol_number_data, "").split("\\|");
        symbolNumberCodePoints.clear();
        for (String item : symbolNumberList) {
            if (item.length() > 0) {
                symbolNumberCodePoints.put(item.codePointAt(0), true);
            }
        }
        Log.i("DictUtil", "loadSymbolNumber: " + symbolNumberCodePoints);
    }

    /**
     * Applies the patterns in load order, each replacing its matches with its dictionary value as
     * a regex replacement string ($n refers to groups). Earlier replacements feed later patterns,
     * and a pattern whose key has since left dictionary is skipped.
     */
    public static String applyPatterns(String s) {
        Pattern pattern;
        String val;
        Iterator iterator = patterns.iterator();

        while (iterator.hasNext()) {
            pattern = (Pattern) iterator.next();
            val = dictionary.get(pattern.toString());
            if (val != null) {
                s = pattern.matcher(s).replaceAll(val);
            }
        }
        return s;
    }

    /**
     * Returns the key itself when the loaded entries lack it.
     */
    public static String lookupInFile(String filename, String key) {
        Map<String, String> entries = AmTextProcessor.loadNames(filename);
        if (entries.containsKey(key)) {
            return entries.get(key);
        }
        return key;
    }

    public static String getDictionaryEntry(String key) {
        if (dictionary.containsKey(key))
            return dictionary.get(key);
        return null;
    }

    /**
     * Empty or null text removes the key, and the whole dictionary is then written back to the
     * dictionary file. patterns is not updated, so applyPatterns sees the change only after
     * loadDictionary runs.
     */
    public static void saveDictionaryEntry(String key, String text) {
        if (TextUtils.isEmpty(text))
            dictionary.remove(key);
        else
            dictionary.put(key, text);
        AmTextProcessor.writeMap(
                AccessiMindSdkApplication.getInstance().getResourcesDir(
                        AccessiMindSdkApplication.getInstance().getString(R.string.file_name_dict)), dictionary);
    }

    /**
     * Read-modify-write: loads the file's map, sets one entry and writes the whole map to the
     * names path.
     */
    public static void saveEntryToFile(String file, String key, String value) {
        Map<String, String> entries = AmTextProcessor.loadNames(file);
        entries.put(key, value);
        AmTextProcessor.writeMap(
                AccessiMindSdkApplication.getInstance().getNamesPath(file), entries);
    }

    /**
     * Builds the emoji phonetic map off the main thread and installs it as letterMap;
     * compoundEmojiMap is refilled during the load.
     */
    public static class EmojiLoadTask extends AsyncTaskX<String, String, String> {
        @Override
        public String doInBackground(String[] param) {
            Log.i("Emoji", "init2");
            SpeechDictionary.setLetterMap(SpeechDictionary.loadPhoneticMap(R.raw.phonetic_emoji));
            Log.i("Emoji", "end2");
            return null;
        }
    }

    /**
     * Orders shorter strings first and breaks length ties with the default locale's Collator, so
     * "zz" sorts before "abc".
     */
    public static class LocaleStringComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            int len1 = str1.length();
            int len2 = str2.length();
            if (len1 > len2)
                return 1;
            if (len1 < len2)
                return -1;
            Collator collator = Collator.getInstance(Locale.getDefault());
            if (collator.compare(str1, str2) < 0)
                return -1;
            if (collator.compare(str1, str2) > 0)
                return 1;
            return 0;
        }
    }
}
