/*
 * Drives the plugin manager screen, where users list, edit, document, run, import and export
 * plugins and grant them an audio folder. Every screen is rebuilt from scratch by showScreen
 * inside one scrolling vertical layout, and the field screen records which one is showing so back
 * handling and state saving can branch on it. Slow work is queued on a single background executor,
 * while the busy flag and runningTask stop a second import, export, folder grant or run from
 * starting. Pending export source and audio folder picks are saved in the instance state and
 * restored in onCreate, so they survive activity recreation across external picker results.
 */
package com.ixlezo.accessimindreader.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PermissionChecker;
import unnamed.DialogClickHandler;
import unnamed.DispatchRunnable;
import unnamed.TimeoutTask;
import unnamed.AudioFolderStore;
import unnamed.AccessibilityCompat;
import unnamed.RunnableClickListener;
import unnamed.BackCallback;
import unnamed.DismissListener;
import unnamed.AccessibilityHelper;
import unnamed.PluginRunner;
import unnamed.InsetsPaddingListener;
import unnamed.TaskRunnable2;
import unnamed.PluginDescriptor;
import unnamed.LuaPluginStore;
import unnamed.PluginsAction;
import unnamed.DispatchTask6;
import unnamed.PluginMenuAction;
import unnamed.PluginInfo;
import unnamed.DialogButtonListener;
import unnamed.BackgroundTask2;

