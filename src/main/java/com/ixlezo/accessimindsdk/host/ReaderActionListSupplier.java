/*
 * Builds the list of actions offered for the current focus, each with a stable string key, a label
 * and a click callback. Entries are added in a fixed order: reading actions from the registry, the
 * optional full-text and AI label entries, tool menu items flattened from a popup menu, enabled
 * home sections, AI recognition steps, plugin commands and dictation commands. Each source appears
 * only when its shared instance is present and, for most, when its preference toggle, which
 * defaults to true, is on. The class also holds recognizeFocus and toggleDictation, which act on
 * the same focus helper and dictation controller.
 */
package com.ixlezo.accessimindsdk.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.PopupMenu;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.labeling.AutomaticLabelManager;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import unnamed.AccessGate;
import unnamed.AccessibilityNodeWrapper;
import unnamed.SourceItem;
import unnamed.ActionListEntry;
import unnamed.SourceRegistry;
import unnamed.AiRecognitionController;
import unnamed.CallbackDispatcher;
import unnamed.CallbackDispatcher2;
import unnamed.FocusToolsController;
import unnamed.MultiActionHandler;
import unnamed.NodeFilter;
import unnamed.ClipboardAction;
import unnamed.DictationOption;
import unnamed.HomeDestination;
import unnamed.ListEntry;
import unnamed.MenuEntryAction;
import unnamed.ModeToggleStep;
import unnamed.PluginAutomationManager;
import unnamed.PluginCommand;
import unnamed.PreferenceFactory;
import unnamed.PreferencesHelper;
import unnamed.RecognitionStep;
import unnamed.ServiceHolder;
import unnamed.HomeDestinationStore;
import unnamed.SetupWizardChecker;
import unnamed.SharedInstanceHolder;
import unnamed.StringUtils;
import unnamed.SpeechQueue;
import unnamed.ViewActionHandler;
import unnamed.VoiceDictationController;

/** Supplies the focus action list. */
public final class ReaderActionListSupplier implements Supplier<List<Object>> {
  public final ReaderContext owner;
  public final SpeechQueue holder;
  public final AiRecognitionController focusHelper;

  public ReaderActionListSupplier(ReaderContext owner, SpeechQueue holder,
      AiRecognitionController focusHelper) {
    this.owner = owner;
    this.holder = holder;
    this.focusHelper = focusHelper;
  }

