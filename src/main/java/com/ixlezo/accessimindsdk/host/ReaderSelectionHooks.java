/*
 * Routes reader navigation and selection actions from the accessibility service to one Provider
 * installed at runtime, and stores the per-key sets of visible controls in SharedPreferences.
 * Every forwarding method reads the volatile provider once into a local, so a concurrent install
 * cannot swap it between the null check and the call. Most Boolean hooks return null when no
 * provider is installed or when the current thread is inside fromHost, so callers see three
 * outcomes: true, false, or null for not handled. Code run through fromHost therefore gets null
 * from those hooks instead of being dispatched to the provider again.
 */
package com.ixlezo.accessimindsdk.host;

import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

public final class ReaderSelectionHooks {
    /**
     * Appended to a preferences key to form a companion boolean recording that the set under that
     * key was saved on purpose, so an empty saved set is kept rather than replaced by defaults.
     */
    public static final String EXPLICIT_VISIBILITY_SUFFIX = ".visibility_explicit";

    /**
     * Per-thread marker that is TRUE only while fromHost runs an action; null and FALSE both count
     * as outside.
     */
    private static final ThreadLocal<Boolean> FROM_HOST = new ThreadLocal<>();
    /**
     * The single installed provider, or null; volatile so an install on one thread is seen by
     * hooks on other threads.
     */
    private static volatile Provider provider;

    private ReaderSelectionHooks() {
    }

