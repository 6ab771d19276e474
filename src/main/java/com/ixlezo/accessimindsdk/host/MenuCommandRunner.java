/*
 * Carries one context-menu session from showing its entries to running the chosen one on the main
 * thread. The constructor merges registered commands with selector actions collected from a copied
 * anchor node. dismissed records the choice, sets a three-second deadline and calls run. run
 * re-polls every 50 ms through the main handler while the windows or the reading page are not yet
 * stable, then executes the command or reports it unavailable. Unless a retry is pending, release
 * then ends the session by recycling the anchor and leaving owner.sessions.
 */
package com.ixlezo.accessimindsdk.host;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.ErrorReporter;
import unnamed.MenuCommand;
import unnamed.MenuItem3;
import unnamed.ReaderHosts;

public final class MenuCommandRunner implements ReaderMenuHooks.Session, Runnable {
    public final MenuController owner;
    public final LinkedHashMap<String, MenuItem3> actions;
    public final List<ReaderMenuHooks.Entry> entries;
    public final int windowId;
    public final String packageName;
    public final ReaderMenuHooks.ReadingWindow readingWindow;
    public AccessibilityNodeInfo anchor;
    public String selectedId;
    /**
     * Uptime limit set by dismissed; once it has passed, run gives up and calls notifyMenuChanged.
     */
    public long deadline;
    /**
     * Uptime at which the target window was first seen in the current stable streak; 0 means there
     * is no streak.
     */
    public long stableSince;
    /**
     * Last host generation seen by waitForWindow; the initial -1 means the first poll can never
     * count as stable.
     */
    public long lastCounter = -1;
    public boolean dismissing;
    public boolean finished;

    public MenuCommandRunner(
            MenuController owner,
            AccessibilityNodeInfo anchor,
            LinkedHashMap<String, MenuCommand> commands) {
        this.owner = owner;
        this.actions = new LinkedHashMap<>();
        // The session owns its own copy of the anchor and recycles it in release.
        this.anchor = anchor == null ? null : AccessibilityNodeInfo.obtain(anchor);
        // Only sessions offering a page-reading command capture a ReadingWindow; run treats a null
        // one as a changed menu.
        this.readingWindow =
                commands.containsKey("reading.read_from_top")
                                || commands.containsKey("reading.read_from_current")
                        ? ReaderMenuHooks.ReadingWindow.capture(owner.host.service, anchor)
                        : null;
        this.windowId = this.anchor == null ? -1 : this.anchor.getWindowId();
        CharSequence packageText = this.anchor == null ? null : this.anchor.getPackageName();
        this.packageName = packageText == null ? owner.host.defaultPackage : packageText.toString();
        ArrayList<ReaderMenuHooks.Entry> itemList = new ArrayList<>();
        for (MenuCommand command : commands.values()) {
            itemList.add(new ReaderMenuHooks.Entry(command.id(), command.title()));
        }
        if (owner.isSelectorActionsEnabled()) {
            try {
                for (MenuItem3 node : owner.collectActions(this.anchor, null)) {
                    // Stops adding selector actions once the whole list, registered commands
                    // included, reaches 200 entries.
                    if (itemList.size() >= 200) break;
                    // Selector actions that map to a registered command are skipped, so that
                    // command appears only once.
                    if (node.commandId != null && commands.containsKey(node.commandId)) {
                        continue;
                    }
                    // Ids are numbered in insertion order, e.g. item.actions.0 then
                    // item.actions.1, which keeps them unique within this session.
                    String id = "item.actions." + actions.size();
                    actions.put(id, node);
                    // Action id -2 gets the paste label and -1 the copy label; negative ids are
                    // clamped to 0 in the entry's last argument.
                    int resource = node.actionId == -2 ? R.string.command_paste : node.actionId == -1 ? R.string.command_copy : 0;
                    itemList.add(new ReaderMenuHooks.Entry(id, node.title, resource, Math.max(0, node.actionId)));
                }
            } catch (RuntimeException ex) {
                ReaderHosts.logError(ex, "Item actions unavailable: ", "AccessiMindHost");
            }
        }
        this.entries = Collections.unmodifiableList(itemList);
    }

