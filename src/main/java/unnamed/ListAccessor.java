/*
 * Returns element i of a ListSource, chosen by kind: 0 reads the second array, 1 builds a
 * ListElementView for i, and any other value reads the first array.
 */
package unnamed;

public final class ListAccessor extends AbstractListAccessor {
    public final int kind;
    public final ListSource listSource;

    public ListAccessor(ListSource listSource, int i) {
        super(listSource, '\0');
        this.kind = i;
        this.listSource = listSource;
    }

    @Override
    public final Object get(int i) {
        int kind = this.kind;
        ListSource listSource = this.listSource;
        switch (kind) {
            case 0: {
                Object empty = ListSource.EMPTY;
                // An out-of-range i throws ArrayIndexOutOfBoundsException from the array read.
                return listSource.getSecondArray()[i];
            }
            case 1:
                return new ListElementView(listSource, i);
            default: {
                Object empty = ListSource.EMPTY;
                return listSource.getFirstArray()[i];
            }
        }
    }
}
