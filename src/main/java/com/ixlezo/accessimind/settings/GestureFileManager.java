/*
 * Lists the gesture script files in one directory, hiding an entry named "config". The directory
 * comes from the "RES_ID" extra, or the custom gestures directory when that is empty. Tapping a
 * file opens GestureEdit on it, and the create item asks for a name and opens GestureEdit on that
 * path. Long-press offers delete, rename and cloud sharing. onResume rebuilds the list and adapter
 * each time, and loadFileList refreshes the existing adapter after delete or rename. List
 * positions index into the shared fileNames array.
 */
package com.ixlezo.accessimind.settings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Locale;

public class GestureFileManager extends BaseListActivity
  implements EditDialog.EditDialogCallback, AdapterView.OnItemLongClickListener   {

  private String gestureDir;
  private String[] fileNames;
  private ArrayListAdapter<String> adapter;
  private AccessiMindSdkApplication app;
  private String language;

  public GestureFileManager() {

  }

  /**
   * The static accessors below let the inner listener classes read this activity's state.
   */
  public static String getGestureDir(GestureFileManager g) {
    return g.gestureDir;
  }

  public static String[] getFileNames(GestureFileManager g) {
    return g.fileNames;
  }

  public static String getLanguage2(GestureFileManager g) {
    return g.language;
  }

  /**
   * Depends on the adapter created in onResume, which runs before any list item can be
   * long-pressed.
   */
  public void loadFileList() {
    fileNames = new File(gestureDir).list(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          // Only an exact match on "config" is excluded.
          return !name.equals("config");
        }
      });
    // File.list returns null when the directory is missing or unreadable, and the empty array
    // keeps the sort and adapter calls working.
    if (fileNames == null) {
      fileNames = new String[0];
    }
    Arrays.sort(fileNames, new FileNameComparator());
    adapter.clear();
    adapter.addAll(fileNames);
  }

  @Override
  public void onCallback(String msg) {
    if (TextUtils.isEmpty(msg)) {
      return;
    }
    // No file is written here; the new path is only handed to GestureEdit.
    startActivity(new Intent(this, GestureEdit.class).putExtra("RES_ID", new File(gestureDir, msg).getAbsolutePath()));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar a = getActionBar();
    if (a != null) {
      a.setDisplayHomeAsUpEnabled(true);
      a.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
      a.setHomeActionContentDescription(R.string.exit);
    }

    app = AccessiMindSdkApplication.getInstance();
    Intent i = getIntent();
    gestureDir = i.getStringExtra("RES_ID");
    // A missing or empty extra falls back to the custom gestures directory.
    if(TextUtils.isEmpty(gestureDir)) {
      gestureDir = app.getGesturesDir(getString(R.string.custom));
    }
    setTitle(new File(gestureDir).getName());
    getListView().setOnItemLongClickListener(this);
    // The language is captured once at creation and sent with any shared file.
    language = Locale.getDefault().getLanguage();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, 0, 0, R.string.create).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.add(0, 1, 0, R.string.share).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    new AlertDialog.Builder(this)
      .setItems(new String[] {
        getString(R.string.delete),
        getString(R.string.rename),
        getString(R.string.share)
      }, new ItemClickListener(position))
      .create()
      .show();
    return true;
  }

  @Override
  public void onListItemClick(ListView l, View v, int p, long i) {
    super.onListItemClick(l, v, p, i);
    // p matches the adapter order because both the adapter and fileNames come from the same sorted
    // array.
    startActivity(new Intent(this, GestureEdit.class)
                  .putExtra("RES_ID", new File(gestureDir, fileNames[p]).getAbsolutePath()));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case 0:
      new EditDialog(this, getString(R.string.edit_name), "", this).show();
      break;

    case 1:
      // The share screen receives the whole directory, not a single file.
      startActivity(new Intent(this, GestureFileShare.class).putExtra("RES_ID", gestureDir));
      break;

    case android.R.id.home:
      finish();
      break;

    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebuilding on every resume makes files created or saved in GestureEdit appear on return.
    fileNames = new File(gestureDir)
      .list(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          return !name.equals("config");
        }
      });
    if (fileNames == null) {
      fileNames = new String[0];
    }
    Arrays.sort(fileNames, new FileNameComparator());
    adapter = new ArrayListAdapter<>(this, fileNames);
    setListAdapter(adapter);
  }

  public class ItemClickListener implements DialogInterface.OnClickListener {

    /**
     * Holds the long-pressed position; fileNames[position] is read when an option is chosen.
     */
    final int position;

    public ItemClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(DialogInterface dia, int which) {
      // which follows the item order in onItemLongClick: 0 is delete, 1 is rename, 2 is share.
      if (which == 0) {
        new AlertDialog.Builder(GestureFileManager.this)
          .setTitle(getString(R.string.delete))
          .setMessage(fileNames[position])
          .setPositiveButton(android.R.string.ok,
                             new DialogInterface.OnClickListener() {

                               @Override
                               public void onClick(DialogInterface dialog, int button) {
                                 // Deletion happens only after the confirm button, then the list
                                 // is reloaded.
                                 LuaUtil.rmDir(new File(GestureFileManager.getGestureDir(GestureFileManager.this), fileNames[position]));
                                 loadFileList();
                               }
                             })
          .setNegativeButton(R.string.cancel, null)
          .create()
          .show();
      }

      else if (which == 1)
        new EditDialog(
          GestureFileManager.this,
          getString(R.string.edit_name),
          fileNames[position],
          new EditDialog.EditDialogCallback() {
            @Override
            public void onCallback(String msg) {

              // An empty or unchanged name skips the rename, but the list reloads in either case.
              if (!TextUtils.isEmpty(msg) && !msg.equals(fileNames[position]))
                LuaUtil.rename(
                  new File(GestureFileManager.getGestureDir(GestureFileManager.this), fileNames[position]),
                  new File(GestureFileManager.getGestureDir(GestureFileManager.this), msg));
              loadFileList();
            }
          })
          .show();

      else if (which == 2) {
        // The content is read once, before the description dialog, and that snapshot is what gets
        // uploaded.
        final String content = LuaUtil.readAll(
          new File(GestureFileManager.getGestureDir(GestureFileManager.this), fileNames[position]).getAbsolutePath());
        if (content.startsWith("=") || (!content.isEmpty() && content.charAt(0)=='\u001b')) {
          Toast.makeText(GestureFileManager.this, R.string.error, Toast.LENGTH_SHORT).show();
          return;
        }
        new EditDialog(
          GestureFileManager.this,
          getString(R.string.cmd_description),
          "",
          new EditDialog.EditDialogCallback() {
            @Override
            public void onCallback(String cmdDep) {
              // An empty description cancels the share.
              if(TextUtils.isEmpty(cmdDep))
                return;
              // Sends the stored language, the type "lua", the file name, the content and the
              // description.
              AmCloudSyncClient.shareCloudFile(
                GestureFileManager.getLanguage2(GestureFileManager.this),
                "lua",
                fileNames[position],
                content,
                cmdDep,
                new HttpUtil.HttpCallback() {
                  @Override
                  public void onDone(HttpUtil.HttpResponse response) {
                    // Shows the done toast whenever the callback fires, without inspecting the
                    // response.
                    Toast.makeText(GestureFileManager.this, R.string.message_done, Toast.LENGTH_SHORT).show();
                  }
                });
          }}).showWithLimits(15, 500);
      }
    }
  }
}
