/*
 * Constant that carries only a string. It evaluates to an ERROR_CONSTANT_VALUE error type whose
 * single argument is that string, and it prints as the same string.
 */
package unnamed;

public final class ErrorConstantValue extends ConstantValueBase {
    @Override
    public final KotlinTypeBase evaluate(Measurable measurable) {
        // Null check only: a null measurable throws NullPointerException, and it is not used
        // otherwise.
        measurable.getClass();
        String[] strValues = {value};
        return ErrorTypes.createErrorType(ErrorTypeKind.ERROR_CONSTANT_VALUE, strValues);
    }

    @Override
    public final Object unsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final String toString() {
        return value;
    }

    public final String value;

    public ErrorConstantValue(String value) {
        // The base constant is given the unit value, since the real content lives in value.
        super(UnitValue.INSTANCE);
        this.value = value;
    }
}
