/*
 * Takes the function passed as argument 1 and runs it with this service's ScriptRunner and the
 * default script environment, then returns the resulting argument list.
 */
package unnamed;

public final class TranslatorService extends VarArgHandler {

    public final ScriptRunner engine = new ScriptRunner();

    @Override
    public final ArgList processRequest(ArgList args) {
        // checkFunction makes sure argument 1 really is a function before anything is run.
        final FunctionValue function = args.arg(1).checkFunction();
        final ScriptEnvironment engine2 = ScriptValues.DEFAULT;
        return ScriptValues.invokeWith(this.engine, function, engine2);
    }
}
