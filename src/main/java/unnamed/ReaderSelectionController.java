/*
 * Tracks which reader control steps through content and performs those steps; the control is
 * either a built-in granularity or a plugin menu item. A plugin choice lives in currentControl,
 * with pending raised while it holds. A built-in choice lives in the focus engine as an index,
 * which granularityName turns into a name. currentControlId reconciles the two, so a plugin that
 * stops being available falls back to the engine's control. Navigation and selection act only on
 * the main thread with a ready host.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.ReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderMenuController;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReaderSelectionController {
    public final ReaderHost host;
    public final ReaderMenuController hooks;
    public final AtomicBoolean pending = new AtomicBoolean();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Name of the selected plugin menu item, or null when the engine's built-in control applies.
     * It is volatile, so reads on any thread see the latest choice.
     */
    public volatile String currentControl;

    public ReaderSelectionController(ReaderHost host, ReaderMenuController hooks) {
        this.host = host;
        this.hooks = hooks;
    }

    public boolean navigate(boolean next) {
        // Off the main thread, or with the host not ready, nothing moves and false is returned.
        return isOnMainThread() && host.isReady() && navigateOnMainThread(next);
    }

    private boolean navigateOnMainThread(boolean next) {
        // Called first because it drops a plugin selection that is no longer available, so the
        // loop below only sees a still-valid one.
        String control = currentControlId();
        if (currentControl != null) {
            for (FeatureProbe item : hooks.buildMenuItems()) {
                if (currentControl.equals(item.getName()) && item.available()) {
                    // The plugin performs the step itself, and pending is raised only when it
                    // reports that it acted.
                    boolean acted = item.enable(next);
                    if (acted) {
                        pending.set(true);
                    }
                    return acted;
                }
            }
        }
        if (control == null || focusEngine() == null
                || host.service.getFocusView() == null) {
            return false;
        }
        switch (control) {
            case "GRANULARITY_CHARACTERS":
                return next ? host.service.toNextChar() : host.service.toPreviousChar();
            case "GRANULARITY_WORDS":
                return next ? host.service.toNextWord() : host.service.toPreviousWord();
            case "GRANULARITY_LINES":
                return next ? host.service.toNextLine() : host.service.toPreviousLine();
            case "GRANULARITY_PARAGRAPHS":
                return next ? host.service.toNextParagraph() : host.service.toPreviousParagraph();
            case "GRANULARITY_PAGES":
                return next ? host.service.toNextPage() : host.service.toPreviousPage();
            default:
                break;
        }
        // granularityName(0, web) never matches a named control; it gives sdk.selector.view.0 or
        // sdk.selector.web.0. That index uses the plain next/previous move. Any other control goes
        // to a ReaderStepAction through ReaderSelectionHooks.
        if (!control.equals(granularityName(0, isWebFocus()))) {
            return ReaderSelectionHooks.fromHost(new ReaderStepAction(this, next));
        }
        return host.isReady()
                && (next ? host.service.toNext() : host.service.toPrevious());
    }

    public String currentControlId() {
        // A stored plugin name is kept only while a menu item of that name is present and
        // available. Otherwise the name and pending are both cleared.
        if (currentControl != null) {
            for (FeatureProbe item : hooks.buildMenuItems()) {
                if (currentControl.equals(item.getName()) && item.available()) {
                    return currentControl;
                }
            }
            currentControl = null;
            pending.set(false);
        }

        AmFocusNavigationEngine engine = focusEngine();
        if (engine == null) {
            return null;
        }
        boolean web = isWebFocus();
        // Web content reads enabledControlIndex and other views read controlIndex. An index
        // outside the label array yields null. Example: view focus with index 15 and at least 16
        // labels gives GRANULARITY_WORDS.
        int mode = web ? engine.enabledControlIndex : engine.controlIndex;
        if (mode < 0 || mode >= controlLabels(web).length) {
            return null;
        }
        return granularityName(mode, web);
    }

    public AmFocusNavigationEngine focusEngine() {
        return host.service.getFocusNavigationEngine();
    }

    public boolean selectControl(String control) {
        if (!isOnMainThread() || !host.isReady() || control == null) {
            return false;
        }
        // Only buildControlList entries with nullable set can be selected, and built-in names are
        // tried before plugin items.
        for (FlaggedString item : buildControlList()) {
            if (!item.nullable || !control.equals(item.name)) {
                continue;
            }
            boolean web = isWebFocus();
            String[] labels = controlLabels(web);
            for (int i = 0; i < labels.length; i++) {
                if (control.equals(granularityName(i, web))) {
                    // The engine performs the switch. The plugin selection is then cleared, and
                    // success is confirmed by reading the control back.
                    if (!focusEngine().selectReadingControl(web, i)) {
                        return false;
                    }
                    currentControl = null;
                    pending.set(false);
                    return control.equals(currentControlId());
                }
            }
            for (FeatureProbe hook : hooks.buildMenuItems()) {
                if (control.equals(hook.getName()) && hook.available()) {
                    // A plugin choice is recorded locally without touching the engine's index.
                    this.currentControl = control;
                    pending.set(true);
                    return true;
                }
            }
        }
        return false;
    }


    public List<FlaggedString> buildControlList() {
        if (!host.isReady()) {
            return Collections.emptyList();
        }

        boolean web = isWebFocus();
        String[] labels = controlLabels(web);
        // The visible set is stored per focus kind in the profile preferences, as index strings
        // such as "3".
        int visibilityPref = web
                ? R.string.web_type_move : R.string.view_type_move;
        SharedPreferences prefs =
                PreferenceStore.getProfilePrefs(host);
        String key = host.getString(visibilityPref);
        Set<String> visibility =
                prefs.getStringSet(key, Collections.emptySet());
        // Without a stored selection, fall back to the default control set.
        boolean legacy = (visibility == null || visibility.isEmpty())
                && !prefs.getBoolean(key + ".visibility_explicit", false);

        List<FlaggedString> entries = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            // An empty stored set with the explicit flag written leaves every built-in control
            // disabled.
            boolean enabled = legacy
                    ? ReaderSelectionHooks.defaultControls(web)
                            .contains(String.valueOf(i))
                    : visibility != null && visibility.contains(String.valueOf(i));
            entries.add(
                    new FlaggedString(granularityName(i, web), enabled));
        }
        for (FeatureProbe hook : hooks.buildMenuItems()) {
            if (hook == null) {
                continue;
            }
            FlaggedString control =
                    new FlaggedString(
                            hook.getName(),
                            (hook instanceof ToggleItem)
                                    || hook.available());
            // READING_ACTIONS goes second, right after the first built-in control, or first when
            // the list is empty.
            if ("READING_ACTIONS".equals(hook.getName())) {
                entries.add(
                        Math.min(1,
                                entries.size()),
                        control);
            } else {
                entries.add(control);
            }
        }
        return Collections.unmodifiableList(entries);
    }

    public String[] controlLabels(boolean webView) {
        AmFocusNavigationEngine engine = focusEngine();
        if (engine == null) {
            return new String[0];
        }
        // Labels are refreshed on every call. Without an engine the result is empty, so every
        // index check fails.
        engine.refreshReadingControlLabels();
        return webView
                ? engine.webTypeTitles : engine.viewTypeTitles;
    }

    public boolean moveSelection(boolean forward) {
        List<FlaggedString> controls = buildControlList();
        List<String> controlNames = new ArrayList<>();
        for (FlaggedString control : controls) {
            if (control.nullable) {
                controlNames.add(control.name);
            }
        }
        if (controlNames.isEmpty()) {
            return false;
        }

        // When the current control is not in the enabled list, forward starts at the first entry
        // and backward at the last. Otherwise the index wraps: with 3 names at index 0, backward
        // gives floorMod(-1, 3) = 2.
        int current = controlNames.indexOf(currentControlId());
        int selected;
        if (current < 0) {
            selected = forward ? 0 : controlNames.size() - 1;
        } else {
            selected = Math.floorMod(
                    current + (forward ? 1 : -1),
                    controlNames.size());
        }
        // selectControl repeats the main-thread and readiness checks, so off the main thread this
        // returns false.
        if (!selectControl(controlNames.get(selected))) {
            return false;
        }
        String controlId = currentControlId();
        if (controlId != null) {
            String announcement = null;
            boolean hookFound = false;
            // The spoken text is the plugin's getVersion value, or, for a built-in control, the
            // engine's label at the matching index.
            for (FeatureProbe hook : hooks.buildMenuItems()) {
                if (controlId.equals(hook.getName())) {
                    announcement = hook.getVersion();
                    hookFound = true;
                    break;
                }
            }
            if (!hookFound) {
                boolean web = isWebFocus();
                String[] labels = controlLabels(web);
                for (int i = 0; i < labels.length; i++) {
                    if (controlId.equals(granularityName(i, web))) {
                        announcement = labels[i];
                        break;
                    }
                }
            }
            if (announcement != null) {
                host.speakForPlugins(announcement, true);
            }
        }
        return true;
    }

    public boolean isWebFocus() {
        return host.service.isInWebView(host.service.getFocusView());
    }

    public static String granularityName(int mode, boolean webView) {
        // Reading-control indices start at a different offset for web content.
        int firstTypeMode = webView ? 16 : 14;
        // Example: mode 17 is GRANULARITY_WORDS for web (16 + 1) but GRANULARITY_PARAGRAPHS for
        // views (14 + 3). Offsets 5 and 6 past the start have no name.
        if (mode == firstTypeMode) {
            return "GRANULARITY_CHARACTERS";
        }
        if (mode == firstTypeMode + 1) {
            return "GRANULARITY_WORDS";
        }
        if (mode == firstTypeMode + 2) {
            return "GRANULARITY_LINES";
        }
        if (mode == firstTypeMode + 3) {
            return "GRANULARITY_PARAGRAPHS";
        }
        if (mode == firstTypeMode + 4) {
            return "GRANULARITY_PAGES";
        }
        if (mode == firstTypeMode + 7) {
            return "SPEECH_RATE";
        }
        // In both layouts, scrolling sits two below the first granularity index.
        if (mode == (webView ? 14 : 12)) {
            return "SCROLLING_SEQUENTIAL";
        }
        return "sdk.selector." + (webView ? "web." : "view.") + mode;
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
