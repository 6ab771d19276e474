/*
 * Deferred UI update that delivers an AI reply into the keyboard's panel. Both kinds hide the
 * progress indicator, add the text as a message, remember it as the last assistant text and show
 * the action row. Kind 0 also clears the request-active flag, while any other kind instead copies
 * the text to the clipboard and shows it as a chip on the keyboard view. It always returns Unit.
 */
package unnamed;

import android.view.View;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import kotlin.jvm.functions.Function0;

public final class ImeTask implements Function0 {
    /**
     * 0 selects the plain reply path; every other value selects the copy-to-clipboard path.
     */
    public final int kind;
    public final AccessimindIME ime;
    public final String text;

    public ImeTask(AccessimindIME ime, String text, int kind) {
        this.kind = kind;
        this.ime = ime;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Cleared before any panel work, and only on this path.
                this.ime.aiRequestActive = false;
                AiPanelView aiPanelView = this.ime.aiPanel;
                if (aiPanelView != null) {
                    aiPanelView.hideProgress();
                }
                // The panel field is re-read before each step, and any step whose read finds null
                // is skipped without stopping the rest.
                AiPanelView aiPanelView2 = this.ime.aiPanel;
                if (aiPanelView2 != null) {
                    aiPanelView2.addMessage(this.text, false);
                }
                AiPanelView aiPanelView3 = this.ime.aiPanel;
                if (aiPanelView3 != null) {
                    aiPanelView3.lastAssistantText = this.text;
                    aiPanelView3.actionRow.setVisibility(View.VISIBLE);
                }
                return kotlin.Unit.INSTANCE;
            default:
                AiPanelView aiPanelView4 = this.ime.aiPanel;
                if (aiPanelView4 != null) {
                    aiPanelView4.hideProgress();
                }
                AiPanelView aiPanelView5 = this.ime.aiPanel;
                if (aiPanelView5 != null) {
                    aiPanelView5.addMessage(this.text, false);
                }
                AiPanelView aiPanelView6 = this.ime.aiPanel;
                if (aiPanelView6 != null) {
                    aiPanelView6.lastAssistantText = this.text;
                    aiPanelView6.actionRow.setVisibility(View.VISIBLE);
                }
                // Runs even when there is no panel, so the text still reaches the clipboard.
                AccessimindIME.copyToClipboard(this.ime, this.text);
                KeyboardView keyboardView = this.ime.keyboardView;
                if (keyboardView != null) {
                    keyboardView.showClipboardChip(this.text);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
