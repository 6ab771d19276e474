package unnamed;

import android.view.View;
import android.widget.EditText;

import com.ixlezo.accessimindreader.R;

import kotlin.text.StringsKt;

/**
 * Kind 0: the insert button under an assistant message inserts its text. Kind 1: a template chip
 * sends the typed prompt with the chip's template id; with an empty prompt it asks for one.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final AiPanelView panel;
    public final String value;
    public final int kind;

    public MessageClickListener(AiPanelView panel, String value, int kind) {
        this.panel = panel;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            panel.actionCallbacks.invoke(new InsertAction(value));
            return;
        }
        EditText prompt = panel.promptInput;
        String text = prompt.getText().toString();
        if (StringsKt.isBlank(text)) {
            panel.announce(panel.getContext().getString(R.string.ai_input_hint));
            return;
        }
        panel.actionCallbacks.invoke(new AiAction(text, value));
        prompt.getText().clear();
    }
}
