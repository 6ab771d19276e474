/*
 * Builds, entirely in code, a settings screen for speech recognition language and mode, smart
 * dictation, unrecognized-command fallback and user-defined voice commands. Storage and execution
 * go through CustomVoiceCommandManager and the preference and catalog helpers. onCreate lays out
 * three cards and fills the command list with refreshCommandsList. Adding a command runs
 * showAddCommandDialog, then showCommandAssignmentDialog, then one picker per target type, then
 * persistCommand, then refreshCommandsList. The field editingCommand is shared across these
 * dialogs and tells persistCommand whether to add a new command or rewrite an existing one.
 */
package com.ixlezo.accessimind.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlezo.accessimind.settings.SettingsNavigationHelper;
import com.ixlezo.accessimind.translation.AccessiMindLocaleCatalog;
import com.ixlezo.accessimind.translation.RHelper;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TextFieldHelper;

/**
 * Only three views are kept after onCreate: the language button, whose text is rebuilt after a
 * language choice, and the command container, which is emptied and refilled after every change.
 */
public class VoiceCommandAndDictationActivity extends Activity {
    /**
     * When this boolean extra is true on the launching intent, the command list dialog opens as
     * soon as the screen is built.
     */
    public static final String EXTRA_SHOW_COMMAND_HELP = "accessimind.voice.show_command_help";

