/*
 * Picker fragment that saves its theme resource id and calendar constraints into a Bundle and
 * restores them in create. With no saved state, it reads the same keys from the fragment
 * arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class MaterialDatePicker<S> extends PickerFragment {
    public int themeResId;
    public DateConstraints constraints;

    @Override
    public final void saveState(Bundle outState) {
        outState.putInt("THEME_RES_ID_KEY", this.themeResId);
        // The selector slot is always written as null, which is what create expects. A non-null
        // selector there goes to Logger5.fail and the constraints are not restored.
        outState.putParcelable("DATE_SELECTOR_KEY", null);
        outState.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.constraints);
    }

    @Override
    public final void create(Bundle savedInstanceState) {
        super.create(savedInstanceState);
        // On a fresh start the arguments Bundle must already carry these keys, since it is read in
        // place of saved state.
        if (savedInstanceState == null) {
            savedInstanceState = this.arguments;
        }
        this.themeResId = savedInstanceState.getInt("THEME_RES_ID_KEY");
        if (savedInstanceState.getParcelable("DATE_SELECTOR_KEY") == null) {
            this.constraints = (DateConstraints) savedInstanceState.getParcelable("CALENDAR_CONSTRAINTS_KEY");
            return;
        }
        Logger5.fail();
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        inflater.cloneInContext(new ContextThemeWrapper(hostContext(), this.themeResId));
        throw null;
    }
}
