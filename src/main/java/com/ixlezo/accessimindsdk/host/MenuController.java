/*
 * Builds the reader's selector menus and runs their entries on the main thread: registered reader
 * commands, plugin commands, quick-option items, and actions gathered from the accessibility node
 * that has focus. Menu sessions are created from a snapshot of the registered commands and tracked
 * in a shared set until they are released. Node actions come from three sources: the framework
 * action list, extra actions supplied by the service, and synthetic clipboard entries. Each one is
 * later matched again against the node's current state before it runs. Results are spoken through
 * the host, and the recycling of every node this class looks up happens in finally blocks.
 */
package com.ixlezo.accessimindsdk.host;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceCategory;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import unnamed.ActionPredicate;
import unnamed.CallbackDispatcher;
import unnamed.ControlGroup;
import unnamed.ErrorReporter;
import unnamed.Event;
import unnamed.MenuCommand;
import unnamed.MenuItemToggle;
import unnamed.MenuItem3;
import unnamed.NodeAction;
import unnamed.PluginAutomationManager;
import unnamed.PluginCommand;
import unnamed.PreferencesHelper;
import unnamed.QuickOptionsBuilder;
import unnamed.ReadingAction;
import unnamed.ReadingActionsControl;
import unnamed.ReaderOperation;
import unnamed.RunnableDispatcher;
import unnamed.StringUtils;
import unnamed.SystemUiNodeFilter;

/**
 * Selector menu provider for the reader: registered commands, on-screen node actions and
 * clipboard actions.
 *
 * <p>Menus are snapshotted when opened. The session lifecycle is main-thread-only.</p>
 */
public final class MenuController implements ReaderMenuHooks.Provider, AutoCloseable {
    /**
     * Upper bound on entries taken from one source: registered commands, and the framework actions
     * and service extras of one node.
     */
    private static final int MAX_COMMANDS = 200;
    private static final String VOLUMES = "home.plus.menu.visible.VOLUMES",
            SETTINGS_SEARCH = "home.plus.menu.visible.SETTINGS_SEARCH",
            MAIN_TTS = "home.plus.menu.visible.MAIN_TTS",
            VOLUME_SHORTCUTS = "home.plus.menu.visible.VOLUME_SHORTCUTS",
            TRANSLATION = "home.plus.menu.visible.TRANSLATION",
            LIVE_TRANSLATION = "home.plus.menu.visible.LIVE_TRANSLATION",
            TTS = "home.plus.menu.visible.TTS",
            MENU_VOICE = "home.plus.menu.visible.MENU_VOICE";

    /**
     * Supplies the default visibility of a reader menu item when no preference is stored for it; a
     * null key throws.
     */
    public static boolean isKnownMenuKey(String key) {
        return key.equals("home.plus.menu.visible.NAVIGATION")
                || key.equals("home.plus.menu.visible.VERBOSITY")
                || key.equals(TTS)
                || key.equals("home.plus.menu.visible.FEEDBACK")
                || key.equals(TRANSLATION)
                || key.equals("home.plus.menu.visible.AI")
                || key.equals("home.plus.menu.visible.LABELS");
    }

    /**
     * Set by close and never cleared here; once true, menus, commands and clipboard actions all
     * return empty or false.
     */
    public boolean closed;
    public String pendingText;
    /**
     * A node held by this registry; releaseCachedNode recycles it and clears the reference.
     */
    public AccessibilityNodeInfo cachedNode;
    /**
     * Handler bound to the main looper and passed to the command runner.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sessions handed out by open or runCommand that are still tracked; closeSessions releases
     * every one of them.
     */
    public final HashSet<MenuCommandRunner> sessions = new HashSet<>();
    public final ReaderContext host;
    /** The same host, under the name the action tasks use. */
    public final ReaderContext readerContext;
    /** Set by the host while the keyguard is locked or the reader is paused. */
    public volatile boolean locked, suspended;
    public final ReaderActionListSupplier menuProvider;
    public final Supplier<List<ReadingAction>> pluginCommandSource;
    public final Event commandRunner;
    public final QuickOptionsBuilder quickOptions;

    public MenuController(ReaderContext host, ReaderActionListSupplier menuProvider,
            Supplier<List<ReadingAction>> pluginCommandSource) {
        this.host = host;
        this.readerContext = host;
        this.menuProvider = menuProvider;
        this.pluginCommandSource = pluginCommandSource;
        // The runner and the quick-option catalog are built once per registry and share its
        // handler and host.
        this.commandRunner = new Event(host, mainHandler);
        this.quickOptions = new QuickOptionsBuilder(host, this, menuProvider);
    }

