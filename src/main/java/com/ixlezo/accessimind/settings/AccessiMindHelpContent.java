/*
 * Supplies fixed help and feedback text for the settings screens. usage picks between two
 * hard-coded strings, one Turkish and one English. feedback builds an email-style bug report
 * template from localized string resources and two caller-supplied version strings. Neither method
 * keeps state, and they can be called in any order.
 */
package com.ixlezo.accessimind.settings;

import android.content.Context;

import com.ixlezo.accessimindreader.R;

public final class AccessiMindHelpContent {

    /**
     * The private constructor makes the class a holder of static helpers only, so it is never
     * instantiated.
     */
    private AccessiMindHelpContent() {
    }

    /**
     * Returns one of two literal texts with no lookup, so turkish=false gives English. The two
     * versions list the same seven categories in the same order, so a change to the menu structure
     * must be made in both branches. The text is built from constants on every call, and nothing
     * is cached.
     */
    public static String usage(boolean turkish) {
        if (turkish) {
            return "AccessiMind: ayarlarınızı kolayca bulun\n\n"
                    + "Ana ekrandaki arama ile bir ayarın adını arayın. Sonuçtaki kategori yolunu izleyin. Geri ile önceki ekrana dönün. Her ayar tek bir kategoride bulunur.\n\n"
                    + "1. Genel: TTS motoru ve sesi, konuşma hızı, ses ve geri bildirim.\n"
                    + "2. Hareketleri Özelleştirme: hareket atamaları, gezinme, odak ve ses tuşları.\n"
                    + "3. İçerik Seslendirme: ayrıntı düzeyi, bildirimler ve zaman duyuruları.\n"
                    + "4. Yapay Zekâ: tek merkezi sağlayıcı, model ve hesap; görüntü tanıma, çeviri ve otomatik etiketleme. Bağlantı testini çalıştırın.\n"
                    + "5. Özelleştirme: menüler, arayüz ve profiller. Yazıyı büyütmek, temayı veya dokunma hedeflerini değiştirmek için Arayüz özelleştirmelerini açın.\n"
                    + "6. Gelişmiş Ayarlar: gelişmiş seçenekler ve Yedekle/Geri Yükle.\n"
                    + "7. Eklentiler: eklentiler ve klavye.\n"
                    + "Yardım ve Destek en sondadır.\n\n"
                    + "Yedekleme: Gelişmiş Ayarlar > Yedekle/Geri Yükle. Profil ve ayar düzenlerini aktarmak için Özelleştirme > Profiller içindeki içe/dışa aktarma seçeneklerini kullanın; kapsamları farklıdır. Önemli değişikliklerden önce yedek alın.\n\n"
                    + "Profiller: otomatik kaydetme kapalıysa profil değişikliklerini kaydedin. Başka bir profile geçince o profilin konuşma ve geri bildirim ayarları etkinleşebilir.\n\n"
                    + "AI yanıtları hatalı olabilir. Denetimleri etkinleştirmeden önce okunan metni kontrol edin.";
        }
        return "AccessiMind: find your settings\n\n"
                + "Use search on the main screen to find a setting by name. Follow the category path in the result. Use Back to return to the previous screen. Each setting has one category.\n\n"
                + "1. General: TTS engine and voice, speech rate, sound and feedback.\n"
                + "2. Customize Gestures: assignments, navigation, focus and volume keys.\n"
                + "3. Content Speech: verbosity, notifications and time announcements.\n"
                + "4. Artificial Intelligence: one central provider, model and account for recognition, translation and automatic labeling. Run the connection test.\n"
                + "5. Customization: menus, interface and profiles. Open Interface customization to change text size, theme or touch targets.\n"
                + "6. Advanced Settings: advanced options and Backup/Restore.\n"
                + "7. Plugins: extensions and keyboard.\n"
                + "Help and Support is last.\n\n"
                + "Backup: Advanced Settings > Backup/Restore. To transfer profiles and settings layouts, use import/export under Customization > Profiles; these operations have different scopes. Back up before important changes.\n\n"
                + "Profiles: save changes when automatic saving is disabled. Switching profiles can activate that profile's speech and feedback settings.\n\n"
                + "AI responses can be wrong. Check spoken text before activating controls.";
    }

    /**
     * Each section heading comes from a string resource, so the template follows the device
     * language while version and androidVersion are inserted as given; a null for either appears
     * as "null" through string concatenation. The steps section ends with empty "1.", "2." and
     * "3." lines for the reporter to fill in. context must be non-null because every label is read
     * through it. With version "2.1" and androidVersion "14", the second and third lines read as
     * the version label followed by ": 2.1", then "Android: 14".
     */
    public static String feedback(Context context, String version, String androidVersion) {
        return context.getString(R.string.reader_help_local_feedback_subject) + "\n"
                + context.getString(R.string.reader_help_local_feedback_version) + ": " + version
                + "\nAndroid: " + androidVersion + "\n\n"
                + context.getString(R.string.reader_help_local_feedback_description) + ":\n\n"
                + context.getString(R.string.reader_help_local_feedback_steps) + ":\n1. \n2. \n3. \n\n"
                + context.getString(R.string.reader_help_local_feedback_expected) + ":\n\n"
                + context.getString(R.string.reader_help_local_feedback_actual) + ":\n\n"
                + context.getString(R.string.reader_help_local_feedback_screen) + ":\n\n"
                + context.getString(R.string.reader_help_local_feedback_ai) + "\n\n"
                + context.getString(R.string.reader_help_local_feedback_privacy);
    }
}
