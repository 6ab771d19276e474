/*
 * Runnable that makes one upload attempt for a request. First it runs a Locator over the
 * coordinator's event store inside the guard's critical section. It uploads if the active network
 * is connected, and otherwise runs a HandlerOwner action with code 6 under the guard. A
 * SyncException thrown anywhere in these steps reschedules the request with the next attempt
 * number. onDone runs on every path.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

public final class NetworkRetryTask implements Runnable {
    public final UploadCoordinator owner;
    public final UploadRequest request;
    public final int attempt;
    public final Runnable onDone;

    public NetworkRetryTask(UploadCoordinator owner, UploadRequest request, int attempt, Runnable onDone) {
        this.owner = owner;
        this.request = request;
        this.attempt = attempt;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        UploadCoordinator owner = this.owner;
        SynchronizedStore guard = (SynchronizedStore) owner.guard;
        UploadRequest request = this.request;
        int attempt = this.attempt;
        Runnable onDone = this.onDone;
        try {
            SynchronizedStore eventStore = (SynchronizedStore) owner.eventStore;
            // Fails with NullPointerException before entering the critical section if the
            // coordinator has no event store.
            Objects.requireNonNull(eventStore);
            guard.runCritical(new Locator(eventStore));
            // "connectivity" is the Context.CONNECTIVITY_SERVICE name; a null active network
            // counts as offline.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) ((Context) owner.context).getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                owner.performUpload(request, attempt);
                return;
            }
            // When offline, no upload happens, and the code 6 action runs under the guard with the
            // same attempt number.
            guard.runCritical(new HandlerOwner(owner, request, attempt, 6));
        } catch (SyncException e) {
            // Retry later with the next attempt number.
            ((ThemeHolder) owner.scheduler).schedule(request, attempt + 1, false);
        } finally {
            // Runs whether the attempt succeeds, is rescheduled or throws, so the caller's
            // completion callback is not skipped.
            onDone.run();
        }
    }
}
