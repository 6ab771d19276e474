/*
 * Decides what an accessibility service says when a window, system panel or launcher page changes.
 * Window-change events go through extractWindowTitle, which appends a spoken title to a caller's
 * StringBuilder. Launcher content-change and scroll events go through onLauncherContentChanged,
 * handlePageScrollEvent and onLauncherScrolledFallback, which speak page text themselves. All
 * paths share static state: two cached preference flags, plus last-spoken pane title, page text,
 * their times and the last observed page. The paths use this state to keep the same page text from
 * being spoken again within a short window.
 */
package com.ixlezo.accessimind.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;

import java.util.List;

import unnamed.NodeBounds;
import unnamed.StringUtils;

/**
 * Sistem paneli başlıkları ve launcher sayfa bilgisi ({@code use_window_title_changed}, {@code use_launcher_page_changed}).
 */
public final class WindowAndPageAnnouncementHelper {

    /**
     * Holds only static members and shared static state, so it is never instantiated.
     */
    private WindowAndPageAnnouncementHelper() {
    }

    /**
     * These keys are read by readBooleanPref and matched in onContentPreferenceChanged, so both
     * places must use the same strings.
     */
    public static final String PREF_KEY_WINDOW_TITLE_CHANGED = "use_window_title_changed";
    public static final String PREF_KEY_LAUNCHER_PAGE_CHANGED = "use_launcher_page_changed";

    /**
     * The flags have three states: null means no preference has been read yet, so the next
     * isXxxEnabled call with a Context reads storage. The setters overwrite them directly.
     */
    private static volatile Boolean sWindowTitleEnabled;
    private static volatile Boolean sLauncherPageEnabled;

    /**
     * Gives the page width used by the scroll, indicator and drawer math. It falls back to 1080
     * pixels when the metrics are missing, report zero, or throw, so callers never get zero from
     * here.
     */
    private static int getScreenWidth(Context ctx) {
        try {
            android.util.DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            if (dm != null && dm.widthPixels > 0) return dm.widthPixels;
        } catch (Throwable ignored) {}
        return 1080; // default fallback
    }

    /**
     * Changes only the in-memory cache and writes nothing to preferences. A later preference read
     * is skipped because the cache is no longer null.
     */
    public static void setWindowTitleChangedEnabled(boolean enabled) {
        sWindowTitleEnabled = enabled;
    }

    public static void setLauncherPageChangedEnabled(boolean enabled) {
        sLauncherPageEnabled = enabled;
    }

    /** Launcher sayfa konumu: sayfa numarası/toplam sayfa metni. */
    private static final int RES_PAGE_FROM_TO = R.string.page_from_to;
    /** Süre bazlı (emin olmak için); CONTENT_CHANGED sık geldiğinden duplicate spam'i bunlarla önleniyor. */
    private static volatile long sLastPageTime = 0L;
    /**
     * Together with sLastPageTime, this holds the last page text spoken or let through. It starts
     * as "" with time 0, so the first non-empty message always passes the duplicate checks.
     */
    private static volatile String sLastPageText = "";

    /**
     * Returns the cached flag if there is one. Otherwise it reads the preference (default true)
     * and caches it.
     */
    public static boolean isWindowTitleChangedEnabled(Context context) {
        Boolean cached = sWindowTitleEnabled;
        if (cached != null) return cached;
        // A null context answers true without caching, so a later call that has a context still
        // reads the stored value.
        if (context == null) return true;
        boolean on = readBooleanPref(context, PREF_KEY_WINDOW_TITLE_CHANGED, true);
        sWindowTitleEnabled = on;
        return on;
    }

    /**
     * Works like isWindowTitleChangedEnabled, using the launcher page key and its own cache.
     */
    public static boolean isLauncherPageChangedEnabled(Context context) {
        Boolean cached = sLauncherPageEnabled;
        if (cached != null) return cached;
        if (context == null) return true;
        boolean on = readBooleanPref(context, PREF_KEY_LAUNCHER_PAGE_CHANGED, true);
        sLauncherPageEnabled = on;
        return on;
    }

    /**
     * Reads device-protected storage first, then normal credential storage, and returns a stored
     * value only where the key actually exists. A key saved in only one store is still found. Any
     * throw skips the lookups that remain and yields defaultValue.
     */
    private static boolean readBooleanPref(Context context, String key, boolean defaultValue) {
        try {
            Context deviceCtx = context.createDeviceProtectedStorageContext();
            if (deviceCtx != null) {
                android.content.SharedPreferences de = android.preference.PreferenceManager.getDefaultSharedPreferences(deviceCtx);
                if (de != null && de.contains(key)) return de.getBoolean(key, defaultValue);
            }
            android.content.SharedPreferences de = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
            if (de != null && de.contains(key)) return de.getBoolean(key, defaultValue);
        } catch (Throwable ignored) {}
        return defaultValue;
    }

    /**
     * Tercih ekranı içeriği değiştiğinde: anında flag güncelle ve bir şey söyleme.
     */
    public static void onContentPreferenceChanged(Preference preference, Object newValue) {
        // Only Boolean values for the two known keys update a cache. Other keys or value types are
        // ignored, and nothing is spoken here.
        if (preference == null || !(newValue instanceof Boolean)) return;
        String key = preference.getKey();
        if (key == null) return;
        boolean value = (Boolean) newValue;
        if (PREF_KEY_WINDOW_TITLE_CHANGED.equals(key)) {
            setWindowTitleChangedEnabled(value);
        } else if (PREF_KEY_LAUNCHER_PAGE_CHANGED.equals(key)) {
            setLauncherPageChangedEnabled(value);
        }
    }

