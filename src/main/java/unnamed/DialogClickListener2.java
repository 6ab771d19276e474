/*
 * Dispatches dialog item clicks by the code stored in which, casting target and payload to the
 * types each case expects. Code 0 opens a browser address, code 1 builds and shows an
 * announcement-rule review dialog, code 10 opens a bookmark action dialog, and code 11 queues a
 * plugin task. Any other code returns without doing anything. The clicked index i is used by codes
 * 0, 1 and 10.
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

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick and fixes how target and payload are cast, so the three values
     * must be passed as a matching set.
     */
    public final int which;
    public final Object payload;

    /**
     * Takes target, code and payload in that order; the fields are assigned once here and never
     * change afterwards.
     */
    public DialogClickListener2(Object target, int which, Object payload) {
        this.which = which;
        this.target = target;
        this.payload = payload;
    }
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            case 0:
                ((AccessibleBrowserActivity) this.target).navigate(((String[]) this.payload)[i]);
                return;
            case 1:
                Activity activity = (Activity) this.target;
                String titleKey = (String) this.payload;
                // Index 1 selects the credential source; any other index, including 0, selects the
                // device source and its preference key.
                final boolean credential = i == 1;
                String prefKey = credential ? "accessimind.compat.announcements.credential_raw.v1" : "accessimind.compat.announcements.device_raw.v1";
                String evidence = null;
                // When the device is locked, only a toast is shown and no preferences are read.
                if (!DeviceUtils2.isDeviceUnlocked(activity)) {
                    AnnouncementPrefs.showToast(activity, "locked");
                } else {
                    SdkProfileStore profile;
                    String profileName;
                    Map<String, Object> appContext;
                    AnnouncementRuleSet ruleSet;
                    try {
                        // The raw evidence must be stored as a String, or the whole review is
                        // abandoned with the unavailable toast.
                        Object value = PreferenceStore.getDefaultPrefs(activity).getAll().get(prefKey);
                        if (!(value instanceof String)) throw new IllegalStateException("No typed evidence");
                        evidence = (String) value;
                        Map<String, Object> values = AnnouncementPreferenceEvidence.values(PreferenceStore.getDefaultPrefs(activity), credential);
                        // Reads the raw value a second time after the typed values were built from
                        // the same store; if it no longer equals the first read, the values may
                        // come from a different state, so the review stops.
                        if (!evidence.equals(PreferenceStore.getDefaultPrefs(activity).getAll().get(prefKey))) {
                            throw new IllegalStateException("Evidence changed");
                        }
                        profile = AnnouncementEditor.loadSelection(activity, AnnouncementRuleSet.buildKnownKeys(activity));
                        profileName = (String) profile.profilesKey;
                        appContext = (Map<String, Object>) profile.appContext;
                        ruleSet = AnnouncementRuleSet.buildRules(activity, titleKey, values, appContext);
                    } catch (Exception ex) {
                        AnnouncementPrefs.showToast(activity, "unavailable");
                        return;
                    }
                    List<AnnouncementRule> rules2 = (List) ruleSet.primary;
                    LinearLayout container = new LinearLayout(activity);
                    container.setOrientation(LinearLayout.VERTICAL);
                    // Sixteen density-independent pixels become pixels; a density of 2.0 gives 32
                    // and 1.5 gives 24.
                    int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
                    container.setPadding(pad, pad, pad, pad);
                    TextView desc = new TextView(activity);
                    // An empty profile name is shown as the default-profile label.
                    desc.setText(AnnouncementPrefs.getLabel(activity, credential ? "source_credential" : "source_device") + "\n" + (profileName.isEmpty() ? AnnouncementPrefs.getLabel(activity, "default_profile") : profileName) + "\n\n" + AnnouncementPrefs.getLabel(activity, "master_note"));
                    container.addView(desc);
                    CheckBox enableMaster = new CheckBox(activity);
                    enableMaster.setText(AnnouncementPrefs.getLabel(activity, "include_master"));
                    // Starts unchecked, so including the master entry always takes an explicit
                    // choice.
                    enableMaster.setChecked(false);
                    boolean hasEligibleSupported = rules2.stream().anyMatch(new KeyMatcher(0));
                    boolean noConflicts = rules2.stream().noneMatch(new KeyMatcher(1));
                    // Enabled only if at least one rule satisfies KeyMatcher(0) and none satisfies
                    // KeyMatcher(1); an empty rule list leaves it disabled.
                    enableMaster.setEnabled(hasEligibleSupported && noConflicts);
                    container.addView(enableMaster);
                    for (AnnouncementRule rule : rules2) {
                        TextView row = new TextView(activity);
                        // rule state codes map to their label keys
                        String stateName;
                        // Only codes 1 to 4 are handled; any other state throws, which aborts
                        // building the dialog.
                        switch (rule.state) {
                            case 1:
                                stateName = "PROPOSED";
                                break;
                            case 2:
                                stateName = "MATCHING";
                                break;
                            case 3:
                                stateName = "CONFLICT";
                                break;
                            case 4:
                                stateName = "UNSUPPORTED";
                                break;
                            default:
                                throw null;
                        }
                        // The lowercased state name serves as the label key, so PROPOSED looks up
                        // proposed.
                        row.setText(rule.label + "\n→ " + rule.key + "\n" +
                                AnnouncementPrefs.getLabel(activity, stateName.toLowerCase(Locale.ROOT))
                                + (rule.savedValue == null ? "" : "\n" + AnnouncementPrefs.getLabel(activity, "saved_value") + ": " + DeviceUtils2.valueToString(rule.savedValue, activity)));
                        // Only conflicting rules whose key exists in the app context also show the
                        // current native value next to the saved one.
                        if (rule.state == 3 && appContext.containsKey(rule.key)) {
                            row.append("\n" + AnnouncementPrefs.getLabel(activity, "native_value") + ": " + DeviceUtils2.valueToString(appContext.get(rule.key), activity));
                        }
                        row.setPadding(0, pad, 0, pad);
                        container.addView(row);
                    }
                    // Shows a nothing label so that an empty rule set still gives the dialog
                    // visible content.
                    if (rules2.isEmpty()) {
                        TextView none = new TextView(activity);
                        none.setText(AnnouncementPrefs.getLabel(activity, "nothing"));
                        container.addView(none);
                    }
                    ScrollView scroll = new ScrollView(activity);
                    scroll.setFillViewport(true);
                    scroll.addView(container);
                    // Both buttons get null listeners here; button handling is left to the
                    // listener attached on show.
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(AnnouncementPrefs.getLabel(activity, "review") + ": " + AnnouncementPrefs.getLabel(activity, titleKey))
                            .setView(scroll)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(AnnouncementPrefs.getLabel(activity, "accept"), null)
                            .create();
                    // Hands the evidence read earlier, with the profile, rules, checkbox and
                    // source flag, to the show listener.
                    dialog.setOnShowListener(new ResultDialogListener(dialog, ruleSet, activity, enableMaster, profile, evidence, credential));
                    dialog.show();
                }
                return;
            case 10:
                FocusToolsController focusToolsController2 = (FocusToolsController) this.target;
                // The clicked index picks a bookmark from the payload list.
                final Fingerprint bookmark = (Fingerprint) ((ArrayList) this.payload).get(i);
                AlertDialog.Builder positiveButton = new AlertDialog.Builder(focusToolsController2.host).setTitle(bookmark.title).setPositiveButton(R.string.focus_tools_go, new DialogClickListener3(focusToolsController2, bookmark, 0));
                // Go and Remove share one DialogClickListener3 class, told apart by mode 0 and
                // mode 1.
                focusToolsController2.showDialog(positiveButton.setNeutralButton(R.string.focus_tools_remove, new DialogClickListener3(focusToolsController2, bookmark, 1)).setNegativeButton(android.R.string.cancel, new UndoImportClickListener(7, focusToolsController2)).create(), null, new NoOpRunnable(6));
                return;
            case 11:
                PluginsActivity pluginsActivity = (PluginsActivity) this.target;
                PluginDescriptor config = (PluginDescriptor) this.payload;
                // busy is set before the task is queued, so repeated clicks while it runs are
                // ignored; nothing runs before the list is loaded.
                if (pluginsActivity.audioFolderPending && !pluginsActivity.busy) {
                    // Any running task is cancelled before the new one is queued with the chosen
                    // plugin descriptor.
                    pluginsActivity.cancelRunningTask();
                    pluginsActivity.busy = true;
                    pluginsActivity.executor.execute(new DispatchTask4(2, pluginsActivity, config, true));
                }
                return;
        }
    }
}
