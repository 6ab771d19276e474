/*
 * Throw helpers for type resolution: a type of an unknown kind is an illegal argument, and a type
 * variable whose declaring class lists no such parameter is not found.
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
}
