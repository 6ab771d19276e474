/*
 * Single-method interface exposing a FlowOutput through getOwner.
 */
package unnamed;

public interface Holder2 {
    public FlowOutput getOwner();
}
