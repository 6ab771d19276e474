/*
 * Clearable component owning a SparseList queue, plus a static ComponentFactory built at class
 * load.
 */
package unnamed;

public class ClearableBuffer extends ClearableComponent {

    public static final ComponentFactory DEFAULT_POOL;

    public final SparseList queue;

    static {

        DEFAULT_POOL = new ComponentFactory(1);

    }

    public ClearableBuffer() {

        super();
        this.queue = new SparseList();

    }

    @Override
    public final void clear() {

        SparseList queue = this.queue;
        int size = queue.size;
        // An empty queue is reset by nulling slots up to size and zeroing size; otherwise element
        // 0 is dereferenced and Logger5.report is called.
        if(size <= 0) {

            Object[] values = queue.values;
            for(int i = 0; i < size; ++i) {

                values[i] = null;

            }

            queue.size = 0;
            return;

        }

        queue.valueAt(0).getClass();
        Logger5.report();

    }

}
