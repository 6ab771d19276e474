/*
 * A simple (unqualified) name of a declaration, such as an annotation parameter.
 */
package unnamed;

public final class SimpleName {
    public final String name;

    public SimpleName(String name) {
        this.name = name;
    }

    public String asString() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SimpleName && name.equals(((SimpleName) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
