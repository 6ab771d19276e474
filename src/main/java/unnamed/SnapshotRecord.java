/*
 * Immutable record copying a sequence, an origin and three flags from a RequestBuilder2; each cast
 * fails with ClassCastException at construction if the builder holds another type, while null
 * values pass through unchanged.
 */
package unnamed;

public final class SnapshotRecord {
    public final Long sequence;
    public final RecordOrigin origin;
    public final Boolean locked;
    public final Boolean hidden;
    public final Boolean starred;

    public SnapshotRecord(RequestBuilder2 builder) {
        this.sequence = (Long) builder.sequence;
        this.origin = (RecordOrigin) builder.origin;
        this.locked = (Boolean) builder.locked;
        this.hidden = (Boolean) builder.hidden;
        this.starred = (Boolean) builder.starred;
    }
}
