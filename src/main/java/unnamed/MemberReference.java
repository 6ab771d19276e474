/*
 * The base for constant-pool references to a class member, identified by its declaring class and
 * member name. Equality, hashing and text form are all built from these two fields.
 */
package unnamed;

public abstract class MemberReference extends ConstantBase {
    public final ValueType declaringClass;
    public final MemberName memberName;

    public MemberReference(ValueType definingClass, MemberName memberName) {
        super();

        // A null declaring class is rejected; the throw after fail ends this branch whatever fail
        // does. memberName is not checked here.
        if (definingClass == null) {
            Preconditions2.fail("definingClass == null");
            throw null;
        } else {
            this.declaringClass = definingClass;
            this.memberName = memberName;
        }
    }

    @Override
    public final String qualifiedName() {
        return declaringClass.type.toHuman() + "." + memberName.qualifiedName();
    }

    @Override
    public final boolean equals(Object other) {
        // Comparing runtime classes means two subclasses with equal fields are still unequal.
        if (other != null && this.getClass() == other.getClass()) {
            MemberReference ref = (MemberReference) other;
            return declaringClass.equals(ref.declaringClass) &&
                   memberName.equals(ref.memberName);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Evaluates as (declaringClass hash * 31) XOR the member name hash.
        return declaringClass.hashCode() * 31 ^ memberName.hashCode();
    }

    @Override
    public final String toString() {
        return typeName() + "{" + qualifiedName() + "}";
    }
}
