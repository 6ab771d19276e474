package unnamed;

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl;
import com.ixlezo.accessimind.util.CentralTranslationAdapter;
import com.ixlezo.accessimind.util.MainThreadDetectedListener;
import com.ixlezo.accessimind.util.TranslationHelper;

import java.util.Locale;

/**
 * Receives the language ML Kit identified for the text, closes the identifier and translates.
 * With an identified source, text already in the target's language family goes to the alternate
 * language when automatic mode is on ("en" for Turkish targets, else "tr"). An undetermined
 * language ("und") leaves detection to Google Translate.
 */
public final class LanguageDetectionListener implements SuccessListener {
    public final LanguageIdentifierImpl identifier;
    public final String configuredTarget;
    public final CentralTranslationAdapter.DetectedTranslationListener listener;
    public final boolean automaticMode;
    public final String text;

    public LanguageDetectionListener(LanguageIdentifierImpl identifier, String configuredTarget,
            CentralTranslationAdapter.DetectedTranslationListener listener, boolean automaticMode, String text) {
        this.identifier = identifier;
        this.configuredTarget = configuredTarget;
        this.listener = listener;
        this.automaticMode = automaticMode;
        this.text = text;
    }

    @Override
    public void onSuccess(Object result) {
        identifier.close();
        String source = (String) result;
        if (source == null || "und".equals(source)) {
            TranslationHelper.translateDetected(text, configuredTarget, automaticMode, listener);
            return;
        }
        String target = TranslationHelper.normalizeLanguage(configuredTarget, Locale.getDefault().getLanguage());
        if (automaticMode && family(source).equals(family(target))) {
            target = "tr".equals(family(target)) ? "en" : "tr";
        }
        TranslationHelper.translate(text, source, target, new MainThreadDetectedListener(listener, source, target));
    }

    private static String family(String language) {
        return language == null ? "" : language.split("-", 2)[0].toLowerCase(Locale.ROOT);
    }
}
