/*
 * Menu command for one AI recognition action, where variant 0 holds a ClipboardAction in payload
 * and any other variant a SourceItem. Every method switches on variant and casts
 * payload, so a payload that does not match its variant throws ClassCastException. Ids, labels and
 * preference checks come from the action and the controller's host context, while perform either
 * hands the node to the controller or, for legacy actions, picks a handler itself.
 */
package unnamed;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.dialog.AmTranslateDialog;
import com.ixlezo.accessimindsdk.host.ReaderContext;

public final class RecognitionStep extends MenuCommand
{
    /**
     * 0 selects the ClipboardAction paths; every other value selects the legacy paths.
     */
    public final int variant;
    public final AiRecognitionController controller;
    public final Object payload;
    
    public RecognitionStep(final AiRecognitionController controller, final Object payload, final int variant) {
        this.variant = variant;
        this.controller = controller;
        this.payload = payload;
    }
    
    @Override
    public final String getRecognitionId() {
        final Object payload = this.payload;
        switch (this.variant) {
            case 0: {
                // An action with id x gives ai.recognition.x, while a legacy one gives
                // ai.recognition.legacy.x, keeping legacy ids under their own prefix.
                return "ai.recognition.".concat(((ClipboardAction) payload).id);
            }
            default: {
                return "ai.recognition.legacy.".concat(((SourceItem) payload).name);
            }
        }
    }
    
    @Override
    public final boolean requiresConfirmation() {
        // Both variants answer false, so no step asks for confirmation.
        switch (this.variant) {
            case 0: {
                return false;
            }
            default: {
                return false;
            }
        }
    }
    
    @Override
    public final boolean perform(final AccessibilityNodeInfo accessibilityNodeInfo) {
        boolean handled = false;
        final Object payload = this.payload;
        final AiRecognitionController controller = this.controller;
        switch (this.variant) {
            case 0: {
                // Regular actions are left entirely to the controller, whose result is returned as
                // is.
                return controller.startCapture((ClipboardAction) payload, accessibilityNodeInfo, false);
            }
            default: {
                final SourceItem action = (SourceItem) payload;
                final AccessiMindAccessibilityService service = controller.accessibilityService;
                final Context host = controller.host;
                // prepare runs on every legacy call, before the enabled check, even when nothing
                // is done afterwards.
                AiRecognitionController.prepare();
                if (controller.isAvailable()) {
                    // A missing preference counts as enabled, so a legacy action stays on until
                    // its key is set to false.
                    final boolean enabled = PreferencesHelper.getAppPreferences(host).getBoolean(action.visibilityKey(), true);
                    final int mode = action.minor;
                    if (enabled) {
                        // The menu is closed before any handler runs, whichever mode follows.
                        controller.closeMenu();
                        // minor picks the handler: -2 launches a shortcut, 0 or above opens
                        // the translate dialog with that mode, and any other negative value runs
                        // the command named by the action's major string through the service.
                        if (mode == -2) {
                            handled = CameraModes.launchCamera(host, 1);
                        } else if (mode >= 0) {
                            new AmTranslateDialog(service).show(mode, accessibilityNodeInfo);
                            // Opening the dialog counts as handled without waiting for anything
                            // done in it.
                            handled = true;
                        } else {
                            handled = service.execute(host.getString(action.major), accessibilityNodeInfo);
                        }
                    }
                }
                // Stays false when the controller is disabled or the action's preference is off.
                return handled;
            }
        }
    }
    
    @Override
    public final boolean isAvailable() {
        // Both variants report available; preferences are checked in isActive instead.
        switch (this.variant) {
            case 0: {
                return true;
            }
            default: {
                return true;
            }
        }
    }
    
    @Override
    public final String getLabel() {
        switch (this.variant) {
            case 0: {
                // Label sources differ by kind: labelRes for regular actions, major for legacy
                // ones, the same string perform uses as the command.
                return this.controller.host.getString(((ClipboardAction) this.payload).labelRes);
            }
            default: {
                return this.controller.host.getString(((SourceItem) this.payload).major);
            }
        }
    }
    
    @Override
    public final boolean isActive() {
        boolean active = false;
        switch (this.variant) {
            case 0: {
                // Active only when the controller is not closing, the running service is the very
                // instance the controller holds, and the action's preference is not false.
                if (!this.controller.closing) {
                    final AccessiMindAccessibilityService instance = AccessiMindAccessibilityService.getInstance();
                    final AiRecognitionController controller = this.controller;
                    // Compared by identity, so any service instance other than the controller's
                    // makes the step inactive.
                    if (instance == controller.accessibilityService) {
                        final ReaderContext host = controller.host;
                        final ClipboardAction action = (ClipboardAction) this.payload;
                        if (PreferencesHelper.getAppPreferences(host).getBoolean(action.key, true)) {
                            active = true;
                        }
                    }
                }
                return active;
            }
            default: {
                // Same checks as variant 0, except the legacy key comes from prefKey() rather than
                // a field.
                if (!this.controller.closing) {
                    final AccessiMindAccessibilityService instance = AccessiMindAccessibilityService.getInstance();
                    final AiRecognitionController controller = this.controller;
                    if (instance == controller.accessibilityService) {
                        final ReaderContext host = controller.host;
                        final SourceItem action = (SourceItem) this.payload;
                        if (PreferencesHelper.getAppPreferences(host).getBoolean(action.visibilityKey(), true)) {
                            active = true;
                        }
                    }
                }
                return active;
            }
        }
    }
}
