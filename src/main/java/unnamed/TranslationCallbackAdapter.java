/*
 * Passes the result of automatic translation back to the recognition session by posting work onto
 * its owner's main handler, so the follow-up runs on that handler's thread. Built only by
 * DispatchRunnableUnplacedRoles, so it stays out of the build with it.
 */
package unnamed;

import com.ixlezo.accessimind.SelectorQuickOptionsHelper;

public final class TranslationCallbackAdapter implements SelectorQuickOptionsHelper.AutoDetectTranslationCallback {

    public final RecognitionSession session;

    public TranslationCallbackAdapter(RecognitionSession session) {
        this.session = session;
    }

    @Override
    public final void onError(Exception error) {
        this.session.owner.mainHandler.post(new RunnableDispatcherUnplacedRoles(20, this));
    }

    @Override
    public final void onTranslated(String translatedText, String sourceLanguage, String targetLanguage) {
        // Only the translated text is passed on; the source and target languages are dropped.
        this.session.owner.mainHandler.post(new DispatchRunnableUnplacedRoles(this, 16, translatedText));
    }
}
