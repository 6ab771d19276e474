/*
 * Forwards only the first result, success or error, to the delegate, posted through
 * MainThreadPoster's handler. The caller supplies the AtomicBoolean, so any wrappers built over
 * the same flag deliver just one outcome between them.
 */
package com.ixlezo.accessimind.util;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.TranslateSuccessRunnable;
import unnamed.TranslationErrorRunnable;

public final class OnceTranslateListener implements GoogleTrans.OnTranslateListener {
    public final AtomicBoolean completed;
    public final GoogleTrans.OnTranslateListener delegate;

    public OnceTranslateListener(AtomicBoolean atomicBoolean, GoogleTrans.OnTranslateListener onTranslateListener) {
        this.completed = atomicBoolean;
        this.delegate = onTranslateListener;
    }

    @Override // com.ixlezo.accessimind.util.GoogleTrans.OnTranslateListener
    public final void onError(Exception exc) {
        // compareAndSet lets exactly one racing callback win; a later callback finds the flag
        // already true and is dropped.
        if (this.completed.compareAndSet(false, true)) {
            TranslationHelper.mainHandler.post(new TranslationErrorRunnable(this.delegate, exc, 0));
        }
    }

    @Override // com.ixlezo.accessimind.util.GoogleTrans.OnTranslateListener
    public final void onSuccess(String str) {
        if (this.completed.compareAndSet(false, true)) {
            TranslationHelper.mainHandler.post(new TranslateSuccessRunnable(this.delegate, str, 0));
        }
    }
}
