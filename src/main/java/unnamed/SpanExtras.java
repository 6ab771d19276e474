/*
 * Chain of binding maps: each instance holds its own BindingArray plus an optional parent, and
 * lookups and printing walk from the child to the root. A parent must already be frozen before a
 * child is built on it. merge flattens two chains into one new frozen TraceContext, treating
 * TraceContext.EMPTY as the identity and rejecting any key that is bound twice.
 */
package unnamed;

import java.util.Set;

public abstract class SpanExtras {
    public static final BindingKey marker = new BindingKey();
    public final BindingArray bindings;
    public boolean frozen;
    public final SpanExtras parent;

    public SpanExtras(SpanExtras spanExtras, BindingArray bindingArray) {
        this.frozen = false;
        if (spanExtras != null) {
            Checks.checkState(spanExtras.frozen);
        }
        this.parent = spanExtras;
        this.bindings = bindingArray;
    }

    public static SpanExtras merge(SpanExtras spanExtras, SpanExtras spanExtras2) {
        spanExtras.getClass();
        SpanExtras spanExtras3 = TraceContext.EMPTY;
        if (spanExtras == spanExtras3) {
            return spanExtras2;
        }
        spanExtras2.getClass();
        if (spanExtras2 == spanExtras3) {
            return spanExtras;
        }
        // When the set holds a single chain, because both arguments are the same, that chain is
        // returned as is.
        Set distinct = Query.setOf(2, spanExtras, spanExtras2);
        if (distinct.isEmpty()) {
            return spanExtras3;
        }
        if (distinct.size() == 1) {
            return (SpanExtras) distinct.iterator().next();
        }
        // The first pass counts bindings over every level of both chains to size the new array;
        // for example, a child with 2, its parent with 1 and another chain with 3 give 6.
        int i = 0;
        for (SpanExtras spanExtras4 : (Set<SpanExtras>) distinct) {
            do {
                i += spanExtras4.bindings.size;
                spanExtras4 = spanExtras4.parent;
            } while (spanExtras4 != null);
        }
        if (i == 0) {
            return spanExtras3;
        }
        BindingArray bindingArray = new BindingArray(i);
        for (SpanExtras spanExtras5 : (Set<SpanExtras>) distinct) {
            do {
                for (int i2 = 0; i2 < spanExtras5.bindings.size; i2++) {
                    // Copies every level into one flat array. A key that is already present makes
                    // checkArgument fail with "Duplicate bindings".
                    Checks.checkArgument(bindingArray.put((BindingKey) spanExtras5.bindings.keyAt(i2), spanExtras5.bindings.valueAt(i2)) == null, "Duplicate bindings: %s", spanExtras5.bindings.keyAt(i2));
                }
                spanExtras5 = spanExtras5.parent;
            } while (spanExtras5 != null);
        }
        // The merged context has no parent, since all levels are already flattened into its own
        // array.
        return new TraceContext(null, bindingArray).freeze();
    }

    /**
     * Freezing marks this instance. An empty instance with a parent returns that parent instead,
     * so empty levels do not stay in chains; freezing twice reports a state error.
     */
    public final SpanExtras freeze() {
        if (!this.frozen) {
            this.frozen = true;
            SpanExtras spanExtras = this.parent;
            if (spanExtras == null || !this.bindings.isEmpty()) {
                return this;
            }
            return spanExtras;
        }
        ErrorReporter.stateError("Already frozen");
        return null;
    }

    public final boolean hasBinding() {
        // Checks for marker in this level first, then recursively in the parents.
        if (this.bindings.containsKey(marker)) {
            return true;
        }
        SpanExtras spanExtras = this.parent;
        if (spanExtras == null || !spanExtras.hasBinding()) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SpanExtras<");
        // Prints only the binding values, starting with this level and ending with the root.
        for (SpanExtras spanExtras = this; spanExtras != null; spanExtras = spanExtras.parent) {
            for (int i = 0; i < spanExtras.bindings.size; i++) {
                sb.append(spanExtras.bindings.valueAt(i));
                sb.append("], ");
            }
        }
        sb.append(">");
        return sb.toString();
    }
}
