/*
 * Holds a label, a priority and an initially empty item list, with the first and last node
 * references left null. The constructor rejects a null description via getClass, then walks the
 * observers from ObserverRegistry and null-checks each one.
 */
package unnamed;

import java.util.ArrayList;

public final class LabelledList {
    public LabelledNode first;
    public LabelledNode last;
    public int priority;
    public final String label;
    public final ArrayList items;

    public LabelledList(int priority2, String description) {
        description.getClass();
        this.priority = priority2;
        this.label = description;
        this.items = new ArrayList(0);

        Observer.INSTANCE.getClass();

        Iterable observers = ObserverRegistry.observers();

        ArrayList arrayList = new ArrayList();

        for (Observer observer : (Iterable<Observer>) observers) {
            observer.getClass();
        }
    }
}
