package com.ixlezo.accessimindsdk.core.accessibility;

import android.text.TextUtils;
import android.util.Log;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils3;

/**
 * Builds the spoken reading of a character or short text. It checks symbol tables, user
 * dictionaries and per-locale phonetic tables, then falls back to a letter-with-position format.
 */
public class PhoneticLetterReader {
    public static final int DEFAULT_STATE;
    /**
     * Set by the constructor, so the most recently built reader wins. getInstance returns null
     * until one exists.
     */
    private static PhoneticLetterReader instance;
    private static final HashMap<Character, Integer> lowerLetterIndex;
    private static final Pattern emojiPattern;
    private static final HashMap<Character, Integer> upperLetterIndex;

    static {
        emojiPattern = Pattern.compile("(?:[\ud83c\udf00-\ud83d\uddff]|[\ud83e\udd00-\ud83e\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udc04\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?)");
        DEFAULT_STATE = 0;
        upperLetterIndex = new HashMap<>();
        lowerLetterIndex = new HashMap<>();
        // Each letter maps to its 1-based position in its alphabet
        char[] cArr = "\u0391\u0392\u0393\u0394\u0395\u0396\u0397\u0398\u0399\u039a\u039b\u039c\u039d\u039e\u039f\u03a0\u03a1\u03a3\u03a4\u03a5\u03a6\u03a7\u03a8\u03a9".toCharArray();
        int length = cArr.length;
        int i = 0;
        while (i < length) {
            char charAt = cArr[i];
            i++;
            // i is incremented before the put, so positions are 1-based. For example, the first
            // entry maps to 1 and the 26th Latin letter to 26.
            upperLetterIndex.put(charAt, Integer.valueOf(i));
        }
        cArr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        length = cArr.length;
        i = 0;
        while (i < length) {
            char charAt2 = cArr[i];
            i++;
            upperLetterIndex.put(charAt2, Integer.valueOf(i));
        }
        // Positions follow this exact sequence, extra letters included. Reordering or inserting a
        // letter shifts every later number.
        cArr = "\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u04e8\u041f\u0420\u0421\u0422\u0423\u04ae\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f".toCharArray();
        length = cArr.length;
        i = 0;
        while (i < length) {
            char charAt3 = cArr[i];
            i++;
            upperLetterIndex.put(charAt3, Integer.valueOf(i));
        }
        cArr = "\u03b1\u03b2\u03b3\u03b4\u03b5\u03b6\u03b7\u03b8\u03b9\u03ba\u03bb\u03bc\u03bd\u03be\u03bf\u03c0\u03c1\u03c3\u03c4\u03c5\u03c6\u03c7\u03c8\u03c9".toCharArray();
        length = cArr.length;
        i = 0;
        while (i < length) {
            char charAt4 = cArr[i];
            i++;
            lowerLetterIndex.put(charAt4, Integer.valueOf(i));
        }
        cArr = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        length = cArr.length;
        i = 0;
        while (i < length) {
            char charAt5 = cArr[i];
            i++;
            lowerLetterIndex.put(charAt5, Integer.valueOf(i));
        }
        cArr = "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u04e9\u043f\u0440\u0441\u0442\u0443\u04af\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f".toCharArray();
        length = cArr.length;
        i = 0;
        while (i < length) {
            char charAt6 = cArr[i];
            i++;
            lowerLetterIndex.put(charAt6, Integer.valueOf(i));
        }
    }

    private final AccessiMindAccessibilityService accessibilityService;
    private volatile boolean dictLoaded;
    private volatile Map<String, String> letterMap;
    private final Map<String, Map<String, String>> phoneticLetterCache;
    private final Map<String, Map<String, String>> phoneticSymbolCache;
    private boolean isChinese;
    private volatile Map<String, String> wordMap;

