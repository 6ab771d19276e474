package unnamed;

/**
 * Collects strings under an int key, for example locale aliases under the string id of the
 * voice command they stand for.
 */
public interface KeyedStringCollector {
    void addToSetForKey(int key, String value);
}
