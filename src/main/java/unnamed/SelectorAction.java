/*
 * One entry of the reader menu's selector actions for the focused node (ReaderMenuController
 * .buildActions): its id, the spoken text, the service's extra action when it is one, and the
 * framework action id (0 for an extra action, -1 copy, -2 paste, -3 clear text for the reader's own
 * items).
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public final class SelectorAction {
    public final String id;
    public final String text;
    public final AccessiMindAccessibilityService.ExtAction extAction;
    public final int command;

    public SelectorAction(String id, String text, AccessiMindAccessibilityService.ExtAction extAction, int command) {
        this.id = id;
        this.text = text;
        this.extAction = extAction;
        this.command = command;
    }
}