    @Override
    public final List<ReaderMenuHooks.Entry> entries() {
        return entries;
    }

    // Main thread only.
    @Override
    public final void dismissed(String itemId) {
        if (!MenuController.isMainThread()) {
            ErrorReporter.illegalState("Menu dismiss requires main thread");
            return;
        }
        // Either flag turns repeat dismissals into no-ops, so one session runs at most one
        // selection.
        if (finished || dismissing) return;
        dismissing = true;
        boolean known = false;
        for (ReaderMenuHooks.Entry item : entries) {
            if (item.id.equals(itemId)) known = true;
        }
        // A null or unlisted id ends the session without running anything.
        if (!known) {
            release();
            return;
        }
        selectedId = itemId;
        // All retries posted by run share this 3000 ms budget.
        deadline = SystemClock.uptimeMillis() + 3000L;
        run();
    }

    // Main thread only.
    @Override
    public final void run() {
        Handler handler = owner.mainHandler;
        ReaderContext host = owner.host;
        if (finished) return;
        // Set when a retry was posted; the session then stays alive.
        boolean rescheduled = false;
        try {
            if (SystemClock.uptimeMillis() > deadline) {
                MenuController.notifyMenuChanged(owner);
                return;
            }
            MenuItem3 dynamicAction = actions.get(selectedId);
            if (dynamicAction != null) {
                if (!owner.isSelectorActionsEnabled()) {
                    owner.showUnavailable(dynamicAction.title);
                    return;
                }
                if (!waitForWindow(true)) {
                    // postDelayed returns false if the post fails, and the session is then
                    // released rather than left open.
                    rescheduled = handler.postDelayed(this, 50L);
                    return;
                }
                // Actions are collected again and matched by key, because the stored node may no
                // longer be current; no match counts as a changed menu.
                for (MenuItem3 fresh : owner.collectActions(anchor, null)) {
                    if (fresh.key.equals(dynamicAction.key)) {
                        ReaderCommandHooks.before(host.service, selectedId);
                        owner.performSelectorAction(fresh, anchor);
                        return;
                    }
                }
                MenuController.notifyMenuChanged(owner);
                return;
            }
            MenuCommand command = (MenuCommand) owner.getRegisteredCommands().get(selectedId);
            if (command == null) {
                owner.showUnavailable(currentTitle());
                return;
            }
            boolean pageCommand =
                    "reading.read_from_top".equals(selectedId)
                            || "reading.read_from_current".equals(selectedId);
            if (pageCommand) {
                ReaderMenuHooks.ReadingWindow guard = readingWindow;
                if (guard == null) {
                    MenuController.notifyMenuChanged(owner);
                    return;
                }
                // Page commands wait until the captured page is stable, judged together with
                // whether a reader dialog is showing.
                if (!guard.isStable(host.service, host.isDialogShowing())) {
                    rescheduled = handler.postDelayed(this, 50L);
                    return;
                }
                // For node commands, the anchor must still lie inside the captured page, refresh
                // successfully and be visible.
                if (command.requiresNode() && (!guard.contains(anchor) || !anchor.refresh() || !anchor.isVisibleToUser())) {
                    MenuController.notifyMenuChanged(owner);
                    return;
                }
            } else {
                // Window stability is checked only for commands that ask for it, and the
                // window-presence part of that check only when the command also needs the node.
                if (command.requiresStableWindow() && !waitForWindow(command.requiresNode())) {
                    rescheduled = handler.postDelayed(this, 50L);
                    return;
                }
                // A missing anchor is tolerated here; only an anchor that is present but fails to
                // refresh aborts.
                if (command.requiresNode() && anchor != null && !anchor.refresh()) {
                    MenuController.notifyMenuChanged(owner);
                    return;
                }
            }
            ReaderCommandHooks.before(host.service, command.id());
            if (!command.execute(command.requiresNode() ? anchor : null)) {
                // A failed full-text command speaks an interrupting message instead of the generic
                // unavailable notice.
                if ("reading.show_full_text".equals(command.id())) {
                    host.speak(host.getString(R.string.reader_full_text_unavailable), true);
                } else {
                    owner.showUnavailable(command.title());
                }
            }
        } catch (RuntimeException ex) {
            // Only the exception's class name is logged, then the selection is reported as
            // unavailable.
            Log.w("AccessiMindHost", "Menu command failed: " + ex.getClass().getSimpleName());
            owner.showUnavailable(currentTitle());
        } finally {
            if (!rescheduled) release();
        }
    }

