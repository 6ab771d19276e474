/*
 * A Java type of the dex writer, by descriptor. Long and double take two registers.
 */
package unnamed;

public final class DexType {
    public final String descriptor;

    public DexType(String descriptor) {
        this.descriptor = descriptor;
    }

    /** The type as a plain type; register types carry no extra information here. */
    public DexType baseType() {
        return this;
    }

    public boolean isWide() {
        return descriptor.equals("J") || descriptor.equals("D");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DexType && descriptor.equals(((DexType) other).descriptor);
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }

    @Override
    public String toString() {
        return descriptor;
    }
}
