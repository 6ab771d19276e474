/*
 * Count hook of a plug-in script, called by LuaJ every 1000 instructions: it stops the script when
 * the worker is told to stop or when the script has run 10 million instructions.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public final class HookFunction extends VarArgFunction {
    /** Hook calls allowed; each stands for 1000 instructions. */
    public static final int MAX_CALLS = 10000;
    public final int[] instructions;
    public final AtomicBoolean cancelled;

    public HookFunction(int[] instructions, AtomicBoolean cancelled) {
        this.instructions = instructions;
        this.cancelled = cancelled;
    }

    @Override
    public Varargs invoke(Varargs args) {
        if (cancelled.get() || ++instructions[0] > MAX_CALLS) {
            throw new ExecutionLimitException();
        }
        return LuaValue.NONE;
    }
}
