/*
 * Lists Lua tools, each a folder under the tools directory that holds a main.lua, and launches,
 * creates, edits, renames, deletes, shares and pins them. onCreate optionally unzips an archive
 * passed in the intent into the tools directory, builds the ordered name list and then the layout.
 * reloadTools repeats that listing with recently used names first, and is called from most
 * mutating callbacks and from onResume. The search field filters the adapter as text changes, and
 * the empty view's message follows the query. A tool is run by handing the URI of its main.lua to
 * LuaActivityX.
 */
package com.ixlezo.accessimind;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.settings.UiCustomizationManager;
import com.ixlezo.accessimind.settings.UiStyles;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.AppDataStore;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.node.ItemManagerDialog;
import com.ixlezo.accessimindsdk.runtime.LuaActivityX;
import com.ixlezo.accessimindsdk.runtime.LuaEditActivity;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.StringUtils;

public class ToolActivity extends BaseListActivity implements AdapterView.OnItemLongClickListener {
  private static final int CREATE_TOOL = 1;
  private static final int EDIT_TOOLS = 4;
  private static final int DOWNLOAD_TOOLS = 2;
  private static final int MANAGE_TOOLS = 3;
  private static final int SEARCH_TOOLS = 5;
  /**
   * Parallel to TOOL_COMMAND_LABELS: the dialog item at index which runs TOOL_COMMANDS[which], so
   * both arrays must keep the same order and length. SEARCH_TOOLS is left out and appears only in
   * the options menu.
   */
  private static final int[] TOOL_COMMANDS = new int[]{CREATE_TOOL, EDIT_TOOLS, DOWNLOAD_TOOLS, MANAGE_TOOLS};
  private static final int[] TOOL_COMMAND_LABELS = new int[]{
      R.string.create,
      R.string.edit,
      R.string.directory_download,
      R.string.tool_manager_title
  };
  private EditText searchField;
  private TextView emptyMessage;


  private boolean paused;

  /**
   * Tool names in most-recently-used-first order, as loaded from and saved to AppDataStore.
   */
  private ArrayList<String> favorites;



  /**
   * Ordered names backing the adapter; updateEmptyMessage checks its length to tell "no tools"
   * from "no match".
   */
  private String[] toolNames;
  private ArrayListAdapter<String> toolAdapter;
  /**
   * Always ends with a separator, so plain concatenation such as toolsDir + name + "/main.lua"
   * forms a valid path.
   */
  private String toolsDir;

  /**
   * Converts dp to pixels by rounding value times density; for example dp(16) at density 1.5 gives
   * 24 and at density 2.0 gives 32.
   */
  private int dp(int value) {
    return Math.round(value * getResources().getDisplayMetrics().density);
  }

