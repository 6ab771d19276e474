/*
 * A contract for an object that tests float values, reports a float level and can be reset.
 */
package unnamed;

public interface FloatController {

    public abstract boolean accepts(float s);

    public abstract float getLevel();

    public abstract void reset();
}
