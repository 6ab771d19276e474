/*
 * Shows the reader's text reports (node trees, counters) in an overlay dialog of the service.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderDialogState;

public final class ReportController implements AutoCloseable {
    public final ReaderContext host;
    public final AccessiMindAccessibilityService service;
    public AlertDialog dialog;

    public ReportController(ReaderContext host) {
        this.host = host;
        this.service = host.service;
    }

    public boolean canShow() {
        return AbstractReaderHost.HOST == host && host.canOperate();
    }

    /** One line a node, indented two spaces a level: class, text and description. */
    public String formatTree(NodeTreeWalker walker) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < walker.nodes.size(); i++) {
            AccessibilityNodeInfo node = walker.nodes.get(i);
            for (int d = walker.depths.get(i); d > 0; d--) builder.append("  ");
            builder.append(node.getClassName());
            if (node.getText() != null) builder.append(" \"").append(node.getText()).append('"');
            if (node.getContentDescription() != null) builder.append(" [").append(node.getContentDescription()).append(']');
            builder.append('\n');
        }
        return builder.toString();
    }

    public boolean showReport(int titleRes, String text) {
        close();
        TextView view = new TextView(service);
        view.setText(text);
        view.setTextIsSelectable(true);
        ScrollView scroll = new ScrollView(service);
        scroll.addView(view);
        AlertDialog shown = dialog = new AlertDialog.Builder(service)
            .setTitle(titleRes)
            .setView(scroll)
            .setPositiveButton(android.R.string.ok, null)
            .create();
        shown.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        shown.show();
        ReaderDialogState.shown(shown);
        return shown.isShowing();
    }

    @Override
    public void close() {
        AlertDialog shown = dialog;
        dialog = null;
        if (shown != null) shown.dismiss();
    }
}
