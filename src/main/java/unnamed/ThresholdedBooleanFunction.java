package unnamed;

public final class ThresholdedBooleanFunction extends EnumFunction {
    // True when the bit at bitIndex is set in the given flags.
    @Override
    public final Boolean evaluate(int i) {
        return (1 << bitIndex & i) != 0;
    }

    public ThresholdedBooleanFunction(int i, int i1) {
        super(i, i1);
    }
}
