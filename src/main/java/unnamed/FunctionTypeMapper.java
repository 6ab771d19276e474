/*
 * Converts function flags into a three-value argument list: the name or NIL, a flag string and a
 * size.
 */
package unnamed;

public final class FunctionTypeMapper extends ArgumentFunction {
    public final ModuleOwner owner;

    public FunctionTypeMapper(ModuleOwner owner) {
        this.owner = owner;
    }

    @Override
    public final ArgumentList transformSignature(ArgumentList args) {
        // With no arguments the owner's default flags are used; otherwise the first argument must
        // pass checkThread.
        FunctionFlags flags = (args.arity() > 0 ? args.getFirstArg() : this.owner.inner.defaultArgs).flags;
        ArgumentChecker name = flags.name;
        // Flag letters always appear in c, l, r order, so flagC and flagR set give "cr", and no
        // flags give "".
        return ArgumentChecker.argsOf(name == null ? EmptyHolder.NIL : name, StringValue.valueOf(new StringBuffer().append(flags.flagC ? "c" : "").append(flags.flagL ? "l" : "").append(flags.flagR ? "r" : "").toString()), IntegerValue.valueOf(flags.size));
    }
}
