/*
 * A nested annotation used as an annotation argument.
 */
package unnamed;

public final class AnnotationConstValue extends ConstValue {
    public AnnotationConstValue(AnnotationModel value) {
        super(value);
    }
}
