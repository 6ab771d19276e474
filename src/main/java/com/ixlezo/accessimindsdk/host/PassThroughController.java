/*
 * Opens a touch region covering the whole default display through a ReaderInputRegions lease and
 * later removes it. startPassThrough acquires the lease, sets the region and posts timeoutRunnable
 * on the main looper after 4000 ms. stopPassThrough cancels that post and closes the lease, and
 * close dismisses any dialog before stopping. The lease, dialog and flags are shared by these
 * calls and are meant to change only on the main thread.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Region;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import unnamed.ErrorReporter;
import unnamed.HostRunnable;

public final class PassThroughController implements AutoCloseable {
  /**
   * The same handler both posts and removes timeoutRunnable, so removeCallbacks in stopPassThrough
   * finds the pending post.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final HostRunnable timeoutRunnable = new HostRunnable(this, 0);
  public final AbstractReaderHost session;
  public final AccessiMindAccessibilityService service;
  /**
   * Non-null only while pass-through runs; a second start is refused while it is set.
   */
  public ReaderInputRegions.Lease lease;
  public AlertDialog dialog;
  /** Set by the prompt's OK button; the prompt's dismissal then starts pass-through. */
  public boolean accepted;
  public boolean closing;
  public boolean closed;
  public boolean touchRegionLost;
  /** Set when a touch starts during pass-through; the touch that ends it ends pass-through. */
  public boolean touchInteractionActive;

  public PassThroughController(ReaderContext session) {
    this.session = session;
    this.service = session.service;
  }

  /** Pass-through must be toggled only from the main thread. */
  public static void ensureMainThread() {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      ErrorReporter.reportBoundary("Pass-through requires main thread");
    }
  }

  /** Starts a full-screen touch-through overlay that times out after four seconds. */
  public boolean startPassThrough() {
    // Returns false with no state changed when closed, below API 30, when the session cannot
    // operate, or when a lease is already held.
    if (!canStartPassThrough() || lease != null) return false;
    DisplayManager displayManager = (DisplayManager) service.getSystemService(Context.DISPLAY_SERVICE);
    Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
    if (display == null) {
      return false;
    }
    DisplayMetrics metrics = new DisplayMetrics();
    // Real metrics give the full display size; for example 1080x2400 becomes Region(0, 0, 1080,
    // 2400).
    display.getRealMetrics(metrics);
    if (metrics.widthPixels <= 0 || metrics.heightPixels <= 0) {
      return false;
    }
    ReaderInputRegions.Lease acquired = ReaderInputRegions.acquire(service, 0, new HostRunnable(this, 1));
    if (acquired == null) {
      return false;
    }
    // Stored before setTouchRegion so that stopPassThrough(false) can close the lease when the
    // region is rejected.
    lease = acquired;
    touchRegionLost = false;
    if (!acquired.setTouchRegion(new Region(0, 0, metrics.widthPixels, metrics.heightPixels))) {
      stopPassThrough(false);
      return false;
    }
    mainHandler.postDelayed(timeoutRunnable, 4000L);
    service.playSoundActionItem();
    return true;
  }

  @Override
  public void close() {
    ensureMainThread();
    if (closed) {
      return;
    }
    closed = true;
    closing = false;
    ensureMainThread();
    closing = false;
    AlertDialog activeDialog = dialog;
    dialog = null;
    if (activeDialog != null) {
      activeDialog.dismiss();
    }
    stopPassThrough(false);
  }

  public boolean canStartPassThrough() {
    return !closed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && session.canOperate();
  }

  public void stopPassThrough(boolean announce) {
    ensureMainThread();
    mainHandler.removeCallbacks(timeoutRunnable);
    // Cleared before closing, so a later stop finds null and only cancels the timeout.
    ReaderInputRegions.Lease activeLease = lease;
    lease = null;
    touchRegionLost = false;
    touchInteractionActive = false;
    if (activeLease != null) {
      activeLease.close();
      // The sound plays only when a lease was actually closed, announce is true and the session is
      // still active.
      if (announce && session.isActive()) {
        service.playSoundScroll();
      }
    }
  }

}
