/*
 * A marker where a local variable starts in a register.
 */
package unnamed;

public final class LocalStartInsn extends CodeMarker {
    public final RegisterSpec local;

    public LocalStartInsn(SourcePosition position, RegisterSpec local) {
        super(position);
        this.local = local;
    }
}
