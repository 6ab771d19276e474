/*
 * Base for 1-based argument lists. Subclasses supply arity, getArg, getSelf and slice, and every
 * typed accessor here routes through getArg followed by a checkNumber, checkString or checkThread
 * call. simplify collapses the list to the smallest form for its arity, and toString shows the
 * arguments as a parenthesised list.
 */
package unnamed;

public abstract class ArgumentList {
    /**
     * Set to 1 by the only constructor and final, so toString always takes the describe branch.
     */
    public final int kind;

    public ArgumentList() {
        kind = 1;
    }

    public abstract int arity();

    public abstract ArgumentChecker getArg(int i);

    public double getDoubleArg(int i) {
        return getArg(i).checkNumber().toDouble();
    }

    public int getIntArg(int i) {
        return getArg(i).checkNumber().toInt();
    }

    public StringValue getArgValue(int i) {
        return getArg(i).checkString();
    }

    public ThreadValue getFirstArg() {
        return getArg(1).checkThread();
    }

    /**
     * Copies arguments 1..count into args[offset..offset+count-1]; for example offset 0 and count
     * 3 put getArg(1..3) into slots 0..2. The array must hold at least offset+count slots.
     */
    public void fillArguments(ArgumentChecker[] args, int offset, int count) {
        for (int i = 0; i < count; ++i) {
            args[offset + i] = getArg(1 + i);
        }
    }

    /**
     * Arity 0 gives NilValue.NIL, 1 gives getSelf(), 2 pairs getSelf() with getArg(2), and 3 or
     * more copies every argument into a ValueSequence.
     */
    public ArgumentList simplify() {
        int count = arity();
        switch (count) {
            case 0:
                return NilValue.NIL;
            case 1:
                return getSelf();
            case 2:
                ArgumentChecker first = getSelf();
                ArgumentChecker second = getArg(2);
                return new TypePair(first, second);
            default:
                ArgumentChecker[] array = new ArgumentChecker[count];
                fillArguments(array, 0, count);
                return new ValueSequence(array);
        }
    }

    public abstract ArgumentList slice(int offset);

    public ArgumentList unwrap() {
        return this;
    }

    public boolean isFirstArgTrue() {
        return getArg(1).toBoolean();
    }

    public int getIntArgValue(int i, int defaultValue) {
        return getArg(i).optInt(defaultValue);
    }

    public String getStringArgValue(int i, String str) {
        return getArg(i).optString(str);
    }

    /**
     * Joins each argument's own describe text with commas inside parentheses; two arguments x and
     * y give "(x,y)", and zero arguments give "()".
     */
    public String describe() {
        TextBuffer buffer = new TextBuffer();
        buffer.append("(");
        int iArity = arity();
        for (int i = 1; i <= iArity; ++i) {
            if (i > 1) {
                buffer.append(",");
            }
            buffer.append(this.getArg(i).describe());
        }

        buffer.append(")");
        // If the buffer holds no value, describe falls back to the buffer's string value.
        ArgumentChecker value = (ArgumentChecker) buffer.value;
        return (value == null ? buffer.toStringValue() : value).describe();
    }

    public abstract ArgumentChecker getSelf();

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                return this.describe();
            default:
                return super.toString();
        }
    }
}
