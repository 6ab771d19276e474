/*
 * Builds and runs the reader's command menu for an accessibility service. collectCommands turns
 * what commandSource supplies into a keyed snapshot of available commands. open and runCommand
 * wrap that snapshot in ReaderMenuSession objects kept in sessions, and buildMenuItems merges
 * commands, plugin items and a selector-actions entry into one read-only list. buildActions turns
 * the focused node's actions, the service's extra actions and the host's own clipboard and
 * clear-text entries into SelectorAction items, and showActionResult speaks the outcome. Once
 * close sets closed, collectCommands returns an empty map and open returns null.
 */
package com.ixlezo.accessimindsdk.host;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceScreen;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.SelectorAction;
import unnamed.FeatureProbe;
import unnamed.Logger5;
import unnamed.MultiActionListener;
import java.util.function.Supplier;
import unnamed.PreferencesHelper;
import unnamed.MenuCommand;
import unnamed.SelectorActionsFeature;
import unnamed.StringUtils3;
import unnamed.ToggleItem;

public final class ReaderMenuController
        implements ReaderMenuHooks.Provider, AutoCloseable {

	/**
	 * Caps both the command map built by collectCommands and the node and extra actions gathered
	 * by buildActions.
	 */
	private static final int MAX_MENU_ITEMS = 200;

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final ReaderHost host;
	public final Supplier commandSource;
	public final Supplier pluginSource;
	/**
	 * Holds every session made by open or runCommand; closeSessions releases them by iterating a
	 * copy, so a release that changes the set does not break the loop.
	 */
	public final HashSet<ReaderMenuSession> sessions = new HashSet<>();
	public AccessibilityNodeInfo cachedNode;

	public String pendingCommand;
	public boolean closed;

	public ReaderMenuController(ReaderHost host, Supplier source, Supplier pluginSource) {
		this.host = host;
		commandSource = source;
		this.pluginSource = pluginSource;
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Order of the result is the node's own actions, then the service's extra actions, then the
	 * host entries with negative ids; titles makes later entries with an already used label drop
	 * out. Returns an empty list when nothing has focus. For example, ACTION_CLICK without a label
	 * gets its text from actionLabel and the key "android:16:" followed by that text.
	 */
	public static ArrayList<SelectorAction> buildActions(final ReaderMenuController owner) {
		final var actions = new ArrayList<SelectorAction>();
		final var host = owner.host;
		final var focus = host.service.getFocusView();
		if (focus == null)
			return actions;
		HashSet<String> titles = new HashSet<String>();
		for (var a : focus.getActionList()) {
			int id = a.getId();
			// Focus actions are always skipped, copy and paste only when their visibility
			// preference is off, and select-all unless the node is an editable, non-password field
			// with text.
			if ((id == AccessibilityNodeInfo.ACTION_COPY && !owner.isPreferenceOn("accessimind.actions.copy.visible")) || (id == AccessibilityNodeInfo.ACTION_PASTE && !owner.isPreferenceOn("accessimind.actions.paste.visible")) || id == AccessibilityNodeInfo.ACTION_FOCUS
					|| id == AccessibilityNodeInfo.ACTION_CLEAR_FOCUS || id == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS || id == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS || (id == AccessibilityNodeInfo.ACTION_SET_SELECTION
					&& (!focus.isEditable() || focus.isPassword() || TextUtils.isEmpty(focus.getText()))))
				continue;
			String label;
			if (id == AccessibilityNodeInfo.ACTION_SET_SELECTION)
				label = host.getString(android.R.string.selectAll);
			else label = a.getLabel() == null ? owner.actionLabel(id) : a.getLabel().toString();
			// Actions with no label and no mapping in actionLabel return null here and are left
			// out.
			if (label == null || label.trim().isEmpty())
				continue;
			if (actions.size() >= MAX_MENU_ITEMS)
				break;
			actions.add(new SelectorAction("android:" + id + ":" + label, label, null, id));
			titles.add(label);
		}
		List<AccessiMindAccessibilityService.ExtAction> extActions = host.service.getExtActions(focus);
		if (extActions != null)
			for (int i = 0; i < extActions.size() && actions.size() < MAX_MENU_ITEMS; i++) {
				var action = extActions.get(i);
				if (action == null || action.getLabel() == null)
					continue;
				String label = action.getLabel().toString();
				// Extra actions labelled like copy or paste are dropped, so those entries come
				// only from the node itself or from the host's clipboard entries below.
				if (label.equals(owner.actionLabel(AccessibilityNodeInfo.ACTION_COPY)) || label.equals(owner.actionLabel(AccessibilityNodeInfo.ACTION_PASTE)))
					continue;
				if (!titles.add(label))
					continue;
				// The key uses the index within extActions, counting entries skipped above, so
				// indexes can have gaps.
				actions.add(new SelectorAction("native:" + i + ":" + label, label, action, 0));
			}
		String copy = owner.actionLabel(AccessibilityNodeInfo.ACTION_COPY);
		String paste = owner.actionLabel(AccessibilityNodeInfo.ACTION_PASTE);

		// Negative ids mark the host's own clipboard and clear-text actions
		if (focus.isEditable() && focus.isEnabled()) {
			// titles.add returns false when the node already offered an action with the copy
			// label, which keeps the menu from showing copy twice.
			if (!focus.isPassword() && !TextUtils.isEmpty(focus.getText()) && owner.isPreferenceOn("accessimind.actions.copy.visible") && titles.add(copy))
				actions.add(new SelectorAction("clipboard:copy", copy, null, -1));
			if (owner.isPreferenceOn("accessimind.actions.paste.visible") && titles.add(paste))
				actions.add(new SelectorAction("clipboard:paste", paste, null, -2));
			// Clear text is offered only when the node itself supports ACTION_SET_TEXT.
			if (owner.isPreferenceOn("accessimind.actions.clear_text.visible") && focus.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_TEXT)) {
				String clear = host.getString(R.string.selector_action_clear_text);
				if (clear != null && titles.add(clear))
					actions.add(new SelectorAction("text:clear", clear, null, -3));
			}
		}
		return actions;
	}

	/**
	 * Does nothing if the screen already has a preference with this key. The box is not persisted
	 * by itself; its checked state is read from app preferences, defaulting to true for every key
	 * except "pref_selector_actions_key", which defaults to false, and changes go to
	 * MultiActionListener.
	 */
	public static void addCheckPreference(final Context context, final PreferenceScreen screen, final String key, final int order) {
		if (screen.findPreference(key) != null)
			return;
		final var pref = new CheckBoxPreference(context, null);
		pref.setKey(key);
		pref.setOrder(order);
		pref.setSummary(R.string.selector_actions_summary);
		pref.setPersistent(false);
		pref.setChecked(PreferencesHelper.getAppPreferences(context).getBoolean(key, !"pref_selector_actions_key".equals(key)));
		pref.setOnPreferenceChangeListener(new MultiActionListener(context, 12,
				key));
		screen.addPreference(pref);
	}

	/**
	 * These seven keys are visible by default; isItemEnabled uses this as the preference default.
	 */
	public static boolean isHomeMenuKey(String name) {
		return name.equals("home.plus.menu.visible.NAVIGATION") || name.equals("home.plus.menu.visible.VERBOSITY") || name.equals("home.plus.menu.visible.TTS") || name.equals("home.plus.menu.visible.FEEDBACK")
				|| name.equals("home.plus.menu.visible.TRANSLATION") || name.equals("home.plus.menu.visible.AI") || name.equals("home.plus.menu.visible.LABELS");
	}

	@Override
	public ReaderMenuHooks.Session open(AccessiMindAccessibilityService service, AccessibilityNodeInfo root) {
		if (!isMainThread() || closed || service != host.service || !host.isActive())
			return null;
		var session = new ReaderMenuSession(this, root, collectCommands());
		sessions.add(session);
		return session;
	}

	/**
	 * Looks the name up in a fresh snapshot, so an unavailable or unknown command returns false.
	 * Commands that need a dialog open a session rooted at the accessibility focus, or at the
	 * focus view when there is none, and hand it the name; the rest run on the focus view after
	 * the before hook, and a failed run speaks the unavailable message.
	 */
	public boolean runCommand(String name) {
		if (!isMainThread())
			return false;
		var node = collectCommands().get(name);
		if (node == null)
			return false;
		if (node.requiresDialog()) {
			var root = host.service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
			try {
				var session = new ReaderMenuSession(this, root != null ? root : host.service.getFocusView(), collectCommands());
				sessions.add(session);
				session.dismissed(name);
			} finally {
				// Only the node from findFocus is recycled here; the focus-view fallback is not.
				if (root != null)
					root.recycle();
			}
			return true;
		}
		ReaderCommandHooks.before(host.service, name);
		boolean result = node.execute(host.service.getFocusView());
		if (!result)
			showUnavailable(node.getLabel());
		return result;
	}

	@Override
	public void close() {
		if (!isMainThread()) {
			Logger5.log("Menu lifecycle requires main thread");
			return;
		}
		closed = true;
		closeSessions();
		recycleNode();
	}

	/**
	 * Maps standard action ids to host strings; any other id returns null.
	 */
	public String actionLabel(int id) {
		int res = 0;
		switch (id) {
			case AccessibilityNodeInfo.ACTION_SELECT:
				res = R.string.command_select;
				break;
			case AccessibilityNodeInfo.ACTION_CLEAR_SELECTION:
				res = R.string.selector_action_clear_selection;
				break;
			case AccessibilityNodeInfo.ACTION_CLICK:
				res = R.string.command_click;
				break;
			case AccessibilityNodeInfo.ACTION_LONG_CLICK:
				res = R.string.command_long_click;
				break;
			case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
				res =
						R.string.selector_action_scroll_backward;
				break;
			case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
				res =
						R.string.selector_action_scroll_forward;
				break;
			case AccessibilityNodeInfo.ACTION_COPY:
				res = R.string.command_copy;
				break;
			case AccessibilityNodeInfo.ACTION_PASTE:
				res = R.string.command_paste;
				break;
			case AccessibilityNodeInfo.ACTION_CUT:
				res = R.string.selector_action_cut;
				break;
			case android.R.id.accessibilityActionScrollUp:
				res = R.string.selector_action_scroll_up;
				break;
			case android.R.id.accessibilityActionScrollLeft:
				res = R.string.selector_action_scroll_left;
				break;
			case android.R.id.accessibilityActionScrollDown:
				res = R.string.selector_action_scroll_down;
				break;
			case android.R.id.accessibilityActionScrollRight:
				res = R.string.selector_action_scroll_right;
				break;
			case android.R.id.accessibilityActionContextClick:
				res = R.string.selector_action_context_click;
				break;
			case AccessibilityNodeInfo.ACTION_EXPAND:
				res = R.string.expand;
				break;
			case AccessibilityNodeInfo.ACTION_COLLAPSE:
				res = R.string.fold;
				break;
			case AccessibilityNodeInfo.ACTION_DISMISS:
				res = R.string.close;
				break;
			default:
				return null;
		}
		return host.getString(res);
	}

	/**
	 * Commands must be shown in menu and enabled by isItemEnabled. Among plugin items only
	 * "PLUGIN_COMMANDS" is gated by isItemEnabled; the rest are always added. When closed, the
	 * snapshot is empty and both later blocks are skipped, so the list is empty.
	 */
	public List<FeatureProbe> buildMenuItems() {
		var list = new ArrayList<FeatureProbe>();
		for (var node : collectCommands().values())
			if (node.isShownInMenu() && isItemEnabled(node.getKey()))
				list.add(new ToggleItem(this, node));
		if (!closed && host.isActive())
			for (var plugin : (List<FeatureProbe>) pluginSource.get())
				if (!"PLUGIN_COMMANDS".equals(plugin.getName()) || isItemEnabled(plugin.getName()))
					list.add(plugin);
		if (!closed && host.isActive()) {
			var selection = new SelectorActionsFeature(this);
			if (selection.available())
				list.add(selection);
		}
		return Collections.unmodifiableList(list);
	}

	public boolean isItemEnabled(String name) {
		// The substring is only tested for null, so the two translation keys always return true.
		String translation = "home.plus.menu.visible.TRANSLATION".equals(name) || "home.plus.menu.visible.LIVE_TRANSLATION".equals(name) ? name.substring(5) : null;
		if (translation != null)
			return true;
		final var context = host.service.getApplicationContext();
		if (context == null)
			return isHomeMenuKey(name);
		// Reads "reader.selector.item." plus the name; for example "home.plus.menu.visible.AI"
		// defaults to true, and a key outside isHomeMenuKey defaults to false.
		return PreferencesHelper.getAppPreferences(context).getBoolean(StringUtils3.join("reader.selector.item.", name), isHomeMenuKey(name));
	}

	public void closeSessions() {
		if (!isMainThread()) {
			Logger5.log("Menu lifecycle requires main thread");
			return;
		}
		for (var session : new ArrayList<>(sessions))
			session.release();
	}

	/**
	 * Keeps the order of commandSource, skips null or unavailable commands, keeps the first
	 * command for a repeated key and stops at MAX_MENU_ITEMS entries.
	 */
	public LinkedHashMap<String, MenuCommand> collectCommands() {
		final var map = new LinkedHashMap<String, MenuCommand>();
		if (closed || !host.isActive())
			return map;
		for (var command : (List<MenuCommand>) commandSource.get())
			if (command != null && command.isAvailable()) {
				if (map.size() >= MAX_MENU_ITEMS)
					break;
				new ReaderMenuHooks.Entry(command.getKey(), command.getLabel());
				map.putIfAbsent(command.getKey(), command);
			}
		return map;
	}

	public void recycleNode() {
		if (cachedNode != null) {
			cachedNode.recycle();
			cachedNode = null;
		}
	}

	public void showUnavailable(String label) {
		// Says nothing while the host is inactive; the label fills the message placeholder.
		if (host.isActive())
			host.speakForPlugins(host.getString(R.string.reader_menu_unavailable, label), true);
	}

	/**
	 * Missing preferences and a missing context both count as on.
	 */
	public boolean isPreferenceOn(String key) {
		final var context = host.service.getApplicationContext();
		return context == null || PreferencesHelper.getAppPreferences(context).getBoolean(key, true);
	}

	/**
	 * Speaks a message for known action ids and stays silent for the rest. For copy, built-in or
	 * host, the copied text is appended after ". ", taken from copiedText or else from the first
	 * item of the primary clip.
	 */
	public void showActionResult(final SelectorAction action, final String copiedText) {
		int messageId = 0;
		switch (action.command) {
			case AccessibilityNodeInfo.ACTION_CUT:
				messageId = R.string.selector_action_cut_done;
				break;
			case AccessibilityNodeInfo.ACTION_COPY:
				messageId = R.string.message_copy;
				break;
			case AccessibilityNodeInfo.ACTION_PASTE:
				messageId = R.string.selector_action_pasted;
				break;
			case AccessibilityNodeInfo.ACTION_SELECT:
				messageId = R.string.selected;
				break;
			case AccessibilityNodeInfo.ACTION_CLEAR_SELECTION:
				messageId = R.string.selector_action_selection_cleared;
				break;
			case AccessibilityNodeInfo.ACTION_SET_SELECTION:
				messageId = R.string.selected;
				break;
			// Negative ids are the host entries built in buildActions.
			case -3: // clear text
				messageId = R.string.message_clean;
				break;
			case -1: // clipboard copy
				messageId = R.string.message_copy;
				break;
			case -2: // clipboard paste
				messageId = R.string.selector_action_pasted;
		}
		if (messageId == 0)
			return;
		String message = host.getString(messageId);
		if (action.command == -1 || action.command == AccessibilityNodeInfo.ACTION_COPY) {
			var clip = copiedText;
			if (clip == null) {
				// Any runtime failure while reading the clipboard leaves clip null, and only the
				// message is spoken.
				try {
					final var manager = (ClipboardManager) host.service.getSystemService(Context.CLIPBOARD_SERVICE);
					var data = manager == null ? null : manager.getPrimaryClip();
					var text = data == null || data.getItemCount() == 0 ? null : data.getItemAt(0).getText();
					clip = text == null ? null : text.toString();
				} catch (RuntimeException ignored) {
				}
			}
			if (clip != null && !clip.isEmpty())
				message =
						StringUtils3.concat(message, ". ", clip);
		}
		host.speakForPlugins(message, true);
	}
}
