/*
 * Collects braille settings fields and builds BrailleSettings only once all required properties
 * have been supplied.
 */
package unnamed;

public final class BrailleSettingsBuilder {
    public boolean tutorialMode;
    public boolean reverseDots;
    public int brailleType;
    public byte initBits;

    public final BrailleSettings build() {
        // Bit 1 of initBits marks tutorialMode as set, bit 2 marks reverseDots, and a brailleType
        // of 0 counts as unset.
        if (this.initBits == 3 && this.brailleType != 0) {
            return new BrailleSettings(this.brailleType, this.tutorialMode, this.reverseDots);
        } else {
            StringBuilder sb = new StringBuilder();
            // Example: initBits 1 with brailleType 0 builds the message " reverseDots
            // brailleType".
            if ((this.initBits & 1) == 0) {
                sb.append(" tutorialMode");
            }
            if ((this.initBits & 2) == 0) {
                sb.append(" reverseDots");
            }
            if (this.brailleType == 0) {
                sb.append(" brailleType");
            }
            Failures.raise(sb, "Missing required properties:");
            return null;
        }
    }
}
