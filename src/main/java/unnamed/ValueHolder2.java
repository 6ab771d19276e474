/*
 * Carries one ValueSource as a TypeArgument, held in a final field.
 */
package unnamed;

public final class ValueHolder2 implements TypeArgument {
    public final ValueSource source;

    public ValueHolder2(ValueSource delegate) {
        this.source = delegate;
    }
}
