/*
 * Immutable pair of a name and an integer count, stored without validation.
 */
package unnamed;

public final class NameCountPair {
    public final String name;
    public final int count;

    public NameCountPair(String name, int count) {
        this.name = name;

        this.count = count;

    }
}
