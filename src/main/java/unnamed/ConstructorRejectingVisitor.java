/*
 * Visitor built over a Context2 that rejects any constructor descriptor with an
 * IllegalStateException naming it. Both kind values behave the same way. data is cast to Unit
 * before the throw, so non-Unit data ends in a ClassCastException instead.
 */
package unnamed;

public final class ConstructorRejectingVisitor extends MessageSizeCache {
    public final int kind;

    public ConstructorRejectingVisitor(Context2 context, int kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    public final Object visitConstructor(ConstructorDescriptor descriptor, Object data) {
        switch (this.kind) {
            case 0:
                {
                    Unit unit = (Unit) data;
                    throw new IllegalStateException("No constructors should appear here: " + descriptor);
                }
            default:
                {
                    Unit unit = (Unit) data;
                    throw new IllegalStateException("No constructors should appear here: " + descriptor);
                }
        }
    }
}
