/*
 * Runnable for two jobs, chosen by the constructor used: kind 0 looks up the display name of a
 * document tree for a PluginsActivity, and kind 1 saves a settings backup for a ProfileStore (kept
 * in BackgroundTask2UnplacedRoles). Both hand their outcome back by posting to the host's Handler.
 * The generic fields hold different types per kind and are cast back in run.
 */
package unnamed;

import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.text.BidiFormatter;
import android.util.Log;

import com.ixlezo.accessimindreader.plugins.PluginsActivity;

import java.util.LinkedHashMap;

public final class BackgroundTask2 implements Runnable {
    /**
     * 0 for the folder-name lookup, 1 for the backup save; each constructor sets its own value.
     */
    public final int kind;
    public final Object host;
    public final Uri uri;
    /**
     * CancellationSignal for kind 0, Profile for kind 1.
     */
    public final Object options;
    /**
     * AlertDialog for kind 0, the LinkedHashMap of extra backup data for kind 1.
     */
    public final Object extras;
    public final String label;
    /**
     * TimeoutTask for kind 0, CompletionCallback for kind 1.
     */
    public final Object completion;

    // The ProfileStore backup constructor (kind 1) is kept in BackgroundTask2UnplacedRoles.

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object completion = this.completion;
        Object extras = this.extras;
        String label = this.label;
        Object options = this.options;
        Uri uri = this.uri;
        Object host = this.host;
        switch (kind) {
            case 0:
                PluginsActivity pluginsActivity = (PluginsActivity) host;
                CancellationSignal cancellationSignal = (CancellationSignal) options;
                AlertDialog alertDialog = (AlertDialog) extras;
                TimeoutTask timeout = (TimeoutTask) completion;
                Handler handler = pluginsActivity.mainHandler;
                try {
                    // A tree URI is not queried directly; it is first turned into the document URI
                    // of the tree's root.
                    Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                    // The cancellation signal lets the caller abort the provider query;
                    // try-with-resources closes the cursor on every path.
                    try (Cursor query = pluginsActivity.getContentResolver().query(documentUri, new String[]{"_display_name"}, null, null, null, cancellationSignal)) {
                        if (query != null && query.moveToFirst()) {
                            String string = query.getString(0);
                            if (string != null) {
                                // strip control and bidi override characters from the folder name
                                String displayName = string.replaceAll("[\\p{Cc}\u202a-\u202e\u2066-\u2069]+", " ").trim();
                                if (!displayName.isEmpty()) {
                                    int codePointCount = displayName.codePointCount(0, displayName.length());
                                    // Names longer than 120 code points are cut on a code point
                                    // boundary, so a surrogate pair is never split; 130 emoji keep
                                    // the first 120.
                                    if (codePointCount > 120) {
                                        displayName = displayName.substring(0, displayName.offsetByCodePoints(0, 120));
                                    }
                                    // The label and bidi-wrapped name are posted through the
                                    // activity's mainHandler rather than applied to the dialog
                                    // here.
                                    handler.post(new TaskRunnable2(pluginsActivity, alertDialog, label, BidiFormatter.getInstance().unicodeWrap(displayName)));
                                }
                            }
                        }
                    }
                } catch (RuntimeException unused) {
                } finally {
                    // Runs whether the lookup succeeded, found nothing or threw a
                    // RuntimeException, so the pending timeout is always removed.
                    handler.removeCallbacks(timeout);
                }
                return;
            // Kind 1 (the ProfileStore backup save) is kept in BackgroundTask2UnplacedRoles.
        }
    }

    public BackgroundTask2(PluginsActivity pluginsActivity, Uri uri, CancellationSignal cancellationSignal, AlertDialog alertDialog, String str, TimeoutTask timeout) {
        this.kind = 0;
        this.host = pluginsActivity;
        this.uri = uri;
        this.options = cancellationSignal;
        this.extras = alertDialog;
        this.label = str;
        this.completion = timeout;
    }
}
