/*
 * An enumeration of three signature schemes with no extra data.
 */
package unnamed;

public enum SignatureScheme {
    DEFAULT,
    SIGNED,
    FIXED;

    private SignatureScheme() {
    }
}
