/*
 * Parses JSON into a JsonTree. parseString wraps the text in a JsonTokenReader, calls parseReader,
 * and then rejects trailing content after a non-null result. Malformed input and bad numbers
 * become MessageException, and I/O failures become WrappedThrowable.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;

public abstract class JsonParser {
    public static JsonTree parseReader(JsonTokenReader reader) {
        int strictness = reader.strictness;
        // Strictness 2 is lowered to 1 only while reading; the saved value is written back on both
        // the success and the failure path.
        if (strictness == 2) {
            reader.strictness = 1;
        }
        JsonTree result;
        try {
            try {
                result = JsonTreeReader.read(reader);
            } catch (StackOverflowError e) {
                throw new InvalidStateException("Failed parsing JSON source: " + reader.toString() + " to Json", e);
            } catch (OutOfMemoryError e) {
                throw new InvalidStateException("Failed parsing JSON source: " + reader.toString() + " to Json", e);
            }
        } catch (Throwable e) {
            // The original strictness is restored on failure as well.
            if (strictness != 0) {
                reader.strictness = strictness;
                throw e;
            }
            throw null;
        }
        if (strictness == 0) {
            throw null;
        }
        reader.strictness = strictness;
        return result;
    }

    public static JsonTree parseString(String json) {
        StringReader reader = new StringReader(json);
        try {
            if (false) {
                throw (MalformedJsonInput) null;
            }
            JsonTokenReader tokenReader = new JsonTokenReader(reader);
            JsonTree result = parseReader(tokenReader);
            // Unless the result is a JsonTreeNull, the next token must be 10, or the text counts
            // as not fully consumed.
            if (!(result instanceof JsonTreeNull) && tokenReader.peek() != 10) {
                throw new MessageException("Did not consume the entire document.");
            }
            return result;
        } catch (MalformedJsonInput e) {
            throw new MessageException(e);
        } catch (IOException e) {
            throw new WrappedThrowable(e);
        } catch (NumberFormatException e) {
            throw new MessageException(e);
        }
    }
}