  @Override
  public List<Object> get() {
    List<Object> entries = new ArrayList<>();
    // When the owner cannot operate, an empty mutable list is returned rather than null.
    if (!owner.canOperate())
      return entries;
    // Read-from-current is flagged as requiring speech; read-from-top is not.
    addFocusAction("reading.read_from_top", "read_from_top",
        entries, false);
    addFocusAction("reading.read_from_current", "read_from_current",
        entries, true);
    {
      ReaderContext host = owner;
      // Shown unless its preference is explicitly false; the preference is read through the
      // service's application context.
      if (host != null && PreferencesHelper.getAppPreferences(host.service.getApplicationContext())
          .getBoolean(MenuController.prefKey("reading.show_full_text"), true)) {
        String label = owner.getString(R.string.reader_show_full_text);
        entries.add(createAction("reading.show_full_text", label, true,
            new CallbackDispatcher2(19, host.nodeTracker)));
      }
    }

    if (AutomaticLabelManager.getInstance(owner).isEnabled()) {
      ActionListEntry entry = createAction("ai.label.focused",
          owner.getString(R.string.focused_ai_label), true,
          new CallbackDispatcher2(20, this));
      entries.add(entry);
    }

    // Tool actions are collected by filling a throwaway PopupMenu. Each of the four tool slots
    // whose preference is on is added to a single focus-management submenu, which is created
    // lazily on the first visible slot, with order 40 plus the slot index. If no slot is visible
    // the menu stays empty and addMenuItems adds nothing.
    FocusToolsController showToolsAction = SharedInstanceHolder.sharedInstance;
    if (showToolsAction != null) {
      Menu menu = new PopupMenu(owner,
          new View(owner)).getMenu();
      Context context = showToolsAction.context;
      Menu focusMenu = null;
      for (int i = 0; i < 4; i++) {
        boolean visible = PreferenceFactory.get(
            context).getBoolean(FocusToolsController.focusToolPrefKeys[i], true);
        if (visible) {
          if (focusMenu == null)
            focusMenu = menu.addSubMenu(
                0,
                R.string.accessimind_focus_management_title,
                40,
                context.getText(R.string.accessimind_focus_management_title));
          focusMenu.add(0, FocusToolsController.focusToolIds[i],
              i + 40,
              context.getText(FocusToolsController.focusToolLabels[i]));
        }
      }
      addMenuItems(menu, entries, new MultiActionHandler(19, showToolsAction));
    }

    HomeDestinationStore settingsIndex = ServiceHolder.instance;
    if (settingsIndex != null) {
      List<ListEntry> homeEntries;
      // While setup is running or access is closed, no home entries are offered.
      if (SetupWizardChecker.isRunning(owner) || !AccessGate.isOpen(owner)) {
        homeEntries = Collections.emptyList();
      } else {
        SharedPreferences preferences = PreferencesHelper.getAppPreferences(owner);
        List<ListEntry> enabled = new ArrayList<>();
        for (HomeDestination section : HomeDestination.values()) {
          if (preferences.getBoolean(section.key(), true))
            enabled.add(new ListEntry(section.ordinal() + 1846542336,
                section.labelRes, section.key()));
        }
        homeEntries = Collections.unmodifiableList(enabled);
      }
      for (ListEntry entry : homeEntries) {
        // Entries with an empty key, or with no settings section for their id, are skipped.
        if (entry.key.isEmpty()
            || HomeDestinationStore.sectionFor(entry.id) == null)
          continue;
        // The settings-search entry takes its label from the section itself; all other entries use
        // their label resource.
        boolean isSearch = HomeDestination.SETTINGS_SEARCH.key()
            .equals(entry.key);
        String label = isSearch
            ? HomeDestination.SETTINGS_SEARCH.label(owner)
            : owner.getString(entry.labelRes);
        boolean hasSection = HomeDestinationStore.sectionFor(entry.id) != null;
        // isDefault marks the entry whose section is the default section.
        boolean isDefault = HomeDestinationStore.sectionFor(entry.id)
            == HomeDestination.DEFAULT_SECTION;
        ActionListEntry listEntry = new ActionListEntry(this,
            "home.".concat(entry.key), label,
            true, hasSection, isDefault,
            new MenuEntryAction(owner, settingsIndex, entry, 4));
        entries.add(listEntry);
      }
    }

    // Every ClipboardAction capture mode becomes a recognition step of kind 0 and every registered
    // action one of kind 1, followed by the two mode toggle steps.
    AiRecognitionController entry = this.focusHelper;
    if (entry != null) {
      List<Object> allActions = new ArrayList<>();
      for (ClipboardAction captureMode : ClipboardAction.values())
        allActions.add(new RecognitionStep(entry, captureMode, 0));
      for (SourceItem action : (List<SourceItem>) SourceRegistry.SOURCES)
        allActions.add(new RecognitionStep(entry, action, 1));
      allActions.add(new ModeToggleStep(entry, 0));
      allActions.add(new ModeToggleStep(entry, 1));
      entries.addAll(Collections.unmodifiableList(allActions));
    }

    PluginAutomationManager pluginAutomationManager = PluginAutomationManager.instance;
    if (pluginAutomationManager != null) {
      List<PluginCommand> pluginCommands = pluginAutomationManager.buildMenuItems();
      for (PluginCommand plugin : pluginCommands) {
        entries.add(createAction("plugin." + plugin.id, plugin.label, false,
            new CallbackDispatcher2(22, plugin)));
      }
    }
    VoiceDictationController dictation =
        owner.speechQueue.activeSession;
    if (dictation != null) {
      AccessibilityNodeInfo fn = owner.service.getFocusView();
      AccessibilityNodeWrapper node = fn != null ? new AccessibilityNodeWrapper(fn) : null;
      // Dictation commands are listed only while dictation is listening or the focused node is
      // editable; otherwise an empty list is iterated. The key uses Locale.ROOT so it does not
      // vary with the device locale.
      for (DictationOption command : !dictation.isActive() && (node == null || !node.node.isEditable())
          ? new ArrayList<DictationOption>()
          : VoiceDictationController.enabledSources(owner)) {
        entries.add(createAction(
            "dictation." + command.name().toLowerCase(Locale.ROOT),
            owner.getString(command.titleRes), true,
            new MenuEntryAction(owner, dictation, command, 5)));
      }
    }
    return entries;
  }

  /**
   * Recursively flattens a menu: hidden or disabled items are skipped, submenus are descended
   * into, and each leaf becomes an entry keyed "focus." plus its resource entry name. Leaves whose
   * id has no resource name, or whose title is empty, are skipped. Adding stops once the shared
   * list holds 200 entries, counting entries from earlier sources, and the bound holds inside each
   * recursive call.
   */
  public void addMenuItems(Menu menu, List<Object> entries,
      MultiActionHandler action) {
    for (int i = 0; i < menu.size() && entries.size() < 200; i++) {
      MenuItem item = menu.getItem(i);
      if (!item.isVisible() || !item.isEnabled())
        continue;
      if (item.hasSubMenu()) {
        addMenuItems(item.getSubMenu(), entries, action);
      } else {
        int menuItemId = item.getItemId();
        String resourceEntry;
        try {
          resourceEntry = owner.getResources().getResourceEntryName(menuItemId);
        } catch (Resources.NotFoundException ignored) {
          continue;
        }
        CharSequence title = item.getTitle();
        if (title == null || title.length() == 0)
          continue;
        entries.add(createAction(StringUtils.concat("focus.", resourceEntry),
            title.toString(), true,
            new ViewActionHandler(menuItemId, action)));
      }
    }
  }

