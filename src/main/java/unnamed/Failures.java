/*
 * Throw helpers for type resolution: a type of an unknown kind is an illegal argument, and a type
 * variable whose declaring class lists no such parameter is not found. A state that can't go on,
 * such as a sound theme that could not be saved, is an illegal state.
 */
package unnamed;

import java.util.NoSuchElementException;

public abstract class Failures {
    public static void failWithMessage(String prefix, Object type, String middle, String typeName) {
        throw new IllegalArgumentException(prefix + type + middle + typeName);
    }

    public static void failNotFound() {
        throw new NoSuchElementException();
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void failWithCause(String message, Throwable cause) {
        throw new IllegalStateException(message, cause);
    }
}
