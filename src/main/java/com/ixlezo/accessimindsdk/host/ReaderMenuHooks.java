/*
 * Lets one installed Provider add named entries to the reader menu, and tracks which reading
 * window the menu belongs to. open asks the provider for a Session over the current window. label
 * and dismiss convert between the prefixed key form (PREFIX + id) that callers hold and the bare
 * ids the session receives, and invoke chains open, label and dismiss. Provider and session
 * exceptions are logged and turned into null or no-op results instead of being rethrown.
 * ReadingWindow and legacyCommands are separate helpers: one for window identity and stability,
 * one for stored command lists.
 */
package com.ixlezo.accessimindsdk.host;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.List;

import unnamed.NodeBounds;
import unnamed.Preconditions2;

public final class ReaderMenuHooks {
    public static final String PREFIX = "accessimind.addon:", FULL_TEXT_VISIBLE = "reader.menu.full_text.visible";
    public static final String ITEM_ACTION_PREFIX = "item.actions.", ITEM_ACTIONS_VISIBLE = "pref_selector_actions_key";
    /**
     * A single global provider. Each caller reads it once into a local, so a concurrent install
     * cannot swap it mid-call, and volatile makes a new install visible to other threads.
     */
    private static volatile Provider PROVIDER;

    private ReaderMenuHooks() { }

    public static final class Entry {
        public final String id, title;
        public final int legacyCommandResource;
        public final int frameworkActionId;
        public Entry(String id, String title) { this(id, title, 0); }
        public Entry(String id, String title, int legacyCommandResource) {
            this(id, title, legacyCommandResource, 0);
        }
        public Entry(String id, String title, int legacyCommandResource,
                int frameworkActionId) {
            // An id must be 1 to 200 characters drawn from letters, digits, '_', '.', ':' or '-',
            // and the title must be non-empty.
            if (id == null || !id.matches("[A-Za-z0-9_.:-]{1,200}")
                    || title == null || title.isEmpty()) {
                Preconditions2.fail("Menu contribution identity and title required");
                throw null;
            }
            this.id = id;
            this.title = title;
            this.legacyCommandResource = legacyCommandResource;
            this.frameworkActionId = frameworkActionId;
        }
        /**
         * This is the namespaced form that label and dismiss expect: id "bookmark" gives
         * "accessimind.addon:bookmark".
         */
        public String key() { return PREFIX + id; }
    }

    /** Remembers the window id and package of a reading root. */
    public static final class ReadingWindow {
        private final int id;
        private final String packageName;
        private long activeSince = -1L;

        /**
         * The window id and package name are copied at once, so capture may recycle the node
         * afterwards.
         */
        private ReadingWindow(@NonNull AccessibilityNodeInfo node) {
            id = node.getWindowId();
            packageName = node.getPackageName().toString();
        }

        public static @Nullable ReadingWindow capture(
                @NonNull AccessiMindAccessibilityService service,
                @Nullable AccessibilityNodeInfo reference) {
            // The active root is tried first and reference is the fallback. Only the active root,
            // which this method obtained itself, is recycled; reference stays the caller's.
            AccessibilityNodeInfo active = service.getRootInActiveWindow();
            try {
                if (usable(active)) return new ReadingWindow(active);
                return usable(reference) ? new ReadingWindow(reference) : null;
            } finally {
                if (active != null) active.recycle();
            }
        }

        private static boolean usable(@Nullable AccessibilityNodeInfo node) {
            return node != null && node.getWindowId() >= 0
                    && !TextUtils.isEmpty(node.getPackageName());
        }

        /**
         * Both the window id and the package must match, so the same window id reported by another
         * package does not count.
         */
        public boolean contains(@Nullable AccessibilityNodeInfo node) {
            return node != null && node.getWindowId() == id
                    && TextUtils.equals(packageName, node.getPackageName());
        }

        private boolean isActive(@NonNull AccessiMindAccessibilityService service) {
            AccessibilityNodeInfo active = service.getRootInActiveWindow();
            try {
                return contains(active) && active.isVisibleToUser();
            } finally {
                if (active != null) active.recycle();
            }
        }

