/*
 * Consumer that, when given true, shows a multi-choice dialog over the stored items and check
 * states; a false value does nothing. The same selected set goes to the toggle listener and to the
 * confirm listener, so the choices made in the dialog are what the confirm step receives. The
 * reconcile flag switches the title and confirm button texts.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import java.util.LinkedHashSet;
import java.util.function.Consumer;

public final class RegisterDialogConsumer implements Consumer {

    public final Activity activity;
    public final boolean reconcile;
    public final String[] items;
    public final boolean[] checked;
    public final LinkedHashSet selected;
    public final String[] labels;
    public final String key;
    public final String title;
    public final Preference preference;
    public final Account2 listener;
    public final PreferenceGroup group;

    public RegisterDialogConsumer(Activity activity, boolean reconcile, String[] items, boolean[] checked, LinkedHashSet selected, String[] labels, String key, String title, Preference preference, Account2 listener, PreferenceGroup group) {
        this.activity = activity;
        this.reconcile = reconcile;
        this.items = items;
        this.checked = checked;
        this.selected = selected;
        this.labels = labels;
        this.key = key;
        this.title = title;
        this.preference = preference;
        this.listener = listener;
        this.group = group;
    }

    @Override
    public final void accept(Object obj) {
        // A null argument throws NullPointerException when it is unboxed.
        if (((Boolean) obj).booleanValue()) {
            Activity activity = this.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            boolean reconcile = this.reconcile;
            AlertDialog.Builder builder2 = builder.setTitle(Messages.text(activity, reconcile ? "reconcile" : "packages"));
            AlertDialog.Builder dialogBuilder = builder2.setMultiChoiceItems(this.items, this.checked, new MultiChoiceListener(this.selected, this.labels));
            // Cancel has no listener, so it only dismisses the dialog, leaving the selected set as
            // the toggles changed it.
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            // With reconcile true the confirm label is the replace_confirm text, otherwise the
            // platform OK string. The confirm listener also receives the key, title, preference,
            // listener, group and reconcile flag.
            dialogBuilder.setPositiveButton(reconcile ? Messages.text(activity, "replace_confirm") : activity.getString(android.R.string.ok), new PositiveClickListener(this.key, this.selected, this.title, activity, this.preference, this.listener, reconcile, this.group)).show();
        }
    }
}
