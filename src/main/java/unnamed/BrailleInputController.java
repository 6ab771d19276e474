package unnamed;

import android.graphics.Region;

import com.ixlezo.accessimindsdk.host.ReaderHostService;
import com.ixlezo.accessimindsdk.host.ReaderInputRegions;

public final class BrailleInputController {
    public final BrailleImeController host;

    public BrailleInputController(BrailleImeController host) {
        this.host = host;
    }

    public boolean isGranularityTypo() {
        BrailleImeController controller = host;
        return "GRANULARITY_TYPO".equals(((BrailleInputSession) controller.session).currentText())
                && controller.hasMultipleGranularities();
    }

    public void resetGranularity() {
        BrailleInputSession session = (BrailleInputSession) host.session;
        if (host.isActive() && !"GRANULARITY_CHARACTERS".equals(session.currentText())) {
            session.host.granularitySelector.select("GRANULARITY_CHARACTERS");
        }
    }

    public void refreshExploration() {
        BrailleImeController controller = host;
        if (controller.isActive()) {
            ((BrailleInputSession) controller.session).host.stopSpeech();
        }
    }

    public void setExploration(boolean suppressProximity, Region reservedRegion) {
        BrailleImeController controller = host;
        if (controller.isActive()) {
            BrailleInputSession session = (BrailleInputSession) controller.session;
            if (reservedRegion != null) {
                new Region(reservedRegion);
            }
            BrailleInputSession.checkState();
            // A stale lease is released before a fresh one is taken.
            if (session.lease != null && session.leaseStale) {
                session.releaseLease();
            }
            try {
                ReaderInputRegions.Lease lease = session.acquireLease();
                if (!lease.setExploration(!suppressProximity)) {
                    throw new BrailleInputException("AccessiMind rejected Braille exploration state");
                }
                if (session.proximitySuspended && !lease.suspendProximity()) {
                    throw new BrailleInputException("AccessiMind rejected Braille proximity state");
                }
                session.leaseStale = false;
                session.inputActive = true;
                return;
            } catch (RuntimeException e) {
                session.inputActive = false;
                session.releaseLease();
                if (e instanceof BrailleInputException) {
                    throw e;
                }
                throw new BrailleInputException("AccessiMind could not activate Braille input", e);
            }
        }
    }

    public boolean dispatchCommand(int command, Object... args) {
        BrailleImeController controller = host;
        return controller.isActive()
                && ((CommandDispatcher) controller.keyBytes).performCommand(command, args);
    }

    public void suspendProximity() {
        BrailleImeController controller = host;
        if (controller.isActive()) {
            BrailleInputSession session = (BrailleInputSession) controller.session;
            BrailleInputSession.checkState();
            session.proximitySuspended = true;
            try {
                if (!session.acquireLease().suspendProximity()) {
                    throw new BrailleInputException("AccessiMind rejected Braille proximity state");
                }
            } catch (RuntimeException e) {
                session.proximitySuspended = false;
                session.releaseLease();
                if (e instanceof BrailleInputException) {
                    throw e;
                }
                throw new BrailleInputException("AccessiMind could not suspend proximity for Braille", e);
            }
        }
    }

    public int getInputState() {
        BrailleImeController controller = host;
        if (controller.closed) {
            return 2;
        }
        if (controller.isActive()) {
            BrailleInputSession session = (BrailleInputSession) controller.session;
            if (session != null) {
                ReaderHostService readerHost = session.host;
                boolean released = session.released;
                boolean available = false;
                if (!released && !session.detached && readerHost.isConnected()) {
                    ReaderInputRegions.Lease lease = session.lease;
                    available = lease != null
                            ? lease.isActive()
                            : ReaderInputRegions.isAvailable(readerHost.context, 0);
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
