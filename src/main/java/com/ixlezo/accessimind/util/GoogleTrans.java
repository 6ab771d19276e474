/*
 * Maps the app's own language codes to the codes a Google Translate style service expects, and
 * offers static translate calls that hand all work to CentralTranslationAdapter and
 * AmLanguageTranslator. The lookup table is filled once in a static initializer and is only read
 * after that, through normalizeLanguageCode. The translate entry points do nothing but forward
 * their arguments. Results and errors reach the caller only through the listener or callback it
 * passes in.
 */
package com.ixlezo.accessimind.util;

import java.util.HashMap;

import unnamed.TranslationResultListener;

public class GoogleTrans {

    // Maps the app's language codes to Google Translate language codes.
    private static HashMap<String, String> languageCodes = new HashMap<String, String>();

    static {
        // Keys mix two- and three-letter app codes, and values are the service codes; "auto" is
        // kept as is.
        languageCodes.put("auto", "auto");
        languageCodes.put("guj", "gu");
        languageCodes.put("bur", "my");
        languageCodes.put("tat", "tt");
        // Entries like this one map a code to itself. normalizeLanguageCode would return an
        // unknown key unchanged anyway, so they only make the table list every supported code.
        languageCodes.put("ru", "ru");
        languageCodes.put("swe", "sv");
        languageCodes.put("amh", "am");
        languageCodes.put("per", "fa");
        languageCodes.put("kur", "ku");
        languageCodes.put("lat", "la");
        languageCodes.put("rom", "ro");
        languageCodes.put("hau", "ha");
        languageCodes.put("sun", "su");
        languageCodes.put("ibo", "ig");
        languageCodes.put("hmn", "hmn");
        languageCodes.put("xho", "xh");
        languageCodes.put("ice", "is");
        languageCodes.put("cs", "cs");
        languageCodes.put("hkm", "km");
        languageCodes.put("hrv", "hr");
        languageCodes.put("fin", "fi");
        languageCodes.put("mlt", "mt");
        languageCodes.put("aze", "az");
        languageCodes.put("slo", "sl");
        languageCodes.put("kin", "rw");
        languageCodes.put("glg", "gl");
        languageCodes.put("pt", "pt");
        languageCodes.put("dan", "da");
        languageCodes.put("zul", "zu");
        // Not every value is the obvious two-letter code: "heb" gives "iw" and "jav" gives "jw".
        languageCodes.put("heb", "iw");
        languageCodes.put("fra", "fr");
        languageCodes.put("epo", "eo");
        languageCodes.put("nl", "nl");
        languageCodes.put("pl", "pl");
        languageCodes.put("gle", "ga");
        languageCodes.put("tel", "te");
        languageCodes.put("pan", "pa");
        languageCodes.put("cat", "ca");
        languageCodes.put("lit", "lt");
        languageCodes.put("afr", "af");
        languageCodes.put("wel", "cy");
        languageCodes.put("mar", "mr");
        languageCodes.put("jp", "ja");
        languageCodes.put("it", "it");
        languageCodes.put("kan", "kn");
        languageCodes.put("tgk", "tg");
        languageCodes.put("swa", "sw");
        languageCodes.put("est", "et");
        languageCodes.put("vie", "vi");
        languageCodes.put("yor", "yo");
        languageCodes.put("kor", "ko");
        languageCodes.put("bos", "bs");
        languageCodes.put("cos", "co");
        languageCodes.put("nor", "no");
        languageCodes.put("sm", "sm");
        languageCodes.put("ukr", "uk");
        languageCodes.put("ara", "ar");
        languageCodes.put("hi", "hi");
        languageCodes.put("de", "de");
        languageCodes.put("yid", "yi");
        languageCodes.put("som", "so");
        languageCodes.put("may", "ms");
        languageCodes.put("jav", "jw");
        languageCodes.put("id", "id");
        languageCodes.put("ltz", "lb");
        // Chinese has two region-qualified targets: "zh" maps to "zh-CN" here, and "cht" maps to
        // "zh-TW" further down.
        languageCodes.put("zh", "zh-CN");
        languageCodes.put("arm", "hy");
        languageCodes.put("sna", "sn");
        languageCodes.put("hu", "hu");
        languageCodes.put("snd", "sd");
        languageCodes.put("bel", "be");
        languageCodes.put("el", "el");
        languageCodes.put("tuk", "tk");
        languageCodes.put("alb", "sq");
        languageCodes.put("urd", "ur");
        languageCodes.put("spa", "es");
        languageCodes.put("gla", "gd");
        languageCodes.put("tr", "tr");
        languageCodes.put("th", "th");
        languageCodes.put("tam", "ta");
        languageCodes.put("baq", "eu");
        languageCodes.put("cht", "zh-TW");
        languageCodes.put("ceb", "ceb");
        languageCodes.put("sk", "sk");
        languageCodes.put("mal", "ml");
        languageCodes.put("fil", "tl");
        languageCodes.put("geo", "ka");
        languageCodes.put("sin", "si");
        languageCodes.put("kir", "ky");
        languageCodes.put("srp", "sr");
        languageCodes.put("nya", "ny");
        languageCodes.put("pus", "ps");
        languageCodes.put("mao", "mi");
        languageCodes.put("ben", "bn");
        languageCodes.put("lao", "lo");
        languageCodes.put("nep", "ne");
        languageCodes.put("bul", "bg");
        languageCodes.put("mac", "mk");
        languageCodes.put("en", "en");
        languageCodes.put("lav", "lv");
        languageCodes.put("haw", "haw");
        languageCodes.put("or", "or");
        languageCodes.put("fy", "fy");
        languageCodes.put("kk", "kk");
        languageCodes.put("ht", "ht");
        languageCodes.put("mg", "mg");
        languageCodes.put("mn", "mn");
        languageCodes.put("st", "st");
        languageCodes.put("ug", "ug");
        languageCodes.put("uz", "uz");

    }

