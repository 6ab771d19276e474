package unnamed;

import android.content.Context;

/**
 * Makes the builders of the app's alert dialogs: an androidx AlertDialog builder whose buttons show
 * a highlight while they hold the focus (FocusAwareDialogBuilder).
 */
public final class AlertDialogFactory {

    private AlertDialogFactory() {
    }

    public static FocusAwareDialogBuilder createBuilder(Context context) {
        return new FocusAwareDialogBuilder(context, 0);
    }

    public static FocusAwareDialogBuilder create(Context context) {
        return createBuilder(context);
    }
}
