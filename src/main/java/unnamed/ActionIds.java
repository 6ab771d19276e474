/*
 * The feature ids of the reader actions that ReaderActionDispatcher handles by kind: ids 1 to
 * count, 0 standing for no feature; kindOf gives the case, 0 to 12, of an id.
 */
package unnamed;

public final class ActionIds {
    private ActionIds() {
    }

    public static int[] idsOf(int count) {
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = i + 1;
        }
        return ids;
    }

    public static int kindOf(int id) {
        return id - 1;
    }
}
