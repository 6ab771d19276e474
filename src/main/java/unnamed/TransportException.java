/*
 * IOException built from either a message or a wrapped cause.
 */
package unnamed;

import java.io.IOException;

public final class TransportException extends IOException {
    public TransportException(String message) {
        super(message);
    }

    public TransportException(Throwable cause) {
        super(cause);
    }
}
