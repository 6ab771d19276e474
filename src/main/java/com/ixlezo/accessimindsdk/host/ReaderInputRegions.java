/*
 * Grants at most one lease per accessibility service. The lease temporarily takes over, for one
 * display, the touch-exploration and gesture-detection passthrough regions, the touch-exploration
 * request flag and the proximity sensor setting, and puts them back when it ends. At acquire, the
 * lease snapshots the regions last recorded through touchWritten and gestureWritten. While it is
 * held, beforeTouchWrite and beforeGestureWrite turn outside writes for its display into deferred
 * values, and those values replace the snapshot when the lease restores or closes. The lease's own
 * writes run inside owned, which marks the thread so that those hooks let them through. Shared
 * state is guarded by the class monitor, and the changing lease calls work only on the main
 * thread.
 */
package com.ixlezo.accessimindsdk.host;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.customgesture.CustomGestureCaptureOverlay;
import com.ixlezo.accessimind.customgesture.CustomGestureManager;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.TextFieldHelper;

public final class ReaderInputRegions {
	/**
	 * Weak keys let an entry go once its service object is otherwise unreachable. Every access
	 * happens under the class monitor.
	 */
	private static final Map<AccessiMindAccessibilityService, State> STATES = new WeakHashMap<>();
	/** The service whose writes on this thread come from a lease itself. */
	private static final ThreadLocal<AccessiMindAccessibilityService> OWN_WRITE = new ThreadLocal<>();

	private ReaderInputRegions() {
	}

	/**
	 * Per-service record of the last region written for each display id, for each passthrough
	 * kind, plus the current lease. A non-null lease makes isAvailable refuse new leases.
	 */
	public static final class State {
		final Map<Integer, Region> touch = new HashMap<>();
		final Map<Integer, Region> gesture = new HashMap<>();
		Lease lease;

		private State() {
		}
	}

	/**
	 * Owns a service's input state for one display until it is closed or revoked. It is usable
	 * only while it is still the state's current lease and the service is the live, enabled
	 * instance that getInstance returns.
	 */
	public static final class Lease implements AutoCloseable {
		private final Runnable revoked;
		private final AccessiMindAccessibilityService service;
		private final State state;
		private final int display;
		/**
		 * A display that was never written yields an empty Region here, so restoring it clears
		 * that passthrough.
		 */
		private final Region previousTouch;
		private final Region previousGesture;
		/**
		 * Filled when someone else writes during the lease. When non-null, these win over the
		 * snapshot: with snapshot A and an outside write B during the lease, B is what close
		 * applies.
		 */
		private Region deferredTouch;
		private Region deferredGesture;
		private boolean requestedExploration;
		/**
		 * savedExploration keeps the flag as it was before the first setExploration.
		 * changedExploration stops later calls from overwriting that value.
		 */
		private boolean savedExploration;
		private boolean changedExploration;
		/**
		 * The value to put back once suppression ends. deferProximity may replace it, so that an
		 * outside change made during suppression survives close.
		 */
		private boolean savedProximity;
		private boolean proximitySuppressed;
		private boolean closed;

		private Lease(AccessiMindAccessibilityService service, State state, int display,
				Runnable revoked) {
			this.service = service;
			this.state = state;
			this.display = display;
			this.revoked = revoked;
			// Copied, so later touchWritten updates to the map do not change what this lease
			// restores.
			previousTouch = copy(state.touch.get(display));
			previousGesture = copy(state.gesture.get(display));
		}

		private boolean owns() {
			// closed is never reset, so a closed lease stays dead even after the state gets a new
			// lease.
			return !closed && state.lease == this;
		}

		private boolean valid() {
			if (!owns()) return false;
			AccessiMindAccessibilityService active = AccessiMindAccessibilityService.getInstance();
			return active == service && service.isEnabled() && service.getServiceInfo() != null;
		}

		private void setTouchPassthrough(Region region) {
			service.setTouchExplorationPassthroughRegion(display, new Region(region));
		}

		private void setGesturePassthrough(Region region) {
			service.setGestureDetectionPassthroughRegion(display, new Region(region));
		}

		private void applyRegions(Region touch, Region gesture) {
			service.setTouchExplorationPassthroughRegion(display, new Region(touch));
			service.setGestureDetectionPassthroughRegion(display, new Region(gesture));
		}