  private void installToolsLayout() {
    UiCustomizationManager.Palette palette = UiCustomizationManager.getPalette(this);
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(palette.windowBg);
    // Giving the root focus in touch mode, with the focus request below, keeps the search field
    // from taking focus and the keyboard from opening when the screen first appears.
    root.setFocusableInTouchMode(true);
    root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

    LinearLayout header = new LinearLayout(this);
    header.setOrientation(LinearLayout.VERTICAL);
    header.setPaddingRelative(dp(16), dp(8), dp(16), dp(8));
    View actionsButton = UiStyles.createStyledButton(this, getString(R.string.actions));
    actionsButton.setOnClickListener(v -> new AlertDialog.Builder(this)
        .setTitle(R.string.actions)
        .setItems(toolCommandLabels(), (dialog, which) -> runToolCommand(TOOL_COMMANDS[which]))
        .show());
    header.addView(actionsButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    searchField = new SearchEditText(this);
    searchField.setHint(R.string.keyword);
    searchField.setInputType(InputType.TYPE_CLASS_TEXT);
    searchField.setSingleLine(true);
    searchField.setTextColor(palette.primaryText);
    searchField.setHintTextColor(palette.secondaryText);
    UiStyles.applyStateBackground(this, searchField, palette.surfaceBg, palette.accentColor);
    // Uses the larger of 48dp and the user's configured minimum touch target.
    searchField.setMinimumHeight(dp(Math.max(48, UiCustomizationManager.getMinTouchTargetDp(this))));
    searchField.setPaddingRelative(dp(12), dp(8), dp(12), dp(8));
    UiCustomizationManager.applyTextViewCustomizations(this, searchField, 16.0F);
    header.addView(searchField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    FrameLayout listContainer = new FrameLayout(this);
    ListView listView = new ListView(this);
    listView.setId(android.R.id.list);
    listContainer.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    TextView emptyView = new TextView(this);
    emptyView.setId(android.R.id.empty);
    emptyView.setPaddingRelative(dp(16), dp(16), dp(16), dp(16));
    emptyView.setTextColor(palette.secondaryText);
    emptyView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    // A polite live region lets screen readers announce when the message switches between "no
    // tools" and "no result".
    emptyView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
    UiCustomizationManager.applyTextViewCustomizations(this, emptyView, 16.0F);
    emptyMessage = emptyView;
    updateEmptyMessage("");
    listContainer.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    root.addView(listContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

    setContentView(root);
    // The adapter is attached only after setContentView, once the list view carrying
    // android.R.id.list is in the window.
    setListAdapter(toolAdapter);
    getListView().setOnItemLongClickListener(this);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    root.requestFocus();
    SettingsNavigationHelper.attachDetailNavigationAndHeadings(this);
  }

  private CharSequence[] toolCommandLabels() {
    CharSequence[] labels = new CharSequence[TOOL_COMMAND_LABELS.length];
    for (int i = 0; i < labels.length; i++) labels[i] = getText(TOOL_COMMAND_LABELS[i]);
    return labels;
  }

  /**
   * Returns false for an id it does not handle so onOptionsItemSelected falls back to the
   * superclass.
   */
  private boolean runToolCommand(int id) {
    switch (id) {
      case CREATE_TOOL:
        new EditDialog(this, getString(R.string.input_project_name), "", new CreateCallback()).show();
        return true;
      case DOWNLOAD_TOOLS:
        startActivity(new Intent(this, DownloadActivity.class)
            .putExtra("url", "tool/")
            .putExtra("title", getString(R.string.tool_title)));
        return true;
      case MANAGE_TOOLS:
        // The manager dialog is opened only when the tools directory exists; its dismiss listener
        // reloads the list so changes made in it show up.
        if (new File(toolsDir).exists()) {
          new ItemManagerDialog(this, toolsDir, R.string.tool_manager_title, new RefreshOnDismiss()).showDialog();
        } else {
          Toast.makeText(this, R.string.msg_tools_empty, Toast.LENGTH_SHORT).show();
        }
        return true;
      case EDIT_TOOLS:
        startActivity(new Intent(this, LuaEditActivity.class)
            .setData(Uri.fromFile(new File(toolsDir)))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
      case SEARCH_TOOLS:
        searchField.requestFocus();
        // Posting defers showing the keyboard until the focus request has taken effect on the
        // field.
        searchField.post(() -> getSystemService(InputMethodManager.class).showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT));
        return true;
    }
    return false;
  }

  /**
   * Chooses "tools empty" when there are no tools at all or the query is blank, and "no result"
   * otherwise; for example, with three tools and query "ab" it shows no result. Text is set only
   * when it differs, so the live region does not repeat the same announcement.
   */
  private void updateEmptyMessage(CharSequence query) {
    CharSequence text = getText(toolNames.length == 0 || TextUtils.isEmpty(query)
        ? R.string.msg_tools_empty
        : R.string.msg_no_result);
    if (!TextUtils.equals(emptyMessage.getText(), text)) emptyMessage.setText(text);
  }
  /**
   * Accepts a directory entry only if it contains a main.lua, so plain files and folders without
   * an entry script are skipped.
   */
  public class ToolDirFilter implements FilenameFilter{


    @Override
    public boolean accept(File dir, String name) {
      File d = new File(dir, name);
      File f = new File(d, "main.lua");
      return f.exists();
    }

  }

  /**
   * Pins a launcher shortcut whose id and label are the tool name and which opens the tool's
   * main.lua in LuaActivityX as a separate document task. Any exception from the shortcut service
   * is printed and reported with a fixed toast.
   */
  public void createShortcut(String name) {
    Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
    shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
    shortcutIntent.setClassName(getPackageName(), LuaActivityX.class.getName());
    shortcutIntent.setData(Uri.parse(toolsDir + name + "/main.lua"));
    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

    try {
      ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
      ShortcutInfo shortcut = new ShortcutInfo.Builder(ToolActivity.this, name)
        .setIcon(Icon.createWithResource(ToolActivity.this, R.drawable.icon))
        .setShortLabel(name)
        .setIntent(shortcutIntent)
        .build();
      shortcutManager.requestPinShortcut(shortcut, null);
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(ToolActivity.this, "添加快捷方式出错", Toast.LENGTH_SHORT).show();
    }
  }
  /**
   * Handles the long-press menu; the index i follows the item order built in onItemLongClick. It
   * keeps the tool's name and its list position from the moment of the long press.
   */
  public class ItemMenuListener implements DialogInterface.OnClickListener{

    final String fileName;

    final int position;

    public ItemMenuListener(String fileName, int position) {
      this.fileName=fileName;
      this.position=position;
    }



    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
      dialogInterface.dismiss();
      if (i == 0) {
        createShortcut(fileName);

        return;
      }
      if (i == 1) {
        new AlertDialog.Builder(ToolActivity.this)
            .setTitle(getString(R.string.delete) + " " + fileName)
            .setPositiveButton(android.R.string.ok, new DeleteConfirmListener())
            .setNegativeButton(R.string.cancel, null)
            .create().show();
        return;
      }
      // Moves the tool to the front of favorites in memory only; no saveTools call is made here,
      // before the editor opens on the tool's folder.
      if (i == 2) {
        if (favorites.contains(fileName))
          favorites.remove(fileName);
        favorites.add(0, fileName);
        startActivity(new Intent(ToolActivity.this, LuaEditActivity.class).setData(
            Uri.fromFile(new File(toolsDir, fileName))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return;
      }
      if (i == 3) {
        String title = getString(R.string.input_file_name);
        // The rename dialog is prefilled with the adapter item at the remembered position.
        String projectName = toolAdapter.getItem(position);
        EditDialog dialog = new EditDialog(ToolActivity.this, title, projectName, new RenameCallback());
        dialog.show();
        return;
      }
      if (i == 4) {
        AmCloudSyncClient.promptZipUpload(ToolActivity.this, toolsDir, "tool", "xpk", toolAdapter.getItem(position));
        return;
      }
      if (i == 5) {
        AmEventLogger.zipAndShareFolder(ToolActivity.this, toolsDir, ".xpk", toolAdapter.getItem(position));
        return;
      }

    }

    public class DeleteConfirmListener implements DialogInterface.OnClickListener{

      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // Removes the whole tool folder, then reloads so the list and empty message reflect the
        // deletion.
        LuaUtil.rmDir(new File(toolsDir, fileName));
        reloadTools();
      }

    }

    public class RenameCallback implements EditDialog.EditDialogCallback{

      @Override
      public void onCallback(String text) {
        // An empty name is ignored, leaving the folder unchanged.
        if (TextUtils.isEmpty(text)) return;
        // Resolves the old and new folders through the application's getToolsDir(name), using the
        // adapter item at the remembered position as the old name.
        LuaUtil.rename(
          new File(AccessiMindSdkApplication.getInstance().getToolsDir(toolAdapter.getItem(position))),
          new File(AccessiMindSdkApplication.getInstance().getToolsDir(text)));
        reloadTools();
      }

    }

  }
  /**
   * Creates a tool from a name: makes the folder if needed, creates an empty main.lua if absent,
   * reloads and opens the script in the editor. An empty name does nothing, and a failure to
   * create main.lua is toasted and stops before the reload.
   */
  public class CreateCallback implements EditDialog.EditDialogCallback{

    @Override
    public void onCallback(String text) {
      if (TextUtils.isEmpty(text)) return;
      File file=new File(toolsDir, text);
      if (!file.exists()) {
        file.mkdirs(); 
      }
      file = new File(toolsDir, text + "/main.lua");
      if (!file.exists())
        try {
          file.createNewFile();
        } catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(ToolActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
          return;
        }
      reloadTools();
      startActivity(new Intent(ToolActivity.this, LuaEditActivity.class)
                    .setData(Uri.fromFile(new File(toolsDir, text + "/main.lua"))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.tool_title);
    // The trailing separator is what allows the later string concatenations with tool names.
    toolsDir = AccessiMindSdkApplication.getInstance().getToolsDir() + File.separator;
    Uri uri = getIntent().getData();
    
    String path = null;
    // Only runs when the launching intent carries a path that StringUtils.isArchive accepts;
    // failures during unzip are toasted and the listing continues.
    if (uri != null && (path = uri.getPath()) != null && StringUtils.isArchive(path)) {
      try {
        // The tool's directory name is the file name without extension, cut at the first '_'
        String file = new File(path).getName();
        // For example "clock_v2.xpk" becomes "clock_v2" and then "clock". A name starting with '.'
        // or '_' is not cut at that character, because the index must be greater than zero.
        int i = file.lastIndexOf(".");
        if (i > 0) file = file.substring(0, i);
        i = file.indexOf("_");
        if (i > 0) file = file.substring(0, i);
        LuaUtil.unZip(path, toolsDir + file);
        Toast.makeText(this, R.string.message_load_done, Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
      }
    }
    // list returns null when the directory is missing or unreadable, so it is replaced by an empty
    // array.
    String[] files = new File(toolsDir).list(new ToolDirFilter());
    if (files == null) {
      files = new String[0];
    }
    Arrays.sort(files, new FileNameComparator());
    
    ArrayList<String> sortedProjectList = new ArrayList<String>();
    
    // Favorites come first in their stored order, but only those that still have a main.lua; the
    // remaining folders follow in FileNameComparator order. For example, favorites [b] and folders
    // [a, b, c] give [b, a, c].
    favorites = AppDataStore.loadTools();
    if (favorites != null) {
      for (String name : favorites)
        if (new File(new File(toolsDir, name), "main.lua").exists())
          sortedProjectList.add(name);
    } else
      favorites = new ArrayList<String>();
    for (String name : files) {
      if (!sortedProjectList.contains(name)
        && new File(new File(toolsDir, name), "main.lua").exists())
        sortedProjectList.add(name);
    }

    toolNames = new String[sortedProjectList.size()];
    sortedProjectList.toArray(toolNames);
    toolAdapter = new ArrayListAdapter<String>(
      this, 
      android.R.layout.simple_list_item_1, 
      toolNames);

    installToolsLayout();
    // Runs after the layout exists, so anything it shows appears over the built screen.
    LuaUtil.checkStorage(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Search goes first, then each tool command with the same ids runToolCommand switches on.
    menu.add(0, SEARCH_TOOLS, 0, R.string.search_menu_title);
    for (int i=0; i < TOOL_COMMANDS.length; i++) {
      menu.add(0, TOOL_COMMANDS[i], 0, TOOL_COMMAND_LABELS[i]);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    // Clears the ".temp" folder under the Lua extension directory when the activity is destroyed.
    LuaUtil.rmDir(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(".temp")));
    super.onDestroy();
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> p1, View view, int position, long p4) {
    // The item order here fixes the indices ItemMenuListener checks: shortcut 0, delete 1, edit 2,
    // rename 3, upload 4, share 5.
    new AlertDialog.Builder(this)
        .setItems(new String[]{
                    getString(R.string.install_shortcut),
                    getString(R.string.delete),
                    getString(R.string.edit),
        getString(R.string.rename),
        getString(R.string.share),
        getString(R.string.voice_cmd_send)
        },
                  new ItemMenuListener(((TextView)view).getText().toString(), position))
                  .create().show();
    return true;
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // The row text is the tool's folder name, since the adapter uses simple_list_item_1 rows.
    String text = ((TextView)v).getText().toString();
    // Moves the tapped tool to the front of favorites and saves the list, so it heads the next
    // listing.
    if (favorites.contains(text))
      favorites.remove(text);
    favorites.add(0, text);
    AppDataStore.saveTools(favorites);

    Intent intent=new Intent(this, LuaActivityX.class);

    intent.setData(Uri.parse(toolsDir + text + "/main.lua"));
    // New document plus multiple task lets each launch open as its own recent-apps entry, even for
    // the same tool.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

    startActivity(intent);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return runToolCommand(item.getItemId()) || super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    // No reload happens on the first resume after onCreate, because paused is still false. The
    // flag is never cleared, so every resume after the first pause reloads.
    if (paused )
      reloadTools();
  }

  public void reloadTools() {
    // Lists all entries without ToolDirFilter; the main.lua checks below perform the same
    // filtering.
    String[] files= new File(toolsDir).list();
    if (files == null) {
      files = new String[0];
    }
    Arrays.sort(files, new FileNameComparator());

    ArrayList<String> sortedProjectList = new ArrayList<String>();
    favorites = AppDataStore.loadTools();
    if (favorites != null) {
      for (String name : favorites)
        if (new File(new File(toolsDir, name), "main.lua").exists())
          sortedProjectList.add(name);
    } else
      favorites = new ArrayList<String>();
    for (String name : files)
      if (!sortedProjectList.contains(name)
        && new File(new File(toolsDir, name), "main.lua").exists())
        sortedProjectList.add(name);

    toolNames = new String[sortedProjectList.size()];
    sortedProjectList.toArray(toolNames);

    // The adapter is refilled in place, so the list view attached in installToolsLayout keeps the
    // same adapter.
    toolAdapter.clear();
    toolAdapter.addAll(toolNames);
    if (searchField != null) {
      // Clearing the query runs SearchEditText.onTextChanged, which resets the adapter filter
      // along with the empty message.
      searchField.setText("");
      updateEmptyMessage("");
    }
  }
  /**
   * Reloads the list whenever the tool manager dialog closes, however it was closed.
   */
  public class RefreshOnDismiss implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
      reloadTools();
    }
  }



  public class SearchEditText extends EditText {

    public SearchEditText(Context context) {
      super(context);

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
      super.onTextChanged(text, start, lengthBefore, lengthAfter);
      // emptyMessage is assigned only after this field is built in installToolsLayout, so text
      // changes before then skip both the message update and the filtering.
      if (emptyMessage != null) {
        updateEmptyMessage(text);
        toolAdapter.filter(text);
      }
    }

  }
}
