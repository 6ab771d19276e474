/*
 * Contract for objects holding an int-array state that react to changes and reset.
 */
package unnamed;

public interface StatefulDrawable {
    int[] getState();

    boolean onStateChange(int[] state);

    void reset();
}
