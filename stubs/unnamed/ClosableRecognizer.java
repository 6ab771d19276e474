/* Stand-in for ML Kit's closeable detector interface, as the tree names it: not the real library. */
package unnamed;

public interface ClosableRecognizer {
    void close();
}
