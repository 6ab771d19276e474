/*
 * Declares a get and set pair for one float value held on a PropertyTarget.
 */
package unnamed;

public abstract class FloatPropertyAccessor {
    public abstract float getValue(PropertyTarget propertyTarget);

    public abstract void setValue(PropertyTarget propertyTarget, float f);
}