    /**
     * Returns null without calling the provider when none is installed or the call is nested
     * inside fromHost; otherwise it returns whatever the provider returns, which may itself be
     * null.
     */
    public static Boolean activate(AccessiMindAccessibilityService service) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get()) ? null : provider.activate(service);
    }

    /**
     * Unlike activate, this hook and rangeSwipe do not check the fromHost marker, so they reach
     * the provider even from inside fromHost.
     */
    public static Boolean activateRange(AccessiMindAccessibilityService service) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null ? null : provider.activateRange(service);
    }

    public static Boolean adjust(AccessiMindAccessibilityService service, boolean forward) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.adjust(service, forward);
    }

    public static Boolean adjustRotorEditorSwipe(
            AccessiMindAccessibilityService service,
            boolean forward
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.adjustRotorEditorSwipe(service, forward);
    }

    public static Boolean adjustSwipe(
            AccessiMindAccessibilityService service,
            boolean forward
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.adjustSwipe(service, forward);
    }

    public static Boolean browseSelectedGroup(
            AccessiMindAccessibilityService service,
            boolean forward
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.browseSelectedGroup(service, forward);
    }

    public static Boolean cycle(
            AccessiMindAccessibilityService service,
            boolean forward
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.cycle(service, forward);
    }

    public static Boolean cycleFromOneFinger(
            AccessiMindAccessibilityService service,
            boolean forward
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.cycleFromOneFinger(service, forward);
    }

    public static Boolean cycleFromRotor(
            AccessiMindAccessibilityService service,
            boolean forward
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        if (provider == null || Boolean.TRUE.equals(FROM_HOST.get())) return null;
        // A null from the rotor-specific method falls back to the general cycle. For example, a
        // provider that overrides only cycle gets cycle(service, true) for a forward rotor step,
        // while a non-null answer, including FALSE, is returned as is.
        Boolean selected = provider.cycleFromRotor(service, forward);
        return selected == null ? provider.cycle(service, forward) : selected;
    }

    public static Boolean cycleFromThreeFinger(
            AccessiMindAccessibilityService service,
            boolean forward
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.cycleFromThreeFinger(service, forward);
    }

    public static Boolean cycleNavigationType(
            AccessiMindAccessibilityService service,
            boolean forward
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.cycleNavigationType(service, forward);
    }

    /**
     * Builds the default visible control ids as decimal strings in insertion order, returned
     * read-only so callers must copy the set before editing it.
     */
    public static Set<String> defaultControls(boolean keyboardBased) {
        Set<String> controls = new LinkedHashSet<>();
        // With a keyboard, the loop adds 21 ids and the array adds 7, for 28 in all; without one,
        // the loop adds 19 and the array adds 7, for 26. The numbers skipped in each array stay
        // out of the set.
        int maxActionNumber = keyboardBased ? 20 : 18;
        for (int i = 0; i <= maxActionNumber; i++) {
            controls.add(String.valueOf(i));
        }

        int[] screenActions = keyboardBased
                ? new int[]{22, 23, 24, 26, 27, 28, 29}
                : new int[]{20, 21, 22, 24, 25, 26, 27};
        for (int action : screenActions) {
            controls.add(String.valueOf(action));
        }
        return Collections.unmodifiableSet(controls);
    }

    /**
     * Returns the saved set when it has entries, or when the explicit flag is set even though the
     * set is empty, so a user who hid every control keeps that choice. Only a key with nothing
     * saved and no explicit flag falls back to defaultControls.
     */
    public static Set<String> enabledControls(
            SharedPreferences preferences,
            String key,
            boolean keyboardAvailable
    ) {
        Set<String> saved = preferences.getStringSet(key, Collections.emptySet());
        boolean savedVisibility = saved != null && !saved.isEmpty();
        if (savedVisibility || preferences.getBoolean(key + EXPLICIT_VISIBILITY_SUFFIX, false)) {
            // The set returned here comes straight from SharedPreferences, whose returned sets
            // must not be modified by callers.
            return saved == null ? Collections.emptySet() : saved;
        }
        return defaultControls(keyboardAvailable);
    }

    /**
     * Returns false when no provider is installed. The primitive boolean leaves no not-handled
     * outcome, and the fromHost marker is not consulted; translateFocusedImage works the same way.
     */
    public static boolean focusedActions(
            AccessiMindAccessibilityService service,
            AccessibilityNodeInfo node,
            List<AccessiMindAccessibilityService.MenuItemAction> actions
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider != null && provider.focusedActions(service, node, actions);
    }

    /**
     * Runs action with the marker set and returns its result. The previous value is restored in
     * finally, so nested calls unwind correctly and the marker is cleared even when action throws.
     */
    public static boolean fromHost(BooleanSupplier action) {
        Boolean previous = FROM_HOST.get();
        FROM_HOST.set(Boolean.TRUE);
        try {
            return action.getAsBoolean();
        } finally {
            // Removing the entry rather than storing null leaves no ThreadLocal value behind on
            // threads that are reused.
            if (previous == null) {
                FROM_HOST.remove();
            } else {
                FROM_HOST.set(previous);
            }
        }
    }

    /**
     * Replaces any earlier provider; passing null sends every hook back to its no-provider result.
     */
    public static void install(Provider provider) {
        ReaderSelectionHooks.provider = provider;
    }

    /**
     * A node counts as an adjustable range when it is enabled and either offers set-progress, or
     * can scroll and also reports range info or has a class name ending in SeekBar or RatingBar.
     */
    public static boolean isAdjustableRange(AccessibilityNodeInfo node) {
        if (node == null || !node.isEnabled()) return false;

        List<AccessibilityNodeInfo.AccessibilityAction> actions = node.getActionList();
        if (actions.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS)) {
            return true;
        }
        // Scroll actions alone are not enough: a scrolling list with no range info and a class
        // name such as ListView returns false here.
        boolean scrollable = actions.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD)
                || actions.contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        if (!scrollable) {
            return false;
        }

        // String.valueOf turns a null class name into the text null, which matches neither suffix,
        // instead of throwing.
        String className = String.valueOf(node.getClassName());
        return node.getRangeInfo() != null
                || className.endsWith("SeekBar")
                || className.endsWith("RatingBar");
    }

    /**
     * The direction and down coordinates pass to the provider unchanged; the result is null when
     * no provider is installed.
     */
    public static Boolean rangeSwipe(
            AccessiMindAccessibilityService service,
            int direction,
            int downX,
            int downY
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null ? null : provider.rangeSwipe(service, direction, downX, downY);
    }

    /**
     * Writes the set and the explicit flag in one commit, then reads both back. It returns true
     * only when the commit succeeded, the read-back set equals enabled and the flag is true;
     * otherwise it restores the earlier state and returns false.
     */
    public static boolean saveEnabledControls(
            SharedPreferences preferences,
            String key,
            Set<String> enabled
    ) {
        String explicitKey = key + EXPLICIT_VISIBILITY_SUFFIX;
        Set<String> previousSelection = preferences.getStringSet(key, null);
        // Copied because a set returned by SharedPreferences must not be relied on once the
        // preferences are edited.
        if (previousSelection != null) previousSelection = new LinkedHashSet<>(previousSelection);
        // Whether the flag existed is kept separate from its value, so rollback can remove a flag
        // that was absent rather than write false.
        boolean previousExplicit = preferences.contains(explicitKey);
        boolean previousExplicitValue = preferences.getBoolean(explicitKey, false);
        try {
            boolean saved = preferences.edit()
                    .putStringSet(key, new LinkedHashSet<>(enabled))
                    .putBoolean(explicitKey, true)
                    .commit();
            if (saved
                    && enabled.equals(preferences.getStringSet(key, null))
                    && preferences.getBoolean(explicitKey, false)) {
                return true;
            }
        } catch (RuntimeException exception) {
            // Restore the previous state below; only a verified write returns true.
        }

        // Rollback restores the previous set or removes the key if there was none, and does the
        // same for the flag. A failed rollback commit is swallowed, and false is still returned.
        SharedPreferences.Editor rollback = preferences.edit();
        if (previousSelection == null) {
            rollback.remove(key);
        } else {
            rollback.putStringSet(key, previousSelection);
        }
        if (previousExplicit) {
            rollback.putBoolean(explicitKey, previousExplicitValue);
        } else {
            rollback.remove(explicitKey);
        }
        try {
            rollback.commit();
        } catch (RuntimeException ignored) {
        }
        return false;
    }

    public static Boolean selectedLevelSwipe(
            AccessiMindAccessibilityService service,
            boolean up
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider == null || Boolean.TRUE.equals(FROM_HOST.get())
                ? null
                : provider.selectedLevelSwipe(service, up);
    }

    public static boolean translateFocusedImage(
            AccessiMindAccessibilityService service,
            AccessibilityNodeInfo node
    ) {
        Provider provider = ReaderSelectionHooks.provider;
        return provider != null && provider.translateFocusedImage(service, node);
    }

    /**
     * Only adjust and cycle must be implemented. The other defaults return null or false, or
     * delegate to cycle, so a minimal provider answers those two and leaves every other hook
     * reporting not handled.
     */
    public interface Provider {
        default Boolean activate(AccessiMindAccessibilityService service) {
            return null;
        }

        default Boolean activateRange(AccessiMindAccessibilityService service) {
            return null;
        }

        Boolean adjust(AccessiMindAccessibilityService service, boolean increase);

        default Boolean adjustRotorEditorSwipe(
                AccessiMindAccessibilityService service,
                boolean increase
        ) {
            return null;
        }

        default Boolean adjustSwipe(
                AccessiMindAccessibilityService service,
                boolean increase
        ) {
            return null;
        }

        default Boolean browseSelectedGroup(
                AccessiMindAccessibilityService service,
                boolean forward
        ) {
            return null;
        }

        Boolean cycle(AccessiMindAccessibilityService service, boolean forward);

        /** Defaults to {@link #cycle}. */
        default Boolean cycleFromOneFinger(
                AccessiMindAccessibilityService service,
                boolean forward
        ) {
            return cycle(service, forward);
        }

        /** Returning null makes the rotor fall back to {@link #cycle}. */
        default Boolean cycleFromRotor(
                AccessiMindAccessibilityService service,
                boolean forward
        ) {
            return null;
        }

        /** Defaults to {@link #cycle}. */
        default Boolean cycleFromThreeFinger(
                AccessiMindAccessibilityService service,
                boolean forward
        ) {
            return cycle(service, forward);
        }

        default Boolean cycleNavigationType(
                AccessiMindAccessibilityService service,
                boolean forward
        ) {
            return null;
        }

        default boolean focusedActions(
                AccessiMindAccessibilityService service,
                AccessibilityNodeInfo node,
                List<AccessiMindAccessibilityService.MenuItemAction> actions
        ) {
            return false;
        }

        default Boolean rangeSwipe(
                AccessiMindAccessibilityService service,
                int direction,
                int downX,
                int downY
        ) {
            return null;
        }

        default Boolean selectedLevelSwipe(
                AccessiMindAccessibilityService service,
                boolean up
        ) {
            return null;
        }

        default boolean translateFocusedImage(
                AccessiMindAccessibilityService service,
                AccessibilityNodeInfo node
        ) {
            return false;
        }
    }
}