		private void restoreBothRegions(Region touch, Region gesture) {
			service.setTouchExplorationPassthroughRegion(display, new Region(touch));
			service.setGestureDetectionPassthroughRegion(display, new Region(gesture));
		}

		private void setTouchRegionOnService(Region region) {
			service.setTouchExplorationPassthroughRegion(display, new Region(region));
		}

		private void disableProximity() {
			service.setUseProixmitySensor(false);
		}

		private void setProximity(boolean value) {
			service.setUseProixmitySensor(value);
		}

		/** Static entry to setProximity, run by DispatchRunnable4 kind 1. */
		public static void restoreProximitySensor(Lease lease, boolean value) {
			lease.setProximity(value);
		}

		private void restoreSavedProximity() {
			service.setUseProixmitySensor(savedProximity);
		}

		private void runRevoked() {
			try {
				revoked.run();
			} catch (RuntimeException error) {
				report(error);
			}
		}

		/**
		 * Closes under the lock, then runs the callback outside it on the main thread, posting it
		 * there if needed. Only a call that still finds the lease owned gets past the check, so
		 * the callback runs at most once per lease.
		 */
		private void revoke() {
			synchronized (ReaderInputRegions.class) {
				if (!owns()) return;
				close();
			}
			if (revoked != null) {
				Runnable task = this::runRevoked;
				if (main()) task.run();
				else new Handler(Looper.getMainLooper()).post(task);
			}
		}

		public boolean isActive() {
			synchronized (ReaderInputRegions.class) { return valid(); }
		}

		public boolean setExploration(boolean exploring) {
			// Any exception, or a flag that did not stick after setServiceInfo, closes the lease,
			// which then tries to put back what it had changed.
			if (!main()) return false;
			synchronized (ReaderInputRegions.class) {
				if (!valid()) return false;
				AccessibilityServiceInfo info = service.getServiceInfo();
				if (info == null) return false;
				boolean current = ReaderInputRegions.exploring(info);
				// Example: the flag is on, then setExploration(false) and setExploration(true) are
				// called. savedExploration stays true from the first call.
				if (!changedExploration) savedExploration = current;
				changedExploration = true;
				requestedExploration = exploring;
				try {
					setExploring(service, info, exploring);
					AccessibilityServiceInfo applied = service.getServiceInfo();
					if (applied == null || ReaderInputRegions.exploring(applied) != exploring) {
						close();
						return false;
					}
					return true;
				} catch (RuntimeException error) {
					close();
					return false;
				}
			}
		}

