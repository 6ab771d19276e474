/*
 * Builds a profile management screen from a ProfileStore: profiles with rule counts, per-app
 * rules, auto-switch and auto-save toggles, and import/export actions. refreshPreferences rebuilds
 * the whole PreferenceScreen only when a state fingerprint changes. It runs in onCreate, in
 * onResume, and through refreshListener, which is registered on the store only while the activity
 * is resumed. Long operations go through runInBackground on a single-thread executor, guarded by
 * busy, which also disables the screen. The export flow keeps pendingExportPath across the
 * document-picker round trip and across instance recreation. User actions run through runSafely,
 * which turns IllegalArgumentException reasons into toasts.
 */
package com.ixlezo.accessimindreader.home.profiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindActivity;
import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimindreader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import unnamed.ActionClickListener;
import unnamed.AndroidSpeechOverrides;
import unnamed.AutoSwitchListener;
import unnamed.CallbackDispatcher;
import unnamed.ConfirmListener;
import unnamed.DialogShowListener2;
import unnamed.DispatchTask6;
import unnamed.ExportTask;
import unnamed.LocaleHelper;
import unnamed.PreferencesHelper;
import unnamed.Profile;
import unnamed.ProfileAppClickListener;
import unnamed.ProfileManager;
import unnamed.ProfileStore;
import unnamed.ProfileTask;
import unnamed.ProfilesActionTask;
import unnamed.ProfilesCallback;
import unnamed.SdkProfileStore;
import unnamed.SoundThemeLoader;

public final class ProfilesActivity extends PreferenceActivity {

    /**
     * Request codes matched in onActivityResult: one for the export target picker, one for the
     * settings import picker.
     */
    private static final int REQUEST_CREATE_EXPORT = 6202;
    private static final int REQUEST_IMPORT_SETTINGS = 6201;
    /** Placeholder values the helper classes read; they carry no state. */
    public static final int INSTANCE_STATE = 0;
    public static final int initState = 0;
    public static final int initialState = 0;
    /** Placeholder value the helper classes read; it carries no state. */
    public static final int DEFAULT_STATE = 0;
    /**
     * Loaded in onCreate; every rendered row and decision reads from this store.
     */
    public ProfileManager store;
    /**
     * The row showing the active profile; updateActiveTitle rewrites it in place when a full
     * rebuild is not needed.
     */
    public Preference activePreference;
    public boolean resumed;
    /**
     * Time a save was requested. Zero means no save is awaited; refreshPreferences compares it
     * with store.lastVersion to detect completion.
     */
    public long saveRequestedAt;
    /**
     * Runs once after refreshPreferences sees a successful save completion; it is dropped when the
     * save fails.
     */
    public Runnable pendingAction;
    /**
     * Profile id awaiting activation. Once the store is no longer pending, with no save error and
     * this id active, the main activity is opened.
     */
    public String pendingProfileId;
    /**
     * While true, runInBackground ignores new tasks, and rebuilt screens start disabled.
     */
    public boolean busy;
    public String pendingExportPath;
    /**
     * The fingerprint always contains colons, so it never equals this initial empty value, and the
     * first refreshPreferences call always rebuilds.
     */
    public String lastRenderedState = "";
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so background tasks run one after another; shut down in onDestroy.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public final ProfilesActionTask refreshListener = new ProfilesActionTask(this, 4);

