/*
 * Lists saved hot keys, one per subdirectory of the application's hot key directory that holds a
 * config file, sorted by FileNameComparator. It offers new general or per-app hot keys through the
 * options menu. Clicks open HotKeySetting with the name as RES_ID. Long clicks offer delete,
 * rename, share and send. The list array and its adapter are built in onResume, so they are
 * refreshed each time the screen returns. refreshHotKeys reuses the adapter and must not run
 * before the first onResume.
 */
package com.ixlezo.accessimind.settings;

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

import com.ixlezo.accessimind.AmEventLogger;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class HotKeyManager extends BaseListActivity implements FileDialog.OnAddListener,
        AdapterView.OnItemLongClickListener, EditDialog.EditDialogCallback {
    private String hotKeysDir;
    /**
     * Holds the same sorted names the adapter shows, so a list position indexes both.
     */
    private String[] hotKeyNames;
    private AccessiMindSdkApplication app;
    /**
     * Assigned only in onResume, so it is null until the screen first resumes.
     */
    private ArrayListAdapter<String> hotKeyAdapter;

    /**
     * Called by FileDialog with the chosen app name. The path is ignored and the name becomes the
     * hot key name.
     */
    @Override
    public void onAdd(String path, String fileName) {
        startActivity(new Intent(this, HotKeySetting.class).putExtra("RES_ID", fileName));
    }

    /**
     * Receives the name typed for a new hot key. An empty name opens nothing.
     */
    @Override
    public void onCallback(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        startActivity(new Intent(this, HotKeySetting.class).putExtra("RES_ID", fileName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.hot_key_settings_title);
        app = AccessiMindSdkApplication.getInstance();
        hotKeysDir = app.getHotKeysDir();
        getListView().setOnItemLongClickListener(this);
        LuaUtil.checkStorage(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are the cases handled in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.create_hot_key).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, R.string.create_app_hot_key).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Clears the Lua extension ".temp" directory each time this screen is destroyed.
        LuaUtil.rmDir(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir(".temp")));
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog.Builder(this).setItems(
                new String[]{getString(R.string.delete), getString(R.string.rename), getString(R.string.share),
                        getString(R.string.voice_cmd_send)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface sunDialog, int sunWhich) {
                        // Option indexes follow the items array: 0 delete, 1 rename, 2 share, 3
                        // send.
                        if (sunWhich == 0) {
                            new AlertDialog.Builder(HotKeyManager.this).setTitle(getString(R.string.delete))
                                    .setMessage(hotKeyNames[position])
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Runs only after the confirm dialog's OK button,
                                            // which shows the name being deleted.
                                            LuaUtil.rmDir(new File(hotKeysDir, hotKeyNames[position]));
                                            refreshHotKeys();
                                        }
                                    }).setNegativeButton(R.string.cancel, null).create().show();
                        } else if (sunWhich == 1) {
                            new EditDialog(HotKeyManager.this, getString(R.string.edit_name), hotKeyNames[position],
                                    new EditDialog.EditDialogCallback() {
                                        @Override
                                        public void onCallback(String input) {
                                            // An empty name or an unchanged name skips the rename,
                                            // but the list is still refreshed.
                                            if (!TextUtils.isEmpty(input)
                                                    && !input.equals(hotKeyNames[position])) {
                                                LuaUtil.rename(new File(hotKeysDir, hotKeyNames[position]), new File(
                                                        hotKeysDir, input));
                                            }
                                            refreshHotKeys();
                                        }
                                    }).show();
                        } else {
                            switch (sunWhich) {
                                case 2:
                                    // Names that match an installed app's entry in getAllApp are
                                    // shared under the "hotkey2" type, and all others under
                                    // "hotkey", both with extension "kpk".
                                    if (app.getAllApp().contains(hotKeyAdapter.getItem(position)))
                                        AmCloudSyncClient.promptZipUpload(HotKeyManager.this, hotKeysDir, "hotkey2", "kpk", hotKeyAdapter.getItem(position));
                                    else
                                        AmCloudSyncClient.promptZipUpload(HotKeyManager.this, hotKeysDir, "hotkey", "kpk", hotKeyAdapter.getItem(position));
                                    break;
                                case 3:
                                    AmEventLogger.zipAndShareFolder(HotKeyManager.this, hotKeysDir, ".kpk", hotKeyAdapter.getItem(position));
                                    break;
                            }
                        }
                    }
                }).create().show();

        // Returning true consumes the long press so a list item click is not also delivered.
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        startActivity(new Intent(this, HotKeySetting.class).putExtra("RES_ID", hotKeyNames[position]));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                new EditDialog(this, getString(R.string.edit_name), "", this).show();
                break;
            case 1:
                // Copies the app list into an array and sorts it with the same comparator as the
                // hot key list before showing it in FileDialog. The chosen app's name then comes
                // back through onAdd.
                ArrayList<String> allApp = app.getAllApp();
                String[] list = new String[allApp.size()];
                allApp.toArray(list);
                Arrays.sort(list, new FileNameComparator());
                new FileDialog(this, this, getString(R.string.select_app), list);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void refreshHotKeys() {
        // Only subdirectories holding a "config" file count as hot keys.
        hotKeyNames = new File(hotKeysDir).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return new File(new File(dir, filename), "config").exists();
            }
        });
        // list returns null when the directory is missing or cannot be read, and an empty array
        // keeps later sorting and indexing working.
        if (hotKeyNames == null) {
            hotKeyNames = new String[0];
        }

        Arrays.sort(hotKeyNames, new FileNameComparator());

        // Refills the existing adapter in place, so the names and positions stay in step with
        // hotKeyNames.
        hotKeyAdapter.clear();
        hotKeyAdapter.addAll(hotKeyNames);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanned on every resume so hot keys created or edited in HotKeySetting show on return.
        hotKeyNames = new File(hotKeysDir).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return new File(new File(dir, filename), "config").exists();
            }
        });
        if (hotKeyNames == null) {
            hotKeyNames = new String[0];
        }

        Arrays.sort(hotKeyNames, new FileNameComparator());
        // A new adapter is created and set on every resume, and later refreshHotKeys calls update
        // this instance.
        hotKeyAdapter = new ArrayListAdapter<>(this, hotKeyNames);
        setListAdapter(hotKeyAdapter);
    }
}
