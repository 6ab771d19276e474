/*
 * Maps spoken command phrases to the canonical action names that LegacyVoiceCommandBridge.perform
 * handles, such as home, back, overview, next_heading, copy or help. The table is filled once in
 * the static initializer and afterwards only read, through resolve. Several different phrases,
 * many written as Unicode escapes, map to the same action name.
 */
package com.ixlezo.accessimind.voice;

import java.util.HashMap;
import java.util.Map;

import unnamed.StringUtils3;

final class LegacyVoiceTargetMap {

    /**
     * Keys are phrases exactly as written below, and values are canonical action names; only the
     * static block writes to the map.
     */
    private static final Map<String, String> TARGETS = new HashMap<>();

    static {
        // Each call hands the map to StringUtils3.putPair together with two phrase and action-name
        // pairs. The argument order is first phrase, map, first action, second phrase, second
        // action.
        StringUtils3.putPair("Home", (HashMap<String, String>) TARGETS, "home", "Back", "back");
        StringUtils3.putPair("Recent apps", (HashMap<String, String>) TARGETS,
                "overview", "Notifications", "notifications");
        StringUtils3.putPair("Quick settings", (HashMap<String, String>) TARGETS,
                "quick_settings", "Read from top", "read_from_top");
        StringUtils3.putPair("Next heading", (HashMap<String, String>) TARGETS,
                "next_heading", "Next link", "next_link");
        StringUtils3.putPair("Copy", (HashMap<String, String>) TARGETS, "copy", "Paste", "paste");
        StringUtils3.putPair("Help", (HashMap<String, String>) TARGETS, "help", "\u0628\u064a\u062a", "home");
        StringUtils3.putPair("\u062e\u0644\u0641", (HashMap<String, String>) TARGETS, "back",
                "\u0627\u0644\u062a\u0637\u0628\u064a\u0642\u0627\u062a \u0627\u0644\u062d\u062f\u064a\u062b\u0629",
                "overview");
        StringUtils3.putPair("\u0625\u0634\u0639\u0627\u0631\u0627\u062a", (HashMap<String, String>) TARGETS,
                "notifications", "\u0625\u0639\u062f\u0627\u062f\u0627\u062a \u0633\u0631\u064a\u0639\u0629",
                "quick_settings");
        StringUtils3.putPair("\u0627\u0642\u0631\u0623 \u0645\u0646 \u0627\u0644\u0623\u0639\u0644\u0649",
                (HashMap<String, String>) TARGETS,
                "read_from_top", "\u0627\u0644\u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u062a\u0627\u0644\u064a",
                "next_heading");
        StringUtils3.putPair("\u0627\u0644\u0631\u0627\u0628\u0637 \u0627\u0644\u062a\u0627\u0644\u064a",
                (HashMap<String, String>) TARGETS,
                "next_link", "\u064a\u0646\u0633\u062e", "copy");
        StringUtils3.putPair("\u0644\u0635\u0642", (HashMap<String, String>) TARGETS, "paste",
                "\u064a\u0633\u0627\u0639\u062f", "help");
        StringUtils3.putPair("\u0635\u0641\u062d\u0647 \u0627\u0635\u0644\u06cc", (HashMap<String, String>) TARGETS,
                "home", "\u0628\u0631\u06af\u0634\u062a", "back");
        StringUtils3.putPair("\u0628\u0631\u0646\u0627\u0645\u0647 \u0647\u0627\u06cc \u0627\u062e\u06cc\u0631",
                (HashMap<String, String>) TARGETS,
                "overview", "\u0627\u0637\u0644\u0627\u0639\u06cc\u0647 \u0647\u0627", "notifications");
        StringUtils3.putPair("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0633\u0631\u06cc\u0639",
                (HashMap<String, String>) TARGETS,
                "quick_settings", "\u0627\u0632 \u0628\u0627\u0644\u0627 \u0628\u062e\u0648\u0627\u0646\u06cc\u062f",
                "read_from_top");
        StringUtils3.putPair("\u0639\u0646\u0648\u0627\u0646 \u0628\u0639\u062f\u06cc",
                (HashMap<String, String>) TARGETS,
                "next_heading", "\u0644\u06cc\u0646\u06a9 \u0628\u0639\u062f\u06cc", "next_link");
        StringUtils3.putPair("\u06a9\u067e\u06cc \u06a9\u0646\u06cc\u062f", (HashMap<String, String>) TARGETS,
                "copy", "\u0686\u0633\u0628\u0627\u0646\u062f\u0646", "paste");
        StringUtils3.putPair("\u06a9\u0645\u06a9 \u06a9\u0646\u06cc\u062f", (HashMap<String, String>) TARGETS,
                "help", "Ana ekran", "home");
        StringUtils3.putPair("Geri", (HashMap<String, String>) TARGETS,
                "back", "Son uygulamalar", "overview");
        StringUtils3.putPair("Bildirimler", (HashMap<String, String>) TARGETS,
                "notifications", "H\u0131zl\u0131 ayarlar", "quick_settings");
        StringUtils3.putPair("Ba\u015ftan oku", (HashMap<String, String>) TARGETS,
                "read_from_top", "Sonraki ba\u015fl\u0131k", "next_heading");
        StringUtils3.putPair("Sonraki ba\u011flant\u0131", (HashMap<String, String>) TARGETS,
                "next_link", "Kopyala", "copy");
        StringUtils3.putPair("Yap\u0131\u015ft\u0131r", (HashMap<String, String>) TARGETS, "paste",
                "Yard\u0131m", "help");
    }

    private LegacyVoiceTargetMap() {
    }

    /**
     * Normalizes the phrase with CustomVoiceCommandManager.normalizePhrase, then looks it up. Keys
     * are stored as written in the static block, so a phrase matches only when its normalized form
     * equals a stored key character for character. An unmatched phrase yields null, which perform
     * treats as no action and answers with false.
     */
    public static String resolve(String phrase) {
        return TARGETS.get(CustomVoiceCommandManager.normalizePhrase(phrase));
    }
}
