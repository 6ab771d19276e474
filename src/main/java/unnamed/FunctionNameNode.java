/*
 * Reports a Lua thread's debug hook: the hook function or nil, a mask string, and the count. The
 * mask has "c", "l" and "r" in that order for call, line and return hooks; call and return alone
 * give "cr".
 */
package unnamed;

public final class FunctionNameNode extends VarArgFunctionBase {
    public final DebugLibrary owner;

    public FunctionNameNode(DebugLibrary debugLibrary) {
        owner = debugLibrary;
    }

    @Override
    public final ArgumentList buildSignature(ArgumentList args) {
        // With no arguments, the running thread from the owning library's globals is used.
        HookState hookState = (args.argCount() > 0 ? args.checkThread() : owner.globals.runningThread).hookState;
        LuaValue hookFunction = hookState.hookFunction;
        return LuaValue.varargsOf(hookFunction != null ? hookFunction : NilValue.NIL, StringValue.valueOf(new StringBuffer().append(hookState.hookCall ? "c" : "").append(hookState.hookLine ? "l" : "").append(hookState.hookReturn ? "r" : "").toString()), IntegerValue.valueOf(hookState.hookCount));
    }
}
