/*
 * Shared constant pair of two empty strings, both typed STRING.
 */
package unnamed;

public abstract class EmptyValues {
    public static final StringPair emptyValue = new StringPair(ValueType2.STRING, "", ValueType2.STRING, "");
}
