/*
 * A Runnable that, when run, passes the stored RuntimeException to the listener's onError
 * callback. It can be posted to another thread or queue so the error reaches the listener there.
 * The kind field is read in run, but both switch branches make the same call, so no kind value
 * changes what happens.
 */
package unnamed;

import com.ixlezo.accessimind.util.CentralTranslationAdapter;

public final class ErrorNotifier implements Runnable {
    public final int kind;
    public final CentralTranslationAdapter.DetectedTranslationListener listener;
    public final RuntimeException error;

    public ErrorNotifier(CentralTranslationAdapter.DetectedTranslationListener listener, RuntimeException error, int type) {
        this.kind = type;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public final void run() {

        int kind = this.kind;
        RuntimeException error = this.error;
        CentralTranslationAdapter.DetectedTranslationListener listener = this.listener;

        switch(kind) {
            case 0:
                listener.onError(error);
                break;
            default:
                listener.onError(error);
        }

    }
}
