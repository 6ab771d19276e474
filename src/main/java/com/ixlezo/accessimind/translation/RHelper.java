/*
 * Turns resource names and Turkish literal texts into user-visible strings, resource ids and
 * string arrays for the rest of the app. A static initializer fills three tables once: Turkish
 * texts and English texts, both keyed by resource name, and a reverse index from each Turkish text
 * to its resource name. Every lookup first tries a real Android resource through the context that
 * ContextMenuLocalizer.getLocalizedContext returns. Only when that yields nothing does the code
 * choose a table by the system's primary locale. registerTrKey adds or replaces entries at
 * runtime, and later lookups see them because all state lives in these shared static maps.
 */
package com.ixlezo.accessimind.translation;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static-only helper. The private constructor blocks instances and final blocks subclassing, so
 * all state sits in the three static maps below. Every caller reads and writes the same maps, and
 * the maps are filled when the class is first initialised.
 */
public final class RHelper {
    /**
     * Turkish fallback text per resource name. getString reads it in the Turkish branch. In the
     * English branch it is the second choice, used when a name has no English entry. putFallback
     * and registerTrKey are the only writers.
     */
    private static final Map<String, String> FALLBACK_STRINGS = new HashMap<>();
    /**
     * English fallback text per resource name. Only getString reads it, and only when the system
     * locale is not Turkish. trOrEn never reads it and uses its own en argument instead, so an
     * English text stored here can differ from what trOrEn shows for the same key.
     */
    private static final Map<String, String> FALLBACK_STRINGS_EN = new HashMap<>();
    /**
     * Reverse index from an exact Turkish text to its resource name, so code that holds only the
     * Turkish literal can still reach a translated resource. Matching is exact and case-sensitive:
     * "Sayfada Bul" and "Sayfada bul" are separate entries. When two names share one Turkish text,
     * the one written last wins. Entries are never removed when a name's Turkish text is replaced
     * later, so one name can be reached from several Turkish texts.
     */
    private static final Map<String, String> TR_TO_KEY = new HashMap<>();

