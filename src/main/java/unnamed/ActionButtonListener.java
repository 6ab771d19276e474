package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * The AI panel's share (kind 0) and copy (kind 1) buttons for the last assistant reply.
 */
public final class ActionButtonListener implements Function0 {
    public final AiPanelView panel;
    public final int kind;

    public ActionButtonListener(AiPanelView panel, int kind) {
        this.panel = panel;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        String text = panel.lastAssistantText;
        panel.actionCallbacks.invoke(kind == 0 ? new ShareText(text) : new CopyText(text));
        return kotlin.Unit.INSTANCE;
    }
}
