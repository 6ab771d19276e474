/*
 * Edits a JSON object of keyword-to-replacement strings stored at a file path, and shows its keys
 * as a list. onCreate reads and parses the file, sorts its keys into the adapter and may also load
 * a companion JSON file. A tap opens an EditDialog and a long press asks to delete; both go
 * through addEntry, insertEntry and removeEntry, which keep the adapter's key list, dictJson and
 * companionJson in step. Nothing is written while editing: onStop saves the file or files, reloads
 * SpeechDictionary data and clears the AmTextProcessor caches.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary;
import com.ixlezo.accessimindsdk.runtime.LuaUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONSetting extends BaseListActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String YOU_TU_KEY = "_YouTu_Key";

    /**
     * Add-or-edit dialog with a keyword field and a replacement field; position -1 means a new
     * entry, and any other value is the adapter row being edited.
     */
    public class EditDialog implements DialogInterface.OnClickListener {
        private final LinearLayout layout;
        private final EditText keywordView;
        private final EditText replaceView;
        private final int position;
        private AlertDialog dialog;
        private String keyword;
        private String replace;

        public EditDialog(int position) {
            this.position = position;
            layout = new LinearLayout(JSONSetting.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            keywordView = new EditText(JSONSetting.this);
            keywordView.setHint(R.string.keyword);
            layout.addView(keywordView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            replaceView = new EditText(JSONSetting.this);
            replaceView.setHint(R.string.replace_to);
            layout.addView(replaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // When editing, both fields are filled from the row's key and its value in dictJson,
            // with the cursor placed at the end of each.
            if (position != -1) {
                keyword = adapter.getItem(position);
                replace = dictJson.optString(keyword);
                keywordView.setText(keyword);
                keywordView.setSelection(keywordView.length());
                replaceView.setText(replace);
                replaceView.setSelection(replaceView.length());
            }
        }

        @Override
        public void onClick(DialogInterface dialog1, int which) {
            // Only the OK button reaches this; Cancel has no listener, so it changes nothing.
            keyword = keywordView.getText().toString();
            replace = replaceView.getText().toString();
            // The old row is removed first, so renaming a keyword does not leave the old key
            // behind in the adapter or in either JSON object.
            if (position != -1) {
                removeEntry(position);
            }
            // An empty keyword stops here, so clearing the keyword while editing deletes the
            // entry, and a new entry with an empty keyword adds nothing.
            if (keyword.isEmpty()) {
                return;
            }
            // An edited entry goes back to its old row rather than to its sorted place; a new one
            // goes through addEntry, which appends it.
            if (position != -1) {
                insertEntry(position, keyword, replace);
            } else {
                addEntry(keyword, replace);
            }
        }

        public void show() {
            // The dialog is not cancelable, so back or an outside touch cannot dismiss it; only
            // its two buttons close it.
            dialog = new AlertDialog.Builder(JSONSetting.this)
                    .setTitle(R.string.edit_title)
                    .setView(layout)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, this)
                    .setCancelable(false)
                    .create();
            // A new entry starts in the keyword field and an edit starts in the replacement field,
            // and the keyboard is asked to show at once.
            if (position == -1) {
                keywordView.setFocusable(true);
                keywordView.requestFocus();
            } else {
                replaceView.setFocusable(true);
                replaceView.requestFocus();
            }
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            dialog.show();
        }
    }

    private String dictPath;
    /**
     * Holds every keyword and its replacement; the adapter holds the same keys in display order.
     */
    private JSONObject dictJson;
    private ArrayListAdapter<String> adapter;
    private String resId;
    /**
     * These stay null when the file name has no underscore or the companion could not be read or
     * parsed, which turns off both mirroring and the companion write in onStop.
     */
    private String companionPath = null;
    private JSONObject companionJson = null;
    private boolean dictParsed = true;

    /**
     * Returns false whenever isAbc is false; otherwise it returns true only when YOU_TU_KEY maps
     * to a value whose text is non-empty.
     */
    private boolean isYouTuKeySet() {
        AccessiMindSdkApplication app = AccessiMindSdkApplication.getInstance();
        if (!app.isAbc()) {
            return false;
        }
        Object key = app.getGlobalData().get(YOU_TU_KEY);
        return key != null && !TextUtils.isEmpty(key.toString());
    }

    private void showAddDialog() {
        new EditDialog(-1).show();
    }

    private void confirmDelete(final int position) {
        // The dialog title is the delete text followed by the key of the row at position.
        String key = adapter.getData().get(position);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete) + key)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeEntry(position);
                        Toast.makeText(JSONSetting.this,
                                getString(R.string.msg_deleted, ""),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .create()
                .show();
    }

    /**
     * Appends a row only for a key that dictJson lacks, so saving an existing key updates its
     * value without adding a second row. The value also goes into companionJson when one is
     * loaded, and a JSONException from put is only printed.
     */
    public void addEntry(String key, String replace) {
        if (!dictJson.has(key)) {
            adapter.add(key);
        }
        try {
            dictJson.put(key, replace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (companionJson != null) {
                companionJson.put(key, replace);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the key back at the given row; EditDialog calls this right after removeEntry so that an
     * edited entry keeps its place in the list.
     */
    public void insertEntry(int position, String key, String replace) {
        adapter.insert(position, key);
        try {
            dictJson.put(key, replace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (companionJson != null) {
                companionJson.put(key, replace);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeEntry(int position) {
        // The key is read from the adapter before adapter.remove runs; removing the row first
        // would shift the positions and drop a different key from the JSON objects.
        dictJson.remove(adapter.getItem(position));
        if (companionJson != null) {
            companionJson.remove(adapter.getItem(position));
        }
        adapter.remove(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent data string is taken as a file path, which is how LabelSetting passes it;
        // without it, the default dictionary file in the resources directory is used.
        dictPath = getIntent().getDataString();
        if (dictPath == null) {
            dictPath = AccessiMindSdkApplication.getInstance()
                    .getResourcesDir(getString(R.string.file_name_dict));
        }
        String json = LuaUtil.readAll(dictPath);
        // An empty or missing read starts from an empty object.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        resId = getIntent().getStringExtra("RES_ID");
        String name = getIntent().getStringExtra("NAME");
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }
        // Unparsable content is shown as an empty object, and onStop then leaves dictPath
        // unwritten.
        try {
            dictJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            dictJson = new JSONObject();
            dictParsed = false;
        }
        // A file named like "base_suffix" also mirrors its entries into "base.json".
        String fileName = dictPath;
        // The split runs over the file name only, so the first underscore in it picks the
        // companion in the same directory. For example, "/d/app_x.json" gives "/d/app.json".
        int slash = fileName.lastIndexOf('/');
        String[] split = fileName.substring(slash + 1).split("_");
        if (split.length > 1) {
            String companion = fileName.substring(0, slash + 1) + split[0];
            companionPath = companion + ".json";
            try {
                // Any exception while reading or parsing the companion leaves companionJson null.
                companionJson = new JSONObject(LuaUtil.readAll(companionPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<String> list = new ArrayList<>();
        for (Iterator<String> it = dictJson.keys(); it.hasNext(); ) {
            list.add(it.next());
        }
        // Keys sort by length first and then by the default locale's collation, so "b" comes
        // before "ab" and "ab" before "abc".
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                int l = s.length();
                int r = t1.length();
                if (l > r) {
                    return 1;
                } else if (l < r) {
                    return -1;
                } else {
                    Collator collator = Collator.getInstance(Locale.getDefault());
                    if (collator.compare(s, t1) < 0) {
                        return -1;
                    } else if (collator.compare(s, t1) > 0) {
                        return 1;
                    }
                    return 0;
                }

            }
        });
        // Each row shows its key, with the replacement on a second line when the two differ; a
        // missing value falls back to the key, so that row shows the key alone.
        adapter = new ArrayListAdapter<String>(this, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                String key = getItem(position);
                String replace = dictJson.optString(getItem(position), key);
                if (!key.equals(replace)) {
                    view.setText(key + '\n' + replace);
                }
                return view;
            }
        };
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        // When isYouTuKeySet is false, the subtitle shows the msg_has_vip_dict text.
        if (!isYouTuKeySet()) {
            SettingsNavigationHelper.setActivitySubtitle(this, getString(R.string.msg_has_vip_dict));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the Add action that onOptionsItemSelected checks for.
        menu.add(0, 0, 0, R.string.add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new EditDialog(position).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        confirmDelete(position);
        // Returning true consumes the long press, so the item click does not also open the edit
        // dialog.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            showAddDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This runs each time the screen stops, so the files are rewritten even when nothing
        // changed. The writes come before the reloads and cache clears, so anything those calls
        // read from disk afterwards sees this session's edits.
        if (dictParsed) {
            AmTextProcessor.writeJson(dictPath, dictJson);
        }
        if (companionJson != null) {
            AmTextProcessor.writeJson(companionPath, companionJson);
        }
        // Each reload has its own try block, so a failure in one still lets the other reload and
        // the cache clears run.
        try {
            SpeechDictionary.loadDictionary();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SpeechDictionary.loadSymbolMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AmTextProcessor.clearFileMapCache();
        AmTextProcessor.clearNamesCache();
    }
}
