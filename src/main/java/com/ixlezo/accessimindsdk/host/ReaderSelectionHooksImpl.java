/*
 * Answers the accessibility service's selection and navigation hooks by finding the reader session
 * through ReaderLifecycleListener and acting on its ReadingControlNavigator. Boolean hooks return
 * null without a session or when they decline, and otherwise return the navigator's result. The
 * hooks share navigator state, including currentControlName, activeSelection, handlingPending,
 * readingActive, fromReadingGroup and the cached and last nodes, so one hook sets what another
 * later checks. Nodes found here are recycled in finally blocks, while nodes kept in navigator
 * fields are obtained copies or are handed over unrecycled.
 */
package com.ixlezo.accessimindsdk.host;

import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;

import java.util.List;

import unnamed.AiRecognitionController;
import unnamed.ClipboardAction;
import unnamed.HostCallback;
import unnamed.ProximityRouteRunnable;
import unnamed.QuickOptionsBuilder;
import unnamed.ReadingAction;
import unnamed.ReadingControlNavigator;
import unnamed.SelectableControl;

public final class ReaderSelectionHooksImpl implements ReaderSelectionHooks.Provider {


  @Override
  public Boolean cycleNavigationType(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    return session == null ? null : session.browser.navigateFromAnyThread(forward);
  }

  @Override
  public Boolean adjustSwipe(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    // Declines off the main thread, or when the host cannot operate, before touching any
    // selection.
    if (!ReadingControlNavigator.isMainThread() || !browser.readerContext.canOperate()) {
      return null;
    }
    // When moving the active selection gives a result, that result overrides every path below.
    Boolean rangeResult = browser.moveActiveSelection(forward);
    if (rangeResult != null) {
      return rangeResult;
    }
    AccessiMindAccessibilityService readerService = browser.readerContext.service;
    // In char, edit and selection modes the swipe is declined while a dialog shows or a selection
    // is active.
    if (readerService.isCharMode() || readerService.isEditMode() || readerService.isSelectionMode()) {
      if (browser.readerContext.isDialogShowing() || browser.activeSelection != null) {
        return null;
      }
      if (browser.isNavigableControl()) {
        SelectableControl control = browser.findNativeControl();
        // A native control is activated only if it was reached from the reading group or its name
        // is a flat selector key, and it exists and is available.
        if ((!browser.fromReadingGroup && !QuickOptionsBuilder.isFlatSelectorKey(browser.currentControlName))
            || control == null || !control.available()) {
          return null;
        }
        return browser.activateControl(control, forward);
      }
      String granularity = browser.currentGranularity();
      // Otherwise these modes return null, unless the granularity starts with GRANULARITY_ and no
      // control name is set; in that case the swipe continues to the shared path below.
      if (granularity == null || !granularity.startsWith("GRANULARITY_") || browser.currentControlName != null) {
        return null;
      }
    }

    if (browser.isNavigableControl()) {
      return browser.tryGranularityNavigation(forward);
    }

    String granularity = browser.currentGranularity();
    // Granularity moves need no active selection and a granularity that differs from the first
    // control name for the focused node's web or native context; when it equals that name, the
    // swipe returns null.
    if (browser.activeSelection == null && granularity != null
        && !granularity.equals(ReadingControlNavigator.controlNameAt(0, browser.isWebContext(browser.focusedNode())))) {
      return browser.navigateByGranularity(forward);
    }
    return null;
  }

  @Override
  public Boolean adjustRotorEditorSwipe(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    AbstractReaderHost host = browser.readerContext;
    // Acts only on the main thread, while reading actions are active and no dialog shows.
    if (!ReadingControlNavigator.isMainThread() || !host.canOperate() || !browser.readingActionsActive
        || host.isDialogShowing()) {
      return null;
    }

    AccessibilityNodeInfo editable = browser.findFocusNode(false);
    try {
      // With an editable focus that matches the selected node, the active selection moves or a
      // GRANULARITY_ granularity navigates; any other focus resets reading and returns null.
      if (ReadingControlNavigator.isEditableFocused(editable) && browser.matchesSelectedNode(editable)) {
        if (browser.activeSelection != null) {
          return browser.moveActiveSelection(forward);
        }
        String granularity = browser.currentGranularity();
        return granularity != null && granularity.startsWith("GRANULARITY_") ? browser.navigateByGranularity(forward) : null;
      }
      browser.resetIfReading();
    } finally {
      if (editable != null) editable.recycle();
    }
    return null;
  }

