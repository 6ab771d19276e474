/*
 * Three presence states, each with a fixed integer code returned by getNumber.
 */
package unnamed;

public enum Presence implements CodeHolder {
    UNSPECIFIED(0),
    MUST_USE(1),
    EXPLICITLY_IGNORABLE(2),
    ;

    @Override
    public final int getNumber() {
        return number;
    }

    public final int number;

    Presence(int number) {
        this.number = number;
    }
}
