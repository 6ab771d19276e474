/*
 * Cancel button of the settings assistant's loading dialog (kind 14): ends the session.
 */
package unnamed;

import android.content.DialogInterface;

public final class IndexedListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AssistantSession session;

    public IndexedListener(int kind, AssistantSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        session.cancel();
    }
}
