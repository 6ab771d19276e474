/*
 * Adds nothing to ConstructorBindingBase: it passes the class to the superclass constructor and
 * lets NoSuchMethodException from it propagate.
 */
package unnamed;

public final class ReflectiveConstructorBinding extends ConstructorBindingBase {
    public ReflectiveConstructorBinding(Class cls) throws NoSuchMethodException {
        super(cls);
    }
}