    public PhoneticLetterReader(AccessiMindAccessibilityService service) {
        accessibilityService = service;
        phoneticSymbolCache = new HashMap<>();
        phoneticLetterCache = new HashMap<>();

        wordMap = new HashMap<>();
        letterMap = new HashMap<>();

        instance = this;
        // Decided once from the default locale at construction. A later locale change is not
        // picked up.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            isChinese = true;
        }

    }


    private String getPhoneticLetter(String text, String share2, char letter) {
        String replacedStr = text;

        // ASCII letters get their position by arithmetic: 'c' - 96 = 3 and 'C' - 64 = 3. ASCII
        // non-letters fall through and keep text unchanged.
        if (letter <= 127) {
            if (Character.isLowerCase(letter)) {
                if (accessibilityService.isUseUseTextFormatCharNumber()) {
                    replacedStr = accessibilityService.getString(R.string.lower_case_format_number2, share2, letter - 96);
                } else
                    replacedStr = accessibilityService.getString(R.string.lower_case_format2, share2);
            } else if (Character.isUpperCase(letter)) {
                if (accessibilityService.isUseTextFormatCharUpper()) {

                    if (accessibilityService.isUseUseTextFormatCharNumber())
                        replacedStr = accessibilityService.getString(R.string.upper_case_format_number, share2, "", letter - 64);
                    else
                        replacedStr = accessibilityService.getString(R.string.upper_case_format3, share2);
                } else {
                    if (accessibilityService.isUseUseTextFormatCharNumber())
                        replacedStr = accessibilityService.getString(R.string.lower_case_format_number2, share2, letter - 64);
                    else
                        replacedStr = accessibilityService.getString(R.string.lower_case_format2, share2);
                }
            }
        } else if (upperLetterIndex.containsKey(Character.valueOf(letter))) {
            if (accessibilityService.isUseTextFormatCharUpper()) {
                if (accessibilityService.isUseUseTextFormatCharNumber())
                    replacedStr = accessibilityService.getString(R.string.upper_case_format_number, share2, "", upperLetterIndex.get(Character.valueOf(letter)));
                else
                    replacedStr = accessibilityService.getString(R.string.upper_case_format3, share2);
            } else {
                if (accessibilityService.isUseUseTextFormatCharNumber())
                    replacedStr = accessibilityService.getString(R.string.lower_case_format_number2, share2, upperLetterIndex.get(Character.valueOf(letter)));
                else
                    replacedStr = accessibilityService.getString(R.string.lower_case_format2, share2);
            }
        } else if (lowerLetterIndex.containsKey(Character.valueOf(letter))) {
            if (accessibilityService.isUseUseTextFormatCharNumber())
                replacedStr = accessibilityService.getString(R.string.lower_case_format_number2, share2, lowerLetterIndex.get(Character.valueOf(letter)));
            else
                replacedStr = accessibilityService.getString(R.string.lower_case_format2, share2);
        } else {
            // Characters found in no alphabet table are returned as given.
            replacedStr = text;
        }
        return replacedStr;
    }

    /**
     * Same as getPhoneticLetter, except capitals always use the upper-case format regardless of
     * isUseTextFormatCharUpper.
     */
    private String getPhoneticLetterSimple(String text, String share2, char letter) {
        String replaceStr = text;
        if (letter <= 127) {
            if (Character.isLowerCase(letter)) {
                if (accessibilityService.isUseUseTextFormatCharNumber())
                    replaceStr = accessibilityService.getString(R.string.lower_case_format_number2, share2, letter - 96);
                else
                    replaceStr = accessibilityService.getString(R.string.lower_case_format2, share2);

            } else if (Character.isUpperCase(letter)) {
                if (accessibilityService.isUseUseTextFormatCharNumber())
                    replaceStr = accessibilityService.getString(R.string.upper_case_format_number, share2, "", letter - 64);
                else
                    replaceStr = accessibilityService.getString(R.string.upper_case_format3, share2);


            }
        } else if (upperLetterIndex.containsKey(Character.valueOf(letter))) {
            if (accessibilityService.isUseUseTextFormatCharNumber())
                replaceStr = accessibilityService.getString(R.string.upper_case_format_number, share2, "", upperLetterIndex.get(Character.valueOf(letter)));
            else
                replaceStr = accessibilityService.getString(R.string.upper_case_format3, share2);

        } else if (lowerLetterIndex.containsKey(Character.valueOf(letter))) {
            if (accessibilityService.isUseUseTextFormatCharNumber())
                replaceStr = accessibilityService.getString(R.string.lower_case_format_number2, share2, lowerLetterIndex.get(Character.valueOf(letter)));
            else
                replaceStr = accessibilityService.getString(R.string.lower_case_format2, share2);


        } else {
            replaceStr = text;
        }
        return replaceStr;

    }

    public static PhoneticLetterReader getInstance() {
        return instance;
    }

    /**
     * Tries the full locale tag (for example "zh_CN") first. Then it tries the bare language, or
     * "en" when the locale has no country. An empty or missing reading returns text itself.
     */
    private String lookupPhoneticLetter(String text) {
        Locale locale = Locale.getDefault();
        String languageCode = locale.toString();
        String txt = text.toLowerCase(locale);
        Map<String, String> phoneticLetters = loadPhoneticLetters(languageCode);
        String letter = phoneticLetters.get(txt);
        if (letter == null) {
            String code = locale.getCountry().isEmpty() ? "en" : locale.getLanguage();
            letter = loadPhoneticLetters(code).get(txt);
        }
        return TextUtils.isEmpty(letter) ? text : letter;
    }

    private Map<String, String> loadPhoneticLetters(String languageCode) {
        accessibilityService.print("getPhoneticLetterMap", languageCode);
        // The map is cached before parsing. A language absent from the file, or a failed parse,
        // stays cached as an empty or partial map, and the file is not reread for that code.
        Map<String, String> letters = this.phoneticLetterCache.get(languageCode);

        if (letters != null) {
            return letters;
        }

        letters = new HashMap<>();
        this.phoneticLetterCache.put(languageCode, letters);

        // The whole JSON file is read and parsed once for each new language code requested.
        InputStream inputStream = this.accessibilityService.getResources().openRawResource(R.raw.phonetic_letters);

        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            // readLine drops line breaks, so lines are joined with no separator before parsing.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

            inputStream.close();
            JSONObject jsonMap = new JSONObject(stringBuilder.toString());
            JSONObject languageMap = jsonMap.optJSONObject(languageCode);
            if (languageMap == null) {
                languageMap = jsonMap.optJSONObject(languageCode);
            }

            if (languageMap != null) {

                Iterator<String> it = languageMap.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = languageMap.getString(key);
                    letters.put(key, value);
                }
            }
        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        return letters;
    }

    private String getPhoneticSymbol(String text) {
        Locale locale = Locale.getDefault();
        String languageCode = locale.toString();
        String txt = text.toLowerCase(locale);
        Map<String, String> phoneticSymbols = loadPhoneticSymbols(languageCode);
        String symbol = phoneticSymbols.get(txt);
        if (symbol == null) {
            String code = locale.getCountry().isEmpty() ? "en" : locale.getLanguage();
            symbol = loadPhoneticSymbols(code).get(txt);
        }
        // Returns null when nothing matches. Callers rely on this null to move to their next
        // fallback.
        return symbol;
    }

    private Map<String, String> loadPhoneticSymbols(String languageCode) {
        Map<String, String> symbols = this.phoneticSymbolCache.get(languageCode);

        if (symbols != null) {
            return symbols;
        }
        symbols = new HashMap<String, String>();
        this.phoneticSymbolCache.put(languageCode, symbols);
        InputStream inputStream = this.accessibilityService.getResources().openRawResource(R.raw.phonetic_symbols);

        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            inputStream.close();
            JSONObject jsonMap = new JSONObject(stringBuilder.toString());
            JSONObject languageMap = jsonMap.optJSONObject(languageCode);
            if (languageMap == null) {
                // Unlike the letter table, a missing language falls back to the "en" section
                // inside the file.
                languageMap = jsonMap.optJSONObject("en");
            }

            if (languageMap != null) {
                Iterator<String> it = languageMap.keys();

                while (it.hasNext()) {
                    String key = it.next();
                    String value = languageMap.getString(key);
                    symbols.put(key, value);
                }
            }
            symbols.put("\u200b", symbols.get(" "));    // zero-width space reads like a space

        } catch (IOException | JSONException ex) {
            ex.printStackTrace();
        }
        return symbols;
    }

    /**
     * toChars yields a surrogate pair for code points above U+FFFF, so the reading sees the full
     * character.
     */
    public String getCodePointReading(int codePoint) {
        return getReading(new String(Character.toChars(codePoint)));
    }

    /**
     * With pinyin speaking on, a character that has a pinyin spelling is followed by it; letters,
     * digits and symbols have none.
     */
    public String getReading(String txt) {
        String reading = getPhoneticLetter(txt);
        if (!accessibilityService.isUsePinyinSpeak() || TextUtils.isEmpty(txt)) return reading;
        String pinyin = PinyinConverter.toPinyin(txt);
        return pinyin.equals(txt.replace(" ", "").toLowerCase()) ? reading : reading + " " + pinyin;
    }

    /**
     * Lookup order is user word map, then leading-symbol text with a fixed prefix, then letterMap
     * by the first character. If nothing matches, the symbol itself is returned.
     */
    public String describeSymbol(String symbol) {
        if (TextUtils.isEmpty(symbol))
            return "";
        String s = wordMap.get(symbol);
        if (s != null)
            return s;

        String leadningSymbol = SpeechDictionary.getLeadingSymbolText(symbol);
        if (leadningSymbol != null) {
            return "表情" + leadningSymbol;
        } else {
            s = letterMap.get(String.valueOf(symbol.charAt(0)));
            if (s == null) {
                return symbol;
            }
            return s;
        }

    }

    public String getShortReading(String txt) {
        // Only 1 to 3 character strings are looked up. Empty or longer text is returned unchanged.
        if (txt.length() == 0 || txt.length() > 3)
            return txt;
        // Keyed by the first code point only, so a multi-character text whose first character is
        // listed gets that character's reading.
        String s = SpeechDictionary.getSymbolMap().get(txt.codePointAt(0));
        if (s != null)
            return s;
        s = wordMap.get(txt);
        if (s != null)
            return s;
        s = getPhoneticSymbol(txt);
        if (s != null)
            return s;
        String leadningSymbol = SpeechDictionary.getLeadingSymbolText(txt);
        if (leadningSymbol != null) {
            return leadningSymbol;
        }
        return txt;
    }

    public String getPhoneticLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // The first table with a hit wins. Symbol map, user words, phonetic symbols and
        // leading-symbol text all take precedence over letter formatting.
        String s = SpeechDictionary.getSymbolMap().get(Integer.valueOf(text.codePointAt(0)));
        if (s != null) {
            return s;
        }
        s = wordMap.get(text);
        if (s != null) {
            return s;
        }
        s = getPhoneticSymbol(text);
        if (s != null) {
            return s;
        }
        String leadningSymbol = SpeechDictionary.getLeadingSymbolText(text);
        if (leadningSymbol != null) {
            return leadningSymbol;
        }

        // Only the first UTF-16 unit is used. For a supplementary character this is a surrogate,
        // which matches no alphabet table, so the text is returned as given.
        char letter = text.charAt(0);

        String prefix = "";
        if (accessibilityService.isUseTextFormatFirst()) {
            // With this option the character itself is spoken first, for example "a " before the
            // reading.
            prefix = letter + " ";
        }


        accessibilityService.print("getPhoneticLetter:1" + isChinese);
        if (isChinese) {
            s = letterMap.get(String.valueOf(letter));
            if (s == null)
                return getPhoneticLetter(text, text, letter);
            else if (isChinese) {
                return StringUtils3.concat(prefix, ",", s);
            } else {
                return StringUtils3.concat(prefix, " ", s);
            }
        } else {

            accessibilityService.print("getPhoneticLetter:2" + accessibilityService.isUseTextFormatReadWord());

            if (!accessibilityService.isUseTextFormatReadWord())
                return getPhoneticLetter(text + " ", text + " ", letter);

            s = lookupPhoneticLetter(text);
            accessibilityService.print("getPhoneticLetter:" + text + ":" + s + ":");

            if (!text.equals(s)) {
                // The phonetic word is appended only when the lookup found one. For example, "x"
                // with a table reading "W" becomes "x W ".
                text = text + " " + s + " ";
            }

            return getPhoneticLetter(text, text, letter);

        }


    }

    public String getUpperCaseLetter(String text) {
        // Only single characters are checked. Capitals in ASCII and in the indexed alphabets get
        // the upper-case format, and anything else is returned unchanged.
        if (text.length() == 1) {
            char c = text.charAt(0);
            if (Character.isUpperCase(c) || upperLetterIndex.containsKey(Character.valueOf(c))) {
                return accessibilityService.getString(R.string.upper_case_format3, c);
            }
        }
        return text;
    }

    public String getReadingWithComma(String txt) {
        String l = txt;
        String n = "";
        // txt must be non-empty, or charAt(0) throws.
        char letter = txt.charAt(0);
        n = String.valueOf(letter);
        n = n + ", ";


        accessibilityService.print("getPhoneticLetter:1" + isChinese);
        String s = letterMap.get(String.valueOf(letter));
        if (s != null) {
            return StringUtils3.concat(n, s);
        } else {

            s = lookupPhoneticLetter(txt);
            accessibilityService.print("getPhoneticLetter:" + txt + ":" + s + ":");
            if (!txt.equals(s)) {
                l = txt + ", " + s + " ";
            }
            return getPhoneticLetterSimple(l, l, letter);
        }
    }






    /**
     * Loads a flat JSON object of string keys and values. On a read or parse error it logs and
     * returns whatever was collected so far.
     */
    public Map<String, String> loadRawLetterMap(int i){
        Map<String, String> res = new HashMap<String, String>();
        InputStream inputStream = accessibilityService.getResources().openRawResource(i);
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
            StringBuilder sb = new StringBuilder(8196);
            String line;
            while((line = bufferedReader.readLine()) != null){
                sb.append(line);
            }
            inputStream.close();
            JSONObject jsonMap = new JSONObject(sb.toString());
            Iterator<String> it = jsonMap.keys();
            while(it.hasNext()){
                String key = it.next();
                String value = jsonMap.getString(key);
                res.put(key,value);
            }
        }catch (IOException | JSONException ex){
            accessibilityService.print("getLetterMap",ex);
        }
        return res;
    }
    /**
     * Merges into res, overwriting matching keys. A missing or unreadable file only logs, leaving
     * res as it was.
     */
    public Map<String, String> loadLetterMapFile(String fname,Map<String, String> res){
        try {
            InputStream inputStream = new FileInputStream(fname);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
            StringBuilder sb = new StringBuilder(8196);
            String line;
            while((line = bufferedReader.readLine()) != null){
                sb.append(line);
            }
            inputStream.close();
            JSONObject jsonMap = new JSONObject(sb.toString());
            Iterator<String> it = jsonMap.keys();
            while(it.hasNext()){
                String key = it.next();
                String value = jsonMap.getString(key);
                res.put(key,value);
            }
        }catch (IOException | JSONException ex){
            accessibilityService.print("getLetterMap",ex);
        }
        return res;
    }
    /**
     * Runs off the main thread. Until it finishes, lookups see the empty maps made in the
     * constructor. Both maps are built aside and then replaced outright.
     */
    public class DictionaryLoadTask extends AsyncTaskX<String, String, String> {
        @Override
        public String doInBackground(String[] strings) {
            Log.i("Pinyin", "init2");
            Map<String, String> letters = loadRawLetterMap(R.raw.dict);

            // User files are merged only when the profile preference is on. Their letter entries
            // override the bundled dictionary.
            if (PreferenceStore.getProfilePrefs(accessibilityService).getBoolean(accessibilityService.getString(R.string.user_letter_map), false)) {
                loadLetterMapFile(accessibilityService.getLuaExtPath(accessibilityService.getString(R.string.directory_resources), accessibilityService.getString(R.string.file_name_letter)), letters);
                Map<String, String> words = new HashMap<>(wordMap);
                loadLetterMapFile(accessibilityService.getLuaExtPath(accessibilityService.getString(R.string.directory_resources), accessibilityService.getString(R.string.file_name_symbol)), words);
                wordMap = words;
            }
            letterMap = letters;

            Log.i("Pinyin", "end2");
            dictLoaded = true;

            return null;

        }
    }

    public boolean isDictLoaded() {
        return dictLoaded;
    }


    /**
     * Each call starts a fresh load, rereading the bundled dictionary and any user files.
     */
    public void startLoading() {
        new DictionaryLoadTask().execute(new String[]{""});
    }

    // Names the service's callers use for this reader (service.getTextFormatter()).
    public boolean isLoaded() { return isDictLoaded(); }
    public String getSymbolName(String symbol) { return describeSymbol(symbol); }
    public String formatCharacter(String text) { return getReading(text); }
    public String formatSymbol(String symbol) { return getShortReading(symbol); }
    public String format(String text) { return getReading(text); }
}
