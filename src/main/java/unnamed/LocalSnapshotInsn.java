/*
 * A marker that records every local variable live at its address.
 */
package unnamed;

public final class LocalSnapshotInsn extends CodeMarker {
    public final RegisterSpecSet locals;

    public LocalSnapshotInsn(SourcePosition position, RegisterSpecSet locals) {
        super(position);
        this.locals = locals;
    }
}
