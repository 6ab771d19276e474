/*
 * Snapshots three config fields with casts; a field of the wrong type throws ClassCastException
 * when constructed.
 */
package unnamed;

public final class ParsedEntry {
    public final Long number;
    public final Timestamp2 payload;
    public final Boolean enabled;

    public ParsedEntry(Config2 config) {
        this.number = (Long) config.number;
        this.payload = (Timestamp2) config.payload;
        this.enabled = (Boolean) config.enabled;
    }
}
