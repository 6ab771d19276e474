/*
 * Writes one value into a local slot's array and returns the binding for that position. It picks a
 * scope, then reads a slot index, a 1-based position and a value from the arguments that follow.
 * It binds the position through the slot's closure prototype and stores the value only when that
 * binding succeeds.
 */
package unnamed;

public final class ArrayStepRule extends ArgumentFunction {
    public final ExecutionOwner owner;

    public ArrayStepRule(ExecutionOwner owner) {
        this.owner = owner;
    }

    @Override
    public final ArgumentList call(ArgumentList args) {
        ArgumentChecker first = args.getArg(1);
        boolean hasScope = first instanceof ScopeValue;
        ExecutionOwner owner = this.owner;
        ScopeValue scope;
        int index;
        // An explicit ScopeValue shifts the rest by one: with it the slot index is argument 2,
        // position 3 and value 4; without it they are arguments 1, 2 and 3.
        if (hasScope) {
            scope = args.getScopeArg();
            index = 2;
        } else {
            scope = owner.state.currentScope;
            index = 1;
        }
        int next = index + 1;
        int slotIndex = args.getIntArg(index);
        int position = args.getIntArg(next);
        ArgumentChecker value = args.getArg(index + 2);
        DelaunayTriangulationBuilder slot = ExecutionOwner.localsOf(scope).slotAt(slotIndex);
        if (slot != null) {
            FunctionValue function = (FunctionValue) slot.second;
            BoundValue bound;
            // Only a ClosureValue can bind; any other function leaves bound null, so the call
            // returns MissingValue, and a missing slot returns NilValue.
            if (!(function instanceof ClosureValue)) {
                bound = null;
            } else {
                bound = ((FunctionValue) slot.second).prototype().parameters.bind(position, slot.first);
            }
            // On success the value goes to index position - 1 because positions are 1-based:
            // position 1 writes element 0 of the slot's third array.
            if (bound != null) {
                ((ArgumentChecker[]) slot.third)[position - 1] = value;
                return bound;
            }
            return MissingValue.INSTANCE;
        }
        return NilValue.INSTANCE;
    }
}
