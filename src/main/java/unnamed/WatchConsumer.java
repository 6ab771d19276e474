/*
 * Takes the focus scan for a focus tool that works on one node (FocusToolsController ordinal 1,
 * save, or 3, watch). The node must still be a candidate of the scan, or the tool is unavailable.
 * Save stores the node's focus point, titled with its label, among the saved points; watch makes
 * it the watched item and hands the scan to FocusWatchConsumer, which starts the watch.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.ixlezo.accessimindreader.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class WatchConsumer implements Consumer {
    public final FocusToolsController controller;
    public final NodeWrapper node;
    public final int tool;

    public WatchConsumer(FocusToolsController controller, NodeWrapper node, int tool) {
        this.controller = controller;
        this.node = node;
        this.tool = tool;
    }

    @Override
    public void accept(Object value) {
        FocusScanner scanner = (FocusScanner) value;
        FocusToolsController controller = this.controller;
        int index = scanner == null ? -1 : scanner.indexOfNode(node);
        if (index < 0) {
            controller.showStringResource(R.string.focus_tools_unavailable);
            return;
        }
        String label = FocusScanner.buildLabel(scanner.nodes.get(index), controller.context);
        if (tool == 3) {
            // The first delay of watchDelays is the debounce; the current label counts as spoken.
            WatchTarget target = new WatchTarget(node, scanner.keys.get(index), scanner.focusedWindowId,
                    scanner.screenHash, scanner.packageName,
                    new DebounceState(label, SystemClock.uptimeMillis(), FocusToolsController.watchDelays[0]));
            controller.stopWatch();
            controller.watch = target;
            new FocusWatchConsumer(controller, target, false).accept(scanner);
            return;
        }
        // Points live as a JSON array under "points" in the store TypedAdapter kind 22 reads, at
        // most 24 of them.
        TypedAdapter store = new TypedAdapter(controller.context, 22);
        ArrayList points = store.loadPoints();
        Fingerprint point = scanner.buildFingerprint(index, scanner.packageName);
        point.title = label;
        try {
            if (points == null || points.size() >= 24) throw new JSONException("Point limit");
            JSONArray array = new JSONArray();
            for (Object saved : points) array.put(((Fingerprint) saved).toJson());
            array.put(point.toJson());
            ((SharedPreferences) store.target).edit().putString("points", array.toString()).apply();
        } catch (JSONException e) {
            Logger5.logError("Point storage failed", e);
            controller.showStringResource(R.string.focus_tools_storage_error);
            return;
        }
        controller.showStringResource(R.string.focus_tools_save);
    }
}