    /**
     * Launcher içerik değişiminde: launcher paketi için PANE_TITLE gibi pane konum bilgisini okuyup duyurmayı dener.
     */
    public static void onLauncherContentChanged(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        // Works in two phases. On Android 9+ content-change events it first tries to speak a pane
        // title. Then, at most every 100 ms, it finds the current page indicator or drawer title
        // and speaks it only when it differs from sLastObservedIndicatorPage. Events from packages
        // that isLauncherPackage rejects are dropped.
        if (service == null || event == null) return;

        CharSequence pkgSeq = event.getPackageName();
        if (!isLauncherPackage(pkgSeq)) return;

        // Android 9+ doğrudan pane değişimini kaçırmamak için CONTENT_CHANGED geldiğinde de source/hiyerarşiden PANE_TITLE dene.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED &&
                isWindowTitleChangedEnabled(service)) {
            try {
                // A pane-appeared or pane-title change bit starts a wider search: ancestors of the
                // source, then two levels below it, then three levels below the active root.
                // Without these bits, only the source's own pane title is used.
                int contentChangeTypes = event.getContentChangeTypes();
                boolean paneChanged = (contentChangeTypes & AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_APPEARED) != 0
                        || (contentChangeTypes & AccessibilityEvent.CONTENT_CHANGE_TYPE_PANE_TITLE) != 0;
                AccessibilityNodeInfo source = event.getSource();
                String paneTitle = null;
                if (source != null) {
                    if (paneChanged) {
                        paneTitle = findPaneTitleInHierarchy(source);
                        if (TextUtils.isEmpty(paneTitle)) {
                            paneTitle = findPaneTitleInSubtree(source, 2);
                        }
                    } else {
                        CharSequence st = source.getPaneTitle();
                        if (!TextUtils.isEmpty(st)) paneTitle = st.toString().trim();
                    }
                }
                if (TextUtils.isEmpty(paneTitle) && paneChanged) {
                    AccessibilityNodeInfo root = service.getRootInActiveWindow();
                    if (root != null) {
                        paneTitle = findPaneTitleInSubtree(root, 3);
                    }
                }
                // A lone comma is rejected, as it is throughout this class.
                if (!TextUtils.isEmpty(paneTitle) && ! ",".equals(paneTitle)) {
                    String cleaned = cleanLauncherPageText(paneTitle);
                    if (!cleaned.isEmpty()) {
                        long now = System.currentTimeMillis();
                        // Spam engelle: aynı PaneTitle veya aynı sayfa açıklaması için daha uzun cooldown (1.2 saniye)
                        boolean isSameTitle = cleaned.equals(sLastPaneTitle) && (now - sLastPaneTime <= 1200L);
                        boolean isSamePageText = cleaned.equals(sLastPageText) && (now - sLastPageTime <= 900L);
                        if (!isSameTitle && !isSamePageText) {
                            sLastPaneTitle = cleaned;
                            sLastPaneTime = now;
                            sLastPageText = cleaned;
                            sLastPageTime = now;
                            Log.i("WindowPageHelper", "Launcher PaneTitle spoken: '" + cleaned + "'");
                            service.speak(cleaned);
                        }
                    }
                }
            } catch (Throwable ignored) {}
        }

        // Throttles the indicator phase to one check per 100 ms. The time is stored before
        // resolving, so with events at 0, 50 and 120 ms the 50 ms event returns at once, even if
        // the 0 ms check found nothing.
        long now = System.currentTimeMillis();
        if (now - sLastContentCheckTime < 100) return;
        sLastContentCheckTime = now;

