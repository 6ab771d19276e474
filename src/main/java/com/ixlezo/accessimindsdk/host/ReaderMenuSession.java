/*
 * Carries out one item chosen from a reader menu after the menu closes. The constructor snapshots
 * the anchor node, its window and package, and the menu entries. dismissed records the chosen id,
 * sets a 3 second deadline and calls run. run looks the command up again, reposts itself every 50
 * ms until the target window settles, and then executes the command. Every path that does not
 * repost ends in release, which recycles the anchor copy and removes the session from its
 * controller.
 */
package com.ixlezo.accessimindsdk.host;

import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.Logger5;
import unnamed.MenuCommand;
import unnamed.TextFieldHelper;

public final class ReaderMenuSession implements ReaderMenuHooks.Session, Runnable {
    public final ReaderMenuController owner;
    public final int windowId;
    public final String packageName;
    public final List<ReaderMenuHooks.Entry> menuEntries;

    public AccessibilityNodeInfo anchorNode;
    public String selectedId;
    public boolean dismissHandled;
    public boolean finished;
    public long deadline;
    public long stableSince;
    public long lastWindowCounter = -1;

    public ReaderMenuSession(ReaderMenuController owner, AccessibilityNodeInfo anchor,
                      LinkedHashMap<String, MenuCommand> commands) {
        this.owner = owner;
        // The anchor is copied, and release recycles this copy rather than the caller's node.
        anchorNode = anchor == null ? null : AccessibilityNodeInfo.obtain(anchor);
        // Without an anchor the window id is -1 and the package falls back to the host's source
        // tag, which matchesFocusWindow then compares against.
        windowId = anchorNode == null ? -1 : anchorNode.getWindowId();
        CharSequence pkg = anchorNode == null ? null : anchorNode.getPackageName();
        packageName = pkg == null ? owner.host.sourceTag : pkg.toString();
        ArrayList<ReaderMenuHooks.Entry> list = new ArrayList<>();
        for (MenuCommand c : commands.values())
            list.add(new ReaderMenuHooks.Entry(c.id(), c.title()));
        menuEntries = Collections.unmodifiableList(list);
    }

    @Override public List<ReaderMenuHooks.Entry> entries() { return menuEntries; }

    @Override public void dismissed(String id) {
        if (!ReaderMenuController.isMainThread()) {
            Logger5.fail("Menu dismiss requires main thread");
            return;
        }
        // Only the first dismissal acts; later calls, and calls after release, do nothing.
        if (finished || dismissHandled) return;
        dismissHandled = true;

        boolean exists = false;
        for (ReaderMenuHooks.Entry e : menuEntries)
            if (e.id.equals(id)) { exists = true; break; }
        // An id that matches none of the entries just releases the session.
        if (!exists) { release(); return; }

        selectedId = id;
        // For example, a dismissal at uptime 10000 gives a deadline of 13000, and any retry after
        // that speaks the menu-changed message instead.
        deadline = SystemClock.uptimeMillis() + 3000L;
        run();
    }

    @Override public void run() {
        if (finished) return;
        // The session stays alive while a retry is posted.
        boolean rescheduled = false;
        try {
            ReaderMenuController ctrl = owner;
            // Commands are collected again on each attempt, so an item that has gone away since
            // the menu opened is shown as unavailable.
            LinkedHashMap<String, MenuCommand> commands = ctrl.collectCommands();
            ReaderHost host = ctrl.host;
            MenuCommand command = commands.get(selectedId);
            if (command == null) {
                ctrl.showUnavailable(selectedTitle());
                return;
            }
            if (SystemClock.uptimeMillis() > deadline) {
                if (host.isUnlockedAndEnabled())
                    host.speakForPlugins(host.getString(R.string.reader_menu_changed), true);
                return;
            }
            // While the window is unstable the session reposts itself after 50 ms and stays
            // registered. If posting fails, rescheduled stays false and the finally block releases
            // the session.
            if (command.requiresStableWindow() && !waitForStableWindow(command.requiresNode())) {
                rescheduled = ctrl.mainHandler.postDelayed(this, 50L);
                return;
            }
            // A failed refresh means the anchor no longer maps to a live node, so the command is
            // not run.
            if (command.requiresNode()
                    && anchorNode != null && !anchorNode.refresh()) {
                if (host.isUnlockedAndEnabled())
                    host.speakForPlugins(host.getString(R.string.reader_menu_changed), true);
                return;
            }
            ReaderCommandHooks.before(host.service, command.id());
            AccessibilityNodeInfo target = command.requiresNode() ? anchorNode : null;
            boolean ok = command.execute(target);
            if (!ok) ctrl.showUnavailable(command.title());
        } catch (RuntimeException failure) {
            Log.w("AccessiMindHost",
                "Menu command failed: " + failure.getClass().getSimpleName());
            owner.showUnavailable(selectedTitle());
        } finally {
            if (!rescheduled) release();
        }
    }

