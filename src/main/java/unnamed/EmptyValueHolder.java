/*
 * Shares one EMPTY instance built with ValueKind.EMPTY, and getKind returns whatever kind the
 * constructor received.
 */
package unnamed;

public final class EmptyValueHolder extends ValueHolder {
    public static final EmptyValueHolder EMPTY = new EmptyValueHolder(ValueKind.EMPTY);

    @Override
    public final ValueKind getKind() {
        return this.kind;
    }

    public EmptyValueHolder(ValueKind valueKind) {
        super(valueKind);
    }
}