    /**
     * Builds labels as [general, each profile's display value in map order, new app]. With two
     * profiles the array has length 4 and index 3 is the new-app item. The preselected item is the
     * profile that the rules map assigns to current, or 0 when there is none.
     */
    public final void showAppPicker(final String current, final String title) {
        final ProfileStore profile = store.getCurrentProfile();
        final ArrayList<Profile> profiles = new ArrayList<Profile>(
                ((LinkedHashMap<String, Profile>) profile.profiles).values());
        final String[] labels = new String[profiles.size() + 2];
        labels[0] = getString(R.string.profiles_use_general);
        int selected = 0;
        for (int i = 0; i < profiles.size(); i++) {
            final int option = i + 1;
            labels[option] = profiles.get(i).name;
            // profile.applications maps a package to a profile id; a package with no rule yields null,
            // which never equals a name.
            if (profiles.get(i).id.equals(((LinkedHashMap) profile.applications).get(current))) {
                selected = option;
            }
        }
        // The new-app item always sits at the last index, after every profile.
        final int add = labels.length - 1;
        labels[add] = getString(R.string.profiles_new_app);
        new AlertDialog.Builder(this).setTitle(title)
                .setSingleChoiceItems(labels, selected, new ProfileAppClickListener(this, labels, title, current, profiles))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    // Reads the file as strict UTF-8, refusing anything over 4 MiB.
    public static String readProfileFile(File file) throws IOException {
        try (InputStream input = new FileInputStream(file);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                // Checks before writing, so the buffer never grows past 4 MiB (4,194,304 bytes).
                // For example, 4,190,000 buffered plus an 8192-byte read gives 4,198,192 and
                // throws. A file of exactly 4 MiB is accepted.
                if (output.size() + read > 4 * 1024 * 1024) {
                    throw new IOException("Profile bank exceeds limit");
                }
                output.write(buffer, 0, read);
            }
            // REPORT makes malformed UTF-8 throw a CharacterCodingException, which is an
            // IOException, instead of silently substituting replacement characters.
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(output.toByteArray())).toString();
        }
    }

    /**
     * Wraps the base context through LocaleHelper so resources resolve with its locale before the
     * activity uses them.
     */
    @Override public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    /**
     * The busy flag and the disabled screen are set on the calling thread before the task is
     * queued, so a second tap during a task is ignored. Clearing busy and re-enabling the screen
     * are not done here.
     */
    public final void runInBackground(final SoundThemeLoader task, final Consumer success, final int failureMessage) {
        if (busy) {
            return;
        }
        busy = true;
        getPreferenceScreen().setEnabled(false);
        backgroundExecutor.execute(new DispatchTask6(this, task, failureMessage, success, 7));
    }

    /**
     * With no unsaved changes the action runs at once through runSafely. Otherwise the user picks
     * save-then-continue, discard-then-continue, or cancel, and cancel drops the action.
     */
    public final void confirmUnsavedThen(final Runnable action) {
        if (!store.dirty) {
            runSafely(action);
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.profiles_unsaved)
                    .setMessage(R.string.profiles_unsaved_message)
                    .setPositiveButton(R.string.profiles_save_continue, new ConfirmListener(this, action, 0))
                    .setNeutralButton(R.string.profiles_discard_continue, new ConfirmListener(this, action, 1))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /**
     * OK is created without a listener. NameDialogListener is attached in the show listener, once
     * the dialog's buttons exist, and gets the dialog, the field and the callback.
     */
    public final void showNameDialog(final String title, final String initial, final Consumer callback) {
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // About 20 dp, truncated to an int; at density 2.75 this is 55 px.
        final int padding = (int) (20 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        final TextView label = new TextView(this);
        label.setText(R.string.profiles_name);
        final EditText name = new EditText(this);
        name.setId(View.generateViewId());
        // The generated id lets the label be tied to the field, so accessibility services announce
        // the label for the input.
        label.setLabelFor(name.getId());
        name.setSingleLine(true);
        name.setText(initial);
        name.setSelectAllOnFocus(true);
        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
        layout.addView(label);
        layout.addView(name);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogShowListener2(1, this, dialog, name, callback));
        dialog.show();
    }

    public final void refreshPreferences() {
        // Acts only when a save was requested and the store has saved since then; success further
        // requires saveError to be zero.
        if (saveRequestedAt > 0 && store.lastVersion >= saveRequestedAt) {
            final boolean success = store.lastVersion >= saveRequestedAt && store.messageRes == 0;
            Toast.makeText(this, success ? R.string.profiles_saved : R.string.profiles_save_error, Toast.LENGTH_LONG).show();
            // The request and the pending action are cleared before the action runs, so a later
            // refresh cannot repeat them.
            saveRequestedAt = 0;
            final Runnable action = pendingAction;
            pendingAction = null;
            if (success && action != null) {
                // Returns without rebuilding the screen.
                action.run();
                return;
            }
        }
        // Waits until the store finishes its pending work; if the awaited id became active without
        // a save error, it opens AccessiMindActivity and skips the rebuild.
        if (pendingProfileId != null && !store.applying) {
            final String id = pendingProfileId;
            pendingProfileId = null;
            if (store.messageRes == 0 && id.equals(store.currentProfile)) {
                startActivity(new Intent(this, AccessiMindActivity.class));
                return;
            }
        }
        final ProfileStore profile = store.getCurrentProfile();
        final StringBuilder entries = new StringBuilder();
        if (profile != null) {
            for (final Profile entry : ((LinkedHashMap<String, Profile>) profile.profiles).values()) {
                entries.append(entry.id);
                entries.append(entry.name);
            }
        }
        // Fingerprint of everything shown; the screen is only rebuilt when it changes.
        final String state = (store.currentPackage != null) + ":" + store.messageRes + ":" + store.currentProfile + ":"
                + (store.currentPackage != null ? "editing" : "general") + ":"
                + (profile == null ? "" : (String) profile.defaultProfileId + profile.automatic + profile.autoSave
                + ((LinkedHashMap) profile.applications).toString() + entries.toString());
        // store.dirty is not part of the fingerprint, so an unchanged state still refreshes the
        // active row's title and summary here.
        if (state.equals(lastRenderedState) && activePreference != null) {
            updateActiveTitle(profile);
            return;
        }
        lastRenderedState = state;
        // A fresh screen replaces the old one each time, so every row and listener is recreated;
        // it starts disabled while a background task runs.
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(screen);
        screen.setEnabled(!busy);
        addActionPreference(screen, R.string.reader_profiles_title, getString(R.string.profiles_description), null);
        // Without a profile, only a status row chosen by store.initialized is shown, plus a retry
        // action when the store is not loaded.
        if (profile == null) {
            addActionPreference(screen, store.initialized ? R.string.profiles_loading : R.string.profiles_load_error, null, null);
            if (!store.initialized) addActionPreference(screen, R.string.profiles_retry, null, new ProfileTask(store, 5));
            return;
        }
        final Map<String, String> rules = (LinkedHashMap<String, String>) profile.applications;
        // Reassigned on every rebuild so updateActiveTitle always targets the current screen's
        // row.
        activePreference = addActionPreference(screen, R.string.reader_profiles_title, null, null);
        updateActiveTitle(profile);
        // A nonzero saveError is used directly as the row's title resource id, with retry as the
        // click action.
        if (store.messageRes != 0) {
            final int error = store.messageRes;
            addActionPreference(screen, error, getString(R.string.profiles_retry), new ProfileTask(store, 5));
        }
        final CheckBoxPreference autoApps = new CheckBoxPreference(this);
        autoApps.setPersistent(false);
        autoApps.setTitle(R.string.profiles_auto_apps);
        autoApps.setSummary(R.string.profiles_auto_apps_summary);
        autoApps.setChecked(profile.automatic);
        autoApps.setOnPreferenceChangeListener(new AutoSwitchListener(this, 0));
        screen.addPreference(autoApps);
        final CheckBoxPreference autoSave = new CheckBoxPreference(this);
        autoSave.setPersistent(false);
        autoSave.setTitle(R.string.profiles_auto_save);
        autoSave.setSummary(R.string.profiles_auto_save_summary);
        autoSave.setChecked(profile.autoSave);
        // Auto-save is disabled while the active id equals the id SdkProfileStore.hashProfileName
        // gives the unnamed default profile.
        autoSave.setEnabled(!SdkProfileStore.hashProfileName("").equals(store.currentProfile));
        autoSave.setOnPreferenceChangeListener(new AutoSwitchListener(this, 1));
        screen.addPreference(autoSave);
        addActionPreference(screen, R.string.profiles_save, null, new ProfilesActionTask(this, 16));
        addActionPreference(screen, R.string.profiles_create, null, new ProfilesActionTask(this, 0));
        addActionPreference(screen, R.string.profiles_import_legacy, getString(R.string.profiles_import_legacy_summary), new ProfilesActionTask(this, 1));
        // The credential speech import row appears only when shared preferences hold that backup
        // key.
        if (PreferencesHelper.getAppPreferences(this).contains("accessimind.compat.speech.credential_raw_backup.v2")) {
            addActionPreference(screen, R.string.profiles_import_credential_speech, null, new ProfilesActionTask(this, 2));
        }
        final String warning = AndroidSpeechOverrides.getSpeechMigrationMessage(this);
        if (warning != null) addActionPreference(screen, R.string.tts_preferences_title, warning, null);
        final String notice = AndroidSpeechOverrides.getOverrideSummary(this);
        if (notice != null) addActionPreference(screen, R.string.tts_preferences_title, notice, null);
        final PreferenceCategory profilesCategory = new PreferenceCategory(this);
        profilesCategory.setTitle(R.string.profiles_list);
        screen.addPreference(profilesCategory);
        // Each profile row is keyed "profile." plus its name. Its count is the number of rules
        // pointing at that name: rules {a→x, b→x, c→y} give x a count of 2. The general profile's
        // summary is prefixed with its badge.
        for (final Profile entry : ((LinkedHashMap<String, Profile>) profile.profiles).values()) {
            final Preference preference = new Preference(this);
            preference.setPersistent(false);
            preference.setKey("profile." + entry.id);
            preference.setTitle(entry.name);
            int count = 0;
            for (final String value : rules.values()) {
                if (value.equals(entry.id)) count++;
            }
            preference.setSummary((entry.id.equals((String) profile.defaultProfileId) ? getString(R.string.profiles_general_badge) + " · " : "") + getString(R.string.profiles_assigned_count, count));
            preference.setOnPreferenceClickListener(new ActionClickListener(this, entry, 1));
            profilesCategory.addPreference(preference);
        }

        final PreferenceCategory rulesCategory = new PreferenceCategory(this);
        rulesCategory.setTitle(R.string.profiles_apps);
        screen.addPreference(rulesCategory);
        addActionPreference(rulesCategory, R.string.profiles_choose_app, null, new ProfilesActionTask(this, 3));
        if (rules.isEmpty()) {
            addActionPreference(rulesCategory, R.string.profiles_apps, getString(R.string.profiles_no_rules), null);
        } else {
            // One row per rule in map order, titled with the package and summarised with the
            // display value of the profile that ruleFor returns for the rule's target.
            for (final Map.Entry<String, String> package_ : rules.entrySet()) {
                final Preference preference = new Preference(this);
                preference.setPersistent(false);
                preference.setTitle(package_.getKey());
                preference.setSummary(profile.getProfile(package_.getValue()).name);
                preference.setOnPreferenceClickListener(new ActionClickListener(this, package_, 2));
                rulesCategory.addPreference(preference);
            }
        }
        final PreferenceCategory actions = new PreferenceCategory(this);
        actions.setTitle(R.string.storage_section_settings_layouts);
        screen.addPreference(actions);
        addActionPreference(actions, R.string.storage_legacy_import_title,
                getString(R.string.storage_legacy_import_summary), new ProfilesActionTask(this, 7));
        addActionPreference(actions, R.string.storage_export_settings_title,
                getString(R.string.storage_export_settings_picker_summary), new ProfilesActionTask(this, 10));
        addActionPreference(actions, R.string.reader_settings_import_profile_title,
                getString(R.string.reader_settings_import_profile_summary), new ProfilesActionTask(this, 12));
        addActionPreference(actions, R.string.sound_themes_title,
                getString(R.string.sound_themes_summary), new ProfilesActionTask(this, 14));
        addActionPreference(actions, R.string.storage_sync_all_directories,
                getString(R.string.storage_export_settings_summary), new ProfilesActionTask(this, 15));
        addActionPreference(screen, R.string.reader_profiles_title, getString(R.string.profiles_scope), null);
    }

    /**
     * Rows are never persisted. A null action makes the row non-selectable and purely
     * informational. The row is returned so callers can keep a reference, as with
     * activePreference.
     */
    public final Preference addActionPreference(final PreferenceGroup parent, final int title, final String summary, final Runnable action) {
        final Preference preference = new Preference(this);
        preference.setTitle(title);
        preference.setSummary(summary);
        preference.setPersistent(false);
        if (action == null) preference.setSelectable(false);
        else preference.setOnPreferenceClickListener(new ActionClickListener(this, action, 3));
        parent.addPreference(preference);
        return preference;
    }

    /**
     * Only IllegalArgumentException and IllegalStateException are caught; other exceptions
     * propagate. The message picks the toast: "rule_limit" gives the limit text, while an unknown
     * or null message gives the generic operation error.
     */
    public final void runSafely(final Runnable action) {
        try { action.run(); }
        catch (IllegalArgumentException e) {
            final String reason = e.getMessage();
            final int message = "default_delete".equals(reason) ? R.string.profiles_delete_default
                    : "profile_limit".equals(reason) || "rule_limit".equals(reason)
                    ? R.string.profiles_limit : "duplicate_name".equals(reason)
                    || "invalid_name".equals(reason)
                    ? R.string.profiles_invalid_name : R.string.profiles_operation_error;
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } catch (IllegalStateException e) { Toast.makeText(this, R.string.profiles_operation_error, Toast.LENGTH_LONG).show(); }
    }

    /**
     * The active entry is looked up by store.currentProfile, and an id with no entry shows an empty
     * name. The summary shows unsaved first, then the editing badge when editKind is non-null, and
     * otherwise the general badge.
     */
    public final void updateActiveTitle(final ProfileStore profile) {
        if (profile == null || activePreference == null) return;
        final Profile active = (Profile) ((LinkedHashMap) profile.profiles).get(store.currentProfile);
        activePreference.setTitle(getString(R.string.profiles_active, active == null ? "" : active.name));
        activePreference.setSummary(store.dirty ? R.string.profiles_unsaved : "editing".equals(store.currentPackage != null ? "editing" : "general")
                ? R.string.profiles_editing_badge : "application".equals(store.currentPackage != null ? "editing" : "general")
                ? R.string.profiles_app_badge : R.string.profiles_general_badge);
    }

    @Override public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_EXPORT) {
            // The stored path is cleared whatever the result, so a cancelled picker cannot leave a
            // stale export path behind.
            final String path = pendingExportPath;
            pendingExportPath = null;
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && path != null) {
                final Uri target = data.getData();
                runInBackground(new ExportTask(this, target, path, 3), new ProfilesCallback(this, 0), R.string.storage_export_failed);
            }
        } else if (requestCode == REQUEST_IMPORT_SETTINGS && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            final Uri source = data.getData();
            runInBackground(new CallbackDispatcher(this, 6, source), new ProfilesCallback(this, 1), R.string.accessimind_settings_import_failed);
        }
    }

    @Override public final void onCreate(Bundle state) {
        // The locale is applied before super.onCreate so views and titles use it; the export path
        // is restored before the store loads and the first render.
        LocaleHelper.applyLocale(this);
        super.onCreate(state);
        if (state != null) {
            pendingExportPath = state.getString("pendingExportPath");
        }
        setTitle(R.string.reader_profiles_title);
        store = ProfileManager.getInstance(this);
        refreshPreferences();
        SettingsNavigationHelper.addDetailSaveAction(
                this,
                R.string.reader_save_settings_json,
                new ProfilesActionTask(this, 15)
        );
    }

    @Override public final void onPause() {
        // Removing the listener stops store changes from rebuilding a paused screen; onResume
        // re-adds it and refreshes to catch up.
        resumed = false;
        store.callbacks.remove(refreshListener);
        super.onPause();
    }

    @Override public final void onDestroy() {
        store.callbacks.remove(refreshListener);
        // shutdownNow interrupts a running task, and clearing the handler drops queued posts, so
        // none of them touch the destroyed activity.
        backgroundExecutor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override public final void onResume() {
        super.onResume();
        resumed = true;
        store.callbacks.add(refreshListener);
        refreshPreferences();
    }
    @Override public final void onSaveInstanceState(Bundle state) {
        // Written before super so the path travels with the saved state and can be restored in
        // onCreate after recreation.
        state.putString("pendingExportPath", pendingExportPath);
        super.onSaveInstanceState(state);
    }
}