    public boolean waitForStableWindow(boolean watchWindows) {
        ReaderHostService host = owner.host;
        if (host.isMenuOrDialogShowing()) { stableSince = 0; return false; }

        if (!watchWindows) {
            long now = SystemClock.uptimeMillis();
            // Without window checks, the first call only starts the clock and later calls pass
            // once 100 ms have elapsed. With 50 ms retries, the command therefore runs on about
            // the third attempt.
            if (stableSince == 0) { stableSince = now; return false; }
            return now - stableSince >= 100L;
        }

        List<AccessibilityWindowInfo> windows = host.service.getWindows();
        if (windows == null) {
            return false;
        }
        boolean stable = false;
        try {
            for (AccessibilityWindowInfo window : windows) {
                if (matchesFocusWindow(window)) stable = true;
            }
        } finally {
            for (AccessibilityWindowInfo window : windows) {
                if (window != null) {
                    // Every window is recycled even when matching throws, and a recycle failure is
                    // logged without stopping the rest.
                    try { window.recycle(); }
                    catch (RuntimeException releaseFailure) { TextFieldHelper.logFailure(releaseFailure, "Window release failed: ", "AccessiMindHost"); }
                }
            }
        }
        long counter = host.stateVersion.get();
        long now = SystemClock.uptimeMillis();
        // Stability needs a matching window and an unchanged stateVersion. For example, a match at
        // uptime 1000 under a new counter starts the clock at 1000; the check at 1050 still fails
        // and the check at 1100 passes. A counter bump restarts the clock from the next match.
        if (!stable || counter != lastWindowCounter) { lastWindowCounter = counter; stableSince = stable ? now : 0; return false; }
        return stableSince != 0 && now - stableSince >= 100L;
    }

    // Input methods and accessibility overlays never match; other windows must be active.
    private boolean matchesFocusWindow(AccessibilityWindowInfo window) {
        if (window == null) return false;
        AccessibilityNodeInfo root = null;
        try {
            int type = window.getType();
            if (type == AccessibilityWindowInfo.TYPE_ACCESSIBILITY_OVERLAY
                    || type == AccessibilityWindowInfo.TYPE_INPUT_METHOD
                    || !window.isActive()) return false;
            // With no anchor window, only an application window qualifies; with an anchor window,
            // the ids must be equal.
            if (windowId < 0 && type != AccessibilityWindowInfo.TYPE_APPLICATION
                    || windowId >= 0 && window.getId() != windowId) return false;
            root = window.getRoot();
            CharSequence pkg = root == null ? null : root.getPackageName();
            return root != null && root.isVisibleToUser()
                && pkg != null && pkg.toString().equals(packageName);
        } finally {
            if (root != null) root.recycle();
        }
    }

    public String selectedTitle() {
        for (ReaderMenuHooks.Entry e : menuEntries)
            if (e.id.equals(selectedId)) return e.title;
        return "";
    }

    public void release() {
        if (finished) return;
        finished = true;
        ReaderMenuController ctrl = owner;
        // Removing callbacks stops a posted retry from running after release, and finished turns
        // repeat calls into no-ops.
        ctrl.mainHandler.removeCallbacks(this);
        if (anchorNode != null) { anchorNode.recycle(); anchorNode = null; }
        ctrl.sessions.remove(this);
    }

}
