/*
 * Handles a click on an export dialog's button by building a map of evidence values and passing it
 * to AnnouncementEditor.saveChanges. On a locked device it only shows a toast and closes the
 * dialog. Otherwise it disables the button and check box, then fills the map from the request's
 * rules when the request flag is set and some rule matches KeyMatcher(3). The evidence type string
 * depends on isCredential, and an ImportResultCallback holding the activity and dialog is handed
 * to the save.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExportClickListener implements View.OnClickListener {
    public final Activity activity;
    public final AlertDialog dialog;
    public final Button button;
    public final CheckBox checkBox;
    public final SdkProfileStore callback;
    public final AnnouncementRuleSet request;
    public final String evidenceId;
    public final boolean isCredential;

    public ExportClickListener(Activity activity2, AlertDialog alertDialog, Button button2, CheckBox checkBox2, SdkProfileStore callback2, AnnouncementRuleSet request2, String evidenceId2, boolean isCredential2) {
        this.activity = activity2;
        this.dialog = alertDialog;
        this.button = button2;
        this.checkBox = checkBox2;
        this.callback = callback2;
        this.request = request2;
        this.evidenceId = evidenceId2;
        this.isCredential = isCredential2;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        boolean unlocked = DeviceUtils2.isDeviceUnlocked(activity);
        Dialog dialog = this.dialog;
        if (!unlocked) {
            AnnouncementPrefs.showToast(activity, "locked");
            dialog.dismiss();
            return;
        }
        // Both controls are disabled before the save starts, so the choice cannot change and the
        // button cannot start a second save from the same dialog.
        this.button.setEnabled(false);
        CheckBox checkBox = this.checkBox;
        checkBox.setEnabled(false);
        boolean checked = checkBox.isChecked();
        AnnouncementRuleSet request2 = this.request;
        List rules = (List) request2.primary;
        Map evidence;
        if (request2.flag && rules.stream().anyMatch(new KeyMatcher(3))) {
            Map selected = new LinkedHashMap();
            // noneMatch is computed once over the whole list, so a single rule matching
            // KeyMatcher(4) excludes every unlockedOnly rule, even when the box is checked.
            boolean noneMatch = rules.stream().noneMatch(new KeyMatcher(4));
            // Example: a state 1 rule with unlockedOnly false is always kept. A state 1 rule with
            // unlockedOnly true is kept only when checked and noneMatch are both true. Rules in
            // any other state are dropped.
            for (AnnouncementRule ruleEntry : (List<AnnouncementRule>) rules) {
                // Optional entries are only included when the box is checked and no rule vetoes them.
                if (ruleEntry.state == 1 && (!ruleEntry.unlockedOnly || checked && noneMatch)) {
                    selected.put(ruleEntry.key, AnnouncementEditor.normalizeValue(ruleEntry.savedValue));
                }
            }
            // The secondary key is written last with TRUE, so it replaces any rule entry under the
            // same key.
            selected.put((String) request2.secondary, Boolean.TRUE);
            evidence = Collections.unmodifiableMap(selected);
        } else {
            // When the flag is off or no rule matches KeyMatcher(3), an empty map is still passed
            // on, so every unlocked click reaches saveChanges.
            evidence = Collections.EMPTY_MAP;
        }
        String str = this.isCredential ? "credential_evidence" : "device_evidence";
        ImportResultCallback importResultCallback = new ImportResultCallback(activity, 0, dialog);
        AnnouncementEditor.saveChanges(activity, this.callback, evidence, this.evidenceId, str, importResultCallback);
    }
}