    /**
     * Returns the table value when the key is present, for example "spa" becomes "es" and "jp"
     * becomes "ja"; any other string comes back unchanged, so "es" stays "es". Lookup is
     * case-sensitive, so "SPA" is not mapped. A null argument matches no key and is returned as
     * null.
     */
    public static String normalizeLanguageCode(String languageCode) {
        if (languageCodes.containsKey(languageCode)) {
            return languageCodes.get(languageCode);
        }
        return languageCode;
    }

    /**
     * Gets either the result string or the exception. Which one, and on which thread, is decided
     * by the code that invokes it, not here.
     */
    public interface OnTranslateListener {
        void onSuccess(String str);

        void onError(Exception exc);
    }

    /**
     * Only the target code is converted, and through AmLanguageTranslator rather than
     * normalizeLanguageCode; the text and source code are passed on exactly as given.
     */
    public static void translate(String text, String from, String to, final OnTranslateListener l) {
        CentralTranslationAdapter.translate(text, from, AmLanguageTranslator.normalizeTargetLanguage(to), l);
    }

    /**
     * Makes the same call as translate and adds no thread or queue of its own, so any asynchrony
     * comes from CentralTranslationAdapter.
     */
    public static void translateAsync(String text, String from, String to, OnTranslateListener l) {
        translate(text, from, to, l);
    }

    /**
     * No language codes are passed here; choosing source and target is left entirely to
     * translateWithSettings.
     */
    public static void translateWithCallback(String text, TranslationResultListener callback) {
        AmLanguageTranslator.translateWithSettings(text, callback);
    }

    /**
     * Forwards to translateTo unchanged; translateFromSource below makes exactly the same call
     * with the same argument order, so the two are interchangeable.
     */
    public static void translateToTarget(String text, String sourceLang, String targetLang, TranslationResultListener callback) {
        AmLanguageTranslator.translateTo(text, sourceLang, targetLang, callback);
    }

    public static void translateFromSource(String text, String sourceLang, String targetLang, TranslationResultListener callback) {
        AmLanguageTranslator.translateTo(text, sourceLang, targetLang, callback);
    }
}
