package unnamed;

import android.os.Handler;

import com.ixlezo.accessimind.translation.GoogleTranslateTransport;

/**
 * Kind 0 completes the transport's request. Any other kind cancels scheduledTask and posts
 * followUpTask after 300 ms.
 */
public final class TranslationRunnable implements Runnable {

    public final int kind;

    public final TranslationHolder owner;

    public final String token;

    public TranslationRunnable(TranslationHolder holder, String str, int i) {
        this.kind = i;
        this.owner = holder;
        this.token = str;
    }

    public final void run() {
        int i = kind;
        String str = token;
        TranslationHolder holder = owner;
        switch (i) {
            case 0:
                GoogleTranslateTransport transport = holder.transport;
                // token must equal the current requestId as a string, so a runnable from an
                // earlier request, or one that runs after release, does nothing.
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
                transport2.active = false;
                handler.removeCallbacks(transport2.scheduledTask);
                handler.postDelayed(transport2.followUpTask, 300L);
                return;
        }
    }
}
