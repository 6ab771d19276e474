/*
 * Takes the installed gestures after the gesture import screen wrote or undid an import (kind 3):
 * the choices made are done with, and the screen is redrawn as for a fresh load.
 */
package unnamed;

import com.ixlezo.accessimindreader.gestures.JieshuoGestureImportActivity;

import java.util.function.Consumer;

public final class ImportResultConsumer implements Consumer {
    public final JieshuoGestureImportActivity activity;
    public final int kind;

    public ImportResultConsumer(JieshuoGestureImportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        activity.chosenActions.clear();
        new ResultHandler(activity, 0).accept(value);
    }
}
