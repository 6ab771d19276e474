/*
 * Grants at most one owner at a time an external custom-gesture capture backed by a
 * ReaderInputRegions lease. tryAcquire works only on the main thread on Android R or later, and
 * only when the service, gesture and device state allow capture. It records the service, owner,
 * input lease and a fresh generation token in static fields guarded by the class lock. setRegion
 * and release act only for the matching service and owner. The revocation callback compares the
 * generation token, so a stale callback from an earlier lease cannot clear a newer lease of the
 * same owner.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Region;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.customgesture.CustomGestureCaptureOverlay;
import com.ixlezo.accessimind.customgesture.CustomGestureManager;

/** Single-owner pass-through lease for external custom-gesture capture. */
public final class ReaderCaptureLease {
    public interface Owner {
        /** Called when the capture lease is revoked. */
        void onCaptureRevoked();
    }

    private static AccessiMindAccessibilityService currentService;
    private static Object currentOwner;
    private static ReaderInputRegions.Lease input;
    /**
     * A fresh Object per acquisition, compared only by reference.
     */
    private static Object generation;

    private ReaderCaptureLease() {}

    public static synchronized boolean tryAcquire(
            AccessiMindAccessibilityService service, Object owner) {
        // Clean up a lease whose input regions are no longer active.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Looper.myLooper() == Looper.getMainLooper()
                && currentOwner != null && input != null
                && !input.isActive()) {
            // The inactive check is repeated after the cancel before the stale lease is released.
            ReaderInputRegions.cancel(currentService);
            if (currentOwner != null && input != null
                    && !input.isActive()) release(currentService, currentOwner);
        }
        // Any failed condition returns false without touching state. Because currentOwner must be
        // null, an existing lease blocks a second acquire even by the same owner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || Looper.myLooper() != Looper.getMainLooper()
                || service == null || owner == null || currentOwner != null
                || AccessiMindAccessibilityService.getInstance() != service
                || service.getServiceInfo() == null || !service.isTouchMode()
                || service.isPauseGesture()
                || CustomGestureCaptureOverlay.isCaptureActive()
                || CustomGestureManager.isCustomGestureModeLocked(service)) return false;
        KeyguardManager keyguard =
                (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager power = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        // Only capture while the device is unlocked and interactive.
        if (keyguard == null || power == null
                || keyguard.isKeyguardLocked() || !power.isInteractive()) return false;
        // The revocation callback captures the service, the owner and this token, so it can later
        // tell whether it still refers to the current lease.
        Object candidate = new Object();
        ReaderInputRegions.Lease acquired = ReaderInputRegions.acquire(service, 0,
                () -> revoked(service, owner, candidate));
        // A null lease leaves all fields unchanged, so a later attempt starts clean.
        if (acquired == null) return false;
        currentService = service;
        currentOwner = owner;
        input = acquired;
        generation = candidate;
        // Runs only after the lease state is recorded.
        CustomGestureManager.cancelPendingForExternalCapture(service);
        return true;
    }

    /** Updates the pass-through region; releases the lease if the update fails. */
    public static synchronized boolean setRegion(AccessiMindAccessibilityService service, Object owner, Region region) {
        // The owner and service are compared by reference, so only the exact objects passed to
        // tryAcquire can update the region.
        if (currentOwner != owner || currentService != service || region == null
                || AccessiMindAccessibilityService.getInstance() != service) return false;
        ReaderInputRegions.Lease current = input;
        // If there is no lease or the update returns false, the lease is released and the caller
        // gets false.
        if (current != null && current.setRegions(region, region)) return true;
        release(service, owner);
        return false;
    }

    /** Ends an active lease without a UI owner needing its callback. */
    public static synchronized void release(AccessiMindAccessibilityService service, Object owner) {
        // A mismatch does nothing, so a repeated release or one from a non-owner is harmless.
        if (currentOwner != owner || currentService != service) return;
        currentService = null;
        currentOwner = null;
        generation = null;
        ReaderInputRegions.Lease previous = input;
        input = null;
        // The fields are cleared before the previous lease is closed.
        if (previous != null) previous.close();
    }
    /** Cancels input regions and releases an inactive lease for the service. */
    public static void cancel(AccessiMindAccessibilityService service) {
        // The regions are cancelled outside the class lock. The lease is then released only if it
        // belongs to this service and its input is no longer active.
        ReaderInputRegions.cancel(service);
        synchronized (ReaderCaptureLease.class) {
            if (currentService == service
                    && input != null && !input.isActive())
                release(service, currentOwner);
        }
    }
    public static boolean isHeld(AccessiMindAccessibilityService service) {
        // The answer comes from ReaderInputRegions, not from this class's own fields.
        return ReaderInputRegions.isHeld(service);
    }

    private static void revoked(AccessiMindAccessibilityService service,
            Object heldOwner, Object heldGeneration) {
        synchronized (ReaderCaptureLease.class) {
            // A matching token clears state. The same service and owner with a different token
            // means a newer lease is active, so it returns without notifying. Any other
            // combination leaves state alone but still notifies.
            if (generation == heldGeneration && currentService == service
                    && currentOwner == heldOwner) {
                currentService = null;
                currentOwner = null;
                input = null;
                generation = null;
            } else if (currentService == service && currentOwner == heldOwner) {
                // A newer lease of the same owner is still active.
                return;
            }
        }
        // The callback runs outside the lock, and only an owner implementing Owner is notified; a
        // plain Object owner gets no callback.
        if (heldOwner instanceof Owner)
            ((Owner) heldOwner).onCaptureRevoked();
    }
}