    @Override
    public final ReaderMenuHooks.Session open(AccessiMindAccessibilityService service,
            AccessibilityNodeInfo actionTarget) {
        // A session is refused off the main thread, after close, for a service other than the
        // host's, or while the host cannot operate; the caller then gets null.
        if (!isMainThread() || closed || service != host.service || !host.canOperate()) {
            return null;
        }
        // Iterating a copy lets release change the set without disturbing the loop. Only earlier
        // sessions whose selection was one of the two read-from commands are released before the
        // new session opens.
        for (MenuCommandRunner old : new ArrayList<>(sessions)) {
            if ("reading.read_from_top".equals(old.selectedId)
                    || "reading.read_from_current".equals(old.selectedId)) {
                old.release();
            }
        }
        // The session receives a fresh snapshot of the registered commands, so later changes to
        // the supplier do not reach a menu that is already open.
        MenuCommandRunner session = new MenuCommandRunner(this, actionTarget, getRegisteredCommands());
        sessions.add(session);
        return session;
    }

    /**
     * Returns false off the main thread or for an unknown key. A command that needs a dialog is
     * routed through a new session; any other command runs directly on the focus view.
     */
    public final boolean runCommand(String key) {
        if (!isMainThread()) return false;
        LinkedHashMap<String, MenuCommand> commands = getRegisteredCommands();
        MenuCommand command = commands.get(key);
        if (command == null) return false;
        if (command.requiresDialog()) {
            // The dialog path targets the focused node, or the service's focus view when none is
            // found. The node looked up here is recycled once the session has been built, even if
            // building it throws.
            AccessibilityNodeInfo target = host.service.findFocus(2);
            try {
                MenuCommandRunner session = new MenuCommandRunner(this,
                        target == null ? host.service.getFocusView() : target, commands);
                sessions.add(session);
                session.dismissed(key);
            } finally {
                if (target != null) target.recycle();
            }
            return true;
        }
        // The hook runs before direct execution only. A false result announces the command's label
        // as unavailable.
        ReaderCommandHooks.before(host.service, key);
        boolean ok = command.execute(host.service.getFocusView());
        if (!ok) showUnavailable(command.getLabel());
        return ok;
    }

    /**
     * Static convenience for the focused node. collectActions returns an empty list for null, and
     * the node is recycled after its actions are read.
     */
    public static ArrayList<MenuItem3> collectFocusedActions(MenuController registry) {
        AccessibilityNodeInfo focused = registry.findFocusedNode();
        try {
            return registry.collectActions(focused, null);
        } finally {
            if (focused != null) focused.recycle();
        }
    }

    /**
     * Marks the registry closed before releasing sessions and the cached node, so nothing can be
     * re-opened while teardown runs. Off the main thread it only reports a failure and changes no
     * state.
     */
    @Override
    public final void close() {
        if (isMainThread()) {
            closed = true;
            closeSessions();
            releaseCachedNode();
            return;
        }
        ErrorReporter.fail("Menu lifecycle requires main thread");
    }

    public final void closeSessions() {
        if (isMainThread()) {
            // The runner's generation counter is bumped before the sessions are released.
            commandRunner.generation++;
            for (MenuCommandRunner session : new ArrayList<>(sessions)) session.release();
            return;
        }
        ErrorReporter.fail("Menu lifecycle requires main thread");
    }

    /**
     * Returns the accessibility-focused node of the active window, or null. The caller owns the
     * returned node and must recycle it. Every other node looked up here is recycled, and root is
     * skipped when it is the same object as focus.
     */
    public final AccessibilityNodeInfo findEditableFocus() {
        AccessibilityNodeInfo root = host.service.getRootInActiveWindow();
        if (root == null) return null;
        AccessibilityNodeInfo focus = null;
        boolean keepFocus = false;
        try {
            CharSequence packageName = root.getPackageName();
            // Only the host's default package is accepted, and a sensitive root rejects the whole
            // window.
            if (packageName == null || !TextUtils.equals(packageName, host.defaultPackage) || isSensitive(root)) {
                return null;
            }
            focus = root.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            // refresh is called before the visibility and enabled checks so they read current
            // data. Focus must also sit in the root's window and package.
            if (focus == null || !focus.refresh() || !focus.isVisibleToUser() || !focus.isEnabled()
                    || root.getWindowId() != focus.getWindowId()
                    || !TextUtils.equals(packageName, focus.getPackageName())) {
                return null;
            }
            boolean sensitive = isSensitive(focus);
            if (!sensitive) {
                // Up to 30 ancestors are checked; a sensitive ancestor or a deeper tree counts as sensitive.
                AccessibilityNodeInfo parent = focus.getParent();
                int count = 0;
                try {
                    while (parent != null && count < 30 && !isSensitive(parent)) {
                        AccessibilityNodeInfo next = parent.getParent();
                        parent.recycle();
                        count++;
                        parent = next;
                    }
                    // When the loop ends, parent is non-null only if a sensitive ancestor stopped
                    // it or 30 levels were walked, so either case counts as sensitive.
                    sensitive = parent != null;
                } finally {
                    if (parent != null) parent.recycle();
                }
            }
            if (sensitive) return null;
            // Set only on the success path, so the finally block hands ownership of focus to the
            // caller instead of recycling it.
            keepFocus = true;
            return focus;
        } finally {
            if (!keepFocus && focus != null) focus.recycle();
            if (root != focus) root.recycle();
        }
    }

