/*
 * Holds a fixed array of arguments addressed from 1, returning NIL for any index outside 1 to the
 * array length; getSelf is the first argument or NIL.
 */
package unnamed;

public final class TypeSequence extends ArgumentList {
    public final ArgumentChecker[] arguments;
    public TypeSequence(ArgumentChecker[] arguments) {
        super();
        this.arguments = arguments;
    }

    @Override
    public final ArgumentChecker getArg(int index) {
        if (index < 1) {
            return NilValue.NIL;
        }
        final ArgumentChecker[] arguments = this.arguments;
        if (index <= arguments.length) {
            return arguments[index - 1];
        }
        return NilValue.NIL;
    }

    @Override
    public final ArgumentChecker getSelf() {
        final ArgumentChecker[] arguments = this.arguments;
        if (arguments.length > 0) {
            return arguments[0];
        }
        return NilValue.NIL;
    }

    @Override
    public final void fillArguments(ArgumentChecker[] args, int startIndex, int count) {
        // Copies up to count entries and lets NoArguments fill the rest; for example, two
        // arguments with count 5 and startIndex 0 copy slots 0 and 1 and leave slots 2 to 4 to
        // NoArguments.
        int copied = Math.min(arguments.length, count);
        System.arraycopy(arguments, 0, args, startIndex, copied);
        NoArguments.INSTANCE.fillArguments(args, startIndex + copied, count - copied);
    }

    @Override
    public final int arity() {
        return arguments.length;
    }

    @Override
    public final ArgumentList slice(int index) {
        NoArguments none = NoArguments.INSTANCE;
        // Slicing is 1-based: index 1 returns this, an index past the end yields NoArguments, and
        // otherwise the tail from position index - 1 is wrapped; for example, four arguments
        // sliced at 3 give the last two.
        if (index <= 0) {
            ArgumentChecker.argumentError(1, "start must be > 0");
            throw null;
        }
        if (index == 1) {
            return this;
        }
        if (index > arguments.length) {
            none.slice(index - arguments.length);
            return none;
        }
        return ArgumentChecker.varargsOf(arguments, index - 1, arguments.length - (index - 1), none);
    }
}
