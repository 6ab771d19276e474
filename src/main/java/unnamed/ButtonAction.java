/*
 * Button actions of the gesture import screen, chosen by kind: 0 picks a backup file, 1 asks to
 * install the chosen gestures, 2 undoes the last install, 3 goes back to the installed gestures.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;

import java.util.ArrayList;

public final class ButtonAction implements Runnable {
    public final JieshuoGestureImportActivity activity;
    public final int kind;

    public ButtonAction(JieshuoGestureImportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        JieshuoGestureImportActivity activity = this.activity;
        switch (kind) {
            case 0:
                try {
                    activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), JieshuoGestureImportActivity.PICK_FILE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, R.string.jieshuo_import_read_failed, Toast.LENGTH_LONG).show();
                }
                return;
            case 1: {
                ArrayList<GestureEntry> rows = new ArrayList<>();
                StringBuilder message = new StringBuilder();
                for (ChosenAction chosen : activity.chosenActions.values()) {
                    StringPair key = chosen.item.key;
                    rows.add(new GestureEntry(key.first, key.second, chosen.actionId));
                    message.append(chosen.item.appLabel).append(": ").append(GestureDispatcher.getGestureTitles().getOrDefault(key.second, key.second))
                            .append(" - ").append(activity.actionTitleFor(key.first, chosen.actionId)).append("\n");
                }
                new AlertDialog.Builder(activity).setTitle(R.string.jieshuo_import_apply).setMessage(message.toString().trim())
                        .setPositiveButton(android.R.string.ok, new DialogClickHandler(activity, rows, activity.importedEntries, 5))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return;
            }
            case 2:
                activity.runInBackground(new LoadInstalledTask(activity, 1), new ImportResultConsumer(activity, 3), R.string.jieshuo_import_write_failed);
                return;
            default:
                activity.startLoad();
        }
    }
}
