/*
 * One home destination offered by the reader's action list: its menu entry id (the destination's
 * ordinal plus HomeDestinationStore.ID_BASE), its label resource and its visibility key.
 */
package unnamed;

public final class ListEntry {
    public final int id;
    public final int labelRes;
    public final String key;

    public ListEntry(int id, int labelRes, String key) {
        this.id = id;
        this.labelRes = labelRes;
        this.key = key;
    }
}
