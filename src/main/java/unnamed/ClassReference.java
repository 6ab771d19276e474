/*
 * Wraps a Class as a ClassReferenceType that compares equal when the wrapped classes match by
 * ArrayUtils.objectsEqual, hashes by the class, and prints the class with a note that Kotlin
 * reflection is not available.
 */
package unnamed;

public final class ClassReference implements ClassReferenceType {
    public final Class type;

    public ClassReference(Class jClass) {
        // Throws NullPointerException when given a null class.
        jClass.getClass();
        this.type = jClass;
    }

    @Override
    public final boolean equals(Object object) {
        Class jClass;
        if (object instanceof ClassReference &&
                ArrayUtils.objectsEqual(this.type, (jClass = ((ClassReference) object).type))) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public final Class getJavaClass() {
        return this.type;
    }

    @Override
    public final String toString() {
        return this.type.toString() + " (Kotlin reflection is not available)";
    }
}
