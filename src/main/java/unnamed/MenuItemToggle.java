/*
 * Presents one menu entry as a PersistentControl backed by a MenuController. Kind 0 wraps a
 * PluginCommand, which holds its own start action. Any other kind wraps a MenuCommand, which the
 * controller runs by text. Both kinds are usable only while the controller is open and its host
 * can operate, and activating either kind only speaks its label.
 */
package unnamed;

import com.ixlezo.accessimindsdk.host.MenuController;

public final class MenuItemToggle implements PersistentControl {

    /**
     * 0 means source is a PluginCommand, anything else a MenuCommand; the casts in every method
     * depend on it.
     */
    public final int kind;

    public final MenuController controller;

    public final String text;

    public final Object source;

    public MenuItemToggle(MenuController menuController, String text, Object source, int i) {
        this.kind = i;
        this.controller = menuController;
        this.text = text;
        this.source = source;
    }

    @Override
    public final boolean execute() {
        int i = this.kind;
        boolean z = false;
        MenuController menuController = this.controller;
        switch (i) {
            case 0:
                // An unavailable control never runs.
                if (available() && ((PluginCommand) this.source).action.getAsBoolean()) {
                    z = true;
                }
                break;
            default:
                if (available() && menuController.runCommand(this.text)) {
                    z = true;
                }
                break;
        }
        return z;
    }

    @Override
    public final boolean available() {
        int i = this.kind;
        boolean z = false;
        MenuController menuController = this.controller;
        switch (i) {
            case 0:
                // Both kinds share the same availability rule.
                if (!menuController.closed && menuController.host.canOperate()) {
                    z = true;
                }
                break;
            default:
                if (!menuController.closed && menuController.host.canOperate()) {
                    z = true;
                }
                break;
        }
        return z;
    }

    @Override
    public final String getLabel() {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                return ((PluginCommand) obj).label;
            default:
                return ((MenuCommand) obj).getLabel();
        }
    }

    @Override
    public final boolean activate(boolean z) {
        int i = this.kind;
        boolean activated = false;
        Object obj = this.source;
        MenuController menuController = this.controller;
        switch (i) {
            case 0:
                if (available()) {
                    // The boolean argument is ignored; the result is true only when the label was
                    // spoken because the control was available.
                    menuController.host.speak2(((PluginCommand) obj).label, true);
                    activated = true;
                }
                break;
            default:
                if (available()) {
                    menuController.host.speak2(((MenuCommand) obj).getLabel(), true);
                    activated = true;
                }
                break;
        }
        return activated;
    }

    @Override
    public final String getKey() {
        int i = this.kind;
        // The key is the text given at construction, for either kind.
        return this.text;
    }
}
