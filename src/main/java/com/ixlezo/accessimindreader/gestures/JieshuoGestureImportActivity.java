/*
 * Lets the user pick a gesture export file and previews each imported gesture mapped to an
 * installed app and a reader action, so an action can be chosen per entry. onCreate builds the
 * buttons, a header, a live announcement text and a list, then starts a background load.
 * Background work runs one task at a time on a single-thread executor, gated by the importing flag.
 * Shared state is importedEntries, previewItems and chosenActions, all keyed by a (package, event)
 * pair. refreshPreview turns that state into list lines, and updateUi reflects importing and
 * loaded.
 */
package com.ixlezo.accessimindreader.gestures;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import unnamed.JsonUtils;
import unnamed.PluginGesture;
import unnamed.ChosenAction;
import unnamed.ClickDispatcher;
import unnamed.PaddingInsetsListener;
import unnamed.DispatchTask6;
import unnamed.GestureEntry;
import unnamed.GestureRecord;
import unnamed.LoadInstalledTask;
import unnamed.LocaleHelper;
import unnamed.PreviewItem;
import unnamed.ReadUriTask;
import unnamed.ResultClickListener;
import unnamed.ResultHandler;
import unnamed.RunnableClickListener;
import unnamed.StringPair;
import unnamed.StringUtils;
import unnamed.ButtonAction;

/**
 * Imports gesture assignments from a Jieshuo backup.
 */
public final class JieshuoGestureImportActivity extends Activity {

    /**
     * Request code checked in onActivityResult; results carrying any other code are ignored.
     */
    public static final int PICK_FILE = 4312;
    /** Placeholder values the helper classes read; they carry no state. */
    public static final int DEFAULT_FLAGS = 0;
    public static final int DEFAULT_INDEX = 0;
    public static final int importCount = 0;
    public static final int requestCode = 0;

    /**
     * A single thread makes background tasks run one after another; it is shut down in onDestroy.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public Button fileButton;
    public Button applyButton;
    public Button undoButton;
    public Button installedButton;
    public TextView headerText;
    public TextView announcementText;
    public ListView previewList;
    /**
     * While true, runInBackground drops new requests and updateUi disables the controls.
     */
    public boolean importing;
    /**
     * Hides the apply and installed buttons until set; startLoad resets it to false.
     */
    public boolean loaded;
    /**
     * Starts as an immutable empty list, so it is replaced rather than mutated.
     */
    public List<GestureEntry> importedEntries = Collections.emptyList();
    public List<PreviewItem> previewItems = Collections.emptyList();
    /**
     * Keyed by (package, event); insertion order is kept, and the apply button is enabled only
     * when this map has entries.
     */
    public final LinkedHashMap<StringPair, ChosenAction> chosenActions = new LinkedHashMap<>();

