/*
 * ValueOps implementation whose two flags choose how nodes are combined and wrapped. Stored nodes
 * may sit behind WeakReference or WeakValue wrappers, which unwrapNode strips. The getters expose
 * delegate, nullSafe and lenient under the interface's names.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class ExprRewriter implements ValueOps {
    public boolean nullSafe;
    public boolean lenient;
    public ArgumentChecker delegate;

    /**
     * Returns null when a WeakReference has been cleared; a WeakValue is unwrapped one level.
     */
    public static ArgumentChecker unwrapNode(Object object) {
        ArgumentChecker n = object instanceof WeakReference ? (ArgumentChecker) ((WeakReference) object).get() : (ArgumentChecker) object;
        return n instanceof WeakValue ? (ArgumentChecker) ((WeakValue) n).unwrap() : n;
    }

    public static ArgumentChecker wrapNode(ArgumentChecker node) {
        int tc = node.typeCode();
        // Type codes 5, 6 and 8 get a WeakValue wrapper and 7 an ExprVariant; any other node is
        // returned unchanged.
        switch (tc) {
            case 5:
            case 6:
            case 8:
                return new WeakValue(node);
            case 7:
                return new ExprVariant(node);
            default:
                return node;
        }
    }

    @Override
    public final ArgumentChecker getZero() {
        return this.delegate;
    }

    @Override
    public final boolean isNegative() {
        return this.nullSafe;
    }

    @Override
    public final TokenStream combine(ArgumentChecker lhs, ArgumentChecker rhs) {
        // With lenient set and the right node neither numeric, text nor a Literal, the result is
        // BinaryExpr mode 0 or a ChainedTypedNode over the wrapped node. Otherwise it is mode 1 or
        // a plain LuaTable2 entry.
        boolean strict = this.lenient;
        ArgumentChecker r = (ArgumentChecker) rhs.unwrap();
        if (r == null) return null;
        boolean lhsAlwaysFails = lhs.isNumeric() || lhs.isText() || lhs instanceof Literal;
        if (this.nullSafe && !lhsAlwaysFails) {
            boolean rhsAlwaysFails = r.isNumeric() || r.isText() || r instanceof Literal;
            return strict && !rhsAlwaysFails
                    ? new BinaryExpr(lhs, r, 0)
                    : new BinaryExpr(lhs, r, 1);
        } else {
            boolean rhsAlwaysFails = r.isNumeric() || r.isText() || r instanceof Literal;
            return strict && !rhsAlwaysFails
                    ? new ChainedTypedNode(lhs, wrapNode(r), null, 3)
                    : LuaTable2.createEntry(lhs, r);
        }
    }

    @Override
    public final ArgumentChecker negate(ArgumentChecker argument) {
        return this.lenient ? wrapNode(argument) : argument;
    }

    @Override
    public final ArgumentChecker getIndexed(ArgumentChecker[] arr, int idx) {
        ArgumentChecker v = arr[idx];
        if (v != null) {
            v = unwrapNode(v);
            // A slot whose reference was cleared is nulled, so later reads skip the unwrap.
            if (v == null) {
                arr[idx] = null;
            }
        }
        return v;
    }

    @Override
    public final boolean isPositive() {
        return this.lenient;
    }
}
