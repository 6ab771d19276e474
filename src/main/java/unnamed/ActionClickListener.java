package unnamed;

import android.view.View;
import android.widget.EditText;

public final class ActionClickListener implements View.OnClickListener {
    public final AiPanelView host;
    public final int kind;

    public ActionClickListener(AiPanelView host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 and 1 send fixed actions, 2 sends the prompt, and any other kind sends the last
        // assistant text.
        int i = this.kind;
        AiPanelView aiPanelView = this.host;
        switch (i) {
            case 0:
                aiPanelView.actionCallbacks.invoke(EmptyObjectHolder.INSTANCE);
                return;
            case 1:
                aiPanelView.actionCallbacks.invoke(SecondaryAction.INSTANCE);
                return;
            case 2:
                EditText prompt = aiPanelView.promptInput;
                String text = prompt.getText().toString();
                // Blank input is ignored and left in the field. The text is read before the field
                // is cleared.
                if (!StringUtils2.isBlank(text)) {
                    aiPanelView.actionCallbacks.invoke(new PromptAction(text, null));
                    prompt.getText().clear();
                    return;
                }
                return;
            default:
                aiPanelView.actionCallbacks.invoke(new AssistantTextAction(aiPanelView.lastAssistantText));
                return;
        }
    }
}