    /**
     * isAccessibilityDataSensitive exists only from API level 34, so older devices rely on the
     * password flag alone.
     */
    public static boolean isSensitive(AccessibilityNodeInfo node) {
        return node.isPassword() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && node.isAccessibilityDataSensitive();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Prefers the accessibility focus. Otherwise it obtains a copy of the service's focus view, so
     * the caller can recycle the result in every case. Runtime failures during lookup yield null.
     */
    public final AccessibilityNodeInfo findFocusedNode() {
        AccessibilityNodeInfo node = null;
        try {
            node = host.service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
            if (node != null) return node;
            node = host.service.getFocusView();
            return node == null ? null : AccessibilityNodeInfo.obtain(node);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Missing context or a missing key both count as enabled.
     */
    public final boolean isPrefEnabled(String key) {
        Context context = host.service.getApplicationContext();
        return context == null || PreferencesHelper.getAppPreferences(context).getBoolean(key, true);
    }

    /**
     * Unlike isPrefEnabled, a missing context disables selector actions; a missing key still
     * defaults to enabled.
     */
    public final boolean isSelectorActionsEnabled() {
        Context context = host.service.getApplicationContext();
        return context != null && PreferencesHelper.getAppPreferences(context).getBoolean("pref_selector_actions_key", true);
    }

    public final boolean isEnabledFor(Enum<?> action, boolean available) {
        // Ordinal 0 depends on the copy preference and ordinal 1 on the append-copy preference,
        // both also requiring available. Ordinals 2 and 3 are always enabled, and any other
        // ordinal throws.
        switch (action.ordinal()) {
            case 0: return available && isPrefEnabled("accessimind.actions.copy.visible");
            case 1: return available && (quickOptions == null
                    || quickOptions.isPreferenceOn(ReaderOperation.APPEND_COPY.key));
            case 2: case 3:
                return true;
            default: throw new IncompatibleClassChangeError();
        }
    }

    /**
     * Keeps the supplier's order. Null or unavailable commands are skipped, and putIfAbsent keeps
     * the first command for a duplicate key. The size check comes before insertion, so at most 200
     * entries are returned, and the map is empty when closed or when the host cannot operate.
     */
    public final LinkedHashMap<String, MenuCommand> getRegisteredCommands() {
        LinkedHashMap<String, MenuCommand> actions = new LinkedHashMap<>();
        if (closed || !host.canOperate()) return actions;
        for (MenuCommand action : (List<MenuCommand>) (List) menuProvider.get()) {
            if (action == null || !action.isAvailable()) continue;
            if (actions.size() >= MAX_COMMANDS) return actions;
            new ReaderMenuHooks.Entry(action.getKey(), action.getLabel());
            actions.putIfAbsent(action.getKey(), action);
        }
        return actions;
    }

    /**
     * Appends every control group's actions in enum order. The copy loop throws
     * NullPointerException on a null entry, and the caller receives an unmodifiable list.
     */
    public final List getAllTextActions() {
        QuickOptionsBuilder catalog = quickOptions;
        if (catalog == null || !catalog.hostContext.canOperate()) return Collections.emptyList();
        ArrayList actions = new ArrayList<>();
        for (ControlGroup group : ControlGroup.values()) {
            catalog.addItems(group, actions);
        }
        ArrayList<Object> copy = new ArrayList<>(actions.size());
        for (Object action : actions) {
            Objects.requireNonNull(action);
            copy.add(action);
        }
        return Collections.unmodifiableList(copy);
    }

    /**
     * Same as getAllTextActions, limited to one group.
     */
    public final List getActionsFor(ControlGroup group) {
        QuickOptionsBuilder catalog = quickOptions;
        if (catalog == null || !catalog.hostContext.canOperate()) return Collections.emptyList();
        ArrayList actions = new ArrayList<>();
        catalog.addItems(group, actions);
        ArrayList<Object> copy = new ArrayList<>(actions.size());
        for (Object action : actions) {
            Objects.requireNonNull(action);
            copy.add(action);
        }
        return Collections.unmodifiableList(copy);
    }

    /**
     * Node actions are offered only while the registry is open, the host can operate, selector
     * actions are enabled, and the node is visible and enabled.
     */
    public final List<MenuItem3> getActionsIfVisible(AccessibilityNodeInfo node) {
        if (isActionable(node)) return collectActions(node, null);
        return Collections.emptyList();
    }

    /**
     * Builds the selector items for one node, in order: framework actions, service extras, a
     * synthetic cut, then whole-text copy, clipboard paste and clear-text for editable nodes.
     * Passing serviceExtras avoids a second query to the service. Example: an editable node with
     * text that lists click and copy yields click and copy items. The synthetic copy is then
     * skipped because the copy id is already present, while paste is added when its preference is
     * on.
     */
    public final ArrayList<MenuItem3> collectActions(AccessibilityNodeInfo selected, List<AccessiMindAccessibilityService.MenuItemAction> serviceExtras) {
        ArrayList<MenuItem3> actions = new ArrayList<>();
        // refresh updates the node before use; a node that fails it or is not visible gets no
        // actions.
        if (selected == null || !selected.refresh() || !selected.isVisibleToUser()) return actions;
        HashSet<Integer> seenIds = new HashSet<>();
        HashSet<String> seenLabels = new HashSet<>();
        for (AccessibilityNodeInfo.AccessibilityAction action : selected.getActionList()) {
            int id = action.getId();
            // Drops actions blocked by the system UI filter, cut, copy or paste with their
            // preferences off or cut not possible, the four focus actions, and set-selection on
            // fields that are not editable, are passwords, or are empty.
            if (!SystemUiNodeFilter.isActionAllowed(selected, id)
                    || id == AccessibilityNodeInfo.ACTION_CUT && (!isPrefEnabled("accessimind.actions.cut.visible") || !ReaderActionRegistry.canCut(selected))
                    || id == AccessibilityNodeInfo.ACTION_COPY && !isPrefEnabled("accessimind.actions.copy.visible")
                    || id == AccessibilityNodeInfo.ACTION_PASTE && !isPrefEnabled("accessimind.actions.paste.visible")
                    || id == AccessibilityNodeInfo.ACTION_FOCUS || id == AccessibilityNodeInfo.ACTION_CLEAR_FOCUS
                    || id == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS
                    || id == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS
                    || id == AccessibilityNodeInfo.ACTION_SET_SELECTION
                    && (!selected.isEditable() || selected.isPassword() || TextUtils.isEmpty(selected.getText()))) continue;
            // Set-selection is always shown with the platform's select-all string. Other actions
            // use their own label, or the fallback from getActionLabel when they have none.
            String text = id == AccessibilityNodeInfo.ACTION_SET_SELECTION ? host.getString(android.R.string.selectAll)
                    : action.getLabel() == null ? getActionLabel(id) : action.getLabel().toString();
            // Ids without a usable label are dropped, because getActionLabel returns null for
            // unmapped ids. The id is recorded only for items actually added, so a later synthetic
            // entry of the same kind is skipped only when the framework one was listed.
            if (text == null || text.trim().isEmpty() || actions.size() >= MAX_COMMANDS || !seenIds.add(id)) continue;
            // The key combines the id and the label. performActionOnNode matches on it later, so a
            // renamed action no longer matches an old item.
            actions.add(new MenuItem3(-1, id, "android:" + id + ":" + text, text, null));
            seenLabels.add(text);
        }
        List<AccessiMindAccessibilityService.MenuItemAction> extras = serviceExtras != null ? serviceExtras
                : host.service.getExtActions(selected);
        if (extras != null) {
            for (int i = 0; i < extras.size() && actions.size() < MAX_COMMANDS; i++) {
                AccessiMindAccessibilityService.MenuItemAction action = extras.get(i);
                // Extras that mirror a framework action or act as the legacy paste fallback are
                // skipped, since the framework list and the synthetic entries already cover them.
                if (action == null || action.getLabel() == null || action.sourceFrameworkActionId() != 0 || action.isLegacyPasteFallback()) continue;
                String text = action.getLabel().toString();
                // Extras are de-duplicated by label against everything added so far. Their list
                // index is kept because performSelectorAction looks the extra up again by index
                // and label.
                if (seenLabels.add(text)) actions.add(new MenuItem3(i, 0, "native:" + i + ":" + text, text, String.valueOf(action.menuCommandId())));
            }
        }
        // Offers cut even when the node does not list it, as long as canCut holds and the
        // framework cut was not already added. This entry is not counted against the cap.
        if (ReaderActionRegistry.canCut(selected) && isPrefEnabled("accessimind.actions.cut.visible")) {
            String label = getActionLabel(AccessibilityNodeInfo.ACTION_CUT);
            if (label != null && !seenIds.contains(AccessibilityNodeInfo.ACTION_CUT)) {
                actions.add(new MenuItem3(-1, AccessibilityNodeInfo.ACTION_CUT, "android:cut", label, null));
            }
        }
        if (selected.isEditable() && selected.isEnabled()) {
            String copy = getActionLabel(AccessibilityNodeInfo.ACTION_COPY);
            String paste = getActionLabel(AccessibilityNodeInfo.ACTION_PASTE);
            // -1 copies the whole text, -2 pastes from the clipboard, -3 clears the text
            if (copy != null && !selected.isPassword() && !TextUtils.isEmpty(selected.getText())
                    && isPrefEnabled("accessimind.actions.copy.visible") && !seenIds.contains(AccessibilityNodeInfo.ACTION_COPY))
                actions.add(new MenuItem3(-1, -1, "clipboard:copy", copy, null));
            if (paste != null && isPrefEnabled("accessimind.actions.paste.visible") && !seenIds.contains(AccessibilityNodeInfo.ACTION_PASTE))
                actions.add(new MenuItem3(-1, -2, "clipboard:paste", paste, null));
            // Clear-text is offered only when the node lists set-text, because performing it sets
            // the text to an empty string.
            if (isPrefEnabled("accessimind.actions.clear_text.visible") && selected.getActionList()
                    .contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_TEXT)) {
                String clear = host.getString(R.string.selector_action_clear_text);
                if (clear != null && seenLabels.add(clear))
                    actions.add(new MenuItem3(-1, -3, "text:clear", clear, null));
            }
        }
        return actions;
    }

    /**
     * Maps framework action ids to the app's own strings. Any other id gets null, which
     * collectActions treats as no label.
     */
    public final String getActionLabel(int id) {
        int resId;
        switch (id) {
            case AccessibilityNodeInfo.ACTION_SELECT: resId = R.string.command_select; break;
            case AccessibilityNodeInfo.ACTION_CLEAR_SELECTION: resId = R.string.selector_action_clear_selection; break;
            case AccessibilityNodeInfo.ACTION_CLICK: resId = R.string.command_click; break;
            case AccessibilityNodeInfo.ACTION_LONG_CLICK: resId = R.string.command_long_click; break;
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: resId = R.string.selector_action_scroll_forward; break;
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: resId = R.string.selector_action_scroll_backward; break;
            case AccessibilityNodeInfo.ACTION_COPY: resId = R.string.command_copy; break;
            case AccessibilityNodeInfo.ACTION_PASTE: resId = R.string.command_paste; break;
            case AccessibilityNodeInfo.ACTION_CUT: resId = R.string.selector_action_cut; break;
            case AccessibilityNodeInfo.ACTION_EXPAND: resId = R.string.expand; break;
            case AccessibilityNodeInfo.ACTION_COLLAPSE: resId = R.string.fold; break;
            case AccessibilityNodeInfo.ACTION_DISMISS: resId = R.string.close; break;
            case android.R.id.accessibilityActionScrollUp: resId = R.string.selector_action_scroll_up; break;
            case android.R.id.accessibilityActionScrollDown: resId = R.string.selector_action_scroll_down; break;
            case android.R.id.accessibilityActionScrollLeft: resId = R.string.selector_action_scroll_left; break;
            case android.R.id.accessibilityActionScrollRight: resId = R.string.selector_action_scroll_right; break;
            case android.R.id.accessibilityActionContextClick: resId = R.string.selector_action_context_click; break;
            default: return null;
        }
        return host.getString(resId);
    }

    /**
     * Combines plugin commands from the automation manager, keyed "plugin." plus their id, with
     * registered commands whose key starts with "plugin.". Each one is shown according to its own
     * stored preference, defaulting to whether the plugin group itself is enabled. pluginKeys
     * keeps the first entry per key, so a manager command wins over a registered command with the
     * same key. The last MenuItemToggle argument, 0 or 1, records which source the entry came from.
     */
    public final List<ReadingAction> getPluginCommands() {
        if (closed || !host.canOperate()) return Collections.emptyList();
        Context context = host.service.getApplicationContext();
        SharedPreferences prefs = context == null ? null : PreferencesHelper.getAppPreferences(context);
        boolean defaultEnabled = isCommandEnabled("PLUGIN_COMMANDS");
        ArrayList<ReadingAction> commands = new ArrayList<>();
        HashSet<String> pluginKeys = new HashSet<>();
        PluginAutomationManager manager = PluginAutomationManager.instance;
        if (manager != null) {
            for (PluginCommand command : (List<PluginCommand>) manager.buildMenuItems()) {
                String key = "plugin." + command.id;
                boolean enabled = prefs == null ? defaultEnabled : prefs.getBoolean("reader.selector.item." + key, defaultEnabled);
                if (enabled && pluginKeys.add(key)) commands.add(new MenuItemToggle(this, key, command, 0));
            }
        }
        for (MenuCommand action : getRegisteredCommands().values()) {
            String key = action.getKey();
            if (!key.startsWith("plugin.")) continue;
            boolean enabled = prefs == null ? defaultEnabled : prefs.getBoolean("reader.selector.item." + key, defaultEnabled);
            if (enabled && pluginKeys.add(key)) commands.add(new MenuItemToggle(this, key, action, 1));
        }
        return commands;
    }

    public final boolean performClipboardAction(int mode) {
        if (!isMainThread() || !host.canOperate() || closed) return false;
        AccessiMindAccessibilityService service = host.service;
        AccessibilityNodeInfo focused = findFocusedNode();
        AccessibilityNodeInfo root = null;
        try {
            root = service.getRootInActiveWindow();
            // Fails for a missing node or window, a node in another window, a stale or invisible
            // node, and a sensitive node, unless the mode is paste. && binds tighter than ||, so
            // the paste exemption covers only the sensitivity check.
            if (focused == null || root == null || focused.getWindowId() != root.getWindowId()
                    || !focused.refresh() || !focused.isVisibleToUser()
                    || (focused.isPassword() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && focused.isAccessibilityDataSensitive())
                    && mode != AccessibilityNodeInfo.ACTION_PASTE) return false;
            // The hook sees the mode as a key, for example "clipboard.-4".
            ReaderCommandHooks.before(service, "clipboard." + mode);
            // -4 appends the selected text, or else the whole text, to the clipboard
            if (mode == -4) {
                String text = getSelectedText(focused);
                if (text == null) text = service.getText(focused);
                if (text != null) {
                    int length = text.length();
                    int codePoint;
                    // Walks by code point so surrogate pairs are not split; the scan only checks
                    // that some non-whitespace character exists. Text made only of whitespace
                    // returns false, and a failed append breaks out to return false with no
                    // announcement.
                    for (int i = 0; i < length; i += Character.charCount(codePoint)) {
                        codePoint = text.codePointAt(i);
                        if (!Character.isWhitespace(codePoint)) {
                            if (!service.appendCopy(text)) break;
                            host.speak2(host.getString(R.string.message_append), true);
                            return true;
                        }
                    }
                }
                return false;
            }
            // Copy and paste also match the whole-text copy (-1) and clipboard paste (-2) items.
            int alternative = mode == AccessibilityNodeInfo.ACTION_COPY ? -1
                    : mode == AccessibilityNodeInfo.ACTION_PASTE ? -2 : mode;
            // The first item matching either id wins. Example: paste on an editable field that
            // does not list the framework paste still matches the synthetic -2 item.
            for (MenuItem3 action : collectActions(focused, null)) {
                if (action.actionId == mode || action.actionId == alternative)
                    return performSelectorAction(action, focused);
            }
            // When no copy item exists, for example on a node that is not editable, a whole-text
            // copy item is built on the spot if the copy preference is on.
            if (mode == AccessibilityNodeInfo.ACTION_COPY && isPrefEnabled("accessimind.actions.copy.visible")) {
                return performSelectorAction(new MenuItem3(-1, -1,
                        "clipboard:copy", getActionLabel(mode), null), focused);
            }
            return false;
        } finally {
            // Both nodes are recycled only after any action has run on focused.
            if (root != null) root.recycle();
            if (focused != null) focused.recycle();
        }
    }

    /**
     * The caller keeps ownership of node. Its actions are collected again and the item must match
     * one of them by key and command id, so an item taken from an older snapshot fails if the node
     * has changed.
     */
    public final boolean performActionOnNode(MenuItem3 action, AccessibilityNodeInfo node) {
        if (!isMainThread() || !isActionable(node)) return false;
        AccessibilityNodeInfo root = host.service.getRootInActiveWindow();
        try {
            if (root == null || root.getWindowId() != node.getWindowId()) return false;
            for (MenuItem3 current : getActionsIfVisible(node)) {
                if (current.key.equals(action.key) && Objects.equals(current.commandId, action.commandId))
                    return performSelectorAction(current, node);
            }
            return false;
        } finally {
            // root is not recycled when it is the same object as node, because node belongs to the
            // caller.
            if (root != null && root != node) root.recycle();
        }
    }

    /**
     * Runs one item on the node and announces the result. Synthetic ids -1, -2 and -3 and service
     * extras (id 0) are handled first. A framework action must still pass the system UI filter and
     * appear in the node's current list; cut is exempt from the list check but requires canCut.
     * Any runtime failure is announced as unavailable and returns false.
     */
    public final boolean performSelectorAction(MenuItem3 item, AccessibilityNodeInfo node) {
        try {
            int actionId = item.actionId;
            int nativeIndex = item.index;
            String nativeLabel = item.title;
            // Copy the node's whole text
            if (actionId == -1) {
                String text = host.service.getText(node);
                if (!node.isPassword() && text != null && !text.isEmpty() && host.service.copy(text)) {
                    announceResult(item, text);
                    return true;
                }
                host.speak2(host.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            // Paste from the clipboard
            if (actionId == -2) {
                // A failed paste returns false without a spoken message, unlike the other
                // branches.
                if (host.service.paste(node)) {
                    announceResult(item, null);
                    return true;
                }
                return false;
            }
            // Clear the text
            if (actionId == -3) {
                if (!node.isEditable() || !node.isEnabled()
                        || !node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_TEXT)) {
                    host.speak2(host.getString(R.string.selector_actions_unavailable), true);
                    return false;
                }
                Bundle args = new Bundle();
                args.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, "");
                if (node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, args)) {
                    announceResult(item, null);
                    return true;
                }
                host.speak2(host.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            // Service-provided action, matched again by index and label
            if (actionId == 0) {
                List<AccessiMindAccessibilityService.MenuItemAction> actions = host.service.getExtActions(node);
                // Extras are fetched again and must still hold a matching label at the same index;
                // otherwise the item is reported unavailable.
                if (actions != null && nativeIndex < actions.size()) {
                    AccessiMindAccessibilityService.MenuItemAction action = actions.get(nativeIndex);
                    if (action != null && TextUtils.equals(action.getLabel(), nativeLabel)
                            && action.tryPerform()) return true;
                }
                host.speak2(host.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            if (!SystemUiNodeFilter.isActionAllowed(node, actionId)
                    || actionId != AccessibilityNodeInfo.ACTION_CUT
                            && node.getActionList().stream()
                                    .noneMatch(new ActionPredicate(actionId, 3))) {
                host.speak2(host.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            if (actionId == AccessibilityNodeInfo.ACTION_CUT && !ReaderActionRegistry.canCut(node)) {
                host.speak2(host.getString(R.string.selector_actions_unavailable), true);
                return false;
            }
            // When the runner handles the action itself, this method returns true without calling
            // announceResult.
            if (commandRunner.performExtendedAction(node, actionId, nativeLabel,
                    new RunnableDispatcher(23, this))) return true;
            // The selection is read before copy runs, so the announcement can include the copied
            // text.
            String selectedText = actionId == AccessibilityNodeInfo.ACTION_COPY ? getSelectedText(node) : null;
            boolean performed;
            if (actionId == AccessibilityNodeInfo.ACTION_SET_SELECTION) {
                CharSequence text = node.getText();
                // Empty or password text returns false here without any spoken message.
                if (text == null || text.length() == 0 || node.isPassword()) return false;
                Bundle selection = new Bundle();
                // Selects the whole text: for "hello" the range is 0 to 5.
                selection.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_START_INT, 0);
                selection.putInt(AccessibilityNodeInfo.ACTION_ARGUMENT_SELECTION_END_INT, text.length());
                performed = node.performAction(actionId, selection);
            } else {
                performed = node.performAction(actionId);
            }
            if (performed) {
                announceResult(item, selectedText);
                return true;
            }
            host.speak2(host.getString(R.string.selector_actions_unavailable), true);
            return false;
        } catch (RuntimeException e) {
            host.speak2(host.getString(R.string.selector_actions_unavailable), true);
            return false;
        }
    }

    public final boolean isActionable(AccessibilityNodeInfo node) {
        return !closed && host.canOperate() && isSelectorActionsEnabled()
                && node != null && node.isVisibleToUser() && node.isEnabled();
    }

    /**
     * Returns null for password fields, missing text, a collapsed or reversed selection, or an end
     * past the text. Example: "hello world" with selection 6..11 gives "world", while a cursor at
     * 3..3 gives null.
     */
    public static String getSelectedText(AccessibilityNodeInfo node) {
        if (node.isPassword()) return null;
        CharSequence text = node.getText();
        int start = node.getTextSelectionStart();
        int end = node.getTextSelectionEnd();
        if (text == null || start < 0 || end <= start || end > text.length()) return null;
        return text.subSequence(start, end).toString();
    }

    /**
     * Only copy, select, clear-selection, paste, cut, set-selection and the synthetic ids produce
     * speech; every other id returns silently.
     */
    public final void announceResult(MenuItem3 action, String copiedText) {
        int resId;
        switch (action.actionId) {
            case -1:
            case AccessibilityNodeInfo.ACTION_COPY: resId = R.string.message_copy; break;
            case AccessibilityNodeInfo.ACTION_SELECT: resId = R.string.selected; break;
            case AccessibilityNodeInfo.ACTION_CLEAR_SELECTION: resId = R.string.selector_action_selection_cleared; break;
            case AccessibilityNodeInfo.ACTION_PASTE: resId = R.string.selector_action_pasted; break;
            case AccessibilityNodeInfo.ACTION_CUT: resId = R.string.selector_action_cut_done; break;
            case AccessibilityNodeInfo.ACTION_SET_SELECTION: resId = R.string.selected; break;
            case -2: resId = R.string.selector_action_pasted; break;
            case -3: resId = R.string.message_clean; break;
            default: return;
        }
        String message = host.getString(resId);
        if (action.actionId == -1 || action.actionId == AccessibilityNodeInfo.ACTION_COPY) {
            // When the copied text is not known, it is read from the first clipboard item. Any
            // runtime failure there just leaves the message without text.
            if (copiedText == null) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) host.service
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
                    CharSequence item = clip == null || clip.getItemCount() == 0 ? null
                            : clip.getItemAt(0).getText();
                    copiedText = item == null ? null : item.toString();
                } catch (RuntimeException ignored) {
                    copiedText = null;
                }
            }
            // Non-empty copied text is joined to the message with ". ".
            if (copiedText != null && !copiedText.isEmpty()) message = StringUtils.joinWith(message, ". ", copiedText);
        }
        host.speak2(message, true);
    }

    /**
     * Keys that toPreferenceKey maps are always enabled here. Other keys read
     * "reader.selector.item." plus the key, defaulting to isKnownMenuKey. Example: the AI menu key
     * has no mapping and no stored value, so it is enabled, while an unknown key is disabled.
     */
    public final boolean isCommandEnabled(String key) {
        if (toPreferenceKey(key) != null) return true;
        Context context = host.service.getApplicationContext();
        return context == null ? isKnownMenuKey(key)
                : PreferencesHelper.getAppPreferences(context).getBoolean(StringUtils.concat("reader.selector.item.", key),
                        isKnownMenuKey(key));
    }

    /** The preference that shows or hides a menu entry: its dedicated key, else the selector item key. */
    public static String prefKey(String key) {
        String dedicated = toPreferenceKey(key);
        return dedicated != null ? dedicated : StringUtils.concat("reader.selector.item.", key);
    }

    /**
     * Returns the dedicated preference key for a few reader commands and null for everything else.
     * For the eight menu-visibility keys, substring(5) drops the leading "home.", so the TTS key
     * maps to "plus.menu.visible.TTS".
     */
    public static String toPreferenceKey(String key) {
        if ("ai.label.focused".equals(key))
            return "accessimind.actions.ai_label.visible";
        if ("reading.read_from_top".equals(key))
            return "pref_read_from_top_menu_setting_key";
        if ("reading.read_from_current".equals(key))
            return "pref_read_from_current_menu_setting_key";
        if ("reading.show_full_text".equals(key))
            return "reader.menu.full_text.visible";
        if (VOLUMES.equals(key) || SETTINGS_SEARCH.equals(key) || MAIN_TTS.equals(key)
                || VOLUME_SHORTCUTS.equals(key))
            return key.substring(5);
        if (TRANSLATION.equals(key) || LIVE_TRANSLATION.equals(key) || TTS.equals(key)
                || MENU_VOICE.equals(key))
            return key.substring(5);
        return null;
    }

    /** Copy and cut need text on the node; other actions only need an open, unlocked controller. */
    public final boolean isActionAvailable(NodeAction action, boolean hasText) {
        if (closed || locked || action == null || action.action == null) return false;
        int id = action.action.getId();
        return hasText || (id != AccessibilityNodeInfo.ACTION_COPY && id != AccessibilityNodeInfo.ACTION_CUT);
    }

    public static boolean isAvailable() {
        return isMainThread();
    }

    /**
     * Order of the result: catalog items, enabled registered commands shown in the menu, the
     * plugin source's actions, then the reading controls when available. The returned list is
     * unmodifiable.
     */
    public final List<ReadingAction> buildMenuItems() {
        ArrayList<ReadingAction> items = new ArrayList<>();
        if (!closed && host.canOperate() && quickOptions != null) items.addAll(quickOptions.items);
        for (MenuCommand action : getRegisteredCommands().values()) {
            if (action.isShownInMenu() && isCommandEnabled(action.getKey())) {
                items.add(new MenuItemToggle(this, action.getKey(), action, 1));
            }
        }
        if (!closed && host.canOperate()) {
            for (ReadingAction action : pluginCommandSource.get()) {
                // A plugin-source action is skipped only when its key is the plugin group key and
                // that group is disabled; every other action is added.
                if (!("PLUGIN_COMMANDS".equals(action.getKey()) && !isCommandEnabled(action.getKey()))) {
                    items.add(action);
                }
            }
        }
        if (!closed && host.canOperate()) {
            ReadingActionsControl controls = new ReadingActionsControl(this);
            if (controls.available()) items.add(controls);
        }
        return Collections.unmodifiableList(items);
    }

    /**
     * Only the selector-actions switch gets a summary; every other key passes 0, which means no
     * summary.
     */
    public static void addActionPreference(Context context, PreferenceCategory category,
            String key, int titleResId) {
        addCheckBoxPreference(context, category, key, titleResId,
                "pref_selector_actions_key".equals(key) ? R.string.selector_actions_summary : 0);
    }

    public static void addCheckBoxPreference(Context context, PreferenceCategory category,
            String key, int titleResId, int summaryResId) {
        if (category.findPreference(key) != null) return;
        CheckBoxPreference check = new CheckBoxPreference(context, null);
        check.setKey(key);
        check.setTitle(titleResId);
        if (summaryResId != 0) check.setSummary(summaryResId);
        check.setPersistent(false);
        check.setChecked(PreferencesHelper.getAppPreferences(context).getBoolean(key, true));
        check.setOnPreferenceChangeListener(new CallbackDispatcher(context, 13, key));
        category.addPreference(check);
    }

    /**
     * Speaks nothing while the host cannot operate.
     */
    public static void notifyMenuChanged(MenuController registry) {
        if (registry.host.canOperate()) {
            registry.host.speak2(registry.host.getString(R.string.reader_menu_changed), true);
        }
    }

    /**
     * Clearing the field after recycling makes a second call a no-op.
     */
    public final void releaseCachedNode() {
        if (cachedNode != null) {
            cachedNode.recycle();
            cachedNode = null;
        }
    }

    /**
     * The command title is inserted into the spoken unavailable message.
     */
    public final void showUnavailable(String title) {
        if (!host.canOperate()) return;
        host.speak2(host.getString(R.string.reader_menu_unavailable, title), true);
    }
}
