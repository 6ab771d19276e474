/*
 * Refusal of a profiles document that breaks a limit or has a wrong value: throws
 * IllegalArgumentException carrying the reason.
 */
package unnamed;

public final class ParseErrors {

    private ParseErrors() {
    }

    public static void event(String reason) {
        throw new IllegalArgumentException(reason);
    }
}
