package unnamed;

public final class NamedSource extends SourceEntry {
    public final String name;

    public NamedSource(String name) {
        // Stored as given; null is not rejected.
        this.name = name;
    }
}