    @Override
    public final void attachBaseContext(Context base) {
        // The base context is wrapped before super so resources of this activity resolve through
        // the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the title and views below are created after the locale
        // step.
        LocaleHelper.applyLocale(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.jieshuo_import_title);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewCompat.setOnApplyWindowInsetsListener(root, new PaddingInsetsListener(0));
        fileButton = addButton(root, R.string.jieshuo_import_file, new ButtonAction(this,0));
        applyButton = addButton(root, R.string.jieshuo_import_apply, new ButtonAction(this,1));
        undoButton = addButton(root, R.string.jieshuo_import_undo, new ButtonAction(this,2));
        installedButton = addButton(root, R.string.jieshuo_import_installed, new ButtonAction(this,3));
        headerText = new TextView(this);
        headerText.setTextAppearance(android.R.style.TextAppearance_Medium);
        ViewCompat.setAccessibilityHeading(headerText, true);
        root.addView(headerText, new LinearLayout.LayoutParams(-1, -2));
        announcementText = new TextView(this);
        // A polite live region lets screen readers announce text changes without interrupting
        // current speech.
        announcementText.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        root.addView(announcementText, new LinearLayout.LayoutParams(-1, -2));
        previewList = new ListView(this);
        // Zero height with weight 1 makes the list take all vertical space left below the buttons
        // and texts.
        root.addView(previewList, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        // Must come after the views exist, because startLoad sets headerText and the button update
        // touches every button.
        startLoad();
    }

    /**
     * Creates a full-width button, wraps the Runnable in a click listener and appends it; the
     * button is returned so the caller can keep it for later enabling.
     */
    public final Button addButton(LinearLayout parent, int id, Runnable action) {
        Button button = new Button(this);
        button.setText(id);
        button.setOnClickListener(new RunnableClickListener(2,action));
        parent.addView(button, new LinearLayout.LayoutParams(-1, -2));
        return button;
    }

    /**
     * Builds "Label (package)", for example "Mail (com.example.mail)", and returns the bare
     * package name when that package is not installed.
     */
    public final String describePackage(String packageName) {
        try {
            PackageManager packages = getPackageManager();
            return sanitizeLabel(packages.getApplicationLabel(packages.getApplicationInfo(packageName, 0)) + " (" + packageName + ")");
        } catch (PackageManager.NameNotFoundException ignored) {
            return packageName;
        }
    }

    /**
     * Candidate order is the current action, then plugin gestures for the package, then registry
     * actions supported on this API level; putIfAbsent keeps the first title for a duplicate id.
     * The dialog list starts with the empty option, so list position n matches ids entry n-1.
     */
    public final void showActionChooser(StringPair application, String current, int emptyId, Consumer resultHandler) {
        String packageName = application.first;
        LinkedHashMap<String, String> candidates = new LinkedHashMap<>();
        if (current != null) candidates.put(current, actionTitleFor(packageName, current));
        for (PluginGesture action : (List<PluginGesture>) JsonUtils.pluginActionsFor(packageName)) candidates.putIfAbsent(action.actionId, action.label);
        for (ReaderActionRegistry.Entry action : ReaderActionRegistry.entries()) {
            if (action.minimumApi <= Build.VERSION.SDK_INT) candidates.putIfAbsent(action.id, action.title(this));
        }
        ArrayList<String> ids = new ArrayList<>(candidates.keySet());
        ArrayList<String> choices = new ArrayList<>();
        choices.add(getString(emptyId));
        choices.addAll(candidates.values());
        new AlertDialog.Builder(this).setTitle(R.string.jieshuo_import_choose_action)
                .setItems(choices.toArray(new String[0]), new ClickDispatcher(resultHandler,10,ids))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Looks in the registry first, then in the package's plugin gestures, and falls back to the
     * pending text; the registry lookup here does not check the minimum API.
     */
    public final String actionTitleFor(String packageName, String key) {
        ReaderActionRegistry.Entry global = ReaderActionRegistry.resolve(key);
        if (global != null) return global.title(this);
        for (PluginGesture plugin : (List<PluginGesture>) JsonUtils.pluginActionsFor(packageName)) {
            if (plugin.actionId.equals(key)) return plugin.label;
        }
        return getString(R.string.jieshuo_import_pending);
    }

    /**
     * Indexes imported entries by (package, event); a later duplicate pair overwrites the earlier
     * action.
     */
    public final HashMap<StringPair, String> indexImportedEntries() {
        HashMap<StringPair, String> entries = new HashMap<>();
        for (GestureEntry entry : importedEntries) entries.put(new StringPair(entry.packageName, entry.gesture), entry.action);
        return entries;
    }

    /**
     * Builds two reverse indexes, launcher label to packages and action title to action ids, then
     * maps each record to a package and an action key. A name is resolved only when exactly one
     * candidate matches; otherwise it stays null and the item shows as unsupported or without an
     * action.
     */
    public final List<PreviewItem> buildPreviewItems(List<GestureRecord> entries) {
        HashMap<String, Set<String>> packagesByLabel = new HashMap<>();
        PackageManager packages = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo app : packages.queryIntentActivities(launcher, 0)) {
            // Launcher results without activity or application info are skipped.
            if (app.activityInfo == null || app.activityInfo.applicationInfo == null) continue;
            packagesByLabel.computeIfAbsent(app.activityInfo.applicationInfo.loadLabel(packages).toString(),label -> new java.util.HashSet<>()).add(app.activityInfo.applicationInfo.packageName);
        }
        HashMap<String, Set<String>> keysByTitle = new HashMap<>();
        ArrayList<Context> titleContexts = new ArrayList<>();
        titleContexts.add(this);
        // Read imports are not limited to the UI language currently selected in the app.
        titleContexts.addAll(java.util.List.of(Locale.ENGLISH, java.util.Locale.SIMPLIFIED_CHINESE, java.util.Locale.forLanguageTag("tr")).stream().map(languageTag -> {
            // The current configuration is copied, so changing its locale leaves this activity's
            // own configuration untouched.
            Configuration configuration = new Configuration(getResources().getConfiguration()); configuration.setLocale(languageTag); return createConfigurationContext(configuration);
        }).toList());
        for (ReaderActionRegistry.Entry action : ReaderActionRegistry.entries()) {
            if (action.minimumApi <= Build.VERSION.SDK_INT) {
                for (Context titleContext : titleContexts)
                    keysByTitle.computeIfAbsent(action.title(titleContext),title -> new java.util.HashSet<>()).add(action.id);
            }
        }
        ArrayList<PreviewItem> items = new ArrayList<>();
        for (GestureRecord entry : entries) {
            String packageName = entry.app;
            String event = entry.gesture;
            // A dotted identifier such as "com.example.app" is taken as a package name; a plain
            // "Messages" is instead looked up as a launcher label.
            if (!packageName.matches("[A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+")) {
                Set<String> labeledPackages = packagesByLabel.get(packageName);
                // Two installed apps sharing the label give a set of size 2, so the package
                // becomes null.
                packageName = labeledPackages != null && labeledPackages.size() == 1 ? labeledPackages.iterator().next() : null;
            }
            boolean supported = packageName != null && JsonUtils.isKnownGesture(event);
            String actionKey = null;
            // No action key is sought when the record's noAction flag is set.
            if (supported && !entry.noAction) {
                ReaderActionRegistry.Entry action = ReaderActionRegistry.resolve(entry.action);
                if (action != null) {
                    // A known id that needs a newer API leaves actionKey null, with no fallback to
                    // title matching.
                    if (action.minimumApi <= Build.VERSION.SDK_INT) actionKey = action.id;
                } else {
                    Set<String> labeledKeys = keysByTitle.get(entry.action);
                    if (labeledKeys != null && labeledKeys.size() == 1)
                        actionKey = labeledKeys.iterator().next();
                }
            }
            // Unresolved entries show the sanitized raw name from the record.
            String packageLabel = packageName != null ? describePackage(packageName) : sanitizeLabel(entry.app);
            items.add(new PreviewItem(entry, new StringPair(packageName, event), packageLabel, supported, actionKey));
        }
        // The returned list is an immutable copy.
        return List.copyOf(items);
    }

    public static String sanitizeLabel(String value) {
        String normalized = value.replaceAll("[\\p{Cc}\\p{Cf}]", " ");
        int start = 0; int end = normalized.length();
        while (start < end) { int cp = normalized.codePointAt(start); if (!Character.isWhitespace(cp)) break; start += Character.charCount(cp); }
        while (end > start) { int cp = Character.codePointBefore(normalized, end); if (!Character.isWhitespace(cp)) break; end -= Character.charCount(cp); }
        return normalized.substring(start, end);
    }

    /**
     * Rebuilds every list line from previewItems, comparing each against imported entries and
     * chosen actions.
     */
    public final void refreshPreview() {
        headerText.setText(R.string.jieshuo_import_preview);
        HashMap<StringPair, String> existing = indexImportedEntries();
        ArrayList<String> labels = new ArrayList<>();
        for (PreviewItem entry : previewItems) {
            StringPair key = entry.key;
            String packageName = key.first;
            String current = existing.get(key);
            ChosenAction selected = chosenActions.get(key);
            // Status precedence: unsupported first; then the chosen action, but only if the choice
            // refers to this same item object; then a conflict naming the imported action;
            // otherwise pending.
            String status = !entry.importable ? getString(R.string.jieshuo_import_unsupported) :
                    selected != null && selected.item == entry ? actionTitleFor(packageName, selected.actionId) :
                    current != null ? getString(R.string.jieshuo_import_conflict, actionTitleFor(packageName, current)) : getString(R.string.jieshuo_import_pending);
            StringBuilder line = new StringBuilder().append(entry.appLabel).append("\n");
            // An event with no known gesture title is shown by its raw id.
            line.append(GestureDispatcher.getGestureTitles().getOrDefault(key.second,key.second)).append("\n").append(getString(R.string.jieshuo_import_original, sanitizeLabel(entry.record.action))).append("\n");
            StringUtils.addLine(line, status, labels);
        }
        showPreviewList(labels,new ResultHandler(this,1));
        updateUi();
    }

    /**
     * Replacing the adapter would scroll back to the top, so the first visible row and its pixel
     * offset are saved and restored when that row still exists.
     */
    public final void showPreviewList(ArrayList<String> labels,Consumer onClick) {
        int top = previewList.getFirstVisiblePosition();
        View topView = previewList.getChildAt(0);
        int offset = topView != null ? topView.getTop() : 0;
        previewList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        if (topView != null && top < labels.size()) previewList.setSelectionFromTop(top, offset);
        previewList.setOnItemClickListener(new ResultClickListener(this,onClick,1));
    }

    /**
     * A call made while busy returns without running anything, so repeated taps do nothing;
     * buttons are disabled before the task is queued.
     */
    public final <T> void runInBackground(Callable<T> task, Consumer onSuccess, int errorId) {
        if (importing) return;
        importing = true;
        updateUi();
        worker.execute(new DispatchTask6(errorId,1,this,task,onSuccess));
    }

    /**
     * State is cleared before loading so the preview and apply button do not show stale choices
     * while the load runs.
     */
    public final void startLoad() {
        loaded = false;
        chosenActions.clear();
        previewItems = Collections.emptyList();
        headerText.setText(R.string.jieshuo_import_installed);
        runInBackground(new LoadInstalledTask(this,0), new ResultHandler(this,0), R.string.jieshuo_import_read_failed);
    }

    /**
     * The apply button needs both an idle state and at least one chosen action.
     */
    public final void updateUi() {
        fileButton.setEnabled(!importing);
        applyButton.setVisibility(loaded ? View.VISIBLE : View.GONE);
        applyButton.setEnabled(!importing && !chosenActions.isEmpty());
        undoButton.setEnabled(!importing);
        installedButton.setVisibility(loaded ? View.VISIBLE : View.GONE);
        installedButton.setEnabled(!importing);
        previewList.setEnabled(!importing);
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Other request codes, cancellations and results without a URI are ignored.
        if (request != PICK_FILE || result != RESULT_OK || data == null || data.getData() == null) return;
        Uri source = data.getData();
        runInBackground(new ReadUriTask(this,4,source), new ResultHandler(this,5), R.string.jieshuo_import_read_failed);
    }

    @Override
    public final void onDestroy() { worker.shutdown(); super.onDestroy(); }
}
