package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.function.Consumer;

/**
 * Opens a link tapped in the text of a recognition result (kind 4, the only one): the browser or
 * the app for the address is started as a new task and the result dialog is closed.
 */
public final class LinkHandler implements Consumer<String> {
    public final int kind;
    public final RecognitionResultDialog ui;

    public LinkHandler(int kind, RecognitionResultDialog ui) {
        this.kind = kind;
        this.ui = ui;
    }

    @Override
    public void accept(String url) {
        try {
            ui.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            return;
        }
        if (ui.dialog != null) ui.dialog.dismiss();
    }
}
