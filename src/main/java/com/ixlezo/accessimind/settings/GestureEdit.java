/*
 * Edits one gesture script as plain text, using the file path from the "RES_ID" intent extra. Menu
 * items open pickers (FileDialog, EditDialog, SplitEditDialog). Their results come back through
 * onAdd or onCallback, which build a Lua if-block and insert it at the cursor. The save item
 * writes the whole text back with LuaUtil.save. The home item finishes the activity without
 * calling save.
 */
package com.ixlezo.accessimind.settings;

import android.app.ActionBar;
import android.app.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimind.dialog.SplitEditDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GestureEdit extends BaseActivity
  implements FileDialog.OnAddListener,
             EditDialog.EditDialogCallback {

  private String filePath;
  private EditText editText;

  public GestureEdit() {

  }

  /**
   * Static accessor that the anonymous split-edit listener in onOptionsItemSelected uses to reach
   * editText.
   */
  public static EditText getEditText(GestureEdit g) {
	  return g.editText;
  }

  /**
   * Overwrites the file at filePath with the entire editor contents, not just the changes.
   */
  private void save() {
    LuaUtil.save(filePath, editText.getText().toString());
  }

  @Override
  public void onAdd(String name, String path) {
    // getSelectionEnd returns -1 when there is no cursor, so insertion then falls back to the end
    // of the text.
    int now = editText.getSelectionEnd();
    if (now < 0) {
      now = editText.getText().length();
    } else {
      now = editText.getSelectionEnd();
    }
    // name is the category title that onOptionsItemSelected passed to FileDialog, and it picks the
    // service call that wraps path. For example, a tool with path x inserts `if
    // service.tool("x")`, then `return true`, then `end`. A name matching no branch inserts
    // nothing.
    if (name.equals(getString(R.string.directory_cmd))) {
      editText.getText().insert(now,
                                "\n" +
                                "if service.cmd(\"" + path + "\")\n" +
                                "return true\n" +
                                "end\n");
    }

    else if (name.equals(getString(R.string.directory_plugins))) {
      // Plugins are the only generated call that also passes the Lua variable node.
      editText.getText().insert(now,
                                "\n" +
                                "if service.plugin(\"" + path + "\",node)\n" +
                                "return true\n" +
                                "end\n");
    }

    else if (name.equals(getString(R.string.directory_tools))) {
      editText.getText().insert(now,
                                "\n" +
                                "if service.tool(\"" + path + "\")\n" +
                                "return true\n" +
                                "end\n");
    }

    else if (name.equals(getString(R.string.app))) {
      editText.getText().insert(now,
                                "\n" +
                                "if service.startApp(\"" + path + "\")\n" +
                                "return true\n" +
                                "end\n");
    }

    else if (name.equals(getString(R.string.func))) {
      editText.getText().insert(now,
                                "\n" +
                                "if service.execute(\"" + path + "\")\n" +
                                "return true\n" +
                                "end\n");
    }

  }

  @Override
  public void onCallback(String msg) {
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    // Each non-empty line becomes a quoted entry, and each blank line closes one brace group and
    // opens the next. For example, "A\nB\n\nC" yields {"A","B",} and {"C",} inside service.click.
    // Because split drops trailing empty strings, a final blank line adds no extra group.
    String[] msgs = msg.split("\n");
    StringBuilder res = new StringBuilder();
    res.append("\n" +
               "if service.click({\n" +
               "{");
    for (String m : msgs) {
      if (TextUtils.isEmpty(m)) {
        res.append("},\n" +
                   "{");
      } else {
        res.append("\"" + m + "\",\n");
      }
    }
    res.append("}\n" +
               "})\n" +
               "return true\n" +
               "end\n");

    // Uses the same cursor fallback as onAdd.
    int now = editText.getSelectionEnd();
    if (now < 0) {
      now = editText.getText().length();
    } else {
      now = editText.getSelectionEnd();
    }
    editText.getText().insert(now, res.toString());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The home button shows a close icon, and onOptionsItemSelected handles it with finish().
    ActionBar a = getActionBar();
    if (a != null) {
      a.setDisplayHomeAsUpEnabled(true);
      a.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
      a.setHomeActionContentDescription(R.string.exit);
    }
    Intent i = getIntent();
    // GestureFileManager puts an absolute file path in this extra.
    filePath = i.getStringExtra("RES_ID");

    File f = new File(filePath);
    setTitle(f.getName());

    editText = new EditText(this);
    editText.setGravity(Gravity.START | Gravity.TOP);
    editText.setText(LuaUtil.readAll(filePath));
    // Places the cursor at the end, so inserted blocks append unless the user moves it.
    editText.setSelection(editText.getText().length());
    setContentView(editText);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 0 to 7 set here are the ones dispatched in onOptionsItemSelected.
    menu.add(0, 0, 0, R.string.save).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

    // The split-edit item appears only while the service instance exists. Case 7 checks again
    // because the service may stop after the menu is built.
    if (AccessiMindAccessibilityService.getInstance() != null) {
      menu.add(0, 7, 0, R.string.split_edit_title).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }
    menu.add(0, 1, 0, getString(R.string.insert, getString(R.string.func)));
    menu.add(0, 2, 0, getString(R.string.insert, getString(R.string.directory_plugins)));
    menu.add(0, 3, 0, getString(R.string.insert, getString(R.string.directory_tools)));
    menu.add(0, 4, 0, getString(R.string.insert, getString(R.string.directory_cmd)));
    menu.add(0, 5, 0, getString(R.string.insert, getString(R.string.app)));
    menu.add(0, 6, 0, getString(R.string.insert, getString(R.string.auto_click)));

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 0:
      save();
      Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
      break;

    case android.R.id.home:
      finish();
      break;

    case 1:
    {
        // This is the same array resource that GestureActivity.getAllCommandList returns.
        String[] cmd = getResources().getStringArray(R.array.execute_command);
        // The first five commands are not offered.
        String[] sf = Arrays.copyOfRange(cmd, 5, cmd.length);
        new FileDialog(this, this, getString(R.string.func), sf);
        break;
    }

    case 2:
      new FileDialog(this, this, getString(R.string.directory_plugins));
      break;

    case 3:
      new FileDialog(this, this, getString(R.string.directory_tools));
      break;

    case 4:
      new FileDialog(this, this, getString(R.string.directory_cmd));
      break;

    case 5:
    {
      // Installed app names are sorted with the same comparator used for gesture file lists.
      AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
      ArrayList<String> apps = app.getAllApp();
      String[] a = new String[apps.size()];
      apps.toArray(a);
      Arrays.sort(a, new FileNameComparator());
      new FileDialog(this, this, getString(R.string.app), a);
      break;
    }

    case 6:
      // The text entered in this dialog comes back through onCallback, which builds the auto-click
      // block.
      new EditDialog(this, getString(R.string.edit_button), "", this).show();
      break;

    case 7:
      AccessiMindAccessibilityService s = AccessiMindAccessibilityService.getInstance();
      if (s != null) {
        // The dialog uses the service as its context. The edited text replaces the whole editor
        // content but is not saved until the save item is chosen.
        new SplitEditDialog(
          s,
          editText.getText().toString(),
          new SplitEditDialog.onTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
              getEditText(GestureEdit.this).setText(text);
            }
        }).show2();
      }
      break;
    }

    // Every branch falls through to the superclass result.
    return super.onOptionsItemSelected(item);
  }
}
