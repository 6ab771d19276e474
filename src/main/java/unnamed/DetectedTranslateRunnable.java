package unnamed;

import com.ixlezo.accessimind.util.CentralTranslationAdapter;
import com.ixlezo.accessimind.util.TranslationHelper;

import java.util.Locale;

/**
 * Runs on TranslationHelper's worker: translates with the source detected by Google Translate and
 * posts the outcome to the main thread. With alternate set, text already in the target's language
 * family goes to the alternate language instead ("en" for Turkish targets, else "tr"), as the
 * central AI metadata prompt does.
 */
public final class DetectedTranslateRunnable implements Runnable {
    public final String text;
    public final String targetLanguage;
    public final boolean alternate;
    public final CentralTranslationAdapter.DetectedTranslationListener listener;

    public DetectedTranslateRunnable(String text, String targetLanguage, boolean alternate,
            CentralTranslationAdapter.DetectedTranslationListener listener) {
        this.text = text;
        this.targetLanguage = targetLanguage;
        this.alternate = alternate;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String target = targetLanguage;
            TranslationResult result = TranslationHelper.requestTranslation(text, "auto", target);
            if (result != null && alternate && family(result.sourceLanguage).equals(family(target))) {
                target = "tr".equals(family(target)) ? "en" : "tr";
                result = TranslationHelper.requestTranslation(text, "auto", target);
            }
            if (result == null) {
                TranslationHelper.mainHandler.post(new DetectedFailRunnable(listener, 4));
                return;
            }
            String translated = result.text, source = result.sourceLanguage, finalTarget = target;
            TranslationHelper.mainHandler.post(() -> listener.onSuccess(translated, source, finalTarget));
        } catch (Exception error) {
            TranslationHelper.mainHandler.post(new DetectedErrorRunnable(listener, error, 0));
        }
    }

    private static String family(String language) {
        return language == null ? "" : language.split("-", 2)[0].toLowerCase(Locale.ROOT);
    }
}
