/*
 * One element type of the WEB_NAVIGATION group as a selector entry, labelled with the focus
 * engine's web type title. Kind 1 is used in web content: a swipe moves to the next or previous
 * element of the type through the engine's web reading control of that index (key
 * "selector.flat.web.<id>"). Kind 0 is used elsewhere: a swipe moves to the next or previous node
 * of the role in the window (key "selector.flat.native.<id>").
 */
package unnamed;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public final class WebElementOption implements SelectableControl {
    public final QuickOptionsBuilder builder;
    public final NodeRole type;
    public final int kind;

    public WebElementOption(QuickOptionsBuilder builder, NodeRole type, int kind) {
        this.builder = builder;
        this.type = type;
        this.kind = kind;
    }

    @Override
    public final String getKey() {
        return (kind == 1 ? "selector.flat.web." : "selector.flat.native.") + type.id;
    }

    @Override
    public final String getLabel() {
        return ReadingControlNavigator.readingControlLabels(builder.service.getFocusNavigationEngine(), true)[type.id];
    }

    @Override
    public final boolean available() {
        return builder.hostContext.canOperate() && builder.isPreferenceOn(ControlGroup.WEB_NAVIGATION.key);
    }

    @Override
    public final boolean activate(boolean forward) {
        AccessiMindAccessibilityService service = builder.service;
        if (kind == 1) {
            return service.getFocusNavigationEngine().moveByWebElement(service.getFocusView(), type.id, forward);
        }
        return AccessibilityRoles.moveToRole(service, type, forward);
    }

    @Override
    public final boolean apply(boolean forward) {
        return activate(forward);
    }

    /** A double tap has nothing to run: the entry only moves. */
    @Override
    public final boolean execute() {
        return false;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final boolean isNavigation() {
        return true;
    }

    @Override
    public final boolean wasAnnounced() {
        return false;
    }

    @Override
    public final boolean isMultiSelect() {
        return false;
    }

    @Override
    public final boolean isUnconditional() {
        return false;
    }
}
