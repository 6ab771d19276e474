/*
 * Lets the user view, edit, search, import, export and share the app's string overrides. Each row
 * of the list pairs a string name with either its override from translations or its default, and
 * editing a row only changes the in-memory map until save() persists it through LuaResources.
 * Document import and export run on a single background executor and report back through
 * whenActive() on the UI thread. An import is first shown in a preview dialog and then merged into
 * or replaces the current map. A refresh of all activities is requested whenever persisted changes
 * must become visible elsewhere.
 */
package com.ixlezo.accessimind.settings;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.app.BaseActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixlezo.accessimind.AmTextProcessor;
import com.ixlezo.accessimind.DownloadActivity;
import com.ixlezo.accessimind.dialog.EditDialog;
import com.ixlezo.accessimind.util.AmCloudSyncClient;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.AccessiMindSdkApplication;
import com.ixlezo.accessimindsdk.runtime.LuaResources;
import com.ixlezo.accessimindsdk.runtime.util.AsyncTaskX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

public class LanguageSetting extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * A single thread runs document reads and writes one at a time, off the UI thread; it is shut
     * down in onDestroy, so no new work is accepted after that.
     */
    private final ExecutorService documents = Executors.newSingleThreadExecutor();
    /**
     * Request codes used to recognise the document picker results in onActivityResult; any other
     * code is passed to the superclass.
     */
    static final private int IMPORT_DOCUMENT = 6_201;
    static final private int EXPORT_DOCUMENT = 6_202;
    private ArrayListAdapter<String> adapter;
    /**
     * Overrides keyed by string name. A name with no key here shows and exports its default
     * resource string instead, and removing a key reverts that string.
     */
    private Map<String, String> translations;
    /**
     * Set when save() persists real edits, so onDestroy refreshes every activity once on the way
     * out instead of after each save.
     */
    private boolean needsAppRefresh;
    /**
     * Set by each row edit and cleared by save() or a successful import. It drives the back-key
     * prompt and the save-before-export step.
     */
    private boolean hasUnsavedChanges;
    private ListView listView;

    private void addAction(LinearLayout layout, int id, final Runnable runnable) {
        var button = new Button(this);
        button.setText(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runnable.run();
            }
        });
        // A zero width with weight 1 makes every action button take an equal share of the row,
        // whatever its label length.
        layout.addView(button, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
    }

    /**
     * Builds the full string table: explicit overrides win, and every name lacking one gets its
     * default. For example, with only "lang" overridden, the result holds that override plus
     * defaults for all other names. Any override key not among stringNames is kept as well.
     */
    private HashMap<String, String> allTranslations() {
        var map = new HashMap<>(translations);
        // stringNames and stringIds are read as parallel arrays, so the same index must refer to
        // the same string in both.
        for (var index = 0; index < LuaResources.stringNames.length; index++) {
            var key = LuaResources.stringNames[index];
            if (!map.containsKey(key)) {
                map.put(key, getSuperResources().getString(LuaResources.stringIds[index]));
            }
        }
        return map;
    }

    /**
     * With merge, existing overrides are kept and imported values win on shared keys; without it,
     * the import replaces them. For example, current {a:1,b:2} and import {b:3,c:4} give
     * {a:1,b:3,c:4} on merge and {b:3,c:4} on overlay.
     */
    private void applyImport(Map<String, String> map, boolean merge) {
        Map<String, String> updated;
        if (merge) {
            updated = new HashMap<>(translations);
        } else {
            updated = new HashMap<>();
        }
        updated.putAll(map);
        // Persisting comes first so that a failed write leaves translations and the screen
        // untouched.
        if (!persist(updated)) {
            return;
        }
        translations = updated;
        hasUnsavedChanges = false;
        AccessiMindSdkApplication.getInstance().updateAllActivity();
        message(R.string.saved);
        // Recreating the activity rebuilds the list rows from the new map.
        recreate();
    }

    /**
     * Walks the Lua extension directory for strings.json files and lists them as they are found.
     * After the scan, the keyword box filters the list, and tapping a path previews that file for
     * import.
     */
    private void showScanDialog() {
        var input = new EditText(this);
        // These locals shadow the listView and adapter fields, so the main string list is never
        // touched here.
        var listView = new ListView(this);
        var adapter = new ArrayListAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Filtering stays disabled while the scan is still adding paths, and is enabled only when
        // the scan ends or is cancelled.
        input.setEnabled(false);
        input.setHint(R.string.keyword);
        var layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        var dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.scanning)
                .setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                previewStringFile(adapter.getItem(position));
                dialog.dismiss();
            }
        });
        var task = new AsyncTaskX<String, String, String>() {
            // Recursively collects every strings.json below the given file
            private void scan(File file) {
                // Cancellation is checked before each file, so a cancel stops the depth-first walk
                // at the next entry.
                if (isCancelled()) {
                    onPostExecute(null);
                    return;
                }
                if (file != null) {
                    if (!file.isDirectory()) {
                        var path = file.getAbsolutePath();
                        // Only the end of the path is checked, so a name such as my_strings.json
                        // also matches.
                        if (path.endsWith("strings.json")) {
                            publishProgress(path);
                        }
                    } else {
                        var listFile = file.listFiles();
                        // listFiles returns null for unreadable directories; those are skipped
                        // rather than failing the scan.
                        if (listFile != null) {
                            for (var item : listFile) {
                                scan(item);
                            }
                        }
                    }
                }
            }
            @Override
            public String doInBackground(String[] p1) {
                scan(new File(AccessiMindSdkApplication.getInstance().getLuaExtDir()));
                return null;
            }

            @Override
            public void onProgressUpdate(String[] values) {
                // Results arriving after cancel or after the dialog closes are dropped.
                if (!isCancelled() && dialog.isShowing()) {
                    adapter.add(values[0]);
                    super.onProgressUpdate(values);
                }
            }
            @Override
            public void onPostExecute(String result) {
                if (!isCancelled() && dialog.isShowing()) {
                    input.setEnabled(true);
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            adapter.filter(s);
                        }
                        @Override
                        public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {}
                        @Override
                        public void afterTextChanged(Editable p1) {}
                    });
                    // The title shows how many files were found.
                    dialog.setTitle(getString(R.string.scaned) + adapter.getCount());
                }
            }
        }.execute();
        (dialog.getButton(AlertDialog.BUTTON_NEGATIVE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                task.cancel();
                if (dialog.isShowing()) {
                    input.setEnabled(true);
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            adapter.filter(s);
                        }
                        @Override
                        public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {}
                        @Override
                        public void afterTextChanged(Editable p1) {}
                    });
                    dialog.setTitle(getString(R.string.scaned) + adapter.getCount());
                    var button = (dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
                    button.setText(R.string.cancel);
                    button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View p1) {
                                dialog.dismiss();
                            }
                        });
                }
            }
        });
    }

    private void message(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the map and, only on success, clears and reloads the runtime string table from it. It
     * returns false after showing a failure toast.
     */
    private boolean persist(Map<String, String> map) {
        if (!LuaResources.saveChecked(this, map)) {
            message(R.string.fail);
            return false;
        }
        LuaResources.clear();
        LuaResources.init(this, getSuperResources());
        return true;
    }

    private void pickDocument(boolean create) {
        // Before an export, pending edits are saved so the exported file matches what the user
        // sees; if that save fails, no picker opens.
        if (create && hasUnsavedChanges && !save()) {
            return;
        }
        var intent = new Intent(create
                ? Intent.ACTION_CREATE_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(create ? "application/json" : "*/*");
        if (create) {
            intent.putExtra(Intent.EXTRA_TITLE, "strings.json");
        }
        var request = create ? EXPORT_DOCUMENT : IMPORT_DOCUMENT;
        try {
            startActivityForResult(intent, request);
        } catch (ActivityNotFoundException ignored) {
            message(R.string.msg_open_error);
        }
    }

    /**
     * Lists every incoming entry under a heading line and lets the user overlay, merge or cancel.
     * Nothing is applied until a button is pressed.
     */
    private void previewImport(String title, final Map<String, String> map) {
        var list = new ArrayList<String>();
        list.add(getString(R.string.msg_import_strings));
        for (var entry : map.entrySet()) {
            StringUtils.appendEntry(new StringBuilder().append(entry.getKey()).append(":\n"), entry.getValue(), list);
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(list.toArray(new String[0]), null)
                .setNeutralButton(R.string.overlay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        applyImport(map, false);
                    }
                })
                .setPositiveButton(R.string.merge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        applyImport(map, true);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Reads a JSON object of string values from a content URI into a map.
     */
    private Map<String, String> readDocument(Uri uri) throws IOException, JSONException {
        try (var input = getContentResolver().openInputStream(uri)) {
            if (input == null) {
                // openInputStream can return null, for example when the provider has crashed; that
                // is treated as a read failure.
                throw new IOException();
            }
            var buffer = new ByteArrayOutputStream();
            var data = new byte[8192];
            int read;
            while ((read = input.read(data)) != -1) {
                // Refuse documents larger than 8 MiB
                if (buffer.size() + read > 8_388_608) {
                    throw new IOException();
                }
                buffer.write(data, 0, read);
            }
            var json = new JSONObject(buffer.toString("UTF-8"));
            var map = new HashMap<String, String>();
            for (var iterator = json.keys(); iterator.hasNext(); ) {
                var name = iterator.next();
                var value = json.get(name);
                // Every value must be a string. A number, null, array or nested object rejects the
                // whole document, so the map is never partly filled.
                if (value instanceof String text) {
                    map.put(name, text);
                } else {
                    throw new JSONException("Expected a string");
                }
            }
            return map;
        }
    }

    /**
     * Persists the current overrides. needsAppRefresh is OR-ed with the edit flag, so a save with
     * no edits does not later force a refresh, and an earlier flagged save is never cleared.
     */
    private boolean save() {
        if (!persist(translations)) {
            return false;
        }
        needsAppRefresh |= hasUnsavedChanges;
        hasUnsavedChanges = false;
        return true;
    }

    /**
     * Background results come back through here. They run on the UI thread and are dropped if the
     * activity is finishing or already destroyed, so no dialog or toast targets a dead window.
     */
    private void whenActive(final Runnable runnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Called from the scan dialog with an absolute path; the file's base name becomes the preview
     * title.
     */
    public void previewStringFile(String file) {
        var map = AmTextProcessor.readStringMap(file);
        previewImport(new File(file).getName(), map);
    }

    @Override
    public void onActivityResult(final int request, final int result, Intent data) {
        if (request != IMPORT_DOCUMENT && request != EXPORT_DOCUMENT) {
            super.onActivityResult(request, result, data);
            return;
        }
        if (result == RESULT_OK) {
            if (data != null && data.getData() != null) {
                final var uri = data.getData();
                // The export map is copied on the UI thread before it is handed off, so later
                // edits cannot change what the background write sees.
                final Map<String, String> map = (request == EXPORT_DOCUMENT) ? new HashMap<>(translations): null;
                documents.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (request == EXPORT_DOCUMENT) {
                                // Mode "wt" truncates an existing document, so a shorter export
                                // leaves no stale tail behind.
                                try (var output = getContentResolver().openOutputStream(uri, "wt")) {
                                    if (output == null) {
                                        throw new IOException();
                                    }
                                    // Written as UTF-8 with two-space indentation.
                                    output.write(new JSONObject(map).toString(2).getBytes(StandardCharsets.UTF_8));
                                }
                                whenActive(new Runnable() {
                                    @Override
                                    public void run() {
                                        message(R.string.saved);
                                    }
                                });
                            } else {
                                final var imported = readDocument(uri);
                                whenActive(new Runnable() {
                                    @Override
                                    public void run() {
                                        previewImport(getString(R.string.import_file), imported);
                                    }
                                });
                            }
                        } catch (IOException | JSONException
                                 | RuntimeException exception) {
                            whenActive(new Runnable() {
                                @Override
                                public void run() {
                                    message(R.string.fail);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle(R.string.language_setting_title);
        // Overrides must be loaded before the rows below are built from them.
        translations = LuaResources.load(this);
        var layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        var enableLang = new CheckBox(this);
        enableLang.setText(R.string.use_custom_language_title);
        enableLang.setChecked(LuaResources.isEnabled(this));
        enableLang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p1, boolean p2) {
                // Enabling writes the current map and reloads the runtime strings; disabling only
                // clears them. In both cases every activity is refreshed to show the change.
                LuaResources.setEnabled(LanguageSetting.this, p2);
                if (p2) {
                    LuaResources.save(LanguageSetting.this, translations);
                    LuaResources.clear();
                    LuaResources.init(LanguageSetting.this, getSuperResources());
                } else {
                    LuaResources.clear();
                }
                AccessiMindSdkApplication.getInstance().updateAllActivity();
            }

        });
        layout.addView(enableLang, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        var actions = new LinearLayout(this);
        addAction(actions, R.string.save, new Runnable() {
            @Override
            public void run() {
                if (save()) {
                    message(R.string.saved);
                }
            }
        });
        addAction(actions, R.string.import_file, new Runnable() {
            @Override
            public void run() {
                pickDocument(false);
            }
        });
        addAction(actions, R.string.export_file, new Runnable() {
            @Override
            public void run() {
                pickDocument(true);
            }
        });
        layout.addView(actions);
        var searchRow = new LinearLayout(this);
        var search = new EditText(this);
        search.setHint(R.string.keyword);
        // The search field takes a full-width row of its own; the find buttons share the next row.
        layout.addView(search, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        var searchNext = new Button(this);
        searchNext.setText(R.string.find_next);
        searchNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The search starts after the first visible row, so the row at the top is skipped.
                // For example, with row 5 at the top, rows 6 to the end are searched. There is no
                // wrap-around.
                var index = listView.getFirstVisiblePosition();
                var items = adapter.getData();
                var query = search.getText().toString();
                while (true) {
                    index++;
                    if (index >= items.size()) {
                        Toast.makeText(LanguageSetting.this, getString(R.string.msg_no_found), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Each row is "name\nvalue", so a case-sensitive match can hit either the name
                    // or the value. An empty query matches the very next row.
                    if (items.get(index).contains(query)) {
                        listView.setSelection(index);
                        break;
                    }
                }
            }
        });
        searchRow.addView(searchNext, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1f));
        var searchPrevious = new Button(this);
        searchPrevious.setText(R.string.find_previous);
        searchPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                var index = listView.getFirstVisiblePosition();
                var items = adapter.getData();
                var query = search.getText().toString();
                // Searches from the row just above the first visible one back to row 0.
                while (index-- > 0) {
                    if (items.get(index).contains(query)) {
                        listView.setSelection(index);
                        return;
                    }
                }
                Toast.makeText(LanguageSetting.this, getString(R.string.msg_no_found), Toast.LENGTH_SHORT).show();
            }
        });
        searchRow.addView(searchPrevious, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1f));
        layout.addView(searchRow, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        layout.addView(listView, new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(this);
        var length = LuaResources.stringNames.length;
        var data = new String[length];
        // Row i always describes stringNames[i]; onItemClick relies on this index match to know
        // which string was tapped.
        for (var index = 0; index < length; index++) {
            data[index] = LuaResources.stringNames[index] + "\n" + (translations.containsKey(LuaResources.stringNames[index])
                             ? translations.get(LuaResources.stringNames[index]) : getString(LuaResources.stringIds[index]));
        }
        adapter = new ArrayListAdapter<String>(this, data);
        listView.setAdapter(adapter);
        setContentView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 to 9 are handled in onOptionsItemSelected; the ids follow the handlers, not
        // the order of the menu.
        menu.add(0, 0, 0, R.string.save).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, R.string.share);
        menu.add(0, 9, 0, R.string.share_all);
        menu.add(0, 2, 0, R.string.import_file);
        menu.add(0, 3, 0, R.string.export_file);
        menu.add(0, 8, 0, R.string.export_all_file);
        menu.add(0, 4, 0, R.string.directory_download);
        menu.add(0, 5, 0, R.string.value_default);
        menu.add(0, 6, 0, R.string.command_start);
        menu.add(0, 7, 0, R.string.command_end);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Shutting down first rejects new document tasks, but a task already running may still
        // finish and report through whenActive.
        documents.shutdown();
        super.onDestroy();
        if (needsAppRefresh) {
            AccessiMindSdkApplication.getInstance().updateAllActivity();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position indexes stringNames directly, which holds because the main adapter is never
        // filtered.
        var name = LuaResources.stringNames[position];
        var value = translations.containsKey(name)
                ? translations.get(name) : getString(LuaResources.stringIds[position]);
        new EditDialog(LanguageSetting.this, name, value, new EditDialog.EditDialogCallback() {
                @Override
                public void onCallback(String input) {
                    // An empty input skips validation and removes the override, reverting the
                    // string to its default.
                    if (!input.isEmpty()) {
                        if (LuaResources.stringNames[position].contains("date_format")) {
                            try {
                                // Keys containing date_format are checked by building a
                                // SimpleDateFormat. An invalid pattern throws, its message is
                                // shown, and the edit is discarded; a pattern such as "yyyy-MM-dd"
                                // passes.
                                new SimpleDateFormat(input, Locale.getDefault());
                            } catch (Exception exp) {
                                new AlertDialog.Builder(LanguageSetting.this)
                                        .setTitle(LuaResources.stringNames[position])
                                        .setMessage(exp.toString())
                                        .create().show();
                                return;
                            }
                        }
                    }
                    if (input.isEmpty()) {
                        translations.remove(LuaResources.stringNames[position]);
                    } else {
                        translations.put(LuaResources.stringNames[position], input);
                    }
                    // Only the edited row is rewritten in place, so the list keeps its scroll
                    // position.
                    adapter.getData().set(position, LuaResources.stringNames[position] + "\n" + (translations.containsKey(LuaResources.stringNames[position])
                            ? translations.get(LuaResources.stringNames[position])
                            : getSuperResources().getString(LuaResources.stringIds[position])));
                    adapter.notifyDataSetChanged();
                    hasUnsavedChanges = true;
                }
            }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved edits, Back asks whether to save, discard or stay; returning true consumes
        // the key so the activity does not close yet.
        if (hasUnsavedChanges && keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.msg_text_changed)
                    .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // If the save fails, the activity stays open with the edits still held
                            // in memory.
                            if (!save()) {
                                return;
                            }
                            hasUnsavedChanges = false;
                            Toast.makeText(LanguageSetting.this, R.string.saved, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.no_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNeutralButton(R.string.back, null)
                    .create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                if (!save()) {
                    return true;
                }
                Toast.makeText(LanguageSetting.this, R.string.saved, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                if (!save()) {
                    return true;
                }
                // Shares the exported overrides, named by the "lang" override or, failing that,
                // the default lang string.
                AmCloudSyncClient.promptUpload(this, "lang", LuaResources.export(
                    (translations.containsKey("lang") ? translations.get("lang") : getString(R.string.lang))));
                break;
            case 2:
                // The menu import scans the extension directory, while the Import button uses the
                // system document picker.
                showScanDialog();
                break;
            case 3:
                if (!save()) {
                    return true;
                }
                // Exports only after a successful save; case 8 below passes the full table from
                // allTranslations instead.
                LuaResources.export(this, (translations.containsKey("lang") ? translations.get("lang") : getString(R.string.lang)));
                Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
                break;
            case 4:
                startActivity(new Intent(this, DownloadActivity.class)
                        .putExtra("url", "lang/")
                        .putExtra("title", getString(R.string.language_title)));
                break;
            case 5:
                new AlertDialog.Builder(this)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setMessage(R.string.re_def_msg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                // Reset clears every override and saves the empty map. Runtime
                                // strings are reloaded only while custom language is enabled, and
                                // recreating the screen shows the defaults.
                                translations.clear();
                                LuaResources.save(LanguageSetting.this, translations);
                                if (LuaResources.isEnabled(LanguageSetting.this)) {
                                    LuaResources.clear();
                                    LuaResources.init(LanguageSetting.this, getSuperResources());
                                }
                                recreate();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).create().show();
                break;
            case 6:
                listView.setSelection(0);
                break;
            case 7:
                // Jumps to the last row; rows 0 and count-1 bound the list.
                listView.setSelection(adapter.getCount() - 1);
                break;
            case 8:
                if (!save()) {
                    return true;
                }
                LuaResources.export(this, allTranslations(),
                    (translations.containsKey("lang") ? translations.get("lang") : getString(R.string.lang)));
                message(R.string.saved);
                break;
            case 9:
                if (!save()) {
                    return true;
                }
                AmCloudSyncClient.promptUpload(this, "lang", LuaResources.export(allTranslations(),
                    (translations.containsKey("lang") ? translations.get("lang") : getString(R.string.lang))));
                break;
        }
        // Ids 0 to 9 always count as handled, even when a save failed earlier; any other item goes
        // to the superclass.
        return (item.getItemId() >= 0 && item.getItemId() <= 9) || super.onOptionsItemSelected(item);
    }
}
