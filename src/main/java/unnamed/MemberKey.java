/*
 * A class member by its JVM signature (name and descriptor); a parameter adds @ and its index.
 */
package unnamed;

public final class MemberKey {
    public final String signature;

    public MemberKey(String signature) {
        this.signature = signature;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MemberKey && signature.equals(((MemberKey) other).signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return signature;
    }
}
