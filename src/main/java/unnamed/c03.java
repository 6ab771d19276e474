package unnamed;

/**
 * Collects strings under an int key, for example locale aliases under the string id of the
 * voice command they stand for.
 */
public interface c03 {
    void addToSetForKey(int key, String value);
}