    /**
     * Assigned in onCreate only after the preference check passes. If onCreate finishes early it
     * stays null, which is why onDestroy tests it.
     */
    private CustomVoiceCommandManager manager;
    private LinearLayout commandsListContainer;
    private Button languageSelectBtn;
    /**
     * Null means the next saved command is added as new. Non-null means it is the command whose
     * target is being replaced by the "change function" path in showEditCommand.
     */
    private CustomVoiceCommand editingCommand;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ensurePreserved signals failure with IllegalStateException. The activity then shows a
        // toast and finishes before the manager, the views or the content are set up, so nothing
        // else in onCreate runs.
        try {
            SpeechRecognitionPreferences.ensurePreserved(this);
        } catch (IllegalStateException error) {
            Toast.makeText(this, getString(R.string.voice_compat_preservation_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The title joins a fixed prefix to the localized screen title that RHelper looks up by
        // resource name.
        setTitle("AccessiMind — " + RHelper.getString(this, "voice_commands_and_dictation_title"));
        manager = CustomVoiceCommandManager.getInstance(this);

        // Computed once and reused as the padding on all four sides of the root layout.
        int dp16 = dp(16);
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(0xFF0F172A);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp16, dp16, dp16, dp16);
        scroll.addView(root);

        TextView header = new TextView(this);
        header.setText(RHelper.getString(this, "voice_commands_and_dictation_title"));
        header.setTextColor(0xFF38BDF8);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(header);

        TextView description = new TextView(this);
        description.setText(RHelper.getString(this, "voice_commands_and_dictation_summary"));
        description.setTextColor(0xFF94A3B8);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        description.setPadding(0, dp(4), 0, dp(12));
        root.addView(description);

        LinearLayout languageCard = createCard();
        TextView langTitle = new TextView(this);
        langTitle.setText(RHelper.getString(this, "speech_recognition_language_title"));
        langTitle.setTextColor(0xFFF8FAFC);
        langTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        langTitle.setTypeface(Typeface.DEFAULT_BOLD);
        languageCard.addView(langTitle);

        TextView langSummary = new TextView(this);
        langSummary.setText(RHelper.getString(this, "speech_recognition_language_summary"));
        langSummary.setTextColor(0xFFCBD5E1);
        langSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        langSummary.setPadding(0, dp(2), 0, dp(8));
        languageCard.addView(langSummary);

        // The button starts with no text, and refreshLanguageButtonText fills it. That call has to
        // come after the field is assigned, because it returns early while languageSelectBtn is
        // null.
        languageSelectBtn = createStyledButton("", 0xFF4F46E5);
        refreshLanguageButtonText();
        languageSelectBtn.setOnClickListener(v -> showLanguageSelectionDialog());
        languageCard.addView(languageSelectBtn);
        Button modeButton = createStyledButton("", 0xFF4F46E5);
        // Only a stored mode equal to "offline" is shown as offline; any other value, including
        // null, shows as online.
        modeButton.setText(getString(R.string.advanced_voice_mode) + ": " + getString("offline".equals(SpeechRecognitionPreferences.mode(this)) ? R.string.advanced_voice_offline : R.string.advanced_voice_online));
        modeButton.setOnClickListener(v -> {
            String[] items = new String[]{getString(R.string.advanced_voice_online), getString(R.string.advanced_voice_offline)};
            // The preselected index is 1 for offline and 0 otherwise. It matches the items order,
            // which onButtonChoiceSelected turns back into a mode string.
            new AlertDialog.Builder(this).setTitle(R.string.advanced_voice_mode).setSingleChoiceItems(items, "offline".equals(SpeechRecognitionPreferences.mode(this)) ? 1 : 0, (dialog, which) -> onButtonChoiceSelected(this, modeButton, items, dialog, which)).setNegativeButton(android.R.string.cancel, null).show();
        });
        languageCard.addView(modeButton);

        Button dictationSettingsButton = createStyledButton(getString(R.string.advanced_voice_open_dictation_settings), 0xFF2563EB);
        dictationSettingsButton.setContentDescription(getString(R.string.advanced_voice_open_dictation_settings_summary));
        // An explicit intent naming an activity class inside this app's own package by its full
        // class name, so no intent filter is involved.
        dictationSettingsButton.setOnClickListener(v -> startActivity(new Intent().setClassName(getPackageName(), "com.google.android.accessibility.accessimind.keyboard.settings.VoiceDictationSettingsActivity")));
        languageCard.addView(dictationSettingsButton);

        Button commandListButton = createStyledButton(getString(R.string.voice_compat_command_list), 0xFF2563EB);
        commandListButton.setOnClickListener(v -> showCommandHelp());
        languageCard.addView(commandListButton);

        root.addView(languageCard, cardLayoutParams());

        LinearLayout dictationCard = createCard();
        CheckBox smartDictationCheck = new CheckBox(this);
        // trOrEn chooses between the Turkish and the English text; the first argument is the
        // Turkish one.
        smartDictationCheck.setText(RHelper.trOrEn(
                "Akıllı Dikte (Metin alanlarında işlem menüsüne 'Sesle Yazdır' ekle ve 31 dilde noktalama/boşluk duyarlı yazdır)",
                "Smart Dictation (Add 'Dictate by Voice' to action menu on text fields with 31-language punctuation & spacing support)"
        ));
        smartDictationCheck.setTextColor(0xFFF1F5F9);
        smartDictationCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not write the preference back. Later taps save at once, with no separate save step.
        smartDictationCheck.setChecked(manager.isSmartDictationEnabled());
        smartDictationCheck.setOnCheckedChangeListener((buttonView, isChecked) -> manager.setSmartDictationEnabled(isChecked));
        dictationCard.addView(smartDictationCheck);

        CheckBox fallbackCheck = new CheckBox(this);
        fallbackCheck.setText(RHelper.trOrEn(
                "Tanınmayan sesli komutları Sihirbaz Ajan görevi olarak çalıştır",
                "Run unrecognized voice commands as Wizard Agent tasks"
        ));
        fallbackCheck.setTextColor(0xFFF1F5F9);
        fallbackCheck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        fallbackCheck.setChecked(manager.isFallbackToAgentEnabled());
        fallbackCheck.setOnCheckedChangeListener((buttonView, isChecked) -> manager.setFallbackToAgentEnabled(isChecked));
        dictationCard.addView(fallbackCheck);

        Button runNowButton = createStyledButton("🎤 " + RHelper.getString(this, "custom_voice_command_run_now"), 0xFF0D9488);
        LinearLayout.LayoutParams runNowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        runNowParams.setMargins(0, dp(8), 0, 0);
        // Listening is started through the manager with this activity. A permission result comes
        // back through onRequestPermissionsResult, and other activity results come back through
        // onActivityResult.
        runNowButton.setOnClickListener(v -> manager.startVoiceCommandListening(this));
        dictationCard.addView(runNowButton, runNowParams);

        root.addView(dictationCard, cardLayoutParams());

        LinearLayout customCard = createCard();
        TextView customTitle = new TextView(this);
        customTitle.setText(RHelper.trOrEn("Gelişmiş Özel Sesli Komutlar", "Advanced Custom Voice Commands"));
        customTitle.setTextColor(0xFFF8FAFC);
        customTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        customTitle.setTypeface(Typeface.DEFAULT_BOLD);
        customCard.addView(customTitle);

        TextView customSummary = new TextView(this);
        customSummary.setText(RHelper.trOrEn(
                "Ekran okuyucunun tüm hareket ve işlevlerine, eklentilerine, araçlarına, sistem kısayollarına, uygulamalara ve Sihirbaz Ajan görevlerine sesli komut atayabilirsiniz.",
                "Assign custom voice commands to any screen reader gesture or action, plugin, tool, system shortcut, app launch, or Wizard Agent task."
        ));
        customSummary.setTextColor(0xFF94A3B8);
        customSummary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        customSummary.setPadding(0, dp(2), 0, dp(6));
        customCard.addView(customSummary);

        Button addButton = createStyledButton("+ " + RHelper.getString(this, "custom_voice_command_add"), 0xFF2563EB);
        LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addParams.setMargins(0, dp(4), 0, dp(8));
        addButton.setOnClickListener(v -> showAddCommandDialog());
        customCard.addView(addButton, addParams);

        // Filled only by refreshCommandsList, which clears it and adds either one row per stored
        // command or a single hint text.
        commandsListContainer = new LinearLayout(this);
        commandsListContainer.setOrientation(LinearLayout.VERTICAL);
        customCard.addView(commandsListContainer);

        root.addView(customCard, cardLayoutParams());

        // The content is set before the list is filled and before the navigation helper runs, so
        // the helper sees the finished view tree. The help dialog is opened last, over the
        // complete screen.
        setContentView(scroll);
        refreshCommandsList();
        SettingsNavigationHelper.attachDetailNavigationAndHeadings(this);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_COMMAND_HELP, false)) showCommandHelp();
    }

    @Override
    public void onDestroy() {
        // Recognition is stopped when the activity goes away. The guard covers the early finish in
        // onCreate, where manager was never assigned.
        if (manager != null) manager.stopListening(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Listening restarts only for request code 9101 with a non-empty result whose first entry
        // is granted. A denial, an empty result or any other code does nothing here.
        if (requestCode == 9101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            manager.startVoiceCommandListening(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on, whatever its code or result, and the manager decides
        // which ones it handles.
        manager.handleActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Converts density-independent pixels to rounded pixels; for example, 16 at density 2.625
     * gives 42.0, which rounds to 42.
     */
    private int dp(int value) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    /**
     * Cards fill the width, wrap their height and leave a 12 dp gap below each one.
     */
    private LinearLayout.LayoutParams cardLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, dp(12));
        return params;
    }

    /**
     * Each card gets its own GradientDrawable, so changing one card's background never changes
     * another: a dark fill, 10 dp corners and a 1 dp border.
     */
    private LinearLayout createCard() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF1E293B);
        background.setCornerRadius(dp(10));
        background.setStroke(dp(1), 0xFF334155);
        card.setBackground(background);
        return card;
    }

    /**
     * Each button likewise gets a fresh rounded background in the given ARGB color, white text and
     * all-caps turned off, so labels appear as written.
     */
    private Button createStyledButton(String text, int color) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(8));
        button.setBackground(background);
        int padding = dp(10);
        int paddingVertical = dp(6);
        button.setPadding(padding, paddingVertical, padding, paddingVertical);
        return button;
    }

    /**
     * The shown name comes from the catalog's stored preference, while the bracketed tag comes
     * from SpeechRecognitionPreferences.language, so the text reflects both sources side by side.
     */
    public void refreshLanguageButtonText() {
        if (languageSelectBtn == null) return;
        String prefTag = AccessiMindLocaleCatalog.getSelectedSpeechLanguagePref(this);
        String langName = AccessiMindLocaleCatalog.getDisplayNameForTag(this, prefTag);
        String langTag = SpeechRecognitionPreferences.language(this);
        languageSelectBtn.setText(RHelper.trOrEn("🌐 Seçili Dil: ", "🌐 Selected Language: ") + langName + " [" + langTag + "]");
    }

    /**
     * Offers the catalog's recognition languages, and adds the stored preference as one extra
     * entry when it is not in the catalog, so the current choice can still be seen and picked
     * again.
     */
    public void showLanguageSelectionDialog() {
        String[] entries = AccessiMindLocaleCatalog.getSpeechRecognitionEntries(this);
        String[] values = AccessiMindLocaleCatalog.getSpeechRecognitionValues();
        String currentPref = AccessiMindLocaleCatalog.getSelectedSpeechLanguagePref(this);

        boolean found = false;
        // The match ignores case and the loop does not stop early; found only records whether any
        // value matched.
        for (String value : values) {
            if (value.equalsIgnoreCase(currentPref)) {
                found = true;
            }
        }
        // A null or empty preference is never appended, and with no match the preselected index
        // then stays at 0.
        if (!found && currentPref != null && !currentPref.isEmpty()) {
            entries = Arrays.copyOf(entries, entries.length + 1);
            values = Arrays.copyOf(values, values.length + 1);
            values[values.length - 1] = currentPref;
            // The extra label uses the UI's first locale; for example, a stored "de-AT" under an
            // English UI shows as "German (Austria) [de-AT]".
            String displayName = Locale.forLanguageTag(currentPref).getDisplayName(getResources().getConfiguration().getLocales().get(0));
            entries[entries.length - 1] = displayName + " [" + currentPref + "]";
        }

        // Picks the first value that equals the preference ignoring case. If the preference was
        // appended, this is the last index.
        int selectedIdx = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(currentPref)) {
                selectedIdx = i;
                break;
            }
        }
        // Effectively final copies so that the click lambda can capture the arrays, which may have
        // been replaced by the enlarged copies above.
        String[] finalEntries = entries;
        String[] finalValues = values;
        new AlertDialog.Builder(this)
                .setTitle(RHelper.getString(this, "speech_recognition_language_title"))
                .setSingleChoiceItems(finalEntries, selectedIdx, (dialog, which) -> {
                    // A choice is saved, shown on the button and confirmed with a toast of its
                    // label only when the index is within range.
                    if (which >= 0 && which < finalValues.length) {
                        AccessiMindLocaleCatalog.setSelectedSpeechLanguagePref(VoiceCommandAndDictationActivity.this, finalValues[which]);
                        refreshLanguageButtonText();
                        Toast.makeText(
                                VoiceCommandAndDictationActivity.this,
                                finalEntries[which],
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                    // The dialog closes after any tap, whether or not a value was saved.
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** Voice mode choice: 1 is offline, 0 online, in the order of items. */
    public static void onButtonChoiceSelected(VoiceCommandAndDictationActivity activity, Button modeButton, String[] items, DialogInterface dialog, int which) {
        // If setMode throws IllegalStateException, the button label and the dialog stay unchanged,
        // so the user sees the error toast and can pick again or cancel.
        try {
            SpeechRecognitionPreferences.setMode(activity, which == 1 ? "offline" : "online");
            modeButton.setText(activity.getString(R.string.advanced_voice_mode) + ": " + items[which]);
            dialog.dismiss();
        } catch (IllegalStateException error) {
            Toast.makeText(activity, activity.getString(R.string.voice_compat_mode_save_error), Toast.LENGTH_LONG).show();
        }
    }

    /** OK on the phrase dialog: the command keeps its target and takes the typed phrase. */
    public static void onCustomCommandDialogClick(VoiceCommandAndDictationActivity activity, CustomVoiceCommand command, EditText input, DialogInterface dialog, int which) {
        try {
            // The list is rebuilt only after editCommand returns normally. On a JSON or state
            // error the list stays as it was and a toast reports the save error.
            activity.manager.editCommand(command, input.getText().toString(), null);
            activity.refreshCommandsList();
        } catch (JSONException | IllegalStateException error) {
            Toast.makeText(activity, activity.getString(R.string.voice_compat_save_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers two actions for a stored command. Index 1 marks the command in editingCommand and
     * reuses the assignment dialog, so the picked target goes through persistCommand as an edit.
     * Index 0 opens a single phrase field.
     */
    private void showEditCommand(final CustomVoiceCommand command) {
        new AlertDialog.Builder(this)
                .setTitle(command.getPhrase())
                .setItems(new String[]{getString(R.string.voice_compat_change_phrase), getString(R.string.voice_compat_change_function)}, (dialog, which) -> {
                    if (which == 1) {
                        editingCommand = command;
                        showCommandAssignmentDialog();
                    } else {
                        // The field is prefilled with the current phrase, so confirming without
                        // typing saves the same phrase.
                        final EditText input = new EditText(this);
                        input.setText(command.getPhrase());
                        input.setHint(R.string.advanced_voice_phrase_hint);
                        new AlertDialog.Builder(this).setTitle(R.string.advanced_voice_add_command).setView(input)
                                .setPositiveButton(android.R.string.ok, (innerDialog, innerWhich) -> onCustomCommandDialogClick(this, command, input, innerDialog, innerWhich)).setNegativeButton(android.R.string.cancel, null).show();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Adds when editingCommand is null; otherwise rewrites that command with the new command's
     * phrase and target. editingCommand is cleared only after a successful save, so after an error
     * it still points at the command being changed.
     */
    private void persistCommand(CustomVoiceCommand command) {
        try {
            if (editingCommand == null) manager.addOrReplaceCommand(command);
            else manager.editCommand(editingCommand, command.getPhrase(), command);
            editingCommand = null;
        } catch (JSONException | IllegalStateException error) {
            Toast.makeText(this, getString(R.string.voice_compat_save_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the whole list from the manager on every call instead of updating rows. A null or
     * empty list shows a hint text in place of rows.
     */
    public void refreshCommandsList() {
        if (commandsListContainer == null) return;
        commandsListContainer.removeAllViews();
        List<CustomVoiceCommand> commands = manager.getCommands();
        if (commands == null || commands.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(RHelper.trOrEn(
                    "Henüz özel sesli komut eklenmedi. Ayrıca ekran okuyucunun tüm yerleşik işlevlerini, eklentilerini veya uygulama adlarını doğrudan söyleyerek de çalıştırabilirsiniz.",
                    "No custom voice commands added yet. You can also speak any built-in screen reader action, plugin, or app name directly to run it."
            ));
            empty.setTextColor(0xFF94A3B8);
            empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            commandsListContainer.addView(empty);
            return;
        }
        // Each row is a vertical block: the phrase-to-target label on top, then a horizontal row
        // of edit, test and delete buttons.
        for (CustomVoiceCommand command : commands) {
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_VERTICAL);
            int vPad = dp(6);
            item.setPadding(0, vPad, 0, vPad);
            TextView labelView = new TextView(this);
            // For a phrase "read time" aimed at a target labelled "Time", this shows “read time” →
            // Time.
            labelView.setText("“" + command.getPhrase() + "” → " + command.getTargetLabel());
            labelView.setTextColor(0xFFE2E8F0);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout actions = new LinearLayout(this);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            item.addView(actions);

            Button edit = createStyledButton(getString(R.string.voice_compat_edit), 0xFF2563EB);
            edit.setContentDescription(getString(R.string.voice_compat_edit_description, command.getPhrase()));
            edit.setOnClickListener(v -> showEditCommand(command));
            // A width of 0 with weight 1 on each of the three buttons splits the row into equal
            // thirds.
            actions.addView(edit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            Button test = createStyledButton(getString(R.string.voice_compat_test), 0xFF0D9488);
            test.setContentDescription(getString(R.string.voice_compat_test_description, command.getPhrase()));
            test.setOnClickListener(v -> {
                // A false result from performCustomCommand shows a "not recognized" toast; a true
                // result shows nothing.
                if (!manager.performCustomCommand(command)) Toast.makeText(this, R.string.advanced_voice_not_recognized, Toast.LENGTH_LONG).show();
            });
            actions.addView(test, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            Button delete = createStyledButton(RHelper.getString(this, "icon_label_delete"), 0xFFDC2626);
            delete.setOnClickListener(v -> {
                // Deletes by id straight away, with no confirmation, and then rebuilds the list so
                // the removed row disappears.
                manager.deleteCommand(command.getId());
                refreshCommandsList();
            });
            delete.setContentDescription(getString(R.string.voice_compat_delete_description, command.getPhrase()));
            actions.addView(delete, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            commandsListContainer.addView(item);
        }
    }

    /**
     * Clearing editingCommand first makes the shared assignment dialog create a new command
     * instead of editing the last one touched.
     */
    public void showAddCommandDialog() {
        editingCommand = null;
        showCommandAssignmentDialog();
    }

    /**
     * Shows a phrase field above five target types. While editing, the field is prefilled with the
     * existing phrase, and the typed phrase goes to the chosen picker.
     */
    private void showCommandAssignmentDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = dp(16);
        layout.setPadding(padding, padding, padding, padding);

        final EditText phraseInput = new EditText(this);
        phraseInput.setHint(RHelper.getString(this, "custom_voice_command_phrase_hint"));
        if (editingCommand != null) phraseInput.setText(editingCommand.getPhrase());
        layout.addView(phraseInput);

        String[] types = new String[]{
                RHelper.trOrEn("Ekran Okuyucu İşlemi ve Hareketleri (Tüm İşlevler)", "Screen Reader Action & Gestures (All Functions)"),
                RHelper.trOrEn("Eklentiler, Araçlar ve Hareket Şemaları", "Plugins, Tools & Gesture Schemes"),
                RHelper.trOrEn("Sistem Kısayolu (Ana Ekran / Geri / Bildirimler)", "System Shortcut (Home / Back / Notifications)"),
                RHelper.trOrEn("Uygulama Başlat", "Launch Application"),
                RHelper.trOrEn("Sihirbaz Ajan Görevi Çalıştır", "Run Wizard Agent Task")
        };

        new AlertDialog.Builder(this)
                .setTitle(RHelper.getString(this, "custom_voice_command_add"))
                .setView(layout)
                .setItems(types, (dialog, which) -> {
                    // The phrase is read only when a type is tapped. An empty phrase stops here
                    // with a toast, and because a list dialog closes on any item tap, the user has
                    // to open the dialog again.
                    String phrase = TextFieldHelper.textOf(phraseInput);
                    if (TextUtils.isEmpty(phrase)) {
                        Toast.makeText(this, RHelper.trOrEn(
                                "Lütfen söylenecek ifadeyi yazın.",
                                "Please enter the spoken phrase."
                        ), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The indices follow the order of the types array: action, plugins and tools,
                    // system shortcut, app launch, agent task.
                    if (which == 0) showScreenReaderTargetPicker(phrase);
                    else if (which == 1) showPluginsAndToolsPicker(phrase);
                    else if (which == 2) showSystemGlobalPicker(phrase);
                    else if (which == 3) showAppPicker(phrase);
                    else if (which == 4) showWizardAgentTargetDialog(phrase);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Lists installed apps that have a launch intent, sorted by label, and saves the picked
     * package as a launch_app target.
     */
    public void showAppPicker(final String phrase) {
        final PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        // Only apps with a launch intent are listed.
        final ArrayList<ApplicationInfo> launchableApps = new ArrayList<>();
        for (ApplicationInfo app : apps) {
            if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                launchableApps.add(app);
            }
        }

        // Sorts by visible label ignoring case; labels are looked up again on every comparison
        // instead of being cached.
        Collections.sort(launchableApps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                String nameA = String.valueOf(packageManager.getApplicationLabel(a));
                String nameB = String.valueOf(packageManager.getApplicationLabel(b));
                return nameA.compareToIgnoreCase(nameB);
            }
        });
        // Labels are built after sorting, so the same index picks from both labels and
        // launchableApps in the click handler.
        final String[] labels = new String[launchableApps.size()];
        for (int i = 0; i < launchableApps.size(); i++) {
            labels[i] = String.valueOf(packageManager.getApplicationLabel(launchableApps.get(i)));
        }
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn("Başlatılacak Uygulamayı Seçin", "Select Application to Launch"))
                .setItems(labels, (dialog, which) -> {
                    final ApplicationInfo selectedApp = launchableApps.get(which);
                    // The new id is the current time in milliseconds written as a decimal string,
                    // the same scheme the other pickers use.
                    String id = String.valueOf(System.currentTimeMillis());
                    String targetName = selectedApp.packageName;
                    // The row label is worded by locale; for an app labelled "Maps" in English it
                    // reads "Open Maps".
                    String label = RHelper.isTurkishLocale() ? labels[which] + " Uygulamasını Aç" : "Open " + labels[which];
                    persistCommand(new CustomVoiceCommand(id, phrase, "launch_app", targetName, label));
                    refreshCommandsList();
                })
                .show();
    }

    /**
     * Lists built-in phrases from the string array, then every stored custom phrase, then each
     * catalog action label that is not already present. Duplicates among the first two groups are
     * kept.
     */
    public void showCommandHelp() {
        ArrayList<String> commandsList = new ArrayList<>();
        Collections.addAll(commandsList, getResources().getStringArray(R.array.advanced_voice_builtin_commands));
        List<CustomVoiceCommand> storedCommands = manager.getCommands();
        // A null command list is treated as empty, so the dialog still shows the built-in entries.
        for (CustomVoiceCommand command : storedCommands != null ? storedCommands : new ArrayList<CustomVoiceCommand>()) {
            commandsList.add(command.getPhrase());
        }
        for (ScreenReaderActionCatalog.ActionEntry action : ScreenReaderActionCatalog.getAllBuiltInScreenReaderActions(this)) {
            if (!commandsList.contains(action.getDisplayLabel())) {
                commandsList.add(action.getDisplayLabel());
            }
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.voice_compat_command_list))
                .setMessage(TextUtils.join("\n", commandsList))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showPluginsAndToolsPicker(final String phrase) {
        // Catalog plugin, tool and scheme entries come first; addon registry entries are added
        // after them.
        List<ScreenReaderActionCatalog.ActionEntry> pluginsAndTools = ScreenReaderActionCatalog.getAllPluginsToolsAndSchemes(this);
        // With an empty catalog, two fallback entries are added whose execute strings open the
        // plugin menu and the tool menu. This writes into the list the catalog returned.
        if (pluginsAndTools.isEmpty()) {
            pluginsAndTools.add(new ScreenReaderActionCatalog.ActionEntry("插件", RHelper.trOrEn("Eklentiler Menüsünü Aç", "Open Plugins Menu")));
            pluginsAndTools.add(new ScreenReaderActionCatalog.ActionEntry("工具", RHelper.trOrEn("Araçlar Menüsünü Aç", "Open Tools Menu")));
        }

        // Indices below this count belong to the catalog entries and indices at or above it belong
        // to addon entries.
        final int sdkCount = pluginsAndTools.size();
        // Addon-backed registry entries are listed after the catalog entries.
        final ArrayList<ReaderActionRegistry.Entry> addonEntries = new ArrayList<>();
        // Only registry entries whose backend is ADDON are offered here; other backends are
        // skipped.
        for (ReaderActionRegistry.Entry entry : ReaderActionRegistry.entries()) if (entry.backend == ReaderActionRegistry.Backend.ADDON) addonEntries.add(entry);

        String[] labels = new String[sdkCount + addonEntries.size()];
        for (int i = 0; i < pluginsAndTools.size(); i++) {
            labels[i] = pluginsAndTools.get(i).getDisplayLabel();
        }
        for (int i = 0; i < addonEntries.size(); i++) labels[sdkCount + i] = addonEntries.get(i).title(this);

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn("Eklenti, Araç veya Hareket Seçin", "Select Plugin, Tool, or Gesture"))
                .setItems(labels, (dialog, which) -> {
                    // The addon index is which minus sdkCount; for example, with 3 catalog entries
                    // and 2 addons, which 4 selects addon 1.
                    if (which >= sdkCount) {
                        ReaderActionRegistry.Entry entry = addonEntries.get(which - sdkCount);
                        // The command is serialized to JSON, given an extra origin field set to
                        // "legacy_addon", and rebuilt with fromJson before saving. Any
                        // JSONException along the way is rethrown as IllegalStateException out of
                        // this click handler.
                        try { final JSONObject json = new CustomVoiceCommand(String.valueOf(System.currentTimeMillis()), phrase, "screen_reader", entry.key, entry.title(VoiceCommandAndDictationActivity.this)).toJson(); json.put("accessimindLegacyActionOrigin", "legacy_addon"); persistCommand(CustomVoiceCommand.fromJson(json)); refreshCommandsList(); } catch (JSONException e) { throw new IllegalStateException(e); }
                        return;
                    }
                    // Catalog picks store the entry's execute command as the screen_reader target
                    // and its display label as the row label.
                    ScreenReaderActionCatalog.ActionEntry action = pluginsAndTools.get(which);
                    String id = String.valueOf(System.currentTimeMillis());
                    persistCommand(new CustomVoiceCommand(id, phrase, "screen_reader", action.getExecuteCommand(), action.getDisplayLabel()));
                    refreshCommandsList();
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Offers every built-in screen reader action; the title shows how many are listed.
     */
    public void showScreenReaderTargetPicker(final String phrase) {
        final List<ScreenReaderActionCatalog.ActionEntry> actions = ScreenReaderActionCatalog.getAllBuiltInScreenReaderActions(this);
        String[] labels = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) labels[i] = actions.get(i).getDisplayLabel();

        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn("Ekran Okuyucu İşlemi Seçin (" + actions.size() + " İşlev)", "Select Screen Reader Action (" + actions.size() + " Actions)"))
                .setItems(labels, (dialog, which) -> {
                    // The click index maps straight into actions because labels were built in the
                    // same order.
                    ScreenReaderActionCatalog.ActionEntry selectedAction = actions.get(which);
                    String id = String.valueOf(System.currentTimeMillis());
                    persistCommand(new CustomVoiceCommand(id, phrase, "screen_reader", selectedAction.getExecuteCommand(), selectedAction.getDisplayLabel()));
                    refreshCommandsList();
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    public void showSystemGlobalPicker(final String phrase) {
        final String[] labels = new String[]{
                RHelper.trOrEn("Ana Ekran (Home)", "Home Screen"),
                RHelper.trOrEn("Geri (Back)", "Back"),
                RHelper.trOrEn("Son Uygulamalar (Recents)", "Recent Apps"),
                RHelper.trOrEn("Bildirim Paneli", "Notifications Shade"),
                RHelper.trOrEn("Hızlı Ayarlar", "Quick Settings"),
                RHelper.trOrEn("Ekran Görüntüsü Al", "Take Screenshot")
        };
        // Global accessibility action ids matching the labels above.
        final int[] keys = new int[]{2, 1, 3, 4, 5, 9};
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn("Sistem Kısayolu Seçin", "Select System Shortcut"))
                .setItems(labels, (dialog, which) -> {
                    String id = String.valueOf(System.currentTimeMillis());
                    // The target is the chosen action id as a string; for example, picking Back,
                    // at index 1, stores "1" with the label Back.
                    persistCommand(new CustomVoiceCommand(id, phrase, "system_global", String.valueOf(keys[which]), labels[which]));
                    refreshCommandsList();
                }).show();
    }

    /**
     * Asks for the agent goal, prefilled with the spoken phrase. The goal becomes both the
     * wizard_agent target and, with an "Agent: " or Turkish prefix, the row label.
     */
    public void showWizardAgentTargetDialog(final String phrase) {
        final EditText input = new EditText(this);
        input.setHint(RHelper.trOrEn("Sihirbaz Ajan görevi (örn. 'YouTube uygulamasını aç ve haberleri ara')", "Wizard Agent task (e.g. 'Open YouTube and search for news')"));
        input.setText(phrase);
        new AlertDialog.Builder(this)
                .setTitle(RHelper.trOrEn("Sihirbaz Ajan Görevi", "Wizard Agent Task"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String goal = TextFieldHelper.textOf(input);
                    // An empty goal saves nothing and shows no message; the dialog simply closes.
                    if (!goal.isEmpty()) {
                        String id = String.valueOf(System.currentTimeMillis());
                        persistCommand(new CustomVoiceCommand(id, phrase, "wizard_agent", goal, RHelper.trOrEn("Ajan: ", "Agent: ") + goal));
                        refreshCommandsList();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
