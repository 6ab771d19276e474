/*
 * Refusals of the profile store: throws IllegalArgumentException carrying the reason (such as
 * "profile_limit", "rule_limit", "duplicate_name" or "invalid_name"), which the profiles screen
 * turns into its messages.
 */
package unnamed;

public final class StoreErrors {

    private StoreErrors() {
    }

    public static void log(String reason) {
        throw new IllegalArgumentException(reason);
    }
}
