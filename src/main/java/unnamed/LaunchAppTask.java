/*
 * Background tasks on the reader host. Kind 3 scans the focused window for the focus tools; when
 * the screen changes during the scan, the flag is set and no scan is returned.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LaunchAppTask implements Callable {
    public final AbstractReaderHost host;
    public final int kind;
    public final AtomicBoolean screenChanged;

    public LaunchAppTask(AbstractReaderHost host, int kind, AtomicBoolean screenChanged) {
        this.host = host;
        this.kind = kind;
        this.screenChanged = screenChanged;
    }

    @Override
    public Object call() {
        try {
            return FocusScanner.capture(host);
        } catch (ScreenChangedException e) {
            screenChanged.set(true);
            return null;
        }
    }
}