  @Override
  public boolean focusedActions(
      AccessiMindAccessibilityService service, AccessibilityNodeInfo node, List actions) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return false;
    MenuController overlay = session.browser.readerManager;
    if (overlay == null) return false;
    if (!ReadingControlNavigator.isMainThread() || node == null) return true;
    if (node.equals(session.browser.lastNode)) {
      // The same node again, with no actions, ends an active reading selection.
      if (actions.isEmpty() && session.browser.readingActive) {
        session.browser.clearSelection();
      }
      return true;
    }
    // A different node always drops the previous lastNode before any of the early returns below.
    session.browser.releaseLastNode();
    if (actions.isEmpty() || !session.browser.readerContext.canOperate() || session.browser.readerContext.isDialogShowing()) {
      return true;
    }
    if (session.browser.currentControlName != null
        || session.browser.isWebContext(node)
        || !overlay.isActionable(node)) {
      // Once currentControlName is set, for example to READING_ACTIONS below, later nodes stop
      // here and start no new reading session.
      return true;
    }
    if (overlay.collectActions(node, actions).isEmpty()) return true;

    session.browser.lastNode = AccessibilityNodeInfo.obtain(node);
    overlay.pendingText = null;
    overlay.releaseCachedNode();
    // Starting reading actions clears the pending flag, so activate declines until something arms
    // it again.
    session.browser.handlingPending.set(false);
    session.browser.readingActive = true;
    session.browser.lastWebContext = false;
    session.browser.currentControlName = "READING_ACTIONS";
    return true;
  }

  @Override
  public Boolean selectedLevelSwipe(AccessiMindAccessibilityService service, boolean forward) {
    if (Looper.myLooper() != Looper.getMainLooper()) return null;
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    // Captured before the navigation attempt, so it reflects the control that was selected when
    // the swipe began.
    boolean hasSelectedControl = browser.isNavigableControl();
    Boolean granularityResult = browser.tryGranularityNavigation(forward);
    if (granularityResult == null && hasSelectedControl) {
      browser.resetIfReading();
      // When granularity navigation declines on a selected control, reading resets and the move is
      // passed as a HostCallback to ReaderSelectionHooks.fromHost.
      return ReaderSelectionHooks.fromHost(new HostCallback(browser, forward, 0));
    }
    return granularityResult;
  }

  @Override
  public Boolean adjust(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    return session == null ? null : session.browser.navigateByGranularity(forward);
  }

  @Override
  public Boolean cycle(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    return session == null ? null : session.browser.navigateReadingControls(forward);
  }

  @Override
  public Boolean rangeSwipe(AccessiMindAccessibilityService service, int fingers, int horizontal, int vertical) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    AbstractReaderHost host = browser.readerContext;
    if (!ReadingControlNavigator.isMainThread() || !host.canOperate()) return null;
    // A cached range node is adjusted only while it still equals the current accessibility focus
    // and that focus refreshes, is visible and is adjustable; two or four fingers pass true to
    // adjustRange.
    if (browser.cachedNode != null) {
      AccessibilityNodeInfo current = host.service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
      boolean canAdjust = false;
      try {
        canAdjust = browser.cachedNode.equals(current) && current != null && current.refresh()
            && current.isVisibleToUser() && ReaderSelectionHooks.isAdjustableRange(current);
        if (canAdjust) {
          return ReadingControlNavigator.adjustRange(current, fingers == 2 || fingers == 4);
        }
      } finally {
        if (current != null) {
          current.recycle();
        }
      }
      // A stale cached node is released, so range mode ends once focus moves away.
      browser.releaseCachedNode();
    }

    if (vertical != 0) {
      String granularity = browser.currentGranularity();
      // Vertical swipes are declined while a non-first granularity is set without an active
      // selection, the same test adjustSwipe uses.
      if (browser.activeSelection == null && granularity != null
          && !granularity.equals(ReadingControlNavigator.controlNameAt(0, browser.isWebContext(browser.focusedNode())))) {
        return null;
      }
    }
    // Horizontal wins over vertical: horizontal 0 and vertical -1 give distance -1 and
    // navigate(false), and both 0 return null.
    int distance = horizontal != 0 ? horizontal : vertical;
    if (distance == 0) return null;
    boolean shouldContinue = host.navigate(distance > 0);
    // When navigation stops, focus wraps at the boundary in the same direction, but only if the
    // host can still operate.
    return shouldContinue || (host.canOperate() && host.service.wrapFocusAtBoundary(distance > 0));
  }

  @Override
  public Boolean cycleFromThreeFinger(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    // An active control is cleared first, so the reading-control cycle starts without a selection.
    if (ReadingControlNavigator.isMainThread() && browser.hasActiveControl()) {
      browser.clearSelection();
    }
    boolean changed = browser.navigateReadingControls(forward);
    if (changed && browser.isNavigableControl()) {
      // Marks the control as reached from the reading group, which adjustSwipe requires before it
      // activates a native control.
      browser.fromReadingGroup = true;
    }
    return changed;
  }

  @Override
  public Boolean browseSelectedGroup(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    SelectableControl control = browser.findNativeControl();
    if (control == null) return null;
    boolean changed = control.apply(forward);
    if (changed) {
      browser.fromReadingGroup = true;
      // A successful browse arms handlingPending, which activate consumes to run the chosen
      // control.
      browser.handlingPending.set(true);
    }
    return changed;
  }

  @Override
  public Boolean cycleFromOneFinger(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    // Unlike most hooks here, a failed thread or operate check returns false, not null.
    if (!ReadingControlNavigator.isMainThread() || !browser.readerContext.canOperate()) return false;
    AmFocusNavigationEngine focusEngine = browser.focusNavigationEngine();
    if (focusEngine == null) return false;
    if (browser.readingActive) return browser.selectFirstReadingControl(focusEngine);
    AccessibilityNodeInfo focus = browser.findFocusNode(false);
    try {
      return browser.selectControlForNode(focus, focusEngine, forward);
    } finally {
      if (focus != null) {
        focus.recycle();
      }
    }
  }

  @Override
  public Boolean cycleFromRotor(AccessiMindAccessibilityService service, boolean forward) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    if (!ReadingControlNavigator.isMainThread() || !browser.readerContext.canOperate()) return false;
    AmFocusNavigationEngine focusEngine = browser.focusNavigationEngine();
    if (focusEngine == null) return false;
    if (browser.readingActive) return browser.selectFirstReadingControl(focusEngine);

    AccessibilityNodeInfo focus = browser.findFocusNode(false);
    try {
      // A non-editable focus leaves the editor controls: reading actions are reset if active, and
      // plain reading-control navigation runs.
      if (!ReadingControlNavigator.isEditableFocused(focus)) {
        if (browser.readingActionsActive) browser.resetIfReading();
        return browser.navigateReadingControls(forward);
      }
      if (!browser.selectControlForNode(focus, focusEngine, forward)) return false;
      boolean webContext = focusEngine.isWebReadingContext(focus);
      int index = webContext ? focusEngine.enabledControlIndex : focusEngine.controlIndex;
      // Editor controls occupy four slots starting at this index.
      int toolbarStart = webContext ? 16 : 14;
      // Editor slots are indexes 16..19 of enabledControlIndex for web focus and 14..17 of
      // controlIndex otherwise; for example, native index 18 gives false unless the active
      // selection's granularity is -2.
      browser.readingActionsActive = (index >= toolbarStart
          && index <= toolbarStart + 3
          && ReadingControlNavigator.isEditableFocused(focus))
          || (browser.activeSelection != null && browser.activeSelection.granularity == -2);
      // Keeps an obtained copy of the focus and the default package only when no selected node is
      // held; the original focus is still recycled below.
      if (browser.readingActionsActive && browser.selectedNode == null) {
        browser.selectedNode = AccessibilityNodeInfo.obtain(focus);
        browser.selectedNodePackage = browser.readerContext.defaultPackage;
      }
      return true;
    } finally {
      if (focus != null) {
        focus.recycle();
      }
    }
  }

  @Override
  public boolean translateFocusedImage(AccessiMindAccessibilityService service, AccessibilityNodeInfo node) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null || Looper.myLooper() != Looper.getMainLooper()) return false;
    AiRecognitionController scheduler = session.scheduler;
    if (node == null) {
      // A null node falls back to the scheduler service's focus view, and a still-null node
      // returns false.
      node = scheduler.service.getFocusView();
    }
    return node != null && scheduler.startCapture(ClipboardAction.FOCUSED_TEXT, node, true);
  }

  @Override
  public Boolean activate(AccessiMindAccessibilityService service) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    if (!browser.readerContext.canOperate() || browser.readerContext.isDialogShowing()) {
      return null;
    }
    // Off the main thread, the state version and control name are snapshotted, and compareAndSet
    // lets only one caller claim the pending activation; the result is whether the runnable was
    // posted.
    if (!ReadingControlNavigator.isMainThread()) {
      long stateVersion = browser.stateVersion;
      String controlName = browser.currentControlName;
      if (controlName != null && browser.handlingPending.compareAndSet(true, false)) {
        return browser.mainHandler.post(new ProximityRouteRunnable(browser, stateVersion, controlName, 5));
      }
      return null;
    }
    if (browser.hasActiveControl()) {
      // An active selection runs only if this call clears the pending flag; losing that race
      // returns null.
      if (!browser.handlingPending.compareAndSet(true, false)) {
        return null;
      }
      return browser.onControlActivated(browser.activeSelection);
    }
    // A pending reading-action double tap turns every declining return below into FALSE instead of
    // null.
    boolean reading = browser.doubleTapHandled;
    browser.currentGranularity();
    if (!browser.handlingPending.get() || browser.currentControlName == null) {
      return reading ? Boolean.FALSE : null;
    }
    // The first available action whose name equals currentControlName is activated, again only
    // after winning the pending flag.
    for (ReadingAction action : browser.findControls(browser.currentControlName)) {
      if (browser.currentControlName.equals(action.getKey())
          && ReadingControlNavigator.isControlAvailable(action)) {
        if (!browser.handlingPending.compareAndSet(true, false)) {
          return null;
        }
        return browser.onControlActivated(action);
      }
    }
    // When no action matches, both the pending flag and the double-tap flag are cleared so they do
    // not carry over.
    browser.handlingPending.set(false);
    browser.setReadingActionDoubleTap(false);
    return reading ? Boolean.FALSE : null;
  }

  @Override
  public Boolean activateRange(AccessiMindAccessibilityService service) {
    ReaderContext session = ReaderLifecycleListener.INSTANCE.sessionFor(service);
    if (session == null) return null;
    ReadingControlNavigator browser = session.browser;
    ReaderContext host = (ReaderContext) browser.readerContext;
    if (!ReadingControlNavigator.isMainThread() || !host.canOperate() || host.isDialogShowing()) return null;
    AccessibilityNodeInfo current = host.service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
    AccessibilityNodeInfo cached = null;
    int message;
    try {
      boolean sameNode = browser.cachedNode != null && browser.cachedNode.equals(current);
      // The earlier cached node is released in both cases; sameNode was computed before this
      // release.
      browser.releaseCachedNode();
      boolean adjustableNode = current != null && current.refresh()
          && current.isVisibleToUser() && ReaderSelectionHooks.isAdjustableRange(current);
      if (!adjustableNode) {
        if (current != null) {
          current.recycle();
        }
        return null;
      }
      // The use_scroll_seek_gesture preference, default true, gates only starting a range, never
      // finishing one.
      if (!sameNode && !AccessibilityPrefs.getBoolean(host, R.string.use_scroll_seek_gesture, true)) {
        current.recycle();
        return null;
      }
      // A newly started range keeps the node; a finished one releases it below.
      if (!sameNode) {
        browser.cachedNode = current;
      } else {
        cached = current;
      }
      message = sameNode ? R.string.reader_range_done : R.string.reader_range_started;
    } catch (Throwable e) {
      if (current != null) {
        current.recycle();
      }
      throw e;
    }
    // Speaking sits outside the first try, so a failure here cannot recycle a node now held in
    // cachedNode.
    try {
      host.speak2(host.getString(message), true);
    } finally {
      if (cached != null) {
        cached.recycle();
      }
    }
    return true;
  }


}
