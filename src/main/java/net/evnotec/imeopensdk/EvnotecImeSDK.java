/*
 * Static entry point that holds at most one connector. Every command answers false, or does
 * nothing, before init or after shutdown, and otherwise delegates to the connector.
 */
package net.evnotec.imeopensdk;

import android.content.Context;

public class EvnotecImeSDK {
    private static EvnotecImeConnector connector;

    public static boolean commitText(String text) {
        return connector == null ? false : connector.commitText(text);
    }

    public static boolean delete() {
        return connector == null ? false : connector.delete();
    }

    public static boolean deleteAll() {
        return connector == null ? false : connector.deleteAll();
    }

    /**
     * Repeated calls keep the first connector; the context passed later is ignored.
     */
    public static void init(Context context) {
        if (connector == null) {
            connector = new EvnotecImeConnector(context.getApplicationContext());
        }
    }

    public static boolean isInputViewShow() {
        return connector == null ? false : connector.isInputViewShow();
    }

    public static boolean selectPreviousOrNextCandidates(boolean next) {
        return connector == null ? false : connector.selectPreviousOrNextCandidates(next);
    }

    /**
     * An actor set before init is not kept, because no connector exists yet to hold it.
     */
    public static void setScreeReadActor(ScreenReaderActor actor) {
        if (connector != null) {
            connector.setScreenReaderActor(actor);
        }
    }

    public static void shutdown() {
        if (connector != null) {
            connector.shutdown();
        }
        // Clearing the field lets a later init build a fresh connector.
        connector = null;
    }
}
