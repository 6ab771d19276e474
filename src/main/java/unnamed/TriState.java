package unnamed;

/**
 * Each constant carries a fixed code from 0 to 2, which getNumber returns.
 */
public enum TriState implements CodeHolder {
    TRUE(0),
    FALSE(1),
    NULL(2);

    public final int code;

    private TriState(int i) {
        this.code = i;
    }

    @Override
    public final int getNumber() {
        return this.code;
    }
}
