/*
 * Routes Braille input requests to the host controller and its session, and each public method
 * first checks host.isActive(), doing nothing or returning false or 3 when it is inactive.
 * setExploration and suspendProximity take a lease from the session and apply a state to it. On
 * any runtime failure they undo their session flags and release the lease before rethrowing as
 * BrailleInputException. getInputState reduces controller and session state to a code: 2 when the
 * controller is closed, 1 when input is usable, and 3 otherwise.
 */
package unnamed;

import android.graphics.Region;

import com.ixlezo.accessimindsdk.host.ReaderHostService;
import com.ixlezo.accessimindsdk.host.ReaderInputRegions;

public final class BrailleInputController {
    public final BrailleHostController host;

    public BrailleInputController(BrailleHostController host) {
        this.host = host;
    }

    /**
     * True only when the session's current text is the typo granularity and the controller reports
     * more than one granularity; either condition alone gives false.
     */
    public boolean isGranularityTypo() {
        BrailleHostController controller = host;
        return "GRANULARITY_TYPO".equals(controller.session.currentText())
                && controller.hasMultipleGranularities();
    }

    public void resetGranularity() {
        BrailleInputSession session = host.session;
        // Selects character granularity only when the controller is active and that granularity is
        // not already current, so repeated calls make no redundant selection.
        if (host.isActive() && !"GRANULARITY_CHARACTERS".equals(session.currentText())) {
            session.host.selectionController.selectControl("GRANULARITY_CHARACTERS");
        }
    }

    public void refreshExploration() {
        BrailleHostController controller = host;
        if (controller.isActive()) {
            controller.session.host.stopSpeech();
        }
    }

    public void setExploration(boolean suppressProximity, Region reservedRegion) {
        BrailleHostController controller = host;
        if (controller.isActive()) {
            BrailleInputSession session = controller.session;
            if (reservedRegion != null) {
                new Region(reservedRegion);
            }
            BrailleInputSession.checkMainThread();
            // A stale lease is released before a fresh one is taken.
            if (session.lease != null && session.inputRestored) {
                session.releaseLease();
            }
            try {
                // Exploration is set to the inverse of suspendProximity, so passing true sends
                // false to the lease.
                ReaderInputRegions.Lease lease = session.acquireLease();
                if (!lease.setExploration(!suppressProximity)) {
                    throw new BrailleInputException("AccessiMind rejected Braille exploration state");
                }
                // A proximity hold set earlier by suspendProximity is reapplied on this lease, so
                // it carries over to the lease just acquired.
                if (session.holdingProximity && !lease.suspendProximity()) {
                    throw new BrailleInputException("AccessiMind rejected Braille proximity state");
                }
                // Success leaves the session waiting for a restore; the catch clears
                // awaitingRestore so a failed attempt leaves no pending restore behind.
                session.inputRestored = false;
                session.awaitingRestore = true;
                return;
            } catch (RuntimeException e) {
                session.awaitingRestore = false;
                session.releaseLease();
                // BrailleInputException must be unchecked for this method to compile without a
                // throws clause, so the rejections thrown above pass through unchanged and other
                // failures are wrapped with their cause.
                if (e instanceof BrailleInputException) {
                    throw e;
                }
                throw new BrailleInputException("AccessiMind could not activate Braille input", e);
            }
        }
    }

    /**
     * Returns false without reaching the command handler when the controller is inactive;
     * otherwise it returns the handler's own result.
     */
    public boolean dispatchCommand(int command, Object... args) {
        BrailleHostController controller = host;
        return controller.isActive()
                && controller.commandHandler.performCommand(command, args);
    }

    public void suspendProximity() {
        BrailleHostController controller = host;
        if (controller.isActive()) {
            BrailleInputSession session = controller.session;
            BrailleInputSession.checkMainThread();
            // The flag is set before the lease call so a later setExploration reapplies it, and it
            // is cleared in the catch so a failed suspend is not replayed.
            session.holdingProximity = true;
            try {
                if (!session.acquireLease().suspendProximity()) {
                    throw new BrailleInputException("AccessiMind rejected Braille proximity state");
                }
            } catch (RuntimeException e) {
                session.holdingProximity = false;
                session.releaseLease();
                if (e instanceof BrailleInputException) {
                    throw e;
                }
                throw new BrailleInputException("AccessiMind could not suspend proximity for Braille", e);
            }
        }
    }

    public int getInputState() {
        BrailleHostController controller = host;
        if (controller.closed) {
            return 2;
        }
        if (controller.isActive()) {
            BrailleInputSession session = controller.session;
            // A null session skips the availability check, so an active controller without a
            // session still reports 1.
            if (session != null) {
                ReaderHostService readerHost = session.host;
                boolean released = session.closed;
                boolean available = false;
                // A closed session or an inactive reader host counts as unavailable. Otherwise an
                // existing lease decides by its own activity, and without a lease the input
                // regions are queried for the host service with 0.
                if (!released && readerHost.isActive()) {
                    ReaderInputRegions.Lease lease = session.lease;
                    available = lease != null
                            ? lease.isActive()
                            : ReaderInputRegions.isAvailable(readerHost.service, 0);
                }
                if (!available) {
                    return 3;
                }
            }
            return 1;
        }
        return 3;
    }
}
