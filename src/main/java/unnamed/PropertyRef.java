/*
 * A reference to a property of a class, by owner class, name and JVM getter signature, as a
 * Kotlin property reference is compiled. Subclasses that read or write the property override get
 * and set; a plain reference only names it.
 */
package unnamed;

public class PropertyRef {
    public final Class owner;
    public final String name;
    public final String signature;
    public final int flags;

    public PropertyRef(Class owner, String name, String signature, int flags) {
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    public Object get(Object receiver) {
        throw new UnsupportedOperationException("Property " + name + " is not readable through this reference");
    }

    public void set(Object receiver, Object value) {
        throw new UnsupportedOperationException("Property " + name + " is not writable through this reference");
    }
}