        /** Returns true once this window has stayed active and visible for at
         * least 100 ms; any interruption restarts the wait. */
        public boolean isStable(@NonNull AccessiMindAccessibilityService service,
                boolean requestedState) {
            // A true requestedState is handled like an inactive window: the timer resets and the
            // answer is false.
            if (requestedState || !isActive(service)) {
                activeSince = -1L;
                return false;
            }
            // Example: the first qualifying call at uptime 1000 sets activeSince to 1000 and
            // returns false, a call at 1060 still returns false, and one at 1120 returns true.
            long now = SystemClock.uptimeMillis();
            if (activeSince < 0L) activeSince = now;
            return now - activeSince >= 100L;
        }
    }

    public interface Session {
        @NonNull List<Entry> entries();
        void dismissed(@Nullable String key);
    }

    public interface Provider {
        @Nullable Session open(@NonNull AccessiMindAccessibilityService service,
                @NonNull AccessibilityNodeInfo window);
    }

    public static void install(Provider provider) { PROVIDER = provider; }

    public static @Nullable Session open(@NonNull AccessiMindAccessibilityService service,
            @Nullable AccessibilityNodeInfo window) {
        // A throwing provider is logged and gives null, the same result as when no provider is
        // installed.
        Provider provider = PROVIDER;
        if (provider == null) return null;
        try {
            return provider.open(service, window);
        } catch (RuntimeException error) {
            report(error);
            return null;
        }
    }

    /** Returns whether the namespaced action is still offered by the session. */
    public static boolean invoke(@NonNull AccessiMindAccessibilityService service,
            @Nullable AccessibilityNodeInfo window, @Nullable String id) {
        if (service == null || id == null || id.isEmpty()) return false;
        // Each call opens a fresh session. An id the session does not offer still closes it
        // through dismiss with null; a known id is passed on in key form.
        Session session = open(service, window);
        if (session == null) return false;
        String key = PREFIX + id;
        if (label(session, key) == null) {
            dismiss(session, null);
            return false;
        }
        dismiss(session, key);
        return true;
    }

    public static @Nullable String label(@Nullable Session session, @Nullable String id) {
        if (session == null || id == null || !id.startsWith(PREFIX)) return null;
        // This is a linear scan against each entry's key(), and with duplicate ids the first title
        // wins. Keys without PREFIX are rejected before entries() is called.
        try {
            for (Entry entry : session.entries()) if (entry.key().equals(id)) return entry.title;
        } catch (RuntimeException error) {
            report(error);
        }
        return null;
    }

    public static void dismiss(@Nullable Session session, @Nullable String id) {
        if (session == null) return;
        // Only a key that label finds among the current entries is stripped to its bare id, so
        // "accessimind.addon:bookmark" becomes "bookmark". An unknown or null key becomes null, so
        // dismissed only ever sees an offered id.
        String entryId = label(session, id) == null ? null : id.substring(PREFIX.length());
        try {
            session.dismissed(entryId);
        } catch (RuntimeException error) {
            report(error);
        }
    }

    public static String[] legacyCommands(@NonNull android.content.SharedPreferences preferences,
            @NonNull String key, @NonNull String[] defaults) {
        // A non-empty value is split on '|', which must be escaped because split takes a regex:
        // "copy|share" gives two commands, and trailing empty pieces are dropped. An empty value
        // with key + ".visibility_explicit" set gives an empty array. Otherwise the caller gets a
        // copy of defaults, so the shared array is never handed out.
        String stored = preferences.getString(key, "");
        if (stored != null && !stored.isEmpty()) return stored.split("\\|");
        return preferences.getBoolean(key + ".visibility_explicit", false)
                ? new String[0] : defaults.clone();
    }

    private static void report(@NonNull RuntimeException error) {
        NodeBounds.logError(error, "Menu extension failed: ", "AccessiMindHost");
    }
}
