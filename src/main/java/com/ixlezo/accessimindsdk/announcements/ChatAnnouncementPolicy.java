package com.ixlezo.accessimindsdk.announcements;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Collections;

/**
 * Speaks new messages in the watched chat apps. A content change in a watched package schedules a
 * scan after the chat delay; the scan takes the last text of the active window and speaks it when
 * it differs from the text seen before. The first scan after a chat window opens only records that
 * text. Typing in the chat app holds announcements back unless chat typing is on.
 */
public final class ChatAnnouncementPolicy {
    /** Live service state, read anew on every check. */
    public interface Host {
        boolean active();

        boolean enabled();

        boolean locked();

        boolean interactive();

        boolean callActive();

        AccessibilityNodeInfo root();

        void speak(String text, boolean windowScoped);
    }

    /** How long a typed character holds announcements back, in milliseconds. */
    private static final long TYPING_HOLD = 2000L;

    private final Context context;
    private final Host host;
    private final Handler main;
    private final SharedPreferences prefs;
    private final SharedPreferences shared;
    private final String nativeKey;
    private final Runnable scan = this::scan;
    /**
     * Held in a field because SharedPreferences keeps listeners only weakly. Turning the native
     * chat switch off drops a scan that is still waiting.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener nativeSwitch;

    private boolean started;
    private String watchedPackage;
    private String lastMessage;
    private boolean baseline;
    private long typingUntil;

    public ChatAnnouncementPolicy(Context context, Host host, Handler main, SharedPreferences prefs,
                                  SharedPreferences shared, String nativeKey) {
        this.context = context;
        this.host = host;
        this.main = main;
        this.prefs = prefs;
        this.shared = shared;
        this.nativeKey = nativeKey;
        nativeSwitch = (preferences, key) -> {
            if (nativeKey.equals(key) && !preferences.getBoolean(nativeKey, false)) {
                main.removeCallbacks(scan);
            }
        };
    }

    public void start() {
        if (started) return;
        started = true;
        shared.registerOnSharedPreferenceChangeListener(nativeSwitch);
    }

    public void stop() {
        started = false;
        shared.unregisterOnSharedPreferenceChangeListener(nativeSwitch);
        main.removeCallbacks(scan);
        watchedPackage = null;
        lastMessage = null;
    }

    /** A scan still waiting is dropped; the next change after the screen comes on starts anew. */
    public void screenOff() {
        main.removeCallbacks(scan);
    }

    public boolean typingSuppressed() {
        return !prefs.getBoolean(AnnouncementKeys.legacy("chat_typing"), false)
                && SystemClock.uptimeMillis() < typingUntil;
    }

    public void onEvent(AccessibilityEvent event) {
        CharSequence name = event.getPackageName();
        if (!started || name == null) return;
        String packageName = name.toString();
        // The view maps the legacy chat-apps key to the packages key.
        if (!prefs.getStringSet(AnnouncementKeys.legacy("chat_apps"), Collections.emptySet())
                .contains(packageName)) return;
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
                typingUntil = SystemClock.uptimeMillis() + TYPING_HOLD;
                return;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                // A newly opened chat only records what is already on screen.
                watchedPackage = packageName;
                lastMessage = null;
                baseline = true;
                schedule();
                return;
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                if (!packageName.equals(watchedPackage)) {
                    watchedPackage = packageName;
                    lastMessage = null;
                    baseline = true;
                }
                schedule();
                return;
            default:
        }
    }

    private void schedule() {
        main.removeCallbacks(scan);
        main.postDelayed(scan, delay());
    }

    private long delay() {
        try {
            return Long.parseLong(prefs.getString(AnnouncementKeys.legacy("chat_delay"), "600"));
        } catch (NumberFormatException | ClassCastException ignored) {
            return 600L;
        }
    }

    private void scan() {
        if (!started || !host.active() || !host.enabled() || host.callActive()) return;
        AccessibilityNodeInfo root = host.root();
        if (root == null || root.getPackageName() == null
                || !root.getPackageName().toString().equals(watchedPackage)) return;
        String text = lastText(root);
        if (text == null || text.equals(lastMessage)) return;
        lastMessage = text;
        if (baseline) {
            baseline = false;
            return;
        }
        if (typingSuppressed() || host.locked() || !host.interactive()) return;
        host.speak(text, true);
    }

    /** The text of the last visible node that has any, in depth-first order. */
    private static String lastText(AccessibilityNodeInfo node) {
        String found = null;
        if (node.isVisibleToUser()) {
            CharSequence text = node.getText() != null ? node.getText() : node.getContentDescription();
            if (!TextUtils.isEmpty(text) && !node.isEditable()) found = text.toString();
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null) continue;
            String text = lastText(child);
            if (text != null) found = text;
        }
        return found;
    }
}
