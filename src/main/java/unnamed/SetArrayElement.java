/*
 * Sets a closure's upvalue. Argument 1 is the function, argument 2 is the 1-based upvalue index
 * and argument 3 is the new value. It writes the value into the upvalue's backing array slot and
 * returns the upvalue's name. It returns NIL when the function is not a closure or the index has
 * no name.
 */
package unnamed;

public final class SetArrayElement extends ArgumentFunction {
    @Override
    public final ArgumentList invoke(ArgumentList args) {
        FunctionValue function = args.getArg(1).checkFunction();
        int index = args.getIntArg(2);
        ArgumentChecker value = args.getArg(3);
        if (function instanceof ClosureValue) {
            ClosureValue closure = (ClosureValue) function;
            StringValue name = UpvalueLookup.findUpvalue(closure, index);
            if (name != null) {
                AlertDialogBuilderBase upvalue = closure.upvalues[index - 1];
                ((ArgumentChecker[]) upvalue.values)[upvalue.index] = value;
                return name;
            }
        }

        return Values.NIL;
    }
}