  /**
   * Always passes true for the two flags after checked; addFocusAction and the home entries set
   * them differently.
   */
  public ActionListEntry createAction(String key, String title,
      boolean checked, NodeFilter action) {
    return new ActionListEntry(this, key, title, checked, true, true, action);
  }

  public void addFocusAction(String key, String action, List<Object> entries,
      boolean requiresSpeech) {
    // An action is added only if the registry resolves it, the service supports it, and its
    // preference is not false.
    ReaderActionRegistry.Entry registryEntry = ReaderActionRegistry.resolve(action);
    AccessiMindAccessibilityService service = owner.service;
    if (registryEntry == null || !registryEntry.isSupported(service)
        || !PreferencesHelper.getAppPreferences(service.getApplicationContext())
            .getBoolean(MenuController.prefKey(key), true))
      return;
    ActionListEntry entry = new ActionListEntry(this, key, registryEntry.title(owner),
        true, true, requiresSpeech,
        new CallbackDispatcher(registryEntry, 12, service));
    entries.add(entry);
  }

  /**
   * Starts AI recognition on the accessibility focus, returning false when there is no helper, the
   * helper is unavailable, or the capture mode's preference is off.
   */
  public boolean recognizeFocus(ClipboardAction captureMode) {
    AiRecognitionController helper = focusHelper;
    if (helper == null)
      return false;
    AccessiMindAccessibilityService service = helper.accessibilityService;
    if (!helper.isAvailable()
        || !PreferencesHelper.getAppPreferences(
            helper.host).getBoolean(captureMode.key, true))
      return false;
    // root and focused are owned here and recycled in the finally block on every path, including
    // the early returns.
    AccessibilityNodeInfo root = service.getRootInActiveWindow();
    AccessibilityNodeInfo focused = null;
    try {
      try {
        if (root == null) {
          helper.showStatus(R.string.ai_recognition_focus_unavailable);
          return false;
        }
        try {
          focused = service.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
        } catch (RuntimeException ignored) {
          focused = null;
        }
        // A focus in a different window than the active root is discarded, and recycled at once
        // because the reference is dropped.
        if (focused != null && focused.getWindowId() != root.getWindowId()) {
          focused.recycle();
          focused = null;
        }
        if (focused == null) {
          try {
            focused = root.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
          } catch (RuntimeException ignored) {
            // Fall back to the service's focus view.
          }
        }
        // The last fallback copies the service's focus view with obtain, so the node recycled in
        // finally is this copy and not the service's reference.
        if (focused == null) {
          AccessibilityNodeInfo current = service.getFocusView();
          if (current != null && current.getWindowId() == root.getWindowId())
            focused = AccessibilityNodeInfo.obtain(current);
        }
        boolean started;
        // A same-window focus is the capture target; without one, only FULL_SCREEN falls back to
        // capturing the whole root, and every other mode shows the unavailable status.
        if (focused != null && focused.getWindowId() == root.getWindowId()) {
          started = helper.startCapture(captureMode, focused, false);
        } else if (captureMode == ClipboardAction.FULL_SCREEN) {
          started = helper.startCapture(captureMode, root, false);
        } else {
          helper.showStatus(R.string.ai_recognition_focus_unavailable);
          return false;
        }
        return started;
      } catch (RuntimeException ignored) {
        helper.showStatus(R.string.ai_recognition_focus_unavailable);
        return false;
      }
    } finally {
      if (focused != null)
        focused.recycle();
      if (root != null)
        root.recycle();
    }
  }

  /**
   * Start or stop is honored only if the dictation controller exists and the matching command is
   * among the enabled sources. Starting passes the focused node, or null, and fails if
   * startNotSpeaking refuses; stopping always returns true.
   */
  public boolean toggleDictation(boolean start) {
    VoiceDictationController dictation =
        owner.speechQueue.activeSession;
    DictationOption command = start
        ? DictationOption.START
        : DictationOption.STOP;
    if (dictation == null
        || !VoiceDictationController.enabledSources(owner)
            .contains(command))
      return false;
    if (start) {
      AccessibilityNodeInfo nodeInfo = dictation.service.getFocusView();
      if (!dictation.startDictation(
          nodeInfo != null ? new AccessibilityNodeWrapper(nodeInfo) : null))
        return false;
    } else {
      dictation.stopDictation();
    }
    return true;
  }
}
