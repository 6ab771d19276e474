/*
 * Identifies a type parameter by its integer id alone: equality, hashing and printing use only id.
 */
package unnamed;

public final class TypeParameterId extends TypeNode {
    public final int id;

    public TypeParameterId(int i) {
        this.id = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof TypeParameterId) && this.id == ((TypeParameterId) obj).id;
    }

    @Override
    public final int hashCode() {
        // Equal to id itself, so id 3 hashes to 3 and prints as TypeParameter(id=3).
        return Integer.hashCode(this.id);
    }

    @Override
    public final String toString() {
        return "TypeParameter(id=" + this.id + ")";
    }
}
