/*
 * Routes every LuaJ call form to the two-argument call, filling absent arguments with nil and
 * ignoring a third.
 */
package unnamed;

import org.luaj.vm2.lib.LibFunction;

public abstract class AbstractBinaryLibFunction extends LibFunction {
    @Override
    public final LuaValue call() {
        LuaNil nil = LuaNil._NIL;
        return call(nil, nil);
    }

    @Override
    public final LuaValue call(LuaValue LuaValue) {
        return call(LuaValue, LuaNil._NIL);
    }

    @Override
    public final LuaValue call(LuaValue LuaValue, LuaValue LuaValue2, LuaValue LuaValue3) {
        return call(LuaValue, LuaValue2);
    }

    @Override
    public final Varargs invoke(Varargs varargs) {
        // Only the single value returned by call comes back; any further varargs are ignored.
        return call(varargs.arg1(), varargs.arg(2));
    }

    @Override
    public abstract LuaValue call(LuaValue LuaValue, LuaValue LuaValue2);
}
