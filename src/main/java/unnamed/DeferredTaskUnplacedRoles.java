/*
 * The role of DeferredTask that belongs to another version of the program and has no place in the
 * running one: a bottom sheet's auto-repeat step, with a delay that depends on how often it has
 * run. BottomSheetController and BottomSheetItem are absent from the tree, so this member was
 * taken out of DeferredTask as it was written; nothing calls this class and it stays out of the
 * build.
 */
package unnamed;

public final class DeferredTaskUnplacedRoles implements Runnable {
    public final Object target;

    public int counter;

    public final Object payload;

    public final int kind;

    public DeferredTaskUnplacedRoles(BottomSheetController controller, BottomSheetItem item) {
        this.kind = 2;
        this.payload = controller;
        this.target = item;
    }

    @Override
    public void run() {
        Object payload = this.payload;
        Object target = this.target;
        BottomSheetController c = (BottomSheetController) payload;
        if (c.active) {
            c.advance((BottomSheetItem) target);
            int n = ++this.counter;
            long delay = (n > 15) ? 150L : (n > 5) ? 120L : 180L;
            c.handler.postDelayed(this, delay);
        }
    }
}