		public boolean restoreInputState() {
			if (!main()) return false;
			synchronized (ReaderInputRegions.class) {
				if (!valid()) return false;
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// Deferred outside writes take priority over the snapshot, in the same way
						// as in close.
						Region touch = deferredTouch != null ? deferredTouch : previousTouch;
						Region gesture = deferredGesture != null ? deferredGesture : previousGesture;
						owned(service, () -> restoreBothRegions(touch, gesture));
					}
					if (changedExploration) {
						AccessibilityServiceInfo info = service.getServiceInfo();
						// The original flag is written back only if the flag still holds the
						// lease's requested value. A change made by something else since then is
						// left alone.
						if (info != null && ReaderInputRegions.exploring(info) == requestedExploration) {
							setExploring(service, info, savedExploration);
							AccessibilityServiceInfo applied = service.getServiceInfo();
							if (applied == null || ReaderInputRegions.exploring(applied) != savedExploration) {
								close();
								return false;
							}
						}
						// Cleared even when the flag was left alone, so a later close does not
						// touch exploration again.
						changedExploration = false;
					}
					return true;
				} catch (RuntimeException error) {
					close();
					return false;
				}
			}
		}

		public boolean setRegions(Region touch, Region gesture) {
			// Passthrough regions need API 30 (R). On older releases, or with null regions, the
			// call fails without closing the lease.
			if (!main() || Build.VERSION.SDK_INT < Build.VERSION_CODES.R || touch == null || gesture == null) return false;
			synchronized (ReaderInputRegions.class) {
				if (!valid()) return false;
				try {
					// Inside owned, beforeTouchWrite and beforeGestureWrite return true for this
					// thread instead of deferring the write.
					owned(service, () -> applyRegions(touch, gesture));
					return true;
				} catch (RuntimeException error) {
					close();
					return false;
				}
			}
		}

		public boolean setTouchRegion(Region touch) {
			if (!main() || Build.VERSION.SDK_INT < Build.VERSION_CODES.R || touch == null) return false;
			synchronized (ReaderInputRegions.class) {
				if (!valid()) return false;
				try {
					owned(service, () -> setTouchRegionOnService(touch));
					return true;
				} catch (RuntimeException error) {
					close();
					return false;
				}
			}
		}

		public boolean restoreProximity() {
			if (!main()) return false;
			synchronized (ReaderInputRegions.class) {
				if (!valid()) return false;
				// If nothing was suspended, there is nothing to restore, and that counts as
				// success.
				if (!proximitySuppressed) return true;
				boolean saved = savedProximity;
				try {
					owned(service, () -> setProximity(saved));
					// Reads the setting back. If it differs, the write did not take and the lease
					// is dropped.
					if (service.isUseProixmitySensor() != saved) {
						close();
						return false;
					}
					proximitySuppressed = false;
					return true;
				} catch (RuntimeException error) {
					close();
					return false;
				}
			}
		}

		public boolean suspendProximity() {
			if (!main()) return false;
			synchronized (ReaderInputRegions.class) {
				if (!valid()) return false;
				// A second suspend keeps the first savedProximity rather than saving the
				// already-disabled false.
				if (proximitySuppressed) return true;
				savedProximity = service.isUseProixmitySensor();
				// Set before the write, so that if disabling throws, close still restores
				// savedProximity.
				proximitySuppressed = true;
				try {
					owned(service, this::disableProximity);
					if (service.isUseProixmitySensor()) {
						close();
						return false;
					}
					return true;
				} catch (RuntimeException error) {
					close();
					return false;
				}
			}
		}

		@Override
		public void close() {
			synchronized (ReaderInputRegions.class) {
				if (closed) return;
				closed = true;
				// A lease that has already been replaced restores nothing.
				if (state.lease != this) return;
				state.lease = null;
				AccessiMindAccessibilityService active = AccessiMindAccessibilityService.getInstance();
				// Settings are written back only to the current instance, never to a service that
				// has since been replaced.
				if (active != service) return;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					Region touch = deferredTouch != null ? deferredTouch : previousTouch;
					Region gesture = deferredGesture != null ? deferredGesture : previousGesture;
					try { owned(service, () -> setTouchPassthrough(touch)); } catch (RuntimeException error) { report(error); }
					try { owned(service, () -> setGesturePassthrough(gesture)); } catch (RuntimeException error) { report(error); }
				}
				if (changedExploration) try {
					AccessibilityServiceInfo info = service.getServiceInfo();
					if (info != null && ReaderInputRegions.exploring(info) == requestedExploration)
						setExploring(service, info, savedExploration);
				} catch (RuntimeException error) { report(error); }
				if (proximitySuppressed) try { owned(service, this::restoreSavedProximity); } catch (RuntimeException error) { report(error); }
			}
		}
	}

	private static boolean main() { return Looper.myLooper() == Looper.getMainLooper(); }
	/**
	 * Turns null into an empty Region, so a null region is never stored or restored.
	 */
	private static Region copy(Region region) { return region == null ? new Region() : new Region(region); }

	/**
	 * A lease needs the main thread, the live and enabled instance with service info, and a
	 * non-negative display. It also needs no active gesture capture or locked custom gesture mode,
	 * and no existing lease.
	 */
	public static synchronized boolean isAvailable(AccessiMindAccessibilityService service, int display) {
		if (!main() || service == null || display < 0) return false;
		if (AccessiMindAccessibilityService.getInstance() != service || !service.isEnabled()
				|| service.getServiceInfo() == null) return false;
		if (CustomGestureCaptureOverlay.isCaptureActive()
				|| CustomGestureManager.isCustomGestureModeLocked(service)) return false;
		State state = STATES.get(service);
		return state == null || state.lease == null;
	}

	public static synchronized Lease acquire(AccessiMindAccessibilityService service,
			int display, Runnable revoked) {
		// Checks availability and installs the lease under one monitor hold, so two acquires
		// cannot both find the slot empty.
		if (!isAvailable(service, display)) return null;
		State state = state(service);
		Lease lease = new Lease(service, state, display, revoked);
		state.lease = lease;
		return lease;
	}

	/**
	 * A lease that is still in the slot but no longer valid, for example after disabling, reports
	 * false here, yet it keeps blocking isAvailable until it is closed.
	 */
	public static synchronized boolean isHeld(AccessiMindAccessibilityService service) {
		State state = STATES.get(service);
		return state != null && state.lease != null && state.lease.valid();
	}

	/**
	 * Returns whether the touch write may go ahead now. During a lease on the same display, a
	 * write made outside owned is stored as deferredTouch and refused.
	 */
	public static synchronized boolean beforeTouchWrite(AccessiMindAccessibilityService service,
			int display, Region region) {
		State state = state(service);
		if (state.lease != null && state.lease.display == display
				&& OWN_WRITE.get() != service) {
			state.lease.deferredTouch = copy(region);
			return false;
		}
		return true;
	}

	/**
	 * Records what was actually written; the next lease snapshots it as its restore point.
	 */
	public static synchronized void touchWritten(AccessiMindAccessibilityService service,
			int display, Region region) { state(service).touch.put(display, copy(region)); }

	public static synchronized boolean beforeGestureWrite(AccessiMindAccessibilityService service,
			int display, Region region) {
		State state = state(service);
		if (state.lease != null && state.lease.display == display
				&& OWN_WRITE.get() != service) {
			state.lease.deferredGesture = copy(region);
			return false;
		}
		return true;
	}

	public static synchronized void gestureWritten(AccessiMindAccessibilityService service,
			int display, Region region) { state(service).gesture.put(display, copy(region)); }

	/**
	 * A mode change that a lease did not make on this thread revokes the current lease. A change
	 * made inside owned is ignored.
	 */
	public static void externalModeChange(AccessiMindAccessibilityService service) {
		if (OWN_WRITE.get() != service) cancel(service);
	}

	/**
	 * Returns true when the change is absorbed: while the lease suppresses the sensor, the new
	 * value becomes savedProximity so that it is applied at close. Otherwise it returns false.
	 */
	public static synchronized boolean deferProximity(AccessiMindAccessibilityService service,
			boolean enabled) {
		State state = STATES.get(service);
		if (OWN_WRITE.get() == service || state == null || state.lease == null
				|| !state.lease.proximitySuppressed) return false;
		state.lease.savedProximity = enabled;
		return true;
	}

	public static void cancel(AccessiMindAccessibilityService service) {
		// Reads the lease under the lock but revokes it outside, because revoke takes the lock
		// itself and then runs the callback.
		Lease lease; synchronized (ReaderInputRegions.class) { State state = STATES.get(service); lease = state == null ? null : state.lease; }
		if (lease != null) lease.revoke();
	}

	/**
	 * Revokes first, so the lease restores its settings before the state entry is dropped.
	 */
	public static void forget(AccessiMindAccessibilityService service) {
		cancel(service);
		synchronized (ReaderInputRegions.class) { STATES.remove(service); }
	}

	private static boolean exploring(AccessibilityServiceInfo info) {
		return (info.flags & AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE) != 0;
	}

	private static void setExploring(AccessiMindAccessibilityService service,
			AccessibilityServiceInfo info, boolean enabled) {
		// Changes the passed info in place, then pushes it back to the service.
		if (enabled) info.flags |= AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE;
		else info.flags &= ~AccessibilityServiceInfo.FLAG_REQUEST_TOUCH_EXPLORATION_MODE;
		service.setServiceInfo(info);
	}

	/**
	 * Marks this thread as writing for the lease while action runs. The previous mark is restored
	 * afterwards, even on exception, so nested calls keep the outer owner.
	 */
	private static void owned(AccessiMindAccessibilityService service, Runnable action) {
		AccessiMindAccessibilityService previous = OWN_WRITE.get();
		OWN_WRITE.set(service);
		try { action.run(); } finally {
			if (previous == null) OWN_WRITE.remove();
			else OWN_WRITE.set(previous);
		}
	}

	private static State state(AccessiMindAccessibilityService service) {
		// Creates the entry on first use; every caller holds the class monitor.
		return STATES.computeIfAbsent(service, ignored -> new State());
	}
	private static void report(RuntimeException error) { TextFieldHelper.logFailure(error, "Input state restore failed: ", "AccessiMindInput"); }
}
