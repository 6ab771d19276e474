/*
 * Names stream directions; toString returns the label instead of the constant name.
 */
package unnamed;

public enum StreamDirection {
    IN("in" ),
    OUT("out" ),
    INV(""   );

    public final String label;

    StreamDirection(String label) {
        this.label=label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
