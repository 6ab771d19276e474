/*
 * Deferred action on the accessibility service: mode 0 resumes from a panel, and any other mode
 * activates an explored navigation button, each with the stored argument.
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public final class ServiceActionRunnable implements Runnable {
    public final int mode;

    public final AccessiMindAccessibilityService service;

    public final int argument;

    public ServiceActionRunnable(AccessiMindAccessibilityService service, int argument, int mode) {
        this.mode = mode;
        this.service = service;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Every nonzero mode takes the default branch, not only 1.
        switch (mode) {
            default:
                AccessiMindAccessibilityService.activateExploredNavigationButton2(service, argument);
                return;
            case 0:
                AccessiMindAccessibilityService.resumeFromPanel(service, argument);
                return;
        }
    }


}
