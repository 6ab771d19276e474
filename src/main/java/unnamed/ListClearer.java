/*
 * Keeps a pending ObjectVector. When the vector is empty, clearPending resets its size to zero.
 * When it holds elements, clearPending null-checks the first element and then calls
 * ErrorReporter.fail.
 */
package unnamed;

public class ListClearer extends ClearableBase {
    public static final ModelFactory EMPTY_MARKER = new ModelFactory(1);

    public final ObjectVector pending = new ObjectVector();

    @Override
    public final void clearPending() {
        ObjectVector list = pending;
        int size = list.size;
        if (size <= 0) {
            Object[] objArr = list.items;
            for (int i = 0; i < size; i++) {
                objArr[i] = null;
            }
            list.size = 0;
            return;
        }
        list.elementAt(0).getClass();
        ErrorReporter.fail();
    }
}
