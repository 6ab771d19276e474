/*
 * The constructor chooses between two kinds of translation work. With a TranslationHolder, the
 * runnable acts on the holder's GoogleTranslateTransport; without one, it serves a listener chosen
 * by the listener's runtime type. The transport path first checks that the token still names the
 * transport's current request, so a runnable left from an earlier or released request does
 * nothing.
 */
package unnamed;

import android.os.Handler;

import com.ixlezo.accessimind.translation.GoogleTranslateTransport;
import com.ixlezo.accessimind.util.CentralTranslationAdapter;
import com.ixlezo.accessimind.util.GoogleTrans;
import com.ixlezo.accessimind.util.TranslationHelper;

/**
 * Kind 0 completes the transport's request. Any other kind cancels scheduledTask and posts
 * followUpTask after 300 ms. Built without a holder, it instead delivers a detected-language
 * translation to its listener, or (with a GoogleTrans listener) performs one Google Translate
 * request on TranslationHelper's worker and posts the outcome to the main thread.
 */
public final class TranslationRunnable implements Runnable {

    /**
     * Read only on the holder path; run never consults it when owner is null.
     */
    public final int kind;

    public final TranslationHolder owner;

    /**
     * On the holder path this is a request id as a decimal string; otherwise it is the text to
     * translate.
     */
    public final String token;

    public final Object listener;

    public final String source;

    public final String target;

    public TranslationRunnable(TranslationHolder holder, String token, int kind) {
        this.kind = kind;
        this.owner = holder;
        this.token = token;
        this.listener = null;
        this.source = null;
        this.target = null;
    }

    public TranslationRunnable(CentralTranslationAdapter.DetectedTranslationListener listener, String text,
            String source, String target, int kind) {
        this.kind = kind;
        this.owner = null;
        this.token = text;
        this.listener = listener;
        this.source = source;
        this.target = target;
    }

    public TranslationRunnable(String text, String source, String target, GoogleTrans.OnTranslateListener listener) {
        this.kind = 0;
        this.owner = null;
        this.token = text;
        this.listener = listener;
        this.source = source;
        this.target = target;
    }

    public final void run() {
        if (owner == null) {
            // A detected-language listener gets onSuccess at once on the running thread, with no
            // translation request.
            if (listener instanceof CentralTranslationAdapter.DetectedTranslationListener) {
                ((CentralTranslationAdapter.DetectedTranslationListener) listener).onSuccess(token, source, target);
                return;
            }
            GoogleTrans.OnTranslateListener translateListener = (GoogleTrans.OnTranslateListener) listener;
            try {
                TranslationResult result = TranslationHelper.requestTranslation(token, source, target);
                // A null result posts the fail runnable with code 3, a thrown exception posts the
                // error runnable, and only a non-null result posts its text as a success.
                TranslationHelper.mainHandler.post(result == null
                        ? new TranslateFailRunnable(translateListener, 3)
                        : new TranslateSuccessRunnable(translateListener, result.text, 0));
            } catch (Exception error) {
                TranslationHelper.mainHandler.post(new TranslationErrorRunnable(translateListener, error, 0));
            }
            return;
        }
        int i = kind;
        String str = token;
        TranslationHolder holder = owner;
        switch (i) {
            case 0:
                GoogleTranslateTransport transport = holder.transport;
                // Comparing against Long.toString(requestId) ignores a stale token, for example
                // "41" while the transport is on request 42.
                if (transport.released || !Long.toString(transport.requestId).equals(str)) {
                    return;
                }
                transport.complete();
                return;
            default:
                GoogleTranslateTransport transport2 = holder.transport;
                Handler handler = transport2.handler;
                if (transport2.released || !Long.toString(transport2.requestId).equals(str)) {
                    return;
                }
                // Removing the scheduled task first means it no longer runs if still pending, and
                // the follow-up takes its place after 300 ms.
                transport2.active = false;
                handler.removeCallbacks(transport2.scheduledTask);
                handler.postDelayed(transport2.followUpTask, 300L);
                return;
        }
    }
}
