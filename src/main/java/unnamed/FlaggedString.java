/*
 * Immutable pair of a name string and a nullable flag, both set at construction.
 */
package unnamed;

public final class FlaggedString {

    public final String name;
    public final boolean nullable;

    public FlaggedString(String flaggedName, boolean nullable) {
        this.name = flaggedName;
        this.nullable = nullable;
    }
}
