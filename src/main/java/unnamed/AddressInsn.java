/*
 * A marker whose address branches, catch ranges and handlers refer to.
 */
package unnamed;

public final class AddressInsn extends CodeMarker {
    public AddressInsn(SourcePosition position) {
        super(position);
    }
}
