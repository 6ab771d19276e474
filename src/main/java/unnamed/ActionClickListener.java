package unnamed;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.home.profiles.ProfilesActivity;
import com.ixlezo.accessimindsdk.core.node.FocusColorDialog;

public final class ActionClickListener implements View.OnClickListener, Preference.OnPreferenceClickListener {
    public final AiPanelView host;
    public final int kind;
    /**
     * The settings screen whose preference click this listener handles; null for the AI panel.
     */
    public final Activity activity;
    /**
     * Profiles screen role: the row's profile (kind 1), app rule (kind 2) or action (kind 3).
     */
    public final Object item;

    public ActionClickListener(AiPanelView host, int kind) {
        this.kind = kind;
        this.host = host;
        this.activity = null;
        this.item = null;
    }

    /**
     * Preference role: kind 2 opens the focus appearance dialog with the same default colour as
     * the advanced settings entry.
     */
    public ActionClickListener(int kind, Activity activity) {
        this.kind = kind;
        this.host = null;
        this.activity = activity;
        this.item = null;
    }

    /**
     * Profiles screen role: kind 1 makes the row's profile the general one and opens the reader once
     * it is active, kind 2 opens the profile picker for the rule's app, kind 3 runs the row's action.
     */
    public ActionClickListener(ProfilesActivity activity, Object item, int kind) {
        this.kind = kind;
        this.host = null;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (activity instanceof ProfilesActivity) {
            onProfilesClick((ProfilesActivity) activity);
            return true;
        }
        new FocusColorDialog(activity, activity.getString(R.string.accessibility_focus_appearance), 0x8800FF00).show();
        return true;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 and 1 send fixed actions, 2 sends the prompt, and any other kind sends the last
        // assistant text.
        int i = this.kind;
        AiPanelView aiPanelView = this.host;
        switch (i) {
            case 0:
                aiPanelView.actionCallbacks.invoke(EmptyObjectHolder.INSTANCE);
                return;
            case 1:
                aiPanelView.actionCallbacks.invoke(VoiceAction.INSTANCE);
                return;
            case 2:
                EditText prompt = aiPanelView.promptInput;
                String text = prompt.getText().toString();
                // Blank input is ignored and left in the field. The text is read before the field
                // is cleared.
                if (!kotlin.text.StringsKt.isBlank(text)) {
                    aiPanelView.actionCallbacks.invoke(new AiAction(text, null));
                    prompt.getText().clear();
                    return;
                }
                return;
            default:
                aiPanelView.actionCallbacks.invoke(new InsertAction(aiPanelView.lastAssistantText));
                return;
        }
    }
    public final void onProfilesClick(ProfilesActivity screen) {
        switch (kind) {
            case 1: {
                String id = ((Profile) item).id;
                screen.confirmUnsavedThen(() -> {
                    ProfileManager store = screen.store;
                    store.checkReady();
                    store.profileState.defaultProfileId = id;
                    store.updateVersion();
                    // refreshPreferences opens the reader once the switch is done and id is active.
                    screen.pendingProfileId = id;
                    store.applyProfile(false);
                    store.notifyListeners();
                });
                return;
            }
            case 2: {
                String packageName = (String) ((Map.Entry) item).getKey();
                screen.showAppPicker(packageName, packageName);
                return;
            }
            default:
                screen.runSafely((Runnable) item);
        }
    }
}
