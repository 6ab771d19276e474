/*
 * Lua library function that stores a value under an integer key of a table and returns the table.
 * The one-argument and two-argument forms raise an argument error for the missing value.
 */
package unnamed;

import org.luaj.vm2.lib.LibFunction;

public final class SetIndexFunction extends LibFunction {
    @Override
    public final ArgumentChecker I(ArgumentChecker table) {
        ArgumentChecker.argumentError(2, "value");
        throw null;
    }

    @Override
    public final ArgumentChecker L(ArgumentChecker table, ArgumentChecker key) {
        ArgumentChecker.argumentError(3, "value");
        throw null;
    }

    @Override
    public final ArgumentChecker M(ArgumentChecker table, ArgumentChecker key, ArgumentChecker value) {
        LuaTable2 t = table.checkTable();
        int k = key.checkInt();
        t.set(k, value);
        return t;
    }
}
