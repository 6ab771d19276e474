/*
 * Forwards reader announcement, state and feedback callbacks from the accessibility service to one
 * optional installed Provider and keeps provider failures away from the caller. Each static
 * wrapper reads the volatile provider once into a local. With no provider installed, it returns a
 * neutral default. It also catches any RuntimeException the provider throws. On failure,
 * value-returning hooks log and substitute a fallback result, and the void hooks other than event
 * also try to cancel pending announcements. The nested message classes carry immutable values plus
 * BooleanSupplier gates, which are evaluated whenever the consumer calls them rather than when the
 * message is built.
 */
package com.ixlezo.accessimindsdk.host;

import android.app.Notification;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import unnamed.TextFieldHelper;

/** Stable host hooks for private reader announcement, state, and feedback policies. */
public final class ReaderAnnouncementHooks {
    /** Provider supplied by extensions. */
    public interface Provider {
        /** Observes accessibility events. */
        default void event(AccessiMindAccessibilityService service,
                AccessibilityEvent event) {}
        /** Handles native chat selection. */
        default void nativeChatSelection(AccessiMindAccessibilityService service) {}
        /** Reports whether the provider owns the given chat. */
        default boolean ownsChat(AccessiMindAccessibilityService service,
                CharSequence identity) { return false; }
        /** Handles state changes. */
        default void stateChanged(AccessiMindAccessibilityService service) {}
        /** Provides time-tick delivery. */
        default ClockMessage clockTick(AccessiMindAccessibilityService service,
                long timeMillis) { return null; }
        /** Handles time changes. */
        default void timeChanged(AccessiMindAccessibilityService service) {}
        /** Handles screen transitions. */
        default ScreenMessage screen(AccessiMindAccessibilityService service,
                boolean interactive) { return ScreenMessage.NONE; }
        /** Handles screen-off cleanup. */
        default void screenOff(AccessiMindAccessibilityService service) {}
        /** Releases service state during disconnect. */
        default void disconnected(AccessiMindAccessibilityService service) {}
        /** Formats notification announcements. */
        default NotificationMessage notification(
                AccessiMindAccessibilityService service,
                Notification notification, String label, List<CharSequence> texts) {
            // Null is also what the matching wrapper returns when no provider is installed, so the
            // same result covers both cases; the battery and clock defaults below follow the same
            // rule.
            return null;
        }
        /** Formats battery announcements. */
        default BatteryMessage battery(AccessiMindAccessibilityService service,
                Intent status, int percentage, boolean charging) {
            return null;
        }
        /** Supplies clock configuration. */
        default ClockConfig clock(AccessiMindAccessibilityService service) {
            return null;
        }
        /** Toggles a chat. */
        default ToggleMessage toggleChat(AccessiMindAccessibilityService service,
                String action) { return null; }
    }

    /** Immutable clock settings supplied by an optional provider. */
    public static final class ClockConfig {
        public final boolean enabled;
        /**
         * No unit is fixed here; the fallback config built in clock() uses 15.
         */
        public final int interval;
        public final boolean sound;

        public ClockConfig(boolean enabled, int interval, boolean sound) {
            this.enabled = enabled;
            this.interval = interval;
            this.sound = sound;
        }
    }

    /** Minimal clock-message contract consumed by the runtime tick path. */
    public static final class ClockMessage {
        public final boolean sound;
        public final boolean vibration;
        public final boolean speech;
        /**
         * The only gate dispatch() consults, checked immediately before running the action.
         */
        public final BooleanSupplier eligible;
        /**
         * Not read by this class; exposed for the consumer to query separately from eligible.
         */
        public final BooleanSupplier feedbackEligible;
        public final BooleanSupplier soundEligible;
        /**
         * Private so the action can only run through dispatch(), behind the eligible check.
         */
        private final Runnable dispatch;

        public ClockMessage(boolean sound, boolean vibration,
                boolean speech, BooleanSupplier eligible,
                BooleanSupplier feedbackEligible, Runnable dispatch) {
            // Reuses feedbackEligible as soundEligible, so one supplier gates both kinds of
            // feedback.
            this(sound, vibration, speech, eligible,
                    feedbackEligible, feedbackEligible, dispatch);
        }

        public ClockMessage(boolean sound, boolean vibration,
                boolean speech, BooleanSupplier eligible,
                BooleanSupplier feedbackEligible,
                BooleanSupplier soundEligible,
                Runnable dispatch) {
            this.sound = sound;
            this.vibration = vibration;
            this.speech = speech;
            this.eligible = eligible;
            this.feedbackEligible = feedbackEligible;
            this.soundEligible = soundEligible;
            this.dispatch = dispatch;
        }

