/*
 * Key for a type parameter that is identified only by its integer id: two keys are equal exactly
 * when their ids match, and the hash comes from the id alone, so equal keys hash alike.
 */
package unnamed;

public final class TypeParameterKey extends TypeKeyBase {

    public final int id;

    public TypeParameterKey(int id) {
        super();
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TypeParameterKey)) {
            return false;
        }
        TypeParameterKey other = (TypeParameterKey) obj;
        return this.id == other.id;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.id);
    }

    @Override
    public final String toString() {
        return "TypeParameter(id=" + this.id + ")";
    }
}
