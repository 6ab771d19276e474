/*
 * Single-method contract turning a response source into a parsed object, allowed to throw
 * IOException.
 */
package unnamed;

import java.io.IOException;

public interface ResponseParser {
    Object parse(ResponseSource responseSource) throws IOException;
}
