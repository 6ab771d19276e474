/*
 * An Android settings screen that edits one stored list, chosen by the "RES_ID" intent extra, kept
 * in profile preferences as a JSON object. Each key of the object is an app entry, and its value
 * is a JSON array of pattern strings. onCreate parses the object and lists its keys; the options
 * menu adds apps through a searchable picker, and tapping an app opens showEntries, which hands
 * single patterns to EditDialog or MatchModeEditDialog depending on the list key. Every dialog
 * mutates the shared in-memory listData, and onStop writes it back and passes the new JSON text to
 * the running accessibility service.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextFieldHelper;
import unnamed.StringUtils3;

public class BlackListSetting extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Preference key naming the list being edited; it also decides the description text, which
     * editor dialog is used and which service loader receives the saved JSON.
     */
    private String listKey;
    /**
     * Working copy of the whole list, shared by all dialogs; nothing is persisted until onStop
     * serialises it.
     */
    private JSONObject listData;
    /**
     * Position of the app whose entries dialog was last opened, so the edit dialogs' dismiss
     * listeners can reopen that same app's entries.
     */
    private int selectedIndex;
    /**
     * Adapter over the app keys; its positions are the indexes passed to showEntries and
     * showDeleteDialog.
     */
    private ArrayListAdapter<String> listAdapter;

    /**
     * Static, so the app list is fetched at most once per process and shared by every instance of
     * this screen; nothing here clears it.
     */
    private static String[] appListCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("NAME");
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        // The same key is used both to read the saved JSON here and to write it back in onStop.
        listKey = getIntent().getStringExtra("RES_ID");
        try {
            // The "{}" default gives an empty object, so a list that was never saved opens as an
            // empty screen instead of failing to parse.
            listData = new JSONObject(PreferenceStore.getProfilePrefs(this).getString(listKey, "{}"));
            ArrayList<String> packages = new ArrayList<>();
            Iterator<String> keys = listData.keys();
            while (keys.hasNext())
                packages.add(keys.next());
            ListView listView = new ListView(this);
            listAdapter = new ArrayListAdapter<>(this, packages);
            listView.setAdapter(listAdapter);
            setContentView(listView);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are the values switched on in onOptionsItemSelected.
        menu.add(0, 0, 0, R.string.create).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, R.string.description).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                showAppPicker();
                break;
            case 1:
                showDescription();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on every stop covers leaving the screen by any route, so no explicit save action
        // exists.
        String configStr = listData.toString();
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(this), listKey, configStr);
        // When the service instance is null, only the preference is updated.
        AccessiMindAccessibilityService svc = AccessiMindAccessibilityService.getInstance();
        if (svc != null) {
            // The key is compared with string resources, so the matching loader receives exactly
            // the JSON text that was just stored.
            if (listKey.equals(getString(R.string.content_blacklist_data))) {
                svc.loadContentBlacklist(configStr);
            } else if (listKey.equals(getString(R.string.notification_black_list_data))) {
                svc.loadNotificationBlackList(configStr);
            } else if (listKey.equals(getString(R.string.notification_white_list_data))) {
                svc.loadNotificationWhiteList(configStr);
            } else if (listKey.equals(getString(R.string.auto_speak_blacklist_data))) {
                svc.loadAutoSpeakBlacklist(configStr);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the pattern dialog for the tapped app.
        showEntries(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteDialog(position);
        // Returning true consumes the long press so a normal item click does not also fire.
        return true;
    }

    private void showAppPicker() {
        // The source array comes from the static cache, so repeated picker openings skip the app
        // query.
        final ArrayListAdapter<String> appAdapter = new ArrayListAdapter<>(this, getAllAppList());
        final EditText editText = new EditText(this);
        editText.setHint(R.string.keyword);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters the picker list on each text change, narrowing it as the user types a
                // keyword.
                appAdapter.filter(s);
            }
        });
        ListView listView = new ListView(this);
        listView.setAdapter(appAdapter);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_app)
                .setView(linearLayout)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An app already in the list is not added twice; the dialog still closes and the
                // "added" toast still shows.
                if (!listAdapter.getData().contains(appAdapter.getItem(position))) {
                    try {
                        // The new app starts with an empty pattern array, so it is saved even if
                        // no pattern is added.
                        listData.put(appAdapter.getItem(position), new JSONArray());
                        listAdapter.add(appAdapter.getItem(position));
                        // The new key was appended last, so count - 1 is its position; this opens
                        // its entries dialog straight away so a first pattern can be added.
                        showEntries(listAdapter.getCount() - 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dialog.dismiss();
                Toast toast = Toast.makeText(BlackListSetting.this, R.string.msg_added, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private void showDescription() {
        int description_res;
        if (listKey.equals(getString(R.string.content_blacklist_data))) {
            description_res = R.string.content_blacklist_description;
        } else if (listKey.equals(getString(R.string.notification_black_list_data))) {
            description_res = R.string.notification_black_list_description;
        } else if (listKey.equals(getString(R.string.notification_white_list_data))) {
            description_res = R.string.notification_white_list_description;
        } else if (listKey.equals(getString(R.string.auto_speak_blacklist_data))) {
            description_res = R.string.auto_speak_blacklist_description;
        } else
            return;
        new AlertDialog.Builder(this)
                .setMessage(getString(description_res))
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    private void showDeleteDialog(final int index) {
        // The key is read before the dialog opens, so the JSON removal below uses the name rather
        // than a position that could shift.
        final String target = listAdapter.getData().get(index);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete) + " " + target)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter is updated by position and the JSON by key, keeping the
                        // visible list and the stored data in step.
                        listAdapter.remove(index);
                        listData.remove(target);
                        Toast toast = Toast.makeText(BlackListSetting.this, getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                })
                .create()
                .show();
    }

    /**
     * Plain-text editor for one pattern of the array it is given; an index of -1 means a new entry
     * is appended, any other index edits that entry.
     */
    public class EditDialog implements DialogInterface.OnClickListener {
        private final int index;
        private JSONArray array;
        private final EditText editText;
        private AlertDialog dialog;

        public EditDialog(JSONArray array, int index) {
            this.index = index;
            this.array = array;

            editText = new EditText(BlackListSetting.this);
            if (index != -1) {
                // An existing entry is prefilled and the cursor put at its end; for a new entry
                // the field starts empty.
                editText.setText(this.array.optString(index, ""));
                editText.setSelection(editText.length());
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Empty text deletes an existing entry or adds nothing; otherwise the entry at index
            // is replaced, or the text is appended when index is -1.
            String pattern = editText.getText().toString();
            try {
                if (pattern.isEmpty()) {
                    if (index != -1)
                        array.remove(index);
                } else if (index != -1)
                    array.put(index, pattern);
                else
                    array.put(pattern);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void show() {
            dialog = new AlertDialog.Builder(BlackListSetting.this)
                    .setTitle(R.string.edit_title)
                    .setView(editText)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, this)
                    .setCancelable(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface _dialog) {
                            // The entries dialog was built from a snapshot of the array, so
                            // reopening it after either button is how the edit becomes visible.
                            showEntries(selectedIndex);
                        }
                    })
                    .create();
            editText.setFocusable(true);
            editText.requestFocus();
            Window window = dialog.getWindow();
            if (window != null)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    /**
     * Pattern editor with four radio modes, where the mode is encoded as leading and trailing '*'
     * characters in the stored string; index -1 means add.
     */
    public class MatchModeEditDialog implements DialogInterface.OnClickListener {
        private final int index;
        private final EditText editText;
        private final LinearLayout layout;
        private final RadioButton[] radioButtons;
        private JSONArray array;
        private AlertDialog dialog;

        public MatchModeEditDialog(JSONArray array, int index) {
            this.index = index;
            this.array = array;

            layout = new LinearLayout(BlackListSetting.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            RadioGroup radioGroup = new RadioGroup(BlackListSetting.this);
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            // Radio positions 0 to 3 are the mode ids set in the constructor and checked in
            // onClick.
            String[] names = new String[]{getString(R.string.match_all), getString(R.string.match_start),
                    getString(R.string.match_end), getString(R.string.match_contains)};
            radioButtons = new RadioButton[names.length];
            for (int i = 0; i < names.length; i++) {
                radioButtons[i] = new RadioButton(BlackListSetting.this);
                radioButtons[i].setText(names[i]);
                radioGroup.addView(radioButtons[i]);
            }
            editText = new EditText(BlackListSetting.this);
            String pattern;
            // Mode 0 is the default for new entries and for strings carrying no wildcard.
            int id = 0;
            if (this.index != -1) {
                pattern = this.array.optString(index, "");
                // Leading and trailing '*' wildcards select the match mode
                if (pattern.length() > 1 && pattern.startsWith("*")) {
                    // For example "*abc" has length 4, starts with '*' and does not end with one,
                    // so it becomes mode 2 and shows "abc"; "**" has length 2, fails the length >
                    // 2 test and also becomes mode 2, showing "*"; a lone "*" fails every length
                    // test and stays mode 0, shown as is.
                    if (pattern.length() > 2 && pattern.endsWith("*")) {
                        id = 3;
                        pattern = StringUtils3.dropEnds(1, 1, pattern);
                    } else {
                        id = 2;
                        pattern = pattern.substring(1);
                    }
                } else if (pattern.length() > 1 && pattern.endsWith("*")) {
                    id = 1;
                    pattern = StringUtils3.dropEnds(1, 0, pattern);
                }
                editText.setText(pattern);
                editText.setSelection(editText.length());
            }
            radioButtons[id].setChecked(true);
            layout.addView(editText);
            layout.addView(radioGroup);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Mode 0 stores the text exactly as typed; each other mode wraps it with '*' marks
            // before storing.
            String pattern = editText.getText().toString();
            if (pattern.isEmpty()) {
                // Empty text stays empty, so the entry is removed or nothing is added below.
            } else if (radioButtons[1].isChecked()) {
                pattern = StringUtils3.concat(pattern, "*");
            } else if (radioButtons[2].isChecked()) {
                pattern = StringUtils3.joinStrings("*", pattern);
            } else if (radioButtons[3].isChecked()) {
                pattern = TextFieldHelper.concat("*", pattern, "*");
            }

            // Same store rule as EditDialog: empty text deletes an existing entry or adds nothing,
            // otherwise it replaces or appends.
            try {
                if (pattern.isEmpty()) {
                    if (index != -1)
                        array.remove(index);
                } else if (index != -1)
                    array.put(index, pattern);
                else
                    array.put(pattern);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void show() {
            dialog = new AlertDialog.Builder(BlackListSetting.this)
                    .setTitle(R.string.edit_title)
                    .setView(layout)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, this)
                    .setCancelable(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface _dialog) {
                            // Reopens the entries dialog so it is rebuilt from the changed array.
                            showEntries(selectedIndex);
                        }
                    })
                    .create();
            editText.setFocusable(true);
            editText.requestFocus();
            Window window = dialog.getWindow();
            if (window != null)
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.show();
        }
    }

    /**
     * Returns the array stored under key, or stores a new empty one there, so later changes to the
     * returned array land inside tree. A key holding a non-array value is also replaced by an
     * empty array.
     */
    private JSONArray getOrCreateArray(JSONObject tree, String key) {
        JSONArray array = tree.optJSONArray(key);
        if (array != null)
            return array;
        JSONArray array2 = new JSONArray();
        try {
            tree.put(key, array2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array2;
    }

    /**
     * Shows one app's patterns as a list: tapping edits, long-pressing deletes, and the add button
     * creates an entry; the shown strings are a copy, so each change is followed by reopening this
     * dialog.
     */
    public void showEntries(final int index) {
        selectedIndex = index;
        final String key = listAdapter.getData().get(index);
        // Ensures the key has an array, so the dialogs below always have one to change.
        final JSONArray jPattern = getOrCreateArray(listData, key);
        String[] pattern = new String[jPattern.length()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = jPattern.optString(i, "");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(key)
                .setItems(pattern, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Content and auto-speak lists use the match-mode editor and both
                        // notification lists use the plain one; any other key makes the tap do
                        // nothing.
                        if (listKey.equals(getString(R.string.content_blacklist_data))) {
                            new MatchModeEditDialog(jPattern, which).show();
                        } else if (listKey.equals(getString(R.string.notification_black_list_data)) ||
                                listKey.equals(getString(R.string.notification_white_list_data))) {
                            new EditDialog(jPattern, which).show();
                        } else if (listKey.equals(getString(R.string.auto_speak_blacklist_data))) {
                            new MatchModeEditDialog(jPattern, which).show();
                        }
                    }
                })
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listKey.equals(getString(R.string.content_blacklist_data))) {
                            new MatchModeEditDialog(jPattern, -1).show();
                        } else if (listKey.equals(getString(R.string.notification_black_list_data)) ||
                                listKey.equals(getString(R.string.notification_white_list_data))) {
                            new EditDialog(jPattern, -1).show();
                        } else if (listKey.equals(getString(R.string.auto_speak_blacklist_data))) {
                            new MatchModeEditDialog(jPattern, -1).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        // Only the notification lists get an "all" button, which appends "*" without checking for
        // duplicates; the dialog is not reopened, so the new entry shows the next time it opens.
        if (listKey.equals(getString(R.string.notification_black_list_data)) ||
                listKey.equals(getString(R.string.notification_white_list_data))) {
            builder.setNeutralButton(R.string.all, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jPattern.put("*");
                }
            });
        }

        final AlertDialog entriesDialog = builder.create();
        // The long-click listener is set after create() because the dialog's list view exists only
        // then.
        entriesDialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    new AlertDialog.Builder(BlackListSetting.this)
                            .setTitle(getString(R.string.delete) + " " + jPattern.get(position))
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    jPattern.remove(position);
                                    // Dismissing and reopening at the same index rebuilds the list
                                    // without the removed pattern.
                                    entriesDialog.dismiss();
                                    showEntries(index);
                                    Toast toast = Toast.makeText(BlackListSetting.this, getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }).create()
                            .show();
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        entriesDialog.show();
    }

    /**
     * Returns the cached array when present; otherwise it copies the application's app list into
     * an array and caches it for all later calls.
     */
    public String[] getAllAppList() {
        if (appListCache != null)
            return appListCache;
        ArrayList<String> list = AccessiMindSdkApplication.getInstance().getAllApp();
        String[] result = new String[list.size()];
        list.toArray(result);
        appListCache = result;
        return result;
    }
}
