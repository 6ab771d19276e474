/*
 * Supplies a list on demand through provide(). In one mode it builds a new list by passing each
 * element through TypeFilter.apply and dropping null results. In the other it hands back the
 * stored list unchanged, and the constructor used picks the mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LazyFilteredList implements ValueProvider {
    /**
     * 0 means filter on each provide() call and 1 means return items as is; it is fixed by
     * whichever constructor ran.
     */
    public final int mode;
    public final List items;

    public LazyFilteredList(List items, ModeTag _unused) {
        this.mode = 0;
        this.items = items;
    }

    public LazyFilteredList(List items) {
        this.mode = 1;
        this.items = items;
    }

    @Override
    public final Object provide() {
        int mode = this.mode;
        Iterable items = this.items;
        switch (mode) {
            case 0:
                ArrayList arrayList = new ArrayList();
                Iterator values = ((Iterable) items).iterator();
                while (values.hasNext()) {
                    TypeMarker value = (TypeMarker) values.next();
                    // A null element throws NullPointerException here, before the filter sees it.
                    value.getClass();
                    KotlinType filteredValue = TypeFilter.apply((KotlinType) value);
                    if (filteredValue != null) {
                        arrayList.add(filteredValue);
                    }
                }
                return arrayList;
            default:
                return items;
        }
    }
}
