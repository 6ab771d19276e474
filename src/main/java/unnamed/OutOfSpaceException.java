/*
 * Signals that a write into a flat byte array ran past its end, keeping the
 * IndexOutOfBoundsException as cause; the second constructor appends an explanation after the
 * fixed message.
 */
package unnamed;

import java.io.IOException;

public final class OutOfSpaceException extends IOException {
    public OutOfSpaceException(IndexOutOfBoundsException cause) {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.", cause);
    }

    public OutOfSpaceException(String explanation, IndexOutOfBoundsException cause) {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.: ".concat(explanation), cause);
    }
}
