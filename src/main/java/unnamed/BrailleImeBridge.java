/*
 * Link from a reader session's braille display state to the braille keyboard: target holds the
 * keyboard's BrailleImeReaderListener, which the braille session's host controller keeps as its
 * readerListener, or null while no open session has one. poll reads it again.
 */
package unnamed;

public final class BrailleImeBridge {
    public final BrailleToggleController controller;
    public Object target;

    public BrailleImeBridge(BrailleToggleController controller) {
        this.controller = controller;
    }

    public void poll() {
        BrailleSession session = controller.brailleSession;
        target = session == null || session.closed ? null : session.renderer.readerListener;
    }
}
