/*
 * Yes/cancel question dialog of the UI customization screen: title and message from resources,
 * applyDefaults adds the cancel button, setPositiveButton the confirming OK.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class ConfirmDialogBuilder {
    public final AlertDialog.Builder builder;

    public ConfirmDialogBuilder(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    public void setTitle(int titleId) {
        builder.setTitle(titleId);
    }

    public void setMessage(int messageId) {
        builder.setMessage(messageId);
    }

    public void applyDefaults() {
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(android.R.string.ok, listener);
    }

    public AlertDialog create() {
        return builder.create();
    }
}
