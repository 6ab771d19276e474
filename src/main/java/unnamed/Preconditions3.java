/*
 * Both methods throw every time with the given message: checkArgument throws
 * IllegalArgumentException, and checkState throws PreconditionException.
 */
package unnamed;

public final class Preconditions3 {
    public static void checkArgument(String string) {
        throw new IllegalArgumentException(string);
    }

    public static void checkState(String string) throws PreconditionException {
        throw new PreconditionException(string);
    }
}
