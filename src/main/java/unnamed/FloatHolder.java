/*
 * Copies a Locator's content as a Float; any other content type throws ClassCastException.
 */
package unnamed;

public final class FloatHolder {
    public final Float value;

    public FloatHolder(Locator locator) {
        this.value = (Float) locator.content;
    }
}
