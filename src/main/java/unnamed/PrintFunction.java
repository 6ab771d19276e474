/*
 * A print builtin. Each argument passes through the global tostring function and is written to the
 * interpreter's stdout, tab-separated and ending with a newline, and the call returns nil.
 */
package unnamed;

public final class PrintFunction extends ArgumentFunction {

    public final Interpreter interpreter;

    public PrintFunction(Interpreter interpreter) {
        this.interpreter=interpreter;
    }

    @Override
    public final ArgumentList call(ArgumentList args) {
        Interpreter interp=this.interpreter;
        LuaTable2 table=interp.globals;

        // tostring is looked up once per call, so reassigning the global affects the next call.
        ArgumentChecker result1 = table.get(
          LuaString.valueOf("tostring")
          );

        int arity = args.arity();
        for(
int i = 1; i <= arity; i++) {
// Tabs go only before the second and later arguments; with zero arguments only the newline is
// printed.
if (i > 1) {
interp.globals.stdout.print('\t');
}
LuaString result2 = result1.invoke(
              args.getArg(i)).toStringValue();
interp.globals.stdout.print(result2.asJavaString());
}
        interp.globals.stdout.println();
        return NilValue.INSTANCE;
    }
}
