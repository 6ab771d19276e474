/*
 * Edits one setting that is a '|'-separated list of strings, with the setting's key, title and
 * default passed in the Intent extras "RES_ID", "NAME" and "DEF_VALUE". onCreate splits the stored
 * value into a ListView adapter. Taps, long presses and the menu edit, delete, add or restore
 * entries in that adapter. onStop joins the adapter data back into the profile preferences and,
 * for two data keys, has SpeechDictionary reload. The adapter is the single working copy between
 * load and save; nothing is written until the activity stops.
 */
package com.ixlezo.accessimind.settings;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.core.accessibility.SpeechDictionary;

import java.util.ArrayList;

public class StringListSetting extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ArrayListAdapter<String> adapter;
    private ArrayList<String> items;
    private String resId;
    private String defValue;


    private void showAddDialog() {
        // For these two keys, Add shows only an informational dialog instead of an editor, so new
        // entries cannot be typed here. Editing an existing row still goes through EditDialog.
        if (resId.equals(getString(R.string.custom_speak_clear)) || resId.equals(getString(R.string.custom_speak_symbol_number))) {
            new AlertDialog.Builder(StringListSetting.this)
                    .setTitle(RHelper.getString(null, "l10n_ui_43b972f26084"))
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        } else {
            // Position -1 tells EditDialog to append a new entry rather than replace a row.
            new EditDialog(-1).show();

        }

    }

    private void confirmDelete(final int position) {
        // The item is read before the dialog opens, so the title names the row as it was when it
        // was long-pressed.
        final String item = adapter.getData().get(position);
        new AlertDialog.Builder(StringListSetting.this)
                .setTitle(getString(R.string.delete) + item)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeEntry(position);
                                Toast.makeText(StringListSetting.this, getString(R.string.msg_deleted, ""), Toast.LENGTH_SHORT)
                                        .show();

                            }
                        }).create().show();
    }

    /**
     * Every entry gets a trailing separator, e.g. ["a","b"] becomes "a|b|" and an empty list
     * becomes "". split("\\|") drops trailing empty strings, so "a|b|" reads back as two entries.
     * An entry that itself contains '|' would be split into several on the next load.
     */
    private String joinEntries(java.util.List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String entry : list) {
            sb.append(entry).append("|");
        }
        return sb.toString();
    }


    public void addEntry(String item) {
        adapter.add(item);
    }

    public void insertEntry(int pos, String item) {
        adapter.insert(pos, item);
    }

    public void removeEntry(int pos) {
        adapter.remove(pos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("NAME");
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        resId = getIntent().getStringExtra("RES_ID");
        defValue = getIntent().getStringExtra("DEF_VALUE");
        items = new ArrayList<String>();
        // The profile preferences are read with the Intent default, so a key never saved starts
        // from DEF_VALUE.
        String value = PreferenceStore.getProfilePrefs(this).getString(resId, defValue);
        String[] split = value.split("\\|");
        ListView listView = new ListView(this);
        adapter = new ArrayListAdapter<String>(this, items);
        // Splitting "" yields one empty string, and this check keeps it from showing as a blank
        // row.
        if (split.length != 0 && !TextUtils.isEmpty(split[0]))
            adapter.addAll(split);
        listView.setAdapter(adapter);
        setContentView(listView);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are the values that onOptionsItemSelected switches on.
        menu.add(0, 0, 0, R.string.add)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, R.string.value_default)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A tap opens the editor prefilled with that row's text.
        new EditDialog(position).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        confirmDelete(position);
        // Returning true consumes the long press, so it does not also fire as a normal item click.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Add
                showAddDialog();
                break;
            case 1:
                new AlertDialog.Builder(this)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.re_def_msg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Restoring defaults replaces the whole list. An empty default
                                // leaves it empty, and the result is saved on the next onStop.
                                adapter.clear();
                                if (TextUtils.isEmpty(defValue))
                                    return;
                                String[] split = defValue.split("\\|");
                                adapter.addAll(split);
                            }
                        }).setNegativeButton(R.string.cancel, null)
                        .create().show();

                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The list is saved on every stop, including when another screen covers this one, so
        // preferences match the adapter whenever the activity is not visible.
        PreferenceStore.writePref(PreferenceStore.getProfilePrefs(this), resId, joinEntries(adapter.getData()));
        // These data keys differ from the keys checked in showAddDialog. Only for them is the
        // in-memory dictionary reloaded from the value just written.
        if (resId.equals(getString(R.string.custom_speak_clear_data))) {
            SpeechDictionary.loadIgnoredCharacters();
        } else if (resId.equals(getString(R.string.custom_speak_symbol_number_data))) {
            SpeechDictionary.loadSymbolNumbers();
        }

    }

    /**
     * One text prompt used for both adding (position -1) and editing a row. The position is fixed
     * when the dialog is created.
     */
    public class EditDialog implements DialogInterface.OnClickListener {
        private final int position;
        private AlertDialog dialog;
        private final EditText editText;

        public EditDialog(int position) {
            this.position = position;
            editText = new EditText(StringListSetting.this);
            if (position != -1) {
                editText.setText((CharSequence) adapter.getItem(position));
                editText.setSelection(editText.length());
            }
            // For this key the field accepts at most one character.
            if (resId.equals(getString(R.string.custom_speak_symbol_number))) {
                // Write a single symbol in this case.
                InputFilter[] filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(1);
                editText.setFilters(filters);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String text = editText.getText().toString();
            // Editing removes the old row first. With empty text it stops there, so clearing a
            // row's text deletes the row, while an empty add changes nothing.
            if (position != -1)
                removeEntry(position);
            if (text.isEmpty())
                return;
            // Reinserting at the same index keeps the edited row in place.
            if (position != -1)
                insertEntry(position, text);
            else
                addEntry(text);
        }

        public void show() {
            dialog = new AlertDialog.Builder(StringListSetting.this)
                    .setTitle(R.string.edit_title).setView(editText)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, this).setCancelable(false).create();
            editText.setFocusable(true);
            editText.requestFocus();
            Window window = dialog.getWindow();
            if (window != null) {
                // Asks for the soft keyboard to be shown as soon as the dialog opens, with focus
                // already in the field.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
            dialog.show();
        }
    }
}
