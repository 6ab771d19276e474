/*
 * Edits one ordered command list that is stored as a "|"-separated string in the accessibility
 * preferences, under the key passed in the launching intent. populateListFromPrefs builds the list
 * in this order: saved entries first, then the intent defaults, then (for the main menu) the
 * resource menu items, skipping duplicates. Checked state lives in one of two places: the
 * ListView's choice state for plain lists, or enabledMainCommands for context-menu lists shown
 * through MainMenuRows. Every add, delete, move or toggle ends in save(), which stores only the
 * checked entries in list order. For context-menu lists, refreshMainMenuRows keeps enabled
 * commands ahead of disabled ones and returns focus to the edited row.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.dialog.AmGlobalMenuDialog;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimind.translation.ContextMenuLocalizer;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import unnamed.StringUtils;

/**编辑命令列表的设置 */
public class CommandListSetting extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, FileDialog.OnAddListener {

    /**
     * One row of the context-menu editor: an optional section heading and order hint, above a
     * checkbox carrying the command title and a "more" button. The row itself is not important for
     * accessibility, so screen readers land on the checkbox and button instead. Padding and
     * minimum height are 16 and 48 density-independent units, converted by density; at density 2.0
     * that is 32 and 96 pixels.
     */
    public final class MainMenuRow extends LinearLayout {
        public MainMenuRow() {
            super(CommandListSetting.this);
            setOrientation(LinearLayout.VERTICAL);
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            int padding = Math.round(16 * getResources().getDisplayMetrics().density);
            int rowHeight = Math.round(48 * getResources().getDisplayMetrics().density);
            heading = new TextView(getContext());
            heading.setPaddingRelative(padding, padding, padding, 0);
            heading.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
            ViewCompat.setAccessibilityHeading(heading, true);
            addView(heading, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            orderHint = new TextView(getContext());
            orderHint.setText(R.string.reader_menu_order_scope);
            orderHint.setPaddingRelative(padding, 0, padding, 0);
            addView(orderHint, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPaddingRelative(padding, 0, padding, 0);
            checkbox = new CheckBox(getContext());
            checkbox.setMinHeight(rowHeight);
            row.addView(checkbox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            options = UiStyles.createStyledButton(CommandListSetting.this,
                    CommandListSetting.this.getText(R.string.more));
            row.addView(options, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        /**
         * Assigned once in the constructor; getView rebinds all four whenever a row is recycled
         * for another command.
         */
        final TextView heading;
        final TextView orderHint;
        final CheckBox checkbox;
        final Button options;
    }

    /**
     * Adapter over commandList that draws MainMenuRow views. It relies on refreshMainMenuRows
     * keeping the list sorted with enabled commands first, so positions 0 to
     * enabledMainCommands.size()-1 are enabled and the rest are available. The layout passed to
     * super is never inflated, because getView builds its own rows.
     */
    public final class MainMenuRows extends ArrayListAdapter<String> {
        public MainMenuRows() {
            super(CommandListSetting.this, android.R.layout.simple_list_item_multiple_choice, commandList);
        }

        /**
         * Gives each command string a stable id so the ListView can keep row state across
         * reorders. The map never shrinks, so an id is never reused.
         */
        private final Map<String, Long> rowIds = new HashMap<>();

        // Accessibility action that moves the command by the given offset
        private void addMoveAction(CheckBox checkbox, String cmd, boolean enabled, int direction, int iconRes, int descRes) {
            // The same resource id names the action when it is added, so removing by that id
            // undoes a move action left on a recycled row before the state change is reported.
            if (!enabled) {
                // Removes the action and reports the changed node in one call.
                ViewCompat.removeAccessibilityAction(checkbox, iconRes);
                return;
            }
            ViewCompat.replaceAccessibilityAction(checkbox,
                    new AccessibilityNodeInfoCompat.AccessibilityActionCompat(iconRes, null),
                    CommandListSetting.this.getText(descRes),
                    (view, arguments) -> {
                        // The target is computed when the action fires, not when the row was
                        // bound, so it stays correct after other rows have moved. moveMainCommand
                        // ignores targets outside the enabled block.
                        moveMainCommand(cmd, getPosition(cmd) + direction);
                        return true;
                    });
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            String command = getItem(position);
            // The lambda reads the map size before insertion, so the first three commands ever
            // asked for get 0, 1 and 2, and a command added later gets the next free number.
            return rowIds.computeIfAbsent(command, ignored -> (long) rowIds.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a MainMenuRow is reused; any other recycled view is replaced with a fresh row.
            MainMenuRow row = convertView instanceof MainMenuRow ? (MainMenuRow) convertView : new MainMenuRow();
            String command = getItem(position);
            boolean enabled = enabledMainCommands.contains(command);
            // Headings mark the start of each block. With 3 of 10 commands enabled, position 0
            // shows the enabled heading and position 3 the available heading; with none enabled,
            // position 0 equals size 0 and shows the available heading.
            boolean heading = position == 0 || position == enabledMainCommands.size();
            row.setTag(command);
            row.heading.setVisibility(heading ? View.VISIBLE : View.GONE);
            row.heading.setText(enabled ? R.string.reader_menu_items_enabled : R.string.reader_menu_items_available);
            // The hint shows only above the enabled block, and only when the saved-order toggle
            // exists and is unchecked. onSavedOrderToggled invalidates the rows so this is
            // evaluated again.
            row.orderHint.setVisibility(heading && enabled && showCommandsInSavedOrder != null
                            && !showCommandsInSavedOrder.isChecked()
                    ? View.VISIBLE : View.GONE);
            String title = contextCommandTitle(command);
            row.checkbox.setText(title);
            row.checkbox.setChecked(enabled);
            // The position is looked up at click time because the list may have been resorted
            // since binding. It is -1 if the command was removed in the meantime. The resort then
            // moves the command into its new block before saving.
            row.checkbox.setOnClickListener(v -> {
                int currentPosition = getPosition(command);
                if (currentPosition < 0) {
                    return;
                }
                setChecked(currentPosition, row.checkbox.isChecked());
                refreshMainMenuRows(command);
                save();
            });
            row.checkbox.setOnLongClickListener(v -> {
                showMainCommandActions(command);
                return true;
            });
            // Only enabled commands get the options button. Disabled ones still reach the action
            // dialog by long press, where only Delete is offered.
            row.options.setVisibility(enabled ? View.VISIBLE : View.GONE);
            row.options.setContentDescription(
                    CommandListSetting.this.getString(R.string.reader_menu_command_options, title));
            row.options.setOnClickListener(v -> showMainCommandActions(command));
            // Up is allowed for every enabled row except the first; down is allowed for every
            // enabled row except the last enabled one. With 3 enabled commands, position 2 gets no
            // move-down action.
            addMoveAction(
                    row.checkbox,
                    command,
                    enabled && position > 0,
                    -1,
                    R.id.reader_menu_move_up,
                    R.string.move_to_up
            );
            addMoveAction(
                    row.checkbox,
                    command,
                    enabled && position < enabledMainCommands.size() - 1,
                    1,
                    R.id.reader_menu_move_down,
                    R.string.move_to_down
            );
            return row;
        }
    }

    /**
     * Either MainMenuRows (context-menu keys) or a plain adapter. usesMainMenuRows tests this type
     * to choose where checked state is read and written.
     */
    private ArrayListAdapter<String> commandAdapter;
    private ListView listView;
    /**
     * Preference key taken from the intent extra "RES_ID"; save() does nothing while it is null.
     */
    private String prefKey;
    /**
     * From the intent extra "DEF_VALUE"; these entries are appended after the saved ones.
     */
    private String[] defaultCommands;
    private ArrayList<String> commandList;
    /**
     * -1 means a picked command is appended; any other value means the picked command replaces the
     * entry at that index. Only showAddDialog sets it.
     */
    private int editIndex=-1;
    /**
     * Position chosen through the plain list's move action; the next item click moves that entry
     * there. -1 means no move is pending.
     */
    private int movingPosition=-1;
    /**
     * Created only on the main-menu screen, so a non-null value doubles as the test for that
     * screen in resetToDefault and getView.
     */
    private CheckBox showCommandsInSavedOrder;
    /**
     * At most one pending pre-draw listener; a new focus request or onStop cancels the previous
     * one first.
     */
    private ViewTreeObserver.OnPreDrawListener pendingCommandFocus;
    /**
     * Checked state for MainMenuRows, keyed by command string. Its size marks where the enabled
     * block ends in the sorted list.
     */
    private final Set<String> enabledMainCommands=new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("NAME");
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        //获取预设值
        prefKey = getIntent().getStringExtra("RES_ID");
        defaultCommands = getIntent().getStringArrayExtra("DEF_VALUE");
        commandList = new ArrayList<>();
        listView = new ListView(this);
        boolean reader = getString(R.string.main_menu_items).equals(prefKey);
        boolean menuCommands = editsContextMenuCommands();
        // Context-menu rows manage their own checks, so the list has no choice mode and lets items
        // take focus, which lets the checkbox and button inside a row receive it. Plain lists use
        // the ListView's multiple-choice state.
        listView.setChoiceMode(menuCommands? ListView.CHOICE_MODE_NONE:ListView.CHOICE_MODE_MULTIPLE);
        listView.setItemsCanFocus(menuCommands);
        commandAdapter = menuCommands
                ?new MainMenuRows():
                new ArrayListAdapter<>(this,android.R.layout.simple_list_item_multiple_choice,commandList /* 数据源*/);
        listView.setAdapter(commandAdapter);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        View add = UiStyles.createStyledButton(this, getText(R.string.add));
        add.setOnClickListener(this::onAddClicked);
        layout.addView(add,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        View reset = UiStyles.createStyledButton(this, getText(R.string.value_default));
        reset.setOnClickListener(this::onResetClicked);
        layout.addView(reset,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(reader){
            addContextMenuLayoutToggle(layout);
            addMenuVisibility(layout,R.string.action_menu_title,"pref_selector_actions_key");
            addMenuVisibility(layout,R.string.reader_show_full_text,"reader.menu.full_text.visible");
        }
        layout.addView(listView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1f));
        //显示项目
        populateListFromPrefs();
        // Plain lists are saved right away so the stored value matches the merged list, including
        // the first-item fallback in serializeCommands. Context-menu lists are not saved until
        // edited, so their visibility_explicit flag stays unset.
        if (!menuCommands) {
            //初始的保存
            save();
        }
        setContentView(layout);
        // Only plain lists take list item clicks; MainMenuRow handles clicks on its own views.
        if (!menuCommands) {
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids 0 and 1 are matched in onOptionsItemSelected; action flag 1 shows each item in
        // the action bar if there is room.
        menu.add(0, 0, 0, R.string.add).setShowAsAction(1);
        menu.add(0, 1, 0, R.string.value_default).setShowAsAction(1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //添加
            case 0:
                //添加到末尾
                showAddDialog(-1);
                return true;
            //重置
            case 1:
                confirmReset();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 自定义按钮之添加 */
    private void onAddClicked(View view) {
        //添加到末尾
        showAddDialog(-1);
    }

    /** 自定义按钮之重置 */
    private void onResetClicked(View view) {
        confirmReset();
    }

    /**
     * Shared by the menu item and the reset button; nothing changes unless OK is pressed.
     */
    private void confirmReset() {
        new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.re_def_msg)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onResetConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Storing an empty list and dropping the explicit flag makes populateListFromPrefs treat the
     * screen as fresh, so the defaults come back checked. The saved-order flag is removed only on
     * the main-menu screen, and its checkbox is reset to the stored default only if the commit
     * succeeded. Context-menu lists are not saved again, which keeps the defaults implicit.
     */
    public void resetToDefault() {
        SharedPreferences.Editor editor = AccessibilityPrefs.getPreferences(this)
                .edit()
                .putString(prefKey, "")
                .remove(prefKey + ".visibility_explicit");
        if (showCommandsInSavedOrder != null) {
            editor.remove("am_context_menu_show_commands_in_saved_order");
        }
        if (editor.commit() && showCommandsInSavedOrder != null) {
            showCommandsInSavedOrder.setChecked(false);
        }
        populateListFromPrefs();
        if (!usesMainMenuRows())
            save();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long p) {
        // 选择/取消
        if (movingPosition < 0) {
            // In multiple-choice mode the ListView has already toggled the item before this
            // callback, so save() and the spoken state both see the new value.
            save();
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service != null && listView != null)
                service.speak(getString(listView.isItemChecked(position)
                        ?R.string.checked:R.string.unchecked));
        } else {
            //移动
            commandAdapter.insert(position,commandAdapter.getData().remove(movingPosition));
            commandAdapter.notifyDataSetChanged();
            // The tap that picked the target row also toggled its check; that is undone, and each
            // check then follows its entry, as swapChecked does for up and down.
            listView.setItemChecked(position, !listView.isItemChecked(position));
            for (int i = movingPosition, step = position > movingPosition ? 1 : -1; i != position; i += step)
                swapChecked(i, i + step);
            movingPosition = -1;
            AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
            if (service != null)
                service.speak(String.format(getString(R.string.msg_move_done), position + 1));
            save();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press cancels any pending move before offering up, down, delete and move.
        movingPosition = -1;
        new AlertDialog.Builder(this)
                .setItems(
                        new String[]{getString(R.string.move_to_up)
                                , getString(R.string.move_to_down)
                                , getString(R.string.delete)
                        ,getString(R.string.move)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = commandAdapter.getItem(position);
                                switch (which) {
                                    case 0: {
                                        // The first row cannot move up and the last cannot move
                                        // down; returning early just closes the dialog.
                                        if (position == 0)
                                            return;
                                        commandAdapter.remove(position);
                                        commandAdapter.insert(position - 1, name);
                                        // Check states are tied to positions in the ListView, so
                                        // they are swapped to follow the moved entry.
                                        swapChecked(position,position-1);
                                        save();
                                    }
                                    break;
                                    case 1: {
                                        if (position == commandAdapter.getCount() - 1)
                                            return;
                                        commandAdapter.remove(position);
                                        commandAdapter.insert(position + 1, name);
                                        swapChecked(position,position+1);
                                        save();
                                    }
                                    break;
                                    case 2/*删除*/:
                                        confirmDeleteCommand(position);
                                        break;
                                    case 3:
                                        // Arms move mode; onItemClick finishes the move on the
                                        // next row the user taps.
                                        movingPosition = position;
                                        AccessiMindAccessibilityService service=AccessiMindAccessibilityService.getInstance();
                                        if(service!=null)
                                            service.speak(getString(R.string.msg_move_start));
                                        break;
                                }
                            }
                        })
                .create()
                .show();
        return true;
    }

    /** 确认删除命令 */
    public void confirmDeleteCommand(int position) {
        // The name is read when the dialog opens and is only used in the title.
        String name = commandAdapter.getData().get(position);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete) + name)
                .setNegativeButton(R.string.cancel, null /* 默认动作是取消并关闭对话框 */)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeCommandAt(position);
                        if (usesMainMenuRows()) {
                            // Focus goes to the row now at the deleted index, or to the last row
                            // if the deleted one was last: deleting position 4 of 5 focuses
                            // position 3. An empty list passes null, so focus is left alone.
                            int focusPosition = Math.min(position, commandAdapter.getCount() - 1);
                            refreshMainMenuRows(focusPosition >= 0
                                    ? commandAdapter.getItem(focusPosition) : null);
                        }
                        Toast.makeText(CommandListSetting.this, getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT).show();
                        save();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending focus listener so it cannot fire after the activity stops. Plain lists
        // are saved here, while context-menu lists were already saved on each edit.
        cancelCommandFocus();
        if (!usesMainMenuRows()) {
            save();
        }
    }

    /**
     * The checkbox is bound to a boolean in the menu preferences, which are a separate store from
     * getPreferences, and defaults to true when unset.
     */
    private void addMenuVisibility(LinearLayout parent, int title, String preferenceKey) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText(title);
        checkBox.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        SharedPreferences preferences = AccessibilityPrefs.getMenuPreferences(this);
        checkBox.setChecked(preferences.getBoolean(preferenceKey, true));
        checkBox.setOnClickListener(v -> onMenuVisibilityToggled(preferences, preferenceKey, checkBox, v));
        parent.addView(checkBox,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Stored in the general preferences with a default of false. Creating this box is also what
     * marks the screen as the main-menu editor.
     */
    private void addContextMenuLayoutToggle(LinearLayout parent) {
        SharedPreferences preferences = AccessibilityPrefs.getPreferences(this);
        showCommandsInSavedOrder = new CheckBox(this);
        showCommandsInSavedOrder.setText(R.string.reader_menu_show_commands_in_saved_order);
        showCommandsInSavedOrder.setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        showCommandsInSavedOrder.setChecked(preferences.getBoolean(
                "am_context_menu_show_commands_in_saved_order", false));
        showCommandsInSavedOrder.setOnClickListener(v -> onSavedOrderToggled(preferences, v));
        parent.addView(showCommandsInSavedOrder,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** 记录含选择复选框的ListView即时的操作（即时保存） */
    public void save() {
        if (prefKey == null || commandAdapter == null)
            return;
        SharedPreferences.Editor editor = AccessibilityPrefs.getPreferences(this)
                .edit()
                .putString(prefKey, serializeCommands(commandAdapter.getData()));
        // Every save of a context-menu list sets the explicit flag, so a later load treats a saved
        // empty list as deliberate and does not check the defaults.
        if (editsContextMenuCommands()) {
            editor.putBoolean(prefKey + ".visibility_explicit", true);
        }
        // commit() returns false when the write fails; the toast text is chosen by RHelper.trOrEn.
        if (!editor.commit()) {
            Toast.makeText(this,
                    RHelper.trOrEn("Menü ayarı kaydedilemedi.", "Menu settings could not be saved."),
                    Toast.LENGTH_LONG).show();
        }
        // For the float-menu key, when the service is running with the float menu in use,
        // setUseFloatMenu(true) is called again after the new list has been stored.
        if(prefKey.equals(getString(R.string.float_menu_items))){
            AccessiMindAccessibilityService service=AccessiMindAccessibilityService.getInstance();
            if(service!=null&&service.isUseFloatMenu()){
                service.setUseFloatMenu(true);
            }
        }
    }

    /** 交换ListView中指定项目的选择复选框 */
    public void swapChecked(int a, int b) {
        if (listView != null) {
            boolean temp = listView.isItemChecked(a);
            listView.setItemChecked(a, listView.isItemChecked(b));
            listView.setItemChecked(b, temp);
        }
    }

    /**
     * Only the main-menu and multi-menu keys use the context-menu editor with MainMenuRows.
     */
    private boolean editsContextMenuCommands() {
        return getString(R.string.main_menu_items).equals(prefKey)
                || getString(R.string.multi_menu_items).equals(prefKey);
    }

    private String contextCommandTitle(String command) {
        return ContextMenuLocalizer.contextMenuCommandTitle(this, command, command);
    }

    /**
     * Removing a listener from an observer that is no longer alive throws IllegalStateException,
     * hence the isAlive check.
     */
    private void cancelCommandFocus() {
        if (pendingCommandFocus == null)
            return;
        ViewTreeObserver observer = listView.getViewTreeObserver();
        if (observer.isAlive())
            observer.removeOnPreDrawListener(pendingCommandFocus);
        pendingCommandFocus = null;
    }

    /**
     * In context-menu mode, duplicates are compared by legacyMenuCommandIdentity, so two strings
     * with the same identity count as one entry. Plain lists compare the exact string.
     */
    private Object menuCommandIdentity(String command) {
        return usesMainMenuRows()
                ? AmGlobalMenuDialog.legacyMenuCommandIdentity(command) : command;
    }

    private boolean usesMainMenuRows() {
        return commandAdapter instanceof MainMenuRows;
    }

    /**
     * Returns Boolean so Comparator.comparing can use it. false sorts before true, so enabled
     * commands come first.
     */
    private Boolean isCommandDisabled(String command) {
        return !enabledMainCommands.contains(command);
    }

    /**
     * Acts only when touch exploration is on, or when a view inside the list has keyboard focus
     * outside touch mode. It remembers whether the options button had focus, scrolls the row on
     * screen with setSelection if needed, then waits for the next pre-draw, when rows for the new
     * data exist.
     */
    private void restoreCommandFocus(String command) {
        cancelCommandFocus();
        AccessibilityManager manager = getSystemService(AccessibilityManager.class);
        boolean accessibilityFocus = manager != null && manager.isTouchExplorationEnabled();
        View focused = listView.findFocus();
        boolean keyboardFocus = !listView.isInTouchMode() && focused != null;
        boolean optionsFocus = focused instanceof Button && !(focused instanceof CheckBox);
        int position = commandAdapter.getPosition(command);
        if ((!accessibilityFocus && !keyboardFocus) || position < 0
                || !listView.isAttachedToWindow())
            return;
        if (position < listView.getFirstVisiblePosition()
                || position > listView.getLastVisiblePosition()) {
            listView.setSelection(position);
        }
        // Returning true lets drawing continue. While the window lacks focus, for example while a
        // dialog is showing, the listener stays registered and retries on later draws. The tag
        // check guards against a recycled row that now shows another command.
        pendingCommandFocus=() -> {
                    if (!listView.hasWindowFocus()) {
                        return true;
                    }
                    cancelCommandFocus();
                    int visible = commandAdapter.getPosition(command) - listView.getFirstVisiblePosition();
                    View row = listView.getChildAt(visible);
                    if (row instanceof MainMenuRow && command.equals(((MainMenuRow) row).getTag())) {
                        // Keyboard focus returns to the options button if it had focus before and
                        // is still visible (enabled rows only); otherwise it goes to the checkbox.
                        if (keyboardFocus) {
                            (optionsFocus && ((MainMenuRow) row).options.getVisibility()
                                    == View.VISIBLE
                                    ? ((MainMenuRow) row).options
                                    : ((MainMenuRow) row).checkbox).requestFocus();
                        }
                        if (accessibilityFocus) {
                            ((MainMenuRow) row).checkbox.performAccessibilityAction(
                                    AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                        }
                    }
                    return true;
                };
        listView.getViewTreeObserver().addOnPreDrawListener(
                pendingCommandFocus);
    }

    /**
     * One step relative to the current position; moveMainCommand rejects a step that leaves the
     * enabled block.
     */
    private void moveCommandUp(String command) {
        moveMainCommand(command, commandAdapter.getPosition(command) - 1);
    }

    private void moveCommandDown(String command) {
        moveMainCommand(command, commandAdapter.getPosition(command) + 1);
    }

    /**
     * Looked up by name because the position may have changed while the action dialog was open.
     */
    private void deleteCommandNamed(String command) {
        int position = commandAdapter.getPosition(command);
        if (position >= 0)
            confirmDeleteCommand(position);
    }

    private void showMoveTargetDialog(String command) {
        // Only the enabled block is offered. The strings are copied into an array so a later
        // reorder cannot change what each dialog index refers to.
        String[] commands = commandAdapter.getData()
                .subList(0, enabledMainCommands.size())
                .toArray(new String[0]);
        String[] titles = Arrays.stream(commands)
                .map(this::contextCommandTitle)
                .toArray(String[]::new);
        new AlertDialog.Builder(this)
                .setTitle(R.string.move)
                .setItems(titles, (dialog, which) -> onMoveTargetChosen(command, commands, dialog, which))
                .show();
    }

    public void onMoveTargetChosen(String command, String[] commands,
            DialogInterface dialog, int which) {
        // The command lands at the chosen command's index. With enabled [A,B,C,D], choosing C for
        // A removes A, leaving [B,C,D], then inserts at 2, giving [B,C,A,D]; moving down lands
        // after the target, moving up lands before it.
        moveMainCommand(command, commandAdapter.getPosition(commands[which]));
    }

    private void moveMainCommand(String command, int targetPosition) {
        int position = commandAdapter.getPosition(command);
        // Only enabled commands move, and only within positions 0 to enabledMainCommands.size()-1.
        // A target equal to the current index does nothing.
        if (!enabledMainCommands.contains(command)
                || targetPosition < 0
                || targetPosition >= enabledMainCommands.size()
                || targetPosition == position)
            return;
        java.util.List<String> commands = commandAdapter.getData();
        commands.remove(position);
        commands.add(targetPosition, command);
        // The sort in refreshMainMenuRows is stable, so the new order inside the enabled block
        // survives it.
        refreshMainMenuRows(command);
        save();
    }

    private void showMainCommandActions(String command) {
        // Labels and actions are built as parallel lists, so the dialog index picks the matching
        // Runnable. Move-to is offered only with more than two enabled commands, since up and down
        // already cover two. Delete is always offered, including for disabled commands.
        int position = commandAdapter.getPosition(command);
        if (position < 0)
            return;
        ArrayList<CharSequence> labels = new ArrayList<>();
        ArrayList<Runnable> actions = new ArrayList<>();
        if (enabledMainCommands.contains(command)) {
            if (position > 0) {
                labels.add(getText(R.string.move_to_up));
                actions.add(() -> moveCommandUp(command));
            }
            if (position < enabledMainCommands.size() - 1) {
                labels.add(getText(R.string.move_to_down));
                actions.add(() -> moveCommandDown(command));
            }
            if (enabledMainCommands.size() > 2) {
                labels.add(getText(R.string.move));
                actions.add(() -> showMoveTargetDialog(command));
            }
        }
        labels.add(getText(R.string.delete));
        actions.add(() -> deleteCommandNamed(command));
        new AlertDialog.Builder(this)
                .setTitle(contextCommandTitle(command))
                .setItems(labels.toArray(new CharSequence[0]),
                        (dialog, which) -> runChosenAction(actions, dialog, which))
                .show();
    }

    /** 填入ListView数据 */
    private void populateListFromPrefs() {
        if (commandAdapter == null || listView == null)
            return;
        // Clears the entries, the enabled set, the list choices and any pending move before
        // rebuilding, so a reset does not keep old checks and a rebuilt list has nothing to move.
        commandAdapter.clear();
        if (usesMainMenuRows())
            enabledMainCommands.clear();
        listView.clearChoices();
        movingPosition = -1;
        // 跳过的项目
        String no = getString(R.string.cancel);
        // 获取首选项字符串
        SharedPreferences preferences = AccessibilityPrefs.getPreferences(this);
        // One-time migration: clear the main menu list unless it was set explicitly
        if (!preferences.getBoolean("am_start_menu_v3_migrated", false)) {
            AccessibilityPrefs.putValue(preferences, "am_start_menu_v3_migrated", Boolean.TRUE);
            String mainMenuKey = getString(R.string.main_menu_items);
            if (!preferences.getBoolean(mainMenuKey + ".visibility_explicit", false)) {
                AccessibilityPrefs.putValue(preferences, mainMenuKey, "");
            }
        }
        String prefValue = preferences.getString(prefKey, "");
        // The first entry with a given identity wins, so saved entries keep their order and
        // position ahead of defaults and resource items.
        Set<Object> seen = new HashSet<>();
        if (!TextUtils.isEmpty(prefValue)) {
            // 根据"|"分割
            for (String key : prefValue.split("\\|")) {
                if (!TextUtils.isEmpty(key)) {
                    key = AmGlobalMenuDialog.normalizeMenuItemName(key);
                if (!recognitionOwned(key) && !key.equals(no) && seen.add(menuCommandIdentity(key))) {
                    int position = commandAdapter.getCount();
                    commandAdapter.add(key);
                    setChecked(position, true);
                }
                }
            }
        }
        // Defaults are checked only when nothing saved survived and the list was never saved
        // explicitly, as on first launch or after a reset. Otherwise new defaults appear unchecked
        // and the user's saved choice is not extended.
        boolean addMissingItemsChecked = commandAdapter.getCount() == 0
                && !preferences.getBoolean(
                        prefKey + ".visibility_explicit", false);
        if (defaultCommands != null) {
            for (String key : defaultCommands) {
                if (!TextUtils.isEmpty(key)) {
                    key = AmGlobalMenuDialog.normalizeMenuItemName(key);
                    if (!recognitionOwned(key) && !key.equals(no) && seen.add(menuCommandIdentity(key))) {
                        int position = commandAdapter.getCount();
                        commandAdapter.add(key);
                        setChecked(position, addMissingItemsChecked);
                    }
                }
            }
        }
        // On the main-menu key, resource menu items are appended unchecked after the defaults, so
        // every known command can be enabled.
        if (prefKey.equals(getString(R.string.main_menu_items))) {
            for (String item : getResources().getStringArray(R.array.menu_items)) {
                if (!TextUtils.isEmpty(item)) {
                    item = AmGlobalMenuDialog.normalizeMenuItemName(item);
                    if (!recognitionOwned(item) && !item.equals(no) && seen.add(menuCommandIdentity(item))) {
                        int position = commandAdapter.getCount();
                        commandAdapter.add(item);
                        setChecked(position, false);
                    }
                }
            }
        }
        if (usesMainMenuRows()) {
            // Context-menu lists are sorted into enabled and available blocks here; null means
            // focus is not moved.
            refreshMainMenuRows(null);
        } else {
            commandAdapter.notifyDataSetChanged();
        }
    }

    private static void runChosenAction(ArrayList<Runnable> actions, DialogInterface dialog, int which) {
        // which is the index in the label array, which lines up with actions.
        actions.get(which).run();
    }

    public void onSavedOrderToggled(SharedPreferences preferences, View view) {
        // apply() writes asynchronously; invalidateViews rebinds the visible rows so the order
        // hint appears or disappears.
        preferences.edit()
                .putBoolean("am_context_menu_show_commands_in_saved_order",
                        showCommandsInSavedOrder.isChecked())
                .apply();
        listView.invalidateViews();
    }

    private static void onMenuVisibilityToggled(SharedPreferences preferences, String preferenceKey,
            CheckBox checkBox, View view) {
        // If the commit fails, the box is flipped back so it matches the stored value.
        if (!preferences.edit()
                .putBoolean(preferenceKey,
                        checkBox.isChecked())
                .commit()) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    private void onResetConfirmed(DialogInterface dialog, int which) {
        resetToDefault();
    }

    // Enabled commands first, keeping their saved order
    private void refreshMainMenuRows(String focusedCommand) {
        // List.sort is stable, so commands within each block keep their relative order; the sort
        // runs before notifyDataSetChanged so the rows bind in the new order.
        commandAdapter.getData().sort(
                Comparator.comparing(this::isCommandDisabled));
        commandAdapter.notifyDataSetChanged();
        if (focusedCommand != null)
            restoreCommandFocus(focusedCommand);
    }

    private String serializeCommands(java.util.List<String> commands) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < commands.size(); index++) {
            // With no listView every entry counts as checked. Each entry is followed by "|", so
            // checked A and C of [A,B,C] give "A|C|".
            if (listView == null || isChecked(index)) {
                builder.append(commands.get(index)).append("|");
            }
        }
        // If no menu items are selected in the config dialog, select the first item by default
        if (builder.length() == 0 && commands.size() > 0
                && !editsContextMenuCommands()) {
            if (listView != null)
                setChecked(0, true);
            builder.append(commands.get(0)).append("|");
        }
        return builder.toString();
    }

    /**
     * Reads whichever store the adapter type uses.
     */
    private boolean isChecked(int position) {
        if (usesMainMenuRows())
            return enabledMainCommands.contains(commandAdapter.getItem(position));
        return listView.isItemChecked(position);
    }

    /**
     * For MainMenuRows the state is keyed by the command string, so it follows the command through
     * moves and sorts.
     */
    private void setChecked(int position, boolean checked) {
        if (!usesMainMenuRows()) {
            listView.setItemChecked(position, checked);
            return;
        }
        String command = commandAdapter.getItem(position);
        if (checked) {
            enabledMainCommands.add(command);
        } else {
            enabledMainCommands.remove(command);
        }
    }

    /**
     * Applies only in context-menu mode: removed, advanced-menu and recognition commands are kept
     * out of both loading and adding.
     */
    private boolean recognitionOwned(String command) {
        return editsContextMenuCommands() && (ContextMenuLocalizer.isRemovedCommand(command)
                || ContextMenuLocalizer.isAdvancedMenu(command)
                || ContextMenuLocalizer.recognitionCommandId(command) != null);
    }

    /**
     * Used as a stream filter with a side effect: the identity is recorded, so only the first of
     * several equivalent items passes.
     */
    private boolean addUniqueCommand(Set<Object> identities, String rawCommand) {
        return !recognitionOwned(rawCommand)
                && identities.add(menuCommandIdentity(rawCommand));
    }

    /**
     * Adding a command that is already present moves it to the end. An existing copy is found by
     * exact string or, in context-menu mode, by identity, removed, and the command is then
     * appended as checked.
     */
    private void addCommandEntry(String command) {
        command = AmGlobalMenuDialog.normalizeMenuItemName(command);
        String msg = getString(R.string.msg_added) + " " + command;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        int index = commandAdapter.getData().indexOf(command);
        if (index < 0 && usesMainMenuRows()) {
            Object identity = menuCommandIdentity(command);
            for (int row = 0; row < commandAdapter.getCount(); row++) {
                if (identity.equals(menuCommandIdentity(commandAdapter.getItem(row)))) {
                    index = row;
                    break;
                }
            }
        }
        if (index > -1)
            removeCommandAt(index);
        commandAdapter.add(command);
        if (listView != null && commandAdapter.getCount() - 1 >= 0)
            setChecked(commandAdapter.getCount() - 1, true);
    }

    /**
     * Used to replace the entry at editIndex; the new entry is always checked.
     */
    private void insertCommandAt(int position, String command) {
        command = AmGlobalMenuDialog.normalizeMenuItemName(command);
        commandAdapter.insert(position, command);
        if (listView != null)
            setChecked(position, true);
    }

    /** 添加命令到列表 */
    public void onAdd(String command) {
        // Picked commands owned by recognition are dropped. The normalized name is worked out
        // again afterwards so the refreshed rows can find it and restore focus.
        if (recognitionOwned(command))
            return;
        if (editIndex == -1) {
            addCommandEntry(command);
        } else {
            removeCommandAt(editIndex);
            insertCommandAt(editIndex, command);
        }
        if (usesMainMenuRows()) {
            refreshMainMenuRows(AmGlobalMenuDialog.normalizeMenuItemName(command));
        }
        save();
    }

    /** 从文件对话框添加 "目录/名称" 命令 */
    @Override
    public void onAdd(String directory, String fileName) {
        // FileDialog calls this with the chosen directory and file name, joined as
        // "directory/fileName" and then handled like a command picked from the list.
        String command = StringUtils.concat(directory, "/", fileName);
        if (editIndex == -1) {
            addCommandEntry(command);
        } else {
            removeCommandAt(editIndex);
            insertCommandAt(editIndex, command);
        }
        if (usesMainMenuRows()) {
            refreshMainMenuRows(AmGlobalMenuDialog.normalizeMenuItemName(command));
        }
        save();
    }

    /** 删除命令选择 */
    public void removeCommandAt(int position) {
        // In context-menu mode the entry leaves the enabled set before the list. Plain-list check
        // states are indexed by position and do not shift with the adapter, so they are moved up
        // by one and the last is cleared: removing position 1 of 4 copies 2 into 1, 3 into 2, and
        // clears 3.
        int count = commandAdapter.getCount();
        if (usesMainMenuRows()) {
            enabledMainCommands.remove(commandAdapter.getItem(position));
            commandAdapter.remove(position);
            return;
        }
        commandAdapter.remove(position);
        if (listView == null)
            return;
        for (; position < count - 1; position++) {
            listView.setItemChecked(position, listView.isItemChecked(position + 1));
        }
        listView.setItemChecked(count - 1, false);
    }

    /** 显示选择要添加的命令的对话框 */
    private void showAddDialog(int index) {
        // Items come from R.array.execute_command; in context-menu mode they are filtered to
        // unique commands not owned by recognition. Directory entries open a FileDialog, which
        // reports back through onAdd(directory, fileName), and the app entry passes the installed
        // apps sorted by FileNameComparator.
        editIndex = index;
        String[] items = getResources().getStringArray(R.array.execute_command);
        Set<Object> addedMainItems = new HashSet<>();
        if (usesMainMenuRows())
            items = Arrays.stream(items)
                    .filter(item -> addUniqueCommand(addedMainItems, item))
                    .toArray(String[]::new);
        AlertDialog.Builder dialogBuilder;
        if (editIndex == -1) {
            // Append mode shows localized titles in its own ListView; clicks there do not close
            // the dialog, so several commands can be added in one visit.
            ListView listView = new ListView(this);
            String[] labels = usesMainMenuRows()
                    ? Arrays.stream(items)
                    .map(this::contextCommandTitle)
                    .toArray(String[]::new) : items;
            listView.setAdapter(new ArrayListAdapter<>(this, labels));
            // A final copy for the anonymous listener, because items may have been reassigned by
            // the filter.
            final String[] visibleItems = items;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String text = visibleItems[position];
                    if (getString(R.string.directory_plugins).equals(text)
                            || getString(R.string.directory_cmd).equals(text)
                            || getString(R.string.directory_tools).equals(text)
                            ||getString(R.string.directory_timer).equals(text)) {
                        new FileDialog(CommandListSetting.this, CommandListSetting.this,text);
                    } else if (getString(R.string.app).equals(text)) {
                        ArrayList<String> list=AccessiMindSdkApplication.getInstance().getAllApp();
                        String[] array=new String[list.size()];
                        list.toArray(array);
                        Arrays.sort(array,new FileNameComparator());
                        new FileDialog(CommandListSetting.this, CommandListSetting.this,text,array);
                    } else {
                        //其他命令
                        onAdd(visibleItems[position]);
                    }
                }
            });
            dialogBuilder=new AlertDialog.Builder(this)
                    .setTitle(R.string.select)
                    .setView(listView);
        } else {
            // Replace mode lists the raw command strings, and picking one closes the dialog.
            final String[] visibleItems = items;
            dialogBuilder=new AlertDialog.Builder(this)
                    .setTitle(R.string.select)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String text = visibleItems[which];
                            if (getString(R.string.directory_plugins).equals(text)
                                    || getString(R.string.directory_cmd).equals(text)
                                    || getString(R.string.directory_tools).equals(text)
                            ||getString(R.string.directory_timer).equals(text)) {
                                new FileDialog(CommandListSetting.this, CommandListSetting.this,text);
                            } else if (getString(R.string.app).equals(text)) {
                                ArrayList<String> list=AccessiMindSdkApplication.getInstance().getAllApp();
                                String[] array=new String[list.size()];
                                list.toArray(array);
                                Arrays.sort(array,new FileNameComparator());

                                new FileDialog(CommandListSetting.this, CommandListSetting.this,text,array);
                            } else {
                                onAdd(visibleItems[which]);
                            }
                        }
                    });
        }
        dialogBuilder.setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
