package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;

import java.util.Locale;

/**
 * Supplies the aliases of the voice command words for one locale tag: the words the app's own
 * resources give in that locale (an empty tag means the default resources). VoiceCommandUtils
 * loads them for the user's locale, its language and the default, so a command also answers to
 * the same word in those variants.
 */
public final class LocaleAliasLoader {
    private LocaleAliasLoader() {
    }

    public static void loadAliases(String tag, KeyedStringCollector collector) {
        Context app = AccessiMindSdkApplication.getInstance();
        if (app == null) return;
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(tag.isEmpty() ? Locale.ROOT : Locale.forLanguageTag(tag));
        Context localized = app.createConfigurationContext(config);
        add(localized, VoiceCommandUtils.voiceStringIds, collector);
        add(localized, VoiceCommandUtils.selectActionStringIds, collector);
    }

    private static void add(Context context, int[] ids, KeyedStringCollector collector) {
        for (int id : ids) {
            collector.addToSetForKey(id, context.getString(id));
        }
    }
}