public final class PluginsActivity extends Activity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * One thread, so loading, import, export and folder tasks run one at a time in the order they
     * are submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public LuaPluginStore pluginStore;
    /**
     * Holds PluginDescriptor entries, the saved copies. requiresAudioFolder and runPlugin compare
     * against these and never against unsaved editor text.
     */
    public ArrayList plugins = new ArrayList();
    /**
     * One of "loading", "list", "editor" or "docs". handleBack, showDocs,
     * processPendingAudioFolder and onSaveInstanceState branch on it.
     */
    public String screen = "list";
    public LinearLayout contentLayout;
    /**
     * Views from the current screen only. showScreen nulls them, so code that touches them must
     * allow for null.
     */
    public TextView statusView;
    public TextView audioFolderView;
    public Button chooseFolderButton;
    public Button revokeFolderButton;
    public PluginDescriptor currentPlugin;
    public EditText nameField;
    public EditText codeField;
    public EditText scopeField;
    public CheckBox enabledBox;
    public CheckBox readBox;
    public CheckBox actionsBox;
    public CheckBox menuBox;
    public CheckBox selectorBox;
    public CheckBox gesturesBox;
    public CheckBox automationBox;
    public PluginRunner runningTask;
    public boolean busy;
    public boolean destroyed;
    /**
     * Volatile because it is written on the main thread but can be read from executor tasks.
     */
    public volatile boolean resumed;
    public String pendingExportSource;
    public boolean audioFolderPending;
    /**
     * Kept so the bundle, including any "draft" written by onSaveInstanceState, is still reachable
     * after onCreate returns.
     */
    public Bundle savedState;

    public String pendingAudioFolderPlugin;

    public Uri pendingAudioFolderUri;

    public BackCallback backCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.plugins_title);
        pluginStore = new LuaPluginStore(this);
        savedState = savedInstanceState;
        // From API 33 back gestures go through the OnBackInvokedDispatcher. Older versions reach
        // handleBack through onBackPressed. onDestroy unregisters this callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new BackCallback(2, this);
            AccessibilityCompat.registerBackCallback(getOnBackInvokedDispatcher(), backCallback);
        }
        if (savedInstanceState != null) {
            pendingExportSource = savedInstanceState.getString("exportSource");
            pendingAudioFolderPlugin = savedInstanceState.getString("pendingAudioFolderPlugin");
            pendingAudioFolderUri = savedInstanceState.getParcelable("pendingAudioFolderUri");
        }
        // A placeholder screen is shown first because the plugin list is filled only once the
        // queued executor task runs.
        showScreen("loading");
        addTextRes(R.string.plugins_loading);
        executor.execute(new PluginsAction(this, 19));
    }

    public final void showList() {
        // Clearing currentPlugin makes handleBack on the docs screen return here instead of to an
        // editor.
        currentPlugin = null; showScreen("list"); addTextRes(R.string.plugins_intro);
        addButtonRes(R.string.plugins_new, new PluginsAction(this, 5));
        addButtonRes(R.string.plugins_import, new PluginsAction(this, 7));
        addButtonRes(R.string.plugins_docs, new PluginsAction(this, 3));
        addButtonRes(R.string.plugins_suspend_all, new PluginsAction(this, 8));
        addButtonRes(R.string.plugins_resume_all, new PluginsAction(this, 9));
        addButtonRes(R.string.plugins_last_result, new PluginsAction(this, 10));
        if (plugins.isEmpty()) addTextRes(R.string.plugins_empty);
        for (PluginDescriptor loadedPlugin : (ArrayList<PluginDescriptor>) plugins) {
            TextView plugin = new TextView(this);
            plugin.setText(loadedPlugin.name + " — " + (loadedPlugin.enabled ? getString(R.string.plugins_enabled) : getString(R.string.plugins_disabled)));
            // Each plugin's title is marked as a heading, so screen-reader users can jump from
            // plugin to plugin. It is followed by its own edit, run and delete buttons.
            plugin.setTextSize(20); if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) AccessibilityHelper.markHeading(plugin); contentLayout.addView(plugin);
            addButton(getString(R.string.plugins_edit_named, loadedPlugin.name), new PluginMenuAction(this, loadedPlugin, 0));
            addButton(getString(R.string.plugins_run_named, loadedPlugin.name), new PluginMenuAction(this, loadedPlugin, 1));
            addButton(getString(R.string.plugins_delete_named, loadedPlugin.name), new PluginMenuAction(this, loadedPlugin, 2));
        }
        statusView = addTextRes(R.string.plugins_idle);
        // Live region 1 is polite, so later status text changes are announced without interrupting
        // speech.
        statusView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        addButtonRes(R.string.plugins_stop, new PluginsAction(this, 2));
        addButtonRes(R.string.plugins_close, new PluginsAction(this, 6));
    }

    public final void showEditor(PluginDescriptor plugin) {
        currentPlugin = plugin; showScreen("editor"); addTextRes(R.string.plugins_editor_help);
        nameField = addEditField(R.string.plugins_name, plugin.name, false);
        // Length limits are set here: 80 characters for the name, 65536 for the code and 256 for
        // the scope. Longer input is cut off while typing.
        nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
        codeField = addEditField(R.string.plugins_code, plugin.source, true);
        codeField.setMinLines(12);
        codeField.setTypeface(Typeface.MONOSPACE);
        codeField.setHorizontallyScrolling(true);
        codeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(65536)});
        enabledBox = addCheckBox(R.string.plugins_enable, plugin.enabled);
        readBox = addCheckBox(R.string.plugins_allow_read, plugin.read);
        actionsBox = addCheckBox(R.string.plugins_allow_actions, plugin.actions);
        menuBox = addCheckBox(R.string.plugins_allow_menu, plugin.menu);
        selectorBox = addCheckBox(R.string.plugins_allow_selector, plugin.selector);
        gesturesBox = addCheckBox(R.string.plugins_allow_gestures, plugin.gestures);
        automationBox = addCheckBox(R.string.plugins_allow_automation, plugin.automation);
        scopeField = addEditField(R.string.plugins_scope, plugin.scope, false);
        scopeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        addTextRes(R.string.plugins_automation_help);
        addButtonRes(R.string.plugins_insert_template, new PluginsAction(this, 20));
        // The audio section appears if the editor source declares an audio folder, or if the saved
        // copy does. A plugin whose saved version needs a folder keeps the section even after its
        // source is edited.
        try { PermissionChecker checker = PermissionChecker.parse(plugin.source);
            if (checker.usesAudioFolder || requiresAudioFolder(plugin.id)) {
                addAudioFolderSection();
            }
            for (Object entry : checker.commands) {
                PluginInfo command = (PluginInfo) entry;
                addButton(getString(R.string.plugins_test_command, command.name), new DispatchRunnable(this, 7, command));
            }
        } catch (JSONException ignored) {
            if (requiresAudioFolder(plugin.id)) addAudioFolderSection();
            addTextRes(R.string.plugins_validation_error);
        }
        addButtonRes(R.string.plugins_save, new PluginsAction(this, 21));
        addButtonRes(R.string.plugins_run, new PluginsAction(this, 0));
        addButtonRes(R.string.plugins_export, new PluginsAction(this, 1));
        addButtonRes(R.string.plugins_stop, new PluginsAction(this, 2));
        addButtonRes(R.string.plugins_docs, new PluginsAction(this, 3));
        statusView = addTextRes(R.string.plugins_idle);
        statusView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        addButtonRes(R.string.plugins_return, new PluginsAction(this, 4));
    }

    /**
     * Must be called after showScreen on the editor screen. refreshAudioFolderState needs
     * audioFolderView and both buttons to be set together.
     */
    public final void addAudioFolderSection() {
        TextView heading = addTextRes(R.string.plugins_audio_folder_title); heading.setTextSize(20);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) AccessibilityHelper.markHeading(heading);
        addTextRes(R.string.plugins_audio_folder_summary); audioFolderView = addTextRes(R.string.plugins_audio_folder_none);
        audioFolderView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        chooseFolderButton = addButtonRes(R.string.plugins_audio_folder_choose, new PluginsAction(this, 11));
        revokeFolderButton = addButtonRes(R.string.plugins_audio_folder_revoke, new PluginsAction(this, 12));
        refreshAudioFolderState();
    }

    public final void showDocs() {
        // Only the capture of editor values is conditional; showScreen always runs. Reading the
        // fields first matters because showScreen throws the editor views away, and handleBack
        // later reopens the editor from this captured record.
        if ("editor".equals(screen)) currentPlugin = readPluginFromEditor(); showScreen("docs");
        for (String guide : getString(R.string.plugins_first_plugin_guide).split("\n\n")) addDocParagraph(guide);
        if (currentPlugin == null) addButtonRes(R.string.plugins_new, new PluginsAction(this, 16));
        String documentation = getString(R.string.plugins_documentation) + "\n\n" + getString(R.string.plugins_automation_documentation) + "\n\n" + getString(R.string.plugins_menu_api_documentation) + "\n\n" + getString(R.string.plugins_audio_documentation);
        // Each block separated by a blank line becomes its own heading and body pair.
        for (String paragraph : documentation.split("\n\n")) addDocParagraph(paragraph);
        addButtonRes(R.string.plugins_return, new PluginsAction(this, 17));
    }

    public final void addDocParagraph(String paragraph) {
        // With a limit of 2, only the first newline splits. For example "Title\nLine one\nLine
        // two" gives the heading "Title" and the body "Line one\nLine two". A block with no
        // newline becomes a heading with no body.
        String[] heading = paragraph.split("\n", 2);
        TextView headingView = addTextView(heading[0]); headingView.setTextSize(20);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) AccessibilityHelper.markHeading(headingView);
        if (heading.length == 2) { TextView body = addTextView(heading[1]); body.setTextIsSelectable(true); }
    }

    public final TextView addTextRes(int id) { return addTextView(getString(id)); }

    public final TextView addTextView(String value) {
        TextView view = new TextView(this); view.setText(value); view.setTextSize(17);
        view.setPadding(0, dp(8), 0, dp(8)); contentLayout.addView(view); return view;
    }

    public final EditText addEditField(int labelId, String value, boolean multiline) {
        View labelView = addTextRes(labelId); EditText field = new EditText(this);
        // A generated id lets setLabelFor link the visible label to the field, so screen readers
        // announce the label when the field is focused.
        field.setId(View.generateViewId()); labelView.setLabelFor(field.getId());
        field.setText(value);
        field.setInputType(InputType.TYPE_CLASS_TEXT | (multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : DEFAULT_FLAG) | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        field.setMinHeight(dp(48)); contentLayout.addView(field); return field;
    }

    public final CheckBox addCheckBox(int labelId, boolean checked) {
        CheckBox box = new CheckBox(this); box.setText(labelId); box.setChecked(checked);
        box.setMinHeight(dp(48)); contentLayout.addView(box); return box;
    }

    public final Button addButtonRes(int labelId, Runnable action) { return addButton(getString(labelId), action); }

    public final Button addButton(String label, Runnable action) {
        // A minimum height of 48 dp gives every button a touch target of at least that size.
        Button button = new Button(this); button.setText(label); button.setMinHeight(dp(48));
        contentLayout.addView(button); button.setOnClickListener(new RunnableClickListener(4, action)); return button;
    }

    public final void showScreen(String name) {
        // The whole view tree is replaced, so references to old views are cleared. Otherwise they
        // would point at views that are no longer shown.
        screen = name; statusView = null; audioFolderView = null; chooseFolderButton = null; revokeFolderButton = null;
        ScrollView scrollView = new ScrollView(this); contentLayout = new LinearLayout(this); contentLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16); contentLayout.setPadding(padding, padding, padding, padding);
        // From API 30 a listener handles window insets. Older versions rely on fitsSystemWindows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) scrollView.setOnApplyWindowInsetsListener(new InsetsPaddingListener(1)); else scrollView.setFitsSystemWindows(true);
        scrollView.setFillViewport(true);
        scrollView.addView(contentLayout); setContentView(scrollView); scrollView.requestApplyInsets();
        TextView title = new TextView(this); title.setText(R.string.plugins_title); title.setTextSize(24);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) AccessibilityHelper.markHeading(title);
        contentLayout.addView(title);
    }

    /**
     * The value is scaled by the screen density and rounded. For example, 16 at density 2.625
     * gives 42 pixels.
     */
    public final int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }

    public final void handleBack() {
        // Any running plugin is stopped first. Back then goes from docs to the editor or the list,
        // asks for confirmation in the editor, and closes the activity from any other screen.
        cancelRunningTask(); if ("docs".equals(screen)) { if (currentPlugin != null) showEditor(currentPlugin); else showList(); }
        else if ("editor".equals(screen)) confirmDiscard(); else finish();
    }

    public final PluginDescriptor defaultPlugin() {
        PluginDescriptor plugin = new PluginDescriptor(); plugin.name = getString(R.string.plugins_default_name);
        plugin.source = getString(R.string.plugins_example_source); return plugin;
    }

    /**
     * Requires the editor views to exist and currentPlugin to be set. The id is taken from
     * currentPlugin because the editor has no id field.
     */
    public final PluginDescriptor readPluginFromEditor() {
        PluginDescriptor plugin = new PluginDescriptor(); plugin.id = currentPlugin.id; plugin.name = nameField.getText().toString();
        plugin.source = codeField.getText().toString(); plugin.scope = scopeField.getText().toString(); plugin.enabled = enabledBox.isChecked();
        plugin.read = readBox.isChecked(); plugin.actions = actionsBox.isChecked(); plugin.menu = menuBox.isChecked(); plugin.selector = selectorBox.isChecked();
        plugin.gestures = gesturesBox.isChecked(); plugin.automation = automationBox.isChecked(); return plugin;
    }

    public final PluginDescriptor validatedPlugin() {
        // Name and scope are trimmed, then sent through toJson and fromJson. Any exception from
        // that round trip, or from reading the fields, shows the validation message and returns
        // null, as does having no current plugin.
        if (currentPlugin == null) return null; try { PluginDescriptor plugin = readPluginFromEditor(); plugin.name = plugin.name.trim();
            plugin.scope = plugin.scope.trim(); return PluginDescriptor.fromJson(plugin.toJson());
        } catch (Exception invalid) { showError(R.string.plugins_validation_error); return null; }
    }

    public final void runPlugin(PluginDescriptor plugin, String source) {
        // Refuses while another task is busy or a plugin run is still open. Disabled plugins are
        // rejected before any dialog is shown.
        if (busy || runningTask != null) { showError(R.string.plugins_busy); return; }
        if (!plugin.enabled) { showError(R.string.plugins_disabled_help); return; }
        // The review lists the read and action grants. An empty scope is shown as all apps.
        String review = getString(R.string.plugins_run_review, plugin.name, plugin.read ? getString(R.string.plugins_granted) : getString(R.string.plugins_denied),
                plugin.actions ? getString(R.string.plugins_granted) : getString(R.string.plugins_denied), plugin.scope.isEmpty() ? getString(R.string.plugins_all_apps) : plugin.scope);
        Uri managedAudioFolder = null; int unavailableMessageId = 0; boolean requiresManagedFolder = false;
        // An audio folder is handled only when the given source parses and declares one. A parse
        // failure means no folder checks.
        try { requiresManagedFolder = PermissionChecker.parse(plugin.source).usesAudioFolder; } catch (JSONException ignored) { }
        if (requiresManagedFolder) {
            String storedSource = null; for (PluginDescriptor storedPlugin : (ArrayList<PluginDescriptor>) plugins) if (storedPlugin.id.equals(plugin.id)) { storedSource = storedPlugin.source; break; }
            // The granted folder is looked up only when the saved copy's source is identical to
            // the given source. For example, unsaved edits or a plugin that is not stored add the
            // save-before-run note, and a matching copy with no grant adds the "none" note.
            if (storedSource != null && storedSource.equals(plugin.source)) {
                managedAudioFolder = AudioFolderStore.getFolderUri(this, plugin.id);
                unavailableMessageId = managedAudioFolder == null ? R.string.plugins_audio_folder_none : R.string.plugins_audio_folder_selected;
            } else unavailableMessageId = R.string.plugins_audio_folder_save_before_run;
            if (managedAudioFolder == null) review = review + "\n\n" + getString(unavailableMessageId);
        }
        // With a granted folder, the dialog first shows the generic "selected" text. The
        // background task receives the raw review, so it can rebuild the message.
        final String displayedReview = managedAudioFolder == null ? review : buildAudioFolderText(review, null);
        AlertDialog reviewDialog = new AlertDialog.Builder(this).setTitle(R.string.plugins_run).setMessage(displayedReview)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.plugins_run, new DialogClickHandler(this, plugin, source, 6)).show();
        if (managedAudioFolder != null) {
            // The same CancellationSignal goes to the timeout task and the background task. The
            // timeout task runs 1500 ms later on the main thread and is also handed to the
            // dialog's dismiss listener.
            final CancellationSignal cancellationSignal = new CancellationSignal();
            final TimeoutTask timeoutTask = new TimeoutTask(16, cancellationSignal);
            reviewDialog.setOnDismissListener(new DismissListener(1, timeoutTask));
            mainHandler.postDelayed(timeoutTask, 1500L);
            final Uri selectedFolder = managedAudioFolder; final AlertDialog visibleReviewDialog = reviewDialog;
            executor.execute(new BackgroundTask2(this, selectedFolder, cancellationSignal, visibleReviewDialog, review, timeoutTask));
        }
    }

    public final String buildAudioFolderText(String baseMessage, String folderName) {
        // A null folderName gives the generic status line, and a name gives the named one. Either
        // way, the audio review text is appended after a blank line and a line break.
        String status = folderName == null ? getString(R.string.plugins_audio_folder_selected)
                : getString(R.string.plugins_audio_folder_selected_named, folderName);
        return baseMessage + "\n\n" + status + "\n" + getString(R.string.plugins_audio_run_review);
    }

    public final boolean requiresAudioFolder(String pluginId) {
        PluginDescriptor selectedPlugin = null;
        // Looks only at the saved copy with that id. An unknown id or source that fails to parse
        // counts as not needing a folder.
        for (PluginDescriptor storedPlugin : (ArrayList<PluginDescriptor>) plugins) if (storedPlugin.id.equals(pluginId)) { selectedPlugin = storedPlugin; break; }
        if (selectedPlugin == null) return false;
        try { return PermissionChecker.parse(selectedPlugin.source).usesAudioFolder; } catch (JSONException ignored) { return false; }
    }

    public final void refreshAudioFolderState() {
        // Returns quietly when the audio section is not on screen or no plugin is being edited.
        if (audioFolderView == null || currentPlugin == null) return;
        boolean requiresFolder = requiresAudioFolder(currentPlugin.id);
        Uri folder = requiresFolder ? AudioFolderStore.getFolderUri(this, currentPlugin.id) : null;
        int statusId = !requiresFolder ? R.string.plugins_audio_folder_save_first
                : folder == null ? R.string.plugins_audio_folder_none : R.string.plugins_audio_folder_selected;
        // Focus is read before the revoke button is hidden. A hidden view loses focus, so checking
        // afterwards would always find none.
        boolean revokeFocused = folder == null && revokeFolderButton.hasFocus();
        boolean revokeAccessibilityFocused = folder == null && revokeFolderButton.isAccessibilityFocused();
        // Choosing needs a folder-using saved plugin, no busy task and no pick in progress.
        // Revoking has the same conditions except the first, and the revoke button is visible only
        // while a folder is granted.
        audioFolderView.setText(statusId); chooseFolderButton.setEnabled(requiresFolder && !busy && pendingAudioFolderPlugin == null);
        revokeFolderButton.setEnabled(!busy && pendingAudioFolderPlugin == null); revokeFolderButton.setVisibility(folder == null ? View.GONE : View.VISIBLE);
        if (chooseFolderButton.isEnabled()) {
            // Focus moves from the now hidden revoke button to the choose button
            if (revokeFocused && !chooseFolderButton.isInTouchMode()) chooseFolderButton.requestFocus();
            if (revokeAccessibilityFocused) chooseFolderButton.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    public final void processPendingAudioFolder() {
        // Acts only when the flag is set and both the plugin id and the URI from the picker are
        // present.
        if (!audioFolderPending || pendingAudioFolderPlugin == null || pendingAudioFolderUri == null) return;
        final String pluginId = pendingAudioFolderPlugin; final Uri folder = pendingAudioFolderUri;
        // The pending pick is cleared before any check, so a pick that no longer matches the open
        // editor is dropped instead of applied later.
        pendingAudioFolderPlugin = null; pendingAudioFolderUri = null;
        if (currentPlugin == null || !"editor".equals(screen) || !currentPlugin.id.equals(pluginId) || !requiresAudioFolder(pluginId)) {
            refreshAudioFolderState(); return;
        }
        // If another task is busy, the pick has already been cleared and is discarded. Otherwise
        // busy is set first, so the refresh disables both folder buttons while the task runs.
        if (busy) return; busy = true; refreshAudioFolderState();
        final Context appContext = getApplicationContext();
        executor.execute(new TaskRunnable2(4, this, appContext, folder, pluginId));
    }

    @Override
    public final void onResume() { super.onResume(); resumed = true; refreshAudioFolderState(); }

    @Override
    public final void onPause() { resumed = false; super.onPause(); }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the editor and docs screens save a draft. The editor saves its live field values,
        // and docs saves the record captured when it opened. A JSON failure is rethrown and not
        // ignored.
        if ("editor".equals(screen)) { try { outState.putString("draft", readPluginFromEditor().toJson().toString()); }
            catch (JSONException invalid) { throw new IllegalStateException(invalid); } }
        else if ("docs".equals(screen) && currentPlugin != null) { try { outState.putString("draft", currentPlugin.toJson().toString()); }
            catch (JSONException invalid) { throw new IllegalStateException(invalid); } }
        // These three values are the ones onCreate restores, so an export or folder pick still in
        // progress survives recreation.
        outState.putString("exportSource", pendingExportSource); outState.putString("pendingAudioFolderPlugin", pendingAudioFolderPlugin); outState.putParcelable("pendingAudioFolderUri", pendingAudioFolderUri); super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        // destroyed is set before shutdown. shutdown lets queued tasks finish, so those tasks can
        // check this flag.
        destroyed = true; cancelRunningTask(); executor.shutdown();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backCallback != null) getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() { handleBack(); }

    /**
     * The field is cleared before close, so a call during close sees no task and does not close it
     * twice.
     */
    public final void cancelRunningTask() { PluginRunner task = runningTask; if (task != null) { runningTask = null; task.close(); } }

    /**
     * Discarding leaves the editor through the listener. Cancel keeps the editor as it is.
     */
    public final void confirmDiscard() { cancelRunningTask(); new AlertDialog.Builder(this).setMessage(R.string.plugins_discard_question)
        .setPositiveButton(R.string.plugins_discard, new DialogButtonListener(this, 1)).setNegativeButton(android.R.string.cancel, null).show(); }

    public final void openDocument() {
        // Does nothing while busy. The result comes back to onActivityResult with request code 41.
        if (busy) return; Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        try { startActivityForResult(intent, 41); } catch (ActivityNotFoundException missing) { showError(R.string.plugins_file_error); }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 43 is the audio folder pick. It is ignored when no plugin is waiting for a folder.
        if (requestCode == 43) {
            if (pendingAudioFolderPlugin == null) return;
            // A pick is accepted only if it carries a read grant. A cancel clears the pending
            // state silently, while an OK result without the grant also shows an error.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && (data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0) {
                pendingAudioFolderUri = data.getData(); processPendingAudioFolder();
            } else {
                pendingAudioFolderPlugin = null; pendingAudioFolderUri = null; refreshAudioFolderState();
                if (resultCode == Activity.RESULT_OK) showError(R.string.plugins_audio_folder_error);
            }
            return;
        }
        // For the other codes, a cancel or an empty result does nothing.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Uri uri = data.getData();
        if (requestCode == 41 || requestCode == 42) {
            // The export source is taken and cleared in the same step, so each saved source is
            // used by one result only. Codes 41 and 42 share this path.
            busy = true; String source = pendingExportSource; pendingExportSource = null;
            executor.execute(new DispatchTask6(this, requestCode, source, uri, 5));
        }
    }

    /**
     * The status line is updated only if the current screen has one. The toast is always shown.
     */
    public final void showError(int messageId) { if (statusView != null) statusView.setText(messageId); Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show(); }

    public static PluginDescriptor pluginFromJson(JSONObject json) throws JSONException {
        // id, name, source, scope, enabled, read and actions are required, and a missing key
        // throws JSONException. menu, selector, gestures and automation default to false when
        // absent.
        PluginDescriptor plugin = new PluginDescriptor(); plugin.id = json.getString("id"); plugin.name = json.getString("name");
        plugin.source = json.getString("source"); plugin.scope = json.getString("scope"); plugin.enabled = json.getBoolean("enabled");
        plugin.read = json.getBoolean("read"); plugin.actions = json.getBoolean("actions"); plugin.menu = json.optBoolean("menu");
        plugin.selector = json.optBoolean("selector");
        plugin.gestures = json.optBoolean("gestures"); plugin.automation = json.optBoolean("automation"); return plugin;
    }
}
