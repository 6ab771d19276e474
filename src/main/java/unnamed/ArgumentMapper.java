/*
 * A single-method contract that turns a RawArgument into a MappedArgument.
 */
package unnamed;

public interface ArgumentMapper {
    MappedArgument map(RawArgument argument);
}
