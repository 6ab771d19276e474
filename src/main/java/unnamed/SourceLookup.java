/*
 * Gives the source a class's declarations come from.
 */
package unnamed;

public interface SourceLookup {
    SourceRef sourceFor(ClassKey classKey);
}
