/*
 * Result callback whose outcome is posted through AccessimindIME.postWhenSessionReady, with the
 * token and AI panel. Failure posts an ImeRunnable and success posts an ImeTask carrying the text.
 * The index selects which of two request kinds the callback serves.
 */
package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

public final class ImeCallback implements ResultCallback5 {
    public final int index;
    public final AccessimindIME ime;
    public final Token callback;

    public ImeCallback(AccessimindIME ime, Token suggestButton, int elementViewItem) {
        this.index = elementViewItem;
        this.ime = ime;
        this.callback = suggestButton;
    }

    @Override
    public final void onFailure() {
        int i = this.index;
        Token token = this.callback;
        AccessimindIME ime = this.ime;
        switch (i) {
            case 0: {
                // Only index 0 drops the active-request flag when no session exists, before
                // posting the kind 5 runnable. Other indexes post kind 6 and leave the flag alone.
                if (ime.getSession() == null) {
                    ime.aiRequestActive = false;
                }

                AccessimindIME.postWhenSessionReady(ime, token, ime.aiPanel, new ImeRunnable(ime, 5));
                return;
            }
            default: {
                AccessimindIME.postWhenSessionReady(ime, token, ime.aiPanel, new ImeRunnable(ime, 6));
            }
        }
    }

    @Override
    public final void onSuccess(String text) {
        int i = this.index;
        Token token = this.callback;
        AccessimindIME ime = this.ime;
        switch (i) {
            case 0: {
                String groundingSuffix = text;
                if (ime.getSession() == null) {
                    ime.aiRequestActive = false;
                }

                // The success text goes to an ImeTask of kind 0 here and of kind 1 for other
                // indexes.
                AccessimindIME.postWhenSessionReady(ime, token, ime.aiPanel, new ImeTask(ime, groundingSuffix, 0));
                return;
            }
            default: {
                String groundingText = text;
                AccessimindIME.postWhenSessionReady(ime, token, ime.aiPanel, new ImeTask(ime, groundingText, 1));
            }
        }
    }
}
