/*
 * Routes dialog button and list clicks to per-screen handlers. Each instance is built with a kind
 * code, a target to act on and an argument holding the data the dialog was built from, and onClick
 * casts both according to kind. The clicked index i usually picks an element of the argument list
 * or an action; some kinds shift it by one because the first row is a fixed entry. Several kinds
 * open follow-up dialogs, start system pickers or queue background work.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.AmVoiceActionEngine;
import com.ixlezo.accessimind.CameraActivity;
import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.customgesture.CustomGestureLayout;
import com.ixlezo.accessimind.settings.AutomaticLabelingSettingsActivity;
import com.ixlezo.accessimind.settings.HelpFeedSetting;
import com.ixlezo.accessimind.settings.SettingsAssistantHelper;
import com.ixlezo.accessimind.settings.UiCustomizationSettingsActivity;
import com.ixlezo.accessimind.voice.CustomVoiceCommand;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.browser.AccessibleBrowserActivity;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindreader.home.storage.SettingsBackupActivity;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.announcements.AnnouncementPreferenceEvidence;
import com.ixlezo.accessimindsdk.core.accessibility.AccessibilityPrefs;
import com.ixlezo.accessimindsdk.host.GuidedPractice;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;

/** Dialog click listener shared by several screens; {@code kind} selects the handler. */
public final class ClickDispatcher implements DialogInterface.OnClickListener {
    /**
     * Object the handler acts on, such as an activity, helper, host or consumer; its real type
     * depends on kind.
     */
    public final Object target;
    /**
     * Data the dialog was built from, for example the list whose rows were shown; it is cast
     * according to kind.
     */
    public final Object argument;
    /**
     * Selects which branch of onClick runs; the kinds nothing builds are in
     * ClickDispatcherUnplacedRoles.
     */
    public final int kind;

