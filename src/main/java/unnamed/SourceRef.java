/*
 * Where a loaded declaration comes from; NONE when there is no source to point at.
 */
package unnamed;

public class SourceRef {
    public static final SourceRef NONE = new SourceRef();
}
