/*
 * Holds at most one input lease from ReaderInputRegions for a reader host and runs a stored
 * callback when that lease ends. acquireLease obtains the lease and binds a fresh generation
 * number into its IndexedCallback. releaseLease and a matching runCallback advance that number, so
 * a runCallback carrying an older generation does nothing. restoreInput and restoreProximityState
 * try to put back saved state through the lease while awaitingRestore is set; when that fails,
 * they drop the lease and run the callback. Most methods that change these unlocked fields call
 * checkMainThread first.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderHostService;
import com.ixlezo.accessimindsdk.host.ReaderInputRegions;

import java.util.Iterator;

/**
 * Main-thread session that holds a reader input lease and runs its callback
 * when the current lease ends.
 */
public final class BrailleInputSession implements AutoCloseable {

    public final ReaderHost host;
    public final NodeLocator hostOwner;
    public ReaderInputRegions.Lease lease;
    /**
     * Advanced when a new lease is acquired, on each releaseLease and on each runCallback whose
     * argument matches it.
     */
    public long generation;
    public boolean inputRestored;
    public boolean holdingProximity;
    /**
     * While true, the restore methods try to restore through the lease instead of only releasing
     * it; here only close, runCallback and restoreProximityState clear it.
     */
    public boolean awaitingRestore;
    public boolean closed;
    public Runnable callback;
    /**
     * Re-entry guard: a runCallback made from inside the callback still resets the state but does
     * not run the callback a second time.
     */
    public boolean dispatching;

    public BrailleInputSession(ReaderHost host, NodeLocator hostOwner) {
        this.host = host;
        this.hostOwner = hostOwner;
    }

    /** @return true when the event router reports an available input target. */
    public boolean hasFocusedInput() {
        if (!closed && host.isActive()) {
            ReaderSelectionController router = hostOwner.host.selectionController;
            boolean hasInput = false;
            // Off the main thread, or when the controller's own host is inactive, hasInput stays
            // false.
            if (ReaderSelectionController.isOnMainThread() && router.host.isActive()) {
                // Its return value is not used here; currentControl is read right after this call.
                router.currentControlId();
                boolean matched = false;
                if (router.currentControl != null) {
                    // Prefer the provider registered for the focused target.
                    Iterator iterator = router.hooks.buildMenuItems().iterator();
                    while (iterator.hasNext()) {
                        FeatureProbe provider = (FeatureProbe) iterator.next();
                        // The first provider whose name equals the current control and that is
                        // available decides the answer through isEnabled and clears the pending
                        // flag; later providers are not checked.
                        if (router.currentControl.equals(provider.getName()) && provider.available()) {
                            router.pending.set(false);
                            hasInput = provider.isEnabled();
                            matched = true;
                            break;
                        }
                    }
                }
                // With no matching provider, input exists only if the service's focus view is
                // non-null and editable.
                if (!matched) {
                    hasInput = router.host.service.getFocusView() != null
                        && router.host.service.getFocusView().isEditable();
                }
            }
            if (hasInput) {
                return true;
            }
        }
        return false;
    }

    /** @return the text the event router reports for the current control. */
    public String currentText() {
        return hostOwner.host.selectionController.currentControlId();
    }

    /** @return true when the device can vibrate and vibration is enabled. */
    public boolean canVibrate() {
        if (closed) return false;
        // Any ReaderHost that is not a ReaderHostService makes this cast throw ClassCastException.
        ReaderHostService service = (ReaderHostService) host;
        AccessiMindAccessibilityService accessibilityService = service.service;
        Vibrator vibrator = accessibilityService == null
            ? null
            : (Vibrator) accessibilityService.getSystemService(Context.VIBRATOR_SERVICE);
        // The use_vibrate preference is read with true as its default.
        return vibrator != null
            && vibrator.hasVibrator()
            && PreferenceStore.getBooleanResource(
                service.service, R.string.use_vibrate, true);
    }

    /**
     * Restores the saved input state while a restore is pending; if that fails,
     * the lease is released and the callback runs. Otherwise the lease is released.
     */
    public void restoreInput() {
        checkMainThread();
        holdingProximity = false;
        if (awaitingRestore
                && lease != null
                && lease.isActive()) {
            // On failure the lease is dropped first: releaseLease moves generation from, say, 5 to
            // 6, then runCallback(6) matches, moves it to 7 and runs the callback.
            if (!lease.restoreInputState()) {
                releaseLease();
                runCallback(generation);
            } else {
                inputRestored = true;
            }
        } else {
            // Without a pending restore and an active lease, the lease is only released and the
            // callback is not run.
            releaseLease();
        }
    }

    /** Closes the session and releases its lease. */
    @Override
    public void close() {
        checkMainThread();
        if (closed) {
            return;
        }
        closed = true;
        // A cleared callback and the closed flag both keep any later runCallback from running
        // anything.
        callback = null;
        awaitingRestore = false;
        holdingProximity = false;
        releaseLease();
    }

    public void restoreProximityState() {
        checkMainThread();
        if (awaitingRestore) {
            awaitingRestore = false;
            // A null lease counts as a successful proximity restore.
            if (lease != null && !lease.restoreProximity()) {
                releaseLease();
                runCallback(generation);
                return;
            }
            // restoreInput always clears holdingProximity, so after it this branch releases the
            // lease.
            if (!holdingProximity) {
                releaseLease();
            }
        }
    }

    /** Ends the given lease generation and runs the callback, unless it is stale or already running. */
    public void runCallback(
            long expectedGeneration) {
        checkMainThread();
        if (expectedGeneration != generation) return;
        generation++;
        // The lease reference is dropped without close(), unlike in releaseLease.
        lease = null;
        inputRestored = false;
        holdingProximity = false;
        awaitingRestore = false;
        if (dispatching) return;
        dispatching = true;
        try {
            // State is reset even for a closed session; only the callback is skipped.
            if (closed) return;
            Runnable current = callback;
            if (current != null) current.run();
        } finally {
            dispatching = false;
        }
    }

    public void releaseLease() {
        // Generation advances before close(), so any runCallback carrying the old generation
        // returns early.
        generation++;
        ReaderInputRegions.Lease current = lease;
        lease = null;
        inputRestored = false;
        if (current != null) current.close();
    }

    public ReaderInputRegions.Lease acquireLease() {
        checkMainThread();
        if (closed || !host.isActive()) {
            throw new SessionStateException("Lexora input session is inactive");
        }
        ReaderHostService service = (ReaderHostService) host;
        // An inactive lease is closed and replaced; an active one is returned as it is, with no
        // new generation.
        if (lease != null && !lease.isActive()) {
            lease.close();
            lease = null;
        }
        if (lease == null) {
            if (service.service.getServiceInfo() == null) {
                throw new SessionStateException(
                    "Lexora input service is disconnected");
            }
            // Incremented before acquire, so a null result still leaves generation advanced.
            long current = ++generation;
            lease = ReaderInputRegions.acquire(
                service.service, 0,
                new IndexedCallback(this, current, 4));
            if (lease == null) {
                throw new SessionStateException(
                    "Lexora input is owned by another operation");
            }
        }
        return lease;
    }

    public static void checkMainThread() {
        // myLooper() is null on a thread without a looper, which also fails this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new SessionStateException("Braille input requires the main thread");
        }
    }
}
