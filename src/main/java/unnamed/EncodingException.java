/*
 * An IOException subtype that carries only a message string.
 */
package unnamed;

import java.io.IOException;

public final class EncodingException extends IOException {

    public EncodingException(String s) {
        super(s);
    }
}
