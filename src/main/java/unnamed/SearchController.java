/*
 * The screen search of one reader session: the search dialog and the node tree it searches,
 * released together by close (also when the dialog is dismissed).
 */
package unnamed;

import android.app.AlertDialog;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderContext;

public final class SearchController implements AutoCloseable {
    public final ReaderContext host;
    public final AccessiMindAccessibilityService service;
    public AlertDialog dialog;
    public NodeTreeWalker tree;

    public SearchController(ReaderContext host) {
        this.host = host;
        this.service = host.service;
    }

    public boolean canShow() {
        return AbstractReaderHost.HOST == host && host.canOperate();
    }

    @Override
    public void close() {
        AlertDialog shown = dialog;
        dialog = null;
        NodeTreeWalker walker = tree;
        tree = null;
        if (walker != null) walker.close();
        if (shown != null) shown.dismiss();
    }
}
