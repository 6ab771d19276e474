/*
 * Reader menu command for the two Be My Eyes describe steps that follow the AI recognition
 * steps: variant 0 describes the screen, any other variant the focused node. Each is shown while
 * its visibility preference (default on) is on, like the recognition steps, and runs the
 * matching reader action of the registry.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

public final class ModeToggleStep extends MenuCommand {
    public final AiRecognitionController controller;
    public final int variant;

    public ModeToggleStep(AiRecognitionController controller, int variant) {
        this.controller = controller;
        this.variant = variant;
    }

    /** "be_my_eyes" or "be_my_eyes_focus", the stem of its visibility key. */
    public String stem() {
        return variant == 0 ? "be_my_eyes" : "be_my_eyes_focus";
    }

    public ReaderActionRegistry.Entry action() {
        return ReaderActionRegistry.resolve(variant == 0 ? "be_my_eyes_describe" : "be_my_eyes_describe_focus");
    }

    @Override
    public String getRecognitionId() {
        return "ai.recognition.".concat(stem());
    }

    @Override
    public String getLabel() {
        return action().title(controller.host);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isActive() {
        return !controller.closing
                && AccessiMindAccessibilityService.getInstance() == controller.accessibilityService
                && PreferencesHelper.getAppPreferences(controller.host)
                        .getBoolean("accessimind.ai.recognition." + stem() + ".visible", true);
    }

    @Override
    public boolean requiresConfirmation() {
        return false;
    }

    @Override
    public boolean perform(AccessibilityNodeInfo node) {
        return action().perform(controller.accessibilityService, node);
    }
}
