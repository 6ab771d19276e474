/*
 * Access mode subclass exposing one shared PRIVATE instance named private with the variadic flag
 * off.
 */
package unnamed;

public final class PrivateAccessMode extends AccessMode {
    public static final PrivateAccessMode PRIVATE = new PrivateAccessMode("private", false);

    public PrivateAccessMode(String name, boolean addVariadicMarker) {
        super(name, addVariadicMarker);
    }
}
