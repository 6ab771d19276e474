/*
 * The braille display driver of a BrailleDisplayManager: the listener that receives the reader's
 * accessibility events for the display (output), and whether the display can take them yet.
 */
package unnamed;

public final class BrailleServiceController {
    /** Gets the events once the display is ready; null until a display service is bound. */
    public volatile BrailleListener output;

    public final boolean isReady() {
        return output != null;
    }
}
