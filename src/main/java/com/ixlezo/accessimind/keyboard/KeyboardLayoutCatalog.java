/*
 * Holds static tables for an on-screen keyboard: letter layouts keyed by id, symbol and emoji
 * pages, spoken names for letters, long-press alternates and two short word lists for suggestions.
 * The tables are filled once in the static initializer and read afterward through static methods.
 * resolveLayout turns a stored setting, or the AUTO value, into a LayoutDef using the device's
 * default language. getNextCycleLayoutId builds on it to step through a fixed ring of four
 * layouts. getPhoneticWord, getPrimaryAlternate and getSuggestions lowercase their input with a
 * locale before matching against lowercase keys and words, and Turkish casing is the default when
 * no locale is given.
 */
package com.ixlezo.accessimind.keyboard;

import com.ixlezo.accessimind.translation.RHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keyboard layouts (QWERTY, AZERTY, QWERTZ, etc.), phonetic letter names, long-press alternates
 * and simple word suggestions.
 */
public class KeyboardLayoutCatalog {

    /**
     * Same digits, in the same order, as the first row of SYMBOLS_PAGE_1.
     */
    public static final String[] NUMBER_ROW = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    // --- Symbol pages ---
    public static final String[][] SYMBOLS_PAGE_1 = {
            {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
            {"@", "#", "$", "%", "&", "-", "+", "(", ")", "/"},
            {"*", "\"", "'", ":", ";", "!", "?", ",", "."}
    };
    /**
     * Second symbol page, with the same row shape as the first page: ten, ten and nine keys. Each
     * key is a String, so entries outside ASCII are written as escapes.
     */
    public static final String[][] SYMBOLS_PAGE_2 = {
            {"~", "`", "|", "\u2022", "\u221a", "\u03c0", "\u00f7", "\u00d7", "\u00b6", "\u2206"},
            {"\u20ac", "\u20ba", "\u00a3", "\u00a5", "^", "\u00b0", "=", "{", "}", "\\"},
            {"%", "\u00a9", "\u00ae", "\u2122", "\u2713", "[", "]", "<", ">"}
    };

    /**
     * Keys are Strings rather than chars because many entries need two UTF-16 code units (a
     * surrogate pair), and some carry one more code unit after that. A single key can therefore be
     * two or three chars long, and code that measures or splits a key must treat it as a whole
     * string.
     */
    public static final String[][] EMOJI_PAGE = {
            {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83E\uDD70", "\uD83D\uDE0E", "\uD83E\uDD14", "\uD83D\uDE22", "\uD83D\uDE21", "\uD83E\uDD73"},
            {"\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83D\uDC4B", "\u2764\uFE0F", "\uD83D\uDD25", "\u2728", "\uD83C\uDF89"},
            {"\u2705", "\u274C", "\u26A0\uFE0F", "\uD83D\uDCCC", "\uD83D\uDCDE", "\uD83D\uDCAC", "\uD83D\uDD0A", "\uD83C\uDF99\uFE0F", "\uD83E\uDD16"},
    };

    /**
     * One registered layout: the id that serves as the map key and as the value resolveLayout
     * looks up, names in two languages, the locale it belongs to, and its key rows. Rows may
     * differ in length from each other and from other layouts. For example, Q has twelve, eleven
     * and nine keys, while EN_Q has ten, nine and seven.
     */
    public static final class LayoutDef {
        public final String id;
        public final String displayNameTr;
        public final String displayNameEn;
        public final Locale locale;
        /**
         * The array is stored as passed, not copied, so anyone holding the same array sees the
         * same rows. For registered layouts these are the literals built in registerLayouts.
         */
        public final String[][] rows;

        public LayoutDef(String id, String displayNameTr, String displayNameEn, Locale locale, String[][] rows) {
            this.id = id;
            this.displayNameTr = displayNameTr;
            this.displayNameEn = displayNameEn;
            this.locale = locale;
            this.rows = rows;
        }

        /**
         * The Turkish or English name is chosen by RHelper.trOrEn at each call rather than at
         * construction, so the result follows whatever RHelper reports at that moment.
         */
        public String getDisplayName() {
            return RHelper.trOrEn(displayNameTr, displayNameEn);
        }
    }

    /**
     * Insertion-ordered, so getAllLayouts lists layouts in the order registerLayouts adds them,
     * starting with Q. Re-adding an existing id replaces its value but keeps its first position.
     */
    private static final Map<String, LayoutDef> LAYOUTS = new LinkedHashMap<>();
    /**
     * Letter-to-word table for spoken spelling, keyed by lowercase single letters. It has 32 keys
     * against 26 in the English table, which lets getPhoneticWord fall back to it for the six
     * letters the English table lacks.
     */
    private static final Map<String, String> PHONETIC_TR = new HashMap<>();
    private static final Map<String, String> PHONETIC_EN = new HashMap<>();
    /**
     * Long-press alternates keyed by lowercase base key. The first element of each array is the
     * one getPrimaryAlternate returns.
     */
    private static final Map<String, String[]> ALTERNATES = new HashMap<>();
    /**
     * Fallback suggestion words for Turkish mode, tried in array order. getSuggestions stops at
     * three matches, so earlier words win over later ones that share a prefix.
     */
    private static final String[] COMMON_WORDS_TR = {
            "merhaba", "nas\u0131ls\u0131n", "te\u015fekk\u00fcrler", "te\u015fekk\u00fcr", "ederim", "evet", "hay\u0131r", "tamam", "l\u00fctfen", "iyi",
            "g\u00fcnler", "ak\u015famlar", "geceler", "sabahlar", "oldu", "olur", "olmaz", "geliyorum", "gidiyorum", "buraday\u0131m",
            "neredesin", "ne", "zaman", "nas\u0131l", "neden", "i\u00e7in", "ile", "olarak", "daha", "\u00e7ok",
            "bir", "bu", "\u015fu", "o", "ben", "sen", "biz", "siz", "onlar", "var",
            "yok", "gibi", "kadar", "sonra", "\u00f6nce", "\u015fimdi", "bug\u00fcn", "yar\u0131n", "d\u00fcn", "saat",
            "dakika", "telefon", "mesaj", "arama", "ayarlar", "eri\u015filebilirlik", "ekran", "okuyucu", "klavye", "sesli",
            "komut", "yapay", "zeka", "yard\u0131m", "uygulama"
    };
    /**
     * English counterpart of COMMON_WORDS_TR. It is kept all lowercase so the case-sensitive
     * startsWith in getSuggestions can match a lowercased prefix.
     */
    private static final String[] COMMON_WORDS_EN = {
            "hello", "thanks", "thank", "you", "yes", "no", "okay", "please", "good", "morning",
            "evening", "night", "how", "are", "what", "when", "where", "why", "who", "this",
            "that", "with", "from", "have", "will", "can", "could", "would", "should", "accessibility",
            "screen", "reader", "keyboard", "voice", "assistant", "settings", "message", "phone"
    };

    static {
        // All tables are filled once at class load. Layout names are stored for both languages,
        // and getDisplayName chooses between them on each call.
        registerLayouts();
        // Each register step writes only its own map, so the order of the three calls does not
        // matter. The maps must already exist, which holds because static initializers run in
        // source order and the fields are declared above this block.
        registerPhonetics();
        registerAlternates();
    }

    /**
     * Wraps the id, names, locale and rows in a LayoutDef and files it under the id. Called only
     * from registerLayouts during class loading.
     */
    private static void add(String id, String nameTr, String nameEn, Locale locale, String[][] rows) {
        LAYOUTS.put(id, new LayoutDef(id, nameTr, nameEn, locale, rows));
    }

    /**
     * Returns a fresh list, so callers can reorder or remove entries without touching the catalog.
     * The LayoutDef objects and their row arrays are still shared.
     */
    public static List<LayoutDef> getAllLayouts() {
        return new ArrayList<>(LAYOUTS.values());
    }

    /**
     * Steps through Q, F, Q_SMALL and EN_Q in a ring. The id is resolved first: null or AUTO
     * becomes the layout for the device language, and an unknown id becomes the Q or EN_Q
     * fallback, before the ring is searched. Example: EN_Q sits at index 3, and (3 + 1) % 4 = 0
     * gives Q. A resolved layout outside the ring, such as DE_QWERTZ, also restarts at Q.
     */
    public static String getNextCycleLayoutId(String currentId) {
        final String[] cycle = {"Q", "F", "Q_SMALL", "EN_Q"};
        LayoutDef current = resolveLayout(currentId);
        String currentLayoutId = current.id;
        for (int i = 0; i < cycle.length; i++) {
            if (cycle[i].equals(currentLayoutId)) {
                return cycle[(i + 1) % cycle.length];
            }
        }
        return "Q";
    }

    public static String getPhoneticWord(String ch, Locale locale) {
        if (ch == null) return null;
        String lower = ch.toLowerCase(LocaleHelper.fetchLocale(locale));
        // && binds tighter than ||, so the English table is tried when the locale is non-null and
        // not Turkish, or whenever RHelper.isTurkishLocale is false. With a null locale, the
        // choice rests on RHelper alone.
        String en = locale != null && !"tr".equalsIgnoreCase(locale.getLanguage()) || !RHelper.isTurkishLocale() ? PHONETIC_EN.get(lower) : null;
        if (en != null) return en;
        // Reached when the English table was skipped or had no entry, so a letter outside a to z
        // still gets its Turkish word. A key missing from both tables returns null.
        return PHONETIC_TR.get(lower);
    }

    /**
     * Always lowercases with Turkish rules regardless of the layout in use. Returns null for null
     * input, for a key with no entry, or for an empty array.
     */
    public static String getPrimaryAlternate(String ch) {
        if (ch == null) return null;
        String[] alts = ALTERNATES.get(ch.toLowerCase(new Locale("tr", "TR")));
        return alts != null && alts.length > 0 ? alts[0] : null;
    }

    /**
     * Builds at most three suggestions: first from fetchedWordCandidates in their given order,
     * then from the built-in list for the mode, skipping exact duplicates. Turkish mode needs both
     * a Turkish locale and RHelper.isTurkishLocale; otherwise English casing and English words
     * apply.
     */
    public static List<String> getSuggestions(String prefix, Locale locale, List<String> fetchedWordCandidates) {
        ArrayList<String> result = new ArrayList<>();
        boolean trMode = locale != null && "tr".equalsIgnoreCase(locale.getLanguage()) && RHelper.isTurkishLocale();
        // The prefix is trimmed and lowercased for matching, but the original prefix is what gets
        // returned when nothing matches. A null prefix becomes empty and takes the early return
        // below.
        String cleanPrefix = prefix == null ? "" : prefix.trim().toLowerCase(trMode ? new Locale("tr", "TR") : Locale.US);

        // An empty or blank prefix returns a fixed three-word list from Arrays.asList. Its size
        // cannot change, so callers must not add to it or remove from it.
        if (cleanPrefix.isEmpty()) {
            return trMode
                    ? Arrays.asList("merhaba", "evet", "te\u015fekk\u00fcrler")
                    : Arrays.asList("hello", "yes", "thanks");
        }

        // Fetched words are matched case-insensitively but added in their own case. The duplicate
        // check compares exact strings, so "Hello" and "hello" can both be added. A fetched word
        // equal to the prefix is kept, unlike the local words below.
        if (fetchedWordCandidates != null) {
            for (String word : fetchedWordCandidates) {
                if (word != null && word.toLowerCase(trMode ? new Locale("tr", "TR") : Locale.US).startsWith(cleanPrefix)
                        && !result.contains(word)) {
                    result.add(word);
                    if (result.size() >= 3) {
                        return result;
                    }
                }
            }
        }

        // Local words are compared without lowercasing, which relies on both lists being all
        // lowercase. A word equal to the prefix is skipped because it adds nothing to what was
        // typed. Example in English mode: prefix "th" gives thanks, thank and this, and the loop
        // returns before reaching that.
        String[] localWords = trMode ? COMMON_WORDS_TR : COMMON_WORDS_EN;
        for (String word : localWords) {
            if (word.startsWith(cleanPrefix) && !word.equalsIgnoreCase(cleanPrefix) && !result.contains(word)) {
                result.add(word);
                if (result.size() >= 3) {
                    return result;
                }
            }
        }

        // When no source matched, the untrimmed prefix itself becomes the only suggestion, so the
        // list is never empty for a non-blank prefix. For example, "Zz" in English mode yields
        // ["Zz"].
        if (result.isEmpty()) {
            result.add(prefix);
        }
        return result;
    }

    private static void registerAlternates() {
        ALTERNATES.put("a", new String[]{"\u00e2", "\u00e1", "\u00e0", "\u00e4"});
        ALTERNATES.put("c", new String[]{"\u00e7", "\u0107", "\u010d"});
        ALTERNATES.put("g", new String[]{"\u011f"});
        ALTERNATES.put("i", new String[]{"\u0131", "\u00ee", "\u00ed", "\u00ec"});
        ALTERNATES.put("\u0131", new String[]{"i", "\u00ee"});
        ALTERNATES.put("o", new String[]{"\u00f6", "\u00f4", "\u00f3", "\u00f2"});
        ALTERNATES.put("s", new String[]{"\u015f", "\u00df", "\u015b", "\u0161"});
        ALTERNATES.put("u", new String[]{"\u00fc", "\u00fb", "\u00fa", "\u00f9"});
        ALTERNATES.put("e", new String[]{"\u20ac", "\u00e9", "\u00e8", "\u00ea"});
        ALTERNATES.put("t", new String[]{"\u20ba", "\u2122"});
        ALTERNATES.put(".", new String[]{",", "?", "!", ";", ":", "'", "\"", "-", "@", "/"});
    }

    /**
     * Registers layouts in the order getAllLayouts later lists them. Ids here must match those
     * used by resolveLayout and by the ring in getNextCycleLayoutId, since both look them up by
     * exact string.
     */
    private static void registerLayouts() {
        add("Q", "T\u00fcrk\u00e7e Q (Tam)", "Turkish Q (Full)", new Locale("tr", "TR"), new String[][]{
                {"q", "w", "e", "r", "t", "y", "u", "\u0131", "o", "p", "\u011f", "\u00fc"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l", "\u015f", "i"},
                {"z", "x", "c", "v", "b", "n", "m", "\u00f6", "\u00e7"}
        });
        // F and HI_DEVANAGARI put "." and "," inside their letter rows rather than on a symbol
        // page.
        add("F", "T\u00fcrk\u00e7e F", "Turkish F", new Locale("tr", "TR"), new String[][]{
                {"f", "g", "\u011f", "\u0131", "o", "d", "r", "n", "h", "p", "q", "w"},
                {"u", "i", "e", "a", "\u00fc", "t", "k", "m", "l", "y", "\u015f", "x"},
                {"j", "\u00f6", "v", "c", "\u00e7", "z", "s", "b", ".", ","}
        });
        // Q_SMALL has the same ten, nine and seven keys as EN_Q. Letters that full Q shows
        // directly must come from ALTERNATES here.
        add("Q_SMALL", "T\u00fcrk\u00e7e Q (K\u00fc\u00e7\u00fck - Noktal\u0131 Harfler Bas\u0131l\u0131 Tutunca)", "Turkish Q (Compact - Long-press for Accented Letters)", new Locale("tr", "TR"), new String[][]{
                {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
                {"z", "x", "c", "v", "b", "n", "m"}
        });
        add("EN_Q", "\u0130ngilizce QWERTY", "English QWERTY", Locale.US, new String[][]{
                {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
                {"z", "x", "c", "v", "b", "n", "m"}
        });
        add("DE_QWERTZ", "Almanca QWERTZ", "German QWERTZ", Locale.GERMAN, new String[][]{
                {"q", "w", "e", "r", "t", "z", "u", "i", "o", "p", "\u00fc"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l", "\u00f6", "\u00e4"},
                {"y", "x", "c", "v", "b", "n", "m", "\u00df"}
        });
        add("FR_AZERTY", "Frans\u0131zca AZERTY", "French AZERTY", Locale.FRENCH, new String[][]{
                {"a", "z", "e", "r", "t", "y", "u", "i", "o", "p"},
                {"q", "s", "d", "f", "g", "h", "j", "k", "l", "m"},
                {"w", "x", "c", "v", "b", "n", "\u00e9", "\u00e8", "\u00e7", "\u00e0"}
        });
        add("ES_QWERTY", "\u0130spanyolca QWERTY", "Spanish QWERTY", new Locale("es", "ES"), new String[][]{
                {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l", "\u00f1"},
                {"z", "x", "c", "v", "b", "n", "m"}
        });
        // One key in the third row is two characters long, as are some Bengali keys below, so key
        // handling must work with strings, not single chars.
        add("AR", "Arap\u00e7a", "Arabic", new Locale("ar"), new String[][]{
                {"\u0636", "\u0635", "\u062b", "\u0642", "\u0641", "\u063a", "\u0639", "\u0647", "\u062e", "\u062d", "\u062c", "\u062f"},
                {"\u0634", "\u0633", "\u064a", "\u0628", "\u0644", "\u0627", "\u062a", "\u0646", "\u0645", "\u0643", "\u0637"},
                {"\u0626", "\u0621", "\u0624", "\u0631", "\u0644\u0627", "\u0649", "\u0629", "\u0648", "\u0632", "\u0638"}
        });
        add("RU", "Rus\u00e7a (\u0419\u0426\u0423\u041a\u0415\u041d)", "Russian (\u0419\u0426\u0423\u041a\u0415\u041d)", new Locale("ru", "RU"), new String[][]{
                {"\u0439", "\u0446", "\u0443", "\u043a", "\u0435", "\u043d", "\u0433", "\u0448", "\u0449", "\u0437", "\u0445", "\u044a"},
                {"\u0444", "\u044b", "\u0432", "\u0430", "\u043f", "\u0440", "\u043e", "\u043b", "\u0434", "\u0436", "\u044d"},
                {"\u044f", "\u0447", "\u0441", "\u043c", "\u0438", "\u0442", "\u044c", "\u0431", "\u044e", "\u0451"}
        });
        // AZ has the same twelve, eleven and nine row shape as Q, with its own letters.
        add("AZ", "Azerbaycan T\u00fcrk\u00e7esi", "Azerbaijani", new Locale("az"), new String[][]{
                {"q", "\u00fc", "e", "r", "t", "y", "u", "i", "o", "p", "\u00f6", "\u011f"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l", "\u0131", "\u0259"},
                {"z", "x", "c", "v", "b", "n", "m", "\u00e7", "\u015f"}
        });
        add("PT_QWERTY", "Portekizce QWERTY", "Portuguese QWERTY", new Locale("pt", "PT"), new String[][]{
                {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l", "\u00e7"},
                {"z", "x", "c", "v", "b", "n", "m"}
        });
        add("HI_DEVANAGARI", "Hint\u00e7e Devanagari", "Hindi Devanagari", new Locale("hi", "IN"), new String[][]{
                {"\u094c", "\u0948", "\u093e", "\u0940", "\u0942", "\u092c", "\u0939", "\u0917", "\u0926", "\u091c", "\u0921"},
                {"\u094b", "\u0947", "\u094d", "\u093f", "\u0941", "\u092a", "\u0930", "\u0915", "\u0924", "\u091a", "\u091f"},
                {"\u0902", "\u092e", "\u0928", "\u0935", "\u0932", "\u0938", ",", ".", "\u092f"}
        });
        add("BG", "Bulgarca (\u0411\u0414\u0421)", "Bulgarian (\u0411\u0414\u0421)", new Locale("bg"), new String[][]{
                {"\u044f", "\u0432", "\u0435", "\u0440", "\u0442", "\u044a", "\u0443", "\u0438", "\u043e", "\u043f", "\u0448", "\u0449"},
                {"\u0430", "\u0441", "\u0434", "\u0444", "\u0433", "\u0445", "\u0439", "\u043a", "\u043b", "\u044e"},
                {"\u0437", "\u044c", "\u0446", "\u0436", "\u0431", "\u043d", "\u043c", "\u0447"}
        });
        add("BE", "Belarus\u00e7a", "Belarusian", new Locale("be"), new String[][]{
                {"\u0439", "\u0446", "\u0443", "\u043a", "\u0435", "\u043d", "\u0433", "\u0448", "\u045e", "\u0437", "\u0445", "'"},
                {"\u0444", "\u044b", "\u0432", "\u0430", "\u043f", "\u0440", "\u043e", "\u043b", "\u0434", "\u0436", "\u044d"},
                {"\u044f", "\u0447", "\u0441", "\u043c", "\u0456", "\u0442", "\u044c", "\u0431", "\u044e", "\u0451"}
        });
        add("BN", "Bengalce", "Bengali", new Locale("bn"), new String[][]{
                {"\u0999", "\u09af", "\u09a1", "\u09aa", "\u099f", "\u099a", "\u099c", "\u09b9", "\u0997", "\u09a1\u09bc"},
                {"\u09cb", "\u09c7", "\u09cd", "\u09bf", "\u09c1", "\u09ac", "\u0995", "\u09a4", "\u09a6", "\u09a8"},
                {"\u0982", "\u09ae", "\u09b2", "\u09b8", "\u09b6", "\u09b7", "\u09b0", "\u09af\u09bc"}
        });
        add("AM", "Amharca", "Amharic", new Locale("am"), new String[][]{
                {"\u1200", "\u1208", "\u1210", "\u1218", "\u1220", "\u1228", "\u1230", "\u1238", "\u1240", "\u1260"},
                {"\u1270", "\u1278", "\u1280", "\u1290", "\u1298", "\u12a0", "\u12a8", "\u12b8", "\u12c8", "\u12d0"},
                {"\u12d8", "\u12e0", "\u12e8", "\u12f0", "\u1300", "\u1308", "\u1320", "\u1328", "\u1330", "\u1338"}
        });
        add("AF", "Afrikaans", "Afrikaans", new Locale("af"), new String[][]{
                {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l", "\u00ea"},
                {"z", "x", "c", "v", "b", "n", "m", "\u00eb"}
        });
        // ID is a plain ten, nine, seven QWERTY like EN_Q; resolveLayout picks it for both the id
        // and in language codes.
        add("ID", "Endonezce QWERTY", "Indonesian QWERTY", new Locale("id"), new String[][]{
                {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"},
                {"a", "s", "d", "f", "g", "h", "j", "k", "l"},
                {"z", "x", "c", "v", "b", "n", "m"}
        });
    }

    /**
     * Keys are lowercase because getPhoneticWord lowercases its input before lookup. The English
     * table covers only a to z.
     */
    private static void registerPhonetics() {
        PHONETIC_TR.put("a", "Adana");
        PHONETIC_TR.put("b", "Bursa");
        PHONETIC_TR.put("c", "Ceyhan");
        PHONETIC_TR.put("\u00e7", "\u00c7anakkale");
        PHONETIC_TR.put("d", "Denizli");
        PHONETIC_TR.put("e", "Edirne");
        PHONETIC_TR.put("f", "Fatsa");
        PHONETIC_TR.put("g", "Giresun");
        PHONETIC_TR.put("\u011f", "Yumu\u015fak G");
        PHONETIC_TR.put("h", "Hatay");
        PHONETIC_TR.put("\u0131", "Isparta");
        PHONETIC_TR.put("i", "\u0130stanbul");
        PHONETIC_TR.put("j", "Jandarma");
        PHONETIC_TR.put("k", "Kars");
        PHONETIC_TR.put("l", "L\u00fcleburgaz");
        PHONETIC_TR.put("m", "Mu\u015f");
        PHONETIC_TR.put("n", "Ni\u011fde");
        PHONETIC_TR.put("o", "Ordu");
        PHONETIC_TR.put("\u00f6", "\u00d6demi\u015f");
        PHONETIC_TR.put("p", "Polatl\u0131");
        PHONETIC_TR.put("q", "Kyu");
        PHONETIC_TR.put("r", "Rize");
        PHONETIC_TR.put("s", "Samsun");
        PHONETIC_TR.put("\u015f", "\u015e\u0131rnak");
        PHONETIC_TR.put("t", "Tokat");
        PHONETIC_TR.put("u", "U\u015fak");
        PHONETIC_TR.put("\u00fc", "\u00dcnye");
        PHONETIC_TR.put("v", "Van");
        PHONETIC_TR.put("w", "Dab\u0131l-yu");
        PHONETIC_TR.put("x", "\u0130ks");
        PHONETIC_TR.put("y", "Yozgat");
        PHONETIC_TR.put("z", "Zonguldak");

        PHONETIC_EN.put("a", "Alpha");
        PHONETIC_EN.put("b", "Bravo");
        PHONETIC_EN.put("c", "Charlie");
        PHONETIC_EN.put("d", "Delta");
        PHONETIC_EN.put("e", "Echo");
        PHONETIC_EN.put("f", "Foxtrot");
        PHONETIC_EN.put("g", "Golf");
        PHONETIC_EN.put("h", "Hotel");
        PHONETIC_EN.put("i", "India");
        PHONETIC_EN.put("j", "Juliet");
        PHONETIC_EN.put("k", "Kilo");
        PHONETIC_EN.put("l", "Lima");
        PHONETIC_EN.put("m", "Mike");
        PHONETIC_EN.put("n", "November");
        PHONETIC_EN.put("o", "Oscar");
        PHONETIC_EN.put("p", "Papa");
        PHONETIC_EN.put("q", "Quebec");
        PHONETIC_EN.put("r", "Romeo");
        PHONETIC_EN.put("s", "Sierra");
        PHONETIC_EN.put("t", "Tango");
        PHONETIC_EN.put("u", "Uniform");
        PHONETIC_EN.put("v", "Victor");
        PHONETIC_EN.put("w", "Whiskey");
        PHONETIC_EN.put("x", "X-ray");
        PHONETIC_EN.put("y", "Yankee");
        PHONETIC_EN.put("z", "Zulu");
    }

    /**
     * A null setting, or AUTO in any case, picks a layout from the JVM default locale's language
     * rather than from RHelper. Any other value is looked up by exact, case-sensitive id. The
     * result is never null, because Q and EN_Q are always registered.
     */
    public static LayoutDef resolveLayout(String layoutIdFromSettings) {
        if (layoutIdFromSettings == null || "AUTO".equalsIgnoreCase(layoutIdFromSettings)) {
            String lang = java.util.Locale.getDefault().getLanguage();
            if ("tr".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("Q");
            }
            if ("en".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("EN_Q");
            }
            if ("de".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("DE_QWERTZ");
            }
            if ("fr".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("FR_AZERTY");
            }
            if ("es".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("ES_QWERTY");
            }
            if ("ar".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("AR");
            }
            if ("ru".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("RU");
            }
            if ("az".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("AZ");
            }
            if ("pt".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("PT_QWERTY");
            }
            if ("hi".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("HI_DEVANAGARI");
            }
            if ("bg".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("BG");
            }
            if ("be".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("BE");
            }
            if ("bn".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("BN");
            }
            if ("am".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("AM");
            }
            if ("af".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("AF");
            }
            // Java may report Indonesian under the legacy code in rather than id, so both codes
            // are accepted.
            if ("id".equalsIgnoreCase(lang) || "in".equalsIgnoreCase(lang)) {
                return LAYOUTS.get("ID");
            }
            // Any other device language falls back on RHelper.isTurkishLocale, giving Q or EN_Q.
            // Unknown ids below use the same fallback.
            return RHelper.isTurkishLocale() ? LAYOUTS.get("Q") : LAYOUTS.get("EN_Q");
        }
        LayoutDef LayoutDef = LAYOUTS.get(layoutIdFromSettings);
        if (LayoutDef != null) {
            return LayoutDef;
        }
        // An id not in the table, for instance a lowercase "q", returns the fallback rather than
        // null.
        return RHelper.isTurkishLocale() ? LAYOUTS.get("Q") : LAYOUTS.get("EN_Q");
    }

    public static String toLowerCaseForLocale(String value, Locale locale) {
        if (value == null) {
            return "";
        }
        return value.toLowerCase(locale == null ? new Locale("tr", "TR") : locale);
    }

    /**
     * Mirrors toLowerCaseForLocale: null gives "", and a null locale uses Turkish rules, under
     * which a lowercase i does not uppercase to the plain I.
     */
    public static String toUpperCaseForLocale(String value, Locale locale) {
        if (value == null) {
            return "";
        }
        return value.toUpperCase(locale == null ? new Locale("tr", "TR") : locale);
    }

    /**
     * Static-only holder; the private constructor prevents instances.
     */
    public static final class LocaleHelper {
        private LocaleHelper() {
        }

        /**
         * Supplies the same tr-TR default that the case helpers use when the given locale is null.
         * getPhoneticWord relies on it for lowercasing.
         */
        public static Locale fetchLocale(Locale locale) {
            return locale != null ? locale : new Locale("tr", "TR");
        }
    }
}
