/*
 * Builds and runs the screen reader's global context menu as an AlertDialog shown in an
 * accessibility overlay window. reloadMenuCommands gathers built-in commands from preferences and
 * add-on entries from a ReaderMenuHooks session. It dedupes and groups them through
 * prepareMenuItems and fills the parallel allCommands and allLabels arrays. refreshStartMenuView
 * turns the current level (grouped root, one category, or a flat saved-order list) into
 * menuCommands and a list adapter. Picking a row stores selectedIndex and dismisses the dialog,
 * and onDismiss ends the session once, then either refocuses the source node or posts a
 * DelayedCommandRunnable. showLevel starts a session, openLevel swaps dialogs between levels, and
 * ActionStateLoader relabels the neutral button in the background.
 */
package com.ixlezo.accessimind.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmCommandType;
import com.ixlezo.accessimind.AmFocusNavigationEngine;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimind.util.Music;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.NodeUtils;
import com.ixlezo.accessimindsdk.core.node.DialogShower;
import com.ixlezo.accessimindsdk.core.node.NodeLabelDialog;
import com.ixlezo.accessimindsdk.host.ReaderDialogState;
import com.ixlezo.accessimindsdk.host.ReaderMenuHooks;
import com.ixlezo.accessimindsdk.runtime.SingleLineAdapter;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.AccessibilityCompat;
import unnamed.BackCallback;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import unnamed.NodeBounds;
import unnamed.StringJoiner2;

