/*
 * The entries of an enum class in declaration order, looked up by index.
 */
package unnamed;

public final class EntryList {
    public final Enum[] entries;

    public EntryList(Enum[] entries) {
        this.entries = entries;
    }

    public Enum get(int index) {
        return entries[index];
    }
}
