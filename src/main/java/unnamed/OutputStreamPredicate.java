package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.tts.TtsOutputStreamManager;

import java.util.function.Predicate;

/**
 * A reader plan step on the speech output: kind 3 raises and kind 0 lowers the accessibility
 * volume one step, kind 1 selects the accessibility stream and kind 2 the media stream. Results
 * are announced in the recognition language of the given context.
 */
public final class OutputStreamPredicate implements Predicate<AccessibilityNodeInfo> {
    public final ReaderCommandController controller;
    public final Context context;
    public final int kind;

    public OutputStreamPredicate(ReaderCommandController controller, Context context, int kind) {
        this.controller = controller;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public boolean test(AccessibilityNodeInfo focus) {
        switch (kind) {
            case 3:
                return controller.adjustVolume(context, true);
            case 0:
                return controller.adjustVolume(context, false);
            case 1:
                return controller.selectOutputStream(context, TtsOutputStreamManager.OutputStream.ACCESSIBILITY);
            default:
                return controller.selectOutputStream(context, TtsOutputStreamManager.OutputStream.MEDIA);
        }
    }
}
