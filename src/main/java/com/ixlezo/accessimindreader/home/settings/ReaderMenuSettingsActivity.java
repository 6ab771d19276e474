/*
 * Builds the reader's menu-settings screen entirely in code, with no layout or XML preference file
 * involved. The activity hosts one Page, and Page.onCreatePreferences builds a new PreferenceScreen
 * on every call. It reads stored booleans through PreferencesHelper and AccessibilityPrefs and
 * gives each entry its own listener object. The activity relaunches itself with the extra
 * accessimind.settings.default_controls set to true. In that mode the title changes and the page
 * builds only two multi-select lists. mReturnFocus round-trips through the state bundle, and
 * scheduleFocusReturn posts a ScrollFocusRunner that onDestroyView and the next scheduling
 * call cancel.
 */
package com.ixlezo.accessimindreader.home.settings;

import android.app.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.preference.CheckBoxPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.ixlezo.accessimind.settings.AdvancedSetting;
import com.ixlezo.accessimind.settings.CommandListSetting;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.ReaderSelectionHooks;
import com.ixlezo.accessimindsdk.host.MenuController;
import com.ixlezo.accessimindsdk.host.ReaderLifecycleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;
import unnamed.CallbackDispatcher;
import unnamed.PreferenceEntry;
import unnamed.HomeDestination;
import unnamed.SharedInstanceHolder;
import unnamed.ContextToggle;
import unnamed.PreferencesHelper;
import unnamed.VisibilityToggle;
import unnamed.SharedPreferenceToggle;
import unnamed.PluginAutomationManager;
import unnamed.ClipboardAction;
import unnamed.SelectorItemToggle;
import unnamed.SourceItem;
import unnamed.SourceRegistry;
import unnamed.DictationOption;
import unnamed.ReaderCallback;
import unnamed.ServiceHolder;
import unnamed.CameraMode;
import unnamed.CameraModes;
import unnamed.ControlGroup;
import unnamed.TranslationCallback;
import unnamed.FocusToolsController;
import unnamed.AiRecognitionController;
import unnamed.QuickOptionsBuilder;
import unnamed.ReaderOperation;
import unnamed.VoiceMode;
import unnamed.GesturePreferences;
import unnamed.HomeDestinationStore;
import unnamed.CallbackDispatcher2;

/** Settings screen for the reader's context menu items and their default controls. */
public final class ReaderMenuSettingsActivity extends BaseActivity {

  /**
   * Both the title and the content depend on the same boolean extra, which defaults to false, so a
   * plain launch shows the full menu screen.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title is R.string.value_default only when the intent built in onCreatePreferences for the
    // "reader.selector.defaults" entry launched this activity; any other launch gets the
    // customize-menus title.
    setTitle(
        getIntent().getBooleanExtra("accessimind.settings.default_controls", false)
            ? R.string.value_default
            : R.string.title_pref_manage_customize_menus);
    // A new Page is created only on a fresh start; with saved state nothing is added here, so a
    // recreated activity does not get a second page.
    if (savedInstanceState == null) {
      var transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(android.R.id.content, new Page(), null);
      transaction.commit();
    }
  }

  /** Preference page used by the activity. */
  public static final class Page extends PreferenceFragmentCompat {

    /** Preference key to which focus should return after the page is recreated. */
    public String mReturnFocus;

    /** Pending focus task, removed when the view is destroyed. */
    public ScrollFocusRunner mPendingFocusTask;

