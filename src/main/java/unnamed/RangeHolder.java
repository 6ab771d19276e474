/*
 * The range info of an accessibility node (a slider's or progress bar's current value), kept as
 * the platform object.
 */
package unnamed;

public final class RangeHolder {
    public final Object info;

    public RangeHolder(Object info) {
        this.info = info;
    }
}
