/*
 * The reader's side of the braille keyboard and display: speaks their messages through the
 * running service and switches input to an enabled braille keyboard, failing when none is
 * enabled.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public final class BrailleBridge {
    private static final BrailleBridge INSTANCE = new BrailleBridge();

    public static BrailleBridge getInstance() {
        return INSTANCE;
    }

    /** Mode 1 interrupts what is being spoken; the service speaks it only while it runs. */
    public void speak(int mode, String text) {
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null) return;
        if (mode == 1) service.stop();
        AccessiMindAccessibilityService.speak(text);
    }

    public boolean switchToBrailleKeyboard() {
        AccessiMindAccessibilityService service = AccessiMindAccessibilityService.getInstance();
        if (service == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
        InputMethodManager manager = (InputMethodManager) service.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) return false;
        for (InputMethodInfo info : manager.getEnabledInputMethodList()) {
            if (info.getId().toLowerCase().contains("braille")) {
                return service.getSoftKeyboardController().switchToInputMethod(info.getId());
            }
        }
        return false;
    }
}
