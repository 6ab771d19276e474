/*
 * The dialog-owning fragment that DialogDismissListener and ViewFinder are written against: its
 * shown dialog, whether it shows one, and what it does when that dialog is dismissed. Nothing in
 * the tree builds one.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;

public abstract class Fragment2 {
    public Dialog dialog;
    public boolean showsDialog;

    public abstract void onDismiss(DialogInterface dialog);
}
