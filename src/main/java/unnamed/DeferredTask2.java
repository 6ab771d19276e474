/*
 * Packages one deferred action as a Runnable. kind selects which of five actions run performs,
 * target is the object it acts on, and argument is the int passed to it. The list constructor
 * fixes kind at 2 and the dispatcher constructor fixes it at 0, while the general constructor
 * takes kind as its second parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DeferredTask2 implements Runnable {

    public final int kind;

    public final Object target;

    /**
     * Not final, so it can be changed after construction and before run reads it.
     */
    public int argument;

    public DeferredTask2(List list, int i, Throwable error) {
        this.kind = 2;
        Validation.checkNotNull(list, "initCallbacks cannot be null");
        // The list is copied at construction, so later changes to the caller's list do not change
        // which listeners run notifies.
        this.target = new ArrayList(list);
        this.argument = i;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int i = this.argument;
        Object obj = this.target;
        switch (kind) {
            case 0:
                ((Dispatcher) obj).messages.post(i, 4);
                return;
            case 1:
                ProgressListener callback = (ProgressListener) ((Locator) obj).value;
                if (callback != null) {
                    callback.onProgress(i);
                    return;
                }
                return;
            case 2:
                ArrayList arrayList = (ArrayList) obj;
                int size = arrayList.size();
                // An argument of 1 reports success to every listener in the copy; any other value
                // reports failure to every listener.
                if (i != 1) {
                    for (int i2 = 0; i2 < size; i2++) {
                        ((LifecycleListener) arrayList.get(i2)).onFailed();
                    }
                    return;
                } else {
                    for (int i3 = 0; i3 < size; i3++) {
                        ((LifecycleListener) arrayList.get(i3)).onInitialized();
                    }
                    return;
                }
            case 3:
                ((ViewController) obj).scroller.scrollTo(i);
                return;
            // Any kind outside 0 to 3 treats target as a TaskRunner.
            default:
                ((TaskRunner) obj).handle(i);
                return;
        }
    }

    public DeferredTask2(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.argument = i;
    }

    public DeferredTask2(Dispatcher dispatcher) {
        this.kind = 0;
        this.target = dispatcher;
        this.argument = -1;
    }
}
