/*
 * Built-in that replaces one argument of a composite value in place; its arguments are the target,
 * a 1-based index and the new expression.
 */
package unnamed;

public final class SetArgumentOperator extends BuiltinFunction
{
    @Override
    public final ConsSlot evaluate(final ConsSlot args) {
        final Value target = args.getItem(1).resolve();
        final int index = args.getInt(2);
        final Expr value = args.getItem(3);
        if (target instanceof CompositeValue) {
            final CompositeValue composite = (CompositeValue) target;
            // A null result from argumentAt skips the write and yields EMPTY.
            final ArgumentList result = AbstractFunctionMapper.argumentAt(composite, index);
            if (result != null) {
                // slots is 0-based, so index 1 writes slot 0; each slot names an array and a
                // position in it.
                final Slot slot = composite.slots[index - 1];
                ((Expr[]) slot.array)[slot.index] = value;
                return result;
            }
        }
        // Non-composite targets also give EMPTY.
        return Values.EMPTY;
    }
}
