/*
 * Applies a sound theme change to the running service. Kind 0 reloads the service's sounds,
 * except while the Dispatcher is installing or a profile change reloads them itself.
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public final class ListenerTask implements Runnable {
    public final Dispatcher listener;
    public final int kind;

    public ListenerTask(Dispatcher listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 0 || listener.installing || listener.reloadingSounds) return;
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) service.reloadSoundResources();
    }
}