        String pkg = pkgSeq.toString();
        // Indicator nodes win. The drawer title is used only when no page indicator produced text.
        String indicator = resolveIndicatorNodePage(service, pkg);
        if (TextUtils.isEmpty(indicator)) {
            indicator = resolveLauncherAppDrawerTitle(service, pkg);
        }
        if (TextUtils.isEmpty(indicator)) return;
        String last = sLastObservedIndicatorPage;
        // The first observation only sets the baseline, so the page shown on arrival is normally
        // silent. The one exception is the drawer title on a content-change event when
        // either preference is on.
        if (last == null) {
            sLastObservedIndicatorPage = indicator;
            if (indicator.equals(RHelper.trOrEn(service, DEFAULT_APP_DRAWER_TITLE, "Apps screen"))
                    && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                    && (isLauncherPageChangedEnabled(service) || isWindowTitleChangedEnabled(service))) {
                speakPageIfNotDuplicate(service, indicator, 900L);
            }
            return;
        }
        // Repeated events on the same page stop here before any speech.
        if (last.equals(indicator)) return;
        sLastObservedIndicatorPage = indicator;
        // A changed page is spoken when the page preference is on, or when it is the drawer title
        // and the window-title preference is on. speakPageIfNotDuplicate still applies its 900 ms
        // duplicate window.
        if (isLauncherPageChangedEnabled(service)
                || (indicator.equals(RHelper.trOrEn(service, DEFAULT_APP_DRAWER_TITLE, "Apps screen")) && isWindowTitleChangedEnabled(service))) {
            speakPageIfNotDuplicate(service, indicator, 900L);
        }
    }

    /**
     * Timestamp for the 100 ms throttle in onLauncherContentChanged. It is shared by all launcher
     * packages.
     */
    private static volatile long sLastContentCheckTime = 0L;
    // PANE_TITLE duplicate önleme (sık sık aynı "Sayfa 1 / 5" vs. gelmesin)
    private static volatile String sLastPaneTitle = "";
    private static volatile long sLastPaneTime = 0L;
    // Şu anki sayfa göstergesi duplicate önleme
    private static volatile String sLastObservedIndicatorPage = null;
    /**
     * Passed to RHelper.trOrEn together with an English alternative. onLauncherContentChanged
     * compares indicators against the title it gives.
     */
    private static final String DEFAULT_APP_DRAWER_TITLE = "Uygulamalar ekranı";

    /**
     * The ids under the event's own package come first, followed by fixed ids from specific
     * launchers. A new array is built on each call. When packageName is one of those launchers,
     * some ids repeat, which only repeats a lookup.
     */
    private static String[] launcherAppDrawerIds(String packageName) {
        return new String[]{
                StringUtils.concat(packageName, ":id/apps_screen"),
                StringUtils.concat(packageName, ":id/vertical_applist_container"),
                StringUtils.concat(packageName, ":id/apps_content"),
                StringUtils.concat(packageName, ":id/all_apps"),
                StringUtils.concat(packageName, ":id/apps_view"),
                StringUtils.concat(packageName, ":id/apps_list_view"),
                "com.sec.android.app.launcher:id/apps_screen",
                "com.sec.android.app.launcher:id/vertical_applist_container",
                "com.android.launcher3:id/apps_view",
                "com.google.android.apps.nexuslauncher:id/apps_view"
        };
    }

    public static boolean extractWindowTitle(AccessiMindAccessibilityService service, StringBuilder sb, AccessibilityEvent event) {
        // Before the preference check, it refreshes sLastObservedIndicatorPage from the current
        // indicator or drawer title. The content-change path then treats the page shown at window
        // change as already known. It appends nothing and returns false when the window-title
        // preference is off. sizeBefore lets the log show only the text this call added.
        if (service == null || sb == null || event == null) return false;
        CharSequence packageTime = event.getPackageName();
        if (isLauncherPackage(packageTime)) {
            String pkg = packageTime.toString();
            String indicator = resolveIndicatorNodePage(service, pkg);
            if (TextUtils.isEmpty(indicator)) {
                indicator = resolveLauncherAppDrawerTitle(service, pkg);
            }
            if (!TextUtils.isEmpty(indicator)) {
                sLastObservedIndicatorPage = indicator;
            }
        } else {
            sLastObservedIndicatorPage = null;
        }
        if (!isWindowTitleChangedEnabled(service)) return false;
        int sizeBefore = sb.length();
        boolean hasTitle = extractWindowTitleInternal(service, sb, event);
        if (hasTitle && sb.length() > sizeBefore) {
            Log.i("WindowPageHelper", "WindowTitle extracted: '" + sb.substring(sizeBefore).trim() + "' pkg=" + event.getPackageName());
        }
        return hasTitle;
    }

    private static boolean extractWindowTitleInternal(AccessiMindAccessibilityService service, StringBuilder sb, AccessibilityEvent event) {
        // Tries a fixed chain of sources, and the first that yields text is appended with true
        // returned. The order is: system panel name, first event text (with a launcher page
        // suffix), event content description, source pane title, launcher ancestor pane title,
        // source window title, active-root launcher pane or drawer title, active window title, and
        // finally app name. Some branches append a trailing space and others do not.
        String panel = resolveSystemPanelTitle(service, event);
        if (!TextUtils.isEmpty(panel)) {
            sb.append(panel);
            return true;
        }

        List<CharSequence> text = event.getText();
        if (text != null) {
            // Only the first non-blank, non-comma text item is used, because every branch inside
            // returns.
            for (CharSequence seq : text) {
                if (seq != null && seq.length() > 0) {
                    String candidate = seq.toString().trim();
                    if (!candidate.isEmpty() && !",".equals(candidate)) {
                        // Launcher paketiyse: event.getText() genelde sadece uygulama adı; güncel sayfa başlığını da ekle (Uygulama, Sayfa 1/5)
                        if (isLauncherPackage(event.getPackageName())) {
                            try {
                                String pane = null;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    AccessibilityNodeInfo src = event.getSource();
                                    if (src != null) {
                                        String paneInHierarchy = findPaneTitleInHierarchy(src);
                                        if (!TextUtils.isEmpty(paneInHierarchy)) pane = cleanLauncherPageText(paneInHierarchy);
                                    }
                                }
                                if (TextUtils.isEmpty(pane)) pane = resolveLauncherAppDrawerTitle(service, event.getPackageName().toString());
                                // The page is added only when it is not already the candidate or
                                // part of it, to avoid doubled text. Example: candidate "Clock"
                                // and pane "Page 1 / 5" append "Clock, Page 1 / 5 ". All dedupe
                                // fields are then set, so the content-change and scroll paths stay
                                // quiet about that page within their windows.
                                if (!TextUtils.isEmpty(pane)
                                        && !candidate.equalsIgnoreCase(pane)
                                        && !candidate.toLowerCase().contains(pane.toLowerCase())) {
                                    long nowIndicator = System.currentTimeMillis();
                                    sLastPaneTitle = pane;
                                    sLastPaneTime = nowIndicator;
                                    sLastPageText = pane;
                                    sLastPageTime = nowIndicator;
                                    sLastObservedIndicatorPage = pane;
                                    sb.append(candidate).append(", ").append(pane).append(" ");
                                    return true;
                                }
                            } catch (Throwable ignored) {}
                        }
                        // Reached when the event is not from a launcher, no pane was found, or the
                        // pane lookup threw.
                        sb.append(candidate).append(" ");
                        return true;
                    }
                }
            }
        }

        CharSequence contentDescription = event.getContentDescription();
        if (contentDescription != null && contentDescription.length() > 0) {
            String candidate = contentDescription.toString().trim();
            if (!candidate.isEmpty() && !",".equals(candidate)) {
                sb.append(candidate);
                return true;
            }
        }

        // The source-node steps need API 28 for pane titles. The window-title step below runs on
        // any version.
        AccessibilityNodeInfo source = event.getSource();
        if (source != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CharSequence paneTitle = source.getPaneTitle();
                if (!TextUtils.isEmpty(paneTitle)) {
                    String candidate = paneTitle.toString().trim();
                    if (!candidate.isEmpty() && !",".equals(candidate)) {
                        // The cleaned text is stored for duplicate checks, but the raw trimmed
                        // candidate is what gets appended.
                        sLastPaneTitle = cleanLauncherPageText(candidate);
                        sLastPaneTime = System.currentTimeMillis();
                        sb.append(candidate);
                        return true;
                    }
                }
                if (isLauncherPackage(event.getPackageName())) {
                    String fromHierarchy = findPaneTitleInHierarchy(source);
                    if (!TextUtils.isEmpty(fromHierarchy) && ! ",".equals(fromHierarchy)) {
                        sLastPaneTitle = cleanLauncherPageText(fromHierarchy);
                        sLastPaneTime = System.currentTimeMillis();
                        sb.append(fromHierarchy);
                        return true;
                    }
                }
            }
            // Uses the title of the window that holds the source node when neither the event nor
            // the panes gave text.
            AccessibilityWindowInfo win = source.getWindow();
            if (win != null) {
                CharSequence winTitle = win.getTitle();
                if (!TextUtils.isEmpty(winTitle)) {
                    String candidate = winTitle.toString().trim();
                    if (!candidate.isEmpty() && !",".equals(candidate)) {
                        sb.append(candidate);
                        return true;
                    }
                }
            }
        }

        try {
            // Everything that reads the active root is wrapped in a try, so a failed lookup falls
            // through to the app-name step.
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            if (root != null) {
                // Launcher: tam ekran Uygulamalar/çalan uygulamanın ekranı — bu ekranı otomatik okuma; sadece PANE_TITLE ("Uygulamalar ekranı") söyle.
                if (isLauncherPackage(event.getPackageName())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String paneTitle = findPaneTitleInSubtree(root, 3);
                        if (!TextUtils.isEmpty(paneTitle) && ! ",".equals(paneTitle)) {
                            sLastPaneTitle = cleanLauncherPageText(paneTitle);
                            sLastPaneTime = System.currentTimeMillis();
                            sb.append(paneTitle);
                            return true;
                        }
                    }
                    // A drawer title also sets every page field, so the drawer announcement made
                    // here is not repeated by the launcher page paths.
                    String drawerTitle = resolveLauncherAppDrawerTitle(service, event.getPackageName().toString());
                    if (!TextUtils.isEmpty(drawerTitle)) {
                        long drawerNow = System.currentTimeMillis();
                        sLastPaneTitle = drawerTitle;
                        sLastPaneTime = drawerNow;
                        sLastPageText = drawerTitle;
                        sLastPageTime = drawerNow;
                        sLastObservedIndicatorPage = drawerTitle;
                        sb.append(drawerTitle);
                        return true;
                    }
                }
                AccessibilityWindowInfo activeWin = root.getWindow();
                // Only the title of an application window, or of the window the event came from,
                // is used. Titles of other active windows are ignored.
                if (activeWin != null && (activeWin.getType() == AccessibilityWindowInfo.TYPE_APPLICATION || activeWin.getId() == event.getWindowId())) {
                    CharSequence winTitle = activeWin.getTitle();
                    if (!TextUtils.isEmpty(winTitle)) {
                        String candidate = winTitle.toString().trim();
                        if (!candidate.isEmpty() && !",".equals(candidate)) {
                            sb.append(candidate);
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        CharSequence pkgSeq = event.getPackageName();
        String pkg = pkgSeq != null ? pkgSeq.toString() : "";
        // SystemUI paketlerinde (com.android.systemui, com.vivo.systemuiplugin) getAppName çağırma.
        boolean isSystemUiPkg = "com.android.systemui".equals(pkg) || "com.vivo.systemuiplugin".equals(pkg);
        if (!isSystemUiPkg) {
            try {
                String appName = service.getAppName(event);
                if (!TextUtils.isEmpty(appName)) {
                    sb.append(appName.trim()).append(" ");
                    return true;
                }
            } catch (Throwable ignored) {}
        }
        return false;
    }

    private static String findPaneTitleInHierarchy(AccessibilityNodeInfo node) {
        // Starts at the node itself and walks up through parents, checking at most six nodes. A
        // throw still counts as a hop, so the loop always ends. Returns null below Android 9.
        if (node == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null;
        AccessibilityNodeInfo current = node;
        int hops = 0;
        while (current != null && hops < 6) {
            try {
                CharSequence pt = current.getPaneTitle();
                if (!TextUtils.isEmpty(pt)) {
                    String s = pt.toString().trim();
                    if (!s.isEmpty() && !",".equals(s)) return s;
                }
                current = current.getParent();
            } catch (Throwable ignored) {}
            hops++;
        }
        return null;
    }

    /**
     * Launcher: sayfa değişiminde güncellenen pane başlığını alt ağaçta ara (ViewPager / sayfa konteyneri pane başlığı atar).
     * ROOT pane boş olsa bile alt view'larda "Sayfa 1 / 5" gibi başlık olabilir.
     */
    private static String findPaneTitleInSubtree(AccessibilityNodeInfo node, int maxDepth) {
        // A depth-first, pre-order search that checks the node before its children. An invisible
        // node cuts off its whole subtree. maxDepth counts levels below the node, and each node
        // gives at most 12 children. With maxDepth 2 this is at most 1 + 12 + 144 nodes.
        if (node == null || maxDepth < 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null;
        try {
            if (!node.isVisibleToUser()) return null;
            CharSequence pt = node.getPaneTitle();
            if (!TextUtils.isEmpty(pt)) {
                String s = pt.toString().trim();
                if (!s.isEmpty() && !",".equals(s)) return s;
            }
            if (maxDepth <= 0) return null;
            int count = Math.min(node.getChildCount(), 12);
            for (int i = 0; i < count; i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                if (child != null) {
                    String found = findPaneTitleInSubtree(child, maxDepth - 1);
                    if (!TextUtils.isEmpty(found)) return found;
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * {@link android.view.accessibility.AccessibilityWindowInfo#TYPE_SYSTEM} için başlık/özet (Quick Settings, bildirim paneli).
     */
    public static String resolveSystemPanelTitle(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        CharSequence pkg = event.getPackageName();
        // Works only for the SystemUI package. A null package is compared as "" and so returns
        // null.
        if (!"com.android.systemui".contentEquals(pkg != null ? pkg : "")) return null;

        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) return null;

        try {
            // The active root must be in the focused system window the event came from. Otherwise
            // this is not a panel the user just opened.
            if (!isFocusedSystemUiWindow(root, event.getWindowId())) return null;

            String fromSrc = null;
            AccessibilityNodeInfo source = event.getSource();
            if (source != null) {
                try {
                    if (source.getWindowId() == event.getWindowId()) {
                        fromSrc = systemPanelTitleFromNode(service, source);
                        // Returns early only when the source node is itself a Quick Settings
                        // panel. A notification-panel title from the source is kept as a fallback,
                        // because a Quick Settings panel found by id below outranks it.
                        if (fromSrc != null && isQuickSettingsPanelId(source.getViewIdResourceName())) return fromSrc;
                    }
                } finally {
                    source.recycle();
                }
            }

            // Quick Settings ids come before the notification id, so when both are large and
            // visible, Quick Settings is named.
            String[] panelIdSuffix = {"qs_panel", "quick_settings_panel", "sec_quick_panel_compose_root", "notification_panel"};
            for (String suffix : panelIdSuffix) {
                List<AccessibilityNodeInfo> nodes =
                        root.findAccessibilityNodeInfosByViewId("com.android.systemui:id/" + suffix);
                if (nodes == null) continue;
                String found = null;
                for (AccessibilityNodeInfo n : nodes) {
                    try {
                        // Only the first node in each list that produces a title is used, but
                        // every node in the list is recycled.
                        if (found == null) found = systemPanelTitleFromNode(service, n);
                    } finally {
                        if (n != null) n.recycle();
                    }
                }
                if (found != null) return found;
            }
            return fromSrc;
        } finally {
            // The root is recycled however this method exits, including early returns.
            root.recycle();
        }
    }

    private static String systemPanelTitleFromNode(android.content.Context ctx, AccessibilityNodeInfo info) {
        // The node must be visible, at least 240 px tall and wider than zero. A 1080×200 header
        // therefore returns null. Only the notification id or a Quick Settings id produces a
        // string.
        if (info == null || !info.isVisibleToUser()) return null;
        Rect r = NodeBounds.getBounds(info);
        if (r.height() < 240 || r.width() <= 0) return null;
        String id = info.getViewIdResourceName();
        if ("com.android.systemui:id/notification_panel".equals(id)) {
            return ctx.getString(R.string.command_notifications);
        }
        if (isQuickSettingsPanelId(id)) {
            return ctx.getString(R.string.command_quick_settings);
        }
        return null;
    }

    private static boolean isQuickSettingsPanelId(String id) {
        // Exact-id check used both for the early source return and for choosing the Quick Settings
        // label.
        return "com.android.systemui:id/qs_panel".equals(id)
                || "com.android.systemui:id/quick_settings_panel".equals(id)
                || "com.android.systemui:id/sec_quick_panel_compose_root".equals(id);
    }

    public static boolean isFocusedSystemUiWindow(AccessibilityNodeInfo node, int windowId) {
        // Requires a non-negative windowId that matches the node's window, the SystemUI package,
        // and a focused window of TYPE_SYSTEM. The window object is recycled after the check.
        if (node == null || windowId < 0 || node.getWindowId() != windowId) return false;
        if (!TextUtils.equals("com.android.systemui", node.getPackageName())) return false;
        AccessibilityWindowInfo w = node.getWindow();
        if (w == null) return false;
        try {
            return w.getType() == AccessibilityWindowInfo.TYPE_SYSTEM && w.isFocused();
        } finally {
            w.recycle();
        }
    }

    public static boolean isLauncherAppDrawer(AccessibilityNodeInfo root, int screenWidth) {
        // root must not be null, since its package is read at once. A node counts as a drawer when
        // it is at least two-thirds of screenWidth wide and at least half of screenWidth tall.
        // With 1080 that means at least 720 wide and 540 tall. A screenWidth of 0 or less turns
        // off the size filter. The finally block recycles each list even on an early return.
        Rect r = new Rect();
        for (String vid : launcherAppDrawerIds(String.valueOf(root.getPackageName()))) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(vid);
            if (nodes == null) continue;
            try {
                for (AccessibilityNodeInfo a : nodes) {
                    if (a == null || !a.isVisibleToUser()) continue;
                    a.getBoundsInScreen(r);
                    if (screenWidth > 0 && (r.width() < screenWidth * 2 / 3 || r.height() < screenWidth / 2)) continue;
                    return true;
                }
            } finally {
                for (AccessibilityNodeInfo a : nodes) {
                    if (a != null) a.recycle();
                }
            }
        }
        return false;
    }

    private static boolean isLauncherOrPagerEvent(AccessibilityEvent event) {
        // Accepts launcher packages, or any class name containing one of four pager-like words, so
        // in-app pagers also reach the scroll handling.
        CharSequence packageName = event.getPackageName();
        if (isLauncherPackage(packageName)) {
            return true;
        }
        CharSequence className = event.getClassName();
        if (className != null) {
            String cls = className.toString();
            return cls.contains("ViewPager") || cls.contains("PagedView") ||
                    cls.contains("Workspace") || cls.contains("ScreenView");
        }
        return false;
    }

    private static boolean isLauncherPackage(CharSequence packageName) {
        if (packageName == null) {
            return false;
        }
        // A lowercase substring test. For example, "com.android.launcher3" matches on "launcher",
        // and any package ending in "home" matches too.
        String pkg = packageName.toString().toLowerCase();
        return pkg.contains("launcher") || pkg.contains(".home") || pkg.endsWith("home") ||
                pkg.contains("trebuchet");
    }

    private static String extractDirectEventText(AccessibilityEvent event) {
        // Prefers the content description over event text, which is the reverse of the order in
        // extractWindowTitleInternal. Unlike that method, it does not reject a lone comma.
        CharSequence description = event.getContentDescription();
        if (description != null && description.length() > 0) {
            String value = description.toString().trim();
            if (!value.isEmpty()) {
                return value;
            }
        }

        List<CharSequence> text = event.getText();
        if (text != null) {
            for (CharSequence item : text) {
                if (item != null && item.length() > 0) {
                    String value = item.toString().trim();
                    if (!value.isEmpty()) {
                        return value;
                    }
                }
            }
        }

        return null;
    }

    private static String cleanLauncherPageText(String text) {
        // Splits on commas and trims each part. It drops the two edit-mode labels and any part
        // equal to the one just before it, ignoring case, then joins with ", ". Example: "Page 1 /
        // 3, page 1 / 3, Home screen edit mode" becomes "Page 1 / 3". Only adjacent repeats are
        // removed, so "A, B, A" stays as it is. If no part survives, the trimmed input is
        // returned, so "," returns ",".
        if (text == null) {
            return "";
        }
        String t = text.trim();
        if (t.contains(",")) {
            String[] parts = t.split(",");
            StringBuilder sb = new StringBuilder();
            String last = "";
            for (String p : parts) {
                String part = p != null ? p.trim() : "";
                if (!part.isEmpty()) {
                    String partLower = part.toLowerCase();
                    if (partLower.equals("ana ekran düzenleme modu") || partLower.equals("home screen edit mode")) {
                        continue;
                    }
                    if (part.equalsIgnoreCase(last)) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(part);
                    last = part;
                }
            }
            if (sb.length() > 0) {
                t = sb.toString();
            }
        }
        return t;
    }

    public static String formatPageFromTo(Context ctx, int page, int total) {
        // page is 1-based and is passed with total to the page_from_to resource. If formatting
        // throws, it falls back to text built by StringUtils.join from a literal prefix, a
        // separator and the two numbers.
        try {
            return ctx.getString(RES_PAGE_FROM_TO, page, total);
        } catch (Throwable t) {
            return StringUtils.join("Sayfa ", " / ", page, total);
        }
    }

    /**
     * Launcher veya ViewPager/PagedView kaydırıldığında sayfa değişirse duyurur.
     */
    public static boolean handlePageScrollEvent(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        // Returns true when the event was handled. This includes the silent case where direct text
        // exists but the page preference is off, so callers can treat the event as consumed.
        if (service == null || event == null) {
            return false;
        }
        if (!isLauncherOrPagerEvent(event)) {
            return false;
        }
        String directText = extractDirectEventText(event);
        boolean launcherEvent = isLauncherOrPagerEvent(event);

        // Text carried by the event itself uses a shorter 450 ms duplicate window than the 900 ms
        // used for derived page descriptions.
        if (!TextUtils.isEmpty(directText)) {
            if (!isLauncherPageChangedEnabled(service)) return true;
            speakPageIfNotDuplicate(service, cleanLauncherPageText(directText), 450L);
            return true;
        }

        // Derived descriptions are tried only when the page preference is on. A null result
        // returns false so the caller can fall back.
        if (launcherEvent && isLauncherPageChangedEnabled(service)) {
            String pageText = resolveLauncherPageDescription(service, event);
            if (!TextUtils.isEmpty(pageText)) {
                speakPageIfNotDuplicate(service, pageText, 900L);
                return true;
            }
        }
        return false;
    }

    /**
     * getSource() + ITEM_COUNT/FROM_INDEX/MAX_SCROLL_X/SCROLL_X ile sayfa açıklaması. Duyuru gerektiğinde sayfa metnini döner.
     */
    private static String resolveLauncherPageDescription(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        // Tries sources in order: the source node's description, its state description (Android
        // 11+), its pane title (Android 9+), launcher indicator nodes, the event's item index,
        // child geometry, and finally scroll offsets. Returns null when nothing fits.
        AccessibilityNodeInfo source = null;
        try {
            source = event.getSource();
        } catch (Throwable ignored) {}

        if (source != null) {
            CharSequence description = source.getContentDescription();
            if (!TextUtils.isEmpty(description)) {
                String text = cleanLauncherPageText(description.toString());
                if (!text.isEmpty()) return text;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    CharSequence stateDesc = source.getStateDescription();
                    if (!TextUtils.isEmpty(stateDesc)) {
                        String t = cleanLauncherPageText(stateDesc.toString());
                        if (!t.isEmpty()) return t;
                    }
                } catch (Throwable ignored) {}
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    CharSequence paneTitle = source.getPaneTitle();
                    if (!TextUtils.isEmpty(paneTitle)) {
                        String text = cleanLauncherPageText(paneTitle.toString());
                        if (!text.isEmpty()) return text;
                    }
                } catch (Throwable ignored) {}
            }
        }

        CharSequence pkgSeq = event.getPackageName();
        String pkg = pkgSeq != null ? pkgSeq.toString() : "";
        if (!pkg.isEmpty() && isLauncherPackage(pkg)) {
            String indicatorPage = resolveIndicatorNodePage(service, pkg);
            if (!TextUtils.isEmpty(indicatorPage)) return indicatorPage;
        }

        // Prefers the current item index and otherwise uses fromIndex. There must be more than one
        // item and an index in range. Example: itemCount 5 and index 2 give page 3 of 5.
        int itemCount = event.getItemCount();
        int fromIndex = event.getCurrentItemIndex();
        if (fromIndex < 0) {
            fromIndex = event.getFromIndex();
        }
        if (itemCount > 1 && fromIndex >= 0 && fromIndex < itemCount) {
            return formatPageFromTo(service, fromIndex + 1, itemCount);
        }

        if (source != null) {
            try {
                int count = source.getChildCount();
                // Only containers with 2 to 30 children are checked. Among visible children at
                // least half the screen wide, the one whose center is nearest the screen center
                // wins. This is used only when some children are hidden, as in a pager. Example
                // with width 1080: a child at index 2 spanning 0..1080 has center 540 and delta 0,
                // giving page 3 of count.
                if (count >= 2 && count <= 30) {
                    int visibleCount = 0;
                    int firstVisibleIndex = -1;
                    int bestCenterIndex = -1;
                    int bestCenterDelta = Integer.MAX_VALUE;
                    int screenWidth = getScreenWidth(service);
                    Rect r = new Rect();
                    for (int i = 0; i < count; i++) {
                        AccessibilityNodeInfo child = source.getChild(i);
                        if (child == null || !child.isVisibleToUser()) continue;
                        visibleCount++;
                        if (firstVisibleIndex < 0) firstVisibleIndex = i;
                        child.getBoundsInScreen(r);
                        if (r.width() >= screenWidth / 2 && screenWidth > 0) {
                            int centerX = r.centerX();
                            int screenCenter = screenWidth / 2;
                            int delta = Math.abs(centerX - screenCenter);
                            if (delta < bestCenterDelta) {
                                bestCenterDelta = delta;
                                bestCenterIndex = i;
                            }
                        }
                    }
                    if (bestCenterIndex >= 0 && visibleCount < count) {
                        return formatPageFromTo(service, bestCenterIndex + 1, count);
                    }
                    // When no child is wide enough but exactly one is visible, its position is
                    // taken as the page.
                    if (visibleCount == 1 && firstVisibleIndex >= 0) {
                        return formatPageFromTo(service, firstVisibleIndex + 1, count);
                    }
                }
            } catch (Throwable ignored) {}
        }

        int maxScroll = event.getMaxScrollX();
        int scrollX = event.getScrollX();
        int screenWidth = getScreenWidth(service);
        // Treats each screen width of scrolling as one page. Example with width 1080 and maxScroll
        // 3240: pages = round(3) + 1 = 4. scrollX 2100 gives round(1.94) = 2, so page 3, and |2100
        // − 2160| = 60 ≤ 270 gives 3 / 4. scrollX 1600 is 520 from its page edge, so the method
        // returns null while the scroll is still moving.
        if (maxScroll > 0 && screenWidth > 0 && maxScroll >= screenWidth / 2) {
            if (scrollX < 0) return null;
            int pageCount = Math.round((float) maxScroll / screenWidth) + 1;
            int currentPage0 = Math.round((float) scrollX / screenWidth);
            int currentPage1 = currentPage0 + 1;
            if (pageCount > 1 && currentPage1 >= 1 && currentPage1 <= pageCount &&
                    Math.abs(scrollX - currentPage0 * screenWidth) <= screenWidth / 4) {
                return formatPageFromTo(service, currentPage1, pageCount);
            }
        }

        return null;
    }

    /**
     * Sayfa göstergesi node'undan "Sayfa X / Y" metni.
     */
    private static String resolveIndicatorNodePage(AccessiMindAccessibilityService service, String pkg) {
        // Looks up indicator ids under the package, then fixed launcher ids, and uses the first
        // one that yields text. Any throw yields null.
        if (service == null || TextUtils.isEmpty(pkg)) return null;
        try {
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            if (root == null) return null;
            int screenWidth = getScreenWidth(service);
            Rect r = new Rect();
            String[] indicatorIds = {
                    pkg + ":id/page_indicator",
                    pkg + ":id/workspace_page_indicator",
                    pkg + ":id/apps_page_indicator",
                    pkg + ":id/wsCellLayoutContainer",
                    "com.sec.android.app.launcher:id/page_indicator",
                    "com.sec.android.app.launcher:id/apps_page_indicator",
                    "com.sec.android.app.launcher:id/wsCellLayoutContainer",
                    "com.android.launcher3:id/page_indicator",
                    "com.google.android.apps.nexuslauncher:id/page_indicator"
            };
            for (String vid : indicatorIds) {
                List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(vid);
                if (nodes == null || nodes.isEmpty()) continue;
                boolean isCellLayout = vid.endsWith("wsCellLayoutContainer");
                // When there are 2 to 30 cell containers, each matched node is treated as one
                // page. The first visible one that is at least two-thirds of the width and within
                // one-sixth of the width from the center gives its list position as the page. With
                // 1080 that means width ≥ 720 and |centerX − 540| ≤ 180.
                if (isCellLayout && nodes.size() > 1 && nodes.size() <= 30 && screenWidth > 0) {
                    for (int i = 0; i < nodes.size(); i++) {
                        AccessibilityNodeInfo a = nodes.get(i);
                        if (a == null || !a.isVisibleToUser()) continue;
                        a.getBoundsInScreen(r);
                        if (r.width() >= screenWidth * 2 / 3 && Math.abs(r.centerX() - screenWidth / 2) <= screenWidth / 6) {
                            return formatPageFromTo(service, i + 1, nodes.size());
                        }
                    }
                }
                for (AccessibilityNodeInfo a : nodes) {
                    if (a == null || !a.isVisibleToUser()) continue;
                    // The same centering filter keeps off-screen cell layouts from giving their
                    // descriptions.
                    if (isCellLayout && screenWidth > 0) {
                        a.getBoundsInScreen(r);
                        if (r.width() < screenWidth * 2 / 3 || Math.abs(r.centerX() - screenWidth / 2) > screenWidth / 6) continue;
                    }
                    CharSequence desc = a.getContentDescription();
                    if (!TextUtils.isEmpty(desc)) {
                        String text = cleanLauncherPageText(desc.toString());
                        if (!text.isEmpty()) return text;
                    }
                    CharSequence nodeText = a.getText();
                    if (!TextUtils.isEmpty(nodeText)) {
                        String text = cleanLauncherPageText(nodeText.toString());
                        if (!text.isEmpty()) return text;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        CharSequence paneTitle = a.getPaneTitle();
                        if (!TextUtils.isEmpty(paneTitle)) {
                            String t = cleanLauncherPageText(paneTitle.toString());
                            if (!t.isEmpty()) return t;
                        }
                    }
                    // Cell layouts skip the child-selection step below.
                    if (isCellLayout) continue;
                    int childCount = a.getChildCount();
                    // For an indicator with several children, the first selected or checked
                    // child's position gives the page. Example: child 1 of 4 selected gives page 2
                    // of 4.
                    if (childCount > 1) {
                        for (int i = 0; i < childCount; i++) {
                            AccessibilityNodeInfo c = a.getChild(i);
                            if (c != null && (c.isSelected() || c.isChecked())) {
                                return formatPageFromTo(service, i + 1, childCount);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Returns text only when some drawer container is visible and large enough, with the same
     * two-thirds-width and half-width-height filter as isLauncherAppDrawer. A non-null result
     * therefore also means the drawer is showing. Any throw yields null.
     */
    private static String resolveLauncherAppDrawerTitle(AccessiMindAccessibilityService service, String pkg) {
        if (service == null || TextUtils.isEmpty(pkg)) return null;
        try {
            AccessibilityNodeInfo root = service.getRootInActiveWindow();
            if (root == null) return null;
            int screenWidth = getScreenWidth(service);
            Rect r = new Rect();
            String[] ids = launcherAppDrawerIds(pkg);
            for (String vid : ids) {
                List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(vid);
                if (nodes == null || nodes.isEmpty()) continue;
                for (AccessibilityNodeInfo a : nodes) {
                    if (a == null || !a.isVisibleToUser()) continue;
                    a.getBoundsInScreen(r);
                    if (screenWidth > 0 && (r.width() < screenWidth * 2 / 3 || r.height() < screenWidth / 2)) continue;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        CharSequence paneTitleNode = a.getPaneTitle();
                        if (!TextUtils.isEmpty(paneTitleNode)) {
                            String t = cleanLauncherPageText(paneTitleNode.toString());
                            if (!t.isEmpty() && !",".equals(t)) {
                                return t;
                            }
                        }
                    }
                    CharSequence desc = a.getContentDescription();
                    if (!TextUtils.isEmpty(desc)) {
                        String t = cleanLauncherPageText(desc.toString());
                        if (!t.isEmpty() && !",".equals(t)) {
                            return t;
                        }
                    }
                    // The first qualifying node with neither a pane title nor a description still
                    // gives a title: the value RHelper.trOrEn picks between
                    // DEFAULT_APP_DRAWER_TITLE and "Apps screen".
                    return RHelper.trOrEn(service, DEFAULT_APP_DRAWER_TITLE, "Apps screen");
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /** Launcher sayfa metni 900 ms içinde aynı metinle tekrar duyurulmasın. */
    public static boolean shouldAllowAnnouncement(AccessiMindAccessibilityService service, AccessibilityEvent event, String text) {
        // Missing input and non-launcher events always pass. Launcher text is blocked entirely
        // when the page preference is off.
        if (service == null || event == null || TextUtils.isEmpty(text)) {
            return true;
        }
        if (!isLauncherPackage(event.getPackageName())) {
            return true;
        }
        if (!isLauncherPageChangedEnabled(service)) {
            return false;
        }
        String normalized = cleanLauncherPageText(text);
        long now = System.currentTimeMillis();
        if (normalized.equals(sLastPageText) && now - sLastPageTime < 900L) {
            return false;
        }
        // A text that is let through is recorded as if it had been spoken. A
        // speakPageIfNotDuplicate call with the same text inside its window will then stay silent.
        sLastPageText = normalized;
        sLastPageTime = now;
        sLastObservedIndicatorPage = normalized;
        return true;
    }

    /** Kısa süre içinde aynı sayfa metni iki kez söylenmesin. */
    private static void speakPageIfNotDuplicate(AccessiMindAccessibilityService service, String pageMsg, long minIntervalMs) {
        // Text is cleaned before the comparison, so variants that differ only by repeats or
        // edit-mode labels count as the same. State is recorded before speaking, so a failed speak
        // still blocks repeats. Vibration and speech fail independently of each other.
        String msg = pageMsg != null ? cleanLauncherPageText(pageMsg) : "";
        if (msg.isEmpty()) return;
        long now = System.currentTimeMillis();
        if (msg.equals(sLastPageText) && now - sLastPageTime < minIntervalMs) return;
        sLastPageText = msg;
        sLastPageTime = now;
        sLastObservedIndicatorPage = msg;
        Log.i("WindowPageHelper", "PageTransition spoken: '" + msg + "'");
        try { service.vibrate(); } catch (Throwable ignored) {}
        try { service.speak(msg); } catch (Throwable ignored) {}
    }

    /**
     * Launcher kaydırmasında sayfa metnini yedek yolla duyurur.
     */
    public static void onLauncherScrolledFallback(AccessiMindAccessibilityService service, AccessibilityEvent event) {
        // Unlike handlePageScrollEvent, it does not check the package or class and uses 900 ms
        // even for direct event text. It speaks nothing when the page preference is off.
        if (service == null || event == null) {
            return;
        }
        if (!isLauncherPageChangedEnabled(service)) {
            return;
        }
        String directText = extractDirectEventText(event);
        String pageMsg = TextUtils.isEmpty(directText)
                ? resolveLauncherPageDescription(service, event)
                : cleanLauncherPageText(directText);
        if (!TextUtils.isEmpty(pageMsg)) {
            speakPageIfNotDuplicate(service, pageMsg, 900L);
        }
    }

}
