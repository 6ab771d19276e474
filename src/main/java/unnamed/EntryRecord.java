/*
 * A named entry; the extractor functions key lists of entries by the name.
 */
package unnamed;

public final class EntryRecord {
    public final String name;

    public EntryRecord(String name) {
        this.name = name;
    }
}
