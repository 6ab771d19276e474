/*
 * Wraps one recognition choice of a RecognitionController as a menu command, and kind decides how
 * the item is read. The label, recognition id and active state come from the item's resource ids,
 * its id or name, and a visibility preference that defaults to true. The queries that report
 * activity or availability, and the default-kind perform, first check host.isActive(), so an
 * inactive controller makes the command unavailable and inactive. perform either hands a
 * ClipboardAction to host.startRecognition, or, for a visibility key, dismisses the session and
 * then launches the camera, opens the translate dialog or runs a command through the accessibility
 * service.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.dialog.AmTranslateDialog;

/**
 * For kind 0, item is a ClipboardAction. For any other kind it is a RecognitionVisibilityKey. Every
 * method casts item by kind, so a mismatch throws ClassCastException.
 */
public final class AiFeatureToggle extends MenuCommand {
    /**
     * The value 0 selects the ClipboardAction branch; every other value, negatives included, takes
     * the default branch.
     */
    public final int kind;
    /**
     * Supplies the Context as host.host, the accessibility service and the active state that the
     * methods check.
     */
    public final RecognitionController host;
    public final Object item;

    public AiFeatureToggle(final RecognitionController host, final Object item, final int kind) {
        this.kind = kind;
        this.host = host;
        this.item = item;
    }

    @Override
    public final String getLabel() {
        switch (this.kind) {
            case 0 -> {
                return host.host.getString(((ClipboardAction) item).labelRes);
            }
            default -> {
                return host.host.getString(((RecognitionVisibilityKey) item).major);
            }
        }
    }

    @Override
    public final String getRecognitionId() {
        switch (this.kind) {
            case 0 -> {
                // Ids get a prefix that depends on kind, e.g. an id "abc" becomes
                // "ai.recognition.abc" and a legacy name "X" becomes "ai.recognition.legacy.X".
                return "ai.recognition.".concat(((ClipboardAction) item).id);
            }
            default -> {
                return "ai.recognition.legacy.".concat(((RecognitionVisibilityKey) item).name);
            }
        }
    }

    @Override
    public final boolean isActive() {
        switch (this.kind) {
            case 0 -> {
                // A missing preference counts as shown, so the item stays active until its key is
                // stored as false, and it is never active while the controller is inactive.
                return this.host.isActive() && PreferencesHelper.getAppPreferences(this.host.host).getBoolean(((ClipboardAction) this.item).key, true);
            }
            default -> {
                return this.host.isActive() && PreferencesHelper.getAppPreferences(this.host.host).getBoolean(((RecognitionVisibilityKey) this.item).visibilityPreferenceKey(), true);
            }
        }
    }

    @Override
    public final boolean requiresConfirmation() {
        switch (this.kind) {
            case 0 -> {
                return false;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public final boolean requiresNode() {
        switch (this.kind) {
            case 0 -> {
                return true;
            }
            default -> {
                return true;
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        switch (this.kind) {
            case 0 -> {
                return this.host.isActive();
            }
            default -> {
                return this.host.isActive();
            }
        }
    }

    @Override
    public final boolean perform(final AccessibilityNodeInfo anchor) {
        switch (this.kind) {
            case 0 -> {
                return this.host.startRecognition((ClipboardAction) this.item, anchor);
            }
            default -> {
                final RecognitionController recognitionController = this.host;
                final RecognitionVisibilityKey modeEnum = (RecognitionVisibilityKey) this.item;
                final AccessiMindAccessibilityService service = recognitionController.service;
                final Context context = recognitionController.host;
                // This must run on the main thread, and the check comes before any preference read
                // or UI work.
                RecognitionController.assertMainThread();
                if (!recognitionController.isActive()) {
                    return false;
                }

                final SharedPreferences preferences = PreferencesHelper.getAppPreferences(context);
                final String prefKey = modeEnum.visibilityPreferenceKey();
                // Reads the same preference, with the same true default, as isActive, so a hidden
                // item refuses to run even when perform is called directly.
                final boolean visible = preferences.getBoolean(prefKey, true);
                final int minor = modeEnum.minor;
                if (visible) {
                    // The current session is dismissed before any of the three launches below.
                    recognitionController.dismissSession();
                    // The value -2 launches the camera in mode 1; any other negative value, e.g.
                    // -1, skips the dialog branch and ends in the service call at the bottom.
                    if (minor == -2) {
                        return CameraModes.launchCamera(context, 1);
                    }
                    // Non-negative values open the translate dialog
                    if (minor >= 0) {
                        new AmTranslateDialog(service).show(minor, anchor);
                        return true;
                    }
                    // The string resource major, which also gives the label, is passed to the
                    // service as the command text together with the anchor node.
                    return service.execute(context.getString(modeEnum.major), anchor);
                } else {
                    return false;
                }
            }
        }
    }
}
