/*
 * Leads braille input to the reader host whose reading controls it follows.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.ReaderHost;

public final class NodeLocator {
    public final ReaderHost host;

    public NodeLocator(ReaderHost host) {
        this.host = host;
    }
}