    /**
     * Writes mReturnFocus into the outgoing bundle under "menuSettings.returnFocus", the same key
     * onCreatePreferences reads back; a null key is stored as null.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString("menuSettings.returnFocus", mReturnFocus);
    }

    /**
     * This runs both with a saved bundle and with null from onResume, so every build must work
     * without saved state; with null, mReturnFocus keeps its current value.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      if (savedInstanceState != null) {
        mReturnFocus = savedInstanceState.getString("menuSettings.returnFocus");
      }
      final var context = requireContext();

      getPreferenceManager().setStorageDeviceProtected();
      final var mgr = getPreferenceManager();
      mgr.setSharedPreferencesName("com.ixlezo.accessimindreader_preferences");
      final var screen = mgr.createPreferenceScreen(context);
      setPreferenceScreen(screen);

      // In default-controls mode only the view and web lists are shown, ordered 0 then 1, and the
      // early return skips every other section below.
      if (requireActivity()
          .getIntent()
          .getBooleanExtra("accessimind.settings.default_controls", false)) {
        addMultiSelectPreference(
            screen,
            R.string.view_type_move,
            R.string.view_type_move_title,
            R.array.view_type_title,
            0);
        addMultiSelectPreference(
            screen,
            R.string.web_type_move,
            R.string.web_type_move_title,
            R.array.web_type_title,
            1);
        return;
      }
      final var menuPreference = new Preference(context, null);
      menuPreference.setTitle(R.string.title_pref_manage_customize_menus);
      menuPreference.setSummary(R.string.home_menu_shared_summary);
      menuPreference.setSelectable(false);
      screen.addPreference(menuPreference);

      // Tapping this entry opens CommandListSetting, passing the menu item list, its title and the
      // default items from R.array.menu_def_items as a string array.
      final var defaultCommands = new Preference(context, null);
      defaultCommands.setKey("home.menu.context_commands");
      defaultCommands.setOnPreferenceClickListener(new CallbackDispatcher2(23, this));
      defaultCommands.setTitle(R.string.main_menu_items_title);
      defaultCommands.setIntent(
          new Intent(context, CommandListSetting.class)
              .putExtra("RES_ID", getString(R.string.main_menu_items))
              .putExtra("NAME", getString(R.string.main_menu_items_title))
              .putExtra(
                  "DEF_VALUE",
                  getResources().getStringArray(R.array.menu_def_items)));
      screen.addPreference(defaultCommands);

      final var autoExpandPreference = new SwitchPreference(context, null);
      autoExpandPreference.setKey("reader.auto_expand_full_text");
      autoExpandPreference.setTitle(R.string.reader_auto_expand_full_text);
      autoExpandPreference.setSummary(R.string.reader_auto_expand_full_text_summary);
      autoExpandPreference.setPersistent(false);
      // The switch starts from the stored value of "reader.auto_expand_full_text", with false when
      // nothing is stored, and SharedPreferenceToggle receives the same preferences object.
      final var autoExpandPrefs = PreferencesHelper.getAppPreferences(context);
      autoExpandPreference.setChecked(
          autoExpandPrefs.getBoolean("reader.auto_expand_full_text", false));
      autoExpandPreference.setOnPreferenceChangeListener(
          new SharedPreferenceToggle(autoExpandPrefs, 1));
      screen.addPreference(autoExpandPreference);

      // controller is null whenever no reader context is held, and the command loop further down
      // then adds no controller commands.
      final var session = ReaderLifecycleListener.INSTANCE.session;
      final var controller = session == null ? null : session.controller;
      final var readerRoot = new PreferenceCategory(context);
      readerRoot.setKey("reader.selector.contributions");
      readerRoot.setTitle(R.string.title_pref_category_selector_menu);
      screen.addPreference(readerRoot);
      // The AI recognition entry is added under readerRoot only if the screen does not already
      // resolve its key; the same check guards the second place it can be added.
      if (screen.findPreference("pref_selector_ai_recognition_key") == null)
        AiRecognitionController.addSelectorPreference(context, readerRoot);
      MenuController.addActionPreference(
          context, readerRoot, "accessimind.actions.ai_label.visible", R.string.focused_ai_label);
      MenuController.addCheckBoxPreference(
          context,
          readerRoot,
          "pref_read_from_top_menu_setting_key",
          R.string.reader_action_title_read_from_top,
          0);
      MenuController.addCheckBoxPreference(
          context,
          readerRoot,
          "pref_read_from_current_menu_setting_key",
          R.string.reader_action_title_read_from_current,
          0);
      MenuController.addCheckBoxPreference(
          context, readerRoot, "reader.menu.full_text.visible", R.string.reader_show_full_text, 0);
      MenuController.addActionPreference(
          context, readerRoot, "pref_selector_actions_key", R.string.selector_actions_visible);
      MenuController.addActionPreference(
          context,
          readerRoot,
          "accessimind.actions.copy.visible",
          R.string.command_copy);
      MenuController.addActionPreference(
          context,
          readerRoot,
          "accessimind.actions.paste.visible",
          R.string.command_paste);
      MenuController.addActionPreference(
          context,
          readerRoot,
          "accessimind.actions.cut.visible",
          R.string.selector_action_cut);
      MenuController.addActionPreference(
          context,
          readerRoot,
          "accessimind.actions.clear_text.visible",
          R.string.selector_action_clear_text);

      // Each ControlGroup gets its own sub-category under readerRoot, titled with the group's
      // titleRes.
      for (final var group : ControlGroup.values()) {
        final var category = new PreferenceCategory(context);
        final var resId = group.titleRes;
        final var groupKey = group.key;
        category.setTitle(resId);
        readerRoot.addPreference(category);

        // The group itself and each of its items get a checkbox only when the key starts with
        // "reader.selector.group."; items with other keys are left out.
        if (groupKey.startsWith("reader.selector.group."))
          MenuController.addCheckBoxPreference(context, category, groupKey, group.titleRes, 0);

        for (final ReaderOperation operation :
            (List<ReaderOperation>) QuickOptionsBuilder.itemsFor(group))
          if (operation.key.startsWith("reader.selector.group."))
            MenuController.addCheckBoxPreference(
                context, category, operation.key, operation.labelRes, 0);
      }

      // A LinkedHashMap keeps insertion order, so checkboxes appear as the three fixed items, then
      // home destinations, then controller commands, then the plugin entry.
      final Map<String, CharSequence> keyTitleMap = new LinkedHashMap<>();
      keyTitleMap.put("ai.label.focused", context.getString(R.string.focused_ai_label));
      keyTitleMap.put(
          "reading.read_from_top", context.getString(R.string.reader_action_title_read_from_top));
      keyTitleMap.put(
          "reading.read_from_current",
          context.getString(R.string.reader_action_title_read_from_current));
      // Destination keys are prefixed with "home.", so a destination key "x" becomes item key
      // "home.x".
      for (HomeDestination destination : HomeDestination.values())
        keyTitleMap.put("home.".concat(destination.getKey()), destination.getTitle(context));
      // Only available commands are added, and putIfAbsent means an earlier title wins when a
      // command key repeats a key already in the map.
      if (controller != null)
        for (final var command : controller.getRegisteredCommands().values())
          if (command.isAvailable()) keyTitleMap.putIfAbsent(command.getKey(), command.title());
      final var pluginMgr = PluginAutomationManager.instance;
      // The plugin item is listed only when buildPreferenceEntries(true) returns at least one
      // entry.
      if (pluginMgr != null && !pluginMgr.buildPreferenceEntries(true).isEmpty())
        keyTitleMap.put("PLUGIN_COMMANDS", context.getString(R.string.plugins_contribution_title));

      final var preferences = PreferencesHelper.getAppPreferences(context);
      for (final var entry : keyTitleMap.entrySet()) {
        final var itemKey = entry.getKey();
        final var preferenceKey = MenuController.toPreferenceKey(itemKey);
        // When toPreferenceKey returns null, the item key is prefixed instead; for example,
        // "home.x" becomes "reader.selector.item.home.x".
        final var effectivePreferenceKey =
            preferenceKey != null
                ? preferenceKey
                : StringUtils.concat("reader.selector.item.", itemKey);
        // Keys that screen.findPreference already resolves are skipped, so an item already added
        // above does not get a second checkbox.
        if (screen.findPreference(effectivePreferenceKey) != null) continue;

        // An item defaults to enabled when it has a mapped preference key or isKnownMenuKey
        // accepts it; otherwise it defaults to disabled until stored otherwise.
        final var defaultEnabled =
            preferenceKey != null
                || MenuController.isKnownMenuKey(itemKey);

        final var pref = new CheckBoxPreference(context, null);
        pref.setKey(effectivePreferenceKey);
        pref.setTitle(entry.getValue());
        pref.setPersistent(false);
        // The stored value wins, and defaultEnabled applies only when nothing is stored;
        // SelectorItemToggle gets the same key and default so both sides agree.
        pref.setChecked(preferences.getBoolean(effectivePreferenceKey, defaultEnabled));
        pref.setOnPreferenceChangeListener(
            new SelectorItemToggle(preferences, effectivePreferenceKey, defaultEnabled, 0));

        readerRoot.addPreference(pref);
      }

      // The checkboxes are copied into a list before any are moved, so the index walk over
      // readerRoot is not disturbed by the moves below. Only direct CheckBoxPreference children
      // are taken; those inside ControlGroup sub-categories stay where they are.
      ArrayList<CheckBoxPreference> items = new ArrayList<>();
      for (int i = 0; i < readerRoot.getPreferenceCount(); i++) {
        var p = readerRoot.getPreference(i);
        if (p instanceof CheckBoxPreference) items.add((CheckBoxPreference) p);
      }

      // The two groups are added after the checkbox list is taken, so they are never treated as
      // items themselves.
      final var enabledRoot = new PreferenceCategory(context);
      enabledRoot.setKey("reader.selector.enabled");
      enabledRoot.setTitle(R.string.reader_menu_items_enabled);
      enabledRoot.setOrder(-1);
      final var availableRoot = new PreferenceCategory(context);
      availableRoot.setKey("reader.selector.available");
      availableRoot.setTitle(R.string.reader_menu_items_available);
      availableRoot.setOrder(0);

      readerRoot.addPreference(enabledRoot);
      readerRoot.addPreference(availableRoot);

      // Move each checkbox into the enabled or available group according to its state.
      for (CheckBoxPreference cb : items) {
        readerRoot.removePreference(cb);
        (cb.isChecked() ? enabledRoot : availableRoot).addPreference(cb);

        // The listener already set on each checkbox is handed to TranslationCallback along with
        // both groups, so replacing it does not drop it.
        var oldL = cb.getOnPreferenceChangeListener();
        cb.setOnPreferenceChangeListener(
            new TranslationCallback(this, oldL, cb, enabledRoot, availableRoot, 3));
      }

      // Each group is flagged by whether it received any checkbox, so a group with no members gets
      // false.
      enabledRoot.setVisible(enabledRoot.getPreferenceCount() > 0);
      availableRoot.setVisible(availableRoot.getPreferenceCount() > 0);

      final var value = new Preference(context, null);
      value.setKey("reader.selector.defaults");
      value.setOnPreferenceClickListener(new CallbackDispatcher2(23, this));
      value.setTitle(R.string.value_default);
      // The summary lists the two default-control titles, view then web, separated by a newline.
      value.setSummary(
          TextUtils.join(
              "\n",
              new String[] {
                context.getString(R.string.view_type_move_title),
                context.getString(R.string.web_type_move_title)
              }));
      value.setOrder(-2);
      // This relaunches the same activity in default-controls mode, which is the only path that
      // sets the extra to true.
      value.setIntent(
          new Intent(context, ReaderMenuSettingsActivity.class)
              .putExtra("accessimind.settings.default_controls", true));
      readerRoot.addPreference(value);

      final var menuBehaviorPreference = new Preference(context, null);
      menuBehaviorPreference.setKey("home.menu.behavior");
      menuBehaviorPreference.setOnPreferenceClickListener(new CallbackDispatcher2(23, this));
      menuBehaviorPreference.setTitle(R.string.menu_behavior_settings_title);
      menuBehaviorPreference.setSummary(R.string.menu_behavior_settings_summary);
      // The "menus" value in accessimind.settings.section is passed on to AdvancedSetting.
      menuBehaviorPreference.setIntent(
          new Intent(context, AdvancedSetting.class)
              .putExtra("accessimind.settings.section", "menus"));
      screen.addPreference(menuBehaviorPreference);

      // The visibility category is built only once per screen; if its key already resolves, the
      // whole block is skipped.
      if (screen.findPreference("accessimind.ai.recognition.visibility") == null) {
        final var root = new PreferenceCategory(context);
        root.setKey("accessimind.ai.recognition.visibility");
        root.setTitle(ContextMenuLocalizer.getCategoryTitle(3));
        screen.addPreference(root);
        if (screen.findPreference("pref_selector_ai_recognition_key") == null)
          AiRecognitionController.addSelectorPreference(context, root);
        // Every action, camera mode, voice mode and clipboard action defaults to visible (true)
        // when nothing is stored, and each listener receives the item it belongs to.
        for (SourceItem action : (List<SourceItem>) SourceRegistry.SOURCES) {
          final var itemKey = action.visibilityKey();
          final var pref = new CheckBoxPreference(context, null);
          pref.setKey(itemKey);
          pref.setTitle(action.major);
          pref.setPersistent(false);
          pref.setChecked(PreferencesHelper.getAppPreferences(context).getBoolean(itemKey, true));
          pref.setOnPreferenceChangeListener(new CallbackDispatcher(context, 8, action));
          root.addPreference(pref);
        }
        for (final CameraMode mode : (List<CameraMode>) CameraModes.CAMERA_MODES) {
          final var pref = new CheckBoxPreference(context, null);
          pref.setKey(mode.visibilityKey);
          // The camera and voice mode titles are built as the camera title, a colon and the mode
          // title, e.g. "A: B" for camera title "A" and mode title "B".
          pref.setTitle(context.getString(R.string.camera_title) + ": " + context.getString(mode.titleRes));
          pref.setPersistent(false);
          pref.setChecked(
              PreferencesHelper.getAppPreferences(context).getBoolean(mode.visibilityKey, true));
          pref.setOnPreferenceChangeListener(new CallbackDispatcher(context, 9, mode));
          root.addPreference(pref);
        }
        for (final VoiceMode mode : (List<VoiceMode>) CameraModes.VOICE_MODES) {
          final var pref = new CheckBoxPreference(context, null);
          pref.setKey(mode.visibilityKey);
          pref.setTitle(context.getString(R.string.camera_title) + ": " + context.getString(mode.titleRes));
          pref.setPersistent(false);
          pref.setChecked(
              PreferencesHelper.getAppPreferences(context).getBoolean(mode.visibilityKey, true));
          pref.setOnPreferenceChangeListener(new CallbackDispatcher(context, 10, mode));
          root.addPreference(pref);
        }
        for (var action : ClipboardAction.values()) {
          var pref = new CheckBoxPreference(context, null);
          pref.setKey(action.key);
          pref.setTitle(action.labelRes);
          pref.setPersistent(false);
          pref.setChecked(
              PreferencesHelper.getAppPreferences(context).getBoolean(action.key, true));
          pref.setOnPreferenceChangeListener(new CallbackDispatcher(context, 11, action));
          root.addPreference(pref);
        }
        var beMyEyes = new CheckBoxPreference(context, null);
        beMyEyes.setKey("accessimind.ai.recognition.be_my_eyes.visible");
        // The two describe entries take their titles from RHelper.trOrEn, which is given two
        // literal strings, and both default to visible.
        beMyEyes.setTitle(RHelper.trOrEn(context, "Be My Eyes ile betimle", "Describe with Be My Eyes"));
        beMyEyes.setPersistent(false);
        beMyEyes.setChecked(
            PreferencesHelper.getAppPreferences(context)
                .getBoolean("accessimind.ai.recognition.be_my_eyes.visible", true));
        beMyEyes.setOnPreferenceChangeListener(new ContextToggle(context, 1));
        root.addPreference(beMyEyes);
        var beMyEyesFocus = new CheckBoxPreference(context, null);
        beMyEyesFocus.setKey("accessimind.ai.recognition.be_my_eyes_focus.visible");
        beMyEyesFocus.setTitle(
            RHelper.trOrEn(context, "Odağı Be My Eyes ile betimle", "Describe focus with Be My Eyes"));
        beMyEyesFocus.setPersistent(false);
        beMyEyesFocus.setChecked(
            PreferencesHelper.getAppPreferences(context)
                .getBoolean("accessimind.ai.recognition.be_my_eyes_focus.visible", true));
        beMyEyesFocus.setOnPreferenceChangeListener(new ContextToggle(context, 2));
        root.addPreference(beMyEyesFocus);
      }
      // The three gesture entries differ only in key, text and their final flag, which is true for
      // the rotor selector alone.
      GesturePreferences.add(
          context,
          screen,
          "accessimind.gestures.three_finger_settings",
          R.string.reader_three_finger_settings,
          R.string.reader_three_finger_settings_summary,
          false);
      GesturePreferences.add(
          context,
          screen,
          "accessimind.gestures.three_finger_speech_rate",
          R.string.reader_three_finger_speech_rate,
          R.string.reader_three_finger_speech_rate_summary,
          false);
      GesturePreferences.add(
          context,
          screen,
          "accessimind.gestures.rotor_selector",
          R.string.reader_rotor_selector,
          R.string.reader_rotor_selector_summary,
          true);
      // The dictation category is added only if its key does not already resolve; its main
      // checkbox key comes from a string resource, and its options come from DictationOption.
      if (screen.findPreference("dictation.visibility") == null) {
        final var root = new PreferenceCategory(context);
        root.setKey("dictation.visibility");
        root.setTitle(R.string.selector_voice_dictation);
        screen.addPreference(root);
        final var enableDictation = new CheckBoxPreference(context, null);
        enableDictation.setKey(context.getString(R.string.pref_selector_voice_dictation_key));
        enableDictation.setTitle(R.string.selector_voice_dictation);
        enableDictation.setDefaultValue(true);
        root.addPreference(enableDictation);
        for (var option : DictationOption.values()) {
          final var pref = new CheckBoxPreference(context, null);
          pref.setKey(option.key);
          pref.setTitle(option.titleRes);
          pref.setDefaultValue(true);
          root.addPreference(pref);
        }
      }
      // The HomeDestinationStore is created lazily and kept in ServiceHolder.instance, so later
      // builds reuse the same object.
      if (ServiceHolder.instance == null) {
        ServiceHolder.instance = new HomeDestinationStore(14);
      }
      final var destinations = ServiceHolder.instance;
      if (screen.findPreference("plus.menu.destinations") == null) {
        final var root = new PreferenceCategory(context);
        root.setKey("plus.menu.destinations");
        root.setTitle(R.string.accessimind_reader_app_name);
        screen.addPreference(root);
        // Each destination checkbox starts from the state loadStates returns for that
        // destination's key, and destinations whose key already resolves are skipped.
        final var enabledByLegacyKeys = HomeDestinationStore.loadStates(context);
        for (var destination : HomeDestination.values()) {
          final var disabledKey = destination.getKey();
          if (screen.findPreference(disabledKey) != null) continue;
          final var option = new CheckBoxPreference(context, null);
          option.setKey(disabledKey);
          option.setTitle(destination.getTitle(context));
          option.setSummary(destination.section.summaryRes);
          option.setPersistent(false);
          option.setChecked(enabledByLegacyKeys.get(disabledKey));
          option.setOnPreferenceChangeListener(
              new VisibilityToggle(destinations, context, destination, 2));
          root.addPreference(option);
        }
      }
      // Focus-management options are added only when a shared instance exists. An existing
      // category with that key is reused rather than duplicated.
      final var sharedState = SharedInstanceHolder.sharedInstance;
      if (sharedState != null) {
        final var resIds = FocusToolsController.focusToolLabels;
        final var preference = screen.findPreference("accessimind.focus_management.category");
        final PreferenceCategory root;
        if (preference instanceof PreferenceCategory) root = (PreferenceCategory) preference;
        else {
          root = new PreferenceCategory(context);
          root.setKey("accessimind.focus_management.category");
          root.setTitle(R.string.accessimind_focus_management_title);
          screen.addPreference(root);
        }
        // Four keys are read from FocusToolsController.focusToolPrefKeys, each paired by index with
        // its title in focusToolLabels; keys that already resolve are skipped.
        for (int i = 0; i < 4; i++) {
          final var key = FocusToolsController.focusToolPrefKeys[i];
          if (screen.findPreference(key) != null) continue;
          final var option = new CheckBoxPreference(context, null);
          option.setKey(key);
          option.setTitle(resIds[i]);
          option.setDefaultValue(true);
          root.addPreference(option);
        }
      }
      final var pluginRoot = PluginAutomationManager.instance;
      if (pluginRoot != null) {
        final var root = new PreferenceCategory(context);
        root.setKey("home.plugins.visibility");
        root.setTitle(R.string.plugins_contribution_title);
        screen.addPreference(root);
        final Map<String, PreferenceEntry> entries = new LinkedHashMap<>();
        final Map<String, Boolean> initialStates = new HashMap<>();
        // Entries are gathered in two passes, first with false and then with true. A key first
        // seen in the false pass records false in initialStates; a key found only in the true pass
        // records true. A key returned by both passes keeps false but holds the entry from the
        // second pass, because put overwrites it.
        final boolean[] statesToCheck = new boolean[] {false, true};
        for (int i = 0; i < statesToCheck.length; i++) {
          final boolean reset = statesToCheck[i];
          for (final PreferenceEntry entry :
              (List<PreferenceEntry>) pluginRoot.buildPreferenceEntries(reset)) {
            if (!entries.containsKey(entry.key)) initialStates.put(entry.key, reset);
            entries.put(entry.key, entry);
          }
        }
        for (final var entry : entries.values()) {
          final String enableKey = entry.key;
          final String title = entry.title;
          final var pref = new CheckBoxPreference(context, null);
          pref.setKey(enableKey);
          pref.setTitle(title);
          pref.setPersistent(false);
          pref.setChecked(entry.enabled);
          // Each plugin checkbox starts from the entry's own enabled flag, and its listener gets
          // the manager, the entry and the shared initialStates map.
          pref.setOnPreferenceChangeListener(
              new VisibilityToggle(pluginRoot, entry, initialStates, 6));
          root.addPreference(pref);
        }
      }
    }

    /**
     * Builds one multi-select list whose titles come from a typed array resource and whose values
     * are the position indexes as strings.
     */
    public final void addMultiSelectPreference(
        PreferenceScreen screen,
        int keyID,
        int titleID,
        int entriesID,
        int order) {

      final Context context = requireContext();
      // Unlike the rest of the page, these lists read their state through AccessibilityPrefs,
      // under the key taken from the keyID string resource.
      final SharedPreferences pref = AccessibilityPrefs.get(context);
      final String key = getString(keyID);

      MultiSelectListPreference mslp = new MultiSelectListPreference(context, null);
      mslp.setKey(key);
      mslp.setTitle(titleID);
      mslp.setPersistent(false);
      mslp.setOrder(order);

      // The typed array is recycled in finally, so it is released even if reading an entry throws.
      TypedArray tArray = getResources().obtainTypedArray(entriesID);
      int arraySize;
      CharSequence[] entries;
      CharSequence[] entryValues;
      try {
        // Read the entries from the array.
        arraySize = tArray.length();
        entries = new CharSequence[arraySize];
        for (int i = 0; i < arraySize; ++i) {
          entries[i] = tArray.getString(i);
        }
      } finally {
        tArray.recycle();
      }

      // Create the entry values.
      entryValues = new CharSequence[arraySize];
      LinkedHashSet<String> values = new LinkedHashSet<>();
      // For an array of three titles, entryValues and values both become "0", "1" and "2". values
      // keeps that order because it is a LinkedHashSet.
      for (int i = 0; i < arraySize; i++) {
        CharSequence value = String.valueOf(i);
        entryValues[i] = value;
        values.add(value.toString());
      }

      mslp.setEntries(entries);
      mslp.setEntryValues(entryValues);
      // The initial selection comes from ReaderSelectionHooks.enabledControls, whose last argument
      // is true only for the web list, and is copied into a new set.
      mslp.setValues(
          new LinkedHashSet<>(
              ReaderSelectionHooks.enabledControls(
                  pref,
                  key,
                  keyID == R.string.web_type_move)));
      // ReaderCallback receives the complete set of index strings along with the preferences, the
      // key and this list.
      mslp.setOnPreferenceChangeListener(new ReaderCallback(values, pref, key, mslp, context));
      screen.addPreference(mslp);
    }

