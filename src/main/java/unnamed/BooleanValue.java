/*
 * Boolean constant wrapping the integer held by BaseValue, with 0 meaning false and any other
 * value true; TRUE holds 1 and FALSE holds 0.
 */
package unnamed;

public final class BooleanValue extends BaseValue {
    public static final BooleanValue FALSE = new BooleanValue(0);
    public static final BooleanValue TRUE = new BooleanValue(1);

    @Override
    public final String valueString() {
        String result;
        // Only 0 prints as false, so any nonzero value counts as true; for example, new
        // BooleanValue(5).valueString() returns "true".
        if (this.value == 0) {
            result = "false";
        } else {
            result = "true";
        }

        return result;
    }

    @Override
    public final ValueType getType() {
        return ValueType.BOOLEAN;
    }

    @Override
    public final String getTypeName() {
        return "boolean";
    }

    @Override
    public final String toString() {
        String result;
        if (this.value == 0) {
            result = "boolean{false}";
        } else {
            result = "boolean{true}";
        }

        return result;
    }

    public BooleanValue(int value) {
        super(value);
    }
}
