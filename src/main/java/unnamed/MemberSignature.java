/*
 * Wraps a signature string as a value object whose equality, hash and string form all come from
 * that string.
 */
package unnamed;

public final class MemberSignature {
    public final String signature;

    public MemberSignature(String signature) {
        // A null signature makes equals and hashCode throw NullPointerException later.
        this.signature = signature;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof MemberSignature && this.signature.equals(((MemberSignature) other).signature);
    }

    @Override
    public final int hashCode() {
        return this.signature.hashCode();
    }

    @Override
    public final String toString() {
        return StringUtils3.appendAndClose(new StringBuilder("MemberSignature(signature="), this.signature, ')');
    }
}
