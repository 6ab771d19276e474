/*
 * Builds a ReferenceValue with its flag false after requiring both arguments to be non-null.
 */
package unnamed;

public abstract class ReferenceFactory {
    public static final ReferenceValue create(Options options, AnnotationOwner owner) {
        options.getClass();
        owner.getClass();
        return new ReferenceValue(options, owner, false);
    }
}
