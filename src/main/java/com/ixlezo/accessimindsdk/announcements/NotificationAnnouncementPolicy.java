/*
 * Turns a posted notification into the text to speak, or into a result that nothing should be
 * spoken. The text method filters out calls, disabled speech, excluded packages and, optionally,
 * ongoing or group-summary notifications. It then gathers the app label, title and body, drops
 * blank and duplicate parts, and caps the length. A per-instance map of recent message digests
 * suppresses repeats within the configured window, so repeats are only caught when one instance
 * sees the successive notifications.
 */
package com.ixlezo.accessimindsdk.announcements;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/** Decides whether a notification may be spoken and builds the text to speak. */
public final class NotificationAnnouncementPolicy {
    /**
     * Holds a fixed set of user settings; the excluded packages are copied into an unmodifiable
     * set, so later changes to the caller's set have no effect.
     */
    public static final class Options {
        public final boolean speech, appName, title, body, skipOngoing, skipSummary;
        public final Set<String> excludedPackages;
        public final int repeatSeconds;

        public Options(boolean speech, boolean appName, boolean title, boolean body,
                       boolean skipOngoing, boolean skipSummary,
                       Set<String> excludedPackages, int repeatSeconds) {
            this.speech = speech;
            this.appName = appName;
            this.title = title;
            this.body = body;
            this.skipOngoing = skipOngoing;
            this.skipSummary = skipSummary;
            this.excludedPackages = Collections.unmodifiableSet(
                    new HashSet<String>(excludedPackages));
            // The repeat window is clamped to 0..300 seconds, so -5 becomes 0 and 600 becomes 300.
            this.repeatSeconds = Math.max(0, Math.min(300, repeatSeconds));
        }
    }

    /**
     * Maps each digest to the last time it was seen, in insertion order. Putting an existing key
     * keeps its original position, so eviction drops the earliest first-seen digest rather than
     * the least recently seen one.
     */
    private final LinkedHashMap<String, Long> recent = new LinkedHashMap<String, Long>();

    public String text(Context context, Notification notification, String packageName,
                       List<CharSequence> chatFallback, Options options, long nowMillis) {
        // Call notifications return null, while every other skipped case returns an empty string.
        if (Notification.CATEGORY_CALL.equals(notification.category)) return null;
        if (packageName == null) packageName = "";
        // && binds tighter than ||, so ongoing notifications are skipped only when skipOngoing is
        // set.
        if (!options.speech || options.excludedPackages.contains(packageName)
                || options.skipOngoing
                && (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0) return "";
        if (options.skipSummary
                && (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) return "";
        Bundle extras = notification.extras != null ? notification.extras : Bundle.EMPTY;
        ArrayList<CharSequence> parts = new ArrayList<CharSequence>();
        if (options.appName) {
            try {
                parts.add(context.getPackageManager().getApplicationLabel(
                        context.getPackageManager().getApplicationInfo(packageName, 0)));
            } catch (PackageManager.NameNotFoundException ignored) {
                // If the package is not installed, the raw package name is spoken in place of the
                // label.
                parts.add(packageName);
            }
        }
        if (options.title) parts.add(extras.getCharSequence(Notification.EXTRA_TITLE));
        if (options.body) {
            CharSequence body = extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
            // The expanded big text is preferred, and the standard text is used when it is empty.
            if (TextUtils.isEmpty(body)) body = extras.getCharSequence(Notification.EXTRA_TEXT);
            Parcelable[] raw = extras.getParcelableArray(Notification.EXTRA_MESSAGES);
            if (raw != null) {
                List<Notification.MessagingStyle.Message> messages =
                        Notification.MessagingStyle.Message.getMessagesFromBundleArray(raw);
                // For messaging notifications the last message replaces the body. Its sender is
                // prefixed only when the sender is non-empty and differs from the title, which
                // avoids speaking the same name twice.
                if (!messages.isEmpty()) {
                    Notification.MessagingStyle.Message last = messages.get(messages.size() - 1);
                    body = TextUtils.isEmpty(last.getSender())
                            || TextUtils.equals(last.getSender(),
                                    extras.getCharSequence(Notification.EXTRA_TITLE))
                            ? last.getText() : last.getSender() + ": " + last.getText();
                }
            }
            // The chat fallback lines are used only when no body text was found.
            parts.add(TextUtils.isEmpty(body) && chatFallback != null && !chatFallback.isEmpty()
                    ? TextUtils.join(". ", chatFallback) : body);
        }

        ArrayList<String> unique = new ArrayList<String>();
        for (CharSequence part : parts) {
            if (TextUtils.isEmpty(part)) continue;
            // Each part is cut to 1000 characters before comparison, so a title repeated as the
            // body is spoken once.
            String value = part.subSequence(0, Math.min(1000, part.length())).toString();
            if (!unique.contains(value)) unique.add(value);
        }
        String message = TextUtils.join(". ", unique);
        if (message.isEmpty()) return "";
        // The digest covers both the package and the message, so the same text from two packages
        // is tracked separately.
        String digest = ChatAppendTracker.digest(packageName + "\n" + message);
        // The time is recorded before the repeat check, so every suppressed repeat also refreshes
        // the window: with 10 s, a message spoken at 0 s and seen again at 8 s and 15 s stays
        // silent at 15 s, because 15 minus 8 is under 10.
        Long previous = recent.put(digest, nowMillis);
        // Keep only the most recent 128 digests.
        while (recent.size() > 128) recent.remove(recent.keySet().iterator().next());
        if (previous != null && nowMillis - previous < options.repeatSeconds * 1000L) return "";
        // Several joined parts can exceed 1000 characters, so the final message is capped again.
        return message.substring(0, Math.min(1000, message.length()));
    }
}
