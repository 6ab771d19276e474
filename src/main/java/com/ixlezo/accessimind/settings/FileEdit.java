/*
 * Edits the text file whose path arrives in the "RES_ID" extra, in a plain EditText that
 * LuaUtil.readAll fills and LuaUtil.save writes back. Menu items open pickers whose onAdd callback
 * inserts a reference line at the cursor, while the split edit dialog replaces the whole text.
 * Format mode applies only to a file that does not exist yet. In that mode, saving turns each line
 * into a quoted string inside a Lua service.click block.
 */
package com.ixlezo.accessimind.settings;

import android.app.ActionBar;
import android.app.BaseActivity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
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

import unnamed.TextFieldHelper;

public class FileEdit extends BaseActivity implements FileDialog.OnAddListener, EditDialog.EditDialogCallback {
  private EditText editText;
  private boolean format;
  private String filePath;

  /**
   * Static accessor that the split edit listener uses to reach the editor of the enclosing
   * activity.
   */
  public static EditText getEditText(FileEdit fileEdit) {
    return fileEdit.editText;
  }

  /**
   * Example with format on: the rows "A", "B", "", "C" become the groups {"A", "B",} and {"C",},
   * with each string on its own line, followed by return true, end and a final return true.
   * String.split drops trailing empty strings, so trailing newlines add no empty group.
   */
  private void save() {
    String content = editText.getText().toString();
    if (format) {
      // Wrap the lines into a Lua service.click block; empty lines start a new group
      String[] rows = content.split("\n");
      StringBuilder result = new StringBuilder("if service.click({\n{");
      for (String row : rows) {
        if (TextUtils.isEmpty(row)) {
          result.append("},\n{");
        } else {
          result.append(TextFieldHelper.concat3("\"", row, "\",\n"));
        }
      }
      content = result.append("}\n})\nreturn true\nend\n\nreturn true\n").toString();
    }
    LuaUtil.save(filePath, content);
  }

  @Override
  public void onAdd(String title, String name) {
    // getSelectionEnd() returns -1 when the editor has no cursor, and the text is then appended at
    // the end.
    int location = editText.getSelectionEnd();
    if (location < 0) {
      location = editText.getText().length();
    }
    String value;
    Editable content;
    // The picker title decides the line format. Plugins and tools get "%" plus the folder label, a
    // slash and the name; apps get ">" plus the name; functions get "%" plus the name. Any other
    // title inserts nothing.
    if (title.equals(getString(R.string.directory_plugins))) {
      content = editText.getText();
      value = "%" + getString(R.string.directory_plugins) + "/" + name + "\n";
    } else if (title.equals(getString(R.string.directory_tools))) {
      content = editText.getText();
      value = "%" + getString(R.string.directory_tools) + "/" + name + "\n";
    } else if (title.equals(getString(R.string.app))) {
      content = editText.getText();
      value = TextFieldHelper.concat3(">", name, "\n");
    } else if (title.equals(getString(R.string.func))) {
      content = editText.getText();
      value = TextFieldHelper.concat3("%", name, "\n");
    } else {
      return;
    }
    content.insert(location, value);
  }

  /**
   * Builds the same click block as save, but each group stays on one line. For example "A\nB"
   * inserts a newline, then if service.click({{"A","B",}}), then return true and end.
   */
  @Override
  public void onCallback(String text) {
    if (TextUtils.isEmpty(text)) return;
    String[] rows = text.split("\n");
    StringBuilder result = new StringBuilder("\nif service.click({{");
    for (String row : rows) {
      if (TextUtils.isEmpty(row)) {
        result.append("},\n{");
      } else {
        result.append(TextFieldHelper.concat3("\"", row, "\","));
      }
    }
    result.append("}})\nreturn true\nend\n");
    Editable content = editText.getText();
    // The block goes in at the cursor, or at the end when there is no cursor.
    int location = editText.getSelectionEnd();
    if (location < 0) {
      location = editText.getText().length();
    } else {
      location = editText.getSelectionEnd();
    }
    content.insert(location, result.toString());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
      actionBar.setHomeActionContentDescription(R.string.exit);
    }
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // The path is required: new File(null) throws, so the activity cannot open without this extra.
    filePath = getIntent().getStringExtra("RES_ID");
    // An existing file is edited as it is, so saving does not wrap its script again.
    format = getIntent().getBooleanExtra("format", false) && !new File(filePath).exists();
    setTitle(new File(filePath).getName());
    editText = new EditText(this);
    editText.setGravity(Gravity.START | Gravity.TOP);
    editText.setText(LuaUtil.readAll(filePath));
    setContentView(editText);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 0 to 5 match the cases in onOptionsItemSelected. The split edit item appears only
    // while the accessibility service runs, because its dialog is built on the service.
    menu.add(0, 0, 0, R.string.save).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
    if (service != null) {
      menu.add(0, 5, 0, R.string.split_edit_title).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }
    menu.add(0, 1, 0, getString(R.string.insert, getString(R.string.func)));
    menu.add(0, 2, 0, getString(R.string.insert, getString(R.string.directory_plugins)));
    menu.add(0, 3, 0, getString(R.string.insert, getString(R.string.directory_tools)));
    menu.add(0, 4, 0, getString(R.string.insert, getString(R.string.app)));
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      case 0:
        save();
        Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
        break;
      case 1:
        // The function picker offers the execute_command array from index 5 onward.
        String[] temp = getResources().getStringArray(R.array.execute_command);
        new FileDialog(this, this, getString(R.string.func), Arrays.copyOfRange(temp, 5, temp.length));
        break;
      case 2:
        new FileDialog(this, this, getString(R.string.directory_plugins));
        break;
      case 3:
        new FileDialog(this, this, getString(R.string.directory_tools));
        break;
      case 4:
        // App names are sorted with FileNameComparator before the picker shows them.
        ArrayList<String> list = AccessiMindSdkApplication.getInstance().getAllApp();
        String[] values = new String[list.size()];
        list.toArray(values);
        Arrays.sort(values, new FileNameComparator());
        new FileDialog(this, this, getString(R.string.app), values);
        break;
      case 5:
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service != null) {
          // The dialog receives the current text and, on each change, replaces the whole editor
          // content.
          new SplitEditDialog(service, editText.getText().toString(), new SplitEditDialog.onTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
              FileEdit.getEditText(FileEdit.this).setText(text);
            }
          }).show2();
        }
        break;
      case 6:
        new EditDialog(this, getString(R.string.edit_button), "", this).show();
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
