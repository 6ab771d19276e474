/*
 * Bridges a GoogleTrans translation callback to a
 * CentralTranslationAdapter.DetectedTranslationListener, posting every outcome to
 * MainThreadPoster's handler so the listener runs on that handler's thread. A success carries the
 * translated text together with the source and target languages given at construction; a failure
 * carries the exception.
 */
package com.ixlezo.accessimind.util;

import unnamed.DetectedErrorRunnable;
import unnamed.TranslationRunnable;

public final class MainThreadDetectedListener implements GoogleTrans.OnTranslateListener {
    public final CentralTranslationAdapter.DetectedTranslationListener listener;
    public final String sourceLanguage;
    public final String targetLanguage;

    public MainThreadDetectedListener(CentralTranslationAdapter.DetectedTranslationListener detectedTranslationListener, String source, String target) {
        this.listener = detectedTranslationListener;
        this.sourceLanguage = source;
        this.targetLanguage = target;
    }

    @Override // com.ixlezo.accessimind.util.GoogleTrans.OnTranslateListener
    public final void onError(Exception exc) {
        TranslationHelper.mainHandler.post(new DetectedErrorRunnable(this.listener, exc, 0));
    }

    @Override // com.ixlezo.accessimind.util.GoogleTrans.OnTranslateListener
    public final void onSuccess(String str) {
        TranslationHelper.mainHandler.post(new TranslationRunnable(this.listener, str, this.sourceLanguage, this.targetLanguage, 0));
    }
}
