/*
 * An annotation argument that could not be loaded, with the reason.
 */
package unnamed;

public final class ErrorConstValue extends ConstValue {
    public ErrorConstValue(String message) {
        super(message);
    }
}
