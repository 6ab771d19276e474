/*
 * Lists the saved gestures and lets the user create, open, rename, delete, upload or share them.
 * Each gesture is a subdirectory of the app's gestures directory that holds a "config" file.
 * reloadGestureList hands the directory scan to a single background thread, and applyGestureNames
 * publishes the result back on the UI thread. A generation counter lets only the newest scan
 * replace gestureNames and the adapter contents. Every path that creates or opens a gesture starts
 * GestureSetting with the gesture name in the "RES_ID" extra.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.Context;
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

import com.ixlezo.accessimind.AmEventLogger;
import com.ixlezo.accessimind.customgesture.CustomGestureStore;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.host.ReaderSettingsHooks;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;
import com.ixlezo.accessimindsdk.storage.GestureArchiveStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class GestureManager extends BaseListActivity
implements EditDialog.EditDialogCallback, FileDialog.OnAddListener, AdapterView.OnItemLongClickListener {

  /**
   * Sorted gesture names in the same order as the adapter rows, so a list position indexes
   * straight into this array; it is replaced only in applyGestureNames.
   */
  private String[] gestureNames;

  /**
   * Root directory that is scanned for gesture subdirectories; it is read once in onCreate and
   * copied into each background load.
   */
  private String gesturesDir;

  private ArrayListAdapter<String> gestureAdapter;

  /**
   * With a single thread, directory scans run one at a time in the order they were submitted.
   */
  private final ExecutorService gestureListExecutor = Executors.newSingleThreadExecutor();

  // Bumped on every reload and on pause so that results of stale background loads are dropped.
  private int gestureListGeneration;

  private AccessiMindSdkApplication app;

  @Override
  public void onAdd( String code, String name){

		// Reached after an app is picked from the dialog opened by menu item 1; only the name is
		// passed on, and code is not used.
		startActivity(new Intent(this, GestureSetting.class)
		.putExtra("RES_ID", name));
  }


  @Override
  public void onCallback(final String p) {
    // An empty name from the create dialog opened by menu item 0 does nothing.
    if (TextUtils.isEmpty(p)) return;
    startActivity(new Intent(this, GestureSetting.class).putExtra("RES_ID", p));

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
		setTitle(R.string.gesture_settings_title);
    app = AccessiMindSdkApplication.getInstance();

    gesturesDir = app.getGesturesDir();
    getListView().setOnItemLongClickListener(this);

    LuaUtil.checkStorage(this);
    SettingsNavigationHelper.attachLegacyDetailOptions(
        this,
        R.string.reader_save_gestures_json,
        this::saveGestureJson);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(0, 0, 0, R.string.create_gesture).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    menu.add(0, 1, 0, R.string.create_app_gesture).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    var imports = ReaderSettingsHooks.gestureImportAction(this);
    if (imports != null) {
      menu.add(imports.title())
          .setOnMenuItemClickListener(ignored -> {
            startActivity(imports.intent());
            return true;
          });
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onPause() {
    // Invalidates any scan still in flight, so a result that arrives while the activity is paused
    // is dropped; onResume then starts a fresh scan.
    gestureListGeneration++;
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // shutdownNow stops any queued scan before the ".temp" Lua extension directory is removed.
    gestureListExecutor.shutdownNow();
    LuaUtil.rmDir(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(".temp")));
    super.onDestroy();
  }

  @Override
  public boolean onItemLongClick(final AdapterView<?> l, View v, final int position, long id) {
    new AlertDialog.Builder(this)
        .setItems(new String[]{getString(R.string.delete), getString(R.string.rename), getString(R.string.share), getString(R.string.voice_cmd_send)}, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface p, int which) {
            if (which == 0) {
              new AlertDialog.Builder(GestureManager.this)
                  .setTitle(getString(R.string.delete))
                  .setMessage(gestureNames[position])
                  .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface p1, int p2) {
                      // Deletes the whole gesture subdirectory, config included, and then rescans
                      // so the row disappears.
                      LuaUtil.rmDir(new File(gesturesDir, gestureNames[position]));
                      reloadGestureList();
                    }
                  })
                  .setNegativeButton(R.string.cancel, null)
                  .create().show();
            } else if (which == 1) {
              new EditDialog(GestureManager.this, getString(R.string.edit_name), gestureNames[position], new EditDialog.EditDialogCallback() {

                  @Override
                  public void onCallback(String r) {
                    // Renames only to a non-empty name that differs from the current one; the list
                    // is reloaded either way.
                    if (!TextUtils.isEmpty(r) && !r.equals(gestureNames[position])) {
                      LuaUtil.rename(new File(gesturesDir, gestureNames[position]), new File(gesturesDir, r));
                    }
                    reloadGestureList();
                  }
                }).show();
            } else if (which == 2){
	      // A gesture whose name appears in getAllApp() is uploaded with type "gesture2", and any
	      // other with "gesture"; both use the "gpk" extension.
	      if(AccessiMindSdkApplication.getInstance().getAllApp().contains(gestureAdapter.getItem(position))){
		AmCloudSyncClient.promptZipUpload(GestureManager.this, gesturesDir, "gesture2", "gpk", gestureAdapter.getItem(position));
	      }else {
		AmCloudSyncClient.promptZipUpload(GestureManager.this, gesturesDir, "gesture", "gpk", gestureAdapter.getItem(position));
				}
            } else if(which ==3){
	      AmEventLogger.zipAndShareFolder(GestureManager.this, gesturesDir, ".gpk", gestureAdapter.getItem(position));
            }

          }
        }).create().show();
    return true;
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);

    startActivity(new Intent(this, GestureSetting.class).putExtra("RES_ID", gestureNames[position]));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Item ids 0 and 1 match the ids given in onCreateOptionsMenu; the import item has no
      // handler here because its own click listener starts its intent.
      case 0:
        new EditDialog(this, getString(R.string.edit_name), "", this).show();
        break;
      case 1:
        ArrayList<String> apps = AccessiMindSdkApplication.getInstance().getAllApp();
        String[] _apps = new String[apps.size()];
        apps.toArray(_apps);
        // Sorted with the same comparator as the gesture list, so the app picker uses a consistent
        // ordering.
        Arrays.sort(_apps, new FileNameComparator());
        new FileDialog(this, this, getString(R.string.select_app), _apps);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The adapter is built only on the first resume; later resumes reuse it and just rescan.
    if (gestureAdapter == null) {
      gestureNames = new String[0];
      gestureAdapter = new ArrayListAdapter<>(this, gestureNames);
      setListAdapter(gestureAdapter);
    }
    reloadGestureList();
  }

  public void reloadGestureList() {
    // Pre-increment makes this load the newest one. For example, if the counter is 4, this load
    // carries 5; if onPause raises it to 6 before the scan finishes, applyGestureNames discards
    // the result.
    int committedGeneration = ++gestureListGeneration;
    // The field is copied into a local so the background task works on a fixed value.
    String dir = gesturesDir;
    gestureListExecutor.execute(() -> loadGestureNames(dir, committedGeneration));
  }

  private void loadGestureNames(String dir, int generation) {
    // Keeps only entries that contain a "config" file. File.list returns null when the directory
    // is missing or unreadable, and that case is treated as an empty list.
    String[] names = new File(dir).list(GestureManager::hasGestureConfig);
    if (names == null) names = new String[0];
    Arrays.sort(names, new FileNameComparator());
    String[] result = names;
    runOnUiThread(() -> applyGestureNames(generation, result));
  }

  public void applyGestureNames(int generation, String[] names) {
    // Results from an outdated load, or delivered after the activity is finishing or destroyed,
    // are ignored.
    if (generation != gestureListGeneration || isFinishing() || isDestroyed()) return;
    gestureNames = names;
    gestureAdapter.clear();
    gestureAdapter.addAll(names);
  }

  public void saveGestureJson() {
    // The application context and the root File are captured before the work is handed to the
    // background saver, so the writer does not use the activity.
    Context context = getApplicationContext();
    File gesturesRoot = new File(gesturesDir);
    SettingsNavigationHelper.saveJsonInBackground(
        this,
        () -> writeGestureJson(context, gesturesRoot));
  }

  private static File writeGestureJson(Context context, File gesturesRoot)
      throws IOException, JSONException {
    String gestureJson = new CustomGestureStore(context).exportToJsonString();
    // Exports every custom gesture as a JSON string and writes it under the archive directory
    // derived from the gestures root with the base name "Gesture_Layouts"; the written JSON file
    // is returned to the caller.
    return GestureArchiveStore.write(
        GestureArchiveStore.directory(gesturesRoot),
        "Gesture_Layouts",
        gestureJson).jsonFile;
  }

  private static boolean hasGestureConfig(File gesturesRoot, String entryName) {
    return new File(new File(gesturesRoot, entryName), "config").exists();
  }
}