        public void dispatch() {
            // The booleans and the other two suppliers are not consulted here, so a message with
            // speech false still runs its action when eligible returns true.
            if (eligible.getAsBoolean()) dispatch.run();
        }
    }

    /** Minimal toggle feedback result consumed by the service. */
    public static final class ToggleMessage {
        public final boolean saved;
        public final boolean selected;

        public ToggleMessage(boolean saved, boolean selected) {
            this.saved = saved;
            this.selected = selected;
        }
    }

    /** Screen feedback contract consumed by the service event handler. */
    public static final class ScreenMessage {
        /**
         * Shared instance with both flags false, returned when no provider is installed and by the
         * provider's default screen().
         */
        public static final ScreenMessage NONE = new ScreenMessage(false, false);
        public final boolean time;
        public final boolean battery;

        public ScreenMessage(boolean time, boolean battery) {
            this.time = time;
            this.battery = battery;
        }
    }

    /** Notification formatting contract supplied by the provider. */
    public static final class NotificationMessage {
        public final String text;
        public final boolean interrupt;
        public final boolean bookkeeping;
        public final BooleanSupplier eligible;

        public NotificationMessage(String text, boolean interrupt,
                boolean bookkeeping, BooleanSupplier eligible) {
            // Text and eligible must be non-null, so a provider passing null fails here with
            // NullPointerException; the fallback in notification() passes an empty string and a
            // false supplier to satisfy this.
            this.text = Objects.requireNonNull(text);
            this.interrupt = interrupt;
            this.bookkeeping = bookkeeping;
            this.eligible = Objects.requireNonNull(eligible);
        }
    }

    /** Battery formatting contract with immutable values for async policies. */
    public static final class BatteryMessage {
        public final int percentage;
        public final boolean plugged;
        public final String text;
        public final String sound;
        public final boolean vibrate;
        public final boolean interrupt;
        public final BooleanSupplier eligible;
        public final BooleanSupplier feedbackEligible;
        public final BooleanSupplier soundEligible;

        public BatteryMessage(int percentage, boolean plugged,
                String text, String sound, boolean vibrate,
                boolean interrupt, BooleanSupplier eligible,
                BooleanSupplier feedbackEligible) {
            // As with ClockMessage, feedbackEligible doubles as soundEligible.
            this(percentage, plugged, text, sound, vibrate, interrupt,
                    eligible, feedbackEligible, feedbackEligible);
        }

        public BatteryMessage(int percentage, boolean plugged,
                String text, String sound, boolean vibrate,
                boolean interrupt, BooleanSupplier eligible,
                BooleanSupplier feedbackEligible,
                BooleanSupplier soundEligible) {
            this.percentage = percentage;
            this.plugged = plugged;
            // Unlike NotificationMessage, text and sound are not null-checked; the fallback in
            // battery() passes null for both.
            this.text = text;
            this.sound = sound;
            this.vibrate = vibrate;
            this.interrupt = interrupt;
            this.eligible = eligible;
            this.feedbackEligible = feedbackEligible;
            this.soundEligible = soundEligible;
        }
    }

    /**
     * Volatile so an install from any thread becomes visible to the others. Each wrapper copies it
     * into a local so a concurrent install, including install(null), cannot swap providers
     * mid-call.
     */
    private static volatile Provider provider;

    private ReaderAnnouncementHooks() {}

    /** Installs the optional provider. */
    public static void install(Provider provider) {
        // Passing null uninstalls the provider, and every wrapper then returns its no-provider
        // default.
        ReaderAnnouncementHooks.provider = provider;
    }

    public static void event(AccessiMindAccessibilityService service,
            AccessibilityEvent event) {
        Provider current = provider;
        if (current == null) return;
        try {
            current.event(service, event);
        } catch (RuntimeException exception) {
            // Event failures are only logged; unlike the other void hooks, they do not cancel
            // pending announcements.
            report(exception);
        }
    }

    public static void nativeChatSelection(
            AccessiMindAccessibilityService service) {
        Provider current = provider;
        if (current == null) return;
        try {
            current.nativeChatSelection(service);
        } catch (RuntimeException exception) {
            // Logs the failure and also cancels pending announcements through failed().
            failed(service, exception);
        }
    }

    public static boolean ownsChat(
            AccessiMindAccessibilityService service,
            CharSequence identity) {
        Provider current = provider;
        if (current == null) return false;
        try {
            return current.ownsChat(service, identity);
        } catch (RuntimeException exception) {
            report(exception);
            // A failing provider is treated as owning the chat, so the caller sees true, while
            // with no provider it sees false.
            return true;
        }
    }

