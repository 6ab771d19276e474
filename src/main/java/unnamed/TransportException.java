/*
 * IOException built from either a message or a wrapped cause.
 */
package unnamed;

import java.io.IOException;

public final class TransportException extends IOException {
    public TransportException(String str) {
        super(str);
    }

    public TransportException(Throwable th) {
        super(th);
    }
}
