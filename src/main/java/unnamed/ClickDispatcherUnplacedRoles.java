/*
 * The roles of ClickDispatcher that belong to other versions of the program and have no place in
 * the running one: a browser choice list (kind 0), the announcement evidence review (kind 2), the
 * camera mode, gesture archive and layout dialogs (kinds 3 to 7), the help feedback share (kind 9),
 * the focus tools point and mode dialogs and a plug-in state toggle (kinds 11 to 13), the UI
 * customization import confirmation (kind 21) and the voice command choices (other kinds). Nothing
 * builds ClickDispatcher with these kinds (only 1, 8, 10, 14 to 20 are built) and their callees or
 * types are absent from the tree (CompatUtils, Messages, EvidenceCalculator, AnnouncementReview,
 * ReviewItem, DialogHost2, FocusSession, PluginStateRunnable, and the screens' static click
 * handlers), so these branches were taken out of ClickDispatcher as they were written; nothing
 * calls this class and it stays out of the build.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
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

public final class ClickDispatcherUnplacedRoles implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object argument;
    public final int kind;

    public ClickDispatcherUnplacedRoles(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object target = this.target;
        Object argument = this.argument;
        int defaultIndex = 0;
        switch (this.kind) {
            case 0:
                AccessibleBrowserActivity accessibleBrowserActivity = (AccessibleBrowserActivity) target;
                String[] choices = (String[]) argument;
                int browserIndex = AccessibleBrowserActivity.DEFAULT_INDEX;
                // The clicked row indexes directly into the shown choices, so the array must be in
                // the same order as the dialog items.
                accessibleBrowserActivity.navigate(choices[i]);
                return;
            case 2:
                Activity activity = (Activity) target;
                String reviewKey = (String) argument;
                // Row 1 selects the credential evidence source; every other index uses the device
                // source.
                boolean isCredentialEvidence = i == 1;
                String deviceRawKey = "accessimind.compat.announcements.device_raw.v1";
                // Nothing is read until the activity reports it is unlocked; otherwise a locked
                // message is shown and the click ends.
                if (!CompatUtils.isUnlocked(activity)) {
                    Messages.showMessage(activity, "locked");
                    return;
                }
                EvidenceCalculator evidenceCalculator;
                String rawEvidence;
                String profileName;
                Map nativeValues;
                AnnouncementReview review;
                try {
                    // The raw evidence must already be stored as a String under the chosen key;
                    // any other value, including a missing one, aborts through the catch below.
                    Object storedEvidence = AccessibilityPrefs.forContext(activity).getAll().get(isCredentialEvidence ? "accessimind.compat.announcements.credential_raw.v1" : "accessimind.compat.announcements.device_raw.v1");
                    if (!(storedEvidence instanceof String)) {
                        throw new IllegalStateException("No typed evidence");
                    }
                    rawEvidence = (String) storedEvidence;
                    Map values = AnnouncementPreferenceEvidence.values(AccessibilityPrefs.forContext(activity), isCredentialEvidence);
                    // The stored string is read a second time after the values are parsed, so
                    // evidence that changed between the two reads is rejected instead of mixing
                    // two versions.
                    if (!rawEvidence.equals(AccessibilityPrefs.forContext(activity).getAll().get(isCredentialEvidence ? "accessimind.compat.announcements.credential_raw.v1" : deviceRawKey))) {
                        throw new IllegalStateException("Evidence changed");
                    }
                    // Resolves the current profile name and native values, then builds the review
                    // for reviewKey from the stored values and those native values.
                    evidenceCalculator = EvidenceResolver.resolve(activity, AnnouncementReview.loadSettings(activity));
                    profileName = (String) evidenceCalculator.profileName;
                    nativeValues = (Map) evidenceCalculator.nativeValues;
                    review = AnnouncementReview.build(activity, reviewKey, values, nativeValues);
                } catch (Exception e) {
                    Messages.showMessage(activity, "unavailable");
                    return;
                }
                List<ReviewItem> list = (List<ReviewItem>) review.items;
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(1);
                // Padding is 16 density-independent pixels converted to pixels, e.g. 32 px at
                // density 2.0; the same value is reused as vertical spacing between item rows.
                int density = (int) (activity.getResources().getDisplayMetrics().density * 16.0f);
                linearLayout.setPadding(density, density, density, density);
                TextView textView = new TextView(activity);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(Messages.getString(activity, isCredentialEvidence ? "source_credential" : "source_device"));
                stringBuilder.append("\n");
                // An empty profile name is shown as the default profile label.
                stringBuilder.append(profileName.isEmpty() ? Messages.getString(activity, "default_profile") : profileName);
                stringBuilder.append("\n\n");
                stringBuilder.append(Messages.getString(activity, "master_note"));
                textView.setText(stringBuilder.toString());
                linearLayout.addView(textView);
                CheckBox checkBox = new CheckBox(activity);
                checkBox.setText(Messages.getString(activity, "include_master"));
                // The master checkbox always starts unchecked and is enabled only when at least
                // one item passes ItemMatcher(1) and no item passes ItemMatcher(2).
                checkBox.setChecked(false);
                boolean eligible = list.stream().anyMatch(new ItemMatcher(1));
                boolean noneBlocking = list.stream().noneMatch(new ItemMatcher(2));
                checkBox.setEnabled(eligible && noneBlocking);
                linearLayout.addView(checkBox);
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    ReviewItem rawEvidenceValue = (ReviewItem) it.next();
                    TextView textView2 = new TextView(activity);
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(rawEvidenceValue.label);
                    stringBuilder2.append("\n→ ");
                    stringBuilder2.append(rawEvidenceValue.key);
                    stringBuilder2.append("\n");
                    String statusName;
                    // Status codes 1 to 4 map to message keys by lowercasing the name, e.g. 3
                    // becomes conflict; any other code throws a NullPointerException through throw
                    // null.
                    switch (rawEvidenceValue.status) {
                        case 1:
                            statusName = "PROPOSED";
                            break;
                        case 2:
                            statusName = "MATCHING";
                            break;
                        case 3:
                            statusName = "CONFLICT";
                            break;
                        case 4:
                            statusName = "UNSUPPORTED";
                            break;
                        default:
                            throw null;
                    }
                    stringBuilder2.append(Messages.getString(activity, statusName.toLowerCase(Locale.ROOT)));
                    Object savedValue = rawEvidenceValue.savedValue;
                    // The saved-value line is added only when the item has a saved value.
                    String savedValueText = savedValue == null ? "" : "\n" + Messages.getString(activity, "saved_value") + ": " + CompatUtils.formatValue(savedValue, activity);
                    stringBuilder2.append(savedValueText);
                    textView2.setText(stringBuilder2.toString());
                    // Conflicting items also show the native value, but only when the native map
                    // holds the item's key.
                    if (rawEvidenceValue.status == 3) {
                        if (nativeValues.containsKey(rawEvidenceValue.key)) {
                            StringBuilder rawCandidateValue = new StringBuilder();
                            rawCandidateValue.append("\n");
                            rawCandidateValue.append(Messages.getString(activity, "native_value"));
                            rawCandidateValue.append(": ");
                            rawCandidateValue.append(CompatUtils.formatValue(nativeValues.get(rawEvidenceValue.key), activity));
                            textView2.append(rawCandidateValue.toString());
                        }
                    }
                    textView2.setPadding(0, density, 0, density);
                    linearLayout.addView(textView2);
                }
                // An empty review still opens, with a nothing message in place of item rows.
                if (list.isEmpty()) {
                    TextView textView3 = new TextView(activity);
                    textView3.setText(Messages.getString(activity, "nothing"));
                    linearLayout.addView(textView3);
                }
                ScrollView scrollView = new ScrollView(activity);
                scrollView.setFillViewport(true);
                scrollView.addView(linearLayout);
                // The title joins the review label with the message for reviewKey; both buttons
                // get null listeners here, and ResultDialogListener runs on show with the review,
                // checkbox, calculator and the raw evidence string checked above.
                AlertDialog reviewDialog = new AlertDialog.Builder(activity).setTitle(Messages.getString(activity, "review") + ": " + Messages.getString(activity, reviewKey)).setView(scrollView).setNegativeButton(17039360, null).setPositiveButton(Messages.getString(activity, "accept"), null).create();
                reviewDialog.setOnShowListener(new ResultDialogListener(reviewDialog, review, activity, checkBox, evidenceCalculator, rawEvidence, isCredentialEvidence));
                reviewDialog.show();
                return;
            case 3:
                // Cases 3 to 7 pass the dialog and index unchanged to a static handler on the
                // target screen, together with the argument that screen prepared.
                AutomaticLabelingSettingsActivity.handleChoice((AutomaticLabelingSettingsActivity) target, (CheckBox) argument, dialogInterface, i);
                return;
            case 4:
                CameraActivity.handleChoice((CameraActivity) target, (List) argument, dialogInterface, i);
                return;
            case 5:
                CustomGestureBuilderActivity.chooseArchiveToImport((CustomGestureBuilderActivity) target, (List) argument, dialogInterface, i);
                return;
            case 6:
                CustomGestureBuilderActivity.exportArchiveConfirmed((CustomGestureBuilderActivity) target, (EditText) argument, dialogInterface, i);
                return;
            case 7:
                CustomGestureBuilderActivity.deleteLayoutConfirmed((CustomGestureBuilderActivity) target, (CustomGestureLayout) argument, dialogInterface, i);
                return;
            case 9:
                // Delegates with the dialog and index untouched, along with the feedback text
                // field.
                HelpFeedSetting.HelpFeedPreferenceFragment.shareFeedbackFromText((HelpFeedSetting.HelpFeedPreferenceFragment) target, (EditText) argument, dialogInterface, i);
                return;
            case 11:
                DialogHost2 dialogHost2 = (DialogHost2) target;
                FocusSession focusSession = (FocusSession) argument;
                // The mode comes from the list's checked position rather than i, and indexes
                // DialogHost2.MODES.
                int checkedItemPosition = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                // Pending state is cleared before the new pending utterance is stored on the
                // session, and the host is refreshed before busy is released.
                dialogHost2.clearPending();
                focusSession.pending = new Utterance(FocusUtils.resolveState(focusSession.mode, dialogHost2.mode), SystemClock.uptimeMillis(), DialogHost2.MODES[checkedItemPosition]);
                dialogHost2.session = focusSession;
                dialogHost2.refresh();
                dialogHost2.setBusy(false);
                return;
            case 12:
                DialogHost2 toolsHost = (DialogHost2) target;
                // Row i picks the point from the list argument; the follow-up dialog offers go
                // (mode 0), remove (mode 1) and cancel, each bound to the same host and point.
                PointDescriptor pointDescriptor = (PointDescriptor) ((ArrayList) argument).get(i);
                toolsHost.show(new AlertDialog.Builder(toolsHost.context).setTitle(pointDescriptor.name).setPositiveButton(R.string.focus_tools_go, new ModeClickListener(toolsHost, pointDescriptor, defaultIndex)).setNeutralButton(R.string.focus_tools_remove, new ModeClickListener(toolsHost, pointDescriptor, 1)).setNegativeButton(17039360, new IndexedListener(10, toolsHost)).create(), null, new ResultCallback(6));
                return;
            case 13:
                PluginsActivity pluginsActivity = (PluginsActivity) target;
                PluginDescriptor pluginDescriptor = (PluginDescriptor) argument;
                int pluginsFlag = PluginsActivity.DEFAULT_FLAG;
                // Acts only when an audio folder change is pending and no task is running; busy is
                // set before the runnable is queued, so later clicks skip this branch while it
                // stays set.
                if (pluginsActivity.audioFolderPending && !pluginsActivity.busy) {
                    pluginsActivity.cancelRunningTask();
                    pluginsActivity.busy = true;
                    pluginsActivity.executor.execute(new PluginStateRunnable(pluginsActivity, pluginDescriptor, true, 2));
                    return;
                }
                return;
            case 21:
                // Delegates the confirmed import with the customization backup, the dialog and the
                // index.
                UiCustomizationSettingsActivity.runConfirmedImport((UiCustomizationSettingsActivity) target, (CustomizationBackup) argument, dialogInterface, i);
                return;
            default:
                // Every kind not matched above lands here and is cast to the voice-command screen
                // and command.
                VoiceCommandAndDictationActivity.handleChoice((VoiceCommandAndDictationActivity) target, (CustomVoiceCommand) argument, dialogInterface, i);
                return;
        }
    }
}
