/*
 * Holds the app's fixed tables of translated UI labels as static code and keeps nothing between
 * calls. Two methods each return a fresh 26-entry array of translated titles: one set for
 * extensions and one for tool categories. addUiStrings walks a long list of string resource ids in
 * key order and passes every (id, label) pair to AppLog.put. It does this in two runs: the second
 * repeats many pairs from the first and adds a few of its own. setLocaleStrings picks the case for
 * one language code and passes that language's 17 dialog and voice-command texts to
 * MultiActionHandler.addEntry. No method depends on another having been called first.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;

/**
 * Declared abstract and given only static methods and no fields, so it is never instantiated and
 * is used through the class name. Because there is no state, calls leave nothing behind that could
 * change the result of a later call.
 */
public abstract class LocaleStrings{
    /**
     * Builds and returns a new 26-element array on every call, so a caller may sort, overwrite or
     * keep the result without changing what later callers get. It takes no input, and no element
     * of the result is null or empty.
     */
    public static String[] getExtensionTitles() {
        return new String[]{
            "Complementos",
            "Eklentiler",
            "Ekstensi",
            "Erweiterungen",
            "Estensioni",
            "Extensii",
            "Extensions",
            "Extens\u00f5es",
            "Papildiniai",
            "Plaginlar",
            "Rozszerzenia...",
            "Roz\u0161\u00edrenia",
            "Roz\u0161\u00ed\u0159en\u00ed",
            "Ti\u1ec7n \u00edch m\u1edf r\u1ed9ng",
            "Udvidelser",
            "dodaci",
            "plugins",
            "\u0414\u043e\u0434\u0430\u0446\u0438",
            "\u041f\u043b\u0430\u0433\u0438\u043d\u044b",
            "\u041f\u043b\u0430\u0433\u0456\u043d\u0438",
            "\u041f\u043b\u0430\u0433\u0456\u043d\u044b",
            "\u04e8\u0440\u0433\u04e9\u0442\u0433\u04e9\u043b\u04af\u04af\u0434",
            "\u0627\u0641\u0632\u0648\u0646\u0647\u200c\u0647\u0627",
            "\u0627\u0644\u0625\u0636\u0627\u0641\u0627\u062a",
            "\u6269\u5c55\u63d2\u4ef6",
            "\ud655\uc7a5 \uae30\ub2a5"
        };
    }

