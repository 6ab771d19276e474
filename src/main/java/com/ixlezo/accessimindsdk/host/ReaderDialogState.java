/*
 * Keeps a process-wide registry of dialogs shown from an accessibility service's context, holding
 * both the dialog and its owning service only through weak references. Callers report a dialog
 * with shown or shownMenu once it is showing. isShowing, dismissShowing and forget then query,
 * close or drop one service's entries, and each pass also prunes entries that are collected or no
 * longer showing. Menu sessions are per-service identity tokens, and menuOwnsFocus compares the
 * accessibility-focused window against tracked menu dialogs. Every method locks the class, so
 * ENTRIES and MENU_SESSIONS are only touched under that shared lock.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Tracks showing dialogs per accessibility service.
 *
 * <p>Entries live only while their dialog instance remains showing and its
 * service is still reachable; stale entries are pruned on access.</p>
 */
public final class ReaderDialogState {

    /**
     * One tracked dialog with the service found in its context chain; menu is set only by
     * shownMenu and restricts menuOwnsFocus to these entries.
     */
    public static final class Entry {
        final WeakReference<Dialog> dialog;
        final WeakReference<AccessiMindAccessibilityService> service;
        boolean menu;

        public Entry(Dialog dialog, AccessiMindAccessibilityService service) {
            this.dialog = new WeakReference<>(dialog);
            this.service = new WeakReference<>(service);
        }
    }

    private static final ArrayList<Entry> ENTRIES = new ArrayList<>();
    private static final WeakHashMap<AccessiMindAccessibilityService, Object> MENU_SESSIONS =
            new WeakHashMap<>();

    private ReaderDialogState() {
    }

    public static synchronized void shown(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }

        // Contexts may be wrapped more than once, so unwrap iteratively
        // (bounded to 16 levels) to find the owning service.
        Context context = dialog.getContext();
        AccessiMindAccessibilityService service = null;
        // Stops at the first non-wrapper or at a wrapper whose base is itself; if no service
        // appears within 16 levels, the dialog is never tracked.
        for (int i = 0; i < 16 && context != null; i++) {
            if (context instanceof AccessiMindAccessibilityService) {
                service = (AccessiMindAccessibilityService) context;
                break;
            }
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                break;
            }
            context = base;
        }
        if (service == null) {
            return;
        }

        // Pruning and the duplicate check share one pass; finding the same instance returns early,
        // so a dialog reported twice keeps a single entry.
        for (var it = ENTRIES.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            Dialog tracked = entry.dialog.get();
            if (tracked == null || !tracked.isShowing() || entry.service.get() == null) {
                it.remove();
            } else if (tracked == dialog) {
                return;
            }
        }
        ENTRIES.add(new Entry(dialog, service));
    }

    public static synchronized void shownMenu(Dialog dialog) {
        // If shown declined the dialog (not showing, or no owning service), the loop below finds
        // no entry and nothing is flagged; the nested synchronized call reenters the same lock.
        shown(dialog);
        for (Entry entry : ENTRIES) {
            if (entry.dialog.get() == dialog) entry.menu = true;
        }
    }

    public static synchronized Object beginMenuSession(AccessiMindAccessibilityService service) {
        // A fresh Object gives each session a unique identity, and putting it replaces the
        // service's previous token, so earlier tokens stop matching in isCurrentMenuSession.
        Object session = new Object();
        MENU_SESSIONS.put(service, session);
        return session;
    }

    public static synchronized boolean isCurrentMenuSession(
            AccessiMindAccessibilityService service,
            Object session) {
        // Compared by identity; a null token never matches, even when no session was begun for the
        // service.
        return session != null && MENU_SESSIONS.get(service) == session;
    }

    /** Dismisses only dialogs owned by [service]. */
    public static synchronized void dismissShowing(AccessiMindAccessibilityService service) {
        if (service == null) return;
        // Collect first so dismiss() runs outside the iteration over ENTRIES.
        ArrayList<Dialog> current = new ArrayList<>();
        for (var it = ENTRIES.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            Dialog dialog = entry.dialog.get();
            AccessiMindAccessibilityService owner = entry.service.get();
            // Entries of other services that are still showing are left in place.
            if (dialog == null || !dialog.isShowing() || owner == null) {
                it.remove();
            } else if (owner == service) {
                current.add(dialog);
                it.remove();
            }
        }
        for (Dialog dialog : current) {
            // Exceptions from one dismiss are swallowed so the remaining collected dialogs are
            // still dismissed.
            try {
                if (dialog.isShowing()) dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
        }
    }

    public static synchronized void forget(AccessiMindAccessibilityService service) {
        // Also drops every entry whose service has been collected, not only this service's.
        ENTRIES.removeIf(e -> e.service.get() == null || e.service.get() == service);
        MENU_SESSIONS.remove(service);
    }

    /**
     * Whether a menu dialog owned by [service] holds the accessibility-focused
     * node. Only answers on the main thread; elsewhere returns false.
     */
    public static synchronized boolean menuOwnsFocus(AccessiMindAccessibilityService service) {
        // Called off the main thread, it answers false without inspecting any entry or window.
        if (service == null || Looper.myLooper() != Looper.getMainLooper()) return false;
        isShowing(service); // prune dismissed entries before probing focus
        Entry current = null;
        for (Entry entry : ENTRIES) {
            if (entry.menu && entry.service.get() == service) {
                current = entry;
                break;
            }
        }
        // Without a live menu entry for this service, no node is fetched from the active window.
        if (current == null) return false;

        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) return false;
        AccessibilityNodeInfo focused = null;
        try {
            focused = root.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            // A focused node with a negative window id is treated as having no usable window, so
            // the answer is false.
            if (focused == null || focused.getWindowId() < 0) return false;
            for (Entry entry : ENTRIES) {
                Dialog dialog = entry.dialog.get();
                if (!entry.menu
                    || entry.service.get() != service
                    || dialog == null
                    || dialog.getWindow() == null) {
                    continue;
                }
                AccessibilityNodeInfo dialogRoot =
                    dialog.getWindow().getDecorView().createAccessibilityNodeInfo();
                if (dialogRoot == null) continue;
                try {
                    // Ownership is decided only by window id: the focused node and the menu's
                    // decor view node must report the same window.
                    if (dialogRoot.getWindowId() == focused.getWindowId()) {
                        return true;
                    }
                } finally {
                    dialogRoot.recycle();
                }
            }
            return false;
        } finally {
            // Both nodes obtained here are recycled on every exit path, including the early
            // returns.
            if (focused != null) focused.recycle();
            root.recycle();
        }
    }

    /**
     * Prunes dead entries for all services while answering for one; a null service matches nothing
     * because entries with a collected owner are removed first.
     */
    public static synchronized boolean isShowing(AccessiMindAccessibilityService service) {
        boolean showing = false;
        for (var it = ENTRIES.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            Dialog dialog = entry.dialog.get();
            AccessiMindAccessibilityService owner = entry.service.get();
            if (dialog == null || !dialog.isShowing() || owner == null) {
                it.remove();
            } else if (owner == service) {
                showing = true;
            }
        }
        return showing;
    }
}
