/*
 * Pairs a Binding with an UnderlyingType and prints both in toString.
 */
package unnamed;

public final class InlineClassRepresentation extends ClassRepresentation {
    public final Binding underlyingPropertyName;
    public final UnderlyingType underlyingType;

    public InlineClassRepresentation(Binding name, UnderlyingType type) {
        // getClass throws NullPointerException for a null type; a null name is stored as given.
        type.getClass();
        this.underlyingPropertyName = name;
        this.underlyingType = type;
    }

    @Override
    public final String toString() {
        return "InlineClassRepresentation(underlyingPropertyName=" + this.underlyingPropertyName + ", underlyingType=" + this.underlyingType + ')';
    }
}