    /**
     * Posts a task that returns focus to the saved preference key. Does nothing if no key was
     * saved.
     */
    public final void scheduleFocusReturn(boolean checkCount) {
      // Without a saved key there is nothing to return to, and any pending task is left in place.
      if (mReturnFocus == null) return;
      // Any earlier pending task is removed first, so at most one focus task is queued.
      if (getListView() != null && mPendingFocusTask != null)
        getListView().removeCallbacks(mPendingFocusTask);
      mPendingFocusTask = null;

      // touch is true only when accessibility and touch exploration are both on; a missing
      // AccessibilityManager counts as false.
      final var manager = requireContext().getSystemService(AccessibilityManager.class);
      final var touch =
          (manager != null)
              && (manager.isEnabled())
              && (manager.isTouchExplorationEnabled());

      // When touch exploration is off and checkCount is false, the saved key is discarded, so
      // onResume never restores focus without touch exploration.
      if (!touch && !checkCount) {
        mReturnFocus = null;
        return;
      }
      // The task is kept in mPendingFocusTask so that onDestroyView or the next call can remove it
      // before it runs.
      getListView()
          .post(mPendingFocusTask = new ScrollFocusRunner(this, getListView(), touch, checkCount));
    }

    /**
     * Clears the pending focus task and ends the view, but leaves mReturnFocus set, so a later
     * scheduleFocusReturn can still use it.
     */
    @Override
    public final void onDestroyView() {
      // If View is already removed before the focus task is executed, discard the task.
      if (getListView() != null && mPendingFocusTask != null)
        getListView().removeCallbacks(mPendingFocusTask);
      mPendingFocusTask = null;

      super.onDestroyView();
    }

    /**
     * Resumes, rebuilds the screen with no saved bundle, so mReturnFocus keeps its current value,
     * and then schedules the focus return with checkCount false.
     */
    @Override
    public final void onResume() {
      super.onResume();
      // Rebuild the preference screen, then restore focus if a key was saved.
      this.onCreatePreferences(null, null);

      // This runs after the rebuild so the focus task sees the new entries.
      scheduleFocusReturn(false);
    }
  }
}