    // Main thread only.
    public final void release() {
        if (finished) return;
        finished = true;
        // Removes any queued retry, so run cannot fire after the anchor has been recycled.
        owner.mainHandler.removeCallbacks(this);
        if (anchor != null) {
            anchor.recycle();
            anchor = null;
        }
        owner.sessions.remove(this);
    }

    // Main thread only.
    public final String currentTitle() {
        for (ReaderMenuHooks.Entry item : entries) {
            if (item.id.equals(selectedId)) return item.title;
        }
        // Empty when nothing is selected or the selected id matches no entry.
        return "";
    }

    // Main thread only. True once the anchor's window has stayed visible for at least 100 ms.
    public final boolean waitForWindow(boolean interactionGuarded) {
        ReaderContext host = owner.host;
        // An open dialog breaks the streak, so stability must be rebuilt after the dialog closes.
        if (host.isDialogShowing()) {
            stableSince = 0;
            return false;
        }
        // Without interaction guarding, the absence of a dialog is enough.
        if (!interactionGuarded) return true;
        List<AccessibilityWindowInfo> windows = host.service.getWindows();
        if (windows == null) return false;
        boolean present = false;
        try {
            for (AccessibilityWindowInfo window : windows) {
                if (window == null) continue;
                AccessibilityNodeInfo root = null;
                CharSequence rootPackage = null;
                try {
                    int type = window.getType();
                    if (type == AccessibilityWindowInfo.TYPE_ACCESSIBILITY_OVERLAY
                            || type == AccessibilityWindowInfo.TYPE_INPUT_METHOD
                            || !window.isActive()) continue;
                    // With an anchor, only the window with the anchor's id qualifies; without one
                    // (windowId -1), any application window does.
                    if ((windowId >= 0 || type == AccessibilityWindowInfo.TYPE_APPLICATION)
                            && (windowId < 0 || window.getId() == windowId)) {
                        root = window.getRoot();
                        if (root != null) rootPackage = root.getPackageName();
                        if (root != null && root.isVisibleToUser() && rootPackage != null && rootPackage.toString().equals(packageName)) present = true;
                    }
                } finally {
                    if (root != null) root.recycle();
                }
            }
        } finally {
            // Every window from getWindows is recycled here, and each root is recycled in the
            // inner finally, whether or not it matched.
            for (AccessibilityWindowInfo window : windows) {
                if (window == null) continue;
                try {
                    window.recycle();
                } catch (RuntimeException ex) {
                    ReaderHosts.logError(ex, "Window release failed: ", "AccessiMindHost");
                }
            }
        }
        long now = SystemClock.uptimeMillis();
        long counter = host.generation.get();
        // Example with 50 ms polls: a window first seen at 1000 sets stableSince and returns
        // false, 1050 gives 50 ms and false, and 1100 gives 100 ms and true; a generation change
        // in between restarts the streak.
        if (!present || stableSince == 0 || counter != lastCounter) {
            lastCounter = counter;
            stableSince = present ? now : 0;
            return false;
        }
        return now - stableSince >= 100L;
    }
}
