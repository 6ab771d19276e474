package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Share (kind 0) and copy (kind 1) buttons under one assistant message, bound to its text.
 */
public final class MessageActionListener implements Function0 {
    public final AiPanelView panel;
    public final String text;
    public final int kind;

    public MessageActionListener(AiPanelView panel, String text, int kind) {
        this.panel = panel;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        panel.actionCallbacks.invoke(kind == 0 ? new ShareText(text) : new CopyText(text));
        return kotlin.Unit.INSTANCE;
    }
}