    public ClickDispatcher(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Copies the fields into locals and switches on kind; i is the index or button code the dialog
     * passed, and each case reads it differently.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object target = this.target;
        Object argument = this.argument;
        // Passed as the mode of the go button's ModeClickListener in case 12.
        int defaultIndex = 0;
        switch (this.kind) {
            case 1:
                AmVoiceActionEngine.dispatchChooseNamedCall((AmVoiceActionEngine) target, (List) argument, dialogInterface, i);
                return;
            case 8:
                DescriptionSettingsActivity descriptionSettingsActivity = (DescriptionSettingsActivity) target;
                JSONArray jSONArray = (JSONArray) argument;
                int descriptionIndex = DescriptionSettingsActivity.DEFAULT_INDEX;
                // Row 0 becomes -1 and stands for a new keyword; row n edits array element n - 1,
                // e.g. clicking row 3 prefills the field with element 2.
                i--;
                EditText editText = new EditText(descriptionSettingsActivity);
                editText.setSingleLine(true);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setContentDescription(descriptionSettingsActivity.getString(R.string.ocr_clean_keyword_title));
                // Only an existing entry prefills the field, using optString on the array.
                if (i >= 0) {
                    editText.setText(jSONArray.optString(i));
                }
                AlertDialog create = new AlertDialog.Builder(descriptionSettingsActivity).setTitle(R.string.ocr_clean_keyword_title).setView(editText).setNegativeButton(17039360, null).setPositiveButton(17039370, null).create();
                // KeywordSaveListener runs when the dialog is shown and receives the shifted
                // index, the dialog, the field, the activity and the array.
                create.setOnShowListener(new KeywordDialogShowListener(i, create, editText, descriptionSettingsActivity, jSONArray));
                create.show();
                return;
            case 10:
                // Row 0 passes null to the consumer; row n passes element n - 1 of the list, e.g.
                // row 2 gives element 1.
                int gestureImportIndex = JieshuoGestureImportActivity.DEFAULT_INDEX;
                ((Consumer) target).accept(i != 0 ? (String) ((ArrayList) argument).get(i - 1) : null);
                return;
            case 14:
                ProfilesActivity profilesActivity = (ProfilesActivity) target;
                List profileEntries = (List) argument;
                int profilesState = ProfilesActivity.initialState;
                // Row 0 opens the system document picker for any file type, with the result coming
                // back under request code 6201; when no picker exists an import-failed toast is
                // shown.
                if (i == 0) {
                    try {
                        profilesActivity.startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*"), 6201);
                        return;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(profilesActivity, R.string.accessimind_settings_import_failed, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Other rows import the chosen entry in the background, passing the raw row index
                // on to ImportListener along with the failure message to use.
                profilesActivity.runInBackground(new ImportListener(profilesActivity, profileEntries, i), new ProfilesCallback(profilesActivity, 1), R.string.accessimind_settings_import_failed);
                return;
            case 15:
                GuidedPractice guidedPractice = (GuidedPractice) target;
                String shareText = (String) argument;
                // getClass() on the target throws NullPointerException when it is null, before any
                // intent is built.
                guidedPractice.getClass();
                Intent chooser = new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", shareText);
                AccessiMindAccessibilityService accessiMindAccessibilityService = guidedPractice.service;
                // The chooser is started from the service only when some activity can handle the
                // plain-text share; otherwise the click does nothing.
                if (chooser.resolveActivity(accessiMindAccessibilityService.getPackageManager()) != null) {
                    accessiMindAccessibilityService.startActivity(Intent.createChooser(chooser, guidedPractice.host.getString(R.string.reader_gesture_share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
                return;
            case 16:
                // Sends the field's current text to the assistant query with null as the third
                // argument.
                SettingsAssistantHelper.queryAssistant((Activity) target, ((EditText) argument).getText().toString(), null);
                return;
            case 17:
                SettingsAssistantHelper.executeResult((Activity) target, (AssistantAnswer) argument);
                return;
            case 18:
                SettingsBackupActivity settingsBackupActivity = (SettingsBackupActivity) target;
                BackupData backupData = (BackupData) argument;
                // Sets the restore phase and status text first, then adds the task to the backup
                // manager's listeners before running it, so it is registered when it starts.
                settingsBackupActivity.phase = SettingsBackupActivity.Phase.WORKING;
                settingsBackupActivity.statusView.setText(R.string.settings_backup_restoring);
                BackupRunnable backupRunnable = new BackupRunnable(settingsBackupActivity, backupData, 0);
                settingsBackupActivity.pendingTask = new DispatchTask(settingsBackupActivity, backupRunnable, R.string.settings_backup_restore_failed, 12);
                settingsBackupActivity.backupManager.callbacks.add(settingsBackupActivity.pendingTask);
                settingsBackupActivity.pendingTask.run();
                return;
            case 19:
                SoundThemesActivity soundThemesActivity = (SoundThemesActivity) target;
                SoundTheme soundTheme = (SoundTheme) argument;
                int soundThemesIndex = SoundThemesActivity.DEFAULT_INDEX;
                // The row index picks the theme action: 0 select and preview, 1 preview only, 2
                // edit, 3 export, 4 duplicate, 5 rename, 6 delete; other indices do nothing.
                switch (i) {
                    case 0:
                        // Selecting also makes the theme the one being edited, plays an
                        // actionable-focus preview, ensures the app folders exist and rebuilds the
                        // screen.
                        soundThemesActivity.themeStore.selectTheme(soundTheme.id);
                        soundThemesActivity.editingThemeId = soundTheme.id;
                        soundThemesActivity.themeStore.playPreview(soundTheme, SoundEvent.FOCUS_ACTIONABLE);
                        SoundThemeFileKt.notifySettingsLoaded(soundThemesActivity);
                        soundThemesActivity.rebuildScreen();
                        return;
                    case 1:
                        soundThemesActivity.themeStore.playPreview(soundTheme, SoundEvent.FOCUS);
                        return;
                    case 2:
                        soundThemesActivity.editingThemeId = soundTheme.id;
                        soundThemesActivity.rebuildScreen();
                        return;
                    case 3:
                        String exportThemeId = soundTheme.id;
                        // Export runs in the background with callback kind 17 for the theme id; a
                        // failure shows the export-failed message.
                        soundThemesActivity.runInBackground(new CallbackDispatcher(soundThemesActivity, 17, exportThemeId), new ExportErrorHandler(soundThemesActivity, 0), R.string.storage_export_failed);
                        return;
                    case 4:
                        // Duplicate suggests a copy name built from the display name and rename
                        // prefills the current name; listener mode 0 or 1 tells the two apart.
                        soundThemesActivity.promptName(soundThemesActivity.getString(R.string.sound_theme_action_duplicate), soundThemesActivity.getString(R.string.profiles_copy_name, soundTheme.name), new ThemeNameConsumer(soundThemesActivity, soundTheme, 0));
                        return;
                    case 5:
                        soundThemesActivity.promptName(soundThemesActivity.getString(R.string.sound_theme_action_rename), soundTheme.name, new ThemeNameConsumer(soundThemesActivity, soundTheme, 1));
                        return;
                    case 6:
                        SoundThemeManager themeStore = soundThemesActivity.themeStore;
                        String deletedThemeId = soundTheme.id;
                        // The store stays locked for the whole removal, so the built-in check, map
                        // change, save and notification happen as one step.
                        synchronized (themeStore) {
                            boolean builtIn = ((LinkedHashMap) themeStore.tertiary).containsKey(deletedThemeId);
                            Map customThemes = (LinkedHashMap) themeStore.quaternary;
                            // For a built-in id only its custom entry is removed, so the built-in
                            // theme remains and listeners are simply notified.
                            if (builtIn) {
                                customThemes.remove(deletedThemeId);
                                themeStore.persistCustomThemes();
                                themeStore.registerSoundHooks();
                            } else {
                                customThemes.remove(deletedThemeId);
                                themeStore.persistCustomThemes();
                                // A removed theme that was selected falls back to the default theme
                                if (deletedThemeId.equals(themeStore.getSelectedThemeId())) {
                                    themeStore.selectTheme("accessimind_default");
                                } else {
                                    themeStore.registerSoundHooks();
                                }
                            }
                        }
                        // In both branches, editing then points at the currently selected theme
                        // before the screen is rebuilt.
                        soundThemesActivity.editingThemeId = soundThemesActivity.themeStore.getSelectedThemeId();
                        soundThemesActivity.rebuildScreen();
                        return;
                    default:
                        return;
                }
            case 20:
                SoundThemesActivity soundThemesActivity2 = (SoundThemesActivity) target;
                List themeFiles = (List) argument;
                int soundThemesImportIndex = SoundThemesActivity.DEFAULT_INDEX;
                // Row 0 opens the document picker with request code 6101; any Throwable while
                // starting it shows an import-failed toast.
                if (i == 0) {
                    try {
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("*/*");
                        soundThemesActivity2.startActivityForResult(intent, 6101);
                        return;
                    } catch (Throwable e) {
                        Toast.makeText(soundThemesActivity2, R.string.accessimind_settings_import_failed, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Row n imports file n - 1 of the shown list in the background with callback kind
                // 19, e.g. row 1 imports the first file.
                File file = (File) themeFiles.get(i - 1);
                soundThemesActivity2.runInBackground(new CallbackDispatcher(soundThemesActivity2, 19, file), new ExportErrorHandler(soundThemesActivity2, 7), R.string.accessimind_settings_import_failed);
                return;
        }
    }
}
