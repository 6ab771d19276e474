/*
 * Builds the context menu dialog from a fixed, ordered list of string resource ids, where each id
 * is both the label text and the key for the action it triggers. createDialog first refills the
 * shared items list through populateItems, which drops or relabels entries from current state:
 * tutorial progress, contracted support, the number of input tables and the keyguard lock. It then
 * wires an adapter over that list, a cancel button and cancel listener, a show listener and an
 * item click listener. Each entry carries a Runnable from createAction. dismissDialog closes the
 * dialog if one was built and unregisters the receiver.
 */
package unnamed;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.ContextThemeWrapper;

import com.google.common.collect.ImmutableList;
import com.ixlezo.accessimindreader.R;

import java.util.ArrayList;
import java.util.Objects;

public final class ContextMenuDialog extends DialogReceiverHolder
{
    /**
     * The order here is the display order, because populateItems walks this list from index 0 and
     * appends matching entries in turn.
     */
    public static final com.google.common.collect.b MENU_ITEMS;
    public final ActionCallbacks callbacks;
    public ContextMenuAdapter adapter;
    public final Context context2;
    public AlertDialog2 dialog;
    /**
     * The adapter is built over this same list instance, and populateItems clears and refills it
     * in place rather than replacing it.
     */
    public final ArrayList items;
    public final ItemClickDispatcher showListener;
    /**
     * While false, the tutorial entry and layout calibration are offered; once true, they are
     * replaced by the tutorial-finish entry.
     */
    public boolean tutorialCompleted;
    public final ReceiverRegistrar receiver;

    static
    {
        final Object[] arr = {
                R.string.context_menu_input_language_selection,
                R.string.context_menu_switch_contracted_status_selection,
                R.string.context_menu_layout_calibration,
                R.string.context_menu_review_gestures_selection,
                R.string.context_menu_tutorial_selection,
                R.string.context_menu_tutorial_finish,
                R.string.context_menu_settings_selection};
        final UnmodifiableListIterator emptyIterator = ImmutableList.g;
        // Rejects any null among the first 7 array elements before they go into the immutable
        // list, so the count must match the array length.
        ArrayChecks.checkElementsNotNull(7, arr);
        MENU_ITEMS = ImmutableList.n(7, arr);
    }

    public ContextMenuDialog(final Context context, final ActionCallbacks callbacks)
    {
        this.items = new ArrayList();
        this.showListener = new ItemClickDispatcher(1, this);
        this.context2 = context;
        this.callbacks = callbacks;
        // The handler keeps a reference to this dialog; the receiver is released again in
        // dismissDialog.
        this.receiver = new ReceiverRegistrar(context, new MultiActionHandler(10, this));
    }

    @Override
    public final void dismissDialog()
    {
        // dialog stays null until createDialog has run, so dismissing before that only unregisters
        // the receiver.
        final AlertDialog2 alertDialog2 = this.dialog;
        if (alertDialog2 != null)
            alertDialog2.dismiss();
        this.receiver.unregister();
    }

    @Override
    public final Dialog createDialog()
    {
        // Items must be rebuilt before the adapter is created so the menu reflects state at the
        // moment the dialog is shown.
        this.populateItems();
        final Context context = this.context2;
        final ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, R.style.DialogTheme);
        final DialogBuilder builder = DialogBuilderFactory.newBuilder(contextWrapper);
        this.adapter = new ContextMenuAdapter(contextWrapper, this.items);
        final String title = context.getString(R.string.context_menu_title);
        final DialogParams params = (DialogParams) builder.params;
        params.title = title;
        params.adapter = this.adapter;
        // No builder click listener is set; item taps go to showListener, which is attached to the
        // list view below.
        params.onClickListener = null;
        builder.setNegativeButton(android.R.string.cancel, new ButtonClickHandler(4, this));
        params.onCancelListener = new DialogCallback(0, this);

        (this.dialog = builder.create()).setOnShowListener(new DialogShowListener(this));

        // A touch outside the dialog does not cancel it; only the negative button or the cancel
        // listener path closes it that way.
        this.dialog.setCanceledOnTouchOutside(false);

        // The list view exists only once builder.create() has returned, so this must come after
        // dialog creation.
        this.dialog.controller.listView.setOnItemClickListener(this.showListener);