    // Registers every known translated label for each string resource; labels may repeat.
    public static void addUiStrings(AppLog log) {
        log.put(R.string.action_menu_title, "Eylem men\u00fcs\u00fc");
        log.put(R.string.action_menu_title, "Functions menu");
        log.put(R.string.actions, "Actions");
        log.put(R.string.actions, "\u018fm\u0259liyyatlar");
        log.put(R.string.actions, "\u64cd\u4f5c");
        log.put(R.string.add_node_changed_list, "Mevcut oda\u011f\u0131 izle");
        log.put(R.string.advanced_menu_title, "Geli\u015fmi\u015f men\u00fc");
        log.put(R.string.advanced_menu_title, "Recognition menu");
        log.put(R.string.advanced_menu_title,
                "\u0420\u043e\u0437\u0448\u0438\u0440\u0435\u043d\u0435 \u043c\u0435\u043d\u044e");
        log.put(R.string.advanced_menu_title, "\u9ad8\u7ea7\u83dc\u5355");
        log.put(R.string.advanced_menu_title, "\uace0\uae09 \uba54\ub274");
        log.put(R.string.advanced_setting_title, "Advanced settings");
        log.put(R.string.advanced_setting_title, "Geli\u015fmi\u015f ayarlar");
        log.put(R.string.all_text_title, "Full text editing");
        log.put(R.string.all_text_title, "Tam metni g\u00f6r\u00fcnt\u00fcle");
        log.put(R.string.all_text_title,
                "\u041f\u043e\u0432\u043d\u043e\u0442\u0435\u043a\u0441\u0442\u043e\u0432\u0438\u0439 \u043f\u0435\u0440\u0435\u0433\u043b\u044f\u0434");
        log.put(R.string.all_text_title,
                "\u062d\u0627\u0644\u062a \u0645\u0631\u0648\u0631 \u062a\u0645\u0627\u0645 \u0645\u062a\u0646");
        log.put(R.string.all_text_title, "\u5168\u6587\u6d4f\u89c8");
        log.put(R.string.all_text_title, "\ud14d\uc2a4\ud2b8 \uc804\uccb4 \ubcf4\uae30");
        log.put(R.string.app, "Application");
        log.put(R.string.app, "Uygulama");
        log.put(R.string.app, "\u0412\u0456\u0434\u043a\u0440\u0438\u0442\u0438 \u0434\u043e\u0434\u0430\u0442\u043e\u043a");
        log.put(R.string.app, "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u0628\u0631\u0646\u0627\u0645\u0647");
        log.put(R.string.app, "\u7a0b\u5e8f");
        log.put(R.string.auto_previous, "Backwards automatic browsing");
        log.put(R.string.auto_previous, "Geriye do\u011fru otomatik tarama");
        log.put(R.string.auto_previous, "\u5411\u4e0a\u6d4f\u89c8");
        log.put(R.string.auto_read, "Automatic reading");
        log.put(R.string.auto_read, "Otomatik okuma");
        log.put(R.string.auto_read, "\uc790\ub3d9 \ud0d0\uc0c9");
        log.put(R.string.camera_title, "AccessiMind Camera");
        log.put(R.string.camera_title, "AccessiMind kamera");
        log.put(R.string.camera_title, "\u062f\u0648\u0631\u0628\u06cc\u0646 Commentary");
        log.put(R.string.char_mode, "Character by character browsing mode");
        log.put(R.string.char_mode, "Ch\u1ebf \u0111\u1ed9 d\u1ec7t k\u00fd t\u1ef1 theo k\u00fd t\u1ef1");
        log.put(R.string.char_mode, "Metin inceleme modu");
        log.put(R.string.char_mode, "Zeichenweise Modus");
        log.put(R.string.char_mode,
                "\u062d\u0627\u0644\u062a \u06a9\u0644\u0645\u0647 \u0628\u0647 \u06a9\u0644\u0645\u0647");
        log.put(R.string.chat_history, "Chat history");
        log.put(R.string.chat_history, "Sohbet ge\u00e7mi\u015fi");
        log.put(R.string.chat_history, "\u5bf9\u8bdd\u8bb0\u5f55");
        log.put(R.string.clipboard_menu_title, "Clipboard history");
        log.put(R.string.clipboard_menu_title, "Pano men\u00fcs\u00fc");
        log.put(R.string.command_accept_call, "Answer call");
        log.put(R.string.command_accept_call, "Aramay\u0131 yan\u0131tla");
        log.put(R.string.command_accept_call,
                "\u041e\u0434\u0433\u043e\u0432\u043e\u0440\u0438 \u043d\u0430 \u043f\u043e\u0437\u0438\u0432");
        log.put(R.string.command_accept_call,
                "\u041e\u0442\u0432\u0435\u0442\u0438\u0442\u044c \u043d\u0430 \u0437\u0432\u043e\u043d\u043e\u043a");
        log.put(R.string.command_accept_call, "\u63a5\u542c\u7535\u8bdd");
        log.put(R.string.command_accessibility_service_setting, "Accessibility settings");
        log.put(R.string.command_accessibility_service_setting, "Eri\u015filebilirlik ayarlar\u0131");
        log.put(R.string.command_accessibility_service_setting,
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0441\u043f\u0435\u0446. \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e\u0441\u0442\u0435\u0439");
        log.put(R.string.command_accessibility_service_setting,
                "\u041f\u043e\u0434\u0435\u0448\u0430\u0432\u0430\u045a\u0430 \u043f\u0440\u0438\u0441\u0442\u0443\u043f\u0430\u0447\u043d\u043e\u0441\u0442\u0438");
        log.put(R.string.command_action_setting, "Operation settings");
        log.put(R.string.command_action_setting,
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0439");
        log.put(R.string.command_add_content_blacklist, "Add content blacklist");
        log.put(R.string.command_add_content_blacklist, "\u0130\u00e7erik kara listesi ekle");
        log.put(R.string.command_add_content_blacklist,
                "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0441\u043e\u0434\u0435\u0440\u0436\u0438\u043c\u043e\u0435 \u0432 \u0447\u0435\u0440\u043d\u044b\u0439 \u0441\u043f\u0438\u0441\u043e\u043a");
        log.put(R.string.command_add_content_blacklist,
                "\u0414\u043e\u0434\u0430\u0458\u0442\u0435 \u0446\u0440\u043d\u0443 \u043b\u0438\u0441\u0442\u0443 \u0441\u0430\u0434\u0440\u0436\u0430\u0458\u0430");
        log.put(R.string.command_add_content_blacklist, "\u6dfb\u52a0\u5185\u5bb9\u9ed1\u540d\u5355");
        log.put(R.string.command_add_content_blacklist, "\uac70\ubd80\ud560 \uc54c\ub9bc \ubaa9\ub85d\uc5d0 \ucd94\uac00");
        // command_ai_grammar_correction, and command_ai_text_summarization after it, each get two
        // escaped labels. Neither appears in the second run, so these four calls are their only
        // registration.
        log.put(R.string.command_ai_grammar_correction,
                "\u0418\u043d\u0442\u0435\u043b\u0438\u0433\u0435\u043d\u0442\u043d\u0430 \u043a\u043e\u0440\u0435\u043a\u0446\u0438\u0458\u0430 \u0433\u0440\u0435\u0448\u0430\u043a\u0430");
        log.put(R.string.command_ai_grammar_correction,
                "\u0418\u043d\u0442\u0435\u043b\u043b\u0435\u043a\u0442\u0443\u0430\u043b\u044c\u043d\u043e\u0435 \u0438\u0441\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f \u043e\u0448\u0438\u0431\u043e\u043a");
        log.put(R.string.command_ai_text_summarization,
                "\u0418\u043d\u0442\u0435\u043b\u043b\u0435\u043a\u0442\u0443\u0430\u043b\u044c\u043d\u0430\u044f \u0441\u0443\u043c\u043e\u0440\u0438\u0437\u0430\u0446\u0438\u044f \u0432\u0441\u0435\u0433\u043e \u0442\u0435\u043a\u0441\u0442\u0430");
        log.put(R.string.command_ai_text_summarization,
                "\u0420\u0435\u0437\u0438\u043c\u0435 \u0446\u0435\u043b\u043e\u0433 \u0442\u0435\u043a\u0441\u0442\u0430");
        log.put(R.string.command_all_node, "Show all nodes");
        log.put(R.string.command_all_node, "T\u00fcm d\u00fc\u011f\u00fcmleri g\u00f6ster");
        log.put(R.string.command_all_node, "\u0421\u0432\u0438 \u0447\u0432\u043e\u0440\u043e\u0432\u0438");
        log.put(R.string.command_all_node, "\u0432\u0435\u0441\u044c \u0443\u0437\u0435\u043b");
        log.put(R.string.command_all_node, "\u5168\u90e8\u8282\u70b9");
        log.put(R.string.command_all_node, "\ubaa8\ub4e0 \uac1d\uccb4");
        log.put(R.string.command_all_select, "Full text selection");
        log.put(R.string.command_all_select, "T\u00fcm\u00fcn\u00fc se\u00e7");
        log.put(R.string.command_all_select, "\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0432\u0441\u0435");
        log.put(R.string.command_all_select,
                "\u0418\u0437\u0431\u043e\u0440 \u0446\u0435\u043b\u043e\u0433 \u0442\u0435\u043a\u0441\u0442\u0430");
        // command_all_speak and command_all_speak2 are separate ids with separate lists. A label
        // changed for one is not changed for the other.
        log.put(R.string.command_all_speak, "Read the whole screen");
        log.put(R.string.command_all_speak, "T\u00fcm ekran\u0131 oku");
        log.put(R.string.command_all_speak,
                "\u0427\u0438\u0442\u0430\u0442\u044c \u0432\u0435\u0441\u044c \u044d\u043a\u0440\u0430\u043d");
        log.put(R.string.command_all_speak,
                "\u0427\u0438\u0442\u0430\u0458 \u0446\u0435\u043e \u0435\u043a\u0440\u0430\u043d");
        log.put(R.string.command_all_speak2, "Read everything");
        log.put(R.string.command_all_speak2, "T\u00fcm\u00fcn\u00fc oku");
        log.put(R.string.command_all_speak2, "\u0427\u0438\u0442\u0430\u0442\u044c \u0432\u0441\u0435");
        log.put(R.string.command_all_speak2, "\u0427\u0438\u0442\u0430\u0458 \u0441\u0432\u0435");
        log.put(R.string.command_append_copy, "Append");
        log.put(R.string.command_append_copy, "Ek kopyala");
        log.put(R.string.command_append_copy,
                "\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u043a\u043e\u043f\u0438\u044e");
        log.put(R.string.command_append_copy,
                "\u041a\u043e\u043f\u0438\u0440\u0430\u0458 \u0441 \u0434\u043e\u0434\u0430\u0432\u0430\u045a\u0435\u043c");
        log.put(R.string.command_append_copy, "\ud074\ub9bd\ubcf4\ub4dc\uc5d0 \uc0bd\uc785");
        log.put(R.string.command_auto_list_speak, "Automatically read chat messages");
        log.put(R.string.command_auto_list_speak, "Sohbet mesajlar\u0131n\u0131 otomatik oku");
        log.put(R.string.command_auto_list_speak,
                "\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0435 \u0447\u0442\u0435\u043d\u0438\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439");
        log.put(R.string.command_auto_list_speak,
                "\u0410\u0443\u0442\u043e\u043c\u0430\u0442\u0441\u043a\u0438 \u0447\u0438\u0442\u0430\u0458 \u043f\u043e\u0440\u0443\u043a\u0435 \u045b\u0430\u0441\u043a\u0430\u045a\u0430");
        log.put(R.string.command_auto_list_speak, "\u81ea\u52a8\u6717\u8bfb\u6d88\u606f");
        log.put(R.string.command_auto_list_speak_history, "Automatic chat messages history");
        log.put(R.string.command_auto_list_speak_history, "Sohbet mesajlar\u0131 otomatik okuma ge\u00e7mi\u015fi");
        log.put(R.string.command_auto_list_speak_history,
                "\u0410\u0443\u0442\u043e\u043c\u0430\u0442\u0441\u043a\u0430 \u0438\u0441\u0442\u043e\u0440\u0438\u0458\u0430 \u043f\u043e\u0440\u0443\u043a\u0430 \u045b\u0430\u0441\u043a\u0430\u045a\u0430");
        log.put(R.string.command_auto_list_speak_history,
                "\u0418\u0441\u0442\u043e\u0440\u0438\u044f \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0433\u043e \u0447\u0442\u0435\u043d\u0438\u044f \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439");
        log.put(R.string.command_auto_list_speak_history, "\u81ea\u52a8\u6717\u8bfb\u6d88\u606f\u8bb0\u5f55");
        log.put(R.string.command_auto_list_speak_history,
                "\uba54\uc2dc\uc9c0 \uc790\ub3d9 \uc77d\uae30 \uae30\ub85d\ud558\uae30");
        log.put(R.string.command_auto_next, "Automatic browsing");
        log.put(R.string.command_auto_next, "Otomatik tarama");
        log.put(R.string.command_auto_next,
                "\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0435 \u0447\u0442\u0435\u043d\u0438\u0435 \u044d\u043b\u0435\u043c\u0435\u043d\u0442\u043e\u0432 \u0441\u0432\u0435\u0440\u0445\u0443 \u0432\u043d\u0438\u0437");
        log.put(R.string.command_auto_next,
                "\u0410\u0443\u0442\u043e\u043c\u0430\u0442\u0441\u043a\u043e \u043f\u0440\u0435\u0433\u043b\u0435\u0434\u0430\u045a\u0435");
        // command_auto_speak gets two escaped labels and does not appear in the second run, so
        // these two calls are its only registration.
        log.put(R.string.command_auto_speak,
                "\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u043e\u0435 \u0447\u0442\u0435\u043d\u0438\u0435");
        log.put(R.string.command_auto_speak,
                "\u0410\u0443\u0442\u043e\u043c\u0430\u0442\u0441\u043a\u043e \u0447\u0438\u0442\u0430\u045a\u0435");
        log.put(R.string.command_auto_trans, "Automatic translation");
        log.put(R.string.command_auto_trans, "Otomatik \u00e7eviri");
        log.put(R.string.command_auto_trans,
                "\u0410\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438\u0439 \u043f\u0435\u0440\u0435\u0432\u043e\u0434");
        log.put(R.string.command_auto_trans,
                "\u0410\u0443\u0442\u043e\u043c\u0430\u0442\u0441\u043a\u0438 \u043f\u0440\u0435\u0432\u043e\u0434");
        log.put(R.string.command_battery, "Current battery level");
        log.put(R.string.command_battery, "Pil seviyesi");
        log.put(R.string.command_battery,
                "\u0422\u0440\u0435\u043d\u0443\u0442\u043d\u0438 \u043d\u0438\u0432\u043e \u0431\u0430\u0442\u0435\u0440\u0438\u0458\u0435");
        log.put(R.string.command_battery,
                "\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0437\u0430\u0440\u044f\u0434\u0430 \u0431\u0430\u0442\u0430\u0440\u0435\u0438");
        log.put(R.string.command_battery_level, "Battery level");
        log.put(R.string.command_battery_level, "Pil seviyesini bildir");
        log.put(R.string.command_battery_level, "\u041d\u0438\u0432\u043e \u0431\u0430\u0442\u0435\u0440\u0438\u0458\u0435");
        log.put(R.string.command_battery_level,
                "\u041e\u0431\u044a\u044f\u0432\u043b\u044f\u0442\u044c \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u0437\u0430\u0440\u044f\u0434\u0430 \u0431\u0430\u0442\u0430\u0440\u0435\u0438");
        // command_captcha_click_recognition gets two escaped labels and has no entry in the second
        // run.
        log.put(R.string.command_captcha_click_recognition,
                "\u041a\u043b\u0438\u043a\u043d\u0438\u0442\u0435 \u0434\u0430 \u0431\u0438\u0441\u0442\u0435 \u043f\u0440\u0435\u043f\u043e\u0437\u043d\u0430\u043b\u0438 \u0432\u0435\u0440\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u043e\u043d\u0438 \u043a\u043e\u0434");
        log.put(R.string.command_captcha_click_recognition,
                "\u041a\u043e\u0434 \u0441 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0438 \u0441 \u043d\u0430\u0436\u0430\u0442\u0438\u044f\u043c");
        log.put(R.string.command_clean, "Clear");
        log.put(R.string.command_clean, "Metni temizle");
        log.put(R.string.command_clean, "\u041e\u0447\u0438\u0441\u0442\u0438");
        log.put(R.string.command_clean,
                "\u041e\u0447\u0438\u0441\u0442\u0438\u0442\u044c \u0442\u0435\u043a\u0443\u0449\u0435\u0435 \u0442\u0435\u043a\u0441\u0442\u043e\u0432\u043e\u0435 \u043f\u043e\u043b\u0435");
        log.put(R.string.command_click, "Click");
        log.put(R.string.command_click, "T\u0131kla");
        log.put(R.string.command_click, "\u041a\u043b\u0438\u043a");
        log.put(R.string.command_click, "\u041d\u0430\u0436\u0430\u0442\u0438\u0435");
        log.put(R.string.command_content_setting, "Reading settings");
        log.put(R.string.command_content_setting,
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043f\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u043b\u0435\u043d\u0438\u044f \u043a\u043e\u043d\u0442\u0435\u043d\u0442\u0430");
        log.put(R.string.command_copy, "Copy");
        log.put(R.string.command_copy, "Kopyala");
        log.put(R.string.command_copy, "\u041a\u043e\u043f\u0438\u0440\u0430\u0458");
        log.put(R.string.command_copy, "\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
        log.put(R.string.command_copy_to_cloud, "Bulut panosuna kopyala");
        log.put(R.string.command_copy_to_cloud, "Copy to cloud clipboard");
        log.put(R.string.command_copy_to_cloud,
                "\u041a\u043e\u043f\u0438\u0440\u0430\u045a\u0435 \u0443 \u043c\u0435\u0452\u0443\u0441\u043f\u0440\u0435\u043c\u043d\u0438\u043a \u0443 \u043e\u0431\u043b\u0430\u043a\u0443");
        log.put(R.string.command_copy_to_cloud,
                "\u041a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0432 \u043e\u0431\u043b\u0430\u0447\u043d\u044b\u0439 \u0431\u0443\u0444\u0435\u0440 \u043e\u0431\u043c\u0435\u043d\u0430");
        log.put(R.string.command_copy_to_cloud, "\u590d\u5236\u5230\u4e91\u526a\u5207\u677f");
        log.put(R.string.command_current_location, "Current location");
        log.put(R.string.command_current_location, "Mevcut konum");
        log.put(R.string.command_current_location,
                "\u0422\u0435\u043a\u0443\u0449\u0435\u0435 \u043c\u0435\u0441\u0442\u043e\u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0435");
        log.put(R.string.command_current_location,
                "\u0422\u0440\u0435\u043d\u0443\u0442\u043d\u0430 \u043b\u043e\u043a\u0430\u0446\u0438\u0458\u0430");
        log.put(R.string.command_disable_async_tts, "Suspend secondary TTS engine");
        log.put(R.string.command_disable_async_tts, "\u0130kincil Sentezleyiciyi devre d\u0131\u015f\u0131 b\u0131rak");
        log.put(R.string.command_disable_async_tts,
                "\u041e\u0431\u0443\u0441\u0442\u0430\u0432\u0438\u0442\u0435 \u0441\u0435\u043a\u0443\u043d\u0434\u0430\u0440\u043d\u0443 \u0413\u043e\u0432\u043e\u0440\u043d\u0443 \u0408\u0435\u0434\u0438\u043d\u0438\u0446\u0443");
        log.put(R.string.command_disable_async_tts,
                "\u041f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0434\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u0435\u043b\u044c\u043d\u044b\u0439 \u0441\u0438\u043d\u0442\u0435\u0437\u0430\u0442\u043e\u0440 \u0440\u0435\u0447\u0438");
        log.put(R.string.command_disable_dim_screen, "Disable curtain");
        log.put(R.string.command_disable_dim_screen, "Ekran perdesini devre d\u0131\u015f\u0131 b\u0131rak");
        log.put(R.string.command_disable_dim_screen,
                "\u041e\u043d\u0435\u043c\u043e\u0433\u0443\u045b\u0438 \u0437\u0430\u0442\u0430\u043c\u045a\u0435\u045a\u0435 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_disable_dim_screen,
                "\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0430\u0442\u0435\u043c\u043d\u0435\u043d\u0438\u0435 \u044d\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_disable_edge_gesture_title, "Kenar hareketlerini ask\u0131ya al");
        log.put(R.string.command_disable_edge_gesture_title, "Suspend edge gestures");
        log.put(R.string.command_disable_edge_gesture_title,
                "\u041e\u043d\u0435\u043c\u043e\u0433\u0443\u045b\u0430\u0432\u0430\u045a\u0435 \u0438\u0432\u0438\u0447\u043d\u0438\u0445 \u043f\u043e\u043a\u0440\u0435\u0442\u0430");
        log.put(R.string.command_disable_edge_gesture_title,
                "\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u043a\u0440\u0430\u0435\u0432\u044b\u0435 \u0436\u0435\u0441\u0442\u044b");
        log.put(R.string.command_disable_edge_gesture_title, "\u6682\u505c\u8fb9\u7f18\u624b\u52bf");
        log.put(R.string.command_disable_feedback, "Konu\u015fmay\u0131 ask\u0131ya al");
        log.put(R.string.command_disable_feedback, "Suspend speech feedback and browse by touch");
        log.put(R.string.command_disable_feedback,
                "\u0417\u0430\u0443\u0441\u0442\u0430\u0432\u0459\u0430\u045a\u0435 \u0433\u043e\u0432\u043e\u0440\u043d\u0438\u0445 \u043f\u043e\u0432\u0440\u0430\u0442\u043d\u0438\u0445 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0458\u0430 \u0438 \u043f\u0440\u0435\u0442\u0440\u0430\u0436\u0438\u0432\u0430\u045a\u0430 \u0434\u043e\u0434\u0438\u0440\u043e\u043c");
        log.put(R.string.command_disable_feedback,
                "\u041f\u0440\u0438\u0437\u0443\u043f\u0438\u043d\u0438\u0442\u0438 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u0443");
        log.put(R.string.command_disable_feedback,
                "\u041f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u043e\u0437\u0432\u0443\u0447\u0438\u0432\u0430\u043d\u0438\u0435");
        log.put(R.string.command_disable_feedback,
                "\u062a\u0639\u0644\u06cc\u0642 \u0628\u0627\u0632\u062e\u0648\u0631\u062f \u0635\u0648\u062a\u06cc");
        log.put(R.string.command_disable_feedback, "\u6682\u505c\u8bed\u97f3\u53cd\u9988");
        log.put(R.string.command_disable_feedback, "\ub9d0\ud558\uae30 \uc77c\uc2dc \uc815\uc9c0");
        log.put(R.string.command_disable_hotkey, "Disable hotkeys");
        log.put(R.string.command_disable_hotkey,
                "K\u0131sayol tu\u015flar\u0131n\u0131 devre d\u0131\u015f\u0131 b\u0131rak");
        log.put(R.string.command_disable_hotkey,
                "\u041e\u043d\u0435\u043c\u043e\u0433\u0443\u045b\u0438\u0442\u0435 \u043f\u0440\u0435\u0447\u0438\u0446\u0435");
        log.put(R.string.command_disable_hotkey,
                "\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0441\u0445\u0435\u043c\u0443 \u0441\u043e\u0447\u0438\u0442\u0430\u043d\u0438\u044f \u043a\u043b\u0430\u0432\u0438\u0448");
        log.put(R.string.command_disable_main_tts, "Birincil Sentezleyiciyi devre d\u0131\u015f\u0131 b\u0131rak");
        log.put(R.string.command_disable_main_tts, "Suspend main TTS engine");
        log.put(R.string.command_disable_main_tts,
                "\u041e\u0431\u0443\u0441\u0442\u0430\u0432\u0438\u0442\u0435 \u0433\u043b\u0430\u0432\u043d\u0443 \u0413\u043e\u0432\u043e\u0440\u043d\u0443 \u0408\u0435\u0434\u0438\u043d\u0438\u0446\u0443");
        log.put(R.string.command_disable_main_tts,
                "\u041f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u043e\u0441\u043d\u043e\u0432\u043d\u043e\u0439 \u0441\u0438\u043d\u0442\u0435\u0437\u0430\u0442\u043e\u0440 \u0440\u0435\u0447\u0438");
        log.put(R.string.command_disable_touch, "Dokunarak ke\u015ffetmeyi ask\u0131ya al");
        log.put(R.string.command_disable_touch, "Suspend browse by touch");
        log.put(R.string.command_disable_touch,
                "\u041f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u043a\u0430\u0441\u0430\u043d\u0438\u0435\u043c");
        log.put(R.string.command_disable_touch,
                "\u0421\u0443\u0441\u043f\u0435\u043d\u0434\u043e\u0432\u0430\u045a\u0435 \u043f\u0440\u0435\u0442\u0440\u0430\u0436\u0438\u0432\u0430\u045a\u0430 \u0434\u043e\u0434\u0438\u0440\u043e\u043c");
        log.put(R.string.command_down_page, "Direct scroll down");
        log.put(R.string.command_down_page, "N\u00e4chste Seite");
        log.put(R.string.command_down_page, "Sayfay\u0131 a\u015fa\u011f\u0131 kayd\u0131r");
        log.put(R.string.command_down_page,
                "\u041f\u043e\u043c\u0435\u0440\u0430\u045a\u0435 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0435 \u043d\u0430\u0434\u043e\u043b\u0435");
        log.put(R.string.command_down_page,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u044c \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 \u0432\u043d\u0438\u0437");
        log.put(R.string.command_down_page, "\u4e0b\u6ed1\u7ffb\u9875");
        log.put(R.string.command_edit_node_name, "Edit node alias");
        log.put(R.string.command_edit_node_name, "Odak ad\u0131n\u0131 d\u00fczenle");
        log.put(R.string.command_edit_node_name,
                "\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u043f\u0441\u0435\u0432\u0434\u043e\u043d\u0438\u043c");
        log.put(R.string.command_edit_node_name,
                "\u0423\u0440\u0435\u0434\u0438 \u043f\u0441\u0435\u0443\u0434\u043e\u043d\u0438\u043c \u0447\u0432\u043e\u0440\u0430");
        log.put(R.string.command_enable_dim_screen, "Ekran perdesini etkinle\u015ftir");
        log.put(R.string.command_enable_dim_screen, "Enable curtain");
        log.put(R.string.command_enable_dim_screen,
                "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0430\u0442\u0435\u043c\u043d\u0435\u043d\u0438\u0435 \u044d\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_enable_dim_screen,
                "\u041e\u043c\u043e\u0433\u0443\u045b\u0438 \u0437\u0430\u0442\u0430\u043c\u045a\u0435\u045a\u0435 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_enable_dim_screen2, "Bildschirmvorhang einschalten");
        log.put(R.string.command_enable_dim_screen2, "Che m\u00e0n h\u00ecnh");
        log.put(R.string.command_enable_dim_screen2, "Dim the screen");
        log.put(R.string.command_enable_dim_screen2, "Ekran perdesini etkinle\u015ftir");
        log.put(R.string.command_enable_dim_screen2,
                "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0430\u0442\u0435\u043c\u043d\u0435\u043d\u0438\u0435");
        log.put(R.string.command_enable_dim_screen2,
                "\u0417\u0430\u0442\u0430\u043c\u045a\u0435\u045a\u0435 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_end, "Listedeki son \u00f6\u011feye odaklan");
        log.put(R.string.command_end, "To end");
        log.put(R.string.command_end, "\u0412 \u043a\u043e\u043d\u0435\u0446");
        log.put(R.string.command_end, "\u041d\u0430 \u043a\u0440\u0430\u0458");
        log.put(R.string.command_end, "\u067e\u0627\u06cc\u06cc\u0646");
        log.put(R.string.command_end_call, "Aramay\u0131 sonland\u0131r");
        log.put(R.string.command_end_call, "End call");
        log.put(R.string.command_end_call,
                "\u0417\u0430\u0432\u0435\u0440\u0448\u0438\u0442\u044c \u0437\u0432\u043e\u043d\u043e\u043a");
        log.put(R.string.command_end_call, "\u0417\u0430\u0432\u0440\u0448\u0438 \u043f\u043e\u0437\u0438\u0432");
        log.put(R.string.command_end_call, "\u6302\u65ad\u7535\u8bdd");
        log.put(R.string.command_false_touch_prevention, "Dokunmay\u0131 kilitle");
        log.put(R.string.command_false_touch_prevention, "Lock touch");
        log.put(R.string.command_false_touch_prevention,
                "\u0417\u0430\u043a\u0459\u0443\u0447\u0430\u0458 \u0434\u043e\u0434\u0438\u0440");
        log.put(R.string.command_false_touch_prevention,
                "\u0420\u0435\u0436\u0438\u043c \u0437\u0430\u0449\u0438\u0442\u044b \u043e\u0442 \u0441\u043b\u0443\u0447\u0430\u0439\u043d\u044b\u0445 \u043a\u043e\u0441\u0430\u043d\u0438\u0439");
        log.put(R.string.command_feedback_setting, "Feedback settings");
        log.put(R.string.command_feedback_setting,
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u043e\u0442\u043a\u043b\u0438\u043a\u0430");
        log.put(R.string.command_gesture_help, "Gesture scheme description");
        log.put(R.string.command_gesture_help, "Hareket \u015femas\u0131 a\u00e7\u0131klamas\u0131");
        log.put(R.string.command_gesture_help,
                "\u041e\u043f\u0438\u0441 \u0442\u0435\u043c\u0435 \u043f\u043e\u043a\u0440\u0435\u0442\u0430");
        log.put(R.string.command_gesture_help,
                "\u041f\u043e\u043c\u043e\u0449\u044c \u043f\u043e \u0436\u0435\u0441\u0442\u0430\u043c");
        log.put(R.string.command_gesture_help2, "Gesture scheme help");
        log.put(R.string.command_gesture_help2, "Hareketler yard\u0131m\u0131");
        log.put(R.string.command_gesture_help2,
                "\u041f\u043e\u043c\u043e\u0449\u044c \u043f\u043e \u0436\u0435\u0441\u0442\u0430\u043c");
        log.put(R.string.command_gesture_help2,
                "\u041f\u043e\u043c\u043e\u045b \u0437\u0430 \u0442\u0435\u043c\u0443 \u043f\u043e\u043a\u0440\u0435\u0442\u0430");
        log.put(R.string.command_gesture_setting, "Gesture scheme settings");
        log.put(R.string.command_gesture_setting, "Hareket ayarlar\u0131");
        log.put(R.string.command_gesture_setting,
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0436\u0435\u0441\u0442\u043e\u0432");
        log.put(R.string.command_gesture_setting,
                "\u041f\u043e\u0434\u0435\u0448\u0430\u0432\u0430\u045a\u0430 \u0442\u0435\u043c\u0435 \u043f\u043e\u043a\u0440\u0435\u0442\u0430");
        log.put(R.string.command_gestures_edit, "Edit current Per-App gesture scheme");
        log.put(R.string.command_gestures_edit, "Hareketleri d\u00fczenle");
        log.put(R.string.command_gestures_edit,
                "\u0420\u0435\u0434\u0430\u0433\u0443\u0432\u0430\u0442\u0438 \u0436\u0435\u0441\u0442\u0438");
        log.put(R.string.command_gestures_edit,
                "\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c \u0436\u0435\u0441\u0442\u044b");
        log.put(R.string.command_gestures_edit,
                "\u0423\u0440\u0435\u0434\u0438 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u0435 \u043f\u043e\u043a\u0440\u0435\u0442\u0435 \u043f\u043e \u0430\u043f\u043b\u0438\u043a\u0430\u0446\u0438\u0458\u0438");
        log.put(R.string.command_gestures_edit,
                "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0698\u0633\u062a\u200c\u0647\u0627\u06cc \u062d\u0631\u06a9\u062a\u06cc");
        log.put(R.string.command_gestures_edit, "\u7f16\u8f91\u624b\u52bf");
        log.put(R.string.command_gestures_edit, "\uc81c\uc2a4\ucc98 \ud3b8\uc9d1");
        log.put(R.string.command_grid_mode, "Ekran Izgara modu");
        log.put(R.string.command_grid_mode, "Screen Grid mode");
        log.put(R.string.command_grid_mode, "\u0420\u0435\u0436\u0438\u043c \u043c\u0440\u0435\u0436\u0435");
        log.put(R.string.command_grid_mode, "\u0420\u0435\u0436\u0438\u043c \u0441\u0435\u0442\u043a\u0438");
        log.put(R.string.command_grid_mode, "\u7f51\u683c\u6a21\u5f0f");
        log.put(R.string.command_help_feed_setting, "Help and feedback");
        log.put(R.string.command_help_feed_setting, "Yard\u0131m ve geri bildirim");
        log.put(R.string.command_help_feed_setting,
                "\u041f\u043e\u043c\u043e\u0449\u044c \u0438 \u043e\u0431\u0440\u0430\u0442\u043d\u0430\u044f \u0441\u0432\u044f\u0437\u044c");
        log.put(R.string.command_help_feed_setting,
                "\u041f\u043e\u043c\u043e\u045b \u0438 \u043f\u043e\u0432\u0440\u0430\u0442\u043d\u0435 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0458\u0435");
        log.put(R.string.command_image_to_text, "Bild erkennen");
        log.put(R.string.command_image_to_text, "Describe currently focused item");
        log.put(R.string.command_image_to_text, "M\u00f4 t\u1ea3 h\u00ecnh \u1ea3nh");
        log.put(R.string.command_image_to_text, "Resim tan\u0131ma");
        log.put(R.string.command_image_to_text,
                "\u041e\u043f\u0438\u0441 \u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u044c");
        log.put(R.string.command_image_to_text,
                "\u041e\u043f\u0438\u0441 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u043e \u0444\u043e\u043a\u0443\u0441\u0438\u0440\u0430\u043d\u0435 \u0441\u0442\u0430\u0432\u043a\u0435");
        log.put(R.string.command_image_to_text,
                "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f");
        log.put(R.string.command_image_to_text, "\u56fe\u7247\u63cf\u8ff0");
        log.put(R.string.command_image_to_text, "\uc774\ubbf8\uc9c0 \uc124\uba85");
        log.put(R.string.command_image_to_text2, "Describe entire screen");
        log.put(R.string.command_image_to_text2, "Ekran\u0131n tamam\u0131n\u0131 betimle");
        log.put(R.string.command_image_to_text2,
                "\u041e\u043f\u0438\u0441 \u0446\u0435\u043b\u043e\u0433 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_image_to_text2,
                "\u041e\u043f\u0438\u0441\u0430\u043d\u0438\u0435 \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u044f \u0432 \u043f\u043e\u043b\u043d\u043e\u044d\u043a\u0440\u0430\u043d\u043d\u043e\u043c \u0440\u0435\u0436\u0438\u043c\u0435");
        log.put(R.string.command_image_to_text2, "\u56fe\u7247\u63cf\u8ff0\u5168\u5c4f");
        log.put(R.string.command_incall_mode, "Ahize modu");
        log.put(R.string.command_incall_mode, "Earpiece mode");
        log.put(R.string.command_incall_mode,
                "\u0420\u0435\u0436\u0438\u043c \u0433\u0440\u043e\u043c\u043a\u043e\u0439 \u0441\u0432\u044f\u0437\u0438");
        log.put(R.string.command_incall_mode,
                "\u0420\u0435\u0436\u0438\u043c \u0441\u043b\u0443\u0448\u0430\u043b\u0438\u0446\u0435");
        log.put(R.string.command_incall_mode,
                "\u062d\u0627\u0644\u062a \u0627\u0633\u067e\u06cc\u06a9\u0631 \u0645\u06a9\u0627\u0644\u0645\u0647");
        log.put(R.string.command_incall_mode, "\ud638\ucd9c \ubaa8\ub4dc");
        // command_intput gets two escaped labels and has no entry in the second run, so these two
        // calls are its only registration.
        log.put(R.string.command_intput, "\u0423\u043d\u043e\u0441");
        log.put(R.string.command_intput, "\u0432\u0445\u043e\u0434");
        log.put(R.string.command_left_page, "Direct scroll left");
        log.put(R.string.command_left_page, "Sayfay\u0131 sola kayd\u0131r");
        log.put(R.string.command_left_page,
                "\u041f\u043e\u043c\u0435\u0440\u0430\u045a\u0435 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0435 \u043d\u0430\u043b\u0435\u0432\u043e");
        log.put(R.string.command_left_page,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u044c \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 \u0432\u043b\u0435\u0432\u043e");
        log.put(R.string.command_left_page, "\u5de6\u6ed1\u7ffb\u9875");
        log.put(R.string.command_left_shortcut, "Left shortcut");
        log.put(R.string.command_left_shortcut, "Sol k\u0131sayol");
        log.put(R.string.command_left_shortcut,
                "\u0411\u044b\u0441\u0442\u0440\u043e\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435 \u043b\u0435\u0432\u043e\u0433\u043e \u0441\u043c\u0430\u0445\u0438\u0432\u0430\u043d\u0438\u044f");
        log.put(R.string.command_left_shortcut, "\u041b\u0435\u0432\u0430 \u043f\u0440\u0435\u0447\u0438\u0446\u0430");
        log.put(R.string.command_lock, "Ekran\u0131 kilitle");
        log.put(R.string.command_lock, "Lock device");
        log.put(R.string.command_lock,
                "\u0417\u0430\u0431\u043b\u043e\u043a\u043e\u0432\u0430\u043d\u0438\u0439 \u0435\u043a\u0440\u0430\u043d");
        log.put(R.string.command_lock,
                "\u0417\u0430\u043a\u0459\u0443\u0447\u0430\u0432\u0430\u045a\u0435 \u0443\u0440\u0435\u0452\u0430\u0458\u0430");
        log.put(R.string.command_lock,
                "\u042d\u043a\u0440\u0430\u043d \u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u043a\u0438");
        log.put(R.string.command_lock, "\u0635\u0641\u062d\u0647 \u0642\u0641\u0644 \u0634\u0648\u062f");
        log.put(R.string.command_long_click, "Long press");
        log.put(R.string.command_long_click, "Uzun bas");
        log.put(R.string.command_long_click,
                "\u0414\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0435 \u043d\u0430\u0436\u0430\u0442\u0438\u0435");
        log.put(R.string.command_long_click, "\u0414\u0443\u0433\u0438 \u043f\u0440\u0438\u0442\u0438\u0441\u0430\u043a");
        log.put(R.string.command_long_copy, "List copying");
        log.put(R.string.command_long_copy, "Liste kopyalama");
        log.put(R.string.command_long_copy,
                "\u041a\u043e\u043f\u0438\u0440\u0430\u045a\u0435 \u043b\u0438\u0441\u0442\u0435");
        log.put(R.string.command_long_copy,
                "\u0420\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u043d\u043e\u0435 \u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0442\u0435\u043a\u0441\u0442\u0430");
        log.put(R.string.command_long_edit, "Uzun metin d\u00fczenleme");
        log.put(R.string.command_long_edit, "edit current text");
        log.put(R.string.command_long_edit,
                "\u0420\u0430\u0441\u0448\u0438\u0440\u0435\u043d\u043d\u043e\u0435 \u0440\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0442\u0435\u043a\u0441\u0442\u0430");
        log.put(R.string.command_long_edit,
                "\u0443\u0440\u0435\u0434\u0438 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u0438 \u0442\u0435\u043a\u0441\u0442");
        log.put(R.string.command_long_edit, "\u957f\u6587\u672c\u7f16\u8f91");
        log.put(R.string.command_long_edit, "\uc804\uccb4 \ud14d\uc2a4\ud2b8 \ud3b8\uc9d1");
        log.put(R.string.command_long_hold, "Long press and hold");
        log.put(R.string.command_long_hold, "Nh\u1ea5n l\u00e2u");
        log.put(R.string.command_long_hold, "Uzun bas ve tut");
        log.put(R.string.command_long_hold,
                "\u0414\u0443\u0433\u043e \u043f\u0440\u0438\u0442\u0438\u0441\u043d\u0438\u0442\u0435 \u0438 \u0434\u0440\u0436\u0438\u0442\u0435");
        log.put(R.string.command_long_hold,
                "\u041d\u0430\u0436\u0430\u0442\u0438\u0435 \u0441 \u0443\u0434\u0435\u0440\u0436\u0430\u043d\u0438\u0435\u043c");
        log.put(R.string.command_long_hold, "\u70b9\u51fb\u6309\u4f4f");
        log.put(R.string.command_lower_scr_volume, "Decrease accessibility volume");
        log.put(R.string.command_lower_scr_volume, "Eri\u015filebilirlik sesini azalt");
        log.put(R.string.command_lower_scr_volume,
                "\u0417\u043c\u0435\u043d\u0448\u0438\u0442\u0438 \u0433\u0443\u0447\u043d\u0456\u0441\u0442\u044c \u043c\u043e\u0432\u043b\u0435\u043d\u043d\u044f");
        log.put(R.string.command_lower_scr_volume,
                "\u0421\u043c\u0430\u045a\u0438\u0432\u0430\u045a\u0435 \u0458\u0430\u0447\u0438\u043d\u0435 \u0437\u0432\u0443\u043a\u0430 \u043f\u0440\u0438\u0441\u0442\u0443\u043f\u0430\u0447\u043d\u043e\u0441\u0442\u0438");
        log.put(R.string.command_lower_scr_volume,
                "\u0423\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u044c \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u044c \u0441\u043a\u0440\u0438\u043d\u0440\u0438\u0434\u0435\u0440\u0430");
        log.put(R.string.command_lower_volume, "Decrease media volume");
        log.put(R.string.command_lower_volume, "Medya sesini azalt");
        log.put(R.string.command_lower_volume,
                "\u0417\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u0438 \u0433\u0443\u0447\u043d\u0456\u0441\u0442\u044c");
        log.put(R.string.command_lower_volume,
                "\u0421\u043c\u0430\u045a\u0438\u0432\u0430\u045a\u0435 \u0458\u0430\u0447\u0438\u043d\u0435 \u0437\u0432\u0443\u043a\u0430");
        log.put(R.string.command_lower_volume,
                "\u0423\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u044c \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u044c");
        log.put(R.string.command_lower_volume, "\u51cf\u5c0f\u97f3\u91cf");
        log.put(R.string.command_lower_volume, "\uc74c\ub7c9 \uc904\uc774\uae30");
        log.put(R.string.command_media_fast_forward, "Fast forward");
        log.put(R.string.command_media_fast_forward, "\u0130leri sar");
        log.put(R.string.command_media_fast_forward,
                "\u041f\u0435\u0440\u0435\u043c\u043e\u0442\u043a\u0430 \u0432\u043f\u0435\u0440\u0451\u0434");
        log.put(R.string.command_media_fast_forward,
                "\u041f\u0440\u0435\u043c\u043e\u0442\u0430\u0432\u0430\u045a\u0435 \u0443\u043d\u0430\u043f\u0440\u0435\u0434");
        log.put(R.string.command_media_fast_forward, "\u5feb\u8fdb");
        log.put(R.string.command_media_next, "Next media");
        log.put(R.string.command_media_next, "Sonraki medya");
        log.put(R.string.command_media_next, "\u0421\u043b\u0435\u0434\u0435\u045b\u0438 \u043c\u0435\u0434\u0438\u0458");
        log.put(R.string.command_media_next,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0442\u0440\u0435\u043a");
        log.put(R.string.command_media_previous, "Previous media");
        log.put(R.string.command_media_previous, "\u00d6nceki medya");
        log.put(R.string.command_media_previous,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0439 \u0442\u0440\u0435\u043a");
        log.put(R.string.command_media_previous,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0438 \u043c\u0435\u0434\u0438\u0458");
        log.put(R.string.command_media_rewind, "Geri sar");
        log.put(R.string.command_media_rewind, "Rewind");
        log.put(R.string.command_media_rewind,
                "\u041f\u0435\u0440\u0435\u043c\u043e\u0442\u043a\u0430 \u043d\u0430\u0437\u0430\u0434");
        log.put(R.string.command_media_rewind,
                "\u041f\u0440\u0435\u043c\u043e\u0442\u0430\u0432\u0430\u045a\u0435 \u0443\u043d\u0430\u0437\u0430\u0434");
        log.put(R.string.command_media_rewind, "\u5feb\u9000");
        log.put(R.string.command_my_location, "Konumum");
        log.put(R.string.command_my_location, "My location");
        log.put(R.string.command_my_location,
                "\u041c\u043e\u0451 \u043c\u0435\u0441\u0442\u043e\u043f\u043e\u043b\u043e\u0436\u0435\u043d\u0438\u0435");
        log.put(R.string.command_my_location, "\u041c\u043e\u0458\u0430 \u043b\u043e\u043a\u0430\u0446\u0438\u0458\u0430");
        log.put(R.string.command_next_window, "Next screen area");
        log.put(R.string.command_next_window, "Sonraki pencere");
        log.put(R.string.command_next_window,
                "\u041d\u0430\u0441\u0442\u0443\u043f\u043d\u0435 \u0432\u0456\u043a\u043d\u043e");
        log.put(R.string.command_next_window,
                "\u0421\u043b\u0435\u0434\u0435\u045b\u0430 \u043e\u0431\u043b\u0430\u0441\u0442 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_next_window,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0435 \u043e\u043a\u043d\u043e");
        log.put(R.string.command_next_window, "\u067e\u0646\u062c\u0631\u0647 \u0628\u0639\u062f\u06cc");
        log.put(R.string.command_next_window, "\u4e0b\u4e2a\u7a97\u53e3");
        log.put(R.string.command_next_window, "\ub2e4\uc74c \ucc3d");
        log.put(R.string.command_node_menu, "Focus menu");
        log.put(R.string.command_node_menu, "Odak men\u00fcs\u00fc");
        log.put(R.string.command_node_menu, "\u0424\u043e\u043a\u0443\u0441\u043d\u0438 \u043c\u0435\u043d\u0438");
        log.put(R.string.command_node_menu, "\u043c\u0435\u043d\u044e \u0444\u043e\u043a\u0443\u0441\u0430");
        log.put(R.string.command_node_menu, "\u7126\u70b9\u83dc\u5355");
        log.put(R.string.command_node_menu, "\uba54\ub274\uc5d0 \ucd08\uc810 \uc774\ub3d9");
        log.put(R.string.command_node_mode, "D\u00fc\u011f\u00fcm tarama modu");
        log.put(R.string.command_node_mode, "Node browsing mode");
        log.put(R.string.command_node_mode,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0440\u0435\u0433\u043b\u0435\u0434\u0430\u045a\u0430 \u0447\u0432\u043e\u0440\u043e\u0432\u0430");
        log.put(R.string.command_node_mode,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 \u0443\u0437\u043b\u043e\u0432");
        log.put(R.string.command_nothing, "Komut yok");
        log.put(R.string.command_nothing, "No command");
        log.put(R.string.command_nothing, "\u041d\u0435\u043c\u0430 \u043a\u043e\u043c\u0430\u043d\u0434\u0435");
        log.put(R.string.command_nothing, "\u041d\u0435\u0442 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
        log.put(R.string.command_notification_box, "AccessiMind bildirim kutusu");
        log.put(R.string.command_notification_box, "Notification box");
        log.put(R.string.command_notification_box,
                "\u041e\u043a\u0432\u0438\u0440 \u043e\u0431\u0430\u0432\u0435\u0448\u0442\u0435\u045a\u0430");
        log.put(R.string.command_notification_box,
                "\u041e\u043a\u043d\u043e \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u0439");
        log.put(R.string.command_notification_setting, "Notification reading settings");
        log.put(R.string.command_notification_setting,
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u0439");
        log.put(R.string.command_notifications, "Bildirim \u00e7ubu\u011fu");
        log.put(R.string.command_notifications, "Notification shade");
        log.put(R.string.command_notifications,
                "\u041f\u0430\u043d\u0435\u043b \u0441\u0430 \u043e\u0431\u0430\u0432\u0435\u0448\u0442\u0435\u045a\u0438\u043c\u0430");
        log.put(R.string.command_notifications,
                "\u041f\u0430\u043d\u0435\u043b\u044c \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u0439");
        log.put(R.string.command_notifications,
                "\u0427\u0438\u0442\u0430\u0442\u0438 \u043f\u0430\u043d\u0435\u043b\u044c \u0441\u043f\u043e\u0432\u0456\u0449\u0435\u043d\u044c");
        log.put(R.string.command_now_time, "Current time");
        log.put(R.string.command_now_time, "Mevcut saat");
        log.put(R.string.command_now_time, "\u0422\u0435\u043a\u0443\u0449\u0435\u0435 \u0432\u0440\u0435\u043c\u044f");
        log.put(R.string.command_now_time,
                "\u0422\u0440\u0435\u043d\u0443\u0442\u043d\u043e \u0432\u0440\u0435\u043c\u0435");
        log.put(R.string.command_ocr, "Recognize image");
        log.put(R.string.command_ocr, "Resim metnini tan\u0131ma");
        log.put(R.string.command_ocr,
                "\u041f\u0440\u0435\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u045a\u0435 \u0441\u043b\u0438\u043a\u0435");
        log.put(R.string.command_ocr,
                "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0442\u044c \u0438\u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u0438\u0435");
        log.put(R.string.command_ocr_focus, "Odaklan\u0131lan \u00f6\u011fedeki metni tan\u0131");
        log.put(R.string.command_ocr_focus, "Recognize text of the current focused element");
        log.put(R.string.command_ocr_focus,
                "\u041f\u0440\u0435\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u045a\u0435 \u0442\u0435\u043a\u0441\u0442\u0430 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u043e \u0444\u043e\u043a\u0443\u0441\u0438\u0440\u0430\u043d\u043e\u0433 \u0435\u043b\u0435\u043c\u0435\u043d\u0442\u0430");
        log.put(R.string.command_ocr_focus,
                "\u0420\u0430\u0441\u043f\u0430\u0437\u043d\u0430\u0446\u044c \u0432\u044b\u043b\u0443\u0447\u0430\u043d\u044b \u043e\u0431\u044a\u0435\u043a\u0442 \u0437 \u0434\u0430\u043f\u0430\u043c\u043e\u0433\u0430\u0439 OCR.");
        log.put(R.string.command_ocr_focus,
                "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0442\u044c \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u043d\u044b\u0439 \u043e\u0431\u044a\u0435\u043a\u0442 \u0441 \u043f\u043e\u043c\u043e\u0449\u044c\u044e OCR");
        log.put(R.string.command_ocr_text, "Metin tan\u0131ma");
        log.put(R.string.command_ocr_text, "Recognize text on the current screen");
        log.put(R.string.command_ocr_text,
                "\u041f\u0440\u0435\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u045a\u0435 \u0442\u0435\u043a\u0441\u0442\u0430 \u043d\u0430 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u043e\u043c \u0435\u043a\u0440\u0430\u043d\u0443");
        log.put(R.string.command_ocr_text,
                "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0442\u044c \u0442\u0435\u043a\u0441\u0442");
        log.put(R.string.command_off_screen, "Bildschirm sperren");
        log.put(R.string.command_off_screen, "Ekran\u0131 kilitle");
        log.put(R.string.command_off_screen, "Lock screen");
        log.put(R.string.command_off_screen, "T\u1eaft m\u00e0n h\u00ecnh");
        log.put(R.string.command_off_screen,
                "\u0415\u043a\u0440\u0430\u043d \u0431\u043b\u043e\u043a\u0443\u0432\u0430\u043d\u043d\u044f");
        log.put(R.string.command_off_screen,
                "\u0417\u0430\u043a\u0459\u0443\u0447\u0430\u043d \u0435\u043a\u0440\u0430\u043d");
        log.put(R.string.command_off_screen,
                "\u042d\u043a\u0440\u0430\u043d \u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u043a\u0438");
        log.put(R.string.command_off_screen, "\u0635\u0641\u062d\u0647 \u0642\u0641\u0644 \u0634\u0648\u062f");
        log.put(R.string.command_off_screen, "\u5173\u95ed\u5c4f\u5e55");
        log.put(R.string.command_off_screen, "\ud654\uba74 \uc7a0\uae08");
        log.put(R.string.command_off_screen2, "Ekran\u0131 kilitle");
        log.put(R.string.command_off_screen2, "Screen lock");
        log.put(R.string.command_off_screen2,
                "\u0412\u044b\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u044d\u043a\u0440\u0430\u043d");
        log.put(R.string.command_off_screen2,
                "\u0417\u0430\u043a\u0459\u0443\u0447\u0430\u0432\u0430\u045a\u0435 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_off_screen2, "\u0642\u0641\u0644 \u06a9\u0631\u062f\u0646 \u0635\u0641\u062d\u0647");
        log.put(R.string.command_off_screen2, "\u5173\u5c4f");
        log.put(R.string.command_paste, "Paste");
        log.put(R.string.command_paste, "Yap\u0131\u015ft\u0131r");
        log.put(R.string.command_paste, "\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c");
        log.put(R.string.command_paste, "\u041d\u0430\u043b\u0435\u043f\u0438");
        log.put(R.string.command_paste_from_cloud, "Bulut panosundan yap\u0131\u015ft\u0131r");
        log.put(R.string.command_paste_from_cloud, "Paste from cloud clipboard");
        log.put(R.string.command_paste_from_cloud,
                "\u0412\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u0438\u0437 \u043e\u0431\u043b\u0430\u0447\u043d\u043e\u0433\u043e \u0431\u0443\u0444\u0435\u0440\u0430 \u043e\u0431\u043c\u0435\u043d\u0430");
        log.put(R.string.command_paste_from_cloud,
                "\u041d\u0430\u043b\u0435\u043f\u0459\u0438\u0432\u0430\u045a\u0435 \u0438\u0437 \u043c\u0435\u0452\u0443\u0441\u043f\u0440\u0435\u043c\u043d\u0438\u043a\u0430 \u0443 \u043e\u0431\u043b\u0430\u043a\u0443");
        log.put(R.string.command_paste_from_cloud, "\u4ece\u4e91\u526a\u5207\u677f\u7c98\u8d34");
        log.put(R.string.command_pasue_timer, "Pause timer");
        log.put(R.string.command_pasue_timer, "Zamanlay\u0131c\u0131y\u0131 duraklat");
        log.put(R.string.command_pasue_timer, "\u041f\u0430\u0443\u0437\u0430 \u0442\u0430\u0458\u043c\u0435\u0440\u0430");
        log.put(R.string.command_pasue_timer,
                "\u041f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0442\u0430\u0439\u043c\u0435\u0440");
        log.put(R.string.command_pause_a11y_volume, "Eri\u015filebilirlik sesi kullan\u0131m\u0131n\u0131 ask\u0131ya al");
        log.put(R.string.command_pause_a11y_volume, "Suspend the use of accessibility volume");
        log.put(R.string.command_pause_a11y_volume,
                "\u041e\u0431\u0443\u0441\u0442\u0430\u0432\u0438\u0442\u0435 \u043a\u043e\u0440\u0438\u0448\u045b\u0435\u045a\u0435 \u0458\u0430\u0447\u0438\u043d\u0435 \u0437\u0432\u0443\u043a\u0430 \u0437\u0430 \u043f\u0440\u0438\u0441\u0442\u0443\u043f\u0430\u0447\u043d\u043e\u0441\u0442");
        log.put(R.string.command_pause_a11y_volume,
                "\u041f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u044c \u0441\u043f\u0435\u0446\u0438\u0430\u043b\u044c\u043d\u044b\u0445 \u0432\u043e\u0437\u043c\u043e\u0436\u043d\u043e\u0441\u0442\u0435\u0439");
        log.put(R.string.command_pause_a11y_volume, "\u6682\u505c\u65e0\u969c\u788d\u97f3\u91cf");
        log.put(R.string.command_pause_gesture, "Ekran okuyucu hareketlerini ask\u0131ya al");
        log.put(R.string.command_pause_gesture, "Suspend screen reader gestures");
        log.put(R.string.command_pause_gesture,
                "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0438\u043b\u0438 \u043e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0436\u0435\u0441\u0442\u044b \u0441\u043a\u0440\u0438\u043d\u0440\u0438\u0434\u0435\u0440\u0430");
        log.put(R.string.command_pause_gesture,
                "\u041f\u0430\u0443\u0437\u0438\u0440\u0430\u0458 \u043f\u043e\u043a\u0440\u0435\u0442 \u0447\u0438\u0442\u0430\u0447\u0430 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_pause_gesture, "\u6682\u505c\u8bfb\u5c4f\u624b\u52bf");
        log.put(R.string.command_play_control, "Oynatma kontrol\u00fc");
        log.put(R.string.command_play_control, "Playback control");
        log.put(R.string.command_play_control,
                "\u041a\u043e\u043d\u0442\u0440\u043e\u043b\u0430 \u0440\u0435\u043f\u0440\u043e\u0434\u0443\u043a\u0446\u0438\u0458\u0435");
        log.put(R.string.command_play_control,
                "\u0423\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u0432\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u0435\u043c");
        log.put(R.string.command_power_dialog, "G\u00fc\u00e7 men\u00fcs\u00fc");
        log.put(R.string.command_power_dialog, "Power menu");
        log.put(R.string.command_power_dialog, "\u041c\u0435\u043d\u0438 \u043d\u0430\u043f\u0430\u0458\u0430\u045a\u0430");
        log.put(R.string.command_power_dialog,
                "\u041c\u0435\u043d\u044e \u0432\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f");
        log.put(R.string.command_previous_window, "Previous screen area");
        log.put(R.string.command_previous_window, "\u00d6nceki pencere");
        log.put(R.string.command_previous_window,
                "\u041f\u043e\u043f\u0435\u0440\u0435\u0434\u043d\u0454 \u0432\u0456\u043a\u043d\u043e");
        log.put(R.string.command_previous_window,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0435 \u043e\u043a\u043d\u043e");
        log.put(R.string.command_previous_window,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0430 \u043e\u0431\u043b\u0430\u0441\u0442 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_previous_window, "\u067e\u0646\u062c\u0631\u0647 \u0642\u0628\u0644\u06cc");
        log.put(R.string.command_previous_window, "\u4e0a\u4e2a\u7a97\u53e3");
        log.put(R.string.command_previous_window, "\uc774\uc804 \ucc3d");
        log.put(R.string.command_quick_menu, "Current per-app gestures menu");
        log.put(R.string.command_quick_menu, "Mevcut uygulamaya \u00f6zg\u00fc hareketler men\u00fcs\u00fc");
        log.put(R.string.command_quick_menu, "\u0411\u044b\u0441\u0442\u0440\u043e\u0435 \u043c\u0435\u043d\u044e");
        log.put(R.string.command_quick_menu,
                "\u0422\u0440\u0435\u043d\u0443\u0442\u043d\u0438 \u043c\u0435\u043d\u0438 \u043f\u043e\u043a\u0440\u0435\u0442\u0430 \u043f\u043e \u0430\u043f\u043b\u0438\u043a\u0430\u0446\u0438\u0458\u0438");
        log.put(R.string.command_quick_menu, "\u0428\u0432\u0438\u0434\u043a\u0435 \u043c\u0435\u043d\u044e");
        log.put(R.string.command_quick_menu,
                "\u0645\u0646\u0648\u06cc \u0645\u06cc\u0627\u0646\u0628\u0631\u200c\u0647\u0627");
        log.put(R.string.command_quick_menu, "\u5feb\u6377\u83dc\u5355");
        log.put(R.string.command_quick_menu, "\ubc14\ub85c\uac00\uae30 \uba54\ub274");
        log.put(R.string.command_quick_mode, "H\u0131zl\u0131 tarama");
        log.put(R.string.command_quick_mode, "Quick browsing");
        log.put(R.string.command_quick_mode,
                "\u0411\u0440\u0437\u043e \u043f\u0440\u0435\u0433\u043b\u0435\u0434\u0430\u045a\u0435");
        log.put(R.string.command_quick_mode,
                "\u0411\u044b\u0441\u0442\u0440\u044b\u0439 \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440");
        log.put(R.string.command_quick_settings, "H\u0131zl\u0131 ayarlar");
        log.put(R.string.command_quick_settings, "Quick settings");
        log.put(R.string.command_quick_settings,
                "\u0411\u0440\u0437\u0430 \u043f\u043e\u0434\u0435\u0448\u0430\u0432\u0430\u045a\u0430");
        log.put(R.string.command_quick_settings,
                "\u0411\u044b\u0441\u0442\u0440\u044b\u0435 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
        log.put(R.string.command_quick_settings, "\u63a7\u5236\u4e2d\u5fc3");
        log.put(R.string.command_raise_scr_volume, "Eri\u015filebilirlik sesini art\u0131r");
        log.put(R.string.command_raise_scr_volume, "Increase accessibility volume");
        log.put(R.string.command_raise_scr_volume,
                "\u0417\u0431\u0456\u043b\u044c\u0448\u0438\u0442\u0438 \u0433\u0443\u0447\u043d\u0456\u0441\u0442\u044c \u043c\u043e\u0432\u043b\u0435\u043d\u043d\u044f");
        log.put(R.string.command_raise_scr_volume,
                "\u041f\u043e\u0458\u0430\u0447\u0430\u0432\u0430\u045a\u0435 \u0458\u0430\u0447\u0438\u043d\u0435 \u0437\u0432\u0443\u043a\u0430 \u043f\u0440\u0438\u0441\u0442\u0443\u043f\u0430\u0447\u043d\u043e\u0441\u0442\u0438");
        log.put(R.string.command_raise_scr_volume,
                "\u0423\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u044c \u0441\u043a\u0440\u0438\u043d\u0440\u0438\u0434\u0435\u0440\u0430");
        log.put(R.string.command_raise_volume, "Increase media volume");
        log.put(R.string.command_raise_volume, "Medya sesini art\u0131r");
        log.put(R.string.command_raise_volume,
                "\u0417\u0431\u0456\u043b\u044c\u0448\u0438\u0442\u0438 \u0433\u0443\u0447\u043d\u0456\u0441\u0442\u044c");
        log.put(R.string.command_raise_volume,
                "\u041f\u043e\u0458\u0430\u0447\u0430\u0432\u0430\u045a\u0435 \u0458\u0430\u0447\u0438\u043d\u0435 \u0437\u0432\u0443\u043a\u0430");
        log.put(R.string.command_raise_volume,
                "\u0423\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u044c");
        log.put(R.string.command_raise_volume, "\u589e\u5927\u97f3\u91cf");
        log.put(R.string.command_raise_volume, "\uc74c\ub7c9 \ud0a4\uc6b0\uae30");
        log.put(R.string.command_raw_double_tap, "[Double tap]");
        log.put(R.string.command_raw_double_tap, "[\u0414\u0443\u043f\u043b\u0438 \u0434\u043e\u0434\u0438\u0440]");
        log.put(R.string.command_raw_double_tap, "[\u53cc\u51fb]");
        log.put(R.string.command_raw_double_tap, "\u00c7ift t\u0131klamay\u0131 sim\u00fcle et");
        log.put(R.string.command_raw_double_tap, "\u0414\u0432\u043e\u0439\u043d\u043e\u0439 \u043a\u043b\u0438\u043a");
        log.put(R.string.command_raw_tap, "Passthrough mode");
        log.put(R.string.command_raw_tap, "Sonraki hareketi g\u00f6zard\u0131 et");
        log.put(R.string.command_raw_tap, "\u041f\u0440\u043e\u043b\u0430\u0437\u043d\u0438 \u0440\u0435\u0436\u0438\u043c");
        log.put(R.string.command_raw_tap,
                "\u0420\u0435\u0436\u0438\u043c \u043d\u0430\u0432\u0435\u0434\u0435\u043d\u0438\u044f");
        log.put(R.string.command_raw_tap,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0440\u044f\u043c\u043e\u0433\u043e \u0434\u043e\u0442\u0438\u043a\u0443");
        log.put(R.string.command_raw_tap, "\u062d\u0627\u0644\u062a \u0627\u0634\u0627\u0631\u0647\u200c\u0627\u06cc");
        log.put(R.string.command_raw_tap, "\u6307\u70b9\u6a21\u5f0f");
        log.put(R.string.command_raw_tap, "\ub2e4\uc774\ub809\ud2b8 \ud074\ub9ad \uc0ac\uc6a9");
        log.put(R.string.command_read_mode, "Okuma modu");
        log.put(R.string.command_read_mode, "Reading mode");
        log.put(R.string.command_read_mode, "\u0420\u0435\u0436\u0438\u043c \u0447\u0438\u0442\u0430\u045a\u0430");
        log.put(R.string.command_read_mode, "\u0420\u0435\u0436\u0438\u043c \u0447\u0442\u0435\u043d\u0438\u044f");
        log.put(R.string.command_recognition_caption, "Altyaz\u0131lar\u0131 tan\u0131");
        log.put(R.string.command_recognition_caption, "Recognize subtitles");
        log.put(R.string.command_recognition_caption,
                "\u041f\u0440\u0435\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u045a\u0435 \u0442\u0438\u0442\u043b\u043e\u0432\u0430");
        log.put(R.string.command_recognition_caption,
                "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u0442\u044c \u0441\u0443\u0431\u0442\u0438\u0442\u0440\u044b");
        log.put(R.string.command_recognition_edu,
                "\u0412\u0435\u0440\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0458\u0430 \u0438\u0441\u043f\u0438\u0442\u0430");
        log.put(R.string.command_recognition_edu,
                "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u043d\u0438\u0435 \u0442\u0435\u0441\u0442\u0430 \u043d\u0430 \u043b\u0438\u0441\u0442\u0435");
        log.put(R.string.command_recognition_icon, "Odaklan\u0131lan simgeyi tan\u0131");
        log.put(R.string.command_recognition_icon, "Recognize the focused icon");
        log.put(R.string.command_recognition_icon,
                "\u041f\u0440\u0435\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u045a\u0435 \u0444\u043e\u043a\u0443\u0441\u0438\u0440\u0430\u043d\u0435 \u0438\u043a\u043e\u043d\u0435");
        log.put(R.string.command_recognition_icon,
                "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u043d\u0438\u0435 \u0437\u043d\u0430\u0447\u043a\u043e\u0432");
        log.put(R.string.command_recognition_icon,
                "\u0420\u043e\u0437\u043f\u0456\u0437\u043d\u0430\u0432\u0430\u043d\u043d\u044f \u0456\u043a\u043e\u043d\u043e\u043a");
        log.put(R.string.command_recognition_icon, "\u56fe\u6807\u8bc6\u522b");
        log.put(R.string.command_right_page, "Direct scroll right");
        log.put(R.string.command_right_page, "sayfay\u0131 sa\u011fa kayd\u0131r");
        log.put(R.string.command_right_page,
                "\u041f\u043e\u043c\u0435\u0440\u0430\u045a\u0435 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0435 \u043d\u0430\u0434\u0435\u0441\u043d\u043e");
        log.put(R.string.command_right_page,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u044c \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 \u0432\u043f\u0440\u0430\u0432\u043e");
        log.put(R.string.command_right_page, "\u53f3\u6ed1\u7ffb\u9875");
        log.put(R.string.command_right_shortcut, "Right shortcut");
        log.put(R.string.command_right_shortcut, "Sa\u011f k\u0131sayol");
        log.put(R.string.command_right_shortcut,
                "\u0411\u044b\u0441\u0442\u0440\u043e\u0435 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435 \u043f\u0440\u0430\u0432\u043e\u0433\u043e \u0441\u043c\u0430\u0445\u0438\u0432\u0430\u043d\u0438\u044f");
        log.put(R.string.command_right_shortcut,
                "\u0414\u0435\u0441\u043d\u0430 \u043f\u0440\u0435\u0447\u0438\u0446\u0430");
        // command_select gets two escaped labels and no entry in the second run. It is a separate
        // id from command_selection_mode just below.
        log.put(R.string.command_select, "\u0412\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u0435");
        log.put(R.string.command_select, "\u0418\u0437\u0430\u0431\u0435\u0440\u0438");
        log.put(R.string.command_selection_mode, "Selection mode");
        log.put(R.string.command_selection_mode, "Se\u00e7im modu");
        log.put(R.string.command_selection_mode,
                "\u0420\u0435\u0436\u0438\u043c \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u044f");
        log.put(R.string.command_selection_mode, "\u0420\u0435\u0436\u0438\u043c \u0438\u0437\u0431\u043e\u0440\u0430");
        log.put(R.string.command_selection_mode, "\u9009\u62e9\u6a21\u5f0f");
        log.put(R.string.command_send_log, "G\u00fcnl\u00fck kay\u0131tlar\u0131n\u0131 payla\u015f");
        log.put(R.string.command_send_log, "Share logs");
        log.put(R.string.command_send_log,
                "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u0436\u0443\u0440\u043d\u0430\u043b");
        log.put(R.string.command_send_log,
                "\u0421\u043b\u0430\u045a\u0435 \u0434\u043d\u0435\u0432\u043d\u0438\u043a\u0430");
        log.put(R.string.command_set_tts_engine, "Select TTS engine");
        log.put(R.string.command_set_tts_engine, "Sentezleyici se\u00e7");
        log.put(R.string.command_set_tts_engine,
                "\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u0441\u0438\u043d\u0442\u0435\u0437\u0430\u0442\u043e\u0440 \u0440\u0435\u0447\u0438");
        log.put(R.string.command_set_tts_engine,
                "\u0418\u0437\u0430\u0431\u0435\u0440\u0438\u0442\u0435 \u0413\u043e\u0432\u043e\u0440\u043d\u0443 \u0408\u0435\u0434\u0438\u043d\u0438\u0446\u0443");
        log.put(R.string.command_show_input_method_picker, "Change input method");
        log.put(R.string.command_show_input_method_picker, "Giri\u015f y\u00f6ntemini de\u011fi\u015ftir");
        log.put(R.string.command_show_input_method_picker,
                "\u0412\u044b\u0431\u0440\u0430\u0442\u044c \u043a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0443");
        log.put(R.string.command_show_input_method_picker,
                "\u041f\u0440\u043e\u043c\u0435\u043d\u0430 \u043c\u0435\u0442\u043e\u0434\u0430 \u0443\u043d\u043e\u0441\u0430");
        log.put(R.string.command_show_nodeinfo, "D\u00fc\u011f\u00fcm ayr\u0131nt\u0131lar\u0131");
        log.put(R.string.command_show_nodeinfo, "Properties of the currently focused node");
        log.put(R.string.command_show_nodeinfo, "\u0414\u0435\u0442\u0430\u043b\u0438 \u0443\u0437\u043b\u0430.");
        log.put(R.string.command_show_nodeinfo,
                "\u0421\u0432\u043e\u0458\u0441\u0442\u0432\u0430 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u043e \u0444\u043e\u043a\u0443\u0441\u0438\u0440\u0430\u043d\u043e\u0433 \u0447\u0432\u043e\u0440\u0430");
        log.put(R.string.command_sleep, "Sleep");
        log.put(R.string.command_sleep, "Uyku modu");
        log.put(R.string.command_sleep, "\u0420\u0435\u0436\u0438\u043c \u0441\u043d\u0430");
        log.put(R.string.command_sleep, "\u0421\u043f\u0430\u0432\u0430\u045a\u0435");
        log.put(R.string.command_speak, "\u0413\u043e\u0432\u043e\u0440\u0438");
        log.put(R.string.command_speak, "\u0427\u0438\u0442\u0430\u0442\u044c");
        log.put(R.string.command_speak_all_notification, "Read all notifications");
        log.put(R.string.command_speak_all_notification, "T\u00fcm bildirimleri oku");
        log.put(R.string.command_speak_all_notification,
                "\u041e\u0437\u0432\u0443\u0447\u0438\u0432\u0430\u0442\u044c \u0432\u0441\u0435 \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u044f");
        log.put(R.string.command_speak_all_notification,
                "\u0427\u0438\u0442\u0430\u0458 \u0441\u0432\u0430 \u043e\u0431\u0430\u0432\u0435\u0448\u0442\u0435\u045a\u0430");
        log.put(R.string.command_speak_all_notification, "\uc54c\ub9bc \uc218 \uc77d\uae30");
        log.put(R.string.command_speak_light, "Mevcut ortam \u0131\u015f\u0131\u011f\u0131n\u0131 oku");
        log.put(R.string.command_speak_light, "Speak current lighting");
        log.put(R.string.command_speak_light,
                "\u041f\u0440\u043e\u0438\u0437\u043d\u0435\u0441\u0442\u0438 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u043e\u0441\u0432\u0435\u0449\u0435\u043d\u0438\u044f");
        log.put(R.string.command_speak_light,
                "\u0427\u0438\u0442\u0430\u045a\u0435 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u043e\u0433 \u043e\u0441\u0432\u0435\u0442\u0459\u0435\u045a\u0430");
        log.put(R.string.command_speak_light,
                "\u0627\u0639\u0644\u0627\u0645 \u0645\u06cc\u0632\u0627\u0646 \u0646\u0648\u0631 \u0635\u0641\u062d\u0647");
        log.put(R.string.command_speak_net, "A\u011f bilgilerini oku");
        log.put(R.string.command_speak_net, "Speak network information");
        log.put(R.string.command_speak_net,
                "\u0418\u0437\u0433\u043e\u0432\u043e\u0440 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0458\u0435 \u043e \u043c\u0440\u0435\u0436\u0438");
        log.put(R.string.command_speak_net,
                "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u0441\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0438 \u0441\u0435\u0442\u0438");
        log.put(R.string.command_speak_time, "Saati ve pil seviyesini oku");
        log.put(R.string.command_speak_time, "Speak time and battery level");
        log.put(R.string.command_speak_time,
                "\u0412\u0440\u0435\u043c\u044f \u0438 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u0437\u0430\u0440\u044f\u0434\u0430 \u0431\u0430\u0442\u0430\u0440\u0435\u0438");
        log.put(R.string.command_speak_time,
                "\u0418\u0437\u0433\u043e\u0432\u043e\u0440 \u0432\u0440\u0435\u043c\u0435\u043d\u0430 \u0438 \u0441\u0442\u0430\u045a\u0430 \u0431\u0430\u0442\u0435\u0440\u0438\u0458\u0435");
        log.put(R.string.command_speak_time,
                "\u0627\u0639\u0644\u0627\u0645 \u0633\u0627\u0639\u062a \u06a9\u0646\u0648\u0646\u06cc");
        log.put(R.string.command_speak_time, "\uc2dc\uac04 \uc54c\ub9bc");
        log.put(R.string.command_speed_to_fast, "Increase speech rate");
        log.put(R.string.command_speed_to_fast, "Konu\u015fma h\u0131z\u0131n\u0131 art\u0131r");
        log.put(R.string.command_speed_to_fast,
                "\u041f\u043e\u0432\u0435\u045b\u0430\u045a\u0435 \u0431\u0440\u0437\u0438\u043d\u0435 \u0433\u043e\u0432\u043e\u0440\u0430");
        log.put(R.string.command_speed_to_fast,
                "\u0423\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u0441\u043a\u043e\u0440\u043e\u0441\u0442\u044c \u0440\u0435\u0447\u0438");
        log.put(R.string.command_speed_to_slow, "Decrease speech rate");
        log.put(R.string.command_speed_to_slow, "Konu\u015fma h\u0131z\u0131n\u0131 azalt");
        log.put(R.string.command_speed_to_slow,
                "\u0421\u043c\u0430\u045a\u0438\u0432\u0430\u045a\u0435 \u0431\u0440\u0437\u0438\u043d\u0435 \u0433\u043e\u0432\u043e\u0440\u0430");
        log.put(R.string.command_speed_to_slow,
                "\u0423\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u044c \u0441\u043a\u043e\u0440\u043e\u0441\u0442\u044c \u0440\u0435\u0447\u0438");
        log.put(R.string.command_start, "Listedeki ilk \u00f6\u011feye odaklan");
        log.put(R.string.command_start, "To top");
        log.put(R.string.command_start, "\u0412 \u041d\u0430\u0447\u0430\u043b\u043e");
        log.put(R.string.command_start, "\u041d\u0430 \u043f\u043e\u0447\u0435\u0442\u0430\u043a");
        log.put(R.string.command_start, "\u0628\u0627\u0644\u0627");
        log.put(R.string.command_start, "\uccab\ubc88\uc81c \ud56d\ubaa9\uc73c\ub85c \uc774\ub3d9");
        log.put(R.string.command_start_log, "Enable logging");
        log.put(R.string.command_start_log, "G\u00fcnl\u00fck tutmay\u0131 etkinle\u015ftir");
        log.put(R.string.command_start_log,
                "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0432\u0435\u0434\u0435\u043d\u0438\u0435 \u0436\u0443\u0440\u043d\u0430\u043b\u0430");
        log.put(R.string.command_start_log,
                "\u041e\u043c\u043e\u0433\u0443\u045b\u0438 \u0435\u0432\u0438\u0434\u0435\u043d\u0442\u0438\u0440\u0430\u045a\u0435");
        log.put(R.string.command_supper_mode, "Enhanced detailed focusing mode");
        log.put(R.string.command_supper_mode, "Geli\u015fmi\u015f ayr\u0131nt\u0131l\u0131 odaklanma modu");
        log.put(R.string.command_supper_mode,
                "\u041f\u043e\u0431\u043e\u0459\u0448\u0430\u043d\u0438 \u0440\u0435\u0436\u0438\u043c \u0434\u0435\u0442\u0430\u0459\u043d\u043e\u0433 \u0444\u043e\u043a\u0443\u0441\u0438\u0440\u0430\u045a\u0430");
        log.put(R.string.command_supper_mode,
                "\u0420\u0435\u0436\u0438\u043c \u0434\u0435\u0442\u0430\u043b\u044c\u043d\u043e\u0439 \u043d\u0430\u0432\u0438\u0433\u0430\u0446\u0438\u0438");
        log.put(R.string.command_take_screenshot, "Ekran g\u00f6r\u00fcnt\u00fcs\u00fcn\u00fc al");
        log.put(R.string.command_take_screenshot, "Take a screenshot");
        log.put(R.string.command_take_screenshot,
                "\u041d\u0430\u043f\u0440\u0430\u0432\u0438\u0442\u0435 \u0441\u043d\u0438\u043c\u0430\u043a \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_take_screenshot, "\u0421\u043a\u0440\u0438\u043d\u0448\u043e\u0442");
        log.put(R.string.command_take_screenshot, "\uc2a4\ud06c\ub9b0 \uc0e5 \ucd2c\uc601");
        log.put(R.string.command_take_screenshot2, "Oda\u011f\u0131n ekran g\u00f6r\u00fcnt\u00fcs\u00fcn\u00fc al");
        log.put(R.string.command_take_screenshot2, "Take a screenshot of current focus");
        log.put(R.string.command_take_screenshot2,
                "\u0421\u043a\u0440\u0438\u043d\u0448\u043e\u0442 \u0444\u043e\u043a\u0443\u0441\u0430");
        log.put(R.string.command_take_screenshot2,
                "\u0424\u043e\u043a\u0443\u0441 \u043d\u0430 \u0441\u043d\u0438\u043c\u0430\u043a \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_take_screenshot2, "\u7126\u70b9\u622a\u5c4f");
        log.put(R.string.command_take_screenshot2, "\uc2a4\ud06c\ub9b0 \uc0f7\uc5d0 \ucd08\uc810 \uc774\ub3d9");
        log.put(R.string.command_tap_mode, "Dokunarak odak ta\u015f\u0131ma modu");
        log.put(R.string.command_tap_mode, "Tapping to move focus mode");
        log.put(R.string.command_tap_mode,
                "\u0414\u043e\u0434\u0438\u0440\u043d\u0438\u0442\u0435 \u0434\u0430 \u0431\u0438\u0441\u0442\u0435 \u043f\u043e\u043c\u0435\u0440\u0438\u043b\u0438 \u0440\u0435\u0436\u0438\u043c \u0444\u043e\u043a\u0443\u0441\u0430");
        log.put(R.string.command_tap_mode,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u044f \u0444\u043e\u043a\u0443\u0441\u0430 \u0441 \u043f\u043e\u043c\u043e\u0449\u044c\u044e \u043a\u0430\u0441\u0430\u043d\u0438\u0439");
        log.put(R.string.command_tap_mode,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0435\u0440\u0435\u043c\u0456\u0449\u0435\u043d\u043d\u044f \u0444\u043e\u043a\u0443\u0441\u0430 \u043f\u043e\u0434\u0432\u0456\u0439\u043d\u0438\u043c \u0434\u043e\u0442\u0438\u043a\u043e\u043c");
        log.put(R.string.command_tap_mode, "\ud55c \ubc88 \ud0ed\ud558\uc5ec \uc2e4\ud589");
        log.put(R.string.command_timer_mode, "Timer");
        log.put(R.string.command_timer_mode, "Zamanlay\u0131c\u0131");
        log.put(R.string.command_timer_mode, "\u0422\u0430\u0458\u043c\u0435\u0440");
        log.put(R.string.command_timer_mode, "\u0442\u0430\u0439\u043c\u0435\u0440");
        log.put(R.string.command_timer_start, "Start timer");
        log.put(R.string.command_timer_start, "Zamanlay\u0131c\u0131y\u0131 ba\u015flat");
        log.put(R.string.command_timer_start,
                "\u0417\u0430\u043f\u043e\u0447\u043d\u0438 \u0442\u0430\u0458\u043c\u0435\u0440");
        log.put(R.string.command_timer_start,
                "\u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u0442\u0430\u0439\u043c\u0435\u0440");
        log.put(R.string.command_to_back, "Geri git");
        log.put(R.string.command_to_back, "Go back");
        log.put(R.string.command_to_back,
                "\u0412\u0435\u0440\u043d\u0443\u0442\u044c\u0441\u044f \u043d\u0430\u0437\u0430\u0434");
        log.put(R.string.command_to_back, "\u041d\u0430\u0437\u0430\u0434");
        log.put(R.string.command_to_head_set_key, "Oynat veya duraklat");
        log.put(R.string.command_to_head_set_key, "Play or pause");
        log.put(R.string.command_to_head_set_key,
                "\u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0441\u0442\u0438 \u0438\u043b\u0438 \u043f\u0440\u0438\u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c");
        log.put(R.string.command_to_head_set_key,
                "\u041f\u0443\u0441\u0442\u0438 \u0438\u043b\u0438 \u043f\u0430\u0443\u0437\u0438\u0440\u0430\u0458");
        log.put(R.string.command_to_home, "Ana ekran");
        log.put(R.string.command_to_home, "Home screen");
        log.put(R.string.command_to_home, "\u0414\u043e\u043c\u0430\u0448\u043d\u0438\u0439 \u044d\u043a\u0440\u0430\u043d");
        log.put(R.string.command_to_home, "\u041f\u043e\u0447\u0435\u0442\u043d\u0438 \u0435\u043a\u0440\u0430\u043d");
        log.put(R.string.command_to_next_char, "Next character");
        log.put(R.string.command_to_next_char, "Sonraki karakter");
        log.put(R.string.command_to_next_char, "\u0421\u043b\u0435\u0434\u0435\u045b\u0438 \u0437\u043d\u0430\u043a");
        log.put(R.string.command_to_next_char,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0441\u0438\u043c\u0432\u043e\u043b");
        log.put(R.string.command_to_next_char, "\u4e0b\u4e2a\u5b57\u7b26");
        log.put(R.string.command_to_next_control, "Next control");
        log.put(R.string.command_to_next_control, "Sonraki kontrol");
        log.put(R.string.command_to_next_control,
                "\u0421\u043b\u0435\u0434\u0435\u045b\u0430 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u0430");
        log.put(R.string.command_to_next_control,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u044d\u043b\u0435\u043c\u0435\u043d\u0442 \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f");
        log.put(R.string.command_to_next_control, "\u4e0b\u4e2a\u63a7\u4ef6");
        log.put(R.string.command_to_next_focus, "Next focusable element");
        log.put(R.string.command_to_next_focus, "Sonraki \u00f6\u011fe");
        log.put(R.string.command_to_next_focus,
                "\u0421\u043b\u0435\u0434\u0435\u045b\u0430 \u0441\u0442\u0430\u0432\u043a\u0430");
        log.put(R.string.command_to_next_focus,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u044d\u043b\u0435\u043c\u0435\u043d\u0442");
        log.put(R.string.command_to_next_link, "Next link");
        log.put(R.string.command_to_next_link, "Sonraki ba\u011flant\u0131");
        log.put(R.string.command_to_next_link, "\u0421\u043b\u0435\u0434\u0435\u045b\u0438 \u043b\u0438\u043d\u043a");
        log.put(R.string.command_to_next_link,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u0441\u0441\u044b\u043b\u043a\u0430");
        log.put(R.string.command_to_next_link, "\u4e0b\u4e2a\u94fe\u63a5");
        log.put(R.string.command_to_next_page, "Next page");
        log.put(R.string.command_to_next_page, "Sonraki sayfa");
        log.put(R.string.command_to_next_page,
                "\u0421\u043b\u0435\u0434\u0435\u045b\u0430 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430");
        log.put(R.string.command_to_next_page,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430");
        log.put(R.string.command_to_next_paragraph, "Next paragraph");
        log.put(R.string.command_to_next_paragraph, "Sonraki paragraf");
        log.put(R.string.command_to_next_paragraph,
                "\u0421\u043b\u0435\u0434\u0435\u045b\u0438 \u043f\u0430\u0441\u0443\u0441");
        log.put(R.string.command_to_next_paragraph,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0430\u0431\u0437\u0430\u0446");
        log.put(R.string.command_to_next_progress, "Increase slider value");
        log.put(R.string.command_to_next_progress, "Kayd\u0131r\u0131c\u0131 de\u011ferini art\u0131r");
        log.put(R.string.command_to_next_progress,
                "\u041f\u043e\u0432\u0435\u045b\u0430\u0432\u0430\u045a\u0435 \u0432\u0440\u0435\u0434\u043d\u043e\u0441\u0442\u0438 \u043a\u043b\u0438\u0437\u0430\u0447\u0430");
        log.put(R.string.command_to_next_progress,
                "\u0423\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u043f\u0440\u043e\u0433\u0440\u0435\u0441\u0441 \u043f\u043e\u043b\u0437\u0443\u043d\u043a\u0430");
        log.put(R.string.command_to_next_progress, "\u589e\u52a0\u8fdb\u5ea6");
        log.put(R.string.command_to_next_row, "Next sentence");
        log.put(R.string.command_to_next_row, "Sonraki c\u00fcmle");
        log.put(R.string.command_to_next_row,
                "\u041d\u0430\u0441\u0442\u0443\u043f\u043d\u0438\u0439 \u0440\u044f\u0434\u043e\u043a");
        log.put(R.string.command_to_next_row,
                "\u0421\u043b\u0435\u0434\u0435\u045b\u0430 \u0440\u0435\u0447\u0435\u043d\u0438\u0446\u0430");
        log.put(R.string.command_to_next_row,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0435 \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0438\u0435");
        log.put(R.string.command_to_next_row, "\ub2e4\uc74c \uc904");
        log.put(R.string.command_to_next_scroll, "Scroll forward");
        log.put(R.string.command_to_next_scroll, "\u0130leri kayd\u0131r");
        log.put(R.string.command_to_next_scroll,
                "\u041f\u043e\u043c\u0435\u0440\u0430\u045a\u0435 \u043d\u0430\u0434\u043e\u043b\u0435");
        log.put(R.string.command_to_next_scroll,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u0438 \u0432\u043d\u0438\u0437");
        log.put(R.string.command_to_next_scroll,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u044c \u0432\u043d\u0438\u0437");
        log.put(R.string.command_to_next_scroll,
                "\u067e\u06cc\u0645\u0627\u06cc\u0634 \u0628\u0647 \u067e\u0627\u06cc\u06cc\u0646");
        log.put(R.string.command_to_next_scroll, "\u5411\u4e0b\u6eda\u52a8");
        log.put(R.string.command_to_next_section, "Next heading");
        log.put(R.string.command_to_next_section, "Sonraki b\u00f6l\u00fcm");
        log.put(R.string.command_to_next_section,
                "\u041d\u0430\u0441\u0442\u0443\u043f\u043d\u0438\u0439 \u0440\u043e\u0437\u0434\u0456\u043b");
        log.put(R.string.command_to_next_section,
                "\u0421\u043b\u0435\u0434\u0435\u045b\u0438 \u043d\u0430\u0441\u043b\u043e\u0432");
        log.put(R.string.command_to_next_section,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0438\u0439 \u0437\u0430\u0433\u043e\u043b\u043e\u0432\u043e\u043a");
        log.put(R.string.command_to_next_section,
                "\u0628\u0631\u0648 \u0628\u0647 \u0628\u062e\u0634 \u0628\u0639\u062f\u06cc");
        log.put(R.string.command_to_next_section, "\u4e0b\u4e2a\u6807\u9898");
        log.put(R.string.command_to_next_word, "Next word");
        log.put(R.string.command_to_next_word, "Sonraki s\u00f6zc\u00fck");
        log.put(R.string.command_to_next_word, "\u0421\u043b\u0435\u0434\u0435\u045b\u0430 \u0440\u0435\u0447");
        log.put(R.string.command_to_next_word,
                "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0435\u0435 \u0441\u043b\u043e\u0432\u043e");
        log.put(R.string.command_to_next_word, "\u4e0b\u4e2a\u5b57\u8bcd");
        log.put(R.string.command_to_notifications, "Bildirim \u00e7ubu\u011fu");
        log.put(R.string.command_to_notifications, "Notification bar");
        log.put(R.string.command_to_notifications,
                "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u043f\u0430\u043d\u0435\u043b\u044c \u0443\u0432\u0435\u0434\u043e\u043c\u043b\u0435\u043d\u0438\u0439");
        log.put(R.string.command_to_notifications,
                "\u0422\u0440\u0430\u043a\u0430 \u0441\u0430 \u043e\u0431\u0430\u0432\u0435\u0448\u0442\u0435\u045a\u0438\u043c\u0430");
        log.put(R.string.command_to_previous_char, "Previous character");
        log.put(R.string.command_to_previous_char, "\u00d6nceki karakter");
        log.put(R.string.command_to_previous_char,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0439 \u0441\u0438\u043c\u0432\u043e\u043b");
        log.put(R.string.command_to_previous_char,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0438 \u043a\u0430\u0440\u0430\u043a\u0442\u0435\u0440");
        log.put(R.string.command_to_previous_char, "\u4e0a\u4e2a\u5b57\u7b26");
        log.put(R.string.command_to_previous_control, "Previous control");
        log.put(R.string.command_to_previous_control, "\u00d6nceki kontrol");
        log.put(R.string.command_to_previous_control,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0439 \u044d\u043b\u0435\u043c\u0435\u043d\u0442 \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f");
        log.put(R.string.command_to_previous_control,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0430 \u043a\u043e\u043d\u0442\u0440\u043e\u043b\u0430");
        log.put(R.string.command_to_previous_control, "\u4e0a\u4e2a\u63a7\u4ef6");
        log.put(R.string.command_to_previous_focus, "Previous focusable element");
        log.put(R.string.command_to_previous_focus, "\u00d6nceki \u00f6\u011fe");
        log.put(R.string.command_to_previous_focus,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0439 \u044d\u043b\u0435\u043c\u0435\u043d\u0442");
        log.put(R.string.command_to_previous_focus,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0430 \u0441\u0442\u0430\u0432\u043a\u0430");
        log.put(R.string.command_to_previous_link, "Previous link");
        log.put(R.string.command_to_previous_link, "\u00d6nceki ba\u011flant\u0131");
        log.put(R.string.command_to_previous_link,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0430\u044f \u0441\u0441\u044b\u043b\u043a\u0430");
        log.put(R.string.command_to_previous_link,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0438 \u043b\u0438\u043d\u043a");
        log.put(R.string.command_to_previous_link, "\u4e0a\u4e2a\u94fe\u63a5");
        log.put(R.string.command_to_previous_page, "Previous page");
        log.put(R.string.command_to_previous_page, "\u00d6nceki sayfa");
        log.put(R.string.command_to_previous_page,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0430\u044f \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430");
        log.put(R.string.command_to_previous_page,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0430 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430");
        log.put(R.string.command_to_previous_paragraph, "Previous paragraph");
        log.put(R.string.command_to_previous_paragraph, "\u00d6nceki paragraf");
        log.put(R.string.command_to_previous_paragraph,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0439 \u0430\u0431\u0437\u0430\u0446");
        log.put(R.string.command_to_previous_paragraph,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0438 \u043f\u0430\u0441\u0443\u0441");
        log.put(R.string.command_to_previous_progress, "Decrease slider value");
        log.put(R.string.command_to_previous_progress, "Kayd\u0131r\u0131c\u0131 de\u011ferini azalt");
        log.put(R.string.command_to_previous_progress,
                "\u0421\u043c\u0430\u045a\u0438\u0432\u0430\u045a\u0435 \u0432\u0440\u0435\u0434\u043d\u043e\u0441\u0442\u0438 \u043a\u043b\u0438\u0437\u0430\u0447\u0430");
        log.put(R.string.command_to_previous_progress,
                "\u0423\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u044c \u043f\u0440\u043e\u0433\u0440\u0435\u0441\u0441 \u043f\u043e\u043b\u0437\u0443\u043d\u043a\u0430");
        log.put(R.string.command_to_previous_progress, "\u51cf\u5c11\u8fdb\u5ea6");
        log.put(R.string.command_to_previous_row, "Previous sentence");
        log.put(R.string.command_to_previous_row, "\u00d6nceki c\u00fcmle");
        log.put(R.string.command_to_previous_row,
                "\u041f\u043e\u043f\u0435\u0440\u0435\u0434\u043d\u0456\u0439 \u0440\u044f\u0434\u043e\u043a");
        log.put(R.string.command_to_previous_row,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0435\u0435 \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0438\u0435");
        log.put(R.string.command_to_previous_row,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0430 \u0440\u0435\u0447\u0435\u043d\u0438\u0446\u0430");
        log.put(R.string.command_to_previous_row, "\uc774\uc804 \uc904");
        log.put(R.string.command_to_previous_scroll, "Geri kayd\u0131r");
        log.put(R.string.command_to_previous_scroll, "Scroll back");
        log.put(R.string.command_to_previous_scroll,
                "\u041f\u043e\u043c\u0435\u0440\u0430\u045a\u0435 \u043d\u0430\u0433\u043e\u0440\u0435");
        log.put(R.string.command_to_previous_scroll,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u0438 \u0432\u0433\u043e\u0440\u0443");
        log.put(R.string.command_to_previous_scroll,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u044c \u0432\u0432\u0435\u0440\u0445");
        log.put(R.string.command_to_previous_scroll,
                "\u067e\u06cc\u0645\u0627\u06cc\u0634 \u0628\u0647 \u0628\u0627\u0644\u0627");
        log.put(R.string.command_to_previous_scroll, "\u5411\u4e0a\u6eda\u52a8");
        log.put(R.string.command_to_previous_section, "Previous heading");
        log.put(R.string.command_to_previous_section, "\u00d6nceki b\u00f6l\u00fcm");
        log.put(R.string.command_to_previous_section,
                "\u041f\u043e\u043f\u0435\u0440\u0435\u0434\u043d\u0456\u0439 \u0440\u043e\u0437\u0434\u0456\u043b");
        log.put(R.string.command_to_previous_section,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0438\u0439 \u0437\u0430\u0433\u043e\u043b\u043e\u0432\u043e\u043a");
        log.put(R.string.command_to_previous_section,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0438 \u043d\u0430\u0441\u043b\u043e\u0432");
        log.put(R.string.command_to_previous_section,
                "\u0628\u0631\u0648 \u0628\u0647 \u0628\u062e\u0634 \u0642\u0628\u0644\u06cc");
        log.put(R.string.command_to_previous_section, "\u4e0a\u4e2a\u6807\u9898");
        log.put(R.string.command_to_previous_word, "Previous word");
        log.put(R.string.command_to_previous_word, "\u00d6nceki s\u00f6zc\u00fck");
        log.put(R.string.command_to_previous_word,
                "\u041f\u0440\u0435\u0434\u044b\u0434\u0443\u0449\u0435\u0435 \u0441\u043b\u043e\u0432\u043e");
        log.put(R.string.command_to_previous_word,
                "\u041f\u0440\u0435\u0442\u0445\u043e\u0434\u043d\u0430 \u0440\u0435\u0447");
        log.put(R.string.command_to_previous_word, "\u4e0a\u4e2a\u5b57\u8bcd");
        log.put(R.string.command_to_recents, "Recent applications");
        log.put(R.string.command_to_recents, "Son uygulamalar");
        log.put(R.string.command_to_recents,
                "\u041d\u0435\u0434\u0430\u0432\u043d\u0435 \u0430\u043f\u043b\u0438\u043a\u0430\u0446\u0438\u0458\u0435");
        log.put(R.string.command_to_recents,
                "\u042d\u043a\u0440\u0430\u043d \u043d\u0435\u0434\u0430\u0432\u043d\u0438\u0445 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0439");
        log.put(R.string.command_to_split_screen, "Ayr\u0131lm\u0131\u015f ekran g\u00f6r\u00fcn\u00fcm\u00fc");
        log.put(R.string.command_to_split_screen, "Split screen view");
        log.put(R.string.command_to_split_screen,
                "\u041f\u0440\u0438\u043a\u0430\u0437 \u043f\u043e\u0434\u0435\u0459\u0435\u043d\u043e\u0433 \u0435\u043a\u0440\u0430\u043d\u0430");
        log.put(R.string.command_to_split_screen,
                "\u0420\u0430\u0437\u0434\u0435\u043b\u0438\u0442\u044c \u044d\u043a\u0440\u0430\u043d");
        log.put(R.string.command_toggle_tts_engine, "Sentezleyici de\u011fi\u015ftir");
        log.put(R.string.command_toggle_tts_engine, "Switch the currently used TTS engine");
        log.put(R.string.command_toggle_tts_engine,
                "\u041f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0441\u0438\u043d\u0442\u0435\u0437\u0430\u0442\u043e\u0440 \u0440\u0435\u0447\u0438");
        log.put(R.string.command_toggle_tts_engine,
                "\u041f\u0440\u043e\u043c\u0435\u043d\u0438\u0442\u0435 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u043e \u043a\u043e\u0440\u0438\u0448\u045b\u0435\u043d\u0443 \u0413\u043e\u0432\u043e\u0440\u043d\u0443 \u0458\u0435\u0434\u0438\u043d\u0438\u0446\u0443");
        log.put(R.string.command_trans, "Translation");
        log.put(R.string.command_trans, "\u00c7eviri");
        log.put(R.string.command_trans, "\u041f\u0435\u0440\u0435\u0432\u043e\u0434");
        log.put(R.string.command_trans, "\u041f\u0440\u0435\u0432\u043e\u0434");
        log.put(R.string.command_unlock, "Kilidi a\u00e7");
        log.put(R.string.command_unlock, "Unlock");
        log.put(R.string.command_unlock, "\u041e\u0434\u043a\u0459\u0443\u0447\u0430\u0458");
        log.put(R.string.command_unlock,
                "\u0420\u0430\u0437\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
        log.put(R.string.command_up_page, "Direct scroll up");
        log.put(R.string.command_up_page, "Sayfay\u0131 yukar\u0131 kayd\u0131r");
        log.put(R.string.command_up_page, "Vorherige Seite");
        log.put(R.string.command_up_page,
                "\u041f\u043e\u043c\u0435\u0440\u0430\u045a\u0435 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0435 \u043d\u0430\u0433\u043e\u0440\u0435");
        log.put(R.string.command_up_page,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u044c \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 \u0432\u0432\u0435\u0440\u0445");
        log.put(R.string.command_up_page, "\u4e0a\u6ed1\u7ffb\u9875");
        log.put(R.string.command_up_tap, "Lift to activate");
        log.put(R.string.command_up_tap, "Parma\u011f\u0131 kald\u0131r\u0131nca etkinle\u015ftirmeyi a\u00e7 veya kapat");
        log.put(R.string.command_up_tap,
                "\u0410\u043a\u0442\u0438\u0432\u0430\u0446\u0438\u044f \u043e\u0431\u044a\u0435\u043a\u0442\u043e\u0432 \u043f\u043e \u043e\u0442\u0440\u044b\u0432\u0443 \u043f\u0430\u043b\u044c\u0446\u0430");
        log.put(R.string.command_up_tap,
                "\u041f\u043e\u0434\u0438\u0437\u0430\u045a\u0435 \u043f\u0440\u0441\u0442\u0430 \u0437\u0430 \u0430\u043a\u0442\u0438\u0432\u0430\u0446\u0438\u0458\u0443 \u0441\u0442\u0430\u0432\u043a\u0435");
        log.put(R.string.command_verbatim_speak, "Character by character browsing mode");
        log.put(R.string.command_verbatim_speak, "Odak \u00f6\u011fesini hecele");
        log.put(R.string.command_verbatim_speak, "Zeichenweise navigieren");
        log.put(R.string.command_verbatim_speak, "\u0110\u00e1nh v\u1ea7n");
        log.put(R.string.command_verbatim_speak,
                "\u041f\u0440\u043e\u0438\u0437\u043d\u0435\u0441\u0442\u0438 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u044e\u044e \u0444\u0440\u0430\u0437\u0443 \u043f\u043e \u0431\u0443\u043a\u0432\u0430\u043c");
        log.put(R.string.command_verbatim_speak,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0440\u0435\u0442\u0440\u0430\u0436\u0438\u0432\u0430\u045a\u0430 \u0437\u043d\u0430\u043a \u043f\u043e \u0437\u043d\u0430\u043a");
        log.put(R.string.command_verbatim_speak,
                "\u0420\u0435\u0436\u0438\u043c \u0447\u0438\u0442\u0430\u043d\u043d\u044f \u043f\u043e \u043b\u0456\u0442\u0435\u0440\u0430\u0445");
        log.put(R.string.command_verbatim_speak,
                "\u062d\u0627\u0644\u062a \u0645\u0631\u0648\u0631 \u06a9\u0644\u0645\u0647 \u0628\u0647 \u06a9\u0644\u0645\u0647");
        log.put(R.string.command_verbatim_speak, "\u9010\u5b57\u89e3\u91ca");
        log.put(R.string.command_verbatim_speak, "\ucca0\uc790 \ubcf4\uae30");
        log.put(R.string.command_verbatim_speak2, "Odak \u00f6\u011fesini harf harf oku");
        log.put(R.string.command_verbatim_speak2, "Spell current focus");
        log.put(R.string.command_verbatim_speak2, "\u0110\u1ecdc t\u1eebng k\u00fd th\u1eed");
        log.put(R.string.command_verbatim_speak2,
                "\u041f\u0440\u043e\u0438\u0437\u043d\u0435\u0441\u0442\u0438 \u0442\u0435\u043a\u0441\u0442 \u043f\u043e \u0441\u0438\u043c\u0432\u043e\u043b\u0430\u043c");
        log.put(R.string.command_verbatim_speak2,
                "\u041f\u0440\u043e\u043c\u043e\u0432\u0438\u0442\u0438 \u043e\u0441\u0442\u0430\u043d\u043d\u044e \u0444\u0440\u0430\u0437\u0443 \u043f\u043e \u043b\u0456\u0442\u0435\u0440\u0430\u0445");
        log.put(R.string.command_verbatim_speak2,
                "\u0421\u0440\u0438\u0446\u0430\u045a\u0435 \u0442\u0440\u0435\u043d\u0443\u0442\u043d\u043e\u0433 \u0444\u043e\u043a\u0443\u0441\u0430");
        log.put(R.string.command_verbatim_speak2,
                "\u062d\u0627\u0644\u062a \u0645\u0631\u0648\u0631 \u06a9\u0644\u0645\u0647 \u0628\u0647 \u06a9\u0644\u0645\u0647");
        log.put(R.string.command_verbatim_speak2, "\u9010\u5b57\u6717\u8bfb");
        log.put(R.string.command_verbatim_speak2, "\uae00\uc790 \ub2e8\uc704\ub85c \uc77d\uae30");
        log.put(R.string.command_verification, "CAPTCHA l\u00f6sen");
        log.put(R.string.command_verification, "Do\u011frulama kodu tan\u0131ma");
        log.put(R.string.command_verification, "Get CAPTCHA");
        log.put(R.string.command_verification, "Nh\u1eadn d\u1ea1ng CAPTCHA");
        log.put(R.string.command_verification,
                "\u0414\u043e\u0431\u0438\u0458\u0430\u045a\u0435 \u0426\u0410\u041f\u0422\u0426\u0425\u0410");
        log.put(R.string.command_verification, "\u041a\u043e\u0434 \u0437 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0438");
        log.put(R.string.command_verification, "\u041a\u043e\u0434 \u0441 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0438");
        log.put(R.string.command_verification, "\u0645\u0639\u0645\u0627\u06cc \u062a\u0635\u0648\u06cc\u0631\u06cc");
        // command_verification12 gets two escaped labels and no second-run entry. It sorts between
        // command_verification and command_verification2 because keys are ordered as strings, so
        // "1" comes before "2".
        log.put(R.string.command_verification12,
                "\u0412\u0435\u0440\u0438\u0444\u0438\u043a\u0430\u0446\u0438\u0458\u0430 \u043a\u043b\u0438\u0437\u0430\u0447\u0430");
        log.put(R.string.command_verification12,
                "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u043d\u0438\u0435 \u043f\u043e\u043b\u0437\u0443\u043d\u043a\u0430");
        // command_verification2 gets six labels. The second run passes two for it: "Recognize
        // CAPTCHA" and one label taken from command_verification's list.
        log.put(R.string.command_verification2, "Do\u011frulama kodu tan\u0131ma");
        log.put(R.string.command_verification2, "Recognize CAPTCHA");
        log.put(R.string.command_verification2,
                "\u041a\u043e\u0434 \u0437 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0438");
        log.put(R.string.command_verification2,
                "\u041a\u043e\u0434 \u0441 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0438");
        log.put(R.string.command_verification2,
                "\u041f\u0440\u0435\u043f\u043e\u0437\u043d\u0430\u0432\u0430\u045a\u0435 \u0426\u0410\u041f\u0422\u0426\u0425\u0410");
        log.put(R.string.command_verification2, "\u0645\u0639\u0645\u0627\u06cc \u062a\u0635\u0648\u06cc\u0631\u06cc");
        log.put(R.string.command_verification3, "Do\u011frulama kodu tan\u0131ma");
        log.put(R.string.command_verification3, "Identify CAPTCHA");
        log.put(R.string.command_verification3,
                "\u041a\u043e\u0434 \u0437 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0438");
        log.put(R.string.command_verification3,
                "\u041a\u043e\u0434 \u0441 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0438");
        log.put(R.string.command_verification3,
                "\u041e\u0442\u043a\u0440\u0438\u0432\u0430\u045a\u0435 \u0426\u0410\u041f\u0422\u0426\u0425\u0410");
        log.put(R.string.command_verification3, "\u0645\u0639\u0645\u0627\u06cc \u062a\u0635\u0648\u06cc\u0631\u06cc");
        log.put(R.string.command_verification3, "\ubcf4\uc778\uc99d \ucf54\ub4dc \uc2dd\ubcc4");
        // command_virtual_keyboard gets a single escaped label and no second-run entry, so this is
        // its only registration.
        log.put(R.string.command_virtual_keyboard,
                "\u0412\u0438\u0440\u0442\u0443\u0435\u043b\u043d\u0430 \u0442\u0430\u0441\u0442\u0430\u0442\u0443\u0440\u0430");
        log.put(R.string.command_virtual_navigation, "Sanal gezinme");
        log.put(R.string.command_virtual_navigation, "Virtual navigation");
        log.put(R.string.command_virtual_navigation,
                "\u0412\u0438\u0440\u0442\u0443\u0430\u043b\u044c\u043d\u0430\u044f \u043d\u0430\u0432\u0438\u0433\u0430\u0446\u0438\u044f");
        log.put(R.string.command_virtual_navigation,
                "\u0412\u0438\u0440\u0442\u0443\u0435\u043b\u043d\u0430 \u043d\u0430\u0432\u0438\u0433\u0430\u0446\u0438\u0458\u0430");
        log.put(R.string.command_virtual_screen, "Sanal ekran");
        log.put(R.string.command_virtual_screen, "Virtual screen");
        log.put(R.string.command_virtual_screen,
                "\u0412\u0438\u0440\u0442\u0443\u0430\u043b\u044c\u043d\u044b\u0439 \u044d\u043a\u0440\u0430\u043d");
        log.put(R.string.command_virtual_screen,
                "\u0412\u0438\u0440\u0442\u0443\u0435\u043b\u043d\u0438 \u0435\u043a\u0440\u0430\u043d");
        log.put(R.string.command_virtual_table, "Form ve tablolar\u0131 alg\u0131la");
        log.put(R.string.command_virtual_table, "Identify form");
        log.put(R.string.command_virtual_table,
                "\u0418\u0434\u0435\u043d\u0442\u0438\u0444\u0438\u043a\u0443\u0458 \u043e\u0431\u0440\u0430\u0437\u0430\u0446");
        log.put(R.string.command_virtual_table,
                "\u0420\u0430\u0441\u043f\u043e\u0437\u043d\u0430\u0442\u044c \u0444\u043e\u0440\u043c\u0443");
        log.put(R.string.command_virtual_table, "\u0634\u0646\u0627\u0633\u0627\u06cc\u06cc \u062c\u062f\u0648\u0644");
        log.put(R.string.command_virtual_table, "\uac00\uc0c1 \ud14c\uc774\ube14");
        log.put(R.string.command_voice_helper, "Sesli asistan");
        log.put(R.string.command_voice_helper, "Voice assistant");
        log.put(R.string.command_voice_helper,
                "\u0413\u043b\u0430\u0441\u043e\u0432\u043d\u0438 \u0430\u0441\u0438\u0441\u0442\u0435\u043d\u0442");
        log.put(R.string.command_voice_helper,
                "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0439 \u043f\u043e\u043c\u043e\u0449\u043d\u0438\u043a");
        log.put(R.string.command_voice_input, "Sesle yazd\u0131rma");
        log.put(R.string.command_voice_input, "Voice dictation");
        log.put(R.string.command_voice_input,
                "\u0413\u043b\u0430\u0441\u043e\u0432\u043d\u0438 \u0434\u0438\u043a\u0442\u0430\u0442");
        log.put(R.string.command_voice_input,
                "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0439 \u0432\u0432\u043e\u0434");
        log.put(R.string.command_voice_setting, "Metin Konu\u015fma Ayarlar\u0131");
        log.put(R.string.command_voice_setting, "TTS settings");
        log.put(R.string.command_voice_setting,
                "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438 \u0433\u043e\u043b\u043e\u0441\u0430.");
        log.put(R.string.command_voice_setting,
                "\u041f\u043e\u0434\u0435\u0448\u0430\u0432\u0430\u045a\u0430 \u0413\u043e\u0432\u043e\u0440\u043d\u0435 \u0408\u0435\u0434\u0438\u043d\u0438\u0446\u0435");
        log.put(R.string.command_where_i, "Neredeyim?");
        log.put(R.string.command_where_i, "Where am I");
        log.put(R.string.command_where_i, "\u0413\u0434\u0435 \u0441\u0430\u043c \u0408\u0430");
        log.put(R.string.command_where_i, "\u0413\u0434\u0435 \u044f?");
        log.put(R.string.command_where_i, "\u0645\u0646 \u06a9\u062c\u0627 \u0647\u0633\u062a\u0645\u061f?");
        log.put(R.string.edit_activity, "AccessiMind metin d\u00fczenleyici");
        log.put(R.string.edit_activity, "AccessiMind text editor");
        log.put(R.string.edit_activity, "\u0648\u06cc\u0631\u0627\u06cc\u0634\u06af\u0631 \u0645\u062a\u0646 Commentary");
        log.put(R.string.edit_dict, "Edit dictionary");
        log.put(R.string.edit_dict, "S\u00f6zl\u00fc\u011f\u00fc d\u00fczenle");
        log.put(R.string.favorites_menu_title, "Favoriler");
        log.put(R.string.favorites_menu_title, "Favorites");
        log.put(R.string.input_method, "Input");
        log.put(R.string.input_method, "Klavyeyi a\u00e7");
        log.put(R.string.list_mode_title, "List browsing");
        log.put(R.string.list_mode_title, "Liste tarama");
        log.put(R.string.main_menu, "AccessiMind Menu");
        log.put(R.string.main_menu, "AccessiMind Men\u00fcs\u00fc");
        log.put(R.string.main_setting, "AccessiMind Ayarlar\u0131");
        log.put(R.string.main_setting, "AccessiMind Settings");
        log.put(R.string.manager_activity_title, "Kaynak y\u00f6neticisi");
        log.put(R.string.manager_activity_title, "Resource manager");
        // node_changed_list_manager has one label and no second-run entry.
        log.put(R.string.node_changed_list_manager, "Odak izlemeyi y\u00f6net");
        log.put(R.string.picture_description, "Detailed description of focused item");
        log.put(R.string.picture_description, "Odaklan\u0131lan \u00f6\u011fenin ayr\u0131nt\u0131l\u0131 betimlenmesi");
        log.put(R.string.picture_description,
                "\u0414\u0435\u0442\u0430\u043b\u044c\u043d\u0438\u0439 \u043e\u043f\u0438\u0441 \u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u044c");
        log.put(R.string.picture_description, "\u56fe\u50cf\u7406\u89e3");
        log.put(R.string.picture_description, "\uc0ac\uc9c4 \uc124\uba85");
        log.put(R.string.picture_description2, "Detailed description of entire screen");
        log.put(R.string.picture_description2, "Ekran\u0131n tamam\u0131n\u0131n ayr\u0131nt\u0131l\u0131 betimlenmesi");
        log.put(R.string.picture_description2, "\u56fe\u50cf\u7406\u89e3\u5168\u5c4f");
        log.put(R.string.plugin_title, "Eklentiler");
        log.put(R.string.plugin_title, "Extensions");
        log.put(R.string.profiles_title, "Profiles");
        log.put(R.string.profiles_title, "Profiller");
        log.put(R.string.raw_click, "Direct click");
        log.put(R.string.raw_click, "Do\u011frudan t\u0131kla");
        log.put(R.string.raw_long_click, "Direct long press");
        log.put(R.string.raw_long_click, "Do\u011frudan uzun bas");
        log.put(R.string.raw_swipe_down, "Do\u011frudan a\u015fa\u011f\u0131 kayd\u0131r");
        log.put(R.string.raw_swipe_down, "direct swipe down");
        log.put(R.string.raw_swipe_left, "Direct swipe left");
        log.put(R.string.raw_swipe_left, "Do\u011frudan sola kayd\u0131r");
        log.put(R.string.raw_swipe_right, "Direct swipe right");
        log.put(R.string.raw_swipe_right, "Do\u011frudan sa\u011fa kayd\u0131r");
        log.put(R.string.raw_swipe_up, "Direct swipe up");
        log.put(R.string.raw_swipe_up, "Do\u011frudan yukar\u0131 kayd\u0131r");
        log.put(R.string.select_granularity_mode, "Gezinme t\u00fcr\u00fcn\u00fc se\u00e7");
        log.put(R.string.select_granularity_mode, "Select navigation type");
        log.put(R.string.split_edit_title, "Ayr\u0131nt\u0131l\u0131 d\u00fczenleme modu");
        log.put(R.string.split_edit_title, "Granular editing mode");
        log.put(R.string.split_menu_title, "Ayr\u0131nt\u0131l\u0131 tarama modu");
        log.put(R.string.split_menu_title, "Granular browsing mode");
        log.put(R.string.split_menu_title,
                "\u041d\u0430\u0432\u0456\u0433\u0430\u0446\u0456\u0439\u043d\u0435 \u043c\u0435\u043d\u044e");
        // switch_multi_finger_gestures gets one label and has no second-run entry, so this is its
        // only registration.
        log.put(R.string.switch_multi_finger_gestures,
                "\u00c7ok parmakl\u0131 hareketleri etkinle\u015ftir veya devre d\u0131\u015f\u0131 b\u0131rak");
        // to_next_granularity and to_previous_granularity get two labels each, and their _item ids
        // three each. The second run repeats the English label of each, and for the _item ids also
        // the escaped third label.
        log.put(R.string.to_next_granularity, "Next navigation type");
        log.put(R.string.to_next_granularity, "Sonraki gezinme t\u00fcr\u00fc");
        log.put(R.string.to_next_granularity_item, "Next element of the specified type");
        log.put(R.string.to_next_granularity_item, "Sonraki gezinme \u00f6\u011fesi");
        log.put(R.string.to_next_granularity_item,
                "\uc77d\uae30\uc81c\uc5b4 \uc124\uc815\uc744 \uc544\ub798\ub85c \uc870\uc815");
        log.put(R.string.to_previous_granularity, "Previous navigation type");
        log.put(R.string.to_previous_granularity, "\u00d6nceki gezinme t\u00fcr\u00fc");
        log.put(R.string.to_previous_granularity_item, "Previous element of the specified type");
        log.put(R.string.to_previous_granularity_item, "\u00d6nceki gezinme \u00f6\u011fesi");
        log.put(R.string.to_previous_granularity_item,
                "\uc77d\uae30\uc81c\uc5b4 \uc124\uc815\uc744 \uc704\ub85c \uc870\uc815");
        log.put(R.string.tool_title, "Ara\u00e7lar");
        log.put(R.string.tool_title, "Tools");
        log.put(R.string.url_menu_title, "Open an URL");
        log.put(R.string.url_menu_title, "Web adresini a\u00e7");
        log.put(R.string.url_menu_title, "\u041f\u043e\u0441\u0438\u043b\u0430\u043d\u043d\u044f");
        log.put(R.string.url_menu_title,
                "\u0639\u0646\u0627\u0635\u0631 \u0642\u0627\u0628\u0644 \u062a\u0639\u0627\u0645\u0644");
        log.put(R.string.url_menu_title, "\uc0c1\ud638\uc791\uc6a9 \uac00\ub2a5\ud55c \uc694\uc18c");
        log.put(R.string.use_ocr_title, "Automatically use OCR");
        log.put(R.string.use_ocr_title, "Otomatik metin tan\u0131ma kullan");
        log.put(R.string.video_description, "Video betimlemesi");
        log.put(R.string.video_description, "Video description");
        log.put(R.string.video_description, "\u89c6\u9891\u63cf\u8ff0");
        log.put(R.string.voice_input_mode, "Diktierfunktion");
        log.put(R.string.voice_input_mode, "Sesle yazd\u0131rma modu");
        log.put(R.string.voice_input_mode, "continuous voice dictation");
        log.put(R.string.voice_input_mode,
                "\u0420\u0435\u0436\u0438\u043c \u0433\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0433\u043e \u0432\u0432\u0435\u0434\u0435\u043d\u043d\u044f");
        log.put(R.string.voice_input_mode, "\uc74c\uc131 \ubc1b\uc544\uc4f0\uae30 \ubaa8\ub4dc");
        log.put(R.string.voice_picture_description, "Inquire by voice about current focus");
        log.put(R.string.voice_picture_description, "Mevcut odak hakk\u0131nda sesli sorgulama yap");
        log.put(R.string.voice_picture_description,
                "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u0438\u0439 \u0437\u0430\u043f\u0438\u0442 \u043e\u043f\u0438\u0441\u0443 \u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u043d\u044f");
        log.put(R.string.voice_picture_description, "\u8bed\u97f3\u8be2\u95ee");
        log.put(R.string.voice_picture_description, "\uc74c\uc131 \ubb38\uc758");
        log.put(R.string.voice_picture_description2, "Ekran\u0131n tamam\u0131 hakk\u0131nda sesli sorgulama yap");
        log.put(R.string.voice_picture_description2, "Inquire by Voice About the Entire Screen");
        log.put(R.string.voice_picture_description2, "\u8bed\u97f3\u8be2\u95ee\u5168\u5c4f");
        log.put(R.string.web_app_name, "AccessiMind Web taray\u0131c\u0131");
        log.put(R.string.web_app_name, "AccessiMind web browser");
        // Second run, from here to the end of the method. It goes through the same keys in the
        // same order and passes a subset of the labels above, mostly the English ones and some
        // escaped ones. For char_mode, command_media_rewind, command_pasue_timer,
        // command_off_screen2, command_verbatim_speak, command_verbatim_speak2 and
        // command_verification2, some id and label pairs are passed only here, so removing this
        // run would lose them. How AppLog.put treats a pair it has already received decides what
        // the repeats do.
        log.put(R.string.action_menu_title, "Functions menu");
        log.put(R.string.actions, "Actions");
        log.put(R.string.advanced_menu_title, "Recognition menu");
        log.put(R.string.advanced_menu_title,
                "\u0420\u043e\u0437\u0448\u0438\u0440\u0435\u043d\u0435 \u043c\u0435\u043d\u044e");
        log.put(R.string.advanced_menu_title, "\u9ad8\u7ea7\u83dc\u5355");
        log.put(R.string.advanced_menu_title, "\uace0\uae09 \uba54\ub274");
        log.put(R.string.advanced_setting_title, "Advanced settings");
        log.put(R.string.all_text_title, "Full text editing");
        log.put(R.string.all_text_title,
                "\u041f\u043e\u0432\u043d\u043e\u0442\u0435\u043a\u0441\u0442\u043e\u0432\u0438\u0439 \u043f\u0435\u0440\u0435\u0433\u043b\u044f\u0434");
        log.put(R.string.all_text_title,
                "\u062d\u0627\u0644\u062a \u0645\u0631\u0648\u0631 \u062a\u0645\u0627\u0645 \u0645\u062a\u0646");
        log.put(R.string.all_text_title, "\u5168\u6587\u6d4f\u89c8");
        log.put(R.string.all_text_title, "\ud14d\uc2a4\ud2b8 \uc804\uccb4 \ubcf4\uae30");
        // app: four of the five first-run labels; "Uygulama" is skipped.
        log.put(R.string.app, "Application");
        log.put(R.string.app, "\u0412\u0456\u0434\u043a\u0440\u0438\u0442\u0438 \u0434\u043e\u0434\u0430\u0442\u043e\u043a");
        log.put(R.string.app, "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u0628\u0631\u0646\u0627\u0645\u0647");
        log.put(R.string.app, "\u7a0b\u5e8f");
        log.put(R.string.auto_previous, "Backwards automatic browsing");
        log.put(R.string.auto_previous, "\u5411\u4e0a\u6d4f\u89c8");
        log.put(R.string.auto_read, "Automatic reading");
        log.put(R.string.auto_read, "\uc790\ub3d9 \ud0d0\uc0c9");
        // camera_title: the first and third first-run labels.
        log.put(R.string.camera_title, "AccessiMind Camera");
        log.put(R.string.camera_title, "\u062f\u0648\u0631\u0628\u06cc\u0646 Commentary");
        log.put(R.string.char_mode, "Belgilar bo\u2018yicha ko\u2018rib chiqish rejimi");
        log.put(R.string.char_mode, "Character by character browsing mode");
        log.put(R.string.char_mode, "Ch\u1ebf \u0111\u1ed9 d\u1ec7t k\u00fd t\u1ef1 theo k\u00fd t\u1ef1");
        log.put(R.string.char_mode, "Mode mot par mot");
        log.put(R.string.char_mode, "Modo soletra\u00e7\u00e3o");
        log.put(R.string.char_mode, "Re\u017eim proch\u00e1zen\u00ed po znac\u00edch");
        log.put(R.string.char_mode, "Tekstnavigeringsmark\u00f8r");
        log.put(R.string.char_mode, "Zeichenweise Modus");
        log.put(R.string.char_mode,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0440\u0435\u0442\u0440\u0430\u0436\u0438\u0432\u0430\u045a\u0430 \u0437\u043d\u0430\u043a \u043f\u043e \u0437\u043d\u0430\u043a");
        log.put(R.string.char_mode,
                "\u0627\u0644\u062a\u0651\u064e\u0646\u064e\u0642\u0651\u064f\u0644 \u0628\u0650\u062f\u0650\u0642\u0651\u0627\u062a \u0627\u0644\u0642\u0650\u0631\u0627\u0621\u0629");
        log.put(R.string.char_mode,
                "\u062d\u0627\u0644\u062a \u06a9\u0644\u0645\u0647 \u0628\u0647 \u06a9\u0644\u0645\u0647");
        // chat_history and clipboard_menu_title: only their English labels, plus the last escaped
        // one for chat_history.
        log.put(R.string.chat_history, "Chat history");
        log.put(R.string.chat_history, "\u5bf9\u8bdd\u8bb0\u5f55");
        log.put(R.string.clipboard_menu_title, "Clipboard history");
        // From command_accept_call onward, most ids come back with their English label and
        // sometimes one or more escaped labels from the end of their first-run list.
        log.put(R.string.command_accept_call, "Answer call");
        log.put(R.string.command_accept_call, "\u63a5\u542c\u7535\u8bdd");
        log.put(R.string.command_accessibility_service_setting, "Accessibility settings");
        log.put(R.string.command_action_setting, "Operation settings");
        // command_add_content_blacklist: the English label and the last of the six first-run
        // labels.
        log.put(R.string.command_add_content_blacklist, "Add content blacklist");
        log.put(R.string.command_add_content_blacklist, "\uac70\ubd80\ud560 \uc54c\ub9bc \ubaa9\ub85d\uc5d0 \ucd94\uac00");
        // command_all_node: three of six first-run labels.
        log.put(R.string.command_all_node, "Show all nodes");
        log.put(R.string.command_all_node, "\u5168\u90e8\u8282\u70b9");
        log.put(R.string.command_all_node, "\ubaa8\ub4e0 \uac1d\uccb4");
        log.put(R.string.command_all_select, "Full text selection");
        log.put(R.string.command_all_speak, "Read the whole screen");
        log.put(R.string.command_all_speak2, "Read everything");
        // command_append_copy and command_auto_list_speak: the English label and the last escaped
        // one for each.
        log.put(R.string.command_append_copy, "Append");
        log.put(R.string.command_append_copy, "\ud074\ub9bd\ubcf4\ub4dc\uc5d0 \uc0bd\uc785");
        log.put(R.string.command_auto_list_speak, "Automatically read chat messages");
        log.put(R.string.command_auto_list_speak, "\u81ea\u52a8\u6717\u8bfb\u6d88\u606f");
        // command_auto_list_speak_history: three of six first-run labels.
        log.put(R.string.command_auto_list_speak_history, "Automatic chat messages history");
        log.put(R.string.command_auto_list_speak_history, "\u81ea\u52a8\u6717\u8bfb\u6d88\u606f\u8bb0\u5f55");
        log.put(R.string.command_auto_list_speak_history,
                "\uba54\uc2dc\uc9c0 \uc790\ub3d9 \uc77d\uae30 \uae30\ub85d\ud558\uae30");
        log.put(R.string.command_auto_next, "Automatic browsing");
        log.put(R.string.command_auto_trans, "Automatic translation");
        // command_battery through command_copy: only the English label of each id.
        log.put(R.string.command_battery, "Current battery level");
        log.put(R.string.command_battery_level, "Battery level");
        log.put(R.string.command_clean, "Clear");
        log.put(R.string.command_click, "Click");
        log.put(R.string.command_content_setting, "Reading settings");
        log.put(R.string.command_copy, "Copy");
        // command_copy_to_cloud: the English label and the last escaped one.
        log.put(R.string.command_copy_to_cloud, "Copy to cloud clipboard");
        log.put(R.string.command_copy_to_cloud, "\u590d\u5236\u5230\u4e91\u526a\u5207\u677f");
        log.put(R.string.command_current_location, "Current location");
        log.put(R.string.command_disable_async_tts, "Suspend secondary TTS engine");
        log.put(R.string.command_disable_dim_screen, "Disable curtain");
        // command_disable_edge_gesture_title: the English label and the last escaped one.
        log.put(R.string.command_disable_edge_gesture_title, "Suspend edge gestures");
        log.put(R.string.command_disable_edge_gesture_title, "\u6682\u505c\u8fb9\u7f18\u624b\u52bf");
        // command_disable_feedback: five of the eight first-run labels, in their first-run order.
        log.put(R.string.command_disable_feedback, "Suspend speech feedback and browse by touch");
        log.put(R.string.command_disable_feedback,
                "\u041f\u0440\u0438\u0437\u0443\u043f\u0438\u043d\u0438\u0442\u0438 \u043f\u0440\u043e\u0433\u0440\u0430\u043c\u0443");
        log.put(R.string.command_disable_feedback,
                "\u062a\u0639\u0644\u06cc\u0642 \u0628\u0627\u0632\u062e\u0648\u0631\u062f \u0635\u0648\u062a\u06cc");
        log.put(R.string.command_disable_feedback, "\u6682\u505c\u8bed\u97f3\u53cd\u9988");
        log.put(R.string.command_disable_feedback, "\ub9d0\ud558\uae30 \uc77c\uc2dc \uc815\uc9c0");
        log.put(R.string.command_disable_hotkey, "Disable hotkeys");
        log.put(R.string.command_disable_main_tts, "Suspend main TTS engine");
        log.put(R.string.command_disable_touch, "Suspend browse by touch");
        log.put(R.string.command_down_page, "Direct scroll down");
        log.put(R.string.command_down_page, "N\u00e4chste Seite");
        log.put(R.string.command_down_page, "\u4e0b\u6ed1\u7ffb\u9875");
        log.put(R.string.command_edit_node_name, "Edit node alias");
        log.put(R.string.command_enable_dim_screen, "Enable curtain");
        log.put(R.string.command_enable_dim_screen2, "Bildschirmvorhang einschalten");
        log.put(R.string.command_enable_dim_screen2, "Che m\u00e0n h\u00ecnh");
        log.put(R.string.command_enable_dim_screen2, "Dim the screen");
        log.put(R.string.command_enable_dim_screen2, "Ekran perdesini etkinle\u015ftir");
        // command_end and command_end_call: the English label and the last escaped one for each.
        log.put(R.string.command_end, "To end");
        log.put(R.string.command_end, "\u067e\u0627\u06cc\u06cc\u0646");
        log.put(R.string.command_end_call, "End call");
        log.put(R.string.command_end_call, "\u6302\u65ad\u7535\u8bdd");
        log.put(R.string.command_false_touch_prevention, "Lock touch");
        log.put(R.string.command_feedback_setting, "Feedback settings");
        log.put(R.string.command_gesture_help, "Gesture scheme description");
        log.put(R.string.command_gesture_help2, "Gesture scheme help");
        log.put(R.string.command_gesture_setting, "Gesture scheme settings");
        // command_gestures_edit: five of the eight first-run labels.
        log.put(R.string.command_gestures_edit, "Edit current Per-App gesture scheme");
        log.put(R.string.command_gestures_edit,
                "\u0420\u0435\u0434\u0430\u0433\u0443\u0432\u0430\u0442\u0438 \u0436\u0435\u0441\u0442\u0438");
        log.put(R.string.command_gestures_edit,
                "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u0698\u0633\u062a\u200c\u0647\u0627\u06cc \u062d\u0631\u06a9\u062a\u06cc");
        log.put(R.string.command_gestures_edit, "\u7f16\u8f91\u624b\u52bf");
        log.put(R.string.command_gestures_edit, "\uc81c\uc2a4\ucc98 \ud3b8\uc9d1");
        // command_grid_mode: the English label and the last one.
        log.put(R.string.command_grid_mode, "Screen Grid mode");
        log.put(R.string.command_grid_mode, "\u7f51\u683c\u6a21\u5f0f");
        log.put(R.string.command_help_feed_setting, "Help and feedback");
        // command_image_to_text: six of the nine first-run labels.
        log.put(R.string.command_image_to_text, "Bild erkennen");
        log.put(R.string.command_image_to_text, "Describe currently focused item");
        log.put(R.string.command_image_to_text, "M\u00f4 t\u1ea3 h\u00ecnh \u1ea3nh");
        log.put(R.string.command_image_to_text,
                "\u041e\u043f\u0438\u0441 \u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u044c");
        log.put(R.string.command_image_to_text, "\u56fe\u7247\u63cf\u8ff0");
        log.put(R.string.command_image_to_text, "\uc774\ubbf8\uc9c0 \uc124\uba85");
        log.put(R.string.command_image_to_text2, "Describe entire screen");
        log.put(R.string.command_image_to_text2, "\u56fe\u7247\u63cf\u8ff0\u5168\u5c4f");
        // command_incall_mode: three of six.
        log.put(R.string.command_incall_mode, "Earpiece mode");
        log.put(R.string.command_incall_mode,
                "\u062d\u0627\u0644\u062a \u0627\u0633\u067e\u06cc\u06a9\u0631 \u0645\u06a9\u0627\u0644\u0645\u0647");
        log.put(R.string.command_incall_mode, "\ud638\ucd9c \ubaa8\ub4dc");
        log.put(R.string.command_left_page, "Direct scroll left");
        log.put(R.string.command_left_page, "\u5de6\u6ed1\u7ffb\u9875");
        log.put(R.string.command_left_shortcut, "Left shortcut");
        log.put(R.string.command_lock, "Lock device");
        log.put(R.string.command_lock,
                "\u0417\u0430\u0431\u043b\u043e\u043a\u043e\u0432\u0430\u043d\u0438\u0439 \u0435\u043a\u0440\u0430\u043d");
        log.put(R.string.command_lock, "\u0635\u0641\u062d\u0647 \u0642\u0641\u0644 \u0634\u0648\u062f");
        log.put(R.string.command_long_click, "Long press");
        log.put(R.string.command_long_copy, "List copying");
        // command_long_edit and command_long_hold: three of six each.
        log.put(R.string.command_long_edit, "edit current text");
        log.put(R.string.command_long_edit, "\u957f\u6587\u672c\u7f16\u8f91");
        log.put(R.string.command_long_edit, "\uc804\uccb4 \ud14d\uc2a4\ud2b8 \ud3b8\uc9d1");
        log.put(R.string.command_long_hold, "Long press and hold");
        log.put(R.string.command_long_hold, "Nh\u1ea5n l\u00e2u");
        log.put(R.string.command_long_hold, "\u70b9\u51fb\u6309\u4f4f");
        log.put(R.string.command_lower_scr_volume, "Decrease accessibility volume");
        log.put(R.string.command_lower_scr_volume,
                "\u0417\u043c\u0435\u043d\u0448\u0438\u0442\u0438 \u0433\u0443\u0447\u043d\u0456\u0441\u0442\u044c \u043c\u043e\u0432\u043b\u0435\u043d\u043d\u044f");
        // command_lower_volume: four of seven.
        log.put(R.string.command_lower_volume, "Decrease media volume");
        log.put(R.string.command_lower_volume,
                "\u0417\u043c\u0435\u043d\u044c\u0448\u0438\u0442\u0438 \u0433\u0443\u0447\u043d\u0456\u0441\u0442\u044c");
        log.put(R.string.command_lower_volume, "\u51cf\u5c0f\u97f3\u91cf");
        log.put(R.string.command_lower_volume, "\uc74c\ub7c9 \uc904\uc774\uae30");
        log.put(R.string.command_media_fast_forward, "Fast forward");
        log.put(R.string.command_media_fast_forward, "\u5feb\u8fdb");
        log.put(R.string.command_media_next, "Next media");
        log.put(R.string.command_media_previous, "Previous media");
        log.put(R.string.command_media_rewind, "Rewind");
        log.put(R.string.command_media_rewind, "Voltar");
        log.put(R.string.command_media_rewind, "\u5feb\u9000");
        log.put(R.string.command_my_location, "My location");
        log.put(R.string.command_next_window, "Next screen area");
        log.put(R.string.command_next_window,
                "\u041d\u0430\u0441\u0442\u0443\u043f\u043d\u0435 \u0432\u0456\u043a\u043d\u043e");
        log.put(R.string.command_next_window, "\u067e\u0646\u062c\u0631\u0647 \u0628\u0639\u062f\u06cc");
        log.put(R.string.command_next_window, "\u4e0b\u4e2a\u7a97\u53e3");
        log.put(R.string.command_next_window, "\ub2e4\uc74c \ucc3d");
        // command_node_menu: three of six.
        log.put(R.string.command_node_menu, "Focus menu");
        log.put(R.string.command_node_menu, "\u7126\u70b9\u83dc\u5355");
        log.put(R.string.command_node_menu, "\uba54\ub274\uc5d0 \ucd08\uc810 \uc774\ub3d9");
        log.put(R.string.command_node_mode, "Node browsing mode");
        log.put(R.string.command_nothing, "No command");
        log.put(R.string.command_notification_box, "Notification box");
        log.put(R.string.command_notification_setting, "Notification reading settings");
        log.put(R.string.command_notifications, "Bildirim \u00e7ubu\u011fu");
        log.put(R.string.command_notifications, "Notification shade");
        log.put(R.string.command_notifications,
                "\u0427\u0438\u0442\u0430\u0442\u0438 \u043f\u0430\u043d\u0435\u043b\u044c \u0441\u043f\u043e\u0432\u0456\u0449\u0435\u043d\u044c");
        log.put(R.string.command_now_time, "Current time");
        log.put(R.string.command_ocr, "Recognize image");
        log.put(R.string.command_ocr_focus, "Recognize text of the current focused element");
        log.put(R.string.command_ocr_text, "Recognize text on the current screen");
        log.put(R.string.command_off_screen, "Lock screen");
        log.put(R.string.command_off_screen, "T\u1eaft m\u00e0n h\u00ecnh");
        log.put(R.string.command_off_screen,
                "\u0415\u043a\u0440\u0430\u043d \u0431\u043b\u043e\u043a\u0443\u0432\u0430\u043d\u043d\u044f");
        log.put(R.string.command_off_screen, "\u5173\u95ed\u5c4f\u5e55");
        log.put(R.string.command_off_screen2, "Bildschirm sperren");
        log.put(R.string.command_off_screen2, "Screen lock");
        log.put(R.string.command_off_screen2, "\u0642\u0641\u0644 \u06a9\u0631\u062f\u0646 \u0635\u0641\u062d\u0647");
        log.put(R.string.command_off_screen2, "\u5173\u5c4f");
        log.put(R.string.command_off_screen2, "\ud654\uba74 \uc7a0\uae08");
        log.put(R.string.command_paste, "Paste");
        log.put(R.string.command_paste_from_cloud, "Paste from cloud clipboard");
        log.put(R.string.command_paste_from_cloud, "\u4ece\u4e91\u526a\u5207\u677f\u7c98\u8d34");
        log.put(R.string.command_pasue_timer, "Pause timer");
        log.put(R.string.command_pasue_timer,
                "\u062a\u0634\u063a\u064a\u0644\u064f \u0623\u0648 \u0625\u064a\u0642\u0627\u0641 \u0627\u0644\u0645\u064f\u0624\u064e\u0642\u0651\u0650\u062a");
        log.put(R.string.command_pause_a11y_volume, "Suspend the use of accessibility volume");
        log.put(R.string.command_pause_a11y_volume, "\u6682\u505c\u65e0\u969c\u788d\u97f3\u91cf");
        log.put(R.string.command_pause_gesture, "Suspend screen reader gestures");
        log.put(R.string.command_pause_gesture, "\u6682\u505c\u8bfb\u5c4f\u624b\u52bf");
        log.put(R.string.command_play_control, "Playback control");
        log.put(R.string.command_power_dialog, "Power menu");
        // command_previous_window: five of eight.
        log.put(R.string.command_previous_window, "Previous screen area");
        log.put(R.string.command_previous_window,
                "\u041f\u043e\u043f\u0435\u0440\u0435\u0434\u043d\u0454 \u0432\u0456\u043a\u043d\u043e");
        log.put(R.string.command_previous_window, "\u067e\u0646\u062c\u0631\u0647 \u0642\u0628\u0644\u06cc");
        log.put(R.string.command_previous_window, "\u4e0a\u4e2a\u7a97\u53e3");
        log.put(R.string.command_previous_window, "\uc774\uc804 \ucc3d");
        // command_quick_menu: five of eight.
        log.put(R.string.command_quick_menu, "Current per-app gestures menu");
        log.put(R.string.command_quick_menu, "\u0428\u0432\u0438\u0434\u043a\u0435 \u043c\u0435\u043d\u044e");
        log.put(R.string.command_quick_menu,
                "\u0645\u0646\u0648\u06cc \u0645\u06cc\u0627\u0646\u0628\u0631\u200c\u0647\u0627");
        log.put(R.string.command_quick_menu, "\u5feb\u6377\u83dc\u5355");
        log.put(R.string.command_quick_menu, "\ubc14\ub85c\uac00\uae30 \uba54\ub274");
        log.put(R.string.command_quick_mode, "Quick browsing");
        log.put(R.string.command_quick_settings, "Quick settings");
        log.put(R.string.command_quick_settings, "\u63a7\u5236\u4e2d\u5fc3");
        log.put(R.string.command_raise_scr_volume, "Increase accessibility volume");
        log.put(R.string.command_raise_scr_volume,
                "\u0417\u0431\u0456\u043b\u044c\u0448\u0438\u0442\u0438 \u0433\u0443\u0447\u043d\u0456\u0441\u0442\u044c \u043c\u043e\u0432\u043b\u0435\u043d\u043d\u044f");
        // command_raise_volume: four of seven, the same positions as command_lower_volume.
        log.put(R.string.command_raise_volume, "Increase media volume");
        log.put(R.string.command_raise_volume,
                "\u0417\u0431\u0456\u043b\u044c\u0448\u0438\u0442\u0438 \u0433\u0443\u0447\u043d\u0456\u0441\u0442\u044c");
        log.put(R.string.command_raise_volume, "\u589e\u5927\u97f3\u91cf");
        log.put(R.string.command_raise_volume, "\uc74c\ub7c9 \ud0a4\uc6b0\uae30");
        log.put(R.string.command_raw_double_tap, "[Double tap]");
        log.put(R.string.command_raw_double_tap, "[\u53cc\u51fb]");
        // command_raw_tap: five of eight.
        log.put(R.string.command_raw_tap, "Passthrough mode");
        log.put(R.string.command_raw_tap,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0440\u044f\u043c\u043e\u0433\u043e \u0434\u043e\u0442\u0438\u043a\u0443");
        log.put(R.string.command_raw_tap, "\u062d\u0627\u0644\u062a \u0627\u0634\u0627\u0631\u0647\u200c\u0627\u06cc");
        log.put(R.string.command_raw_tap, "\u6307\u70b9\u6a21\u5f0f");
        log.put(R.string.command_raw_tap, "\ub2e4\uc774\ub809\ud2b8 \ud074\ub9ad \uc0ac\uc6a9");
        log.put(R.string.command_read_mode, "Reading mode");
        log.put(R.string.command_recognition_caption, "Recognize subtitles");
        // command_recognition_icon: three of six.
        log.put(R.string.command_recognition_icon, "Recognize the focused icon");
        log.put(R.string.command_recognition_icon,
                "\u0420\u043e\u0437\u043f\u0456\u0437\u043d\u0430\u0432\u0430\u043d\u043d\u044f \u0456\u043a\u043e\u043d\u043e\u043a");
        log.put(R.string.command_recognition_icon, "\u56fe\u6807\u8bc6\u522b");
        log.put(R.string.command_right_page, "Direct scroll right");
        log.put(R.string.command_right_page, "\u53f3\u6ed1\u7ffb\u9875");
        log.put(R.string.command_right_shortcut, "Right shortcut");
        log.put(R.string.command_selection_mode, "Selection mode");
        log.put(R.string.command_selection_mode, "\u9009\u62e9\u6a21\u5f0f");
        log.put(R.string.command_send_log, "Share logs");
        log.put(R.string.command_set_tts_engine, "Select TTS engine");
        log.put(R.string.command_show_input_method_picker, "Change input method");
        log.put(R.string.command_show_nodeinfo, "Properties of the currently focused node");
        log.put(R.string.command_sleep, "Sleep");
        log.put(R.string.command_speak_all_notification, "Read all notifications");
        log.put(R.string.command_speak_all_notification, "\uc54c\ub9bc \uc218 \uc77d\uae30");
        log.put(R.string.command_speak_light, "Speak current lighting");
        log.put(R.string.command_speak_light,
                "\u0627\u0639\u0644\u0627\u0645 \u0645\u06cc\u0632\u0627\u0646 \u0646\u0648\u0631 \u0635\u0641\u062d\u0647");
        log.put(R.string.command_speak_net, "Speak network information");
        // command_speak_time: three of six.
        log.put(R.string.command_speak_time, "Speak time and battery level");
        log.put(R.string.command_speak_time,
                "\u0627\u0639\u0644\u0627\u0645 \u0633\u0627\u0639\u062a \u06a9\u0646\u0648\u0646\u06cc");
        log.put(R.string.command_speak_time, "\uc2dc\uac04 \uc54c\ub9bc");
        log.put(R.string.command_speed_to_fast, "Increase speech rate");
        log.put(R.string.command_speed_to_slow, "Decrease speech rate");
        // command_start: "To top" and the last two first-run labels.
        log.put(R.string.command_start, "To top");
        log.put(R.string.command_start, "\u0628\u0627\u0644\u0627");
        log.put(R.string.command_start, "\uccab\ubc88\uc81c \ud56d\ubaa9\uc73c\ub85c \uc774\ub3d9");
        log.put(R.string.command_start_log, "Enable logging");
        log.put(R.string.command_supper_mode, "Enhanced detailed focusing mode");
        log.put(R.string.command_take_screenshot, "Take a screenshot");
        log.put(R.string.command_take_screenshot, "\uc2a4\ud06c\ub9b0 \uc0e5 \ucd2c\uc601");
        log.put(R.string.command_take_screenshot2, "Take a screenshot of current focus");
        log.put(R.string.command_take_screenshot2, "\u7126\u70b9\u622a\u5c4f");
        log.put(R.string.command_take_screenshot2, "\uc2a4\ud06c\ub9b0 \uc0f7\uc5d0 \ucd08\uc810 \uc774\ub3d9");
        // command_tap_mode: three of six.
        log.put(R.string.command_tap_mode, "Tapping to move focus mode");
        log.put(R.string.command_tap_mode,
                "\u0420\u0435\u0436\u0438\u043c \u043f\u0435\u0440\u0435\u043c\u0456\u0449\u0435\u043d\u043d\u044f \u0444\u043e\u043a\u0443\u0441\u0430 \u043f\u043e\u0434\u0432\u0456\u0439\u043d\u0438\u043c \u0434\u043e\u0442\u0438\u043a\u043e\u043c");
        log.put(R.string.command_tap_mode, "\ud55c \ubc88 \ud0ed\ud558\uc5ec \uc2e4\ud589");
        log.put(R.string.command_timer_mode, "Timer");
        log.put(R.string.command_timer_start, "Start timer");
        log.put(R.string.command_to_back, "Go back");
        log.put(R.string.command_to_head_set_key, "Play or pause");
        log.put(R.string.command_to_home, "Home screen");
        // The next and previous navigation ids follow: the English label and the last one for
        // char, control, link, progress and word, and more for row, scroll and section.
        log.put(R.string.command_to_next_char, "Next character");
        log.put(R.string.command_to_next_char, "\u4e0b\u4e2a\u5b57\u7b26");
        log.put(R.string.command_to_next_control, "Next control");
        log.put(R.string.command_to_next_control, "\u4e0b\u4e2a\u63a7\u4ef6");
        log.put(R.string.command_to_next_focus, "Next focusable element");
        log.put(R.string.command_to_next_link, "Next link");
        log.put(R.string.command_to_next_link, "\u4e0b\u4e2a\u94fe\u63a5");
        log.put(R.string.command_to_next_page, "Next page");
        log.put(R.string.command_to_next_paragraph, "Next paragraph");
        log.put(R.string.command_to_next_progress, "Increase slider value");
        log.put(R.string.command_to_next_progress, "\u589e\u52a0\u8fdb\u5ea6");
        // command_to_next_row: three of six.
        log.put(R.string.command_to_next_row, "Next sentence");
        log.put(R.string.command_to_next_row,
                "\u041d\u0430\u0441\u0442\u0443\u043f\u043d\u0438\u0439 \u0440\u044f\u0434\u043e\u043a");
        log.put(R.string.command_to_next_row, "\ub2e4\uc74c \uc904");
        // command_to_next_scroll: four of seven.
        log.put(R.string.command_to_next_scroll, "Scroll forward");
        log.put(R.string.command_to_next_scroll,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u0438 \u0432\u043d\u0438\u0437");
        log.put(R.string.command_to_next_scroll,
                "\u067e\u06cc\u0645\u0627\u06cc\u0634 \u0628\u0647 \u067e\u0627\u06cc\u06cc\u0646");
        log.put(R.string.command_to_next_scroll, "\u5411\u4e0b\u6eda\u52a8");
        // command_to_next_section: four of seven.
        log.put(R.string.command_to_next_section, "Next heading");
        log.put(R.string.command_to_next_section,
                "\u041d\u0430\u0441\u0442\u0443\u043f\u043d\u0438\u0439 \u0440\u043e\u0437\u0434\u0456\u043b");
        log.put(R.string.command_to_next_section,
                "\u0628\u0631\u0648 \u0628\u0647 \u0628\u062e\u0634 \u0628\u0639\u062f\u06cc");
        log.put(R.string.command_to_next_section, "\u4e0b\u4e2a\u6807\u9898");
        log.put(R.string.command_to_next_word, "Next word");
        log.put(R.string.command_to_next_word, "\u4e0b\u4e2a\u5b57\u8bcd");
        log.put(R.string.command_to_notifications, "Notification bar");
        log.put(R.string.command_to_previous_char, "Previous character");
        log.put(R.string.command_to_previous_char, "\u4e0a\u4e2a\u5b57\u7b26");
        log.put(R.string.command_to_previous_control, "Previous control");
        log.put(R.string.command_to_previous_control, "\u4e0a\u4e2a\u63a7\u4ef6");
        log.put(R.string.command_to_previous_focus, "Previous focusable element");
        log.put(R.string.command_to_previous_link, "Previous link");
        log.put(R.string.command_to_previous_link, "\u4e0a\u4e2a\u94fe\u63a5");
        log.put(R.string.command_to_previous_page, "Previous page");
        log.put(R.string.command_to_previous_paragraph, "Previous paragraph");
        log.put(R.string.command_to_previous_progress, "Decrease slider value");
        log.put(R.string.command_to_previous_progress, "\u51cf\u5c11\u8fdb\u5ea6");
        // command_to_previous_row: three of six.
        log.put(R.string.command_to_previous_row, "Previous sentence");
        log.put(R.string.command_to_previous_row,
                "\u041f\u043e\u043f\u0435\u0440\u0435\u0434\u043d\u0456\u0439 \u0440\u044f\u0434\u043e\u043a");
        log.put(R.string.command_to_previous_row, "\uc774\uc804 \uc904");
        // command_to_previous_scroll: four of seven.
        log.put(R.string.command_to_previous_scroll, "Scroll back");
        log.put(R.string.command_to_previous_scroll,
                "\u041f\u0440\u043e\u043a\u0440\u0443\u0442\u0438\u0442\u0438 \u0432\u0433\u043e\u0440\u0443");
        log.put(R.string.command_to_previous_scroll,
                "\u067e\u06cc\u0645\u0627\u06cc\u0634 \u0628\u0647 \u0628\u0627\u0644\u0627");
        log.put(R.string.command_to_previous_scroll, "\u5411\u4e0a\u6eda\u52a8");
        // command_to_previous_section: four of seven.
        log.put(R.string.command_to_previous_section, "Previous heading");
        log.put(R.string.command_to_previous_section,
                "\u041f\u043e\u043f\u0435\u0440\u0435\u0434\u043d\u0456\u0439 \u0440\u043e\u0437\u0434\u0456\u043b");
        log.put(R.string.command_to_previous_section,
                "\u0628\u0631\u0648 \u0628\u0647 \u0628\u062e\u0634 \u0642\u0628\u0644\u06cc");
        log.put(R.string.command_to_previous_section, "\u4e0a\u4e2a\u6807\u9898");
        log.put(R.string.command_to_previous_word, "Previous word");
        log.put(R.string.command_to_previous_word, "\u4e0a\u4e2a\u5b57\u8bcd");
        log.put(R.string.command_to_recents, "Recent applications");
        log.put(R.string.command_to_split_screen, "Split screen view");
        log.put(R.string.command_toggle_tts_engine, "Switch the currently used TTS engine");
        log.put(R.string.command_trans, "Translation");
        log.put(R.string.command_unlock, "Unlock");
        // command_up_page: three of six.
        log.put(R.string.command_up_page, "Direct scroll up");
        log.put(R.string.command_up_page, "Vorherige Seite");
        log.put(R.string.command_up_page, "\u4e0a\u6ed1\u7ffb\u9875");
        log.put(R.string.command_up_tap, "Lift to activate");
        log.put(R.string.command_verbatim_speak, "Citire pe litere");
        log.put(R.string.command_verbatim_speak, "Deletrear");
        log.put(R.string.command_verbatim_speak, "Na\u010din \u010ditanja slovo po slovo");
        log.put(R.string.command_verbatim_speak, "Odak \u00f6\u011fesini hecele");
        log.put(R.string.command_verbatim_speak, "Pasakyti paskutin\u0119 fraz\u0119 paraid\u017eiui");
        log.put(R.string.command_verbatim_speak, "Spelling");
        log.put(R.string.command_verbatim_speak, "Verbosidade");
        log.put(R.string.command_verbatim_speak, "Vyhl\u00e1skova\u0165");
        log.put(R.string.command_verbatim_speak, "Zeichenweise navigieren");
        log.put(R.string.command_verbatim_speak, "\u0110\u00e1nh v\u1ea7n");
        log.put(R.string.command_verbatim_speak,
                "\u041f\u0440\u0430\u043c\u043e\u0432\u0456\u0446\u044c \u0430\u043f\u043e\u0448\u043d\u044e\u044e \u0444\u0440\u0430\u0437\u0443 \u043f\u0430 \u043b\u0456\u0442\u0430\u0440\u0430\u0445.");
        log.put(R.string.command_verbatim_speak,
                "\u041f\u0440\u043e\u0438\u0437\u043d\u0435\u0441\u0442\u0438 \u043f\u043e\u0441\u043b\u0435\u0434\u043d\u044e\u044e \u0444\u0440\u0430\u0437\u0443 \u043f\u043e \u0431\u0443\u043a\u0432\u0430\u043c");
        log.put(R.string.command_verbatim_speak,
                "\u0420\u0435\u0436\u0438\u043c \u0447\u0438\u0442\u0430\u043d\u043d\u044f \u043f\u043e \u043b\u0456\u0442\u0435\u0440\u0430\u0445");
        log.put(R.string.command_verbatim_speak,
                "\u04ae\u0441\u044d\u0433 \u04af\u0441\u0433\u044d\u044d\u0440 \u0443\u043d\u0448\u0438\u0445 \u0433\u043e\u0440\u0438\u043c");
        log.put(R.string.command_verbatim_speak, "\u9010\u5b57\u89e3\u91ca");
        log.put(R.string.command_verbatim_speak, "\ucca0\uc790 \ubcf4\uae30");
        log.put(R.string.command_verbatim_speak2, "Mode pengejaan");
        log.put(R.string.command_verbatim_speak2, "Spell current focus");
        log.put(R.string.command_verbatim_speak2, "Tryb s\u0142owo po s\u0142owie");
        log.put(R.string.command_verbatim_speak2, "\u0110\u1ecdc t\u1eebng k\u00fd th\u1eed");
        log.put(R.string.command_verbatim_speak2,
                "\u041f\u0440\u043e\u043c\u043e\u0432\u0438\u0442\u0438 \u043e\u0441\u0442\u0430\u043d\u043d\u044e \u0444\u0440\u0430\u0437\u0443 \u043f\u043e \u043b\u0456\u0442\u0435\u0440\u0430\u0445");
        log.put(R.string.command_verbatim_speak2,
                "\u062d\u0627\u0644\u062a \u0645\u0631\u0648\u0631 \u06a9\u0644\u0645\u0647 \u0628\u0647 \u06a9\u0644\u0645\u0647");
        log.put(R.string.command_verbatim_speak2, "\u9010\u5b57\u6717\u8bfb");
        log.put(R.string.command_verbatim_speak2, "\uae00\uc790 \ub2e8\uc704\ub85c \uc77d\uae30");
        log.put(R.string.command_verification, "CAPTCHA l\u00f6sen");
        log.put(R.string.command_verification, "Get CAPTCHA");
        log.put(R.string.command_verification2, "Nh\u1eadn d\u1ea1ng CAPTCHA");
        log.put(R.string.command_verification2, "Recognize CAPTCHA");
        // command_verification3: four of seven.
        log.put(R.string.command_verification3, "Identify CAPTCHA");
        log.put(R.string.command_verification3,
                "\u041a\u043e\u0434 \u0437 \u043a\u0430\u0440\u0442\u0438\u043d\u043a\u0438");
        log.put(R.string.command_verification3, "\u0645\u0639\u0645\u0627\u06cc \u062a\u0635\u0648\u06cc\u0631\u06cc");
        log.put(R.string.command_verification3, "\ubcf4\uc778\uc99d \ucf54\ub4dc \uc2dd\ubcc4");
        // command_virtual_navigation through command_where_i: mostly the English label only, plus
        // the last two for command_virtual_table and the last one for command_where_i.
        log.put(R.string.command_virtual_navigation, "Virtual navigation");
        log.put(R.string.command_virtual_screen, "Virtual screen");
        log.put(R.string.command_virtual_table, "Identify form");
        log.put(R.string.command_virtual_table, "\u0634\u0646\u0627\u0633\u0627\u06cc\u06cc \u062c\u062f\u0648\u0644");
        log.put(R.string.command_virtual_table, "\uac00\uc0c1 \ud14c\uc774\ube14");
        log.put(R.string.command_voice_helper, "Voice assistant");
        log.put(R.string.command_voice_input, "Voice dictation");
        log.put(R.string.command_voice_setting, "TTS settings");
        log.put(R.string.command_where_i, "Where am I");
        log.put(R.string.command_where_i, "\u0645\u0646 \u06a9\u062c\u0627 \u0647\u0633\u062a\u0645\u061f?");
        // edit_activity: the second and third first-run labels.
        log.put(R.string.edit_activity, "AccessiMind text editor");
        log.put(R.string.edit_activity, "\u0648\u06cc\u0631\u0627\u06cc\u0634\u06af\u0631 \u0645\u062a\u0646 Commentary");
        log.put(R.string.edit_dict, "Edit dictionary");
        log.put(R.string.favorites_menu_title, "Favorites");
        log.put(R.string.input_method, "Input");
        log.put(R.string.list_mode_title, "List browsing");
        log.put(R.string.main_menu, "AccessiMind Menu");
        log.put(R.string.main_setting, "AccessiMind Settings");
        log.put(R.string.manager_activity_title, "Resource manager");
        // picture_description: four of five.
        log.put(R.string.picture_description, "Detailed description of focused item");
        log.put(R.string.picture_description,
                "\u0414\u0435\u0442\u0430\u043b\u044c\u043d\u0438\u0439 \u043e\u043f\u0438\u0441 \u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u044c");
        log.put(R.string.picture_description, "\u56fe\u50cf\u7406\u89e3");
        log.put(R.string.picture_description, "\uc0ac\uc9c4 \uc124\uba85");
        log.put(R.string.picture_description2, "Detailed description of entire screen");
        log.put(R.string.picture_description2, "\u56fe\u50cf\u7406\u89e3\u5168\u5c4f");
        // plugin_title through split_menu_title: the English label of each id, plus the escaped
        // label for split_menu_title.
        log.put(R.string.plugin_title, "Extensions");
        log.put(R.string.profiles_title, "Profiles");
        log.put(R.string.raw_click, "Direct click");
        log.put(R.string.raw_long_click, "Direct long press");
        log.put(R.string.raw_swipe_down, "direct swipe down");
        log.put(R.string.raw_swipe_left, "Direct swipe left");
        log.put(R.string.raw_swipe_right, "Direct swipe right");
        log.put(R.string.raw_swipe_up, "Direct swipe up");
        log.put(R.string.select_granularity_mode, "Select navigation type");
        log.put(R.string.split_edit_title, "Granular editing mode");
        log.put(R.string.split_menu_title, "Granular browsing mode");
        log.put(R.string.split_menu_title,
                "\u041d\u0430\u0432\u0456\u0433\u0430\u0446\u0456\u0439\u043d\u0435 \u043c\u0435\u043d\u044e");
        // The granularity ids: the English label of each, and the escaped third label for the two
        // _item ids.
        log.put(R.string.to_next_granularity, "Next navigation type");
        log.put(R.string.to_next_granularity_item, "Next element of the specified type");
        log.put(R.string.to_next_granularity_item,
                "\uc77d\uae30\uc81c\uc5b4 \uc124\uc815\uc744 \uc544\ub798\ub85c \uc870\uc815");
        log.put(R.string.to_previous_granularity, "Previous navigation type");
        log.put(R.string.to_previous_granularity_item, "Previous element of the specified type");
        log.put(R.string.to_previous_granularity_item,
                "\uc77d\uae30\uc81c\uc5b4 \uc124\uc815\uc744 \uc704\ub85c \uc870\uc815");
        log.put(R.string.tool_title, "Tools");
        // url_menu_title: four of five.
        log.put(R.string.url_menu_title, "Open an URL");
        log.put(R.string.url_menu_title, "\u041f\u043e\u0441\u0438\u043b\u0430\u043d\u043d\u044f");
        log.put(R.string.url_menu_title,
                "\u0639\u0646\u0627\u0635\u0631 \u0642\u0627\u0628\u0644 \u062a\u0639\u0627\u0645\u0644");
        log.put(R.string.url_menu_title, "\uc0c1\ud638\uc791\uc6a9 \uac00\ub2a5\ud55c \uc694\uc18c");
        log.put(R.string.use_ocr_title, "Automatically use OCR");
        log.put(R.string.video_description, "Video description");
        log.put(R.string.video_description, "\u89c6\u9891\u63cf\u8ff0");
        // voice_input_mode: four of five.
        log.put(R.string.voice_input_mode, "Diktierfunktion");
        log.put(R.string.voice_input_mode, "continuous voice dictation");
        log.put(R.string.voice_input_mode,
                "\u0420\u0435\u0436\u0438\u043c \u0433\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0433\u043e \u0432\u0432\u0435\u0434\u0435\u043d\u043d\u044f");
        log.put(R.string.voice_input_mode, "\uc74c\uc131 \ubc1b\uc544\uc4f0\uae30 \ubaa8\ub4dc");
        // voice_picture_description: four of five.
        log.put(R.string.voice_picture_description, "Inquire by voice about current focus");
        log.put(R.string.voice_picture_description,
                "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u0438\u0439 \u0437\u0430\u043f\u0438\u0442 \u043e\u043f\u0438\u0441\u0443 \u0437\u043e\u0431\u0440\u0430\u0436\u0435\u043d\u043d\u044f");
        log.put(R.string.voice_picture_description, "\u8bed\u97f3\u8be2\u95ee");
        log.put(R.string.voice_picture_description, "\uc74c\uc131 \ubb38\uc758");
        // voice_picture_description2: the English label and the last escaped one.
        log.put(R.string.voice_picture_description2, "Inquire by Voice About the Entire Screen");
        log.put(R.string.voice_picture_description2, "\u8bed\u97f3\u8be2\u95ee\u5168\u5c4f");
        // Last call of the method. web_app_name gets only its English label in this run.
        log.put(R.string.web_app_name, "AccessiMind web browser");
    }

    // Localized strings for the voice commands and the tools category, keyed by language code.
	public static String[] getToolCategoryNames() {
		// Builds a fresh 26-element array on each call, like getExtensionTitles. Nothing in the
		// array ties an entry to a language code, so callers reach a title only by position. The
		// entries are in ascending String.compareTo order: "Plugin dan peralatan" precedes
		// "Plugins und Werkzeuge" because a space (U+0020) is lower than "s", and "Tools" precedes
		// "Tools хэрэгслүүд" because a prefix sorts first. The trailing comma after the last
		// element is legal in a Java array initializer and adds no element.
		return new String[] {
			"Alati i dodaci", "Araçlar", "Công cụ mở rộng", "Ferramentas e Plugins",
			"Herramientas", "Nástroje", "Outils", "Plugin dan peralatan",
			"Plugins und Werkzeuge", "Pluginy a nástroje", "Tilføjelsesprogrammer",
			"Tools", "Tools хэрэгслүүд", "Unelte", "Vositalar", "Wtyczki i narzędzia...",
			"strumenti", "Įrankiai", "Інструменти", "Алати", "Инструменты",
			"Плагіны і інструменты", "\u0627\u0628\u0632\u0627\u0631\u200c\u0647\u0627", "الأدوات", "扩展工具", "도구",
		};
	}

	// Fills the listener with the strings for the given language code; unknown codes add nothing.
	public static void setLocaleStrings(String locale, MultiActionHandler listener) {
		// Java's switch on a String checks the hash and then String.equals, so matching is exact
		// and case-sensitive. "pt-BR" matches, but "pt_BR", "PT-BR" and "pt-br" reach default and
		// add nothing. A null locale throws NullPointerException here, before any entry is added.
		// Case labels must be distinct constants, so a code added a second time will not compile;
		// because they are distinct, the order of the cases does not affect which one runs.
		switch (locale) {
		case "sr-Latn":
			// There are 88 cases, and each adds the same 17 ids in the same order: add_label,
			// cancel, command_click, command_voice_helper, command_voice_input, open, the seven
			// voice_cmd ids, the three voice_helper ids and voice_input_mode. A new id has to go
			// into all 88 cases, or the codes whose case lacks it get no text for it.
			listener.addEntry(R.string.add_label, "Додајте ознаку");
			listener.addEntry(R.string.cancel, "Откажи");
			listener.addEntry(R.string.command_click, "Клик");
			listener.addEntry(R.string.command_voice_helper, "Гласовни асистент");
			listener.addEntry(R.string.command_voice_input, "Гласовни диктат");
			listener.addEntry(R.string.open, "Отвори");
			listener.addEntry(R.string.voice_cmd_call, "Позвати на");
			listener.addEntry(R.string.voice_cmd_input, "Унеси");
			listener.addEntry(R.string.voice_cmd_install, "Инсталирај");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позови");
			listener.addEntry(R.string.voice_cmd_search, "Тражи");
			listener.addEntry(R.string.voice_cmd_send, "Пошаљи");
			listener.addEntry(R.string.voice_cmd_uninstall, "Деинсталирај");
			listener.addEntry(R.string.voice_helper_exit, "збогом");
			listener.addEntry(R.string.voice_helper_record_start, "Сними макро");
			listener.addEntry(R.string.voice_helper_record_stop, "Заврши снимање");
			listener.addEntry(R.string.voice_input_mode, "континуирани гласовни диктат");
			// Each case ends with break. Without it, control would fall through into the next
			// case; "sr-Latn", for example, would then also pass the "es-r419" texts for the same
			// ids after its own.
			break;
		case "es-r419":
			listener.addEntry(R.string.add_label, "Añadir etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Hacer click");
			listener.addEntry(R.string.command_voice_helper, "Asistente de voz");
			listener.addEntry(R.string.command_voice_input, "Dictado por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Llamar");
			listener.addEntry(R.string.voice_cmd_input, "Escribe");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Llamar a");
			listener.addEntry(R.string.voice_cmd_search, "Buscar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Adiós");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar la grabación");
			listener.addEntry(R.string.voice_helper_record_stop, "Finalizar la grabación");
			listener.addEntry(R.string.voice_input_mode, "Modo de dictado");
			break;
		case "":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// af: the English-worded set, same as "en"; an edit to "en" does not reach this case.
		case "af":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// am: the English-worded set, same as "en".
		case "am":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// ar has its own 17 escaped texts; no other case shares them.
		case "ar":
			listener.addEntry(R.string.add_label, "\u0625\u0636\u0627\u0641\u0629\u064f \u062a\u0635\u0646\u064a\u0641");
			listener.addEntry(R.string.cancel, "\u0625\u0644\u063a\u0627\u0621:");
			listener.addEntry(R.string.command_click, "\u0627\u0644\u0646\u0651\u064e\u0642\u0652\u0631");
			listener.addEntry(R.string.command_voice_helper, "\u0645\u0633\u0627\u0639\u0650\u062f AccessiMind");
			listener.addEntry(R.string.command_voice_input, "\u0627\u0644\u0625\u062f\u062e\u0627\u0644 \u0627\u0644\u0635\u0648\u062a\u064a");
			listener.addEntry(R.string.open, "\u0641\u062a\u062d");
			listener.addEntry(R.string.voice_cmd_call, "\u0627\u062a\u0635\u0627\u0644");
			listener.addEntry(R.string.voice_cmd_input, "\u0627\u0643\u062a\u0628");
			listener.addEntry(R.string.voice_cmd_install, "\u062a\u062b\u0628\u064a\u062a");
			listener.addEntry(R.string.voice_cmd_phone_to, "\u0627\u062a\u0635\u0644");
			listener.addEntry(R.string.voice_cmd_search, "\u0628\u062d\u062b");
			listener.addEntry(R.string.voice_cmd_send, "\u0625\u0631\u0633\u0627\u0644");
			listener.addEntry(R.string.voice_cmd_uninstall, "\u0627\u0644\u063a\u0627\u0621 \u062a\u062b\u0628\u064a\u062a");
			listener.addEntry(R.string.voice_helper_exit, "\u0627\u0644\u063a\u0627\u0621");
			listener.addEntry(R.string.voice_helper_record_start, "\u0627\u0646\u0634\u0627\u0621 \u0627\u0645\u0631 \u0635\u0648\u062a\u064a");
			listener.addEntry(R.string.voice_helper_record_stop, "\u0627\u064a\u0642\u0627\u0641");
			listener.addEntry(R.string.voice_input_mode, "\u0627\u0645\u0644\u0627\u0621");
			break;
		// as: the English-worded set, same as "en".
		case "as":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "az":
			listener.addEntry(R.string.add_label, "Etiket ekle");
			listener.addEntry(R.string.cancel, "İptal");
			listener.addEntry(R.string.command_click, "Tıkla");
			listener.addEntry(R.string.command_voice_helper, "Sesli asistan");
			listener.addEntry(R.string.command_voice_input, "Sesle yazdırma");
			listener.addEntry(R.string.open, "Aç");
			listener.addEntry(R.string.voice_cmd_call, "Ara");
			listener.addEntry(R.string.voice_cmd_input, "Giriş");
			listener.addEntry(R.string.voice_cmd_install, "Yükle");
			listener.addEntry(R.string.voice_cmd_phone_to, "Arama yap");
			listener.addEntry(R.string.voice_cmd_search, "Bul");
			listener.addEntry(R.string.voice_cmd_send, "Gönder");
			listener.addEntry(R.string.voice_cmd_uninstall, "Kaldır");
			listener.addEntry(R.string.voice_helper_exit, "Hoşçakal");
			listener.addEntry(R.string.voice_helper_record_start, "Kaydı başlat");
			listener.addEntry(R.string.voice_helper_record_stop, "Kaydı durdur");
			listener.addEntry(R.string.voice_input_mode, "Sesle yazdırma modu");
			break;
		// be has its own 17 texts, different from those of "ru" and "bg".
		case "be":
			listener.addEntry(R.string.add_label, "Дадаць метку");
			listener.addEntry(R.string.cancel, "скасаваць");
			listener.addEntry(R.string.command_click, "Націсканне");
			listener.addEntry(R.string.command_voice_helper, "галасавы памочнік");
			listener.addEntry(R.string.command_voice_input, "Галасавы ўвод.");
			listener.addEntry(R.string.open, "Адкрыць");
			listener.addEntry(R.string.voice_cmd_call, "Выклік");
			listener.addEntry(R.string.voice_cmd_input, "уваход");
			listener.addEntry(R.string.voice_cmd_install, "усталяваць");
			listener.addEntry(R.string.voice_cmd_phone_to, "патэлефануй");
			listener.addEntry(R.string.voice_cmd_search, "пошук");
			listener.addEntry(R.string.voice_cmd_send, "Абагуліць");
			listener.addEntry(R.string.voice_cmd_uninstall, "выдаліць");
			listener.addEntry(R.string.voice_helper_exit, "Да пабачэння!");
			listener.addEntry(R.string.voice_helper_record_start, "Пачаць запіс.");
			listener.addEntry(R.string.voice_helper_record_stop, "Спыніць запіс.");
			listener.addEntry(R.string.voice_input_mode, "Рэжым галасавога ўводу.");
			break;
		case "bg":
			listener.addEntry(R.string.add_label, "Добавить метку");
			listener.addEntry(R.string.cancel, "отменить");
			listener.addEntry(R.string.command_click, "Нажатие");
			listener.addEntry(R.string.command_voice_helper, "Голосовой помощник");
			listener.addEntry(R.string.command_voice_input, "Голосовой ввод");
			listener.addEntry(R.string.open, "Открыть");
			listener.addEntry(R.string.voice_cmd_call, "Вызов");
			listener.addEntry(R.string.voice_cmd_input, "вход");
			listener.addEntry(R.string.voice_cmd_install, "Установить");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позвонить");
			listener.addEntry(R.string.voice_cmd_search, "поиск");
			listener.addEntry(R.string.voice_cmd_send, "Отправить");
			listener.addEntry(R.string.voice_cmd_uninstall, "Удалить");
			listener.addEntry(R.string.voice_helper_exit, "До свидания.");
			listener.addEntry(R.string.voice_helper_record_start, "Начать запись");
			listener.addEntry(R.string.voice_helper_record_stop, "Остановить запись");
			listener.addEntry(R.string.voice_input_mode, "Режим голосового ввода");
			break;
		// bn: the English-worded set, same as "en".
		case "bn":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// bs matches "sr" and "sr-Latn" entry for entry.
		case "bs":
			listener.addEntry(R.string.add_label, "Додајте ознаку");
			listener.addEntry(R.string.cancel, "Откажи");
			listener.addEntry(R.string.command_click, "Клик");
			listener.addEntry(R.string.command_voice_helper, "Гласовни асистент");
			listener.addEntry(R.string.command_voice_input, "Гласовни диктат");
			listener.addEntry(R.string.open, "Отвори");
			listener.addEntry(R.string.voice_cmd_call, "Позвати на");
			listener.addEntry(R.string.voice_cmd_input, "Унеси");
			listener.addEntry(R.string.voice_cmd_install, "Инсталирај");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позови");
			listener.addEntry(R.string.voice_cmd_search, "Тражи");
			listener.addEntry(R.string.voice_cmd_send, "Пошаљи");
			listener.addEntry(R.string.voice_cmd_uninstall, "Деинсталирај");
			listener.addEntry(R.string.voice_helper_exit, "збогом");
			listener.addEntry(R.string.voice_helper_record_start, "Сними макро");
			listener.addEntry(R.string.voice_helper_record_stop, "Заврши снимање");
			listener.addEntry(R.string.voice_input_mode, "континуирани гласовни диктат");
			break;
		// ca: the English-worded set, same as "en".
		case "ca":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// cs has its own 17 texts; no other case shares them.
		case "cs":
			listener.addEntry(R.string.add_label, "Přidat popisek");
			listener.addEntry(R.string.cancel, "Zrušit");
			listener.addEntry(R.string.command_click, "Klepnout");
			listener.addEntry(R.string.command_voice_helper, "Hlasový asistent");
			listener.addEntry(R.string.command_voice_input, "Hlasové diktování");
			listener.addEntry(R.string.open, "Otevřít");
			listener.addEntry(R.string.voice_cmd_call, "Volat na");
			listener.addEntry(R.string.voice_cmd_input, "Hlasový vstup");
			listener.addEntry(R.string.voice_cmd_install, "Nainstalovat");
			listener.addEntry(R.string.voice_cmd_phone_to, "Volat");
			listener.addEntry(R.string.voice_cmd_search, "Hledat");
			listener.addEntry(R.string.voice_cmd_send, "Odeslat");
			listener.addEntry(R.string.voice_cmd_uninstall, "Odinstalovat");
			listener.addEntry(R.string.voice_helper_exit, "Na shledanou.");
			listener.addEntry(R.string.voice_helper_record_start, "Nahrát makro");
			listener.addEntry(R.string.voice_helper_record_stop, "Ukončit nahrávání");
			listener.addEntry(R.string.voice_input_mode, "Kontinuální režim hlasového diktování");
			break;
		// cy: the English-worded set, same as "en".
		case "cy":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// da has its own 17 texts, including some English words, and no other case shares them.
		case "da":
			listener.addEntry(R.string.add_label, "Tilføj mærke");
			listener.addEntry(R.string.cancel, "Annuller");
			listener.addEntry(R.string.command_click, "Tryk");
			listener.addEntry(R.string.command_voice_helper, "AccessiMind Assistant");
			listener.addEntry(R.string.command_voice_input, "Diktering");
			listener.addEntry(R.string.open, "Åbn");
			listener.addEntry(R.string.voice_cmd_call, "Ring til");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Installer");
			listener.addEntry(R.string.voice_cmd_phone_to, "Ring op");
			listener.addEntry(R.string.voice_cmd_search, "Søg efter");
			listener.addEntry(R.string.voice_cmd_send, "Del");
			listener.addEntry(R.string.voice_cmd_uninstall, "Afinstaller");
			listener.addEntry(R.string.voice_helper_exit, "Farvel");
			listener.addEntry(R.string.voice_helper_record_start, "Makro");
			listener.addEntry(R.string.voice_helper_record_stop, "Stop optagelse");
			listener.addEntry(R.string.voice_input_mode, "Fortsæt diktering");
			break;
		case "de":
			listener.addEntry(R.string.add_label, "Beschriftung hinzufügen");
			listener.addEntry(R.string.cancel, "Abbrechen");
			listener.addEntry(R.string.command_click, "Tippen");
			listener.addEntry(R.string.command_voice_helper, "Sprachassistent");
			listener.addEntry(R.string.command_voice_input, "Diktierfunktion");
			listener.addEntry(R.string.open, "Öffnen");
			listener.addEntry(R.string.voice_cmd_call, "Anrufen");
			listener.addEntry(R.string.voice_cmd_input, "Eingabe");
			listener.addEntry(R.string.voice_cmd_install, "Installieren");
			listener.addEntry(R.string.voice_cmd_phone_to, "Anrufen");
			listener.addEntry(R.string.voice_cmd_search, "Suchen");
			listener.addEntry(R.string.voice_cmd_send, "Senden");
			listener.addEntry(R.string.voice_cmd_uninstall, "Deinstallieren");
			listener.addEntry(R.string.voice_helper_exit, "Tschüs");
			listener.addEntry(R.string.voice_helper_record_start, "Makro aufzeichnen");
			listener.addEntry(R.string.voice_helper_record_stop, "Makro Aufzeichnung beenden");
			listener.addEntry(R.string.voice_input_mode, "Diktierfunktion");
			break;
		// el: the English-worded set, same as "en".
		case "el":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// en is the reference English-worded set. The cases for "", "af", "am" and 52 other codes
		// copy it rather than point to it, so an edit here must be made in each of them.
		case "en":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// eo: the English-worded set, same as "en".
		case "eo":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "es":
			listener.addEntry(R.string.add_label, "Añadir etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Hacer click");
			listener.addEntry(R.string.command_voice_helper, "Asistente de voz");
			listener.addEntry(R.string.command_voice_input, "Dictado por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Llamar");
			listener.addEntry(R.string.voice_cmd_input, "Escribe");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Llamar a");
			listener.addEntry(R.string.voice_cmd_search, "Buscar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Adiós");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar la grabación");
			listener.addEntry(R.string.voice_helper_record_stop, "Finalizar la grabación");
			listener.addEntry(R.string.voice_input_mode, "Modo de dictado");
			break;
		// et: the English-worded set, same as "en".
		case "et":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// eu: the English-worded set, same as "en".
		case "eu":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// fa has its own 17 escaped texts; no other case shares them.
		case "fa":
			listener.addEntry(R.string.add_label, "\u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0631\u0686\u0633\u0628");
			listener.addEntry(R.string.cancel, "\u0644\u063a\u0648");
			listener.addEntry(R.string.command_click, "\u06a9\u0644\u06cc\u06a9");
			listener.addEntry(R.string.command_voice_helper, "\u062f\u0633\u062a\u06cc\u0627\u0631 \u0635\u0648\u062a\u06cc");
			listener.addEntry(R.string.command_voice_input, "\u062f\u06cc\u06a9\u062a\u0647 \u0635\u0648\u062a\u06cc");
			listener.addEntry(R.string.open, "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646");
			listener.addEntry(R.string.voice_cmd_call, "\u062a\u0645\u0627\u0633 \u0628\u06af\u06cc\u0631");
			listener.addEntry(R.string.voice_cmd_input, "\u0648\u0631\u0648\u062f\u06cc");
			listener.addEntry(R.string.voice_cmd_install, "\u0646\u0635\u0628");
			listener.addEntry(R.string.voice_cmd_phone_to, "\u062a\u0645\u0627\u0633 \u0628\u0627");
			listener.addEntry(R.string.voice_cmd_search, "\u062c\u0633\u062a\u062c\u0648");
			listener.addEntry(R.string.voice_cmd_send, "\u0628\u0641\u0631\u0633\u062a");
			listener.addEntry(R.string.voice_cmd_uninstall, "\u062d\u0630\u0641");
			listener.addEntry(R.string.voice_helper_exit, "\u062e\u062f\u0627 \u062d\u0627\u0641\u0638");
			listener.addEntry(R.string.voice_helper_record_start, "\u0634\u0631\u0648\u0639 \u0636\u0628\u0637");
			listener.addEntry(R.string.voice_helper_record_stop, "\u062a\u0648\u0642\u0641 \u0636\u0628\u0637");
			listener.addEntry(R.string.voice_input_mode, "\u062d\u0627\u0644\u062a \u0648\u0631\u0648\u062f\u06cc \u06af\u0641\u062a\u0627\u0631");
			break;
		// fi: the English-worded set, same as "en".
		case "fi":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "fr":
			listener.addEntry(R.string.add_label, "Ajouter un libellé");
			listener.addEntry(R.string.cancel, "Fermer");
			listener.addEntry(R.string.command_click, "Cliquez");
			listener.addEntry(R.string.command_voice_helper, "assistant vocal");
			listener.addEntry(R.string.command_voice_input, "Dictée vocale");
			listener.addEntry(R.string.open, "ouvrir");
			listener.addEntry(R.string.voice_cmd_call, "Appeler");
			listener.addEntry(R.string.voice_cmd_input, "écrire");
			listener.addEntry(R.string.voice_cmd_install, "Installer");
			listener.addEntry(R.string.voice_cmd_phone_to, "Composer");
			listener.addEntry(R.string.voice_cmd_search, "Chercher");
			listener.addEntry(R.string.voice_cmd_send, "Envoyer");
			listener.addEntry(R.string.voice_cmd_uninstall, "désinstaller");
			listener.addEntry(R.string.voice_helper_exit, "quitter l'assistant");
			listener.addEntry(R.string.voice_helper_record_start, "créer une commande");
			listener.addEntry(R.string.voice_helper_record_stop, "dernière étape");
			listener.addEntry(R.string.voice_input_mode, "dictée continue");
			break;
		// ga: the English-worded set, same as "en".
		case "ga":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// gl: the English-worded set, same as "en".
		case "gl":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// gu: the English-worded set, same as "en".
		case "gu":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// hi: the English-worded set, same as "en".
		case "hi":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// hr has its own 17 texts, written in Latin letters, and no other case shares them.
		case "hr":
			listener.addEntry(R.string.add_label, "Dodaj oznaku");
			listener.addEntry(R.string.cancel, "odustani");
			listener.addEntry(R.string.command_click, "klik");
			listener.addEntry(R.string.command_voice_helper, "glasovni pomoćnik");
			listener.addEntry(R.string.command_voice_input, "Glasovno diktiranje");
			listener.addEntry(R.string.open, "Otvori");
			listener.addEntry(R.string.voice_cmd_call, "Poziv");
			listener.addEntry(R.string.voice_cmd_input, "Ulaz");
			listener.addEntry(R.string.voice_cmd_install, "Instaliraj");
			listener.addEntry(R.string.voice_cmd_phone_to, "pozovi na telefon");
			listener.addEntry(R.string.voice_cmd_search, "Pretraga");
			listener.addEntry(R.string.voice_cmd_send, "Pošalji");
			listener.addEntry(R.string.voice_cmd_uninstall, "Ukloni");
			listener.addEntry(R.string.voice_helper_exit, "izlaz");
			listener.addEntry(R.string.voice_helper_record_start, "snimanje započelo");
			listener.addEntry(R.string.voice_helper_record_stop, "snimanje završeno");
			listener.addEntry(R.string.voice_input_mode, "način diktiranja");
			break;
		// hu: the English-worded set, same as "en".
		case "hu":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// hy: the English-worded set, same as "en".
		case "hy":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "id":
			listener.addEntry(R.string.add_label, "Tambah label");
			listener.addEntry(R.string.cancel, "Batal");
			listener.addEntry(R.string.command_click, "Klik");
			listener.addEntry(R.string.command_voice_helper, "Asisten suara");
			listener.addEntry(R.string.command_voice_input, "Dikte suara");
			listener.addEntry(R.string.open, "Buka");
			listener.addEntry(R.string.voice_cmd_call, "Panggil");
			listener.addEntry(R.string.voice_cmd_input, "Masukan");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Phone to");
			listener.addEntry(R.string.voice_cmd_search, "Cari");
			listener.addEntry(R.string.voice_cmd_send, "Kirim");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Sampai jumpa");
			listener.addEntry(R.string.voice_helper_record_start, "Mulai rekaman");
			listener.addEntry(R.string.voice_helper_record_stop, "Hentikan rekaman");
			listener.addEntry(R.string.voice_input_mode, "Mode dikte suara");
			break;
		// in repeats "id" entry for entry; a change to one does not reach the other.
		case "in":
			listener.addEntry(R.string.add_label, "Tambah label");
			listener.addEntry(R.string.cancel, "Batal");
			listener.addEntry(R.string.command_click, "Klik");
			listener.addEntry(R.string.command_voice_helper, "Asisten suara");
			listener.addEntry(R.string.command_voice_input, "Dikte suara");
			listener.addEntry(R.string.open, "Buka");
			listener.addEntry(R.string.voice_cmd_call, "Panggil");
			listener.addEntry(R.string.voice_cmd_input, "Masukan");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Phone to");
			listener.addEntry(R.string.voice_cmd_search, "Cari");
			listener.addEntry(R.string.voice_cmd_send, "Kirim");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Sampai jumpa");
			listener.addEntry(R.string.voice_helper_record_start, "Mulai rekaman");
			listener.addEntry(R.string.voice_helper_record_stop, "Hentikan rekaman");
			listener.addEntry(R.string.voice_input_mode, "Mode dikte suara");
			break;
		// is: the English-worded set, same as "en".
		case "is":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// it has its own 17 texts; no other case shares them.
		case "it":
			listener.addEntry(R.string.add_label, "Aggiungi etichetta");
			listener.addEntry(R.string.cancel, "Annulla");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "assistente vocale");
			listener.addEntry(R.string.command_voice_input, "dettatura vocale");
			listener.addEntry(R.string.open, "Apri");
			listener.addEntry(R.string.voice_cmd_call, "Chiama");
			listener.addEntry(R.string.voice_cmd_input, "Scrivi");
			listener.addEntry(R.string.voice_cmd_install, "Installa");
			listener.addEntry(R.string.voice_cmd_phone_to, "Chiama");
			listener.addEntry(R.string.voice_cmd_search, "Cerca");
			listener.addEntry(R.string.voice_cmd_send, "Invia");
			listener.addEntry(R.string.voice_cmd_uninstall, "Disinstalla");
			listener.addEntry(R.string.voice_helper_exit, "Arrivederci");
			listener.addEntry(R.string.voice_helper_record_start, "Inizia registrazione");
			listener.addEntry(R.string.voice_helper_record_stop, "Ferma registrazione");
			listener.addEntry(R.string.voice_input_mode, "Modalità dettatura vocale");
			break;
		// iw: the English-worded set, same as "en".
		case "iw":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// ja: the English-worded set, same as "en".
		case "ja":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// ka: the English-worded set, same as "en".
		case "ka":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// kk: the English-worded set, same as "en".
		case "kk":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// km: the English-worded set, same as "en".
		case "km":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// kn: the English-worded set, same as "en".
		case "kn":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "ko":
			listener.addEntry(R.string.add_label, "\ub808\uc774\ube14 \ucd94\uac00");
			listener.addEntry(R.string.cancel, "\ucde8\uc18c");
			listener.addEntry(R.string.command_click, "\ud074\ub9ad");
			listener.addEntry(R.string.command_voice_helper, "\uc74c\uc131 \ube44\uc11c");
			listener.addEntry(R.string.command_voice_input, "\uc74c\uc131 \ubc1b\uc544\uc4f0\uae30");
			listener.addEntry(R.string.open, "\uc5f4\uae30");
			listener.addEntry(R.string.voice_cmd_call, "\uc804\ud654 \uac78\uae30");
			listener.addEntry(R.string.voice_cmd_input, "\uc785\ub825");
			listener.addEntry(R.string.voice_cmd_install, "\uc124\uce58");
			listener.addEntry(R.string.voice_cmd_phone_to, "\uc804\ud654");
			listener.addEntry(R.string.voice_cmd_search, "\uac80\uc0c9");
			listener.addEntry(R.string.voice_cmd_send, "\uc804\uc1a1");
			listener.addEntry(R.string.voice_cmd_uninstall, "\uc81c\uac70");
			listener.addEntry(R.string.voice_helper_exit, "\uc548\ub155");
			listener.addEntry(R.string.voice_helper_record_start, "\ub179\uc74c \uc2dc\uc791");
			listener.addEntry(R.string.voice_helper_record_stop, "\ub179\uc74c \uc911\uc9c0");
			listener.addEntry(R.string.voice_input_mode, "\uc74c\uc131 \ubc1b\uc544\uc4f0\uae30 \ubaa8\ub4dc");
			break;
		// ky: the English-worded set, same as "en".
		case "ky":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// la: the English-worded set, same as "en".
		case "la":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// lo: the English-worded set, same as "en".
		case "lo":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// lt has its own 17 texts; no other case shares them.
		case "lt":
			listener.addEntry(R.string.add_label, "Pridėti etiketę");
			listener.addEntry(R.string.cancel, "atšaukti");
			listener.addEntry(R.string.command_click, "Paspaudimas");
			listener.addEntry(R.string.command_voice_helper, "Balso asistentas");
			listener.addEntry(R.string.command_voice_input, "Balso įvestis");
			listener.addEntry(R.string.open, "Atidaryti");
			listener.addEntry(R.string.voice_cmd_call, "Skambinti");
			listener.addEntry(R.string.voice_cmd_input, "Įvestis");
			listener.addEntry(R.string.voice_cmd_install, "diegti");
			listener.addEntry(R.string.voice_cmd_phone_to, "skambinti");
			listener.addEntry(R.string.voice_cmd_search, "Paieška");
			listener.addEntry(R.string.voice_cmd_send, "Dalintis");
			listener.addEntry(R.string.voice_cmd_uninstall, "Ištrinti");
			listener.addEntry(R.string.voice_helper_exit, "Viso gero.");
			listener.addEntry(R.string.voice_helper_record_start, "Pradėti įrašymą");
			listener.addEntry(R.string.voice_helper_record_stop, "Sustabdyti įrašymą");
			listener.addEntry(R.string.voice_input_mode, "Balso įvesties režimas");
			break;
		// lv: the English-worded set, same as "en".
		case "lv":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// mk: the English-worded set, same as "en".
		case "mk":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// ml: the English-worded set, same as "en".
		case "ml":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// mn has its own 17 texts; the last one is written with escapes.
		case "mn":
			listener.addEntry(R.string.add_label, "Шошго нэмэх");
			listener.addEntry(R.string.cancel, "Цуцлах");
			listener.addEntry(R.string.command_click, "Товших");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant туслагч");
			listener.addEntry(R.string.command_voice_input, "Voice диктафон");
			listener.addEntry(R.string.open, "Нээх");
			listener.addEntry(R.string.voice_cmd_call, "Залгах");
			listener.addEntry(R.string.voice_cmd_input, "Оролт");
			listener.addEntry(R.string.voice_cmd_install, "Суулгах");
			listener.addEntry(R.string.voice_cmd_phone_to, "Залгах");
			listener.addEntry(R.string.voice_cmd_search, "Хайх");
			listener.addEntry(R.string.voice_cmd_send, "Илгээх");
			listener.addEntry(R.string.voice_cmd_uninstall, "Устгах");
			listener.addEntry(R.string.voice_helper_exit, "Баяртай");
			listener.addEntry(R.string.voice_helper_record_start, "Урт бичлэг хийх");
			listener.addEntry(R.string.voice_helper_record_stop, "Бичлэгийг дуусгах");
			listener.addEntry(R.string.voice_input_mode, "\u04af\u0440\u0433\u044d\u043b\u0436\u0438\u043b\u0441\u044d\u043d voice \u043a\u043e\u043c\u0430\u0430\u043d\u0434");
			break;
		// mr: the English-worded set, same as "en".
		case "mr":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// ms: the English-worded set, same as "en".
		case "ms":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// mt: the English-worded set, same as "en".
		case "mt":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// my: the English-worded set, same as "en".
		case "my":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// nb: the English-worded set, same as "en".
		case "nb":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// ne: the English-worded set, same as "en".
		case "ne":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// nl: the English-worded set, same as "en".
		case "nl":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// or: the English-worded set, same as "en".
		case "or":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// pa: the English-worded set, same as "en".
		case "pa":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// pl has its own 17 texts; no other case shares them.
		case "pl":
			listener.addEntry(R.string.add_label, "Dodaj etykietę");
			listener.addEntry(R.string.cancel, "Anuluj");
			listener.addEntry(R.string.command_click, "Kliknij");
			listener.addEntry(R.string.command_voice_helper, "Asystent głosowy");
			listener.addEntry(R.string.command_voice_input, "Dyktowanie głosowe");
			listener.addEntry(R.string.open, "Otwórz");
			listener.addEntry(R.string.voice_cmd_call, "Zadzwoń do");
			listener.addEntry(R.string.voice_cmd_input, "Wprowadź");
			listener.addEntry(R.string.voice_cmd_install, "Zainstaluj");
			listener.addEntry(R.string.voice_cmd_phone_to, "Zadzwoń");
			listener.addEntry(R.string.voice_cmd_search, "Wyszukaj");
			listener.addEntry(R.string.voice_cmd_send, "Wyślij");
			listener.addEntry(R.string.voice_cmd_uninstall, "Odinstaluj");
			listener.addEntry(R.string.voice_helper_exit, "Do widzenia");
			listener.addEntry(R.string.voice_helper_record_start, "Nagraj makro");
			listener.addEntry(R.string.voice_helper_record_stop, "Zakończ nagrywanie");
			listener.addEntry(R.string.voice_input_mode, "Ciągłe dyktowanie głosowe");
			break;
		case "pt":
			listener.addEntry(R.string.add_label, "Adicionar etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Toque");
			listener.addEntry(R.string.command_voice_helper, "Assistente de Voz");
			listener.addEntry(R.string.command_voice_input, "Digitação por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Chamar");
			listener.addEntry(R.string.voice_cmd_input, "Entrada");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Ligar");
			listener.addEntry(R.string.voice_cmd_search, "Pesquisar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Até logo");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar gravação");
			listener.addEntry(R.string.voice_helper_record_stop, "parar gravação");
			listener.addEntry(R.string.voice_input_mode, "Modo Ditado");
			break;
		// ro has its own 17 texts; one of them is written with escapes.
		case "ro":
			listener.addEntry(R.string.add_label, "Adăugare etichetă");
			listener.addEntry(R.string.cancel, "Anulare");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Asistent vocal");
			listener.addEntry(R.string.command_voice_input, "Dictare");
			listener.addEntry(R.string.open, "Deschidere");
			listener.addEntry(R.string.voice_cmd_call, "Apelează pe");
			listener.addEntry(R.string.voice_cmd_input, "Introducere");
			listener.addEntry(R.string.voice_cmd_install, "Instalare");
			listener.addEntry(R.string.voice_cmd_phone_to, "Apelare");
			listener.addEntry(R.string.voice_cmd_search, "Căutare");
			listener.addEntry(R.string.voice_cmd_send, "Trimitere");
			listener.addEntry(R.string.voice_cmd_uninstall, "Dezinstalare");
			listener.addEntry(R.string.voice_helper_exit, "La revedere");
			listener.addEntry(R.string.voice_helper_record_start, "Începutul înregistrării");
			listener.addEntry(R.string.voice_helper_record_stop, "Sf\u00e2r\u0219itul \u00eenregistr\u0103rii");
			listener.addEntry(R.string.voice_input_mode, "Mod dictare");
			break;
		case "ru":
			listener.addEntry(R.string.add_label, "Добавить метку");
			listener.addEntry(R.string.cancel, "отменить");
			listener.addEntry(R.string.command_click, "Нажатие");
			listener.addEntry(R.string.command_voice_helper, "Голосовой помощник");
			listener.addEntry(R.string.command_voice_input, "Голосовой ввод");
			listener.addEntry(R.string.open, "Открыть");
			listener.addEntry(R.string.voice_cmd_call, "Вызов");
			listener.addEntry(R.string.voice_cmd_input, "вход");
			listener.addEntry(R.string.voice_cmd_install, "Установить");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позвонить");
			listener.addEntry(R.string.voice_cmd_search, "поиск");
			listener.addEntry(R.string.voice_cmd_send, "Отправить");
			listener.addEntry(R.string.voice_cmd_uninstall, "Удалить");
			listener.addEntry(R.string.voice_helper_exit, "До свидания.");
			listener.addEntry(R.string.voice_helper_record_start, "Начать запись");
			listener.addEntry(R.string.voice_helper_record_stop, "Остановить запись");
			listener.addEntry(R.string.voice_input_mode, "Режим голосового ввода");
			break;
		// si: the English-worded set, same as "en".
		case "si":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// sk has its own 17 texts; no other case shares them.
		case "sk":
			listener.addEntry(R.string.add_label, "Pridať štítok");
			listener.addEntry(R.string.cancel, "Zrušiť");
			listener.addEntry(R.string.command_click, "Kliknutie");
			listener.addEntry(R.string.command_voice_helper, "Hlasový asistent");
			listener.addEntry(R.string.command_voice_input, "Hlasové zadávanie");
			listener.addEntry(R.string.open, "Otvoriť");
			listener.addEntry(R.string.voice_cmd_call, "Vytočiť");
			listener.addEntry(R.string.voice_cmd_input, "Vstup");
			listener.addEntry(R.string.voice_cmd_install, "Nainštalovať");
			listener.addEntry(R.string.voice_cmd_phone_to, "Volať");
			listener.addEntry(R.string.voice_cmd_search, "Hľadať");
			listener.addEntry(R.string.voice_cmd_send, "Poslať");
			listener.addEntry(R.string.voice_cmd_uninstall, "Odinštalovať");
			listener.addEntry(R.string.voice_helper_exit, "Dovidenia.");
			listener.addEntry(R.string.voice_helper_record_start, "Začať nahrávanie");
			listener.addEntry(R.string.voice_helper_record_stop, "Skončiť nahrávanie");
			listener.addEntry(R.string.voice_input_mode, "Režim hlasového zadávania");
			break;
		// sl: the English-worded set, same as "en".
		case "sl":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// sq: the English-worded set, same as "en".
		case "sq":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// sr: "bs" and "sr-Latn" repeat these 17 texts exactly.
		case "sr":
			listener.addEntry(R.string.add_label, "Додајте ознаку");
			listener.addEntry(R.string.cancel, "Откажи");
			listener.addEntry(R.string.command_click, "Клик");
			listener.addEntry(R.string.command_voice_helper, "Гласовни асистент");
			listener.addEntry(R.string.command_voice_input, "Гласовни диктат");
			listener.addEntry(R.string.open, "Отвори");
			listener.addEntry(R.string.voice_cmd_call, "Позвати на");
			listener.addEntry(R.string.voice_cmd_input, "Унеси");
			listener.addEntry(R.string.voice_cmd_install, "Инсталирај");
			listener.addEntry(R.string.voice_cmd_phone_to, "Позови");
			listener.addEntry(R.string.voice_cmd_search, "Тражи");
			listener.addEntry(R.string.voice_cmd_send, "Пошаљи");
			listener.addEntry(R.string.voice_cmd_uninstall, "Деинсталирај");
			listener.addEntry(R.string.voice_helper_exit, "збогом");
			listener.addEntry(R.string.voice_helper_record_start, "Сними макро");
			listener.addEntry(R.string.voice_helper_record_stop, "Заврши снимање");
			listener.addEntry(R.string.voice_input_mode, "континуирани гласовни диктат");
			break;
		// sv: the English-worded set, same as "en".
		case "sv":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// sw: the English-worded set, same as "en".
		case "sw":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// ta: the English-worded set, same as "en".
		case "ta":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// te: the English-worded set, same as "en".
		case "te":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// th: the English-worded set, same as "en".
		case "th":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// tl: the English-worded set, same as "en".
		case "tl":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "tr":
			listener.addEntry(R.string.add_label, "Etiket ekle");
			listener.addEntry(R.string.cancel, "İptal");
			listener.addEntry(R.string.command_click, "Tıkla");
			listener.addEntry(R.string.command_voice_helper, "Sesli asistan");
			listener.addEntry(R.string.command_voice_input, "Sesle yazdırma");
			listener.addEntry(R.string.open, "Aç");
			listener.addEntry(R.string.voice_cmd_call, "Ara");
			listener.addEntry(R.string.voice_cmd_input, "Giriş");
			listener.addEntry(R.string.voice_cmd_install, "Yükle");
			listener.addEntry(R.string.voice_cmd_phone_to, "Arama yap");
			listener.addEntry(R.string.voice_cmd_search, "Bul");
			listener.addEntry(R.string.voice_cmd_send, "Gönder");
			listener.addEntry(R.string.voice_cmd_uninstall, "Kaldır");
			listener.addEntry(R.string.voice_helper_exit, "Hoşçakal");
			listener.addEntry(R.string.voice_helper_record_start, "Kaydı başlat");
			listener.addEntry(R.string.voice_helper_record_stop, "Kaydı durdur");
			listener.addEntry(R.string.voice_input_mode, "Sesle yazdırma modu");
			break;
		// uk has its own 17 texts, different from "ru" and "be".
		case "uk":
			listener.addEntry(R.string.add_label, "Додати мітку");
			listener.addEntry(R.string.cancel, "Скасувати");
			listener.addEntry(R.string.command_click, "Натискання");
			listener.addEntry(R.string.command_voice_helper, "голосовий помічник");
			listener.addEntry(R.string.command_voice_input, "Голосове введення");
			listener.addEntry(R.string.open, "Відкрити");
			listener.addEntry(R.string.voice_cmd_call, "Виклик");
			listener.addEntry(R.string.voice_cmd_input, "Введення");
			listener.addEntry(R.string.voice_cmd_install, "Встановити");
			listener.addEntry(R.string.voice_cmd_phone_to, "Зателефонуй");
			listener.addEntry(R.string.voice_cmd_search, "Пошук");
			listener.addEntry(R.string.voice_cmd_send, "Відправити");
			listener.addEntry(R.string.voice_cmd_uninstall, "Видалити");
			listener.addEntry(R.string.voice_helper_exit, "До побачення.");
			listener.addEntry(R.string.voice_helper_record_start, "Почати запис");
			listener.addEntry(R.string.voice_helper_record_stop, "Зупинити запис");
			listener.addEntry(R.string.voice_input_mode, "Режим голосового введення");
			break;
		// ur: the English-worded set, same as "en".
		case "ur":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "uz":
			listener.addEntry(R.string.add_label, "Yorliq qo\u2018shish");
			listener.addEntry(R.string.cancel, "Bekor qilish");
			listener.addEntry(R.string.command_click, "Bosish");
			listener.addEntry(R.string.command_voice_helper, "Ovozli yordamchi");
			listener.addEntry(R.string.command_voice_input, "Ovozli diktovka");
			listener.addEntry(R.string.open, "Ochish");
			listener.addEntry(R.string.voice_cmd_call, "Ga qo\u2018ng\u2018iroq qilish");
			listener.addEntry(R.string.voice_cmd_input, "Kiritish");
			listener.addEntry(R.string.voice_cmd_install, "O\u2018rnatish");
			listener.addEntry(R.string.voice_cmd_phone_to, "Qo\u2018ng\u2018iroq qilish");
			listener.addEntry(R.string.voice_cmd_search, "Qidirish");
			listener.addEntry(R.string.voice_cmd_send, "Yuborish");
			listener.addEntry(R.string.voice_cmd_uninstall, "O\u2018rnatilganini olib tashlash");
			listener.addEntry(R.string.voice_helper_exit, "Xayr");
			listener.addEntry(R.string.voice_helper_record_start, "Makro yozishni boshlash");
			listener.addEntry(R.string.voice_helper_record_stop, "Yozishni yakunlash");
			listener.addEntry(R.string.voice_input_mode, "uzluksiz nutq orqali yozish");
			break;
		// vi has its own 17 texts, written with escapes.
		case "vi":
			listener.addEntry(R.string.add_label, "Th\u00eam nh\u00e3n");
			listener.addEntry(R.string.cancel, "H\u1ee7y");
			listener.addEntry(R.string.command_click, "Nh\u1ea5n");
			listener.addEntry(R.string.command_voice_helper, "tr\u1ee3 l\u00fd gi\u1ecdng n\u00f3i");
			listener.addEntry(R.string.command_voice_input, "Nh\u1eadp gi\u1ecdng n\u00f3i");
			listener.addEntry(R.string.open, "M\u1edf");
			listener.addEntry(R.string.voice_cmd_call, "G\u1ecdi \u0111\u1ebfn");
			listener.addEntry(R.string.voice_cmd_input, "Nh\u1eadp li\u1ec7u");
			listener.addEntry(R.string.voice_cmd_install, "C\u00e0i \u0111\u1eb7t");
			listener.addEntry(R.string.voice_cmd_phone_to, "G\u1ecdi");
			listener.addEntry(R.string.voice_cmd_search, "T\u00ecm ki\u1ebfm");
			listener.addEntry(R.string.voice_cmd_send, "G\u1eedi");
			listener.addEntry(R.string.voice_cmd_uninstall, "G\u1ee1 c\u00e0i \u0111\u1eb7t");
			listener.addEntry(R.string.voice_helper_exit, "T\u1ea1m bi\u1ec7t");
			listener.addEntry(R.string.voice_helper_record_start, "B\u1eaft \u0111\u1ea7u ghi \u00e2m");
			listener.addEntry(R.string.voice_helper_record_stop, "K\u1ebft th\u00fac ghi \u00e2m");
			listener.addEntry(R.string.voice_input_mode, "Nh\u1eadp gi\u1ecdng n\u00f3i li\u00ean t\u1ee5c");
			break;
		// zu: the English-worded set, same as "en".
		case "zu":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// en-AU, en-GB and en-IN each repeat the "en" set. A code with a region part matches only
		// its own case, so "en-NZ" would fall to default rather than reach "en".
		case "en-AU":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// en-GB: the English-worded set, same as "en".
		case "en-GB":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		// en-IN: the English-worded set, same as "en".
		case "en-IN":
			listener.addEntry(R.string.add_label, "Add a label");
			listener.addEntry(R.string.cancel, "Cancel");
			listener.addEntry(R.string.command_click, "Click");
			listener.addEntry(R.string.command_voice_helper, "Voice assistant");
			listener.addEntry(R.string.command_voice_input, "Voice dictation");
			listener.addEntry(R.string.open, "Open");
			listener.addEntry(R.string.voice_cmd_call, "Call to");
			listener.addEntry(R.string.voice_cmd_input, "Input");
			listener.addEntry(R.string.voice_cmd_install, "Install");
			listener.addEntry(R.string.voice_cmd_phone_to, "Call");
			listener.addEntry(R.string.voice_cmd_search, "Search for");
			listener.addEntry(R.string.voice_cmd_send, "Send");
			listener.addEntry(R.string.voice_cmd_uninstall, "Uninstall");
			listener.addEntry(R.string.voice_helper_exit, "Goodbye");
			listener.addEntry(R.string.voice_helper_record_start, "Record macro");
			listener.addEntry(R.string.voice_helper_record_stop, "End recording");
			listener.addEntry(R.string.voice_input_mode, "continuous voice dictation");
			break;
		case "fr-CA":
			listener.addEntry(R.string.add_label, "Ajouter un libellé");
			listener.addEntry(R.string.cancel, "Fermer");
			listener.addEntry(R.string.command_click, "Cliquez");
			listener.addEntry(R.string.command_voice_helper, "assistant vocal");
			listener.addEntry(R.string.command_voice_input, "Dictée vocale");
			listener.addEntry(R.string.open, "ouvrir");
			listener.addEntry(R.string.voice_cmd_call, "Appeler");
			listener.addEntry(R.string.voice_cmd_input, "écrire");
			listener.addEntry(R.string.voice_cmd_install, "Installer");
			listener.addEntry(R.string.voice_cmd_phone_to, "Composer");
			listener.addEntry(R.string.voice_cmd_search, "Chercher");
			listener.addEntry(R.string.voice_cmd_send, "Envoyer");
			listener.addEntry(R.string.voice_cmd_uninstall, "désinstaller");
			listener.addEntry(R.string.voice_helper_exit, "quitter l'assistant");
			listener.addEntry(R.string.voice_helper_record_start, "créer une commande");
			listener.addEntry(R.string.voice_helper_record_stop, "dernière étape");
			listener.addEntry(R.string.voice_input_mode, "dictée continue");
			break;
		case "pt-BR":
			listener.addEntry(R.string.add_label, "Adicionar etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Toque");
			listener.addEntry(R.string.command_voice_helper, "Assistente de Voz");
			listener.addEntry(R.string.command_voice_input, "Digitação por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Chamar");
			listener.addEntry(R.string.voice_cmd_input, "Entrada");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Ligar");
			listener.addEntry(R.string.voice_cmd_search, "Pesquisar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Até logo");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar gravação");
			listener.addEntry(R.string.voice_helper_record_stop, "parar gravação");
			listener.addEntry(R.string.voice_input_mode, "Modo Ditado");
			break;
		case "pt-PT":
			listener.addEntry(R.string.add_label, "Adicionar etiqueta");
			listener.addEntry(R.string.cancel, "Cancelar");
			listener.addEntry(R.string.command_click, "Toque");
			listener.addEntry(R.string.command_voice_helper, "Assistente de Voz");
			listener.addEntry(R.string.command_voice_input, "Digitação por voz");
			listener.addEntry(R.string.open, "Abrir");
			listener.addEntry(R.string.voice_cmd_call, "Chamar");
			listener.addEntry(R.string.voice_cmd_input, "Entrada");
			listener.addEntry(R.string.voice_cmd_install, "Instalar");
			listener.addEntry(R.string.voice_cmd_phone_to, "Ligar");
			listener.addEntry(R.string.voice_cmd_search, "Pesquisar");
			listener.addEntry(R.string.voice_cmd_send, "Enviar");
			listener.addEntry(R.string.voice_cmd_uninstall, "Desinstalar");
			listener.addEntry(R.string.voice_helper_exit, "Até logo");
			listener.addEntry(R.string.voice_helper_record_start, "Iniciar gravação");
			listener.addEntry(R.string.voice_helper_record_stop, "parar gravação");
			listener.addEntry(R.string.voice_input_mode, "Modo Ditado");
			break;
		// Reached by any code not listed, for example "zh", "de-AT" or "EN". The listener then
		// gets no entries at all, not even the English-worded set, so a caller that wants a
		// fallback has to pass "en" or "" itself.
		default:
			break;
		}
	}
}
