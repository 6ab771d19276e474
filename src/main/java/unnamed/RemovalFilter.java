/*
 * Filters for cleaning a profile store. Kind 10 matches values in a set, such as application rules
 * that point at removed profile ids; kind 11 matches preference keys the schema knows.
 */
package unnamed;

import java.util.Collection;
import java.util.function.Predicate;

public final class RemovalFilter implements Predicate {
    public final int kind;
    public final Object source;

    public RemovalFilter(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public boolean test(Object value) {
        if (kind == 10) return ((Collection) source).contains(value);
        return ((PreferenceSchema) source).isKnownKey((String) value);
    }
}
