package unnamed;

/**
 * Each constant carries a fixed code, which getNumber returns.
 */
public enum VersionKind implements CodeHolder {
    LANGUAGE_VERSION(0),
    COMPILER_VERSION(1),
    API_VERSION(2);

    public final int code;

    VersionKind(int i) {
        this.code = i;
    }

    @Override
    public final int getNumber() {
        return this.code;
    }
}
