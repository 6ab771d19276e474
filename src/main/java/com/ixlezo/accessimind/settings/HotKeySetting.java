/*
 * Lists and edits the key-to-action bindings of one named hot-key set, kept as a string map in a
 * "config" file inside that set's directory. onCreate loads the map, creating an empty file first
 * if the directory or file is missing, and each list row shows a key with its bound action.
 * Tapping a row or capturing a new key press opens showActionDialog; the chosen action passes
 * through onAdd and ends in putBinding, which changes the map and rebuilds the sorted list. onStop
 * writes the map back and, after any change, asks the running accessibility service to reload its
 * hot-key packages. A static flag in AmServiceBridge_Flags is set while the key-capture dialog is
 * open and is cleared when that dialog closes or the activity stops.
 */
package com.ixlezo.accessimind.settings;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmServiceBridge_Flags;
import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.dialog.FileDialog;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HotKeySetting extends BaseListActivity implements EditDialog.EditDialogCallback {
    /**
     * Name of the hot-key set, taken from the "RES_ID" extra; it selects both the directory and
     * its config file.
     */
    private String hotKeyName;
    private AccessiMindSdkApplication app;
    private File hotKeyDir;
    /**
     * Key text mapped to action text; this is the map persisted to the config file.
     */
    private Map<String, String> bindings;
    /**
     * Sorted copy of the binding keys; getView indexes this field, so it must stay in the same
     * order as the adapter's items.
     */
    private ArrayList<String> keys;
    private ArrayListAdapter<String> adapter;
    /**
     * Rebuilt each time the action dialog opens: eight fixed labels followed by the files of the
     * set's directory.
     */
    private String[] actionOptions = new String[0];
    /**
     * Set by any edit; onStop reloads the service only when it is true.
     */
    private boolean dirty;

    /**
     * Lists the set's directory minus "config" and sorts it with FileNameComparator. For example,
     * two files give an array of 10 entries, with the files at indices 8 and 9.
     */
    private void loadActionOptions() {
        String[] array = hotKeyDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return !name.equals("config");
            }
        });
        // File.list returns null when the directory cannot be listed, so that case is treated as
        // an empty directory.
        if (array == null) array = new String[0];
        Arrays.sort(array, new FileNameComparator());
        actionOptions = new String[array.length + 8];
        actionOptions[0] = getString(R.string.value_default);
        actionOptions[1] = getString(R.string.command_nothing);
        actionOptions[2] = getString(R.string.directory_plugins);
        actionOptions[3] = getString(R.string.directory_cmd);
        actionOptions[4] = getString(R.string.directory_tools);
        actionOptions[5] = getString(R.string.directory_timer);
        actionOptions[6] = getString(R.string.app);
        actionOptions[7] = getString(R.string.func);
        for (int i = 0; i < array.length; i++) {
            actionOptions[i + 8] = array[i];
        }
    }

    /**
     * The title is the key text being bound. A picked label goes to onAdd, and the neutral Delete
     * button removes the binding through putBinding with null.
     */
    public void showActionDialog(final String title) {
        // Reloaded here so that files created since the last opening appear as choices.
        loadActionOptions();
        new AlertDialog.Builder(this).setTitle(title)
                .setItems(actionOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        onAdd(title, actionOptions[item]);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        putBinding(title, null);
                    }
                }).create().show();
    }

    /**
     * A null value removes the key. The key list is then rebuilt, sorted and pushed into the
     * adapter so the rows match the map.
     */
    public void putBinding(String title, String value) {
        dirty = true;
        if (value == null) {
            bindings.remove(title);
        } else {
            bindings.put(title, value);
        }
        keys = new ArrayList<>(bindings.keySet());
        Collections.sort(keys, new FileNameComparator());
        adapter.clear();
        adapter.addAll(keys);
    }

    /**
     * Dispatches on the chosen label by comparing it with the localized strings. The four
     * directory labels, the app label and the func label each open a FileDialog whose pick is
     * stored as "dir/item". Any other label, including the default, nothing and the file names, is
     * stored as it is.
     */
    public void onAdd(final String title, final String res) {
        dirty = true;
        if (getString(R.string.directory_plugins).equals(res)
                || getString(R.string.directory_cmd).equals(res)
                || getString(R.string.directory_tools).equals(res)
                || getString(R.string.directory_timer).equals(res)) {
            new FileDialog(this, new FileDialog.OnAddListener() {
                @Override
                public void onAdd(String dir, String item) {
                    putBinding(title, dir + "/" + item);
                }
            }, res);
        } else if (getString(R.string.app).equals(res)) {
            // Installed apps are offered sorted by the same comparator used for file names.
            final ArrayList<String> packages = AccessiMindSdkApplication.getInstance().getAllApp();
            String[] array = new String[packages.size()];
            packages.toArray(array);
            Arrays.sort(array, new FileNameComparator());
            new FileDialog(this, new FileDialog.OnAddListener() {
                @Override
                public void onAdd(String dir, String item) {
                    putBinding(title, dir + "/" + item);
                }
            }, res, array);
        } else if (getString(R.string.func).equals(res)) {
            // Only the entries from index 5 onward are offered; copyOfRange requires the array to
            // hold at least five entries.
            String[] array = getResources().getStringArray(R.array.execute_command);
            new FileDialog(this, new FileDialog.OnAddListener() {
                @Override
                public void onAdd(String dir, String item) {
                    putBinding(title, dir + "/" + item);
                }
            }, res, Arrays.copyOfRange(array, 5, array.length));
        } else {
            putBinding(title, res);
        }
    }

    @Override
    public void onCallback(String name) {
        if (TextUtils.isEmpty(name)) return;
        startActivity(new Intent(this, GestureEdit.class)
                .putExtra("RES_ID", app.getHotKeysPath(hotKeyName, name))
        );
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

        hotKeyName = getIntent().getStringExtra("RES_ID");
        // With no extra, the set falls back to the localized "custom" name.
        if (TextUtils.isEmpty(hotKeyName)) hotKeyName = getString(R.string.custom);
        app = AccessiMindSdkApplication.getInstance();
        hotKeyDir = new File(app.getHotKeysDir(hotKeyName));
        // The directory and an empty config are created when either is missing. A failed write is
        // only printed, and loading continues.
        if (!hotKeyDir.exists() || !new File(app.getHotKeysPath(hotKeyName, "config")).exists()) {
            hotKeyDir.mkdirs();
            try {
                AmTextProcessor.writeMap(app.getHotKeysPath(hotKeyName, "config"),
                        new HashMap<String, String>());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setTitle(hotKeyName);
        bindings = AmTextProcessor.readStringMap(app.getHotKeysPath(hotKeyName, "config"));
        keys = new ArrayList<>(bindings.keySet());
        Collections.sort(keys, new FileNameComparator());
        // Each row shows two lines, the key and then its bound action.
        adapter = new ArrayListAdapter<String>(this, keys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setText(keys.get(position) + "\n"
                        + bindings.get(keys.get(position)));
                return textView;
            }
        };
        setListAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu ids 0 to 6 are the cases of onOptionsItemSelected; Add (6) and Share (5) go in the
        // action bar when room allows, and the rest go in the overflow.
        MenuItem item = menu.add(0, 6, 0, R.string.add);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        item = menu.add(0, 5, 0, R.string.share);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.add(0, 0, 0, R.string.func_create);
        menu.add(0, 1, 0, R.string.auto_click_create);
        menu.add(0, 2, 0, R.string.func_manager);
        menu.add(0, 3, 0, R.string.cmd_create);
        menu.add(0, 4, 0, R.string.cmd_manager);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        showActionDialog(keys.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // This activity is the callback, so the entered name reaches onCallback.
                new EditDialog(this, getString(R.string.edit_name), "", this).show();
                break;
            case 1:
                // Opens FileEdit with "format" set, for a new file named in this set's directory.
                new EditDialog(this, getString(R.string.edit_name), "", new EditDialog.EditDialogCallback() {
                    @Override
                    public void onCallback(String name) {
                        if (TextUtils.isEmpty(name)) return;
                        startActivity(new Intent(HotKeySetting.this, FileEdit.class)
                                .putExtra("format", true)
                                .putExtra("RES_ID", app.getHotKeysPath(hotKeyName, name))
                        );
                    }
                }).show();
                break;
            case 2:
                startActivity(new Intent(this, GestureFileManager.class)
                        .putExtra("RES_ID", hotKeyDir.getAbsolutePath()));
                break;
            case 3:
                // Here the new file goes in the command directory, not in the hot-key set.
                new EditDialog(this, getString(R.string.edit_name), "", new EditDialog.EditDialogCallback() {
                    @Override
                    public void onCallback(String name) {
                        if (TextUtils.isEmpty(name)) return;
                        startActivity(new Intent(HotKeySetting.this, FileEdit.class)
                                .putExtra("RES_ID",
                                        new File(AccessiMindSdkApplication.getInstance().getCmdDir(),
                                                name).getAbsolutePath()));
                    }
                }).show();
                break;
            case 4:
                startActivity(new Intent(this, VoiceCmdManager.class));
                break;
            case 5:
                startActivity(new Intent(this, GestureFileShare.class)
                        .putExtra("RES_ID", hotKeyDir.getAbsolutePath()));
                break;
            // The home-as-up button, shown as a close icon, leaves the screen.
            case android.R.id.home:
                finish();
                break;
            case 6:
                // Key-capture dialog. The view requests focus after every layout so that key
                // events reach the dialog.
                final TextView textView = new TextView(this) {
                    @Override
                    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
                        super.onLayout(changed, left, top, right, bottom);
                        requestFocus();
                    }
                };
                textView.setTextSize(24);
                final Handler handler = new Handler();
                new AlertDialog.Builder(this).setTitle(R.string.hot_key_summary)
                        .setView(textView).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any way of closing the capture dialog clears the flag set below.
                        AmServiceBridge_Flags.isAccessibilityEnabled = false;
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                        // On each key press the captured text is replaced and a 1.5-second timer
                        // restarts, so capture ends 1.5 s after the last press.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            String text = com.ixlezo.accessimindsdk.core.accessibility.HotKeyManager.keyEventToHotKey(event);
                            Log.i("hotkey", "onKey: " + text + " " + text.length());
                            // A key with no hot-key text is not consumed and is left to normal
                            // handling.
                            if (TextUtils.isEmpty(text) && text.length() == 0)
                                return false;
                            textView.setText(text);
                            Log.i("hotkey", "onKey: " + text + " " + textView.getText());
                            // Finish capturing once no further key arrives within the delay
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Disabling the view makes the hand-off happen once, whether
                                    // the timer or a key release gets here first.
                                    if (textView.isEnabled() && !TextUtils.isEmpty(textView.getText().toString())) {
                                        textView.setEnabled(false);
                                        dialog.dismiss();
                                        showActionDialog(textView.getText().toString());
                                    }
                                }
                            }, 1500);
                        } else {
                            // Any non-press action, such as a key release, ends capture at once
                            // when text has been captured; the pending timer then finds the view
                            // disabled and does nothing.
                            if (TextUtils.isEmpty(textView.getText().toString())) return false;
                            dialog.dismiss();
                            textView.setEnabled(false);
                            showActionDialog(textView.getText().toString());
                        }

                        // The event is never consumed, so the dialog's own key handling still
                        // runs.
                        return false;
                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
                // Set only after the dialog is shown; the dismiss listener resets it.
                AmServiceBridge_Flags.isAccessibilityEnabled = true;
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        // Cleared here as well, in case the capture dialog is still open when the activity stops.
        AmServiceBridge_Flags.isAccessibilityEnabled = false;
        super.onStop();

        // The map is written on every stop, whether or not anything changed.
        AmTextProcessor.writeMap(app.getHotKeysPath(hotKeyName, "config"), bindings);

        // The reload runs only when the service instance exists. It loads the profile's main
        // hot-key package (default value_none) and its per-app package set, then speaks a done
        // message.
        if (dirty) {
            // Reset so that a later stop with no new edits skips the reload.
            dirty = false;
            AccessiMindAccessibilityService manager = AccessiMindAccessibilityService.getInstance();
            if (manager != null) {
                SharedPreferences sp = PreferenceStore.getProfilePrefs(this);
                String key = sp.getString(getString(R.string.hot_key_package), getString(R.string.value_none));
                Set<String> hotKeys = sp.getStringSet(getString(R.string.app_hot_key_package), new HashSet<String>());
                manager.loadHotKeyPackage(key);
                manager.loadHotKeyPackage(hotKeys);
                manager.asyncSpeak(manager.getString(R.string.message_done));
            }
        }

    }
}
