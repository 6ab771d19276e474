package unnamed;

/**
 * Builds the {@link String} representation of a value.
 */
public interface ToStringFunction {

    String format(Object value);
}