public class AmGlobalMenuDialog
    implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener,  AdapterView.OnItemClickListener {
    /**
     * Sizes categoryCounts and the grouping buckets; real categories are 0 to 5, and -1 marks root
     * quick settings that belong to no category.
     */
    private static final int CATEGORY_COUNT = 6;
    /**
     * Key looked up in the host application's global data by hasYouTuKey; only a non-empty value
     * there enables the extra default rows added in reloadMenuCommands.
     */
    private static final String youTuKeyName = "_YouTu_Key";
    private final AmFocusNavigationEngine focusNavigationEngine;
    private final AccessiMindAccessibilityService accessibilityService;
    private AbsListView menuListView;
    private String[] allCommands;     // 全コマンド
    private String[] allLabels;       // 全コマンドの表示ラベル
    /**
     * Rewritten by refreshStartMenuView to hold exactly the rows on screen, including the
     * synthetic "__GROUP__:n" and "__BACK__" rows, so click positions and selectedIndex always
     * index this array, never allCommands.
     */
    private String[] menuCommands;     // 表示中の各行のコマンド
    /**
     * Holds the allCommands reference that commandCategories and categoryCounts were computed
     * from; classifyMenuCommands compares references, so the cache stays valid until
     * reloadMenuCommands assigns a new array.
     */
    private String[] classifiedCommands;   // 分類済みのコマンド配列
    private int[]    commandCategories;    // 各コマンドのカテゴリ（-1=ルート直下）
    private final int[] categoryCounts = new int[CATEGORY_COUNT];  // 各カテゴリのメンバー数
    private AlertDialog menuDialog;
    public static final String SHOW_COMMANDS_IN_SAVED_ORDER =
        "am_context_menu_show_commands_in_saved_order";
    private TextView headerTitleView;
    private TextView headerSubtitleView;
    private AccessibilityNodeInfo sourceNode;
    private boolean showCommandsInSavedOrder;
    private boolean useMultiColumnMenu;
    /**
     * Set by navigateBackFromCategory when a recognition parent exists; onDismiss then runs that
     * parent instead of executing a command or restoring focus.
     */
    private boolean returningToRecognitionParent;
    /**
     * Guards onDismiss so the end-of-session work runs once; showLevel sets it before dismissing
     * an old dialog so that dismissal is ignored, then clears it for the new session.
     */
    private boolean sessionFinished;
    /**
     * Up-tap state captured when a session starts; showLevel may force up-tap on for the menu, and
     * onDismiss puts this value back.
     */
    private boolean upTapWasEnabled;
    private Runnable recognitionParent;
    private ReaderMenuHooks.ReadingWindow readingWindow;
    private Object readingMenuSession;
    private ReaderMenuHooks.Session addonSession;
    /**
     * -1 means no row was chosen, which makes onDismiss return accessibility focus to sourceNode
     * instead of running a command.
     */
    private int selectedIndex = -1;
    private int currentCategory = -1;  // -1=トップレベル、0-5=カテゴリ内
    /**
     * Bumped by every focusMenuRow call; a pending pre-draw listener acts only if its captured
     * value still matches, so an older focus request never overrides a newer one.
     */
    private int menuFocusGeneration;

    public AmGlobalMenuDialog(
        AccessiMindAccessibilityService accessibilityService,
        AmFocusNavigationEngine focusNavigationEngine) {
      this.accessibilityService = accessibilityService;
      this.focusNavigationEngine = focusNavigationEngine;
    }

    public static String formatGroupedLabel(String label) {
      return normalizeMenuItemName(label);
    }

    public static String normalizeMenuItemName(String name) {
      return ContextMenuLocalizer.normalizeMenuItemName(name);
    }

    /**
     * Root quick settings sit directly on the grouped root level; classifyMenuCommands gives them
     * category -1 so they are never counted in or listed under a category.
     */
    public static boolean isRootQuickSetting(String command) {
        return isSettingsSearch(command)
                || "accessimind.addon:home.plus.menu.visible.VOLUMES".equals(command);
    }

    /**
     * Calls startsWith directly, so a null command throws NullPointerException; the result is
     * boxed as Boolean.
     */
    public static Boolean isNotReadingCommand(String command) {
        return !command.startsWith("accessimind.addon:reading.");
    }

    private static boolean isSettingsSearch(String command) {
        return "accessimind.addon:home.plus.menu.visible.SETTINGS_SEARCH".equals(command);
    }

    /**
     * Maps an add-on command with its prefix removed to the string resource of the built-in
     * settings entry it duplicates; 0 means no equivalent, which menuCommandIdentity treats as
     * "use the command text".
     */
    private static int legacySettingsDestination(String command) {
        switch (command) {
            case "home.plus.menu.visible.SETTINGS": return R.string.main_setting;
            case "home.plus.menu.visible.VERBOSITY": return R.string.command_content_setting;
            case "home.plus.menu.visible.NAVIGATION": return R.string.command_action_setting;
            case "home.plus.menu.visible.TTS": return R.string.command_voice_setting;
            case "home.plus.menu.visible.HELP": return R.string.command_help_feed_setting;
            case "home.plus.menu.visible.FEEDBACK": return R.string.command_feedback_setting;
            case "home.plus.menu.visible.ACCESSIBILITY":
                return R.string.command_accessibility_service_setting;
            case "home.plus.menu.visible.ADVANCED": return R.string.advanced_setting_title;
            default: return 0;
        }
    }

    /**
     * Produces the key prepareMenuItems uses to drop duplicates, so an add-on row and the built-in
     * row it duplicates share one identity. Built-in commands go through
     * legacyMenuCommandIdentity; add-on commands resolve to a legacy resource when one is known.
     * Example: "accessimind.addon:home.plus.menu.visible.TTS" with no entry resource becomes
     * R.string.command_voice_setting, matching the built-in voice settings row.
     */
    private static Object menuCommandIdentity(String command, ReaderMenuHooks.Entry entry) {
        if (!command.startsWith("accessimind.addon:")) {
            return legacyMenuCommandIdentity(command);
        }

        // "accessimind.addon:" の接頭辞を除く
        String menuCommand = command.substring(18);
        // A resource supplied by the add-on entry wins; the fixed table is consulted only when the
        // entry is missing or reports 0.
        int legacyRes = entry == null ? 0 : entry.legacyCommandResource;
        if (legacyRes == 0) legacyRes = legacySettingsDestination(menuCommand);
        if (legacyRes != 0) return legacyRes;
        return menuCommand;
    }

    /**
     * Identity for built-in commands: a recognition id if the localizer knows one, else the string
     * resource of the command type. Alias types are folded first, so COMMAND_ALL_SPEAK2 and
     * COMMAND_ALL_SPEAK yield the same id and only the first occurrence survives deduplication.
     * Commands with no type are their own identity.
     */
    public static Object legacyMenuCommandIdentity(String command) {
        String recognition = ContextMenuLocalizer.recognitionCommandId(command);
        if (recognition != null) return recognition;
        AmCommandType type = AmCommandType.fromCommand(command);
        if (type == null) return command;

        switch (type) {
            case COMMAND_ALL_SPEAK2: type = AmCommandType.COMMAND_ALL_SPEAK; break;
            case COMMAND_AUTO_READ: type = AmCommandType.COMMAND_AUTO_NEXT; break;
            case COMMAND_VERBATIM_SPEAK2: type = AmCommandType.COMMAND_VERBATIM_SPEAK; break;
            case COMMAND_BATTERY_LEVEL: type = AmCommandType.COMMAND_BATTERY; break;
            case COMMAND_ENABLE_DIM_SCREEN2:
                type = AmCommandType.COMMAND_ENABLE_DIM_SCREEN; break;
            case COMMAND_TO_NOTIFICATIONS: type = AmCommandType.COMMAND_NOTIFICATIONS; break;
            case COMMAND_GESTURE_HELP2: type = AmCommandType.COMMAND_GESTURE_HELP; break;
            case COMMAND_WHERE_I: case COMMAND_CURRENT_LOCATION:
                type = AmCommandType.COMMAND_MY_LOCATION; break;
            default: break;
        }
        return type.getStringResourceId();
    }

    /**
     * Filters, dedupes and orders items in place. Grouped, each command goes to the bucket for its
     * category; ungrouped, everything lands in one bucket and keeps input order. The first
     * occurrence of each identity wins, so the order items arrive in decides which duplicate
     * stays. The addons map must be non-null because get is always called on it.
     */
    private static void prepareMenuItems(
            ArrayList<String> items, boolean grouped, Map<String, ReaderMenuHooks.Entry> addons) {
        if (items == null) return;
        int groups = grouped ? CATEGORY_COUNT : 1;
        ArrayList<ArrayList<String>> buckets = new ArrayList<>(groups);
        for (int i = 0; i < groups; i++) buckets.add(new ArrayList<>());
        HashSet<Object> seen = new HashSet<>();
        for (String command : items) {
            boolean addon = command != null && command.startsWith("accessimind.addon:");
            // Built-in commands are normalized before filtering and stored normalized; add-on keys
            // stay verbatim so they still match the keys of the addons map.
            String name = addon ? command : normalizeMenuItemName(command);
            if (!addon && (ContextMenuLocalizer.isAdvancedMenu(name) || ContextMenuLocalizer.isRemovedCommand(name))) continue;
            if (addon && "accessimind.addon:ai.recognition.legacy.video".equals(command)) continue;
            // HashSet.add returns false for an identity already seen; Integer resource ids and
            // String identities both compare by equals.
            if (!seen.add(menuCommandIdentity(name, addons.get(name)))) continue;
            // The category is used directly as a bucket index, so when grouped it must fall within
            // 0..5; add-on categories from getCategoryIndex are 0, 2, 3 or 5.
            buckets.get(grouped ? getCategoryIndex(name) : 0).add(name);
        }
        // Only the first bucket is sorted, by name in the locale's collation order; every other bucket
        // keeps insertion order.
        if (grouped) buckets.get(0).sort(new FileNameComparator());
        // Results go back into the same list, with the buckets flattened in category order.
        items.clear();
        for (ArrayList<String> bucket : buckets) items.addAll(bucket);
    }

    /**
     * Public variant with no add-on entries; the empty map makes addons.get return null, so add-on
     * identities come only from the fixed settings table.
     */
    public static void sortAndNormalizeMenuItems(ArrayList<String> items) {
        prepareMenuItems(items, true, Collections.emptyMap());
    }

    /**
     * Specific add-on forms are tested before the generic prefix, and the exact "ai.label.focused"
     * key before any prefix. For example, "accessimind.addon:reading.x" returns 0 before the
     * generic add-on rule could return 5. Commands without the add-on prefix are categorised by
     * the localizer.
     */
    public static int getCategoryIndex(String command) {
        if (command != null && command.startsWith("accessimind.addon:reading.")) return 0;
        if ("accessimind.addon:ai.label.focused".equals(command)) return 2;
        if (command != null && command.startsWith("accessimind.addon:item.actions.")) return 2;
        if (command != null && command.startsWith("accessimind.addon:ai.recognition.")) return 3;
        if (command != null && command.startsWith("accessimind.addon:")) return 5;
        return ContextMenuLocalizer.getCategoryIndex(command);
    }

    /**
     * Only the async TTS toggle gets a changed label: its title plus the current on or off state,
     * computed when the view is refreshed rather than when allLabels was built. Add-on rows always
     * keep the fallback.
     */
    private String commandDisplayLabel(String command, String fallback) {
        if (command.startsWith("accessimind.addon:")) return fallback;
        AmCommandType type = AmCommandType.fromCommand(command);
        if (type == AmCommandType.COMMAND_DISABLE_ASYNC_TTS) {
            int state = accessibilityService.isAsyncSpeakEnabled() ? R.string.opened : R.string.closed;
            StringBuilder builder = new StringBuilder();
            NodeBounds.appendWithSeparator(accessibilityService, R.string.async_tts_engine_title, builder, ", ");
            return NodeBounds.appendAndBuild(accessibilityService, state, builder);
        }
        return fallback;
    }

    /**
     * For add-on entries that perform the framework copy or paste action: if the built-in copy or
     * paste also survived in this menu and the add-on title equals its label (ignoring case), a
     * distinct title is used so the two rows can be told apart. All other entries take the
     * localizer's title.
     */
    private String contextMenuContributionTitle(ReaderMenuHooks.Entry entry, Set<Integer> replacedBuiltins) {
        if (entry.frameworkActionId == android.view.accessibility.AccessibilityNodeInfo.ACTION_COPY) {
            int builtin = R.string.command_copy;
            return replacedBuiltins.contains(builtin) &&
                    entry.title.equalsIgnoreCase(accessibilityService.getString(builtin)) ?
                        accessibilityService.getString(R.string.reader_context_copy_with_app) : entry.title;
        }
        if (entry.frameworkActionId == android.view.accessibility.AccessibilityNodeInfo.ACTION_PASTE) {
            int builtin = R.string.command_paste;
            return replacedBuiltins.contains(builtin) &&
                    entry.title.equalsIgnoreCase(accessibilityService.getString(builtin)) ?
                        accessibilityService.getString(R.string.reader_context_paste_into_focused_field) : entry.title;
        }
        return ContextMenuLocalizer.normalizeMenuItemName(entry.title);
    }

    /**
     * Builds the dialog content: a vertical root holding a header card and a list that fills the
     * remaining height. The list type depends on useMultiColumnMenu, so reloadMenuCommands must
     * set that before createLevelDialog runs. Assigns headerTitleView, headerSubtitleView and
     * menuListView, which refreshStartMenuView fills afterwards.
     */
    private View buildStartMenuDialogView() {
      LinearLayout root = new LinearLayout(accessibilityService);
      root.setOrientation(LinearLayout.VERTICAL);
      root.setPadding(24, 24, 24, 24);
      root.setBackgroundColor(0xFF0D1321);

      LinearLayout header = new LinearLayout(accessibilityService);
      header.setOrientation(LinearLayout.VERTICAL);
      header.setPadding(36, 26, 36, 26);
      GradientDrawable headerSurface = new GradientDrawable();
      headerSurface.setCornerRadius(22f);
      headerSurface.setColor(0xFF1B2845);
      headerSurface.setStroke(4, 0xFF4FC3F7);
      header.setBackground(headerSurface);

      headerTitleView = new TextView(accessibilityService);
      headerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
      headerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
      headerTitleView.setTextColor(Color.WHITE);
      // The header title is excluded from accessibility, so screen reading skips it as a separate
      // element.
      headerTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
      header.addView(headerTitleView);

      headerSubtitleView = new TextView(accessibilityService);
      headerSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      headerSubtitleView.setTypeface(Typeface.DEFAULT_BOLD);
      headerSubtitleView.setTextColor(0xFF90CAF9);
      header.addView(headerSubtitleView);
      root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      if (useMultiColumnMenu) {
        GridView grid = new GridView(accessibilityService);
        // Converts 8 dp to pixels; at density 2.75 this is Math.round(22.0) = 22.
        int spacing = Math.round(8 * accessibilityService.getResources().getDisplayMetrics().density);
        grid.setNumColumns(2);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        menuListView = grid;
      } else {
        ListView list = new ListView(accessibilityService);
        list.setDivider(null);
        list.setDividerHeight(16);
        menuListView = list;
      }
      menuListView.setPadding(0, 20, 0, 8);
      // This instance handles clicks for both the grid and the list, so onItemClick sees positions
      // in menuCommands either way.
      menuListView.setOnItemClickListener(this);
      // A height of 0 with weight 1 gives the list all space below the header.
      root.addView(menuListView, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
      return root;
    }

    /**
     * Root rows in order: the settings search entry first, then for each category with members a
     * "__GROUP__:n" row, and right after category 0 (whether or not its row was added) the other
     * root quick settings. With spoken true the category counts go into groupCounts for the
     * adapter; otherwise those slots stay -1.
     */
    private void appendGroupedRootRows(
        ArrayList<String> commands, ArrayList<String> labels, int[] groupCounts, boolean spoken) {
      classifyMenuCommands();
      for (int i = 0; i < allCommands.length; i++) {
        if (isSettingsSearch(allCommands[i])) {
          commands.add(allCommands[i]);
          labels.add(allLabels[i]);
        }
      }
      for (int category = 0; category < CATEGORY_COUNT; category++) {
        int count = categoryCounts[category];
        if (count > 0) {
          if (spoken) groupCounts[category] = count;
          // The number after the prefix is parsed back in onItemClick to open that category.
          commands.add("__GROUP__:" + category);
          labels.add(ContextMenuLocalizer.formatGroupRowTitle(category, count));
        }
        if (category == 0) {
          for (int i = 0; i < allCommands.length; i++) {
            if (isRootQuickSetting(allCommands[i]) && !isSettingsSearch(allCommands[i])) {
              commands.add(allCommands[i]);
              labels.add(allLabels[i]);
            }
          }
        }
      }
    }

    /**
     * Computes each command's category once per allCommands array. Root quick settings get -1 and
     * are never counted, so they appear only through appendGroupedRootRows.
     */
    private void classifyMenuCommands() {
      if (classifiedCommands == allCommands) return;
      Arrays.fill(categoryCounts, 0);
      commandCategories = new int[allCommands.length];
      for (int i = 0; i < allCommands.length; i++) {
        String command = allCommands[i];
        int category = isRootQuickSetting(command) ? -1 : getCategoryIndex(command);
        commandCategories[i] = category;
        // The range check keeps categories outside 0..5 out of the counts; such commands appear
        // under no category.
        if (category >= 0 && category < categoryCounts.length) categoryCounts[category]++;
      }
      classifiedCommands = allCommands;
    }

    private boolean shouldAnnounceUsageHints() {
      return AccessibilityPrefs.getBoolean(accessibilityService, R.string.usage_hints, true);
    }

    /**
     * On API 33 and later, registers a back callback on the dialog's OnBackInvokedDispatcher that
     * runs the given action; showDialog installs it only while a category is shown.
     */
    public static final class Api33Back {
      private Api33Back() {}

      public static void install(AlertDialog dialog, Runnable action) {
        AccessibilityCompat.registerBackCallback(dialog.getOnBackInvokedDispatcher(),
            new BackCallback(3, action));
      }
    }

    /**
     * Creates a fresh dialog for currentCategory: root header title at -1, category title
     * otherwise. The neutral button starts as "edit node" and may be relabeled later by
     * ActionStateLoader. Needs allCommands from reloadMenuCommands, because refreshStartMenuView
     * fills the list at the end.
     */
    private void createLevelDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(accessibilityService);

      String title = currentCategory < 0
                ? ContextMenuLocalizer.getHeaderTitle()
                : getCategoryTitle(currentCategory);

      menuDialog = builder
          .setTitle(title)
          .setView(buildStartMenuDialogView())
          .setNeutralButton(R.string.edit_node, new EditNodeListener())
          .setNegativeButton(R.string.cancel, null)
          .setOnDismissListener(this)
          .create();

      // Inside a category, back goes up one level instead of closing. The key is consumed on both
      // down and up but acts only on a non-canceled up, so one press navigates once. At the root,
      // false lets the dialog's default back dismiss it.
      menuDialog.setOnKeyListener((di, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_BACK && currentCategory >= 0) {
          if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            navigateBackFromCategory();
          }
          return true; // back キーを消費してメインメニューに閉じないようにする
        }
        return false;
      });
      refreshStartMenuView();
    }

    public static String getCategorySpokenName(int category) {
        return ContextMenuLocalizer.getCategorySpokenName(category);
    }

    public static String getCategoryTitle(int category) {
        return ContextMenuLocalizer.getCategoryTitle(category);
    }

    /**
     * Dismissing triggers onDismiss, which ends the session unless the dismiss listener was
     * removed.
     */
    public void dismissMenu() {
      if (menuDialog != null && menuDialog.isShowing()) menuDialog.dismiss();
    }

    public boolean isCategoryShowing(int category) {
      return isMenuShowing() && currentCategory == category;
    }

    public boolean isMenuShowing() {
      return menuDialog != null && menuDialog.isShowing();
    }

    public void openReadingMenu(android.view.accessibility.AccessibilityNodeInfo node) {
      reading(node);
    }

    /**
     * True only when the host application reports isAbc and its global data holds a non-empty
     * value under youTuKeyName.
     */
    private boolean hasYouTuKey() {
      AccessiMindSdkApplication hostApplication = AccessiMindSdkApplication.getInstance();
      if (!hostApplication.isAbc()) {
          return false;
      }
      Object cachedKey = hostApplication.getGlobalData().get(youTuKeyName);
      if (cachedKey == null) {
          return false;
      }
      return !TextUtils.isEmpty(cachedKey.toString());
    }

    /**
     * Swaps the showing dialog for another level of the same session. The old dialog's dismiss
     * listener is removed first so the swap is not treated as the end of the session by onDismiss.
     */
    private void openLevel(int category) {
      int previousCategory = currentCategory;
      if (menuDialog != null) {
          menuDialog.setOnDismissListener(null);
          menuDialog.dismiss();
      }
      currentCategory = category;
      selectedIndex = -1;
      createLevelDialog();
      showDialog();
      // Going back from a category to the root focuses that category's group row; for example,
      // leaving category 3 finds "__GROUP__:3" and focuses it.
      if (category < 0 && previousCategory >= 0) {
        for (int i = 0; i < menuCommands.length; i++) {
          if (menuCommands[i].equals("__GROUP__:" + previousCategory)) {
            focusMenuRow(i);
            break;
          }
        }
      }
    }

    /**
     * Moves the selection, then gives the row accessibility focus once the next layout has created
     * its view. Rows are addressed relative to the first visible position: index 7 with first
     * visible 5 is child 2. Out-of-range indices are ignored.
     */
    private void focusMenuRow(int index) {
      AdapterView<?> listView = menuListView;
      if (listView == null || index < 0 || index >= listView.getCount()) return;

      AbsListView list = menuListView;
      AlertDialog showingDialog = menuDialog;
      int generation = ++menuFocusGeneration;
      list.setSelection(index);
      list.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          list.getViewTreeObserver().removeOnPreDrawListener(this);
          // Drops the request if a newer focus call was made, the dialog was replaced, or it is no
          // longer showing; returning true lets the draw proceed either way.
          if (generation != menuFocusGeneration || showingDialog != menuDialog || !showingDialog.isShowing()) return true;
          View row = list.getChildAt(index - list.getFirstVisiblePosition());
          if (row != null) row.performAccessibilityAction(
              android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
          return true;
        }
      });
    }

    /**
     * Without a recognition parent this returns to this menu's root; with one, the dialog is
     * dismissed and onDismiss runs the parent.
     */
    private void navigateBackFromCategory() {
      if (recognitionParent == null) {
        openLevel(-1);
        return;
      }
      returningToRecognitionParent = true;
      dismissMenu();
    }

    /**
     * Rebuilds allCommands and allLabels from preferences, service state and a new add-on session,
     * then creates a new dialog. Layout preferences are read first because they decide grouping
     * and the view type. sourceNode must already be set, since the add-on session and the
     * quick-menu check read it.
     */
    private void reloadMenuCommands() {
      Context context = accessibilityService;
      ContextMenuLocalizer.syncServiceLocale(context);
      SharedPreferences prefs = AccessibilityPrefs.getPreferences(context);
      useMultiColumnMenu = prefs.getBoolean(context.getString(R.string.use_multi_menu), false);
      showCommandsInSavedOrder = useMultiColumnMenu
              || prefs.getBoolean(SHOW_COMMANDS_IN_SAVED_ORDER, false);
      // Saved order has no category levels, so a reading menu request in category 0 opens the flat
      // root instead; other categories such as 3 are kept.
      if (showCommandsInSavedOrder && currentCategory == 0) currentCategory = -1;

      // One-time migration: after the flag is written it never runs again. It resets the stored
      // main menu list only when the user has not set visibility explicitly.
      if (!prefs.getBoolean("am_start_menu_v3_migrated", false)) {
        AccessibilityPrefs.put(prefs, "am_start_menu_v3_migrated", true);
        String key = context.getString(R.string.main_menu_items);
        if (!prefs.getBoolean(key + ".visibility_explicit", false)) {
          AccessibilityPrefs.put(prefs, key, "");
        }
      }

      ArrayList<String> items = new ArrayList<>();
      String menuKey = context.getString(useMultiColumnMenu
              ? R.string.multi_menu_items
              : R.string.main_menu_items);
      String[] defaultItems = context.getResources()
              .getStringArray(useMultiColumnMenu ? R.array.menu_items : R.array.menu_def_items);
      // When the user has customised visibility, the conditional extras (quick menu, play control,
      // send log) are not added.
      boolean customized = prefs.getBoolean(menuKey + ".visibility_explicit", false);
      String[] visibleItems = ReaderMenuHooks.legacyCommands(prefs, menuKey, defaultItems);

      if (!customized && hasYouTuKey() && accessibilityService
              .getDescriptionFromConfig(accessibilityService.getAppName(sourceNode))) {
        items.add(context.getString(R.string.command_quick_menu));
      }
      if (!customized && hasYouTuKey() && Music.isPlaying()) {
        items.add(context.getString(R.string.command_play_control));
      }
      // Advanced, removed and recognition commands are skipped here, before deduplication.
      for (String item : visibleItems) {
        if (ContextMenuLocalizer.isAdvancedMenu(item)
                || ContextMenuLocalizer.isRemovedCommand(item)
                || ContextMenuLocalizer.recognitionCommandId(item) != null) {
          continue;
        }
        items.add(item);
      }
      if (!customized && accessibilityService.isDebug()) {
        items.add(context.getString(R.string.command_send_log));
      }
      // The add-on session stays open until onDismiss hands it to ReaderMenuHooks.dismiss together
      // with the chosen command, or until a reload replaces it here with no command.
      if (addonSession != null) ReaderMenuHooks.dismiss(addonSession, null);
      addonSession = ReaderMenuHooks.open(accessibilityService, sourceNode);
      Map<String, ReaderMenuHooks.Entry> addonEntries = new HashMap<>();
      if (addonSession != null) {
        for (ReaderMenuHooks.Entry entry : addonSession.entries()) {
          String key = entry.key();
          items.add(key);
          // Every key is added to items, but putIfAbsent keeps only the first entry per key for
          // titles; duplicate rows are collapsed later by prepareMenuItems.
          addonEntries.putIfAbsent(key, entry);
        }
      }
      prepareMenuItems(items, !showCommandsInSavedOrder, addonEntries);

      // Records which of the built-in copy and paste commands survived deduplication, so
      // contextMenuContributionTitle can rename add-on rows that would otherwise share their
      // label.
      Set<Integer> replacedBuiltins = new HashSet<>();
      for (String item : items) {
        if (item.startsWith("accessimind.addon:")) continue;
        Object identity = legacyMenuCommandIdentity(item);
        if (identity instanceof Integer
                && ((Integer) identity == R.string.command_copy
                || (Integer) identity == R.string.command_paste)) {
          replacedBuiltins.add((Integer) identity);
        }
      }

      // menuCommands and allCommands share this array for now; refreshStartMenuView later replaces
      // menuCommands with a new array and leaves allCommands intact. The new reference also
      // invalidates the classification cache.
      menuCommands = new String[items.size()];
      allCommands = menuCommands;
      items.toArray(menuCommands);
      allLabels = new String[items.size()];
      for (int i = 0; i < allCommands.length; i++) {
        ReaderMenuHooks.Entry entry = addonEntries.get(allCommands[i]);
        if (entry != null) {
          allLabels[i] = contextMenuContributionTitle(entry, replacedBuiltins);
          continue;
        }
        String command = allCommands[i];
        // A "group/name" command is reordered to "name-group", for example "Tools/Dim" becomes
        // "Dim-Tools"; a slash at index 0 is left as is.
        int separator = command.indexOf("/");
        if (separator > 0) {
          command = command.substring(separator + 1) + "-" + command.substring(0, separator);
        }
        // Toggle rows show their current state: the dim entry swaps to its disable label, and each
        // active mode gets "-" plus the opened string appended. Comparisons run against localized
        // strings after the reordering.
        if (accessibilityService.isDimmed()
                && command.equals(context.getString(R.string.command_enable_dim_screen))) {
          command = context.getString(R.string.command_disable_dim_screen);
        }
        if (accessibilityService.isSupperMode()
                && command.equals(context.getString(R.string.command_supper_mode))) {
          command = NodeBounds.appendAndBuild(context, R.string.opened, StringJoiner2.builderOf(command, "-"));
        }
        if (accessibilityService.isCharMode()
                && command.equals(context.getString(R.string.char_mode))) {
          command = NodeBounds.appendAndBuild(context, R.string.opened, StringJoiner2.builderOf(command, "-"));
        }
        if (accessibilityService.isUseNode()
                && command.equals(context.getString(R.string.node_mode))) {
          command = NodeBounds.appendAndBuild(context, R.string.opened, StringJoiner2.builderOf(command, "-"));
        }
        if (accessibilityService.isTapMode()
                && command.equals(context.getString(R.string.command_tap_mode))) {
          command = NodeBounds.appendAndBuild(context, R.string.opened, StringJoiner2.builderOf(command, "-"));
        }
        if (accessibilityService.isQuickView()
                && command.equals(context.getString(R.string.command_quick_mode))) {
          command = NodeBounds.appendAndBuild(context, R.string.opened, StringJoiner2.builderOf(command, "-"));
        }
        if (accessibilityService.isAutoSpeak()
                && command.equals(context.getString(R.string.command_auto_list_speak))) {
          command = NodeBounds.appendAndBuild(context, R.string.opened, StringJoiner2.builderOf(command, "-"));
        }
        if (accessibilityService.isUpTapEnabled()
                && command.equals(context.getString(R.string.command_up_tap))) {
          command = NodeBounds.appendAndBuild(context, R.string.opened, StringJoiner2.builderOf(command, "-"));
        }
        // The localizer is keyed by the raw command, while the adjusted text is passed in as the
        // display candidate.
        allLabels[i] = ContextMenuLocalizer.normalizeMenuItemName(command);
      }
      // A reading menu opens in category 0; if no command falls in that category, it falls back to
      // the root rather than showing an empty category.
      if (currentCategory == 0) {
        classifyMenuCommands();
        if (categoryCounts[0] == 0) currentCategory = -1;
      }
      createLevelDialog();
    }

    /**
     * Fills the list for the current level. In a category: a back row, then every command whose
     * category matches. At the root: all commands in saved order, or the grouped rows. groupCounts
     * starts at -1, meaning no count for the adapter. Returns early if the view or the commands
     * are not built yet.
     */
    private void refreshStartMenuView() {
      if (menuListView == null || allCommands == null) return;
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> accessibleLabels = new ArrayList<>();
        int[] groupCounts = new int[CATEGORY_COUNT];
        Arrays.fill(groupCounts, -1);
        boolean showIndex = AccessibilityPrefs.getBoolean(accessibilityService,
            R.string.use_list_index, true);
        boolean speakHints = shouldAnnounceUsageHints();
        if (currentCategory >= 0) {
          classifyMenuCommands();
          if (headerTitleView != null) {
            ContextMenuLocalizer.bindAccessibleText(
                headerTitleView, getCategoryTitle(currentCategory), null);
          }
          if (headerSubtitleView != null) {
            headerSubtitleView.setVisibility(View.VISIBLE);
            ContextMenuLocalizer.bindAccessibleText(headerSubtitleView,
                ContextMenuLocalizer.getHeaderSubtitleGroup(currentCategory), null);
          }
          // The back row is always first in a category, which is why showDialog puts initial focus
          // on index 1.
          data.add("__BACK__");
          // The "back to groups" label is used only when going back really leads to the grouped
          // root; with a recognition parent or saved order the generic back text is used.
          accessibleLabels.add(recognitionParent == null && !showCommandsInSavedOrder
              ? ContextMenuLocalizer.getBackToGroupsLabel()
              : accessibilityService.getString(R.string.back));
          for (int i = 0; i < allCommands.length; i++)
            if (commandCategories[i] == currentCategory) {
              data.add(allCommands[i]);
              accessibleLabels.add(commandDisplayLabel(allCommands[i], allLabels[i]));
            }
        } else {
          if (headerTitleView != null) {
            ContextMenuLocalizer.bindAccessibleText(
                headerTitleView, ContextMenuLocalizer.getHeaderTitle(), null);
          }
          if (headerSubtitleView != null) {
            headerSubtitleView.setVisibility(showCommandsInSavedOrder ? View.GONE : View.VISIBLE);
            if (!showCommandsInSavedOrder) {
              headerSubtitleView.setText(ContextMenuLocalizer.getHeaderSubtitleRoot());
            }
          }
          if (showCommandsInSavedOrder) {
            for (int i = 0; i < allCommands.length; i++) {
              data.add(allCommands[i]);
              accessibleLabels.add(commandDisplayLabel(allCommands[i], allLabels[i]));
            }
          } else {
            appendGroupedRootRows(
                data, accessibleLabels, groupCounts, showIndex);
          }
        }
        menuCommands = new String[data.size()];
        data.toArray(menuCommands);
        String[] displayLabels = new String[accessibleLabels.size()];
        accessibleLabels.toArray(displayLabels);
        menuListView.setAdapter(
          new AmStartMenuAdapter(accessibilityService, displayLabels, menuCommands, groupCounts,
              speakHints));
        menuListView.setSelection(0);
    }

    public void reloadMenu() {
      reloadMenuCommands();
    }

    /**
     * Starts a new menu session. An already showing dialog is closed with sessionFinished set
     * first, so its onDismiss does nothing. Other reader dialogs are closed, a menu session token
     * and the reading window for the target are captured, and up-tap is saved and possibly forced
     * on. sourceNode must be assigned before reloadMenuCommands reads it.
     */
    private void showLevel(android.view.accessibility.AccessibilityNodeInfo targetNode, int category) {
      if (menuDialog != null && menuDialog.isShowing()) {
          sessionFinished = true;
          accessibilityService.setUpTap(upTapWasEnabled);
          // Exceptions from dismissing the old dialog are swallowed so the new session still
          // opens.
          try {
              menuDialog.dismiss();
          } catch (RuntimeException ignored) {
          }
      }
      ReaderDialogState.dismissShowing(accessibilityService);
      readingMenuSession = ReaderDialogState.beginMenuSession(accessibilityService);
      readingWindow = ReaderMenuHooks.ReadingWindow.capture(accessibilityService, targetNode);
      upTapWasEnabled = accessibilityService.isUpTapEnabled();
      if (accessibilityService.isMenuUpTap()) accessibilityService.setUpTap(true);
      selectedIndex = -1;
      // Cleared only after the old dialog is gone, so the new dialog's dismissal is handled
      // normally.
      sessionFinished = false;
      returningToRecognitionParent = false;
      currentCategory = category;
      sourceNode = targetNode;
      reloadMenuCommands();
      showDialog();
    }

    /**
     * The reading menu opens at category 0; recognition opens at category 3, optionally with a
     * parent callback to return to on back.
     */
    public void reading(android.view.accessibility.AccessibilityNodeInfo n) {
      recognitionParent = null;
      showLevel(n, 0);
    }

    public void recognition(android.view.accessibility.AccessibilityNodeInfo n, Runnable parent) {
      recognitionParent = parent;
      showLevel(n, 3);
    }

    public void recognition(android.view.accessibility.AccessibilityNodeInfo n) {
      recognition(n, null);
    }

    /** The main menu opens at its root. */
    public void showMenu(android.view.accessibility.AccessibilityNodeInfo n) {
      recognitionParent = null;
      showLevel(n, -1);
    }

    /**
     * Sets the window to an accessibility overlay with hidden keyboard and no animation before
     * showing, then registers it as the shown menu, starts the action-state load and focuses the
     * first useful row. All of this is skipped when the window is null, but the button styling
     * below still runs.
     */
    public void showDialog() {
      Window w = menuDialog.getWindow();
      if (w != null) {
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        w.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        w.setWindowAnimations(R.style.AccessiMindMenuNoAnimation);
        menuDialog.show();
        // The extra back callback is needed only inside a category, where back navigates up
        // instead of closing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && currentCategory >= 0) {
          Api33Back.install(menuDialog, this::navigateBackFromCategory);
        }
        ReaderDialogState.shownMenu(menuDialog);
        try {
          // A failure to start the loader is logged and leaves the neutral button as it was.
          startActionStateLoad();
        } catch (RuntimeException e) {
            NodeBounds.logError(e, "Item actions unavailable: ", "AccessiMindMenu");
        }
        // カテゴリ内では「戻る」の次の行にフォーカスする
        int initialIndex = currentCategory >= 0 && menuCommands.length != 1 ? 1 : 0;
        // A category holding only the back row has length 1, so index 0 is used; index 1 would be
        // out of range and ignored by focusMenuRow.
        focusMenuRow(initialIndex);
      }

      try {
        // Each button is given a quarter of the service width, left-aligned; any styling failure
        // is printed and ignored.
        DialogShower.styleButton(menuDialog, DialogInterface.BUTTON_POSITIVE, accessibilityService.getWidth() / 4, Gravity.LEFT);
        DialogShower.styleButton(menuDialog, DialogInterface.BUTTON_NEGATIVE, accessibilityService.getWidth() / 4, Gravity.LEFT);
        DialogShower.styleButton(menuDialog, DialogInterface.BUTTON_NEUTRAL, accessibilityService.getWidth() / 4, Gravity.LEFT);
      } catch (Exception ignored) {
        ignored.printStackTrace();
      }
    }

    /**
     * Builds an alternative flat grid from the execute_command array and shows it via
     * DialogShower; clicks go to onItemClick, which indexes the same menuCommands array.
     */
    public void buildExecuteCommandMenu() {
      Resources res = accessibilityService.getResources();
      menuCommands = res.getStringArray(R.array.execute_command);
      // Drops the first six entries; copyOfRange throws if the array has fewer than six.
      menuCommands = Arrays.copyOfRange(menuCommands, 6, menuCommands.length);
      String[] labels = new String[menuCommands.length];
      for (int i = 0; i < menuCommands.length; i++) {
            String cmd = menuCommands[i];
        int position = cmd.indexOf("/");
        if (position > 0) {
          cmd =
              cmd.substring(position + 1) + "-" + cmd.substring(0, position);
        }
        if (accessibilityService.isDimmed() && cmd.equals(accessibilityService.getString(R.string.command_enable_dim_screen))) {
          cmd = accessibilityService.getString(R.string.command_disable_dim_screen);
        }

        if (accessibilityService.isSupperMode() && cmd.equals(accessibilityService.getString(R.string.command_supper_mode))) {
          cmd = NodeBounds.appendAndBuild(accessibilityService, R.string.opened, StringJoiner2.builderOf(cmd, "-"));
        }

        if (accessibilityService.isCharMode() && cmd.equals(accessibilityService.getString(R.string.char_mode))) {
          cmd = NodeBounds.appendAndBuild(accessibilityService, R.string.opened, StringJoiner2.builderOf(cmd, "-"));
        }

        if (accessibilityService.isUseNode() && cmd.equals(accessibilityService.getString(R.string.node_mode))) {
          cmd = NodeBounds.appendAndBuild(accessibilityService, R.string.opened, StringJoiner2.builderOf(cmd, "-"));
        }

        if (accessibilityService.isTapMode() && cmd.equals(accessibilityService.getString(R.string.command_tap_mode))) {
          cmd = NodeBounds.appendAndBuild(accessibilityService, R.string.opened, StringJoiner2.builderOf(cmd, "-"));
        }

        if (accessibilityService.isQuickView() && cmd.equals(accessibilityService.getString(R.string.command_quick_mode))) {
          cmd = NodeBounds.appendAndBuild(accessibilityService, R.string.opened, StringJoiner2.builderOf(cmd, "-"));
        }

        if (accessibilityService.isAutoSpeak() && cmd.equals(accessibilityService.getString(R.string.command_auto_list_speak))) {
          cmd = NodeBounds.appendAndBuild(accessibilityService, R.string.opened, StringJoiner2.builderOf(cmd, "-"));
        }

        if (accessibilityService.isUpTapEnabled() && cmd.equals(accessibilityService.getString(R.string.command_up_tap))) {
          cmd = NodeBounds.appendAndBuild(accessibilityService, R.string.opened, StringJoiner2.builderOf(cmd, "-"));
        }
        labels[i] = cmd;
      }
      GridView gridView = new GridView(accessibilityService);
      gridView.setAdapter(new ArrayListAdapter(accessibilityService, R.layout.smail_list_item, labels));
      gridView.setNumColumns(10);
      gridView.setOnItemClickListener(this);

      AlertDialog.Builder b =
          new AlertDialog.Builder(accessibilityService, R.style.app_theme).setTitle(R.string.menu_title).setView(gridView)
              .setNegativeButton(R.string.cancel, null)
              .setNeutralButton(R.string.node_details, new NodeInfoListener())
              .setOnDismissListener(this);

      // The returned dialog becomes menuDialog, so the identity check in onDismiss accepts its
      // dismissal.
      menuDialog = DialogShower.show(b.create());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Stores "which" as the selected index; dialog button constants are negative, so onDismiss
      // treats a button press as no selection.
      selectedIndex = which;
    }

    /**
     * Ends a session once, and only for the current dialog; dialogs replaced by openLevel have no
     * listener. Restores up-tap and closes the add-on session with the chosen command. Then it
     * runs a recognition parent, stops for add-on rows, restores focus when nothing was chosen, or
     * posts the command.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
      if (dialog != menuDialog || sessionFinished) return;
      sessionFinished = true;
      accessibilityService.setUpTap(upTapWasEnabled);
      int index = selectedIndex;
      // The index is checked against menuCommands, the rows of the level that was showing; an
      // out-of-range index gives a null command.
      String selectedCommand = menuCommands != null && index >= 0 && index < menuCommands.length
              ? menuCommands[index] : null;
      ReaderMenuHooks.Session session = addonSession;
      addonSession = null;
      ReaderMenuHooks.dismiss(session, selectedCommand);
      Runnable parent = recognitionParent;
      recognitionParent = null;
      if (returningToRecognitionParent && parent != null) {
        parent.run();
        return;
      }
      // Add-on rows stop here, after the add-on session has been given the command; no built-in
      // execution follows.
      if (selectedCommand != null && selectedCommand.startsWith("accessimind.addon:")) return;
      if (index < 0) {
          accessibilityService.setAccessibilityFocus(sourceNode);
      } else {
        // Posting defers execution until after the dismissal completes; the runnable resolves its
        // command from menuCommands as it is constructed now.
        accessibilityService.getHandler().post(new DelayedCommandRunnable(index));
      }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      if (menuCommands != null && position >= 0 && position < menuCommands.length) {
        String command = menuCommands[position];
        if (command.startsWith("__GROUP__:")) {
            // substring(10) removes the ten-character "__GROUP__:" prefix, so "__GROUP__:3" parses
            // to 3.
            int category =
              Integer.parseInt(command.substring(10));
          openLevel(category);
          AccessiMindAccessibilityService service = this.accessibilityService;
          if (service != null) {
            service.speak(ContextMenuLocalizer.getSubmenuOpenedAnnouncement(category));
          }
          return;
        }
        if (command.equals("__BACK__")) {
          // Captured first because navigating may dismiss the menu, and onDismiss clears
          // recognitionParent.
          boolean backToGroups = recognitionParent == null;
          navigateBackFromCategory();
          if (backToGroups) {
            AccessiMindAccessibilityService service = this.accessibilityService;
            if (service != null) {
              // Announces just the title when the root is flat or usage hints are off; otherwise
              // the announcement for the grouped main menu.
              service.speak(showCommandsInSavedOrder || !shouldAnnounceUsageHints()
                  ? ContextMenuLocalizer.getHeaderTitle()
                  : ContextMenuLocalizer.getMainGroupsAnnouncement());
            }
          }
          return;
        }
      }
      selectedIndex = position;
      dismissMenu();
    }

    /**
     * A new loader per dialog; it captures the current menuDialog as its owner when it is
     * constructed.
     */
    private void startActionStateLoad() {
      new ActionStateLoader().execute();
    }

    /**
     * Static accessors expose private state and back navigation to code outside the instance; they
     * return the live fields, so the arrays and nodes are shared with the caller, not copied.
     */
    public static void goBack(AmGlobalMenuDialog value) {
        value.navigateBackFromCategory();
    }

    public static int getMenuFocusGeneration(AmGlobalMenuDialog value) {
        return value.menuFocusGeneration;
    }

    public static ReaderMenuHooks.ReadingWindow getReadingWindow(AmGlobalMenuDialog value) {
        return value.readingWindow;
    }

    public static Object getReadingMenuSession(AmGlobalMenuDialog value) {
        return value.readingMenuSession;
    }

    public static String[] getMenuCommands(AmGlobalMenuDialog value) {
        return value.menuCommands;
    }

    public static AccessiMindAccessibilityService getAccessibilityService(AmGlobalMenuDialog value) {
        return value.accessibilityService;
    }

    public static AccessibilityNodeInfo getSourceNode(AmGlobalMenuDialog value) {
        return value.sourceNode;
    }

    public static AlertDialog getMenuDialog(AmGlobalMenuDialog value) {
        return value.menuDialog;
    }

    /**
     * Runs a chosen command after the menu closes, using snapshots taken at construction: the
     * command, its own copy of the source node, the reading window and the menu session token.
     * Reading commands wait for a stable window, polling every 50 ms until the deadline.
     */
    public class DelayedCommandRunnable implements Runnable {
      final int position;
      private final AccessibilityNodeInfo source;
      private final String command;
      private final boolean needsReadingWindow;
      private final boolean needsReadingSource;
      private final ReaderMenuHooks.ReadingWindow target;
      private final Object menuSession;
      /**
       * The deadline is fixed when the runnable is built, so reposts never extend it; at 50 ms per
       * retry that allows about 60 attempts in 3000 ms.
       */
      private final long deadline = SystemClock.uptimeMillis() + 3_000L;

      public DelayedCommandRunnable(int value) {
          position = value;
        command = menuCommands == null || value < 0 || value >= menuCommands.length
                ? null
                : menuCommands[value];
        // obtain gives this runnable its own node copy, which run recycles in finally.
        source = sourceNode == null ? null
                : android.view.accessibility.AccessibilityNodeInfo.obtain(sourceNode);
        // The command is lowercased before the type lookup.
        AmCommandType type = command == null ? null : AmCommandType.fromCommand(command.toLowerCase());
        needsReadingSource = type == AmCommandType.COMMAND_VERBATIM_SPEAK
                || type == AmCommandType.COMMAND_VERBATIM_SPEAK2;
        needsReadingWindow = needsReadingSource
                || type == AmCommandType.COMMAND_ALL_SPEAK
                || type == AmCommandType.COMMAND_ALL_SPEAK2
                || type == AmCommandType.COMMAND_READ_MODE
                || type == AmCommandType.COMMAND_ALL_TEXT;
        target = readingWindow;
        menuSession = readingMenuSession;
      }

      private void reportFailure() {
        accessibilityService.speak(accessibilityService.getString(R.string.fail)
                + ": " + normalizeMenuItemName(command));
      }

      @Override
      public void run() {
        boolean reposted = false;
        try {
          if (command == null) return;
          if (needsReadingWindow) {
            // If another menu session has begun since, the command is dropped silently.
            if (!ReaderDialogState.isCurrentMenuSession(accessibilityService, menuSession)) return;
            if (target == null || SystemClock.uptimeMillis() > deadline) {
              reportFailure();
              return;
            }
            // The stability check receives whether any menu or reader dialog is still showing;
            // while unstable the runnable reposts itself.
            if (!target.isStable(accessibilityService, isMenuShowing()
                || ReaderDialogState.isShowing(accessibilityService))) {
              // 再実行される場合は source をまだ使うので解放しない
              reposted = accessibilityService.getHandler().postDelayed(this, 50L);
              return;
            }
            // Verbatim reading needs the source node inside the captured window, still refreshable
            // and visible to the user.
            if (needsReadingSource
                && (!target.contains(source) || !source.refresh() || !source.isVisibleToUser())) {
              reportFailure();
              return;
            }
          } else if (source != null && source.refresh()) {
            accessibilityService.setAccessibilityFocus(source);
          }
          // A false result from execute is spoken as a failure with the normalized command name.
          if (!accessibilityService.execute(command, source)) reportFailure();
        } catch (RuntimeException e) {
          accessibilityService.speak(accessibilityService.getString(R.string.error_try_again));
          Log.w("AccessiMindMenu", "Command failed: " + e.getClass().getSimpleName());
        } finally {
          // The node copy is recycled exactly once: on the final run, never on a run that
          // reposted.
          if (!reposted && source != null) source.recycle();
        }
      }
    }

    /**
     * Neutral button of the execute-command grid; shows details for the menu's source node.
     */
    public class NodeInfoListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        accessibilityService.showNodeInfo(sourceNode);
      }
    }

    /**
     * Initial neutral button of the level dialogs until ActionStateLoader replaces its click
     * listener.
     */
    public class EditNodeListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        accessibilityService.editNodeInfo(sourceNode);
      }
    }

    /**
     * Switches to the execute-command grid and then applies the overlay window setup of
     * showDialog.
     */
    public class ExecuteListListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        buildExecuteCommandMenu();
        showDialog();
      }
    }

    /**
     * Rebuilds the command list and shows the recreated dialog.
     */
    public class ReloadMenuListener implements DialogInterface.OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        reloadMenu();
        showDialog();
      }
    }

    /**
     * Replaces the menu with a ten-column grid of tts_values entries, where the tapped position is
     * used as a percentage; the positive button asks for an exact value. Dismissing the menu first
     * runs onDismiss as usual.
     */
    public class ProgressListener implements View.OnClickListener {

      @Override
      public void onClick(View v) {
        menuDialog.dismiss();

        GridView gridView = new GridView(accessibilityService);

        Resources res = accessibilityService.getResources();
        String[] data = res.getStringArray(R.array.tts_values);
        gridView.setAdapter(new SingleLineAdapter(accessibilityService, R.layout.smail_list_item, data));
        gridView.setNumColumns(10);

        AlertDialog.Builder b =
            new AlertDialog.Builder(accessibilityService).setView(gridView).setPositiveButton(R.string.enter_progress, new ProgressEntryListener())
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.edit_node, new ProgressEditNodeListener());
        AlertDialog gridDialog = DialogShower.show(b.create());

        gridView.setOnItemClickListener(new ProgressItemClickListener(gridDialog));
      }

      public class ProgressEntryListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Editable nodes take a cursor position from 0 to the text length; other nodes take a
          // value within their RangeInfo.
          boolean isEditText = NodeUtils.isEditable(sourceNode);

          if (isEditText) {
              int len = accessibilityService.getText4(sourceNode).length();
            EditDialog editDialog = new EditDialog(accessibilityService,
                accessibilityService.getString(R.string.enter_progress) + "(0-" + len + ")", "",
                new ProgressInputCallback());
            editDialog.show();
          } else {
            AccessibilityNodeInfo.RangeInfo rangeInfo = sourceNode.getRangeInfo();
            // A node with no range gets no prompt.
            if (rangeInfo == null) {
              return;
            }

            // The casts truncate fractional bounds, but only for the prompt text.
            int min = (int) rangeInfo.getMin();
            int max = (int) rangeInfo.getMax();

            EditDialog editDialog = new EditDialog(accessibilityService,
                accessibilityService.getString(R.string.enter_progress) + "(" + min + "-" + max + ")", "", new ValueInputCallback());
            editDialog.show();
          }
        }

        public class ProgressInputCallback implements EditDialog.EditDialogCallback {
          @Override
          public void onCallback(String text) {
            // The action runs 1000 ms later on the service handler, not inside the dialog
            // callback.
            accessibilityService.getHandler().postDelayed(new ProgressInputRunnable(text), 1000);
          }

          public class ProgressInputRunnable implements Runnable {
            final String text;

            public ProgressInputRunnable(String text) {
              this.text = text;
            }

            @Override
            public void run() {
              accessibilityService.print("ACTION_SET_PROGRESS", sourceNode);
              NodeUtils.refresh(sourceNode);

              accessibilityService.setAccessibilityFocus(sourceNode);

              // parseInt throws NumberFormatException for non-numeric input, which is spoken as a
              // failure.
              try {
                accessibilityService.setSelection(sourceNode, Integer.parseInt(text));
              } catch (NumberFormatException e) {
                accessibilityService.speak(accessibilityService.getString(R.string.fail));
                return;
              }
              accessibilityService.getTextMove().update(true);
            }
          }
        }

        public class ValueInputCallback implements EditDialog.EditDialogCallback {
          @Override
          public void onCallback(String text) {
            accessibilityService.getHandler().postDelayed(new ValueInputRunnable(text), 1000);
          }

          public class ValueInputRunnable implements Runnable {
            final String text;

            public ValueInputRunnable(String text) {
              this.text = text;
            }

            @Override
            public void run() {
              accessibilityService.print("ACTION_SET_PROGRESS", sourceNode);
              NodeUtils.refresh(sourceNode);

              accessibilityService.setAccessibilityFocus(sourceNode);

              Bundle args = new Bundle();
              // Non-numeric input is spoken as a failure; the value is passed to the node without
              // clamping to its range.
              try {
                args.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, Float.parseFloat(text));
              } catch (NumberFormatException e) {
                accessibilityService.speak(accessibilityService.getString(R.string.fail));
                return;
              }
              sourceNode.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.getId(), args);
            }
          }
        }
      }

      public class ProgressEditNodeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          accessibilityService.editNodeInfo(sourceNode);
        }
      }

      public class ProgressItemClickListener implements AdapterView.OnItemClickListener {
        final AlertDialog dialog;

        public ProgressItemClickListener(AlertDialog dialog) {
          this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The grid closes first; the node is changed 400 ms later on the service handler.
          dialog.dismiss();

          accessibilityService.getHandler().postDelayed(new ProgressSelectRunnable(position), 400);
        }

        public class ProgressSelectRunnable implements Runnable {
          /**
           * The grid position is used as the percentage: position 25 on text of length 200 gives
           * 200 * 25 / 100 = 50, multiplied before dividing so integer division does not lose it.
           */
          final int percent;

          public ProgressSelectRunnable(int percent) {
            this.percent = percent;
          }

          @Override
          public void run() {
            boolean isEditText = NodeUtils.isEditable(sourceNode);

            if (isEditText) {
              accessibilityService.setSelection(sourceNode,
                  accessibilityService.getText4(sourceNode).length()
                          * percent
                          / 100);
              accessibilityService.getTextMove().update(true);
            } else {

              accessibilityService.setAccessibilityFocus(sourceNode);

              AccessibilityNodeInfo.RangeInfo rangeInfo = sourceNode.getRangeInfo();
              if (rangeInfo == null) {
                return;
              }

              Bundle args = new Bundle();

              float min = rangeInfo.getMin();
              float max = rangeInfo.getMax();

              // Maps the percentage into the node's range: min 0, max 10, percent 30 gives 0 + 10
              // * 30 / 100 = 3.0.
              float value = min + (max - min) * percent / 100;

              args.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);

              sourceNode.performAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.getId(), args);
            }
          }
        }
      }
    }

    /**
     * Decides in the background which extra action the neutral button offers: -1 none, 0 add
     * label, 1 clickable spans, 2 custom actions, 3 progress. The result is applied only to the
     * dialog it was started for.
     */
    public class ActionStateLoader extends AsyncTaskX<AccessibilityNodeInfo, Integer, Integer> {
      private final AlertDialog owner = menuDialog;

      @Override
      public Integer doInBackground(AccessibilityNodeInfo... params) {
        if (sourceNode == null) {
          return -1;
        }

        int noAction = 0;
        int clickSpan = 1;
        int action = 2;
        int progress = 3;

        boolean isUseActionShowMenu = AccessibilityPrefs.getBoolean(accessibilityService,
            R.string.use_action_menu_show_ext, false);
        int actionOnNode = -1;

        // By default the order is: a seekbar with a range, then clickable spans, then add label.
        // With the action-menu preference on, custom actions win when the cursor preference is set
        // and actions exist; otherwise add label.
        if (!isUseActionShowMenu) {
          if (accessibilityService.isSeekBar(sourceNode) && sourceNode.getRangeInfo() != null) {
            actionOnNode = progress;
          } else if (accessibilityService.hasClickSpan(sourceNode)) {
            actionOnNode = clickSpan;
          } else {
            accessibilityService.getCustomActions(sourceNode);
            boolean isShowCursorAction = AccessibilityPrefs.getBoolean(accessibilityService,
                R.string.use_action_menu_show_cursor, false);
            if (isShowCursorAction) {
              if (accessibilityService.canAddLabel(sourceNode)) {
                actionOnNode = noAction;
              }
            } else {
              if (accessibilityService.canAddLabel(sourceNode)) {
                actionOnNode = noAction;
              }
            }
          }
        } else {
          ArrayList<AccessibilityNodeInfo.AccessibilityAction> actions =
              accessibilityService.getCustomActions(sourceNode);
          if (AccessibilityPrefs.getBoolean(accessibilityService, R.string.use_action_menu_show_cursor, false)
              && actions != null && !actions.isEmpty()) {
            actionOnNode = action;
          } else if (accessibilityService.canAddLabel(sourceNode)) {
            actionOnNode = noAction;
          }
        }
        return actionOnNode;
      }

      @Override
      public void onPostExecute(Integer value) {
        super.onPostExecute(value);
        // Stale results are dropped after openLevel has swapped dialogs or the menu was dismissed.
        if (owner != menuDialog || !owner.isShowing()) return;

        Button menuButton = owner.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (menuButton == null) {
          return;
        }

        // Without a source node the button is disabled entirely.
        if (sourceNode == null) {
          menuButton.setEnabled(false);
          return;
        }

        // A negative result leaves the button unchanged; 1 and 2 both open the text match dialog
        // and differ only in the label.
        if (value != null && value >= 0) {
          View.OnClickListener listener;
          if (value == 0) {
            String addLabel = accessibilityService.getString(R.string.add_label);
            menuButton.setText(addLabel);
            listener = new AddLabelListener();
          } else if (value != 3) {
            if (value == 1) {
              menuButton.setText(
                  accessibilityService.getString(R.string.url_menu_title));
            } else if (value == 2) {
              String action =
                  accessibilityService.getString(R.string.actions);
              menuButton.setText(action);
            }
            listener = new TextMatchListener();
          } else {
            menuButton.setText(R.string.select_progress);
            listener = new ProgressListener();
          }
          menuButton.setOnClickListener(listener);
        }
      }

      /**
       * Closes the menu, which ends the session through onDismiss, and opens the text match dialog
       * for the source node.
       */
      public class TextMatchListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
          menuDialog.dismiss();
          AmTextMatchDialog textMatchDialog = new AmTextMatchDialog(accessibilityService);
          textMatchDialog.showMenu(sourceNode);
        }
      }

      /**
       * Closes the menu and opens the label editor for the source node.
       */
      public class AddLabelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
          menuDialog.dismiss();
          NodeLabelDialog nodeInfoEditor = new NodeLabelDialog(accessibilityService);
          nodeInfoEditor.show(sourceNode);
        }
      }
    }
}