        return this.dialog;
    }

    /**
     * Maps a menu resource id to its Runnable: three ids become DeferredSettingsTask variants 0 to
     * 2, four become ActionRunnable2 variants 0 to 3 on callbacks, and any other id gets a
     * NoOpRunnable. A null callbacks throws NullPointerException here, during populateItems, for
     * the four callback ids.
     */
    public final Runnable createAction(final int n)
    {
        if (n == R.string.context_menu_input_language_selection)
            return new DeferredSettingsTask(this, 0);
        if (n == R.string.context_menu_switch_contracted_status_selection)
            return new DeferredSettingsTask(this, 1);
        if (n == R.string.context_menu_review_gestures_selection)
            return new DeferredSettingsTask(this, 2);
        final ActionCallbacks callbacks = this.callbacks;
        if (n == R.string.context_menu_tutorial_selection)
        {
            Objects.requireNonNull(callbacks);
            return new ActionRunnable2(callbacks, 1);
        }
        if (n == R.string.context_menu_tutorial_finish)
        {
            Objects.requireNonNull(callbacks);
            return new ActionRunnable2(callbacks, 2);
        }
        if (n == R.string.context_menu_settings_selection)
        {
            Objects.requireNonNull(callbacks);
            return new ActionRunnable2(callbacks, 3);
        }
        if (n == R.string.context_menu_layout_calibration)
        {
            Objects.requireNonNull(callbacks);
            return new ActionRunnable2(callbacks, 0);
        }
        return new NoOpRunnable(3);
    }

    public final void populateItems()
    {
        final ArrayList items = this.items;
        items.clear();
        // Walks MENU_ITEMS in its declared order, so the appended entries keep that order.
        final UnmodifiableListIterator unmodifiableListIterator = MENU_ITEMS.listIterator(0);
        while (unmodifiableListIterator.hasNext())
        {
            final int intValue = (Integer)unmodifiableListIterator.next();
            final Context context = this.context2;
            if (intValue == R.string.context_menu_switch_contracted_status_selection)
            {
                // The toggle is hidden when the current translation table has no contracted form.
                // Its label names the target state, so a user who is currently contracted sees the
                // uncontracted string inserted.
                if (!NotificationHelper.getTranslationTable(context).supportsContracted())
                    continue;
                items.add(new Announcement(
                        context.getString(intValue, new Object[]{
                                context.getString(NotificationHelper.isContracted(context) ? R.string.uncontracted : R.string.contracted)}),
                        false,
                        createAction(intValue)));
            }
            else if (intValue == R.string.context_menu_tutorial_selection)
            {
                // This branch and the next are exclusive on tutorialCompleted, so exactly one
                // tutorial entry appears on each build.
                if (!this.tutorialCompleted)
                    items.add(new Announcement(
                            context.getString(intValue),
                            true,
                            createAction(intValue)));
            }
            else if (intValue == R.string.context_menu_tutorial_finish)
            {
                if (this.tutorialCompleted)
                    items.add(new Announcement(
                        context.getString(intValue),
                        true,
                        createAction(intValue)));
            }
            else if (intValue == R.string.context_menu_input_language_selection)
            {
                // Language choice only makes sense with at least two input tables, so zero or one
                // hides the entry.
                if (NotificationHelper.getInputTables(context).size() <= 1)
                    continue;
                // The title shows the current input table's name, and the summary line shows the
                // translation table's name.
                final String translationName = NotificationHelper.getTranslationTable(context).getDisplayName(context);
                final String inputName = NotificationHelper.getInputTable(context).getDisplayName(context);
                items.add(new Announcement(
                        context.getString(intValue, new Object[]{inputName}),
                        context.getString(R.string.context_menu_input_language_selection_summary, new Object[]{translationName}),
                        false,
                        createAction(intValue)));
            }
            else if (intValue == R.string.context_menu_settings_selection)
            {
                // Settings are withheld while the device is locked.
                if (((KeyguardManager)context.getSystemService("keyguard")).isKeyguardLocked())
                    continue;
                items.add(new Announcement(
                        context.getString(intValue),
                        true,
                        createAction(intValue)));
            }
            else if (intValue == R.string.context_menu_layout_calibration)
            {
                if (!this.tutorialCompleted)
                    items.add(new Announcement(
                        context.getString(intValue),
                        true,
                        createAction(intValue)));
            }
            else
            {
                // Every other id has its own branch above, so only the review-gestures id reaches
                // here, and it is always shown.
                items.add(new Announcement(
                        context.getString(intValue),
                        false,
                        createAction(intValue)));
            }
        }
    }
}