    public static void stateChanged(
            AccessiMindAccessibilityService service) {
        Provider current = provider;
        if (current == null) return;
        try {
            current.stateChanged(service);
        } catch (RuntimeException exception) {
            failed(service, exception);
        }
    }

    public static ClockMessage clockTick(
            AccessiMindAccessibilityService service,
            long timeMillis) {
        Provider current = provider;
        if (current == null) return null;
        try {
            return current.clockTick(service, timeMillis);
        } catch (RuntimeException exception) {
            report(exception);
            // The same null as the no-provider case, so a failed tick yields no message.
            return null;
        }
    }

    public static void timeChanged(
            AccessiMindAccessibilityService service) {
        Provider current = provider;
        if (current == null) return;
        try {
            current.timeChanged(service);
        } catch (RuntimeException exception) {
            failed(service, exception);
        }
    }

    public static ScreenMessage screen(
            AccessiMindAccessibilityService service, boolean interactive) {
        Provider current = provider;
        if (current == null) return ScreenMessage.NONE;
        try {
            return current.screen(service, interactive);
        } catch (RuntimeException exception) {
            report(exception);
            // Unlike the no-provider result NONE, a failure sets both the time and battery flags.
            return new ScreenMessage(true, true);
        }
    }

    public static void screenOff(
            AccessiMindAccessibilityService service) {
        Provider current = provider;
        if (current == null) return;
        try {
            current.screenOff(service);
        } catch (RuntimeException exception) {
            failed(service, exception);
        }
    }

    public static void disconnected(
            AccessiMindAccessibilityService service) {
        Provider current = provider;
        if (current == null) return;
        try {
            current.disconnected(service);
        } catch (RuntimeException exception) {
            failed(service, exception);
        }
    }

    public static NotificationMessage notification(
            AccessiMindAccessibilityService service,
            Notification notification, String application,
            List<CharSequence> texts) {
        Provider current = provider;
        if (current == null) return null;
        try {
            return current.notification(
                    service, notification, application, texts);
        } catch (RuntimeException exception) {
            report(exception);
            // The fallback has empty text, no interrupt and an eligibility that is always false.
            // Bookkeeping is true only when neither the ongoing nor the group-summary flag is set.
            // For example, a notification with FLAG_ONGOING_EVENT gives a non-zero mask result and
            // bookkeeping false, while one with neither bit gives true.
            return new NotificationMessage(
                    "", false,
                    (notification.flags & (Notification.FLAG_ONGOING_EVENT
                            | Notification.FLAG_GROUP_SUMMARY)) == 0,
                    () -> false);
        }
    }

    public static BatteryMessage battery(
            AccessiMindAccessibilityService service, Intent status,
            int percentage, boolean charging) {
        Provider current = provider;
        if (current == null) return null;
        try {
            return current.battery(service, status, percentage, charging);
        } catch (RuntimeException exception) {
            report(exception);
            // The fallback keeps the reported percentage and charging state, the latter as
            // plugged, with no text, sound, vibration or interrupt. Both suppliers return false,
            // and soundEligible gets that same false supplier through the shorter constructor.
            return new BatteryMessage(
                    percentage, charging, null, null, false, false,
                    () -> false, () -> false);
        }
    }

    public static ClockConfig clock(
            AccessiMindAccessibilityService service) {
        Provider current = provider;
        if (current == null) return null;
        try {
            return current.clock(service);
        } catch (RuntimeException exception) {
            report(exception);
            // The fallback config is disabled, with interval 15 and no sound.
            return new ClockConfig(false, 15, false);
        }
    }

    public static ToggleMessage toggleChat(
            AccessiMindAccessibilityService service, String application) {
        Provider current = provider;
        if (current == null) return null;
        try {
            return current.toggleChat(service, application);
        } catch (RuntimeException exception) {
            report(exception);
            // On failure, the toggle is reported as neither saved nor selected.
            return new ToggleMessage(false, false);
        }
    }


    /** Cancels pending announcements when a best-effort provider fails. */
    private static void failed(AccessiMindAccessibilityService service,
            RuntimeException exception) {
        // The original failure is logged before cleanup. A cleanup failure is caught separately,
        // so it is logged as well and never propagates back to the service callback.
        report(exception);
        try {
            ReaderRuntimeHooks.cancelAnnouncements(service, null);
        } catch (RuntimeException cleanupFailure) {
            report(cleanupFailure);
        }
    }

    private static void report(RuntimeException exception) {
        // All provider failures in this class share this prefix and tag.
        TextFieldHelper.logFailure(exception, "Announcement policy failed: ", "AccessiMindAnnouncements");
    }
}
