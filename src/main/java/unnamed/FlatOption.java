/*
 * One option of a quick options group as a flat selector entry shows it: its id, the supplier of
 * its spoken label, what a double tap runs when the option has no handler (its result says whether
 * the option could act), and the handler a swipe step runs, or null.
 */
package unnamed;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class FlatOption {
    public final String id;
    public final Supplier label;
    public final BooleanSupplier availability;
    public final Predicate handler;

    public FlatOption(String id, Supplier label, BooleanSupplier availability, Predicate handler) {
        this.id = id;
        this.label = label;
        this.availability = availability;
        this.handler = handler;
    }
}
