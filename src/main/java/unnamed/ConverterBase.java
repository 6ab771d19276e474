/*
 * Base for type converters whose defaults change nothing: annotations and types pass through
 * unchanged, both flags are false, and only IdentityConverter instances count as identity;
 * subclasses supply resolveType.
 */
package unnamed;

public abstract class ConverterBase {
    public static final IdentityConverter IDENTITY = new IdentityConverter();

    public Annotations normalize(Annotations annotations) {
        return annotations;
    }

    public KotlinType adjust(KotlinType kotlinType, Variance2 variance2) {
        return kotlinType;
    }

    public boolean isStrict() {
        return false;
    }

    public boolean isOptional() {
        return false;
    }

    public boolean isIdentity() {
        return this instanceof IdentityConverter;
    }

    public abstract TypeResult resolveType(KotlinType kotlinType);
}
