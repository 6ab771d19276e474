package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.google.android.accessibility.brailleime.BrailleIme;
import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.core.accessibility.PreferenceStore;

/**
 * The reader's side of braille input: what the braille keyboard and the braille display ask of
 * the screen reader (is it active, its service, its commands, the braille keyboard's id) and the
 * controllers handed to them. BrailleSession builds one for each reader session.
 */
public final class BrailleHostController implements AutoCloseable {

    public final BrailleInputSession session;
    /** The braille sound feedback; its switch and volume follow the reader's sound settings. */
    public final FeedbackController callback;
    /** Runs reader commands asked for by the braille keyboard and the braille display. */
    public final ReaderCommandDispatcher commandHandler;
    /** What the braille keyboard calls on the reader. */
    public final BrailleInputController inputController;
    /** What the braille display calls on the reader. */
    public final ServiceAdapter adapter;
    /** The braille keyboard's listener for reader events; null until the keyboard sets it. */
    public BrailleImeForReader readerListener;
    public boolean closed;

    public BrailleHostController(BrailleInputSession session, FeedbackController callback) {
        this.session = session;
        this.callback = callback;
        this.commandHandler = new ReaderCommandDispatcher(session);
        this.inputController = new BrailleInputController(this);
        this.adapter = new ServiceAdapter(3, this);
    }

    public boolean isActive() {
        return !closed && session.host.isActive();
    }

    /** Active and its accessibility service still connected. */
    public boolean isConnected() {
        return isActive() && getService().getServiceInfo() != null;
    }

    public AccessiMindAccessibilityService getService() {
        return session.host.service;
    }

    /** True when at least two braille granularities are enabled in the reading controls. */
    public boolean hasMultipleGranularities() {
        int count = 0;
        for (FlaggedString control : session.host.selectionController.buildControlList()) {
            if (!control.nullable) continue;
            switch (control.name) {
                case "GRANULARITY_CHARACTERS":
                case "GRANULARITY_WORDS":
                case "GRANULARITY_LINES":
                case "GRANULARITY_PARAGRAPHS":
                case "GRANULARITY_TYPO":
                    count++;
                    break;
                default:
                    break;
            }
        }
        return count >= 2;
    }

    /** Braille sounds play only while the reader's sounds are on, at the reader's volume. */
    public void updateSoundSettings() {
        boolean enabled = isActive()
                && PreferenceStore.getBooleanResource(getService(), R.string.use_sound, true);
        float soundVolume = AccessiMindAccessibilityService.soundVolume;
        callback.enabled = enabled;
        callback.volume = enabled && Float.isFinite(soundVolume)
                ? Math.max(0.0F, Math.min(1.0F, soundVolume)) : 0.0F;
    }

    /** Brings the braille feedback settings up to date before braille input starts. */
    public void prepare() {
        updateSoundSettings();
    }

    /** The id of this app's braille keyboard, among the enabled or all input methods; null if absent. */
    public static String findImeId(BrailleHostController controller, boolean enabled) {
        AccessiMindAccessibilityService service = controller.getService();
        InputMethodManager imm = (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return null;
        for (InputMethodInfo inputMethod : enabled ? imm.getEnabledInputMethodList() : imm.getInputMethodList()) {
            if (service.getPackageName().equals(inputMethod.getPackageName())
                    && BrailleIme.class.getName().equals(inputMethod.getServiceName())) {
                return inputMethod.getId();
            }
        }
        return null;
    }

    @Override
    public void close() {
        closed = true;
        readerListener = null;
    }
}
