/*
 * Base for function-typed values: it fixes the type checks, id 6 and name "function", returns
 * itself from the function casts and derives its Lua text from asString.
 */
package unnamed;

public abstract class FunctionValue extends ArgumentChecker {
    public static LuaTable2 sharedInstance;

    @Override
    public final boolean isFunction() {
        return true;
    }

    @Override
    public final int typeId() {
        return 6;
    }

    @Override
    public final String typeName() {
        return "function";
    }

    /**
     * Keeps the text after the last '.' or '$'. For a.b.Outer$Inner this gives Inner, and a name
     * with neither character is kept whole, since -1 + 1 = 0.
     */
    public final String simpleName() {
        String name = this.getClass().getName();
        return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
    }

    public String displayName() {
        return this.simpleName();
    }

    @Override
    public final FunctionValue checkFunction() {
        return this;
    }

    @Override
    public abstract String asString();

    @Override
    public final FunctionValue asFunction() {
        return this;
    }

    /**
     * Returns the static sharedInstance, which is null until something assigns it and is shared by
     * every subclass that does not override this.
     */
    @Override
    public ArgumentChecker getSharedValue() {
        return sharedInstance;
    }

    @Override
    public final LuaString toLuaString() {
        return LuaString.valueOf(this.asString());
    }

}
