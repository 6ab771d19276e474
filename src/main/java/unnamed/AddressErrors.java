/*
 * Fails an instruction address pass whose running address went negative (overflowed).
 */
package unnamed;

public abstract class AddressErrors {
    public static void negative(String message) {
        throw new RuntimeException(message);
    }
}
