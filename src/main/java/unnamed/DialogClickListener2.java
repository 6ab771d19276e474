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

/**
 * One listener class serves many dialogs: which picks the branch, and target and payload are cast
 * to that branch's types, so a mismatch throws ClassCastException.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int which;
    public final Object payload;

    public DialogClickListener2(Object target, int which, Object payload) {
        this.which = which;
        this.target = target;
        this.payload = payload;
    }
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
            // i indexes the payload array directly; a position past its end throws
            // ArrayIndexOutOfBoundsException.
            case 0:
                ((AccessibleBrowserActivity) this.target).navigate(((String[]) this.payload)[i]);
                return;
            case 10:
                FocusToolsController focusToolsController2 = (FocusToolsController) this.target;
                // i indexes the bookmark list; Go and Remove both act on this same bookmark.
                final Fingerprint bookmark = (Fingerprint) ((ArrayList) this.payload).get(i);
                AlertDialog.Builder positiveButton = new AlertDialog.Builder(focusToolsController2.host).setTitle(bookmark.title).setPositiveButton(R.string.focus_tools_go, new DialogClickListener3(focusToolsController2, bookmark, 0));
                focusToolsController2.showDialog(positiveButton.setNeutralButton(R.string.focus_tools_remove, new DialogClickListener3(focusToolsController2, bookmark, 1)).setNegativeButton(android.R.string.cancel, new UndoImportClickListener(7, focusToolsController2)).create(), null, new NoOpRunnable(6));
                return;
            case 11:
                PluginsActivity pluginsActivity = (PluginsActivity) this.target;
                PluginDescriptor config = (PluginDescriptor) this.payload;
                // busy is set before the task is queued, so repeated clicks while it runs are
                // ignored; nothing runs before the list is loaded.
                if (pluginsActivity.audioFolderPending && !pluginsActivity.busy) {
                    pluginsActivity.cancelRunningTask();
                    pluginsActivity.busy = true;
                    pluginsActivity.executor.execute(new DispatchTask4(2, pluginsActivity, config, true));
                }
                return;
        }
    }
}
