/*
 * Mutable holder for an offset, a size and a count, with no behaviour of its own.
 */
package unnamed;

public final class ReadCursor {

    public long offset;

    public long size;

    public int count;
}
