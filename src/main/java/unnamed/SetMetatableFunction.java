/*
 * Library function that sets or clears a table's metatable. It refuses when the current metatable
 * holds a non-nil METATABLE field.
 */
package unnamed;

import org.luaj.vm2.lib.LibFunction;

public final class SetMetatableFunction extends LibFunction {
    @Override
    public final ArgumentChecker call(ArgumentChecker ifHandle) {
        // A call with only one argument reports argument 2 as missing.
        ArgumentChecker.argError(2, "value");
        throw null;
    }

    @Override
    public final ArgumentChecker call(ArgumentChecker ifHandle, ArgumentChecker av) {
        LuaTable2 ops = ifHandle.checkTable();
        ArgumentChecker mm = ops.getMetatable();
        if (mm != null && !mm.rawGet(ArgumentChecker.METATABLE).isNil()) {
            ArgumentChecker.error("cannot change a protected metatable");
            throw null;
        }
        // Nil clears the metatable; any other value must be a table.
        return ifHandle.setMetatable(av.isNil() ? null : av.checkTable());
    }
}
