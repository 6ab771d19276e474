/*
 * Everything needed to read one class's serialized metadata: its names, its message, the metadata
 * version and its source.
 */
package unnamed;

public final class ClassDataEntry {
    public final NameTable names;
    public final ClassMessage message;
    public final VersionInfo version;
    public final SourceRef source;

    public ClassDataEntry(NameTable names, ClassMessage message, VersionInfo version, SourceRef source) {
        this.names = names;
        this.message = message;
        this.version = version;
        this.source = source;
    }
}
