/*
 * Immutable key pairing a type parameter with its type attributes, with value equality and hashing
 * so that it can be used in maps or sets. Both parts are required at construction, and equals,
 * hashCode and toString all use the same two fields.
 */
package unnamed;

public final class DataToEraseUpperBound {
    public final TypeAttrs typeAttr;
    public final TypeParameterRef typeParameter;

    public DataToEraseUpperBound(TypeParameterRef typeParameterRef, TypeAttrs typeAttrs) {
        // getClass() on a null reference throws, so a missing argument fails here rather than
        // later in hashCode.
        typeParameterRef.getClass();
        typeAttrs.getClass();
        this.typeParameter = typeParameterRef;
        this.typeAttr = typeAttrs;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof DataToEraseUpperBound)) {
            return false;
        }
        DataToEraseUpperBound dataToEraseUpperBound = (DataToEraseUpperBound) obj;
        return EqualityCheck.equal(dataToEraseUpperBound.typeParameter, this.typeParameter) && EqualityCheck.equal(dataToEraseUpperBound.typeAttr, this.typeAttr);
    }

    public int hashCode() {
        int hashCode = this.typeParameter.hashCode();
        // Equals typeAttr hash plus 32 times the parameter hash, e.g. parameter 1 and attrs 5 give
        // 5 + 31 + 1 = 37.
        return this.typeAttr.hashCode() + (hashCode * 31) + hashCode;
    }

    public String toString() {
        return "DataToEraseUpperBound(typeParameter=" + this.typeParameter + ", typeAttr=" + this.typeAttr + ')';
    }
}
