/*
 * Result consumers of the gesture import screen, chosen by kind: 0 takes the installed application
 * gestures, 1 a click on a preview row (its position), and 5 the preview rows read from a backup
 * file.
 */
package unnamed;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;
import com.ixlezo.accessimindsdk.core.accessibility.GestureDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ResultHandler implements Consumer {
    public final JieshuoGestureImportActivity activity;
    public final int kind;

    public ResultHandler(JieshuoGestureImportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        JieshuoGestureImportActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.importedEntries = (List<GestureEntry>) value;
                // With a file preview on screen the preview is redrawn against the new gestures;
                // otherwise the installed gestures themselves are listed.
                if (!activity.previewItems.isEmpty()) {
                    activity.refreshPreview();
                    return;
                }
                ArrayList<String> labels = new ArrayList<>();
                for (GestureEntry entry : activity.importedEntries) {
                    StringBuilder line = new StringBuilder().append(activity.describePackage(entry.packageName)).append("\n");
                    line.append(GestureDispatcher.getGestureTitles().getOrDefault(entry.gesture, entry.gesture)).append("\n");
                    StringUtils.addLine(line, activity.actionTitleFor(entry.packageName, entry.action), labels);
                }
                activity.showPreviewList(labels, position -> { });
                return;
            }
            case 1: {
                PreviewItem item = activity.previewItems.get((Integer) value);
                // Unsupported rows have no app or gesture to bind, so nothing can be chosen.
                if (!item.importable) return;
                ChosenAction chosen = activity.chosenActions.get(item.key);
                String current = chosen != null && chosen.item == item ? chosen.actionId : null;
                activity.showActionChooser(item.key, current, R.string.jieshuo_import_pending, id -> {
                    // The empty first option takes the choice back.
                    if (id == null) activity.chosenActions.remove(item.key);
                    else activity.chosenActions.put(item.key, new ChosenAction(item, (String) id));
                    activity.refreshPreview();
                });
                return;
            }
            default: {
                activity.previewItems = (List<PreviewItem>) value;
                activity.loaded = true;
                activity.chosenActions.clear();
                // Rows whose action was recognised start out chosen; the others wait for the user.
                for (PreviewItem item : activity.previewItems) {
                    if (item.importable && item.actionId != null) activity.chosenActions.put(item.key, new ChosenAction(item, item.actionId));
                }
                activity.refreshPreview();
            }
        }
    }
}