    static {
        // The static block runs once, when the class is first initialised and before any of its
        // methods returns, so the tables are complete for the first lookup. Each call writes the
        // Turkish and English maps under the key and, for a non-empty Turkish text, the reverse
        // index. HashMap.put replaces, so a key or Turkish text that appears twice keeps the value
        // from its later call, and the order of these calls decides those cases. None of these
        // texts is read when a string resource with the same name exists.
        putFallback("speech_translation_title", "Konuşma Çevirisi", "Speech Translation");
        putFallback("speech_translation_summary", "Mikrofon veya ses dosyasından gerçek zamanlı yapay zeka çevirisi (31 Dil Desteği)", "Real-time AI speech and text translation from microphone or audio file (31 Languages)");
        putFallback("speech_translation_intro", "Gerçek zamanlı yapay zeka konuşma çevirisi ile mikrofondan veya ses dosyasından anında konuşma ve metin çevirisi yapabilirsiniz.\n\nSes kaynağı olarak mikrofon veya ses dosyası seçebilirsiniz. Hedef dili belirledikten sonra Çeviriyi Başlat düğmesine dokunarak oturumu başlatabilirsiniz.", "With real-time AI speech translation, you can instantly translate speech and text from your microphone or an audio file.\n\nChoose microphone or audio file as the input source, select your target language, and tap Start Translation to begin.");
        putFallback("speech_translation_live", "Canlı Yapay Zeka Çevirisi", "Live AI Translation");
        putFallback("title_pref_translation_source_language", "Giriş Dili", "Source Language");
        putFallback("title_pref_translation_target_language", "Hedef Dil", "Target Language");
        putFallback("speech_translation_application_language", "Sistem / Uygulama Dili (Otomatik)", "System / App Language (Automatic)");
        putFallback("speech_translation_result", "Çeviri Sonucu", "Translation Result");
        putFallback("speech_translation_start", "Çeviriyi Başlat", "Start Translation");
        putFallback("speech_translation_stop", "Çeviriyi Durdur", "Stop Translation");
        // icon_label_close further down uses the same Turkish text, and it is registered later, so
        // the reverse index maps this text to icon_label_close. getString(ctx, "Kapat") and
        // trOrEn(ctx, "Kapat", ...) therefore look for a string resource named icon_label_close,
        // not speech_translation_close. The English fallback is "Close" under both keys, so only
        // the resource step is affected.
        putFallback("speech_translation_close", "Kapat", "Close");
        putFallback("speech_translation_stopped", "Çeviri durduruldu.", "Translation stopped.");
        putFallback("speech_translation_preparing", "Çeviri oturumu hazırlanıyor…", "Preparing translation session…");
        putFallback("speech_translation_listening", "Dinleniyor… Lütfen konuşun.", "Listening… Please speak.");
        putFallback("speech_translation_translating", "Çevriliyor…", "Translating…");
        putFallback("speech_translation_waiting", "Bekleniyor…", "Waiting…");
        putFallback("speech_translation_error", "Çeviri sırasında bir hata oluştu.", "An error occurred during translation.");
        putFallback("speech_translation_microphone_error", "Mikrofona erişilemedi veya izin verilmedi.", "Microphone could not be accessed or permission was denied.");
        putFallback("speech_translation_headphones_required", "Yankı engelleme için kulaklık takmanız önerilir.", "Wearing headphones is recommended to prevent echo.");
        putFallback("speech_translation_voice_error", "Ses akışı bağlantısı başarısız oldu.", "Voice stream connection failed.");
        putFallback("speech_translation_language_error", "Desteklenmeyen veya geçersiz dil seçildi.", "Unsupported or invalid language selected.");
        putFallback("speech_translation_busy", "Ses hattı başka bir işlem tarafından kullanılıyor.", "Audio stream is currently busy.");
        putFallback("translation_input_kind", "Ses Kaynağı", "Audio Input Source");
        putFallback("translation_input_file", "Ses dosyasından çeviri", "Translate from audio file");
        putFallback("translation_input_microphone", "Mikrofondan çeviri", "Translate from microphone");
        putFallback("translation_mic_source", "Mikrofon kayıt kaynağı", "Microphone recording source");
        putFallback("translation_mic_device", "Mikrofon aygıtı", "Microphone device");
        putFallback("translation_mic_default", "Sistem varsayılanı", "System default");
        putFallback("translation_mic_standard", "Standart mikrofon", "Standard microphone");
        putFallback("translation_mic_camera", "Kamera kayıt kaynağı", "Camera audio source");
        putFallback("translation_mic_communication", "Sesli iletişim", "Voice communication");
        putFallback("translation_mic_recognition", "Konuşma tanıma", "Speech recognition");
        putFallback("translation_mic_unprocessed", "İşlenmemiş ses", "Unprocessed audio");
        putFallback("translation_choose_file", "Ses dosyası seç", "Choose audio file");
        putFallback("translation_file_none", "Dosya seçilmedi", "No file selected");
        putFallback("translation_file_selected", "Ses dosyası seçildi", "Audio file selected");
        putFallback("translation_api_test", "API’yi test et", "Test API");
        putFallback("translation_input_help", "Ses dosyasından çeviri için bir ses dosyası seçip Çeviriyi başlat'a basın. En çok 30 dakika çevrilir.", "Select an audio file and tap Start Translation to translate up to 30 minutes of audio.");
        putFallback("translation_test_help", "Mikrofonu açmadan örnek Türkçe kaydı İngilizceye çevirir.", "Tests the translation API using a sample audio clip without opening the microphone.");
        putFallback("translation_input_error", "Ses kaynağı kullanılamıyor. Dosyayı veya mikrofon seçimini kontrol edin.", "Audio source is unavailable. Check the file or microphone selection.");
        putFallback("translation_test_pass", "API testi tamamlandı: çeviri metni ve ses yanıtı alındı.", "API test passed: translated text and audio response received.");
        putFallback("translation_test_failed", "API testi tamamlanamadı. Bağlantınızı kontrol edin.", "API test failed. Please check your connection.");
        putFallback("translation_file_complete", "Ses dosyasının çevirisi tamamlandı.", "Audio file translation completed.");
        putFallback("translation_permission_action", "Mikrofon iznini yeniden iste", "Request microphone permission again");
        putFallback("translation_permission_granted", "Mikrofon izni verilmiş durumda.", "Microphone permission granted.");
        putFallback("translation_permission_missing", "Çeviri için mikrofon izni gereklidir.", "Microphone permission is required for translation.");
        putFallback("ai_config_title", "Yapay Zeka ve Büyük Dil Modelleri", "AI & Large Language Models");
        putFallback("ai_config_summary", "OpenAI, Gemini ve özel yapay zeka model ve API anahtarı ayarları", "OpenAI, Gemini, and custom AI model and API key settings");
        putFallback("ai_general_config_title", "Genel Yapay Zeka Ayarları", "General AI Settings");
        putFallback("ai_chat_title", "Yapay Zeka Asistanı & Sihirbaz Ajan", "AI Assistant & Wizard Agent");
        putFallback("ai_chat_summary", "Yapay zeka ile sesli/metin tabanlı sohbet ve çok adımlı Sihirbaz Ajan görevleri", "Interactive voice/text chat with AI and multi-step Wizard Agent tasks");
        putFallback("voice_helper_setting_title", "Sesli Asistan Ayarları", "Voice Assistant Settings");
        putFallback("voice_helper_setting_summary", "Sesli komutlar, asistan tetikleme ve yanıt tercihleri", "Voice commands, assistant triggers, and response preferences");
        putFallback("ocr_setting_title", "Görsel ve Metin Tanıma (OCR)", "Visual & Text Recognition (OCR)");
        putFallback("ocr_setting_summary", "Kamera, ekran ve resim açıklamaları için yapay zeka görsel tanıma", "AI visual recognition for camera, screen, and image descriptions");
        putFallback("speech_language_auto_system", "Sistem Dili (Otomatik)", "System Language (Automatic)");
        putFallback("speech_recognition_language_title", "Konuşma Tanıma Dili (31 Dil)", "Speech Recognition Language (31 Languages)");
        putFallback("speech_recognition_language_summary", "Google Ses Tanıma, Sesle Sor, Sihirbaz Ajan ve Akıllı Dikte için dil seçin", "Select the language for Google Speech Recognition, Voice Ask, Wizard Agent, and Smart Dictation");
        putFallback("voice_recognition_listening_prompt", "Dinleniyor… Sorunuzu, komutunuzu veya dikte metnini söyleyin", "Listening… Speak your question, command, or dictation text");
        putFallback("voice_recognition_permission_missing", "Ses tanıma için mikrofon izni gereklidir. Lütfen izni onaylayın.", "Microphone permission is required for speech recognition. Please grant permission.");
        putFallback("voice_recognition_unavailable", "Google ses tanıma servisi bu cihazda başlatılamadı.", "Google speech recognition service could not be started on this device.");
        putFallback("voice_ask_button_label", "Sesle Sor", "Ask by Voice");
        putFallback("voice_ask_agent_button_label", "Sesle Sor (Ajan Görevi)", "Ask by Voice (Agent Task)");
        putFallback("sound_accessimind_stop", "AccessiMind kapatıldı", "AccessiMind is off");
        putFallback("sound_accessimind_start", "AccessiMind etkinleştirildi", "AccessiMind is on");
        putFallback("message_welcome", "AccessiMind ekran okuyucuya hoş geldiniz!", "Welcome to AccessiMind!");
        putFallback("voice_commands_and_dictation_title", "Gelişmiş Ses Tanıma, Akıllı Dikte ve Özel Sesli Komutlar", "Advanced Speech Recognition, Smart Dictation & Custom Voice Commands");
        putFallback("voice_commands_and_dictation_summary", "31 dilde Google Ses Tanıma, metin kutularına akıllı dikte ve özel sesli komut atamaları", "Google Speech Recognition in 31 languages, smart dictation for text fields, and custom voice commands");
        putFallback("smart_dictation_action_label", "Sesle Yazdır (Akıllı Dikte)", "Dictate by Voice (Smart Dictation)");
        putFallback("smart_dictation_started", "Akıllı dikte dinliyor… Yazdırmak istediğiniz metni söyleyin.", "Smart dictation listening… Speak the text you want to insert.");
        // One %1$s slot in both languages. getString(ctx, "smart_dictation_inserted", "merhaba")
        // with no string resource and a non-Turkish system locale gives "Dictated text inserted:
        // merhaba". The two-argument getString returns the text with the %1$s placeholder still in
        // it.
        putFallback("smart_dictation_inserted", "Dikte metni eklendi: %1$s", "Dictated text inserted: %1$s");
        putFallback("smart_dictation_no_edit_field", "Odaklanmış düzenlenebilir bir metin alanı bulunamadı.", "No focused editable text field found.");
        putFallback("custom_voice_command_add", "Yeni Özel Sesli Komut Ekle", "Add New Custom Voice Command");
        putFallback("custom_voice_command_phrase_hint", "Söylenecek ifade (örn. 'WhatsApp aç' veya 'başa dön')", "Spoken phrase (e.g. 'Open WhatsApp' or 'Go Home')");
        putFallback("custom_voice_command_run_now", "Sesli Komut Dinle ve Çalıştır", "Listen and Run Voice Command");
        putFallback("custom_gesture_builder_title", "Hareket Oluşturucu (Özel Hareketler ve Düzenler)", "Gesture Creator (Custom Gestures & Layouts)");
        putFallback("custom_gesture_builder_summary", "1-5 parmak serbest çizim özel hareketler oluşturun, düzen kaydedin ve içe/dışa aktarın", "Create 1–5 finger freeform custom gestures, save layouts, and import/export JSON");
        putFallback("custom_gesture_add_button", "Yeni Özel Hareket Çiz / Tanımla", "Draw / Define New Custom Gesture");
        putFallback("custom_gesture_save_layout_button", "Mevcut Düzeni Kaydet", "Save Current Layout");
        putFallback("custom_gesture_export_button", "JSON Dışa Aktar", "Export JSON");
        putFallback("custom_gesture_import_button", "JSON İçe Aktar", "Import JSON");
        putFallback("custom_gesture_reset_button", "Özel Hareketleri Sıfırla", "Reset Custom Gestures");
        putFallback("call_management_title", "Gelişmiş Çağrı Yönetimi ve Tuş Takımı", "Advanced Call Management & Dialpad");
        putFallback("call_management_summary", "Tek parmakla çağrı yanıtlama/reddetme, yakınlık sensörüyle otomatik hoparlör ve görüşmede tek dokunuşla tuş takımı", "One-finger call answer/reject, auto speakerphone with proximity sensor, and single-tap in-call dialpad");
        putFallback("title_pref_single_finger_call_control", "Tek parmakla çağrı yanıtlama ve sonlandırma", "One-finger call answer and end");
        putFallback("summary_pref_single_finger_call_control", "Gelen veya aktif çağrıda sağa kaydırarak yanıtla, sola kaydırarak reddet/sonlandır", "Swipe right to answer incoming calls, swipe left to decline or end calls");
        putFallback("title_pref_single_finger_call_volume", "Tek parmakla görüşme sesini ayarlama", "One-finger in-call volume adjustment");
        putFallback("summary_pref_single_finger_call_volume", "Görüşme sırasında yukarı/aşağı kaydırarak ahize/çağrı ses seviyesini değiştir", "Swipe up or down during a call to adjust in-call volume");
        putFallback("title_pref_auto_speakerphone", "Yakınlık sensörüyle otomatik hoparlör", "Auto speakerphone with proximity sensor");
        putFallback("summary_pref_auto_speakerphone", "Görüşmede telefonu kulağınızdan uzaklaştırdığınızda otomatik hoparlöre geç, yaklaştırdığınızda ahizeye dön", "Automatically switch to speakerphone when moving the phone away from your ear during a call");
        putFallback("title_pref_call_dialpad_double_tap", "Görüşmede tuş takımında çift dokunuş iste", "Require double-tap on in-call dialpad");
        putFallback("summary_pref_call_dialpad_double_tap_on", "Görüşme sırasında tuş takımı rakamlarını (0-9, *, #) etkinleştirmek için çift dokunuş gerekir", "Double-tap is required to activate dialpad keys (0–9, *, #) during a call");
        putFallback("summary_pref_call_dialpad_double_tap_off", "Görüşme sırasında tuş takımı rakamlarına dokunup parmağınızı kaldırdığınızda tek dokunuşla anında tuşlanır", "Dialpad keys (0–9, *, #) activate immediately on single touch release during a call");
        putFallback("tab_title_general", "Genel", "General");
        putFallback("tab_title_gestures", "Hareketler", "Gestures");
        putFallback("tab_title_content", "İçerik Seslendirme", "Content Speech");
        putFallback("tab_title_advanced", "Gelişmiş", "Advanced");
        putFallback("tab_title_ai", "Yapay Zeka", "Artificial Intelligence");
        putFallback("tab_title_more", "Ek Ayarlar", "More Settings");
        // The argument is inserted exactly as passed and is not translated. Through the varargs
        // getString with "Genel", the Turkish fallback gives "Genel Ayarları", but the English
        // fallback gives "Genel Settings". The caller must pass a name already in the shown
        // language.
        putFallback("tab_header_format", "%1$s Ayarları", "%1$s Settings");
        putFallback("tab_icon_general", "ayar dişlisi simgesi", "settings gear icon");
        putFallback("tab_icon_gestures", "dokunma ve kaydırma simgesi", "touch and swipe icon");
        putFallback("tab_icon_content", "hoparlör simgesi", "speaker icon");
        putFallback("tab_icon_advanced", "kontrol sürgüleri simgesi", "control sliders icon");
        putFallback("tab_icon_ai", "yapay zeka yıldızı simgesi", "AI star icon");
        putFallback("tab_icon_more", "eklenti modülleri simgesi", "extension modules icon");
        // Takes a string and two integers as %1$s, %2$d and %3$d. With ("General", 2, 6), the
        // English fallback gives "General, Tab selected, 2 of 6" and the Turkish one gives
        // "General, Sekme seçili, 2 / 6". Passing the numbers as strings makes %d fail, and the
        // varargs getString then returns the raw format text.
        putFallback("tab_selected_cd_format", "%1$s, Sekme seçili, %2$d / %3$d", "%1$s, Tab selected, %2$d of %3$d");
        // Same three placeholders in the same order as tab_selected_cd_format, so either key can
        // be used with the same argument list. Only the word that marks the selected state
        // differs.
        putFallback("tab_unselected_cd_format", "%1$s, Sekme, %2$d / %3$d", "%1$s, Tab, %2$d of %3$d");
        putFallback("header_version_dev_format", "Sürüm %1$s • Geliştirici: developer@mail.example", "Version %1$s • Developer: developer@mail.example");
        putFallback("nav_prev_tab_format", "◄ Önceki: %1$s", "◄ Previous: %1$s");
        putFallback("nav_prev_tab_cd_format", "Önceki ayarlar sekmesine git: %1$s", "Go to previous settings tab: %1$s");
        putFallback("nav_no_prev_tab", "◄ Önceki Sekme Yok", "◄ No Previous Tab");
        putFallback("nav_no_prev_tab_cd", "Önceki ayarlar sekmesi bulunmuyor, ilk sekmedesiniz", "No previous settings tab, you are on the first tab");
        putFallback("nav_next_tab_format", "Sonraki: %1$s ►", "Next: %1$s ►");
        putFallback("nav_next_tab_cd_format", "Sonraki ayarlar sekmesine git: %1$s", "Go to next settings tab: %1$s");
        putFallback("nav_no_next_tab", "Sonraki Sekme Yok ►", "No Next Tab ►");
        putFallback("nav_no_next_tab_cd", "Sonraki ayarlar sekmesi bulunmuyor, son sekmedesiniz", "No next settings tab, you are on the last tab");
        // The name comes first in both languages. With "Genel", the Turkish fallback gives "Genel
        // sekmesi açıldı" and the English one gives "Genel tab opened".
        putFallback("tab_opened_announcement_format", "%1$s sekmesi açıldı", "%1$s tab opened");
        putFallback("role_heading", "Başlık", "Heading");
        putFallback("nav_back_up_button", "⬅️ Üst Düzeye Dön", "⬅️ Navigate Up");
        putFallback("nav_back_up_cd", "Üst düzeye dön", "Navigate up");
        putFallback("search_settings_hint", "🔍 Ayarlarda ve seçeneklerde ara...", "🔍 Search settings and options...");
        putFallback("search_settings_cd", "Ayarlarda ve seçeneklerde ara, arama terimini yazın", "Search settings and options, enter search query");
        putFallback("search_clear_cd", "Arama metnini temizle", "Clear search text");
        putFallback("voice_search_button", "🎙️ Sesli Ara", "🎙️ Voice Search");
        putFallback("voice_search_cd", "Sesli Ara", "Voice Search");
        putFallback("search_results_header", "Arama Sonuçları", "Search Results");
        // The only placeholder is %1$d, so the argument must be an integer type. With 42, the
        // English fallback gives "All Settings and Options (42 items)" and the Turkish one gives
        // "Tüm Ayarlar ve Seçenekler (42 öğe)". A String argument makes the varargs getString fall
        // back to the unformatted text.
        putFallback("search_all_items_format", "Tüm Ayarlar ve Seçenekler (%1$d öğe)", "All Settings and Options (%1$d items)");
        // The escaped quotes are literal characters around the inserted query. With "wifi", the
        // English fallback gives No results found for "wifi", quotes included.
        putFallback("search_no_results_format", "\"%1$s\" için sonuç bulunamadı", "No results found for \"%1$s\"");
        // The English text uses %2$d before %1$s, while the Turkish text keeps the argument order.
        // Positional indexes let both read the same argument list. With ("wifi", 3), English gives
        // 3 settings/options found for "wifi" and Turkish gives "wifi" için 3 ayar/seçenek
        // bulundu.
        putFallback("search_matches_found_format", "\"%1$s\" için %2$d ayar/seçenek bulundu", "%2$d settings/options found for \"%1$s\"");
        putFallback("ui_customization_title", "UI Özelleştirmeleri", "UI Customizations");
        putFallback("ui_customization_summary", "WCAG 2.2 (A/AA/AAA) kurallarına göre yüksek kontrast teması, yazı boyutu ölçeği, kalın metin, satır aralığı, dokunma hedefi boyutu ve sekme düzenini yapılandırın.", "Configure high-contrast theme, font scale, bold text, line spacing, touch target size, and tab layout according to WCAG 2.2 (A/AA/AAA) guidelines.");
        putFallback("ui_cust_screen_title", "UI Özelleştirmeleri (WCAG 2.2)", "UI Customizations (WCAG 2.2)");
        // In a format string %% prints one literal percent sign. The Turkish %%%2$d therefore
        // prints the sign before the number, the Turkish way, while the English text puts %2$d
        // before %%. With ("Koyu", 115, 48), Turkish gives "Tema: Koyu • Yazı: %115 • Dokunma
        // Hedefi: 48 dp" and English gives "Theme: Koyu • Font: 115% • Touch Target: 48 dp".
        putFallback("ui_cust_summary_format", "Tema: %1$s • Yazı: %%%2$d • Dokunma Hedefi: %3$d dp", "Theme: %1$s • Font: %2$d%% • Touch Target: %3$d dp");
        putFallback("ui_cust_theme_short_default", "Varsayılan Koyu (AA)", "Default Dark (AA)");
        putFallback("ui_cust_theme_short_yellow_black", "Yüksek Kontrast Sarı/Siyah (AAA)", "High Contrast Yellow/Black (AAA)");
        putFallback("ui_cust_theme_short_white_black", "Yüksek Kontrast Beyaz/Siyah (AAA)", "High Contrast White/Black (AAA)");
        putFallback("ui_cust_theme_short_light", "Açık Yüksek Kontrast (AAA)", "High Contrast Light (AAA)");
        putFallback("ui_cust_preview_heading", "Canlı WCAG 2.2 Arayüz Önizlemesi", "Live WCAG 2.2 Interface Preview");
        // Both languages have a \n line break before the summary slot, and the varargs getString
        // keeps it, so the inserted summary starts on its own line.
        putFallback("ui_cust_preview_body_format", "Bu kart seçtiğiniz renk kontrastı, yazı boyutu ölçeği, satır aralığı ve dokunma hedefi ayarlarını anında gösterir.\nÖzet: %1$s", "This card immediately previews your selected color contrast, font size scale, line spacing, and touch target settings.\nSummary: %1$s");
        // The %1$d slot takes the target size as an integer. With 56, the English fallback gives
        // "Sample Accessible Button (56 dp Target)".
        putFallback("ui_cust_sample_button_format", "Örnek Erişilebilir Düğme (%1$d dp Hedef)", "Sample Accessible Button (%1$d dp Target)");
        putFallback("ui_cust_section1_heading", "1. Renk ve Kontrast Teması (WCAG 1.4.3 / 1.4.6 / 1.4.11)", "1. Color & Contrast Theme (WCAG 1.4.3 / 1.4.6 / 1.4.11)");
        putFallback("ui_cust_section1_desc", "Az gören, renk körlüğü veya ışık hassasiyeti (fotofobi) olan kullanıcılar için metin ve bileşen kontrast oranlarını AA (4.5:1+) veya AAA (7:1 - 21:1) düzeyine ayarlar.", "Adjusts text and UI component contrast ratios to AA (4.5:1+) or AAA (7:1 - 21:1) for users with low vision, color blindness, or photophobia.");
        putFallback("ui_cust_theme_opt_default", "Varsayılan Koyu Tema (Slate AA/AAA • 15.4:1 Kontrast)", "Default Dark Theme (Slate AA/AAA • 15.4:1 Contrast)");
        putFallback("ui_cust_theme_opt_yellow_black", "Yüksek Kontrast: Siyah Üzerine Parlak Sarı (AAA • 19.6:1 • Az Gören / Fotofobi)", "High Contrast: Bright Yellow on Black (AAA • 19.6:1 • Low Vision / Photophobia)");
        putFallback("ui_cust_theme_opt_white_black", "Yüksek Kontrast: Tam Siyah Üzerine Saf Beyaz (OLED AAA • 21:1 Maksimum Kontrast)", "High Contrast: Pure White on True Black (OLED AAA • 21:1 Max Contrast)");
        putFallback("ui_cust_theme_opt_light", "Yüksek Kontrast: Açık Zemin Üzerine Koyu Mürekkep (Gün Işığı AAA • 18.5:1)", "High Contrast: Dark Ink on Light Background (Daylight AAA • 18.5:1)");
        putFallback("ui_cust_section2_heading", "2. Yazı Boyutu ve Kalınlık (WCAG 1.4.4 Metin Boyutlandırma)", "2. Font Size & Weight (WCAG 1.4.4 Resize Text)");
        putFallback("ui_cust_section2_desc", "Uygulama içindeki başlık, sekme, ayar listesi ve düğme metinlerini içerik kaybı olmadan büyütür.", "Scales headings, tabs, preference rows, and buttons across the app without loss of content.");
        // These percent signs are plain text, not format specifiers. The two-argument getString
        // never formats, so the value comes back as written. If this key goes through the varargs
        // overload with arguments, the percent signs are parsed as specifiers instead.
        putFallback("ui_cust_font_100", "%100 (Standart Boyut)", "100% (Standard Size)");
        putFallback("ui_cust_font_115", "%115 (Büyük Metin)", "115% (Large Text)");
        putFallback("ui_cust_font_130", "%130 (Çok Büyük Metin - Sekmeler Otomatik 2 Sütuna Uyarlanır)", "130% (Extra Large Text - Tabs Auto-Reflow to 2 Columns)");
        putFallback("ui_cust_font_150", "%150 (Maksimum Erişilebilir Metin Boyutu)", "150% (Maximum Accessible Text Size)");
        putFallback("ui_cust_force_bold_title", "Tüm Metinleri Kalın (Bold) Göster", "Display All Text in Bold");
        putFallback("ui_cust_force_bold_summary", "Az gören kullanıcılar için tüm açıklama ve ayar metinlerinde harf gövdelerini kalınlaştırır.", "Makes all descriptions and setting labels bold for enhanced legibility.");
        putFallback("ui_cust_section3_heading", "3. Metin ve Satır Aralığı (WCAG 1.4.12 Metin Aralığı)", "3. Text & Line Spacing (WCAG 1.4.12 Text Spacing)");
        putFallback("ui_cust_section3_desc", "Disleksi ve okuma güçlüğü desteği için satır yüksekliğini, harfler arası boşluğu ve liste öğeleri arasındaki dikey dolguları genişletir.", "Expands line height, letter spacing, and vertical list row padding for dyslexia and reading comfort.");
        putFallback("ui_cust_expanded_spacing_title", "Genişletilmiş Satır ve Harf Aralığı (WCAG 1.4.12)", "Expanded Line & Letter Spacing (WCAG 1.4.12)");
        putFallback("ui_cust_expanded_spacing_summary", "Satır aralığını 1.35 katına, harf aralığını +0.05em değerine ve liste satır boşluğunu 12dp düzeyine çıkarır.", "Increases line spacing to 1.35x, letter spacing to +0.05em, and list row padding to 12dp.");
        putFallback("ui_cust_section4_heading", "4. Dokunma Hedefi Boyutu (WCAG 2.5.8 AA / 2.5.5 AAA)", "4. Touch Target Size (WCAG 2.5.8 AA / 2.5.5 AAA)");
        putFallback("ui_cust_section4_desc", "Motor kontrol kolaylığı ve yanlış dokunmaları önlemek için tüm sekmelerin, düğmelerin ve ayar satırlarının minimum dokunma yüksekliğini belirler.", "Sets the minimum touch height for all tabs, buttons, and setting rows to prevent accidental taps.");
        putFallback("ui_cust_target_48", "Standart AA (48 dp Minimum Dokunma Hedefi - WCAG 2.5.8)", "Standard AA (48 dp Minimum Touch Target - WCAG 2.5.8)");
        putFallback("ui_cust_target_56", "Genişletilmiş AAA (56 dp Büyük Dokunma Hedefi - WCAG 2.5.5 Önerilen)", "Enhanced AAA (56 dp Large Touch Target - WCAG 2.5.5 Recommended)");
        putFallback("ui_cust_target_64", "Maksimum Erişilebilir (64 dp Ekstra Büyük Dokunma Hedefi)", "Maximum Accessible (64 dp Extra Large Touch Target)");
        putFallback("ui_cust_section5_heading", "5. Sekme Düzeni, İkonlar ve Odak Çerçeveleri (WCAG 1.4.10 / 2.4.11)", "5. Tab Layout, Icons & Focus Borders (WCAG 1.4.10 / 2.4.11)");
        putFallback("ui_cust_section5_desc", "Ana ekrandaki 6 kategori sekmesinin sütun düzenini (yeniden akış / reflow), vektörel ikon görünürlüğünü ve kenarlık belirginliğini yapılandırır.", "Configures column reflow for the 6 main category tabs, vector icon visibility, and border thickness.");
        putFallback("ui_cust_col_auto", "Otomatik Yeniden Akış (Ekran Genişliği ve Yazı Boyutuna Göre 2-6 Sütun)", "Automatic Reflow (2–6 Columns Based on Screen Width & Font Scale)");
        putFallback("ui_cust_col_two", "2 Sütunlu Geniş Sekme Kartları (3 Satır x 2 Sütun)", "2-Column Wide Tab Cards (3 Rows x 2 Columns)");
        putFallback("ui_cust_col_one", "1 Sütunlu Tam Genişlikte Liste (6 Satır x 1 Sütun - Maksimum Okunabilirlik)", "1-Column Full-Width List (6 Rows x 1 Column - Maximum Readability)");
        putFallback("ui_cust_show_icons_title", "Sekme ve Başlık İkonlarını Göster (WCAG 1.1.1 / 1.4.11)", "Show Tab & Heading Icons (WCAG 1.1.1 / 1.4.11)");
        putFallback("ui_cust_show_icons_summary", "Sekmelerde ve bölüm başlıklarında yüksek kontrastlı vektörel kategori simgelerini gösterir.", "Displays high-contrast vector category icons on tabs and section headers.");
        putFallback("ui_cust_high_vis_borders_title", "Yüksek Görünürlüklü Kalın Odak ve Kart Çerçeveleri (WCAG 2.4.11)", "High-Visibility Thick Focus & Card Borders (WCAG 2.4.11)");
        putFallback("ui_cust_high_vis_borders_summary", "Seçili sekmeler, düğmeler, arama kutusu ve ayar satırları etrafında 3dp kalınlığında belirgin sınır çizgileri kullanır.", "Uses prominent 3dp outlines around selected tabs, buttons, search box, and setting rows.");
        putFallback("ui_cust_section6_heading", "6. Hareket ve Animasyon Azaltma (WCAG 2.3.3)", "6. Reduce Motion & Animations (WCAG 2.3.3)");
        putFallback("ui_cust_section6_desc", "Vestibüler hassasiyet ve dikkat dağınıklığını önlemek için ekran ve sekme geçiş animasyonlarını devre dışı bırakır.", "Disables screen and tab transition animations to prevent vestibular discomfort and distraction.");
        putFallback("ui_cust_reduce_motion_title", "Ekran ve Sekme Geçiş Animasyonlarını Kapat (Azaltılmış Hareket)", "Disable Screen & Tab Transition Animations (Reduced Motion)");
        putFallback("ui_cust_reduce_motion_summary", "Ayar ekranları ve sekmeler arasında geçiş yaparken kayma/solma animasyonlarını kaldırır.", "Removes slide/fade animations when switching between settings screens and tabs.");
        putFallback("ui_cust_reset_button", "Varsayılan WCAG Arayüz Ayarlarına Sıfırla", "Reset to Default WCAG UI Settings");
        putFallback("ui_cust_reset_done", "Tüm UI özelleştirmeleri varsayılan değerlere sıfırlandı", "All UI customizations reset to default values");
        putFallback("tts_output_settings_title", "TTS Çıkış Ayarları", "TTS Output Settings");
        putFallback("tts_output_settings_summary", "Ses çıkış kanalını (Erişilebilirlik, Medya, Bildirim, Alarm, Zil Sesi, Sesli Arama), kanal ses düzeyini, ses odağı (ducking) ve Bluetooth/sensör davranışını yapılandırın.", "Configure speech audio output channel (Accessibility, Media, Notification, Alarm, Ringtone, Voice Call), channel volume, audio ducking, and Bluetooth/proximity behavior.");
        putFallback("automatic_labeling_title", "Seçilen AI ile Otomatik Etiketleme", "Automatic Labeling with Selected AI");
        putFallback("automatic_labeling_summary", "Etiketsiz düğme, simge ve kontrolleri Merkezi AI Ayarlarında seçilen yapay zeka sağlayıcısı (Gemini, OpenAI Codex/GPT, Çevrimdışı Gemma-4) veya sezgisel analizle otomatik tanımlayın.", "Automatically identify unlabeled buttons, icons, and controls using the AI provider selected in Central AI Settings (Gemini, OpenAI Codex/GPT, Offline Gemma-4) or heuristic analysis.");
        // more_setting on the next line has the same Turkish text and is registered later. The
        // reverse index therefore maps this text to more_setting, and getString called with the
        // Turkish text never looks for a resource named more_apps_category_title.
        putFallback("more_apps_category_title", "Ek Uygulamalar", "Additional Apps");
        putFallback("more_setting", "Ek Uygulamalar", "Additional Apps");
        putFallback("more_setting_summary", "AccessiMind Klavye ve AccessiMind Web Tarayıcısı kurulum ve yönetimi", "Setup and management for AccessiMind Keyboard and AccessiMind Web Browser");
        putFallback("accessimind_keyboard_title", "AccessiMind Klavye", "AccessiMind Keyboard");
        putFallback("accessimind_keyboard_summary", "AccessiMind ile birlikte kurulan erişilebilir ekran klavyesini etkinleştirin, aktif klavye olarak seçin, 29 dil düzenini, yazma modunu, fonetik okuma ve AI asistanını yönetin.", "Enable and select the built-in accessible on-screen keyboard, manage 29 language layouts, typing modes, phonetic feedback, and AI writing assistant.");
        putFallback("accessimind_browser_title", "AccessiMind Web Tarayıcısı", "AccessiMind Web Browser");
        putFallback("accessimind_browser_summary", "Makale okuma modu, başlık ve bağlantı listesiyle hızlı gezinme, özel yer imleri, sesli arama ve yapay zeka (AI) sayfa özetleri içeren erişilebilir web tarayıcısı.", "Accessible web browser featuring article reader mode, quick heading/link navigation, custom bookmarks, voice search, and AI page summaries.");
        putFallback("system_help_category_title", "Sistem ve Yardım", "System & Help");
        putFallback("icon_label_search", "Ara", "Search");
        putFallback("icon_label_back", "Geri", "Back");
        putFallback("icon_label_navigate_up", "Yukarı git", "Navigate up");
        putFallback("icon_label_close", "Kapat", "Close");
        putFallback("icon_label_cancel", "İptal", "Cancel");
        putFallback("icon_label_settings", "Ayarlar", "Settings");
        putFallback("icon_label_more", "Diğer seçenekler", "More options");
        putFallback("icon_label_menu", "Menü", "Menu");
        putFallback("icon_label_share", "Paylaş", "Share");
        putFallback("icon_label_send", "Gönder", "Send");
        putFallback("icon_label_add", "Ekle", "Add");
        putFallback("icon_label_delete", "Sil", "Delete");
        putFallback("icon_label_edit", "Düzenle", "Edit");
        putFallback("icon_label_refresh", "Yenile", "Refresh");
        putFallback("icon_label_favorite", "Favori", "Favorite");
        putFallback("icon_label_bookmark", "Yer imi", "Bookmark");
        putFallback("icon_label_like", "Beğen", "Like");
        putFallback("icon_label_comment", "Yorum yap", "Comment");
        putFallback("icon_label_play", "Oynat", "Play");
        putFallback("icon_label_pause", "Duraklat", "Pause");
        putFallback("icon_label_stop", "Durdur", "Stop");
        putFallback("icon_label_next", "Sonraki", "Next");
        putFallback("icon_label_prev", "Önceki", "Previous");
        putFallback("icon_label_mic", "Sesli giriş", "Voice input");
        putFallback("icon_label_camera", "Kamera", "Camera");
        putFallback("icon_label_attach", "Dosya ekle", "Attach file");
        putFallback("icon_label_filter", "Filtrele", "Filter");
        putFallback("icon_label_sort", "Sırala", "Sort");
        putFallback("icon_label_download", "İndir", "Download");
        putFallback("icon_label_upload", "Yükle", "Upload");
        putFallback("icon_label_copy", "Kopyala", "Copy");
        putFallback("icon_label_paste", "Yapıştır", "Paste");
        putFallback("icon_label_info", "Bilgi", "Info");
        putFallback("icon_label_help", "Yardım", "Help");
        putFallback("icon_label_home", "Ana sayfa", "Home");
        putFallback("icon_label_profile", "Profil", "Profile");
        putFallback("icon_label_account", "Hesap", "Account");
        putFallback("icon_label_notifications", "Bildirimler", "Notifications");
        putFallback("icon_label_call", "Çağrı", "Call");
        putFallback("icon_label_video_call", "Görüntülü ara", "Video call");
        putFallback("icon_label_clear", "Temizle", "Clear");
        putFallback("selector_tts_output_channel", "TTS çıkış kanalı", "TTS output channel");
        putFallback("selector_ai_auto_labeling", "AI otomatik etiketleme", "AI automatic labeling");
        putFallback("selector_tts_engine", "TTS motoru seçimi", "TTS engine selection");
        putFallback("selector_tts_voice", "TTS konuşmacı seçimi", "TTS voice selection");
        putFallback("selector_translation", "Çeviri", "Translation");
        putFallback("selector_trans_action_focus", "Odağı çevir (Otomatik algıla)", "Translate focus (Auto-detect)");
        putFallback("selector_trans_action_focus_copy", "Odağı çevir ve panoya kopyala", "Translate focus and copy to clipboard");
        putFallback("selector_trans_action_ocr", "Odaktaki görseli tanı ve çevir (OCR)", "Recognize and translate focus image (OCR)");
        putFallback("selector_trans_action_screen", "Tam ekranı çevir (Otomatik algıla)", "Translate full screen (Auto-detect)");
        putFallback("selector_trans_action_clipboard", "Panodaki metni çevir", "Translate clipboard text");
        // The %1$s slot sits inside parentheses in both languages. With "Türkçe", the English
        // fallback gives "Start live speech translation (Türkçe)"; the inserted text is never
        // translated.
        putFallback("selector_trans_action_live_start", "Canlı konuşma çevirisini başlat (%1$s)", "Start live speech translation (%1$s)");
        putFallback("selector_trans_action_live_stop", "Canlı konuşma çevirisini durdur", "Stop live speech translation");
        putFallback("selector_trans_action_settings", "Çeviri ayarları ve kontrol panelini aç", "Open translation settings and control panel");
        putFallback("selector_trans_action_auto_focus_on", "Gezinirken otomatik odak çevirisi: Açık", "Auto-translate focus while navigating: On");
        putFallback("selector_trans_action_auto_focus_off", "Gezinirken otomatik odak çevirisi: Kapalı", "Auto-translate focus while navigating: Off");
        putFallback("selector_trans_target_lang_format", "Hedef dil: %1$s", "Target language: %1$s");
        // Three %s slots in the same order with a literal arrow in both languages, so the two
        // fallbacks give the same result for the same arguments. ("tr", "en", "Merhaba") gives "tr
        // -> en: Merhaba" in either locale.
        putFallback("selector_trans_detected_result_format", "%1$s -> %2$s: %3$s", "%1$s -> %2$s: %3$s");
        putFallback("selector_trans_no_focus_text", "Odakta çevrilecek metin bulunamadı, görsel metin tanıma başlatılıyor", "No text found on focus, starting optical character recognition");
        putFallback("selector_trans_clipboard_empty", "Panoda çevrilecek metin bulunamadı", "No text found in clipboard to translate");
        putFallback("selector_trans_screen_empty", "Ekranda çevrilecek metin bulunamadı", "No text found on screen to translate");
        // Starts with a space and an opening parenthesis. getString returns it untrimmed, so when
        // it is appended to another result the space stays between them.
        putFallback("selector_trans_copied_suffix", " (Çeviri panoya kopyalandı)", " (Translation copied to clipboard)");
        putFallback("context_menu_title", "🪟 AccessiMind Menüsü", "🪟 AccessiMind Menu");
        putFallback("context_menu_subtitle", "Başlat Menüsü • Ana İşlem Grupları", "Start Menu • Main Action Groups");
        putFallback("context_menu_back_to_groups", "⬅️ Ana Menüye Dön (Tüm Gruplar)", "⬅️ Back to Main Menu (All Groups)");
        putFallback("context_menu_cat_reading", "📖 Okuma İşlemleri", "📖 Reading Actions");
        putFallback("context_menu_cat_navigation", "🧭 Dolaşım İşlemleri", "🧭 Navigation Actions");
        putFallback("context_menu_cat_text_actions", "✏️ Metin ve Eylem İşlemleri", "✏️ Text & Action Controls");
        putFallback("context_menu_cat_ai", "🤖 Yapay Zeka ve Tanıma İşlemleri", "🤖 AI & Recognition Actions");
        putFallback("context_menu_cat_system", "🔔 Bildirim ve Sistem İşlemleri", "🔔 Notification & System Actions");
        putFallback("context_menu_cat_settings", "⚙️ Ayarlar ve Eklentiler", "⚙️ Settings & Extensions");
        putFallback("context_menu_submenu_label", "Alt Menü • %1$d İşlem", "Submenu • %1$d Actions");
        putFallback("context_menu_items_unit", "öğe", "items");
        // Takes a string, then an integer. With ("Okuma", 7), the English fallback gives "Okuma
        // submenu opened, 7 actions". Swapping the two arguments makes %2$d fail, and the
        // unformatted text is returned.
        putFallback("context_menu_submenu_opened_format", "%1$s alt menüsü açıldı, %2$d işlem", "%1$s submenu opened, %2$d actions");
        putFallback("context_menu_main_groups_spoken", "Ana Menü, İşlem Grupları", "Main Menu, Action Groups");
        // A single %1$d in the middle of the phrase. With 5, the English fallback gives "Group, 5
        // actions, double-tap to open".
        putFallback("context_menu_group_cd_suffix", "Grubu, %1$d işlem, açmak için çift dokunun", "Group, %1$d actions, double-tap to open");
        putFallback("context_menu_back_cd", "Ana Menüye Dön, tüm grupları göster, düğme", "Back to Main Menu, show all groups, button");
        // Begins with a comma and a space in both languages and comes back untrimmed. Appended to
        // "Copy", it gives "Copy, double-tap to activate".
        putFallback("context_menu_command_cd_suffix", ", etkinleştirmek için çift dokunun", ", double-tap to activate");
        putFallback("title_pref_category_about", "Hakkında", "About");
        // %1$s, then %2$d. With ("2.1", 45), the English fallback gives "Version: 2.1 (Build 45)".
        // A build number passed as a String breaks %2$d, and the varargs getString then returns
        // the raw text.
        putFallback("about_version_summary_format", "Sürüm: %1$s (Derleme %2$d)", "Version: %1$s (Build %2$d)");
        putFallback("title_pref_about_developer_info", "Geliştirme", "Development");
        putFallback("summary_pref_about_developer_info", "Agentic mühendislik teknikleri kullanılarak Jane Doe tarafından geliştirilmiştir.", "Developed by Jane Doe using agentic engineering techniques.");
        putFallback("title_pref_show_privacy_policy", "Gizlilik politikası", "Privacy policy");
        putFallback("summary_pref_policy", "Gizlilik politikasını ve veri işleme şartlarını okuyun.", "Read the privacy policy and data processing terms.");
        putFallback("title_pref_show_tos", "Kullanım Koşulları", "Terms of Service");
        putFallback("summary_pref_show_tos", "Uygulamayı kullanmaya ilişkin hizmet şartlarını görüntüleyin.", "View the terms of service for using the application.");
        putFallback("terms_of_service_title", "AccessiMind Kullanım Koşulları", "AccessiMind Terms of Service");
        putFallback("title_pref_about_feedback_email", "Geri bildirim gönder", "Send feedback");
        putFallback("summary_pref_about_feedback_email", "Geri bildirimlerinizi doğrudan developer@mail.example adresine gönderin", "Send your feedback directly to developer@mail.example");
        putFallback("title_pref_about_google_group", "Google Grubu", "Google Group");
        putFallback("summary_pref_about_google_group", "AccessiMind Google Grubu'nu ziyaret edin", "Visit the AccessiMind Google Group");
        putFallback("title_pref_about_google_group_subscribe", "Google Grubu'na abone ol", "Subscribe to Google Group");
        putFallback("summary_pref_about_google_group_subscribe", "Güncellemeleri almak için e-posta ile abone olun", "Subscribe via email to receive updates");
        putFallback("title_pref_about_engelsiz_android", "Engelsiz Android", "Accessible Android (Engelsiz Android)");
        putFallback("summary_pref_about_engelsiz_android", "Görme Engelli Android Erişilebilirlik Grubu", "Visually Impaired Android Accessibility Community");
        // Two line breaks separate the %1$s slot from the version and build lines. As in
        // about_version_summary_format, the build slot is %3$d and needs an integer.
        putFallback("about_dialog_message", "%1$s\n\nSürüm: %2$s\nDerleme numarası: %3$d", "%1$s\n\nVersion: %2$s\nBuild number: %3$d");
        // Three %s slots after a separator line in both languages. Each argument is inserted
        // through %s, so any object can be passed and its string form appears.
        putFallback("about_feedback_email_body_template", "Lütfen geri bildiriminizi aşağıya yazın.\n\n---\nUygulama sürümü: %1$s\nCihaz: %2$s\nAndroid: %3$s", "Please write your feedback below.\n\n---\nApp version: %1$s\nDevice: %2$s\nAndroid: %3$s");
        putFallback("about_feedback_email_subject", "AccessiMind geri bildirimi", "AccessiMind feedback");
        putFallback("about_feedback_email_no_app", "Uyumlu bir uygulama bulunamadı.", "No compatible email app found.");
        // Starts with a comma and ends with a space in both languages, so it only reads correctly
        // between two other pieces. The Turkish text names the percent unit before the number that
        // follows; the English text leaves it out.
        putFallback("am_ui_273f18278a", ", Ses seviyesi yüzde ", ", Volume ");
        putFallback("am_ui_6c89faaa2f", "Sistem sentezleyicisi", "System synthesizer");
        putFallback("am_ui_39b6e22007", "TTS motoru: ", "TTS engine: ");
        // The trailing space is part of the value in both languages. Nothing in this class trims,
        // so it survives the lookup.
        putFallback("am_ui_ff8da819fb", "Ses ", "Voice ");
        putFallback("am_ui_e1fb8b6c2f", "eSpeak motorunda ek konuşmacı seçeneği bulunmuyor", "No additional voice options available in eSpeak engine");
        putFallback("am_ui_4f970bfd69", "TTS motoru henüz hazır değil", "TTS engine is not ready yet");
        putFallback("am_ui_1c40d56260", "Seçili TTS motorunda kullanılabilir konuşmacı bulunamadı", "No selectable voices found in the current TTS engine");
        putFallback("am_ui_b5e09a0aa0", "Konuşmacı: ", "Voice: ");
        // A leading space and a complete parenthesised phrase. It comes back as written and only
        // reads correctly right after another word.
        putFallback("am_ui_6ba896877b", " (Tek konuşmacı)", " (Single voice)");
        putFallback("am_ui_4c96bf032d", "AI otomatik etiketleme: Açık, ", "AI automatic labeling: On, ");
        putFallback("am_ui_a3c5e3a341", "AI sağlayıcısı: Google Gemini", "AI provider: Google Gemini");
        putFallback("am_ui_483ac91e08", "AI sağlayıcısı: OpenAI Codex", "AI provider: OpenAI Codex");
        putFallback("am_ui_132e00fbb4", "AI sağlayıcısı: Çevrimdışı Gemma-4 E2B", "AI provider: Offline Gemma-4 E2B");
        putFallback("am_ui_4c3690a34d", "AI otomatik etiketleme: Kapalı", "AI automatic labeling: Off");
        // The value names the language of its own table. Under a Turkish system locale with no
        // matching resource, getString returns "Türkçe"; under any other locale it returns
        // "English".
        putFallback("am_ui_299adc59f3", "Türkçe", "English");
        // Same words as selector_trans_target_lang_format but without the %1$s slot. The two
        // Turkish texts differ, so each has its own reverse-index entry and key.
        putFallback("am_ui_ab6cd13cd6", "Hedef dil: ", "Target language: ");
        putFallback("am_ui_22477480a6", "İşlem gerçekleştiriliyor", "Performing action");
        putFallback("am_ui_936276ab66", "Uygulama açıldı, görev tamamlandı.", "App opened, task completed.");
        putFallback("am_ui_6037c8e8ad", "Dokunuş algılandı, ajan durduruldu", "Touch detected, agent stopped");
        putFallback("am_ui_b8e02d285b", "Lütfen bir ajan görevi girin.", "Please enter an agent task.");
        putFallback("am_ui_1f1708cd2f", "Ajan Hatası", "Agent Error");
        putFallback("am_ui_a9cd795f0e", "AccessiMind Erişilebilirlik Servisi aktif değil. Lütfen erişilebilirlik servisini açın.", "AccessiMind Accessibility Service is not active. Please enable the accessibility service.");
        // Ends with a colon and a space in both languages. Both are kept, so text placed after the
        // result stays separated from the label.
        putFallback("am_ui_040410845c", "Görev başlatıldı: ", "Task started: ");
        putFallback("am_ui_d21b602b69", "Görev hazırlanıyor: ", "Preparing task: ");
        putFallback("am_ui_b217d53962", "Ajan başlatıldı: ", "Agent started: ");
        putFallback("am_ui_32def71bea", "Google Ses Tanıma dinliyor… Görevinizi söyleyin", "Google Speech Recognition listening… Speak your task");
        putFallback("am_ui_56ffd519b1", "Dinleniyor (Google Ses Tanıma)…", "Listening (Google Speech Recognition)…");
        putFallback("am_ui_76e009f24b", "Algılanan: ", "Recognized: ");
        putFallback("am_ui_59fb49bfb7", "Erişilebilirlik servisi bağlantısı kesildi.", "Accessibility service disconnected.");
        putFallback("am_ui_30522f1ad0", "Aktif ekran ve odak inceleniyor", "Inspecting active screen and focus");
        putFallback("am_ui_ed0081ef74", "Hedef uygulama penceresinin açılması bekleniyor", "Waiting for target app window to open");
        putFallback("am_ui_ddcc0d67d2", "Ekran okunamadı", "Could not read screen");
        putFallback("am_ui_450555386d", "Ekran görüntüsü ile ek bağlam alınıyor", "Capturing additional context via screenshot");
        putFallback("am_ui_551da2e29e", "Yapay zeka bir sonraki adımı planlıyor", "AI is planning the next step");
        putFallback("am_ui_78cc9e621e", "Yapay zeka hatası: ", "AI error: ");
        putFallback("am_ui_cd9882a4c6", "Görev Tamamlandı", "Task Completed");
        putFallback("am_ui_1df287e22f", "Ajan Sorusu", "Agent Question");
        putFallback("am_ui_acb84a599a", "Model yanıtı anlaşılamadı: ", "Could not understand model response: ");
        putFallback("am_ui_2c7ac9ed57", "Kullanıcı onayı bekleniyor: ", "Waiting for user confirmation: ");
        // Starts with a period and a space, so it only forms a sentence when it follows other
        // text.
        putFallback("am_ui_66996ba4d6", ". Onay bekleniyor.", ". Waiting for confirmation.");
        putFallback("am_ui_bf908db492", "İşlem kullanıcı tarafından iptal edildi", "Operation cancelled by user");
        putFallback("am_ui_1889a622af", "Ajan bütçesi başlatılamadı", "Could not initialize agent budget");
        // Leading space in both languages. Placed after a count, it gives "3 matches" or "3
        // eşleşme".
        putFallback("am_ui_4678383aa1", " eşleşme", " matches");
        putFallback("am_ui_4fc24a6e97", "Adım ", "Step ");
        putFallback("am_ui_743f0e4d2d", "Ekran sürekli değiştiği için işlem güvenli şekilde durduruldu", "Operation safely stopped because the screen kept changing");
        putFallback("am_ui_47f31b849c", "Ekran değişti, adım yeniden planlandı", "Screen changed, step replanned");
        putFallback("am_ui_e070d95d1e", "Ekran değişti, adım yeniden planlanıyor", "Screen changed, replanning step");
        putFallback("am_ui_93c13be923", "Adım uygulanamadı: ", "Could not execute step: ");
        putFallback("am_ui_d0a4c6987d", "Eylem sonrası ekran değişimi bekleniyor", "Waiting for screen change after action");
        putFallback("am_ui_82136e5252", "Ajan", "Agent");
        putFallback("am_ui_0236a8179d", "Ajan kullanıcı tarafından durduruldu", "Agent stopped by user");
        putFallback("am_ui_6c80ef6b55", "Ajan zaman sınırına ulaştı", "Agent reached time limit");
        putFallback("am_ui_f25319ce77", "Adım sınırına ulaşıldı", "Step limit reached");
        putFallback("am_ui_1f15d4708c", "Hazırlanıyor", "Preparing");
        putFallback("am_ui_f68b090b2a", "Ekran inceleniyor", "Inspecting screen");
        putFallback("am_ui_32aad7683b", "Adım planlanıyor", "Planning step");
        putFallback("am_ui_fe98f2b38a", "Adım uygulanıyor", "Executing step");
        putFallback("am_ui_b9e3f3619d", "Sonuç doğrulanıyor", "Verifying result");
        putFallback("am_ui_98496b00a0", "Ekranda aranıyor", "Searching screen");
        putFallback("am_ui_46b6a89615", "Son işlem: ", "Last action: ");
        putFallback("am_ui_a477891771", "Sihirbaz Ajan", "Wizard Agent");
        putFallback("am_ui_ab4b891ad4", "Ajan Modu", "Agent Mode");
        putFallback("am_ui_0d23c288c9", "Uygulamaları açabilir, ekranda arama yapabilir ve adımları canlı olarak yönetebilir.", "Can open apps, search the screen, and manage steps live.");
        putFallback("am_ui_eeb3112f3a", "Örn: WhatsApp'ta Ahmet'e merhaba yaz", "E.g., Send hello to John on WhatsApp");
        putFallback("am_ui_ed7c8509f2", "🎤 Sesle Sor (Google Ses Tanıma)", "🎤 Ask by Voice (Google Speech Recognition)");
        putFallback("am_ui_9ea725ae91", "Sesle Sor, Google Ses Tanıma ile ajan görevi söyle", "Ask by Voice, speak an agent task using Google Speech Recognition");
        putFallback("am_ui_83ad3ecf22", "Her adımı uygulamadan önce bana sor", "Ask me before executing each step");
        putFallback("am_ui_ff3a848c32", "Gerekirse ekran görüntüsü kullan", "Use screenshots if needed");
        putFallback("am_ui_8b9bf5c83c", "Başlat", "Start");
        putFallback("am_ui_011ccc900c", "Ajan Onayı", "Agent Confirmation");
        // Starts with two line breaks in both languages, which leaves a blank line between
        // whatever comes before it and the question.
        putFallback("am_ui_f886407f08", "\n\nBu adım uygulansın mı?", "\n\nExecute this step?");
        putFallback("am_ui_f8c2e3e1c9", "Uygula", "Execute");
        putFallback("am_ui_4e6309bc64", "Ses algılanamadı, lütfen tekrar deneyin.", "No speech detected, please try again.");
        putFallback("am_ui_8a1532b4af", "Google ses tanıma başlatılamadı: ", "Could not start Google speech recognition: ");
        putFallback("am_ui_c59b211801", "Ses kaydı hatası oluştu.", "Audio recording error occurred.");
        putFallback("am_ui_76548533e5", "Google ses tanıma istemcisi başlatılamadı.", "Could not start Google speech recognition client.");
        putFallback("am_ui_7b88c3d243", "Mikrofon izni eksik. Lütfen uygulama izinlerinden mikrofonu açın.", "Microphone permission missing. Please enable microphone in app permissions.");
        putFallback("am_ui_de724efc34", "Google ses tanıma ağ bağlantısı hatası.", "Google speech recognition network error.");
        putFallback("am_ui_5edc1f8f80", "Konuşma anlaşılamadı, lütfen tekrar söyleyin.", "Speech could not be understood, please say it again.");
        putFallback("am_ui_576df843f3", "Google ses tanıma şu anda meşgul.", "Google speech recognition is currently busy.");
        putFallback("am_ui_40c111bad5", "Google ses tanıma sunucu hatası.", "Google speech recognition server error.");
        putFallback("am_ui_4ad077b947", "Herhangi bir konuşma duyulmadı.", "No speech was heard.");
        // Opens a parenthesis that this text does not close. Whatever follows it must supply the
        // code and the closing parenthesis.
        putFallback("am_ui_f9ac070a14", "Ses tanıma hatası (Kod: ", "Speech recognition error (Code: ");
        putFallback("am_ui_265516ea30", "Codex oturumu veya API anahtarı bulunamadı. Lütfen önce oturum açın veya API anahtarınızı girin.", "Codex session or API key not found. Please sign in first or enter your API key.");
        putFallback("am_ui_0d6c82b4dd", "Sen AccessiMind ekran okuyucu sesli asistanısın. Kısa, samimi ve görme engelli kullanıcının anlayacağı doğrudan net Türkçe cevaplar ver. Markdown sembolleri ve gereksiz uzatmalar kullanma.", "You are the AccessiMind screen reader voice assistant. Provide short, friendly, direct, and clear answers for a blind or low-vision user. Avoid markdown symbols and unnecessary verbosity.");
        // The Turkish prompt states a translation direction, while the English prompt names no
        // target language. The instruction the model receives therefore depends on which table the
        // system locale selects.
        putFallback("am_ui_6c07998856", "Sen profesyonel bir çeviri asistanısın. Verilen metni doğrudan Türkçe'ye (eğer zaten Türkçe ise İngilizce'ye) çevir. Yalnızca çevrilmiş saf metni döndür, açıklama ekleme.", "You are a professional translation assistant. Translate the given text accurately. Return only the translated plain text without explanation.");
        putFallback("am_ui_c2f3ac2b71", "Sen görsel metin tanıma (OCR) asistanısın. Görseldeki tüm metinleri okuma sırasına göre eksiksiz ve doğru biçimde çıkar. Yalnızca okunan metni döndür.", "You are an optical character recognition (OCR) assistant. Extract all text in the image accurately in reading order. Return only the recognized text.");
        putFallback("am_ui_f0efe5a71e", "Sen eğitim, belge ve matematik sorusu çözüm uzmanısın. Görseldeki soruyu, işlemi veya ders içeriğini Türkçe olarak adım adım ve anlaşılır biçimde açıkla.", "You are an education, document, and math problem-solving specialist. Explain the question, calculation, or study material in the image step-by-step and clearly.");
        putFallback("am_ui_460df397e8", "Sen görme engelliler için yüz ve kişi betimleme uzmanısın. Görseldeki kişilerin sayısını, yüz ifadelerini, bakış yönünü ve genel görünümünü Türkçe olarak açıkla.", "You are a face and person description specialist for blind and low-vision users. Describe the number of people, facial expressions, gaze direction, and overall appearance in the image.");
        putFallback("am_ui_540b221c23", "Sen mobil arayüz simge (icon) tanıma uzmanısın. Bu simgenin ne anlama geldiğini ve işlevini tek bir kısa Türkçe cümleyle belirt.", "You are a mobile UI icon recognition specialist. State what this icon means and its function in one short sentence.");
        putFallback("am_ui_f28116eadd", "Sen mobil ekran analiz uzmanısın. Görseldeki seçilmemiş onay kutularının koordinatlarını istenen JSON formatında döndür.", "You are a mobile screen analysis specialist. Return the coordinates of unchecked checkboxes in the image in the requested JSON format.");
        putFallback("am_ui_146b252cbd", "Sen mobil ekran düzeni ve erişilebilirlik analiz uzmanısın. İstenen formatta ekran öğelerini Türkçe olarak çözümle.", "You are a mobile screen layout and accessibility analysis specialist. Analyze screen elements in the requested format.");
        putFallback("am_ui_ef7b807cfa", "Sen görme engelli kullanıcılar için görsel açıklama uzmanısın. Görseldeki ana nesneleri, kişileri, renkleri, metinleri ve konumları canlı, net ve anlaşılır Türkçe ile tarif et.", "You are a visual description specialist for blind and low-vision users. Describe the main objects, people, colors, text, and positions in the image vividly and clearly.");
        putFallback("am_ui_a30154ddf3", "Sen Türkçe yazım, noktalama ve dilbilgisi düzeltme uzmanısın. Verilen metindeki yazım ve dilbilgisi hatalarını düzeltip yalnızca düzeltilmiş saf metni döndür. Hiçbir açıklama ekleme.", "You are a spelling, punctuation, and grammar correction specialist. Fix spelling and grammar errors in the given text and return only the corrected plain text without explanation.");
        putFallback("am_ui_054468d677", "Sen ekran okuyucu kullanıcıları için metin özetleme uzmanısın. Verilen metnin en önemli noktalarını sade, akıcı ve öz bir Türkçe ile özetle.", "You are a text summarization specialist for screen reader users. Summarize the key points of the given text clearly and concisely.");
        putFallback("am_ui_f1e964c2e4", "Sen AccessiMind görme engelliler için erişilebilirlik yapay zeka yardımcısısın. Net ve sade Türkçe konuş.", "You are the AccessiMind accessibility AI assistant for blind and low-vision users. Speak clearly and concisely.");
        // Ends with a newline, so the text that follows starts on the next line.
        putFallback("am_ui_aae70a0d8e", "Aşağıdaki metni çevir:\n", "Translate the following text:\n");
        putFallback("am_ui_f4f78cb4ad", "Bu görseldeki tüm yazıları ve metinleri eksiksiz oku ve olduğu gibi yaz.", "Read and transcribe all text in this image completely and verbatim.");
        putFallback("am_ui_2755cd39fd", "Bu görseldeki soruyu, işlemi veya eğitim materyalini incele ve Türkçe olarak açıkla.", "Examine and clearly explain the question, operation, or educational material in this image.");
        putFallback("am_ui_1977e3f6ce", "Bu görseldeki kişileri, yüz ifadelerini ve görünümlerini Türkçe olarak betimle.", "Describe the people, facial expressions, and appearances in this image.");
        putFallback("am_ui_b9c2bfc4c8", "Bu simgenin ne işe yaradığını tek bir cümleyle Türkçe açıkla.", "Explain what this icon does in a single sentence.");
        putFallback("am_ui_5422ab711b", "Bu görseli ve içindeki metinleri Türkçe olarak kısaca açıkla.", "Briefly describe this image and the text within it.");
        putFallback("am_ui_d4099a6278", "Bu görseli görme engelli bir kullanıcı için ayrıntılı ve anlaşılır biçimde Türkçe olarak betimle.", "Describe this image in detail and clearly for a blind or low-vision user.");
        // The JSON keys w, h and pts are the same in both languages; only the placeholder values
        // differ. Code that reads such a reply can rely on those key names whichever table chose
        // the prompt.
        putFallback("am_ui_495505b142", "Görseldeki seçilmemiş tüm onay kutularını tespit et ve merkez piksel koordinatlarını yalnızca şu JSON formatında döndür: {\"w\": goruntu_genisligi, \"h\": goruntu_yuksekligi, \"pts\": [[x1, y1]]}", "Detect all unchecked checkboxes in the image and return their center pixel coordinates only in this JSON format: {\"w\": image_width, \"h\": image_height, \"pts\": [[x1, y1]]}");
        // The sample object, its keys and its numbers are the same in both texts except for the
        // content value, so the requested JSON shape does not depend on the locale.
        putFallback("am_ui_9edd508e9f", "Bu ekran görüntüsündeki tüm görünür metinleri ve simgeleri Türkçe olarak tespit et, piksel koordinatlarını yalnızca şu JSON formatında döndür: {\"image_width\": 1080, \"image_height\": 2400, \"elements\": [{\"type\": \"text\", \"content\": \"Metin\", \"x\": 100, \"y\": 200, \"w\": 120, \"h\": 30}]}", "Detect all visible text and icons in this screenshot and return their pixel coordinates only in this JSON format: {\"image_width\": 1080, \"image_height\": 2400, \"elements\": [{\"type\": \"text\", \"content\": \"Text\", \"x\": 100, \"y\": 200, \"w\": 120, \"h\": 30}]}");
        putFallback("am_ui_412419dcba", "Lütfen aşağıdaki metnin yalnızca yazım, noktalama ve dilbilgisi hatalarını düzelt, açıklama yapmadan sadece düzeltilmiş metni döndür:\n", "Please correct only the spelling, punctuation, and grammar errors in the following text, and return only the corrected text without explanation:\n");
        putFallback("am_ui_d63aff42d3", "Lütfen aşağıdaki metnin ana fikrini ve önemli noktalarını Türkçe olarak özetle:\n", "Please summarize the main idea and key points of the following text:\n");
        putFallback("am_ui_956e09fb7c", "Sen AccessiMind ekran okuyucusunun erişilebilirlik yapay zeka asistanısın. Türkçe, doğrudan ve net cevap ver.", "You are the accessibility AI assistant of the AccessiMind screen reader. Give direct, clear, and concise answers.");
        putFallback("am_ui_813606b16b", "Gemma çevrimdışı hatası: ", "Gemma offline error: ");
        putFallback("am_ui_866cf90d75", "Yapay zeka yanıtı alınamadı.", "Could not obtain AI response.");
        putFallback("am_ui_645e5410dc", "Lütfen Genel Yapay Zeka Ayarlarından API anahtarınızı girin veya Codex ile oturum açın.", "Please enter your API key or sign in with Codex in General AI Settings.");
        putFallback("am_ui_522c83a648", "Lütfen Genel Yapay Zeka Ayarlarından API anahtarınızı veya Codex oturumunuzu girin.", "Please enter your API key or Codex session in General AI Settings.");
        putFallback("am_ui_654727ebd2", "Bu içeriği Türkçe olarak analiz et ve açıkla.", "Analyze and explain this content clearly.");
        putFallback("am_ui_6bdf125376", "Boş model yanıtı alındı.", "Empty model response received.");
        putFallback("am_ui_2afb514690", "Sorgu hazırlama hatası: ", "Query preparation error: ");
        putFallback("am_ui_9e380db153", "Codex yanıtı boş döndü.", "Codex response was empty.");
        putFallback("am_ui_3f5d4f18fd", "Lütfen önce Codex ile oturum açın veya geçerli bir OpenAI anahtarı girin.", "Please sign in with Codex first or enter a valid OpenAI key.");
        putFallback("am_ui_fd61b61298", "Bu simgenin ne anlama geldiğini ve işlevini tek bir cümleyle Türkçe açıkla.", "Explain what this icon means and its function in one short sentence.");
        putFallback("am_ui_30a10d9960", "Görseldeki matematik işlemlerini incele, doğru olup olmadığını kontrol et ve sonucu Türkçe olarak açıkla.", "Examine the math operations in the image, check if they are correct, and explain the result.");
        putFallback("am_ui_d95e575775", "Bu görseldeki kişilerin sayısını, yüz ifadelerini, bakış yönlerini ve görünümlerini Türkçe olarak betimle.", "Describe the number of people, facial expressions, gaze directions, and appearances in this image.");
        putFallback("am_ui_fb7e88526f", "Bu görseli görme engelli bir kullanıcı için tek bir net Türkçe cümleyle açıkla.", "Describe this image in a single clear sentence for a blind or low-vision user.");
        putFallback("am_ui_c6cf10a060", "Yapay zeka yöneticisi başlatılamadı.", "AI manager could not be initialized.");
        putFallback("am_ui_efa895133c", "Yapay zeka yöneticisi hazır değil.", "AI manager is not ready.");
        putFallback("am_ui_eb6f7b86cf", "Sen AccessiMind ekran okuyucusunun Türkçe metin analiz, özetleme ve dilbilgisi uzmanısın. Doğrudan istenen sonucu Türkçe olarak döndür, gereksiz açıklama ekleme.", "You are the text analysis, summarization, and grammar specialist of the AccessiMind screen reader. Return the requested result directly without unnecessary explanation.");
        putFallback("am_ui_7b82520726", "Bu görseldeki hayvanı, türünü ve özelliklerini görme engelli bir kullanıcı için Türkçe olarak tanımla.", "Describe the animal, its species, and features in this image for a blind or low-vision user.");
        putFallback("am_ui_f084e41270", "Bu görseldeki bitkiyi, çiçeği veya ağacı görme engelli bir kullanıcı için Türkçe olarak tanımla.", "Describe the plant, flower, or tree in this image for a blind or low-vision user.");
        putFallback("am_ui_3fdad86eea", "Bu görseldeki meyve, sebze veya gıda maddesini görme engelli bir kullanıcı için Türkçe olarak tanımla.", "Describe the fruit, vegetable, or food item in this image for a blind or low-vision user.");
        putFallback("am_ui_87bacad3e9", "Bu görseldeki kağıt veya madeni paranın para birimini ve kupür değerini Türkçe olarak net biçimde belirt.", "Clearly state the currency and denomination of the banknote or coin in this image.");
        putFallback("am_ui_dbb580ecd0", "Bu görseldeki marka logosunu veya amblemi Türkçe olarak tanımla.", "Identify the brand logo or emblem in this image.");
        putFallback("am_ui_46f0d3a82f", "Bu görseldeki nesneleri, metinleri ve sahneyi görme engelli bir kullanıcı için Türkçe olarak açıkla.", "Describe the objects, text, and scene in this image for a blind or low-vision user.");
        putFallback("am_ui_361c74a185", "Sonuç bulunamadı.", "No result found.");
        putFallback("am_ui_8d568a425f", "API Kredi Bakiyeniz veya Kotanız Dolu (Hata 429). Lütfen Yapay Zeka Ayarlarından farklı bir sağlayıcı veya model seçin.", "API Credit Balance or Quota Exhausted (Error 429). Please select a different provider or model in AI Settings.");
        putFallback("am_ui_1b364dfa74", "Model Bulunamadı (Hata 404). Seçilen model API üzerinde mevcut değil. Lütfen Yapay Zeka Ayarlarından geçerli bir model seçin.", "Model Not Found (Error 404). The selected model is not available on the API. Please select a valid model in AI Settings.");
        putFallback("am_ui_c4ddf88b31", "Yetkilendirme Hatası (Hata 401). Oturum süresi dolmuş veya API anahtarı geçersiz. Lütfen Genel Yapay Zeka Ayarlarını kontrol edin.", "Authorization Error (Error 401). Session expired or API key is invalid. Please check General AI Settings.");
        // Opens a parenthesis left for following text to close, so any detail joined after it
        // appears inside the parentheses.
        putFallback("am_ui_f33292f01b", "Yapay Zeka Hatası (", "AI Error (");
        putFallback("am_ui_ed1cc26e3e", "Tüm Anycast IP bağlantıları başarısız", "All Anycast IP connections failed");
        putFallback("am_ui_3b80e5fc1a", "Sunucu yanıt vermedi (HTTP ", "Server did not respond (HTTP ");
        putFallback("am_ui_e5724f7a92", "Bağlantı hatası: ", "Connection error: ");
        putFallback("am_ui_6bd96ee83b", "Onay bekleniyor... Lütfen sayfada giriş yapıp onaylayın.", "Waiting for approval... Please sign in and approve on the page.");
        putFallback("am_ui_f3d1049872", "Onay alındı! Token'lar alınıyor ve Codex etkinleştiriliyor...", "Approval received! Retrieving tokens and activating Codex...");
        putFallback("am_ui_437b816ef6", "Yetkilendirme hatası (HTTP ", "Authorization error (HTTP ");
        putFallback("am_ui_0eb6077790", "Oturum açma zaman aşımına uğradı (15 dk).", "Sign-in timed out (15 min).");
        putFallback("am_ui_52a888bae0", "Codex Hesabı", "Codex Account");
        putFallback("am_ui_ad5f9682d8", "Token takası başarısız (HTTP ", "Token exchange failed (HTTP ");
        putFallback("am_ui_2e4886ea69", "Token alınırken hata oluştu: ", "Error retrieving token: ");
        putFallback("am_ui_b792c1fb0a", "Gemma-4 Çevrimdışı Para Tanıma: Görüntü yerel model tarafından incelendi. Daha net okuma için banknotu düz tutun.", "Gemma-4 Offline Currency Recognition: Image analyzed by on-device model. Hold the banknote flat for a clearer reading.");
        putFallback("am_ui_dc907ad63e", "Uygulama etkileşim düğmesi veya arayüz simgesi.", "App interaction button or UI icon.");
        putFallback("am_ui_231f31331a", "Metin düzeltildi.", "Text corrected.");
        putFallback("am_ui_5df4a0e529", "Özet: ", "Summary: ");
        putFallback("am_ui_ebae96cf2a", "Gemma-4 Çevrimdışı Çeviri: ", "Gemma-4 Offline Translation: ");
        putFallback("am_ui_d873a3cb00", "Arayın veya web adresi girin", "Search or enter web address");
        putFallback("am_ui_ce8a54f8e2", "🎙️ Ses", "🎙️ Voice");
        putFallback("am_ui_c4e0d85eb2", "Sesli arama yap", "Voice search");
        putFallback("am_ui_0bcc70105a", "Git", "Go");
        putFallback("am_ui_a305112c28", "Web adresine git veya ara", "Go to web address or search");
        putFallback("am_ui_7327858430", "⬅️ Geri", "⬅️ Back");
        putFallback("am_ui_ad382559e9", "Geri gidilecek sayfa yok", "No previous page");
        putFallback("am_ui_9eb85e4274", "➡️ İleri", "➡️ Forward");
        putFallback("am_ui_c23569a5c7", "İleri", "Forward");
        putFallback("am_ui_f252d199be", "İleri gidilecek sayfa yok", "No next page");
        putFallback("am_ui_4503b95fb7", "🏠 Ana Sayfa", "🏠 Home");
        putFallback("am_ui_8022c46421", "Ana sayfa ve hızlı başlangıç siteleri", "Home page and quick start sites");
        putFallback("am_ui_7cc4fe7659", "🔄 Yenile", "🔄 Refresh");
        putFallback("am_ui_f56fd8d1e7", "Sayfayı yenile", "Refresh page");
        putFallback("am_ui_ab59ee5de7", "Sayfa yenileniyor", "Refreshing page");
        putFallback("am_ui_a055786f75", "📖 Makale Modu", "📖 Article Mode");
        putFallback("am_ui_97e6955f01", "Makale modu: Sayfadaki ana metni sadeleştirilmiş olarak oku", "Article mode: Read the main text of the page in a simplified view");
        putFallback("am_ui_977b7b9d90", "📑 Başlıklar & Linkler", "📑 Headings & Links");
        putFallback("am_ui_d3ba12bcf7", "Sayfadaki başlıkları ve bağlantıları listele", "List headings and links on the page");
        putFallback("am_ui_75f834754b", "✨ AI Özeti", "✨ AI Summary");
        putFallback("am_ui_32a1b173be", "Sayfayı yapay zeka ile özetle", "Summarize page with AI");
        putFallback("am_ui_61b6be6841", "⭐ Yer İmleri", "⭐ Bookmarks");
        putFallback("am_ui_985e5a70ca", "Yer imlerini aç veya yönet", "Open or manage bookmarks");
        putFallback("am_ui_178cf5c22d", "⚙️ Diğer İşlemler", "⚙️ More Actions");
        putFallback("am_ui_5935e7c8ac", "Diğer tarayıcı işlemleri menüsü", "More browser actions menu");
        putFallback("am_ui_b68360e4ca", "Sayfa yükleme ilerlemesi", "Page loading progress");
        putFallback("am_ui_3a8496adb9", "Web sayfası içeriği", "Web page content");
        putFallback("am_ui_53548c2631", "Sayfa yüklendi: ", "Page loaded: ");
        putFallback("am_ui_0c8d853f4a", "Sayfa yüklendi", "Page loaded");
        putFallback("am_ui_84925f2a0a", "İndirme", "Download");
        putFallback("am_ui_944a3ace65", "İndirmeler, güvenli izin yönetimi için sistem tarayıcınıza aktarılır.", "Downloads are handed off to your system browser for secure permission management.");
        putFallback("am_ui_896f42f443", "Devam et", "Continue");
        putFallback("am_ui_e6939b0557", "Geçerli bir web adresi veya arama ifadesi girin.", "Enter a valid web address or search query.");
        putFallback("am_ui_e571be3c0c", "Web araması için dinleniyor...", "Listening for web search...");
        putFallback("am_ui_439063c2f7", "Ses algılanamadı", "No speech detected");
        putFallback("am_ui_380cfd7295", "Makale metni çıkarılıyor…", "Extracting article text…");
        // Differs from am_ui_8292ee3fff's Turkish text only in the case of one letter. The reverse
        // index is case-sensitive, so each spelling resolves to its own key and English text.
        putFallback("am_ui_92902e29ea", "Makale Modu", "Article Mode");
        putFallback("am_ui_ca8db8d826", "Bu sayfada okunabilir makale metni bulunamadı.", "No readable article text found on this page.");
        putFallback("am_ui_29bbd77c8b", "Makale modu hazır.", "Article mode ready.");
        putFallback("am_ui_98927d61c3", "Makale Modu — ", "Article Mode — ");
        putFallback("am_ui_c62a2cac44", "Seslendir", "Speak");
        putFallback("am_ui_47526a1376", "🔗 Bağlantı: ", "🔗 Link: ");
        putFallback("am_ui_2791b9861f", "📑 Başlık (", "📑 Heading (");
        putFallback("am_ui_0284ff10ed", "Sayfada başlık veya bağlantı bulunamadı.", "No headings or links found on the page.");
        putFallback("am_ui_a35172d1e0", "Başlıklar ve Bağlantılar (", "Headings and Links (");
        putFallback("am_ui_2e7b5ae6f4", "Başlık ve bağlantı listesi alınamadı.", "Could not retrieve headings and links list.");
        putFallback("am_ui_459959ee6d", "Yapay zeka bu sayfayı özetliyor, lütfen bekleyin…", "AI is summarizing this page, please wait…");
        putFallback("am_ui_8766e5e9d9", "Bu sayfada özetlenecek yeterli metin bulunamadı.", "Not enough text found on this page to summarize.");
        putFallback("am_ui_f11498952f", "Bu sayfada özetlenecek metin bulunamadı.", "No text found on this page to summarize.");
        putFallback("am_ui_7f0baad979", "AI özeti hazır: ", "AI summary ready: ");
        putFallback("am_ui_7b56879993", "AI Sayfa Özeti", "AI Page Summary");
        putFallback("am_ui_b789b260db", "AI özeti oluşturulamadı: ", "Could not generate AI summary: ");
        putFallback("am_ui_6677ef88f4", "AI Hatası: ", "AI Error: ");
        putFallback("am_ui_8292ee3fff", "Makale modu", "Article mode");
        putFallback("am_ui_1f56a1ddc3", "Makaleyi Yapay Zeka (AI) ile özetle", "Summarize article with AI");
        putFallback("am_ui_41e76841a0", "Başlıklar ve bağlantılar listesi", "Headings and links list");
        putFallback("am_ui_0e9feee300", "Sayfada bul", "Find in page");
        putFallback("am_ui_a59f17497a", "Yer imi ekle veya kaldır", "Add or remove bookmark");
        putFallback("am_ui_09d0b36159", "Yer imleri", "Bookmarks");
        putFallback("am_ui_5a3eec22c1", "Hızlı başlangıç siteleri", "Quick start sites");
        putFallback("am_ui_7490aaa8cc", "Sayfayı paylaş", "Share page");
        putFallback("am_ui_1eb0b4ea16", "Sistem tarayıcısında aç", "Open in system browser");
        putFallback("am_ui_a395d34706", "Mobil site görünümüne geç", "Switch to mobile site view");
        putFallback("am_ui_e41baea36d", "Masaüstü sitesi görünümüne geç", "Switch to desktop site view");
        putFallback("am_ui_8aef37a4e9", "Tarama verilerini temizle", "Clear browsing data");
        putFallback("am_ui_4f97ee5e48", "Sesli arama", "Voice search");
        putFallback("am_ui_e67b9b99a7", "Diğer İşlemler", "More Actions");
        putFallback("am_ui_de03add6b0", "Bulunacak metin", "Text to find");
        // Same words as am_ui_0e9feee300 with different capitalisation. That gives a separate
        // reverse-index entry and the English text "Find in Page" instead of "Find in page".
        putFallback("am_ui_a3950d6512", "Sayfada Bul", "Find in Page");
        putFallback("am_ui_8f77ef405b", "Bul", "Find");
        putFallback("am_ui_7d98786668", "Yer imi kaldırıldı.", "Bookmark removed.");
        putFallback("am_ui_06fcd034e8", "Yer imi eklendi.", "Bookmark added.");
        putFallback("am_ui_7c514b0d88", "⭐ Mevcut Sayfayı Yer İmlerine Ekle / Kaldır", "⭐ Add / Remove Current Page Bookmark");
        putFallback("am_ui_9e564b3155", "Yer İmleri (", "Bookmarks (");
        putFallback("am_ui_7d02dce27e", "Google Arama", "Google Search");
        // The Turkish text names the Turkish edition and the English text does not. Which one
        // appears depends only on the system locale, not on the site that is opened.
        putFallback("am_ui_d14bb8fef6", "Wikipedia Türkçe", "Wikipedia");
        putFallback("am_ui_94a9b2eda0", "GETEM (Boğaziçi Üniversitesi E-Kütüphane)", "GETEM (Bogazici University E-Library)");
        putFallback("am_ui_7b0a8c2f6b", "e-Devlet Kapısı", "e-Government Portal (Turkiye)");
        putFallback("am_ui_62751be227", "➕ Hızlı Başlangıç Sitesi Ekle", "➕ Add Quick Start Site");
        putFallback("am_ui_9a96fb2bf0", "Başlangıç Sitesi Seçin", "Select Start Site");
        putFallback("am_ui_e95fd14852", "Site adı", "Site name");
        putFallback("am_ui_3c46878437", "Site web adresi (https://...)", "Site web address (https://...)");
        putFallback("am_ui_9c72bb2c77", "Hızlı Başlangıç Sitesi Ekle", "Add Quick Start Site");
        putFallback("am_ui_246a287506", "Siteyi ekle", "Add site");
        putFallback("am_ui_9179d15d63", "Bir site adı ve geçerli bir web adresi girin.", "Enter a site name and a valid web address.");
        putFallback("am_ui_1d49d5fa8d", "Hızlı başlangıç sitesi eklendi.", "Quick start site added.");
        putFallback("am_ui_96d9cd871e", "Bu adresi açabilecek uygulama yok.", "No app found to open this address.");
        putFallback("am_ui_bece625f8a", "Masaüstü sitesi etkinleştirildi.", "Desktop site enabled.");
        putFallback("am_ui_32ffcf3d52", "Mobil site etkinleştirildi.", "Mobile site enabled.");
        putFallback("am_ui_651a7775ae", "Sayfa geçmişi, önbellek ve çerezler temizlensin mi? Yer imleri korunur.", "Clear page history, cache, and cookies? Bookmarks will be preserved.");
        putFallback("am_ui_612600031d", "Tarama verileri temizlendi.", "Browsing data cleared.");
        // Differs from am_ui_22c15e71e8 only by the final period, so the two Turkish texts map to
        // different keys. The reverse lookup only hits with an exact copy of the text.
        putFallback("am_ui_53807983bb", "Panoya kopyalandı", "Copied to clipboard");
        putFallback("am_ui_07e1a4f1df", "Özel Hareket", "Custom Gesture");
        putFallback("am_ui_31e1f2061b", "Belirsiz", "Unknown");
        putFallback("am_ui_f29a9f640c", "Daire Çizimi (Saat Yönü)", "Circle Drawing (Clockwise)");
        putFallback("am_ui_ba4bc7ee8e", "Daire Çizimi (Saat Yönü Tersi)", "Circle Drawing (Counter-Clockwise)");
        putFallback("am_ui_fba4324cd7", "Z Çizimi (Kesintisiz)", "Z Drawing (Continuous)");
        putFallback("am_ui_a7aaf1c30b", "Ters Z Çizimi (Kesintisiz)", "Reverse Z Drawing (Continuous)");
        putFallback("am_ui_8df71b3965", "S Çizimi (Kesintisiz)", "S Drawing (Continuous)");
        putFallback("am_ui_c6c7761325", "N Çizimi (Kesintisiz)", "N Drawing (Continuous)");
        putFallback("am_ui_4fcd335e7c", "M Çizimi (Kesintisiz)", "M Drawing (Continuous)");
        putFallback("am_ui_1c0a3acaf5", "W Çizimi (Kesintisiz)", "W Drawing (Continuous)");
        putFallback("am_ui_02792ff036", "Üçgen Çizimi (Kesintisiz)", "Triangle Drawing (Continuous)");
        putFallback("am_ui_d815cf6fb8", "Kare Çizimi (Kesintisiz)", "Square Drawing (Continuous)");
        putFallback("am_ui_645809309d", "Sonsuzluk / 8 Çizimi (Kesintisiz)", "Infinity / Figure-8 Drawing (Continuous)");
        putFallback("am_ui_9604ae5eac", "Dokunuş", "Tap");
        putFallback("am_ui_16ed6347de", "Yukarı", "Up");
        putFallback("am_ui_1c27f1d611", "Aşağı", "Down");
        putFallback("am_ui_9a60d9d8b7", "Sol", "Left");
        putFallback("am_ui_edbe12c93a", "Sağ", "Right");
        putFallback("am_ui_ad1e905cc4", "Sol-Yukarı", "Up-Left");
        putFallback("am_ui_7943195540", "Sağ-Yukarı", "Up-Right");
        putFallback("am_ui_e6bc2d9a31", "Sol-Aşağı", "Down-Left");
        putFallback("am_ui_af4d0e8656", "Sağ-Aşağı", "Down-Right");
        putFallback("am_ui_830f2eddaa", "Parmağı kaldırmadan: Sağa → Sol-Aşağı Çapraz → Sağa", "Without lifting finger: Right → Down-Left Diagonal → Right");
        putFallback("am_ui_be118ce19b", "Parmağı kaldırmadan saat yönünde tam daire", "Full clockwise circle without lifting finger");
        putFallback("am_ui_7d7fc0c827", "Parmağı kaldırmadan saat yönünün tersine tam daire", "Full counter-clockwise circle without lifting finger");
        putFallback("am_ui_343c8e3eac", "Parmağı kaldırmadan yukarıdan aşağıya kıvrımlı S harfi", "Curved S shape from top to bottom without lifting finger");
        putFallback("am_ui_7f58f92b9c", "Parmağı kaldırmadan: Sola → Sağ-Aşağı Çapraz → Sola", "Without lifting finger: Left → Down-Right Diagonal → Left");
        putFallback("am_ui_e7e20df103", "Parmağı kaldırmadan: Yukarı → Sağ-Aşağı Çapraz → Yukarı", "Without lifting finger: Up → Down-Right Diagonal → Up");
        putFallback("am_ui_c02a90d1f3", "Parmağı kaldırmadan: Yukarı → Aşağı → Yukarı → Aşağı", "Without lifting finger: Up → Down → Up → Down");
        putFallback("am_ui_4d42c44d1e", "Parmağı kaldırmadan: Aşağı → Yukarı → Aşağı → Yukarı", "Without lifting finger: Down → Up → Down → Up");
        putFallback("am_ui_a3e9bd1c17", "Parmağı kaldırmadan 3 kenarlı kapalı üçgen", "3-sided closed triangle without lifting finger");
        putFallback("am_ui_b31521d928", "Parmağı kaldırmadan 4 kenarlı kapalı kare", "4-sided closed square without lifting finger");
        putFallback("am_ui_5e6148001a", "Parmağı kaldırmadan çift halkalı 8 / sonsuzluk şekli", "Double-loop figure-8 / infinity shape without lifting finger");
        putFallback("am_ui_d9b0c13923", "U Şekli Çizimi (Aşağı → Sağ → Yukarı)", "U Shape Drawing (Down → Right → Up)");
        putFallback("am_ui_d2c33ce67b", "Parmağı kaldırmadan U harfi (Aşağı, Sağa, Yukarı)", "U shape without lifting finger (Down, Right, Up)");
        putFallback("am_ui_a06896e35d", "C Şekli Çizimi (Sol → Aşağı → Sağ)", "C Shape Drawing (Left → Down → Right)");
        putFallback("am_ui_5f3d41757c", "Parmağı kaldırmadan C harfi (Sola, Aşağı, Sağa)", "C shape without lifting finger (Left, Down, Right)");
        putFallback("am_ui_173394004a", "İşlem Menüsü", "Action Menu");
        putFallback("am_ui_7f4ddf23a9", "Özel Hareket Modu ve Bekletme Süresi (ms)", "Custom Gesture Mode & Hold Duration (ms)");
        putFallback("am_ui_3d56afd1db", "Özel Hareket Modu etkinleştirildi (", "Custom Gesture Mode enabled (");
        putFallback("am_ui_7447703365", "Özel Hareket Modu devre dışı bırakıldı", "Custom Gesture Mode disabled");
        // The range of 100 to 3000 ms is only part of the label. Nothing in this class checks any
        // value against it.
        putFallback("am_ui_854ec1f749", "Parmak Ekranda Kalma Süresi (ms) (100 - 3000 ms):", "Finger Hold Duration on Screen (ms) (100 - 3000 ms):");
        putFallback("am_ui_97c70cc0c6", "Örn: 350", "E.g.: 350");
        putFallback("am_ui_d51eb08f84", "Süreyi Kaydet (ms)", "Save Duration (ms)");
        putFallback("am_ui_c053450167", "Bekletme süresi kaydedildi: ", "Hold duration saved: ");
        putFallback("am_ui_9e71cfeb6e", "Lütfen geçerli bir milisaniye (ms) değeri girin.", "Please enter a valid millisecond (ms) value.");
        putFallback("am_ui_888d00c803", "Özel Hareket Modu bekletme süresi: ", "Custom Gesture Mode hold duration: ");
        putFallback("am_ui_821501d44b", "Hareket Oluşturma Alanı (1. Adım: Hareketi Çizin)", "Gesture Creation Area (Step 1: Draw Gesture)");
        putFallback("am_ui_f25eb073e5", "Aşağıdaki geniş alanda dokunarak keşfetme devre dışıdır; 1-5 parmakla normal kaydırma veya parmağı kaldırmadan Z çizme, daire çizme, S, üçgen, kare gibi kesintisiz hareketinizi doğrudan 2 kez çizebilirsiniz. 2. hareket onaylandığında bu alan otomatik kapanır.", "Touch exploration is disabled in the large area below; draw your 1-5 finger swipe or continuous shape (Z, Circle, S, Triangle, Square) twice directly. This area closes automatically when the 2nd stroke is confirmed.");
        putFallback("am_ui_75da4f9566", "✍️ Yeni Özel Hareket Çiz / Hareket Algılatma Alanını Aç", "✍️ Draw New Custom Gesture / Open Capture Area");
        putFallback("am_ui_d707e78908", "🔄 Hazır Kesintisiz Hareket Şablonu Seç (Z, Daire, S, Üçgen, Kare…)", "🔄 Select Preset Continuous Gesture Template (Z, Circle, S, Triangle, Square…)");
        putFallback("am_ui_6aed0ae10d", "Tanımlı Özel Hareketler", "Defined Custom Gestures");
        putFallback("am_ui_8390c9681b", "Kayıtlı Hareket Düzenleri (Profiller)", "Saved Gesture Layouts (Profiles)");
        putFallback("am_ui_de8b88d142", "Aşağıdaki geniş alanda dokunarak keşfetme devre dışıdır; 1-5 parmakla hareketinizi doğrudan 2 kez çizebilirsiniz. 2. hareket onaylandığında bu alan otomatik kapanır.", "Touch exploration is disabled in the large area below; draw your 1-5 finger gesture twice directly. This area closes automatically when the 2nd stroke is confirmed.");
        putFallback("am_ui_3de24a8682", "1 Parmakla Kesintisiz Hareket (Z, Daire, S, Üçgen, Kare…)", "1-Finger Continuous Gesture (Z, Circle, S, Triangle, Square…)");
        putFallback("am_ui_a33f05d147", "2 Parmakla Kesintisiz Hareket", "2-Finger Continuous Gesture");
        putFallback("am_ui_baaf4a56af", "3 Parmakla Kesintisiz Hareket", "3-Finger Continuous Gesture");
        putFallback("am_ui_ef3e6164fc", "4 Parmakla Kesintisiz Hareket", "4-Finger Continuous Gesture");
        putFallback("am_ui_25d576b65d", "5 Parmakla Kesintisiz Hareket", "5-Finger Continuous Gesture");
        putFallback("am_ui_e57a591c51", "Kesintisiz Hareket Parmak Sayısı", "Continuous Gesture Finger Count");
        // The English text begins with a hyphen where the Turkish text begins with a space. Text
        // placed before it is therefore hyphenated in English and spaced in Turkish: a 3 in front
        // gives "3-Finger ..." or "3 Parmak ...".
        putFallback("am_ui_45bdfe2d48", " Parmak Kesintisiz Hareket Şekli Seçin", "-Finger Continuous Gesture Shape");
        putFallback("am_ui_e531d610a7", " Parmak (", " Finger (");
        putFallback("am_ui_b1d636fa03", "Hareket adı", "Gesture name");
        putFallback("am_ui_08c8549d52", "Ekran Okuyucu İşlemi (Tüm İşlevler)", "Screen Reader Action (All Functions)");
        putFallback("am_ui_3c0baf689d", "Eklentiler, Araçlar ve Hareket Şemaları", "Plugins, Tools, and Gesture Schemes");
        putFallback("am_ui_67859c388f", "Sistem Kısayolu (Ana Ekran / Geri / Bildirimler)", "System Shortcut (Home / Back / Notifications)");
        putFallback("am_ui_df0ec70f25", "Sesli Komut Dinle / Akıllı Dikte", "Listen Voice Command / Smart Dictation");
        putFallback("am_ui_404d4a2b5b", "Uygulama Başlat", "Launch App");
        putFallback("am_ui_4bb8431c15", "Sihirbaz Ajan Görevi Çalıştır", "Run Wizard Agent Task");
        putFallback("am_ui_7db819ca8e", "Harekete Eylem Ata: ", "Assign Action to Gesture: ");
        putFallback("am_ui_08a1d4f83b", "Özel hareket kaydedildi: ", "Custom gesture saved: ");
        putFallback("am_ui_9d7da1c570", "Ekran Okuyucu İşlemi Seçin (", "Select Screen Reader Action (");
        // Closes a parenthesis that this text does not open, so it depends on preceding text that
        // opened one. am_ui_9d7da1c570 above ends that way.
        putFallback("am_ui_d35e669056", " İşlev)", " Actions)");
        putFallback("am_ui_ff11d4acbd", "Eklentiler Menüsünü Aç", "Open Plugins Menu");
        putFallback("am_ui_1233e731a2", "Araçlar Menüsünü Aç", "Open Tools Menu");
        putFallback("am_ui_fb5e855ecb", "Eklenti, Araç veya Hareket Seçin", "Select Plugin, Tool, or Gesture");
        putFallback("am_ui_32286b1b1b", "Ana Ekran (Home)", "Home Screen");
        putFallback("am_ui_807b421e86", "Geri (Back)", "Back");
        putFallback("am_ui_42f7e881a9", "Son Uygulamalar (Recents)", "Recent Apps");
        putFallback("am_ui_454dfd52d6", "Bildirim Paneli", "Notifications Panel");
        putFallback("am_ui_b15ca26996", "Hızlı Ayarlar", "Quick Settings");
        putFallback("am_ui_953fe18e60", "Ekran Görüntüsü Al", "Take Screenshot");
        putFallback("am_ui_99fccecee2", "Sistem Kısayolu Seçin", "Select System Shortcut");
        putFallback("am_ui_8ead849551", "Sesli Komut Dinle ve Çalıştır (Google Ses Tanıma)", "Listen and Run Voice Command (Google Speech Recognition)");
        putFallback("am_ui_e44c359ef4", "Sesle Yazdır / Akıllı Dikte (Odaklanmış Metin Kutusuna)", "Voice Typing / Smart Dictation (Into Focused Text Box)");
        putFallback("am_ui_c2735c331a", "Ses / Dikte Eylemi Seçin", "Select Voice / Dictation Action");
        putFallback("am_ui_fde22e5e41", "Başlatılacak Uygulamayı Seçin", "Select App to Launch");
        putFallback("am_ui_b0275980f8", "Sihirbaz Ajan görevi yazın…", "Enter Wizard Agent task…");
        putFallback("am_ui_be0b13d41c", "Sihirbaz Ajan Görevi", "Wizard Agent Task");
        putFallback("am_ui_42054b0cba", "Sihirbaz Ajan: ", "Wizard Agent: ");
        putFallback("am_ui_5b0a7587fe", "Düzen adı (örn. 'Günlük Kullanım' veya 'Oyun Düzeni')", "Layout name (e.g. 'Daily Use' or 'Gaming Layout')");
        putFallback("am_ui_7812a83fcc", "Düzen kaydedildi: ", "Layout saved: ");
        putFallback("am_ui_15215c613e", "Özel Hareketler JSON Paketi (schemaVersion: 2)", "Custom Gestures JSON Package (schemaVersion: 2)");
        putFallback("am_ui_4bc3ee98b1", "Panoya Kopyala", "Copy to Clipboard");
        putFallback("am_ui_65f92bc59a", "JSON paketi panoya kopyalandı.", "JSON package copied to clipboard.");
        putFallback("am_ui_905343f862", "Dışa aktarma hatası: ", "Export error: ");
        putFallback("am_ui_6d6cb6d6c5", "JSON paketini buraya yapıştırın…", "Paste JSON package here…");
        putFallback("am_ui_ab998d92cd", "İçe Aktar", "Import");
        putFallback("am_ui_814a4ec690", " özel hareket içe aktarıldı.", " custom gestures imported.");
        putFallback("am_ui_4051ca111d", "Geçersiz JSON formatı: ", "Invalid JSON format: ");
        putFallback("am_ui_75c2008df5", "Tanımlı tüm özel hareketler sıfırlansın mı?", "Reset all defined custom gestures?");
        putFallback("am_ui_d97147f845", "✅ Özel Hareket Modu (Parmak Bekletme): Açık (", "✅ Custom Gesture Mode (Finger Hold): On (");
        putFallback("am_ui_42dfe227b5", "⏸️ Özel Hareket Modu (Parmak Bekletme): Kapalı", "⏸️ Custom Gesture Mode (Finger Hold): Off");
        putFallback("am_ui_91c59b2e3e", "Henüz özel hareket tanımlanmadı. Yukarıdaki düğmeye dokunarak 1-5 parmak serbest çizim hareket oluşturabilirsiniz.", "No custom gestures defined yet. Tap the button above to create a 1-5 finger freeform gesture.");
        putFallback("am_ui_e5eff2710b", " parmak, ", " fingers, ");
        putFallback("am_ui_0cbc6611f5", "Test", "Test");
        putFallback("am_ui_31b1b42ee1", "Henüz kayıtlı bir hareket düzeni yok.", "No saved gesture layouts yet.");
        putFallback("am_ui_87084216cc", " hareket)", " gestures)");
        putFallback("am_ui_8963f81ac6", "Etkinleştir", "Activate");
        putFallback("am_ui_480c06ffc6", "Düzen etkinleştirildi: ", "Layout activated: ");
        putFallback("am_ui_d44cbd847b", "1. Adım: Hareketi Çizin (Dokunma Devre Dışı)", "Step 1: Draw Gesture (Touch Exploration Disabled)");
        putFallback("am_ui_a7a555fa55", "Geniş alanda 1-5 parmakla hareketinizi (kaydırma veya parmağı kaldırmadan Z, Daire, S, Üçgen, Kare vb.) 2 kez çizin.", "Draw your gesture twice in the large area with 1-5 fingers (swipe or continuous shapes like Z, Circle, S, Triangle, Square).");
        putFallback("am_ui_c05eba4fed", "Hareket oluşturma alanı açıldı. Dokunarak keşfetme geçici olarak devre dışı. 1 ile 5 parmak arasında normal kaydırma veya parmağı kaldırmadan Z çizme, daire çizme gibi kesintisiz hareketinizi çizin.", "Gesture creation area opened. Touch exploration is temporarily disabled. Draw your swipe or continuous gesture such as Z or circle with 1 to 5 fingers.");
        putFallback("am_ui_d57b13392b", "Hareket çok kısa, lütfen daha belirgin çizin.", "Gesture is too short, please draw more clearly.");
        putFallback("am_ui_db49ce45c9", "2. Adım: Doğrulamak İçin Aynı Hareketi Tekrar Çizin", "Step 2: Draw the Same Gesture Again to Confirm");
        putFallback("am_ui_1fe94a03ae", "1. Adım: Hareketler Eşleşmedi, Baştan Çizin", "Step 1: Gestures Did Not Match, Draw Again");
        putFallback("am_ui_3f4a882892", "İki çizim birbiriyle eşleşmedi. Lütfen 1. adımdan tekrar çizin.", "The two drawings did not match. Please draw again from Step 1.");
        putFallback("am_ui_a6953fe7e0", "Hareket Doğrulandı (Dokunarak Keşfet Etkin)", "Gesture Verified (Touch Exploration Enabled)");
        // Ends with an open parenthesis, and am_ui_08deb89ceb on the next line starts by closing
        // one. Together with a value placed between them, the two form one sentence.
        putFallback("am_ui_c3cf4eea73", "Hareket doğrulandı (", "Gesture verified (");
        putFallback("am_ui_08deb89ceb", ")! Eylem veya uygulama seçimi yapabilirsiniz.", ")! You can now select an action or app.");
        putFallback("am_ui_ba04d478a2", "İki hareket doğrulandı, dokunarak keşfetme etkinleştirildi. Lütfen eylem seçin.", "Both gestures verified, touch exploration re-enabled. Please select an action.");
        putFallback("am_ui_55caa7aa62", "Geniş hareket oluşturma tuvali. Yeni hareket çizimini başlatmak için çift dokunun.", "Large gesture creation canvas. Double-tap to start drawing a new gesture.");
        putFallback("am_ui_8d60235006", "Varsayılan Düzen", "Default Layout");
        putFallback("am_ui_30fb3513de", "Özel Düzen", "Custom Layout");
        putFallback("am_ui_52b31517bc", "Bitti", "Done");
        putFallback("am_ui_5615da0c5c", "yazıldı", "typed");
        putFallback("am_ui_c83bf636c4", "parola karakteri yazıldı", "password character typed");
        putFallback("am_ui_cd08e4c21c", "boşluk", "space");
        putFallback("am_ui_14124eda43", "silindi", "deleted");
        putFallback("am_ui_d61b2dbd05", "parola karakteri silindi", "password character deleted");
        putFallback("am_ui_b7ea9348dc", "yeni satır", "new line");
        putFallback("am_ui_ac72d80e03", "Dikte durduruldu", "Dictation stopped");
        putFallback("am_ui_69e95cf6cd", "Dikte yazıldı: ", "Dictated: ");
        putFallback("am_ui_63fd0cd8b6", "Yapay zeka ile düzeltmek için önce metin alanına bir şeyler yazın.", "Please type something in the text field first to fix with AI.");
        putFallback("am_ui_f6db91437e", "Önce metin alanına bir metin yazın.", "Please enter text in the text field first.");
        putFallback("am_ui_18ddf65a79", "Metin yapay zeka ile düzeltiliyor, lütfen bekleyin...", "Fixing text with AI, please wait...");
        putFallback("am_ui_4ffaafdb88", "Aşağıdaki metnin yazım ve noktalama hatalarını düzelt, anlamını bozmadan doğal ve akıcı hale getir. Sadece düzeltilmiş metni döndür, başka açıklama ekleme:\n\n", "Fix spelling and punctuation errors in the following text and make it natural and fluent without changing its meaning. Return only the corrected text without any extra explanation:\n\n");
        putFallback("am_ui_e405ad8cc0", "Metin yapay zeka ile düzeltildi: ", "Text fixed with AI: ");
        putFallback("am_ui_051f408655", "Klavye düzeni: ", "Keyboard layout: ");
        putFallback("am_ui_c5205c6cdb", "Düzen: ", "Layout: ");
        putFallback("am_ui_258e1683f1", "Kurulum ve Klavye Durumu", "Setup and Keyboard Status");
        putFallback("am_ui_e506059d9c", "1. Adım: AccessiMind Klavyeyi Etkinleştir", "Step 1: Enable AccessiMind Keyboard");
        putFallback("am_ui_be4d4be2e5", "Android ekran klavyesi ayarlarını açar, AccessiMind Klavyeyi etkinleştirmenizi sağlar", "Opens Android on-screen keyboard settings so you can enable AccessiMind Keyboard");
        putFallback("am_ui_adfbfc073a", "2. Adım: Aktif Klavye Olarak Seç", "Step 2: Select as Active Keyboard");
        putFallback("am_ui_9fcb350212", "Sistem klavye seçicisini açar, AccessiMind Klavyeyi varsayılan giriş yöntemi olarak seçmenizi sağlar", "Opens the system input method picker so you can select AccessiMind Keyboard as default");
        putFallback("am_ui_c3265e0248", "Klavyeyi Hemen Test Edin:", "Test the Keyboard Now:");
        putFallback("am_ui_0742f4dc33", "Klavyeyi açmak ve test etmek için buraya dokunun...", "Tap here to open and test the keyboard...");
        putFallback("am_ui_6314710c5b", "Klavye Düzeni ve Dil Ayarları", "Keyboard Layout and Language Settings");
        putFallback("am_ui_0206c0ca3b", "Klavye Düzeni", "Keyboard Layout");
        putFallback("am_ui_390b3e639c", "Sayı Satırını Göster", "Show Number Row");
        putFallback("am_ui_9fae935e1b", "Harflerin üstünde 1-0 rakam satırını sürekli göster", "Always show the 1-0 number row above letters");
        putFallback("am_ui_7ba294d9f0", "Erişilebilir Yazma ve Seslendirme", "Accessible Typing and Speech");
        putFallback("am_ui_2d9108a66d", "Yazma Modu (Tuş Etkinleştirme)", "Typing Mode (Key Activation)");
        putFallback("am_ui_89e114566a", "Ekran Klavyesi Yankısı", "On-Screen Keyboard Echo");
        putFallback("am_ui_361dfe2cbd", "Fonetik Seslendirme", "Phonetic Speech");
        putFallback("am_ui_e837f722da", "Tuş üzerinde gezinirken fonetik karşılığını oku (Örn: A Adana, R Rize)", "Speak phonetic equivalents while exploring keys (e.g. A Alpha, B Bravo)");
        putFallback("am_ui_afb4fc746a", "Büyük Harf İfadesi", "Announce Capital Letters");
        putFallback("am_ui_2bb65f8702", "Shift veya Büyük Harf Kilidi etkinken harflerin önünde \"Büyük\" de", "Say \"Capital\" before letters when Shift or Caps Lock is active");
        putFallback("am_ui_46ccd600f2", "Otomatik Büyük Harf", "Auto-Capitalization");
        putFallback("am_ui_fb7c540564", "Cümle başlarında otomatik olarak büyük harfe geç", "Automatically capitalize the first letter of sentences");
        putFallback("am_ui_4970bb0cf1", "Sesli Geribildirim (Tuş Sesi)", "Audio Feedback (Key Click Sound)");
        putFallback("am_ui_4a9af99403", "Tuşlara dokunulduğunda ve yazıldığında ses efekti çal", "Play sound effects when touching and typing keys");
        putFallback("am_ui_d7c523e731", "Titreşimli Geribildirim", "Haptic Feedback (Vibration)");
        putFallback("am_ui_e80e1c61e7", "Tuş geçişlerinde ve yazmada dokunsal titreşim ver", "Vibrate when moving across keys and typing");
        putFallback("am_ui_267c168eff", "Ses Tuşlarıyla İmleci Hareket Ettir", "Move Cursor with Volume Keys");
        putFallback("am_ui_39135b2e27", "Yazarken ses açma/kısma tuşlarıyla metin imlecini sağa/sola kaydır", "Move the text cursor left or right using volume up/down keys while typing");
        putFallback("am_ui_551dc18e7e", "Görünüm, Boyut ve Tema", "Appearance, Size, and Theme");
        putFallback("am_ui_5378e8e886", "Klavye Teması", "Keyboard Theme");
        putFallback("am_ui_d97aef5721", "Tuş Harf Boyutu", "Key Font Size");
        putFallback("am_ui_a2bad9d0b7", "Klavye Yüksekliği", "Keyboard Height");
        putFallback("am_ui_d21c020574", "Sözlük ve Kelime Önerileri", "Dictionary and Word Suggestions");
        putFallback("am_ui_fcbdd27d0e", "Kelime Önerileri Şeridini Göster", "Show Word Suggestions Strip");
        putFallback("am_ui_46cf46fbf9", "Yazarken klavyenin üst kısmında kelime tahminleri göster", "Show word predictions at the top of the keyboard while typing");
        putFallback("am_ui_0fcf61f3d4", "Kullanıcı Sözlüğünü Yönet", "Manage User Dictionary");
        putFallback("am_ui_40554c7800", "• Sistemde Etkin: ", "• Enabled in System: ");
        putFallback("am_ui_32b12148e4", "EVET (Etkin) ✅", "YES (Enabled) ✅");
        putFallback("am_ui_7885d26c5b", "HAYIR (1. Adımdan Etkinleştirin) ⚠️", "NO (Enable in Step 1) ⚠️");
        putFallback("am_ui_a1371ef6eb", "• Varsayılan Klavye: ", "• Default Keyboard: ");
        putFallback("am_ui_4ea05c9786", "EVET (Aktif Klavye) ✅", "YES (Active Keyboard) ✅");
        putFallback("am_ui_b6e877bd09", "HAYIR (2. Adımdan Seçin)", "NO (Select in Step 2)");
        putFallback("am_ui_cf02b2433e", "Android ekran klavyesi ayarları açıldı. Listeden AccessiMind Klavyeyi etkinleştirin.", "Android on-screen keyboard settings opened. Enable AccessiMind Keyboard from the list.");
        putFallback("am_ui_1b20cb02c2", "Klavye ayarları açılamadı.", "Could not open keyboard settings.");
        putFallback("am_ui_52d0efd169", "Klavye seçici açıldı. Listeden AccessiMind Klavyeyi seçin.", "Keyboard picker opened. Select AccessiMind Keyboard from the list.");
        putFallback("am_ui_e4dfef52f1", "Klavye seçici açılamadı.", "Could not open keyboard picker.");
        putFallback("am_ui_8d1342ffe6", "Otomatik (Sistem Diline Göre - Önerilen)", "Automatic (Based on System Language - Recommended)");
        putFallback("am_ui_90bda769f5", "Klavye Düzeni Seçin", "Select Keyboard Layout");
        putFallback("am_ui_9fd7f67fce", "Klavye düzeni seçildi: ", "Keyboard layout selected: ");
        // Same Turkish and English texts as am_ui_0d06b15acd further down. That key is registered
        // later and takes the reverse-index entry, but both keys give the same fallback text.
        putFallback("am_ui_e3e984e2eb", "Harflerde parmağı kaldırınca yaz (Önerilen)", "Lift finger to type on letters (Recommended)");
        putFallback("am_ui_1103e6a56f", "Tüm tuşlarda parmağı kaldırınca yaz (En Hızlı Dokun-Kaldır)", "Lift finger to type on all keys (Fastest Touch-and-Lift)");
        putFallback("am_ui_72ff6a5190", "Bir tuşu seçmek için parmağınızı basılı tutun, sonra çift dokunun", "Hold finger to select a key, then double-tap");
        putFallback("am_ui_eadb1f2f0d", "Yazma Modu Seçin", "Select Typing Mode");
        putFallback("am_ui_b7e118ac9e", "Yazma modu seçildi: ", "Typing mode selected: ");
        putFallback("am_ui_fd4ec005d3", "Karakterler ve sözcükler (Önerilen)", "Characters and words (Recommended)");
        putFallback("am_ui_06be01b8e3", "Yalnızca karakterler", "Characters only");
        putFallback("am_ui_345bcfc839", "Yalnızca sözcükler", "Words only");
        putFallback("am_ui_b648d3622b", "Hiçbiri", "None");
        putFallback("am_ui_3b08d18bec", "Klavye yankısı: ", "Keyboard echo: ");
        putFallback("am_ui_a1034253c9", "Koyu Tema (Varsayılan)", "Dark Theme (Default)");
        putFallback("am_ui_d65724b8c0", "Açık Tema", "Light Theme");
        putFallback("am_ui_587306fe67", "Siyah Üzerine Sarı (Yüksek Kontrast)", "Yellow on Black (High Contrast)");
        putFallback("am_ui_6e04478c93", "Mavi Üzerine Beyaz (Düşük Parlama)", "White on Blue (Low Glare)");
        putFallback("am_ui_a75f3a5911", "Klavye Teması Seçin", "Select Keyboard Theme");
        putFallback("am_ui_b62b65d0e1", "Klavye teması: ", "Keyboard theme: ");
        putFallback("am_ui_ac4a03b119", "Küçük", "Small");
        putFallback("am_ui_960b44c579", "Normal", "Normal");
        putFallback("am_ui_0de92b97c4", "Orta", "Medium");
        // Has no trailing space, unlike am_ui_d34f85fb1a. The reverse lookup matches exactly, so
        // the two Turkish texts reach different keys and translate to "Large" and "Capital".
        putFallback("am_ui_deba9667bf", "Büyük", "Large");
        putFallback("am_ui_9e43ae50a9", "Çok Büyük", "Extra Large");
        putFallback("am_ui_9b58b46eb5", "Tuş Harf Boyutu Seçin", "Select Key Font Size");
        putFallback("am_ui_e826eb5ba7", "Tuş harf boyutu: ", "Key font size: ");
        // The percent signs are literal text, as with ui_cust_font_100. The two-argument getString
        // returns them unchanged.
        putFallback("am_ui_6811b324d0", "%80 (Kompakt)", "80% (Compact)");
        putFallback("am_ui_4b268f89dc", "%100 (Normal)", "100% (Normal)");
        putFallback("am_ui_13568cd564", "%115 (Büyük)", "115% (Large)");
        putFallback("am_ui_5f534652fc", "%130 (Çok Büyük - Kolay Dokunma)", "130% (Extra Large - Easy Touch)");
        putFallback("am_ui_71a98694e7", "Klavye yüksekliği: ", "Keyboard height: ");
        putFallback("am_ui_9e3c88ad1b", "➕ Yeni Özel Kelime Ekle", "➕ Add New Custom Word");
        putFallback("am_ui_1879175122", "🗑️ Sil: ", "🗑️ Delete: ");
        putFallback("am_ui_4945a262cf", "Kullanıcı Sözlüğü (", "User Dictionary (");
        putFallback("am_ui_27ab68a179", " kelime)", " words)");
        putFallback("am_ui_da9591ad17", "sözlükten kaldırıldı", "removed from dictionary");
        putFallback("am_ui_6ed318b83a", "Eklenecek kelimeyi yazın...", "Type word to add...");
        putFallback("am_ui_0b76faf0d2", "Sözlüğe Kelime Ekle", "Add Word to Dictionary");
        putFallback("am_ui_0317608ea6", "kullanıcı sözlüğüne eklendi", "added to user dictionary");
        // Opens a parenthesis after a colon and a space. Whatever follows supplies the active
        // value and the closing parenthesis.
        putFallback("am_ui_3ca2b47688", "Otomatik (Aktif: ", "Automatic (Active: ");
        putFallback("am_ui_bb76377df1", "Tüm tuşlarda parmağı kaldırınca yaz", "Lift finger to type on all keys");
        putFallback("am_ui_32d25cbe05", "Çift dokunarak yaz", "Double-tap to type");
        putFallback("am_ui_0d06b15acd", "Harflerde parmağı kaldırınca yaz (Önerilen)", "Lift finger to type on letters (Recommended)");
        putFallback("am_ui_eb16cf5f5a", "Karakterler ve sözcükler", "Characters and words");
        putFallback("am_ui_76c8edb025", "Mavi Üzerine Beyaz", "White on Blue");
        putFallback("am_ui_01ebe4eec9", "Koyu Tema", "Dark Theme");
        putFallback("am_ui_17d92cfd98", "Özel kelimelerinizi ekleyin ve düzenleyin (Henüz kelime yok)", "Add and manage your custom words (No words yet)");
        putFallback("am_ui_5a40e58f7e", "Kayıtlı özel kelime sayısı: ", "Saved custom words: ");
        putFallback("am_ui_17e6db8336", "🎤 Dikte", "🎤 Dictate");
        putFallback("am_ui_6d3dfd448e", "Sesli giriş ve dikte başlat", "Start voice input and dictation");
        putFallback("am_ui_8f951442a3", "✨ AI Yardım", "✨ AI Assist");
        putFallback("am_ui_c9768763e0", "Yapay zeka ile metni düzelt veya çevir", "Fix or translate text with AI");
        putFallback("am_ui_b6cf6d6e81", "🌐 Düzen", "🌐 Layout");
        putFallback("am_ui_f1796a262d", "Klavye dilini ve düzenini değiştir", "Switch keyboard language and layout");
        putFallback("am_ui_1eecfd3415", "⚙️ Ayarlar", "⚙️ Settings");
        putFallback("am_ui_8feced29d1", "AccessiMind Klavye ayarlarını aç", "Open AccessiMind Keyboard settings");
        putFallback("am_ui_2f513e9eee", "Kelime önerisi: ", "Word suggestion: ");
        putFallback("am_ui_460e1ed9a7", "Alternatif karakter: ", "Alternate character: ");
        putFallback("am_ui_84b9a5c363", "AccessiMind Klavye alanı", "AccessiMind Keyboard area");
        // The English text differs from am_ui_8710b8f762, as the Turkish texts do, so the two
        // keys can be told apart by either text.
        putFallback("am_ui_967af82608", "Türkçe Q", "Turkish Q");
        // First registration of this key. A later call registers it again with the Turkish text
        // "Shift açık", which replaces this Turkish fallback; the English text stays "Shift on".
        // The reverse index keeps both Turkish texts pointing to this key, so either one still
        // resolves here.
        putFallback("am_ui_82bfc39da8", "Büyük harf etkin", "Shift on");
        putFallback("am_ui_d0229ea31c", "Tümünü büyük harfle yazma açık", "Caps lock on");
        // This key is registered again later with "Shift kapalı", which becomes the Turkish
        // fallback. "Büyük harf kapalı" still maps to this key through the reverse index.
        putFallback("am_ui_c1cee22367", "Büyük harf kapalı", "Shift off");
        putFallback("am_ui_c26a57a6ee", "Sembol klavyesi", "Symbol keyboard");
        // l10n_ui_730cf43e81c9 registers the same Turkish text later with the English text
        // "Alphabetic keyboard", and that call takes the reverse-index entry. Under English
        // fallbacks, getString(ctx, "Harf klavyesi") returns "Alphabetic keyboard", while
        // getString(ctx, "am_ui_deca7d8b94") returns "Letter keyboard".
        putFallback("am_ui_deca7d8b94", "Harf klavyesi", "Letter keyboard");
        putFallback("am_ui_aa932c1540", "Ek semboller sayfası", "More symbols page");
        putFallback("am_ui_c7f80a71d7", "Emoji klavyesi", "Emoji keyboard");
        putFallback("am_ui_03ca957dd7", "Shift tuşu, büyük harf kilidi açık", "Shift key, caps lock on");
        putFallback("am_ui_c070db2f8b", "Shift tuşu, büyük harf etkin", "Shift key, uppercase active");
        putFallback("am_ui_76f98ee066", "Shift tuşu, küçük harf etkin", "Shift key, lowercase active");
        putFallback("am_ui_96dbc51640", "Silme tuşu", "Backspace key");
        putFallback("am_ui_5e9377498b", "Daha fazla sembol", "More symbols");
        putFallback("am_ui_97dafd6397", "Temel semboller", "Basic symbols");
        putFallback("am_ui_b1030677a3", "Emoji seçici", "Emoji picker");
        putFallback("am_ui_38068373b9", "Boşluk tuşu, ", "Space key, ");
        putFallback("am_ui_fb6428b2e7", " tuşu", " key");
        putFallback("am_ui_5dfe92242f", "Virgül", "Comma");
        putFallback("am_ui_1ec1ce987e", "Nokta", "Period");
        putFallback("am_ui_d34f85fb1a", "Büyük ", "Capital ");
        putFallback("am_ui_ecd0bf35d8", "Türkçe Q (Tam)", "Turkish Q (Full)");
        putFallback("am_ui_0468e6605f", "Türkçe F", "Turkish F");
        putFallback("am_ui_b464edf362", "Türkçe Q (Küçük - Noktalı Harfler Basılı Tutunca)", "Turkish Q (Compact - Long-press for Accented Letters)");
        putFallback("am_ui_8710b8f762", "İngilizce QWERTY", "English QWERTY");
        putFallback("am_ui_8b796dadde", "Almanca QWERTZ", "German QWERTZ");
        putFallback("am_ui_77bd5cb832", "Fransızca AZERTY", "French AZERTY");
        putFallback("am_ui_33eb83e039", "İspanyolca QWERTY", "Spanish QWERTY");
        putFallback("am_ui_3d8f8c3a81", "Arapça", "Arabic");
        putFallback("am_ui_4bb292d21a", "Rusça (ЙЦУКЕН)", "Russian (ЙЦУКЕН)");
        putFallback("am_ui_8d72181cb9", "Azerbaycan Türkçesi", "Azerbaijani");
        putFallback("am_ui_c05c4e2e99", "Portekizce QWERTY", "Portuguese QWERTY");
        putFallback("am_ui_9e4094e8e9", "Hintçe Devanagari", "Hindi Devanagari");
        putFallback("am_ui_28ff7e76b1", "Bulgarca (БДС)", "Bulgarian (БДС)");
        putFallback("am_ui_55fefb7764", "Belarusça", "Belarusian");
        putFallback("am_ui_b94e8688c6", "Bengalce", "Bengali");
        putFallback("am_ui_ce9f0b5334", "Amharca", "Amharic");
        // Both fallbacks are the same text, so without a string resource the result is identical
        // in every locale.
        putFallback("am_ui_170d296d42", "Afrikaans", "Afrikaans");
        putFallback("am_ui_24d5ceda86", "Endonezce QWERTY", "Indonesian QWERTY");
        putFallback("am_ui_f58b005fd3", "Çevrimdışı Gemma-4 E2B", "Offline Gemma-4 E2B");
        putFallback("am_ui_bd82d9f3b6", "Yerel Sezgisel Analiz (Çevrimdışı Hızlı)", "Local Heuristic Analysis (Fast Offline)");
        putFallback("am_ui_e00a5b601a", "Özel AI (", "Custom AI (");
        putFallback("am_ui_2d2b820332", "Seçilen AI (", "Selected AI (");
        putFallback("am_ui_2b4a30e8e4", "Odaklanılan bir öğe bulunamadı.", "No focused item found.");
        putFallback("am_ui_7225d1c24b", "Bu öğe için kimlik oluşturulamadı.", "Could not create an identifier for this item.");
        putFallback("am_ui_5dc7d8a10c", "AI bu öğe için etiket üretemedi.", "AI could not generate a label for this item.");
        putFallback("am_ui_7677469103", "Yeni etiket: ", "New label: ");
        putFallback("am_ui_0c3d8fd852", "AI etiketleme hatası: ", "AI labeling error: ");
        putFallback("am_ui_d46d6d5a83", "Bilinmeyen hata", "Unknown error");
        putFallback("am_ui_b9d23d13eb", "Erişilebilirlik servisi aktif değil. Lütfen servisi etkinleştirin.", "Accessibility service is not active. Please enable the service.");
        putFallback("am_ui_6486aed39e", "Aktif ekran penceresi okunamadı.", "Could not read active screen window.");
        putFallback("am_ui_018c3187d9", "Mevcut ekranda etiketsiz kontrol bulunamadı.", "No unlabeled controls found on current screen.");
        putFallback("am_ui_9c1118fb28", "AI yanıtından yeni etiket çıkarılamadı.", "Could not extract new labels from AI response.");
        putFallback("am_ui_b9eb9aa032", "OpenAI Codex (GPT 5.6), Gemini ve Çevrimdışı Gemma-4 E2B altyapıları arasında seçim yapın. Seçilen model tüm ekran okuyucu araçlarında (çeviri, OCR, görsel tanıma, sohbet) geçerli olur.", "Choose between OpenAI Codex (GPT 5.6), Gemini, and Offline Gemma-4 E2B. The selected model applies across all screen reader tools (translation, OCR, visual recognition, chat).");
        putFallback("am_ui_080a39d228", "Aktif Yapay Zeka Sağlayıcısı", "Active AI Provider");
        putFallback("am_ui_b0d7d07a66", "🟣 Gemma-4 Çevrimdışı (Yerel)", "🟣 Gemma-4 Offline (Local)");
        putFallback("am_ui_84f12f11b0", "KAYDET VE TÜM ARAÇLARA UYGULA", "SAVE AND APPLY TO ALL TOOLS");
        putFallback("am_ui_f1553fe294", "YAPAY ZEKA BAĞLANTISINI TEST ET", "TEST AI CONNECTION");
        putFallback("am_ui_b9c0c1e787", "SEÇİLEN AI İLE OTOMATİK ETİKETLEME AYARLARI", "AUTOMATIC LABELING SETTINGS WITH SELECTED AI");
        putFallback("am_ui_db20be13df", "İLK KURULUM SİHİRBAZINA DÖN", "RETURN TO SETUP WIZARD");
        // Starts with a space, so it only reads as a sentence after a name placed before it.
        putFallback("am_ui_da5082d22b", " seçildi ve tüm araçlara uygulandı", " selected and applied to all tools");
        putFallback("am_ui_66d83c6a4b", "Seçili", "Selected");
        putFallback("am_ui_897a4f397a", "Seçili değil", "Not selected");
        putFallback("am_ui_f8132669f7", "Google Gemini Yapılandırması", "Google Gemini Configuration");
        putFallback("am_ui_a11bce00f7", "Gemini API Anahtarı:", "Gemini API Key:");
        putFallback("am_ui_4ef54e8239", "Gemini Modeli:", "Gemini Model:");
        putFallback("am_ui_ec75f1a1b8", "Google AI Studio (aistudio.google.com) üzerinden ücretsiz anahtar alabilirsiniz. Gemini 2.5 ve 2.0 Flash modelleri yüksek hız ve görme kabiliyeti sunar.", "You can get a free key from Google AI Studio (aistudio.google.com). Gemini 2.5 and 2.0 Flash models offer high speed and vision capabilities.");
        putFallback("am_ui_68860cce1a", "OpenAI Codex Entegrasyonu (GPT 5.6)", "OpenAI Codex Integration (GPT 5.6)");
        putFallback("am_ui_fda65c919b", "Codex ile Oturum Aç", "Sign In with Codex");
        putFallback("am_ui_5cfecff1a3", "Çıkış Yap", "Sign Out");
        putFallback("am_ui_34a53765ea", "Codex oturumu kapatıldı.", "Signed out of Codex.");
        putFallback("am_ui_c38ce212aa", "Codex Model Seçimi (GPT 5.6 Modelleri):", "Codex Model Selection (GPT 5.6 Models):");
        putFallback("am_ui_b3994b6eaa", "🔄 5.6 Modellerini Yenile", "🔄 Refresh 5.6 Models");
        putFallback("am_ui_87ef74cfde", "GPT 5.6 modelleri güncellendi. Seçili model: ", "GPT 5.6 models updated. Selected model: ");
        putFallback("am_ui_003e8b3838", "Model yenileme hatası: ", "Model refresh error: ");
        putFallback("am_ui_3d7ea01465", "🟢 Durum: Codex Hesabı Bağlı (", "🟢 Status: Codex Account Connected (");
        putFallback("am_ui_42f4b80414", "🟢 Durum: Codex / OpenAI API Aktif", "🟢 Status: Codex / OpenAI API Active");
        putFallback("am_ui_3108def822", "🔄 Hesabı Yenile / Yeniden Bağlan", "🔄 Refresh Account / Reconnect");
        putFallback("am_ui_5e9cd38490", "⚪ Durum: Henüz Oturum Açılmadı (API anahtarı girin veya giriş yapın)", "⚪ Status: Not Signed In Yet (Enter API key or sign in)");
        putFallback("am_ui_de74b56b41", "🌐 Codex ile Online Oturum Aç", "🌐 Sign In Online with Codex");
        putFallback("am_ui_c80e2ee55f", "Codex oturumu başarıyla açıldı ve aktif yapay zeka sağlayıcısı olarak etkinleştirildi.", "Signed in to Codex and activated as the active AI provider.");
        putFallback("am_ui_97cdb24f3f", "Gemma-4 & E2B Çevrimdışı (Yerel)", "Gemma-4 & E2B Offline (Local)");
        putFallback("am_ui_bc52398028", "🟢 Çevrimdışı Mod Hazır: İnternet Bağlantısı Gerekmez", "🟢 Offline Mode Ready: No Internet Connection Required");
        putFallback("am_ui_2e3b9cf304", "Yerel Çevrimdışı Model:", "Local Offline Model:");
        putFallback("am_ui_00013453a7", "Gemma-4 ve E2B yerel yürütücüsü sayesinde telefonunuz uçak modunda veya çekim alanı dışında dahi ekran okuyucu asistanı, özetleme ve metin analizini sıfır gecikmeyle gerçekleştirir.", "Powered by the local Gemma-4 & E2B runtime, your phone performs screen reader assistance, summarization, and text analysis with zero latency even in airplane mode or offline.");
        putFallback("am_ui_ee45f57648", "Yapay zeka ayarları kaydedildi ve tüm araçlara uygulandı (", "AI settings saved and applied to all tools (");
        putFallback("am_ui_2d54443b30", "Ayarlar kaydedilirken bir hata oluştu.", "An error occurred while saving settings.");
        putFallback("am_ui_88fad56cba", "Merhaba! Bu bir AccessiMind ekran okuyucu bağlantı testidir. Hangi modeli kullandığını ve hazır olduğunu bir cümleyle belirt.", "Hello! This is an AccessiMind screen reader connection test. State in one sentence which model you are using and that you are ready.");
        putFallback("am_ui_69277555d3", "✅ Test Başarılı:\n", "✅ Test Succeeded:\n");
        putFallback("am_ui_2c0ae0a61a", "Yapay zeka testi başarılı. ", "AI test succeeded. ");
        putFallback("am_ui_dbcb24cc0a", "❌ Test Başarısız:\n", "❌ Test Failed:\n");
        putFallback("am_ui_fd4997224a", "Yapay zeka testi başarısız: ", "AI test failed: ");
        putFallback("am_ui_d168659b07", "Merkezi AI Seçimini Takip Et (Önerilen)", "Follow Central AI Selection (Recommended)");
        putFallback("am_ui_e59a7f49eb", "Google Gemini (Bulut AI)", "Google Gemini (Cloud AI)");
        putFallback("am_ui_b82c796aa8", "OpenAI Codex / GPT (Bulut AI)", "OpenAI Codex / GPT (Cloud AI)");
        putFallback("am_ui_593d22d8d6", "Çevrimdışı Gemma-4 E2B (Cihaz İçi AI)", "Offline Gemma-4 E2B (On-Device AI)");
        putFallback("am_ui_6961580f6d", "Yalnızca Yerel Sezgisel Analiz (Çevrimdışı Hızlı)", "Local Heuristic Analysis Only (Fast Offline)");
        putFallback("am_ui_0b4caaf3b2", "Otomatik Etiketleme ve Seçilen AI Durumu", "Automatic Labeling and Selected AI Status");
        putFallback("am_ui_4c8f8af393", "Mevcut Ekranı Şimdi Seçilen AI ile Tara ve Etiketle", "Scan and Label Current Screen with Selected AI Now");
        putFallback("am_ui_b4036b9325", "Merkezi AI Sağlayıcı ve Model Ayarlarını Aç", "Open Central AI Provider and Model Settings");
        putFallback("am_ui_627b54ca5a", "AI ayarları açılamadı: ", "Could not open AI settings: ");
        putFallback("am_ui_d0e4141087", "Otomatik Etiketleme Davranışı", "Automatic Labeling Behavior");
        putFallback("am_ui_56ea1bcbd5", "Otomatik Etiketlemeyi Etkinleştir", "Enable Automatic Labeling");
        putFallback("am_ui_c2317d4bab", "Etiketsiz düğme, simge ve kontrolleri otomatik olarak tanımlar ve seslendirir.", "Automatically identifies and announces unlabeled buttons, icons, and controls.");
        putFallback("am_ui_a13f06efb8", "Odaklanılan Etiketsiz Kontrolleri Otomatik Analiz Et", "Automatically Analyze Focused Unlabeled Controls");
        putFallback("am_ui_3718f88c70", "Etiketsiz bir öğeye odaklandığınızda sezgisel analiz ve seçilen AI ile arka planda etiket üretir.", "Generates labels in the background using heuristic analysis and selected AI when focusing an unlabeled item.");
        putFallback("am_ui_6ac4a2a3e0", "Yüksek Güvenli AI Etiketlerini Otomatik Onayla ve Kaydet", "Auto-Approve and Save High-Confidence AI Labels");
        putFallback("am_ui_b78b4a20a6", "AI tarafından yüksek doğrulukla önerilen etiketleri kalıcı olarak onaylar ve sonraki odaklanmalarda anında okur.", "Permanently approves high-confidence AI labels and speaks them immediately on subsequent focus.");
        putFallback("am_ui_690af4cc43", "Etiketleme İçin Kullanılacak AI Sağlayıcısı", "AI Provider for Labeling");
        putFallback("am_ui_b376f18c91", "Varsayılan olarak AccessiMind Merkezi AI Ayarlarında seçtiğiniz sağlayıcı (Gemini, OpenAI Codex/GPT veya Çevrimdışı Gemma-4 E2B) kullanılır. İsterseniz yalnızca otomatik etiketleme için özel bir sağlayıcı seçebilirsiniz.", "By default, the provider selected in AccessiMind Central AI Settings (Gemini, OpenAI Codex/GPT, or Offline Gemma-4 E2B) is used. Optionally choose a dedicated provider just for automatic labeling.");
        putFallback("am_ui_4f7c1a7920", "Etiketleme AI sağlayıcısı seçimi", "Labeling AI provider selection");
        putFallback("am_ui_9d897facac", "Kayıtlı Etiketler ve Paket Yönetimi", "Saved Labels and Package Management");
        putFallback("am_ui_8a223a9db2", "Uygulama Paketine Göre Filtrele:", "Filter by App Package:");
        putFallback("am_ui_5e9512eacd", "Uygulama paketine göre etiket filtresi", "Label filter by app package");
        putFallback("am_ui_85a231d2d2", "Yeni Özel Etiket Ekle", "Add New Custom Label");
        putFallback("am_ui_1d7b4b7801", "Seçili Kapsamdaki Etiketleri Temizle", "Clear Labels in Selected Scope");
        putFallback("am_ui_5922846f4f", "Kayıtlı Otomatik ve Özel Etiketler Listesi", "Saved Automatic and Custom Labels List");
        putFallback("am_ui_7a497bdf0a", "Durum: Etkin • ", "Status: Enabled • ");
        putFallback("am_ui_e7febf676e", "Durum: Devre Dışı • ", "Status: Disabled • ");
        putFallback("am_ui_6d52bfecbf", "Etiketleme Motoru: ", "Labeling Engine: ");
        putFallback("am_ui_aaf3a254ff", "Tüm Uygulamalar", "All Apps");
        putFallback("am_ui_32dffb134c", "Bu kapsamda henüz kayıtlı bir otomatik veya özel etiket bulunmuyor. Etiketsiz kontrollerin bulunduğu bir ekranda gezinirken veya yukarıdaki 'Mevcut Ekranı Şimdi Seçilen AI ile Tara ve Etiketle' düğmesini kullandığınızda etiketler burada listelenir.", "No automatic or custom labels saved in this scope yet. Labels appear here as you navigate screens with unlabeled controls or when you tap 'Scan and Label Current Screen with Selected AI Now' above.");
        putFallback("am_ui_7d9db69ed0", "Onaylı/Kalıcı", "Approved/Permanent");
        putFallback("am_ui_e146d3a3c1", "Önbellek (Geçici)", "Cached (Temporary)");
        putFallback("am_ui_51b4b59680", " • Geliştirici Etiketini Ezer", " • Overrides Author Label");
        putFallback("am_ui_5bd3c38f6d", " • Kaynak: ", " • Source: ");
        putFallback("am_ui_e5abeea042", "Paket: ", "Package: ");
        putFallback("am_ui_5bdae5d62a", "Anahtar: ", "Key: ");
        putFallback("am_ui_ddd3b672b0", "Güncelleme: ", "Updated: ");
        putFallback("am_ui_fec1fd44f4", ". Düzenlemek veya silmek için çift dokunun.", ". Double-tap to edit or delete.");
        putFallback("am_ui_83c9b5bd61", "Sezgisel", "Heuristic");
        putFallback("am_ui_c855039a25", "Çevrimdışı Gemma-4", "Offline Gemma-4");
        putFallback("am_ui_bdc6164e68", "Kullanıcı tanımlı", "User-defined");
        putFallback("am_ui_a3dccb1f56", "Yerel Sezgisel", "Local Heuristic");
        putFallback("am_ui_d9dd8af58b", "Seçilen AI ile ekran taranıyor...", "Scanning screen with selected AI...");
        putFallback("am_ui_12cc154a89", "Geliştirici Etiketini Ezme Özelliğini Kapat", "Disable Override Author Label");
        putFallback("am_ui_7723b1d644", "Geliştirici Etiketini Ez (Override Et)", "Override Author Label");
        putFallback("am_ui_e3d923c879", "Etiketi Düzenle ve Onayla", "Edit and Approve Label");
        putFallback("am_ui_d80b0a9d67", "Anahtarı Panoya Kopyala", "Copy Key to Clipboard");
        putFallback("am_ui_8c6cd4bf1d", "Bu Etiketi Sil", "Delete This Label");
        putFallback("am_ui_615770f060", "Geliştirici etiketini ezme etkinleştirildi.", "Author label override enabled.");
        putFallback("am_ui_21ee860e29", "Geliştirici etiketini ezme kapatıldı.", "Author label override disabled.");
        putFallback("am_ui_47eef82616", "Etiket Anahtarı", "Label Key");
        putFallback("am_ui_5e7d10296d", "Etiket silindi.", "Label deleted.");
        putFallback("am_ui_1d731d010d", "Uygulama paket adı (örn. com.whatsapp)", "App package name (e.g. com.whatsapp)");
        putFallback("am_ui_7ab4efa790", "Kontrol anahtarı (örn. com.whatsapp|id:send|cls:ImageButton)", "Control key (e.g. com.whatsapp|id:send|cls:ImageButton)");
        putFallback("am_ui_f7456adfaa", "Okunacak etiket (örn. Sesli mesaj gönder)", "Spoken label (e.g. Send voice message)");
        putFallback("am_ui_60cdcb94a0", "Geliştirici etiketini ez (mevcut etiketin yerine oku)", "Override author label (speak instead of existing label)");
        putFallback("am_ui_a92701f6bf", "Kaydet", "Save");
        putFallback("am_ui_fea44857a6", "Etiket metni boş olamaz.", "Label text cannot be empty.");
        putFallback("am_ui_5986b4ba48", "Etiket kaydedildi: ", "Label saved: ");
        putFallback("am_ui_1134406aac", "Etiketleri JSON Olarak Dışa Aktar", "Export Labels as JSON");
        putFallback("am_ui_5972dfb266", "JSON içeriğini buraya yapıştırın...", "Paste JSON content here...");
        putFallback("am_ui_e464c2b0fd", "JSON Etiket Paketi İçe Aktar", "Import JSON Label Package");
        putFallback("am_ui_742fcaaaa7", "İçe aktarılacak JSON metni boş.", "JSON text to import is empty.");
        putFallback("am_ui_e565755017", " etiket başarıyla içe aktarıldı.", " labels imported successfully.");
        putFallback("am_ui_14fae81977", "Tüm uygulamalara ait kayıtlı otomatik ve özel etiketler silinecek. Emin misiniz?", "All saved automatic and custom labels for all apps will be deleted. Are you sure?");
        putFallback("am_ui_9e28da45c6", "Etiketleri Temizle", "Clear Labels");
        putFallback("am_ui_1de068bf0b", " etiket temizlendi.", " labels cleared.");
        putFallback("am_ui_22c15e71e8", "Panoya kopyalandı.", "Copied to clipboard.");
        putFallback("am_ui_ec6cbc0425", "Kopyalanamadı: ", "Copy failed: ");
        putFallback("am_ui_3f80610b12", "Kesintisiz Sesli Sohbet (Yanıt okunduktan sonra mikrofonu otomatik hazır tut)", "Continuous Voice Chat (Keep microphone ready after response is spoken)");
        putFallback("am_ui_5edc97a0f1", "🤖 Sihirbaz Ajan Görev Kontrolleri", "🤖 Wizard Agent Task Controls");
        putFallback("am_ui_0de264c628", "Adımları sor (Onaylı yürüt)", "Ask before steps (Confirmed execution)");
        putFallback("am_ui_c7f0ce555a", "Ekran görüntüsü kullan", "Use screenshots");
        putFallback("am_ui_6fc2e7bf4c", "Sihirbaz Ajan Penceresi", "Wizard Agent Window");
        putFallback("am_ui_85f7ddda31", "Sihirbaz Ajan Görev Penceresini Aç", "Open Wizard Agent Task Window");
        putFallback("am_ui_0a107a4aa8", "⏹️ Görevi Durdur", "⏹️ Stop Task");
        putFallback("am_ui_5d4decdab4", "Aktif Sihirbaz Ajan Görevini Durdur", "Stop Active Wizard Agent Task");
        putFallback("am_ui_b5ee3b6884", "Ajan görevi kullanıcı tarafından durduruldu", "Agent task stopped by user");
        putFallback("am_ui_ba4b0d8acd", "Aktif görev durduruldu", "Active task stopped");
        putFallback("am_ui_55e00f286a", "AccessiMind AI: Merhaba! Varsayılan olarak Sohbet modundasınız. Üstteki seçim alanından veya kaydırma hareketiyle 'Görev (Ajan Modu)' seçimine geçerek Sihirbaz Ajan ekranı ve kontrollerine erişebilirsiniz.", "AccessiMind AI: Hello! You are in Chat mode by default. Switch to 'Task (Agent Mode)' from the top selector or by swiping to access the Wizard Agent screen and controls.");
        putFallback("am_ui_dce1fc28a4", "💬 Sohbet", "💬 Chat");
        putFallback("am_ui_24e708d3bf", "Sohbet, konuşma balonu simgesi, Sekme seçili, 1 / 2", "Chat, speech bubble icon, Tab selected, 1 of 2");
        putFallback("am_ui_29e5c109f3", "Sohbet, konuşma balonu simgesi, Sekme, 1 / 2", "Chat, speech bubble icon, Tab, 1 of 2");
        putFallback("am_ui_943974fa89", "🤖 Görev: Ajan Modu", "🤖 Task: Agent Mode");
        putFallback("am_ui_3c40dc3077", "Görev: Ajan Modu, akıllı ajan simgesi, Sekme seçili, 2 / 2", "Task: Agent Mode, smart agent icon, Tab selected, 2 of 2");
        putFallback("am_ui_7f96de587f", "🤖 Görev (Ajan Modu)", "🤖 Task (Agent Mode)");
        putFallback("am_ui_76667e5bd9", "Görev: Ajan Modu, akıllı ajan simgesi, Sekme, 2 / 2", "Task: Agent Mode, smart agent icon, Tab, 2 of 2");
        putFallback("am_ui_e19575ac96", "Mod Seçim Alanı: Görev Ajan Modu seçili. Sohbet moduna geçmek için kaydırın.", "Mode Selector: Task Agent Mode selected. Swipe to switch to Chat mode.");
        putFallback("am_ui_54fcd78a23", "Mod Seçim Alanı: Sohbet modu seçili. Görev Ajan Moduna geçmek için kaydırın.", "Mode Selector: Chat mode selected. Swipe to switch to Task Agent Mode.");
        putFallback("am_ui_c826414316", "Görev Modu (Ajan Modu) etkin: Yazdığınız veya söylediğiniz görevler telefonunuzda adım adım uygulanır. (Sohbet için sağa kaydırın)", "Task Mode (Agent Mode) active: Tasks you type or speak are executed step-by-step on your phone. (Swipe right for Chat)");
        putFallback("am_ui_16ff09552b", "Sohbet Modu etkin: Yapay zeka ile sesli/yazılı sohbet edin veya sesli komut verin. (Görev / Ajan Modu için sola kaydırın)", "Chat Mode active: Chat by voice or text with AI or issue voice commands. (Swipe left for Task / Agent Mode)");
        putFallback("am_ui_15a8489666", "Telefonunuzda yapılmasını istediğiniz görevi yazın…", "Type the task you want executed on your phone…");
        putFallback("am_ui_426d13f068", "Sorunuzu veya sesli komutunuzu yazın…", "Type your question or voice command…");
        putFallback("am_ui_d0676854da", "Görevi Başlat", "Start Task");
        putFallback("am_ui_aa3bdbd011", "Mesajı Gönder", "Send Message");
        putFallback("am_ui_7a339c5553", "Görev seçildi. Ajan modu ekranı ve kontrolleri açıldı.", "Task selected. Agent mode screen and controls opened.");
        putFallback("am_ui_8ba4bf9859", "Sohbet modu seçildi.", "Chat mode selected.");
        putFallback("am_ui_b040e5cbb5", "Sihirbaz Ajan dinliyor… Yapılmasını istediğiniz görevi söyleyin", "Wizard Agent listening… Speak the task you want executed");
        putFallback("am_ui_c62099b582", "Sesli Sohbet dinliyor… Sorunuzu veya sesli komutunuzu söyleyin", "Voice Chat listening… Speak your question or voice command");
        putFallback("am_ui_41883382f6", "Dinleniyor… (Uygulanacak ajan görevini söyleyin)", "Listening… (Speak the agent task to execute)");
        putFallback("am_ui_26d86d278b", "Dinleniyor… (Sorunuzu veya ekran okuyucu komutunu söyleyin)", "Listening… (Speak your question or screen reader command)");
        putFallback("am_ui_9a542dca3c", "🔴 Sesli Görev Dinleniyor… (Durdur)", "🔴 Listening for Voice Task… (Stop)");
        putFallback("am_ui_9a1fe46b0e", "🔴 Sesli Sohbet Dinleniyor… (Durdur)", "🔴 Listening for Voice Chat… (Stop)");
        putFallback("am_ui_3f98074cc0", "🎙️ Sesli Görev Başlat (Ajan Modu)", "🎙️ Start Voice Task (Agent Mode)");
        putFallback("am_ui_3f8a999fcf", "🎙️ Sesli Sohbet Başlat", "🎙️ Start Voice Chat");
        putFallback("am_ui_958ac18105", "Sesli Görev Başlat, Sihirbaz Ajan ile telefonunuzda sesli görev çalıştırın", "Start Voice Task, run a voice task on your phone with Wizard Agent");
        putFallback("am_ui_ae63c09cdd", "Sesli Sohbet Başlat, yapay zeka ile sesli sohbet edin veya ekran okuyucu komutu çalıştırın", "Start Voice Chat, talk with AI or execute a screen reader command");
        putFallback("am_ui_c369095f5d", "Siz (Sesli Komut): ", "You (Voice Command): ");
        putFallback("am_ui_7c66b09229", "Sesli Asistan: Komut çalıştırıldı → ", "Voice Assistant: Command executed → ");
        putFallback("am_ui_b5205e61d8", "Siz (Görev): ", "You (Task): ");
        putFallback("am_ui_507dc9e637", "Siz: ", "You: ");
        putFallback("am_ui_10fdacc663", "Hata: ", "Error: ");
        putFallback("am_ui_29e78e68b8", " (Lütfen Yapay Zeka sekmesinden Genel Yapay Zeka Ayarlarını yapılandırın).", " (Please configure General AI Settings in the AI tab).");
        putFallback("am_ui_bf4310a888", "🌐 Dil: ", "🌐 Language: ");
        putFallback("am_ui_928ab34bad", "Konuşma Tanıma Dili: ", "Speech Recognition Language: ");
        putFallback("am_ui_cf31efdd3e", "Konuşma tanıma dili ayarlandı: ", "Speech recognition language set: ");
        putFallback("am_ui_fc1a9e11ce", "💬 Sohbet Moduna Geç", "💬 Switch to Chat Mode");
        putFallback("am_ui_13deaef766", "🤖 Görev (Ajan Modu) Ekranına Geç", "🤖 Switch to Task (Agent Mode) Screen");
        putFallback("am_ui_91affd2b8b", "🎙️ Sesli Sohbet / Görev Başlat", "🎙️ Start Voice Chat / Task");
        putFallback("am_ui_8a678b895d", "Aktif Ajanı Durdur", "Stop Active Agent");
        putFallback("am_ui_48db502f47", "Sohbet Geçmişini Temizle", "Clear Chat History");
        putFallback("am_ui_65f142a940", "Sohbet geçmişi temizlendi", "Chat history cleared");
        putFallback("am_ui_4b565b27f1", "Geri Dön", "Navigate back");
        putFallback("am_ui_76611c7f07", "OpenAI Codex Online Giriş", "OpenAI Codex Online Sign-In");
        putFallback("am_ui_5d8884e418", "OpenAI Codex oturum kodu alınıyor...", "Requesting OpenAI Codex session code...");
        putFallback("am_ui_367d8b76d9", "1. Doğrulama Kodunuz", "1. Your Verification Code");
        putFallback("am_ui_9b468e2a2f", "📋 Kodu Panoya Kopyala", "📋 Copy Code to Clipboard");
        putFallback("am_ui_81b08dba98", "Bu kod panonuza otomatik kopyalanmıştır. Açılan onay sayfasına bu kodu girin.", "This code has been automatically copied to your clipboard. Enter this code on the verification page.");
        putFallback("am_ui_491d8a9f9c", "2. Online Giriş ve Onaylama", "2. Online Sign-In and Approval");
        putFallback("am_ui_58754d2937", "🌐 Tarayıcıda Aç (Chrome / Samsung)", "🌐 Open in Browser (Chrome / Samsung)");
        putFallback("am_ui_16a4c78360", "📱 Uygulama İçi Sayfayı Göster / Gizle", "📱 Show / Hide In-App Page");
        putFallback("am_ui_93c79ce45e", "⏳ Onay bekleniyor... Sayfada giriş yaptığınız anda token otomatik olarak alınacaktır.", "⏳ Waiting for approval... Token will be retrieved automatically as soon as you sign in.");
        putFallback("am_ui_ebfdc04162", "OpenAI Doğrulama Ekranı:", "OpenAI Verification Screen:");
        putFallback("am_ui_2e60ba88ff", "Alternatif: OpenAI API Anahtarı ile Giriş", "Alternative: Sign In with OpenAI API Key");
        putFallback("am_ui_3c4036e561", "sk-... API Anahtarı veya Token", "sk-... API Key or Token");
        putFallback("am_ui_19907538df", "Anahtarı Kaydet ve Codex'i Etkinleştir", "Save Key and Activate Codex");
        putFallback("am_ui_81f4e72e40", "Doğrulama kodunuz: ", "Your verification code: ");
        putFallback("am_ui_5ba1e51ac9", "Kod panoya kopyalandı: ", "Code copied to clipboard: ");
        putFallback("am_ui_6edeffc12f", "Codex oturum kodu alınamadı: ", "Failed to obtain Codex session code: ");
        putFallback("am_ui_830ef72bee", "✅ Başarılı! Codex hesabı bağlandı: ", "✅ Success! Codex account connected: ");
        putFallback("am_ui_1917962657", "Tarayıcı açılıyor. Kodu yapıştırıp onaylayın: ", "Opening browser. Paste the code and approve: ");
        putFallback("am_ui_392e23d02f", "Tarayıcı açılamadı: ", "Could not open browser: ");
        putFallback("am_ui_cecb5dda31", "📱 Uygulama İçi Sayfayı Göster", "📱 Show In-App Page");
        putFallback("am_ui_90bb44b428", "📱 Uygulama İçi Sayfayı Gizle", "📱 Hide In-App Page");
        putFallback("am_ui_0a2004c3e8", "Kod panoya kopyalandı.", "Code copied to clipboard.");
        putFallback("am_ui_fa92f0025a", "Lütfen geçerli bir anahtar girin.", "Please enter a valid key.");
        putFallback("am_ui_83e7b89813", "Codex API Kullanıcısı", "Codex API User");
        putFallback("am_ui_5161de37f9", "Codex anahtarı kaydedildi ve sistem genelinde etkinleştirildi!", "Codex key saved and activated system-wide!");
        putFallback("am_ui_c811ed976e", "Aktif TTS Ses Çıkışı ve Test", "Active TTS Audio Output & Test");
        putFallback("am_ui_d31d20458b", "Ses Çıkışını Şimdi Test Et", "Test Audio Output Now");
        putFallback("am_ui_ea5055728e", "AccessiMind TTS ses çıkışı testi. Aktif kanal: ", "AccessiMind TTS audio output test. Active channel: ");
        putFallback("am_ui_16f5afa65d", "TTS Ses Çıkış Kanalı Seçimi", "TTS Audio Output Channel Selection");
        putFallback("am_ui_11fae5f87f", " Seçili", " Selected");
        putFallback("am_ui_a37d93be59", "Seçili Kanal Ses Seviyesi", "Selected Channel Volume");
        putFallback("am_ui_9e1a4228fa", "Ses Seviyesini Azalt (-)", "Decrease Volume (-)");
        putFallback("am_ui_2608eecd06", "Ses Seviyesini Artır (+)", "Increase Volume (+)");
        putFallback("am_ui_082256b4c3", "Ses Yönlendirme ve Odaklama Seçenekleri", "Audio Routing & Ducking Options");
        putFallback("am_ui_8181c7fa33", "Diğer Sesleri Kıs (Ses Odağı)", "Duck Other Audio (Audio Focus)");
        putFallback("am_ui_443ddbef28", "Ekran okuyucu konuşurken arka planda çalan medya ve diğer sesleri otomatik kısar.", "Automatically lowers background media and other audio while the screen reader is speaking.");
        putFallback("am_ui_2bfacfc2c2", "Diğer sesleri kısma", "Audio ducking");
        putFallback("am_ui_abe63c76b4", "Bluetooth Ses Kanalını Kullanma", "Bypass Bluetooth SCO Channel");
        putFallback("am_ui_a0d315e8df", "Bluetooth kulaklık bağlıyken gecikmeyi önlemek veya dahili hoparlör yönlendirmesini korumak için özel bayrak uygular.", "Applies a special audio flag to prevent latency or preserve speaker routing when a Bluetooth headset is connected.");
        putFallback("am_ui_a93b00b29b", "Bluetooth ses kanalını kullanmama", "Bypass Bluetooth audio channel");
        putFallback("am_ui_88f767562a", "Yakınlık Sensörü ile Konuşmayı Durdur", "Stop Speech with Proximity Sensor");
        putFallback("am_ui_bd19fc8d5d", "Telefon ekranına elinizi yaklaştırdığınızda veya kulağınıza götürdüğünüzde konuşmayı anında keser.", "Immediately stops speech when you cover the proximity sensor or hold the phone to your ear.");
        putFallback("am_ui_a3b62fb116", "Yakınlık sensörü ile konuşmayı durdurma", "Proximity sensor speech stop");
        putFallback("am_ui_27cf87365d", "Ekrana Dokununca Konuşmayı Durdur", "Stop Speech on Screen Touch");
        putFallback("am_ui_4b35f7e939", "Ekrana dokunduğunuz anda devam eden konuşmayı keser.", "Interrupts ongoing speech as soon as you touch the screen.");
        putFallback("am_ui_8dcc5f8ec0", "Ekrana dokununca konuşmayı durdurma", "Stop speech on touch");
        putFallback("am_ui_f96cdec015", "Erişilebilirlik Ses Seviyesi Düzeltmesi", "Accessibility Volume Fix");
        putFallback("am_ui_29dd385fe3", "Bazı cihazlarda erişilebilirlik ses seviyesinin sıfırlanmasını veya kısık kalmasını önler.", "Prevents accessibility volume from resetting or staying muted on certain devices.");
        putFallback("am_ui_85270aa735", "Erişilebilirlik ses seviyesi düzeltmesi", "Accessibility volume fix");
        // Leading and trailing spaces in both languages. The Turkish text includes the word for
        // percent before the number that follows; the English text only says "volume".
        putFallback("am_ui_00876875ea", " ses seviyesi yüzde ", " volume ");
        putFallback("am_ui_b91ae1a300", "Seçili Kanal: ", "Selected Channel: ");
        // The Turkish text ends with a lone percent sign and the English text does not. Through
        // the two-argument getString this is plain text. Through the varargs overload with
        // arguments, the trailing % is an incomplete specifier, so String.format throws and the
        // catch returns the text as written, ignoring the arguments.
        putFallback("am_ui_e2de8e9a72", "Kanal Ses Seviyesi: %", "Channel Volume: ");
        putFallback("am_ui_6d6180b2a7", " Ses Seviyesi: %", " Volume: ");
        putFallback("am_ui_8b7526eee1", " açıldı", " enabled");
        putFallback("am_ui_84e5ee8688", " kapatıldı", " disabled");
        putFallback("am_ui_0c0ad9ff60", "Uygulamalar ekranı", "Apps screen");
        putFallback("am_ui_2b6c7a0f75", " açılıyor", " opening");
        putFallback("am_ui_998085f6f8", "Yapay Zeka Sesli Sohbet & Sihirbaz Ajan Başlat", "Start AI Voice Chat & Wizard Agent");
        putFallback("am_ui_de756ca23a", "Eklenti: ", "Plugin: ");
        putFallback("am_ui_adfb9220c9", "Araç: ", "Tool: ");
        putFallback("am_ui_b5ab8af2eb", "Hareket/Betik: ", "Gesture/Script: ");
        putFallback("am_ui_ec6bc7cd42", "Akıllı Dikte (Metin alanlarında işlem menüsüne 'Sesle Yazdır' ekle ve 31 dilde noktalama/boşluk duyarlı yazdır)", "Smart Dictation (Add 'Dictate by Voice' to action menu on text fields with 31-language punctuation & spacing support)");
        putFallback("am_ui_6ab29e358d", "Tanınmayan sesli komutları Sihirbaz Ajan görevi olarak çalıştır", "Run unrecognized voice commands as Wizard Agent tasks");
        putFallback("am_ui_ba8fd6ca32", "Gelişmiş Özel Sesli Komutlar", "Advanced Custom Voice Commands");
        putFallback("am_ui_0d1d90ec45", "Ekran okuyucunun tüm hareket ve işlevlerine, eklentilerine, araçlarına, sistem kısayollarına, uygulamalarına ve Sihirbaz Ajan görevlerine sesli komut atayabilirsiniz.", "Assign custom voice commands to any screen reader gesture or action, plugin, tool, system shortcut, app launch, or Wizard Agent task.");
        putFallback("am_ui_ddbe338a41", "🌐 Seçili Dil: ", "🌐 Selected Language: ");
        putFallback("am_ui_97bda3fee4", "Henüz özel sesli komut eklenmedi. Ayrıca ekran okuyucunun tüm yerleşik işlevlerini, eklentilerini veya uygulama adlarını doğrudan söyleyerek de çalıştırabilirsiniz.", "No custom voice commands added yet. You can also speak any built-in screen reader action, plugin, or app name directly to run it.");
        putFallback("am_ui_10376fa27d", "Ekran Okuyucu İşlemi ve Hareketleri (Tüm İşlevler)", "Screen Reader Action & Gestures (All Functions)");
        putFallback("am_ui_b553e8db29", "Lütfen söylenecek ifadeyi yazın.", "Please enter the spoken phrase.");
        putFallback("am_ui_0f9f4c9ec7", "Sihirbaz Ajan görevi (örn. 'YouTube uygulamasını aç ve haberleri ara')", "Wizard Agent task (e.g. 'Open YouTube and search for news')");
        putFallback("am_ui_ad4e2b3b1f", "Ajan: ", "Agent: ");
        // Registers am_ui_82bfc39da8 a second time. The Turkish fallback becomes "Shift açık", and
        // the English text stays the same. The reverse index gains "Shift açık" and keeps "Büyük
        // harf etkin", both pointing to this key.
        putFallback("am_ui_82bfc39da8", "Shift açık", "Shift on");
        // Second registration of am_ui_c1cee22367. The Turkish fallback becomes "Shift kapalı",
        // and the earlier Turkish text stays in the reverse index, still pointing to this key.
        putFallback("am_ui_c1cee22367", "Shift kapalı", "Shift off");
        putFallback("gesture_layout_activate", "Düzeni etkinleştir", "Activate layout");
        putFallback("gesture_layout_rename", "Düzeni yeniden adlandır", "Rename layout");
        // Four integer slots, %1$d to %4$d, in the same order in both languages. (120, 80, 5, 14)
        // gives "Total saved labels: 120 • Approved/permanent: 80 • Overrides author label: 5 •
        // Apps: 14".
        putFallback("l10n_label_stats", "Toplam kayıtlı etiket: %1$d • Onaylı/kalıcı: %2$d • Geliştirici etiketini geçersiz kılan: %3$d • Uygulama: %4$d", "Total saved labels: %1$d • Approved/permanent: %2$d • Overrides author label: %3$d • Apps: %4$d");
        putFallback("l10n_ui_03baae1778ed", "Ekran Okuyucu İşlev ve Hareket Seçenekleri", "Screen Reader Function & Gesture Options");
        putFallback("l10n_ui_0b6d5bfaa026", "Düzenle: ", "Edit: ");
        putFallback("l10n_ui_0b82621cb3ca", "SSL hatası", "SSL error");
        putFallback("l10n_ui_0c528c6b76d7", "Dışa aktarma hazır.", "Export is ready.");
        putFallback("l10n_ui_0d65c2458bb8", "Yerel yanıt zaman aşımı (saniye)", "Local response timeout (seconds)");
        putFallback("l10n_ui_0ec806885a04", "Geçerli hareketleri sıfırla", "Reset current gestures");
        putFallback("l10n_ui_0f0a17f7970b", "Cihaz bilgilerine erişim iznini verdikten sonra yeniden deneyin.", "Allow device information access, then try again.");
        putFallback("l10n_ui_101188a9836e", "Arşiv işlemi sürüyor.", "An archive operation is already running.");
        putFallback("l10n_ui_1040942284b0", "Hareket arşivi adı", "Gesture archive name");
        putFallback("l10n_ui_131788e69f94", "Düzeni sil: ", "Delete layout: ");
        putFallback("l10n_ui_16271fa4d7ee", "Eski Özel Etiket Biçimi (doğrulanmış kimlikler)", "Legacy Custom Label Format (verified identities)");
        putFallback("l10n_ui_16f0ee47f993", "API anahtarı", "API key");
        putFallback("l10n_ui_19ce0130e989", "Hareket arşivi içe aktar", "Import gesture archive");
        putFallback("l10n_ui_1ad550fb2163", "İndirme yalnız onayınızla başlar. Mobil veri ücreti uygulanabilir.", "Downloading starts only after confirmation. Mobile data charges may apply.");
        putFallback("l10n_ui_1c14698c7987", "Düzeni etkinleştir: ", "Activate layout: ");
        putFallback("l10n_ui_1cb0882516b0", "Kontrol anahtarı (örn. com.whatsapp|id:com.whatsapp:id/send)", "Control key (e.g. com.whatsapp|id:com.whatsapp:id/send)");
        putFallback("l10n_ui_1e8741870467", "İçe aktarma reddedildi. JSON biçimini ve cihaz kilidini kontrol edin.", "Import was rejected. Check the JSON format and device lock.");
        putFallback("l10n_ui_1f409a8729f5", "Dosya yöneticisiyle download/ klasörünü açın: ", "Use a file manager to open download/");
        putFallback("l10n_ui_1f61f503f15f", "Hareket arşivini dizine aktar", "Export gesture archive to directory");
        putFallback("l10n_ui_1ff6be20dae2", "Geçerli hareket atamaları sıfırlansın mı? Kayıtlı düzenler ve her düzende kullanılan çizimler korunur.", "Reset current gesture assignments? Saved layouts and shapes available in every layout are kept.");
        putFallback("l10n_ui_215dda0b1215", "Sanal klavye", "Virtual keyboard");
        putFallback("l10n_ui_2171203cc721", "Hareket arşivi seç", "Choose gesture archive");
        putFallback("l10n_ui_21d2ca20e60a", "Kayıtlı şekil", "Saved shape");
        putFallback("l10n_ui_224d01b3a448", "Ekran içeriği okunamadı. Altyazı okuması durduruldu.", "Could not read the screen content. Caption reading has stopped.");
        putFallback("l10n_ui_2273e93a812a", "Model dosyasını sil?", "Delete model file?");
        putFallback("l10n_ui_22cefc15f8ce", "Boş hareket düzeni oluştur", "Create empty gesture layout");
        putFallback("l10n_ui_237fcc078d52", "Test Hatası", "Test Error");
        putFallback("l10n_ui_24225919113a", "Çeviri başarısız: ", "Translation failed: ");
        putFallback("l10n_ui_2527ef246a40", "Sayısal klavye", "Numeric keyboard");
        putFallback("l10n_ui_26ce6c7b0a3c", "Eklentiyi indir", "Download plugin");
        putFallback("l10n_ui_29f3eac5b9cd", "Kuaishou altyazı okuması başlatılıyor.", "Starting Kuaishou caption reading.");
        // Starts with a space in both languages, so it reads correctly only directly after another
        // sentence.
        putFallback("l10n_ui_2ce2168c83b7", " Cihaz seçimi Android 9 ve sonrasında kullanılabilir.", " Device selection is available on Android 9 and later.");
        putFallback("l10n_ui_2e44efb1dac0", "Seçili AI sağlayıcısının API anahtarı eksik.", "The selected AI provider has no API key.");
        putFallback("l10n_ui_368f586e7ade", "Erişilebilirlik ses kanalını kullan", "Use the accessibility audio stream");
        putFallback("l10n_ui_3870e21a1d73", " • Uygulama sürümü: ", " • App version: ");
        putFallback("l10n_ui_3ab2a2df815d", "Bu düzen silinsin mi?", "Delete this layout?");
        // Ends with a newline, so anything placed after it begins on a new line.
        putFallback("l10n_ui_3bea8ed60717", "Bilinmeyen bir hata oluştu. Daha sonra yeniden deneyin veya destekle iletişime geçin.\n", "An unknown error occurred. Try again later or contact support.\n");
        putFallback("l10n_ui_3fa2b16342a9", "Kullanıcı adı: ", "Username: ");
        putFallback("l10n_ui_3fb4046de331", "Günlük dosyası açılamadı. Dosya erişim iznini kontrol edin.", "Could not open the log file. Check file access permission.");
        putFallback("l10n_ui_403d5f23d149", " sn", " s");
        putFallback("l10n_ui_407373e05297", "Gerekli izni verin", "Grant the required permission");
        putFallback("l10n_ui_4093e2e4d142", "Hareket düzeni araçları", "Gesture layout tools");
        putFallback("l10n_ui_410b83612869", "iFLYTEK konuşma motorunu indir", "Download iFLYTEK speech");
        // The limit of ten appears only in the message. This class does not count or enforce
        // anything.
        putFallback("l10n_ui_43b972f26084", "Üye olmayanlar en fazla 10 öğe ekleyebilir.", "Non-members can add at most 10 items.");
        putFallback("l10n_ui_467d901828b1", " (bağlı değil; sistem çıkışı)", " (unavailable; system output)");
        putFallback("l10n_ui_488343d8aa23", "Google ses tanıma hizmeti kullanılamıyor.", "Google speech recognition is unavailable.");
        putFallback("l10n_ui_4d2e74abb828", "AI modeli", "AI model");
        putFallback("l10n_ui_4d63cd7ccc9c", "Erişilebilirlik ayarlarında AccessiMind'i etkinleştirin.", "Enable AccessiMind in accessibility settings.");
        putFallback("l10n_ui_4e05378fa774", "Hareket kaydediliyor…", "Saving gesture…");
        putFallback("l10n_ui_4edec9b6d15b", "İki örnekli çizim", "Two-sample drawing");
        putFallback("l10n_ui_532eaabd9574", "Test et", "Test");
        putFallback("l10n_ui_545f3e5a595b", "Hareketi sil", "Delete gesture");
        putFallback("l10n_ui_554ed7d77d8b", "Ek JSON parametrelerini girin", "Enter extra JSON parameters");
        putFallback("l10n_ui_55cf0882cd00", "Sağlayıcı API anahtarı", "Provider API key");
        putFallback("l10n_ui_560b41612310", "Hizmet etkin, sürüm ", "Service enabled, version ");
        putFallback("l10n_ui_561257c019e5", "Sistem istemi", "System prompt");
        putFallback("l10n_ui_5966d937e416", "Android TTS: cihaz ve genel zayıflatma", "Android TTS: device and master attenuation");
        putFallback("l10n_ui_5be8dc97fb79", "Dosyaya Kaydet", "Save File");
        putFallback("l10n_ui_5bf906f3a32a", "İşlem tamamlanamadı; yeniden deneyin.", "Operation could not complete; please retry.");
        putFallback("l10n_ui_5c4e096fef0d", "API adresi", "API address");
        putFallback("l10n_ui_5d0bc390a5d7", "Otomatik/AI Etiketlemeyi Etkinleştir", "Enable Automatic/AI Labeling");
        putFallback("l10n_ui_5e2c614c23f0", "Model", "Model");
        putFallback("l10n_ui_5f3f74c6626f", "Başarılı, Süre: ", "Success, Duration: ");
        putFallback("l10n_ui_609ac2986268", "Arşiv işleniyor…", "Processing archive…");
        putFallback("l10n_ui_619cd58482a5", "İndirmeyi durdur", "Stop download");
        putFallback("l10n_ui_6227989485c3", "Model işlemi tamamlanamadı: ", "Model operation failed: ");
        putFallback("l10n_ui_63c326186c50", "Ses Motoru Ek Ayarları", "Additional Voice Engine Settings");
        putFallback("l10n_ui_64b707f7dac0", "Özel Büyük Dil Modelini Kullan", "Use Custom Large Language Model");
        putFallback("l10n_ui_65cf507c52df", "Metin tanıma tamamlanamadı.", "Text recognition could not be completed.");
        putFallback("l10n_ui_6ab44a6818d2", "Çizimi yeniden öğret", "Teach shape again");
        putFallback("l10n_ui_6b35011b9e4b", "Geri alınabilir içe aktarma yok veya cihaz kilitli.", "No reversible import is available or the device is locked.");
        putFallback("l10n_ui_6ba7d5b8f973", "Bu sistem kanalının ses seviyesidir; aynı kanalı kullanan diğer uygulamaları da etkiler.", "This is the system stream volume; it also affects other apps using the same stream.");
        putFallback("l10n_ui_6ce1bd7d4f36", "Etkin özel düzeni kapat? Kayıtlı düzenler ve genel şekiller korunur.", "Disable the active custom layout? Saved layouts and global shapes are retained.");
        putFallback("l10n_ui_6e26cc157fc6", "Geçerli tam kontrol kimliğini girin; etiketten kimlik türetilmez.", "Enter a valid full control ID; an ID cannot be derived from label text.");
        putFallback("l10n_ui_72ad03fd28cf", "Parmağınızla yaptığınız hareketlere veya sesli komutlara atanabilen tüm ekran okuyucu işlevleri.", "All screen reader functions that can be assigned to touch gestures or voice commands.");
        // Reuses the Turkish text of am_ui_deca7d8b94 with a different English text. Registered
        // later, this key takes over the reverse-index entry. trOrEn(ctx, "Harf klavyesi", "Letter
        // keyboard") therefore looks for a resource named l10n_ui_730cf43e81c9 first and uses its
        // own en argument if there is none.
        putFallback("l10n_ui_730cf43e81c9", "Harf klavyesi", "Alphabetic keyboard");
        putFallback("l10n_ui_73cb7c52f06a", "Etiket değiştirilemedi. Listeyi kontrol edip yeniden deneyin.", "Could not change the label. Review the list and try again.");
        putFallback("l10n_ui_7506fc2408fd", "Sağlayıcı HTTPS adresi", "Provider HTTPS URL");
        putFallback("l10n_ui_76d29c6913d5", "Model adını girin", "Enter model name");
        putFallback("l10n_ui_7aed08807280", "Sağlayıcı model kimliği", "Provider model ID");
        putFallback("l10n_ui_7bdacd142450", "Hareket oluşturma ve içe/dışa aktarma", "Create and import/export gestures");
        putFallback("l10n_ui_7c35c0051745", "OpenAI uyumlu sağlayıcınızın HTTPS adresini, anahtarını ve modelini girin. Tüm AI özellikleri bu profili kullanır.", "Enter your OpenAI-compatible provider's HTTPS URL, key, and model. All AI features share this profile.");
        putFallback("l10n_ui_82e7b0b7e6fb", "Cihazda Gemma modeli", "On-device Gemma model");
        putFallback("l10n_ui_83517e5bde3d", "Yalnızca son içe aktarmanın değiştirilmemiş kayıtları geri alınır. Sonradan düzenlenen veya silinen etiketler korunur.", "Only unchanged records owned by the latest import are reverted. Later edits and deletions are preserved.");
        putFallback("l10n_ui_88500f407d22", "Hareket ", "Gesture ");
        putFallback("l10n_ui_89e23f3c4c71", "Sistem istemini girin", "Enter system prompt");
        putFallback("l10n_ui_8b0b0bfa3980", "Hizmet devre dışı; etkinleştirmek için dokunun", "Service is disabled; tap to enable");
        putFallback("l10n_ui_8cd9b32bb951", "AccessiMind yardım ve geri bildirim", "AccessiMind help and feedback");
        putFallback("l10n_ui_924b2493eb89", "Kullanıcı istemi", "User prompt");
        // Has the same shape as am_ui_e2de8e9a72: only the Turkish text ends with a percent sign.
        // Through the varargs getString with arguments, that sign makes formatting fail and the
        // text comes back unformatted.
        putFallback("l10n_ui_96894ea5b260", "Genel konuşma seviyesi: %", "Master speech level: ");
        putFallback("l10n_ui_980837cf1823", "Seçili modeli indir / sürdür", "Download / resume selected model");
        putFallback("l10n_ui_9979beaa88f2", "Model indir", "Download model");
        putFallback("l10n_ui_9b9ea0698c0e", " etiket geri alındı.", " labels reverted.");
        putFallback("l10n_ui_9dc878b1e761", "Test et: ", "Test: ");
        putFallback("l10n_ui_a0130f8df5ae", "Etiketleme, merkezi AI ayarlarındaki sağlayıcı ve modeli kullanır. Değiştirmek için Merkezi AI Ayarlarını açın.", "Labeling uses the provider and model in Central AI Settings. Open Central AI Settings to change them.");
        putFallback("l10n_ui_a3680129ce6f", "Sistem ses seviyesi değiştirilemedi. Geçerli seviye gösteriliyor.", "The system volume could not be changed. The current level is shown.");
        putFallback("l10n_ui_a64f204b3a90", "Geçersiz anahtar sözcük", "Invalid keyword");
        putFallback("l10n_ui_a6699de1de77", "Ad boş, çok uzun veya zaten kullanılıyor.", "Name is empty, too long, or already in use.");
        putFallback("l10n_ui_a70afa5c6252", "Düzeni düzenle: ", "Edit layout: ");
        putFallback("l10n_ui_a735e158cbec", "Ses testi için AccessiMind ekran okuyucusunu etkinleştirin.", "Enable the AccessiMind screen reader to play the audio test.");
        putFallback("l10n_ui_a91896e8db17", ", her düzende kullanılabilir", ", available in every layout");
        putFallback("l10n_ui_a9e0c7058512", "Hoparlör", "Speaker");
        // Has a leading space and ends with a colon and a space, so it only reads correctly with a
        // count before it and a second count after it.
        putFallback("l10n_ui_aa288472b693", " etiket içe aktarıldı; atlanan: ", " labels imported; skipped: ");
        putFallback("l10n_ui_aa3dec0a160d", "Düzeni yeniden adlandır: ", "Rename layout: ");
        putFallback("l10n_ui_ab06de97c7ae", "Uygulama paketini ve gerçek kontrol anahtarını girin.", "Enter the app package and actual control key.");
        putFallback("l10n_ui_acd52c20f33f", "Ekran görüntüsü izni istenemedi.", "Could not request screenshot permission.");
        putFallback("l10n_ui_ad4a7c469a4d", "Standart hareket ata", "Assign platform gesture");
        putFallback("l10n_ui_ae126857e164", "On dakika içinde yalnızca bir etkinleştirme kodu kullanılabilir.", "Only one activation code can be used within ten minutes.");
        putFallback("l10n_ui_aee93e1c6f47", "API anahtarını veya belirteci girin", "Enter API key or token");
        putFallback("l10n_ui_b14ce81ffc04", "Seçili model dosyasını sil", "Delete selected model file");
        putFallback("l10n_ui_b20e0112b3e1", "Ayar kaydedilemedi. Önceki değer korundu.", "The setting could not be saved. The previous value was kept.");
        putFallback("l10n_ui_b2df4726481d", "Sil: ", "Delete: ");
        putFallback("l10n_ui_b2e92089e010", "Tüm profillerdeki Android TTS konuşmaları için geçerlidir. Motorların profil ve kanal ses seviyeleri Konuşma ayarlarında korunur. Cihaz bağlı değilse sistem çıkışı kullanılır.", "Applies to Android TTS speech across all profiles. Profile and channel voice volumes remain in Speech settings. An unavailable device uses system output.");
        putFallback("l10n_ui_b776a1122fd0", "Seçilen cihaz", "Selected device");
        putFallback("l10n_ui_b9278afb93a5", "Dosya yöneticisiyle download/讯飞.apk dosyasını açıp yükleyin.", "Use a file manager to open download/讯飞.apk and install it.");
        putFallback("l10n_ui_ba0c9648c0fe", "Yerel model için GPU kullan (cihaz desteği gerekir)", "Use GPU for the local model (requires device support)");
        putFallback("l10n_ui_befa2dc9a3e6", "Yalnızca ikincil konuşmanın ses kanalını değiştirir; ana konuşma kanalından bağımsızdır.", "Changes only the secondary speech channel, independently of main speech.");
        putFallback("l10n_ui_bf1ab68d697b", "Yalnız seçili indirilen model dosyası silinir. Sağlayıcı ve model seçimi korunur.", "Only the selected downloaded model file is deleted. Provider and model selection are preserved.");
        putFallback("l10n_ui_bf25889ec95c", "İki parmak saat yönünün tersine döndür", "Two-finger counterclockwise rotation");
        putFallback("l10n_ui_bf5c3a932d2c", "Standart hareketleri kullan", "Use standard gestures");
        putFallback("l10n_ui_c1806ab7ebb9", "Konuşma cihazı", "Speech device");
        putFallback("l10n_ui_c1b99c92fb56", "Kullanıcı istemini girin", "Enter user prompt");
        putFallback("l10n_ui_c585a18b79c9", "Ek parametreler (JSON)", "Extra parameters (JSON)");
        putFallback("l10n_ui_c6951651accf", "İki parmak saat yönünde döndür", "Two-finger clockwise rotation");
        putFallback("l10n_ui_c98e26146f32", " — Etkin", " — Active");
        putFallback("l10n_ui_cd048c9d5924", "Model dosyasını içe aktar", "Import model file");
        putFallback("l10n_ui_ce2d471f94ee", "Erişilebilirlik Birliği hizmet eklentisi", "Accessibility Alliance service plugin");
        putFallback("l10n_ui_cefa3846fb88", "Ekran görüntüsü izni verilmedi.", "Screenshot permission was not granted.");
        putFallback("l10n_ui_d26930f6433d", "Etiket dosyası kaydedildi.", "Label file saved.");
        putFallback("l10n_ui_d3b4ee59a6c0", "İçerik çok uzun.", "The content is too long.");
        putFallback("l10n_ui_d669d3da0187", "Standart hareket atamaları", "Standard gesture assignments");
        putFallback("l10n_ui_d7042a659887", "Dosya Seç", "Choose File");
        putFallback("l10n_ui_d731b51141f9", "Seçili motor bu ayrı ayarı kullanmaz. Android TTS için Ses çıkışı ekranındaki kanal seçimini kullanın.", "The selected engine does not use this separate setting. For Android TTS, use the channel in Audio output.");
        putFallback("l10n_ui_d8678c50ad0c", "Cihazdan dosya seç", "Choose file from device");
        putFallback("l10n_ui_d95a37c2d03b", "İlk kullanım için model dosyasını indirin veya içe aktarın. Dosya boyutu ve SHA-256 doğrulanır. İndirme internet ve depolama alanı gerektirir. Çıkarım cihazda çalışır; süresi ve kullanılabilirliği donanıma bağlıdır. Desteklenmeyen model yerine başka model kullanılmaz.", "Download or import the model file before first use. Its size and SHA-256 are verified. Downloading requires internet and storage. Inference runs on the device; speed and availability depend on hardware. Unsupported models are not replaced by another model.");
        putFallback("l10n_ui_da10d645652e", "OpenAI uyumlu API adresini girin", "Enter OpenAI-compatible API URL");
        putFallback("l10n_ui_db41abca7355", "Cihazın çalışma ortamı güvenli değil.", "The device environment is not secure.");
        putFallback("l10n_ui_dbb6cf817820", "İzin gerekiyor", "Permission required");
        putFallback("l10n_ui_e028bef765e4", "Dışa Aktarma Biçimi", "Export Format");
        putFallback("l10n_ui_e06dedf8d44f", "Özel Etiket", "Custom Label");
        putFallback("l10n_ui_e193fa157692", "Atanacak hareket", "Gesture to assign");
        putFallback("l10n_ui_e1ce2254e1a0", "Menü ayarı kaydedilemedi.", "Menu settings could not be saved.");
        putFallback("l10n_ui_e1e28c8d4f95", "Konuşma cihazı: ", "Speech device: ");
        putFallback("l10n_ui_e2db10986a3f", "Hareket düzeni adı", "Gesture layout name");
        putFallback("l10n_ui_ea815782df64", "Yerel model", "Local model");
        putFallback("l10n_ui_ec1f3afeed99", "Etkin profil: konuşma davranışı", "Active profile: speech behavior");
        putFallback("l10n_ui_f3c4168f9c12", "Çakışan etiketleri değiştir", "Replace conflicting labels");
        putFallback("l10n_ui_f46c0aeaa466", "Bağlı cihaz: ", "Connected device: ");
        putFallback("l10n_ui_f654e23296be", "Bu dil Google metin tanıma tarafından desteklenmiyor. Metin tanıma ayarlarından desteklenen bir dil seçin.", "This language is not supported by Google text recognition. Select a supported language in text recognition settings.");
        putFallback("l10n_ui_f654e2ac9e64", "Bu işlemi açacak uygulama bulunamadı.", "No application is available for this action.");
        putFallback("l10n_ui_f67d0d7b2207", "Son İçe Aktarmayı Geri Al", "Undo Last Import");
        putFallback("l10n_ui_f98469bef702", "Android TTS Varsayılan Ses Kanalı", "Android TTS Default Audio Stream");
        putFallback("l10n_ui_fee405014d78", "Özel sağlayıcı", "Custom provider");
        putFallback("reader_action_title_drawn_gesture", "Kayıtlı şekli kullan", "Use a saved shape");
        // rename is registered twice in a row. After both calls the Turkish fallback is "Yeniden
        // adlandır" and the English fallback is "Rename". The reverse index maps both "Adlandır"
        // and "Yeniden adlandır" to rename.
        putFallback("rename", "Adlandır", "Rename");
        putFallback("rename", "Yeniden adlandır", "Rename");
        putFallback("undo", "Geri Al", "Undo");
        // Last entry of the static block. From here on the tables change only through
        // registerTrKey.
        putFallback("voice_compat_change_function", "İşlevi değiştir", "Change function");
    }
    // Looks up localized resource ids, strings and string arrays, and keeps Turkish and
    // English fallback texts for them.
    private RHelper() {}
    /**
     * Returns the id of the id-type resource named name in the app package, found through the
     * localized context. If there is no context or no such id, it returns a number derived from
     * the name instead. The result is 0 only when that derived number comes out as 0, so callers
     * cannot tell a real resource id from a derived one by its value.
     */
    public static int getId(Context c, String name) {
        // A null context is handled on the next line by skipping the resource lookup and going
        // straight to the derived number.
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        if (ctx != null) {
            // getIdentifier returns 0 when the package has no id of that name, so 0 is tested
            // before the id is used.
            int id = ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
            if (id != 0) return id;
        }
        // Derived id from String.hashCode, whose formula Java fixes, so a name gives the same
        // number in every run. The mask clears the sign bit to keep the value non-negative: a hash
        // of -5 (0xFFFFFFFB) becomes 0x7FFFFFFB, or 2147483643, and Integer.MIN_VALUE becomes 0.
        // Different names can give the same number. A null name throws NullPointerException here.
        return name.hashCode() & 0x7FFFFFFF;
    }
    /**
     * Looks up a raw resource by name. Unlike getId, it has no derived fallback and returns 0 both
     * when the context is null and when no raw resource has that name, so callers must treat 0 as
     * missing.
     */
    public static int getRawId(Context c, String name) {
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        if (ctx != null) return ctx.getResources().getIdentifier(name, "raw", ctx.getPackageName());
        return 0;
    }
    /**
     * Resolves a key to display text in four steps. A known Turkish text is first mapped to its
     * resource name. Then a string resource of that name is tried, then the fallback table of the
     * system language. If all fail, the key is returned unchanged. A null key gives an empty
     * string, so this method never returns null for a non-null key.
     */
    public static String getString(Context c, String key) {
        if (key == null) return "";
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        // key (Turkish) ya da doğrudan R.string adı olabilir
        String resKey = TR_TO_KEY.containsKey(key) ? TR_TO_KEY.get(key) : key;
        if (ctx != null && resKey != null) {
            // The resource is looked up by name in the localized context's package. A string
            // resource with this name therefore wins over every fallback below, in whatever
            // language that context resolves it.
            int id = ctx.getResources().getIdentifier(resKey, "string", ctx.getPackageName());
            if (id != 0) {
                // Any exception from getString is ignored, and the lookup falls through to the
                // fallback tables instead of reaching the caller.
                try { return ctx.getString(id); } catch (Exception ignored) {}
            }
        }
        // The fallback language comes from the system's primary locale, not from ctx, because
        // isTurkishLocale ignores its argument. In this Turkish branch a missing entry returns the
        // original key, not the mapped name, so an unknown text comes back exactly as given.
        if (isTurkishLocale(ctx)) {
            String tr = FALLBACK_STRINGS.get(resKey);
            return tr != null ? tr : key;
        }
        // Non-Turkish branch: English first, then Turkish, then the key. A name registered through
        // registerTrKey with only a Turkish text therefore shows that Turkish text on an English
        // device rather than the bare key.
        String en = FALLBACK_STRINGS_EN.get(resKey);
        if (en != null) return en;
        String tr = FALLBACK_STRINGS.get(resKey);
        return tr != null ? tr : key;
    }
    /**
     * Returns a string array by name. The six lists of translation and speech recognition
     * languages are built by AccessiMindLocaleCatalog, even when a resource array of that name
     * exists. All other names go to array resources, and a name with no array resource yields an
     * empty array.
     */
    public static String[] getStringArray(Context c, String name) {
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        // The entries lists receive ctx, which is passed even when it is null, while the values
        // lists take no argument. For one preference, the entries call gives the labels and the
        // matching values call gives the stored values.
        if ("pref_translation_source_language_entries".equals(name)) return AccessiMindLocaleCatalog.getSourceLanguageEntries(ctx);
        if ("pref_translation_source_language_values".equals(name)) return AccessiMindLocaleCatalog.getSourceLanguageValues();
        if ("pref_translation_target_language_entries".equals(name)) return AccessiMindLocaleCatalog.getTargetLanguageEntries(ctx);
        if ("pref_translation_target_language_values".equals(name)) return AccessiMindLocaleCatalog.getTargetLanguageValues();
        if ("pref_speech_recognition_language_entries".equals(name)) return AccessiMindLocaleCatalog.getSpeechRecognitionEntries(ctx);
        if ("pref_speech_recognition_language_values".equals(name)) return AccessiMindLocaleCatalog.getSpeechRecognitionValues();
        // Same name-based lookup as getString, with the array resource type. An exception while
        // reading the array is swallowed and treated as a missing array.
        if (ctx != null) {
            int id = ctx.getResources().getIdentifier(name, "array", ctx.getPackageName());
            if (id != 0) {
                try { return ctx.getResources().getStringArray(id); } catch (Exception ignored) {}
            }
        }
        // An empty array rather than null, so on this path the result can be iterated without a
        // null check.
        return new String[0];
    }
    /**
     * True when the system's primary locale is Turkish. The Context argument is never read, which
     * is why the overload with no context gives the same answer.
     */
    public static boolean isTurkishLocale(Context c) {
        Locale locale = ContextMenuLocalizer.getSystemPrimaryLocale();
        // A missing locale counts as not Turkish, which sends getString and trOrEn to their
        // English branches.
        if (locale == null) return false;
        String language = locale.getLanguage();
        // Accepts the two-letter code "tr" and the three-letter code "tur" in any case. A tr-TR
        // locale gives "tr" and true; en-US gives "en" and false.
        return "tr".equalsIgnoreCase(language) || "tur".equalsIgnoreCase(language);
    }
    /**
     * Writes one entry per language and, for a non-empty Turkish text, the reverse mapping. A
     * later call with the same key replaces both texts but leaves the old Turkish text in the
     * reverse index, still pointing to this key. A later call with the same Turkish text and a
     * different key moves the reverse mapping to the new key.
     */
    private static void putFallback(String key, String trText, String enText) {
        FALLBACK_STRINGS.put(key, trText);
        FALLBACK_STRINGS_EN.put(key, enText);
        // Only a non-empty Turkish text gets a reverse entry. registerTrKey below checks only for
        // null, so it does add empty ones.
        if (trText != null && !trText.isEmpty()) {
            TR_TO_KEY.put(trText, key);
        }
    }
    /**
     * Adds or replaces entries at runtime, after the static tables exist. A null or empty key does
     * nothing. A null Turkish text leaves the Turkish fallback and the reverse index untouched; a
     * null English text leaves the English fallback untouched. For example, registerTrKey("Kapat",
     * "x", null) points "Kapat" at x and gives x only a Turkish fallback, which an English locale
     * then also shows.
     */
    public static void registerTrKey(String trText, String key, String enText) {
        if (key == null || key.isEmpty()) return;
        if (trText != null) {
            FALLBACK_STRINGS.put(key, trText);
            TR_TO_KEY.put(trText, key);
        }
        if (enText != null) {
            FALLBACK_STRINGS_EN.put(key, enText);
        }
    }
    /**
     * Chooses between a Turkish and an English literal that the caller supplies. If tr is a known
     * Turkish text and a string resource with its mapped name exists, that resource wins.
     * Otherwise the system locale picks tr or en, each falling back to the other, and both null
     * give an empty string. The fallback tables are never read here, so en is used even when the
     * mapped key has a different English fallback.
     */
    public static String trOrEn(Context c, String tr, String en) {
        Context ctx = ContextMenuLocalizer.getLocalizedContext(c);
        // A tr with no reverse-index entry skips the resource step. For example, trOrEn(ctx,
        // "Sil", "Delete") maps "Sil" to icon_label_delete and returns that resource when it
        // exists.
        String key = tr != null ? TR_TO_KEY.get(tr) : null;
        // The resource step needs both a mapped key and a context; without either, only the two
        // literals are used.
        if (key != null && ctx != null) {
            int id = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
            if (id != 0) {
                try {
                    return ctx.getString(id);
                } catch (Exception ignored) {
                }
            }
        }
        // Turkish system locale: tr, else en, else an empty string. The next line does the same
        // for other locales with en first.
        if (isTurkishLocale(ctx)) return tr != null ? tr : (en != null ? en : "");
        return en != null ? en : (tr != null ? tr : "");
    }
    /**
     * Gives the same result as the Context version, because that version never reads its argument.
     */
    public static boolean isTurkishLocale() { return isTurkishLocale(null); }
    /**
     * Passes a null context. Whether the resource step can run depends on what getLocalizedContext
     * returns for null; the choice between the literals needs no context.
     */
    public static String trOrEn(String tr, String en) { return trOrEn(null, tr, en); }
    /**
     * Looks up the format text with the two-argument getString, so the key can be a resource name
     * or a Turkish text, and then formats it. Java picks the two-argument overload for calls with
     * no extra arguments, so this one runs only when at least one argument or an explicit array is
     * passed.
     */
    public static String getString(Context c, String key, Object... args) {
        String format = getString(c, key);
        // Null or empty args return the text unformatted, so any percent sign in it is never
        // parsed.
        if (args == null || args.length == 0) return format;
        try {
            // Formats with the system's primary locale, which also controls how numbers are
            // printed; a null locale makes String.format apply no localization.
            // tab_opened_announcement_format with "Genel" gives "Genel tab opened" under English
            // fallbacks.
            return String.format(ContextMenuLocalizer.getSystemPrimaryLocale(), format, args);
        } catch (Exception exception) {
            // Any formatting exception, such as a String passed for %d or a malformed specifier,
            // returns the unformatted text instead of reaching the caller.
            return format;
        }
    }
}
