/*
 * The roles of DialogClickListener2 that belong to other versions of the program and have no place
 * in the running one: camera mode, gesture list, layout and
 * name dialogs (kinds 2 to 5), description keyword editing (kinds 6, 7), help feedback (kind 8),
 * the focus tools watch dialog (kind 9), profile import, gesture share, sound theme
 * actions and import (kinds 12 to 15) and voice command options (other kinds). Nothing builds
 * DialogClickListener2 with these kinds (0, 1, 10 and 11 are built) and their callees or types are
 * absent from the tree (the screens' static click handlers,
 * WatchedItem, WatchState, ProfileImportTask, SoundThemeStore, ...), so
 * these branches were taken out of DialogClickListener2 as they were written; nothing calls this
 * class and it stays out of the build.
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
import com.ixlezo.accessimind.CameraActivity;
import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.customgesture.CustomGestureLayout;
import com.ixlezo.accessimind.settings.AutomaticLabelingSettingsActivity;
import com.ixlezo.accessimind.settings.HelpFeedSetting;
import com.ixlezo.accessimind.voice.CustomVoiceCommand;
import com.ixlezo.accessimind.voice.VoiceCommandAndDictationActivity;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.browser.AccessibleBrowserActivity;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindreader.home.settings.DescriptionSettingsActivity;
import com.ixlezo.accessimindreader.home.sound.SoundThemesActivity;
import com.ixlezo.accessimindreader.plugins.PluginsActivity;
import com.ixlezo.accessimindsdk.announcements.AnnouncementPreferenceEvidence;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;
import com.ixlezo.accessimindsdk.host.LearningControls;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;

public final class DialogClickListener2UnplacedRoles implements DialogInterface.OnClickListener {
    public final int which;
    public final Object payload;
    public final Object target;

    public DialogClickListener2UnplacedRoles(Object target, int which, Object payload) {
        this.which = which;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            case 2:
                AutomaticLabelingSettingsActivity.startImportPicker((AutomaticLabelingSettingsActivity) this.target, (CheckBox) this.payload, dialogInterface, i);
                return;
            case 3:
                CameraActivity.onModeItemChosen((CameraActivity) this.target, (List) this.payload, dialogInterface, i);
                return;
            case 4:
                CustomGestureBuilderActivity.onListItemChosen((CustomGestureBuilderActivity) this.target, (List) this.payload, dialogInterface, i);
                return;
            case 5:
                CustomGestureBuilderActivity.onLayoutActionChosen((CustomGestureBuilderActivity) this.target, (CustomGestureLayout) this.payload, dialogInterface, i);
                return;
            case 6:
                CustomGestureBuilderActivity.onNameConfirmed((CustomGestureBuilderActivity) this.target, (EditText) this.payload, dialogInterface, i);
                return;
            case 7:
                DescriptionSettingsActivity descriptionSettingsActivity = (DescriptionSettingsActivity) this.target;
                JSONArray keywords = (JSONArray) this.payload;
                // position 0 adds a keyword, later positions edit the keyword before them
                int editIndex = i - 1;
                EditText input = new EditText(descriptionSettingsActivity);
                input.setSingleLine(true);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setContentDescription(descriptionSettingsActivity.getString(R.string.ocr_clean_keyword_title));
                // When adding, editIndex is -1 and the field stays empty; optString returns an
                // empty string for an index without a value.
                if (editIndex >= 0) {
                    input.setText(keywords.optString(editIndex));
                }
                // OK gets no listener here; KeywordEditShowListener is attached afterwards with
                // the index and keyword array.
                AlertDialog create = new AlertDialog.Builder(descriptionSettingsActivity).setTitle(R.string.ocr_clean_keyword_title).setView(input).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, null).create();
                create.setOnShowListener(new KeywordEditShowListener(editIndex, create, input, descriptionSettingsActivity, keywords));
                create.show();
                return;
            case 8:
                HelpFeedSetting.HelpFeedPreferenceFragment.sendFeedback((HelpFeedSetting.HelpFeedPreferenceFragment) this.target, (EditText) this.payload, dialogInterface, i);
                return;
            case 9:
                FocusToolsController focusToolsController = (FocusToolsController) this.target;
                WatchedItem watchedItem = (WatchedItem) this.payload;
                // Nothing checked gives -1, and indexing watchDelays with it throws
                // ArrayIndexOutOfBoundsException.
                int checkedItemPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                // Order matters: the previous watch is cleared before the new item is stored, then
                // started and the view refreshed.
                focusToolsController.clearWatch();
                // The start time uses uptime, which does not advance in deep sleep or on
                // wall-clock changes.
                watchedItem.watchState = new WatchState(FocusScanner.buildLabel(watchedItem.source, focusToolsController.labelContext), SystemClock.uptimeMillis(), FocusToolsController.watchDelays[checkedItemPosition]);
                focusToolsController.watch = watchedItem;
                focusToolsController.startWatch();
                focusToolsController.refresh(false);
                return;
            case 12:
                ProfilesActivity profilesActivity = (ProfilesActivity) this.target;
                List files = (List) this.payload;
                // Item 0 opens the system document picker with request code 6201; other items hand
                // the list and position to the import task in the background.
                if (i == 0) {
                    try {
                        profilesActivity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 6201);
                    } catch (ActivityNotFoundException e) {
                        // With no app to pick documents, the import failure toast is shown in
                        // place of a crash.
                        Toast.makeText(profilesActivity, R.string.accessimind_settings_import_failed, 1).show();
                    }
                } else {
                    profilesActivity.runInBackground(new ProfileImportTask(profilesActivity, files, i), new ResultCallback4(profilesActivity, 1), R.string.accessimind_settings_import_failed);
                }
                return;
            case 13:
                final LearningControls controls = (LearningControls) this.target;
                final String text = (String) this.payload;
                Intent intent = new Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", text);
                AccessiMindAccessibilityService accessiMindAccessibilityService = controls.service;
                // The chooser starts only if some app can take the share; otherwise the click does
                // nothing.
                if (intent.resolveActivity(accessiMindAccessibilityService.getPackageManager()) != null) {
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when starting an activity from a
                    // service.
                    accessiMindAccessibilityService.startActivity(Intent.createChooser(intent, controls.context.getString(R.string.reader_gesture_share)).addFlags(268435456));
                }
                return;
            case 14:
                SoundThemesActivity soundThemesActivity = (SoundThemesActivity) this.target;
                SoundTheme soundTheme = (SoundTheme) this.payload;
                // Items: 0 select and preview, 1 preview only, 2 mark on screen, 3 export, 4
                // duplicate, 5 rename, 6 delete; other positions do nothing.
                if (i == 0) {
                    soundThemesActivity.themeStore.select(soundTheme.id);
                    soundThemesActivity.selectedThemeId = soundTheme.id;
                    soundThemesActivity.themeStore.preview(soundTheme, SoundEvent.FOCUS_ACTIONABLE);
                    SoundThemeFileKt.applySelection(soundThemesActivity);
                    soundThemesActivity.rebuildScreen();
                } else if (i == 1) {
                    soundThemesActivity.themeStore.preview(soundTheme, SoundEvent.FOCUS);
                } else if (i == 2) {
                    // Only the screen's marked theme changes; the store's selection is left as it
                    // was.
                    soundThemesActivity.selectedThemeId = soundTheme.id;
                    soundThemesActivity.rebuildScreen();
                } else if (i == 3) {
                    final String themeId = soundTheme.id;
                    soundThemesActivity.runInBackground(new MultiActionListener(soundThemesActivity, 16, themeId), new ResultCallback(soundThemesActivity, 0), R.string.storage_export_failed);
                } else if (i == 4) {
                    soundThemesActivity.promptName(soundThemesActivity.getString(R.string.sound_theme_action_duplicate), soundThemesActivity.getString(R.string.profiles_copy_name, soundTheme.name), new ThemeNameConsumer(soundThemesActivity, soundTheme, 0));
                } else if (i == 5) {
                    soundThemesActivity.promptName(soundThemesActivity.getString(R.string.sound_theme_action_rename), soundTheme.name, new ThemeNameConsumer(soundThemesActivity, soundTheme, 1));
                } else if (i == 6) {
                    SoundThemeStore themeStore = soundThemesActivity.themeStore;
                    String themeId = soundTheme.id;
                    // Removal, saving and any reselection run under the store's lock, so other
                    // synchronized store calls cannot interleave.
                    synchronized (themeStore) {
                        boolean builtIn = ((LinkedHashMap) themeStore.builtInThemes).containsKey(themeId);
                        Map themes = (LinkedHashMap) themeStore.customThemes;
                        // only ids that are not built in fall back to the default theme when selected
                        if (builtIn) {
                            themes.remove(themeId);
                            themeStore.save();
                            themeStore.notifyListeners();
                        } else {
                            themes.remove(themeId);
                            themeStore.save();
                            if (themeId.equals(themeStore.getSelectedThemeId())) {
                                themeStore.select("accessimind_default");
                            } else {
                                themeStore.notifyListeners();
                            }
                        }
                    }
                    // Read back from the store, since deletion may have switched the selection to
                    // the default.
                    soundThemesActivity.selectedThemeId = soundThemesActivity.themeStore.getSelectedThemeId();
                    soundThemesActivity.rebuildScreen();
                }
                return;
            case 15:
                SoundThemesActivity soundThemesActivity2 = (SoundThemesActivity) this.target;
                List files2 = (List) this.payload;
                if (i == 0) {
                    try {
                        soundThemesActivity2.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 6101);
                        return;
                    } catch (Throwable e) {
                        Toast.makeText(soundThemesActivity2, R.string.accessimind_settings_import_failed, 1).show();
                        return;
                    }
                } else {
                    // Item 0 is the picker entry, so position i maps to files2 at i - 1; position
                    // 1 gives the first file.
                    soundThemesActivity2.runInBackground(new MultiActionListener(soundThemesActivity2, 17, (File) files2.get(i - 1)), new ResultCallback(soundThemesActivity2, 5), R.string.accessimind_settings_import_failed);
                    return;
                }
            // Every other which value, including out-of-range ones, goes to the voice command
            // editor.
            default:
                VoiceCommandAndDictationActivity.onEditCommandOptionSelected((VoiceCommandAndDictationActivity) this.target, (CustomVoiceCommand) this.payload, dialogInterface, i);
                return;
        }
    }
}
