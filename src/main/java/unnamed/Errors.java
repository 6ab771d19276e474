/*
 * Throw helpers: raise for a state that should not occur, raiseState for work that can't go on in
 * the object's current state.
 */
package unnamed;

public abstract class Errors {
    public static void raise(String message) {
        throw new RuntimeException(message);
    }

    public static void raiseState(String message) {
        throw new IllegalStateException(message);
    }
}
