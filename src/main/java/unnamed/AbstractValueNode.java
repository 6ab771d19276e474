/*
 * Base for constant nodes that return their value as an Object and print as the simple class name
 * with that value in parentheses.
 */
package unnamed;

public abstract class AbstractValueNode extends ConstantValue {
    public abstract Object getValue();

    @Override
    public final String toString() {
        // String constants read their value field directly and are wrapped in double quotes; every
        // other subclass goes through getValue(), so a null result from it throws here.
        return StringUtils3.finishWith(new StringBuilder().append(getClass().getSimpleName()).append('('), this instanceof StringConstantValue ? "\"" + ((StringConstantValue) this).value + "\"" : getValue().toString(), ')');
    }
}
