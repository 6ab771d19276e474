/*
 * Lists the gesture scripts held by a cloud service for the device language under the type "lua",
 * lets the user preview one and save its source into a local gesture directory, and lets the user
 * delete or rename their own entries. onCreate picks the directory and calls loadGestures, whose
 * reply comes back in onDone; that rebuilds allItems with real names and the adapter with display
 * names, in which other users' names are partly masked. A click maps the display name back through
 * realName, fetches the entry and offers to save it. A long click acts only on names that end in
 * the user's suffix, and each delete or rename reloads the list when its request finishes.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimind.util.HttpUtil;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.FileNameComparator;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GestureFileShare extends BaseListActivity implements HttpUtil.HttpCallback, AdapterView.OnItemLongClickListener {
    private ArrayListAdapter<String> adapter;
    /**
     * userSuffix is "_" plus the user name, and an entry counts as the user's own exactly when its
     * name ends with it; the other three are set once in onCreate.
     */
    private String userSuffix, language, gestureDir, userName;
    /**
     * Holds the real entry names in the same order as the adapter rows after a successful load; it
     * is empty while waiting or after an error, which the click handlers check so status rows
     * cannot be opened.
     */
    private ArrayList<String> allItems = new ArrayList<>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
    /**
     * Stays false until a list parses, so typing in the search box does not filter the waiting or
     * error row.
     */
    private boolean filterReady;
    private EditText searchEdit;

    /**
     * The reply goes to this activity's onDone, which replaces the list contents.
     */
    public void loadGestures() {
        AmCloudSyncClient.listCloudFiles(language, "lua", null, this);
    }

    /**
     * Both paths are canonicalised, so ".." segments and symbolic links are resolved before
     * comparing, and any I/O failure counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling with a longer name from matching, for example
            // "/a/gx/f" does not start with "/a/g/".
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rebuilds each display name with the same rule as onDone and returns the first real name
     * whose display form equals the shown text; if none matches, the shown text is returned
     * unchanged.
     */
    private String realName(String shown) {
        for (String name : allItems) {
            // Only the first run of seven digits is changed, keeping three and masking four, so
            // "ab1234567_x" is shown as "ab123****_x".
            String display = name.endsWith(userSuffix) ? name : name.replaceFirst("(\\d\\d\\d)\\d{4}", "$1****");
            if (display.equals(shown)) {
                return name;
            }
        }
        return shown;
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "RES_ID" extra, or an empty one, the application's gesture directory for the
        // custom set is used.
        gestureDir = getIntent().getStringExtra("RES_ID");
        if (TextUtils.isEmpty(gestureDir)) {
            gestureDir = AccessiMindSdkApplication.getInstance().getGesturesDir(getString(R.string.custom));
        }
        setTitle(new File(gestureDir).getName());
        adapter = new ArrayListAdapter<>(this);
        // This placeholder row stays until onDone clears the adapter.
        adapter.add(getString(R.string.waiting));
        setListAdapter(adapter);
        userName = AccessiMindSdkApplication.getInstance().getUserName("");
        userSuffix = "_" + userName;
        language = Locale.getDefault().getLanguage();
        loadGestures();
        getListView().setOnItemLongClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search box is made here, not in onCreate, so it exists only once the options menu
        // has been built.
        searchEdit = new EditText(this) {
            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                if (filterReady) {
                    adapter.filter(text);
                }
            }
        };
        searchEdit.setHint(R.string.keyword);
        menu.add("").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM).setActionView(searchEdit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDone(HttpUtil.HttpResponse response) {
        // Both lists are cleared before the status is checked, so a failed reload also removes the
        // rows shown earlier.
        adapter.clear();
        allItems.clear();
        if (response.statusCode == 200) {
            try {
                JSONArray array = new JSONArray(response.body);
                int len = array.length();
                ArrayList<String> tempList = new ArrayList<>();
                for (int i = 0; i < len; ++i) {
                    String name = array.optString(i);
                    // Array entries that are not present or are empty strings are skipped.
                    if (!TextUtils.isEmpty(name)) {
                        tempList.add(name);
                    }
                }
                // The sort runs first, so the two passes below keep sorted order inside the user's
                // own group and inside the group of other users.
                Collections.sort(tempList, new FileNameComparator());
                // The current user's own files are listed first
                for (String name : tempList) {
                    if (name.endsWith(userSuffix)) {
                        allItems.add(name);
                    }
                }
                for (String name : tempList) {
                    if (!name.endsWith(userSuffix)) {
                        allItems.add(name);
                    }
                }
                for (String name : allItems) {
                    boolean isMyFile = name.endsWith(userSuffix);
                    // Mask part of the digits in other users' names
                    adapter.add(isMyFile ? name : name.replaceFirst("(\\d\\d\\d)\\d{4}", "$1****"));
                }
                Log.i("lua", "onDone 2: " + adapter.getData());
                // filterReady is never set back to false, so after one good load the search box
                // filters every later list as well.
                filterReady = true;
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error or a non-200 status, a single text row shows the problem and
                // allItems stays empty.
                adapter.add(e.toString());
            }
        } else {
            adapter.add(response.body);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returns true even when nothing happens, so the long press is always consumed and is not
        // also handled as a click.
        if (allItems.isEmpty()) {
            return true;
        }
        final String item = adapter.getItem(position);
        // Own names are never masked, so the adapter text is already the real name here.
        if (!item.endsWith(userSuffix)) {
            return true;
        }
        // Removes only the last "_" and what follows it, so "my_swipe_bob" becomes "my_swipe", and
        // that name is sent to the service.
        final String itemName = item.substring(0, item.lastIndexOf("_"));
        new AlertDialog.Builder(this)
            .setItems(new String[]{getString(R.string.delete), getString(R.string.rename)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    if (index == 0) {
                        new AlertDialog.Builder(GestureFileShare.this)
                            .setTitle(getString(R.string.delete))
                            .setMessage(itemName)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The list is reloaded whatever the response status is.
                                    AmCloudSyncClient.deleteEntry(language, "lua", itemName, new HttpUtil.HttpCallback() {
                                        @Override
                                        public void onDone(HttpUtil.HttpResponse response) {
                                            loadGestures();
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                    } else if (index == 1) {
                        new EditDialog(GestureFileShare.this, getString(R.string.edit_name), itemName, new EditDialog.EditDialogCallback() {
                            @Override
                            public void onCallback(String newName) {
                                // Blank names and unchanged names send no request.
                                if (!TextUtils.isEmpty(newName) && !newName.equals(itemName)) {
                                    AmCloudSyncClient.renameCloudFile(language, "lua", itemName, newName, new HttpUtil.HttpCallback() {
                                        @Override
                                        public void onDone(HttpUtil.HttpResponse response) {
                                            loadGestures();
                                        }
                                    });
                                }
                            }
                        }).show();
                    }
                }
            })
            .create()
            .show();
        return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, long id) {
        if (allItems.isEmpty()) {
            return;
        }
        super.onListItemClick(l, v, position, id);
        // Rows of other users carry masked text, so the real name has to be recovered before it is
        // requested.
        final String item = realName(adapter.getItem(position));
        AmCloudSyncClient.readCloudFile(language, "lua", item, new HttpUtil.HttpCallback() {
            @Override
            public void onDone(HttpUtil.HttpResponse response) {
                if (response.statusCode == 200) {
                    try {
                        final JSONObject jsonBody = new JSONObject(response.body);
                        // The title is read from the adapter again when the reply arrives, and the
                        // "Update" value is multiplied by 1000 because it is treated as seconds,
                        // while format expects milliseconds.
                        new AlertDialog.Builder(GestureFileShare.this)
                            .setTitle(adapter.getItem(position))
                            .setMessage(jsonBody.optString("Description") + "\n" +
                                dateFormat.format(jsonBody.optLong("Update") * 1000))
                            .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The local file name drops everything from the first
                                    // underscore on, so "swipe_bob" is saved as "swipe", which
                                    // replaces any local file of that name.
                                    File target = new File(gestureDir, item.replaceAll("_.*", ""));
                                    // If the name would resolve outside gestureDir, nothing is
                                    // written and no message is shown.
                                    if (!isInsideDir(new File(gestureDir), target)) {
                                        return;
                                    }
                                    LuaUtil.save(target.getAbsolutePath(), jsonBody.optString("Source"));
                                    new AlertDialog.Builder(GestureFileShare.this).setMessage(R.string.saved).setPositiveButton(android.R.string.ok, null).create().show();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showMessage(e.toString());
                    }
                } else {
                    // String.valueOf turns a null body into the text "null" instead of passing
                    // null to the dialog.
                    showMessage(String.valueOf(response.body));
                }
            }
        });
    }
}
